/*
 * A saved part record: its shape tag, per-row names, units and values, relation state, material
 * fields, and the G' operator and multiple. Implements Serializable, and every field type is
 * serializable.
 */
package com.miletor.calculator.modle;

import java.io.Serializable;

/**
 * 主界面保存的零件记录：形状、各行名称/单位/数值及材料信息。
 */
public class Record implements Serializable {
    private Integer tag;//形状 0-11
    /**
     * These are arrays, so the getters return the stored array itself and changes made through it
     * show up in the record.
     */
    private String[] listName;
    private String[] units;
    private Double[] numbers;
    private int[] state;//关联状态
    private String pid;//材料组 id
    private int isdel;//1 = 已保存
    /**
     * A primitive boolean that defaults to false, while isRelation below is a boxed Boolean that
     * stays null until set. Testing getIsRelation() directly in a condition throws when it was
     * never set.
     */
    private boolean isRepetition;
    private Boolean isRelation;
    private String grade;
    private String materialName;
    private String name;
    private String operator;//G' 的运算符
    /**
     * Kept as a String, so it must be parsed before use in any calculation.
     */
    private String multipleNumber;

    public Integer getTag() {
        return tag;
    }

    public void setTag(Integer tag) {
        this.tag = tag;
    }

    public String[] getListName() {
        return listName;
    }

    public void setListName(String[] listName) {
        this.listName = listName;
    }

    public String[] getUnits() {
        return units;
    }

    public void setUnits(String[] units) {
        this.units = units;
    }

    public Double[] getNumbers() {
        return numbers;
    }

    public void setNumbers(Double[] numbers) {
        this.numbers = numbers;
    }

    public int[] getState() {
        return state;
    }

    public void setState(int[] state) {
        this.state = state;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public int getIsdel() {
        return isdel;
    }

    public void setIsdel(int isdel) {
        this.isdel = isdel;
    }

    public boolean getIsRepetition() {
        return isRepetition;
    }

    public void setIsRepetition(boolean isRepetition) {
        this.isRepetition = isRepetition;
    }

    public Boolean getIsRelation() {
        return isRelation;
    }

    public void setIsRelation(Boolean isRelation) {
        this.isRelation = isRelation;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getMultipleNumber() {
        return multipleNumber;
    }

    public void setMultipleNumber(String multipleNumber) {
        this.multipleNumber = multipleNumber;
    }
}
