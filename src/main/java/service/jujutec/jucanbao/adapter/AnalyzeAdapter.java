/*
 * Feeds Analyze statistics into a list view, one analyze_item row per entry, reusing recycled rows
 * through a ViewHolder kept in the view tag. getView picks each row's date label by position: the
 * final entry shows its date as is, and other entries show either a month number counted from
 * startMonth or a shortened date, depending on is_month.
 */
package service.jujutec.jucanbao.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.bean.Analyze;

public class AnalyzeAdapter extends BaseAdapter {
	private List<Analyze> list;
	Context context;
	LayoutInflater layoutInflater;
	private boolean is_month;
	private String startMonth;


	/**
	 * Leaves is_month false and startMonth null, so every row but the last uses the shortened date
	 * form.
	 */
	public AnalyzeAdapter(Context context, List<Analyze> list) {
		super();
		this.context = context;
		this.list = list;
		this.layoutInflater = LayoutInflater.from(context);
	}

	public AnalyzeAdapter(Context context, List<Analyze> list, boolean is_month, String startMonth) {
		super();
		this.context = context;
		this.list = list;
		this.is_month = is_month;
		this.startMonth = startMonth;
		this.layoutInflater = LayoutInflater.from(context);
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
	
	/**
	 * Empties the same list object the caller passed in, because the field holds that reference;
	 * an already empty list triggers no refresh.
	 */
	public void clear(){
		if(list.size()>0){
			list.clear();
			notifyDataSetChanged();
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder ;
		// Inflates a new row and looks up its five text views once, caching them in the tag so
		// recycled rows skip findViewById.
		if(convertView==null){
			convertView = layoutInflater.inflate(R.layout.analyze_item, null);
			viewHolder = new ViewHolder();
			viewHolder.date = (TextView) convertView.findViewById(R.id.date);
			viewHolder.order_num_check = (TextView) convertView.findViewById(R.id.order_num_check);
			viewHolder.person_num_total = (TextView) convertView.findViewById(R.id.person_num_check);
			viewHolder.total_price = (TextView) convertView.findViewById(R.id.total_price);
			viewHolder.order_num_total = (TextView) convertView.findViewById(R.id.order_num_total);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Analyze analyze = list.get(position);
		Log.i("zsj","seis:"+list.size());
		if (position == list.size() - 1){
			viewHolder.date.setText(analyze.getDate());
		}else if(is_month){
			// The Integer and int are added before the string join, so startMonth "3" at position
			// 2 gives "5月"; startMonth must parse as an integer or valueOf throws.
			viewHolder.date.setText(Integer.valueOf(startMonth)+position+"月");
		}else{
		   // Drops the first five characters, so a value in yyyy-MM-dd form shows as MM-dd.
		   viewHolder.date.setText(analyze.getDate().substring(5));
		}
		viewHolder.order_num_total.setText(analyze.getOrder_num_total());
		viewHolder.order_num_check.setText(analyze.getOrder_num_check());
		viewHolder.person_num_total.setText(analyze.getPerson_num_total());
		viewHolder.total_price.setText(analyze.getTotal_price());
		return convertView;
	}
	public static class ViewHolder {
        public TextView total_price;
        public TextView person_num_total;
        public TextView order_num_check;
        public TextView order_num_total;
		public TextView date;
    }
}
