/*
 * Tests the player record screen opened from the main screen's player button, using games written
 * by Games.play so that both game rows and win/loss counts exist. It checks the list rows, the
 * sort buttons and their highlighted icons, each row's head-to-head dialog, the one-time help
 * hint, and that data survives leaving and returning. A list is read by the first letter of each
 * name, so "3210" means 3 Player, 2 Player, 1 Player, 0 Player.
 */
package jallatia.app.scordboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayerRecordTest {

	private ScoreBoard_Main main;

	@Before
	public void seedPlayers() {
		main = Robolectric.buildActivity(ScoreBoard_Main.class).setup().get();
	}

	private void play(int t11, int t12, int t21, int t22, int... sets) {
		// Every game uses the current time; these tests read records, not dates.
		Games.play(main, System.currentTimeMillis(), t11, t12, t21, t22, sets);
	}

	/** Singles that leave 0 Player 1-2, 1 Player 3-3, 2 Player 0-1, 3 Player 2-0. */
	private void playSixSingles() {
		// Ids are one above the name number, so this is 1 Player beating 0 Player 11-4.
		play(2, 0, 1, 0, 11, 4);
		play(2, 0, 1, 0, 11, 6);
		play(2, 0, 3, 0, 11, 8);
		play(4, 0, 2, 0, 11, 9);
		play(2, 0, 4, 0, 7, 11);
		play(1, 0, 2, 0, 11, 2);
	}

	private ActivityController<PlayerRecord> open() {
		main.findViewById(R.id.btn_player).performClick();
		// The click only records the intent; building PlayerRecord from it passes on whatever the
		// button put in it.
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(PlayerRecord.class, intent).setup();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static int image(View root, int id) {
		// Returns the resource id the view's drawable was created from.
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static String names(ListView list) {
		String s = "";
		for (int i = 0; i < list.getChildCount(); i++)
			s += text(list.getChildAt(i), R.id.player_name).charAt(0);
		return s;
	}

	@Test
	public void listShowsPlaceColourNameAndRecordOfEachPlayer() {
		playSixSingles();
		PlayerRecord p = open().get();
		ListView list = (ListView) p.findViewById(R.id.player_record_list);
		// Before any sort button is pressed, the order is the same as the name and place sorts
		// give below.
		assertEquals("3210", names(list));
		View row = list.getChildAt(2);
		assertEquals("3", text(row, R.id.player_no));
		assertEquals("1 Player", text(row, R.id.player_name));
		assertEquals(R.drawable._p02, image(row, R.id.player_color));
		assertEquals("3", text(row, R.id.player_win));
		assertEquals("3", text(row, R.id.player_lose));
		assertEquals("6", text(row, R.id.player_total));
		// 1 Player won 3 of 6, which shows as 50%; row 3 is 0 Player with 1 of 3, which shows as
		// 33%.
		assertEquals("50%", text(row, R.id.player_rate));
		assertEquals("33%", text(list.getChildAt(3), R.id.player_rate));
	}

	@Test
	public void sortButtonsPutTheHighestFirstAndHighlightOnlyTheirIcon() {
		playSixSingles();
		PlayerRecord p = open().get();
		ListView list = (ListView) p.findViewById(R.id.player_record_list);
		int[] buttons = { R.id.ib_sort_win, R.id.ib_sort_lose, R.id.ib_sort_total, R.id.ib_sort_rate,
				R.id.ib_sort_name, R.id.ib_sort_no };
		int[] icons = { R.drawable.player_record_over_win, R.drawable.player_record_over_lose,
				R.drawable.player_record_over_game, R.drawable.player_record_over_winpro,
				R.drawable.player_record_over_name, R.drawable.player_record1_no };
		// From the six singles: wins 3, 2, 1, 0 give 1302; losses 3, 2, 1, 0 give 1023; totals 6,
		// 3, 2, 1 give 1032; rates 100, 50, 33, 0 give 3102.
		String[] orders = { "1302", "1023", "1032", "3102", "3210", "3210" };
		for (int i = 0; i < buttons.length; i++) {
			p.findViewById(buttons[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(orders[i], names(list));
			// After every sort the place column is renumbered from 1 at the top.
			assertEquals("1", text(list.getChildAt(0), R.id.player_no));
			// Only the pressed button shows its highlight icon.
			assertEquals(icons[i], image(p.getWindow().getDecorView(), buttons[i]));
		}
		// Pressing the later buttons has put the win button back to its plain icon.
		assertEquals(R.drawable.player_record4_win, image(p.getWindow().getDecorView(), R.id.ib_sort_win));
	}

	private AlertDialog headToHead(PlayerRecord p, int row) {
		ListView list = (ListView) p.findViewById(R.id.player_record_list);
		list.getChildAt(row).findViewById(R.id.detail_record).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String opponents(AlertDialog dialog) {
		ListView list = (ListView) dialog.findViewById(R.id.player_detail_record_list);
		String s = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are built straight from the adapter, so the count includes rows the list has
			// not laid out.
			View row = list.getAdapter().getView(i, null, list);
			s += text(row, R.id.match_player_name) + " " + text(row, R.id.match_player_win) + "-"
					+ text(row, R.id.match_player_lose) + " " + text(row, R.id.match_player_total) + " "
					+ text(row, R.id.match_player_rate) + ";";
		}
		return s;
	}

	@Test
	public void detailButtonShowsHeadToHeadAgainstEachOpponent() {
		playSixSingles();
		PlayerRecord p = open().get();
		// Row 2 is 1 Player in the default order.
		AlertDialog dialog = headToHead(p, 2);
		assertTrue(dialog.isShowing());
		assertTrue(((TextView) dialog.findViewById(R.id.tv_player_detail)).getText().toString()
				.startsWith("1 Player님과"));
		assertEquals(R.drawable._p02, image(dialog.getWindow().getDecorView(), R.id.iv_player_detail));
		// 2 of 3 shows as 66.0% and not 66.7%, so the rate is cut to a whole number before the
		// decimal is added.
		assertEquals("0 Player 2-1 3 66.0%;2 Player 1-0 1 100.0%;3 Player 0-2 2 0.0%;",
				opponents(dialog));
	}

	@Test
	public void headToHeadCountsSetsAndBothOpponentsFromEitherTeam() {
		// team 1 wins two sets to one while scoring fewer points
		play(1, 2, 3, 4, 21, 19, 5, 21, 21, 19);
		play(3, 0, 1, 0, 11, 3);
		// Team 2 (ids 2 and 1) takes sets 2 and 3 here, so ids 4 and 3 lose.
		play(4, 3, 2, 1, 15, 21, 21, 17, 19, 21);
		// The records are now 0 Player 2-1, 1 Player 2-0, 2 Player 1-2 and 3 Player 0-2, and in
		// the default order row 1 is 2 Player.
		PlayerRecord p = open().get();
		// 2 Player lost both doubles, on either team, to 0 and 1 Player and beat 0 Player in
		// singles; the partner and the singles' empty slot count for nothing
		assertEquals("0 Player 1-2 3 33.0%;1 Player 0-2 2 0.0%;",
				opponents(headToHead(p, 1)));
	}

	@Test
	public void helpHintShowsUntilTappedOnce() {
		PlayerRecord p = open().get();
		View help = p.findViewById(R.id.btn_help_player);
		assertEquals(View.VISIBLE, help.getVisibility());
		help.performClick();
		assertEquals(View.GONE, help.getVisibility());
		// A second, new instance of the screen still hides the hint, so the tap is saved outside
		// the activity.
		p = open().get();
		assertEquals(View.GONE, p.findViewById(R.id.btn_help_player).getVisibility());
	}

	@Test
	public void leavingAndComingBackKeepsTheListAndHeadToHead() {
		play(1, 0, 2, 0, 11, 5);
		ActivityController<PlayerRecord> pc = open();
		headToHead(pc.get(), 3).dismiss();
		// The screen goes fully through stop and restart before the dialog is opened again; row 3
		// is 0 Player, who beat 1 Player.
		pc.pause().stop().restart().start().resume();
		assertEquals("1 Player 1-0 1 100.0%;", opponents(headToHead(pc.get(), 3)));
	}
}
