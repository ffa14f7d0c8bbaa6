/*
 * Reflects the persisted fields of M through Sys.getField into parallel arrays: the column names,
 * a comma-joined column list used by DbModel's selects, and the index of the primary key.
 */
package com.data.db;

import com.df.global.Sys;

import java.lang.reflect.Field;

public class TableInfo<M>{
		public Class<M> mClass;
		public String[] fieldsName=null;
		public StringBuilder fieldsString=new StringBuilder(16);
		public Field[] allField=null;
		public int primayKey;
		
		public TableInfo(Class<M> memberClass){
			mClass=memberClass;

			allField=Sys.getField(memberClass);
			fieldsName=new String[allField.length];
			for(int i=0;i<allField.length;i++)
			{
				String fieldName=getFieldName(allField[i]);
				fieldsName[i]=fieldName;
				fieldsString.append(fieldName+",");
				
				if(allField[i].getAnnotation(DbPrimary.class)!=null)
				{
					// If several fields carry @DbPrimary, the last one wins; if none does, the
					// index stays 0.
					primayKey=i;
				}
			}
			fieldsString.setLength(fieldsString.length()-1);
		}
		String getFieldName(Field f){
			return f.getName();
		}
	}
