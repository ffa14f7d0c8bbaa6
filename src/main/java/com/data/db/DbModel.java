/*
 * Builds SQL text for one table by string concatenation, using TableInfo's reflected fields, and
 * runs it through DbSqlite. Chained calls (where, andWhere, andEqual, order, limit) accumulate
 * state in the shared where, order and limit fields. A final call (get, getFirst, count, getOne,
 * delete, Update) appends that state through addCondition, which empties where. Values are inlined
 * as quoted literals escaped by sqlFilter, and rows are read back by getObj in column order. Only
 * the write methods are synchronized; the chaining methods are not, and every caller shares the
 * same builders.
 */
package com.data.db;

import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DbModel<M> {
	/**
	 * Defaults to the model class's simple name, which is the name DbSqlite.reInit creates tables
	 * under.
	 */
	protected String formName=null;
	protected TableInfo<M> tInfo=null;
	protected StringBuilder sql=new StringBuilder(64);
	/**
	 * Pending condition text, consumed by addCondition. insert also uses it as scratch space for
	 * its values list.
	 */
	protected StringBuilder where=new StringBuilder(32);
	protected String limit=null;
	protected String order=null;
	protected DbSqlite db;
	
	public DbModel(String name,TableInfo<M> ti,DbSqlite sqlite)
	{
		tInfo=ti;
		db=sqlite;
		
		if(name==null)formName=tInfo.mClass.getSimpleName();
		else formName=name;
	}
	/**
	 * Every row goes into one transaction. An exception skips setTransactionSuccessful, so
	 * endTransaction rolls back the whole batch.
	 */
	public synchronized void insert(List<M> li) throws Exception{
		db.db.beginTransaction();
		try{
		for(M m:li)
		{
			insert(m);
		}
		db.db.setTransactionSuccessful();
		}
		finally{
			db.db.endTransaction();
		}
		
	}
	
	/**
	 * Column names are collected in sql and values in where; the trailing commas are trimmed and
	 * the two are joined. Example: id = 3 and name = null gives "insert into T(id,name)
	 * values('3',null)".
	 */
	public synchronized void insert(M obj) throws Exception{
		initSql();
		sql.append("insert into "+formName+"(");
		System.out.println("sql 语句执行没？");
		where.append(") values(");
		for(Field f:tInfo.allField){
			sql.append(f.getName()+",");
			Object val=f.get(obj);
			if(val==null){
				where.append("null,");
			}else
			where.append("'"+sqlFilter(""+val)+"',");
		}
		sql.setLength(sql.length()-1);
		where.setLength(where.length()-1);
		sql.append(where+")");
		where.setLength(0);
		db.update(sql.toString());
	}
	
	protected void initSql(){
		sql.setLength(0);
		where.setLength(0);
		limit=null;
		order=null;
	}
	
	/**
	 * Sets every non-null field except the primary key, matching the row by its key value.
	 * Example: key id = 5 and name "a" gives "update T set name='a' where id='5'". Null fields
	 * leave their columns unchanged.
	 */
	public synchronized void update(M obj) throws Exception{
		initSql();
		sql.append("update "+formName+" set ");
		for(int i=0;i<tInfo.allField.length;i++){
			
			Object fival=tInfo.allField[i].get(obj);
			if(fival==null || i==tInfo.primayKey)
				continue;
			sql.append(tInfo.fieldsName[i]+"='"+sqlFilter(fival.toString())+"',");
		}
		sql.setLength(sql.length()-1);
		sql.append(" where "+tInfo.fieldsName[tInfo.primayKey]+"='"+
				tInfo.allField[tInfo.primayKey].get(obj)+"'");
		db.update(sql.toString());
	}
	
	/**
	 * str is the raw SET clause, and objs are bound to its '?' by execSQL. Pending where, order
	 * and limit from a chain are appended.
	 */
	public synchronized void Update(String str,Object ...objs) throws Exception{
		sql.setLength(0);
		sql.append("update "+formName+" set "+str);
		addCondition();
		db.update(sql.toString(),objs);
	}
	/**
	 * Quotes are doubled for embedding in '…' literals: O'Neil becomes O''Neil. SQLite takes a
	 * backslash as it is.
	 */
	public static String sqlFilter(String str){
		return str.replace("'","''");
	}
	
	public DbModel<M> andEqual(String field,Object str){
		if(where.length()>0)where.append(" and ");
		where.append(field+"='"+sqlFilter(str.toString())+"' ");
		return this;
	}
	/**
	 * SQLite reads "limit a,b" as offset a and row count b.
	 */
	public DbModel<M> limit(int start,int count){
		limit=" limit "+start+","+count;
		return this;
	}
	public DbModel<M> limit(int count){
		limit=" limit "+count;
		return this;
	}
	public DbModel<M> order(String field){
		order=" order by "+field+" ";
		return this;
	}
	public DbModel<M> orderDesc(String field){
		order=" order by "+field+" desc ";
		return this;
	}
	/**
	Each '?' is replaced by the next quoted argument; "??" stands for a literal '?'.
	*/
	public DbModel<M> where(String str,Object ...objs){
		// Index into objs, moved forward for each single '?'.
		int count=0;
		for(int i=0;i<str.length();i++){
			char c=str.charAt(i);
			if(c=='?'){
				if((i+1)<str.length() && str.charAt(i+1)=='?'){
					where.append('?');
					i++;
				}else{
					where.append("'"+sqlFilter(objs[count++].toString())+"'");
				}
			}else{
				where.append(c);
			}
		}
		return this;
	}
	/**
	 * Without a pending condition, every row is deleted.
	 */
	public synchronized void delete() throws Exception{
		sql.setLength(0);
		sql.append("delete from "+formName+" ");
		
		addCondition();
		db.update(sql.toString());
	}
	public synchronized void deleteById(long id) throws Exception{
		initSql();
		sql.append("delete from "+formName+" where ");
		sql.append(tInfo.fieldsName[tInfo.primayKey]+"='"+id+"' ");
		db.update(sql.toString());
	}
	public DbModel<M> andWhere(String str,Object ...objs){
		if(where.length()>0)where.append(" and ");
		where(str,objs);
		return this;
	}
	/**
	根据主键的值获取对象。
	@param id 主键的值。应该是Long类型或者其它基本数据类型才对
	@return 如果没有则返回null。
	*/
	public M getById(long id){
		// Clears any pending chain first, so the lookup uses only the key.
		initSql();
		where.append(tInfo.fieldsName[tInfo.primayKey]+"='"+id+"' ");
		return getFirst();
	}
	/**
	获取第一条数据
	@return 如果没有则返回null.
	*/
	public M getFirst(){
		initSelect();
		Cursor cursor=null;
		try{
			cursor=db.get(sql.toString());
			if(cursor.moveToNext()){

				return getObj(cursor);
			}
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}finally{
			if(cursor!=null)cursor.close();
		}
		return null;
	}
	
	/**
	 * Returns the first column of the first row as a long, or 0 when there is no row or the query
	 * fails.
	 */
	public long getOne(String field){
		long l=0;
		sql.setLength(0);
		sql.append("select "+field+" from "+formName);
		addCondition();
		
		Cursor cursor=null;
		try{
			cursor=db.get(sql.toString());
			if(cursor.moveToNext()){
				return cursor.getLong(0);
				
			}
		}catch(Exception e){
			
		}finally{
			if(cursor!=null)cursor.close();
		}
		return l;
	}
	
	public long count(){
		long l=0;
		sql.setLength(0);
		sql.append("select count(*) from "+formName);
		addCondition();
		
		Cursor cursor=null;
		try{
			cursor=db.get(sql.toString());
			if(cursor.moveToNext()){
				return  cursor.getLong(0);
				
			}
		}catch(Exception e){
			
		}finally{
			if(cursor!=null)cursor.close();
		}
		return l;
	}
	
	/**
	 * A row that fails to map is logged and skipped. If the query itself fails, the list returned
	 * is empty.
	 */
	public ArrayList<M> get(){
		initSelect();
		ArrayList<M> list=new ArrayList<M>();
		Cursor cursor=null;
 
		try{
			cursor=db.get(sql.toString());
			while(cursor.moveToNext()){
				try{
					list.add(getObj(cursor));
					
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			cursor.close();

		}catch(Exception e){
			
		}finally{
			if(cursor!=null)cursor.close();
		}
		return list;
	}

	void initSelect(){
		sql.setLength(0);
		sql.append("select "+tInfo.fieldsString+" from "+formName);
		addCondition();
	}
	/**
	 * The order where, then order by, then limit matters, because SQL needs the clauses in that
	 * order.
	 */
	void addCondition(){
		if(where.length()>0){
			sql.append(" where "+where);
			where.setLength(0);
		}
		
		if(order!=null)sql.append(order);
		if(limit!=null)sql.append(limit);
	}
	
	/**
	 * Column i goes to allField[i], which relies on initSelect listing the columns in fieldsString
	 * order. Field types other than the five handled keep their default values, and errors on a
	 * single field are ignored.
	 */
	M getObj(Cursor cursor) throws Exception{
		M obj=tInfo.mClass.newInstance();
		for(int i=0;i<cursor.getColumnCount();i++){
			try{
				Field fi=tInfo.allField[i];
				if(fi.getType()==String.class){
					fi.set(obj,cursor.getString(i));
				}else if(fi.getType()==Integer.class){
					fi.set(obj,cursor.getInt(i));
				}else if(fi.getType()==int.class){
					fi.set(obj,cursor.getInt(i));
				}else if(fi.getType()==long.class){
					fi.set(obj,cursor.getLong(i));
				}else if(fi.getType()==double.class){
					fi.set(obj,cursor.getDouble(i));
				}
			}catch(Exception ex){
			}
		}
		return obj;
	}
}
