/*
 * Shows the dishes of an order as list rows with plus and minus buttons, and keeps two total
 * TextViews in step with the quantities. Each button changes a DishesBean quantity in the shared
 * list, or removes the item. operation() then sums price times quantity over the list, installs a
 * fresh NextAdapter on the ListView and writes the rounded sum to both total views. Removing the
 * last item finishes the host Activity.
 */
package service.jujutec.jucanbao.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.daobean.DishesBean;

public class NextAdapter extends BaseAdapter {
	public static class ViewHolder {
		public TextView finaldish_name;
		public TextView finaldish_price;
		public TextView finaldish_num;
		public TextView finaldish_littlesum;
		public Button finaldish_dish_add;
		public Button finaldish_dish_minus;
	}

	LayoutInflater layoutInflater;
	/**
	 * Shared by every row: getView overwrites it on each bind, and the click listeners read this
	 * field rather than a per-row local.
	 */
	private ViewHolder viewHolder;
	private List<DishesBean> list;
	Activity context;
	/**
	 * Sum built by operation(). It starts at zero in each new adapter instance.
	 */
	private double totalprice;
	private ListView listView;
	private TextView total;
	private TextView totaldiscount;

	public NextAdapter(Activity context, List<DishesBean> list,
			ListView listView, TextView total, TextView totaldiscount) {
		this.context = context;
		this.list = list;
		this.listView = listView;
		this.total = total;
		this.totaldiscount = totaldiscount;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * finaldish_littlesum gets the quantity and finaldish_num gets the quantity times the price.
	 * For example, 3 of a dish at 12.5 shows 3 and 37.5.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		viewHolder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.menuless_listview_item1, null);
			viewHolder = new ViewHolder();
			viewHolder.finaldish_name = (TextView) convertView
					.findViewById(R.id.finaldish_name);
			viewHolder.finaldish_price = (TextView) convertView
					.findViewById(R.id.finaldish_price);
			viewHolder.finaldish_num = (TextView) convertView
					.findViewById(R.id.finaldish_num);
			viewHolder.finaldish_littlesum = (TextView) convertView
					.findViewById(R.id.finaldish_littlesum);
			viewHolder.finaldish_dish_add = (Button) convertView
					.findViewById(R.id.finaldish_dish_add);
			viewHolder.finaldish_dish_minus = (Button) convertView
					.findViewById(R.id.finaldish_dish_minus);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.finaldish_name.setText(list.get(position).getName());
		viewHolder.finaldish_price.setText(""
				+ list.get(position).getPrice());
		viewHolder.finaldish_littlesum.setText(""
				+ list.get(position).getNum());
		viewHolder.finaldish_num.setText(""
				+ list.get(position).getNum() * list.get(position).getPrice());
		viewHolder.finaldish_dish_add
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						list.get(position)
								.setNum(list.get(position).getNum() + 1);

						viewHolder.finaldish_littlesum.setText(""
								+ list.get(position).getNum());
						viewHolder.finaldish_num.setText(""
								+ list.get(position).getNum()
								* list.get(position).getPrice());
						operation();
					}
				});
		viewHolder.finaldish_dish_minus
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// 如果数量大于1,那么就让数量减一,否则物品直接从界面上删除
						if (list.get(position).getNum() <= 1) {
							// A quantity of 1 or less removes the row instead of going to zero,
							// and later indices shift down by one.
							list.remove(position);
							if (list.size() == 0) {
								// An empty order requests the Activity to finish, and operation()
								// still runs afterwards.
								context.finish();
							}
							operation();

						} else {
							list.get(position).setNum(
									list.get(position).getNum() - 1);

							viewHolder.finaldish_num.setText(""
									+ list.get(position).getNum()
									* list.get(position).getPrice());
							operation();
						}

					}
				});
		return convertView;
	}

	/**
	 * Sums price times quantity for every remaining item. For example, 2 at 12.5 plus 1 at 8 gives
	 * 33.0.
	 */
	void operation() {
		for (int i = 0; i < list.size(); i++) {
			double j = list.get(i).getPrice();
			int k=list.get(i).getNum();
			double m = j * k;
			totalprice= totalprice+m;
		}

		// Setting a new adapter rebuilds all rows with listeners bound to the current list
		// positions. The next click then runs on an adapter whose totalprice starts at zero.
		NextAdapter adapter = new NextAdapter(context, list, listView, total,
				totaldiscount);
		listView.setAdapter(adapter);
		// Rounds to one decimal: 33.46 becomes round(334.6) = 335, shown as 33.5. Both views get
		// the same value.
		total.setText("" + Math.round(totalprice * 10) / 10d);
		totaldiscount.setText("" + Math.round(totalprice * 10) / 10d);
	}

}
