/*
 * Keeps the pen app's local SQLite store of user accounts, raw sensor rows, per-sync statistics
 * and paired Bluetooth pens. create() must run first because it is the only place the db field is
 * assigned, and every other method uses that handle. Raw rows are inserted with isUpLoad and
 * isAnalyze flags, which updateAnalyzeState and updateUpLoadState later change, and queries such
 * as selectDataFromsql and SearchDataByPenid pick rows by those flags. Most query methods return a
 * Cursor, or null after an SQLiteException, and also keep it in the shared cursor field. close()
 * closes that field's cursor and then the database.
 */
package com.miravan.smartpen.utility;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.miravan.smartpen.bigdata.DataChangeProvider;

/**
 * One instance owns one database handle and at most one remembered cursor, so it is not meant to
 * be shared between threads.
 */
public class SqlHandle {  
	String dbDir;
	SQLiteDatabase db ;
	/**
	 * Holds the latest cursor from most query methods; a new query overwrites it without closing
	 * the earlier one, and close() closes only the one held last.
	 */
	Cursor cursor;
	/**
	 * USERNAME, TEL and DATE are the selector values that checkDataExist accepts; any other value
	 * runs no query.
	 */
	public static final int USERNAME = 1;
	public static final int TEL = 2;
	public static final int DATE = 3;
	/**
	 * Counts setDataToSql calls, including calls whose insert failed, and is used only for the
	 * console trace.
	 */
	int count = 0 ;
	private Context mContext;
	public SqlHandle(Context context){
        mContext = context;
}
		public void create(){
			 try{
			 dbDir = mContext.getFilesDir().toString();
			 // The handle is assigned before any table is created, so the database stays usable
			 // when a later CREATE TABLE fails.
			 this.db = SQLiteDatabase.openOrCreateDatabase(dbDir + "/SmartPen.db3" , null);
			 // CREATE TABLE throws once the table exists, so on a later call the first statement
			 // fails and the catch skips the remaining two; all three tables therefore come from
			 // the first call only.
			 db
				.execSQL("create table SP_DATA( id integer primary key autoincrement "
						+ ",username varchar(10) NOT NULL,penid varchar(12) NOT NULL,time timestamp NOT NULL,TotalTime timestamp NOT NULL,touchstate bool NOT NULL,motorstate bool NOT NULL,lsensorstate tinyint NOT NULL,gsensorstate tinyint NOT NULL,psensorstate bool NOT NULL,lsensordata varchar(12) ,gsensordata varchar(12) ,psensordata varchar(2),AddTime timestamp NOT NULL,isUpLoad varchar(2) NOT NULL,isAnalyze varchar(2) NOT NULL)");
			db.execSQL("create table SP_STATISTICS(id integer primary key autoincrement "
						+",username varchar(20) NOT NULL,PenID varchar(20) NOT NULL,SyncData date NOT NULL,TotalTime timestamp NOT NULL,PostureErrorTime int NOT NULL,HoldingErrorTime int NOT NULL,AngleErrorTime int NOT NULL,LigthErrorTime int NOT NULL,DelFlag bool NOT NULL,UploadStatus int NOT NULL)");               
			db.execSQL("create table SP_BT( id integer primary key autoincrement "
					+ ",BTID varchar(25) NOT NULL,Btname varchar(20) NOT NULL,Username varchar(20) NOT NULL,Penname varchar(20) NOT NULL,PenDefault tinyint NOT NULL)");
			Log.i("SQL", "-----SQLcreate-----");
			}
			 catch(SQLiteException e){
			}
		}
		
		public void setUserDateToSql(String Name,String Key,String register_tel,int Sex,int Age,String Createtime){
			try{
				 // The values follow the column order username, pwd, tel, age, sex, createtime,
				 // which is why Age is placed before Sex even though the parameters are declared
				 // the other way round.
				 db.execSQL("insert into SP_USER values( null , ? , ? , ? , ? , ? , ?)",
					new Object[] {
							Name,Key,register_tel,Age,Sex,Createtime,
							 });
				 Constant.register_state = true;
			}
	
			catch(SQLiteException e){
				try {
					// SP_USER is not created in create(); the first failed insert creates the
					// table here and then retries once, and a second failure records
					// register_state as false.
					db.execSQL("create table SP_USER "
					+ "(id integer primary key autoincrement ,username varchar(10) NOT NULL,pwd varchar(32) NOT NULL,tel varchar(11) NOT NULL,age int NOT NULL,sex tinyint NOT NULL,createtime date NOT NULL )");
					 db.execSQL("insert into SP_USER values( null , ? , ? , ? , ? , ? , ?)",
							    new Object[] {
					                         Name, Key, register_tel, Age, Sex, Createtime,
							
							   });	
					 Constant.register_state = true;
				} catch (SQLiteException e1) {
					Constant.register_state = false;
				}	
			}	
		 }

	public void setDataToSql(String UserName,String PenId,String time,String TotalTime,boolean TouchState,boolean MotorState,int LSensorState,int GSensorState,boolean PSensorState,String LSensorData,String GSensorData,String PSensorData,String addTime,String isUpLoad,String isAnalyze){
		count++;
		try{
			// The 15 placeholders after the null id map one-to-one onto the SP_DATA columns from
			// username through isAnalyze.
			db
				.execSQL(
							
							"insert into SP_DATA values(null, ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? ,? ,?)",
							new Object[] {
													 UserName,PenId,time,TotalTime, TouchState, MotorState,LSensorState,GSensorState,PSensorState,LSensorData, GSensorData,PSensorData,addTime,isUpLoad,isAnalyze
									 });
			// 通过ContentResolver对象发送出数据已经改变的消息
			mContext.getContentResolver().notifyChange(DataChangeProvider.CONTENT_URI, null);
			System.out.println("*******"+ count +"******");
		}
		
		catch(SQLiteException e){
			e.printStackTrace();
		}
			
	}
	
	public void setdataTosyncTable(String username,String PenId,String SyncData,long TotalTime,long PostureErrorTime,long HoldingErrorTime,long AngleErrorTime,long LightErrorTime,boolean DelFlag,int UploadStatus){
		try{			
			 // The ten values after the null id follow the SP_STATISTICS columns in order, so
			 // LightErrorTime fills the column spelled LigthErrorTime.
			 db.execSQL("insert into SP_STATISTICS values(null,?,?,?,?,?,?,?,?,?,?)",
					 new Object[]{
					 username,
					 PenId,
					 SyncData,
					 TotalTime,
					 PostureErrorTime,
					 HoldingErrorTime,
					 AngleErrorTime,
					 LightErrorTime,
					 DelFlag,
					 UploadStatus,
					 });
			 Log.i("SQL", "success");
		}
		
		catch(SQLiteException e){
			Log.i("SQL", "fail");
			e.printStackTrace();
		}
			
	}

	public void insertBT2Sql(String btId,String btName,String userName,String penName,int penDefault){
		try{
			 db.execSQL("insert into SP_BT values(null, ? , ? , ? , ? , ?)",
				new Object[] {
						btId,btName,userName,penName,penDefault,
			 });
		}

		catch(SQLiteException e){
			
		}	
	}
	
	public void createBT(){
		// Unlike create(), this has no catch, so calling it when SP_BT already exists throws to
		// the caller.
		db.execSQL("create table SP_BT( id integer primary key autoincrement "
				+ ",BTID varchar(25) NOT NULL,Btname varchar(20) NOT NULL,Username varchar(20) NOT NULL,Penname varchar(20) NOT NULL,PenDefault tinyint NOT NULL)");
		
	}

	public void updatePenDefault(int penDefault,String userName,String btId){	
		try{
			db
					.execSQL("update SP_BT set PenDefault=? where Username =? and BTID=?", new Object[] {
							penDefault,userName,btId
							});
		}
		
		catch(SQLiteException e){
			e.printStackTrace();
		}
	}
	
	public void updataUploadStatus(String nowTime){
		try{
			// Flags every statistics row still at 0 whose SyncData sorts before nowTime, which are
			// the same rows SearchTrendByTime(nowTime) returns as pending upload.
			db.execSQL("update SP_STATISTICS set UploadStatus = '1' where UploadStatus = ? AND  SyncData < ?",
					new Object[]{0,nowTime});
		}
		catch(SQLiteException e){
			e.printStackTrace();
		}
	}
	
	public void setPenDefault2Zero(String userName){
		try{
			db.execSQL("update SP_BT set PenDefault =? where Username=?",
					new Object[]{0,userName});
		}
		catch(SQLiteException e){
			e.printStackTrace();
		}
	}
	
	public void setOtherPenDefault(String userName,String btId){
		try{
			// Clears the default flag on all of the user's pens except btId, so calling it before
			// updatePenDefault(1, userName, btId) leaves one default pen, the one SearchPenDefault
			// finds.
			db.execSQL("update SP_BT set PenDefault =? where Username=? and BTID <> ?",
					new Object[]{0,userName,btId});
		}
		
		catch(SQLiteException e){
			e.printStackTrace();
		}
	}
	
	public void updateNameById(String name,String btid){
		try{
			// The same name is written to both Btname and Penname, and the update matches on BTID
			// alone, so every user's row for that device is renamed.
			db.execSQL("update SP_BT set Btname =?, Penname =? where BTID = ?",
					new String[]{name, name,btid});
		}
		
		catch(SQLiteException e){
			e.printStackTrace();
		}
	}
		
		public Cursor searchDataFromSql(String table ,String[] columns, String selection , String[] selectionArgs){
			cursor = null;
			try{              

			      // Only the WHERE clause is used; grouping, having and ordering are passed as
			      // null, so row order is whatever SQLite returns.
			      cursor =
		           db.query(table, columns,selection,
			     selectionArgs, null, null, null);
		}
			 catch(SQLiteException e){
				 
			 }
             return cursor;
        }
 
		public Cursor search(String sql){
			cursor = null;
			try{
			    cursor =
					db.rawQuery(sql , null);
			}
			catch(SQLiteException e){
				 
			 }
			return cursor;
		}
		
		public Cursor fuzzySearchFromSql(String table, String colmnName, String[] selectionArgs){
			Cursor cursor = null ;
			// Table and column names are joined into the SQL text, while the search term is bound
			// as a parameter.
			String current_sql_sel = "SELECT  * FROM " + table + " where "+ colmnName +" like ?";
			try{
			    cursor =
					db.rawQuery(current_sql_sel , new String[]{ "%" + selectionArgs[0] + "%" });
			}
			catch(SQLiteException e){
				 
			 }
			return cursor;
		}
		
		public Cursor selectDataFromsql(String penid){
			Cursor result = null ;
			try{
				String str = "SELECT  * FROM SP_DATA WHERE isUpLoad = '0' AND isAnalyze ='1' AND penid = ?";
				result = db.rawQuery(str,new String[]{penid});
			}
			catch(SQLiteException e){
				e.printStackTrace();
			}
			return result;
		}
		
		public boolean checkDataExist( int state , String str ){
			cursor = null;
			boolean result = false;
			try {
				switch (state) {
				case USERNAME:
					cursor = db.rawQuery(
							"select * from SP_USER where username = ?",
							new String[] { str });
					break;
				case TEL:
					cursor = db.rawQuery(
							"select * from SP_USER where tel = ?",
							new String[] { str });
					break;
				case DATE:
					cursor = db.rawQuery(
							"select * from SP_DATA where time like ?",
							new String[] { str });
					break;
				}
				if (cursor != null && cursor.moveToFirst()) {
					// Returning here still runs the finally block, so the cursor is always closed
					// and never reaches the caller.
					return true;
				}
			} catch (Exception e) {
				result = false;
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			return result;
		}
		
	
		public void updatePassword(String username,String password){
			try{
				db
					.execSQL("update SP_USER set pwd=? where username=?", new String[] { 
							password,
							username
								 });
			}
			
			catch(SQLiteException e){
				e.printStackTrace();
			}
		}
		
		public void updatePen(String name,int defalut,String bt,String userName){
			
			try{
				db.execSQL("update SP_BT set PenDefault=?, Penname =?, Btname =? where BTID=? and Username=?",
						new Object[]{defalut,name,name, bt, userName});
			}
			catch(SQLiteException e){
				e.printStackTrace();
			}
			
		}
		
		public void Delete(String del){
			try{
              // Runs whatever single statement the caller passes; SQLException is the broader
              // type, so it also covers SQLiteException.
              db .execSQL(del);
			}
			catch(SQLException e){
			e.printStackTrace();			
			}
		}
		
		public void updateUpLoadState(String id,String uploading){
			try{
				db
					.execSQL("update SP_DATA set isUpLoad=? where id=?", new String[] { 
							uploading,
							id
								 });
			}
			
			catch(SQLiteException e){
				e.printStackTrace();
			}
		}
		
		public void updateAnalyzeState(String penid,String synctime){
			try{
				db
					.execSQL("update SP_DATA set isAnalyze='1' where penid= ? AND AddTime =?", new String[] { 
							penid,synctime
								 });
			}
			
			catch(SQLiteException e){
				e.printStackTrace();
			}
		}

		
		public Cursor SerchDataById(String id1,String id2){
			cursor = null;
			try{
				// BETWEEN includes both ends, so ids "5" and "7" return rows 5, 6 and 7.
				String sql_id = "SELECT  * FROM SP_DATA where id  between ? and ?" ;
				cursor =
						db.rawQuery(sql_id , new String[]{ id1 , id2});
			}
			catch(SQLiteException e){
				 
			 }
			return cursor;
		}
		
		public Cursor SearchDataByTime(String beginTime,String OverTime,String penid){
			cursor = null;
			try{
				// SQLite column names are case-insensitive, so totaltime matches the TotalTime
				// column.
				String sql_id = "SELECT * FROM SP_DATA WHERE totaltime BETWEEN ? AND ? AND penid = ?" ;
				cursor =
						db.rawQuery(sql_id , new String[]{ beginTime , OverTime,penid});
			}
			catch(SQLiteException e){
				 
			 }
			return cursor;
		}
		
		public Cursor SearchDataBySyncTime(String syncTime,String penid){
			cursor = null;
			try{
				String sql_id = "SELECT * FROM SP_DATA WHERE AddTime = ? AND penid = ?" ;
				cursor =
						db.rawQuery(sql_id , new String[]{ syncTime,penid});
			}
			catch(SQLiteException e){
				 
			 }
			return cursor;
		}
		
		public Cursor SearchDataByPenid(String nowTime,String penid){
			cursor = null;
			try{
				// Selects the pen's rows added before nowTime that are not yet analyzed, the rows
				// that updateAnalyzeState later marks with '1'.
				String sql_id = "SELECT * FROM SP_DATA WHERE AddTime < ? AND penid = ? AND isAnalyze = '0'" ;
				cursor =
						db.rawQuery(sql_id , new String[]{ nowTime,penid});
			}
			catch(SQLiteException e){
				 
			 }
			return cursor;
		}
		
		public Cursor SearchPenDefault(String username){
			cursor = null;
			try{
				String sql = "SELECT * FROM SP_BT WHERE Username = ? AND PenDefault = '1'" ;
			    cursor =db.rawQuery(sql , new String[]{ String.valueOf(username) });
			}
			catch(SQLiteException e){
				 
			 }
			return cursor;
		}

		
		public Cursor SearchTrendByTime(String beginTime,String OverTime,String penid){
			cursor = null;
			try{
				// The penid filter matches the PenID column because SQLite column names are
				// case-insensitive.
				String sql_id = "SELECT * FROM SP_STATISTICS WHERE SyncData BETWEEN ? AND ? AND penid = ?" ;
				cursor =
						db.rawQuery(sql_id , new String[]{ beginTime , OverTime,penid});
			}
			catch(SQLiteException e){
				 
			 }
			return cursor;
		}
		
		public Cursor SearchTrendByTime(String nowTime){
			cursor = null;
			try{
				String sql_id = "SELECT * FROM SP_STATISTICS WHERE SyncData < ?  AND UploadStatus = ?" ;
				cursor =
						db.rawQuery(sql_id , new String[]{ nowTime,"0"});
			}
			catch(SQLiteException e){
				 
			 }
			return cursor;
		}
		
		public void close(){
			// Any cursor a caller still holds from an earlier query, or from fuzzySearchFromSql
			// and selectDataFromsql, which never set this field, is not closed here.
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
    }
