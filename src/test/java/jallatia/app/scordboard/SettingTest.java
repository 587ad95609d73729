/*
 * Drives the settings screen, opened from the main screen's setting button, through its eleven-row
 * list: section titles at rows 0, 4 and 7, and actions for players, result transfer and data
 * storage. tap clicks a row, idles the looper and returns the latest AlertDialog, which is still
 * the earlier one if the row opens none. Results are checked through GameDataManager reads, toasts
 * and dialog titles, with fixtures written by GameDataManager and Games.save. Backup and restore
 * first need layOutDevice so the data and external storage folders exist as on a device.
 */
package jallatia.app.scordboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The tall screen keeps all eleven rows attached, so row(s, p) can use the child index as the list
 * position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SettingTest {

	// 메인 화면의 설정 버튼으로 연다.
	private static Setting open() {
		ScoreBoard_Main main = Robolectric.buildActivity(ScoreBoard_Main.class).setup().get();
		main.findViewById(R.id.btn_setting).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(Setting.class, intent).setup().get();
	}

	// 키 큰 화면이라 열한 줄이 모두 보인다.
	private static View row(Setting s, int position) {
		// getChildAt counts attached children from the top, which equals the position only while
		// the list is unscrolled and fully shown.
		return ((ListView) s.findViewById(R.id.listView_setting)).getChildAt(position);
	}

	private static AlertDialog tap(Setting s, int position) {
		ListView list = (ListView) s.findViewById(R.id.listView_setting);
		list.performItemClick(row(s, position), position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
		// When the row opens no dialog this is the previous one, which the delete test compares
		// with assertSame.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(AlertDialog d, int button) {
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pick(AlertDialog d, int item) {
		// clickOnItem picks an entry from a list-style AlertDialog.
		shadowOf(d).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ArrayList<String> players(Setting s) {
		ArrayList<String> rows = new ArrayList<String>();
		Cursor c = new GameDataManager(s).getPlayerData(s);
		while (c.moveToNext())
			rows.add(c.getString(1) + "," + c.getString(2) + "," + c.getInt(3) + "," + c.getInt(4) + "," + c.getInt(5));
		return rows;
	}

	private static int games(Setting s) {
		return new GameDataManager(s).getGameData(s).getCount();
	}

	@Test
	public void sectionTitlesSitAtZeroFourSeven() {
		Setting s = open();
		String[] texts = { "선수설정", "선수 추가", "선수 정보수정", "선수 삭제", "경기 결과 전송", "경기결과 보내기",
				"경기결과 받기", "자료보관", "백업", "복구", "초기화" };
		ListView list = (ListView) s.findViewById(R.id.listView_setting);
		for (int p = 0; p < texts.length; p++) {
			boolean title = p == 0 || p == 4 || p == 7;
			TextView tv = (TextView) row(s, p).findViewById(title ? R.id.textView_list_header : R.id.textView_list_title);
			assertEquals(texts[p], tv.getText().toString());
			// Title rows are not enabled, so they cannot be clicked.
			assertEquals(!title, list.getAdapter().isEnabled(p));
		}
	}

	@Test
	public void addPlayerUntilSixThenProDialog() {
		Setting s = open();
		AlertDialog d = tap(s, 1);
		assertEquals("선수추가", shadowOf(d).getTitle().toString());
		((EditText) d.findViewById(R.id.editText_insert_name)).setText("Kim");
		((Spinner) d.findViewById(R.id.spinner_player_age)).setSelection(5);
		((RadioButton) d.findViewById(R.id.radio_player_woman)).performClick();
		d.findViewById(R.id.ib_p03).performClick();
		press(d, AlertDialog.BUTTON_POSITIVE);
		// Four players are seeded, so the new one is index 4; age position 5 is stored as 25, 20
		// plus the position.
		assertEquals("Kim,woman,25," + R.drawable._p03 + ",0", players(s).get(4));

		// 다음 추가는 남으로 시작하고, 보이는 대로 저장된다.
		d = tap(s, 1);
		assertTrue(((RadioButton) d.findViewById(R.id.radio_player_man)).isChecked());
		press(d, AlertDialog.BUTTON_POSITIVE);
		// With nothing filled in, the defaults are saved: empty name, man, 20 from position 0, and
		// _p01.
		assertEquals(",man,20," + R.drawable._p01 + ",0", players(s).get(5));
		// With six players the add row opens the upgrade dialog instead of the form.
		AlertDialog pro = tap(s, 1);
		assertEquals(6, players(s).size());
		assertEquals("Pro버전은 모든 기능을 지원합니다.", shadowOf(pro).getTitle().toString());
		pro.findViewById(R.id.ib_buy_play).performClick();
		assertEquals("market://details?id=jallatia.app.scoreboard", shadowOf(s).getNextStartedActivity().getDataString());
		pro.findViewById(R.id.ib_buy_close).performClick();
		assertFalse(pro.isShowing());
	}

	@Test
	public void backKeyClosesThePlayerFormAndTheNextAddWorks() {
		Setting s = open();
		AlertDialog d = tap(s, 1);
		// Back down and up dismisses the form.
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(d.isShowing());
		d = tap(s, 1);
		((EditText) d.findViewById(R.id.editText_insert_name)).setText("Kim");
		press(d, AlertDialog.BUTTON_POSITIVE);
		assertEquals("Kim,man,20," + R.drawable._p01 + ",0", players(s).get(4));
	}

	@Test
	public void changePlayerKeepsRecordAndNextAddStartsClean() {
		Setting s = open();
		GameDataManager g = new GameDataManager(s);
		PlayerData p = new PlayerData();
		p.setPlayer_id(2);
		// Player id 2 gets one win before being edited.
		g.addWinPoint(s, p);
		AlertDialog list = tap(s, 2);
		// List item 1 is the second seeded player.
		pick(list, 1);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("선수수정", shadowOf(d).getTitle().toString());
		EditText name = (EditText) d.findViewById(R.id.editText_insert_name);
		assertEquals("1 Player", name.getText().toString());
		name.setText("Lee");
		((Spinner) d.findViewById(R.id.spinner_player_age)).setSelection(10);
		((RadioButton) d.findViewById(R.id.radio_player_woman)).performClick();
		d.findViewById(R.id.ib_p10).performClick();
		press(d, AlertDialog.BUTTON_POSITIVE);
		// Age position 10 becomes 30, and the earlier win stays at 1.
		assertEquals("Lee,woman,30," + R.drawable._p10 + ",1", players(s).get(1));

		// 이어서 추가하면 양식이 기본값으로 돌아와 있어, 고른 성별이 저장된다.
		d = tap(s, 1);
		RadioButton woman = (RadioButton) d.findViewById(R.id.radio_player_woman);
		// The form is back to its defaults after an edit.
		assertFalse(woman.isChecked());
		woman.performClick();
		press(d, AlertDialog.BUTTON_POSITIVE);
		assertEquals(",woman,20," + R.drawable._p01 + ",0", players(s).get(4));
	}

	@Test
	public void deleteRefusedAtFourElseTakesPlayerAndGames() {
		Setting s = open();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// With four players no dialog opens; only a toast.
		assertSame(before, tap(s, 3));
		assertEquals("삭제불가! 선수가 4명이하이면 삭제가 불가능 합니다.", ShadowToast.getTextOfLatestToast());
		PlayerData p = new PlayerData();
		p.setPlayer_name("Park");
		new GameDataManager(s).addPlayerData(p);
		// The fifth player, id 5, appears in two of these three games.
		Games.save(s, 0, 1, 2, 3, 4);
		Games.save(s, 0, 1, 5, 3, 4);
		Games.save(s, 0, 5, 2, 3, 4);
		pick(tap(s, 3), 4);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Park님을 정말로 삭제하시겠습니까?", shadowOf(confirm).getMessage().toString());
		press(confirm, AlertDialog.BUTTON_POSITIVE);
		assertEquals(4, players(s).size());
		// Deleting id 5 removes both games that include it, leaving the one without it.
		assertEquals(1, games(s));
		assertEquals("Park님은 삭제되었습니다.", ShadowToast.getTextOfLatestToast());
	}

	// 기기처럼: ANDROID_DATA/data/패키지 가 앱의 데이터 폴더로 이어지고, 외장 저장소가 꽂혀 있다.
	private static void layOutDevice(Setting s) throws Exception {
		// The path under Environment's data directory is linked to the app's real data folder, as
		// the code expects on a device.
		Path link = new File(Environment.getDataDirectory(), "data/" + s.getPackageName()).toPath();
		Files.createDirectories(link.getParent());
		// Removed first so createSymbolicLink does not fail if the link is already there.
		Files.deleteIfExists(link);
		Files.createSymbolicLink(link, s.getDataDir().toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void backupThenRestoreBringsEarlierDataBack() throws Exception {
		Setting s = open();
		layOutDevice(s);
		Games.save(s, 0, 1, 2, 3, 4);
		AlertDialog ask = tap(s, 8);
		assertEquals("자료 백업", shadowOf(ask).getTitle().toString());
		press(ask, AlertDialog.BUTTON_POSITIVE);
		File dir = new File(Environment.getExternalStorageDirectory(), "data/SB_backup");
		String[] names = dir.list();
		assertEquals(1, names.length);
		// The name carries a twelve-digit yyyyMMddHHmm stamp; substring(10, 22) skips the ten
		// characters of "SB_backup_".
		assertTrue(names[0], names[0].matches("SB_backup_\\d{12}\\.db"));
		long made = new SimpleDateFormat("yyyyMMddHHmm").parse(names[0].substring(10, 22)).getTime();
		// The stamp drops seconds, so two minutes leaves room for minute truncation.
		assertTrue(System.currentTimeMillis() - made < 120000);
		assertEquals(new File(dir, names[0]) + "에 저장되었습니다.", ShadowToast.getTextOfLatestToast());

		// 자료를 바꾼다: 초기화하고 선수 하나를 더한다.
		press(tap(s, 10), AlertDialog.BUTTON_POSITIVE);
		// After the reset one player is added, so a restore has to remove it.
		PlayerData p = new PlayerData();
		p.setPlayer_name("Park");
		new GameDataManager(s).addPlayerData(p);
		assertEquals(0, games(s));

		AlertDialog choose = tap(s, 9);
		assertEquals(names[0], choose.getListView().getAdapter().getItem(0));
		pick(choose, 0);
		AlertDialog warn = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("복구하면 기존의 정보는 모두 사라지게 됩니다. 정말 복구하시겠습니까?", shadowOf(warn).getMessage().toString());
		press(warn, AlertDialog.BUTTON_POSITIVE);
		assertEquals(new File(dir, names[0]) + "로 복구되었습니다.", ShadowToast.getTextOfLatestToast());
		// Restore brings back the saved game and the four players without the added one.
		assertEquals(1, games(s));
		assertEquals(4, players(s).size());
		// 설정 화면 자신도 복구된 자료를 본다.
		AlertDialog list = tap(s, 2);
		assertEquals(4, list.getListView().getAdapter().getCount());
	}

	@Test
	public void backupAndRestoreNeedStorageAndFolder() throws Exception {
		Setting s = open();
		tap(s, 8);
		// External storage is not mounted yet.
		assertEquals("외장 SD카드가 없어서, 백업할 수 없습니다. ", ShadowToast.getTextOfLatestToast());
		tap(s, 9);
		assertEquals("백업 폴더가 없습니다. 먼저 백업하세요. ", ShadowToast.getTextOfLatestToast());
		// Cleared so the next check cannot pass on the earlier toast.
		ShadowToast.reset();
		layOutDevice(s);
		// Storage is mounted now, but the backup folder does not exist yet.
		tap(s, 9);
		assertEquals("백업 폴더가 없습니다. 먼저 백업하세요. ", ShadowToast.getTextOfLatestToast());

		// The chosen backup is gone by the time the restore is confirmed: the data stays.
		Games.save(s, 0, 1, 2, 3, 4);
		press(tap(s, 8), AlertDialog.BUTTON_POSITIVE);
		File dir = new File(Environment.getExternalStorageDirectory(), "data/SB_backup");
		pick(tap(s, 9), 0);
		// The file is deleted between choosing it and confirming the restore.
		assertTrue(new File(dir, dir.list()[0]).delete());
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		// The toast shows the exception, and the data is unchanged.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("java.io.FileNotFoundException"));
		assertEquals(1, games(s));
		assertEquals(4, players(s).size());
	}

	@Test
	public void resetWipesGamesAndSeedsFourPlayers() {
		Setting s = open();
		PlayerData p = new PlayerData();
		p.setPlayer_name("Park");
		new GameDataManager(s).addPlayerData(p);
		Games.save(s, 0, 1, 2, 3, 5);
		AlertDialog d = tap(s, 10);
		assertEquals("전체 초기화", shadowOf(d).getTitle().toString());
		press(d, AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, games(s));
		ArrayList<String> rows = players(s);
		assertEquals(4, rows.size());
		// The fourth seeded player's colour is the resource id three past _p01.
		assertEquals("3 Player,man,20," + (R.drawable._p01 + 3) + ",0", rows.get(3));
		assertEquals("모든 정보가 초기화 되었습니다", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void playerRowShowsColourNameSexAndAge() {
		Setting s = open();
		ArrayList<PlayerData> list = new ArrayList<PlayerData>();
		PlayerData p = new PlayerData();
		p.setPlayer_name("Kim");
		p.setPlayer_sex("woman");
		p.setPlayer_age(25);
		p.setPlayer_color(R.drawable._p03);
		list.add(p);
		// The adapter is built directly, so getView gets no recycled view and no parent.
		View v = new GameSetting_Player_ListAdapter(s, R.layout.setting_player_item, list).getView(0, null, null);
		assertEquals("Kim", ((TextView) v.findViewById(R.id.textView_player_name)).getText().toString());
		// Sex and age form one label: sex, " /  ", age and the 세 suffix.
		assertEquals("woman /  25세", ((TextView) v.findViewById(R.id.textView_player_sex)).getText().toString());
		assertEquals(R.drawable._p03, shadowOf(((ImageView) v.findViewById(R.id.imageView_player_color)).getDrawable()).getCreatedFromResId());
	}
}
