/*
 * One row of the local materials table, also filled from materials.json during first-run seeding.
 */
package com.miletor.calculator.modle;

/**
 * 本地材料表的一行。
 */
public class Material {
    /**
     * The local row key, separate from id. GuidanceActivity passes it to updata when it marks a
     * material as common.
     */
    private String _id;
    private String group_name;
    /**
     * Set from the parent group, not from the material's own JSON, during seeding.
     */
    private String group_id;
    private String material_name;
    private String id;//服务器 id
    /**
     * A primitive, so it reads 0.0 when the source gives no density.
     */
    private double density;
    private int isCommon;//1 = 常用

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getMaterial_name() {
        return material_name;
    }

    public void setMaterial_name(String material_name) {
        this.material_name = material_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getDensity() {
        return density;
    }

    public void setDensity(double density) {
        this.density = density;
    }

    public int getIsCommon() {
        return isCommon;
    }

    public void setIsCommon(int isCommon) {
        this.isCommon = isCommon;
    }
}
