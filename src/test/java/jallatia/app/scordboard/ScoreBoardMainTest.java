/*
 * Tests the main screen. It checks that four players are seeded into an empty database, that help
 * shows on the first start only, and which picture each of the five buttons swaps to and what it
 * opens. It also checks the ad view on every screen and the top menu the other screens share. Each
 * test builds new activities; the database and preferences outlast one activity within a test, and
 * the second-start checks rely on that.
 */
package jallatia.app.scordboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import net.daum.adam.publisher.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScoreBoardMainTest {

	@Test
	public void startSeedsFourPlayersOnAnEmptyDatabase() {
		ScoreBoard_Main main = Robolectric.buildActivity(ScoreBoard_Main.class).setup().get();
		Cursor players = new GameDataManager(main).getPlayerData(main);
		assertEquals(4, players.getCount());
		// Seed rows come back in seed order, named "0 Player" to "3 Player".
		for (int i = 0; players.moveToNext(); i++)
			assertEquals(i + " Player", players.getString(1));
		// The two debug buttons stay hidden.
		assertEquals(View.GONE, main.findViewById(R.id.button_dispdb).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.button_delDB).getVisibility());
	}

	@Test
	public void helpShowsOnTheFirstStartOnlyAndTheNextStartSeedsNothing() {
		ScoreBoard_Main main = Robolectric.buildActivity(ScoreBoard_Main.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help instanceof MainHelpDialog && help.isShowing());
		assertEquals("1/5", ((TextView) help.findViewById(R.id.paging1)).getText().toString());
		// The first start writes helpFlag as false; true is only the default for a missing key.
		assertFalse(main.getSharedPreferences("prefHelp", 0).getBoolean("helpFlag", true));
		help.findViewById(R.id.close_btn1).performClick();
		assertFalse(help.isShowing());

		GameDataManager gdm = new GameDataManager(main);
		// Removing a player leaves fewer than four, so a reseed on the next start would show in
		// the count.
		gdm.deletePlayerData(gdm.getPlayerId(main, "3 Player"));
		ScoreBoard_Main again = Robolectric.buildActivity(ScoreBoard_Main.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The latest dialog is still the first one, so the second start shows no help, and its
		// count of 3 shows nothing was seeded.
		assertSame(help, ShadowDialog.getLatestDialog());
		assertEquals(3, gdm.countPlayerDate(again));
	}

	@Test
	public void theFiveButtonsSwapTheirPicturesAndOpenTheirScreens() {
		ScoreBoard_Main main = Robolectric.buildActivity(ScoreBoard_Main.class).setup().get();
		int[] ids = { R.id.btn_score, R.id.btn_result, R.id.btn_player, R.id.btn_setting, R.id.btn_help };
		int[] touched = { R.drawable.intro_btn12, R.drawable.intro_btn22, R.drawable.intro_btn32,
				R.drawable.intro_btn42, R.drawable.intro_btn52 };
		int[] clicked = { R.drawable.intro_btn11, R.drawable.intro_btn21, R.drawable.intro_btn31,
				R.drawable.intro_btn41, R.drawable.intro_btn51 };
		Class<?>[] screens = { Score.class, Result.class, PlayerRecord.class, Setting.class };
		for (int i = 0; i < ids.length; i++) {
			ImageButton button = (ImageButton) main.findViewById(ids[i]);
			long now = SystemClock.uptimeMillis();
			// A touch down gives only that button its touched picture; every other button keeps
			// its normal one.
			button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
			for (int j = 0; j < ids.length; j++)
				assertEquals(j == i ? touched[i] : clicked[j],
						shadowOf(((ImageButton) main.findViewById(ids[j])).getDrawable()).getCreatedFromResId());
			button.performClick();
			// After the click the button shows its normal picture again.
			assertEquals(clicked[i], shadowOf(button.getDrawable()).getCreatedFromResId());
			// The help button, the fifth, opens a dialog and starts no screen.
			if (i < screens.length)
				assertEquals(screens[i].getName(),
						shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help instanceof MainHelpDialog && help.isShowing());
		// Two dialogs: the help from the first start and the one opened by the button.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void everyScreenHoldsTheAdAndLeavesCleanly() {
		Class<?>[] screens = { ScoreBoard_Main.class, Score.class, Result.class, PlayerRecord.class,
				Setting.class };
		// Score's spinners report a selection after layout and on a change only, as on a device.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		try {
			for (Class<?> screen : screens) {
				@SuppressWarnings("unchecked")
				ActivityController<Activity> c = Robolectric.buildActivity((Class<Activity>) screen).setup();
				View ad = c.get().findViewById(R.id.adview);
				assertNotNull(screen.getName(), ad);
				assertTrue(ad instanceof AdView && ad.getVisibility() == View.VISIBLE);
				// Each screen must get through pause, stop and destroy without an error.
				c.pause().stop().destroy();
				assertTrue(c.get().isDestroyed());
			}
		} finally {
			// The property is cleared even if an assertion fails, so later tests get the default
			// spinner behaviour.
			System.clearProperty("robolectric.useRealSpinnerSelection");
		}
	}

	@Test
	public void topMenuOpensTheOtherScreensAndHomeFinishes() {
		Class<?>[] order = { Score.class, Result.class, PlayerRecord.class, Setting.class };
		int[] buttons = { R.id.imageButton_top1, R.id.imageButton_top2, R.id.imageButton_top3,
				R.id.imageButton_top4 };
		// s starts at 1, so Score's own top menu is not exercised here.
		for (int s = 1; s < order.length; s++) {
			for (int k = 0; k < buttons.length; k++) {
				Activity screen = start(order[s]);
				screen.findViewById(buttons[k]).performClick();
				Intent next = shadowOf(screen).getNextStartedActivity();
				String name = order[s].getSimpleName() + " " + k;
				// The current screen's own button starts nothing and leaves it open; any other
				// button starts that screen and finishes this one.
				assertEquals(name, k == s ? null : order[k].getName(),
						next == null ? null : next.getComponent().getClassName());
				assertEquals(name, k != s, screen.isFinishing());
			}
			Activity screen = start(order[s]);
			// Home finishes the screen without starting another.
			screen.findViewById(R.id.imageButton_home).performClick();
			assertTrue(screen.isFinishing());
			assertNull(shadowOf(screen).getNextStartedActivity());
		}
	}

	@SuppressWarnings("unchecked")
	private static Activity start(Class<?> screen) {
		return Robolectric.buildActivity((Class<Activity>) screen).setup().get();
	}
}
