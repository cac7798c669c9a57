/*
 * Keeps one process-wide SQLite connection behind a singleton and routes insert, delete, update
 * and query calls through it. getInstance builds the instance once, creating the helper from the
 * context it is first given. Each data method then takes the shared lock, calls getDBConn to open
 * or reopen the static connection, and runs its call. Exceptions are printed and swallowed, so
 * callers get 0 from writes and a null cursor from queries instead of an error. releaseDBConn
 * closes the connection, and the next data call reopens it.
 */
package service.jujutec.jucanbao.orderdishessqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DBManager {
	private static final String TAG = "DBManager";
	/**
	 * Static, so the helper and connection are shared by every caller in the process, not owned
	 * per instance.
	 */
	private static MySQLiteHelper dbHelper = null;
	private static SQLiteDatabase db = null;

	/**
	 * Held by all six data methods, reads included, so only one thread at a time runs a database
	 * call through this class.
	 */
	private static final byte[] _writeLock = new byte[0];
	private static final Object syncRoot = new Object();          //线程锁
	private static DBManager instance = null;

    private DBManager(Context context)
    {        
        // Only reached from getInstance, so the helper is built from the first context passed in
        // and later contexts are never used.
        dbHelper = new MySQLiteHelper(context);

        Log.v(TAG, "DBManager构造函数is called");        
    }
    public static synchronized DBManager getInstance(Context context)
    {
        if (instance == null) 
        {
        	synchronized (syncRoot) 
            {
        		if (instance == null)
        		{
                    instance = new DBManager(context);                    
        		}
            }
        }
        return instance;
    }

    //获取数据库连接
    public void getDBConn() 
    {      
    	// Reopens when the connection was never made or was closed by releaseDBConn, so callers
    	// may release between operations without breaking later calls.
    	if (db == null || !db.isOpen())
    	{
    		db = dbHelper.getReadableDatabase();
    	}
    	Log.v(TAG, "创建数据库连接");        
    }
    //释放数据库连接
    public void releaseDBConn() 
    {    
    	if (db != null)
    	{
    		// db keeps its reference after closing; getDBConn relies on the isOpen check to detect
    		// this state.
    		db.close();
    		Log.v(TAG, "释放数据库连接"); 
    	}    	     
    }    

    //--------------------------------通用--------------------------------
    public long insert(String table, String nullColumnHack, ContentValues values)
    {
        // Stays 0 when the insert throws, so a caught failure comes back as 0.
        long res = 0L;

        synchronized (_writeLock)
        {
        	try
        	{
        		getDBConn();
        		res =  db.insert(table, nullColumnHack, values);
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();        		
        	}
        	
        }

        return res;
    }
    public int delete(String table, String whereClause, String[] whereArgs)
    {
        int res = 0;

        synchronized (_writeLock)
        {
        	try
        	{
        		getDBConn();
        		res =  db.delete(table, whereClause, whereArgs);
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();        		
        	}            
        }

        return res;
    }
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs)
    {
        int res = 0;

        synchronized (_writeLock)
        {
        	try
        	{
        		getDBConn();
        		res =  db.update(table, values, whereClause, whereArgs);
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();        		
        	}     	
        }

        return res;
    }    
    public Cursor query(String table, String[] columns, String selection,
    		String[] selectionArgs, String groupBy, String having,String orderBy)
    {
    	// Stays null if the query throws; callers must check for null and close any cursor they
    	// receive.
    	Cursor cursor = null;

        synchronized (_writeLock)
        {
        	try
        	{
        		getDBConn();
        		cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();        		
        	}
        	
        }
        
        return cursor;
    }

    public Cursor query(String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having,String orderBy, String limit)
    {
        Cursor cursor = null;

        synchronized (_writeLock)
        {
            try
            {
                getDBConn();
                // limit is the SQL LIMIT text, for example "10" for at most ten rows.
                cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

        }

        return cursor;
    }
    public Cursor rawQuery(String sql, String[] selectionArgs)
    {
    	Cursor cursor = null;

        synchronized (_writeLock)
        {
        	try
        	{
        		getDBConn();
        		// Values in selectionArgs bind to the ? placeholders in sql, in order.
        		cursor = db.rawQuery(sql, selectionArgs);
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();        		
        	}
        	
        }
        
        return cursor;
    }
}
