/*
 * Checks the ranking screen and the score store behind it: scores are added through Data,
 * RankDevice is built, and each row from its list adapter is read back for text and drawables.
 * Digit and mode images are identified by the drawable resource each ImageView was created from.
 * Rows put the highest score first and show it as four digit images, hiding the leading ones a
 * shorter score does not use.
 */
package com.zalvavan.android.choto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ranking screen and the stored scores it rests on. */
@RunWith(RobolectricTestRunner.class)
public class RankDeviceTest {
	/**
	 * Milliseconds in one day, used to space the test scores a day apart.
	 */
	static final long DAY = 24L * 60 * 60 * 1000;
	static final long JAN_2 = 1767312000000L; // 2026-01-02 00:00 UTC

	/**
	 * Resource id the row's ImageView drawable was created from, so a shown image can be matched
	 * to its drawable.
	 */
	static int drawn(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void rankingListsStoredScoresHighestFirstAsDigitImages() {
		android.content.Context app = RuntimeEnvironment.getApplication();
		// Three scores, each at midday a day apart, so the listed day does not shift between
		// nearby time zones.
		Data.addScore(app, 0, new Date(JAN_2 + 12 * 3600000L), 1, 7);
		Data.addScore(app, 0, new Date(JAN_2 + DAY + 12 * 3600000L), 2, 12345);
		Data.addScore(app, 0, new Date(JAN_2 + 2 * DAY + 12 * 3600000L), 1, 408);
		RankDevice screen = Robolectric.buildActivity(RankDevice.class).setup().get();
		ListView list = screen.findViewById(android.R.id.list);
		ListAdapter adapter = list.getAdapter();
		assertEquals(3, adapter.getCount());

		// 12345 in mode 2 is highest and ranks first; its four digit images read 2, 3, 4, 5, the
		// last four digits, and mode 2 shows the mb image.
		View top = adapter.getView(0, null, list);
		assertEquals("1", text(top, R.id.rank));
		assertEquals("2026-01-03", text(top, R.id.date));
		assertEquals(View.GONE, top.findViewById(R.id.name).getVisibility());
		assertEquals(R.drawable.mb, drawn(top, R.id.mode));
		int[] digits = {R.id.s1000, R.id.s100, R.id.s10, R.id.s1};
		int[] shown = {R.drawable.s2, R.drawable.s3, R.drawable.s4, R.drawable.s5};
		for (int i = 0; i < digits.length; i++) {
			assertEquals(View.VISIBLE, top.findViewById(digits[i]).getVisibility());
			assertEquals(shown[i], drawn(top, digits[i]));
		}

		// 408 in mode 1 is second: the thousands image is hidden rather than showing 0, and the
		// rest read 4, 0, 8.
		View second = adapter.getView(1, null, list);
		assertEquals("2", text(second, R.id.rank));
		assertEquals(R.drawable.ma, drawn(second, R.id.mode));
		assertEquals(View.INVISIBLE, second.findViewById(R.id.s1000).getVisibility());
		assertEquals(R.drawable.s4, drawn(second, R.id.s100));
		assertEquals(R.drawable.s0, drawn(second, R.id.s10));
		assertEquals(R.drawable.s8, drawn(second, R.id.s1));

		// a reused row hides the digits that the shorter score does not use
		View last = adapter.getView(2, top, list);
		// The row that showed 12345 is passed back in, so showing 7 has to hide its three leading
		// digits.
		assertEquals("3", text(last, R.id.rank));
		assertEquals(View.INVISIBLE, last.findViewById(R.id.s1000).getVisibility());
		assertEquals(View.INVISIBLE, last.findViewById(R.id.s100).getVisibility());
		assertEquals(View.INVISIBLE, last.findViewById(R.id.s10).getVisibility());
		assertEquals(R.drawable.s7, drawn(last, R.id.s1));
	}

	@Test
	public void emptyRankingShowsNothingAndCloseFinishes() {
		RankDevice screen = Robolectric.buildActivity(RankDevice.class).setup().get();
		assertEquals(0, ((ListView) screen.findViewById(android.R.id.list)).getAdapter().getCount());
		screen.findViewById(R.id.btnClose).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void onlyTheBestFiftyScoresAreKept() {
		android.content.Context app = RuntimeEnvironment.getApplication();
		for (int i = 1; i <= 51; i++) {
			Data.addScore(app, 0, new Date(JAN_2 + i * 1000L), 2, 100 - i);
		}
		List<Rank> ranking = Data.loadRanking(app);
		assertEquals(50, ranking.size());
		assertEquals(99, ranking.get(0).score);
		assertEquals(50, ranking.get(49).score);
		assertEquals(50, ranking.get(49).rank);
	}
}
