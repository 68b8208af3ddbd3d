/*
 * Creates and opens the app's SQLite file, defines its three tables, seeds the item table and
 * keeps a small key/value store in the config table. The Android framework calls onCreate for a
 * new file and onUpgrade when dbVer rises, and onUpgrade simply reruns onCreate. The static table
 * names are shared with Recovery, which reads the same tables from a backup file and writes them
 * back here. putKeyData and getKeyData both rewrite apostrophes in the key to backticks, so a
 * value written by one is found by the other.
 */
package com.calretix.MyFinance;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDBHelper extends SQLiteOpenHelper {
	
	public static String PageNm ="MyFinance";
	/**
	 * Built once when the class loads, giving "eonMyFinance.db"; a later change to PageNm does not
	 * reach this field or the table names below.
	 */
	public static String  dbNm = "eon" + PageNm + ".db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on an existing file, which only adds
	 * missing tables.
	 */
	public static int  dbVer = 1;  
	/**
	 * "MyFinanceList", "MyFinanceConfig" and "MyFinanceItem"; Recovery queries a backup by these
	 * same names, so a rename stops older backups from restoring.
	 */
	public static String tbNmList = PageNm + "List";
	public static String tbNmConfig = PageNm + "Config";
	public static String tbNmItem = PageNm + "Item";
	
	/**
	 * Recovery passes dbNm and dbVer here, so it opens the same file that this helper creates.
	 */
	public MyDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		 
	}

	/**
	 * Runs when the database file is first created, and again from onUpgrade. The seed names below
	 * are read through Cal.mThis, so that activity must already be set whenever the item table is
	 * still empty.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
	
		// Recovery inserts rows by position, so the column order of the config (3 columns), list
		// (28 columns) and item tables below must match across versions. The item table's _id has
		// no AUTOINCREMENT, because Recovery writes ids back into it unchanged.
		String sPreInsZero = "";
		//설정에 관련된 테이블
		db.execSQL(     "CREATE TABLE  IF NOT EXISTS " + tbNmConfig + "("
									  +" _id INTEGER PRIMARY KEY AUTOINCREMENT, " 
									  +" " + sPreInsZero + "key TEXT, " 
									  +" " + sPreInsZero + " data TEXT "
									  + " ); ");
		
		//기록에 관련된 테이블
		db.execSQL(     "CREATE TABLE  IF NOT EXISTS " + tbNmList + " "
									  +" (  _id INTEGER PRIMARY KEY AUTOINCREMENT, "
									  +" " + sPreInsZero + " yy INTEGER(4) , "
									  +" " + sPreInsZero + " mm INTEGER(2), "
									  +" " + sPreInsZero + " dd INTEGER(2), "
									  +" " + sPreInsZero + " hh INTEGER(2), "
									  +" " + sPreInsZero + " mi INTEGER(2), "
									  +" " + sPreInsZero + " ss INTEGER(2), "
									  +" " + sPreInsZero + " inout  INTEGER(2), "
									  +" " + sPreInsZero + " inoutObj INTEGER(2), "   //수입.지출.이체의 항목
									  +" " + sPreInsZero + " amount INTEGER(15), "
									  +" " + sPreInsZero + " itemId INTEGER(10), "   //수입.지출.카드에 대한 항복Id
									  +" " + sPreInsZero + " itemText varchar(255), "
									  +" " + sPreInsZero + " cardId INTEGER(10), "   //카드이용명 또는 카드에 대한 Id
									  +" " + sPreInsZero + " cardText varchar(255), "
									  +" " + sPreInsZero + " pic varchar(500), "
									  +" " + sPreInsZero + " f1 varchar(300), "
									  +" " + sPreInsZero + " f2 varchar(300), "
									  +" " + sPreInsZero + " f3 varchar(300), "
									  +" " + sPreInsZero + " f4 varchar(300), "
									  +" " + sPreInsZero + " f5 varchar(300), "
									  +" " + sPreInsZero + " f6 varchar(300), "
									  +" " + sPreInsZero + " f7 varchar(300), "
									  +" " + sPreInsZero + " f8 varchar(300), "
									  +" " + sPreInsZero + " f9 varchar(300), "
									  +" " + sPreInsZero + " delYn char(1), "
									  +" " + sPreInsZero + " regDt date, "
									  +" " + sPreInsZero + " upDt date, "
									  +" " + sPreInsZero + " memo text "
									  + ");");
		
		
		//Item관련 사항 1=수입, 2=사용처, 3=결제수단
		db.execSQL(     "CREATE TABLE  IF NOT EXISTS " + tbNmItem + " "
									  +" (  _id INTEGER PRIMARY KEY , "
									  +" " + sPreInsZero + " itemSeq INTEGER , "
									  +" " + sPreInsZero + " itemNm varchar(255) , "
									  + " " +sPreInsZero + " itemType INTEGER(2) , "   //1=수입, 2=사용처, 3=사용카드
									  +" " + sPreInsZero + " f1 varchar(300), "
									  +" " + sPreInsZero + " f2 varchar(300), "
									  +" " + sPreInsZero + " f3 varchar(300), "
									  +" " + sPreInsZero + " delYN char(1) "
									  + ");");

		//초기값 넣기 
		if (DatabaseUtils.queryNumEntries(db, tbNmItem) > 0) return;   // an upgrade keeps the items it has
		//1=수입, 2=사용처, 3=결제수단

		
		db.execSQL(     " insert into " + tbNmItem + " (_id, itemSeq, itemNm , itemType,  " + sPreInsZero + " delYN) "
										   +" values ( null, '1' , '" + Cal.mThis.getResources().getString(R.string.InA) + "' , '1' , 'N' " + sPreInsZero + " ); ");
		
		// Each seed row passes a null _id, so SQLite assigns the next rowid. itemSeq counts from 1
		// within each itemType, giving 4 income, 5 spending and 3 payment rows, 12 rows in all.
		db.execSQL(     " insert into " + tbNmItem + " (_id, itemSeq, itemNm , itemType,  " + sPreInsZero + " delYN) "
										   +" values ( null, '2' , '" + Cal.mThis.getResources().getString(R.string.InB) + "' , '1' , 'N' " + sPreInsZero + " ); ");
	
		db.execSQL(     " insert into " + tbNmItem + " (_id, itemSeq, itemNm , itemType,  " + sPreInsZero + " delYN) "
										   +" values ( null, '3' , '" + Cal.mThis.getResources().getString(R.string.InC) + "' , '1' , 'N' " + sPreInsZero + " ); ");
					
		db.execSQL(     " insert into " + tbNmItem + " (_id, itemSeq, itemNm , itemType,  " + sPreInsZero + " delYN) "
										   +" values ( null, '4' , '" + Cal.mThis.getResources().getString(R.string.InD) + "' , '1' , 'N' " + sPreInsZero + " ); ");
		
		// The spending rows start again at itemSeq 1, so itemSeq is only unique together with
		// itemType.
		db.execSQL(     " insert into " + tbNmItem + " (_id, itemSeq, itemNm , itemType,  " + sPreInsZero + " delYN) "
										   +" values ( null, '1' , '" + Cal.mThis.getResources().getString(R.string.OutA) + "' , '2' , 'N' " + sPreInsZero + " ); ");
										   
		db.execSQL(     " insert into " + tbNmItem + " (_id, itemSeq, itemNm , itemType,  " + sPreInsZero + " delYN) "
										   +" values ( null, '2' , '" + Cal.mThis.getResources().getString(R.string.OutB) + "' , '2' , 'N' " + sPreInsZero + " ); ");
										
		db.execSQL(     " insert into " + tbNmItem + " (_id, itemSeq, itemNm , itemType,  " + sPreInsZero + " delYN) "
										   +" values ( null, '3' , '" + Cal.mThis.getResources().getString(R.string.OutC) + "' , '2' , 'N' " + sPreInsZero + " ); ");					
										   
		db.execSQL(     " insert into " + tbNmItem + " (_id, itemSeq, itemNm , itemType,  " + sPreInsZero + " delYN) "
										   +" values ( null, '4' , '" + Cal.mThis.getResources().getString(R.string.OutD) + "' , '2' , 'N' " + sPreInsZero + " ); ");	

		db.execSQL(     " insert into " + tbNmItem + " (_id, itemSeq, itemNm , itemType,  " + sPreInsZero + " delYN) "
										   +" values ( null, '5' , '" + Cal.mThis.getResources().getString(R.string.OutE) + "' , '2' , 'N' " + sPreInsZero + " ); ");	

										   
		// The three payment rows are the last seeds; if any resource lookup before this throws,
		// the rows already inserted stay, and the table counts as seeded next time.
		db.execSQL(     " insert into " + tbNmItem + " (_id, itemSeq, itemNm , itemType,  " + sPreInsZero + " delYN) "
										  +" values ( null, '1' , '" + Cal.mThis.getResources().getString(R.string.CardA) + "' , '3' , 'N' " + sPreInsZero + " ); ");
										  
		db.execSQL(     " insert into " + tbNmItem + " (_id, itemSeq, itemNm , itemType,  " + sPreInsZero + " delYN) "
										  +" values ( null, '2' , '" + Cal.mThis.getResources().getString(R.string.CardB) + "' , '3' , 'N' " + sPreInsZero + " ); ");	

		db.execSQL(     " insert into " + tbNmItem + " (_id, itemSeq, itemNm , itemType,  " + sPreInsZero + " delYN) "
										  +" values ( null, '3' , '" + Cal.mThis.getResources().getString(R.string.CardC) + "' , '3' , 'N' " + sPreInsZero + " ); ");	
	}

	/**
	 * Nothing is dropped here, so existing rows survive. The tables are created only if absent,
	 * and the items are seeded only into an empty table.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// db 버전이 바뀌면 돌아가는 메소드
		this.onCreate(db);
	}
	 
	// 데이터 입력(insert)
	public void insertData(SQLiteDatabase db , String key , String data){
		// Apostrophes in key and data become backticks before being spliced into the literal, so
		// "O'Neil" is stored as "O`Neil". No existing row is checked, and key has no UNIQUE
		// constraint, so a second call with the same key adds a second row.
		db.execSQL( "insert into " + tbNmConfig + " (key ,data) values  ( '"+ key.replaceAll("'", "`") +"' , '"+ data.replaceAll("'", "`") +"' );");
	}
	 
	 //Key가 있으면 수정, 없으면 Insert
	public void putKeyData(SQLiteDatabase db , String key , String data){
		// The key gets the same apostrophe rewrite as on insert but is bound as a parameter, so it
		// matches keys stored by either method.
		Cursor cur = db.rawQuery("SELECT data FROM " + tbNmConfig + " WHERE key=?", new String[]{ key.replaceAll("'", "`") });
		
	    // No matching row means insert; one or more means update.
	    if( cur.getCount() == 0){
	    	db.execSQL( "insert into " + tbNmConfig + " (key ,data) values  ( '"+ key.replaceAll("'", "`") +"' , '"+ data.replaceAll("'", "`") +"' );");
	    }else{
	    	// The WHERE clause matches every row with that key, so duplicates left by insertData
	    	// all receive the new data.
	    	db.execSQL( "update " + tbNmConfig + " set data = '" +  data.replaceAll("'", "`")  + "'  where key ='"+ key.replaceAll("'", "`") +"'  "); 
	    }
	    
	    cur.close();
	 }
	   
	/**
	 * Returns null when the key is absent. Otherwise it returns the data of whichever row the
	 * query yields first, with backticks still in place of apostrophes.
	 */
	public String getKeyData(SQLiteDatabase db , String key){   
		String sRet = "";  
		Cursor cur = db.rawQuery("SELECT data FROM " + tbNmConfig + " WHERE key=?", new String[]{ key.replaceAll("'", "`") });
		if( cur.getCount() == 0 ){sRet=null;}
		else{
			// A new cursor sits before its first row, and this step moves it onto that row.
			cur.moveToNext();//커서를 다음으로 이동한다.
	    	sRet = cur.getString(0);  
	    }
	     
	    cur.close();
	    
	    return sRet;
	}
}
