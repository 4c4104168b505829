/*
 * Checks the static helpers of Utl and Database in Robolectric's application: number parsing,
 * array conversion and joining, date formatting and differences, unit conversion at a fixed
 * density, angles, resource look-ups, bitmap blobs, and reading the autoincrement counter from an
 * in-memory database.
 */
package com.zalvavan.android.choto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The public helpers of Utl and Database. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtlTest {
	final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void trimDoubleKeepsDigitsAndDotsOnly() {
		// Everything but digits and dots is dropped, so the minus sign is lost and "-1.5kg" reads
		// 1.5; "1.2.3" keeps both dots and comes out as 0.
		assertEquals(1.5, Utl.trimDouble("-1.5kg"), 0);
		assertEquals(0, Utl.trimDouble("1.2.3"), 0);
	}

	@Test
	public void arrayHelpersKeepOrderAndJoinPutsSeparatorsBetween() {
		ArrayList<String> words = new ArrayList<>(Arrays.asList("a", "b", "c"));
		assertArrayEquals(new String[]{"a", "b", "c"}, Utl.arrayToString(words));
		assertArrayEquals(new CharSequence[]{"a", "b", "c"}, Utl.arrayToCharSequence(words));
		int[] numbers = {3, 1, 2};
		assertArrayEquals(numbers, Utl.arrayToInt(Utl.intToArray(numbers)));
		assertArrayEquals(new double[]{0.5, 2}, Utl.arrayTodouble(new ArrayList<>(Arrays.asList(0.5, 2.0))), 0);
		assertEquals("a, b, c", Utl.join(Utl.arrayToString(words), ", "));
		// The empty first element adds no separator, so the result is "b" alone.
		assertEquals("b", Utl.join(new String[]{"", "b"}, ","));
	}

	@Test
	public void datesFormatAndDifferences() {
		// The deprecated Date constructor counts the year from 1900 and the month from 0.
		Date date = new Date(126, 0, 31, 18, 0);
		assertEquals("2026-01-31", Utl.getFormatDate(date));
		assertEquals("31/01", Utl.getFormatDate("dd/MM", date));
		// With no system date format set, the context form gives the same pattern as the plain
		// form; once Settings holds "dd.MM.yyyy" it follows that.
		assertEquals("2026-01-31", Utl.getFormatDate(app, date));
		Settings.System.putString(app.getContentResolver(), Settings.System.DATE_FORMAT, "dd.MM.yyyy");
		assertEquals("31.01.2026", Utl.getFormatDate(app, date));
		// 36 hours apart counts as 1 day, so partial days are dropped.
		assertEquals(1, Utl.differenceDays(new Date(date.getTime() + 36 * 3600000L), date));
		// December to January gives 1 although the days are the 1st and the 31st, so here only
		// year and month count.
		assertEquals(1, Utl.differenceMonths(date, new Date(125, 11, 1)));
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void unitsConvertAtTheScreenDensity() {
		Resources res = app.getResources();
		assertEquals(15, Utl.getDpToPx(res, 10));
		assertEquals(66, Utl.getPxToDp(res, 100));
	}

	@Test
	public void degreesRunFromZeroTo360() {
		// A step of +1 in the last argument gives 90 and -1 gives 270, so angles come out in 0 to
		// 360 rather than negative; a NaN first argument also gives 90.
		assertEquals(90, Utl.getDegrees(0, 0, 0, 1), 0.001);
		assertEquals(270, Utl.getDegrees(1, 1, 1, 0), 0.001);
		assertEquals(90, Utl.getDegrees(Float.NaN, 0, 0, 0), 0.001);
	}

	@Test
	public void resourceLookUpsAndImages() {
		assertEquals(app.getString(R.string.exit_msg), Utl.getString(app, R.string.exit_msg));
		// A name alone is looked up as an id, while the three-argument form takes the resource
		// type.
		assertEquals(R.id.btnClose, Utl.getID(app, "btnClose"));
		assertEquals(R.drawable.s0, Utl.getID(app, "drawable", "s0"));
		Bitmap digit = Utl.getImage(app.getResources(), R.drawable.s0, null);
		// getRect gives a Rect at the origin with the bitmap's size, here 29 by 44 for s0.
		assertEquals(new Rect(0, 0, 29, 44), Utl.getRect(digit));
		// When a bitmap is passed in, getImage returns that same bitmap instead of loading s1.
		assertSame(digit, Utl.getImage(app.getResources(), R.drawable.s1, digit));
	}

	@Test
	public void bitmapsRoundTripThroughBlobs() {
		Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
		bitmap.setPixel(1, 1, 0xFF123456);
		// The round trip keeps the size and the set pixel, and a null blob gives null.
		Bitmap back = Database.getBlobAsBitmap(Database.getBitmapAsBlob(bitmap));
		assertEquals(3, back.getWidth());
		assertEquals(0xFF123456, back.getPixel(1, 1));
		assertNull(Database.getBlobAsBitmap(null));
	}

	@Test
	public void lastInsertIdReadsTheAutoincrementCounter() {
		SQLiteDatabase db = SQLiteDatabase.create(null);
		// Item gets two inserts and Other none, so Item's counter reads 2 and Other's reads 0.
		db.execSQL("CREATE TABLE Item (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
		db.execSQL("CREATE TABLE Other (id INTEGER PRIMARY KEY AUTOINCREMENT)");
		db.execSQL("INSERT INTO Item (name) VALUES (?)", new Object[]{"a"});
		db.execSQL("INSERT INTO Item (name) VALUES (?)", new Object[]{"b"});
		assertEquals(2, Database.getLastInsertId(db, "Item"));
		assertEquals(0, Database.getLastInsertId(db, "Other"));
		db.close();
	}
}
