/*
 * Opens an SQLite database through Helper and creates one table for each registered class, built
 * from its public fields. getWritableDatabase calls onUpgrade when the version has risen. That
 * sets needUpgrade, and reInit then drops and recreates each table, losing its rows; otherwise
 * tables are created only if missing. Column names, types and constraints come from field types
 * and the Db* annotations. update, get and getOne are thin wrappers around execSQL and rawQuery.
 */
package com.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.df.global.Sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

public class DbSqlite
{
	SQLiteDatabase db=null;
	Helper helper=null;
	
	String mName=""; //DB Filename
	int mVersion=0; //DB Version
	Class[] mTables;
	
	public DbSqlite(String name,int version,Class[] tables){
		mName=name;
		mVersion=version;
		mTables=tables;
		reInit();
	}
	public void reInit(){
		helper=new Helper(mName,mVersion,mTables,this);
		// getWritableDatabase runs onCreate or onUpgrade before it returns, so needUpgrade is
		// already set when the loop reads it.
		db=helper.getWritableDatabase();
		if(mTables!=null){
			for(Class table:mTables){
				try{
					if(helper.needUpgrade){
						createTable(table.getSimpleName(),table,true);
					}else{
						createTable(table.getSimpleName(),table);
					}
				}catch(Exception e){
					Sys.logErr(e);
				}
			}
		}
	}
	static class Helper extends SQLiteOpenHelper{
		public boolean needUpgrade=false;
		Class[] tableList;
		DbSqlite sqlite;
		
		public Helper(String name, int version, Class[] tables
				, DbSqlite db)
		{
			super(Sys.appContext, name, null, version);
			tableList=tables;
			sqlite=db;
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			needUpgrade=true;
		}

	}
	static String getFieldInfo(Field field){
		String info="";
		if(field.getAnnotation(DbPrimary.class)!=null){
			info+="  PRIMARY KEY ";
		}
		if(field.getAnnotation(DbAutoincrement.class)!=null){
			info+=" AUTOINCREMENT ";
		}
		if(field.getAnnotation(DbNotnull.class)!=null){
			info+=" NOT NULL ";
		}
		DbDefaultValue def=field.getAnnotation(DbDefaultValue.class);
		if(def!=null){
			// The default value is inserted as raw SQL, so a text default must carry its own
			// quotes.
			info+=" DEFAULT "+def.value()+"";
		}
		
		return info;
	}
	/**
	 * int, long, Integer and Long map to INTEGER; float and double map to REAL. Any other type,
	 * including boxed Float and Double, maps to TEXT.
	 */
	static String getFieldType(Field f){
		if(f.getType()==int.class || f.getType()==long.class
				|| f.getType()==Integer.class
				|| f.getType()==Long.class){
			return " INTEGER ";
		}else if(f.getType()==float.class || f.getType()==double.class){
			return " REAL ";
		}
		return " TEXT ";
	}
	static String getFieldName(Field field)
	{
		DbFieldStr f=field.getAnnotation(DbFieldStr.class);
		if(f!=null)return f.value();
		return field.getName();
	}
	
	public void update(String sql, Object ... objs) throws Exception{
		db.execSQL(sql,objs);
	}
	
	public Cursor get(String sql, String ...objs) throws Exception{
		return db.rawQuery(sql, objs);
	}
	
	/**
	 * Returns column 0 of the first row as a string, or "" when there is no row or the query
	 * throws.
	 */
	public String getOne(String sql, String ...objs){
		Cursor cursor=null;

		try{
			cursor= db.rawQuery(sql, objs);
			if(cursor.moveToNext()){
				if(cursor.getCount()>0){
					return cursor.getString(0);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null)
				cursor.close();
		}
		return "";
	}
	public boolean tableExist(String table){
		// The table name is bound as a parameter, not concatenated.
		return Sys.toLong(getOne("SELECT COUNT(*) FROM sqlite_master where type='table' and name=?",table))>0;
	}
	public void closeDB(){
		db.close();
	}
	public void createTable(String tableName,Class<?> cls)throws Exception{
		createTable(tableName,cls,false);
	}
	public void createTable(String tableName,Class<?> cls,boolean drop)throws Exception{
		if(drop){
			db.execSQL("DROP TABLE IF EXISTS "+tableName+";");
		}
		if(cls==null)return;
		
		StringBuilder sqlStr=new StringBuilder("CREATE TABLE IF NOT EXISTS "+tableName+" (");
		ArrayList<String> indexs=new ArrayList<String>();
		// getFields returns public fields, inherited ones included; final and static ones are
		// skipped.
		for(Field f : cls.getFields()){
			if(Modifier.isFinal(f.getModifiers())
					|| Modifier.isStatic(f.getModifiers()))
			{
				continue;
			}
			String fName=getFieldName(f);
			sqlStr.append(fName+getFieldType(f)+getFieldInfo(f)+",");
			if(f.getAnnotation(DbIndex.class)!=null){
				indexs.add(
			"CREATE INDEX  IF NOT EXISTS  "+tableName+"_i_"+fName+"  ON "+tableName+" ("+fName+" ASC);"
				);
			}
		}
		sqlStr.setLength(sqlStr.length()-1);
		sqlStr.append(");");
		db.execSQL(sqlStr.toString());
		// A failed index is only logged and does not undo the table.
		for(String index:indexs){
			try{db.execSQL(index);}
			catch(Exception e){
				Sys.writeLog(e.toString());
			}
		}
	}
	
}
