/*
 * Shows a dish sales report. Each DisheReport row displays a running number, dish name, dish type
 * name, sold count and total money in R.layout.activity_goods_state_ment_item, with the five
 * TextViews cached in a ViewHolder for recycled rows. The list is held by reference, so the
 * caller's later changes appear after notifyDataSetChanged.
 */
package service.jujutec.jucanbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.bean.DisheReport;

//菜品销售统计报表
public class ReportGoodandStateAdapter extends BaseAdapter{
	private List<DisheReport> list=new ArrayList<DisheReport>();
	private Context context;
	/**
	 * Holds the most recently bound item; every getView call overwrites it, so it carries no
	 * meaning between calls.
	 */
	private DisheReport d;
	private boolean ischecked;

	
	public ReportGoodandStateAdapter(List<DisheReport> list,Context context,boolean ischecked) {
		this.list = list;
		this.context = context;
		this.ischecked = ischecked;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.activity_goods_state_ment_item, null);
			holder=new ViewHolder();
			holder.id=(TextView) convertView.findViewById(R.id.id);
			holder.name=(TextView) convertView.findViewById(R.id.name);
			holder.dishestypes=(TextView) convertView.findViewById(R.id.dishestypes);
			holder.number=(TextView) convertView.findViewById(R.id.number);
			holder.totalprice=(TextView) convertView.findViewById(R.id.total_price);
			
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		d=list.get(position);
		// The running number starts at 1, so position 0 shows 1.
		holder.id.setText((position+1)+"");
		holder.name.setText(d.getDish_name());
		holder.dishestypes.setText(d.getDishtype_name());
		holder.number.setText(d.getCount_num());
		holder.totalprice.setText(d.getCount_money());
		
		return convertView;
	}
	
	
	static class ViewHolder{
		
		TextView id,name,dishestypes,number,totalprice;
		
	}
	
}
