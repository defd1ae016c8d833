package it.shiny.appAnalytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.MessageFormat;
import java.util.HashMap;

/** Database Helper: used to create a local database with three tables (TB_Web, TB_Logs, TB_System) and manage database operations 
 * Per table, where present: 
 * - protected dbInsertXRow() inserts a row inside a transaction 
 * - protected dbRemoveXRow() removes a row inside a transaction 
 * - public insertXRow() , call dbInsertXRow()
 * - public removeXRow() ,call dbRemoveXRow()
 * - public getXData() for the HashMap
 * - _getXData() returns a Cursor on the rows
 * - initXTable() delete and recreate the table
 * - existXTable() check if the table exists 
 * - existDB() check if the database exists 
 * 
 */

public class DbHelper extends SQLiteOpenHelper {

	private Context context; 
	private String databaseName;
	/**
	 * Tables schema version, used to set the database version
	 */
	private static final int SCHEMA_VERSION = 1;

	/**
	 * Database name
	 */
	private static final String DATABASE_NAME = "shinyStatAppAnalytics.3.0.3.db";

	/**
	 * Constructor. Receive current application context as parameter.
	 * 
	 * @param context
	 */
	public DbHelper(Context context) {
		// The database file name and schema version are fixed, so every instance opens the same
		// file. onCreate and onUpgrade are empty, so tables exist only after the init methods run.
		super(context, DATABASE_NAME, null, SCHEMA_VERSION);
		this.context = context; 
		databaseName=DATABASE_NAME; 
	}
	
    @Override
    protected void finalize() {
    	// Closes the helper's open database when the instance is garbage collected.
    	close(); 
    }

	/**
	 * from SQLiteOPenHelper
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * from SQLiteOPenHelper
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Delete all tables
	 */
	public void dropTables() {
		// All three tables are dropped in one transaction. Afterwards the exist methods return
		// false and every insert method returns false until the matching init method runs again.
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		db.execSQL(MessageFormat.format("DROP TABLE IF EXISTS {0}", "TB_Web"));
		db.execSQL(MessageFormat.format("DROP TABLE IF EXISTS {0}", "TB_Logs"));
		db.execSQL(MessageFormat.format("DROP TABLE IF EXISTS {0}", "TB_System"));
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}
	
	/**
	 * Create the TB_logs
	 */
	public void initLogTable() {
		SQLiteDatabase db=null; 
		try {
			db = getWritableDatabase();
			db.beginTransaction();
			// if exists tb_log remove it  
			db.execSQL(MessageFormat.format("DROP TABLE IF EXISTS {0}", "TB_Logs"));
			// The table is dropped first, so calling an init method always discards existing rows,
			// and the CREATE always runs on a missing table.
			db.execSQL(MessageFormat.format("CREATE TABLE IF NOT EXISTS {0} ({1} INTEGER PRIMARY KEY AUTOINCREMENT, {2} TEXT NOT NULL,{3} TEXT NOT NULL);",
					"TB_Logs","_id","ts","event"));
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		} catch (Exception e) {
			if(db!=null)
			db.close();
		}
	}

	/**
	 * Create the TB_Web
	 */
	public void initWebTable() {
		SQLiteDatabase db=null; 
		try {
			db = getWritableDatabase();
			db.beginTransaction();
			// if exists tb_web remove it  
			db.execSQL(MessageFormat.format("DROP TABLE IF EXISTS {0}", "TB_Web"));
			db.execSQL(MessageFormat.format("CREATE TABLE IF NOT EXISTS {0} ({1} INTEGER PRIMARY KEY AUTOINCREMENT, {2} TEXT NOT NULL,{3} TEXT NOT NULL);",
					"TB_Web","_id","ts","URL"));
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		} catch (Exception e) {
			if(db!=null)
			db.close();
		}
	}
	/**
	 * Create the TB_System
	 */
	public void initSystemTable() {
		SQLiteDatabase db=null; 
		try {
			db = getWritableDatabase();
			db.beginTransaction();
			// if exists tb_system remove it  
			db.execSQL(MessageFormat.format("DROP TABLE IF EXISTS {0}", "TB_System"));
			// The key column has no UNIQUE constraint. At most one row per key is kept only by the
			// delete in dbInsertSystemRow.
			db.execSQL(MessageFormat.format("CREATE TABLE IF NOT EXISTS {0} ({1} INTEGER PRIMARY KEY AUTOINCREMENT, {2} TEXT NOT NULL,{3} TEXT NOT NULL);",
					"TB_System","_id","key","value"));
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		} catch (Exception e) {
			if(db!=null)
			db.close();
		}
	}
/* public methods                             */
	/**
	 *  Insert the current timestamp and the url detected  
	 * @param url
	 * @return true in case of success
	 */
	public boolean insertWebRow(String url) {
		SQLiteDatabase db = null;
		// A missing table is not created here; the insert is skipped and false is returned.
		// initWebTable must have run first.
		if (existWebTable()) {
			try {
				db = getWritableDatabase();
				boolean inserted = dbInsertWebRow(db, url);
				db.close();
				return inserted;
			} catch (Exception e) {
				if(db!=null)
				db.close();
				return false;
			}
		}//table exists  
		return false;
	}

	/**
	 * remove a row , identified by id  
	 * @param id
	 * @return true in case of success
	 */
	public boolean removeWebRow(String id) {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			dbRemoveWebRow(db, id);
			db.close();
			return true;
		} catch (Exception e) {
			if(db!=null)
			db.close();
			return false;
		}
	}

	/**
	 *  Insert a new row with a key and a custom value  
	 * @param key
	 * @param value
	 * @return true in case of success
	 */
	public boolean insertSystemRow(String key,String value) {
		SQLiteDatabase db = null;
		// Returns false without inserting when TB_System is absent.
		if (existSystemTable()) {
			try {
				db = getWritableDatabase();
				boolean inserted = dbInsertSystemRow(db, key,value);
				db.close();
				return inserted;
			} catch (Exception e) {
				if(db!=null)
				db.close();
				return false;
			}
		}//table exists  
		return false;
	}

	/**
	 * remove a row , identified by key  
	 * @param key
	 * @return true in case of success
	 */
	public boolean removeSystemRow(String key ){
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			dbRemoveSystemRow(db, key);
			db.close();
			return true;
		} catch (Exception e) {
			if(db!=null)
			db.close();
			return false;
		}
	}

	/**
	 *  Insert the current timestamp and the event  
	 * @param ev
	 * @return true in case of success
	 */
	public boolean insertLogRow(String ev) {
		SQLiteDatabase db = null;
		// Returns false without inserting when TB_Logs is absent.
		if (existLogTable()) {
			try {
				db = getWritableDatabase();
				boolean inserted = dbInsertLogRow(db, ev);
				db.close();
				return inserted;
			} catch (Exception e) {
			}
		}//table exists  
		// The database is closed here both after a caught exception and when the table is absent.
		if(db!=null)
		db.close();
		return false;
	}
	
	
	/*  DB managment */
	/*List the available databases*/
	public void listDB() {
		context.databaseList(); 
		context.databaseList().toString(); 
		for(int i=0;i<context.databaseList().length;i++){
			context.databaseList();
		}//for DBs
	}//listDB

	/* check if the DB assign to this DbHelper exists. */
	public boolean existDB(){
		if (this.databaseName==null) return false; 
		return existDB(this.databaseName);
	}//existDB

	public boolean existDB(String name){
		boolean result = false;
		
		String s=name;
		String docMessage = String.format("looking for database:%s",s);

		// Matches file names from Context.databaseList exactly, so a name differing only in case
		// is not found.
		if (context.databaseList()==null) return false; 
		for(int i=0;i<context.databaseList().length;i++){
			if(context.databaseList()[i].toString().equals(name)){
				String docMessaged = String.format("%s matches with %s",name,context.databaseList()[i]);
				return true; 
			}
		}//for DBs
		docMessage = String.format("%s does not match with any existing DB",name);
		return result;
	}//existDB

/* Table managment */
	
/* check if the two tables TB_Logs and TB_System exist. */
	public boolean listTables() {
		SQLiteDatabase db = null;
		boolean logsFlag = false;
		boolean systemFlag = false;
		try {
			db = getReadableDatabase();
			db.beginTransaction();
			Cursor cur = db.rawQuery("select name from sqlite_master where type = 'table'", null);
			db.setTransactionSuccessful();
			db.endTransaction();
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				String tableName=cur.getString(0); 
				if((tableName.compareTo("TB_Logs".toString()))==0){
					logsFlag=true; 
				}
				if((tableName.compareTo("TB_System".toString()))==0){
					systemFlag=true; 
				}
				cur.moveToNext();
			}// while cursor moves until last element of table "Sqlite_Master".
			cur.close();
			// Returns true only when both TB_Logs and TB_System exist; TB_Web is not checked.
			if(logsFlag==false||systemFlag==false)
				return false; 
			else 
				return true; 
		} catch (Exception e) {
			if(logsFlag==false||systemFlag==false)
				return false; 
			else 
				return true; 
		} finally {
			db.close();
		}
	}//list tables 
	

	/* check if the table exists. */
	public boolean existTable(String tableName) {
		SQLiteDatabase db = null;
		boolean result=false; 
		Cursor cur=null; 
		try {
			db = getReadableDatabase();
			db.beginTransaction();
			cur = db.rawQuery("select name from sqlite_master where type = 'table'", null);
			db.setTransactionSuccessful();
			db.endTransaction();
			cur.moveToFirst();
			if (cur!=null) {
				while (!cur.isAfterLast()) {
					// Stops scanning as soon as a match has been found.
					if(result!=false) break; 
					String s=cur.getString(0);
					if(s==null){
						String docMessaged = String.format("not found %s",tableName);
						break; 
					}//empty table
					if(s.compareTo(tableName)==0){
					    result=true;
					}//if 
					cur.moveToNext();
				}// while cursor moves until last element of table "Sqlite_Master".
			}//if cursor !null
			cur.close();
		} catch (Exception e) {
		}
		if (cur!= null) cur.close(); 
		if (db!=null) db.close(); 
		return result;
	} //existTable 

	public boolean existLogTable(){
		return existTable("TB_Logs".toString());
	}//existLogTable
	
	public boolean existSystemTable(){
		return existTable("TB_System".toString());
	}//existSystemTable
	
	public boolean existWebTable(){
		return existTable("TB_Web".toString());
	}//existWebTable

	
	/**
	 * Insert a new row in TB_Web 
	 * @param url
	 * @return true if no errors
	 */
	protected boolean dbInsertWebRow(SQLiteDatabase db, String url) {
		// Database values to insert
		ContentValues values = new ContentValues();
		// ts holds epoch milliseconds in a TEXT column, so SQLite stores it as text. Ordering by
		// ts compares text, which matches time order while every value has 13 digits, e.g.
		// 1000000000000 to 9999999999999.
		values.put("ts", System.currentTimeMillis());
		values.put("URL",url); 
		try {
			db.beginTransaction();
			db.insert("TB_Web", null, values);
			db.setTransactionSuccessful();
			db.endTransaction();
			return true;
		} catch (Exception e) {
			// Error in between database transaction
			String err = "Error while inserting: "+e.toString(); 
			return false;
		}
	}// dbInserWebRow 
	
	/**
	 * Remove a row from TB_Web identified by id
	 * @param id
	 * @return true if no errors
	 */
	protected boolean dbRemoveWebRow(SQLiteDatabase db, String id) {
		try {
			db.beginTransaction();
			// The id is passed as a bind argument. True is returned whether or not a row matched,
			// because the delete count is ignored.
			db.delete("TB_Web", "_id"+"=?", new String[] {id});
			db.setTransactionSuccessful();
			db.endTransaction();
			String infomsg = "deleted row with ID = " + id;
			return true;
		} catch (Exception e) {
			// Error in between database transaction
			String err = "Error while removing: "+e.toString(); 
			return false;
		}
	}// dbRemoveWebRow
	
	/**
	 * Insert a new row in TB_System
	 * @param String key, String value
	 * @return true if no errors
	 */
	protected boolean dbInsertSystemRow(SQLiteDatabase db,String key,String value) {
		// Database values to insert
		ContentValues values = new ContentValues();
		values.put("key",key); 
		values.put("value",value); 
		try {
			db.beginTransaction();
			/* check if the row already exists */
			/* in case remove it  */
			db.delete("TB_System", "key=?", new String[] {key});
			// A -1 result from replace is not checked, so a failed write still returns true.
			db.replace("TB_System", null, values);// return -1 in case of error  
			db.setTransactionSuccessful();
			db.endTransaction();
			return true;
		} catch (Exception e) {
			// Error in between database transaction
			String err = "Error while inserting: "+e.toString(); 
			return false;
		}
	}// dbInserSystemRow

	/**
	 * Remove a row from TB_System identified by the key
	 * @param key
	 * @return true if no errors
	 */
	protected boolean dbRemoveSystemRow(SQLiteDatabase db, String key) {
		try {
			db.beginTransaction();
			// True is returned even when no row had this key.
			db.delete("TB_System", "key"+"=?", new String[] {key});
			db.setTransactionSuccessful();
			db.endTransaction();
			String infomsg = "deleted row with TAG = " + key;
			return true;
		} catch (Exception e) {
			// Error in between database transaction
			String err = "Error while removing: "+e.toString(); 
			return false;
		}
	}// dbRemoveSystemRow
	
	
	/**
	 * Insert a new row in TB_Logs 
	 * @param ev
	 * @return true if no errors
	 */
	protected boolean dbInsertLogRow(SQLiteDatabase db, String ev) {
		// Database values to insert
		ContentValues values = new ContentValues();
		// Same epoch-millisecond timestamp as TB_Web, stored in a TEXT column.
		values.put("ts", System.currentTimeMillis());
		values.put("event", ev); 
		try {
			db.beginTransaction();
			db.insert("TB_Logs", null, values);
			db.setTransactionSuccessful();
			db.endTransaction();
			return true;
		} catch (Exception e) {
			// Error in between database transaction
			String err = "Error while inserting: "+e.toString(); 
			return false;
		}
	}// dbInserLogRow
/* Database methods */	
	/**
	 * Return custom database name
	 * from SQLiteOPenHelper
	 */
	@Override
	public String getDatabaseName() {
		// Returns the constant rather than the databaseName field; both hold the same value after
		// construction.
		return DATABASE_NAME;
	}

	/**
	 * Get the data from the Table TB_Web
	 * @return a Cursor on the rows, or null in case of error
	 */
	public Cursor _getWebData() {
		SQLiteDatabase db = null;
		Cursor results = null;
		try {
			db = getReadableDatabase();
			db.beginTransaction();
			results = db.query("TB_Web", TbWeb.COLUMNS, null, null, null,
					null, "ts");
			db.setTransactionSuccessful();
			db.endTransaction();
			return results; 
		} catch (Exception e) {
			if(results!=null)
				results.close();
			if(db!=null)
				db.close();
			return null; 
		}
	} //_getWebDAta 
	
	/**
	 * Return the rows in TB_Web as a map from id to URL
	 * @return map
	 */
	public HashMap getWebData() {
		Cursor results=null; 
		SQLiteDatabase db = null;
		HashMap log_detail = new HashMap(); 
		try {
			db = getReadableDatabase();
			db.beginTransaction();
			results = db.query("TB_Web", TbWeb.COLUMNS, null, null, null,
					null, "ts");
			db.setTransactionSuccessful();
			db.endTransaction();
			results.moveToFirst();
			while (!results.isAfterLast()) {
				String row=" | "+
					results.getString(0)+" | "+
					results.getString(1)+" | "+  
					results.getString(2)+" | ";
				// Column 0 becomes the map key and column 2 the value, so the order of
				// TbWeb.COLUMNS decides which fields land in the map.
				log_detail.put(results.getString(0),results.getString(2));
				results.moveToNext();
			}
			results.close();
		} catch (Exception e) {
			// the rows read so far are returned
		} finally {
			if(results!=null)
				results.close();
			if(db!=null)
				db.close();
		}
		return log_detail; 
	}// getWebData



	/**
	 * Get the data from the Table TB_SYSTEM
	 * @return a Cursor on the rows, or null in case of error
	 */
	public Cursor _getSystemData() {
		SQLiteDatabase db = null;
		Cursor results = null;
		try {

			db = getReadableDatabase();
			db.beginTransaction();
			results = db.query("TB_System", TbSystem.COLUMNS, null, null, null,
					null, "value");
			db.setTransactionSuccessful();
			db.endTransaction();
			return results; 
		} catch (Exception e) {
			if(results!=null)
				results.close();
			if(db!=null)
				db.close();
			return null; 
		}
	} // _getSystemData

	/**
	 * Return the rows in TB_System as a map from key to value
	 * @return map
	 */
	public HashMap getSystemData() {
		Cursor results=null; 
		SQLiteDatabase db = null;
		HashMap log_detail = new HashMap(); 
		try {
			db = getReadableDatabase();
			db.beginTransaction();
			results = db.query("TB_System", TbSystem.COLUMNS, null, null, null,
					null, "value");
			db.setTransactionSuccessful();
			db.endTransaction();
			results.moveToFirst();
			while (!results.isAfterLast()) {
				String row=" | "+
					results.getString(0)+" | "+
					results.getString(1)+" | "+  
					results.getString(2)+" | ";
				// Column 1 is the key and column 2 the value. If a key appears twice, the row read
				// later, in value order, overwrites the earlier one.
				log_detail.put(results.getString(1),results.getString(2));
				results.moveToNext();
			}
			results.close();
		} catch (Exception e) {
			// the rows read so far are returned
		} finally {
			if(results!=null)
				results.close();
			if(db!=null)
				db.close();
		}
		return log_detail; 
	}// getSystemData




	/**
	 * Get the data from the Table TB_LOGS
	 * @return a Cursor on the rows, or null in case of error
	 */
	public Cursor getLogData() {
		SQLiteDatabase db = null;
		Cursor results = null;
		try {
				      db = getReadableDatabase();
				      db.beginTransaction();
				      // The database is left open here because the returned cursor still reads
				      // from it.
				      results = db.query("TB_Logs", TbLogs.COLUMNS, null, null, null, null, "ts");
				      db.setTransactionSuccessful();
				      db.endTransaction();
				      return results; 
		} catch (Exception e) {
			if(results!=null)
				results.close();
			if(db!=null)
				db.close();
			return null; 
		}
	} // get Log data 

	/**
	 * Get value of Key; a missing key is added with value "-1"
	 * @param key
	 * @return the value, or "-1" if the key was missing 
	 */
	public String getSystemValue(String key) {
		SQLiteDatabase db = null;
		Cursor cursor = null; 
		String s=null; 
		try {
		    db = getReadableDatabase();
		    db.beginTransaction();
	    	    cursor = db.query("TB_System", new String[] {"value"}, "key"+"=?",
		        new String[] {key}, null, null, null);
		    db.setTransactionSuccessful();
		    db.endTransaction();
		    if (cursor!=null){
		        	cursor.moveToFirst();
			    	// When no row has this key, moveToFirst leaves the cursor empty and getString
			    	// throws. The catch block then stores and returns "-1".
			    	s=  cursor.getString(0);
		    }
		    cursor.close(); 
		    db.close(); 
		} catch (Exception e) {
		    	String err = "Error while querying: "+e.toString(); 
		    	String docMessage = String.format("Key '%s' does not exists",key);
			docMessage = String.format("adding Key :'%s",key);
			// Any failure, such as a missing TB_System table, also yields "-1". The insert below
			// then returns false, and "-1" is still returned.
			s="-1"; 
			// The key is stored with "-1", so the next lookup finds a row instead of inserting
			// again.
			insertSystemRow(key,s); 
			if(cursor!=null)
				cursor.close();
			if(db!=null)
				db.close();
		}
		return s; 
	}//getsystemValue
 
}
