/*
 * A dependent cell of a relation, identified by list index and row. It is Serializable so it can
 * travel inside RelationData.
 */
package com.miletor.calculator.modle;

import java.io.Serializable;

/**
 * 被动单元格：值 = 主动值 operator number。
 */
public class PassiveRelation implements Serializable {
    /**
     * Boxed Integer and Double fields stay null until set, so unboxing an unset value throws a
     * NullPointerException.
     */
    private Integer listTag;
    private Integer position;
    private String operator;
    private Double number;
    private String name;//主动单元格的字母
    /**
     * A primitive int that defaults to 0, unlike the boxed fields above.
     */
    private int nameCode;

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

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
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

    public int getNameCode() {
        return nameCode;
    }

    public void setNameCode(int nameCode) {
        this.nameCode = nameCode;
    }
}
