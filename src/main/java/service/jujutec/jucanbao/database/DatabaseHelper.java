/*
 * Creates jucanbao.db at version 1, holding the all_menu_table that DataBaseManager reads and
 * writes. onCreate runs only when the file does not exist yet. onUpgrade is empty, so raising the
 * version leaves existing tables unchanged.
 */
package service.jujutec.jucanbao.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "jucanbao.db";
    public static final int DATABASE_VERSION = 1;
    private SQLiteDatabase database;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public SQLiteDatabase getSQLiteDatabase() {
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column is VARCHAR and so has text affinity, which means numbers inserted are
        // stored as text; this is why selectDish casts id when ordering.
        String menuTable = "CREATE TABLE IF NOT EXISTS all_menu_table("
                + "id         \t\t\t\tVARCHAR NOT NULL,"
                + "name                   VARCHAR NOT NULL,"
                + "price                   VARCHAR NOT NULL,"
                + "discount                   VARCHAR,"
                + "dish_btype\t\t   \t\t\tVARCHAR,"
                + "rest_id\t\t\t\tVARCHAR  NOT NULL,"
                + "dish_icon\tVARCHAR)";
        db.execSQL(menuTable);
        // insertMenu and selectDish also keep each dish's type id.
        db.execSQL("ALTER TABLE all_menu_table ADD COLUMN typeid VARCHAR");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
