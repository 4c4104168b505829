/*
 * Checks the title menu by building whatever activity the launcher intent names and clicking its
 * views; each click returns the next activity the menu started, as Robolectric records it. Tests
 * cover button text sizing, the style picker that leads to the game, and the buttons that open the
 * how-to, ranking and store pages.
 */
package com.zalvavan.android.choto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The title menu, as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * Resolves the launch intent's component by class name and builds it, so the test follows the
	 * manifest's launcher entry; the cast to Menu fails if that entry names another activity.
	 */
	@SuppressWarnings("unchecked")
	static Menu launch() throws Exception {
		android.content.Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher =
				(Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return (Menu) Robolectric.buildActivity(launcher, intent).setup().get();
	}

	static Intent click(Activity activity, int id) {
		// performClick returns false when the view has no click listener, which fails the
		// assertion.
		assertTrue(activity.findViewById(id).performClick());
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void launcherOpensMenuWithTextSizedFromScreenWidth() throws Exception {
		Menu menu = launch();
		float density = menu.getResources().getDisplayMetrics().density;
		int width = menu.getWindowManager().getDefaultDisplay().getWidth();
		// Expected size: width / 18 truncated to whole px, turned into dp and truncated again,
		// then scaled by scaledDensity as an sp size; for example width 320 at density 1 gives 17.
		float expected = (int) ((int) (width / 18F) / density) * menu.getResources().getDisplayMetrics().scaledDensity;
		assertEquals(expected, ((Button) menu.findViewById(R.id.btnHowto)).getTextSize(), 0.01f);
		assertEquals(expected, ((Button) menu.findViewById(R.id.btnRank)).getTextSize(), 0.01f);
	}

	@Test
	public void startShowsStylesAndEachStyleOpensTheGame() throws Exception {
		Menu menu = launch();
		// The style choices stay hidden until start is pressed, which then hides start itself.
		assertEquals(View.GONE, menu.findViewById(R.id.selectstyle).getVisibility());
		click(menu, R.id.btnStart);
		assertEquals(View.GONE, menu.findViewById(R.id.btnStart).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.selectstyle).getVisibility());
		int[] styles = {R.id.style1, R.id.style2, R.id.style3};
		for (int i = 0; i < styles.length; i++) {
			// first is cleared before each click, so the assertion shows that this click set it
			// again.
			Main.first = false;
			Intent intent = click(menu, styles[i]);
			assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
			// The style number is the clicked button's position in the list plus one.
			assertEquals(i + 1, Main.style);
			assertTrue(Main.first);
		}
	}

	@Test
	public void howToOpensTheHowToScreenWithItsText() throws Exception {
		Intent intent = click(launch(), R.id.btnHowto);
		assertEquals(Howto.class.getName(), intent.getComponent().getClassName());
		Howto howto = Robolectric.buildActivity(Howto.class, intent).setup().get();
		TextView text = howto.findViewById(R.id.howto);
		assertTrue(text.isShown());
		assertTrue(text.getText().toString().contains("GAME B"));
	}

	@Test
	public void rankingOpensTheRankingScreen() throws Exception {
		assertEquals(RankDevice.class.getName(), click(launch(), R.id.btnRank).getComponent().getClassName());
	}

	@Test
	public void appButtonsOpenTheirStorePages() throws Exception {
		Menu menu = launch();
		// Each button id is paired by index with the package name suffix its view intent must
		// carry.
		int[] ids = {R.id.app_ebowling, R.id.app_eputting, R.id.app_niget, R.id.app_factory};
		String[] apps = {"easybowling", "easyputting", "niget", "robot"};
		for (int i = 0; i < ids.length; i++) {
			Intent intent = click(menu, ids[i]);
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals("market://details?id=com.example.android." + apps[i], intent.getDataString());
		}
	}
}
