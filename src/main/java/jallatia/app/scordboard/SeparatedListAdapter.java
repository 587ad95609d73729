package jallatia.app.scordboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Joins several adapters into one list. Each section starts with a title row from
 * setting_list_header, followed by its adapter's rows, so three sections of 3, 2 and 3 items have
 * their titles at positions 0, 4 and 7. Title rows cannot be clicked.
 */
public class SeparatedListAdapter extends BaseAdapter {

	private static final int TYPE_SECTION_HEADER = 0;

	private LayoutInflater inflater;
	private ArrayList<String> titles = new ArrayList<String>();
	private ArrayList<Adapter> sections = new ArrayList<Adapter>();

	public SeparatedListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Sections show in the order they are added. Add them all before the list gets this adapter,
	 * since the list reads the view type count only once.
	 */
	public void addSection(String title, Adapter adapter) {
		titles.add(title);
		sections.add(adapter);
	}

	public int getCount() {
		int total = 0;
		for (Adapter adapter : sections) {
			total += adapter.getCount() + 1;
		}
		return total;
	}

	/**
	 * A title row returns its title; any other row returns its section adapter's item.
	 */
	public Object getItem(int position) {
		for (int i = 0; i < sections.size(); i++) {
			Adapter adapter = sections.get(i);
			if (position == 0) {
				return titles.get(i);
			}
			if (position <= adapter.getCount()) {
				return adapter.getItem(position - 1);
			}
			position -= adapter.getCount() + 1;
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// The title type plus every type of each section.
		int count = 1;
		for (Adapter adapter : sections) {
			count += adapter.getViewTypeCount();
		}
		return count;
	}

	/**
	 * Titles are type 0; a section's own types are shifted past the titles and earlier sections.
	 */
	@Override
	public int getItemViewType(int position) {
		int offset = 1;
		for (Adapter adapter : sections) {
			if (position == 0) {
				return TYPE_SECTION_HEADER;
			}
			if (position <= adapter.getCount()) {
				int type = adapter.getItemViewType(position - 1);
				return type < 0 ? type : offset + type;
			}
			position -= adapter.getCount() + 1;
			offset += adapter.getViewTypeCount();
		}
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != TYPE_SECTION_HEADER;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		for (int i = 0; i < sections.size(); i++) {
			Adapter adapter = sections.get(i);
			if (position == 0) {
				// The list recycles only views of the same type, so convertView here is a title row.
				View v = convertView;
				if (v == null) {
					v = inflater.inflate(R.layout.setting_list_header, parent, false);
				}
				TextView tv_header = (TextView) v.findViewById(R.id.textView_list_header);
				tv_header.setText(titles.get(i));
				return v;
			}
			if (position <= adapter.getCount()) {
				return adapter.getView(position - 1, convertView, parent);
			}
			position -= adapter.getCount() + 1;
		}
		return null;
	}

}
