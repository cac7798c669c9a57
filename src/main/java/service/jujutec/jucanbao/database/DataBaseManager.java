/*
 * Serves the cached menu in all_menu_table through one writable SQLite connection, which
 * DatabaseHelper opens when the single shared instance is first built. Reads return pages of 20
 * dishes, ordered by numeric id and optionally filtered by dish_btype. Inserts skip any dish whose
 * id and rest_id already match a row with a name, and deleteMenu empties the table.
 */
package service.jujutec.jucanbao.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import service.jujutec.jucanbao.bean.BooK;

/**
 * 数据管理类
 */
public class DataBaseManager {
    private DatabaseHelper helper;
    private SQLiteDatabase db;
    private static DataBaseManager dbManager = null;

    DataBaseManager(Context context) {
        helper = new DatabaseHelper(context);
        db = helper.getWritableDatabase();
    }

    /**
     * The first caller's context builds the connection, and contexts passed on later calls are
     * ignored.
     */
    public static DataBaseManager DBManagerInstance(Context context) {
        if (dbManager == null) {
            dbManager = new DataBaseManager(context);
        }
        return dbManager;
    }

    /**
     * Page p skips p*20 rows, so page 2 gives offset 40, which is rows 41 to 60. A null or empty
     * type returns every dish type, and page 0 without a type just leaves out the offset. Ids are
     * stored as text, so the cast makes 10 sort after 9 rather than after 1.
     */
    public List<BooK> selectDish(int page, String type) {
        String sqlSt = "";
        String[] args = null;
        if (TextUtils.isEmpty(type)) {
            if (page == 0) {
                sqlSt = "select * from all_menu_table order by cast(id as integer) limit 20 ";
            } else {
                sqlSt = "select * from all_menu_table order by cast(id as integer) limit 20 offset " + page * 20;
            }
        } else {
            sqlSt = "select * from all_menu_table where dish_btype = ? order by cast(id as integer) limit 20 offset " + page * 20;
            args = new String[]{type};
        }
        Cursor cursor = db.rawQuery(sqlSt, args);
        Log.e("sqlStr=====", sqlSt);
        List<BooK> dishList = new ArrayList<BooK>();
        while (cursor.moveToNext()) {
            BooK book = new BooK();
            book.setId(cursor.getInt(cursor.getColumnIndex("id")));
            book.setName(cursor.getString(cursor.getColumnIndex("name")));
            book.setPrice(cursor.getDouble(cursor.getColumnIndex("price")));
            book.setDiscount(cursor.getDouble(cursor.getColumnIndex("discount")));
            book.setDish_btype(cursor.getString(cursor.getColumnIndex("dish_btype")));
            book.setDish_icon(cursor.getString(cursor.getColumnIndex("dish_icon")));
            // The typeid column fills the bean's type, alongside the fields read above.
            book.setType(cursor.getString(cursor.getColumnIndex("typeid")));
            dishList.add(book);
        }
        cursor.close();
        return dishList;
    }

    public void deleteMenu() {
        db.execSQL("delete from all_menu_table");
    }

    /**
     * 插入菜单数据
     *
     * @param menuList 所有菜单数据
     */
    public void insertMenu(List<BooK> menuList) {
        for (int i = 0; i < menuList.size(); i++) {
            BooK book = menuList.get(i);
            // Duplicates are judged per restaurant, so the same id under two rest_id values is
            // stored twice.
            if (!checkDish(String.valueOf(book.getId()), book.getRest_id())) {
                db.execSQL("insert into all_menu_table (id,name,price,discount,dish_btype,rest_id,dish_icon,typeid) values (?,?,?,?,?,?,?,?) ",
                        new Object[]{book.getId(), book.getName(), book.getPrice(), book.getDiscount(), book.getDish_btype(), book.getRest_id(), book.getDish_icon(), book.getType()});
            }
        }
    }

    /**
     * 检查相同的菜品
     *
     * @param id       菜品id
     * @param rest_id  餐馆id
     * @return 是数据库是否有该菜品
     */
    public boolean checkDish(String id, String rest_id) {
        String name = "";
        boolean ishas = false;
        Cursor cursor = db.rawQuery("select * from all_menu_table where id = ? and rest_id = ?", new String[]{
                id, rest_id});
        if (cursor.moveToFirst()) {
            name = cursor.getString(cursor.getColumnIndex("name"));
        }
        // A matching row whose name is empty counts as absent, so that dish would be inserted
        // again.
        if (!TextUtils.isEmpty(name)) {
            ishas = true;
        }
        cursor.close();
        return ishas;
    }

}
