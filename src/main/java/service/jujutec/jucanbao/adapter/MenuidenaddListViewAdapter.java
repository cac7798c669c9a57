/*
 * Lists the dishes of an order with editable quantities and keeps on-screen totals in step. The
 * constructor copies each dish, with its current count, into lists2, and each click changes the
 * count there. A click also adds or subtracts one unit price from the number shown in the total
 * TextView and writes the same value into totaldiscount. getList returns only the rows whose count
 * is not zero, while getList2 returns every row.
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

public class MenuidenaddListViewAdapter extends BaseAdapter{
	private List<DishesBean> lists;
	private List<DishesBean> lists2,lists3=new ArrayList<DishesBean>();
	/**
	 * Holds the starting count of each row.
	 */
	private List<Integer> listnum=new ArrayList<Integer>();
	private double addtotal;
	private TextView total,totaldiscount;
	private Context context;
	private DishesBean dishesBean;
	public MenuidenaddListViewAdapter(Context context, List<DishesBean> lists,TextView total,TextView totaldiscount,double addtotal) {
		this.context = context;
		this.lists = lists;
		lists2=new ArrayList<DishesBean>();
		this.total=total;
		this.addtotal=addtotal;
		this.totaldiscount=totaldiscount;
		for (int i = 0; i < lists.size(); i++) {
			listnum.add(lists.get(i).getNum());
			DishesBean ds=new DishesBean();
			ds.setDish_name(lists.get(i).getDish_name());
			ds.setName(lists.get(i).getName());
			ds.setPrice(lists.get(i).getPrice());
			ds.setId(lists.get(i).getId());
			ds.setNum(lists.get(i).getNum());
			lists2.add(ds);
		}
	}
	/**
	 * A new filtered list is built on each call, e.g. counts [2,0,1] return the first and third
	 * dishes, which are the same objects held in lists2.
	 */
	public List<DishesBean> getList(){
		lists3=new ArrayList<DishesBean>();
		for (int i=0;i<lists2.size();i++){
			if(lists2.get(i).getNum()!=0){
				lists3.add(lists2.get(i));
			}
		}
		return lists3;
	}
	public List<DishesBean> getList2(){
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
					R.layout.menuless_listview_item1, null);
			holder = new ViewHolder();
			holder.caiming = (TextView) convertView.findViewById(R.id.finaldish_name);
			holder.danjia = (TextView) convertView.findViewById(R.id.finaldish_price);
			holder.zongjia = (TextView) convertView.findViewById(R.id.finaldish_num);
			holder.number = (TextView) convertView.findViewById(R.id.finaldish_littlesum);
			// The tag holds the row position and is refreshed when the view is reused, so the
			// shared listeners always change the shown row.
			holder.number.setTag(position);
			holder.minus = (Button) convertView.findViewById(R.id.finaldish_dish_minus);
			holder.add = (Button) convertView.findViewById(R.id.finaldish_dish_add);
			holder.minus.setVisibility(View.VISIBLE);
			holder.add.setVisibility(View.VISIBLE);
			holder.minus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Integer minus=(Integer) holder.number.getTag();
					Log.i("退菜listview", "minus = " +minus);
					String str=holder.number.getText().toString();
					if(str.equals(""))
						str="0";
					int number=Integer.parseInt(str);
						// Below zero the click is ignored and the totals are left as they are.
						if(number>0){
						number--;
						lists2.get(minus).setNum(number);
						holder.number.setText(number+"");
						// The total is read back from the TextView text, so that text must parse
						// as a double. Example: "30.0" with unit price 12 becomes 18.0.
						double b=Double.parseDouble(total.getText().toString());	
						total.setText(b-(double)lists2.get(minus).getPrice()+"");
						Log.i("Menuid", (b-(double)lists2.get(minus).getPrice())+"");	
						totaldiscount.setText(b-(double)lists2.get(minus).getPrice()+"");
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
						// Unlike removal, adding has no upper limit.
						number++;
						lists2.get(add).setNum(number); 
						holder.number.setText(number+"");
						double b=Double.parseDouble(total.getText().toString());	
						Log.i("Menuid", (b+lists2.get(add).getPrice())+"");
						// Example: total "30.0" with unit price 12 becomes "42.0", and
						// totaldiscount is set to the same value.
						total.setText((double)lists2.get(add).getPrice()+b+"");
						totaldiscount.setText((double)lists2.get(add).getPrice()+b+"");
				}});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Rebinds the recycled view to its new row so its listeners update that entry.
			holder.number.setTag(position);	
		}
		dishesBean = lists.get(position);
		holder.caiming.setText(dishesBean.getName());
		holder.danjia.setText(dishesBean.getPrice()+"");
		// The line total comes from the count in lists, so clicks, which change lists2, do not
		// change it.
		holder.zongjia.setText((dishesBean.getNum()*dishesBean.getPrice())+"");
		holder.number.setText(lists2.get(position).getNum()+"");
		return convertView;
	}

	static class ViewHolder {
		TextView caiming, danjia,zongjia,number;
		Button minus, add;
	}
}
