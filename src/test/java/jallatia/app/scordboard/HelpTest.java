/*
 * Tests the five-page help pager in three places: the dialog opened by the main screen's help
 * button, new MainHelpDialog instances, and the MainHelpPopup activity. Each page is identified by
 * the text of its paging label, and the label's parent is taken as the page's root view. After
 * each UI step the main looper is idled, so that posted layout and scroll work finishes before the
 * assertions.
 */
package jallatia.app.scordboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	/** The help button opens the dialog; a leftward fling turns each page, "1/5" to "5/5". */
	@Test
	public void helpDialogSwipesThroughFivePagesAndOpensTheVideo() {
		ScoreBoard_Main main = Robolectric.buildActivity(ScoreBoard_Main.class).setup().get();
		// The first start opens help by itself; dismissing it makes the next getLatestDialog
		// return the dialog that the button opens.
		ShadowDialog.getLatestDialog().dismiss();
		main.findViewById(R.id.btn_help).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		ViewPager pager = (ViewPager) help.findViewById(R.id.main_help);
		for (int page = 0; page < 5; page++) {
			assertEquals(page, pager.getCurrentItem());
			assertEquals((page + 1) + "/5", pageLabel(pager, page));
			swipeLeft(pager);
		}
		// The fifth swipe has no page after the last one, so the pager stays on item 4.
		assertEquals(4, pager.getCurrentItem());

		// Jumps back to the first page without animation, because the video button is checked from
		// there.
		pager.setCurrentItem(0, false);
		help.findViewById(R.id.btn_youtube).performClick();
		// The shadow records the started intent instead of launching it.
		Intent video = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("http://youtu.be/JnkDMNu8eUA", video.getDataString());
	}

	@Test
	public void theCloseButtonOfEveryPageDismissesTheDialog() {
		Activity main = Robolectric.buildActivity(ScoreBoard_Main.class).setup().get();
		for (int page = 0; page < 5; page++) {
			// A new dialog is built on each pass, because the close button dismisses the previous
			// one.
			MainHelpDialog help = new MainHelpDialog(main);
			help.show();
			ViewPager pager = (ViewPager) help.findViewById(R.id.main_help);
			pager.setCurrentItem(page, false);
			// Idling lets the pager build the chosen page so its close button can be found.
			shadowOf(Looper.getMainLooper()).idle();
			pageOf(pager, page).findViewById(R.id.close_btn1).performClick();
			assertFalse(help.isShowing());
		}
	}

	@Test
	public void helpActivityShowsTheSameFivePages() {
		Intent intent = new Intent(Intent.ACTION_MAIN).setClassName("jallatia.app.scordboard",
				MainHelpPopup.class.getName());
		MainHelpPopup popup = Robolectric.buildActivity(MainHelpPopup.class, intent).setup().get();
		ViewPager pager = (ViewPager) popup.findViewById(R.id.main_help);
		for (int page = 0; page < 5; page++) {
			pager.setCurrentItem(page, false);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals((page + 1) + "/5", pageLabel(pager, page));
		}
	}

	/**
	 * Label ids of the five pages, in page order.
	 */
	private static final int[] PAGING = { R.id.paging1, R.id.paging2, R.id.paging3, R.id.paging4,
			R.id.paging5 };

	private static String pageLabel(ViewPager pager, int page) {
		// findViewById searches every page the pager has built, so any built page's label can be
		// read this way.
		return ((TextView) pager.findViewById(PAGING[page])).getText().toString();
	}

	private static View pageOf(ViewPager pager, int page) {
		return (View) pager.findViewById(PAGING[page]).getParent();
	}

	private static void swipeLeft(ViewPager pager) {
		// A press 10 pixels from the right edge, five moves of a sixth of the width each at 10 ms
		// apart, then a release at w / 6 at 60 ms: a quick drag over most of the width, which the
		// pager takes as one page turn.
		long t = SystemClock.uptimeMillis();
		int w = pager.getWidth(), y = pager.getHeight() / 2;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 10, y, 0));
		for (int i = 1; i <= 5; i++)
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
					w - 10 - i * w / 6, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, w / 6, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
