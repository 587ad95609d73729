/*
 * Tests the game result screen opened from the main screen's result button. It checks which games
 * are listed for the shown day or for all days, and how each row draws its time, date, game type,
 * sets won and player images. It also checks how the day buttons and the date picker change the
 * day, each game's detail dialog, the one-time help hint, and the list after leaving and
 * returning. Games come from Games.play, and the day shown is read from the date button's unpadded
 * year-month-day text.
 */
package jallatia.app.scordboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {

	private ScoreBoard_Main main;
	private long today;

	@Before
	public void seedPlayers() {
		main = Robolectric.buildActivity(ScoreBoard_Main.class).setup().get();
		Calendar c = Calendar.getInstance();
		// Fixes today at 09:05 local time, so a row's time reads "09:05"; one minute later is
		// still the same day.
		c.set(Calendar.HOUR_OF_DAY, 9);
		c.set(Calendar.MINUTE, 5);
		today = c.getTimeInMillis();
	}

	private static String todayText() {
		Calendar c = Calendar.getInstance();
		// Calendar months are 0-based, hence the + 1; no padding, matching the date button.
		return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
	}

	private static long at(int year, int month, int day) {
		// The month is 0-based as GregorianCalendar takes it, so at(2023, 11, 31) is 31 December
		// 2023 at 20:30.
		return new GregorianCalendar(year, month, day, 20, 30).getTimeInMillis();
	}

	private ActivityController<Result> open() {
		main.findViewById(R.id.btn_result).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(Result.class, intent).setup();
	}

	private static int image(View row, int id) {
		ImageView v = (ImageView) row.findViewById(id);
		// Gives 0 when no drawable is set, as for an empty player slot.
		return v.getDrawable() == null ? 0 : shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pick(Result r, int year, int month, int day) {
		// Button3 is the date button, and clicking it opens the picker.
		click(r, R.id.Button3);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void todayListsItsGamesAndAllRecordsAddsTheirDates() {
		Games.play(main, today, 1, 2, 3, 4, 21, 15, 18, 21, 21, 19);
		Games.play(main, today + 60000, 1, 0, 3, 0, 5, 11);
		Games.play(main, at(2023, 11, 31), 2, 0, 4, 0, 11, 7);
		Result r = open().get();
		assertEquals(todayText(), text(r, R.id.Button3));
		ListView list = (ListView) r.findViewById(R.id.result_list);
		// Only today's two games are listed; the December game is left out.
		assertEquals(2, list.getCount());
		assertEquals(View.GONE, r.findViewById(R.id.ll_no_record).getVisibility());
		View doubles = list.getChildAt(0), singles = list.getChildAt(1);
		assertEquals("1", text(doubles, R.id.textView_record_count));
		assertEquals("09:05", text(doubles, R.id.record_time));
		// A single-day list hides each row's date; the all-records list below shows it.
		assertEquals(View.GONE, doubles.findViewById(R.id.record_date).getVisibility());
		assertEquals(R.drawable.record_double, image(doubles, R.id.imageView_gamestyle));
		// The score images show sets won: the doubles went 21-15, 18-21, 21-19, so team 1 has 2
		// and team 2 has 1.
		assertEquals(R.drawable.record_score2, image(doubles, R.id.imageView_score1));
		assertEquals(R.drawable.record_score1, image(doubles, R.id.imageView_score2));
		assertEquals(R.drawable._p04, image(doubles, R.id.result_color4));
		assertEquals(R.drawable.record_single, image(singles, R.id.imageView_gamestyle));
		assertEquals(R.drawable.record_score0, image(singles, R.id.imageView_score1));
		assertEquals(R.drawable.record_score1, image(singles, R.id.imageView_score2));
		// The empty second slot of a singles game shows no name and no image.
		assertEquals("", text(singles, R.id.result_player_name2));
		assertEquals(0, image(singles, R.id.result_color2));

		// imageButton5 switches to all records, and the date button then shows the all-records
		// label.
		click(r, R.id.imageButton5);
		assertEquals(r.getString(R.string.result_all_record), text(r, R.id.Button3));
		assertEquals(3, list.getCount());
		View old = list.getChildAt(2);
		assertEquals(View.VISIBLE, old.findViewById(R.id.record_date).getVisibility());
		// Row dates are zero-padded, unlike the date button's text.
		assertEquals("2023-12-31", text(old, R.id.record_date));
	}

	@Test
	public void dayButtonsStepAcrossMonthAndYearEndsAndFilterOnUnpaddedDays() {
		Games.play(main, at(2023, 11, 31), 1, 0, 2, 0, 11, 9);
		Games.play(main, at(2024, 1, 29), 3, 0, 4, 0, 11, 9);
		Result r = open().get();
		ListView list = (ListView) r.findViewById(R.id.result_list);
		pick(r, 2024, 0, 1);
		assertEquals("2024-1-1", text(r, R.id.Button3));
		assertEquals(0, list.getCount());
		assertEquals(View.VISIBLE, r.findViewById(R.id.ll_no_record).getVisibility());
		// imageButton2 goes back one day, across the year end from 2024-1-1.
		click(r, R.id.imageButton2);
		assertEquals("2023-12-31", text(r, R.id.Button3));
		assertEquals(1, list.getCount());
		click(r, R.id.imageButton4);
		// imageButton4 goes forward one day, so two presses from 31 December reach 2 January.
		click(r, R.id.imageButton4);
		assertEquals("2024-1-2", text(r, R.id.Button3));
		assertEquals(0, list.getCount());

		// Month 2 is March; one day back lands on 29 February because 2024 is a leap year, the day
		// of the game between ids 3 and 4.
		pick(r, 2024, 2, 1);
		click(r, R.id.imageButton2);
		assertEquals("2024-2-29", text(r, R.id.Button3));
		assertEquals(1, list.getCount());
		assertEquals("2 Player", text(list.getChildAt(0), R.id.result_player_name1));

		// imageButton1 returns to today, which has no games in this test.
		click(r, R.id.imageButton1);
		assertEquals(todayText(), text(r, R.id.Button3));
		assertEquals(0, list.getCount());
	}

	private AlertDialog detail(Result r, int row) {
		ListView list = (ListView) r.findViewById(R.id.result_list);
		list.getChildAt(row).findViewById(R.id.result_detail_btn).performClick();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void detailShowsTitleWinnerSetsAndPlayersHidingWhatWasNotPlayed() {
		Games.play(main, today, 1, 2, 3, 4, 21, 15, 18, 21, 21, 19);
		Games.play(main, today + 60000, 1, 0, 3, 0, 5, 11);
		Result r = open().get();
		View d = detail(r, 0).getWindow().getDecorView();
		assertTrue(text(d, R.id.tv_result_title).startsWith(r.getString(R.string.result_record)));
		assertEquals(r.getString(R.string.result_win), text(d, R.id.tv_result_detail_team1));
		assertEquals(r.getString(R.string.result_lose), text(d, R.id.tv_result_detail_team2));
		assertEquals("18:21", text(d, R.id.tv_result_set2));
		// The first game has three sets, so set 3 is shown while sets 4 and 5, never given, are
		// hidden.
		assertEquals(View.VISIBLE, d.findViewById(R.id.ll_result_set3).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.ll_result_set4).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.ll_result_set5).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.ll_result_player4).getVisibility());

		AlertDialog dialog = detail(r, 1);
		d = dialog.getWindow().getDecorView();
		// Team 1 lost the singles 5-11.
		assertEquals(r.getString(R.string.result_lose), text(d, R.id.tv_result_detail_team1));
		assertEquals("5:11", text(d, R.id.tv_result_set1));
		assertEquals(View.GONE, d.findViewById(R.id.ll_result_set2).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.ll_result_player2).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.ll_result_player4).getVisibility());
		// Slot 3 holds id 3, whose name is "2 Player".
		assertEquals("2 Player", text(d, R.id.tv_result_detail_player3));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void helpHintShowsUntilTappedOnce() {
		Result r = open().get();
		View help = r.findViewById(R.id.btn_help_result);
		assertEquals(View.VISIBLE, help.getVisibility());
		help.performClick();
		assertEquals(View.GONE, help.getVisibility());
		r = open().get();
		assertEquals(View.GONE, r.findViewById(R.id.btn_help_result).getVisibility());
	}

	@Test
	public void leavingAndComingBackKeepsTheList() {
		Games.play(main, today, 1, 0, 3, 0, 11, 4);
		ActivityController<Result> rc = open();
		rc.pause().stop().restart().start().resume();
		// After the full restart, the today button reloads the list from the database.
		click(rc.get(), R.id.imageButton1);
		assertEquals(1, ((ListView) rc.get().findViewById(R.id.result_list)).getCount());
	}
}
