/*
 * Drives the scoring screen through Robolectric as a user would: start() opens Score from the main
 * screen's button and returns its setup dialog, the test picks choices there, and synthetic touch
 * events then go to the two point buttons. Results are read back from drawable resource entry
 * names, view visibility, the shadow TextToSpeech and SoundPool, toasts, and the game and player
 * tables through GameDataManager. The launch intent from the first start() is kept in a field, so
 * a test can reopen the screen and check that earlier setup choices were stored. Each helper that
 * posts work idles the main looper before it returns, so every assertion sees settled state.
 */
package jallatia.app.scordboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScoreTest {
	/**
	 * Point button ids for the left and right sides, used by tap, longPress, fling and shown;
	 * after a court change each id sits on the other team's side.
	 */
	private static final int T1 = R.id.btn_team1_point, T2 = R.id.btn_team2_point;
	/**
	 * Captured on the first start() of a test and reused after that; JUnit builds a fresh instance
	 * for each test, so each test goes through the main screen once.
	 */
	private Intent intent;
	private Score score;

	// Robolectric's spinner calls onItemSelected inside every setSelection, also for the position
	// already selected, so isHave recursed forever; a device calls it after layout, on a change.
	@Before
	public void realSpinnerSelection() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void defaultSpinnerSelection() {
		// Cleared after each test so the property does not leak into other test classes that run
		// in the same JVM.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	@Test
	public void setupDialogSavesChoicesRestoresThemAndCancelCloses() {
		AlertDialog setup = start();
		// With the default game style the second-player spinners are GONE; style position 1 makes
		// them VISIBLE.
		assertEquals(View.GONE, setup.findViewById(R.id.spinner_t1_id2).getVisibility());
		pick(setup, R.id.spinner_gamestyle, 1);
		assertEquals(View.VISIBLE, setup.findViewById(R.id.spinner_t1_id2).getVisibility());
		pick(setup, R.id.spinner_t1_id1, 3);
		// Taking player 3 for team 1's first slot moves another slot instead of leaving the same
		// player twice; team 2's second spinner ends at position 0.
		assertEquals(0, selected(setup, R.id.spinner_t2_id2));
		pick(setup, R.id.spinner_gamepoint, 2);
		pick(setup, R.id.spinner_subuse, 1);
		pick(setup, R.id.spinner_sound1, 4);
		pick(setup, R.id.spinner_sound2, 4);
		// Giving team 2 the same sound as team 1 shows this toast and puts team 2's choice back to
		// position 0.
		assertEquals("팀1과 같은 소리를 선택할 수 없습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, selected(setup, R.id.spinner_sound2));
		pick(setup, R.id.spinner_sound2, 5);
		ok(setup);
		assertEquals("3 Player 2 Player 1 Player 0 Player", names());
		// With the serve rule on, team 1's first tap only takes the serve, so 21 taps give 20
		// points and nothing is saved; the 22nd tap makes 21 and ends the game at game-point
		// position 2.
		tap(T1, 21);
		assertEquals(0, games().getCount());
		tap(T1, 1);
		assertEquals(1, games().getCount());

		// The reopened dialog reuses the cached intent and must show every stored choice,
		// including the player slots as they were rearranged.
		setup = start();
		assertEquals(View.VISIBLE, setup.findViewById(R.id.spinner_t1_id2).getVisibility());
		int[] ids = { R.id.spinner_gamestyle, R.id.spinner_gamepoint, R.id.spinner_subuse,
				R.id.spinner_sound1, R.id.spinner_sound2, R.id.spinner_t1_id1, R.id.spinner_t2_id2 };
		int[] restored = { 1, 2, 1, 4, 5, 0, 3 };
		for (int i = 0; i < ids.length; i++)
			assertEquals(restored[i], selected(setup, ids[i]));
		// Cancelling the setup dialog finishes the whole activity, not only the dialog.
		press(setup, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(score.isFinishing());
	}

	/**
	 * Native graphics mode lays text out for real, so getEllipsisCount tells whether each label
	 * fits in its spinner.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void setupDialogShowsEveryChoiceWhole() {
		AlertDialog setup = start();
		// Style 1 first, so the second-player spinners are visible and laid out too.
		pick(setup, R.id.spinner_gamestyle, 1);
		for (int id : new int[] { R.id.spinner_gamestyle, R.id.spinner_subuse, R.id.spinner_gameset,
				R.id.spinner_gamepoint, R.id.spinner_t1_id1, R.id.spinner_t1_id2, R.id.spinner_sound1,
				R.id.spinner_t2_id1, R.id.spinner_t2_id2, R.id.spinner_sound2 }) {
			TextView shown = (TextView) ((Spinner) setup.findViewById(id)).getSelectedView();
			// The shown text is the failure message, so a cut label is named; only the first text
			// line is checked.
			assertEquals(shown.getText().toString(), 0, shown.getLayout().getEllipsisCount(0));
		}
	}

	@Test
	public void reopeningAfterTtsWasChosenOpensAndReads() {
		AlertDialog setup = start();
		pick(setup, R.id.spinner_sound1, 1);
		ok(setup);
		setup = start();
		assertEquals(1, selected(setup, R.id.spinner_sound1));
		ok(setup);
		tap(T1, 1);
		// Speech reads the scoring team's points first, as "1대0".
		assertEquals("1대0", tts().getLastSpokenText());
	}

	@Test
	public void tapLongPressAndFlingsScoreWithTtsAndTakeBackStopsAtZero() {
		AlertDialog setup = start();
		pick(setup, R.id.spinner_sound1, 1);
		// When team 1 uses speech, team 2's sound spinner is INVISIBLE rather than GONE, so the
		// layout keeps its place.
		assertEquals(View.INVISIBLE, setup.findViewById(R.id.spinner_sound2).getVisibility());
		ok(setup);
		tap(T1, 1);
		// Each of tap, long press and downward fling adds one point: 1, then 2, then 3, each
		// spoken.
		longPress(T1);
		fling(T1, 300);
		assertEquals("sboard_t1_03", shown(T1));
		assertTrue(tts().getSpokenTextList().containsAll(Arrays.asList("1대0", "2대0", "3대0")));
		assertEquals(View.VISIBLE, score.findViewById(R.id.imageView_subpoint1).getVisibility());
		// An upward fling takes one point back, 3 to 2, and vibrates for 500 ms.
		fling(T1, -300);
		assertEquals("sboard_t1_02", shown(T1));
		Vibrator vibrator = (Vibrator) score.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(500, shadowOf(vibrator).getMilliseconds());
		// Taking back at zero leaves team 2 at 00.
		fling(T2, -300);
		assertEquals("sboard_t2_00", shown(T2));
		tap(T2, 1);
		assertEquals("sboard_t2_01", shown(T2));
		// Team 2 now has 1 and team 1 has 2; the scoring team is read first, so "1대2".
		assertEquals("1대2", tts().getLastSpokenText());
	}

	@Test
	public void eachTeamKeepsItsOwnEffectAcrossCourtChange() throws Exception {
		AlertDialog setup = start();
		// Sound position 4 for team 2 is the s03_dingding effect.
		pick(setup, R.id.spinner_sound2, 4);
		ok(setup);
		// Called once only to clear whatever setup played.
		played(R.raw.s03_dingding);
		tap(T2, 1);
		assertTrue(played(R.raw.s03_dingding));
		tap(T1, 1);
		assertFalse(played(R.raw.s03_dingding));
		// After the court change the left button T1 belongs to team 2, so its taps play team 2's
		// effect.
		score.findViewById(R.id.btn_courtchange).performClick();
		tap(T1, 1);
		assertTrue(played(R.raw.s03_dingding));
		tap(T2, 1);
		assertFalse(played(R.raw.s03_dingding));
	}

	@Test
	public void setIsWonAtElevenWithTwoPointLeadAfterDeuce() {
		ok(start());
		// 11:9 already has a two-point lead, so the first game is saved at the eleventh team-1
		// point.
		tap(T2, 9);
		tap(T1, 11);
		assertGame(1, 11, 9);

		ok(start());
		// Alternating taps reach 10:10, which raises the deuce toast and speech.
		for (int i = 0; i < 10; i++) {
			tap(T1, 1);
			tap(T2, 1);
		}
		assertEquals("Duece", ShadowToast.getTextOfLatestToast());
		assertEquals("10대10 듀스입니다.", tts().getLastSpokenText());
		tap(T1, 1);
		// 11:10 is only a one-point lead, so still one saved game; 12:10 saves the second.
		assertEquals(1, games().getCount());
		tap(T1, 1);
		assertGame(2, 12, 10);
	}

	@Test
	public void serveRuleLetsOnlyTheServingSideScore() {
		AlertDialog setup = start();
		// Serve rule on.
		pick(setup, R.id.spinner_subuse, 1);
		ok(setup);
		// The first tap only takes the serve: the score stays 00 and team 1's serve marker shows.
		tap(T1, 1);
		assertEquals("sboard_t1_00", shown(T1));
		assertEquals(View.VISIBLE, score.findViewById(R.id.imageView_subpoint1).getVisibility());
		tap(T1, 1);
		assertEquals("sboard_t1_01", shown(T1));
		// A tap for the receiving side moves the serve to team 2 and scores nothing; team 2's next
		// tap scores.
		tap(T2, 1);
		assertEquals("sboard_t2_00", shown(T2));
		assertEquals(View.VISIBLE, score.findViewById(R.id.imageView_subpoint2).getVisibility());
		assertEquals(View.INVISIBLE, score.findViewById(R.id.imageView_subpoint1).getVisibility());
		tap(T2, 1);
		assertEquals("sboard_t2_01 sboard_t1_01", shown(T2) + " " + shown(T1));
	}

	@Test
	public void courtChangeSwapsSidesTwiceBackAndTheSetGoesToTheTeam() {
		AlertDialog setup = start();
		pick(setup, R.id.spinner_gamestyle, 1);
		ok(setup);
		tap(T1, 2);
		tap(T2, 1);
		String before = sides();
		score.findViewById(R.id.btn_courtchange).performClick();
		// Both teams' player names trade sides.
		assertEquals("1 Player 3 Player 0 Player 2 Player", names());
		// The visibility numbers are View constants: 0 is VISIBLE and 4 is INVISIBLE, so the serve
		// marker moves with the sides.
		assertEquals("sboard_t2_01 sboard_t1_02 _p02 _p01 sboard_team2 sboard_team1 "
				+ "sboard_pannel2 sboard_pannel1 0 4", sides());
		score.findViewById(R.id.btn_courtchange).performClick();
		assertEquals(before, sides());
		// A third change puts team 2 on the left again, so ten taps on T1 take team 2 from 1 to
		// 11, stored as 2:11 with team 1 first.
		score.findViewById(R.id.btn_courtchange).performClick();
		tap(T1, 10);
		assertGame(1, 2, 11);
		// Rows in id order: the first and third players lost and the second and fourth won, one
		// game each; the rate is a whole percentage.
		assertEquals("0 1 1 0,1 0 1 100,0 1 1 0,1 0 1 100,", records());
	}

	@Test
	public void endOfMatchSavesTheGameCountsPlayersAndSummaryOkCloses() {
		AlertDialog setup = start();
		pick(setup, R.id.spinner_gamestyle, 1);
		ok(setup);
		long before = System.currentTimeMillis();
		tap(T1, 11);
		Cursor game = assertGame(1, 11, 0);
		// game_time is epoch milliseconds taken during the last tap, and game_time2 is the same
		// moment formatted as yyyy-M-d.
		long time = game.getLong(game.getColumnIndex("game_time"));
		assertTrue(time >= before && time <= System.currentTimeMillis());
		assertEquals(new SimpleDateFormat("yyyy-M-d").format(new Date(time)),
				game.getString(game.getColumnIndex("game_time2")));
		// Player ids as stored for team 1 then team 2.
		assertEquals("1 3 2 4", game.getInt(game.getColumnIndex("t1_id1")) + " "
				+ game.getInt(game.getColumnIndex("t1_id2")) + " "
				+ game.getInt(game.getColumnIndex("t2_id1")) + " "
				+ game.getInt(game.getColumnIndex("t2_id2")));
		Dialog summary = ShadowDialog.getLatestDialog();
		assertEquals("승리 패배 11:0 0 Player 2 Player 1 Player 3 Player",
				summary(summary, R.id.tv_result_detail_team1, R.id.tv_result_detail_team2,
						R.id.tv_result_set1, R.id.tv_result_detail_player1,
						R.id.tv_result_detail_player2, R.id.tv_result_detail_player3,
						R.id.tv_result_detail_player4));
		// Doubles shows the fourth player's row in the summary.
		assertEquals(View.VISIBLE, summary.findViewById(R.id.ll_result_player4).getVisibility());
		press((AlertDialog) summary, AlertDialog.BUTTON_POSITIVE);
		// OK on the summary finishes the screen.
		assertTrue(score.isFinishing());

		setup = start();
		pick(setup, R.id.spinner_gamestyle, 0);
		ok(setup);
		tap(T1, 11);
		summary = ShadowDialog.getLatestDialog();
		// In singles the rows for the second player of each team are GONE.
		assertEquals(View.GONE, summary.findViewById(R.id.ll_result_player2).getVisibility());
		assertEquals(View.GONE, summary.findViewById(R.id.ll_result_player4).getVisibility());
		ok(start());
		tap(T2, 11);
		assertEquals("패배 승리 0:11", summary(ShadowDialog.getLatestDialog(),
				R.id.tv_result_detail_team1, R.id.tv_result_detail_team2, R.id.tv_result_set1));

		// After three games player 1 has won 2 of 3, so 2 * 100 / 3 = 66; player 2 has 1 of 3, 33;
		// players 3 and 4 played only the doubles game.
		assertEquals("2 1 3 66,1 2 3 33,1 0 1 100,0 1 1 0,", records());
	}

	@Test
	public void homeAndBackWarnAndConfirmingLeavesWithoutSaving() {
		ok(start());
		tap(T1, 3);
		score.findViewById(R.id.btn_home).performClick();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("경고", shadowOf(warning).getTitle());
		// The negative button keeps the game running with its score.
		press(warning, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(score.isFinishing());
		assertEquals("sboard_t1_03", shown(T1));
		// The back key raises the same warning.
		score.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		warning = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(warning.isShowing());
		press(warning, AlertDialog.BUTTON_POSITIVE);
		assertTrue(score.isFinishing());
		// Leaving through the warning saves no game.
		assertEquals(0, games().getCount());
	}

	@Test
	public void helpHintShowsUntilTappedOnce() {
		ok(start());
		View help = score.findViewById(R.id.btn_help);
		assertEquals(View.VISIBLE, help.getVisibility());
		help.performClick();
		// The hint hides on its first tap, and the hidden state holds for the next screen.
		assertEquals(View.GONE, help.getVisibility());
		ok(start());
		assertEquals(View.GONE, score.findViewById(R.id.btn_help).getVisibility());
	}

	@Test
	public void moreSetsOpenProDialogWhoseStoreButtonsLinkAndCloseDismisses() {
		AlertDialog setup = start();
		// Any set count past single is refused: the spinner goes back to 0 and the upgrade dialog
		// opens over setup.
		pick(setup, R.id.spinner_gameset, 2);
		assertEquals(0, selected(setup, R.id.spinner_gameset));
		Dialog pro = ShadowDialog.getLatestDialog();
		assertEquals("Free버전은 단세트만 지원합니다.", shadowOf(pro).getTitle());
		int[] buttons = { R.id.ib_buy_olleh, R.id.ib_buy_tstore, R.id.ib_buy_play, R.id.ib_buy_nstore };
		String[] links = { "http://olleh.kr/s?2h37Gm6", "http://tinyurl.com/d5zzfux",
				"market://details?id=jallatia.app.scoreboard",
				"http://m.nstore.naver.com/appstore/web/detail.nhn?productNo=538949" };
		// Each store button starts an ACTION_VIEW intent with its own link.
		for (int i = 0; i < buttons.length; i++) {
			pro.findViewById(buttons[i]).performClick();
			Intent link = shadowOf(score).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW + " " + links[i], link.getAction() + " " + link.getDataString());
		}
		// Close dismisses only the upgrade dialog; setup stays showing.
		pro.findViewById(R.id.ib_buy_close).performClick();
		assertFalse(pro.isShowing());
		assertTrue(setup.isShowing());
		// Choosing a larger set count again reshows the same dialog object.
		pick(setup, R.id.spinner_gameset, 1);
		assertTrue(pro.isShowing());
	}

	/** Score from ScoreBoard_Main's button; the TTS engine's onInit comes after, as on a device. */
	private AlertDialog start() {
		// The first call in a test goes through the main screen's button; later calls reuse its
		// intent.
		if (intent == null) {
			ScoreBoard_Main main = Robolectric.buildActivity(ScoreBoard_Main.class).setup().get();
			main.findViewById(R.id.btn_score).performClick();
			intent = shadowOf(main).getNextStartedActivity();
		}
		score = Robolectric.buildActivity(Score.class, intent).setup().get();
		// Korean must be marked available before onInit runs, and onInit is called by hand with
		// SUCCESS.
		ShadowTextToSpeech.addLanguageAvailability(Locale.KOREA);
		tts().getOnInitListener().onInit(TextToSpeech.SUCCESS);
		idle();
		// The setup dialog is the latest AlertDialog once the looper has idled.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void idle() {
		// Runs every task already posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pick(Dialog dialog, int spinner, int position) {
		((Spinner) dialog.findViewById(spinner)).setSelection(position);
		idle();
	}

	private static int selected(Dialog dialog, int spinner) {
		return ((Spinner) dialog.findViewById(spinner)).getSelectedItemPosition();
	}

	private static void ok(AlertDialog setup) {
		press(setup, AlertDialog.BUTTON_POSITIVE);
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	private ShadowTextToSpeech tts() {
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
	}

	private void touch(int button, int action, long down, long at, float y) {
		// x stays at 40; all events of one gesture share the down time.
		MotionEvent event = MotionEvent.obtain(down, at, action, 40, y, 0);
		score.findViewById(button).dispatchTouchEvent(event);
		event.recycle();
	}

	private void tap(int button, int times) {
		for (int i = 0; i < times; i++) {
			long now = SystemClock.uptimeMillis();
			touch(button, MotionEvent.ACTION_DOWN, now, now, 200);
			// Same y and 50 ms apart, so the view sees a short tap, not a fling or long press.
			touch(button, MotionEvent.ACTION_UP, now, now + 50, 200);
			idle();
		}
	}

	private void longPress(int button) {
		long now = SystemClock.uptimeMillis();
		touch(button, MotionEvent.ACTION_DOWN, now, now, 200);
		// Holding for a second of looper time lets the long-press callback run before the finger
		// lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		touch(button, MotionEvent.ACTION_UP, now, SystemClock.uptimeMillis(), 200);
		idle();
	}

	/** dy px down (up when negative) in 40 ms. */
	private void fling(int button, float dy) {
		long now = SystemClock.uptimeMillis();
		touch(button, MotionEvent.ACTION_DOWN, now, now, 200);
		// A midpoint move gives the gesture a velocity, 1.5 px per ms for 300 px over 40 ms.
		touch(button, MotionEvent.ACTION_MOVE, now, now + 20, 200 + dy / 2);
		touch(button, MotionEvent.ACTION_UP, now, now + 40, 200 + dy);
		// Lets delayed work after the gesture finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	private String shown(int image) {
		// Works only when the ImageView's drawable was created from a resource id.
		int res = shadowOf(((ImageView) score.findViewById(image)).getDrawable()).getCreatedFromResId();
		return score.getResources().getResourceEntryName(res);
	}

	private String names() {
		return summary(null, R.id.textView_team1_player1, R.id.textView_team1_player2,
				R.id.textView_team2_player1, R.id.textView_team2_player2);
	}

	/** Left and right: points, first players' pictures, team names, panels, serve indicators. */
	private String sides() {
		return shown(T1) + " " + shown(T2) + " " + shown(R.id.imageView_team1_player1) + " "
				+ shown(R.id.imageView_team2_player1) + " " + shown(R.id.imageView_team1_name) + " "
				+ shown(R.id.imageView_team2_name) + " " + shown(R.id.imageView_team1_back) + " "
				+ shown(R.id.imageView_team2_back) + " "
				+ score.findViewById(R.id.imageView_subpoint1).getVisibility() + " "
				+ score.findViewById(R.id.imageView_subpoint2).getVisibility();
	}

	/**
	 * A null dialog reads the views from the activity.
	 */
	private String summary(Dialog dialog, int... texts) {
		StringBuilder out = new StringBuilder();
		for (int id : texts)
			out.append(out.length() > 0 ? " " : "").append(
					((TextView) (dialog == null ? score.findViewById(id) : dialog.findViewById(id))).getText());
		return out.toString();
	}

	private Cursor games() {
		// A new manager and cursor on each call, so it sees the current table.
		return new GameDataManager(score).getGameData(score);
	}

	/** The count of saved games and the last one's first set. */
	private Cursor assertGame(int count, int team1, int team2) {
		Cursor game = games();
		assertEquals(count, game.getCount());
		// Checks the last row the cursor returns.
		game.moveToLast();
		assertEquals(team1 + ":" + team2, game.getInt(game.getColumnIndex("t1_1_point")) + ":"
				+ game.getInt(game.getColumnIndex("t2_1_point")));
		return game;
	}

	/** Each player's wins, losses, games and rate, in id order. */
	private String records() {
		Cursor players = new GameDataManager(score).getPlayerData(score);
		StringBuilder out = new StringBuilder();
		while (players.moveToNext())
			for (String column : new String[] { "player_win", "player_lose", "player_total", "player_rate" })
				out.append(players.getInt(players.getColumnIndex(column))).append(column.endsWith("rate") ? "," : " ");
		return out.toString();
	}

	/** Whether the screen's SoundPool played this effect since the last call. */
	private boolean played(int raw) throws Exception {
		// Score keeps its SoundPool in a private field sp, read by reflection.
		Field sp = Score.class.getDeclaredField("sp");
		sp.setAccessible(true);
		ShadowSoundPool pool = shadowOf((SoundPool) sp.get(score));
		boolean played = pool.wasResourcePlayed(raw);
		// Clearing means the next call reports only effects played after this one.
		pool.clearPlayed();
		return played;
	}
}
