/*
 * Renders each map as a text and a checkbox from item_text and item_check. No listener is
 * attached, so toggling is left to whoever changes the map and calls notifyDataSetChanged.
 */
package service.jujutec.jucanbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import service.jujutec.jucanbao.R;

// 备注选项：每项有 item_text 和 item_check
public class OrderDishes_MyPopListViewAdapter extends BaseAdapter {

	private Context context;
	private List<HashMap<String, Object>> list;

	public OrderDishes_MyPopListViewAdapter(Context context, List<HashMap<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.remark_dialog_item, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.item_text);
		CheckBox check = (CheckBox) convertView.findViewById(R.id.item_check);
		HashMap<String, Object> map = list.get(position);
		text.setText((String) map.get("item_text"));
		// Set on every call so recycled rows don't keep an old checked state; a missing item_check
		// throws NullPointerException on unboxing.
		check.setChecked((Boolean) map.get("item_check"));
		return convertView;
	}

}
