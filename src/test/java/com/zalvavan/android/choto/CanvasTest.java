/*
 * Checks the canvas layout and drawing toolkit under Robolectric with native graphics, so bitmaps
 * have real pixels and sizes. A recording Canvas subclass captures each drawBitmap call, so tests
 * can compare which bitmaps were drawn, and into which target rectangles, in call order. Most
 * objects are placed in a shared parent panel at 10, 20 sized 300 by 200, so expected rectangles
 * carry that origin. Layout and sizing are checked through the object's left, top, width and
 * height, and touch hit-testing through a button list that returns the id of the button found.
 */
package com.zalvavan.android.choto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The canvas toolkit that the game screen rests on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasTest {

	/** Keeps what is drawn, bitmap and target. */
	static class Recorder extends Canvas {
		/**
		 * Bitmaps passed to drawBitmap, in call order; the entry at the same index of rects holds
		 * that call's destination.
		 */
		final List<Bitmap> bitmaps = new ArrayList<>();
		final List<Rect> rects = new ArrayList<>();

		@Override
		public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
			bitmaps.add(bitmap);
			// A copy keeps the recorded target fixed even if the drawing code later reuses and
			// changes the same Rect object.
			rects.add(new Rect(dst));
		}
	}

	/**
	 * Builds the parent used by most tests: a panel at left 10, top 20, sized 300 by 200, with no
	 * parent of its own.
	 */
	static CanvasPanel parent() {
		CanvasPanel panel = new CanvasPanel(1, null);
		panel.setSize(10, 20, 300, 200);
		return panel;
	}

	/**
	 * Turns an object's left, top, width and height into a Rect, so a whole layout is compared in
	 * one assertion.
	 */
	static Rect rect(CanvasObject o) {
		return new Rect(o.left, o.top, o.left + o.width, o.top + o.height);
	}

	@Test
	public void layoutScalesDesignSpaceIntoTheParent() {
		CanvasImage child = new CanvasImage(2, parent());
		child.setLayout(100, 100, 50, 25, 10, 10);
		// The 100 by 100 design space scales by 3 across and 2 down in the 300 by 200 parent: left
		// 10 + 50*3 = 160, top 20 + 25*2 = 70, size 10*3 by 10*2, giving right 190 and bottom 90.
		assertEquals(new Rect(160, 70, 190, 90), rect(child));
		CanvasImage alone = new CanvasImage(3, null);
		alone.setLayout(100, 100, 50, 25, 10, 10);
		// With no parent there is nothing to scale into, and every edge is expected to be zero.
		assertEquals(new Rect(0, 0, 0, 0), rect(alone));
	}

	@Test
	public void sizesFollowRatiosAspectAndAlignment() {
		CanvasImage ratio = new CanvasImage(2, parent());
		ratio.setSize(0.5f, 0.25f, 0.5f, 0.5f);
		// Fractions are taken of the parent: left 10 + 0.5*300 = 160, top 20 + 0.25*200 = 70, size
		// 150 by 100.
		assertEquals(new Rect(160, 70, 310, 170), rect(ratio));

		CanvasImage byWidth = new CanvasImage(3, parent());
		byWidth.aspect = 0.5f;
		byWidth.setSize(0, 0, 0.5f, 0);
		// Only the width is given, 0.5*300 = 150, so the height comes from aspect: 150*0.5 = 75,
		// bottom 20 + 75 = 95.
		assertEquals(new Rect(10, 20, 160, 95), rect(byWidth));
		CanvasImage byHeight = new CanvasImage(4, parent());
		byHeight.aspect = 0.5f;
		byHeight.setSize(0, 0, 0, 0.5f);
		// Only the height is given, 0.5*200 = 100, so the width is 100 / 0.5 = 200; aspect
		// therefore reads as height over width.
		assertEquals(new Rect(10, 20, 210, 120), rect(byHeight));
		CanvasImage fixed = new CanvasImage(5, parent());
		fixed.aspect = 2f;
		fixed.setSize(0, 0, 0, 40);
		// A height of 40 is taken as pixels rather than a fraction, and with aspect 2 the width is
		// 40 / 2 = 20.
		assertEquals(new Rect(10, 20, 30, 60), rect(fixed));

		// Each row gives horizontal and vertical alignment, then the expected left and top for a
		// 100 by 50 item: centred is 10 + (300 - 100) / 2 = 110 and 20 + (200 - 50) / 2 = 95,
		// right and bottom is 10 + 300 - 100 = 210 and 20 + 200 - 50 = 170.
		int[][] aligns = {
				{CanvasObject.HALIGN_LEFT, CanvasObject.VALIGN_TOP, 10, 20},
				{CanvasObject.HALIGN_CENTER, CanvasObject.VALIGN_CENTER, 110, 95},
				{CanvasObject.HALIGN_RIGHT, CanvasObject.VALIGN_BOTTOM, 210, 170}};
		for (int[] align : aligns) {
			CanvasImage item = new CanvasImage(6, parent());
			item.setAlign(align[0], align[1]);
			// The 7 and 9 given as position appear in no expected rectangle, so a set alignment
			// overrides the given left and top.
			item.setSize(7, 9, 100, 50);
			assertEquals(new Rect(align[2], align[3], align[2] + 100, align[3] + 50), rect(item));
		}
	}

	@Test
	public void panelDrawsBackgroundThenVisibleItemsInOrder() {
		Bitmap tile = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		// Each background layout is paired with a panel size from sizes and with the destinations
		// the 40 by 30 tile should be drawn into.
		int[] layouts = {CanvasImage.BACK_FIT, CanvasImage.BACK_VREPEAT, CanvasImage.BACK_HREPEAT};
		// FIT draws the tile once over the whole panel; VREPEAT stacks it down the panel at full
		// width, 60 / 30 = 2 rows; HREPEAT runs it across at full height, 80 / 40 = 2 columns.
		List<List<Rect>> expected = Arrays.asList(
				Arrays.asList(new Rect(10, 20, 310, 220)),
				Arrays.asList(new Rect(10, 20, 310, 50), new Rect(10, 50, 310, 80)),
				Arrays.asList(new Rect(10, 20, 50, 220), new Rect(50, 20, 90, 220)));
		int[][] sizes = {{300, 200}, {300, 60}, {80, 200}};
		for (int i = 0; i < layouts.length; i++) {
			// A new panel and recorder per layout keep each list of drawn rectangles separate.
			CanvasPanel panel = new CanvasPanel(1, null);
			panel.setSize(10, 20, sizes[i][0], sizes[i][1]);
			panel.background = new CanvasImage(0, panel, tile);
			panel.background.layout = layouts[i];
			Recorder canvas = new Recorder();
			panel.draw(canvas);
			assertEquals(expected.get(i), canvas.rects);
		}

		CanvasPanel panel = parent();
		Bitmap a = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		Bitmap b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		Bitmap hidden = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		// Two items share id 7 and the item with id 8 is hidden, which checks both draw order and
		// lookup by a duplicated id.
		panel.addItem(new CanvasImage(7, panel, b));
		panel.addItem(new CanvasImage(8, panel, hidden)).visible = false;
		panel.addItem(new CanvasImage(7, panel, a));
		Recorder canvas = new Recorder();
		panel.draw(canvas);
		// Items are drawn in the order added and the hidden one is skipped, so only b then a reach
		// the canvas.
		assertEquals(Arrays.asList(b, a), canvas.bitmaps);
		// A lookup by a duplicated id returns the item added first.
		assertSame(b, ((CanvasImage) panel.getItem(7)).image);
	}

	@Test
	public void buttonsDrawTheImageOfTheirStateScaledToTheirWidth() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		CanvasButton button = new CanvasButton(1, parent(), res, R.drawable.up, R.drawable.up_p, R.drawable.down);
		button.setLayout(300, 200, 0, 0, 128, 128);
		// The layout scale is 1 here, so the button is 128 wide, and the default filter bitmap is
		// built at that width.
		assertEquals(128, button.defaultFilter.getWidth());
		Recorder canvas = new Recorder();
		button.draw(canvas);
		button.pressed = true;
		button.draw(canvas);
		button.pressed = false;
		button.toggle = true;
		button.draw(canvas);
		button.pressed = true;
		button.enabled = false;
		button.draw(canvas);
		// Toggle alone draws like pressed, and a disabled button draws its disabled image even
		// while pressed.
		assertEquals(Arrays.asList(button.defaultFilter, button.pressedFilter, button.pressedFilter,
				button.disenableFilter), canvas.bitmaps);
		// The first draw goes to the button's laid-out box, offset by the parent's 10, 20.
		assertEquals(new Rect(10, 20, 138, 148), canvas.rects.get(0));

		CanvasButton plain = new CanvasButton(2, parent(), res, R.drawable.up, R.drawable.up_p, R.drawable.down);
		// With isFilter off the button draws its unscaled default image, yet into the same 128 by
		// 128 box; it is the fifth recorded call because the recorder is shared.
		plain.isFilter = false;
		plain.setLayout(300, 200, 0, 0, 128, 128);
		plain.draw(canvas);
		assertSame(plain.defaultImage, canvas.bitmaps.get(4));
		assertEquals(new Rect(10, 20, 138, 148), canvas.rects.get(4));
	}

	@Test
	public void buttonListFindsTheEnabledButtonUnderATouch() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		CanvasPanel panel = parent();
		ButtonList buttons = new ButtonList();
		CanvasButton[] list = new CanvasButton[3];
		for (int i = 0; i < 3; i++) {
			list[i] = new CanvasButton(i + 1, panel, res, R.drawable.left, R.drawable.left_p, R.drawable.left);
			list[i].setSize(i * 100, 0, 100, 100);
			buttons.addButton(i + 1, list[i]);
		}
		list[2].enabled = false;
		// x 150 lies in 110 to 210, the second button, whose id is returned and which is marked
		// pressed.
		assertEquals(2, buttons.pressed(150, 50));
		assertEquals(true, list[1].pressed);
		// x 250 hits the third button, but it is disabled, so 0 means no button; y 150 is below
		// every button's bottom of 120.
		assertEquals(0, buttons.pressed(250, 50));
		assertEquals(0, buttons.pressed(50, 150));
		// clearPressed resets the pressed flag that the earlier hit set.
		buttons.clearPressed();
		assertEquals(false, list[1].pressed);
		// Adding under an id already used replaces the button stored for it.
		buttons.addButton(2, list[0]);
		assertSame(list[0], buttons.getButton(2));
	}
}
