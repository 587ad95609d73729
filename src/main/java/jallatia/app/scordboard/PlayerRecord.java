/*
 * Shows a table of player records read through GameDataManager, lets the user re-sort it by
 * tapping column headers, and opens a dialog with one player's head-to-head record. view_list
 * loads the rows into PlayerData objects and binds them to PlayerRecordAdapter, and each sort
 * button calls view_list again with a different column name. A row's detail button scans every
 * stored game and decides each game's winning team with CheckWin. It then tallies wins and losses
 * per opponent through player_result_add and shows the tallies with DetailRecordAdapter. The
 * gamedatamanager field is shared: each view_list call replaces it, and the detail dialog, the
 * detail rows and onDestroy reuse it.
 */
package jallatia.app.scordboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class PlayerRecord extends Activity{
	/**
	 * Rebuilt from scratch on every view_list call and handed to a new PlayerRecordAdapter.
	 */
	private ArrayList<PlayerData> players_record;
	private ListView listview;
	private PlayerRecordAdapter adapter;
	/**
	 * Replaced by each view_list call; the detail click handler, DetailRecordAdapter and onDestroy
	 * use whichever instance the latest load created.
	 */
	private GameDataManager gamedatamanager;
	private initAdam initAd = new initAdam();
	private Player_result player_result;
	private ListView detailListview;
	private DetailRecordAdapter detailAdapter;
	private TextView detailPlayerName;
	private ImageView detailPlayerColor;
	/**
	 * False until the help button has been tapped once; read from the "score" preferences in
	 * onResume.
	 */
	private boolean help_flag;
	private ImageButton sort_no;
	private ImageButton sort_name;
	private ImageButton sort_total;
	private ImageButton sort_win;
	private ImageButton sort_lose;
	private ImageButton sort_rate;
	private ImageButton btn_help;
	
	private ImageButton topmenuhome;
	private ImageButton topmenu1;
	private ImageButton topmenu2;
	private ImageButton topmenu3;
	private ImageButton topmenu4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        Window window = getWindow();			
        // Android requires window features such as hiding the title bar to be requested before
        // setContentView, so this call cannot move below it.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        window.setFormat(PixelFormat.TRANSPARENT);	
		setContentView(R.layout.player_record);
		
		topmenuhome = (ImageButton)findViewById(R.id.imageButton_home);
  		topmenu1 = (ImageButton)findViewById(R.id.imageButton_top1);
  		topmenu2 = (ImageButton)findViewById(R.id.imageButton_top2);
  		topmenu3 = (ImageButton)findViewById(R.id.imageButton_top3);
  		topmenu4 = (ImageButton)findViewById(R.id.imageButton_top4);
  		
  		topmenuhome.setOnClickListener(menuListener);
  		topmenu1.setOnClickListener(menuListener);
  		topmenu2.setOnClickListener(menuListener);
  		topmenu3.setOnClickListener(menuListener);
  		topmenu4.setOnClickListener(menuListener);
  			
  		sort_no=(ImageButton)findViewById(R.id.ib_sort_no);
  		sort_name=(ImageButton)findViewById(R.id.ib_sort_name);
  		sort_total=(ImageButton)findViewById(R.id.ib_sort_total);
  		sort_win=(ImageButton)findViewById(R.id.ib_sort_win);
  		sort_lose=(ImageButton)findViewById(R.id.ib_sort_lose);
  		sort_rate=(ImageButton)findViewById(R.id.ib_sort_rate);
  		
  		sort_no.setOnClickListener(sortListener);
  		sort_name.setOnClickListener(sortListener);
  		sort_total.setOnClickListener(sortListener);
  		sort_win.setOnClickListener(sortListener);
  		sort_lose.setOnClickListener(sortListener);
  		sort_rate.setOnClickListener(sortListener);
		
  		// The initial load orders by the id column, which matches the state after the number sort
  		// button is pressed.
  		view_list("_id");
		initAd.initAdam(this);
	}
	@Override
	protected void onResume()
	{
	
		super.onResume();
		btn_help=  (ImageButton)findViewById(R.id.btn_help_player);
        // Read on every resume, so a dismissal stored by the click handler below keeps the button
        // hidden on later visits.
        help_flag = getSharedPreferences("score", Context.MODE_PRIVATE).getBoolean("help_player", false);
        if(help_flag==false)
        {
        	btn_help.setVisibility(View.VISIBLE);
        	btn_help.setOnClickListener(new OnClickListener(){
      			@Override
      			public void onClick(View v) {
      				SharedPreferences pref_score = getSharedPreferences("score", Context.MODE_PRIVATE);
      				SharedPreferences.Editor editor = pref_score.edit();
      				editor.putBoolean("help_player", true);
      				// commit writes synchronously, so the flag is stored before the button is
      				// hidden.
      				editor.commit();
      				btn_help.setVisibility(View.GONE);
      			}}); 
        }
        else
        {
        	btn_help.setVisibility(View.GONE);
        }
		
	}
	/**
	 * Loads all players sorted by the given column name and rebinds the list. Each call creates a
	 * new GameDataManager, and both the cursor and the database are closed before the adapter is
	 * built, so afterwards the rows live only in players_record.
	 */
	private void view_list(String order)
	{
		gamedatamanager = new GameDataManager(this);
		listview = (ListView)findViewById(R.id.player_record_list);
		players_record=new ArrayList<PlayerData>();
				
		Cursor cursor = gamedatamanager.getPlayerData(this, order);
		// An empty result leaves players_record empty, which gives a list with no rows rather than
		// an error.
		if(cursor.getCount() > 0)
		{
			while(cursor.moveToNext())
			{
				// Constructor arguments follow the order id, name, color, win, lose, total, rate.
				// The color column holds an image resource id, because getView passes it to
				// setImageResource.
				players_record.add(new PlayerData(cursor.getInt(cursor.getColumnIndex("_id")),
						cursor.getString(cursor.getColumnIndex("player_name")), 
						cursor.getInt(cursor.getColumnIndex("player_color")), 
						cursor.getInt(cursor.getColumnIndex("player_win")), 
						cursor.getInt(cursor.getColumnIndex("player_lose")), 
						cursor.getInt(cursor.getColumnIndex("player_total")), 
						cursor.getInt(cursor.getColumnIndex("player_rate"))));
			}
		}
		cursor.close();
		gamedatamanager.DB_close();

		adapter = new PlayerRecordAdapter(players_record);
		listview.setAdapter(adapter);
		listview.setDividerHeight(0);
	}
	
	/**
	 * Binds PlayerData rows to player_record_list views and caches their child views in a
	 * ViewHolder stored as each view's tag.
	 */
	class PlayerRecordAdapter extends BaseAdapter
	{
		private ArrayList<PlayerData> object;
		private ViewHolder holder;
		public PlayerRecordAdapter(ArrayList<PlayerData> object) {
			super();
			this.object = object;
		}
		public int getCount() {
			return object.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only a freshly inflated row has its children looked up; recycled rows reuse the
			// holder from their tag.
			if(convertView == null)
			{
				convertView = LayoutInflater.from(PlayerRecord.this).inflate(R.layout.player_record_list, parent, false);
					
				holder = new ViewHolder();
					
				holder.player_record_back = (LinearLayout)convertView.findViewById(R.id.ll_player_record_back);
				holder.txtPlayerNo = (TextView)convertView.findViewById(R.id.player_no);
				holder.imgPlayerColor = (ImageView)convertView.findViewById(R.id.player_color);
				holder.txtPlayerName = (TextView)convertView.findViewById(R.id.player_name);
				holder.txtWin = (TextView)convertView.findViewById(R.id.player_win);
				holder.txtLose = (TextView)convertView.findViewById(R.id.player_lose);
				holder.txtTotalPlay = (TextView)convertView.findViewById(R.id.player_total);
				holder.txtPlayerRate = (TextView)convertView.findViewById(R.id.player_rate);
				convertView.setTag(holder);
					
			}
			else{
				holder = (ViewHolder)convertView.getTag();
			}
			// Alternates the row background by position: row 0 uses back1, row 1 uses back2, and
			// so on, regardless of the player's id.
			if(position%2 == 0){
				holder.player_record_back.setBackgroundResource(R.drawable.player_record_back1);
			}else{
				holder.player_record_back.setBackgroundResource(R.drawable.player_record_back2);
			}
				
			// The shown number is the display position plus one, so it follows the current sort
			// order; position 0 shows 1.
			final int player_no = position+1;
			final int player_color = object.get(position).getPlayer_color();
			final String player_name = object.get(position).getPlayer_name();
			final int player_id = object.get(position).getPlayer_id();
			final int player_win = object.get(position).getPlayer_win();
			final int player_lose = object.get(position).getPlayer_lose();
			// Total is recomputed from wins and losses instead of read from the stored
			// player_total column, so 7 wins and 3 losses show 10. The rate, by contrast, comes
			// straight from the stored column.
			final int total_play = player_win+player_lose;
			final int player_rate = object.get(position).getPlayer_rate();
				
			holder.txtPlayerNo.setText(""+player_no);
			holder.imgPlayerColor.setImageResource(player_color);
			holder.txtPlayerName.setText(player_name);
			holder.txtWin.setText(""+player_win);
			holder.txtLose.setText(""+player_lose);
			holder.txtTotalPlay.setText(""+(total_play));
			holder.txtPlayerRate.setText(""+(player_rate)+"%");
			
			// The button is looked up and its listener replaced on every bind, so a recycled row's
			// button acts on the player now shown in it.
			holder.detail_button = (ImageButton)convertView.findViewById(R.id.detail_record);
			holder.detail_button.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					((ImageButton) v).setImageResource(R.drawable.record_detail);
					player_result = new Player_result();
					ArrayList<Player_result> player_result_list = new ArrayList<Player_result>();
					// Scans every stored game; each row holds five set scores per team and two
					// player ids per team.
					Cursor cursor = gamedatamanager.getGameData(PlayerRecord.this);
					if(cursor.getCount() > 0)
					{
						while(cursor.moveToNext())
						{
							// CheckWin returns only 1 or 2, so the default branches below are not
							// reached.
							int winner = CheckWin(cursor.getInt(cursor.getColumnIndex("t1_1_point")), cursor.getInt(cursor.getColumnIndex("t2_1_point")),
				    				cursor.getInt(cursor.getColumnIndex("t1_2_point")), cursor.getInt(cursor.getColumnIndex("t2_2_point")), 
				    				cursor.getInt(cursor.getColumnIndex("t1_3_point")), cursor.getInt(cursor.getColumnIndex("t2_3_point")), 
				    				cursor.getInt(cursor.getColumnIndex("t1_4_point")), cursor.getInt(cursor.getColumnIndex("t2_4_point")), 
				    				cursor.getInt(cursor.getColumnIndex("t1_5_point")), cursor.getInt(cursor.getColumnIndex("t2_5_point")));
							// results are recorded against the players of the opposing team
							if(player_id == cursor.getInt(cursor.getColumnIndex("t1_id1")) || player_id == cursor.getInt(cursor.getColumnIndex("t1_id2")))
				    		{
				    			// Example: the player is t1_id1 and team 1 wins 3 sets to 2, so
				    			// t2_id1 and t2_id2 each gain one win in the player's tally.
				    			switch(winner)
				    			{
				    				case 1:
				    					player_result_add(true, player_id, cursor.getInt(cursor.getColumnIndex("t2_id1")), player_result_list);
				    					player_result_add(true, player_id, cursor.getInt(cursor.getColumnIndex("t2_id2")), player_result_list);
				    					break;
				    				case 2:
				    					player_result_add(false, player_id, cursor.getInt(cursor.getColumnIndex("t2_id1")), player_result_list);
				    					player_result_add(false, player_id, cursor.getInt(cursor.getColumnIndex("t2_id2")), player_result_list);
				    					break;
				    				default:
				    			}
				    		}
				    		else if(player_id == cursor.getInt(cursor.getColumnIndex("t2_id1")) || player_id == cursor.getInt(cursor.getColumnIndex("t2_id2")))
				    		{
				    			switch(winner)
				    			{
				    				case 1:
				    					player_result_add(false, player_id, cursor.getInt(cursor.getColumnIndex("t1_id1")), player_result_list);
				    					player_result_add(false, player_id, cursor.getInt(cursor.getColumnIndex("t1_id2")), player_result_list);
				    					break;
				    				case 2:
				    					player_result_add(true, player_id, cursor.getInt(cursor.getColumnIndex("t1_id1")), player_result_list);
				    					player_result_add(true, player_id, cursor.getInt(cursor.getColumnIndex("t1_id2")), player_result_list);
				    					break;
				    				default:
				    			}
				    		}
						}
					}
					cursor.close();
					// Debug dump of the tallies to logcat under the tag "list"; it has no effect
					// on the dialog.
					for(int i=0; i<player_result_list.size(); i++)
					{
						Log.i("list", i+"  | my_id = "+player_result_list.get(i).getMy_id()+"|| enermy_id = "+player_result_list.get(i).getEnermy_id()+"|| win = "+player_result_list.get(i).getWin_point()+"|| lose = "+player_result_list.get(i).getLose_point());
					}
					// Inflated with no parent because AlertDialog.Builder.setView attaches it.
					View layout = getLayoutInflater().inflate(R.layout.player_detail_record, null);
					detailListview = (ListView)layout.findViewById(R.id.player_detail_record_list); 
					detailPlayerColor = (ImageView)layout.findViewById(R.id.iv_player_detail);
					detailPlayerName = (TextView)layout.findViewById(R.id.tv_player_detail);
					
					// The header caption is the player's name followed by fixed text. Name and
					// image are fetched by id through gamedatamanager rather than taken from the
					// row's captured values.
					String detail_str = gamedatamanager.getPlayerName(PlayerRecord.this, player_id)+"님과 \n 다른 선수들과의 전적";
					final int detail_color = gamedatamanager.getPlayerImg(PlayerRecord.this, player_id);
					
					detailPlayerColor.setImageResource(detail_color);
					detailPlayerName.setText(detail_str);
					detailListview.setDividerHeight(0);
					
					detailAdapter = new DetailRecordAdapter(player_result_list);
					
					// A NullPointerException here is caught and printed, and execution continues
					// on to build and show the dialog.
					try{
						detailListview.setAdapter(detailAdapter);
					} catch (NullPointerException e)
					{
						e.printStackTrace();
					}
					AlertDialog.Builder dialogBox = new AlertDialog.Builder(PlayerRecord.this); 
					dialogBox.setView(layout);
					// The dialog's only button dismisses it; nothing is saved from the dialog.
					dialogBox.setPositiveButton("확인", new DialogInterface.OnClickListener(){ 
						public void onClick(DialogInterface dialog, int which){
							dialog.dismiss();
						}
					});
				 dialogBox.create();
				 dialogBox.show();
				}
			});
			return convertView;
		}  
	}

	/**
	 * One opponent's head-to-head tally for the player whose detail is open: my_id is that player,
	 * enermy_id the opponent, and win_point and lose_point count games won and lost against that
	 * opponent.
	 */
	class Player_result
	{
		int my_id;
		int enermy_id;
		int win_point;
		int lose_point;
	
		public Player_result(){}
		public int getMy_id() {
			return my_id;
		}
		public void setMy_id(int my_id) {
			this.my_id = my_id;
		}
		public int getEnermy_id() {
			return enermy_id;
		}
		public void setEnermy_id(int enermy_id) {
			this.enermy_id = enermy_id;
		}
		public int getWin_point() {
			return win_point;
		}
		public void setWin_point(int win_point) {
			this.win_point = win_point;
		}
		public int getLose_point() {
			return lose_point;
		}
		public void setLose_point(int lose_point) {
			this.lose_point = lose_point;
		}
	}

	/**
	 * Shared by both adapters; DetailRecordAdapter fills only the color, name, total, win, lose
	 * and rate fields.
	 */
	static class ViewHolder
	{
		LinearLayout player_record_back;
		TextView txtPlayerNo;
		ImageView imgPlayerColor;
		TextView txtPlayerName;
		TextView txtWin;
		TextView txtLose;
		TextView txtTotalPlay;
		TextView txtPlayerRate;
		ImageButton detail_button;
	}
	
	/**
	 * Lists the per-opponent tallies built by player_result_add; each row looks up the opponent's
	 * image and name through gamedatamanager by enermy_id.
	 */
	class DetailRecordAdapter extends BaseAdapter  
	{
		private ArrayList<Player_result> object;
  
		public DetailRecordAdapter(ArrayList<Player_result> object) {
			super();
			this.object = object;
		}
		public int getCount() {
			return object.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder detailHolder;
			if(convertView == null)
			{
				convertView = LayoutInflater.from(PlayerRecord.this).inflate(R.layout.player_detail_record_list, parent, false);
				
				detailHolder = new ViewHolder();
				
				detailHolder.imgPlayerColor = (ImageView)convertView.findViewById(R.id.match_player_color);
				detailHolder.txtPlayerName = (TextView)convertView.findViewById(R.id.match_player_name);
				detailHolder.txtTotalPlay = (TextView)convertView.findViewById(R.id.match_player_total);
				detailHolder.txtWin = (TextView)convertView.findViewById(R.id.match_player_win);
				detailHolder.txtLose = (TextView)convertView.findViewById(R.id.match_player_lose);
				detailHolder.txtPlayerRate = (TextView)convertView.findViewById(R.id.match_player_rate);
				
				convertView.setTag(detailHolder);
			} 
			else{
				detailHolder = (ViewHolder)convertView.getTag();
			}
         
			int player_id = object.get(position).getEnermy_id();
			int match_player_color = gamedatamanager.getPlayerImg(PlayerRecord.this, player_id);
			String match_player_name = gamedatamanager.getPlayerName(PlayerRecord.this, player_id);
			int match_player_win = object.get(position).getWin_point();
			int match_player_lose = object.get(position).getLose_point();
			int match_total_play = match_player_win+match_player_lose;
			// The rate stays 0 unless there is at least one win, which also keeps the division
			// away from a zero total. The division is done in integers before the float
			// assignment: 2 wins and 1 loss give 200/3 = 66, shown as 66.0%.
			float match_player_rate = 0;
			if(match_player_win > 0)
				match_player_rate = match_player_win*100/match_total_play;
				
			detailHolder.imgPlayerColor.setImageResource(match_player_color);
			detailHolder.txtPlayerName.setText(match_player_name);
			detailHolder.txtWin.setText(""+match_player_win);
			detailHolder.txtLose.setText(""+match_player_lose);
			detailHolder.txtTotalPlay.setText(""+(match_total_play));
			detailHolder.txtPlayerRate.setText(""+(match_player_rate)+"%");
		 
			return convertView;
   
		}  
	}
			
    
	/**
	 * Home just closes this screen, while the other targets start their activity and then finish
	 * this one. imageButton_top3 has a listener but no case, so tapping it leaves this screen as
	 * it is.
	 */
	private View.OnClickListener menuListener = new View.OnClickListener() {	
		public void onClick(View v) {
			int button = v.getId();
			switch(button){
			case R.id.imageButton_home:
				finish();
				break;
			case R.id.imageButton_top1:
				Intent intent1 = new Intent(PlayerRecord.this, Score.class);
				startActivity(intent1);
				finish();
				break;
			case R.id.imageButton_top2:
				Intent intent2 = new Intent(PlayerRecord.this, Result.class);
				startActivity(intent2);
				finish();
				break;
			case R.id.imageButton_top4:
				Intent intent4 = new Intent(PlayerRecord.this, Setting.class);
				startActivity(intent4);
				finish();
				break;
			}
		}
	}; 
	
	/**
	 * Resets all six header icons to their normal image, then highlights the pressed one and
	 * reloads the list ordered by its column. The number button has no highlighted image, so after
	 * it is pressed all headers look unselected.
	 */
	private  View.OnClickListener sortListener = new View.OnClickListener() { 
	    public void onClick(View v) {
	    	sort_no.setImageResource(R.drawable.player_record1_no);
	    	sort_name.setImageResource(R.drawable.player_record2_name);
	    	sort_total.setImageResource(R.drawable.player_record3_game);
	    	sort_win.setImageResource(R.drawable.player_record4_win);
	    	sort_lose.setImageResource(R.drawable.player_record5_lose);
	    	sort_rate.setImageResource(R.drawable.player_record6_winpro);
	    	switch(v.getId()){
	    	case R.id.ib_sort_no:
	    		view_list("_id");
	    		break;
	    	case R.id.ib_sort_name:
	    		sort_name.setImageResource(R.drawable.player_record_over_name);
	    		view_list("player_name");
	    		break;
	    	case R.id.ib_sort_total:
	    		sort_total.setImageResource(R.drawable.player_record_over_game);
	    		view_list("player_total");
	    		break;
	    	case R.id.ib_sort_win:
	    		sort_win.setImageResource(R.drawable.player_record_over_win);
	    		view_list("player_win");
	    		break;
	    	case R.id.ib_sort_lose:
	    		sort_lose.setImageResource(R.drawable.player_record_over_lose);
	    		view_list("player_lose");
	    		break;
	    	case R.id.ib_sort_rate:
	    		sort_rate.setImageResource(R.drawable.player_record_over_winpro);
	    		view_list("player_rate");
	    		break;
	    	}
	    }
	}; 
	@Override
	 protected void onDestroy() {
		 // Closes the database of the last GameDataManager that view_list created; the ad is torn
		 // down after super.onDestroy.
		 gamedatamanager.DB_close();
		 super.onDestroy();
		 initAd.destory_ad();
		 
	 }
		
	/**
	 * Decides a game from five set scores given as team-1/team-2 pairs. Each set adds a point to
	 * the team with the higher score and a tied set to neither; team 1 wins only with strictly
	 * more sets, and any other count returns 2. Example: sets 11-9, 8-11, 11-5, 7-11 and 10-10
	 * give 2 to 2, so the result is 2.
	 */
	private int CheckWin(int t11, int t21, int t12, int t22, int t13, int t23, int t14, int t24, int t15, int t25)
 		{
 			int t1_set=0, t2_set=0, win;
 			
 			if(t11>t21)
 				t1_set++;
 			else if(t11<t21)
 				t2_set++;
 			if(t12>t22)
 				t1_set++;
 			else if(t12<t22)
 				t2_set++;
 			if(t13>t23)
 				t1_set++;
 			else if(t13<t23)
 				t2_set++;
 			if(t14>t24)
 				t1_set++;
 			else if(t14<t24)
 				t2_set++;
 			if(t15>t25)
 				t1_set++;
 			else if(t15<t25)
 				t2_set++;
 			if(t1_set>t2_set)
 				win=1;
 			else
 				win=2;
 			return win;
 		}
 	
 	/**
 	 * Adds one win or loss against the given opponent to the list and creates the opponent's entry
 	 * on first contact. Opponent id 0 is ignored completely. Entries are appended only when no
 	 * match exists, so each non-zero opponent id appears at most once. Example: a win then a loss
 	 * against id 5 leave one entry with win 1 and lose 1.
 	 */
 	private void player_result_add(boolean iswin, int my_id, int enermy, ArrayList<PlayerRecord.Player_result> player_result_list)
	{
		boolean isfind=false;
		// Allocated up front but stored only when no existing entry matched, and my_id is set only
		// on that new entry.
		Player_result player_result = new Player_result();
		for(int i=0; i<player_result_list.size(); i++)
		{
			if(player_result_list.get(i).getEnermy_id() == enermy && enermy != 0)
			{
				if(iswin)
					player_result_list.get(i).setWin_point((player_result_list.get(i).getWin_point())+1);
				else
					player_result_list.get(i).setLose_point((player_result_list.get(i).getLose_point())+1);
				isfind=true;
			}
		}
		if(isfind == false && enermy != 0)
		{
			player_result.setMy_id(my_id);
			player_result.setEnermy_id(enermy);
			if(iswin)
				player_result.setWin_point(1);
			else
				player_result.setLose_point(1);
			
			player_result_list.add(player_result);
		}
	}
}
