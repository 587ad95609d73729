/*
 * Runs a two-team scoreboard on one screen. A setup dialog collects the game style, the number of
 * sets, the points needed to win, whether serve is tracked, the sounds and the players. After
 * that, taps, long presses and flings on each team's score button change the points. Every point
 * change goes through addPoint or minusPoint, and addPoint calls CheckWin, which closes sets,
 * stores finished matches through GameDataManager and opens the result dialogs. CourtChange swaps
 * each team-1 field with its team-2 twin, so the team1_* fields always hold whichever team is
 * shown on the first panel. Over Bluetooth a server and a client mirror each other by sending
 * short command strings for every scoring action, and the server also sends its whole setup as
 * JSON once the link is up.
 */
package jallatia.app.scordboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Score extends Activity implements GestureDetector.OnGestureListener,
		OnInitListener {
	// Debugging
	private static final String TAG = "BluetoothChat";
	/**
	 * Constant true, so every log call guarded by if (D) always runs.
	 */
	private static final boolean D = true;
	// Message types
	public static final int MESSAGE_STATE_CHANGE = 1;
	/**
	 * Values that mHandler switches on in msg.what. For MESSAGE_READ, obj carries the received
	 * bytes and arg1 carries how many of them are valid.
	 */
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;

	AudioManager audio;

	// Key names received from the BluetoothChatService Handler
	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";
	// Intent request codes
	private static final int REQUEST_CONNECT_DEVICE = 1;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 * REQUEST_WATING tags the request to make the device discoverable.
	 */
	private static final int REQUEST_ENABLE_BT = 2;
	private static final int REQUEST_WATING = 3;

	/**
	 * Zero, the value now_set starts at; CheckWin compares now_set against it to tell that play is
	 * still in the first set.
	 */
	private static final int GAME_TYPE_SINGLE = 0;

	// here setting
	private ImageButton btn_help;
	private String game_style, game_set, game_point;
	private String game_setting;
	private String sound_1, sound_2;
	/**
	 * True only when the chosen style label equals the doubles entry. It decides whether second
	 * players are looked up, shown, credited and sent to the client.
	 */
	private boolean game_style_flag;
	private boolean sub_use;
	/**
	 * Derived from spinner positions when setup is confirmed: set positions 0, 1, 2 give 1, 2, 3
	 * sets, and point positions 0 to 4 give 11, 15, 21, 25, 31. On a client they are overwritten
	 * by the server's JSON.
	 */
	private int game_set_max, game_point_max;
	private boolean help_flag;
	private AlertDialog.Builder g_builder;
	private Spinner spinner_gamestyle, spinner_subuse;
	private Spinner spinner_gameset, spinner_gamepoint;
	private Spinner spinner_sound1, spinner_sound2;
	/**
	 * Index 0 is team 1 player 1, 1 is team 1 player 2, 2 is team 2 player 1 and 3 is team 2
	 * player 2. isHave keeps their selections distinct.
	 */
	private Spinner[] spinner_player;
	private TextView team1_player1, team1_player2, team2_player1, team2_player2;
	private ImageView team1_player1_img, team1_player2_img;
	private ImageView team2_player1_img, team2_player2_img;
	/**
	 * Drawable ids of the player pictures. A value of 0 marks a missing second player, and
	 * MessagePopup hides that player's row when it sees 0.
	 */
	private int team1_player1_imgres, team1_player2_imgres;
	private int team2_player1_imgres, team2_player2_imgres;
	private Context mContext;
	private String t1_player1 = null, t1_player2 = null, t2_player1 = null,
			t2_player2 = null;
	private int team1_name_res, team2_name_res;
	private ImageView team1_name, team2_name;
	private int team1_back_res, team2_back_res;
	private ImageView team1_back, team2_back;
	private ImageView team1_sub, team2_sub;
	/**
	 * Four consecutive drawables for a set count of 0 to 3, indexed by team1_setpoint and
	 * team2_setpoint.
	 */
	private Integer[] setpoint = new Integer[4];
	private ImageView team1_setPoint, team2_setPoint;
	/**
	 * Five consecutive drawables naming the set in play, indexed by now_set from 0 to 4.
	 */
	private Integer[] set_score_res = new Integer[5];
	private ImageView set_score;
	private ImageButton team1_btn, team2_btn;
	private ImageButton btn_courtchange;
	/**
	 * True while the teams sit on swapped sides. Each CourtChange call flips it, and CheckWin
	 * calls CourtChange once more when it is set so that results are stored in the original team
	 * order.
	 */
	private boolean is_courtchange = false;
	/**
	 * Serving team under serve tracking: 0 before the first rally, 1 or 2 afterwards. Without
	 * serve tracking it stays 0 and only the visibility of the serve markers moves.
	 */
	private int sub_flag = 0;

	private Animation team1_anim_add, team1_anim_minus;
	private Animation team2_anim_add, team2_anim_minus;

	/**
	 * Digit images for points 0 to 50, built by adding 1 to a base drawable id. CourtChange
	 * rebuilds both arrays from the other base so that a team's colour follows it across the
	 * court.
	 */
	private Integer[] num1;
	private Integer[] num2;

	private TextToSpeech mTts;

	// game
	private int now_set;
	/**
	 * Points in the set being played and sets won so far. Both travel with the team through
	 * CourtChange. The points index num1 and num2, and the set counts index setpoint.
	 */
	private int team1_point, team2_point;
	private int team1_setpoint, team2_setpoint;
	/**
	 * Which score button the current gesture started on: 1 or 2, set by the touch and click
	 * listeners, and reset to 0 after each scoring gesture.
	 */
	private int fling_flag;
	/**
	 * Current music volume as a fraction of the maximum, used for both channels in every sp.play
	 * call. For example, volume 7 of 15 gives about 0.47.
	 */
	float streamVolume;
	private boolean finish_flag;
	/**
	 * While true, onBtnTouchListener stops feeding the gesture detector, so no more points can be
	 * scored. It is set when a set ends and cleared again only if another set follows.
	 */
	private boolean isend;
	private String winner;

	private GestureDetector gesture;
	private int disp_width, disp_height;

	private GameData gamedata;
	private GameDataManager gamedatamanager;
	private PlayerData playerdata11, playerdata12, playerdata21, playerdata22;
	/**
	 * Player names read from column 1 of the player cursor. The same list backs all four player
	 * spinners, so positions match across them.
	 */
	private ArrayList<String> players_name_list;

	// Blue tooth
	private String mConnectedDeviceName = null;
	private StringBuffer mOutStringBuffer;
	private BluetoothAdapter mBluetoothAdapter = null;
	private BluetoothChatService mChatService = null;
	private ImageView bt_img;
	private TextView bt_text;
	/**
	 * Besides the roles listed below, it drops back to 0 when Bluetooth is missing, when the user
	 * refuses to enable it, and when the chat service reports STATE_NONE.
	 */
	private int my_device = 0;
	// 0 = free claient //1= server // 2 = client
	private ProgressDialog bt_dialog;

	private static final int BT_SERVER = 1;
	/**
	 * The connect ids equal the role ids (1 and 2), so showDialog and dismissDialog with either
	 * name act on the same managed dialog.
	 */
	private static final int BT_SERVER_CONNECT = 1;
	private static final int BT_CLIENT = 2;
	private static final int BT_CLIENT_CONNECT = 2;

	private Button btn_home, btn_bt_menu;
	// Tts
	private String tts_act = "false";
	/**
	 * tts_act holds "kor", "eng" or "false" as set by onInit, and every speak call checks it
	 * first. tts_str holds the sentence built for the next announcement and keeps its old value
	 * when tts_act is "false".
	 */
	private String tts_str;

	// sound pool
	private int sound_flag;
	/**
	 * sound_flag decides what happens on a score: 0 does nothing, 1 speaks the score, and anything
	 * above 1 plays the team's SoundPool effect. The pool plays at most three streams at once.
	 */
	private SoundPool sp;
	private int sp_team1, sp_team2;
	/**
	 * Spinner positions of each team's sound: 0 is none, 1 is voice, and 2 and up select
	 * sp_res[position - 2]. They are compared to stop both teams picking the same effect.
	 */
	private int team1_sound_position, team2_sound_position;
	private int sp_cancel;
	/**
	 * Ten consecutive raw sound resources starting at the first effect, so sound spinner positions
	 * 2 to 11 map to indexes 0 to 9.
	 */
	private Integer[] sp_res = new Integer[10];

	// vibrator
	private Vibrator vib;
	/**
	 * Four consecutive drawables showing a final set count of 0 to 3 in the match result dialog.
	 */
	private Integer[] score_res = new Integer[4];

	// finser count
	private static final int FLING_MIN_DISTANCE = 100;
	/**
	 * A fling counts as a "minus" only when the finger moves up by more than 100 pixels and the
	 * vertical speed is above 100 pixels per second.
	 */
	private static final int FLING_LIMIT_VELOCITY = 100;

	// initAdam
	private initAdam initAd = new initAdam();
	/**
	 * When true, closing the purchase dialog also ends the activity. CheckWin sets it on a
	 * Bluetooth client after a set.
	 */
	private boolean isFinish = false;
	private static final int BUY_PRO = 3;

	/**
	 * Builds the whole screen: it loads sounds, digit images and gesture handling, fills the setup
	 * dialog with spinners, and shows that dialog. Scoring fields such as game_point_max and the
	 * player ids get their values only when the dialog's confirm button runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// Window features must be requested before setContentView, or the call fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setFormat(PixelFormat.TRANSPARENT);
		// Keeps the display on for the whole match, so the board does not sleep between points.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.score);

		// score_img
		score_res[0] = R.drawable.record_score0;
		// Relies on the generated drawable ids from record_score0 onward being consecutive
		// integers. The same pattern builds sp_res, num1, num2, setpoint and set_score_res.
		for (int i = 1; i < score_res.length; i++) {
			score_res[i] = score_res[i - 1] + 1;
		}

		// home btn
		btn_home = (Button) findViewById(R.id.btn_home);
		// Leaving from here throws away the match in progress, so the user must confirm first.
		// onKeyDown sends the Back key through this same dialog.
		btn_home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder home = new AlertDialog.Builder(mContext);
				home.setTitle("경고")
						.setMessage(
								"경기도중 나가면 결과는 저장되지 않습니다. 정말 나가시겠습니까")
						.setPositiveButton("확인",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										finish();
									}
								})
						.setNegativeButton("취소",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								});
				AlertDialog alert = home.create();
				alert.show();
			}
		});

		// menu_btn
		btn_bt_menu = (Button) findViewById(R.id.btn_bt_menu);
		// Opens the options menu, whose scan and discoverable items start the Bluetooth client and
		// server roles.
		btn_bt_menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openOptionsMenu();
			}
		});
		// help_btn
		btn_help = (ImageButton) findViewById(R.id.btn_help);
		// bluetooth
		bt_img = (ImageView) findViewById(R.id.imageView_bluetooth);
		bt_text = (TextView) findViewById(R.id.textView_bluetoothstate);
		// Null on hardware without Bluetooth. BT_ON and the options menu check for that before
		// using it.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// TTS
		mTts = new TextToSpeech(this, this);

		// Sound Pool
		sp_res[0] = R.raw.s01_bounce;
		for (int i = 1; i < sp_res.length; i++) {
			sp_res[i] = sp_res[i - 1] + 1;
		}
		// The cancel sound is loaded up front because minusPoint plays it no matter which sound
		// the user picked.
		sp = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		sp_cancel = sp.load(this, R.raw.cancel, 1);

		// audio
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Turns the absolute stream volume into the 0.0 to 1.0 range that SoundPool.play expects.
		streamVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		streamVolume = streamVolume
				/ audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		// number setting
		num1 = new Integer[51];
		num2 = new Integer[51];

		num1[0] = R.drawable.sboard_t1_00;
		num2[0] = R.drawable.sboard_t2_00;

		// Both arrays get 51 entries, one for each point from 0 to 50; addPoint reacts once either
		// score reaches 50.
		for (int i = 1; i < num1.length; i++) {
			num1[i] = num1[i - 1] + 1;
			num2[i] = num2[i - 1] + 1;
		}

		// display setting
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Width is kept for the fling log only. Fling direction is decided from the raw vertical
		// distance.
		disp_width = display.getWidth();
		disp_height = display.getHeight();

		// Only fed from onBtnTouchListener, so gestures outside the two score buttons never score.
		gesture = new GestureDetector(this);

		// start game setting
		gamedatamanager = new GameDataManager(this);
		gamedata = new GameData();
		playerdata11 = new PlayerData();
		playerdata12 = new PlayerData();
		playerdata21 = new PlayerData();
		playerdata22 = new PlayerData();

		// here setting
		spinner_player = new Spinner[4];

		mContext = this;

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated once and reused as the body of the setup dialog. The spinners below live in
		// this layout, not in the activity's content view.
		final View layout = inflater
				.inflate(R.layout.game_setting, (ViewGroup) findViewById(R.id.game_setting_root));

		spinner_gamestyle = (Spinner) layout
				.findViewById(R.id.spinner_gamestyle);
		ArrayAdapter<CharSequence> adapter_gamestyle = ArrayAdapter
				.createFromResource(mContext, R.array.game_style_array,
						R.layout.spinner_item);
		// Every spinner gets the same listener, which dispatches on the spinner id, so new
		// spinners must also get a case there.
		SpinnerToString(mContext, spinner_gamestyle, adapter_gamestyle);

		spinner_gameset = (Spinner) layout.findViewById(R.id.spinner_gameset);
		ArrayAdapter<CharSequence> adapter_gameset = ArrayAdapter
				.createFromResource(mContext, R.array.game_set_array,
						R.layout.spinner_item);
		SpinnerToString(mContext, spinner_gameset, adapter_gameset);

		spinner_gamepoint = (Spinner) layout
				.findViewById(R.id.spinner_gamepoint);
		ArrayAdapter<CharSequence> adapter_gamepoint = ArrayAdapter
				.createFromResource(mContext, R.array.game_point_array,
						R.layout.spinner_item);
		SpinnerToString(mContext, spinner_gamepoint, adapter_gamepoint);

		spinner_subuse = (Spinner) layout.findViewById(R.id.spinner_subuse);
		ArrayAdapter<CharSequence> adapter_subuse = ArrayAdapter
				.createFromResource(mContext, R.array.game_subuse_array,
						R.layout.spinner_item);
		SpinnerToString(mContext, spinner_subuse, adapter_subuse);

		spinner_sound1 = (Spinner) layout.findViewById(R.id.spinner_sound1);
		ArrayAdapter<CharSequence> adapter_sound1 = ArrayAdapter
				.createFromResource(mContext, R.array.game_sound1_array,
						R.layout.spinner_item);
		SpinnerToString(mContext, spinner_sound1, adapter_sound1);

		spinner_sound2 = (Spinner) layout.findViewById(R.id.spinner_sound2);
		ArrayAdapter<CharSequence> adapter_sound2 = ArrayAdapter
				.createFromResource(mContext, R.array.game_sound2_array,
						R.layout.spinner_item);
		SpinnerToString(mContext, spinner_sound2, adapter_sound2);

		// player name & img Setting
		team1_player1 = (TextView) findViewById(R.id.textView_team1_player1);
		team2_player1 = (TextView) findViewById(R.id.textView_team2_player1);
		team1_player2 = (TextView) findViewById(R.id.textView_team1_player2);
		team2_player2 = (TextView) findViewById(R.id.textView_team2_player2);
		team1_player1_img = (ImageView) findViewById(R.id.imageView_team1_player1);
		team2_player1_img = (ImageView) findViewById(R.id.imageView_team2_player1);
		team1_player2_img = (ImageView) findViewById(R.id.imageView_team1_player2);
		team2_player2_img = (ImageView) findViewById(R.id.imageView_team2_player2);

		players_name_list = new ArrayList<String>();
		Cursor player_cursor = gamedatamanager.getPlayerData(this);
		// Column 1 of each row is taken as the player name. An empty table leaves the player
		// spinners with nothing to select.
		while (player_cursor.moveToNext()) {
			players_name_list.add(player_cursor.getString(1));
		}
		player_cursor.close();

		spinner_player[0] = (Spinner) layout.findViewById(R.id.spinner_t1_id1);
		ArrayAdapter<String> adapter_t1_id1 = new ArrayAdapter<String>(this,
				R.layout.spinner_item, players_name_list);
		// The four adapters share one list, so a given position means the same player in every
		// spinner.
		SpinnerToString(mContext, spinner_player[0], adapter_t1_id1);
		spinner_player[1] = (Spinner) layout.findViewById(R.id.spinner_t1_id2);
		ArrayAdapter<String> adapter_t1_id2 = new ArrayAdapter<String>(this,
				R.layout.spinner_item, players_name_list);
		SpinnerToString(mContext, spinner_player[1], adapter_t1_id2);
		spinner_player[2] = (Spinner) layout.findViewById(R.id.spinner_t2_id1);
		ArrayAdapter<String> adapter_t2_id1 = new ArrayAdapter<String>(this,
				R.layout.spinner_item, players_name_list);
		SpinnerToString(mContext, spinner_player[2], adapter_t2_id1);
		spinner_player[3] = (Spinner) layout.findViewById(R.id.spinner_t2_id2);
		ArrayAdapter<String> adapter_t2_id2 = new ArrayAdapter<String>(this,
				R.layout.spinner_item, players_name_list);
		SpinnerToString(mContext, spinner_player[3], adapter_t2_id2);

		g_builder = new AlertDialog.Builder(mContext);
		// Not cancelable, so the dialog can only be left through confirm, which starts the match,
		// or cancel, which finishes the activity.
		g_builder.setView(layout).setCancelable(false);
		g_builder.setNegativeButton("취소",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		// Turns the dialog choices into match state, resolves player ids and pictures, and saves
		// the spinner positions so that onResume can restore them next time.
		g_builder.setPositiveButton("확인",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						vib.vibrate(1000);
						if (tts_act.equals("kor")) {
							mTts.speak("게임을 시작합니다.", TextToSpeech.QUEUE_FLUSH,
									null);
						} else if (tts_act.equals("eng")) {
							mTts.speak("Game Start.", TextToSpeech.QUEUE_FLUSH,
									null);
						}

						game_setting = "게임스타일 = " + game_style + "\n" + "셋트수  = "
								+ game_set + "\n" + "점수 = " + game_point + "\n"
								+ "서브권 = " + sub_use + "\n" + "sound1 = "
								+ sound_1 + "\n" + "sound2 = " + sound_2;

						// Any other position leaves game_set_max unchanged; the listener only lets
						// position 0 stay selected, so this yields 1.
						switch (spinner_gameset.getSelectedItemPosition()) {
						case 0:
							game_set_max = 1;
							break;
						case 1:
							game_set_max = 2;
							break;
						case 2:
							game_set_max = 3;
							break;
						default:
							break;
						}
						// For example, position 2 sets 21, so CheckWin starts watching at 20
						// points and a set can end at 21-19 or later.
						switch (spinner_gamepoint.getSelectedItemPosition()) {
						case 0:
							game_point_max = 11;
							break;
						case 1:
							game_point_max = 15;
							break;
						case 2:
							game_point_max = 21;
							break;
						case 3:
							game_point_max = 25;
							break;
						case 4:
							game_point_max = 31;
							break;
						default:
							break;
						}

						// The names are read straight from the spinners here, so singles still
						// read spinners 1 and 3 and only blank them afterwards.
						t1_player1 = spinner_player[0].getSelectedItem()
								.toString();
						t1_player2 = spinner_player[1].getSelectedItem()
								.toString();
						t2_player1 = spinner_player[2].getSelectedItem()
								.toString();
						t2_player2 = spinner_player[3].getSelectedItem()
								.toString();

						// Ids are looked up by name, so two players with the same name would
						// resolve to the same id.
						gamedata.setT1_id1(gamedatamanager.getPlayerId(Score.this,
								t1_player1));
						gamedata.setT2_id1(gamedatamanager.getPlayerId(Score.this,
								t2_player1));
						team1_player1_imgres = gamedatamanager
								.getPlayerImg(Score.this, gamedata.getT1_id1());
						team2_player1_imgres = gamedatamanager
								.getPlayerImg(Score.this, gamedata.getT2_id1());
						team1_player1_img
								.setImageResource(team1_player1_imgres);
						team2_player1_img
								.setImageResource(team2_player1_imgres);
						playerdata11.setPlayer_id(gamedatamanager.getPlayerId(
								Score.this, t1_player1));
						playerdata21.setPlayer_id(gamedatamanager.getPlayerId(
								Score.this, t2_player1));
						// Compares against the doubles label itself, so the value follows the text
						// in game_style_array rather than the spinner position.
						if (game_style.equals("복식")) {
							game_style_flag = true;
						} else {
							game_style_flag = false;
						}
						if (game_style_flag) {
							gamedata.setT1_id2(gamedatamanager.getPlayerId(
									Score.this, t1_player2));
							gamedata.setT2_id2(gamedatamanager.getPlayerId(
									Score.this, t2_player2));
							team1_player2_imgres = gamedatamanager
									.getPlayerImg(Score.this,
											gamedata.getT1_id2());
							team2_player2_imgres = gamedatamanager
									.getPlayerImg(Score.this,
											gamedata.getT2_id2());
							team1_player2_img
									.setImageResource(team1_player2_imgres);
							team2_player2_img
									.setImageResource(team2_player2_imgres);
							playerdata12.setPlayer_id(gamedatamanager
									.getPlayerId(Score.this, t1_player2));
							playerdata22.setPlayer_id(gamedatamanager
									.getPlayerId(Score.this, t2_player2));
						} else {
							// In singles the second-player ids are stored as 0 and their picture
							// views are hidden.
							gamedata.setT1_id2(0);
							gamedata.setT2_id2(0);
							t1_player2 = "";
							t2_player2 = "";
							team1_player2_imgres = 0;
							team1_player2_imgres = 0;

							team1_player2_img
									.setVisibility(ImageView.INVISIBLE);
							team2_player2_img
									.setVisibility(ImageView.INVISIBLE);
						}
						team1_player1.setText(t1_player1);
						team2_player1.setText(t2_player1);
						team1_player2.setText(t1_player2);
						team2_player2.setText(t2_player2);

						// team1_name and team1_back are resolved only here, so CourtChange and
						// backup_setting must not run before setup is confirmed.
						team1_name_res = R.drawable.sboard_team1;
						team2_name_res = R.drawable.sboard_team2;
						team1_name = (ImageView) findViewById(R.id.imageView_team1_name);
						team2_name = (ImageView) findViewById(R.id.imageView_team2_name);

						team1_back_res = R.drawable.sboard_pannel1;
						team2_back_res = R.drawable.sboard_pannel2;
						team1_back = (ImageView) findViewById(R.id.imageView_team1_back);
						team2_back = (ImageView) findViewById(R.id.imageView_team2_back);

						// Takes the larger of the two sound positions. For example, none (0) and
						// an effect at 4 gives 4, which enables effects; voice forces both
						// spinners to 1, which gives 1.
						sound_flag = Math.max(spinner_sound1.getSelectedItemPosition(),
								spinner_sound2.getSelectedItemPosition());
						Log.i("bb", "sound_flag = " + sound_flag
								+ "   ///   tts_act = " + tts_act);
						// Stores the chosen spinner positions under the "score" file; onResume
						// reads the same keys back.
						SharedPreferences pref = getSharedPreferences("score",
								MODE_PRIVATE);
						SharedPreferences.Editor editor = pref.edit();
						editor.putInt("game_style",
								spinner_gamestyle.getSelectedItemPosition());
						editor.putInt("game_set",
								spinner_gameset.getSelectedItemPosition());
						editor.putInt("game_point",
								spinner_gamepoint.getSelectedItemPosition());
						editor.putInt("game_subuse",
								spinner_subuse.getSelectedItemPosition());
						editor.putInt("game_sound1",
								spinner_sound1.getSelectedItemPosition());
						editor.putInt("game_sound2",
								spinner_sound2.getSelectedItemPosition());
						editor.commit();
						dialog.dismiss();

					}
				});
		// show() does not block, so onCreate goes on wiring the board while the dialog waits for
		// the user.
		g_builder.show();

		team1_sub = (ImageView) findViewById(R.id.imageView_subpoint1);
		team2_sub = (ImageView) findViewById(R.id.imageView_subpoint2);

		team1_sub.setVisibility(ImageView.INVISIBLE);
		team2_sub.setVisibility(ImageView.INVISIBLE);

		// setpoint[0] is the image for zero sets won, and both teams start on it.
		setpoint[0] = R.drawable.sboard_set_point0;
		for (int i = 1; i < setpoint.length; i++) {
			setpoint[i] = setpoint[i - 1] + 1;
		}

		team1_setPoint = (ImageView) findViewById(R.id.imageView_t1set);
		team2_setPoint = (ImageView) findViewById(R.id.imageView_t2set);
		team1_setPoint.setImageResource(setpoint[0]);
		team2_setPoint.setImageResource(setpoint[0]);

		set_score_res[0] = R.drawable.sboard_set1;
		for (int i = 1; i < set_score_res.length; i++) {
			set_score_res[i] = set_score_res[i - 1] + 1;
		}
		set_score = (ImageView) findViewById(R.id.imageView_setscore);
		// Set 1 is index 0 of set_score_res.
		now_set = GAME_TYPE_SINGLE;
		set_score.setImageResource(set_score_res[now_set]);

		team1_btn = (ImageButton) findViewById(R.id.btn_team1_point);
		team2_btn = (ImageButton) findViewById(R.id.btn_team2_point);
		// The click listener only records which button was hit. Scoring comes from the gesture
		// callbacks fed by the touch listener.
		team1_btn.setOnClickListener(addPointListener);
		team2_btn.setOnClickListener(addPointListener);

		// The touch listener returns false, so the click listener above still receives its events.
		team1_btn.setOnTouchListener(onBtnTouchListener);
		team2_btn.setOnTouchListener(onBtnTouchListener);

		team1_anim_add = AnimationUtils.loadAnimation(this, R.anim.anim_add);
		team2_anim_add = AnimationUtils.loadAnimation(this, R.anim.anim_add);
		team1_anim_minus = AnimationUtils
				.loadAnimation(this, R.anim.anim_minus);
		team2_anim_minus = AnimationUtils
				.loadAnimation(this, R.anim.anim_minus);

		btn_courtchange = (ImageButton) findViewById(R.id.btn_courtchange);
		// Swaps sides locally and, if a chat service exists, tells the peer to do the same.
		// sendMessage itself drops the message when no link is connected.
		btn_courtchange.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_courtchange.setImageResource(R.drawable.sboard_courtchange11);
				CourtChange();
				if (mChatService != null) {
					sendMessage("CourtChange");
				}
			}
		});
		// Shows the pressed image on any touch; the click handler swaps in the released image.
		btn_courtchange.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				btn_courtchange
						.setImageResource(R.drawable.sboard_courtchange12);
				return false;
			}
		});
		// Scoring is open from the start. CheckWin closes it when a set ends.
		isend = false;

		// adam
		initAd.initAdam(this);
		LayoutInflater inflater_buy = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated once and used as the view of the BUY_PRO dialog built in onCreateDialog.
		layout_buy_pro = inflater_buy.inflate(R.layout.buy_pro,
				(ViewGroup) findViewById(R.id.buy_pro));
		ib_buy_close = (ImageButton) layout_buy_pro
				.findViewById(R.id.ib_buy_close);
		// Finishes the activity before dismissing when isFinish was set by a Bluetooth client at
		// the end of a set.
		ib_buy_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isFinish) {
					finish();
				}
				dismissDialog(BUY_PRO);
			}
		});
		ImageButton ib_buy_olleh = (ImageButton) layout_buy_pro
				.findViewById(R.id.ib_buy_olleh);
		// Each store button opens its listing with an ACTION_VIEW intent. One uses the market
		// scheme, and the others use web addresses.
		ib_buy_olleh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent marketLuncher = new Intent(Intent.ACTION_VIEW);
				marketLuncher.setData(Uri.parse("http://olleh.kr/s?2h37Gm6"));
				startActivity(marketLuncher);
			}
		});
		ImageButton ib_buy_tstore = (ImageButton) layout_buy_pro
				.findViewById(R.id.ib_buy_tstore);
		ib_buy_tstore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent marketLuncher = new Intent(Intent.ACTION_VIEW);
				marketLuncher.setData(Uri.parse("http://tinyurl.com/d5zzfux"));
				startActivity(marketLuncher);
			}
		});
		ImageButton ib_buy_google = (ImageButton) layout_buy_pro
				.findViewById(R.id.ib_buy_play);
		ib_buy_google.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent marketLuncher = new Intent(Intent.ACTION_VIEW);
				marketLuncher.setData(Uri
						.parse("market://details?id=jallatia.app.scoreboard"));
				startActivity(marketLuncher);
			}
		});
		ImageButton ib_buy_nstore = (ImageButton) layout_buy_pro
				.findViewById(R.id.ib_buy_nstore);
		ib_buy_nstore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent marketLuncher = new Intent(Intent.ACTION_VIEW);
				marketLuncher
						.setData(Uri
								.parse("http://m.nstore.naver.com/appstore/web/detail.nhn?productNo=538949"));
				startActivity(marketLuncher);
			}
		});
	}

	/**
	 * Back is redirected to the home button, so it raises the same leave-confirmation dialog
	 * instead of closing the screen at once.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				btn_home.performClick();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		Log.i("bb", "On Start");
		super.onStart();

	}

	/**
	 * Restarts an idle chat service, then restores the saved setup choices into the dialog's
	 * spinners. onResume runs after onCreate has shown the dialog, so the user sees the restored
	 * values.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("bb", "On Resume");
		BTonResume();
		// Default 0 for every key means the first entry of each spinner on first launch.
		SharedPreferences pref = getSharedPreferences("score", MODE_PRIVATE);
		spinner_gamestyle.setSelection(pref.getInt("game_style", 0));
		spinner_gameset.setSelection(pref.getInt("game_set", 0));
		spinner_gamepoint.setSelection(pref.getInt("game_point", 0));
		spinner_subuse.setSelection(pref.getInt("game_subuse", 0));
		spinner_sound1.setSelection(pref.getInt("game_sound1", 0));
		spinner_sound2.setSelection(pref.getInt("game_sound2", 0));

		// Preselects names 0 and 1 for the two first players and 2 and 3 for the partners, so the
		// starting picks do not collide in isHave.
		spinner_player[0].setSelection(0);
		spinner_player[2].setSelection(1);
		spinner_player[1].setSelection(2);
		spinner_player[3].setSelection(3);

		// Style 0 is singles, so the partner spinners are hidden and the partner names cleared.
		if (pref.getInt("game_style", 0) == 0) {
			spinner_player[1].setVisibility(Spinner.GONE);
			spinner_player[3].setVisibility(Spinner.GONE);
			t1_player2 = "";
			t2_player2 = "";
		}

		// The help button shows until it is tapped once; that tap stores "help" as true, which
		// hides it on every later resume.
		help_flag = pref.getBoolean("help", false);

		if (help_flag == false) {
			btn_help.setVisibility(ImageButton.VISIBLE);
			btn_help.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					SharedPreferences pref = getSharedPreferences("score",
							MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putBoolean("help", true);
					editor.commit();
					btn_help.setVisibility(ImageButton.GONE);
				}
			});
		} else {
			btn_help.setVisibility(ImageButton.GONE);
		}
	}

	/**
	 * Attaches the adapter and one listener that routes by spinner id. The listener updates the
	 * setup fields as the user changes choices, before the confirm button reads them.
	 */
	private void SpinnerToString(Context context, Spinner spinner,
			ArrayAdapter adapter) {
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads parent.getId() because the same listener instance serves every spinner.
				switch (parent.getId()) {
				case R.id.spinner_gamestyle:
					game_style = parent.getItemAtPosition(position).toString();
					// Position 0 is singles and hides the partner spinners; position 1 is doubles
					// and shows them and reads their current names.
					switch (position) {
					case 0:
						spinner_player[1].setVisibility(Spinner.GONE);
						spinner_player[3].setVisibility(Spinner.GONE);
						t1_player2 = "";
						t2_player2 = "";
						break;
					case 1:
						spinner_player[1].setVisibility(Spinner.VISIBLE);
						spinner_player[3].setVisibility(Spinner.VISIBLE);
						t1_player2 = spinner_player[1].getSelectedItem()
								.toString();
						t2_player2 = spinner_player[3].getSelectedItem()
								.toString();
						break;
					default:
						break;
					}
					break;
				case R.id.spinner_gameset:
					// Only position 0 is kept. Positions 1 and 2 snap back to 0 and open the
					// purchase dialog, so game_set stays at the first entry.
					switch (position) {
					case 0:
						game_set = parent.getItemAtPosition(position)
								.toString();
						break;
					case 1:
						spinner_gameset.setSelection(0);
						buy_title = "Free버전은 단세트만 지원합니다.";
						showDialog(BUY_PRO);
						break;
					case 2:
						spinner_gameset.setSelection(0);
						buy_title = "Free버전은 단세트만 지원합니다.";
						showDialog(BUY_PRO);
						break;
					default:
						break;
					}
					break;
				case R.id.spinner_gamepoint:
					game_point = parent.getItemAtPosition(position).toString();
					break;
				case R.id.spinner_subuse:
					// Position 1 turns on serve tracking, which changes addPoint from simple
					// counting to side-out scoring.
					switch (position) {
					case 0:
						sub_use = false;
						break;
					case 1:
						sub_use = true;
						break;
					default:
						break;
					}
					break;
				// The spinner index passed to isHave follows the spinner_player layout: t1 players
				// are 0 and 1, t2 players are 2 and 3.
				case R.id.spinner_t1_id1:
					isHave(0, position);
					break;
				case R.id.spinner_t1_id2:
					isHave(1, position);
					break;
				case R.id.spinner_t2_id1:
					isHave(2, position);
					break;
				case R.id.spinner_t2_id2:
					isHave(3, position);
					break;
				case R.id.spinner_sound1:
					// An effect (position 2 or more) already used by team 2 is refused and reset
					// to 0. Positions 0 and 1 may be shared.
					if (position > 1) {
						if (position == team2_sound_position) {
							Toast.makeText(mContext,
									"팀2와 같은 소리를 선택할 수 없습니다.", 500).show();
							position = 0;
							spinner_sound1.setSelection(position);
						}
					}
					sound_1 = parent.getItemAtPosition(position).toString();
					team1_sound_position = position;
					sound_flag = position;
					// Position 0 is silent; 1 switches both teams to voice, hides the team 2
					// spinner and forces it to 1; 2 and up load the effect.
					if (position == 0) {
						sp_team1 = 0;
						spinner_sound2.setVisibility(Spinner.VISIBLE);
					} else if (position == 1) {
						sp_team1 = 0;
						spinner_sound2.setVisibility(Spinner.INVISIBLE);
						spinner_sound2.setSelection(1);
						if (tts_act.equals("kor")) {
							mTts.speak("점수를 읽어드립니다", TextToSpeech.QUEUE_FLUSH,
									null);
						} else if (tts_act.equals("eng")) {
							mTts.speak("I can read your score.",
									TextToSpeech.QUEUE_FLUSH, null);
						} else {
							Toast.makeText(Score.this,
									"이 기기에선 TTS 기능을 사용할 수 없습니다", 100).show();
						}
					} else {
						spinner_sound2.setVisibility(Spinner.VISIBLE);
						// Position 2 loads sp_res[0]; for example, position 4 loads sp_res[2].
						sp_team1 = sp.load(mContext, sp_res[position - 2], 1);
					}
					// Plays the choice as a preview. With sp_team1 at 0 nothing plays.
					sp.play(sp_team1, streamVolume, streamVolume, 0, 0, 1);
					break;
				case R.id.spinner_sound2:
					// Mirrors the team 1 check, refusing an effect that team 1 already uses.
					if (position > 1) {
						if (position == team1_sound_position) {
							Toast.makeText(mContext,
									"팀1과 같은 소리를 선택할 수 없습니다.", 100).show();
							position = 0;
							spinner_sound2.setSelection(position);
						}
					}
					sound_2 = parent.getItemAtPosition(position).toString();
					team2_sound_position = position;
					sound_flag = position;
					if (position == 0) {
						sp_team2 = 0;
					} else if (position == 1) {
						sp_team2 = 0;
						// Voice is shared, so choosing it here also sets team 1 to voice and hides
						// this spinner.
						spinner_sound1.setSelection(1);
						spinner_sound2.setVisibility(Spinner.INVISIBLE);
					} else {
						sp_team2 = sp.load(mContext, sp_res[position - 2], 1);
					}
					sp.play(sp_team2, streamVolume, streamVolume, 0, 0, 1);

					break;
				default:
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * Selects position on one player spinner and moves any other spinner holding that same
	 * position to the next name, wrapping from the last to 0. Each setSelection can run the shared
	 * listener again for the moved spinner, and position keeps the moved value for the rest of the
	 * loop.
	 */
	private void isHave(int spinner_num, int position) {
		spinner_player[spinner_num].setSelection(position);
		for (int i = 0; i < 4; i++) {
			if (spinner_num != i) {
				if (position == spinner_player[i].getSelectedItemPosition()) {
					// With four names, if spinner 2 also sits on the last position 3, it is moved
					// to 0; from 1 it would move to 2.
					if (position == players_name_list.size() - 1) {
						position = 0;
					} else {
						position++;
					}
					spinner_player[i].setSelection(position);
				}
			}
		}
	}

	/**
	 * Called once the engine is ready. It tries Korean first, then US English, and records the
	 * result in tts_act, which every announcement checks.
	 */
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			int result = mTts.setLanguage(Locale.KOREA);
			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				result = mTts.setLanguage(Locale.US);
				if (result == TextToSpeech.LANG_MISSING_DATA
						|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
					tts_act = "false";
					Toast.makeText(mContext,
							"TTS 기능을 사용할 수 없습니다." + result, Toast.LENGTH_SHORT)
							.show();
				} else {
					tts_act = "eng";
					Toast.makeText(mContext, "English  - TTS 기능",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				tts_act = "kor";
				Toast.makeText(mContext, "한국 - TTS 기능", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			tts_act = "false";
		}
	}

	// /////function///////////////////////////////////////
	// 코트체인지
	private void CourtChange() {
		// Swaps every per-team value between the team 1 and team 2 fields, then redraws both
		// panels from the swapped fields. It is called by the button, by a received "CourtChange"
		// command, and by CheckWin to undo a swap before results are stored.
		if (tts_act.equals("kor")) {
			mTts.speak("코트체인지", TextToSpeech.QUEUE_FLUSH, null);
		} else if (tts_act.equals("eng")) {
			mTts.speak("Court Change.", TextToSpeech.QUEUE_FLUSH, null);
		}
		// This flag decides which digit colour and panel background go on each side below.
		if (is_courtchange)
			is_courtchange = false;
		else
			is_courtchange = true;

		// Temp copies of team 1's values are needed because team 1's fields are overwritten before
		// team 2 receives them.
		int temp_point = team1_point;
		int temp_set = team1_setpoint;
		String temp_player1 = t1_player1;
		String temp_player2 = t1_player2;

		int temp_img1 = team1_player1_imgres;
		int temp_img2 = team1_player2_imgres;
		int temp_teamname = team1_name_res;
		int temp_back = team1_back_res;
		int temp_sound = team1_sound_position;
		int temp_sp = sp_team1;

		team1_point = team2_point;
		team1_setpoint = team2_setpoint;
		t1_player1 = t2_player1;
		t1_player2 = t2_player2;
		team1_player1_imgres = team2_player1_imgres;
		team1_player2_imgres = team2_player2_imgres;
		team1_name_res = team2_name_res;
		team1_back_res = team2_back_res;
		team1_sound_position = team2_sound_position;
		sp_team1 = sp_team2;

		team2_point = temp_point;
		team2_setpoint = temp_set;
		t2_player1 = temp_player1;
		t2_player2 = temp_player2;
		team2_player1_imgres = temp_img1;
		team2_player2_imgres = temp_img2;
		team2_name_res = temp_teamname;
		team2_back_res = temp_back;
		team2_sound_position = temp_sound;
		sp_team2 = temp_sp;

		// After a swap, the team 1 digit views show the team 2 colour set, so each team keeps its
		// colours on the new side.
		if (is_courtchange) {
			num1[0] = R.drawable.sboard_t2_00;
			num2[0] = R.drawable.sboard_t1_00;
			team1_back_res = R.drawable.sboard_pannel2;
			team2_back_res = R.drawable.sboard_pannel1;
		} else {
			num1[0] = R.drawable.sboard_t1_00;
			num2[0] = R.drawable.sboard_t2_00;
			team1_back_res = R.drawable.sboard_pannel1;
			team2_back_res = R.drawable.sboard_pannel2;
		}
		for (int i = 1; i < num1.length; i++) {
			num1[i] = num1[i - 1] + 1;
			num2[i] = num2[i - 1] + 1;
		}
		// Redraws from the swapped points, for example 5-3 becomes 3 on the first panel and 5 on
		// the second.
		team1_btn.setImageResource(num1[team1_point]);
		team2_btn.setImageResource(num2[team2_point]);

		team1_name.setImageResource(team1_name_res);
		team2_name.setImageResource(team2_name_res);

		team1_back.setImageResource(team1_back_res);
		team2_back.setImageResource(team2_back_res);
		team1_setPoint.setImageResource(setpoint[team1_setpoint]);
		team2_setPoint.setImageResource(setpoint[team2_setpoint]);

		team1_player1.setText(t1_player1);
		team1_player2.setText(t1_player2);
		team2_player1.setText(t2_player1);
		team2_player2.setText(t2_player2);

		team1_player1_img.setImageResource(team1_player1_imgres);
		team1_player2_img.setImageResource(team1_player2_imgres);
		team2_player1_img.setImageResource(team2_player1_imgres);
		team2_player2_img.setImageResource(team2_player2_imgres);

		// With serve tracking, the marker and sub_flag both flip, so the same team keeps the serve
		// on its new side. sub_flag 0 is left alone.
		if (sub_use) {// 만일 서브고 고려하는 경기일 경우
			switch (sub_flag) {
			case 1:// 1팀이 서브권을 얻었다면
				team1_sub.setVisibility(ImageView.INVISIBLE);
				team2_sub.setVisibility(ImageView.VISIBLE);
				sub_flag = 2;
				break;
			case 2:// 2팀이 서브권을 얻었다면
				team1_sub.setVisibility(ImageView.VISIBLE);
				team2_sub.setVisibility(ImageView.INVISIBLE);
				sub_flag = 1;
				break;
			}
		} else { // 서브고 no 경기
			// Without serve tracking, only the marker moves to the opposite panel.
			if (team1_sub.getVisibility() == ImageView.VISIBLE) {
				team1_sub.setVisibility(ImageView.INVISIBLE);
				team2_sub.setVisibility(ImageView.VISIBLE);
			} else {
				team1_sub.setVisibility(ImageView.VISIBLE);
				team2_sub.setVisibility(ImageView.INVISIBLE);
			}
		}

		// sound setting
		if (team1_sound_position > 1) {
			// The effects were swapped with the teams but are loaded again from the swapped
			// positions, giving fresh SoundPool ids.
			sp_team1 = sp.load(mContext, sp_res[team1_sound_position - 2], 1);
		}
		if (team2_sound_position > 1) {
			sp_team2 = sp.load(mContext, sp_res[team2_sound_position - 2], 1);
		}
	}

	// 득점 확인
	private void CheckWin() {
		// Runs after each added point. It does nothing until one side reaches one point short of
		// game_point_max. It announces deuce on a tie, and it ends the set once a team has at
		// least game_point_max points and leads by two. With 21 points, 20-20 is deuce, 21-20 goes
		// on, and 22-20 ends the set.
		if (team1_point >= game_point_max - 1
				|| team2_point >= game_point_max - 1) {// 하나라도 게임 포인트
														// 근접시
			if (team1_point == team2_point) {
				// The tie check runs only inside the near-game-point branch, so an earlier tie is
				// not announced.
				Toast.makeText(this, "Duece", Toast.LENGTH_LONG).show();
				if (tts_act.equals("kor")) {
					tts_str = team1_point + "대" + team2_point + " 듀스입니다.";
					mTts.speak(tts_str, TextToSpeech.QUEUE_FLUSH, null);
				} else if (tts_act.equals("eng")) {
					tts_str = team1_point + " to " + team2_point + " duece.";
					mTts.speak(tts_str, TextToSpeech.QUEUE_FLUSH, null);
				}
			} else {
				// 한 팀이라도 게임포인트에 도달했을 때
				if (team1_point >= game_point_max
						|| team2_point >= game_point_max) {
					// The lead of two is what ends the set. For example, 25-24 with a 25-point
					// game continues until 26-24.
					if (Math.abs(team1_point - team2_point) >= 2) {
						isend = true;
						// The teams are swapped back first, so the points stored below land in the
						// original team 1 and team 2 slots.
						if (is_courtchange)
							CourtChange();
						// 경기 setting
						switch (now_set) {
						case 0:
							gamedata.setT1_1_point(team1_point);
							gamedata.setT2_1_point(team2_point);
							break;
						case 1:
							gamedata.setT1_2_point(team1_point);
							gamedata.setT2_2_point(team2_point);
							break;
						case 2:
							gamedata.setT1_3_point(team1_point);
							gamedata.setT2_3_point(team2_point);
							break;
						case 3:
							gamedata.setT1_4_point(team1_point);
							gamedata.setT2_4_point(team2_point);
							break;
						case 4:
							gamedata.setT1_5_point(team1_point);
							gamedata.setT2_5_point(team2_point);
							break;
						}
						// 세트 승리 확인
						if (team1_point > team2_point) {
							// Exactly one of the two branches runs, because a lead of two rules
							// out a tie.
							team1_setpoint++;
							team1_setPoint
									.setImageResource(setpoint[team1_setpoint]);
							winner = "팀 1";
							// A client only shows a toast. The per-set popup appears only when
							// more than one set is played, so a one-set match goes straight to the
							// final result.
							if (my_device == BT_CLIENT) {
								Toast.makeText(this, "team 1 승리 ",
										Toast.LENGTH_LONG).show();
							} else if (game_set_max != 1) {
								MessagePopup(mContext, winner, 1);
							}
						}
						if (team1_point < team2_point) {
							team2_setpoint++;
							team2_setPoint
									.setImageResource(setpoint[team2_setpoint]);
							winner = "팀 2";
							if (my_device == BT_CLIENT) {
								Toast.makeText(this, "team 2 승리 ",
										Toast.LENGTH_LONG).show();
							} else if (game_set_max != 1) {
								MessagePopup(mContext, winner, 1);
							}
						}
						// Play goes on while neither team has reached game_set_max sets. For
						// example, with three sets, 1-0 continues and 2-0 ends the match.
						if (game_set_max > team1_setpoint
								&& game_set_max > team2_setpoint) {
							// 블루투스 연결 종료
							if (my_device == BT_SERVER && now_set == GAME_TYPE_SINGLE) {// 블루투스
																				// 싱글경기
																				// 한세트가
																				// 끝나면,
																				// 서버면,
								mChatService.stop();
								// Nulling the service makes every later sendMessage call site skip
								// sending.
								mChatService = null;
								isFinish = false;
								buy_title = "Free버전은 1셋트만 지원합니다.";
								showDialog(BUY_PRO);
							} else if (my_device == BT_CLIENT) {// 블투 멀티 경기는 클라면 한
														// 세트뿐이므로
								mChatService.stop();
								// isFinish makes closing the purchase dialog also finish the
								// client's screen.
								isFinish = true;
								buy_title = "Free버전은 1셋트만 지원합니다.";
								showDialog(BUY_PRO);
							}

							// Moves to the next set image and resets both points to 0, then
							// reopens scoring.
							now_set++;
							set_score.setImageResource(set_score_res[now_set]);
							// point setting
							team1_point = 0;
							team2_point = 0;
							team1_btn.setImageResource(num1[team1_point]);
							team2_btn.setImageResource(num2[team2_point]);
							isend = false;
						} else {
							// With several sets, the match winner comes from the set count, not
							// from the last set.
							if (game_set_max > 1) {
								if (team1_setpoint > team2_setpoint) {
									winner = "팀 1";
								} else {
									winner = "팀 2";
								}
							}
							// game database
							if (my_device != BT_CLIENT) {
								// Only the server or a standalone device records the match and
								// win/loss points, so a connected pair stores each match once.
								gamedata.setGame_time(System.currentTimeMillis());
								gamedatamanager.addGameData(gamedata);
								// Team 1's first player wins or loses along with the team, and
								// partners are credited only in doubles.
								if (team1_setpoint > team2_setpoint) {
									gamedatamanager.addWinPoint(this,
											playerdata11);// 선수id ,win점수
									gamedatamanager.addLosePoint(this,
											playerdata21);
									if (game_style_flag) {
										gamedatamanager.addWinPoint(this,
												playerdata12);
										gamedatamanager.addLosePoint(this,
												playerdata22);
									}
								} else {
									gamedatamanager.addWinPoint(this,// 선수id
																	// ,win점수
											playerdata21);
									gamedatamanager.addLosePoint(this,
											playerdata11);
									if (game_style_flag) {
										gamedatamanager.addWinPoint(this,
												playerdata22);
										gamedatamanager.addLosePoint(this,
												playerdata12);
									}
								}
							}
							// Kind 2 builds the full result dialog, whose confirm button ends the
							// activity.
							MessagePopup(mContext, winner, 2);

							// 블루투스 연결 종료
							if (my_device == BT_SERVER && now_set == GAME_TYPE_SINGLE) {
								mChatService.stop();
								mChatService = null;
								isFinish = false;
								buy_title = "Free버전은 1셋트만 지원합니다.";
								showDialog(BUY_PRO);
							} else if (my_device == BT_CLIENT) {
								mChatService.stop();
								isFinish = true;
								buy_title = "Free버전은 1셋트만 지원합니다.";
								showDialog(BUY_PRO);
							}
						}
					}
				}
			}
		}
	}

	// ////////////////// 이벤트 감지///////////
	private OnClickListener addPointListener = new OnClickListener() {
		// Records only the button. The scoring itself is done by the gesture callbacks.
		public void onClick(View v) {
			Log.i("bb", "On BTN CLICK");
			switch (v.getId()) {
			case R.id.btn_team1_point:
				fling_flag = 1;
				break;
			case R.id.btn_team2_point:
				fling_flag = 2;
				break;
			}
		}
	};

	/**
	 * Marks which button the gesture began on, then passes the event to the gesture detector,
	 * which calls back onFling, onSingleTapUp or onLongPress.
	 */
	private OnTouchListener onBtnTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.btn_team1_point:
				fling_flag = 1;
				break;
			case R.id.btn_team2_point:
				fling_flag = 2;
				break;
			}
			// Gestures are ignored once a set or the match has ended.
			if (isend == false)
				gesture.onTouchEvent(event);
			// Returning false lets the button's click handling go on as well.
			return false;
		}
	};

	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * A fast upward swipe removes a point from the touched team; any other fling adds one. Each
	 * action is also sent to the peer as "lose" or "win" followed by the team number.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.i("bb", "on Fling/  e1.getx=" + e1.getX() + "|| e2.getx="
				+ e2.getX() + "|| disp_width/2= " + disp_width / 2);
		// e1 is where the swipe began, so a positive difference means the finger moved up. For
		// example, from y=400 to y=250 at 800 px/s counts as a minus.
		if ((e1.getY() - e2.getY()) > FLING_MIN_DISTANCE
				&& Math.abs(velocityY) > FLING_LIMIT_VELOCITY) {
			minusPoint(fling_flag);
			if (mChatService != null) {
				sendMessage("lose" + fling_flag);
			}
		} else {
			if (mChatService != null) {
				sendMessage("win" + fling_flag);
			}
			addPoint(fling_flag);
		}
		// Cleared so that a later event without a fresh touch does not score for the same team.
		fling_flag = 0;
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		Log.i("bb", "onDown / FLAG = " + fling_flag);
		return false;
	}

	/**
	 * A long press scores like a tap.
	 */
	@Override
	public void onLongPress(MotionEvent e) {

		Log.i("bb", "onLongPress / FLAG = " + fling_flag);
		if (mChatService != null) {
			sendMessage("win" + fling_flag);
		}
		addPoint(fling_flag);
		fling_flag = 0;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		Log.i("bb", "onShowPress / FLAG = " + fling_flag);
	}

	/**
	 * A plain tap scores a point for the touched team and mirrors it to the peer.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.i("bb", "onSingleTapUp / FLAG = " + fling_flag);
		if (mChatService != null) {
			sendMessage("win" + fling_flag);
		}
		addPoint(fling_flag);
		fling_flag = 0;
		return false;
	}

	/**
	 * Applies one rally won by team_no. Without serve tracking, or when the serving team wins, it
	 * adds a point. Under serve tracking, a rally won by the receiving team only moves the serve
	 * (side-out). It then checks for a set end and for the 50-point cap.
	 */
	private void addPoint(int team_no) {
		// True only when serve tracking is on and team_no is not the current server. For example,
		// with sub_flag 1, team 2 winning gives team 2 the serve without a point, and team 2
		// winning again scores.
		if (sub_use && (sub_use == true && team_no == sub_flag) == false) {
			// 서브고가 있는 채점
			if (sub_use == true && sub_flag == 0) { // 첫채점
				// The first rally of a tracked game only decides who serves. No point is added.
				sub_flag = team_no;
				switch (team_no) {
				case 1:
					if (sound_flag > 1) {
						sp.play(sp_team1, streamVolume, streamVolume, 0, 0, 1);
					}
					if (tts_act.equals("kor")) {
						tts_str = "1팀이 서브권을 가져옵니다.";
					} else if (tts_act.equals("eng")) {
						tts_str = "team 1  gets sub point.";
					}
					// Voice announcements need both the voice setting and a working TTS language.
					if (sound_flag == 1 && !tts_act.equals("false")) {
						mTts.speak(tts_str, TextToSpeech.QUEUE_FLUSH, null);
					}
					team1_sub.setVisibility(ImageView.VISIBLE);
					team2_sub.setVisibility(ImageView.INVISIBLE);
					break;
				case 2:
					if (sound_flag > 1) {
						sp.play(sp_team2, streamVolume, streamVolume, 0, 0, 1);
					}
					if (tts_act.equals("kor")) {

						tts_str = "2팀이 서브권을 가져옵니다.";
					} else if (tts_act.equals("eng")) {
						tts_str = "team 2  gets sub point.";
					}
					if (sound_flag == 1 && !tts_act.equals("false")) {
						mTts.speak(tts_str, TextToSpeech.QUEUE_FLUSH, null);
					}
					team1_sub.setVisibility(ImageView.INVISIBLE);
					team2_sub.setVisibility(ImageView.VISIBLE);
					break;
				}
			} else {// 두번째 채점 => 무주건 채점후 서브권이 넘어간다.
				// Here the serve passes to the other team regardless of team_no.
				switch (sub_flag) {
				case 1:
					sub_flag = 2;
					if (sound_flag > 1) {
						sp.play(sp_team2, streamVolume, streamVolume, 0, 0, 1);
					}
					if (tts_act.equals("kor")) {
						tts_str = "2팀이 서브권을 가져옵니다.";
					} else if (tts_act.equals("eng")) {
						tts_str = "team 2  gets sub point.";
					}
					if (sound_flag == 1 && !tts_act.equals("false")) {
						mTts.speak(tts_str, TextToSpeech.QUEUE_FLUSH, null);
					}
					team1_sub.setVisibility(ImageView.INVISIBLE);
					team2_sub.setVisibility(ImageView.VISIBLE);
					break;
				case 2:
					sub_flag = 1;
					if (sound_flag > 1) {
						sp.play(sp_team1, streamVolume, streamVolume, 0, 0, 1);
					}
					if (tts_act.equals("kor")) {
						tts_str = "1팀이 서브권을 가져옵니다.";
					} else if (tts_act.equals("eng")) {
						tts_str = "team 1 gets sub point.";
					}
					if (sound_flag == 1 && !tts_act.equals("false")) {
						mTts.speak(tts_str, TextToSpeech.QUEUE_FLUSH, null);
					}
					team1_sub.setVisibility(ImageView.VISIBLE);
					team2_sub.setVisibility(ImageView.INVISIBLE);
					break;
				}
			}
		} else {
			// 기본 채점 경우
			switch (team_no) {
			// The serve marker always follows the team that just scored.
			case 1:// 1팀이 채점
				team1_point++;
				team1_btn.startAnimation(team1_anim_add);
				team1_btn.setImageResource(num1[team1_point]);
				team1_sub.setVisibility(ImageView.VISIBLE);
				team2_sub.setVisibility(ImageView.INVISIBLE);

				if (sound_flag > 1) {
					sp.play(sp_team1, streamVolume, streamVolume, 0, 0, 1);
				}
				break;
			case 2:// 2팀이 채점
				team2_point++;
				team2_btn.startAnimation(team2_anim_add);
				team2_btn.setImageResource(num2[team2_point]);
				team1_sub.setVisibility(ImageView.INVISIBLE);
				team2_sub.setVisibility(ImageView.VISIBLE);
				if (sound_flag > 1) {
					sp.play(sp_team2, streamVolume, streamVolume, 0, 0, 1);
				}
				break;
			}
			// The serving team's score is announced first. For example, team 2 serving at 3 points
			// against 5 is read as "3 to 5".
			int firstnum, secnum;
			// tts
			if (team1_sub.getVisibility() == ImageView.VISIBLE) {
				firstnum = team1_point;
				secnum = team2_point;
			} else {
				firstnum = team2_point;
				secnum = team1_point;
			}
			if (tts_act.equals("kor")) {
				tts_str = firstnum + "대" + secnum;
			} else if (tts_act.equals("eng")) {
				tts_str = firstnum + " to " + secnum;
			}
			Log.i("bb", "sound_flag = " + sound_flag + "   ///   tts_act = "
					+ tts_act);
			if (sound_flag == 1 && !tts_act.equals("false")) {
				mTts.speak(tts_str, TextToSpeech.QUEUE_FLUSH, null);
			}
		}
		// CheckWin runs after every call, including serve-only changes, which cannot end a set
		// because the points are unchanged.
		CheckWin();
		// Digit images stop at 50, so reaching 50 raises a dialog whose confirm button ends the
		// activity.
		if (team1_point >= 50 || team2_point >= 50) {
			AlertDialog.Builder over_point = new AlertDialog.Builder(mContext);
			over_point.setTitle("지원불가");
			over_point
					.setMessage("50점까지만  카운팅할 수 있습니다. 더 이상 필요시 제작자에게 문의해주세요");
			over_point.setPositiveButton("확인",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							finish();
						}
					});
			AlertDialog alert = over_point.create();
			alert.show();
		}
	}

	/**
	 * Takes one point back from team_no, never going below 0. It plays the cancel sound and
	 * vibrates even when the score is already 0. It does not call CheckWin.
	 */
	private void minusPoint(int team_no) {
		sp.play(sp_cancel, streamVolume, streamVolume, 0, 0, 1);
		vib.vibrate(500);

		switch (team_no) {
		case 1:
			// At 0 nothing changes and no animation plays, but the image refresh below still runs.
			if (team1_point != 0) {
				team1_point--;
				team1_btn.startAnimation(team1_anim_minus);
			}
			// The digit is redrawn 100 ms later, after the minus animation has started.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					team1_btn.setImageResource(num1[team1_point]);
				}
			}, 100);
			break;
		case 2:
			if (team2_point != 0) {
				team2_point--;
				team2_btn.startAnimation(team2_anim_minus);
			}
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					team2_btn.setImageResource(num2[team2_point]);
				}
			}, 100);
			break;
		}
	}

	// //////other function
	@Override
	protected void onDestroy() {
		// Releases the ad helper, the database, the chat service, any discovery, the sound pool
		// and the speech engine.
		super.onDestroy();
		Log.i("bb", "on destroy");
		initAd.destory_ad();
		gamedatamanager.DB_close();
		if (mChatService != null)
			mChatService.stop();
		if (D)
			Log.e(TAG, "--- ON DESTROY ---");
		if (mBluetoothAdapter != null)
			mBluetoothAdapter.cancelDiscovery();
		sp.release();
		if (mTts != null) {
			mTts.stop();
			mTts.shutdown();
		}
		finish();
	}

	/**
	 * Title for the BUY_PRO dialog. It must be set before showDialog(BUY_PRO), because
	 * onCreateDialog reads it when it builds the dialog.
	 */
	private String buy_title = "";
	private 	View layout_buy_pro;
	private ImageButton ib_buy_close;

	/**
	 * Kind 1 announces and shows a single set result. Kind 2 announces the match and shows the
	 * detailed result dialog built from gamedata. Any other kind does nothing.
	 */
	private void MessagePopup(Context mContext, String winner, int kind) {
		String msg;
		switch (kind) {
		case 1:
			// Reads team1_point and team2_point before CheckWin resets them for the next set, so
			// the popup shows the finished set.
			if (tts_act.equals("kor")) {
				msg = (now_set + 1) + "세트는 " + team1_point + " 대 "
						+ team2_point + " 으로 " + winner + "팀이 승리하였습니다";
				mTts.speak(msg, TextToSpeech.QUEUE_FLUSH, null);
			} else if (tts_act.equals("eng")) {
				msg = "team" + winner + "has won";
				mTts.speak(msg, TextToSpeech.QUEUE_FLUSH, null);
			} else {
				msg = (now_set + 1) + "세트는 " + team1_point + " 대 "
						+ team2_point + " 으로 " + winner + "팀이 승리하였습니다";
			}
			AlertDialog.Builder msg_pop = new AlertDialog.Builder(mContext);
			msg_pop.setMessage(msg);
			msg_pop.setPositiveButton("확인",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			AlertDialog msg_pop_alert = msg_pop.create();
			msg_pop_alert.show();
			break;
		case 2:
			// With tts_act "false" no message is built or spoken, but the dialog below still
			// opens.
			if (tts_act.equals("kor")) {
				msg = winner + "팀이 세트스코어 " + team1_setpoint + " 대 "
						+ team2_setpoint + " 으로 " + "승리하였습니다. ";
				mTts.speak(msg, TextToSpeech.QUEUE_FLUSH, null);
			} else if (tts_act.equals("eng")) {
				msg = "team" + winner + "has won ";
				mTts.speak(msg, TextToSpeech.QUEUE_FLUSH, null);
			}
			LayoutInflater inflater_detail = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater_detail.inflate(R.layout.result_detail,
					(ViewGroup) findViewById(R.id.result_detail));
			TextView tv_result_title, tv_result_team1, tv_result_team2;
			ImageView iv_result_team1, iv_result_team2;
			TextView tv_result_set1, tv_result_set2, tv_result_set3, tv_result_set4, tv_result_set5;
			ImageView iv_result_player1, iv_result_player2, iv_result_player3, iv_result_player4;
			TextView tv_result_player1, tv_result_player2, tv_result_player3, tv_result_player4;
			LinearLayout ll_result_set1, ll_result_set2, ll_result_set3, ll_result_set4, ll_result_set5;
			LinearLayout ll_result_player1, ll_result_player2, ll_result_player3, ll_result_player4;
			tv_result_title = (TextView) layout
					.findViewById(R.id.tv_result_title);
			tv_result_team1 = (TextView) layout
					.findViewById(R.id.tv_result_detail_team1);
			tv_result_team2 = (TextView) layout
					.findViewById(R.id.tv_result_detail_team2);
			iv_result_team1 = (ImageView) layout
					.findViewById(R.id.iv_result_team1_score);
			iv_result_team2 = (ImageView) layout
					.findViewById(R.id.iv_result_team2_score);

			tv_result_set1 = (TextView) layout.findViewById(R.id.tv_result_set1);
			tv_result_set2 = (TextView) layout.findViewById(R.id.tv_result_set2);
			tv_result_set3 = (TextView) layout.findViewById(R.id.tv_result_set3);
			tv_result_set4 = (TextView) layout.findViewById(R.id.tv_result_set4);
			tv_result_set5 = (TextView) layout.findViewById(R.id.tv_result_set5);
			iv_result_player1 = (ImageView) layout
					.findViewById(R.id.iv_result_detail_player1);
			iv_result_player2 = (ImageView) layout
					.findViewById(R.id.iv_result_detail_player2);
			iv_result_player3 = (ImageView) layout
					.findViewById(R.id.iv_result_detail_player3);
			iv_result_player4 = (ImageView) layout
					.findViewById(R.id.iv_result_detail_player4);
			tv_result_player1 = (TextView) layout
					.findViewById(R.id.tv_result_detail_player1);
			tv_result_player2 = (TextView) layout
					.findViewById(R.id.tv_result_detail_player2);
			tv_result_player3 = (TextView) layout
					.findViewById(R.id.tv_result_detail_player3);
			tv_result_player4 = (TextView) layout
					.findViewById(R.id.tv_result_detail_player4);

			ll_result_set1 = (LinearLayout) layout
					.findViewById(R.id.ll_result_set1);
			ll_result_set2 = (LinearLayout) layout
					.findViewById(R.id.ll_result_set2);
			ll_result_set3 = (LinearLayout) layout
					.findViewById(R.id.ll_result_set3);
			ll_result_set4 = (LinearLayout) layout
					.findViewById(R.id.ll_result_set4);
			ll_result_set5 = (LinearLayout) layout
					.findViewById(R.id.ll_result_set5);
			ll_result_player1 = (LinearLayout) layout
					.findViewById(R.id.ll_result_player1);
			ll_result_player2 = (LinearLayout) layout
					.findViewById(R.id.ll_result_player2);
			ll_result_player3 = (LinearLayout) layout
					.findViewById(R.id.ll_result_player3);
			ll_result_player4 = (LinearLayout) layout
					.findViewById(R.id.ll_result_player4);
			// Counts sets won from the stored per-set scores; sets never played stay 0:0 and count
			// for neither team.
			int score1 = 0, score2 = 0;
			if (gamedata.getT1_1_point() > gamedata.getT2_1_point()) {
				score1++;
			} else if (gamedata.getT1_1_point() < gamedata.getT2_1_point()) {
				score2++;
			}

			if (gamedata.getT1_2_point() > gamedata.getT2_2_point()) {
				score1++;
			} else if (gamedata.getT1_2_point() < gamedata.getT2_2_point()) {
				score2++;
			}

			if (gamedata.getT1_3_point() > gamedata.getT2_3_point()) {
				score1++;
			} else if (gamedata.getT1_3_point() < gamedata.getT2_3_point()) {
				score2++;
			}

			if (gamedata.getT1_4_point() > gamedata.getT2_4_point()) {
				score1++;
			} else if (gamedata.getT1_4_point() < gamedata.getT2_4_point()) {
				score2++;
			}

			if (gamedata.getT1_5_point() > gamedata.getT2_5_point()) {
				score1++;
			} else if (gamedata.getT1_5_point() < gamedata.getT2_5_point()) {
				score2++;
			}

			// Formats the stored end time as hours and minutes for the dialog title.
			Date date = new Date(gamedata.getGame_time());
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			String sdf_str = sdf.format(date);
			tv_result_title.setText("경기가 끝났습니다.         종료시간 - " + sdf_str);
			if (score1 > score2) {
				tv_result_team1.setText("승리");
				tv_result_team2.setText("패배");
			} else {
				tv_result_team1.setText("패배");
				tv_result_team2.setText("승리");
			}
			// score1 and score2 range from 0 to 3 here, matching the four entries of score_res.
			iv_result_team1.setImageResource(score_res[score1]);
			iv_result_team2.setImageResource(score_res[score2]);

			tv_result_set1.setText(gamedata.getT1_1_point() + ":"
					+ gamedata.getT2_1_point());
			tv_result_set2.setText(gamedata.getT1_2_point() + ":"
					+ gamedata.getT2_2_point());
			tv_result_set3.setText(gamedata.getT1_3_point() + ":"
					+ gamedata.getT2_3_point());
			tv_result_set4.setText(gamedata.getT1_4_point() + ":"
					+ gamedata.getT2_4_point());
			tv_result_set5.setText(gamedata.getT1_5_point() + ":"
					+ gamedata.getT2_5_point());
			iv_result_player1.setImageResource(team1_player1_imgres);
			iv_result_player2.setImageResource(team1_player2_imgres);
			iv_result_player3.setImageResource(team2_player1_imgres);
			iv_result_player4.setImageResource(team2_player2_imgres);
			tv_result_player1.setText(t1_player1);
			tv_result_player2.setText(t1_player2);
			tv_result_player3.setText(t2_player1);
			tv_result_player4.setText(t2_player2);

			// A 0:0 set is treated as not played and its row is hidden; the first set is always
			// shown.
			if (gamedata.getT1_2_point() == 0 && gamedata.getT2_2_point() == 0) {
				ll_result_set2.setVisibility(LinearLayout.GONE);
			}
			if (gamedata.getT1_3_point() == 0 && gamedata.getT2_3_point() == 0) {
				ll_result_set3.setVisibility(LinearLayout.GONE);
			}
			if (gamedata.getT1_4_point() == 0 && gamedata.getT2_4_point() == 0) {
				ll_result_set4.setVisibility(LinearLayout.GONE);
			}
			if (gamedata.getT1_5_point() == 0 && gamedata.getT2_5_point() == 0) {
				ll_result_set5.setVisibility(LinearLayout.GONE);
			}

			// A picture id of 0 marks a missing partner, so that player's row is hidden.
			if (team1_player2_imgres == 0) {
				ll_result_player2.setVisibility(LinearLayout.GONE);
			}
			if (team2_player2_imgres == 0) {
				ll_result_player4.setVisibility(LinearLayout.GONE);
			}

			AlertDialog.Builder result_detail_dialog = new AlertDialog.Builder(
					this);
			// Confirming the result closes the dialog and ends the activity.
			result_detail_dialog.setView(layout)
					.setPositiveButton("확인",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									finish();
								}
							}).create().show();

			break;
		}

	}

	// ///////////////////////////////////////////////////블루투스 부분//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private void BT_ON() {
		// Stops with a toast and resets the role when there is no adapter. If Bluetooth is off, it
		// asks the user to turn it on, and onActivityResult continues the chosen role once that
		// request returns.
		Log.i("bb", "BT_on");
		// Check for Bluetooth support and then check to make sure it is turned
		// on
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, "Bluetooth is not available",
					Toast.LENGTH_LONG).show();
			my_device = 0;
			return;
		}
		// If BT is not on, request that it be enabled.
		// setupChat() will then be called during onActivityResult
		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
		}

	}

	/**
	 * Shows the client waiting dialog and opens the device picker. The chosen address returns to
	 * onActivityResult under REQUEST_CONNECT_DEVICE.
	 */
	public void BT_Connect() {
		if (D)
			Log.e(TAG, "++ ON START ++");
		showDialog(BT_CLIENT);
		// Launch the DeviceListActivity to see devices and do scan
		Intent serverIntent = new Intent(this, DeviceListActivity.class);
		startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
	}

	/**
	 * Starts an existing chat service only when it is in STATE_NONE, so a running or connected
	 * service is left alone on every resume.
	 */
	public synchronized void BTonResume() {
		if (D)
			Log.e(TAG, "+ ON RESUME +");

		// Performing this check in onResume() covers the case in which BT was
		// not enabled during onStart(), so we were paused to enable it...
		// onResume() will be called when ACTION_REQUEST_ENABLE activity
		// returns.
		if (mChatService != null) {
			// Only if the state is STATE_NONE, do we know that we haven't
			// started already
			if (mChatService.getState() == BluetoothChatService.STATE_NONE) {
				// Start the Bluetooth chat services
				mChatService.start();
			}
		}
	}

	/**
	 * Creates the chat service bound to mHandler, which receives all of its state changes and
	 * data. It must exist before a device is connected or the server starts waiting.
	 */
	private void setupChat() {
		Log.d(TAG, "setupChat()");

		mChatService = new BluetoothChatService(this, mHandler);
		// Initialize the buffer for outgoing messages
		mOutStringBuffer = new StringBuffer("");
	}

	@Override
	public synchronized void onPause() {
		super.onPause();
		if (D)
			Log.e(TAG, "- ON PAUSE -");
	}

	@Override
	public void onStop() {
		super.onStop();
		if (D)
			Log.e(TAG, "-- ON STOP --");
	}

	/**
	 * Shows the server waiting dialog and asks the system to make this device discoverable. The
	 * answer comes back under REQUEST_WATING.
	 */
	private void ensureDiscoverable() {
		if (D)
			Log.d(TAG, "ensure discoverable");
		Log.i("bb",
				"mBluetoothAdapter.getScanMode()="
						+ mBluetoothAdapter.getScanMode()
						+ "\nBluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE="
						+ BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
		showDialog(BT_SERVER);
		Intent discoverableIntent = new Intent(
				BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
		// Asks for 300 seconds of discoverability.
		discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION,
				300);
		startActivityForResult(discoverableIntent, REQUEST_WATING);
		bt_img.setImageResource(R.drawable.bluetooth_connecting);
		bt_text.setText("연결중입니다");
	}

	/**
	 * Sends a message.
	 * 
	 * @param message
	 *            A string of text to send.
	 */
	private void sendMessage(String message) {
		// Check that we're actually connected before trying anything
		if (mChatService.getState() != BluetoothChatService.STATE_CONNECTED) {
			// Messages are dropped, not queued, while not connected. Callers check mChatService
			// for null before calling.
			Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// Check that there's actually something to send
		if (message.length() > 0) {
			// Get the message bytes and tell the BluetoothChatService to write
			byte[] send = message.getBytes();
			// Uses the platform default charset. The receiver rebuilds the string with new
			// String(bytes, 0, n).
			mChatService.write(send);
		}
	}

	// ////////////////////////// handler//////////////////////////////////
	private final Handler mHandler = new Handler() {
		// Runs on the main thread and applies the chat service's events: state changes set the
		// Bluetooth icon, received strings replay scoring actions, and the device-name event
		// triggers the server's setup transfer.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_STATE_CHANGE:
				if (D)
					Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
				switch (msg.arg1) {
				// STATE_LISTEN and STATE_NONE share the off icon. Only NONE also drops the role.
				case BluetoothChatService.STATE_CONNECTED:
					bt_img.setImageResource(R.drawable.bluetooth_on);
					break;
				case BluetoothChatService.STATE_CONNECTING:
					bt_img.setImageResource(R.drawable.bluetooth_connecting);
					break;
				case BluetoothChatService.STATE_LISTEN:
					bt_img.setImageResource(R.drawable.bluetooth_off);
					break;
				case BluetoothChatService.STATE_NONE:
					bt_img.setImageResource(R.drawable.bluetooth_off);
					my_device = 0;
					bt_text.setText("Free버전은 1세트만 지원합니다.");
					break;
				}
				break;
			case MESSAGE_WRITE:
				byte[] writeBuf = (byte[]) msg.obj;
				// construct a string from the buffer
				String writeMessage = new String(writeBuf);
				break;
			case MESSAGE_READ:
				byte[] readBuf = (byte[]) msg.obj;
				// Only the first arg1 bytes of the buffer hold the message.
				String readMessage = new String(readBuf, 0, msg.arg1);
				Log.d("BluetoothChat", "readMessage " + readMessage);
				// These commands match exactly what the gesture callbacks and the court-change
				// button send.
				if (readMessage.equals("win1")) {
					addPoint(1);
				} else if (readMessage.equals("lose1")) {
					minusPoint(1);
				} else if (readMessage.equals("win2")) {
					addPoint(2);
				} else if (readMessage.equals("lose2")) {
					minusPoint(2);
				} else if (readMessage.equals("CourtChange")) {
					CourtChange();
				} else {
					// Any other text is taken as the server's setup JSON, but only a client
					// applies it.
					if (my_device == BT_CLIENT) {
						Log.i("bb", "CLIENT=" + readMessage);
						backup_setting(readMessage);
					}
				}
				break;
			case MESSAGE_DEVICE_NAME:
				// save the connected device's name
				mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
				Toast.makeText(getApplicationContext(),
						"" + mConnectedDeviceName + "에 연결되었습니다.",
						Toast.LENGTH_SHORT).show();
				bt_img.setImageResource(R.drawable.bluetooth_on);
				bt_text.setText(mConnectedDeviceName + "와 연결됨.");
				// send_setting acts only on the server, so on connection the server pushes its
				// setup to the client.
				send_setting();
				// The connect ids equal the role ids, so this closes whichever waiting dialog
				// matches this device's role.
				if (my_device == BT_SERVER_CONNECT) {
					dismissDialog(BT_SERVER);
				} else if (my_device == BT_CLIENT_CONNECT) {
					dismissDialog(BT_CLIENT);
				}
				break;
			case MESSAGE_TOAST:
				Toast.makeText(getApplicationContext(),
						msg.getData().getString(TOAST), Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};

	/**
	 * Builds the managed dialogs: the two Bluetooth waiting spinners and the purchase dialog. The
	 * activity builds each id once and reuses it, so the BUY_PRO title is the buy_title current at
	 * its first showDialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dlg_dialog;
		switch (id) {
		case BT_SERVER:
			String my_devicename = Build.MODEL;
			ProgressDialog dlg = new ProgressDialog(this);
			dlg.setTitle("접속 대기중...");
			dlg.setMessage("다른 장치에서 " + my_devicename + "으로 접속하세요.");
			dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlg.setCancelable(true);

			dlg_dialog = dlg;
			break;
		case BT_CLIENT:
			ProgressDialog dlg2 = new ProgressDialog(this);

			dlg2.setTitle("접속 대기중...");
			dlg2.setMessage("서버에 접속하고 있습니다.");
			dlg2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlg2.setCancelable(true);

			dlg_dialog = dlg2;
			break;
		// Reuses the single layout_buy_pro view inflated in onCreate.
		case BUY_PRO:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(buy_title);
			builder.setView(layout_buy_pro);			
			dlg_dialog = builder.create();
			break;

		default:
			dlg_dialog = null;
		}
		return dlg_dialog;

	}

	/**
	 * Continues the Bluetooth flow after a system or picker screen returns: connect to a picked
	 * device, start the chosen role after Bluetooth was enabled, or show the result of the
	 * discoverability request.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (D)
			Log.d(TAG, "onActivityResult " + requestCode);
		switch (requestCode) {
		case REQUEST_CONNECT_DEVICE:
			// When DeviceListActivity returns with a device to connect
			if (resultCode == Activity.RESULT_OK) {
				// Get the device MAC address
				String address = data.getExtras().getString(
						DeviceListActivity.EXTRA_DEVICE_ADDRESS);
				// Get the BluetoohDevice object
				BluetoothDevice device = mBluetoothAdapter
						.getRemoteDevice(address);
				// Attempt to connect to the device
				mChatService.connect(device);
				// The icon is set to on as soon as the connect starts; mHandler later sets it from
				// the service state.
				bt_img.setImageResource(R.drawable.bluetooth_on);
				if (my_device == BT_SERVER) {
					dismissDialog(BT_SERVER);
				} else if (my_device == BT_CLIENT) {
					dismissDialog(BT_CLIENT);
					// BT_CLIENT_CONNECT is the same id as BT_CLIENT, so the same waiting dialog
					// opens again until MESSAGE_DEVICE_NAME closes it.
					showDialog(BT_CLIENT_CONNECT);
				}
			}
			break;
		case REQUEST_ENABLE_BT:
			// When the request to enable Bluetooth returns
			if (resultCode == Activity.RESULT_OK) {
				// Bluetooth is now enabled, so set up a chat session
				switch (my_device) {
				// The server needs the service before it starts waiting for a client.
				case BT_SERVER:
					setupChat();
					ensureDiscoverable();
					break;
				// The picker opens first; setupChat runs before the picker returns, so
				// mChatService exists by the time REQUEST_CONNECT_DEVICE calls connect.
				case BT_CLIENT:
					BT_Connect();
					setupChat();
					break;
				}
			} else {
				// User did not enable Bluetooth or an error occured
				Log.d(TAG, "BT not enabled");
				Toast.makeText(this, R.string.bt_not_enabled_leaving,
						Toast.LENGTH_SHORT).show();
				// Without Bluetooth this device keeps no role.
				my_device = 0;
				break;
			}
			// once enabled, continue with the waiting state below
		case REQUEST_WATING:
			// After Bluetooth is enabled, execution falls into this case and tests the enable
			// result. For the discoverability request, a granted result is the duration, which is
			// not RESULT_CANCELED.
			Log.d(TAG, "서버가 클라이언트를 기다린다. " + resultCode);
			if (resultCode != Activity.RESULT_CANCELED) {
				Log.d(TAG, "서버가 클라이언트를 기다린다. ");
				bt_img.setImageResource(R.drawable.bluetooth_connecting);
			} else {
				bt_img.setImageResource(R.drawable.bluetooth_off);
			}
			break;
		}
	}

	/**
	 * On the server only, it writes the whole match state as a one-object JSON array whose values
	 * are all quoted strings. backup_setting on the client reads it back field by field.
	 */
	private void send_setting() {
		if (my_device == BT_SERVER) {
			// JSON to STRING
			String set_str = "[{\"game_style_flag\":\"" + game_style_flag
					+ "\",\"sub_use\":\"" + sub_use + "\",\"t1_player1\":\""
					+ t1_player1 + "\",\"t1_player2\":\"" + t1_player2
					+ "\",\"t2_player1\":\"" + t2_player1
					+ "\",\"t2_player2\":\"" + t2_player2
					+ "\",\"team1_player1_imgres\":\""
					+ team1_player1_imgres
					+ "\",\"team1_player2_imgres\":\""
					+ team1_player2_imgres
					+ "\",\"team2_player1_imgres\":\""
					+ team2_player1_imgres
					+ "\",\"team2_player2_imgres\":\""
					+ team2_player2_imgres + "\",\"team1_name\":\""
					+ team1_name_res + "\",\"team2_name\":\"" + team2_name_res
					+ "\",\"team1_point\":\"" + team1_point
					+ "\",\"team2_point\":\"" + team2_point
					+ "\",\"team1_setpoint\":\"" + team1_setpoint
					+ "\",\"team2_setpoint\":\"" + team2_setpoint
					+ "\",\"now_set\":\"" + now_set + "\",\"game_set_max\":\""
					+ game_set_max + "\",\"game_point_max\":\""
					+ game_point_max + "\",\"sub_flag\":\"" + sub_flag
					+ "\",\"team1_sound_position\":\"" + team1_sound_position
					+ "\",\"team2_sound_position\":\"" + team2_sound_position
					+ "\",\"tts_act\":\"" + tts_act + "\"}]";
			Log.i("bb", "SERVER MSG = " + set_str);
			// Writes directly, without sendMessage's connected-state check. It is called from the
			// device-name event, which arrives once the link is made.
			byte[] set_info = set_str.getBytes();
			mChatService.write(set_info);
		}
	}

	/**
	 * Applies the server's setup on a client: names, pictures, points, set counts, limits, serve
	 * state and sounds. Each view is redrawn as its field is read.
	 */
	private void backup_setting(String msg) {
		JSONArray json_array;
		try {
			json_array = new JSONArray(msg);
			JSONObject su = json_array.getJSONObject(0);

			// The values arrive as quoted strings. org.json's getBoolean and getInt convert "true"
			// and numeric strings, which is what this parsing relies on.
			sub_use = su.getBoolean("sub_use");
			game_style_flag = su.getBoolean("game_style_flag");
			t1_player1 = su.getString("t1_player1");
			t2_player1 = su.getString("t2_player1");
			team1_player1.setText(t1_player1);
			team2_player1.setText(t2_player1);

			team1_player1_imgres = su.getInt("team1_player1_imgres");
			team2_player1_imgres = su.getInt("team2_player1_imgres");
			team1_player1_img.setImageResource(team1_player1_imgres);
			team2_player1_img.setImageResource(team2_player1_imgres);

			// Partners are read and shown only for doubles; singles hides the partner pictures and
			// clears the names.
			if (game_style_flag) {
				t1_player2 = su.getString("t1_player2");
				t2_player2 = su.getString("t2_player2");
				team1_player2.setText(t1_player2);
				team2_player2.setText(t2_player2);

				team1_player2_img.setVisibility(ImageView.VISIBLE);
				team2_player2_img.setVisibility(ImageView.VISIBLE);

				team1_player2_imgres = su.getInt("team1_player2_imgres");
				team2_player2_imgres = su.getInt("team2_player2_imgres");
				team1_player2_img.setImageResource(team1_player2_imgres);
				team2_player2_img.setImageResource(team2_player2_imgres);
			} else {
				team1_player2_img.setVisibility(ImageView.INVISIBLE);
				team2_player2_img.setVisibility(ImageView.INVISIBLE);
				t1_player2 = "";
				t2_player2 = "";
				team1_player2.setText(t1_player2);
				team2_player2.setText(t2_player2);
			}

			team1_name_res = su.getInt("team1_name");
			team2_name_res = su.getInt("team2_name");
			team1_name.setImageResource(team1_name_res);
			team2_name.setImageResource(team2_name_res);

			// Indexes are range-checked against the arrays they select from. For example, 51 for a
			// point with 51 digit images fails.
			team1_point = getIndex(su, "team1_point", num1.length);
			team2_point = getIndex(su, "team2_point", num2.length);
			team1_btn.setImageResource(num1[team1_point]);
			team2_btn.setImageResource(num2[team2_point]);

			team1_setpoint = getIndex(su, "team1_setpoint", setpoint.length);
			team2_setpoint = getIndex(su, "team2_setpoint", setpoint.length);
			team1_setPoint.setImageResource(setpoint[team1_setpoint]);
			team2_setPoint.setImageResource(setpoint[team2_setpoint]);

			now_set = getIndex(su, "now_set", set_score_res.length);
			set_score.setImageResource(set_score_res[now_set]);

			game_set_max = su.getInt("game_set_max");
			game_point_max = su.getInt("game_point_max");
			sub_flag = su.getInt("sub_flag");

			// sp_res.length + 2 is 12, so positions 0 to 11 are accepted and 2 to 11 map to
			// sp_res[0] to sp_res[9].
			team1_sound_position = getIndex(su, "team1_sound_position",
					sp_res.length + 2);
			// Team 1's setting decides silence or voice, and any effect on either team sets
			// sound_flag to 3, which enables effects.
			if (team1_sound_position == 0) {
				sound_flag = 0;
				sp_team1 = 0;
			} else if (team1_sound_position == 1) {
				sound_flag = 1;
				sp_team1 = 0;
			} else {
				sound_flag = 3;
				sp_team1 = sp.load(mContext, sp_res[team1_sound_position - 2],
						1);
			}
			team2_sound_position = getIndex(su, "team2_sound_position",
					sp_res.length + 2);
			if (team2_sound_position == 0) {
				sp_team2 = 0;
			} else if (team2_sound_position == 1) {
				sp_team2 = 0;
			} else {
				sound_flag = 3;
				sp_team2 = sp.load(mContext, sp_res[team2_sound_position - 2],
						1);
			}
		} catch (JSONException e) {
			// Fields parsed before the failing key keep their new values, and the rest keep their
			// old ones.
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
			Log.i("bb", e.getMessage());
		}
	}

	/**
	 * Reads an int field and throws a JSONException when it is outside 0 to length - 1. That
	 * exception lands in backup_setting's catch block.
	 */
	private int getIndex(JSONObject obj, String name, int length)
			throws JSONException {
		int value = obj.getInt(name);
		if (value < 0 || value >= length) {
			throw new JSONException(name + " out of range: " + value);
		}
		return value;
	}

	/**
	 * Fills the menu with the option_menu items that onOptionsItemSelected handles.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.option_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Starts the Bluetooth client (scan) or server (discoverable) role and returns true for those
	 * items. Other items return false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (D)
			Log.e(TAG, "+++ ON Option Select +++");
		boolean result = true;

		switch (item.getItemId()) {
		case (R.id.scan): {
			// Bluetooth pairing is allowed only during the first set.
			if (now_set >= 1) {
				Toast.makeText(mContext,
						"Free버전은 1세트만 지원합니다.", Toast.LENGTH_SHORT).show();
			} else {
				my_device = BT_CLIENT;
				// With Bluetooth off or missing, BT_ON takes over, and onActivityResult continues
				// the client setup after the user answers.
				if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
					BT_ON();
					break;
				} else {
					// With Bluetooth already on, the picker opens first and the service is created
					// right after, before any device can be chosen.
					BT_Connect();
					if (mChatService == null)
						setupChat();
				}
			}
			break;
		}

		case (R.id.discoverable): {
			if (now_set >= 1) {
				Toast.makeText(mContext,
						"Free버전은 1세트만 지원합니다.", Toast.LENGTH_SHORT).show();
			} else {
				// The server keeps any existing service and creates one only when none exists,
				// then requests discoverability.
				my_device = BT_SERVER;
				if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
					BT_ON();
					break;
				} else {
					if (mChatService == null)
						setupChat();
					ensureDiscoverable();
				}
			}
			break;
		}

		default: {
			result = false;
			break;
		}
		}
		return result;
	}
}
