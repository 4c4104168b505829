/*
 * An SQLiteOpenHelper that, on first creation, builds a User table holding one local player row
 * with id 0 and a Score table keyed by user and time. Static helpers read the AUTOINCREMENT
 * counter and convert bitmaps to and from PNG blobs.
 */
package com.zalvavan.android.choto;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

public class Database extends SQLiteOpenHelper {

    private static final String DB_NAME = "CHOTO";
    private static final int DB_VERSION = 1;
    private Context context = null;
    public Database(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql;
        ContentValues values;
        // Both tables and the user row are built in one transaction, so a caught SQLException
        // rolls all of it back and is only logged.
        db.beginTransaction();
        try {
            sql = new StringBuilder();
            sql.append("CREATE TABLE User (");
            sql.append("id INTEGER PRIMARY KEY,");
            sql.append("name TEXT,");
            sql.append("country TEXT,");
            sql.append("model TEXT");
            sql.append(")");
            db.execSQL(sql.toString());
            Log.v(Data.TITLE, "CreateTable:User");
            values = new ContentValues();
            // Id 0 is the user whose scores Data reads and trims. The country and model are taken
            // from the device when the table is created.
            values.put("id",0);
            values.put("name","you");
            values.put("country",Locale.getDefault().getCountry());
            values.put("model", Build.MODEL);
            Log.v(Data.TITLE, "Country:"+Locale.getDefault().getCountry());
            Log.v(Data.TITLE, "MODEL:"+Build.MODEL);
            db.insert("User", null, values);
            sql = new StringBuilder();
            sql.append("CREATE TABLE Score (");
            sql.append("userid INTEGER,");
            sql.append("setdate INTEGER,");
            sql.append("mode INTEGER,");
            sql.append("score INTEGER,");
            // The composite key allows one score per user per second, because setdate is stored in
            // seconds.
            sql.append("PRIMARY KEY (userid, setdate)");
            sql.append(")");
            db.execSQL(sql.toString());
            Log.v(Data.TITLE, "CreateTable:Score");
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.v(Data.TITLE, "DatabaseCreateError");
        } finally {
            db.endTransaction();
        }
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
    /**
     * Reads the AUTOINCREMENT counter. It returns 0 when the table has no entry in
     * sqlite_sequence, or when there is no sqlite_sequence at all, as in this schema, where
     * neither table is declared AUTOINCREMENT.
     */
    public static int getLastInsertId(SQLiteDatabase db, String tablename) {
        int index = 0;
        android.database.Cursor cursor;
        try {
            cursor = db.query("sqlite_sequence",
                new String[]{"seq"},
                "name = ?",
                new String[]{tablename},
                null,
                null,
                null,
                null);
        } catch (SQLException e) {
            return index;
        }
        if (cursor.moveToFirst()) {
            index = cursor.getInt(cursor.getColumnIndex("seq"));
        }
        cursor.close();
        return index;
    }

    /**
     * PNG is lossless, so the quality argument 100 has no effect, and null is returned if
     * compression fails. Both converters are synchronized on the Database class, so their calls
     * never overlap.
     */
    public static synchronized byte[] getBitmapAsBlob(Bitmap bitmap) {
        byte[] ret = null;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)) {
            ret = stream.toByteArray();
        }
        return ret;
    }

    public static synchronized Bitmap getBlobAsBitmap(byte[] bytes) {
        Bitmap bitmap = null;
        // Null input gives null, and BitmapFactory also returns null for bytes it cannot decode.
        if (bytes != null) {
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        return bitmap;
    }
}
