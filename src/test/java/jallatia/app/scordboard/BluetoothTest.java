package jallatia.app.scordboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Score's Bluetooth mirror (two Score screens joined through the sockets Robolectric gives, or one
 * screen and the socket streams), DeviceListActivity and Setting's transfer behind the Pro dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
	// Robolectric's own spinner stand-in reports every setSelection at once, also an unchanged
	// one, which Score's player spinners answer with setSelection again; a device reports a
	// change after layout, as the real spinner code does.
	private static final String REAL_SPINNERS = "robolectric.useRealSpinnerSelection";
	private static final int BUY_PRO = 3; // Score's dialog id of the Pro dialog

	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	private final BluetoothDevice server = adapter.getRemoteDevice("00:11:22:33:44:55");
	private final BluetoothDevice client = adapter.getRemoteDevice("66:77:88:99:AA:BB");
	private BluetoothSocket serverEnd, clientEnd;
	private String spinners;

	@Before
	public void setUp() {
		spinners = System.setProperty(REAL_SPINNERS, "true");
		ShadowTextToSpeech.addLanguageAvailability(Locale.KOREA);
		shadowOf(adapter).setEnabled(true);
		shadowOf(server).setName("서버폰");
		shadowOf(server).setBondState(BluetoothDevice.BOND_BONDED);
		shadowOf(client).setName("클라폰");
		shadowOf(adapter).setBondedDevices(Collections.singleton(server));
	}

	@After
	public void tearDown() {
		if (spinners == null)
			System.clearProperty(REAL_SPINNERS);
		else
			System.setProperty(REAL_SPINNERS, spinners);
	}

	@Test
	public void scoreMirrorsTheGameBetweenServerAndClient() throws Exception {
		ActivityController<Score> a = startScore(), b = startScore();
		Score sa = a.get(), sb = b.get();
		View a1 = sa.findViewById(R.id.btn_team1_point), a2 = sa.findViewById(R.id.btn_team2_point);
		for (View v : new View[] { a1, a1, a1, a2 })
			touch(v, 100, 100);
		serverEnd = listen(a);
		clientEnd = scan(b);
		relay(() -> image(sb, R.id.btn_team1_point) == R.drawable.sboard_t1_03);
		assertEquals("클라폰와 연결됨.", text(sa, R.id.textView_bluetoothstate));
		assertEquals("서버폰와 연결됨.", text(sb, R.id.textView_bluetoothstate));
		assertEquals(R.drawable.sboard_t2_01, image(sb, R.id.btn_team2_point));
		assertFalse(shadowOf(sa).getDialogById(1).isShowing());
		assertFalse(shadowOf(sb).getDialogById(2).isShowing());

		touch(a2, 100, 100);
		relay(() -> image(sb, R.id.btn_team2_point) == R.drawable.sboard_t2_02);
		touch(sb.findViewById(R.id.btn_team1_point), 400, 300, 200, 150); // fling up: take back
		relay(() -> image(sa, R.id.btn_team1_point) == R.drawable.sboard_t1_02);
		sa.findViewById(R.id.btn_courtchange).performClick();
		relay(() -> text(sb, R.id.textView_team1_player1).equals("1 Player"));
		// Team 2, now on the left, plays the set out to 11:2, the last point by a fling down; the
		// client follows every point.
		for (int i = 0; i < 9; i++) {
			touch(a1, i < 8 ? new float[] { 100, 100 } : new float[] { 100, 200, 300, 400 });
			relay(() -> image(sb, R.id.btn_team1_point) == image(sa, R.id.btn_team1_point));
		}
		assertEquals(R.drawable.sboard_set_point1, image(sb, R.id.imageView_t2set));
		for (Score s : new Score[] { sa, sb }) {
			assertEquals("Free버전은 1세트만 지원합니다.", text(s, R.id.textView_bluetoothstate));
			Dialog pro = shadowOf(s).getDialogById(BUY_PRO);
			assertTrue(pro.isShowing());
			assertEquals("Free버전은 1셋트만 지원합니다.", shadowOf((AlertDialog) pro).getTitle());
		}
		shadowOf(sb).getDialogById(BUY_PRO).findViewById(R.id.ib_buy_close).performClick();
		assertTrue(sb.isFinishing());
	}

	@Test
	public void clientAppliesTheServerStateAndRefusesAnIndexOutOfRange() throws Exception {
		ActivityController<Score> b = startScore();
		Score s = b.get();
		clientEnd = scan(b);
		relay(() -> text(s, R.id.textView_bluetoothstate).equals("서버폰와 연결됨."));
		String state = "[{'game_style_flag':'true','sub_use':'true','t1_player1':'가람',"
				+ "'t1_player2':'나래','t2_player1':'다솜','t2_player2':'라온',"
				+ "'team1_player1_imgres':'" + R.drawable._p03 + "','team1_player2_imgres':'"
				+ R.drawable._p04 + "','team2_player1_imgres':'" + R.drawable._p05
				+ "','team2_player2_imgres':'" + R.drawable._p06 + "','team1_name':'"
				+ R.drawable.sboard_team2 + "','team2_name':'" + R.drawable.sboard_team1
				+ "','team1_point':'10','team2_point':'4','team1_setpoint':'1',"
				+ "'team2_setpoint':'0','now_set':'1','game_set_max':'3','game_point_max':'11',"
				+ "'sub_flag':'2','team1_sound_position':'1','team2_sound_position':'1',"
				+ "'tts_act':'kor'}]";
		send(state.replace("'team1_point':'10'", "'team1_point':'51'"));
		relay(() -> "team1_point out of range: 51".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.sboard_t1_00, image(s, R.id.btn_team1_point));
		assertEquals(R.drawable.sboard_set1, image(s, R.id.imageView_setscore));

		send(state);
		relay(() -> image(s, R.id.btn_team1_point) == R.drawable.sboard_t1_10);
		assertEquals("가람 나래 다솜 라온", text(s, R.id.textView_team1_player1) + " "
				+ text(s, R.id.textView_team1_player2) + " " + text(s, R.id.textView_team2_player1)
				+ " " + text(s, R.id.textView_team2_player2));
		assertEquals(R.drawable._p03, image(s, R.id.imageView_team1_player1));
		assertEquals(R.drawable._p06, image(s, R.id.imageView_team2_player2));
		assertEquals(R.drawable.sboard_team2, image(s, R.id.imageView_team1_name));
		assertEquals(R.drawable.sboard_t2_04, image(s, R.id.btn_team2_point));
		assertEquals(R.drawable.sboard_set_point1, image(s, R.id.imageView_t1set));
		assertEquals(R.drawable.sboard_set_point0, image(s, R.id.imageView_t2set));
		assertEquals(R.drawable.sboard_set2, image(s, R.id.imageView_setscore));

		// Team 2 serves: team 1's rally wins the serve back, read aloud; the next one ends the set
		// at 11 points and, past the free version's first set, stops the link.
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		send("win1");
		relay(() -> "1팀이 서브권을 가져옵니다.".equals(tts.getLastSpokenText()));
		assertEquals(View.VISIBLE, s.findViewById(R.id.imageView_subpoint1).getVisibility());
		assertEquals(R.drawable.sboard_t1_10, image(s, R.id.btn_team1_point));
		send("win1");
		relay(() -> image(s, R.id.imageView_t1set) == R.drawable.sboard_set_point2);
		assertEquals("11대4", tts.getLastSpokenText());
		assertEquals(R.drawable.sboard_set3, image(s, R.id.imageView_setscore));
		assertEquals("Free버전은 1세트만 지원합니다.", text(s, R.id.textView_bluetoothstate));
		assertTrue(shadowOf(s).getDialogById(BUY_PRO).isShowing());

		shadowOf(s).clickMenuItem(R.id.scan);
		assertEquals("Free버전은 1세트만 지원합니다.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(s).getNextStartedActivityForResult());
	}

	@Test
	public void lostOrFailedLinkEndsTheSessionWithAMessage() throws Exception {
		ActivityController<Score> b = startScore();
		Score s = b.get();
		clientEnd = scan(b);
		relay(() -> image(s, R.id.imageView_bluetooth) == R.drawable.bluetooth_on);
		shadowOf(clientEnd).getInputStreamFeeder().close(); // the server goes away
		relay(() -> "장치와의 연결이 끊어졌습니다.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Free버전은 1세트만 지원합니다.", text(s, R.id.textView_bluetoothstate));
		assertEquals(R.drawable.bluetooth_off, image(s, R.id.imageView_bluetooth));

		// Robolectric gives the same, now closed, socket again, so this attempt fails.
		scan(b);
		relay(() -> "장치에 연결할 수 없습니다.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.bluetooth_off, image(s, R.id.imageView_bluetooth));
	}

	@Test
	public void bluetoothOffIsTurnedOnFirst() {
		shadowOf(adapter).setEnabled(false);
		ActivityController<Score> c = startScore();
		Score s = c.get();
		shadowOf(s).clickMenuItem(R.id.scan);
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
				shadowOf(s).peekNextStartedActivityForResult().intent.getAction());
		answer(c, Activity.RESULT_CANCELED, null);
		assertEquals("블루투스가 켜지지 않았습니다.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(s).getNextStartedActivityForResult());

		shadowOf(s).clickMenuItem(R.id.discoverable);
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
				shadowOf(s).peekNextStartedActivityForResult().intent.getAction());
		shadowOf(adapter).setEnabled(true);
		answer(c, Activity.RESULT_OK, null);
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE,
				shadowOf(s).getNextStartedActivityForResult().intent.getAction());
		assertTrue(shadowOf(s).getDialogById(1).isShowing());
	}

	@Test
	public void refusedOrMissingBluetoothLeavesTheGameToEndAlone() {
		// Bluetooth is refused for the client role, or missing for the server role; either way
		// the game ends with its summary and no link to stop, and the screen closes cleanly.
		shadowOf(adapter).setEnabled(false);
		for (int menu : new int[] { R.id.scan, R.id.discoverable }) {
			ActivityController<Score> c = startScore();
			Score s = c.get();
			shadowOf(s).clickMenuItem(menu);
			if (menu == R.id.scan)
				answer(c, Activity.RESULT_CANCELED, null);
			else
				assertEquals("Bluetooth is not available", ShadowToast.getTextOfLatestToast());
			for (int i = 0; i < 11; i++)
				touch(s.findViewById(R.id.btn_team1_point), 100, 100);
			TextView set1 = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_result_set1);
			assertEquals("11:0", set1.getText().toString());
			assertNull(shadowOf(s).getDialogById(BUY_PRO));
			c.pause().stop().destroy();
			ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		}
	}

	@Test
	public void deviceListOffersPairedAndFoundDevicesAndReturnsTheChosenAddress() {
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		ListView paired = list.findViewById(R.id.paired_devices);
		ListView found = list.findViewById(R.id.new_devices);
		assertEquals(1, paired.getAdapter().getCount());
		assertEquals("서버폰\n00:11:22:33:44:55", paired.getAdapter().getItem(0));

		list.findViewById(R.id.button_scan).performClick();
		assertTrue(adapter.isDiscovering());
		assertEquals("기기를 찾는 중…", list.getTitle());
		for (BluetoothDevice d : new BluetoothDevice[] { client, server, client })
			list.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
					.putExtra(BluetoothDevice.EXTRA_DEVICE, d));
		list.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		idle();
		assertEquals("연결할 기기를 고르세요", list.getTitle());
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("클라폰\n66:77:88:99:AA:BB", found.getAdapter().getItem(0));

		shadowOf(found).performItemClick(0);
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertEquals("66:77:88:99:AA:BB", shadowOf(list).getResultIntent()
				.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
		assertFalse(adapter.isDiscovering());
	}

	@Test
	public void settingSendAndReceiveResultsOpenTheProDialog() {
		Activity main = Robolectric.buildActivity(ScoreBoard_Main.class).setup().get();
		main.findViewById(R.id.btn_setting).performClick();
		Setting setting = Robolectric.buildActivity(Setting.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = setting.findViewById(R.id.listView_setting);
		for (int row : new int[] { 5, 6 }) {
			shadowOf(list).performItemClick(row);
			AlertDialog pro = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(pro.isShowing());
			assertEquals("Pro버전은 모든 기능을 지원합니다.", shadowOf(pro).getTitle());
			assertNull(shadowOf(setting).getNextStartedActivity());
			pro.findViewById(R.id.ib_buy_close).performClick();
			assertFalse(pro.isShowing());
		}
	}

	/** Opens Score from the main screen, as a device would after its text to speech is ready. */
	private ActivityController<Score> startScore() {
		Activity main = Robolectric.buildActivity(ScoreBoard_Main.class).setup().get();
		main.findViewById(R.id.btn_score).performClick();
		ActivityController<Score> c = Robolectric.buildActivity(Score.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup();
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener()
				.onInit(TextToSpeech.SUCCESS);
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE)
				.performClick();
		idle();
		return c;
	}

	/** Server: "discoverable", allowed for 300 s; the client device then connects. */
	private BluetoothSocket listen(ActivityController<Score> c) {
		shadowOf(c.get()).clickMenuItem(R.id.discoverable);
		answer(c, 300, null);
		Object service = ReflectionHelpers.getField(c.get(), "mChatService");
		BluetoothServerSocket socket = ReflectionHelpers.getField(
				ReflectionHelpers.getField(service, "mAcceptThread"), "mmServerSocket");
		return shadowOf(socket).deviceConnected(client);
	}

	/** Client: "scan", the paired server picked in the device list. */
	private BluetoothSocket scan(ActivityController<Score> c) throws Exception {
		shadowOf(c.get()).clickMenuItem(R.id.scan);
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class,
				shadowOf(c.get()).peekNextStartedActivityForResult().intent).setup().get();
		shadowOf((ListView) list.findViewById(R.id.paired_devices)).performItemClick(0);
		answer(c, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		return server.createRfcommSocketToServiceRecord(null); // Robolectric's one client socket
	}

	/** The started activity returns; the screen under it pauses and resumes. */
	private static void answer(ActivityController<? extends Activity> c, int code, Intent data) {
		IntentForResult request = shadowOf(c.get()).getNextStartedActivityForResult();
		c.pause();
		shadowOf(c.get()).receiveResult(request.intent, code, data);
		c.resume();
		idle();
	}

	/** The server's side writes text to the client's socket. */
	private void send(String text) throws Exception {
		write(clientEnd, text.replace('\'', '"').getBytes());
	}

	/** Carries bytes between the two ends and runs the screens until done holds (10 s at most). */
	private void relay(BooleanSupplier done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			if (serverEnd != null) {
				carry(serverEnd, clientEnd);
				carry(clientEnd, serverEnd);
			}
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	private static void carry(BluetoothSocket from, BluetoothSocket to) throws Exception {
		InputStream sink = shadowOf(from).getOutputStreamSink();
		byte[] bytes = new byte[sink.available()];
		if (bytes.length > 0 && sink.read(bytes) > 0)
			write(to, bytes);
	}

	private static void write(BluetoothSocket to, byte[] bytes) throws Exception {
		shadowOf(to).getInputStreamFeeder().write(bytes);
		shadowOf(to).getInputStreamFeeder().flush(); // wakes the reading thread at once
	}

	private static void touch(View v, float... ys) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, 50, ys[i], 0));
		}
		idle();
	}

	private static int image(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
