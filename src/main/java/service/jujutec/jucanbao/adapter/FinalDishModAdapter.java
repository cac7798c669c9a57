/*
 * Backs a ListView of an order's confirmed dishes while the order is being changed, letting rows
 * add or remove portions and recomputing the order totals. getItemViewType picks one of two row
 * layouts for the whole list from the first entry of mArrayList. getView fills each row from
 * finaldishlist and reads create_time and num from mArrayList entries. Each add or minus click
 * edits the shared finaldishlist in place and then calls operation. operation sums price times
 * quantity over the list, installs a fresh adapter on the ListView so every row is redrawn, and
 * writes rounded totals into the total and totaldiscount views.
 */
package service.jujutec.jucanbao.adapter;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.activity.PullXmlManager;
import service.jujutec.jucanbao.bean.BooK;
import service.jujutec.jucanbao.daobean.DishesBean;

// 修改订单已确认菜品适配器
public class FinalDishModAdapter extends BaseAdapter {

	/**
	 * Rows shown, one DishesBean each; click handlers change and shrink this list directly, and
	 * the same list object is handed to every replacement adapter.
	 */
	private List<DishesBean> finaldishlist;
	/**
	 * Row view types returned by getItemViewType; DISHES_CAN_CHANGE is chosen when the first
	 * mArrayList entry has dishes_type "3".
	 */
	public static final int DISHES_NOT_CHANGE = 1;
	public static final int DISHES_CAN_CHANGE = 0;
	private Activity context;
	private StringBuffer dishes;
	/**
	 * Running sums filled by operation; they start at zero in each new adapter, and operation
	 * builds a new adapter after every sum.
	 */
	private double totalprice = 0;
	private double totaldis = 0;
	private TextView total;
	private TextView totaldiscount;
	private TextView vipdis;
	private int discount_type;
	private String discount_detail;

	private ListView listview;
	String dish_id;
	private int order_type;
	private int dishesPosition;
	/**
	 * Order entries read as maps; getView reads their dishes_type, num and create_time keys.
	 */
	private List<Map<String, Object>> mArrayList;
	PullXmlManager xml;
	private String order_id;
	private boolean isRestVip;
	private String time;
	private Handler handler;
	private String data;
	private String table_num;
	private String res_id;
	private List<Map<String, Object>> mDishesCanId;
	private int resultflag;
	/**
	 * Quantity views of the most recently built row of each layout, overwritten on every getView
	 * call.
	 */
	TextView dishnum;
	private TextView dishnum2;

	/**
	 * Only stores its arguments and creates a PullXmlManager over the activity; the lists are kept
	 * as given, so edits here show up in the caller's lists.
	 */
	public FinalDishModAdapter(Activity context,
			List<DishesBean> finaldishlist, TextView total,
			TextView totaldiscount, TextView vipdis, ListView listview,
			String order_id, boolean isRestVip, int discount_type,
			String discount_detail, int order_type,
			List<Map<String, Object>> mArrayList, Handler handler,
			String table_num, String res_id,
			List<Map<String, Object>> mDishesCanId) {

		this.context = context;
		this.finaldishlist = finaldishlist;
		this.total = total;
		this.totaldiscount = totaldiscount;
		this.listview = listview;
		xml = new PullXmlManager(context);
		this.order_id = order_id;
		this.isRestVip = isRestVip;
		this.vipdis = vipdis;
		this.discount_type = discount_type;
		this.discount_detail = discount_detail;
		this.order_type = order_type;
		this.mArrayList = mArrayList;
		this.handler = handler;
		this.table_num = table_num;
		this.res_id = res_id;
		this.mDishesCanId = mDishesCanId;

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

	/**
	 * Ignores position, so every row gets the same type; an empty mArrayList gives
	 * DISHES_NOT_CHANGE.
	 */
	@Override
	public int getItemViewType(int position) {
		int type;
		if (mArrayList.size() > 0
				&& mArrayList.get(0).get("dishes_type").equals("3")) {
			type = DISHES_CAN_CHANGE;
		} else {
			type = DISHES_NOT_CHANGE;
		}
		return type;
	}

	/**
	 * Writes the books through PullXmlManager, then looks for the returned file name under the
	 * app's files directory and toasts success or failure; the three caught exceptions are only
	 * printed.
	 */
	private void pullForSet(String robotRmsg, List<BooK> booKs) {

		String pathname;
		try {
			pathname = xml.pullCreateXml(robotRmsg, booKs);
			String path = "/data/data/" + context.getPackageName() + "/files/";
			File file = new File(path + pathname);
			if (file.exists()) {
				Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Every call inflates a fresh row and ignores the recycled convertView.
		int type = getItemViewType(position);
		switch (type) {
		case DISHES_CAN_CHANGE:
			convertView = LayoutInflater.from(context).inflate(
					R.layout.menu_finaldish2, null);
			// Even and odd rows alternate between the two background colors.
			if (position % 2 == 0) {
				convertView.setBackgroundResource(R.color.back_color_0);
			} else {
				convertView.setBackgroundResource(R.color.back_color_1);
			}
			TextView dishname2 = (TextView) convertView
					.findViewById(R.id.finaldish_name);
			TextView dishprice2 = (TextView) convertView
					.findViewById(R.id.finaldish_price);
			dishnum2 = (TextView) convertView.findViewById(R.id.finaldish_num);
			final TextView dishlittlesum2 = (TextView) convertView
					.findViewById(R.id.finaldish_littlesum);
			Button add2 = (Button) convertView
					.findViewById(R.id.finaldish_dish_add);
			Button minus2 = (Button) convertView
					.findViewById(R.id.finaldish_dish_minus);
			View tag_and_dishes2 = convertView.findViewById(R.id.tag_dishes);
			TextView tag_text2 = (TextView) convertView
					.findViewById(R.id.tag_text);
			TextView tag_time2 = (TextView) convertView
					.findViewById(R.id.tag_time);
			// Order type 4 hides both buttons, and below it the row is labelled 已入厨 instead of
			// 已确认.
			if (order_type == 4) {
				add2.setVisibility(View.GONE);
				minus2.setVisibility(View.GONE);
			}
			// 列出菜单信息

			int size = finaldishlist.size();
			// Reset first so an index from an earlier row is not kept; the loop leaves
			// dishesPosition at the last entry whose dishes_type is "3".
			dishesPosition = 0;
			for (int i = 0; i < mArrayList.size(); i++) {
				Map<String, Object> map = mArrayList.get(i);
				String dishdes = (String) map.get("dishes_type");
				if (dishdes.equals("3")) {
					dishesPosition = i;
				}
			}
			// num must be stored as an Integer, or the cast throws ClassCastException.
			int eachdishnum = (Integer) mArrayList.get(dishesPosition).get(
					"num");

			int eachdishesnum = eachdishnum - 1;
			// Only the first size - (num - 1) rows are editable. For example, 5 dishes and num 3
			// give number 5 - 2 = 3, so rows 0 to 2 get working buttons and rows 3 and 4 have them
			// hidden.
			int number = size - eachdishesnum;
			if (position < number) {
				add2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The listener captures position, so it edits whichever dish sits at that
						// index when clicked; operation then rebuilds the adapter, so the
						// positions are refreshed.
						finaldishlist.get(position).setNum(
								finaldishlist.get(position).getNum() + 1);
						dishnum2.setText(""
								+ finaldishlist.get(position).getNum());
						float price = finaldishlist.get(position).getPrice();
						dishlittlesum2.setText(""
								+ (finaldishlist.get(position).getNum()) * price);
						operation();

					}
				});
				minus2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A quantity of 1 removes the dish instead of going to 0; the following
						// operation call redraws the list with one row fewer.
						if (finaldishlist.get(position).getNum() == 1) {
							finaldishlist.remove(position);
							finaldishlist.size();
							operation();
						} else {
							finaldishlist.get(position).setNum(
									finaldishlist.get(position).getNum() - 1);
							float price = finaldishlist.get(position)
									.getPrice();
							dishlittlesum2.setText(""
									+ (finaldishlist.get(position).getNum())
									* price);
							operation();
						}

					}
				});
				data = (String) mArrayList.get(dishesPosition)
						.get("create_time");
				// Keeps the first 16 characters of create_time; a shorter string throws
				// StringIndexOutOfBoundsException.
				time = data.substring(0, 16);
				tag_time2.setText(time);
				if (order_type == 4) {
					tag_text2.setText("已入厨");
				} else {
					tag_text2.setText("已确认");
				}
				dishname2.setText(finaldishlist.get(position).getName());
				dishprice2
						.setText(finaldishlist.get(position).getPrice() + "");
				dishnum2.setText(Integer.toString(finaldishlist.get(position)
						.getNum()));
				float price = finaldishlist.get(position).getPrice();
				// The subtotal is the float price times the quantity; for example, 12.5 times 3
				// shows 37.5.
				dishlittlesum2.setText((finaldishlist.get(position).getNum())
						* price + "");
			} else {
				// Rows past the editable count only show values, and tag_text2 keeps whatever text
				// the layout gives it.
				add2.setVisibility(View.GONE);
				minus2.setVisibility(View.GONE);
				data = (String) mArrayList.get(dishesPosition)
						.get("create_time");
				time = data.substring(0, 16);
				tag_time2.setText(time);
				dishname2.setText(finaldishlist.get(position).getName());
				dishprice2
						.setText(finaldishlist.get(position).getPrice() + "");
				dishnum2.setText(Integer.toString(finaldishlist.get(position)
						.getNum()));
				
				float price = finaldishlist.get(position).getPrice();
				dishlittlesum2.setText((finaldishlist.get(position).getNum())
						* price + "");
			}
			break;
		case DISHES_NOT_CHANGE:
			convertView = LayoutInflater.from(context).inflate(
					R.layout.menu_finaldish, null);
			if (position % 2 == 0) {
				convertView.setBackgroundResource(R.color.back_color_0);
			} else {
				convertView.setBackgroundResource(R.color.back_color_1);
			}
			TextView dishname = (TextView) convertView
					.findViewById(R.id.finaldish_name);
			TextView dishprice = (TextView) convertView
					.findViewById(R.id.finaldish_price);
			dishnum = (TextView) convertView.findViewById(R.id.finaldish_num);
			final TextView dishlittlesum = (TextView) convertView
					.findViewById(R.id.finaldish_littlesum);
			Button add = (Button) convertView
					.findViewById(R.id.finaldish_dish_add);
			Button minus = (Button) convertView
					.findViewById(R.id.finaldish_dish_minus);
			View tag_and_dishes = convertView.findViewById(R.id.tag_dishes);
			TextView tag_text = (TextView) convertView
					.findViewById(R.id.tag_text);
			TextView tag_time = (TextView) convertView
					.findViewById(R.id.tag_time);
			if (order_type == 4) {
				add.setVisibility(View.GONE);
				minus.setVisibility(View.GONE);
			}
			// Leaves dish_id holding the id of the last mDishesCanId entry.
			for (int i = 0; i < mDishesCanId.size(); i++) {
				dish_id = (String) mDishesCanId.get(i).get("id");
			}
			add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					finaldishlist.get(position).setNum(
							finaldishlist.get(position).getNum() + 1);
					dishnum.setText(""
							+ finaldishlist.get(position).getNum());

					float price = finaldishlist.get(position).getPrice();
					dishlittlesum.setText((finaldishlist.get(position).getNum())
							* price + "");
					operation();
				}
			});
			minus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (finaldishlist.get(position).getNum() == 1) {
						finaldishlist.remove(position);
						finaldishlist.size();
						operation();

					} else {
						finaldishlist.get(position).setNum(
								finaldishlist.get(position).getNum() - 1);
						float price = finaldishlist.get(position).getPrice();
						dishlittlesum
								.setText((finaldishlist.get(position).getNum())
										* price + "");
						operation();

					}

				}
			});
			// The loop ends at the last index, so the time shown is the last entry's create_time;
			// mArrayList must not be empty here.
			dishesPosition = 0;
			for (int i = 0; i < mArrayList.size(); i++) {
				dishesPosition = i;
			}

			data = (String) mArrayList.get(dishesPosition).get("create_time");
			time = data.substring(0, 16);
			tag_time.setText(time);

			dishname.setText(finaldishlist.get(position).getName());
			dishprice.setText(finaldishlist.get(position).getPrice() + "");
			dishnum.setText(Integer.toString(finaldishlist.get(position)
					.getNum()));
			float price = finaldishlist.get(position).getPrice();
			dishlittlesum.setText((finaldishlist.get(position).getNum())
					* price + "");
			break;
		}
		return convertView;
	}

	// 修改订单总价总优惠计算
	void operation() {
		// Every discount branch adds the same subtotal, so totaldis always ends equal to
		// totalprice; with discount_type 3 the discount_detail string is also logged.
		for (int i = 0; i < finaldishlist.size(); i++) {
			final double dishprice = finaldishlist.get(i).getPrice();
			final int dishnum = finaldishlist.get(i).getNum();

			final double dishlittlesum = dishprice * dishnum;
			if (isRestVip) {
				totalprice = totalprice + dishlittlesum;
				totaldis = totalprice;
			} else {
				if (discount_type == 0) {
					totalprice = totalprice + dishlittlesum;
					totaldis = totalprice;
				} else if (discount_type == 3) {
					totalprice = totalprice + dishlittlesum;
					totaldis = totalprice;
					Log.e("totaldis", discount_detail);
				} else {
					totalprice = totalprice + dishlittlesum;
					totaldis = totalprice;

				}
			}

		}
		// Replacing the adapter makes the ListView redraw every row from the edited list and gives
		// later clicks an adapter whose totals start again at zero.
		FinalDishModAdapter finaldishmoad = new FinalDishModAdapter(context,
				finaldishlist, total, totaldiscount, vipdis, listview,
				order_id, isRestVip, discount_type, discount_detail,
				order_type, mArrayList, handler, table_num, res_id,
				mDishesCanId);
		listview.setAdapter(finaldishmoad);
		// Rounds to one decimal place: 23.46 becomes 234.6, rounds to 235, and shows 23.5.
		total.setText("" + (Math.round(totalprice * 10)) / 10.0);
		totaldiscount.setText("" + (Math.round(totaldis * 10)) / 10.0);

	}

}
