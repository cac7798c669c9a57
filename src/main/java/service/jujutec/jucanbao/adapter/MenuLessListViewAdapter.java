/*
 * Lists the dishes on an order so the user can pick how many of each to return. The constructor
 * copies each dish into lists2 with a count of zero and records the ordered count in listnum as
 * that row's upper limit. The minus and add buttons change the lists2 count between 0 and that
 * limit. getList exposes lists2 so the caller can read the chosen return counts.
 */
package service.jujutec.jucanbao.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.daobean.DishesBean;

public class MenuLessListViewAdapter extends BaseAdapter {
	private List<DishesBean> lists;
	private List<DishesBean> lists2;
	/**
	 * listnum.get(i) is the ordered quantity of row i and caps how far add can raise that row.
	 */
	private List<Integer> listnum=new ArrayList<Integer>();
	
	private Context context;
	private DishesBean dishesBean;

	public MenuLessListViewAdapter(Context context, List<DishesBean> lists) {
		this.context = context;
		this.lists = lists;
		lists2=new ArrayList<DishesBean>();
		for (int i = 0; i < lists.size(); i++) {
			listnum.add(lists.get(i).getNum());
			DishesBean ds=new DishesBean();
			ds.setDish_name(lists.get(i).getDish_name());
			ds.setPrice(lists.get(i).getPrice());
			ds.setId(lists.get(i).getId());
			ds.setNum(0);
			lists2.add(ds);
		}
	}
	/**
	 * Returns the live list, so it reflects every click made so far.
	 */
	public List<DishesBean> getList(){
		return lists2;
	}
	@Override
	public int getCount() {
		return lists.size();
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
					R.layout.menuless_listview_item, null);
			
			holder = new ViewHolder();
			holder.caiming = (TextView) convertView.findViewById(R.id.caiming);
			holder.danjia = (TextView) convertView.findViewById(R.id.danjia);
			holder.shuliang = (TextView) convertView.findViewById(R.id.shuliang);
			holder.number = (TextView) convertView.findViewById(R.id.Number);
			// The position is stored as a tag on the number view so that listeners created once,
			// for a new view, always act on the row the view currently shows.
			holder.number.setTag(position);
			holder.minus = (Button) convertView.findViewById(R.id.Minus);
			holder.add = (Button) convertView.findViewById(R.id.Add);
			holder.minus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Integer minus=(Integer) holder.number.getTag();
					Log.i("退菜listview", "minus = " +minus);
					String str=holder.number.getText().toString();
					if(str.equals(""))
						str="0";
					int number=Integer.parseInt(str);
						// A count never drops below zero.
						if(number>0){
						number--;
						lists2.get(minus).setNum(number);
						holder.number.setText(number+"");
						}
					}});
				holder.add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					Integer add=(Integer) holder.number.getTag();
					String str=holder.number.getText().toString();
					if(str.equals(""))
						str="0";
					int number=Integer.parseInt(str);
					// Example: ordered 3, so clicks step 0→1→2→3, and further clicks change
					// nothing. The single & evaluates both sides, which gives the same result
					// here.
					if(number>=0&number<listnum.get(add)){
						number++;
						lists2.get(add).setNum(number); 
						holder.number.setText(number+"");
					}
				}});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled view gets its new row position, so its existing listeners address the
			// right lists2 entry.
			holder.number.setTag(position);
		}
		dishesBean = lists.get(position);
		holder.caiming.setText(dishesBean.getName());
		holder.danjia.setText(dishesBean.getPrice()+"");
		// shuliang shows the ordered quantity from lists, and number shows the chosen return count
		// from lists2.
		holder.shuliang.setText(dishesBean.getNum()+"");
		holder.number.setText(lists2.get(position).getNum()+"");
		return convertView;
	}

	static class ViewHolder {
		TextView caiming, danjia, shuliang,number;
		Button minus, add;
		
	}

}
