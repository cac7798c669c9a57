/*
 * Defines the local SQLite database file and the schema of its tables for orders, dishes, tables,
 * checkouts, reservations, dish types, download flags, phone records, members, member charges and
 * table management. SQLiteOpenHelper calls onCreate when the file is first created and onUpgrade
 * when the stored version is lower than VERSION. onUpgrade drops two tables and reruns onCreate,
 * which relies on IF NOT EXISTS so that tables still present are skipped.
 */
package service.jujutec.jucanbao.orderdishessqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 创建数据库MySQLiteHelper.java<br/>
 */
public class MySQLiteHelper extends SQLiteOpenHelper {
	/**
	 * Raising this number makes SQLiteOpenHelper run onUpgrade on devices whose file was created
	 * with a lower version.
	 */
	private static final int VERSION = 13;
	private static final String DBNAME = "jujutec.db";

	public MySQLiteHelper(Context context) {
		// The null factory means queries use the default cursor type.
		super(context, DBNAME, null, VERSION);
	}

	/**
	 * Every statement uses IF NOT EXISTS so onCreate can be rerun from onUpgrade without failing
	 * on tables that still exist. SQLite ignores the length and precision in types such as
	 * varchar(100) and FLOAT(9,2); they only choose the column affinity, so neither text length
	 * nor decimal places are enforced.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 订菜单表
		db.execSQL("CREATE TABLE IF NOT EXISTS can_dishes_order (lid integer primary key autoincrement,"
				+ "id varchar(100),user_id integer,res_id integer,order_id varchar(100),"
				+ "order_lid integer,dishes varchar(1000), remarks varchar(100),"
				+ "person_num INTEGER, total_price FLOAT(9,2),discount_price float(9,2),"
				+ "final_price float(9,2),avg_price float(9,2),updatetime varchar(20),"
				+ "createtime varchar(20),pre_pay float,order_type integer,"
				+ "status integer,syn_status integer,print_type integer)");
		// 菜品表
		db.execSQL("CREATE TABLE IF NOT EXISTS dishes (id integer primary key,"
				+ "res_id integer, name varchar(100),dish_icon varchar(1000),"
				+ "price FLOAT(9,2),type integer,typeid integer,num integer,discount_price varchar,"
				+ "dish_name varchar,dish_price varchar,discount_type varchar,"
				+ "detail_drpt varchar,dish_btype varchar,dish_stype varchar,"
				+ "picture varchar,code_pic varchar,active_type varchar,"
				+ "stock_num varchar,createtime varchar,updatetime varchar,"
				+ "pre_price varchar,score varchar,recommend varchar)");
		// 桌台信息表
		db.execSQL("CREATE TABLE IF NOT EXISTS tables (id integer primary key autoincrement,"
				+ "res_id integer,table_id varchar(12),table_type integer,table_name varchar(64),"
				+ "person_nums integer,status integer,create_time varchar(20),"
				+ "update_time varchar(20),create_id varchar(64),operator_id varchar(64),syn_status integer)");
		// 结账记录表
		db.execSQL("CREATE TABLE IF NOT EXISTS checkout (lid integer primary key autoincrement,"
				+ "id integer,res_id integer,order_id integer,order_lid integer,money float(11,2),"
				+ "pay_account varchar,receive_account varchar,pay_type integer,"
				+ "receive_type integer,pay_status integer,finish_time varchar(20),"
				+ "failed_reason varchar,update_time varchar(20),"
				+ "copyright integer,status integer,syn_status integer)");
		// 预定表
		db.execSQL("CREATE TABLE IF NOT EXISTS can_order (lid integer primary key autoincrement,"
				+ "id varchar(100),res_id integer,user_id integer,order_time varchar(20),"
				+ "check_time varchar(20),person_num integer,table_type varchar,table_num integer,"
				+ "telephone varchar,contact varchar,remark varchar,order_type integer,"
				+ "check_type integer,updatetime varchar(20),createtime varchar(20),"
				+ "queue_num integer,status integer,takeout_type integer,syn_status integer,res_name varchar)");
		//餐厅的菜品类型
		db.execSQL("CREATE TABLE IF NOT EXISTS dishtypes (id integer primary key autoincrement," +
				"res_id integer, name varchar(100))");
		//餐厅的下载状态
		db.execSQL("CREATE TABLE IF NOT EXISTS downloadstatus(id integer primary key autoincrement," +
				"res_id integer,ismenufirst integer,istablefirst integer,iscanorderfirst integer)");
		// Phone numbers and times are declared as varchar(20), but SQLite stores longer values
		// without truncating them.
		db.execSQL("CREATE TABLE IF NOT EXISTS phonerecord(id integer primary key autoincrement," +
				"phone_num varchar(20),phone_time varchar(20))");
		// Member rows carry both a local lid and a separate id column, and a syn_status column
		// like the order, table, checkout and reservation tables.
		db.execSQL("CREATE TABLE IF NOT EXISTS can_res_member(lid integer primary key autoincrement," +
				"id integer,code varchar(10),name varchar(10),sex integer,type integer,level integer,"+
				"discount float,balance float,credits integer,cus_money float,birthday varchar(20),"+
				"tel_number varchar(11),rec_date varchar(20),status integer,"+
				"create_time varchar(20),update_time varchar(20),operator integer,"+
				"res_id integer,password varchar(100),syn_status integer)");
		db.execSQL("CREATE TABLE IF NOT EXISTS can_res_member_charge(lid integer primary key autoincrement," +
				"id integer,res_id integer,member_id integer,member_lid integer,"+
				"money float,operator integer,create_time varchar(20),update_time varchar(20),"+
				"status integer,syn_status integer)");

		// Unlike the tables table, every column here is text, so TableDao reads all fields with
		// getString and binds res_id as a string; id is NOT NULL, so SQLite rejects an insert that
		// leaves it out.
		String sql_table_manage = "create table if not exists table_manage(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"id varchar NOT NULL,table_id varchar,res_id varchar," +
				" table_type varchar,table_name varchar," +
				"person_nums varchar,create_time varchar," +
				"update_time varchar,create_id varchar," +
				"operator_id varchar,status varchar)";
		db.execSQL(sql_table_manage);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 删除表的sql
		db.execSQL("DROP TABLE IF EXISTS " + "can_dishes_order");
		// Only can_dishes_order and checkout are dropped, so their rows are lost on upgrade. Every
		// other table keeps its rows and its old columns because onCreate skips tables that exist,
		// so a column added to another CREATE statement will not appear on upgraded devices
		// through this path.
		db.execSQL("DROP TABLE IF EXISTS " + "checkout");
		// 重新创建表
		onCreate(db);
	}
}
