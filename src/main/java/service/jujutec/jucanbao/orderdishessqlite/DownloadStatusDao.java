/*
 * Holds, per restaurant, three flags in the downloadstatus table that record whether the menu, the
 * tables and the reservable list have been downloaded before. Each is*FirstDownloaded method
 * queries the rows for a res_id and reports a first download when the flag reads 0 or no row
 * exists. Each set* method calls isResExists first, then either updates that one flag in place or
 * inserts a new row. All access goes through DBManager.getInstance(context), so every method needs
 * a live Context and the downloadstatus table whose schema MySQLiteHelper creates.
 */
package service.jujutec.jucanbao.orderdishessqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * 操作downloadstatus表
 */
public class DownloadStatusDao {

    /**
     * 判断是否是第一次下载餐厅菜单
     *
     * @param res_id  餐厅id
     * @return true：第一次下载，false: 不是第一次下载
     */
    public boolean isMenuFirstDownloaded(Context context, int res_id) {
        int ismenufirst = 0;  //判断是否第一次下载的标志，0(默认)：第一次下载，1:不是第一次下载
        // 查询已经下载过的餐厅信息
        Cursor cursor = DBManager.getInstance(context).query("downloadstatus", null,
                "res_id=?", new String[]{String.valueOf(res_id)}, null, null, null);
        if (cursor != null) {
            // If several rows share this res_id, the loop keeps the value from the last row read;
            // with no row at all the default 0 survives and the method reports a first download.
            while (cursor.moveToNext()) {
                ismenufirst = cursor.getInt(cursor.getColumnIndex("ismenufirst"));
            }
            cursor.close();
        }
        // Example: for res_id 5 with no row yet the result is true; after
        // setMenuFirstDownloaded(context, 5, 1) the row holds 1 and this returns false.
        return ismenufirst == 0; // 0: 第一次下载，true, 不是第一次下载，false
    }

    /**
     * 设置是否是第一次下载餐厅的菜单
     *
     * @param res_id     餐厅id
     * @param ismenufirst 标志位,0(默认)：第一次下载，1:不是第一次下载
     */
    public void setMenuFirstDownloaded(Context context, int res_id, int ismenufirst) {
        boolean res = isResExists(context, res_id);    //判断这个餐厅是否已经在downloadstatus里面
        ContentValues cv = new ContentValues();
        cv.put("ismenufirst", ismenufirst);
        // The update touches every row whose res_id matches, so if duplicate rows exist they all
        // get the same flag.
        if (res) { // 如果这个餐厅在downloadstatus存在，直接更新
            DBManager.getInstance(context).update("downloadstatus", cv, "res_id=?", new String[]{String.valueOf(res_id)});
        } else { // 如果这个餐厅在downloadstatus不存在，插入
            // res_id is added only on the insert path, so the new row gets just this flag and
            // res_id, and istablefirst and iscanorderfirst stay unset.
            cv.put("res_id", res_id);
            DBManager.getInstance(context).insert("downloadstatus", null, cv);
        }
    }

    /**
     * 判断是否是第一次下载餐厅桌台
     *
     * @param res_id  餐厅id
     * @return true：第一次下载，false: 不是第一次下载
     */
    public boolean isTableFirstDownloaded(Context context, int res_id) {
        int istablefirst = 0;  //判断是否第一次下载的标志，0(默认)：第一次下载，1:不是第一次下载
        // 查询已经下载过的餐厅
        Cursor cursor = DBManager.getInstance(context).query("downloadstatus", null,
                "res_id=?", new String[]{String.valueOf(res_id)}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Same last-row-wins read as the menu flag, but of the istablefirst column, which
                // a row created by setMenuFirstDownloaded or setCanOrderFirstDownloaded does not
                // fill.
                istablefirst = cursor.getInt(cursor.getColumnIndex("istablefirst"));
            }
            cursor.close();
        }
        return istablefirst == 0; // 0: 第一次下载，true, 不是第一次下载，false
    }

    /**
     * 设置是否是第一次下载餐厅的桌台
     *
     * @param res_id     餐厅id
     * @param istablefirst 标志位,0(默认)：第一次下载，1:不是第一次下载
     */
    public void setTableFirstDownloaded(Context context, int res_id, int istablefirst) {
        boolean res = isResExists(context, res_id);    //判断这个餐厅是否已经在downloadstatus里面
        ContentValues cv = new ContentValues();
        cv.put("istablefirst", istablefirst);
        if (res) { // 如果这个餐厅在downloadstatus存在，直接更新
            DBManager.getInstance(context).update("downloadstatus", cv, "res_id=?", new String[]{String.valueOf(res_id)});
        } else { // 如果这个餐厅在downloadstatus不存在，插入
            // Only istablefirst and res_id go into a new row; the menu and reservation flags stay
            // unset until their own setters run.
            cv.put("res_id", res_id);
            DBManager.getInstance(context).insert("downloadstatus", null, cv);
        }
    }

    /**
     * 判断是否是第一次下载餐厅可预订列表
     *
     * @param res_id  餐厅
     * @return true：第一次下载，false: 不是第一次下载
     */
    public boolean isCanOrderFirstDownloaded(Context context, int res_id) {
        int iscanorderfirst = 0;  //判断是否第一次下载的标志，0(默认)：第一次下载，1:不是第一次下载
        // 查询已经下载过的餐厅
        Cursor cursor = DBManager.getInstance(context).query("downloadstatus", null,
                "res_id=?", new String[]{String.valueOf(res_id)}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The column name here must stay in step with the downloadstatus schema in
                // MySQLiteHelper, since the flag is looked up by name.
                iscanorderfirst = cursor.getInt(cursor.getColumnIndex("iscanorderfirst"));
            }
            cursor.close();
        }
        return iscanorderfirst == 0; // 0: 第一次下载，true, 不是第一次下载，false
    }

    /**
     * 设置是否是第一次下载餐厅的可预订列表
     *
     * @param res_id          餐厅id
     * @param iscanorderfirst 标志位,0(默认)：第一次下载，1:不是第一次下载
     */
    public void setCanOrderFirstDownloaded(Context context, int res_id, int iscanorderfirst) {
        boolean res = isResExists(context, res_id);    //判断这个餐厅是否已经在downloadstatus里面
        ContentValues cv = new ContentValues();
        cv.put("iscanorderfirst", iscanorderfirst);
        if (res) { // 如果这个餐厅在downloadstatus存在，直接更新
            DBManager.getInstance(context).update("downloadstatus", cv, "res_id=?", new String[]{String.valueOf(res_id)});
        } else { // 如果这个餐厅在downloadstatus不存在，插入
            cv.put("res_id", res_id);
            DBManager.getInstance(context).insert("downloadstatus", null, cv);
        }
    }

    /**
     * 判断餐厅是否存在downloadstatus表中
     */
    public boolean isResExists(Context context, int res_id) {
        int count = 0;
        Cursor cursor = DBManager.getInstance(context).query("downloadstatus", null,
                "res_id=?", new String[]{String.valueOf(res_id)}, null, null, null);
        if (cursor != null) {
            // Every matching row is counted only to compare with zero, so any match, duplicates
            // included, gives true.
            while (cursor.moveToNext()) {
                count++;
            }
            cursor.close();
        }
        return count > 0; // count>0: true，表示餐厅在downloadstatus表中存在，否则是false,表示不存在
    }
}
