/*
 * Shows each DishesBean as its name, count and unit price, using a ViewHolder to skip repeated
 * view lookups on recycled rows. The caller's list is held as is, so its changes appear after
 * notifyDataSetChanged.
 */
package service.jujutec.jucanbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.daobean.DishesBean;

// 订单确认页每批次的菜品明细
public class OrderDishes_DetailListViewAdapter extends BaseAdapter {

	private Context context;
	private List<DishesBean> lists;

	public OrderDishes_DetailListViewAdapter(Context context, List<DishesBean> lists) {
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder is created once per inflated view and read back through its tag on reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.orderconfirm_listview_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name_text);
			holder.num = (TextView) convertView.findViewById(R.id.num);
			holder.price = (TextView) convertView.findViewById(R.id.price_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DishesBean dish = lists.get(position);
		holder.name.setText(dish.getName());
		holder.num.setText(dish.getNum() + "");
		// Unit price only, not price times count.
		holder.price.setText(dish.getPrice() + "");
		return convertView;
	}

	static class ViewHolder {
		TextView name, num, price;
	}

}
