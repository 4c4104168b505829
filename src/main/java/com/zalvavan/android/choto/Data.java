/*
 * Static helpers over Database for scores. loadRanking reads user 0's scores best first, and
 * addScore inserts one score and then trims that user's history. Each method opens and closes its
 * own helper.
 */
package com.zalvavan.android.choto;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;

public class Data {
    public static final String TITLE = "Choto";

    public static ArrayList<Rank> loadRanking(Context context) {
        ArrayList<Rank> ret = new ArrayList<>();
        Database helper = new Database(context);
        try {
            SQLiteDatabase sdb = helper.getReadableDatabase();
            android.database.Cursor cursor;
            // Only user 0 is read. Ranks run 1, 2, 3 in score order, so equal scores still get
            // distinct consecutive ranks. If an SQLiteException occurs, the rows gathered up to
            // that point are returned.
            String sql = "SELECT * FROM Score INNER JOIN User ON Score.userid=User.id" +
                    " WHERE Score.userid = 0" +
                    " ORDER BY score DESC";
            cursor = sdb.rawQuery(sql, null);
            boolean hasRow = cursor.moveToFirst();
            int rank = 0;
            while (hasRow) {
                rank++;
                ret.add(new Rank(cursor, rank));
                hasRow = cursor.moveToNext();
            }
            cursor.close();
            Log.v(TITLE, "loadRanking");
        } catch (SQLiteException e) {
            Log.v(TITLE, "loadRankingError:" + e.toString());
        }
        helper.close();
        return ret;
    }

    public static void addScore(Context context, int user, Date setdate, int mode, int score) {
        Database helper = new Database(context);
        SQLiteDatabase wdb = helper.getWritableDatabase();
        wdb.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("userid", user);
            // setdate is stored in whole seconds and forms the primary key together with userid,
            // so a second score from the same user in the same second conflicts with the first.
            values.put("setdate", setdate.getTime() / 1000);
            values.put("mode", mode);
            values.put("score", score);
            wdb.insert("Score", null, values);
            // 上位50件を残して古いスコアを削除
            String sql = "DELETE FROM Score" +
                    " WHERE userid = " + user +
                    " AND setdate IN (" +
                    "SELECT setdate FROM Score WHERE userid = " + user + " ORDER BY score DESC LIMIT -1 OFFSET 50" +
                    ");";
            wdb.execSQL(sql);
            wdb.setTransactionSuccessful();
        } catch (SQLiteException e) {
            Log.v(TITLE, "addScore:" + e.toString());
        } finally {
            // If an exception skips setTransactionSuccessful, endTransaction rolls back the insert
            // and the trim together.
            wdb.endTransaction();
        }
        helper.close();
    }
}
