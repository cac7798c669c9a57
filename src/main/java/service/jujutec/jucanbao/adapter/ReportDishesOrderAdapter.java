/*
 * Lists dish orders as report rows. For each DishesOrder, getView parses its dishes string through
 * JsonTools.getDishesBy, joins the non-null dish names and sums their quantities. It then shows a
 * shortened update time, the names, the total count, a status label from order_type and the final
 * price, with the five TextViews cached in a ViewHolder for recycled rows.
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
import service.jujutec.jucanbao.daobean.DishesBean;
import service.jujutec.jucanbao.daobean.DishesOrder;
import service.jujutec.jucanbao.service.JsonTools;

public class ReportDishesOrderAdapter extends BaseAdapter{
	private List<DishesOrder> list=new ArrayList<DishesOrder>();
	private Context context;
	
	public ReportDishesOrderAdapter(List<DishesOrder> list,Context context) {
		this.list=list;
		this.context=context;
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
			convertView=LayoutInflater.from(context).inflate(R.layout.report_dishes_order_item, null);
			holder=new ViewHolder();
			holder.date=(TextView) convertView.findViewById(R.id.date);
			holder.orderdishes=(TextView) convertView.findViewById(R.id.orderdishes);
			holder.ordernum=(TextView) convertView.findViewById(R.id.ordernum);
			holder.price=(TextView) convertView.findViewById(R.id.price);
			holder.type=(TextView) convertView.findViewById(R.id.type);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		// Each dish name gets a leading space; for example dishes A (num 2) and B (num 3) give " A
		// B" and a count of 5, and a dish with a null name still adds its quantity.
		DishesOrder d=list.get(position);
		String caiming="";
		int num=0;
		List<DishesBean> dlist=JsonTools.getDishesBy(d.getDishes());
		for (int i = 0; i < dlist.size(); i++) {
			if (dlist.get(i).getName()!=null) {
				caiming=caiming+" "+dlist.get(i).getName();
			}
			num=num+dlist.get(i).getNum();
		}
		// Keeps characters 5 to 15 of update_time; for a value shaped like yyyy-MM-dd HH:mm:ss
		// this is MM-dd HH:mm, and a value shorter than 16 characters throws
		// StringIndexOutOfBoundsException.
		holder.date.setText(d.getUpdate_time().substring(5, 16));
		// caiming is still the initial empty literal only if no non-null name was appended, and in
		// that case the fallback text is shown.
		if (caiming!="") {
			holder.orderdishes.setText(caiming);
		}else {
			holder.orderdishes.setText("此菜品已删除");
		}
		holder.ordernum.setText(num+"");
		// Order types "0" to "4" map to status labels; a null order_type makes equals throw
		// NullPointerException.
		if (d.getOrder_type().equals("0")) {
			holder.type.setText("未点餐");
		}else if (d.getOrder_type().equals("1")) {
			holder.type.setText("已点餐");
		}else if (d.getOrder_type().equals("2")) {
			holder.type.setText("已确认");
		}else if (d.getOrder_type().equals("3")) {
			holder.type.setText("已入厨");
		}else if (d.getOrder_type().equals("4")) {
			holder.type.setText("已完成");
		}
		holder.price.setText(d.getFinal_prcie());
		return convertView;
	}
	
	static class ViewHolder{
		TextView date,orderdishes,ordernum,type,price;
	}

}
