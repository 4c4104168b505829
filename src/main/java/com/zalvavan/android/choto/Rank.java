/*
 * One ranking entry, either default-valued or read by column name from a cursor's current row.
 */
package com.zalvavan.android.choto;

import android.database.Cursor;

import java.util.Date;

public class Rank {
	public Rank(){};
	public Rank(Cursor c, int r){
		rank = r;
		userid = c.getInt(c.getColumnIndex("userid"));
		name = c.getString(c.getColumnIndex("name"));
		// setdate is stored in seconds; times 1000L gives the Date's milliseconds in long
		// arithmetic.
		date = new Date( c.getLong(c.getColumnIndex("setdate")) * 1000L );
		mode = c.getInt(c.getColumnIndex("mode"));
		score = c.getInt(c.getColumnIndex("score"));
	}
	public int rank = 0;
	public int userid = 0;
	public String name = "";
	public int mode = 1;
	public int score = 0;
	public Date date = null;
}
