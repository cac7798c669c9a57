/*
 * Keeps a separate localcache.db with three tables: table_manage for restaurant tables,
 * dishes_manage for dishes, and order_dishes for a locally held order. Each method gets its
 * connection from the helper itself, so calls need no set-up order. Some write methods close that
 * connection afterwards, and later calls then reopen it. Rows have an autoincrement _id key, while
 * callers look them up by the text column id, which is not unique. The insert methods do no
 * duplicate check, and the isExist and check methods let callers test first.
 */
package service.jujutec.jucanbao.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import service.jujutec.jucanbao.bean.Dishes;
import service.jujutec.jucanbao.bean.TableManage;
import service.jujutec.jucanbao.daobean.DishesBean;

public class LocalCache extends SQLiteOpenHelper {
    private Context context;

    public LocalCache(Context context) {
        super(context, "localcache.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the caller's record id, separate from the _id row key, and has no UNIQUE
        // constraint, so inserting the same id again creates an extra row.
        String sql_table_manage = "create table table_manage(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "id varchar NOT NULL,"
                + "table_id varchar," + "res_id varchar, table_type varchar,table_name varchar,person_nums varchar,create_time varchar,update_time varchar,create_id varchar,operator_id varchar,"
                + "status varchar" + ");";

        String sql_dishes_manage = "create table dishes_manage(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "id varchar NOT NULL,"
                + "dish_name varchar," + "dish_price varchar, discount_price varchar,discount_type varchar,detail_drpt varchar,dish_btype varchar,dish_stype varchar,dish_icon varchar,"
                + "picture varchar," + "code_pic varchar,res_id varchar,active_type varchar," + "stock_num varchar,createtime varchar,updatetime varchar,pre_price varchar," + "score varchar,"
                + "recommend varchar" + ");";

        // order_dishes holds order lines, and inser(DishesBean) clears it before each write.
        String sql_order_dishes = "create table order_dishes(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "id varchar NOT NULL,"
                + "res_id varchar," + "name varchar, " + "price varchar,type varchar,num varchar,dish_icon varchar" + ");";

        // SQLiteOpenHelper runs onCreate inside a transaction, so if any of these statements
        // fails, none of the three tables is kept.
        db.execSQL(sql_table_manage);
        db.execSQL(sql_dishes_manage);
        db.execSQL(sql_order_dishes);
    }

    /**
     * Empty, so moving the version number past 1 changes no tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    // 插入订单数据
    public void inser(DishesBean dishesBean) {
        // Replaces the whole order table, not only this restaurant's rows, so afterwards it holds
        // exactly this one line. The delete and the insert run as separate statements, with no
        // transaction around them.
        String sql = "";
        SQLiteDatabase db = getWritableDatabase();
        deleteTable("order_dishes", db);
        sql = "insert into order_dishes(id,res_id,name,price,type,num,dish_icon) values(?,?,?,?,?,?,?);";
        db.execSQL(sql,
                new Object[]{dishesBean.getId(), dishesBean.getRes_id(), dishesBean.getName(), dishesBean.getPrice(), dishesBean.getType(), dishesBean.getNum(), dishesBean.getDish_icon()});
    }

    // 读取本地的订单数据
    public List<DishesBean> getOrderFromLocal(String res_id) {
        // Columns are stored as text and read back with getInt and getFloat, which convert numeric
        // text. A null res_id becomes the string "null" through String.valueOf and matches only
        // rows holding that text. When nothing matches, the list is empty.
        List<DishesBean> changeList = new ArrayList<DishesBean>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("order_dishes", null, "res_id=?", new String[]{String.valueOf(res_id)}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                DishesBean dishesBean = new DishesBean();
                dishesBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
                dishesBean.setRes_id(cursor.getInt(cursor.getColumnIndex("res_id")));
                dishesBean.setName(cursor.getString(cursor.getColumnIndex("name")));
                dishesBean.setPrice(cursor.getFloat(cursor.getColumnIndex("price")));
                dishesBean.setType(cursor.getInt(cursor.getColumnIndex("type")));
                dishesBean.setNum(cursor.getInt(cursor.getColumnIndex("num")));
                dishesBean.setDish_icon(cursor.getString(cursor.getColumnIndex("dish_icon")));
                changeList.add(dishesBean);
            }
            cursor.close();
            return changeList;
        } else {
            return changeList;
        }
    }

    // 插入单条台桌数据
    public void inser(TableManage tableManage) {
        // Adds a row without looking for an existing id; isExist(TableManage) or check can test
        // for it beforehand.
        String sql = "";
        SQLiteDatabase db = getWritableDatabase();
        sql = "insert into table_manage(id,table_id,res_id,table_type,table_name,person_nums,create_time,update_time,create_id,operator_id,status) values(?,?,?,?,?,?,?,?,?,?,?);";
        db.execSQL(sql, new Object[]{tableManage.getId(), tableManage.getTable_id(), tableManage.getRes_id(), tableManage.getTable_type(), tableManage.getTable_name(), tableManage.getPerson_nums(),
                tableManage.getCreate_time(), tableManage.getUpdate_time(), tableManage.getCreate_id(), tableManage.getOperator_id(), tableManage.getStatus()});
    }

    // 插入单条菜单数据
    public void inser(Dishes disHes) {
        // An unchecked insert for a dish. The values array must follow the order of the column
        // list, so a new column has to be added to both in the same place.
        String sql = "";
        SQLiteDatabase db = getWritableDatabase();
        sql = "insert into dishes_manage(id,dish_name,dish_price,discount_price,discount_type,detail_drpt,dish_btype,dish_stype,dish_icon,picture,code_pic,res_id,active_type,stock_num,createtime,updatetime,pre_price,score,recommend) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
        db.execSQL(sql, new Object[]{disHes.getId(), disHes.getDish_name(), disHes.getDish_price(), disHes.getDiscount_price(), disHes.getDiscount_type(), disHes.getDetail_drpt(), disHes.getDish_btype(),
                disHes.getDish_stype(), disHes.getDish_icon(), disHes.getPicture(), disHes.getCode_pic(), disHes.getRes_id(), disHes.getActive_type(), disHes.getStock_num(), disHes.getCreatetime(),
                disHes.getUpdatetime(), disHes.getPre_price(), disHes.getScore(), disHes.getRecommend()});
    }

    // 查找台桌数据的操作：判断数据是否已经存在
    public boolean isExist(TableManage tableManage) {
        // True when at least one row has this id, whatever its other columns hold.
        boolean flag = false;
        SQLiteDatabase db = getReadableDatabase();
        String sql = "";
        sql = "select * from table_manage where id = ?";
        // String.valueOf makes the id a string, so it is compared as text against the varchar
        // column.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(tableManage.getId())});
        if (cursor.moveToFirst()) {
            flag = true;
        }
        cursor.close();
        return flag;
    }

    // 查找菜单数据的操作：判断数据是否存在
    public boolean isExist(Dishes disHes) {
        // The same test against dishes_manage, by id.
        boolean flag = false;
        SQLiteDatabase db = getReadableDatabase();
        String sql = "";
        sql = "select * from dishes_manage where id = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(disHes.getId())});
        if (cursor.moveToFirst()) {
            flag = true;
        }
        cursor.close();
        return flag;
    }

    // 查找订单数据的操作：判断数据是否存在
    public boolean isExist(DishesBean dishesBean) {
        // Matches on res_id alone, so it tells whether any order line exists for that restaurant,
        // not whether this particular dish is stored.
        boolean flag = false;
        SQLiteDatabase db = getReadableDatabase();
        String sql = "";
        sql = "select * from order_dishes where res_id = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(dishesBean.getRes_id())});
        if (cursor.moveToFirst()) {
            flag = true;
        }
        cursor.close();
        return flag;
    }

    // 更新数据
    public void updateTable(TableManage tableManage) {
        // Rewrites every column, id included, on all rows that share this id, then closes the
        // connection; the next getWritableDatabase call opens a new one.
        SQLiteDatabase db = getWritableDatabase();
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
        String[] args = {String.valueOf(tableManage.getId())};
        db.update("table_manage", values, "id = ?", args);
        db.close();
    }

    // 自定义更新
    public void update(String id, String table_id, String table_type, String table_name, String person_nums, String status) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("table_id", table_id);
        values.put("table_type", table_type);
        values.put("table_name", table_name);
        values.put("person_nums", person_nums);
        values.put("status", status);
        String[] args = {String.valueOf(id)};
        db.update("table_manage", values, "id = ?", args);
        db.close();
    }

    /**
     * 插入台桌表；
     */
    public void addTable(Context context, List<TableManage> reslist) {
        // Inserts each entry as its own statement, with no transaction around the loop.
        // SQLiteDatabase.insert returns -1 for a failed row instead of throwing, and that result
        // is not checked, so the loop goes on with the next entry.
        SQLiteDatabase db = getWritableDatabase();
        for (int i = 0; i < reslist.size(); i++) {
            TableManage tableManage = reslist.get(i);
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
            db.insert("table_manage", null, values);// 插入数据库中
        }
    }

    /**
     * 插入单条台桌表数据
     */
    public void addOneTable(Context context, String id, String table_id, String res_id, String table_type, String table_name, String person_nums, String create_time, String update_time,
                            String create_id, String operator_id, String status) {
        // The single-row form of addTable, taking each column as a string. An entry already stored
        // under the same id is not replaced; a second row is added.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("table_id", table_id);
        values.put("res_id", res_id);
        values.put("table_type", table_type);
        values.put("table_name", table_name);
        values.put("person_nums", person_nums);
        values.put("create_time", create_time);
        values.put("update_time", update_time);
        values.put("create_id", create_id);
        values.put("operator_id", operator_id);
        values.put("status", status);
        db.insert("table_manage", null, values);// 插入数据库中
    }

    /**
     * 插入菜单表；
     */
    public void addDishes(Context context, List<Dishes> reslist) {
        // Works like addTable but for dishes: no duplicate check, and each row is inserted on its
        // own, so a failed row gives -1 and the loop continues.
        SQLiteDatabase db = getWritableDatabase();
        for (int i = 0; i < reslist.size(); i++) {
            Dishes dishes = reslist.get(i);
            ContentValues values = new ContentValues();
            values.put("id", dishes.getId());
            values.put("dish_name", dishes.getDish_name());
            values.put("dish_price", dishes.getDish_price());
            values.put("discount_price", dishes.getDiscount_price());
            values.put("discount_type", dishes.getDiscount_type());
            values.put("detail_drpt", dishes.getDetail_drpt());
            values.put("dish_btype", dishes.getDish_btype());
            values.put("dish_stype", dishes.getDish_stype());
            values.put("dish_icon", dishes.getDish_icon());
            values.put("picture", dishes.getPicture());
            values.put("code_pic", dishes.getCode_pic());
            values.put("res_id", dishes.getRes_id());
            values.put("active_type", dishes.getActive_type());
            values.put("stock_num", dishes.getStock_num());
            values.put("createtime", dishes.getCreatetime());
            values.put("updatetime", dishes.getUpdatetime());
            values.put("pre_price", dishes.getPre_price());
            values.put("score", dishes.getScore());
            values.put("recommend", dishes.getRecommend());
            db.insert("dishes_manage", null, values);// 插入数据库中
        }
    }

    /**
     * 删除一条菜单数据（根据id）
     */
    public void deleteDishes(Context context, String id) {
        // Removes every row with this id, so duplicate entries are removed together; an unknown id
        // deletes nothing.
        SQLiteDatabase db = getWritableDatabase();
        db.delete("dishes_manage", "id=?", new String[]{id});// 删除数据库中
    }

    /**
     * 更新菜单表所有数据；
     */
    public void updateDishes(Context context, List<Dishes> reslist) {
        // Updates only rows that already exist. A dish whose id is not stored yet affects zero
        // rows and is not added, so new dishes have to go in through addDishes or inser(Dishes).
        SQLiteDatabase db = getWritableDatabase();
        for (int i = 0; i < reslist.size(); i++) {
            Dishes dishes = reslist.get(i);
            ContentValues values = new ContentValues();
            values.put("id", dishes.getId());
            values.put("dish_name", dishes.getDish_name());
            values.put("dish_price", dishes.getDish_price());
            values.put("discount_price", dishes.getDiscount_price());
            values.put("discount_type", dishes.getDiscount_type());
            values.put("detail_drpt", dishes.getDetail_drpt());
            values.put("dish_btype", dishes.getDish_btype());
            values.put("dish_stype", dishes.getDish_stype());
            values.put("dish_icon", dishes.getDish_icon());
            values.put("picture", dishes.getPicture());
            values.put("code_pic", dishes.getCode_pic());
            values.put("res_id", dishes.getRes_id());
            values.put("active_type", dishes.getActive_type());
            values.put("stock_num", dishes.getStock_num());
            values.put("createtime", dishes.getCreatetime());
            values.put("updatetime", dishes.getUpdatetime());
            values.put("pre_price", dishes.getPre_price());
            values.put("score", dishes.getScore());
            values.put("recommend", dishes.getRecommend());
            db.update("dishes_manage", values, "id=?", new String[]{String.valueOf(dishes.getId())});
        }
    }

    // 更新台桌状态（根据id）
    public void updateDelete(String id, String status) {
        // Sets only status on the rows matched by id, then closes the connection, as updateTable
        // does.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("status", status);
        String[] args = {String.valueOf(id)};
        db.update("table_manage", values, "id = ?", args);
        db.close();
    }

    // 更新台桌状态（根据table_id）
    public void updateTable(String table_id, String status) {
        // Matches by table_id rather than id, and without res_id, so every row with that table_id
        // is changed, across all restaurants.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("status", status);
        String[] args = {String.valueOf(table_id)};
        db.update("table_manage", values, "table_id = ?", args);
        db.close();
    }

    // 获取符合条件的台桌条数
    public int getLocalCacheNoList(String table_id, String res_id) {
        // Returns the number of rows for this restaurant and table_id. The count comes from
        // getCount before the cursor is walked, and it is 0 when nothing matches.
        SQLiteDatabase db = getReadableDatabase();
        String sql = "";

        sql = "select * from table_manage where res_id = ? AND table_id = ?;";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(res_id), String.valueOf(table_id)});
        int size = cursor.getCount();
        // 解析cursor
        if (cursor.moveToFirst()) {

            do {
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

            } while (cursor.moveToNext());

        }
        cursor.close();
        return size;
    }

    // 删除表数据
    public void deleteTalble(String tablename) {
        // Removes all rows of the named table but keeps the table itself. The name is used as
        // given, so it has to be one of the three tables created above.
        SQLiteDatabase db = getWritableDatabase();
        db.delete(tablename, null, null);
    }

    // 删除表数据（使用传入的数据库）
    public void deleteTable(String tablename, SQLiteDatabase db) {
        // Works on the connection passed in, which lets inser(DishesBean) clear the table and
        // insert through the same database object.
        db.delete(tablename, null, null);
    }

    // 删除菜单表数据
    public void deleteDishes() {
        // Clears dishes_manage with raw SQL, which has the same effect as deleteTalble with that
        // name.
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("delete from dishes_manage");
    }

    /**
     * True only when a row with this id has a non-empty table_name. A row whose table_name is null
     * or empty counts as absent, unlike isExist(TableManage), which accepts any matching row.
     */
    public boolean check(String id) {
        SQLiteDatabase db = getWritableDatabase();
        String name = "";
        boolean ishas = false;
        Cursor cursor = db.rawQuery("select * from table_manage where id = ?", new String[]{
                id});
        if (cursor.moveToFirst()) {
            name = cursor.getString(cursor.getColumnIndex("table_name"));
        }
        if (!TextUtils.isEmpty(name)) {
            ishas = true;
        }
        cursor.close();
        return ishas;
    }

}
