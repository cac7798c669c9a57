/*
 * Reads and writes rows of the can_order table through the DBManager singleton. Every method
 * fetches that singleton afresh with getInstance(context), so the class keeps no connection or
 * cache of its own. Rows carry two keys: id, the order number, which callers may overwrite or
 * rename, and lid, which no method here writes and which addOrder reads back with max(lid). The
 * syn_status column marks rows as synced or not: the bulk inserts and full updates force it to 1,
 * the field setters take it from the caller and stamp updatetime only when it is 1, and the
 * getCanOrderNotSyned overloads collect rows still at 0. Readers copy each cursor row into a fresh
 * CanOrder, and most of them skip time columns whose text holds no '-'.
 */
package service.jujutec.jucanbao.orderdishessqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import service.jujutec.jucanbao.daobean.CanOrder;
import service.jujutec.jucanbao.util.AppTools;

/**
 * Holds no per-instance data beyond the log tag, so one instance can be shared or a new one made
 * per call. Every method needs the Context only to reach DBManager.getInstance.
 */
public class CanOrderDao {

    /**
     * Log tag used only by the two Log.v calls in addOrder.
     */
    private final String TAG = "CanOrderDao";

    /**
     * Nothing to set up; the object has no state to initialise.
     */
    public CanOrderDao(){
        super();
    }


    /**
     * Reports whether one or more rows have this id. It walks the whole cursor counting rows, so
     * two rows sharing an id still give true. The number is matched as its decimal text, e.g. 57
     * is sent as "57".
     */
    public boolean isIdExists(Context context,int id) {
        String table = "can_order";
        String selection = "id=?";
        String[] selectionArgs = new String[]{String.valueOf(id)} ;
        // Stays 0 when the cursor is null, which makes the method return false.
        int idNum = 0 ;

        Cursor cursor = DBManager.getInstance(context)
                .query(table, null, selection, selectionArgs, null, null,null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                idNum++;
            }
            cursor.close();
        }

        // Any count of one or more gives true; zero gives false.
        if(idNum > 0) {
            return true ;
        }

        return false;
    }

    /*
     * can_order 表 insert 操作，返回表中最大的 lid
     */
    public int addOrder(Context context, String id, int res_id, int user_id, String order_time, String check_time,
                        int person_num, String table_type, int table_num, String telephone, String contact, String remark,
                        int order_type, int check_type, String updatetime, String createtime, int queue_num, int status,
                        int takeout_type, int syn_status, String res_name) {
        // row keeps DBManager.insert's result, which is only logged and kept as the fallback
        // return. The returned value comes from the max(lid) query.
        long row = 0 ;
        long new_order_id= 0;
        ContentValues cv = new ContentValues();

        // res_name is written here but not by addOneCanOrder or addCanOrder; initCanOrder is the
        // only other insert that fills it. Every value is stored as passed, with no check for null
        // or for an id already in the table.
        cv.put("res_name", res_name);
        cv.put("id",id);
        cv.put("res_id", res_id);
        cv.put("user_id", user_id);
        cv.put("order_time", order_time);
        cv.put("check_time", check_time);
        cv.put("person_num", person_num);
        cv.put("table_type", table_type);
        cv.put("table_num", table_num);
        cv.put("telephone", telephone);
        cv.put("contact", contact);
        cv.put("remark", remark);
        cv.put("order_type", order_type);
        cv.put("check_type", check_type );
        cv.put("updatetime", updatetime);
        cv.put("createtime", createtime);
        cv.put("queue_num", queue_num );
        cv.put("status", status);
        cv.put("takeout_type", takeout_type);
        cv.put("syn_status",syn_status);

        // The insert is made before the max(lid) query, so the new row is already counted when the
        // maximum is taken.
        row = DBManager.getInstance(context).insert("can_order", null, cv);

        Log.v(TAG,"the row ID of the newly inserted row = " + row);

        // This fallback is returned only if the max(lid) cursor is null.
        new_order_id = row;

        //get the new added order id
        String sql = "select max(lid) from can_order";

        // max(lid) with no WHERE clause always yields exactly one row, so the loop runs once and
        // replaces the fallback. The result is the largest lid in the whole table at query time,
        // not a lid looked up by the values just inserted.
        Cursor cursor = DBManager.getInstance(context).rawQuery(sql, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                new_order_id = cursor.getLong(0);
                Log.v(TAG,"select max(lid) from can_order = " + cursor.getLong(0));
            }
            cursor.close();
        }

        // The long is narrowed to int, so a value above Integer.MAX_VALUE would wrap to a negative
        // number.
        return (int)new_order_id;
    }

    /*
     * 更新 OrderType
     */
    public boolean setOrderType(Context context,int id, int order_type, Timestamp updatetime){
        // Sets order_type and updatetime on every row whose id matches. It returns true when one
        // or more rows changed.
        String table = "can_order";
        String whereClause = "id=?";
        ContentValues cv = new ContentValues();
        int row ;

        cv.put("order_type", order_type);
        // String.valueOf stores the Timestamp's toString text, which contains '-' and so passes
        // the readers' '-' check. A null Timestamp is stored as the text "null", which the readers
        // skip.
        cv.put("updatetime", String.valueOf(updatetime));

        row = DBManager.getInstance(context).update(table, cv, whereClause, new String[] {String.valueOf(id)});

        if(row > 0) return true ;
        else
            return false;

    }


    /*
	 * can_order 表 update 操作，包括 order_type, syn_status, user_id
	 * server_id 为 -1 时按 lid 更新
	 */
    public boolean setOrderType(Context context,int id, int order_type,int syn_status,int server_id,int user_id){
        // Unlike the first overload, this one always writes user_id and syn_status and writes
        // updatetime only for syn_status 1.
        String table = "can_order";
        String whereClause = "id=?";
        ContentValues cv = new ContentValues();
        int row ;

        cv.put("order_type", order_type);
        // A syn_status other than 1 leaves the stored updatetime in place, so marking a row
        // unsynced does not move its timestamp.
        if(syn_status==1){
            cv.put("updatetime", String.valueOf(AppTools.getCurrTimeStamp()));
        }
        cv.put("syn_status",syn_status);
        cv.put("user_id", user_id);

        // server_id picks the key. Any value other than -1 matches the id column against
        // server_id, while -1 matches lid against the id parameter. For example, (id 5, server_id
        // 120) updates the row with id 120, and (id 5, server_id -1) updates the row with lid 5.
        if (server_id != -1) {

            whereClause = "id=?";
            row = DBManager.getInstance(context).update(table, cv, whereClause, new String[] {String.valueOf(server_id)});
        } else {

            whereClause = "lid=?";
            row = DBManager.getInstance(context).update(table, cv, whereClause, new String[] {String.valueOf(id)});
        }

        // True when the update touched one or more rows, false when nothing matched the chosen
        // key.
        if(row > 0) return true ;
        else
            return false;

    }

    /*
     * can_order 表 update 操作，包括 order_type,check_time,check_type,table_num,table_type,user_id,syn_status
     */
    public boolean setOrder(Context context,int id,int order_type,String check_time,int check_type,int table_num, int table_type,int user_id, int syn_status){
        // Overwrites the order's type, check time, check type, table number, table type and user
        // on all rows with the given id. Here table_type is an int, although the readers hand it
        // back as a string.
        String table = "can_order";
        String whereClause = "id=?";
        ContentValues cv = new ContentValues();
        int row ;

        cv.put("order_type", order_type);
        cv.put("check_time",check_time);
        cv.put("check_type",check_type);
        cv.put("table_num", table_num);
        cv.put("table_type", table_type);
        cv.put("user_id", user_id);
        // The updatetime stamp is written only with syn_status 1, so a call with 0 keeps the
        // previous updatetime.
        if(syn_status==1){
            cv.put("updatetime", String.valueOf(AppTools.getCurrTimeStamp()));
        }

        cv.put("syn_status",syn_status);

        row = DBManager.getInstance(context).update(table, cv, whereClause, new String[] {String.valueOf(id)});

        // The result reflects only whether a row with this id exists; the values themselves are
        // not compared.
        if(row > 0) return true ;
        else
            return false;

    }

    /*
     * 更新台号
     */
    public boolean setOrderTableNum(Context context,int id,int lid, int res_id,int table_num, int table_type,int user_id, int syn_status){
        // Moves an order to another table. Both branches scope the match to one restaurant through
        // res_id.
        String table = "can_order";
        String whereClause = "id=?";
        ContentValues cv = new ContentValues();
        int row ;

        // Only the table, the user and the sync fields change; order_type and check fields keep
        // their values.
        cv.put("table_num", table_num);
        cv.put("table_type", table_type);
        cv.put("user_id", user_id);
        if(syn_status==1){
            cv.put("updatetime", String.valueOf(AppTools.getCurrTimeStamp()));
        }
        cv.put("syn_status",syn_status);




        // id -1 switches the match from id to lid. For example, (id 30, lid 4, res_id 2) updates
        // order id 30 of restaurant 2, while (id -1, lid 4, res_id 2) updates lid 4 of restaurant
        // 2. The unused key is ignored in either case.
        if (id != -1) {
            whereClause = "id=? and res_id=?";
            row = DBManager
                    .getInstance(context)
                    .update(table,
                            cv,
                            whereClause,
                            new String[] { String.valueOf(id),
                                    String.valueOf(res_id) });

        } else {
            whereClause = "lid=? and res_id=?";
            row = DBManager.getInstance(context).update(table, cv,
                    whereClause, new String[] { String.valueOf(lid), String.valueOf(res_id)});
        }


        // False when no row has that key within that restaurant.
        if(row > 0) return true ;
        else
            return false;

    }


    /*
	 * can_order 表 update 操作，check_type
	 */
    public boolean setCheckType(Context context,int id, int check_type, int syn_status,int user_id,int order_type){
        // Writes check_type, user_id, syn_status and order_type onto rows with this id. It matches
        // only on id and has no lid fallback.
        String table = "can_order";
        String whereClause = "id=?";
        ContentValues cv = new ContentValues();
        int row ;

        // The current time is fetched separately for updatetime and check_time, so the two stored
        // values can differ slightly.
        cv.put("check_type", check_type);
        cv.put("user_id", user_id);
        if(syn_status==1){
            cv.put("updatetime", String.valueOf(AppTools.getCurrTimeStamp()));
        }
        // check_time is stamped whatever syn_status is; only updatetime depends on syn_status
        // being 1.
        cv.put("check_time",String.valueOf(AppTools.getCurrTimeStamp()) );
        cv.put("syn_status",syn_status);
        cv.put("order_type", order_type);
        row = DBManager.getInstance(context).update(table, cv, whereClause, new String[] {String.valueOf(id)});

        if(row > 0) return true ;
        else
            return false;

    }





    /**
     * Looks up an order by restaurant, table number and exact order_type.
     */
    public int getIdofCanOrder(Context context,int res_id,int table_id,int order_type){
        // Returned unchanged when nothing matches or the cursor is null.
        int id = -1;

        String table = "can_order";
        // When several rows match, the loop keeps the id of the last row. With no ORDER BY, which
        // row comes last is up to SQLite.
        String selection = "res_id=? and table_num=? and order_type=?";
        String[] selectionArgs = new String[]{String.valueOf(res_id),String.valueOf(table_id),String.valueOf(order_type)} ;

        Cursor cursor = DBManager.getInstance(context)
                .query(table, new String[] {"id"}, selection, selectionArgs, null, null,null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                id = cursor.getInt(cursor.getColumnIndex("id"));
            }
            cursor.close();
        }


        return id;
    }




    /**
     * Finds the current order on a table: rows of the restaurant and table whose order_type is
     * strictly below the given value and whose check_type equals the given one.
     */
    public CanOrder getCurrCanOrder(Context context,int res_id,String table_id,int order_type,int check_type){


        // The lid -1 and order id "-1" are what callers receive when nothing matches, so they test
        // for -1 rather than null.
        CanOrder canorder = new CanOrder();
        canorder.setLid(-1);
        canorder.setOrder_id("-1");


        String table = "can_order";
        // order_type uses '<'. Passing 4 accepts types 0 to 3 and rejects 4 itself.
        String selection = "res_id=? and table_num=? and order_type<? and check_type=?";
        String[] selectionArgs = new String[]{String.valueOf(res_id),String.valueOf(table_id),String.valueOf(order_type),String.valueOf(check_type)} ;

        // Rows come back sorted by updatetime ascending, and moveToLast picks the greatest
        // updatetime. The sort compares text, which follows time order only while every stored
        // stamp has the same format.
        Cursor cursor = DBManager.getInstance(context)
                .query(table, null, selection, selectionArgs, null, null,"updatetime");

        if (cursor != null) {
            if(cursor.moveToLast()){
                // Only lid, id, order_type and person_num are filled; every other field keeps its
                // CanOrder default.
                canorder.setLid(cursor.getInt(cursor.getColumnIndex("lid")));
                canorder.setOrder_id(cursor.getString(cursor.getColumnIndex("id")));
                canorder.setOrder_type(cursor.getString(cursor.getColumnIndex("order_type")));

                canorder.setPerson_num(cursor.getInt(cursor.getColumnIndex("person_num")));

            }

            cursor.close();
        }


        return canorder;
    }

    



    /**
     * Returns the res_id of the row with this id. It keeps the last value when several rows share
     * the id and returns -1 when none match.
     */
    public int getResID(Context context,int id){
        int res_id = -1;

        String table = "can_order";
        String selection = "id=?";
        String[] selectionArgs = new String[]{String.valueOf(id)} ;

        Cursor cursor = DBManager.getInstance(context)
                .query(table, new String[] {"res_id"}, selection, selectionArgs, null, null,null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                res_id = cursor.getInt(cursor.getColumnIndex("res_id"));
            }
            cursor.close();
        }


        return res_id;
    }

    public void updateOneCanOrder(Context context,CanOrder canorder) {
        // Copies every column except id, lid and res_name from the CanOrder onto the rows whose id
        // equals its order id. The update count is discarded, so an order id with no row changes
        // nothing and reports nothing.
        String table = "can_order";
        String whereClause = "id=?";
        ContentValues cv = new ContentValues();

        {
            cv.put("res_id", canorder.getRes_id());
            cv.put("user_id", canorder.getUser_id());
            // Time fields pass through String.valueOf, so the stored text is whatever the getters
            // render. Only text containing '-' is later read back by the readers' checks.
            cv.put("order_time", String.valueOf(canorder.getOrder_time()));
            cv.put("check_time", String.valueOf(canorder.getCheck_time()));
            cv.put("person_num", canorder.getPerson_num());
            cv.put("table_type", canorder.getTable_type());
            cv.put("table_num", canorder.getTable_num());
            cv.put("telephone", canorder.getTelephone());
            cv.put("contact", canorder.getContact());
            cv.put("remark", canorder.getRemark());
            cv.put("order_type", canorder.getOrder_type());

            cv.put("check_type", canorder.getCheck_type());

            cv.put("updatetime", String.valueOf(canorder.getUpdatetime()));
            cv.put("createtime", String.valueOf(canorder.getCreatetime()));
            cv.put("queue_num", canorder.getQueue_num());
            cv.put("status", canorder.getStatus());
            cv.put("takeout_type", canorder.getTakeout_type());
            // syn_status is forced to 1 whatever the object holds. updatetime is taken from the
            // object, not from the clock.
            cv.put("syn_status",1);

        }

        DBManager.getInstance(context).update(table, cv, whereClause,
                new String[]{String.valueOf(canorder.getOrder_id())});

    }

    // 用新订单号 order_id 替换原订单id
    public void updateOneCanOrder(Context context,String order_id,CanOrder canorder) {
        // Renames an order. Rows whose id equals canorder's current order id get order_id as their
        // new id and syn_status 1. The canorder object is not changed, so it still holds the old
        // id afterwards. Only can_order rows are touched.
        String table = "can_order";
        String whereClause = "id=?";
        ContentValues cv = new ContentValues();

        {
            // Only id and syn_status change; updatetime keeps its stored value.
            cv.put("id", order_id);

            cv.put("syn_status",1);

        }

        DBManager.getInstance(context).update(table, cv, whereClause,
                new String[]{String.valueOf(canorder.getOrder_id())});

    }

    public void addOneCanOrder(Context context,CanOrder canorder) {

        // Inserts one row built from the CanOrder with syn_status 1. lid and res_name are not set
        // here. Unlike initCanOrder, there is no check for a row that already has this id.
        String table = "can_order";
        ContentValues cv = new ContentValues();

        {
            cv.put("id", canorder.getOrder_id());
            cv.put("res_id", canorder.getRes_id());
            cv.put("user_id", canorder.getUser_id());
            cv.put("order_time", String.valueOf(canorder.getOrder_time()));
            cv.put("check_time", String.valueOf(canorder.getCheck_time()));
            cv.put("person_num", canorder.getPerson_num());
            cv.put("table_type", canorder.getTable_type());
            cv.put("table_num", canorder.getTable_num());
            cv.put("telephone", canorder.getTelephone());
            cv.put("contact", canorder.getContact());
            cv.put("remark", canorder.getRemark());
            cv.put("order_type", canorder.getOrder_type());
            cv.put("check_type", canorder.getCheck_type());
            cv.put("updatetime", String.valueOf(canorder.getUpdatetime()));
            cv.put("createtime", String.valueOf(canorder.getCreatetime()));
            cv.put("queue_num", canorder.getQueue_num());
            cv.put("status", canorder.getStatus());
            cv.put("takeout_type", canorder.getTakeout_type());
            // New rows count as synced from the start, so getCanOrderNotSyned does not return
            // them.
            cv.put("syn_status",1);
        }

        // The insert result is dropped, so a caller cannot learn the new row's lid from this
        // method.
        DBManager.getInstance(context).insert(table, null, cv);

    }

    /**
     * Inserts each list entry in order with the same columns as addOneCanOrder and no duplicate
     * check. An empty list inserts nothing. Each row is its own insert call, and no transaction is
     * opened here.
     */
    public void addCanOrder(Context context,ArrayList<CanOrder> reslist) {
        for(int i=0;i<reslist.size();i++){
            CanOrder canorder = reslist.get(i);
            String table = "can_order";
            ContentValues cv = new ContentValues();

            {
                cv.put("id", canorder.getOrder_id());
                cv.put("res_id", canorder.getRes_id());
                cv.put("user_id", canorder.getUser_id());
                cv.put("order_time", String.valueOf(canorder.getOrder_time()));
                cv.put("check_time", String.valueOf(canorder.getCheck_time()));
                cv.put("person_num", canorder.getPerson_num());
                cv.put("table_type", canorder.getTable_type());
                cv.put("table_num", canorder.getTable_num());
                cv.put("telephone", canorder.getTelephone());
                cv.put("contact", canorder.getContact());
                cv.put("remark", canorder.getRemark());
                cv.put("order_type", canorder.getOrder_type());
                cv.put("check_type", canorder.getCheck_type());
                cv.put("updatetime", String.valueOf(canorder.getUpdatetime()));
                cv.put("createtime", String.valueOf(canorder.getCreatetime()));
                cv.put("queue_num", canorder.getQueue_num());
                cv.put("status", canorder.getStatus());
                cv.put("takeout_type", canorder.getTakeout_type());
                cv.put("syn_status", 1);
            }

            DBManager.getInstance(context).insert(table, null, cv);
        }


    }
    /**
     * Returns true when at least one row matches both res_id and the order id.
     */
    public boolean isExist(Context context,CanOrder canorder,int res_id) {
        boolean flag = false;
        Cursor cq = null;
        // The order id goes in as given, and res_id goes in as its decimal text.
        String sql = "select * from can_order where res_id=? and id =? ";
        cq = DBManager.getInstance(context).rawQuery(sql,
                new String[] { String.valueOf(res_id), canorder.getOrder_id() });
        // The loop breaks after its first pass, so it acts as a single if on moveToFirst.
        while (cq.moveToFirst()) {
            flag = true;
            break;
        }
        cq.close();
        return flag;
    }

    // 只插入本地还不存在的订单
    public void initCanOrder(Context context,ArrayList<CanOrder> reslist,int res_id) {
        // Merges a list into the table. Entries already present, matched on the res_id argument
        // and the entry's order id, are skipped. The others are inserted with syn_status 1 and
        // res_name.
        for(int i=0;i<reslist.size();i++) {
            CanOrder canorder = reslist.get(i);
            // Each insert happens before the next entry is checked, so a later entry repeating an
            // id within the same list is skipped, provided its stored res_id equals the argument.
            if (isExist(context,canorder, res_id)) {
                continue;
            }
            {
                String table = "can_order";
                ContentValues cv = new ContentValues();
                {
                    cv.put("id", canorder.getOrder_id());
                    // The stored res_id comes from the entry, not from the argument. An entry
                    // whose own res_id differs is checked against one restaurant but stored under
                    // another.
                    cv.put("res_id", canorder.getRes_id());
                    cv.put("user_id", canorder.getUser_id());
                    cv.put("order_time", String.valueOf(canorder.getOrder_time()));
                    cv.put("check_time", String.valueOf(canorder.getCheck_time()));
                    cv.put("person_num", canorder.getPerson_num());
                    cv.put("table_type", canorder.getTable_type());
                    cv.put("table_num", canorder.getTable_num());
                    cv.put("telephone", canorder.getTelephone());
                    cv.put("contact", canorder.getContact());
                    cv.put("remark", canorder.getRemark());
                    cv.put("order_type", canorder.getOrder_type());
                    cv.put("check_type", canorder.getCheck_type());

                    cv.put("updatetime", String.valueOf(canorder.getUpdatetime()));
                    cv.put("createtime", String.valueOf(canorder.getCreatetime()));
                    cv.put("queue_num", canorder.getQueue_num());
                    cv.put("status", canorder.getStatus());
                    cv.put("takeout_type", canorder.getTakeout_type());
                    cv.put("syn_status", 1);

                    cv.put("res_name", canorder.getRes_name());

                }

                DBManager.getInstance(context).insert(table, null, cv);

            }
        }
    }

    //获取没有确认的订单记录 (order_type<4)
    public List<CanOrder> getNotConfirmedAll(Context context,int res_id){
        // Collects every row of one restaurant with order_type below 4, in no particular order.
        String table = "can_order";
        List<CanOrder> lstOrder = new ArrayList<CanOrder>();
        String selection = "res_id=? and order_type<4";

        String[] selectionArgs = new String[]{String.valueOf(res_id)} ;

        Cursor cursor = DBManager.getInstance(context)
                .query(table, null, selection, selectionArgs, null, null,null);

        if (cursor != null) {
            try {
            // The try/finally closes the cursor even if a column read throws partway through a
            // row. The other readers here close it only after a normal loop end.
            while (cursor.moveToNext()) {
                CanOrder canorder = new CanOrder();
                canorder.setLid(cursor.getInt(cursor.getColumnIndex("lid")));
                canorder.setOrder_id(cursor.getString(cursor.getColumnIndex("id")));
                canorder.setRes_id(cursor.getString(cursor.getColumnIndex("res_id")));
                canorder.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
                // Time columns are copied only when non-null and containing '-'. Text such as
                // "null" or a bare number leaves the CanOrder field at its default. The same
                // column is read up to three times per check, always with the same value.
                if(cursor.getString(cursor.getColumnIndex("order_time"))!=null&&cursor.getString(cursor.getColumnIndex("order_time")).contains("-")){
                    canorder.setOrder_time(cursor.getString(cursor.getColumnIndex("order_time")));
                }
                if(cursor.getString(cursor.getColumnIndex("check_time"))!=null&&cursor.getString(cursor.getColumnIndex("check_time")).contains("-"))
                    canorder.setCheck_time(cursor.getString(cursor.getColumnIndex("check_time")));
                canorder.setPerson_num(cursor.getInt(cursor.getColumnIndex("person_num")));
                // table_type is read as an int and turned into its decimal text, e.g. a stored 2
                // becomes "2".
                canorder.setTable_type(String.valueOf(cursor.getInt(cursor.getColumnIndex("table_type"))));
                canorder.setTable_num(cursor.getString(cursor.getColumnIndex("table_num")));
                canorder.setTelephone(cursor.getString(cursor.getColumnIndex("telephone")));
                canorder.setContact(cursor.getString(cursor.getColumnIndex("contact")));
                canorder.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
                canorder.setOrder_type(cursor.getString(cursor.getColumnIndex("order_type")));
                canorder.setCheck_type(cursor.getString(cursor.getColumnIndex("check_type")));
                if(cursor.getString(cursor.getColumnIndex("updatetime"))!=null&&cursor.getString(cursor.getColumnIndex("updatetime")).contains("-"))
                    canorder.setUpdatetime(cursor.getString(cursor.getColumnIndex("updatetime")));
                if(cursor.getString(cursor.getColumnIndex("createtime"))!=null&&cursor.getString(cursor.getColumnIndex("createtime")).contains("-"))
                    canorder.setCreatetime(cursor.getString(cursor.getColumnIndex("createtime")));
                canorder.setQueue_num(cursor.getString(cursor.getColumnIndex("queue_num")));
                canorder.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                canorder.setTakeout_type(cursor.getInt(cursor.getColumnIndex("takeout_type")));
                canorder.setSyn_status(cursor.getInt(cursor.getColumnIndex("syn_status")));

                lstOrder.add(canorder);
            }
            } finally {
                cursor.close();
            }
        }

        // Empty, not null, when the cursor is null or no row matches.
        return lstOrder;
    }


    /**
     * Returns the rows for res_id not yet synced to the server (syn_status 0). check_time is
     * copied without the '-' check.
     */
    public ArrayList<CanOrder> getCanOrderNotSyned(Context context,String res_id) {

        String table = "can_order";
        ArrayList<CanOrder> lstOrder = new ArrayList<CanOrder>();

        // Rows of every table number qualify. The int overload below narrows by table instead of
        // restaurant.
        String selection = "syn_status=? and res_id=?";
        String[] selectionArgs = new String[]{String.valueOf(0),res_id} ;

        Cursor cursor = DBManager.getInstance(context)
                .query(table, null, selection, selectionArgs, null, null,null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                CanOrder canorder = new CanOrder();
                canorder.setLid(cursor.getInt(cursor.getColumnIndex("lid")));
                canorder.setOrder_id(cursor.getString(cursor.getColumnIndex("id")));
                canorder.setRes_id(cursor.getString(cursor.getColumnIndex("res_id")));
                canorder.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
                if(cursor.getString(cursor.getColumnIndex("order_time"))!=null&&cursor.getString(cursor.getColumnIndex("order_time")).contains("-")){
                    canorder.setOrder_time(cursor.getString(cursor.getColumnIndex("order_time")));
                }
                canorder.setCheck_time(cursor.getString(cursor.getColumnIndex("check_time")));
                canorder.setPerson_num(cursor.getInt(cursor.getColumnIndex("person_num")));
                canorder.setTable_type(String.valueOf(cursor.getInt(cursor.getColumnIndex("table_type"))));
                canorder.setTable_num(cursor.getString(cursor.getColumnIndex("table_num")));
                canorder.setTelephone(cursor.getString(cursor.getColumnIndex("telephone")));
                canorder.setContact(cursor.getString(cursor.getColumnIndex("contact")));
                canorder.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
                canorder.setOrder_type(cursor.getString(cursor.getColumnIndex("order_type")));
                canorder.setCheck_type(cursor.getString(cursor.getColumnIndex("check_type")));
                if(cursor.getString(cursor.getColumnIndex("updatetime"))!=null&&cursor.getString(cursor.getColumnIndex("updatetime")).contains("-"))
                    canorder.setUpdatetime(cursor.getString(cursor.getColumnIndex("updatetime")));
                if(cursor.getString(cursor.getColumnIndex("createtime"))!=null&&cursor.getString(cursor.getColumnIndex("createtime")).contains("-"))
                    canorder.setCreatetime(cursor.getString(cursor.getColumnIndex("createtime")));
                canorder.setQueue_num(cursor.getString(cursor.getColumnIndex("queue_num")));
                canorder.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                canorder.setTakeout_type(cursor.getInt(cursor.getColumnIndex("takeout_type")));
                canorder.setSyn_status(cursor.getInt(cursor.getColumnIndex("syn_status")));

                lstOrder.add(canorder);
            }
            cursor.close();
        }

        return lstOrder;
    }




    // 根据订单类型order_type 获取记录
    public ArrayList<CanOrder> getOrderByType(Context context,String order_type) {

        // Returns every row with this order_type across all restaurants. check_time is copied as
        // stored, null included, while the other time columns pass the '-' check.
        String table = "can_order";
        ArrayList<CanOrder> lstOrder = new ArrayList<CanOrder>();

        String selection = "order_type=?";
        String[] selectionArgs = new String[]{order_type} ;

        Cursor cursor = DBManager.getInstance(context)
                .query(table, null, selection, selectionArgs, null, null,null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                CanOrder canorder = new CanOrder();
                canorder.setLid(cursor.getInt(cursor.getColumnIndex("lid")));
                canorder.setOrder_id(cursor.getString(cursor.getColumnIndex("id")));
                canorder.setRes_id(cursor.getString(cursor.getColumnIndex("res_id")));
                canorder.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
                if(cursor.getString(cursor.getColumnIndex("order_time"))!=null&&cursor.getString(cursor.getColumnIndex("order_time")).contains("-")){
                    canorder.setOrder_time(cursor.getString(cursor.getColumnIndex("order_time")));
                }
                canorder.setCheck_time(cursor.getString(cursor.getColumnIndex("check_time")));
                canorder.setPerson_num(cursor.getInt(cursor.getColumnIndex("person_num")));
                canorder.setTable_type(String.valueOf(cursor.getInt(cursor.getColumnIndex("table_type"))));
                canorder.setTable_num(cursor.getString(cursor.getColumnIndex("table_num")));
                canorder.setTelephone(cursor.getString(cursor.getColumnIndex("telephone")));
                canorder.setContact(cursor.getString(cursor.getColumnIndex("contact")));
                canorder.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
                canorder.setOrder_type(cursor.getString(cursor.getColumnIndex("order_type")));
                canorder.setCheck_type(cursor.getString(cursor.getColumnIndex("check_type")));
                if(cursor.getString(cursor.getColumnIndex("updatetime"))!=null&&cursor.getString(cursor.getColumnIndex("updatetime")).contains("-"))
                    canorder.setUpdatetime(cursor.getString(cursor.getColumnIndex("updatetime")));
                if(cursor.getString(cursor.getColumnIndex("createtime"))!=null&&cursor.getString(cursor.getColumnIndex("createtime")).contains("-"))
                    canorder.setCreatetime(cursor.getString(cursor.getColumnIndex("createtime")));
                canorder.setQueue_num(cursor.getString(cursor.getColumnIndex("queue_num")));
                canorder.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                canorder.setTakeout_type(cursor.getInt(cursor.getColumnIndex("takeout_type")));
                canorder.setSyn_status(cursor.getInt(cursor.getColumnIndex("syn_status")));

                lstOrder.add(canorder);
            }
            cursor.close();
        }

        return lstOrder;
    }
    /*
	 * 根据订单id 获取记录
	 */
    public ArrayList<CanOrder> getOrderById(Context context,String order_id) {

        // Returns a list because nothing here stops two rows from sharing an id. The list is empty
        // when none match.
        String table = "can_order";
        ArrayList<CanOrder> lstOrder = new ArrayList<CanOrder>();

        String selection = "id=?";
        String[] selectionArgs = new String[]{order_id} ;

        Cursor cursor = DBManager.getInstance(context)
                .query(table, null, selection, selectionArgs, null, null,null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                CanOrder canorder = new CanOrder();
                canorder.setLid(cursor.getInt(cursor.getColumnIndex("lid")));
                canorder.setOrder_id(cursor.getString(cursor.getColumnIndex("id")));
                // res_name is filled only by this reader. The others leave it at the CanOrder
                // default.
                canorder.setRes_name(cursor.getString(cursor.getColumnIndex("res_name")));
                canorder.setRes_id(cursor.getString(cursor.getColumnIndex("res_id")));
                canorder.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
                if(cursor.getString(cursor.getColumnIndex("order_time"))!=null&&cursor.getString(cursor.getColumnIndex("order_time")).contains("-")){
                    canorder.setOrder_time(cursor.getString(cursor.getColumnIndex("order_time")));
                }
                canorder.setCheck_time(cursor.getString(cursor.getColumnIndex("check_time")));
                canorder.setPerson_num(cursor.getInt(cursor.getColumnIndex("person_num")));
                canorder.setTable_type(String.valueOf(cursor.getInt(cursor.getColumnIndex("table_type"))));
                canorder.setTable_num(cursor.getString(cursor.getColumnIndex("table_num")));
                canorder.setTelephone(cursor.getString(cursor.getColumnIndex("telephone")));
                canorder.setContact(cursor.getString(cursor.getColumnIndex("contact")));
                canorder.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
                canorder.setOrder_type(cursor.getString(cursor.getColumnIndex("order_type")));
                canorder.setCheck_type(cursor.getString(cursor.getColumnIndex("check_type")));
                if(cursor.getString(cursor.getColumnIndex("updatetime"))!=null&&cursor.getString(cursor.getColumnIndex("updatetime")).contains("-"))
                    canorder.setUpdatetime(cursor.getString(cursor.getColumnIndex("updatetime")));
                if(cursor.getString(cursor.getColumnIndex("createtime"))!=null&&cursor.getString(cursor.getColumnIndex("createtime")).contains("-"))
                    canorder.setCreatetime(cursor.getString(cursor.getColumnIndex("createtime")));
                canorder.setQueue_num(cursor.getString(cursor.getColumnIndex("queue_num")));
                canorder.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                canorder.setTakeout_type(cursor.getInt(cursor.getColumnIndex("takeout_type")));
                canorder.setSyn_status(cursor.getInt(cursor.getColumnIndex("syn_status")));

                lstOrder.add(canorder);
            }
            cursor.close();
        }

        return lstOrder;
    }
    /*
	 * 分页获取当前全部can_order ， (分页查询)
	 */
    public ArrayList<CanOrder> getCanOrderByPage(Context context,String res_id, int mPageNumber, int pageSize,String type) {

        // Returns the first mPageNumber*pageSize rows, not a single page.
        String table = "can_order";
        Cursor cursor = null;
        ArrayList<CanOrder> lstOrder = new ArrayList<CanOrder>();

        String order = "";
        String selection = "";
        String[] selectionArgs;
        // An empty type filters by res_id. Any other type filters by order_type alone and ignores
        // res_id. type must not be null, because equals is called on it.
        if(type.equals("")) {
            // The limit "0,N" returns up to N rows from the start. For example, page 3 with size
            // 20 gives "0,60", rows 1 to 60, and page 0 gives "0,0", an empty list. With no ORDER
            // BY, which rows come first is up to SQLite.
            order = String.valueOf(mPageNumber * pageSize);

            selection = "res_id=?";
            selectionArgs = new String[]{res_id};

            cursor = DBManager.getInstance(context)
                    .query(table, null, selection, selectionArgs, null, null, null, "0,"+order);

        }else {
            order = String.valueOf(mPageNumber * pageSize);

            selection = "order_type=?";
            selectionArgs = new String[]{type};

            cursor = DBManager.getInstance(context)
                    .query(table, null, selection, selectionArgs, null, null, null, "0," + order);

        }

        if (cursor != null) {
            while (cursor.moveToNext()) {
                CanOrder canorder = new CanOrder();
                canorder.setLid(cursor.getInt(cursor.getColumnIndex("lid")));
                canorder.setOrder_id(cursor.getString(cursor.getColumnIndex("id")));
                canorder.setRes_id(cursor.getString(cursor.getColumnIndex("res_id")));
                canorder.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
                if(cursor.getString(cursor.getColumnIndex("order_time"))!=null&&cursor.getString(cursor.getColumnIndex("order_time")).contains("-")){
                    canorder.setOrder_time(cursor.getString(cursor.getColumnIndex("order_time")));
                }
                canorder.setCheck_time(cursor.getString(cursor.getColumnIndex("check_time")));
                canorder.setPerson_num(cursor.getInt(cursor.getColumnIndex("person_num")));
                canorder.setTable_type(String.valueOf(cursor.getInt(cursor.getColumnIndex("table_type"))));
                canorder.setTable_num(cursor.getString(cursor.getColumnIndex("table_num")));
                canorder.setTelephone(cursor.getString(cursor.getColumnIndex("telephone")));
                canorder.setContact(cursor.getString(cursor.getColumnIndex("contact")));
                canorder.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
                canorder.setOrder_type(cursor.getString(cursor.getColumnIndex("order_type")));
                canorder.setCheck_type(cursor.getString(cursor.getColumnIndex("check_type")));
                if(cursor.getString(cursor.getColumnIndex("updatetime"))!=null&&cursor.getString(cursor.getColumnIndex("updatetime")).contains("-"))
                    canorder.setUpdatetime(cursor.getString(cursor.getColumnIndex("updatetime")));
                if(cursor.getString(cursor.getColumnIndex("createtime"))!=null&&cursor.getString(cursor.getColumnIndex("createtime")).contains("-"))
                    canorder.setCreatetime(cursor.getString(cursor.getColumnIndex("createtime")));
                canorder.setQueue_num(cursor.getString(cursor.getColumnIndex("queue_num")));
                canorder.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                canorder.setTakeout_type(cursor.getInt(cursor.getColumnIndex("takeout_type")));
                canorder.setSyn_status(cursor.getInt(cursor.getColumnIndex("syn_status")));

                lstOrder.add(canorder);
            }
            cursor.close();
        }

        return lstOrder;
    }

    public ArrayList<CanOrder> getCanOrderByInput(Context context,String res_id,String input) {

        ArrayList<CanOrder> lstOrder = new ArrayList<CanOrder>();
        // Prefix search within one restaurant: input "12" matches ids, phone numbers or table
        // numbers that start with "12".
        String sql = "select * from can_order where res_id=? and (id like ? or telephone like ? or table_num like ?)";

        // The input becomes a LIKE pattern, so a '%' or '_' typed into it acts as a wildcard. An
        // empty input gives "%", which matches every row where one of the three columns is not
        // null.
        Cursor cursor = DBManager.getInstance(context)
                .rawQuery(sql,new String[]{String.valueOf(res_id),input+"%",input+"%",input+"%"});


        if (cursor != null) {
            while (cursor.moveToNext()) {
                CanOrder canorder = new CanOrder();
                canorder.setLid(cursor.getInt(cursor.getColumnIndex("lid")));
                canorder.setOrder_id(cursor.getString(cursor.getColumnIndex("id")));
                canorder.setRes_id(cursor.getString(cursor.getColumnIndex("res_id")));
                canorder.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
                if(cursor.getString(cursor.getColumnIndex("order_time"))!=null&&cursor.getString(cursor.getColumnIndex("order_time")).contains("-")){
                    canorder.setOrder_time(cursor.getString(cursor.getColumnIndex("order_time")));
                }
                // check_time is copied without the '-' filter, unlike order_time, updatetime and
                // createtime.
                canorder.setCheck_time(cursor.getString(cursor.getColumnIndex("check_time")));
                canorder.setPerson_num(cursor.getInt(cursor.getColumnIndex("person_num")));
                canorder.setTable_type(String.valueOf(cursor.getInt(cursor.getColumnIndex("table_type"))));
                canorder.setTable_num(cursor.getString(cursor.getColumnIndex("table_num")));
                canorder.setTelephone(cursor.getString(cursor.getColumnIndex("telephone")));
                canorder.setContact(cursor.getString(cursor.getColumnIndex("contact")));
                canorder.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
                canorder.setOrder_type(cursor.getString(cursor.getColumnIndex("order_type")));
                canorder.setCheck_type(cursor.getString(cursor.getColumnIndex("check_type")));
                if(cursor.getString(cursor.getColumnIndex("updatetime"))!=null&&cursor.getString(cursor.getColumnIndex("updatetime")).contains("-"))
                    canorder.setUpdatetime(cursor.getString(cursor.getColumnIndex("updatetime")));
                if(cursor.getString(cursor.getColumnIndex("createtime"))!=null&&cursor.getString(cursor.getColumnIndex("createtime")).contains("-"))
                    canorder.setCreatetime(cursor.getString(cursor.getColumnIndex("createtime")));
                canorder.setQueue_num(cursor.getString(cursor.getColumnIndex("queue_num")));
                canorder.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                canorder.setTakeout_type(cursor.getInt(cursor.getColumnIndex("takeout_type")));
                canorder.setSyn_status(cursor.getInt(cursor.getColumnIndex("syn_status")));

                lstOrder.add(canorder);
            }
            cursor.close();
        }

        return lstOrder;
    }



    /*
	 *获取未同步到服务器的订单记录
	 */
    public List<CanOrder> getCanOrderNotSyned(Context context,int table_num) {

        // Returns unsynced rows (syn_status 0) for one table number across every restaurant.
        String table = "can_order";
        List<CanOrder> lstOrder = new ArrayList<CanOrder>();

        String selection = "syn_status=? and table_num=?";
        String[] selectionArgs = new String[]{String.valueOf(0),String.valueOf(table_num)} ;

        Cursor cursor = DBManager.getInstance(context)
                .query(table, null, selection, selectionArgs, null, null,null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                CanOrder canorder = new CanOrder();
                canorder.setLid(cursor.getInt(cursor.getColumnIndex("lid")));
                canorder.setOrder_id(cursor.getString(cursor.getColumnIndex("id")));
                canorder.setRes_id(cursor.getString(cursor.getColumnIndex("res_id")));
                canorder.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
                if(cursor.getString(cursor.getColumnIndex("order_time"))!=null&&cursor.getString(cursor.getColumnIndex("order_time")).contains("-")){
                    canorder.setOrder_time(cursor.getString(cursor.getColumnIndex("order_time")));
                }
                // This overload and the no-argument one apply the '-' filter to check_time as
                // well.
                if(cursor.getString(cursor.getColumnIndex("check_time"))!=null&&cursor.getString(cursor.getColumnIndex("check_time")).contains("-"))
                    canorder.setCheck_time(cursor.getString(cursor.getColumnIndex("check_time")));
                canorder.setPerson_num(cursor.getInt(cursor.getColumnIndex("person_num")));
                canorder.setTable_type(String.valueOf(cursor.getInt(cursor.getColumnIndex("table_type"))));
                canorder.setTable_num(cursor.getString(cursor.getColumnIndex("table_num")));
                canorder.setTelephone(cursor.getString(cursor.getColumnIndex("telephone")));
                canorder.setContact(cursor.getString(cursor.getColumnIndex("contact")));
                canorder.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
                canorder.setOrder_type(cursor.getString(cursor.getColumnIndex("order_type")));
                canorder.setCheck_type(cursor.getString(cursor.getColumnIndex("check_type")));
                if(cursor.getString(cursor.getColumnIndex("updatetime"))!=null&&cursor.getString(cursor.getColumnIndex("updatetime")).contains("-"))
                    canorder.setUpdatetime(cursor.getString(cursor.getColumnIndex("updatetime")));
                if(cursor.getString(cursor.getColumnIndex("createtime"))!=null&&cursor.getString(cursor.getColumnIndex("createtime")).contains("-"))
                    canorder.setCreatetime(cursor.getString(cursor.getColumnIndex("createtime")));

                canorder.setQueue_num(cursor.getString(cursor.getColumnIndex("queue_num")));

                canorder.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                canorder.setTakeout_type(cursor.getInt(cursor.getColumnIndex("takeout_type")));
                canorder.setSyn_status(cursor.getInt(cursor.getColumnIndex("syn_status")));

                lstOrder.add(canorder);
            }
            cursor.close();
        }

        return lstOrder;
    }




     /*
	 *获取未同步到服务器的订单记录
	 */
    public List<CanOrder> getCanOrderNotSyned(Context context) {

        // Returns every unsynced row, whatever the restaurant or table.
        String table = "can_order";
        List<CanOrder> lstOrder = new ArrayList<CanOrder>();

        String selection = "syn_status=? ";
        String[] selectionArgs = new String[]{String.valueOf(0)} ;

        Cursor cursor = DBManager.getInstance(context)
                .query(table, null, selection, selectionArgs, null, null,null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                CanOrder canorder = new CanOrder();
                canorder.setLid(cursor.getInt(cursor.getColumnIndex("lid")));
                canorder.setOrder_id(cursor.getString(cursor.getColumnIndex("id")));
                canorder.setRes_id(cursor.getString(cursor.getColumnIndex("res_id")));
                canorder.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
                if(cursor.getString(cursor.getColumnIndex("order_time"))!=null&&cursor.getString(cursor.getColumnIndex("order_time")).contains("-")){
                    canorder.setOrder_time(cursor.getString(cursor.getColumnIndex("order_time")));
                }
                if(cursor.getString(cursor.getColumnIndex("check_time"))!=null&&cursor.getString(cursor.getColumnIndex("check_time")).contains("-"))
                    canorder.setCheck_time(cursor.getString(cursor.getColumnIndex("check_time")));
                canorder.setPerson_num(cursor.getInt(cursor.getColumnIndex("person_num")));
                canorder.setTable_type(String.valueOf(cursor.getInt(cursor.getColumnIndex("table_type"))));
                canorder.setTable_num(cursor.getString(cursor.getColumnIndex("table_num")));
                canorder.setTelephone(cursor.getString(cursor.getColumnIndex("telephone")));
                canorder.setContact(cursor.getString(cursor.getColumnIndex("contact")));
                canorder.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
                canorder.setOrder_type(cursor.getString(cursor.getColumnIndex("order_type")));
                canorder.setCheck_type(cursor.getString(cursor.getColumnIndex("check_type")));
                if(cursor.getString(cursor.getColumnIndex("updatetime"))!=null&&cursor.getString(cursor.getColumnIndex("updatetime")).contains("-"))
                    canorder.setUpdatetime(cursor.getString(cursor.getColumnIndex("updatetime")));
                if(cursor.getString(cursor.getColumnIndex("createtime"))!=null&&cursor.getString(cursor.getColumnIndex("createtime")).contains("-"))
                    canorder.setCreatetime(cursor.getString(cursor.getColumnIndex("createtime")));

                canorder.setQueue_num(cursor.getString(cursor.getColumnIndex("queue_num")));

                canorder.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                canorder.setTakeout_type(cursor.getInt(cursor.getColumnIndex("takeout_type")));
                canorder.setSyn_status(cursor.getInt(cursor.getColumnIndex("syn_status")));

                lstOrder.add(canorder);
            }
            cursor.close();
        }

        return lstOrder;
    }

    /*
	 * can_order 表 update 操作，包括 id, syn_status
	 */
    public boolean setIdandSynStatus(Context context,int id,int syn_status,int lid){
        // Matches the row by lid and overwrites its id, so a row first stored under one id can
        // take another. No method here changes lid, so lid still finds the row afterwards.
        String table = "can_order";
        String whereClause = "lid=?";
        ContentValues cv = new ContentValues();
        int row ;

        cv.put("id", id);
        cv.put("syn_status", syn_status);
        // Marking the row synced also stamps updatetime; other syn_status values leave it
        // unchanged.
        if(syn_status==1){
            cv.put("updatetime", String.valueOf(AppTools.getCurrTimeStamp()));
        }
        row = DBManager.getInstance(context).update(table, cv, whereClause, new String[] {String.valueOf(lid)});

        if(row > 0) return true ;
        else
            return false;

    }

    /*
	 * can_order 表 update 操作，syn_status
	 */
    public boolean setSynStatus(Context context,int id,int syn_status){
        // Sets syn_status on rows matched by id, the counterpart of setIdandSynStatus for rows
        // whose id is already final.
        String table = "can_order";
        String whereClause = "id=?";
        ContentValues cv = new ContentValues();
        int row ;

        cv.put("syn_status", syn_status);
        if(syn_status==1){
            cv.put("updatetime", String.valueOf(AppTools.getCurrTimeStamp()));
        }
        row = DBManager.getInstance(context).update(table, cv, whereClause, new String[] { String.valueOf(id)});

        if(row > 0) return true ;
        else
            return false;

    }


    /**
     * page_no counts from 1. The limit is "offset,count" with offset (page_no-1)*page_size. For
     * example, page 2 with size 10 gives "10,10", rows 11 to 20 by order_time descending, across
     * all restaurants with this check_type.
     */
    public List<CanOrder> getOrdersbyPage(Context context,int page_no, int page_size,int check_type) {

        List<CanOrder> lstOrder = new ArrayList<CanOrder>();

        String table = "can_order";
        String selection = "check_type=?";
        String[] selectionArgs = new String[]{String.valueOf(check_type)} ;

        // order_time is compared as text, so the newest-first order holds only while stored times
        // share one format.
        Cursor cursor = DBManager.getInstance(context)
                .query(table, null, selection, selectionArgs, null, null,"order_time desc",String.valueOf((page_no-1)*page_size) + "," + String.valueOf(page_size));

        if (cursor != null) {
            while (cursor.moveToNext()) {
                CanOrder canorder = new CanOrder();
                canorder.setLid(cursor.getInt(cursor.getColumnIndex("lid")));
                canorder.setOrder_id(cursor.getString(cursor.getColumnIndex("id")));
                canorder.setRes_id(cursor.getString(cursor.getColumnIndex("res_id")));
                canorder.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
                if(cursor.getString(cursor.getColumnIndex("order_time"))!=null&&cursor.getString(cursor.getColumnIndex("order_time")).contains("-")){
                    canorder.setOrder_time(cursor.getString(cursor.getColumnIndex("order_time")));
                }
                if(cursor.getString(cursor.getColumnIndex("check_time"))!=null&&cursor.getString(cursor.getColumnIndex("check_time")).contains("-"))
                    canorder.setCheck_time(cursor.getString(cursor.getColumnIndex("check_time")));
                canorder.setPerson_num(cursor.getInt(cursor.getColumnIndex("person_num")));
                canorder.setTable_type(String.valueOf(cursor.getInt(cursor.getColumnIndex("table_type"))));
                canorder.setTable_num(cursor.getString(cursor.getColumnIndex("table_num")));
                canorder.setTelephone(cursor.getString(cursor.getColumnIndex("telephone")));
                canorder.setContact(cursor.getString(cursor.getColumnIndex("contact")));
                canorder.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
                canorder.setOrder_type(cursor.getString(cursor.getColumnIndex("order_type")));
                canorder.setCheck_type(cursor.getString(cursor.getColumnIndex("check_type")));
                if(cursor.getString(cursor.getColumnIndex("updatetime"))!=null&&cursor.getString(cursor.getColumnIndex("updatetime")).contains("-"))
                    canorder.setUpdatetime(cursor.getString(cursor.getColumnIndex("updatetime")));
                if(cursor.getString(cursor.getColumnIndex("createtime"))!=null&&cursor.getString(cursor.getColumnIndex("createtime")).contains("-"))
                    canorder.setCreatetime(cursor.getString(cursor.getColumnIndex("createtime")));

                canorder.setQueue_num(cursor.getString(cursor.getColumnIndex("queue_num")));

                canorder.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                canorder.setTakeout_type(cursor.getInt(cursor.getColumnIndex("takeout_type")));
                canorder.setSyn_status(cursor.getInt(cursor.getColumnIndex("syn_status")));

                lstOrder.add(canorder);
            }
            cursor.close();
        }

        return lstOrder;
    }


    /**
     * Same paging as the overload above, also narrowed by order_type.
     */
    public List<CanOrder> getOrdersbyPage(Context context,int page_no, int page_size,int check_type, int order_type) {

        List<CanOrder> lstOrder = new ArrayList<CanOrder>();

        String table = "can_order";
        String selection = "check_type=? and order_type=?";
        String[] selectionArgs = new String[]{String.valueOf(check_type), String.valueOf(order_type)} ;

        Cursor cursor = DBManager.getInstance(context)
                .query(table, null, selection, selectionArgs, null, null,"order_time desc",String.valueOf((page_no-1)*page_size) + "," + String.valueOf(page_size));

        if (cursor != null) {
            while (cursor.moveToNext()) {
                CanOrder canorder = new CanOrder();
                canorder.setLid(cursor.getInt(cursor.getColumnIndex("lid")));
                canorder.setOrder_id(cursor.getString(cursor.getColumnIndex("id")));
                canorder.setRes_id(cursor.getString(cursor.getColumnIndex("res_id")));
                canorder.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
                if(cursor.getString(cursor.getColumnIndex("order_time"))!=null&&cursor.getString(cursor.getColumnIndex("order_time")).contains("-")){
                    canorder.setOrder_time(cursor.getString(cursor.getColumnIndex("order_time")));
                }
                if(cursor.getString(cursor.getColumnIndex("check_time"))!=null&&cursor.getString(cursor.getColumnIndex("check_time")).contains("-"))
                    canorder.setCheck_time(cursor.getString(cursor.getColumnIndex("check_time")));
                canorder.setPerson_num(cursor.getInt(cursor.getColumnIndex("person_num")));
                canorder.setTable_type(String.valueOf(cursor.getInt(cursor.getColumnIndex("table_type"))));
                canorder.setTable_num(cursor.getString(cursor.getColumnIndex("table_num")));
                canorder.setTelephone(cursor.getString(cursor.getColumnIndex("telephone")));
                canorder.setContact(cursor.getString(cursor.getColumnIndex("contact")));
                canorder.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
                canorder.setOrder_type(cursor.getString(cursor.getColumnIndex("order_type")));
                canorder.setCheck_type(cursor.getString(cursor.getColumnIndex("check_type")));
                if(cursor.getString(cursor.getColumnIndex("updatetime"))!=null&&cursor.getString(cursor.getColumnIndex("updatetime")).contains("-"))
                    canorder.setUpdatetime(cursor.getString(cursor.getColumnIndex("updatetime")));
                if(cursor.getString(cursor.getColumnIndex("createtime"))!=null&&cursor.getString(cursor.getColumnIndex("createtime")).contains("-"))
                    canorder.setCreatetime(cursor.getString(cursor.getColumnIndex("createtime")));

                canorder.setQueue_num(cursor.getString(cursor.getColumnIndex("queue_num")));

                canorder.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                canorder.setTakeout_type(cursor.getInt(cursor.getColumnIndex("takeout_type")));
                canorder.setSyn_status(cursor.getInt(cursor.getColumnIndex("syn_status")));

                lstOrder.add(canorder);
            }
            cursor.close();
        }

        return lstOrder;
    }



    public int getMaxId(Context context) {

        // max(id) runs over the whole table and is read with getInt. An aggregate without GROUP BY
        // always returns one row, so -1 survives only when the cursor is null.
        String sql = "select max(id) from can_order";
        int order_id = -1 ;

        Cursor cursor = DBManager.getInstance(context).rawQuery(sql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                order_id = cursor.getInt(0);
            }
            cursor.close();
        }

        return order_id;
    }

    /*
     * 获取 res_id 下最大的 updatetime
     */
    public String getMaxUpdateTime(Context context,int res_id) {

        // The LIKE '%-%' filter drops updatetime values without '-', as the readers' checks do.
        // max compares text, which follows time order for stamps of the same format.
        String update_time = null;
        String sql = "select max(updatetime) from can_order where res_id=? and updatetime like '%-%'";

        Cursor cursor = DBManager.getInstance(context).rawQuery(sql, new String[]{String.valueOf(res_id)});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // When no row matches, the single aggregate row holds NULL, and that is what is
                // read here.
                update_time = cursor.getString(0);
            }
            cursor.close();
        }

        return update_time;
    }

    /*
     * 根据餐台号获取 res_id 下最大的 updatetime
     */
    public String getMaxUpdateTime(Context context,int res_id,int table_num) {

        // Same as the overload above, also narrowed to one table number.
        String update_time = null ;
        String sql = "select max(updatetime) from can_order where res_id=? and table_num=? and updatetime like '%-%'";

        Cursor cursor = DBManager.getInstance(context).rawQuery(sql,new String[]{String.valueOf(res_id), String.valueOf(table_num)});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                update_time = cursor.getString(0);
            }
            cursor.close();
        }

        return update_time;
    }


    /*
     *判断是否有订单记录
     */
    public boolean havingRecord(Context context,int res_id) {

        // Walks every row of the restaurant to count them. Any count above zero returns true.
        String sql = "select * from can_order where res_id=?" ;

        int recordNum = 0 ;
        Cursor cursor = DBManager.getInstance(context).rawQuery(sql, new String[]{String.valueOf(res_id)});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                recordNum++;
            }
            cursor.close();
        }


        if(recordNum > 0 ) return true ;
        else
            return false;
    }

    /*
     *根据 order_id 获取 order_lid
     */
    public int getLidById(Context context, String order_id) {
        // Returns the lid of the first row with this order id, or -1 when none match or the cursor
        // is null.
        String sql = "select lid from can_order where id=?" ;

        int order_lid = -1 ;
        // String.valueOf returns a String argument as it is, and a null reference as the text
        // "null".
        Cursor cursor = DBManager.getInstance(context).rawQuery(sql, new String[]{String.valueOf(order_id)});
        if (cursor != null) {
            if(cursor.moveToFirst()) {
                order_lid = cursor.getInt(0);
            }
            cursor.close();
        }


        return order_lid;

    }

}
