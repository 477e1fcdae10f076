/*
 * The source cell of a relation, identified by list index and row, with its value, name, unit and
 * letter. It is Serializable so it can travel inside RelationData.
 */
package com.miletor.calculator.modle;

import java.io.Serializable;

/**
 * 关联的主动单元格（列表序号、行、字母）。
 */
public class Relation implements Serializable {
    /**
     * listTag and position are boxed, so they are null until set.
     */
    private Integer listTag;
    private Integer position;
    /**
     * A boxed Double, so an unset value is null rather than 0.
     */
    private Double number;
    private String name;
    private String unit;
    private String letter;

    public Integer getListTag() {
        return listTag;
    }

    public void setListTag(Integer listTag) {
        this.listTag = listTag;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Double getNumber() {
        return number;
    }

    public void setNumber(Double number) {
        this.number = number;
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

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }
}
