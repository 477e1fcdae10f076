/*
 * Opens myData.db at schema version 1 and creates the Calculator table on first open.
 * DataBaseHandle reads and writes this table through the TABLE_NAME constant and these column
 * names.
 */
package com.miletor.calculator.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper {
	
	public static final String TABLE_NAME = "Calculator";

	public SQLiteHelper(Context context) {
		super(context, "myData.db", null,1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
			// The declared types give SQLite affinities: "Integer" columns get integer affinity
			// and "double" gets real affinity, so numeric text bound as a string is stored as a
			// number.
			db.execSQL("create table " + TABLE_NAME + "(" +
					"_id integer primary key autoincrement," +
					"group_name text," +
					"group_id Integer," +
					"material_name text," +
					"id Integer," +
					"density double," +
					"isCommon Integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
