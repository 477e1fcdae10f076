/*
 * Pairs one source cell with the dependent cells that derive from it. ContextData holds a list of
 * these for the combination screen.
 */
package com.miletor.calculator.modle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一个关联：主动单元格及其被动单元格列表。
 */
public class RelationData implements Serializable {
    private Relation relation;
    /**
     * Starts as an empty list, so the getter returns null only if setPassiveRelation was given
     * null.
     */
    private ArrayList<PassiveRelation> passiveRelation = new ArrayList<>();

    public Relation getRelation() {
        return relation;
    }

    public void setRelation(Relation relation) {
        this.relation = relation;
    }

    public ArrayList<PassiveRelation> getPassiveRelation() {
        return passiveRelation;
    }

    public void setPassiveRelation(ArrayList<PassiveRelation> passiveRelation) {
        this.passiveRelation = passiveRelation;
    }
}
