/*
 * Binds a list of PlayerData records to list rows, one row layout per record. It keeps the same
 * ArrayList it hands to ArrayAdapter, and getView reads the record at each position from that
 * field. The row is filled with a colour image, the name, and a text built from sex and age.
 */
package jallatia.app.scordboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class GameSetting_Player_ListAdapter extends ArrayAdapter<PlayerData> {

	private ArrayList<PlayerData> player_list;

	public GameSetting_Player_ListAdapter(Context context, int textViewResourceId,
			ArrayList<PlayerData> items) {
		super(context, textViewResourceId, items);
		this.player_list = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is. A new row is inflated, without a parent, only when
		// none is offered.
		View v = convertView;

		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);

			v = vi.inflate(R.layout.setting_player_item, null);
		}

		PlayerData playerdata = player_list.get(position);

		// For a null record the row is returned unfilled, so a recycled row keeps the previous
		// record's image and texts.
		if (playerdata != null) {
			ImageView iv_color = (ImageView) v.findViewById(R.id.imageView_player_color);
			TextView tv_name = (TextView) v.findViewById(R.id.textView_player_name);
			TextView tv_sex = (TextView) v.findViewById(R.id.textView_player_sex);
			Button button=(Button) v.findViewById(R.id.btn_player_modify);
			Button button1=(Button) v.findViewById(R.id.btn_player_del);
			iv_color.setImageResource(playerdata.getPlayer_color());
			tv_name.setText(playerdata.getPlayer_name());
			tv_sex.setText(playerdata.getPlayer_sex() + " /  " + playerdata.getPlayer_age() + "세");
		}
		return v;
	}

}
