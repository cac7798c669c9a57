/*
 * Draws the dish-category rows from maps with an item_text String and an item_check Boolean. A
 * checked row is highlighted with bg_click, and drawing it also resets checkSelect to unclicked.
 */
package service.jujutec.jucanbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import service.jujutec.jucanbao.R;

// 点菜页左侧菜品类别
public class MyTypeListViewAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> list;
	private LinearLayout checkSelect;

	public MyTypeListViewAdapter(Context context, List<Map<String, Object>> list, LinearLayout checkSelect) {
		this.context = context;
		this.list = list;
		this.checkSelect = checkSelect;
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
		// Recycled views are reused; the background is set in both branches so a recycled row
		// never keeps an old highlight.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.orderdishes_listview_left_item, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.left_list_item);
		Map<String, Object> map = list.get(position);
		text.setText((String) map.get("item_text"));
		// 选中某个类别时，“已点”不再处于选中状态
		if ((Boolean) map.get("item_check")) {
			convertView.setBackgroundResource(R.color.bg_click);
			checkSelect.setBackgroundResource(R.color.bg_unclick);
		} else {
			convertView.setBackgroundResource(R.color.bg_unclick);
		}
		return convertView;
	}

}
