/*
 * Builds the confirmation list for a dish return from two index-aligned lists, the ordered dishes
 * and the counts being returned. For each dish it computes the remaining quantity: dishes with
 * some quantity left go into lists3, returned by getlist. Dishes with a non-zero return count
 * become the displayed rows, each showing the remaining quantity next to the returned count.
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

public class MenulessConfirmListViewAdapter extends BaseAdapter{
	private List<DishesBean> lists,lists2,lists3;
	private List<DishesBean> lists4=new ArrayList<DishesBean>();
	/**
	 * lists5.get(k) is the returned count for the displayed row lists4.get(k).
	 */
	private List<Integer> lists5=new ArrayList<Integer>();

	private Context context;
	private DishesBean dishesBean;
	private DishesBean dishesBean1;
	private int returnCount;
	public MenulessConfirmListViewAdapter(Context context, List<DishesBean> lists,List<DishesBean> lists2) {
		this.context = context;
		this.lists = lists;
		this.lists2 = lists2;
		lists3=new ArrayList<DishesBean>();
		// lists2 must have at least as many entries as lists, since the loop indexes both by i.
		for (int i = 0; i < lists.size(); i++) {
			DishesBean ds=new DishesBean();
			ds.setName(lists.get(i).getName());
			ds.setPrice(lists.get(i).getPrice());
			ds.setId(lists.get(i).getId());
			// Example: ordered 3 and returning 1 gives 2 remaining, so the dish goes into both
			// lists3 and lists4, and lists5 gets 1. Returning all 2 of 2 leaves 0, so the dish
			// appears only in lists4.
			ds.setNum(lists.get(i).getNum()-lists2.get(i).getNum());
			returnCount=lists2.get(i).getNum();
			if(ds.getNum()!=0)
			{lists3.add(ds);}
			if(returnCount!=0){
			// The same DishesBean object can be held in both lists3 and lists4.
			lists4.add(ds);
			lists5.add(returnCount);
			}
		}
	}
	public List<DishesBean> getlist(){
		return lists3;
	}

	@Override
	public int getCount() {
		// Only dishes with a non-zero return count are rows.
		return lists4.size();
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
		final	ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.menulessconfirm_listview_item, null);
			holder = new ViewHolder();
			holder.caiming = (TextView) convertView.findViewById(R.id.caiming);
			holder.danjia = (TextView) convertView.findViewById(R.id.danjia);
			holder.shuliang = (TextView) convertView.findViewById(R.id.shuliang);
			holder.tuicaishu = (TextView) convertView.findViewById(R.id.tuicaishu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();	
		}
		dishesBean = lists4.get(position);
		holder.caiming.setText(dishesBean.getName());
		holder.danjia.setText(dishesBean.getPrice()+"");
		holder.shuliang.setText(dishesBean.getNum()+"");
		holder.tuicaishu.setText(lists5.get(position)+"");
		return convertView;
	}; 

	static class ViewHolder {
		TextView caiming, danjia, shuliang,tuicaishu;
	}
}
