/*
 * A material group reduced to its id and display name. A list of these is stored as JSON under the
 * "AllGroup" preference.
 */
package com.miletor.calculator.modle;

/**
 * 材料组。
 */
public class MaterialGroup {
    private String id;
    private String group_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }
}
