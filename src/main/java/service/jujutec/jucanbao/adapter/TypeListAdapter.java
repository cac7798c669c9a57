/*
 * Draws each string of the list as one text row in the usb_item layout, reusing recycled views.
 */
package service.jujutec.jucanbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import service.jujutec.jucanbao.R;

public class TypeListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, so a caller's changes appear after notifyDataSetChanged.
	 */
	private ArrayList<String> list;

	public TypeListAdapter(Context context, ArrayList<String> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.usb_item, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.text_item);
		text.setText(list.get(position));
		return convertView;
	}

}
