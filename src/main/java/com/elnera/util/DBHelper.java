/*
 * Reads city and area records from a prebuilt SQLite file, city.db, whose table china holds id and
 * name pairs. Each lookup opens its own helper on "city", runs one query, maps rows to CityDB_DAO
 * objects and closes the database. Ids ending in 000 act as top-level entries, and other ids
 * sharing their first three characters as entries under them.
 */
package com.elnera.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.elnera.dao.CityDB_DAO;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {

	private String DB_PATH;
	private String DB_NAME;
	private SQLiteDatabase db;
	private final String TAG = "ERROR";
	private Context myContext;
	private boolean isExternal;

	public DBHelper(Context AppC, String DB_NAME, int DB_VERSION) {
		// ".db" is appended, so a helper built with "city" opens the city.db file that
		// DBFileCopyUtil places at the database path.
		super(AppC, DB_NAME + ".db", null, DB_VERSION);
		myContext = AppC;
		this.DB_NAME = DB_NAME;
	}

	/**
	 * Creates no tables; the queries depend on table china already being in the copied file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version increase drops and recreates only the popup table, losing its rows; china is
		// left as it is.
		if (oldVersion < newVersion) {
			db.execSQL("DROP TABLE popup");
			db.execSQL("CREATE TABLE  popup(id INTEGER(2) PRIMARY KEY,state TEXT,closedate TEXT);");
		}
	}

    public ArrayList<CityDB_DAO> getCastleList() {
    	
    	db = getReadableDatabase(); 
    	
    	DBHelper dbhelper = new DBHelper(myContext, "city", 1);
    	SQLiteDatabase db = dbhelper.getReadableDatabase();
    	ArrayList<CityDB_DAO> list = new ArrayList<CityDB_DAO>();
    	
    	// Matches ids whose last three characters are 000, such as 110000 but not 110101.
    	Cursor cursor = db.rawQuery("SELECT id,name FROM china WHERE id LIKE '%000' ;", null);   	
    	    	
        CityDB_DAO dbdao;
    	while (cursor.moveToNext()) {
    		dbdao = new CityDB_DAO();
			dbdao.setId(cursor.getString(0));
			dbdao.setName(cursor.getString(1));	
			list.add(dbdao);
        }
 
	    
        db.close();
	    dbhelper.close();
	       	
		return list;   	
	}


    
	 public ArrayList<CityDB_DAO> getAreaList(String cityNumber) {

			ArrayList<CityDB_DAO> list = new ArrayList<CityDB_DAO>();
			DBHelper dbhelper = new DBHelper(myContext, "city", 1);	
			SQLiteDatabase db = dbhelper.getReadableDatabase();
    		
			Log.d("tag", "cityNumber 1>" + cityNumber);
            
			// Keeps only the first three characters, so the argument must be at least three long.
			// Example: 110000 becomes 110, and the query returns every id starting with 110 except
			// 110000 itself.
			cityNumber = cityNumber.substring(0, 3);

			Log.d("tag", "cityNumber 2>" + cityNumber);
	    	Cursor cursor = db.rawQuery("SELECT id,name FROM china WHERE id LIKE ? AND id !=  ?;", new String[] { cityNumber + "%", cityNumber + "000" });
	    	
			CityDB_DAO dbdao;
	    	while (cursor.moveToNext()) {
				dbdao = new CityDB_DAO();
				dbdao.setId(cursor.getString(0));
				dbdao.setName(cursor.getString(1));	
				list.add(dbdao);
	        }
	    	
            db.close();
    	    dbhelper.close();

			return list;
         
	 }     
	 
	 public String getSelectAreaName(String cityNumber) {

			DBHelper dbhelper = new DBHelper(myContext, "city", 1);	
			SQLiteDatabase db = dbhelper.getReadableDatabase();
    		        
			CityDB_DAO dbdao = new CityDB_DAO();
			
	    	Cursor cursor = db.rawQuery("SELECT id,name FROM china WHERE id = ?", new String[] { String.valueOf(cityNumber) });
	
	    	// If several rows match, the last one's values remain; with none, the fresh object's
	    	// name is returned.
	    	while (cursor.moveToNext()) {
				dbdao.setId(cursor.getString(0));
				dbdao.setName(cursor.getString(1));	
	        }
	    	
            db.close();
    	    dbhelper.close();

			return dbdao.getName();
         
	 }     
	 
	 public String getSelectCastleName(String castleNumber) {

			DBHelper dbhelper = new DBHelper(myContext, "city", 1);	
			SQLiteDatabase db = dbhelper.getReadableDatabase();
    		        
			CityDB_DAO dbdao = new CityDB_DAO();
			
	    	Cursor cursor = db.rawQuery("SELECT id,name FROM china WHERE id = ?", new String[] { String.valueOf(castleNumber) });
	
	    	while (cursor.moveToNext()) {
				dbdao.setId(cursor.getString(0));
				dbdao.setName(cursor.getString(1));	
	        }
	    	
            db.close();
    	    dbhelper.close();

			return dbdao.getName();
         
	 }       
}
