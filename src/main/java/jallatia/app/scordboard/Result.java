/*
 * Shows saved match results as a list for one chosen day or for all days, and opens a detail
 * dialog for a single match when its row button is tapped. The navigation buttons and the date
 * picker all change the shared mYear/mMonth/mDay fields, then call updateDisplay followed by
 * ResultReLoding. ResultReLoding queries GameDataManager with a date string or the "alldate"
 * marker, copies each cursor row into a PlayerResultVO and hands the list to a new
 * ContractAdapter. The adapter counts the sets each team won from five point pairs and turns each
 * count into a score image through score_res. onResume shows a help button until a saved
 * preference records that it was dismissed.
 */
package jallatia.app.scordboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Result extends Activity {

	Bundle bundle = new Bundle();
	/**
	 * Score image ids, indexed by the number of sets a team won; onCreate fills it starting from
	 * record_score0.
	 */
	private Integer[] score_res = new Integer[4];
	/**
	 * isAlldate is true while the list holds every record; rows read it when they are bound to
	 * decide whether to show the date line. help_flag caches the "help_result" preference read in
	 * onResume.
	 */
	private boolean isAlldate, help_flag;
	private Button date_pricker_btn;
	/**
	 * Dialog id passed to showDialog and checked in onCreateDialog; the date picker is the only
	 * managed dialog.
	 */
	private int date_dialog_id = 0;
	/**
	 * Date currently shown, with the month 0-based as Calendar uses it; every date button and the
	 * picker write these before reloading.
	 */
	private int mYear, mMonth, mDay;

	private ImageButton btn_help;

	
	private ContractAdapter adapter;
	/**
	 * Rows of the last query, rebuilt on each reload; the adapter keeps a reference to this list.
	 */
	private ArrayList<PlayerResultVO> result;
	private ListView listView,detailListview;
	/**
	 * True when the last query returned no rows, which makes the no-record panel visible.
	 */
	private boolean isrecord;
	private GameDataManager gamedatamanager;
	private ImageButton back_btn, next_btn, all_data_btn,today_btn;
	private LinearLayout no_record;
	private initAdam initAd = new initAdam();

	private ImageButton topmenuhome, topmenu1, topmenu2, topmenu3, topmenu4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// requestWindowFeature has to run before setContentView, otherwise the platform rejects
		// the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setFormat(PixelFormat.TRANSPARENT);
		setContentView(R.layout.result);

		no_record = (LinearLayout) findViewById(R.id.ll_no_record);
		score_res[0] = R.drawable.record_score0;
		// Each entry is the previous id plus one, so score_res[n] is the id of record_score0 plus
		// n; with three entries after index 0, indexes 0 to 3 are filled.
		for (int i = 1; i < score_res.length; i++) {
			score_res[i] = score_res[i - 1] + 1;

		}
		// top menu setting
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
		
	
		
		// 取得系統時間
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		// default, show "select date"
		isAlldate = false;

		// date picker
		date_pricker_btn = (Button) findViewById(R.id.Button3);
		date_pricker_btn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The first call builds the dialog through onCreateDialog; later calls reuse it,
				// and onPrepareDialog resets it to the current date.
				showDialog(date_dialog_id);
			}

		});
		// previous day
		back_btn = (ImageButton) findViewById(R.id.imageButton2);
		back_btn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Start from the shown date rather than today, so repeated taps keep stepping back
				// one day at a time.
				Calendar cal = Calendar.getInstance();
				cal.set(mYear, mMonth, mDay);
				// Calendar.add carries across month and year, so day 1 of month index 2 becomes
				// the last day of month index 1 instead of day 0.
				cal.add(Calendar.DATE, -1);
				mYear = cal.get(Calendar.YEAR);
				mMonth = cal.get(Calendar.MONTH);
				mDay = cal.get(Calendar.DAY_OF_MONTH);
				updateDisplay("selectDate");
				ResultReLoding("selectDate");
			}

		});

		// next day
		next_btn = (ImageButton) findViewById(R.id.imageButton4);
		next_btn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Calendar cal = Calendar.getInstance();
				cal.set(mYear, mMonth, mDay);
				// Same stepping as the back button but forward; day 31 of month index 11 rolls to
				// day 1 of month index 0 in the next year.
				cal.add(Calendar.DATE, +1);
				mYear = cal.get(Calendar.YEAR);
				mMonth = cal.get(Calendar.MONTH);
				mDay = cal.get(Calendar.DAY_OF_MONTH);
				updateDisplay("selectDate");
				ResultReLoding("selectDate");
			}

		});

		// all data
		all_data_btn = (ImageButton) findViewById(R.id.imageButton5);
		all_data_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {

				// Passing "alldate" to both calls sets isAlldate, shows the all-records label and
				// queries with the "alldate" marker instead of a date.
				updateDisplay("alldate");
				ResultReLoding("alldate");

			}
		});

		//  today
		today_btn = (ImageButton) findViewById(R.id.imageButton1);
		today_btn.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				// A new Calendar holds the current time, so this jumps to today whatever date is
				// shown.
				Calendar cal = Calendar.getInstance();
				mYear = cal.get(Calendar.YEAR);
				mMonth = cal.get(Calendar.MONTH);
				mDay = cal.get(Calendar.DAY_OF_MONTH);
				updateDisplay("selectDate");
				ResultReLoding("selectDate");
			}

		});
		// Initial load for today's date; the label is set first so that isAlldate is false before
		// any rows are bound.
		updateDisplay("selectDate");
		ResultReLoding("selectDate");
		
		initAd.initAdam(this);

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the initAdam call at the end of onCreate.
		initAd.destory_ad();
	}
	@Override
	protected void onResume(){
		super.onResume();
		// The help button is looked up on each resume; after the flag has been saved it is always
		// hidden.
		btn_help = (ImageButton)findViewById(R.id.btn_help_result);
		SharedPreferences help = getSharedPreferences("score", MODE_PRIVATE) ;
		help_flag = help.getBoolean("help_result", false);
		// With no stored value the default of false applies, so the help button shows until the
		// user taps it once.
		if(help_flag != true){
			btn_help.setVisibility(View.VISIBLE);
			btn_help.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					SharedPreferences pref = getSharedPreferences("score", MODE_PRIVATE) ;
					SharedPreferences.Editor editor = pref.edit();//取得編輯器
			        editor.putBoolean("help_result", true);//記錄說明已看過
			        // commit writes synchronously, so the flag is stored before the button is
			        // hidden.
			        editor.commit();//存檔
			        btn_help.setVisibility(View.GONE);
				}
			});
		}else{
			btn_help.setVisibility(View.GONE);
		}
	}

	// reload result,放畫面 更新資料
	private void ResultReLoding(String alldate) {
		// A new GameDataManager is created on every reload and closed with DB_close further down,
		// so no connection stays open between reloads.
		gamedatamanager = new GameDataManager(Result.this);
		listView = (ListView) findViewById(R.id.result_list);

		// record result query
		result = new ArrayList<PlayerResultVO>();
		// Builds an unpadded year-month-day string with the month shifted to 1-based; for example
		// mYear Y, mMonth 2, mDay 5 gives "Y-3-5". getResult is passed this exact text.
		String date = mYear + "-" + (mMonth + 1) + "-" + mDay;
		// query all records
		if (alldate.equals("alldate")) {
			date = "alldate";
		}
		Cursor cursor = gamedatamanager.getResult(Result.this, date);

		Log.i("Count", "" + cursor.getCount());

		// An empty result marks the screen as having no records; the list is still replaced below
		// so that rows from an earlier date disappear.
		if (cursor.getCount() == 0) {
			isrecord = true;
		} else {
			isrecord = false;
		}
		if (cursor.getCount() > 0) {
			// create data by query
			while (cursor.moveToNext()) {

				// Each row is mapped into a PlayerResultVO by column name; the arguments are
				// positional, so their order has to follow PlayerResultVO's constructor: id, ten
				// set points, game_time, four names, four colors, game_time2.
				result.add(new PlayerResultVO(cursor.getInt(cursor
						.getColumnIndex("_id")), cursor.getInt(cursor
						.getColumnIndex("t1_1_point")), cursor.getInt(cursor
						.getColumnIndex("t2_1_point")), cursor.getInt(cursor
						.getColumnIndex("t1_2_point")), cursor.getInt(cursor
						.getColumnIndex("t2_2_point")), cursor.getInt(cursor
						.getColumnIndex("t1_3_point")), cursor.getInt(cursor
						.getColumnIndex("t2_3_point")), cursor.getInt(cursor
						.getColumnIndex("t1_4_point")), cursor.getInt(cursor
						.getColumnIndex("t2_4_point")), cursor.getInt(cursor
						.getColumnIndex("t1_5_point")), cursor.getInt(cursor
						.getColumnIndex("t2_5_point")), cursor.getLong(cursor
						.getColumnIndex("game_time")), cursor.getString(cursor
						.getColumnIndex("player_name1")), cursor
						.getString(cursor.getColumnIndex("player_name2")),
						cursor.getString(cursor.getColumnIndex("player_name3")),
						cursor.getString(cursor.getColumnIndex("player_name4")),
						cursor.getInt(cursor.getColumnIndex("player_color1")),
						cursor.getInt(cursor.getColumnIndex("player_color2")),
						cursor.getInt(cursor.getColumnIndex("player_color3")),
						cursor.getInt(cursor.getColumnIndex("player_color4")),
						cursor.getString(cursor.getColumnIndex("game_time2"))));
				
				// Debug log comparing the numeric game_time with the game_time2 text for each row.
				Log.i("bb","game = "+cursor.getLong(cursor
						.getColumnIndex("game_time"))+"|| game2="+cursor.getString(cursor.getColumnIndex("game_time2")));
			}
		}
		// All rows were copied into result first, so the cursor and database can be closed before
		// the adapter is built; the adapter never touches the cursor.
		cursor.close();
		gamedatamanager.DB_close();
		// A new adapter on every reload rather than a data change on the old one, so each load
		// starts from a fresh list.
		adapter = new ContractAdapter(result);
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
		if (isrecord == true) {
			no_record.setVisibility(View.VISIBLE);
		} else {
			no_record.setVisibility(View.GONE);
		}

	}

	// 顯示選擇的日期資訊
	private void updateDisplay(String alldate) {
		// Any argument other than "alldate" counts as a single date; callers pass "selectDate".
		if (alldate.equals("alldate")) {
			date_pricker_btn.setText(R.string.result_all_record);
			isAlldate = true;
		} else {
			// Uses the same unpadded year-month-day form as the query string built in
			// ResultReLoding.
			date_pricker_btn.setText(new StringBuilder()
					// Month is 0 based so add 1
					.append(mYear).append("-").append(mMonth + 1).append("-")
					.append(mDay));
			isAlldate = false;
		}
	}

	// 建立 DatePickerDialog 實作 OnDateSetListener
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The picker reports a 0-based month, matching mMonth, so it is stored without
			// adjustment.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay("selectDate");
			ResultReLoding("selectDate");
		}
	};

	// 顯示 DatePickerDialog 按下 date_pricker_btn
	@Override
	protected Dialog onCreateDialog(int id) {
		// Any other id yields null, and the platform then shows no dialog for it.
		if (id == date_dialog_id) {
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		}
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		// The cast holds because date_dialog_id is the only id onCreateDialog builds a dialog for.
		DatePickerDialog myDialog = (DatePickerDialog) dialog;
		// Managed dialogs are created once and cached, so without this the picker would reopen on
		// the date it was first built with instead of the date now shown.
		myDialog.updateDate(mYear, mMonth, mDay);

	}

	// list adapter
	class ContractAdapter extends BaseAdapter {
		private ArrayList<PlayerResultVO> object;

		public ContractAdapter(ArrayList<PlayerResultVO> numbers) {
			object = numbers;
		}

		public int getCount() {
			// Row count comes from the list given in the constructor; the adapter keeps that list
			// rather than copying it.
			return object.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		private ImageButton result_detail;

		/**
		 * Recycled rows reuse the ViewHolder stored in the view tag, so the findViewById lookups
		 * run only when a row is first inflated.
		 */
		public View getView(int position, View converView, ViewGroup parent) {
			if (converView == null) {
				LayoutInflater inflater = LayoutInflater.from(Result.this);
				converView = inflater.inflate(R.layout.result_listrow, parent,
						false);

				holder = new ViewHolder();
				holder.result_back = (LinearLayout) converView
						.findViewById(R.id.ll_result_back);
				holder.count_tv = (TextView) converView
						.findViewById(R.id.textView_record_count);
				holder.gamestyle = (ImageView) converView
						.findViewById(R.id.imageView_gamestyle);
				holder.iv_score1 = (ImageView) converView
						.findViewById(R.id.imageView_score1);
				holder.iv_score2 = (ImageView) converView
						.findViewById(R.id.imageView_score2);
				holder.date_tv = (TextView) converView
						.findViewById(R.id.record_date);
				holder.time_tv = (TextView) converView
						.findViewById(R.id.record_time);
				holder.player_name1 = (TextView) converView
						.findViewById(R.id.result_player_name1);
				holder.player_name2 = (TextView) converView
						.findViewById(R.id.result_player_name2);
				holder.player_name3 = (TextView) converView
						.findViewById(R.id.result_player_name3);
				holder.player_name4 = (TextView) converView
						.findViewById(R.id.result_player_name4);
				holder.player_color1 = (ImageView) converView
						.findViewById(R.id.result_color1);
				holder.player_color2 = (ImageView) converView
						.findViewById(R.id.result_color2);
				holder.player_color3 = (ImageView) converView
						.findViewById(R.id.result_color3);
				holder.player_color4 = (ImageView) converView
						.findViewById(R.id.result_color4);
				converView.setTag(holder);

			} else {
				holder = (ViewHolder) converView.getTag();
			}
			// row background
			if (position % 2 == 0) {
				holder.result_back.setBackgroundResource(R.drawable.record_back1);
			} else {
				holder.result_back.setBackgroundResource(R.drawable.record_back2);
			}
			int score1 = 0, score2 = 0;

			String player_name1 = object.get(position).getPlayer_name1();
			String player_name2 = object.get(position).getPlayer_name2();
			String player_name3 = object.get(position).getPlayer_name3();
			String player_name4 = object.get(position).getPlayer_name4();
			
			//用來判別是否為同場比賽用的 時間
			String game_time2 = object.get(position).getGame_time2();
			//set point
			int t1_1_point = object.get(position).getT1_1_point();
			int t2_1_point = object.get(position).getT2_1_point();
			int t1_2_point = object.get(position).getT1_2_point();
			int t2_2_point = object.get(position).getT2_2_point();
			int t1_3_point = object.get(position).getT1_3_point();
			int t2_3_point = object.get(position).getT2_3_point();
			int t1_4_point = object.get(position).getT1_4_point();
			int t2_4_point = object.get(position).getT2_4_point();
			int t1_5_point = object.get(position).getT1_5_point();
			int t2_5_point = object.get(position).getT2_5_point();
			
			int player_color1 = object.get(position).getPlayer_color1();
			int player_color2 = object.get(position).getPlayer_color2();
			int player_color3 = object.get(position).getPlayer_color3();
			int player_color4 = object.get(position).getPlayer_color4();

			// get date set text,時間格式
			long game_time = object.get(position).getGame_time();
			Date date = new Date(game_time);
			SimpleDateFormat sdfNow = new SimpleDateFormat("HH:mm");
			String game_time_str = sdfNow.format(date);
			
			// 初始不顯示 之後再判斷 是否顯示
			holder.date_tv.setVisibility(View.GONE);

			
			SimpleDateFormat sdfNow2 = new SimpleDateFormat("yyyy-M-d");
			String game_date_str = sdfNow2.format(date);

			// 開啟顯示
			if (isAlldate == true) {

				holder.date_tv.setVisibility(View.VISIBLE);
				holder.date_tv.setText(game_date_str);
			}
			
			// get team point
			if (t1_1_point > t2_1_point) {
				score1++;
			} else if (t1_1_point < t2_1_point) {
				score2++;
			}
			if (t1_2_point > t2_2_point) {
				score1++;
			} else if (t1_2_point < t2_2_point) {
				score2++;
			}
			if (t1_3_point > t2_3_point) {
				score1++;
			} else if (t1_3_point < t2_3_point) {
				score2++;
			}
			if (t1_4_point > t2_4_point) {
				score1++;
			} else if (t1_4_point < t2_4_point) {
				score2++;
			}
			if (t1_5_point > t2_5_point) {
				score1++;
			} else if (t1_5_point < t2_5_point) {
				score2++;
			}

			// Row numbers are 1-based positions in the current list, so they restart at 1 after
			// each reload.
			holder.count_tv.setText("" + (position + 1));
			holder.iv_score1.setImageResource(score_res[score1]);
			holder.iv_score2.setImageResource(score_res[score2]);

			holder.time_tv.setText("" + game_time_str);

			// singles when players 2 and 4 have no color
			if (player_color2 == 0 && player_color4 == 0) {

				holder.gamestyle.setImageResource(R.drawable.record_single);

			} else {
				holder.gamestyle.setImageResource(R.drawable.record_double);
			}

			// *************set layout area**********//
			// set player name
			holder.player_name1.setText(player_name1);
			holder.player_name2.setText(player_name2);
			holder.player_name3.setText(player_name3);
			holder.player_name4.setText(player_name4);
			
			// Compares this row's game_time2 with the previous row's and only logs when they
			// differ; the display is not changed.
			if (position > 0) {
				//判斷上一場比賽 時間
				if (!object.get(position).getGame_time2()
						.equals(object.get(position - 1).getGame_time2())) {
					Log.i("Game_Time",""+game_time2+":"+object.get(position - 1).getGame_time2());
				}
			} else {
				Log.i("time",game_time2);
			}
			
			// player color; in singles, player 2 & 4 colors are 0, which shows no image
			holder.player_color1.setImageResource(player_color1);
			holder.player_color2.setImageResource(player_color2);
			holder.player_color3.setImageResource(player_color3);
			holder.player_color4.setImageResource(player_color4);

			// result deatil button setting

			result_detail = (ImageButton) converView.findViewById(R.id.result_detail_btn);

			result_detail.setOnClickListener(new OnClickListener() {
				// The listener uses the point, name and color values captured from this row when
				// it was bound, not values read again from the list.
				public void onClick(View arg0) {

					((ImageButton) arg0).setImageResource(R.drawable.record_detail);

					LayoutInflater inflater_detail = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					View layout = inflater_detail.inflate(
							R.layout.result_detail,
							(ViewGroup) findViewById(R.id.result_detail));
					// set result title
					TextView tv_result_title = (TextView) layout
							.findViewById(R.id.tv_result_title);
					// team 1, win or lose text from string.xml
					TextView tv_result_team1 = (TextView) layout
							.findViewById(R.id.tv_result_detail_team1);

					// team 2 name
					TextView tv_result_team2 = (TextView) layout
							.findViewById(R.id.tv_result_detail_team2);

					// team 1 score
					ImageView iv_result_team1 = (ImageView) layout
							.findViewById(R.id.iv_result_team1_score);

					// team 2 score
					ImageView iv_result_team2 = (ImageView) layout
							.findViewById(R.id.iv_result_team2_score);

					// set1 point t1_1_point:t2_1_point
					TextView tv_result_set1 = (TextView) layout
							.findViewById(R.id.tv_result_set1);

					// set2 point t1_2_point:t2_2_point
					TextView tv_result_set2 = (TextView) layout
							.findViewById(R.id.tv_result_set2);

					// set3 point t1_3_point:t2_3_point
					TextView tv_result_set3 = (TextView) layout
							.findViewById(R.id.tv_result_set3);

					// set4 point t1_4_point:t2_4_point
					TextView tv_result_set4 = (TextView) layout
							.findViewById(R.id.tv_result_set4);

					// set5 point t1_5_point:t2_5_point
					TextView tv_result_set5 = (TextView) layout
							.findViewById(R.id.tv_result_set5);

					// player1
					ImageView iv_result_player1 = (ImageView) layout
							.findViewById(R.id.iv_result_detail_player1);
					// player2
					ImageView iv_result_player2 = (ImageView) layout
							.findViewById(R.id.iv_result_detail_player2);
					// player3
					ImageView iv_result_player3 = (ImageView) layout
							.findViewById(R.id.iv_result_detail_player3);
					// player4
					ImageView iv_result_player4 = (ImageView) layout
							.findViewById(R.id.iv_result_detail_player4);
					// player1 name
					TextView tv_result_player1 = (TextView) layout
							.findViewById(R.id.tv_result_detail_player1);
					// player2 nmae
					TextView tv_result_player2 = (TextView) layout
							.findViewById(R.id.tv_result_detail_player2);
					// player3 name
					TextView tv_result_player3 = (TextView) layout
							.findViewById(R.id.tv_result_detail_player3);
					// player4 name
					TextView tv_result_player4 = (TextView) layout
							.findViewById(R.id.tv_result_detail_player4);
					// set1
					LinearLayout ll_result_set1 = (LinearLayout) layout
							.findViewById(R.id.ll_result_set1);
					// set2
					LinearLayout ll_result_set2 = (LinearLayout) layout
							.findViewById(R.id.ll_result_set2);
					// set3
					LinearLayout ll_result_set3 = (LinearLayout) layout
							.findViewById(R.id.ll_result_set3);
					// set4
					LinearLayout ll_result_set4 = (LinearLayout) layout
							.findViewById(R.id.ll_result_set4);
					// set5
					LinearLayout ll_result_set5 = (LinearLayout) layout
							.findViewById(R.id.ll_result_set5);
					// player1
					LinearLayout ll_result_player1 = (LinearLayout) layout
							.findViewById(R.id.ll_result_player1);
					// player2
					LinearLayout ll_result_player2 = (LinearLayout) layout
							.findViewById(R.id.ll_result_player2);
					// player3
					LinearLayout ll_result_player3 = (LinearLayout) layout
							.findViewById(R.id.ll_result_player3);
					// player4
					LinearLayout ll_result_player4 = (LinearLayout) layout
							.findViewById(R.id.ll_result_player4);

					// Counts sets won again with the same rule as the row, so the dialog's score
					// images match the list.
					int score1 = 0, score2 = 0;
					// 產生比賽結果
					if (t1_1_point > t2_1_point) {
						score1++;
					} else if (t1_1_point < t2_1_point) {
						score2++;
					}
					if (t1_2_point > t2_2_point) {
						score1++;
					} else if (t1_2_point < t2_2_point) {
						score2++;
					}
					if (t1_3_point > t2_3_point) {
						score1++;
					} else if (t1_3_point < t2_3_point) {
						score2++;
					}
					if (t1_4_point > t2_4_point) {
						score1++;
					} else if (t1_4_point < t2_4_point) {
						score2++;
					}
					if (t1_5_point > t2_5_point) {
						score1++;
					} else if (t1_5_point < t2_5_point) {
						score2++;
					}
					// The title joins the result_record string with the date and time text already
					// formatted for this row.
					tv_result_title.setText(getString(R.string.result_record) + "        " + game_date_str
							+ "   " + game_time_str);

					// Only a strictly higher set count makes team 1 the winner; an equal count
					// falls to the else branch, which labels team 2 as the winner.
					if (score1 > score2) {
						tv_result_team1
								.setText(R.string.result_win);

						tv_result_team2
								.setText(R.string.result_lose);

					} else {
						tv_result_team1
								.setText(R.string.result_lose);

						tv_result_team2
								.setText(R.string.result_win);
					}
					iv_result_team1.setImageResource(score_res[score1]);
					iv_result_team2.setImageResource(score_res[score2]);
					// set1 point t1_1_point:t2_1_point
					tv_result_set1.setText(t1_1_point + ":" + t2_1_point);
					// set2 point
					tv_result_set2.setText(t1_2_point + ":" + t2_2_point);
					// set3 point
					tv_result_set3.setText(t1_3_point + ":" + t2_3_point);
					// set4 point
					tv_result_set4.setText(t1_4_point + ":" + t2_4_point);
					// set5 point
					tv_result_set5.setText(t1_5_point + ":" + t2_5_point);
					// set player color
					iv_result_player1.setImageResource(player_color1);
					iv_result_player2.setImageResource(player_color2);
					iv_result_player3.setImageResource(player_color3);
					iv_result_player4.setImageResource(player_color4);

					// set player name
					tv_result_player1.setText(player_name1);
					tv_result_player2.setText(player_name2);
					tv_result_player3.setText(player_name3);
					tv_result_player4.setText(player_name4);

					// set2 no play
					if (t1_2_point == 0 && t2_2_point == 0) {
						ll_result_set2.setVisibility(View.GONE);
					}
					// set3 no play
					if (t1_3_point == 0 && t2_3_point == 0) {
						ll_result_set3.setVisibility(View.GONE);
					}
					// set4 no play
					if (t1_4_point == 0 && t2_4_point == 0) {
						ll_result_set4.setVisibility(View.GONE);
					}
					// set5 no play
					if (t1_5_point == 0 && t2_5_point == 0) {
						ll_result_set5.setVisibility(View.GONE);
					}
					// single
					if (player_color2 == 0) {
						ll_result_player2.setVisibility(View.GONE);
					}
					if (player_color4 == 0) {
						ll_result_player4.setVisibility(View.GONE);
					}
					Builder result_detail_dialog = new AlertDialog.Builder(
							Result.this);
					result_detail_dialog.setView(layout);
					// The only button just dismisses the dialog; nothing is saved.
					result_detail_dialog.setPositiveButton(
							R.string.result_confirm,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dg, int arg1) {
									dg.dismiss();
								}
							});
					result_detail_dialog.create().show();
				}
			});

			return converView;
		}
	}

	/**
	 * Holds the view lookups for one list row and is stored as that row's tag.
	 */
	static class ViewHolder {

		LinearLayout result_back;
		TextView count_tv, t1_point, t2_point;
		ImageView gamestyle, iv_score1, iv_score2;
		TextView date_tv, time_tv;

		TextView t1_1_point;
		TextView t2_1_point;
		TextView t1_2_point;
		TextView t2_2_point;
		TextView t1_3_point;
		TextView t2_3_point;
		TextView t1_4_point;
		TextView t2_4_point;
		TextView t1_5_point;
		TextView t2_5_point;

		// components
		TextView player_name1, player_name2, player_name3, player_name4;

		ImageView player_color1, player_color2, player_color3, player_color4;

	}

	/**
	 * Written by getView on every call before use, either with a new holder or with the one in the
	 * recycled row's tag.
	 */
	ViewHolder holder;
	private View.OnClickListener menuListener = new View.OnClickListener() {

		public void onClick(View v) {
			int id = v.getId();
			// Home closes this screen only; each of the other handled buttons starts its screen
			// and then finishes this one, so this screen is not left on the back stack.
			switch (id) {

			case R.id.imageButton_home:
				finish();

				break;

			case R.id.imageButton_top1:
				Intent intent = new Intent(Result.this, Score.class);
				startActivity(intent);
				finish();
				break;

			case R.id.imageButton_top3:

				Intent intent2 = new Intent(Result.this, PlayerRecord.class);
				startActivity(intent2);
				finish();
				break;
			case R.id.imageButton_top4:
				Intent intent3 = new Intent(Result.this, Setting.class);
				startActivity(intent3);
				finish();

				break;

			}
		}

	};

}
