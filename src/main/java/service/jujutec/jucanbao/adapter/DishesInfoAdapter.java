/*
 * Shows the dishes of an existing order with unit price, count and line total, and lets the user
 * edit counts when order_type is below 3. Each + or − changes the shared list in place. It then
 * recomputes the totals into the two TextViews through operation(), which also installs a fresh
 * adapter to redraw the list, and calls changeDishes to send the change on a worker thread.
 * changeDishes sends the whole order as "id,count;id,count" through ActionService, or deletes the
 * order once the last dish is gone. Either way, the result_flag, or -1, reaches the handler as
 * message 1000.
 */
package service.jujutec.jucanbao.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.daobean.DishesBean;
import service.jujutec.jucanbao.service.ActionService;

public class DishesInfoAdapter extends BaseAdapter {
	private Context context;
	private List<DishesBean> finaldishlist;
	/**
	 * Parsed as an integer in every getView call, so it must hold digits; from 3 up the order is
	 * read-only.
	 */
	private String order_type;
	private TextView total;
	private TextView totaldiscount;
	private ListView listView;
	private boolean isRestVip;
	/**
	 * Passed as the first argument of modDishOrder and as the only argument of deleteDishOrder.
	 */
	private String id;
	private String res_id;
	private String order_id;
	private int discount_type;// 订单折扣方式
	private String table_num; // 桌台号
	private Handler handler;
	private StringBuffer dishes;
	private String strDishes;// 订单要提交的菜品数据
	private int resultflag;// 网络连接时返回的结果
	private double totalprice;// 计算总价
	private double totaldis;// 计算总优惠
	// 视图构造器
	private LayoutInflater inflater;

	/**
	 * The list is stored, not copied, so + and − also change the caller's list.
	 */
	public DishesInfoAdapter(Context context,
			List<DishesBean> finaldishlist, String order_type, TextView total,
			TextView totaldiscount, ListView listView, boolean isRestVip,
			int discount_type, String id, String res_id, String order_id,
			String table_num, Handler handler) {
		this.context = context;
		this.order_type = order_type;
		this.total = total;
		this.totaldiscount = totaldiscount;
		this.listView = listView;
		this.isRestVip = isRestVip;
		this.id = id;
		this.res_id = res_id;
		this.handler = handler;
		this.order_id = order_id;
		this.table_num = table_num;
		this.discount_type = discount_type;
		this.finaldishlist = finaldishlist;
		this.inflater = LayoutInflater.from(context);

	}

	public int getCount() {
		return finaldishlist.size();
	}

	public Object getItem(int position) {
		return finaldishlist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	ViewHolder holder = null;

	public static class ViewHolder {
		public TextView finaldish_name;
		public TextView finaldish_price;
		public TextView finaldish_num;
		public TextView finaldish_littlesum;
		public Button finaldish_dish_add;
		public Button finaldish_dish_minus;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// 自定义视图
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.menuless_listview_item1,
					null);
			holder = new ViewHolder();
			// 获取控件对象
			holder.finaldish_name = (TextView) convertView
					.findViewById(R.id.finaldish_name);
			holder.finaldish_price = (TextView) convertView
					.findViewById(R.id.finaldish_price);
			holder.finaldish_num = (TextView) convertView
					.findViewById(R.id.finaldish_num);
			holder.finaldish_littlesum = (TextView) convertView
					.findViewById(R.id.finaldish_littlesum);
			holder.finaldish_dish_add = (Button) convertView
					.findViewById(R.id.finaldish_dish_add);
			holder.finaldish_dish_minus = (Button) convertView
					.findViewById(R.id.finaldish_dish_minus);

			// 存到缓冲。
			convertView.setTag(holder);
		} else {
			// 视图不为空就取出内容控件。
			holder = (ViewHolder) convertView.getTag();
		}
		DishesBean dishesBean = finaldishlist.get(position);

		holder.finaldish_name.setText(dishesBean.getName());
		holder.finaldish_price.setText(dishesBean.getPrice() + "");
		holder.finaldish_littlesum.setText(dishesBean.getNum() + "");
		// finaldish_littlesum gets the count and finaldish_num gets the line total. For example, 3
		// × 12.5 puts 37.5 in finaldish_num.
		holder.finaldish_num.setText(dishesBean.getNum()
				* dishesBean.getPrice() + "");

		// For example, "3" or "4" hides both buttons while "2" shows them; INVISIBLE keeps their
		// space so rows stay aligned.
		if (Integer.parseInt(order_type) >= 3) {
			holder.finaldish_dish_add.setVisibility(View.INVISIBLE);
			holder.finaldish_dish_minus.setVisibility(View.INVISIBLE);

		} else {
			// + updates the row's texts directly, then recomputes the totals and sends the
			// modified order.
			holder.finaldish_dish_add.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					finaldishlist.get(position).setNum(
							finaldishlist.get(position).getNum() + 1);

					holder.finaldish_littlesum.setText("" + finaldishlist.get(position).getNum());// 菜品数量
					holder.finaldish_num.setText(""
							+ finaldishlist.get(position).getNum()
							* finaldishlist.get(position).getPrice());// 小计
					operation();// 计算价格
					changeDishes("0");
				}
			});

			// 点击减按钮
			holder.finaldish_dish_minus.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// At a count of 1, − removes the dish entirely, and an emptied list deletes
					// the whole order instead of modifying it.
					if (finaldishlist.get(position).getNum() == 1) {
						// Rows after this one shift up a position; the fresh adapter set in
						// operation() rebinds them with their new positions.
						finaldishlist.remove(position);
						if (finaldishlist.size() == 0) {
							changeDishes("1");
						} else {
							changeDishes("0");
						}

						operation();
					} else {
						// Only the line total is written here; the count text follows when
						// operation() resets the adapter and the rows rebind.
						finaldishlist.get(position).setNum(
								finaldishlist.get(position).getNum() - 1);

						holder.finaldish_num.setText(""
								+ finaldishlist.get(position).getNum()
								* finaldishlist.get(position).getPrice());// 小计

						operation();// 计算价格
						changeDishes("0");
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Sums price × count over all dishes; every branch adds the same amount, so totaldis always
	 * equals totalprice. For example, 2 × 12.5 plus 1 × 8 gives 33.0 for both, and an empty list
	 * gives 0.0.
	 */
	void operation() {
		totalprice = 0;
		totaldis = 0;
		for (int i = 0; i < finaldishlist.size(); i++) {
			double price = finaldishlist.get(i).getPrice();
			int num = finaldishlist.get(i).getNum();
			double sumprice = price * num;
			// 总额
			if (isRestVip) {// vip折扣
				totalprice += sumprice;
				totaldis = totalprice;
			} else {

				if (discount_type == 0) {
					totalprice += sumprice;
					totaldis = totalprice;

				} else if (discount_type == 3) {
					totalprice += sumprice;
					totaldis = totalprice;
				} else {
					totalprice += sumprice;
					totaldis = totalprice;
				}

			}
		}

		// A new adapter over the same list replaces this one, so every row is rebuilt with current
		// counts and positions.
		DishesInfoAdapter adapter = new DishesInfoAdapter(context,
				finaldishlist, order_type, total, totaldiscount,
				listView, isRestVip, discount_type, id,
				res_id, order_id, table_num, handler);
		listView.setAdapter(adapter);

		// Rounds to one decimal: 33.04 becomes round(330.4) = 330, shown as 33.0.
		total.setText(Math.round(totalprice * 10) / 10.0 + "");
		totaldiscount.setText(Math.round(totaldis * 10) / 10.0 + "");

	}

	// 修改整个订单
	protected int doModDishOrder(String dish_id, String rest_id, String dining_id,
			String dishes, double total_prices, double discount_prices,
			double final_prices, String orde_type, String print_flag, String table_num) {
		ActionService service1 = ActionService.getService();
		try {
			String resp = service1.modDishOrder(dish_id, rest_id, dining_id,
					dishes, total_prices, discount_prices, final_prices,
					orde_type, print_flag, table_num);
			Log.v("ret", resp);
			if (resp != null) {
				JSONObject jo = new JSONObject(resp);
				JSONObject jsonObject1 = jo.getJSONObject("Response");
				resultflag = jsonObject1.getInt("result_flag");
				return resultflag;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	// 删除整个订单
	protected int deleteModDishOrder(String dining_id) {
		ActionService service1 = ActionService.getService();
		try {
			String resp = service1.deleteDishOrder(dining_id);
			Log.v("ret", resp);
			if (resp != null) {
				JSONObject jo = new JSONObject(resp);
				JSONObject jsonObject1 = jo.getJSONObject("Response");
				resultflag = jsonObject1.getInt("result_flag");
				return resultflag;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	// 修改整份订单的某个菜品
	private void changeDishes(String deleOrAdd) {
		if (deleOrAdd.equals("0")) {// 0为不删除菜品
			//不为空,修改订单
			// 组成字符串--菜品id,数量;菜品id,数量(总共的菜单)
			dishes = new StringBuffer();// 保存传入修改服务器数据的stringbuffer
			// The loop stops before the last dish so the string gets no trailing ';'. For example,
			// ids 5 and 9 with counts 2 and 1 give "5,2;9,1". This path needs at least one dish,
			// which both callers that pass "0" ensure.
			for (int i = 0; i < finaldishlist.size() - 1; i++) {
				dishes.append(finaldishlist.get(i).getId()).append(",")
						.append(finaldishlist.get(i).getNum()).append(";");
			}
			dishes.append(finaldishlist.get(finaldishlist.size() - 1).getId())
					.append(",")
					.append(finaldishlist.get(finaldishlist.size() - 1)
							.getNum());

			strDishes = dishes.toString();
			// 总价格
			totalprice = 0;
			totaldis = 0;
			for (int i = 0; i < finaldishlist.size(); i++) {
				double price = finaldishlist.get(i).getPrice();
				int num = finaldishlist.get(i).getNum();
				double sumprice = price * num;
				// 总额
				if (isRestVip) {// vip折扣
					totalprice += sumprice;
					totaldis = totalprice;
				} else {
					if (discount_type == 0) {
						totalprice += sumprice;
						totaldis = totalprice;

					} else if (discount_type == 3) {
						totalprice += sumprice;
						totaldis = totalprice;

					} else {
						totalprice += sumprice;
						totaldis = totalprice;
					}

				}

			}

			// The request runs on a worker thread, as a click handler calls this. The discount is
			// sent as 0, the final price is totaldis, and print_flag is empty.
			new Thread() {
				public void run() {
					int doModDishOrder = doModDishOrder(id, res_id, order_id, strDishes,
							totalprice, 0, totaldis, String.valueOf(order_type), "",
							table_num);

					// The int result is boxed into msg.obj, with what set to 1000.
					Message msg = handler.obtainMessage(1000,doModDishOrder);
					handler.sendMessage(msg);
				}
			}.start();

		} else {
			
			// 菜品已全部删除
			for (int i = 0; i < finaldishlist.size(); i++) {
				double price = finaldishlist.get(i).getPrice();
				int num = finaldishlist.get(i).getNum();
				double sumprice = price * num;
				// 总额
				if (isRestVip) {// vip折扣
					totalprice += sumprice;
					totaldis = totalprice;
				} else {
					if (discount_type == 0) {
						totalprice += sumprice;
						totaldis = totalprice;

					} else if (discount_type == 3) {
						totalprice += sumprice;
						totaldis = totalprice;

					} else {
						totalprice += sumprice;
						totaldis = totalprice;
					}

				}

			}

			// The delete result also goes out as message 1000, so the handler gets the same code
			// for delete and modify.
			new Thread() {
				public void run() {
					int doModDishOrder = deleteModDishOrder(id);

					Message msg = handler.obtainMessage(1000,doModDishOrder);
					handler.sendMessage(msg);
				}
			}.start();

		}
	}
}
