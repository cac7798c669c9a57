/*
 * Shows a list of orders, each row giving a status label, a creation time and a nested ListView of
 * its dishes. Orders come either as DishesOrderCan or as CanDishesOrder, depending on the
 * constructor, and getView runs the same steps for both. It parses the order's dishes string with
 * getDishes and merges entries with the same dish id into printList. It then maps the order type
 * to a label, cuts the creation time to 16 characters and binds a new
 * OrderDishes_DetailListViewAdapter. Fields such as res_id, bookList and printList are scratch
 * state overwritten on every bind.
 */
package service.jujutec.jucanbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.bean.DishesOrderCan;
import service.jujutec.jucanbao.daobean.CanDishesOrder;
import service.jujutec.jucanbao.daobean.DishesBean;
import service.jujutec.jucanbao.net.NetWorkAvaliable;
import service.jujutec.jucanbao.util.Utility;

public class OrderConfirmMlistviewAdapter extends BaseAdapter {
	private String res_id;
	private String dishes;
	private int res_id1;
	private List<DishesBean> bookList;
	/**
	 * Set only by the DishesOrderCan constructor; the other constructor leaves it null.
	 */
	private List<DishesOrderCan> list;
	/**
	 * Set only by the CanDishesOrder constructor; it is read only when list is null.
	 */
	private ArrayList<CanDishesOrder> list1;
	private String createtime;
	private OrderDishes_DetailListViewAdapter adapter;
	private Context context;
	private String time;
	private LayoutInflater inflater;
	private ArrayList<DishesBean> printList;
	public OrderConfirmMlistviewAdapter(Context context,
			List<DishesOrderCan> list) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * With this source, getItem returns null, because it reads only list.
	 */
	public OrderConfirmMlistviewAdapter(Context context,
			ArrayList<CanDishesOrder> list) {
		this.list1 = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * If both sources are null the adapter reports zero rows.
	 */
	@Override
	public int getCount() {
		// When list is null, the count comes from list1.
		return list != null ? list.size() : (list1 != null ? list1.size() : 0);
	}

	@Override
	public Object getItem(int arg0) {
		return list != null ? list.get(arg0) : null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int arg0, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.orderconfirm_mlistview_item, null);

			holder = new ViewHolder();
			holder.lv = (ListView) convertView.findViewById(R.id.listView1);
			holder.type = (TextView) convertView.findViewById(R.id.dish_type);
			holder.time = (TextView) convertView.findViewById(R.id.dish_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The branch is chosen by which constructor ran, so the list for that branch is set.
		if (list != null) {

			DishesOrderCan k = list.get(arg0);
			// res_id must be set before getDishes, which parses it into each dish. A non-numeric
			// value throws NumberFormatException.
			res_id = k.getRes_id();
			dishes = k.getDishes();
			bookList = getDishes(bookList, dishes);
			printList = new ArrayList<DishesBean>();
			// Merges duplicates by id: "12,2,Tea,3.5,a,b;12,1,Tea,3.5,a,b" yields one entry with
			// quantity 3. printList holds the same objects as bookList, so the merge adds into the
			// first bean with that id.
			for (int i = 0; i < bookList.size(); i++) {
				boolean flag = false;
				for (int j = 0; j < printList.size(); j++) {
					// 如果printlist中包含有相同的book，则数量进行相加
					if (bookList.get(i).getId() == printList.get(j).getId()) {
						printList.get(j).setNum(
								bookList.get(i).getNum()
										+ printList.get(j).getNum());
						flag = true;
						break;
					}
				}
				// 否则是不同的book，则直接添加到printList中
				if (flag == false) {
					printList.add(bookList.get(i));
				}
			}
			String type = k.getOrder_type();
			// Type "3" shows the in-kitchen label, "4" the completed label, and any other value
			// the confirmed label. A null type throws NullPointerException.
			if (type.equals("3")) {
				holder.type.setText("已入厨");
			} else if (type.equals("4")) {
				holder.type.setText("已完成");
			} else {
				holder.type.setText("已确认");
			}

			String a = k.getCreate_time();
			
			// Keeps the first 16 characters. A shorter or null creation time throws an exception.
			time = a.substring(0, 16);
			holder.time.setText(time);

			adapter = new OrderDishes_DetailListViewAdapter(context, printList);
			holder.lv.setAdapter(adapter);
			// Runs after setAdapter so it works on the nested list with its adapter in place.
			Utility.setListViewHeightBasedOnChildren(holder.lv);

		} else {
			CanDishesOrder k = list1.get(arg0);
			res_id1 = k.getRes_id();
			// The int id is turned into a string because getDishes parses res_id.
			res_id = String.valueOf(res_id1);
			dishes = k.getDishes();
			bookList = getDishes(bookList, dishes);
			printList = new ArrayList<DishesBean>();
			for (int i = 0; i < bookList.size(); i++) {
				boolean flag = false;
				for (int j = 0; j < printList.size(); j++) {
					// 如果printlist中包含有相同的book，则数量进行相加
					if (bookList.get(i).getId() == printList.get(j).getId()) {
						printList.get(j).setNum(
								bookList.get(i).getNum()
										+ printList.get(j).getNum());
						flag = true;
						break;
					}
				}
				// 否则是不同的book，则直接添加到printList中
				if (flag == false) {
					printList.add(bookList.get(i));
				}
			}
			// Same label mapping as the other branch, but on an int order type.
			int type = k.getOrder_type();
			if (type == 3) {
				holder.type.setText("已入厨");
			} else if (type == 4) {
				holder.type.setText("已完成");
			} else {
				holder.type.setText("已确认");
			}

			String a = k.getCreatetime();
			time = a.substring(0, 16);
			holder.time.setText(time);

			adapter = new OrderDishes_DetailListViewAdapter(context, printList);
			holder.lv.setAdapter(adapter);
			Utility.setListViewHeightBasedOnChildren(holder.lv);
		}
		return convertView;
	}

	/**
	 * Splits the string into entries on ';' and each entry into fields on ','. Only entries with
	 * six or more fields get an id, quantity, name, price and res_id. Every entry, including a
	 * short one, still adds a DishesBean. A null string gives an empty list, and the list argument
	 * is not read.
	 */
	private List<DishesBean> getDishes(List<DishesBean> list, String dishine) {
		List<DishesBean> dishesList = new ArrayList<DishesBean>();
		if (dishine != null) {
			String[] dishinfo = dishine.split(";");
			for (int i = 0; i < dishinfo.length; i++) {
				String[] dishString = dishinfo[i].split(",");
				DishesBean dish = new DishesBean();
				for (int j = 0; j < dishString.length; j++) {
					// Fields past index 3 are not read; the check only requires that at least six
					// fields exist.
					if (dishString.length >= 6) {
						dish.setId(Integer.parseInt(dishString[0]));
						dish.setNum(Integer.parseInt(dishString[1]));
						dish.setName(dishString[2]);
						dish.setPrice(Float.parseFloat(dishString[3]));
						dish.setRes_id(Integer.parseInt(res_id));
						dish.setDish_icon("");
					}
				}
				dishesList.add(dish);
			}
		}
		return dishesList;
	}
	
	public static class ViewHolder {
		public TextView type;
		public TextView time;
		public ListView lv;
	}

}
