/*
 * Caches a restaurant's dish types in the local dishtypes table and reads them back through the
 * DBManager singleton. initDishTypes replaces the table contents with the given list, tagged with
 * res_id. getAllMenutype and getAll then filter rows by that res_id, returning either full
 * CanMenuType objects or only the names. When a query fails, the result is an empty list rather
 * than null.
 */
package service.jujutec.jucanbao.orderdishessqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import service.jujutec.jucanbao.bean.CanMenuType;

public class DishTypesDao
{
	public void initDishTypes(Context context,List<CanMenuType> lstDishTypes,int res_id)
	{
		// The null where clause removes every row, not only rows for this res_id, so afterwards
		// the table holds just the types passed in; an empty list leaves it empty.
		DBManager.getInstance(context).delete("dishtypes",null, null);
        ContentValues cv;
		for(int i=0;i<lstDishTypes.size();i++)
		{
			cv = new ContentValues();
			
			cv.put("res_id", res_id);
			cv.put("name", lstDishTypes.get(i).getBtype_name());	
			cv.put("id", lstDishTypes.get(i).getId());
			DBManager.getInstance(context).insert("dishtypes", null, cv);
		}
	}
	public List<CanMenuType> getAllMenutype(Context context,int res_id)
	{
		List<CanMenuType> lstdishtypes = new ArrayList<CanMenuType>();
		// res_id is bound as text, so 12 is matched as "12".
		Cursor cursor = DBManager.getInstance(context).query("dishtypes",
				null, "res_id=?", new String[]{String.valueOf(res_id)}, null, null, null);
		// Null when DBManager caught an exception, in which case the empty list is returned.
		if(cursor != null)
		{
			while (cursor.moveToNext())
			{
				CanMenuType canMenuType = new CanMenuType();
				canMenuType.setId(cursor.getString(cursor.getColumnIndex("id")));
				canMenuType.setBtype_name(cursor.getString(cursor.getColumnIndex("name")));
				// The column is written as an int but read back here as a string.
				canMenuType.setRes_id(cursor.getString(cursor.getColumnIndex("res_id")));
				lstdishtypes.add(canMenuType);
			}
			// DBManager hands cursor ownership to the caller, so it is closed here once all rows
			// are read.
			cursor.close();
			
		}
		return lstdishtypes;
	}
	public List<String> getAll(Context context,int res_id)
	{
		List<String> lstdishtypes = new ArrayList<String>();
		Cursor cursor = DBManager.getInstance(context).query("dishtypes",
				null, "res_id=?", new String[]{String.valueOf(res_id)}, null, null, null);
		if(cursor != null)
		{
			while (cursor.moveToNext())
			{
				String canMenuType = cursor.getString(cursor.getColumnIndex("name"));				
				lstdishtypes.add(canMenuType);
			}
			cursor.close();
			
		}
		return lstdishtypes;
	}
}
