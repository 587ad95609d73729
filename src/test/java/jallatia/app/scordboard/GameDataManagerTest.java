/*
 * Checks GameDataManager's queries against the database that a freshly built main screen has
 * seeded with four players. Each test writes games through Games.save and points through
 * addWinPoint and addLosePoint. It then reads the results back as cursors: player records, one
 * day's games or all games, the sets of one game, a player's opponents, the debug dialog, and the
 * delete and reset calls. The private helpers turn a cursor into a list or string, so one
 * assertEquals checks a whole result.
 */
package jallatia.app.scordboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Players 1..4 are the seeds "0 Player".."3 Player" that the main screen's start writes. */
@RunWith(RobolectricTestRunner.class)
public class GameDataManagerTest {

	private ScoreBoard_Main main;
	private GameDataManager gdm;

	@Before
	public void start() {
		// setup() runs the activity through create, start and resume, so the four seed players are
		// in the database before any test body runs.
		main = Robolectric.buildActivity(ScoreBoard_Main.class).setup().get();
		gdm = new GameDataManager(main);
	}

	@Test
	public void playerCallsAndWinsAndLossesWithTheirRate() {
		assertEquals(4, gdm.countPlayerDate(main));
		// A player's id is one above the number in its name, so "2 Player" is id 3, and id 3's
		// image is the third colour, _p03.
		assertEquals(3, gdm.getPlayerId(main, "2 Player"));
		assertEquals(R.drawable._p03, gdm.getPlayerImg(main, 3));
		// Only the PlayerData id is set, and each call changes just that player's counts.
		gdm.addWinPoint(main, player(1));
		gdm.addLosePoint(main, player(1));
		gdm.addWinPoint(main, player(1));
		gdm.addLosePoint(main, player(2));
		gdm.addWinPoint(main, player(3));
		// Player 1 has two wins and one loss, so total is 3 and the rate is 2 * 100 / 3, which
		// integer division makes 66.
		assertEquals("[2, 1, 3, 66]", record(1)); // 200 / 3 truncated
		assertEquals("[0, 1, 1, 0]", record(2));
		assertEquals("[1, 0, 1, 100]", record(3));
		// A player with no games reads rate 0 and does not fail on the zero total.
		assertEquals("[0, 0, 0, 0]", record(4));
	}

	@Test
	public void getResultForADayInPlayOrderAndForAllDaysNewestDayFirst() {
		// The three days are saved out of order, so the order asserted below comes from the query,
		// not from insert order.
		long march19 = time(2024, 3, 19, 10), march10 = time(2024, 3, 10, 9), march9 = time(2024, 3, 9, 8);
		Games.save(main, march9, 1, 0, 2, 0, 11, 1);
		Games.save(main, march19, 1, 2, 3, 4, 11, 5);
		Games.save(main, march10, 1, 0, 3, 0, 9, 11);
		Games.save(main, march10 + 3600000, 2, 0, 4, 0, 11, 3);
		Games.save(main, march10 + 3600000, 2, 0, 4, 0, 11, 3); // the same game twice shows once

		// The day argument is year-month-day text with no zero padding.
		Cursor day = gdm.getResult(main, "2024-3-10");
		assertEquals(Arrays.asList(march10, march10 + 3600000), times(day));
		day.moveToFirst();
		assertEquals("0 Player", day.getString(day.getColumnIndex("player_name1")));
		// Slot 2 holds 0 in this singles game, so its joined name comes back null.
		assertEquals(null, day.getString(day.getColumnIndex("player_name2")));
		assertEquals("2 Player", day.getString(day.getColumnIndex("player_name3")));
		assertEquals(R.drawable._p03, day.getInt(day.getColumnIndex("player_color3")));
		// game_time2 holds the game's day in the same unpadded form that getResult takes.
		assertEquals("2024-3-10", day.getString(day.getColumnIndex("game_time2")));

		// "2024-3-9" is the earliest day, though its text sorts above "2024-3-19".
		assertEquals(Arrays.asList(march19, march10, march10 + 3600000, march9),
				times(gdm.getResult(main, "alldate")));
		// A day with no games gives an empty cursor.
		assertEquals(0, gdm.getResult(main, "2024-3-11").getCount());
	}

	@Test
	public void getResultDetailGivesTheFiveSetsOfOneGameInOrder() {
		Games.save(main, time(2024, 3, 9, 10), 1, 0, 3, 0, 1, 2);
		Games.save(main, time(2024, 3, 9, 11), 1, 0, 3, 0, 11, 7, 9, 11, 12, 10, 3, 11, 0, 0);
		// Asks for game 2, the second save, which played four sets.
		Cursor sets = gdm.getResultDetail(main, 2);
		List<String> rows = new ArrayList<String>();
		while (sets.moveToNext())
			rows.add(sets.getInt(sets.getColumnIndex("t1_point")) + ":"
					+ sets.getInt(sets.getColumnIndex("t2_point")));
		// Set 5 was never given, so Games.save left it 0; all five set rows come back, unplayed
		// ones as 0:0.
		assertEquals("[11:7, 9:11, 12:10, 3:11, 0:0]", rows.toString());
	}

	@Test
	public void getPlayerRecordListsTheOpponentsSeenFromThePlayersSide() {
		// These saves add no wins or losses; only the two point calls below do.
		Games.save(main, time(2024, 3, 9, 10), 1, 0, 3, 0, 11, 5);
		Games.save(main, time(2024, 3, 9, 11), 1, 0, 4, 0, 11, 5);
		Games.save(main, time(2024, 3, 9, 12), 2, 0, 4, 0, 5, 11);
		gdm.addWinPoint(main, player(1));
		gdm.addLosePoint(main, player(4));
		// The numbers after each name match that opponent's own win and loss counts: id 1 has 1:0
		// and id 4 has 0:1, whatever the game scores were.
		assertEquals("[2 Player 0:0, 3 Player 0:1]", opponents(1));
		assertEquals("[3 Player 0:1]", opponents(2));
		assertEquals("[0 Player 1:0]", opponents(3));
		assertEquals("[0 Player 1:0, 1 Player 0:0]", opponents(4));
	}

	@Test
	public void dispDbShowsEveryGameAndPlayerRowInOneDialog() {
		Games.save(main, time(2024, 3, 9, 10), 1, 2, 3, 4, 11, 5);
		Games.save(main, time(2024, 3, 10, 9), 1, 0, 3, 0, 9, 11);
		gdm.disp_DB();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String text = shadowOf(dialog).getMessage().toString();
		// Fields are joined by " || "; a game row gives the table name and id, the four player
		// ids, then the set points.
		assertTrue(text, text.contains("score_board 1 ||  1 ||  2 ||  3 ||  4 ||  11 ||  5 ||"));
		// The game time is printed as date and minute, followed by the unpadded day text.
		assertTrue(text, text.contains("2024/03/09 10:00 || 2024-3-9\n"));
		assertTrue(text, text.contains("score_board 2 ||  1 ||  0 ||  3 ||  0 ||  9 ||  11 ||"));
		for (int i = 1; i <= 4; i++)
			assertTrue(text, text.contains("score_player || " + i + " || " + (i - 1) + " Player || man || 20 || "
					+ (R.drawable._p01 + i - 1) + " || 0 || 0 || 0 || 0 \n"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the dismissal posted by the button run before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void deletePlayerDataTakesTheirGamesAndInitAndDelDbWipe() {
		Games.save(main, time(2024, 3, 9, 10), 1, 2, 3, 4, 11, 5);
		Games.save(main, time(2024, 3, 9, 11), 1, 0, 2, 0, 11, 5);
		Games.save(main, time(2024, 3, 9, 12), 4, 0, 2, 0, 11, 5);
		// Deleting id 4 takes every game that has that player in any slot: game 1 (team 2, second
		// slot) and game 3 (team 1, first slot) go, and game 2 stays.
		gdm.deletePlayerData(4);
		assertEquals(3, gdm.countPlayerDate(main));
		assertEquals(Arrays.asList(time(2024, 3, 9, 11)), times(gdm.getResult(main, "alldate")));

		// del_DB empties both the player table and the game table.
		gdm.del_DB();
		assertEquals(0, gdm.countPlayerDate(main));
		assertEquals(0, gdm.getGameData(main).getCount());
		Games.save(main, time(2024, 3, 9, 11), 1, 0, 2, 0, 11, 5);
		// The game saved just before this is gone afterwards, so init_DB clears games as well as
		// reseeding the four players.
		gdm.init_DB();
		assertEquals(0, gdm.getGameData(main).getCount());
		assertEquals(4, gdm.countPlayerDate(main));
		for (int i = 0; i < 4; i++)
			assertEquals(i + 1, gdm.getPlayerId(main, i + " Player"));
	}

	private static long time(int year, int month, int day, int hour) {
		Calendar c = Calendar.getInstance();
		// clear() drops the current minutes, seconds and milliseconds, so equal arguments always
		// give equal times; month is 1-based here and shifted for Calendar.
		c.clear();
		c.set(year, month - 1, day, hour, 0);
		return c.getTimeInMillis();
	}

	private static PlayerData player(int id) {
		PlayerData p = new PlayerData();
		p.setPlayer_id(id);
		return p;
	}

	/** win, lose, total, rate of one player. */
	private String record(int id) {
		// Reads columns by position: 0 is the id and 5 to 8 are win, lose, total and rate; returns
		// null if no row has the id.
		Cursor c = gdm.getPlayerData(main);
		while (c.moveToNext())
			if (c.getInt(0) == id)
				return Arrays.asList(c.getInt(5), c.getInt(6), c.getInt(7), c.getInt(8)).toString();
		return null;
	}

	private static List<Long> times(Cursor c) {
		List<Long> times = new ArrayList<Long>();
		while (c.moveToNext())
			times.add(c.getLong(c.getColumnIndex("game_time")));
		return times;
	}

	private String opponents(int id) {
		Cursor c = gdm.getPlayerRecord(main, id);
		List<String> names = new ArrayList<String>();
		while (c.moveToNext())
			names.add(c.getString(0) + " " + c.getInt(2) + ":" + c.getInt(3));
		// Sorting makes the check independent of the cursor's row order.
		Collections.sort(names);
		return names.toString();
	}
}
