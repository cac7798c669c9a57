/*
 * Shows the dishes of one or more orders as rows, with rowOrders kept parallel to finaldishlist so
 * that row i's dish belongs to rowOrders.get(i). The first constructor flattens each order's
 * dishes string into rows. getView draws each row with its status tag and time, and wires the add
 * and minus buttons only on editable rows. A click changes the count, moves both total TextViews
 * by one portion through changeTotal, and redraws. It then calls updateOrder, which rebuilds that
 * order's dishes from its remaining rows and sends them to ActionService on a background thread.
 * The result flag goes to handler as MenuidenMod.ADD_REDUCE.
 */
package service.jujutec.jucanbao.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.activity.MenuidenMod;
import service.jujutec.jucanbao.bean.DishesOrderCan;
import service.jujutec.jucanbao.daobean.DishesBean;
import service.jujutec.jucanbao.service.ActionService;

/**
 * 已下单菜品适配器。每行一个菜品，rowOrders 记录该菜品所属的点菜单（离线订单为空）。
 * 只有在修改订单页面（MenuidenMod）、且点菜单未入厨/未完成时，才能加减菜品并同步到服务器。
 */
public class FinalDishCanAdapter extends BaseAdapter {

	private Activity context;
	private List<DishesBean> finaldishlist = new ArrayList<DishesBean>();
	/**
	 * Same size and index as finaldishlist. Every row parsed from one order holds that same
	 * object, and updateOrder groups rows by reference identity, so the exact object must be kept
	 * here.
	 */
	private List<DishesOrderCan> rowOrders = new ArrayList<DishesOrderCan>();
	private TextView total;
	private TextView totaldiscount;
	private boolean isRestVip;
	private Handler handler;
	private String createtime;
	/**
	 * Only the first constructor sets this, true when the context is a MenuidenMod. The second
	 * constructor leaves it false and handler null, so its rows never show buttons and never reach
	 * updateOrder.
	 */
	private boolean editable;

	public FinalDishCanAdapter(Activity context, List<DishesOrderCan> list,
			TextView total, TextView totaldiscount, boolean isRestVip,
			int discount_type, Handler handler) {
		this.context = context;
		this.total = total;
		this.totaldiscount = totaldiscount;
		this.isRestVip = isRestVip;
		this.handler = handler;
		this.editable = context instanceof MenuidenMod;
		// dishes 格式：菜品id,份数,菜名,原价,打折价格,打折类型;...
		for (int i = 0; i < list.size(); i++) {
			String[] entries = list.get(i).getDishes().split(";");
			for (int j = 0; j < entries.length; j++) {
				String[] f = entries[j].split(",");
				// Entries with fewer than six fields are skipped, so "12,2,Rice,8.0,7.5,1;bad"
				// yields one row. A non-numeric id, count or price throws NumberFormatException
				// out of the constructor.
				if (f.length >= 6) {
					DishesBean dish = new DishesBean();
					dish.setId(Integer.parseInt(f[0]));
					dish.setNum(Integer.parseInt(f[1]));
					dish.setName(f[2]);
					dish.setPrice(Float.parseFloat(f[3]));
					dish.setDiscount_price(f[4]);
					dish.setDiscount_type(f[5]);
					finaldishlist.add(dish);
					rowOrders.add(list.get(i));
				}
			}
		}
	}

	public FinalDishCanAdapter(Activity context, TextView total,
			TextView totaldiscount, boolean isRestVip, int discount_type,
			List<DishesBean> list, Handler handler, String createtime,
			String order_id) {
		this.context = context;
		this.total = total;
		this.totaldiscount = totaldiscount;
		this.isRestVip = isRestVip;
		this.createtime = createtime;
		// The caller's list becomes the row list itself, so its later changes show on the next
		// notifyDataSetChanged.
		this.finaldishlist = list;
		// One null per row keeps rowOrders the same size; a null order marks a row shown with
		// createtime, tagged confirmed and never editable.
		for (int i = 0; i < list.size(); i++) {
			rowOrders.add(null);
		}
	}

	@Override
	public int getCount() {
		return finaldishlist.size();
	}

	@Override
	public Object getItem(int position) {
		return finaldishlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so each row's
		// listeners capture only the current position, dish and order.
		convertView = LayoutInflater.from(context).inflate(R.layout.final_dishes_can_item, null);
		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.color.back_color_0);
		} else {
			convertView.setBackgroundResource(R.color.back_color_1);
		}
		TextView dishname = (TextView) convertView.findViewById(R.id.finaldish_name);
		TextView dishprice = (TextView) convertView.findViewById(R.id.finaldish_price);
		TextView dishnum = (TextView) convertView.findViewById(R.id.finaldish_num);
		TextView dishlittlesum = (TextView) convertView.findViewById(R.id.finaldish_littlesum);
		Button add = (Button) convertView.findViewById(R.id.finaldish_dish_add);
		Button minus = (Button) convertView.findViewById(R.id.finaldish_dish_minus);
		TextView tag_text = (TextView) convertView.findViewById(R.id.tag_text);
		TextView tag_time = (TextView) convertView.findViewById(R.id.tag_time);

		final DishesBean dish = finaldishlist.get(position);
		final DishesOrderCan order = rowOrders.get(position);
		dishname.setText(dish.getName());
		dishprice.setText(dish.getPrice() + "");
		dishnum.setText(Integer.toString(dish.getNum()));
		// Subtotal rounded to one decimal: price 3.33 × 3 = 9.99, times 10 is 99.9, rounded to
		// 100, giving 10.0.
		dishlittlesum.setText(Math.round(dish.getPrice() * dish.getNum() * 10) / 10.0 + "");

		String time;
		if (order == null) {
			time = createtime;
			tag_text.setText("已确认");
		} else {
			time = order.getCreate_time();
			// Type "3" and "4" get their own tags, and the same two types lock the row's buttons
			// below; any other type shows as confirmed.
			if ("3".equals(order.getOrder_type())) {
				tag_text.setText("已入厨");
			} else if ("4".equals(order.getOrder_type())) {
				tag_text.setText("已完成");
			} else {
				tag_text.setText("已确认");
			}
		}
		// Keeps at most the first 16 characters of the time; a null time throws
		// NullPointerException here.
		tag_time.setText(time.length() > 16 ? time.substring(0, 16) : time);

		// Rows not editable, without an order, or of type "3" or "4" return early with both
		// buttons gone, so no listener is attached.
		if (!editable || order == null || "3".equals(order.getOrder_type())
				|| "4".equals(order.getOrder_type())) {
			add.setVisibility(View.GONE);
			minus.setVisibility(View.GONE);
			return convertView;
		}
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dish.setNum(dish.getNum() + 1);
				changeTotal(dish, 1);
				notifyDataSetChanged();
				// Runs after the count change so the rebuilt order includes the new count.
				updateOrder(order);
			}
		});
		minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 数量为1时再减则从点菜单中删除该菜品
				if (dish.getNum() == 1) {
					// Both lists lose the same index so they stay parallel; notifyDataSetChanged
					// redraws, giving the remaining rows fresh positions. changeTotal still gets
					// the removed dish and subtracts one portion.
					finaldishlist.remove(position);
					rowOrders.remove(position);
				} else {
					dish.setNum(dish.getNum() - 1);
				}
				changeTotal(dish, -1);
				notifyDataSetChanged();
				updateOrder(order);
			}
		});
		return convertView;
	}

	// 总价和优惠后总价按一份菜品的价格增减
	private void changeTotal(DishesBean dish, int sign) {
		double price = dish.getPrice();
		// The discount price counts only for VIP restaurants; a non-numeric discount_price throws
		// NumberFormatException.
		double disprice = isRestVip ? Double.parseDouble(dish.getDiscount_price()) : price;
		// Reads the current shown totals back as numbers: total 50.0, price 12.5, sign -1 gives
		// 37.5. Rounding to one decimal keeps float drift out of the text.
		double t = Double.parseDouble(total.getText().toString()) + sign * price;
		double d = Double.parseDouble(totaldiscount.getText().toString()) + sign * disprice;
		total.setText(Double.toString(Math.round(t * 10) / 10.0));
		totaldiscount.setText(Double.toString(Math.round(d * 10) / 10.0));
	}

	// 用该点菜单剩余的菜品更新服务器上的点菜单，全部删完则删除该点菜单
	private void updateOrder(final DishesOrderCan order) {
		// dishes holds the id,count pairs sent to the server; expanded holds the six-field entries
		// written back to the order, in the same layout the first constructor parses.
		final StringBuffer dishes = new StringBuffer();
		StringBuffer expanded = new StringBuffer();
		double sum = 0;
		double sumdis = 0;
		for (int i = 0; i < finaldishlist.size(); i++) {
			// Reference comparison picks this order's rows. Rows A (order 1, id 5 ×2), B (order
			// 2), C (order 1, id 7 ×1) give dishes "5,2;7,1".
			if (rowOrders.get(i) != order) {
				continue;
			}
			DishesBean d = finaldishlist.get(i);
			if (dishes.length() > 0) {
				dishes.append(";");
				expanded.append(";");
			}
			dishes.append(d.getId()).append(",").append(d.getNum());
			expanded.append(d.getId()).append(",").append(d.getNum()).append(",")
					.append(d.getName()).append(",").append(d.getPrice()).append(",")
					.append(d.getDiscount_price()).append(",").append(d.getDiscount_type());
			sum += d.getPrice() * d.getNum();
			sumdis += (isRestVip ? Double.parseDouble(d.getDiscount_price()) : d.getPrice()) * d.getNum();
		}
		// The order object is updated before the network call, even if that call later fails.
		order.setDishes(expanded.toString());
		final double total_price = sum;
		final double final_price = sumdis;
		new Thread() {
			@Override
			public void run() {
				// Stays -1 when the call throws or returns null, so every click sends exactly one
				// message to the handler.
				int resultflag = -1;
				ActionService service = ActionService.getService();
				try {
					String ret;
					// When no rows of this order remain, the whole order is deleted instead of
					// modified.
					if (dishes.length() == 0) {
						ret = service.deleteDishOrder(order.getId());
					} else {
						ret = service.modDishOrder(order.getId(), order.getRes_id(),
								order.getOrder_id(), dishes.toString(), total_price,
								final_price, final_price, order.getOrder_type(),
								order.getPrint_type());
					}
					if (ret != null) {
						resultflag = new JSONObject(ret).getJSONObject("Response")
								.getInt("result_flag");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.obtainMessage(MenuidenMod.ADD_REDUCE, Integer.valueOf(resultflag)).sendToTarget();
			}
		}.start();
	}

}
