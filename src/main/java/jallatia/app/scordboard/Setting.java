/*
 * Drives a settings screen built as a sectioned list. Tapping a row adds, edits or deletes players
 * through one reused form view, backs up, restores or resets stored data through GameDataManager,
 * or opens the Pro-purchase dialog. Player rows read from GameDataManager cursors become
 * PlayerData objects, which fill the choosers and the form, and the form's positive button writes
 * a PlayerData back. A Bluetooth transfer path also runs here: BluetoothChatService reports to
 * mHandler, the server asks the client to clear its data, streams every player and game row as a
 * one-element JSON array, then sends a finish marker, and the client stores each row as it
 * arrives. Fields such as player_id, insert_sex, insert_color and my_device carry state from the
 * dialog that sets them to the callback that later reads them.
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
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles list-row taps itself through onItemClick; the listener fields below handle top-menu
 * buttons, colour picks and dialog buttons.
 */
public class Setting extends Activity implements OnItemClickListener {

	/**
	 * Set to this in onCreate so that dialogs and toasts built inside anonymous listeners get the
	 * activity, where this would be the listener object.
	 */
	private Context mContext;

	// Manager
	private GameDataManager gamedatamanager;

	// Main
	public SeparatedListAdapter adapter;

	public static final String ITEM_TITLE = "title";
	public static final String ITEM_CAPTION = "caption";

	/**
	 * Builds one list row as a map keyed by ITEM_TITLE and ITEM_CAPTION; the SimpleAdapters in
	 * onCreate map those two keys onto the title and subtitle text views of each row.
	 */
	public Map<String, ?> createItem(String title, String caption) {
		Map<String, String> item = new HashMap<String, String>();
		item.put(ITEM_TITLE, title);
		item.put(ITEM_CAPTION, caption);
		return item;
	}

	// TopMenu
	private ImageButton topmenuhome;
	private ImageButton topmenu1;
	private ImageButton topmenu2;
	private ImageButton topmenu3;
	private ImageButton topmenu4;

	// Player
	public List<Map<String, ?>> list_player;

	// Result
	public List<Map<String, ?>> list_result;

	// Backup
	public List<Map<String, ?>> list_backup;

	// Player_List
	private ListView player_listview;
	private GameSetting_Player_ListAdapter player_adapter;

	// DB
	private File myDB;
	private FileOutputStream fos;
	private BufferedOutputStream bos;
	private DataOutputStream dos;
	private File[] files;
	/**
	 * Full path of the backup file picked in the restore chooser, set when an item is picked and
	 * read later by the confirmation dialog's positive button.
	 */
	private String restoreFileName;

	// Managing DB data temporary
	private ArrayList<PlayerData> player_arraylist;
	private PlayerData insert_player;
	private GameData gamedata;
	private PlayerData playerdata;

	// Player Insert
	private View layout_player_insert;
	private AlertDialog.Builder pinsert_builder;
	private EditText insert_name;
	/**
	 * Id of the player picked in disp_popup_list; the edit form's positive button and the delete
	 * confirmation read it after the chooser has already closed.
	 */
	private int player_id;
	private String player_name;
	private int player_age;
	private Spinner insert_age;
	/**
	 * Holds "man" or "woman"; the radio listener sets it, onItemClick resets it to "man" before an
	 * add, and the edit chooser copies it from the stored player.
	 */
	private String insert_sex;
	private RadioGroup insert_radio;
	/**
	 * A drawable resource id taken from color_item; it is stored as the player's colour and shown
	 * in insert_set_color.
	 */
	private int insert_color;
	private ImageView insert_set_color;
	/**
	 * Ten colour drawable ids, filled in onCreate from R.drawable._p01 upward; index i pairs with
	 * the colour button R.id.ib_p01 + i.
	 */
	private Integer[] color_item = new Integer[10];

	// Player modify, delete PopUp
	private AlertDialog.Builder plist_builder;

	/**
	 * Maps each of the ten colour buttons to its index and previews that drawable in the form,
	 * e.g. ib_p03 gives 2, so color_item[2] becomes insert_color. An id not in the switch leaves
	 * p_pos at 0, the first colour.
	 */
	private OnClickListener p_select_listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int p_pos = 0;
			switch (v.getId()) {
			case R.id.ib_p01:
				p_pos = 0;
				break;
			case R.id.ib_p02:
				p_pos = 1;
				break;
			case R.id.ib_p03:
				p_pos = 2;
				break;
			case R.id.ib_p04:
				p_pos = 3;
				break;
			case R.id.ib_p05:
				p_pos = 4;
				break;
			case R.id.ib_p06:
				p_pos = 5;
				break;
			case R.id.ib_p07:
				p_pos = 6;
				break;
			case R.id.ib_p08:
				p_pos = 7;
				break;
			case R.id.ib_p09:
				p_pos = 8;
				break;
			case R.id.ib_p10:
				p_pos = 9;
				break;
			}
			insert_color = color_item[p_pos];
			insert_set_color.setImageResource(insert_color);
		}
	};

	private ListView list;

	/**
	 * BLUE TOOTH MESS
	 * */

	// Debugging
	private static final String TAG = "Bluetooth";
	/**
	 * When true, extra Bluetooth logging runs and onDestroy also calls finish.
	 */
	private static final boolean D = true;

	// Message types sent from the BluetoothChatService Handler
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;

	// Key names received from the BluetoothChatService Handler
	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";

	// My ServerCheck type
	private static final int BT_SERVER = 1;
	private static final int BT_CLIENT = 2;
	/**
	 * BT_SERVER or BT_CLIENT; onActivityResult and mHandler choose the server or client side of
	 * the transfer protocol by this value.
	 */
	private int my_device;

	// Intent request codes
	private static final int REQUEST_CONNECT_DEVICE = 1;
	/**
	 * Passed to startActivityForResult and matched in onActivityResult. They share numbers with
	 * the dialog ids below, but the two sets are used by different calls and never compared with
	 * each other.
	 */
	private static final int REQUEST_ENABLE_BT = 2;
	private static final int REQUEST_WATING = 3;

	// Dialog Type
	private static final int BT_SERVER_CONNECT = 1;
	/**
	 * Ids for showDialog and dismissDialog; onCreateDialog builds each dialog once per id.
	 */
	private static final int BT_CLIENT_CONNECT = 2;
	private static final int BT_CLIENT_WAIT_DB = 3;
	private static final int BT_SERVER_SEND_DB = 4;
	private static final int BT_CLIENT_RECEIVE_DB = 5;
	/**
	 * Shown instead of adding a seventh player and for both result-transfer rows.
	 */
	private static final int BUY_PRO = 6;

	// Name of the connected device
	private String mConnectedDeviceName = null;
	// String buffer for outgoing messages
	private StringBuffer mOutStringBuffer;
	// Local Bluetooth adapter
	private BluetoothAdapter mBluetoothAdapter = null;
	// Member object for the chat services
	private BluetoothChatService mChatService = null;

	// Select list selected pop up alert
	private AlertDialog.Builder BT_wait;

	// Buy Pro Pop UP
	private AlertDialog.Builder buy_pro;
	/**
	 * Inflated once in onCreate and handed to the BUY_PRO dialog by onCreateDialog.
	 */
	private View layout_buy_pro;
	private ImageButton ib_buy_close;
	/**
	 * initAdam(this) in onCreate and destory_ad in onDestroy bracket its use.
	 */
	private initAdam initAd = new initAdam();

	/**
	 * END BLUE TOOTH MESS
	*/
	private OnClickListener menuListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			// Home only finishes; the other three start their screen and finish this one, so Back
			// does not return here. onCreate also wires imageButton_top4 to this listener, but no
			// branch matches its id, so a tap on it does nothing.
			int i = view.getId();
			if (i == R.id.imageButton_home) {
				// goto Home
				finish();
			} else if (i == R.id.imageButton_top1) {
				// Score
				Intent intent = new Intent(Setting.this, Score.class);
				startActivity(intent);
				finish();
			} else if (i == R.id.imageButton_top2) {
				// Result
				Intent intent = new Intent(Setting.this, Result.class);
				startActivity(intent);
				finish();
			} else if (i == R.id.imageButton_top3) {
				// History
				Intent intent = new Intent(Setting.this, PlayerRecord.class);
				startActivity(intent);
				finish();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		// Get local Bluetooth adapter
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// Built once and reused for every connection prompt in mHandler's MESSAGE_DEVICE_NAME.
		BT_wait = new AlertDialog.Builder(mContext);

		Window window = getWindow();
		// requestWindowFeature must run before setContentView; calling it after the content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setFormat(PixelFormat.TRANSPARENT);
		setContentView(R.layout.setting_list);

		topmenuhome = (ImageButton) findViewById(R.id.imageButton_home);
		topmenu1 = (ImageButton) findViewById(R.id.imageButton_top1);
		topmenu2 = (ImageButton) findViewById(R.id.imageButton_top2);
		topmenu3 = (ImageButton) findViewById(R.id.imageButton_top3);
		topmenu4 = (ImageButton) findViewById(R.id.imageButton_top4);

		topmenuhome.setOnClickListener(menuListener);
		topmenu1.setOnClickListener(menuListener);
		topmenu2.setOnClickListener(menuListener);
		topmenu3.setOnClickListener(menuListener);
		topmenu4.setOnClickListener(menuListener);

		// 0. Player Manage item setting
		list_player = new LinkedList<Map<String, ?>>();
		list_player.add(createItem("선수 추가", "경기에 참여할 선수를 추가등록합니다."));
		list_player.add(createItem("선수 정보수정", "선수의 정보를 수정합니다."));
		list_player.add(createItem("선수 삭제", "등록된 선수를 삭제합니다. 경기결과도 삭제됩니다."));

		// 1. Blue tooth Result Manage
		list_result = new LinkedList<Map<String, ?>>();
		list_result.add(createItem("경기결과 보내기", "블루투스를 통해 친구에게 경기결과를 전송합니다."));
		list_result.add(createItem("경기결과 받기", "블루투스를 통해 친구에게 경기결과를 받을수 있습니다."));

		// 2. DB Manage
		list_backup = new LinkedList<Map<String, ?>>();
		list_backup.add(createItem("백업", "모든 경기 정보를 SD 카드에 백업합니다."));
		list_backup.add(createItem("복구", "SD 카드에 담긴 정보로 복구합니다."));
		list_backup.add(createItem("초기화", "모든 경기 정보를 초기화 합니다."));

		// 1. set adapter
		adapter = new SeparatedListAdapter(this);
		// onItemClick's cases 1–3, 5–6 and 8–10 match these three sections in this order, with
		// positions 0, 4 and 7 falling between them; adding or removing a row here shifts every
		// later case.
		adapter.addSection("선수설정", new SimpleAdapter(this, list_player,
				R.layout.setting_list_item, new String[] { ITEM_TITLE,
						ITEM_CAPTION }, new int[] { R.id.textView_list_title,
						R.id.textView_list_subtitle }));
		adapter.addSection("경기 결과 전송", new SimpleAdapter(this, list_result,
				R.layout.setting_list_item, new String[] { ITEM_TITLE,
						ITEM_CAPTION }, new int[] { R.id.textView_list_title,
						R.id.textView_list_subtitle }));
		adapter.addSection("자료보관", new SimpleAdapter(this, list_backup,
				R.layout.setting_list_item, new String[] { ITEM_TITLE,
						ITEM_CAPTION }, new int[] { R.id.textView_list_title,
						R.id.textView_list_subtitle }));
	
		// ListView
		list = (ListView) findViewById(R.id.listView_setting);
		list.setAdapter(adapter);

		list.setOnItemClickListener(this);

		// GameData Manager Call
		gamedatamanager = new GameDataManager(this);
		// Game date data object
		gamedata = new GameData();

		// PlayeData put arraylist
		player_arraylist = new ArrayList<PlayerData>();

		// Player 추가
		{
			// Inflated once and shared by the add and edit dialogs; disp_popup_insert detaches it
			// from any earlier dialog before reusing it, so the field references found below stay
			// valid across uses.
			LayoutInflater inflater_player = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout_player_insert = inflater_player.inflate(
					R.layout.player_insert,
					(ViewGroup) findViewById(R.id.player_insert));

			// 1. Player name
			insert_name = (EditText) layout_player_insert
					.findViewById(R.id.editText_insert_name);
			// 2. Player age
			insert_age = (Spinner) layout_player_insert
					.findViewById(R.id.spinner_player_age);
			ArrayAdapter<CharSequence> adapter_age = ArrayAdapter
					.createFromResource(mContext, R.array.player_age_array,
							R.layout.spinner_item);
			adapter_age
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			insert_age.setAdapter(adapter_age);
			insert_age.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Spinner position maps to age by adding 20, e.g. position 5 -> age 25.
					// disp_popup_list and the positive buttons in disp_popup_insert rely on the
					// same offset.
					player_age = position + 20;
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});

			// 3. sex[man,woman]
			insert_radio = (RadioGroup) layout_player_insert
					.findViewById(R.id.radiogroup_player_sex);
			insert_radio
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							// Only these two ids change insert_sex; any other checked id leaves
							// the last value in place.
							switch (checkedId) {
							case R.id.radio_player_man:
								insert_sex = "man";
								break;
							case R.id.radio_player_woman:
								insert_sex = "woman";
								break;
							}
						}
					});
			// color
			insert_set_color = new ImageView(this);

			insert_set_color = (ImageView) layout_player_insert
					.findViewById(R.id.imageView_insert_color);

			// color drawables are consecutive resource ids starting at _p01
			color_item[0] = R.drawable._p01;
			for (int loop = 1; loop < color_item.length; loop++) {
				color_item[loop] = color_item[loop - 1] + 1;
			}

			// The ten colour buttons are looked up as R.id.ib_p01 + i, so their ids must also be
			// consecutive and in the same order as the drawables in color_item.
			int ib_player_id = R.id.ib_p01;
			ImageButton[] ib_player = new ImageButton[10];

			for (int i = 0; i < 10; i++) {
				ib_player[i] = (ImageButton) layout_player_insert
						.findViewById(ib_player_id + i);
				ib_player[i].setOnClickListener(p_select_listener);
			}
		}
		/**** Top Menu 육성 자금 */
		initAd.initAdam(this);
		// Buy Pro PopUp
		{
			LayoutInflater inflater_buy = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Built once so the BUY_PRO dialog, created once by onCreateDialog, keeps the same
			// view and button listeners for the whole activity.
			layout_buy_pro = inflater_buy.inflate(R.layout.buy_pro,
					(ViewGroup) findViewById(R.id.buy_pro));
			// 0. Close button
			ib_buy_close = (ImageButton) layout_buy_pro
					.findViewById(R.id.ib_buy_close);
			ib_buy_close.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Dismissing instead of removing keeps the created dialog cached for the next
					// showDialog(BUY_PRO).
					dismissDialog(BUY_PRO);
				}
			});
			// 1. olleh shop
			ImageButton ib_buy_olleh = (ImageButton) layout_buy_pro
					.findViewById(R.id.ib_buy_olleh);
			ib_buy_olleh.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Each store button opens its store page with ACTION_VIEW and leaves the
					// choice of handling app to the system.
					Intent marketLuncher = new Intent(Intent.ACTION_VIEW);
					marketLuncher.setData(Uri
							.parse("http://olleh.kr/s?2h37Gm6"));
					startActivity(marketLuncher);
				}
			});
			// 2. T-store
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
			// 3. Google Play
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
			// 4. N-store
			ImageButton ib_buy_nstore = (ImageButton) layout_buy_pro
				.findViewById(R.id.ib_buy_nstore);
			ib_buy_nstore.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent marketLuncher = new Intent(Intent.ACTION_VIEW);
					marketLuncher.setData(Uri
							.parse("http://m.nstore.naver.com/appstore/web/detail.nhn?productNo=538949"));
					startActivity(marketLuncher);
				}
			});
		} 
	}

	// list item click
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Switches on the list position, which counts section positions as well as rows; see the
		// section order in onCreate.
		switch (position) {

		// 0. Player Manage
		// 0-0. Player 추가
		case 1:
			// An add starts from defaults, sex man and the first colour; name and age were already
			// cleared when the form was last closed with one of its buttons.
			insert_sex = "man";
			insert_radio.check(R.id.radio_player_man);
			insert_color = color_item[0];
			insert_set_color.setImageResource(insert_color);

			int player_count = gamedatamanager.countPlayerDate(Setting.this);

			// With six or more stored players the add opens the Pro dialog instead, e.g. a count
			// of 6 shows BUY_PRO while 5 opens the form.
			if (player_count >= 6) {
				Setting.this.showDialog(BUY_PRO);
			} else {
				disp_popup_insert(1);
			}
			break;
		// 0-1. Player 정보 수정
		case 2:
			disp_popup_list(2);
			break;

		// 0-2. Player 삭제
		case 3:
			disp_popup_list(3);
			break;

		// 1-0. 경기결과보내기
		case 5:
			// Both transfer rows only open the Pro dialog.
			Setting.this.showDialog(BUY_PRO);
			break;
			// 1-1. 경기결과받기
		case 6:
			Setting.this.showDialog(BUY_PRO);
			break;
			// 2-0. 자료 백업
		case 8:
			// When storage is not mounted the path becomes the relative "unmounted/", and the
			// exists() check below decides whether the backup prompt appears.
			String sstat = Environment.getExternalStorageState();
			String mSdPath;
			if (sstat.equals(Environment.MEDIA_MOUNTED)) {
				mSdPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/";
			} else {
				mSdPath = "unmounted/";
			}
			File file = new File(mSdPath);
			if (!file.exists()) {
				Toast.makeText(this, "외장 SD카드가 없어서, 백업할 수 없습니다. ",
						Toast.LENGTH_SHORT).show();
				break;
			}
			AlertDialog.Builder backup_popup = new AlertDialog.Builder(mContext)
					.setTitle("자료 백업")
					.setMessage("내부 SD카드 /data/SB_Backup/ 폴더에 백업됩니다. \n 백업 하시겠습니까? ")
					.setPositiveButton("백업",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Runs only after the user confirms; the negative button just
									// cancels the prompt.
									gamedatamanager.Backup_DB(mContext);
								}
							})
					.setNegativeButton("취소",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});
			backup_popup.create().show();
			break;
		// 2-1. 자료 복구
		case 9:
			// Builds the folder path the restore chooser lists; the same folder is opened again
			// below as f, which is used to form the chosen file's full path.
			String sstat_restore = Environment.getExternalStorageState();
			String mSdPath_restore;
			if (sstat_restore.equals(Environment.MEDIA_MOUNTED)) {
				mSdPath_restore = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "//data//SB_backup//"; // (path =
																	// Internal
																	// 외부
																	// 저장소
																	// 절대경로 +
																	// 폴더명)
			} else {
				mSdPath_restore = "unmounted//data//SB_backup//";
			}
			File file_restore = new File(mSdPath_restore);
			if (!file_restore.exists()) {
				Toast.makeText(this, "백업 폴더가 없습니다. 먼저 백업하세요. ",
						Toast.LENGTH_SHORT).show();
				break;
			}
			final ArrayList<String> fileNames = new ArrayList<String>();
			File externalsd = Environment.getExternalStorageDirectory();
			final File f = new File(externalsd, "//data//SB_backup//");
			// File.listFiles gives no guaranteed order, so the chooser lists backups in whatever
			// order the file system returns them.
			files = f.listFiles();
			String extention = "db";
			for (int i = 0; i < files.length; i++) {
				Log.i("bb", "" + files[i].getName());
				String fileName = files[i].getName();
				int length = fileName.length();
				// Compares only the last two characters of each name, e.g. "score_1.db" yields
				// "db" and is listed, while "score_1.txt" yields "xt" and is skipped.
				String read_extention = fileName.substring(length - 2, length);
				if (extention.equals(read_extention)) {
					fileNames.add(fileName);
				}
			}
			ArrayAdapter<String> fileNameList = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, fileNames);
			AlertDialog.Builder restore_builder = new AlertDialog.Builder(
					mContext);
			restore_builder
					.setTitle("복구할 파일 선택")
					.setSingleChoiceItems(fileNameList, -1,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Builds the full path from the folder and the picked name;
									// the chooser index equals the index in fileNames because the
									// adapter wraps that same list.
									restoreFileName = new File(f, fileNames.get(which)).toString();
									dialog.dismiss();
									AlertDialog.Builder really_popup = new AlertDialog.Builder(
											mContext)
											.setTitle("경고")
											.setMessage(
													"복구하면 기존의 정보는 모두 사라지게 됩니다. 정말 복구하시겠습니까?")
											.setPositiveButton(
													"확인",
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															// Replaces the current data with the chosen file
															// only after the warning is confirmed.
															gamedatamanager
																	.restoreDB(
																			mContext,
																			restoreFileName);
														}
													})
											.setNegativeButton(
													"취소",
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.cancel();
														}
													});
									really_popup.show();
								}
							}).create().show();
			break;
		// 2-2. 데이터 초기화
		case 10:
			AlertDialog.Builder init_DB_dialog = new AlertDialog.Builder(
					mContext)
					.setTitle("전체 초기화").setMessage("경기 및 선수데이타가 초기화 됩니다")
					.setPositiveButton("초기화", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The toast confirms the reset right after init_DB returns.
							gamedatamanager.init_DB();
							Toast.makeText(mContext,
									"모든 정보가 초기화 되었습니다", Toast.LENGTH_SHORT)
									.show();
						}
					}).setNegativeButton("취소", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			init_DB_dialog.create().show();
			break;

		}
	}

	/**
	 * Reloads players from the database on every call so the chooser matches current data;
	 * what_select 2 opens the edit chooser and 3 the delete chooser. A chooser index equals the
	 * index in player_arraylist, which is how each pick finds its PlayerData.
	 */
	private void disp_popup_list(int what_select) {
		String[] players_name;
		player_arraylist = call_playerData();

		players_name = new String[player_arraylist.size()];
		for (int i = 0; i < players_name.length; i++) {
			players_name[i] = player_arraylist.get(i).getPlayer_name();
		}
		plist_builder = new AlertDialog.Builder(mContext).setNegativeButton(
				"취소", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		switch (what_select) {
		// Modify Popup and edit
		case 2:
			plist_builder.setTitle("선수 정보수정");
			plist_builder.setSingleChoiceItems(players_name, -1,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Copies the picked player into the shared form fields before the form
							// opens, so the edit form shows the stored values.
							player_id = player_arraylist.get(which)
									.getPlayer_id();
							insert_name.setText(player_arraylist.get(which)
									.getPlayer_name());
							insert_sex = player_arraylist.get(which)
									.getPlayer_sex();
							// Any stored sex other than "man" checks the woman button.
							if (insert_sex.equals("man")) {
								insert_radio.check(R.id.radio_player_man);
							} else {
								insert_radio.check(R.id.radio_player_woman);
							}
							player_age = player_arraylist.get(which)
									.getPlayer_age();
							// Reverses the +20 offset, e.g. a stored age of 25 selects position 5.
							insert_age.setSelection(player_age - 20);

							insert_color = player_arraylist.get(which)
									.getPlayer_color();
							insert_set_color.setImageResource(insert_color);
							// The chooser closes first, then the form opens in edit mode with
							// player_id already set.
							dialog.cancel();

							disp_popup_insert(2);
						}
					});
			plist_builder.create();
			plist_builder.show();
			break;
		// Delete popup and delete
		case 3:
			int cnt = gamedatamanager.countPlayerDate(this);
			Log.i("cnt", "" + cnt);
			// Deletion is refused while four or fewer players are stored: with 5 stored the
			// chooser opens and a delete leaves 4, with 4 stored only the toast shows.
			if (cnt <= 4) {
				Toast.makeText(this, "삭제불가! 선수가 4명이하이면 삭제가 불가능 합니다.",
						Toast.LENGTH_LONG).show();
				break;
			}
			plist_builder.setTitle("선수삭제");
			plist_builder.setSingleChoiceItems(players_name, -1,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							player_id = player_arraylist.get(which)
									.getPlayer_id();
							player_name = player_arraylist.get(which)
									.getPlayer_name();
							AlertDialog.Builder pdel_builder = new AlertDialog.Builder(
									mContext);
							// A second confirmation names the player; player_id and player_name
							// reach its positive button through the fields.
							pdel_builder
									.setTitle("선수삭제")
									.setMessage(
											player_name
													+ "님을 정말로 삭제하시겠습니까?")
									.setPositiveButton("삭제",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Deletes by id; the caption of the delete row says
													// the player's game results go too.
													gamedatamanager
															.deletePlayerData(player_id);
													Toast.makeText(
															Setting.this,
															player_name
																	+ "님은 삭제되었습니다.",
															Toast.LENGTH_LONG)
															.show();
												}
											})
									.setNegativeButton("취소",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {

												}
											});
							pdel_builder.create();
							pdel_builder.show();
							// The chooser closes right after the confirmation opens, so cancelling
							// the confirmation returns to the settings list.
							dialog.dismiss();
						}
					});
			plist_builder.create();
			plist_builder.show();
			break;

		}

	}

	/**
	 * Opens the shared player form; what_select 1 adds a new player and 2 updates the one
	 * identified by player_id. Any other value gives a form with only the negative button.
	 */
	private void disp_popup_insert(int what_select) {
		// A new builder each call, so the buttons of an earlier add or edit never carry over.
		pinsert_builder = new AlertDialog.Builder(mContext);

		// The back key closes the form without 취소, so the shared view may still sit in that dialog.
		if (layout_player_insert.getParent() != null) {
			((ViewGroup) layout_player_insert.getParent())
					.removeView(layout_player_insert);
		}
		pinsert_builder.setView(layout_player_insert);

		// The negative button detaches the shared form and clears name and age so the next open
		// starts blank; sex and colour are set by the caller before each open.
		pinsert_builder.setNegativeButton("취소",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						((ViewGroup) layout_player_insert.getParent())
								.removeView(layout_player_insert);
						insert_name.setText("");
						insert_age.setSelection(0);
						dialog.dismiss();
					}
				});

		switch (what_select) {

		// 데이터 추가
		case 1:
			pinsert_builder.setTitle("선수추가");
			pinsert_builder.setPositiveButton("확인",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Age is read from the spinner position plus 20 rather than from
							// player_age, so an untouched spinner still gives a value, e.g.
							// position 0 stores age 20.
							insert_player = new PlayerData();
							insert_player.setPlayer_name(insert_name.getText()
									.toString());
							insert_player.setPlayer_age(insert_age
									.getSelectedItemPosition() + 20);
							insert_player.setPlayer_sex(insert_sex);
							insert_player.setPlayer_color(insert_color);
							// No id is set for a new player; the edit path below differs only by
							// carrying player_id and calling updatePlayerData.
							gamedatamanager.addPlayerData(insert_player);

							((ViewGroup) layout_player_insert.getParent())
									.removeView(layout_player_insert);
							insert_name.setText("");
							insert_age.setSelection(0);
							dialog.dismiss();
						}
					});
			break;
		// 데이터 수정
		case 2:
			pinsert_builder.setTitle("선수수정");
			pinsert_builder.setPositiveButton("확인",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							insert_player = new PlayerData();
							// player_id was set by the edit chooser in disp_popup_list and picks
							// which stored player is overwritten.
							insert_player.setPlayer_id(player_id);
							insert_player.setPlayer_name(insert_name.getText()
									.toString());
							insert_player.setPlayer_age(insert_age
									.getSelectedItemPosition() + 20);
							insert_player.setPlayer_sex(insert_sex);
							insert_player.setPlayer_color(insert_color);
							gamedatamanager.updatePlayerData(insert_player);

							((ViewGroup) layout_player_insert.getParent())
									.removeView(layout_player_insert);
							insert_name.setText("");
							insert_age.setSelection(0);
							dialog.dismiss();
						}
					});
			break;

		}
		pinsert_builder.create();
		pinsert_builder.show();
	}

	/**
	 * Reads the player cursor by column position: 0 id, 1 name, 2 sex, 3 age, 4 colour, then win,
	 * lose, total and rate in 5 to 8. Changing the query's column order would misplace every
	 * field.
	 */
	private ArrayList call_playerData() {
		Cursor cursor = gamedatamanager.getPlayerData(this);
		ArrayList p_arraylist = new ArrayList();

		while (cursor.moveToNext()) {
			playerdata = new PlayerData();
			playerdata.setPlayer_id(cursor.getInt(0));
			playerdata.setPlayer_name(cursor.getString(1));
			playerdata.setPlayer_sex(cursor.getString(2));
			playerdata.setPlayer_age(cursor.getInt(3));
			playerdata.setPlayer_color(cursor.getInt(4));
			playerdata.setPlayer_win(cursor.getInt(5));
			playerdata.setPlayer_lose(cursor.getInt(6));
			playerdata.setPlayer_total(cursor.getInt(7));
			playerdata.setPlayer_rate(cursor.getInt(8));
			p_arraylist.add(playerdata);
		}
		// Closed once the loop has read every row; the returned list holds the only copies used
		// afterwards.
		cursor.close();

		return p_arraylist;
	}

	/**
	 * Reads the game cursor by column position, skipping column 0: 1–4 are the four player ids,
	 * 5–14 the five pairs of team points, 15 the time as a long and 16 the second time field as
	 * text.
	 */
	private ArrayList call_gameData() {
		Cursor cursor = gamedatamanager.getGameData(this);
		ArrayList g_arraylist = new ArrayList();

		while (cursor.moveToNext()) {
			gamedata = new GameData();

			// cursor.getInt(0) -> game_ _id
			gamedata.setT1_id1(cursor.getInt(1));
			gamedata.setT1_id2(cursor.getInt(2));
			gamedata.setT2_id1(cursor.getInt(3));
			gamedata.setT2_id2(cursor.getInt(4));
			gamedata.setT1_1_point(cursor.getInt(5));
			gamedata.setT2_1_point(cursor.getInt(6));
			gamedata.setT1_2_point(cursor.getInt(7));
			gamedata.setT2_2_point(cursor.getInt(8));
			gamedata.setT1_3_point(cursor.getInt(9));
			gamedata.setT2_3_point(cursor.getInt(10));
			gamedata.setT1_4_point(cursor.getInt(11));
			gamedata.setT2_4_point(cursor.getInt(12));
			gamedata.setT1_5_point(cursor.getInt(13));
			gamedata.setT2_5_point(cursor.getInt(14));
			gamedata.setGame_time(cursor.getLong(15));
			gamedata.setGame_time2(cursor.getString(16));
			g_arraylist.add(gamedata);
		}
		cursor.close();

		return g_arraylist;
	}

	/**
	 * Does nothing when Bluetooth is already on; otherwise asks the user to enable it, and the
	 * answer comes back to onActivityResult as REQUEST_ENABLE_BT.
	 */
	private void BT_ON() {
		Log.i("bb", "BT_on");
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, "블루투스를 지원하지 않습니다.", Toast.LENGTH_LONG).show();
		} else {
			if (!mBluetoothAdapter.isEnabled()) {
				Intent enableIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
			}
		}
	}

	/**
	 * Server side: shows the waiting spinner first, then asks the user to make this device
	 * discoverable; the answer arrives as REQUEST_WATING.
	 */
	private void ensureDiscoverable() {
		if (D)
			Log.d(TAG, "ensure discoverable");
		// wait dialog on
		showDialog(BT_SERVER_CONNECT);

		Intent discoverableIntent = new Intent(
				BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
		// Asks for 300 seconds of discoverability.
		discoverableIntent.putExtra(
				BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);

		startActivityForResult(discoverableIntent, REQUEST_WATING);
	}

	/**
	 * Must run before any connect, send or read, because send_message, send_DB and onResume use
	 * mChatService, and all received data reaches this activity through mHandler.
	 */
	private void setupChat() {
		Log.d(TAG, "setupChat()");

		// Initialize the BluetoothChatService to perform bluetooth connections
		mChatService = new BluetoothChatService(this, mHandler);

		// Initialize the buffer for outgoing messages
		mOutStringBuffer = new StringBuffer("");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (D)
			Log.d(TAG, "onActivityResult " + requestCode);
		switch (requestCode) {
		// 기기목록에서 클릭했을때
		case REQUEST_CONNECT_DEVICE:
			// When DeviceListActivity returns with a device to connect
			if (resultCode == Activity.RESULT_OK) {
				// Get the device MAC address
				String address = data.getExtras().getString(
						DeviceListActivity.EXTRA_DEVICE_ADDRESS);
				// Get the BLuetoothDevice object
				BluetoothDevice device = mBluetoothAdapter
						.getRemoteDevice(address);
				// Attempt to connect to the device
				mChatService.connect(device);
				// dismissDialog requires the id to have been shown earlier. The client shows
				// BT_CLIENT_CONNECT in Connect_Device and shows the same cached dialog again here
				// while connecting, until MESSAGE_DEVICE_NAME swaps it for the wait spinner.
				if (my_device == BT_SERVER) {
					dismissDialog(BT_SERVER_CONNECT);
				} else if (my_device == BT_CLIENT) {
					dismissDialog(BT_CLIENT_CONNECT);
					showDialog(BT_CLIENT_CONNECT);
				}
			}
			break;
		// 블루투스를 켰을때.
		case REQUEST_ENABLE_BT:
			// When the request to enable Bluetooth returns
			if (resultCode == Activity.RESULT_OK) {
				// The server sets up the chat service and starts listening before becoming
				// discoverable. The client opens the device list before setupChat, which is still
				// fine because the list's result arrives later in onActivityResult, by then
				// mChatService exists.
				switch (my_device) {
				case BT_SERVER:
					// 상대 Device 를 listen.
					setupChat();
					ensureDiscoverable();
					break;
				// 기기를 스캔해서 서버를 검색함.
				case BT_CLIENT:
					Connect_Device();
					setupChat();
					break;
				}

			} else {
				// User did not enable Bluetooth or an error occurred
				Log.d(TAG, "BT not enabled");
				Toast.makeText(this, R.string.bt_not_enabled_leaving,
						Toast.LENGTH_SHORT).show();
				break;
			}
			// on success, falls through to the waiting notice
		case REQUEST_WATING:
			Log.d(TAG, "서버가 클라이언트를 기다린다. " + resultCode);

			// RESULT_CANCELED is 0. A successful enable arrives here as RESULT_OK (-1) through the
			// fall-through, and the discoverable request returns the granted duration, e.g. 300,
			// so both show the waiting toast.
			if (resultCode != Activity.RESULT_CANCELED) {
				Log.d(TAG, "서버가 클라이언트를 기다린다. ");
				Toast.makeText(mContext, "클라이언트 접속을 기다리고 있습니다.", Toast.LENGTH_LONG)
						.show();
			}
			break;
		}
	}

	/**
	 * Sends one protocol message; when not connected it only toasts, and an empty string sends
	 * nothing.
	 */
	private void send_message(String message) {
		// Check that we're actually connected before trying anything
		if (mChatService.getState() != BluetoothChatService.STATE_CONNECTED) {
			Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// Check that there's actually something to send
		if (message.length() > 0) {
			// Encoded with the platform default charset. The reader decodes with the same default
			// in mHandler's MESSAGE_READ.
			byte[] send = message.getBytes();
			mChatService.write(send);
		}
	}

	/**
	 * Server side, run when the client answers "cleared": sends every player row, then every game
	 * row, each as its own message, and ends with "send_finish". When not connected it only toasts
	 * and sends nothing.
	 */
	private void send_DB() {
		Log.i("bb", "SERVER : SEND_DB_START");
		// Each message is followed by this pause. On the client each MESSAGE_READ buffer is
		// handled as one whole message by write_file.
		int thread_sleep_time = 100;
		if (mChatService.getState() == BluetoothChatService.STATE_CONNECTED) {
			ArrayList<PlayerData> p_arraylist = new ArrayList<PlayerData>();
			ArrayList<GameData> g_arraylist = new ArrayList<GameData>();

			// Loads players and games fresh from the database at send time.
			p_arraylist = call_playerData();
			g_arraylist = call_gameData();
			Log.i("bb", "SERVER : PLAYER DATA _SEND START");
			// convert player_json
			for (int i = 0; i < p_arraylist.size(); i++) {
				// Only the name is escaped with JSONObject.quote. The numbers are sent as quoted
				// strings, e.g. "player_age":"25", which write_file reads back with getInt as 25.
				// The player id is not part of the message.
				String send_str = "[{" + "\"save_flag\":\"playerdata\","
						+ "\"player_name\":"
						+ JSONObject.quote(p_arraylist.get(i).getPlayer_name()) + ","
						+ "\"player_sex\":\""
						+ p_arraylist.get(i).getPlayer_sex() + "\","
						+ "\"player_age\":\""
						+ p_arraylist.get(i).getPlayer_age() + "\","
						+ "\"player_color\":\""
						+ p_arraylist.get(i).getPlayer_color() + "\","
						+ "\"player_win\":\""
						+ p_arraylist.get(i).getPlayer_win() + "\","
						+ "\"player_lose\":\""
						+ p_arraylist.get(i).getPlayer_lose() + "\","
						+ "\"player_total\":\""
						+ p_arraylist.get(i).getPlayer_total() + "\","
						+ "\"player_rate\":\""
						+ p_arraylist.get(i).getPlayer_rate() + "\"}]";
				send_message(send_str);
				Log.i("bb", "SERVER : PLAYER DATA _SEND = " + i);

				try {
					Thread.sleep(thread_sleep_time);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			Log.i("bb", "SERVER : PLAYER DATA _SEND FINISH ");
			Log.i("bb", "SERVER : GAME DATA _SEND START ");
			// convert gamedata _json
			for (int i = 0; i < g_arraylist.size(); i++) {
				// Same one-element array shape with save_flag "gamedata"; write_file tells game
				// rows from player rows by this exact value.
				String send_str = "[{"
						+ "\"save_flag\":\"gamedata\","
						+ "\"t1_id1\":\""
						+ g_arraylist.get(i).getT1_id1()
						+ "\","
						+ "\"t1_id2\":\""
						+ g_arraylist.get(i).getT1_id2()
						+ "\","
						+ "\"t2_id1\":\""
						+ g_arraylist.get(i).getT2_id1()
						+ "\","
						+ "\"t2_id2\":\""
						+ g_arraylist.get(i).getT2_id2()
						+ "\","
						+ "\"t1_1_point\":\""
						+ g_arraylist.get(i).getT1_1_point()
						+ "\","
						+ "\"t2_1_point\":\""
						+ g_arraylist.get(i).getT2_1_point()
						+ "\","
						+ "\"t1_2_point\":\""
						+ g_arraylist.get(i).getT1_2_point()
						+ "\","
						+ "\"t2_2_point\":\""
						+ g_arraylist.get(i).getT2_2_point()
						+ "\","
						+ "\"t1_3_point\":\""
						+ g_arraylist.get(i).getT1_3_point()
						+ "\","
						+ "\"t2_3_point\":\""
						+ g_arraylist.get(i).getT2_3_point()
						+ "\","
						+ "\"t1_4_point\":\""
						+ g_arraylist.get(i).getT1_4_point()
						+ "\","
						+ "\"t2_4_point\":\""
						+ g_arraylist.get(i).getT2_4_point()
						+ "\","
						+ "\"t1_5_point\":\""
						+ g_arraylist.get(i).getT1_5_point()
						+ "\","
						+ "\"t2_5_point\":\""
						+ g_arraylist.get(i).getT2_5_point()
						+ "\","
						+ "\"game_time\":\""
						+ g_arraylist.get(i).getGame_time()
						+ "\","
						+ "\"game_time2\":\""
						+ g_arraylist.get(i).getGame_time2() + "\"}]";
				send_message(send_str);
				Log.i("bb", "SERVER : GAME DATA _SEND = " + i);

				try {
					Thread.sleep(thread_sleep_time);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			Log.i("bb", "SERVER : GAME DATA _SEND FINISH ");
			// File Close on Client
			String send_str = "send_finish";
			// The client closes its receive spinner when this marker arrives.
			send_message(send_str);
			// Closes the spinner that the server's send confirmation in mHandler opened.
			dismissDialog(BT_SERVER_SEND_DB);
			Toast.makeText(this, "DB를 전송하였습니다.", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Client side: wipes local data with del_DB, then replies "cleared", which makes the server
	 * start send_DB.
	 */
	private void clear_DB() {
		Log.i("bb", "CLIENT : CLREA_DB");
		gamedatamanager.del_DB();
		send_message("cleared");
	}

	/**
	 * Counts rows handled by write_file; it only appears in logs.
	 */
	private int write_count = 0;

	/**
	 * Parses one message as a JSON array and uses only its first object. save_flag "gamedata"
	 * stores a GameData and any other value is taken as a player row. A JSONException, from bad
	 * JSON or a missing key, shows its message in a toast and stores nothing for that message,
	 * since each add runs only after all fields are read.
	 */
	private void write_file(String msg) {
		Log.i("bb", "CLIENT : WRITE_FILE");
		PlayerData p_data = new PlayerData();
		GameData g_data = new GameData();
		JSONObject j_object = null;
		try {
			JSONArray j_array = new JSONArray(msg);
			j_object = j_array.getJSONObject(0);
			Log.i("bb", "CLIENR : Data Write COUNT ===== " + (write_count++));
			Log.i("bb", "CLIENR : Data Write  Where?? = ++++++  "
					+ j_object.getString("save_flag") + " ++++++ ");
			if (j_object.getString("save_flag").equals("gamedata")) {
				g_data.setT1_id1(j_object.getInt("t1_id1"));
				g_data.setT1_id2(j_object.getInt("t1_id2"));
				g_data.setT2_id1(j_object.getInt("t2_id1"));
				g_data.setT2_id2(j_object.getInt("t2_id2"));
				g_data.setT1_1_point(j_object.getInt("t1_1_point"));
				g_data.setT2_1_point(j_object.getInt("t2_1_point"));
				g_data.setT1_2_point(j_object.getInt("t1_2_point"));
				g_data.setT2_2_point(j_object.getInt("t2_2_point"));
				g_data.setT1_3_point(j_object.getInt("t1_3_point"));
				g_data.setT2_3_point(j_object.getInt("t2_3_point"));
				g_data.setT1_4_point(j_object.getInt("t1_4_point"));
				g_data.setT2_4_point(j_object.getInt("t2_4_point"));
				g_data.setT1_5_point(j_object.getInt("t1_5_point"));
				g_data.setT2_5_point(j_object.getInt("t2_5_point"));
				g_data.setGame_time(j_object.getLong("game_time"));
				g_data.setGame_time2(j_object.getString("game_time2"));
				gamedatamanager.addGameData(g_data);
				Log.i("bb", "CLIENR : GameData Write SUCESS" + write_count);
			} else {
				/*
				 * { "player_name": String, "player_sex": String,
				 * "player_age":int, "player_color":int, "player_win":int,
				 * "player_lose":int, "player_total":int, "player_rate":int }
				 */
				p_data.setPlayer_name(j_object.getString("player_name"));
				p_data.setPlayer_sex(j_object.getString("player_sex"));
				p_data.setPlayer_age(j_object.getInt("player_age"));
				p_data.setPlayer_color(j_object.getInt("player_color"));
				p_data.setPlayer_win(j_object.getInt("player_win"));
				p_data.setPlayer_lose(j_object.getInt("player_lose"));
				p_data.setPlayer_total(j_object.getInt("player_total"));
				p_data.setPlayer_rate(j_object.getInt("player_rate"));
				gamedatamanager.addPlayerData(p_data);
				Log.i("bb", "CLIENR : PlayerData Write SUCESS" + write_count);
			}
		} catch (JSONException e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
			Log.i("bb", e.getMessage());
		}
	}

	/**
	 * Runs on the client when "send_finish" arrives and closes the receive spinner opened after
	 * the user agreed to clear.
	 */
	private void close_file() {
		Log.i("bb", "CLIENR : CLOSE_FILE");
		dismissDialog(BT_CLIENT_RECEIVE_DB);
		Toast.makeText(mContext, "DB 전송이 완료 되었습니다.", Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Keep the last read buffer and its length; readCount counts both writes and reads and feeds
	 * only the logs.
	 */
	private byte[] readBuf;
	private int readByteSize;
	private int readCount;

	// The Handler that gets information back from the BluetoothChatService
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_STATE_CHANGE:
				if (D)
					Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
				// Connection state changes are only logged.
				switch (msg.arg1) {
				case BluetoothChatService.STATE_CONNECTED:
					break;
				case BluetoothChatService.STATE_CONNECTING:
					break;
				case BluetoothChatService.STATE_LISTEN:
				case BluetoothChatService.STATE_NONE:
					break;
				}
				break;
			case MESSAGE_WRITE:
				byte[] writeBuf = (byte[]) msg.obj;
				// construct a string from the buffer
				readCount++;
				Log.i("bb", "writeCount = " + readCount);
				String writeMessage = new String(writeBuf);
				Log.i("bb", "writeMessag = " + writeMessage);
				break;
			case MESSAGE_READ:
				readByteSize = msg.arg1;
				readBuf = (byte[]) msg.obj;
				// construct a string from the valid bytes in the buffer
				final String readMessage = new String(readBuf, 0, msg.arg1);
				readCount++;
				Log.i("bb", "readMessage ===== " + readMessage + "\n");
				// server : waiting => message receive
				if (my_device == BT_SERVER) {
					if (readMessage.equals("cleared")) {
						send_DB();
					} else if (readMessage.equals("clear_cancel")) {
						dismissDialog(BT_SERVER_SEND_DB);
					}
				}
				// client : message receive => waiting
				if (my_device == BT_CLIENT) {
					// 기존의 DB를 클리어 할것인지 물음.
					if (readMessage.equals("clear_DB_plz")) {
						AlertDialog.Builder t_pop = new AlertDialog.Builder(
								mContext)
								.setTitle("경고")
								.setMessage(
										"기존 데이타는 삭제되고, 새로 받은 데이타로 설정됩니다. 진행할까요?")
								.setPositiveButton("확인",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// clear_DB sends "cleared" before the receive
												// spinner replaces the wait spinner; the rows that
												// follow are written by write_file in the else
												// branch below.
												clear_DB();
												dismissDialog(BT_CLIENT_WAIT_DB);
												showDialog(BT_CLIENT_RECEIVE_DB);
												dialog.dismiss();
											}
										})
								.setNegativeButton("취소",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Tells the server to stop waiting; its handler
												// closes BT_SERVER_SEND_DB on this reply.
												send_message("clear_cancel");
												dismissDialog(BT_CLIENT_WAIT_DB);
												Toast.makeText(mContext,
														"DB받기가 취소 되었습니다.",
														300).show();
												dialog.dismiss();
											}
										});
						t_pop.show();
					} else if (readMessage.equals("send_finish")) {
						close_file();
					} else {
						write_file(readMessage);
					}
				}
				break;

			case MESSAGE_DEVICE_NAME:
				// Sent once a connection is made, on both sides.
				mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
				Toast.makeText(getApplicationContext(),
						mConnectedDeviceName + "와 연결되었습니다. ",
						Toast.LENGTH_LONG).show();
				// 클라이언트 단말에서의 팝업과 윈도우 dismiss
				if (my_device == BT_CLIENT) {
					dismissDialog(BT_CLIENT_CONNECT);
					showDialog(BT_CLIENT_WAIT_DB);
				}
				// 클라이언트의 접속을 기다리고 있는 서버
				if (my_device == BT_SERVER) {
					// The server closes its waiting spinner and asks whether to send, reusing the
					// BT_wait builder.
					dismissDialog(BT_SERVER_CONNECT);
					BT_wait.setMessage(mConnectedDeviceName + "와 연결되었습니다. "
							+ "\n DB를 보낼까요?")
							.setPositiveButton(
									"확인",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Starts the handshake: the client answers "cleared"
											// or "clear_cancel", and BT_SERVER_SEND_DB stays up
											// until send_DB ends or the cancel arrives.
											send_message("clear_DB_plz");
											showDialog(BT_SERVER_SEND_DB);
											dialog.dismiss();
										}
									})
							.setNegativeButton(
									"취소",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
											// Declining stops any discovery in progress and closes
											// the prompt; the connection itself is left as is.
											mBluetoothAdapter.cancelDiscovery();
											arg0.cancel();
										}
									});
					BT_wait.show();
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
	 * Client side: shows the connecting spinner, then opens the device list; the chosen device
	 * returns as REQUEST_CONNECT_DEVICE.
	 */
	public void Connect_Device() {
		Log.e(TAG, "++ ON START / Connect Device List ++");
		// wait dialog on
		showDialog(BT_CLIENT_CONNECT);
		// Launch the DeviceListActivity to see devices Scan
		Intent serverIntent = new Intent(this, DeviceListActivity.class);
		startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (D)
			Log.e(TAG, "+ ON RESUME +");

		// mChatService stays null until setupChat runs, so a resume before any Bluetooth setup
		// does nothing here.
		if (mChatService != null) {
			Log.e(TAG, "+ ON RESUME +  IN");
			// Only if the state is STATE_NONE, do we know that we haven't
			// started already
			if (mChatService.getState() == BluetoothChatService.STATE_NONE) {
				// Start the Bluetooth chat services
				mChatService.start();
			}
		} else {
			Log.e(TAG, "+ ON RESUME +  out");
		}
	}

	/**
	 * END BLUE TOOTH MESS
	*/

	@Override
	protected void onDestroy() {
		// Releases the ad, the chat service and any running discovery in turn; each Bluetooth
		// object is checked because it stays null when the device has no Bluetooth or chat never
		// started.
		super.onDestroy();
		Log.i("bb", "on destroy");
		initAd.destory_ad();
		// Stop the Bluetooth chat services
		if (mChatService != null)
			mChatService.stop();
		if (mBluetoothAdapter != null)
			mBluetoothAdapter.cancelDiscovery();
		if (D) {
			Log.e(TAG, "--- ON DESTROY ---");
			finish();
		}
	}

	/**
	 * Called once per id by showDialog; later calls reuse the created dialog, so the Pro view,
	 * layout_buy_pro, is attached only once. An unknown id yields null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dlg = null;
		switch (id) {
		case BT_SERVER_CONNECT:
			// The device model name goes into the message so the user knows which device to
			// connect to from the other side.
			String my_devicename = Build.MODEL;
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setTitle("접속 대기중...");
			dialog.setMessage("다른 장치에서 " + my_devicename + "으로 접속하세요.");
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// All five progress dialogs can be dismissed with Back; the protocol messages keep
			// arriving in mHandler either way.
			dialog.setCancelable(true);
			dlg = dialog;
			break;
		case BT_CLIENT_CONNECT:
			ProgressDialog dialog1 = new ProgressDialog(this);
			dialog1.setTitle("접속 대기중...");
			dialog1.setMessage("서버에 접속하고 있습니다.");
			dialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog1.setCancelable(true);
			dlg = dialog1;
			break;
		case BT_CLIENT_WAIT_DB:
			ProgressDialog dialog2 = new ProgressDialog(this);
			dialog2.setTitle("DB대기중...");
			dialog2.setMessage("서버에서 데이타를 보내주세요.");
			dialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog2.setCancelable(true);
			dlg = dialog2;
			break;
		case BT_SERVER_SEND_DB:
			ProgressDialog dialog3 = new ProgressDialog(this);
			dialog3.setTitle("DB보내는 중...");
			dialog3.setMessage("데이타를 보내고 있습니다.");
			dialog3.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog3.setCancelable(true);
			dlg = dialog3;
			break;

		case BT_CLIENT_RECEIVE_DB:
			ProgressDialog dialog4 = new ProgressDialog(this);
			dialog4.setTitle("DB받는중...");
			dialog4.setMessage("서버에서 데이타를 받고 있습니다.");
			dialog4.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog4.setCancelable(true);
			dlg = dialog4;
			break;
		case BUY_PRO:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Pro버전은 모든 기능을 지원합니다.");

			builder.setView(layout_buy_pro);
			dlg = builder.create();
			break;
		}
		return dlg;
	}
}
