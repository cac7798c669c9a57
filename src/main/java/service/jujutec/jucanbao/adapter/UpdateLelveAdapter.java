package service.jujutec.jucanbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import service.jujutec.jucanbao.R;

/**
 * 升级等级列表：没有可显示的数据来源，列表为空
 */
public class UpdateLelveAdapter extends BaseAdapter {

	private Context context;

	public UpdateLelveAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.update_list_item, null);
		}
		return convertView;
	}

}
