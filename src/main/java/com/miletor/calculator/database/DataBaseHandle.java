/*
 * Reads and writes material rows in the Calculator table that SQLiteHelper creates. Each method
 * opens the writable database, runs its statements and closes it again, so no connection stays
 * open between calls. insertMaterial adds rows marked not common, query returns the rows matching
 * optional filters, updata changes one row's common flag by _id, del removes one row by _id and
 * delect empties the table.
 */
package com.miletor.calculator.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miletor.calculator.modle.Material;

import java.util.ArrayList;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

public class DataBaseHandle {

	private SQLiteHelper helper; 
	private Context context;
	public DataBaseHandle(Context context) {
		this.context = context;
		helper = new SQLiteHelper(context);
	}
	
	/**
	 * Each material is its own insert with isCommon fixed at 0; _id is left out, so SQLite assigns
	 * it by autoincrement.
	 */
	public void insertMaterial(ArrayList<Material> list){
		SQLiteDatabase db = helper.getWritableDatabase();
		for(int i = 0; i< list.size(); i++){
			Material m = list.get(i);
			
			db.execSQL("insert into Calculator (group_name,group_id,material_name,id,density,isCommon)" +
					" values(?,?,?,?,?,?)",new Object[]{
					m.getGroup_name(),m.getGroup_id(),m.getMaterial_name(),m.getId(),m.getDensity(),0});
			
		}
		db.close();
	}

	/**
	 * Returns true however many rows matched, including none.
	 */
	public boolean del(String _id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(SQLiteHelper.TABLE_NAME, "_id=?", new String[]{_id});
		db.close();
		return true;
	}
	
	/**
	 * Blank filters are skipped; "where 1=1" lets every filter be added as " and ...". Example:
	 * group_id "2" and isCommon "1" give "... where 1=1 and group_id = ? and isCommon = ?" with
	 * args ["2","1"], bound in the order they were appended.
	 */
	public ArrayList<Material> query(String group_id,String id,String isCommon,String materialName){
		SQLiteDatabase db = helper.getWritableDatabase();
		String sql = "";
		String[] arr = new String[]{};
		
		StringBuffer buff = new StringBuffer();
		buff.append("select * from "+SQLiteHelper.TABLE_NAME+" where 1=1 ");
		if(StringUtils.isNotBlank(group_id)){
			buff.append(" and group_id = ? ");
			arr = (String[]) ArrayUtils.add(arr, group_id);
		}
		if(StringUtils.isNotBlank(id)){
			buff.append(" and id = ? ");
			arr = (String[]) ArrayUtils.add(arr, id);
		}
		if(StringUtils.isNotBlank(isCommon)){
			buff.append(" and isCommon = ? ");
			arr = (String[]) ArrayUtils.add(arr, isCommon);
		}
		if(StringUtils.isNotBlank(materialName)){
			buff.append(" and material_name like ?");
			// Wrapping the name in % makes it a substring match.
			arr = (String[]) ArrayUtils.add(arr, "%"+materialName+"%");
		}
		sql = buff.toString();
		Cursor cursor=db.rawQuery(sql, arr);
		System.out.println(cursor.getColumnCount());
		ArrayList<Material> marterilas = new ArrayList<Material>();
		while(cursor.moveToNext()){

			Material material = new Material();
			material.set_id(cursor.getString(cursor.getColumnIndex("_id")));
			material.setGroup_name(cursor.getString(cursor.getColumnIndex("group_name")));
			material.setGroup_id(cursor.getString(cursor.getColumnIndex("group_id")));
			material.setMaterial_name(cursor.getString(cursor.getColumnIndex("material_name")));
			material.setId(cursor.getString(cursor.getColumnIndex("id")));
			// Density and isCommon are read as text and parsed, so a NULL in either column makes
			// the parse throw.
			material.setDensity(Double.parseDouble(cursor.getString(cursor.getColumnIndex("density"))));
			material.setIsCommon(Integer.parseInt(cursor.getString(cursor.getColumnIndex("isCommon"))));
			marterilas.add(material);
		}
		cursor.close();
		db.close();
		return marterilas;
	}
	
	/**
	 * Removes every row; SQLite's autoincrement counter is kept, so later _id values continue past
	 * the deleted ones.
	 */
	public void delect(){
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(SQLiteHelper.TABLE_NAME, null, null);
		db.close();
	}
	
	public void updata(String _id,String isCommon){
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// The flag goes in as text; the column's integer affinity stores numeric text as a number,
		// so isCommon = ? filters still match.
		values.put("isCommon", isCommon);
		db.update(SQLiteHelper.TABLE_NAME, values, "_id = ?", new String[]{_id});
		db.close();
	}
}
