/*
 * Records in a local SQLite table which one-time popups the user has handled, with one row per id
 * holding a state string and the day it was set. The intro uses the reserved id INTRO with state
 * "seen", and announcement popups use their own ids with "close". Each read and write opens and
 * closes its own database handle.
 */
package com.elnera.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PopupDB extends SQLiteOpenHelper {

	static final int INTRO = 0;

	public PopupDB(Context context) {
		super(context, "popup.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE  popup(id INTEGER(2) PRIMARY KEY,state TEXT,closedate TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version change drops the table, so every seen and closed record is lost and
		// getIntroFlag turns true again.
		db.execSQL("DROP TABLE IF EXISTS popup");
		onCreate(db);
	}

	// true while the intro has not been seen yet
	public boolean getIntroFlag() {
		return getintroCOUNT() == 0;
	}

	public int getintroCOUNT() {
		SQLiteDatabase db = getReadableDatabase();
		// id is the primary key, so this count is only 0 or 1.
		Cursor cursor = db.rawQuery("SELECT id FROM popup WHERE id = ?", new String[] { "" + INTRO });
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}

	public void initIntro() {
		setState(INTRO, "seen");
	}

	// ids of the announcement popups closed with "don't show again"
	public ArrayList<Integer> getDialogCloseList() {
		ArrayList<Integer> list = new ArrayList<Integer>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT id FROM popup WHERE state = 'close'", null);
		while (cursor.moveToNext()) {
			list.add(cursor.getInt(0));
		}
		cursor.close();
		db.close();
		return list;
	}

	public boolean isClosing(int id) {
		return getDialogCloseList().contains(id);
	}

	public void setClosing(int id) {
		setState(id, "close");
	}

	void setState(int id, String state) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("state", state);
		// The date is formatted in the device's default time zone.
		values.put("closedate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		SQLiteDatabase db = getWritableDatabase();
		// replace inserts or overwrites the row with this id, so calling it twice keeps one row
		// with the newer state and date.
		db.replace("popup", null, values);
		db.close();
	}
}
