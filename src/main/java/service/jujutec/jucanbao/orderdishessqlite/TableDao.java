/*
 * Stores and reads a restaurant's table list in the table_manage table, mapping each column to a
 * TableManage field as text. initTable replaces all rows for one res_id with a given list, and
 * updateTable rewrites the rows matched by id. getAll returns the rows for a res_id, and
 * getTableByIdOrName does a prefix search on number or name within one status. Every call goes
 * through DBManager.getInstance(context), and the read methods close their cursor before
 * returning.
 */
package service.jujutec.jucanbao.orderdishessqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import service.jujutec.jucanbao.bean.TableManage;

public class TableDao {

    //调试标签
    private final String TAG = "TableDao";

    /**
     * 初始化桌台
     * @param context 上下文
     * @param lstTable 桌台信息
     * @param res_id 餐厅id
     * @return 是否初始化成功，true：成功 false：失败
     */
    public boolean initTable(Context context,List<TableManage> lstTable,int res_id) {
        //清空数据
        DBManager.getInstance(context).delete("table_manage","res_id=?",new String[]{String.valueOf(res_id)});
        // Rows for res_id are deleted before this loop, so the list fully replaces what was
        // stored; an empty list just clears the restaurant, and a null list throws here after the
        // delete has already run.
        for (int i=0;i<lstTable.size();i++){
            TableManage table = lstTable.get(i);
            ContentValues cv = new ContentValues();
            cv.put("id",table.getId());
            cv.put("table_id",table.getTable_id());
            // res_id comes from the parameter, not from the bean, so every inserted row is filed
            // under the restaurant being initialised even when the bean holds another value.
            cv.put("res_id",res_id);
            cv.put("table_type",table.getTable_type());
            cv.put("table_name",table.getTable_name());
            cv.put("person_nums",table.getPerson_nums());
            cv.put("create_time",table.getCreate_time());
            cv.put("update_time",table.getUpdate_time());
            cv.put("create_id",table.getCreate_id());
            cv.put("operator_id",table.getOperator_id());
            cv.put("status",table.getStatus());
            DBManager.getInstance(context).insert("table_manage", null, cv);
        }
        // Returns true whenever the loop completes; the results of the individual inserts are not
        // read.
        return true;
    }

    /**
     * 更新桌台
     */
    public void updateTable(TableManage tableManage, Context context) {
        ContentValues values = new ContentValues();
        values.put("id", tableManage.getId());
        values.put("table_id", tableManage.getTable_id());
        values.put("res_id", tableManage.getRes_id());
        values.put("table_type", tableManage.getTable_type());
        values.put("table_name", tableManage.getTable_name());
        values.put("person_nums", tableManage.getPerson_nums());
        values.put("create_time", tableManage.getCreate_time());
        values.put("update_time", tableManage.getUpdate_time());
        values.put("create_id", tableManage.getCreate_id());
        values.put("operator_id", tableManage.getOperator_id());
        values.put("status", tableManage.getStatus());
        // The row is found by id alone, so every row with that id, under any res_id, receives
        // these values, including the res_id taken from the bean.
        String[] args = {String.valueOf(tableManage.getId())};
        DBManager.getInstance(context).update("table_manage", values, "id = ?", args);
    }

    /**
     * 获取所有桌台
     */
    public List<TableManage> getAll(Context context, int res_id) {
        List<TableManage> lsttable = new ArrayList<TableManage>();
        // res_id is bound as a string against a text column, so the match is on the string form:
        // for example 12 matches a stored "12".
        Cursor cursor = DBManager.getInstance(context).query("table_manage", null, "res_id=?", new String[]{String.valueOf(res_id)}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                TableManage table = new TableManage();
                table.setId(cursor.getString(cursor.getColumnIndex("id")));
                table.setTable_id(cursor.getString(cursor.getColumnIndex("table_id")));
                table.setRes_id(cursor.getString(cursor.getColumnIndex("res_id")));
                table.setTable_type(cursor.getString(cursor.getColumnIndex("table_type")));
                table.setTable_name(cursor.getString(cursor.getColumnIndex("table_name")));
                table.setPerson_nums(cursor.getString(cursor.getColumnIndex("person_nums")));
                table.setCreate_time(cursor.getString(cursor.getColumnIndex("create_time")));
                table.setUpdate_time(cursor.getString(cursor.getColumnIndex("update_time")));
                table.setCreate_id(cursor.getString(cursor.getColumnIndex("create_id")));
                table.setOperator_id(cursor.getString(cursor.getColumnIndex("operator_id")));
                table.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                lsttable.add(table);
            }
            // Both branches return the same list, so callers get an empty list, never null, when
            // there is no cursor or no row.
            cursor.close();
            return lsttable;
        } else {
            return lsttable;
        }
    }

    /**
     * 根据表号或者表名查询
     */
    public List<TableManage> getTableByIdOrName(Context context, String input, String status) {
        List<TableManage> lsttalbe = new ArrayList<TableManage>();
        // Each input becomes a prefix pattern: for input A1 the pattern is A1%, which matches A1
        // and A12 but not BA1, and a null input becomes the text null%. SQLite LIKE ignores ASCII
        // case, and a % or _ in the input acts as a wildcard. Status must match exactly, and rows
        // of every res_id are searched.
        Cursor cursor = DBManager.getInstance(context).rawQuery("select * from table_manage where status=? and (table_id like ? or table_name like ?) ", new String[]{status, String.valueOf(input) + "%", String.valueOf(input) + "%"});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                TableManage tableManage = new TableManage();
                tableManage.setId(cursor.getString(cursor.getColumnIndex("id")));
                tableManage.setTable_id(cursor.getString(cursor.getColumnIndex("table_id")));
                tableManage.setRes_id(cursor.getString(cursor.getColumnIndex("res_id")));
                tableManage.setTable_type(cursor.getString(cursor.getColumnIndex("table_type")));
                tableManage.setTable_name(cursor.getString(cursor.getColumnIndex("table_name")));
                tableManage.setPerson_nums(cursor.getString(cursor.getColumnIndex("person_nums")));
                tableManage.setCreate_time(cursor.getString(cursor.getColumnIndex("create_time")));
                tableManage.setUpdate_time(cursor.getString(cursor.getColumnIndex("update_time")));
                tableManage.setCreate_id(cursor.getString(cursor.getColumnIndex("create_id")));
                tableManage.setOperator_id(cursor.getString(cursor.getColumnIndex("operator_id")));
                tableManage.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                lsttalbe.add(tableManage);
            }
            // The cursor is closed only after every row has been copied into a new bean, so the
            // returned list does not depend on it.
            cursor.close();
            return lsttalbe;
        } else {
            return lsttalbe;
        }
    }
}
