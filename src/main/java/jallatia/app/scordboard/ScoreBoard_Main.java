/*
 * Launcher screen that routes to the scoring, result, player-record and settings screens and to a
 * help dialog. onCreate shows the help dialog once on first launch, guarded by a SharedPreferences
 * flag, and builds a table of color drawable ids. It then loads the layout, seeds the game
 * database through GameDataManager when no player rows exist, and wires five image buttons. A
 * shared touch listener and each click handler swap button images to show a pressed state. The
 * banner ad is set up after the layout is loaded and released in onDestroy.
 */
package jallatia.app.scordboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

public class ScoreBoard_Main extends Activity {

	private static final String EXTRA_KEY = "jallatia.app.scordboard.ScoreBoard_Main";

	ImageButton btn_score;
	ImageButton btn_player;
	ImageButton btn_result;
	ImageButton btn_help;
	ImageButton btn_setting;

	private GameData gamedata;
	private GameDataManager gamedatamanager;
	private PlayerData playerdata;

	private MainHelpDialog mhd;

	private Integer[] player_color = new Integer[10];

	// 광고
	private initAdam initAd = new initAdam();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// SharedPreferences 생성 및 editor생성
		SharedPreferences pref = getSharedPreferences("prefHelp", 0);
		SharedPreferences.Editor editor = pref.edit();

		// 초기 설정을 알아온다.
		Boolean flag = pref.getBoolean("helpFlag", true);

		// getBoolean returns the default true when the key is absent, so only the first launch
		// sees true. The flag is written false and committed before the dialog opens, so the
		// dialog does not reappear on later launches even if this one is cut short.
		if (flag) // 맨처음 이면
		{
			editor.putBoolean("helpFlag", false);
			editor.commit();
			// 설명서가 나타나야 한다.

			mhd = new MainHelpDialog(this);
			mhd.show();

		}

		// Relies on the ten color drawables having consecutive resource ids starting at _p01:
		// entry i is _p01's id plus i, so index 3 is that id plus 3. Any gap in the ids would
		// shift every later entry.
		player_color[0] = R.drawable._p01;
		for (int i = 1; i < player_color.length; i++)
			player_color[i] = player_color[0] + i;
		// 타이틀바 없애기

		Window window = this.getWindow();
		// Must come before setContentView below, because Android rejects window features requested
		// after content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setFormat(PixelFormat.TRANSPARENT);

		// Must come before the findViewById calls below and before the ad setup, which looks up
		// its view in this layout.
		setContentView(R.layout.sboard_main);

		gamedatamanager = new GameDataManager(this);
		gamedata = new GameData();
		playerdata = new PlayerData();

		// 게임 DB가 비었으면 새로 만든다.
		Cursor player_cursor = gamedatamanager.getPlayerData(this);

		// A player cursor with zero rows is treated as an empty database, and init_DB seeds it.
		// Otherwise the stored data is left as it is.
		if (player_cursor.getCount() == 0)
			gamedatamanager.init_DB();

		btn_score = (ImageButton) findViewById(R.id.btn_score);
		btn_score.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click first shows the button's second image variant and then starts the
				// target screen. Nothing on this screen restores the normal image afterwards.
				btn_score.setImageResource(R.drawable.intro_btn11);
				Intent intent = new Intent(ScoreBoard_Main.this, Score.class);
				startActivity(intent);
			}
		});

		btn_setting = (ImageButton) findViewById(R.id.btn_setting);
		btn_setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btn_setting.setImageResource(R.drawable.intro_btn41);
				Intent intent2 = new Intent(ScoreBoard_Main.this, Setting.class);
				startActivity(intent2);
			}
		});

		btn_result = (ImageButton) findViewById(R.id.btn_result);
		btn_result.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btn_result.setImageResource(R.drawable.intro_btn21);
				Intent intent = new Intent(ScoreBoard_Main.this, Result.class);
				startActivity(intent);
			}
		});

		btn_player = (ImageButton) findViewById(R.id.btn_player);
		btn_player.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btn_player.setImageResource(R.drawable.intro_btn31);
				Intent intent = new Intent(ScoreBoard_Main.this,
						PlayerRecord.class);
				startActivity(intent);
			}
		});

		btn_help = (ImageButton) findViewById(R.id.btn_help);
		btn_help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btn_help.setImageResource(R.drawable.intro_btn51);
				mhd = new MainHelpDialog(ScoreBoard_Main.this);
				mhd.show();
			}
		});

		// All five buttons share one touch listener. It returns false, so the click handlers above
		// still fire after it.
		btn_score.setOnTouchListener(btnoverListener);
		btn_result.setOnTouchListener(btnoverListener);
		btn_player.setOnTouchListener(btnoverListener);
		btn_setting.setOnTouchListener(btnoverListener);
		btn_help.setOnTouchListener(btnoverListener);
		// 디버그용 버튼 (숨김)
		Button btn_dispDB;
		Button btn_delDB;

		btn_dispDB = (Button) findViewById(R.id.button_dispdb);
		btn_delDB = (Button) findViewById(R.id.button_delDB);

		// These handlers stay attached even though both buttons are hidden below. They run only if
		// the views are made visible again.
		btn_dispDB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gamedatamanager.disp_DB();
			}
		});

		btn_delDB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gamedatamanager.init_DB();
			}
		});
		// GONE removes the debug buttons from the layout entirely, not just from view.
		btn_dispDB.setVisibility(View.GONE);
		btn_delDB.setVisibility(View.GONE);

		// 광고
		initAd.initAdam(this);

	}

	/**
	 * Releases the ad view after the superclass teardown. destory_ad clears its reference, so a
	 * repeated call does nothing.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 광고 해제
		initAd.destory_ad();
	}

	/**
	 * Builds a launcher intent that reopens this activity and broadcasts the launcher's
	 * INSTALL_SHORTCUT action. The broadcast carries the app name, an icon and duplicate=false,
	 * and whether a shortcut appears depends on the launcher that receives it.
	 */
	private void addShortcut(Context context) {
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutIntent.setClassName(context, getClass().getName());
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		// 바로가기를 만드는 인텐트 생성
		Intent intent = new Intent();
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);// 위의 intent값
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(
				R.string.app_name));// 바로가기 텍스트
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context,
						R.drawable.sboard_icon_m));// 아이콘 설정
		intent.putExtra("duplicate", false);// 중복설치 방지
		intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		sendBroadcast(intent);

	}

	/**
	 * Runs on every motion event for these views, not only on the first press. It sets the pressed
	 * image matching the view id, and any other id falls through unchanged.
	 */
	private View.OnTouchListener btnoverListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.btn_score:
				btn_score.setImageResource(R.drawable.intro_btn12);
				break;
			case R.id.btn_result:
				btn_result.setImageResource(R.drawable.intro_btn22);
				break;
			case R.id.btn_player:
				btn_player.setImageResource(R.drawable.intro_btn32);
				break;
			case R.id.btn_setting:
				btn_setting.setImageResource(R.drawable.intro_btn42);
				break;
			case R.id.btn_help:
				btn_help.setImageResource(R.drawable.intro_btn52);
				break;
			}
			return false;
		}
	};
}
