/*
 * Stores chat messages in a local SQLite table, one row per message, and reads them back per
 * conversation, matched on the pair of mySEQ and otherSEQ. The constructor opens a writable
 * database through the inner helper, which creates the sixteen-column table on first use. Every
 * later method uses that one handle until dispose closes it. Single-row updates and deletes match
 * rows by their date text. transMessage is URL-encoded on write and decoded on read. Each read and
 * write method catches and prints its own exceptions, so a failure shows up only as an unchanged
 * table or an empty result.
 */
package com.cydetra.globalfriend_new.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cydetra.globalfriend_new.activity.chat.client.ChatData;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

public class DBManager {
	
	/**
	 * Passed to the helper as the schema version; onUpgrade is empty, so raising this number
	 * leaves an existing table unchanged.
	 */
	public static final int dbVersion = 1;
	private static final String dbName = "globalFriends4.db";
	private static final String tableName = "chatRoomTable";	
	private OpenHelper opener;
	/**
	 * Set by the constructor and cleared by dispose; if opening failed it stays null, and each
	 * data method then throws inside its own try block, where the error is only printed.
	 */
	private SQLiteDatabase db;	
	public DBManager(Context context) {
		try {
			opener = new OpenHelper(context, dbName, null, dbVersion);		
			db = opener.getWritableDatabase();			
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	//데이터 인서트
	public void insertData(ChatData cData){
		if(cData != null){
			try{
				// The three flags are stored as integer 1 or 0, and selectAll turns them back into
				// booleans by testing for zero.
				int translation = 0;
				int read = 0;
				int send = 0;				
				if(cData.isTranslation()){translation = 1;}
				if(cData.isRead()){read = 1;}
				if(cData.isSend()){send = 1;}
				
				String type =  cData.getType();
				int user = cData.getUser();
				String date =  cData.getDate();
				String nickName =  cData.getNickName();
				String message =  cData.getMessage();
				String transMessage =  cData.getTransMessage();
				// Encoded so that selectAll can URL-decode it; for example "a b" is stored as
				// "a+b".
				if(transMessage != null){transMessage = URLEncoder.encode(transMessage, "utf-8");}
				String fileImgUrl =  cData.getFileImgUrl(); 
				String imgSeq =  cData.getImgSeq();
				int oImgWidth =  cData.getOImgWidth();
				int oImgHeight =  cData.getOImgHeight();
				String deviceDate =  cData.getDeviceDate();
				String mySEQ =  cData.getMySEQ();
				String otherSEQ =  cData.getOtherSEQ();
				
				// With no column list, the sixteen placeholders fill the columns in the order
				// onCreate declares them, so the argument array below must keep exactly that
				// order.
				String sql ="insert into "+ tableName +" values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
				
				// null fields are stored as the text "null"; a null message or transMessage fails the not null constraint
				db.execSQL(sql, new Object[]{String.valueOf(type), user, String.valueOf(date), String.valueOf(nickName), message, transMessage,
						String.valueOf(fileImgUrl), translation, read, String.valueOf(imgSeq), oImgWidth, oImgHeight, send,
						String.valueOf(deviceDate), String.valueOf(mySEQ), String.valueOf(otherSEQ)});					
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//데이터 삭제
	public void removeData(ChatData cData){
		if(cData != null){
			try{
				// date serves as the row key; every row whose date text matches is deleted, so
				// rows with the same date go together.
				String sql = "delete from "+ tableName +" where date = ?;";
				db.execSQL(sql, new Object[]{String.valueOf(cData.getDate())});
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//상대방 데이터 전체 삭제
	public void removeOtherAllData(String mySEQ, String otherSEQ){		
		try{
			// Removes one whole conversation, the same set of rows that selectAll and selectIsData
			// match.
			String sql = "delete from "+ tableName +" where otherSEQ = ?"
					+ " and mySEQ = ?;";
			db.execSQL(sql, new Object[]{String.valueOf(otherSEQ), String.valueOf(mySEQ)});
		}catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	//전체 데이터 삭제
	public void removeAll(){		
		try {
			String sql = "delete from "+ tableName +";";
			db.execSQL(sql);
		}catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	//데이터 번역 업데이트
	public void updateTransMessage(ChatData cData){
		if(cData != null){
			try {
				String message = null;
				try {
					// A null translation makes encode throw a NullPointerException, which the
					// outer catch prints, and no row is changed.
					message = URLEncoder.encode( cData.getTransMessage(), "utf-8");
				} catch (UnsupportedEncodingException e) {				
					e.printStackTrace();
				}
				// Also sets translation to 1, so selectAll then reports the message as translated.
				String sql = "update "+ tableName +" set transMessage = ? , translation = 1 where date = ?;";				
				db.execSQL(sql, new Object[]{String.valueOf(message), cData.getDate()});
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//데이터 isRead 업데이트
	public void updateRead(ChatData cData){
		if(cData != null){
			try {
				String sql = "update "+ tableName +" set isRead = 1 where date = ?;";				
				db.execSQL(sql, new Object[]{cData.getDate()});
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//데이터 존재 여부
	public boolean selectIsData(String mySEQ, String otherSEQ){		
		Cursor results = null;
		try {
			String sql = "select * from "+ tableName 
					+" where otherSEQ = ? and mySEQ = ? ;";
			results = db.rawQuery(sql, new String[]{String.valueOf(otherSEQ), String.valueOf(mySEQ)});
			// Only existence is tested: any single matching row makes the result true.
			if (results.moveToFirst()) {
				results.close();				
				return true;
			}else{
				return false;
			}
		}catch (Exception e) {
			e.printStackTrace();		
		}finally{
			if(results != null){				
				results.close();
			}
		}		
		// Reached only when the query throws.
		return false;
	}
	
	//상대방 전체 데이터 가져오기
	public ArrayList<ChatData> selectAll(String mySEQ, String otherSEQ){	
		Cursor results = null;		
		ArrayList<ChatData> arrData = new ArrayList<ChatData>();
		try {
			// The inner query takes the newest 100 rows by deviceDate and the outer one puts them
			// back oldest first; for example, 150 stored messages return the newest 100 in time
			// order. deviceDate is text, so rows are ordered by string comparison.
			String sql = "select * from (select * from "+ tableName
					+ " where otherSEQ = ? and mySEQ = ? order by deviceDate desc limit 100) q order by deviceDate asc;";
			results = db.rawQuery(sql, new String[]{String.valueOf(otherSEQ), String.valueOf(mySEQ)});
			// On an empty result moveToFirst leaves the cursor after the last row, so the loop
			// never runs and an empty list is returned.
			results.moveToFirst();			
			while(!(results.isAfterLast())){
				String type = results.getString(0);
				int user = results.getInt(1);
				String date = results.getString(2);
				String nickName = results.getString(3);
				String message = results.getString(4);
				String transMessage = results.getString(5);
				String fileImgUrl = results.getString(6);
				int translation = results.getInt(7);				
				int read = results.getInt(8);
				String imgSeq = results.getString(9);
				int oImgWidth = results.getInt(10);
				int oImgHeight = results.getInt(11);
				int send = results.getInt(12);
				String deviceDate =results.getString(13);
				// Undoes the encoding done by insertData or updateTransMessage; if decoding
				// throws, transMessage keeps its stored form because the assignment never happens.
				try {
					transMessage = URLDecoder.decode( transMessage, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}	
				boolean isTranslation = true;
				boolean isRead = true;
				boolean isSend = true;
				if(translation == 0){isTranslation = false;}
				if(read == 0){isRead = false;}
				if(send == 0){isSend = false;}
				
				// mySEQ and otherSEQ come from the arguments rather than from columns 14 and 15;
				// the where clause guarantees the two are equal.
				ChatData cData = new ChatData(type, user , mySEQ, otherSEQ, deviceDate, date, nickName, isRead, isTranslation, message, transMessage, fileImgUrl, imgSeq, oImgWidth, oImgHeight, isSend);
				arrData.add(cData);				
				results.moveToNext();
			}
			
			return arrData;
			
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(results != null){				
				results.close();
			}
		}		
		return arrData;
	}
	
	
	
	/**
	 * Closes the database and then the helper, nulling both, so a second call does nothing; data
	 * methods called afterwards fail inside their own catch blocks.
	 */
	public void dispose() {
		if (db != null) {
			db.close();
			db = null;
		}	
		if (opener != null) {
			opener.close();
			opener = null;
		}
	}
	


	/**
	 * onCreate runs only when the database file is first created, and the column order it declares
	 * fixes the positional indexes that insertData and selectAll rely on.
	 */
	private class OpenHelper extends SQLiteOpenHelper {

		public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
				int version) {
			super(context, name, null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase sdb) {	
			String createSql = "CREATE TABLE "+ tableName
		        +" ( ";
		        createSql +=" type 		text not null,  ";
		        createSql +=" user 		integer, ";
		        createSql +=" date 		text not null,  ";
		        createSql +=" nickName 	text not null,  ";		        
		        createSql +=" message 		text not null,  ";
		        createSql +=" transMessage text not null, ";
		        createSql +=" fileImgUrl 	text not null,  ";
		        createSql +=" translation 	integer,  ";
		        createSql +=" isRead 		integer,  ";
		        createSql +=" imgSeq 		text not null,  ";
		        createSql +=" oImgWidth 	integer, ";
		        createSql +=" oImgHeight 	integer, ";
		        createSql +=" isSend 		integer,  ";
		        createSql +=" deviceDate 	text not null,  ";
		        createSql +=" mySEQ 		text not null,  ";
		        createSql +=" otherSEQ 	text not null  ";
		        
		        createSql +="  ); ";
			sdb.execSQL(createSql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase database, int oldVersion,
				int newVersion) {}
	}
}
