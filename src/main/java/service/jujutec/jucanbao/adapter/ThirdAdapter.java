package service.jujutec.jucanbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import service.jujutec.jucanbao.R;

public class ThirdAdapter extends BaseAdapter {

	private Context context;
	private String[] groups;

	public ThirdAdapter(Context context, String[] groups) {
		this.context = context;
		this.groups = groups;
	}

	@Override
	public int getCount() {
		return groups.length;
	}

	@Override
	public Object getItem(int position) {
		return groups[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem1, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.textview1);
		text.setText(groups[position]);
		return convertView;
	}

}
