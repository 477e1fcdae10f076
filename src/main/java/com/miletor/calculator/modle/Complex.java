/*
 * Serializable bean for one collection-calculation history entry; RightFragment stores lists of it
 * as JSON under "Complex" and passes single entries to CompositeActivity as an Intent extra. Two
 * string flags drive that fragment: a form of "1" stops the entry from being opened, and isSave
 * decides whether bulk delete removes it ("0") or keeps it ("1"). Every other field is plain data
 * with a getter and setter and no checks.
 */
package com.miletor.calculator.modle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 集合互算记录
 */
public class Complex implements Serializable {
	private  String name;
	private  String unit;
	private double number;
	/**
	 * RightFragment refuses to open entries whose form is "1".
	 */
	private  String form;
	private  ArrayList<Record> records;
	/**
	 * Held as a string, with "0" for unsaved and "1" for saved, not as a boolean.
	 */
	private  String isSave;
	private ArrayList<String> gridlist;
	private String imageUri;//存图片
	private ArrayList<RelationData> relationDatas;
	private ArrayList<String> mListLogicalOperator;//逻辑运算符

	public String getImageUri() {
		return imageUri;
	}

	public void setImageUri(String imageUri) {
		this.imageUri = imageUri;
	}

	public ArrayList<RelationData> getRelationDatas() {
		return relationDatas;
	}

	public void setRelationDatas(ArrayList<RelationData> relationDatas) {
		this.relationDatas = relationDatas;
	}

	public ArrayList<String> getmListLogicalOperator() {
		return mListLogicalOperator;
	}

	public void setmListLogicalOperator(ArrayList<String> mListLogicalOperator) {
		this.mListLogicalOperator = mListLogicalOperator;
	}

	public ArrayList<String> getGridlist() {

		return gridlist;
	}

	public void setGridlist(ArrayList<String> gridlist) {
		this.gridlist = gridlist;
	}

	public String getIsSave() {
		return isSave;
	}

	public void setIsSave(String isSave) {
		this.isSave = isSave;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public double getNumber() {
		return number;
	}

	public void setNumber(double number) {
		this.number = number;
	}

	public String getForm() {
		return form;
	}

	public void setForm(String form) {
		this.form = form;
	}

	public ArrayList<Record> getRecords() {
		return records;
	}

	public void setRecords(ArrayList<Record> records) {
		this.records = records;
	}

	/**
	 * Sets six fields; gridlist, imageUri, relationDatas and mListLogicalOperator stay null until
	 * their setters are called.
	 */
	public Complex(String isSave, String name, String unit, double number,
				   String form, ArrayList<Record> records) {
		super();
		this.isSave = isSave;
		this.name = name;
		this.unit = unit;
		this.number = number;
		this.form = form;
		this.records = records;
	}

	/**
	 * Leaves every field at its default (null, with number 0) for callers that fill it through
	 * setters.
	 */
	public Complex(){

	}
}
