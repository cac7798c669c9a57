/*
 * Each row shows a dish from the shared list with its price, count and subtotal, plus add and
 * minus buttons. The buttons change the BooK objects or the list itself, then call operation.
 * operation recomputes the totals into the three TextViews passed in and redraws the rows. The
 * constructor parses discount_detail once into the strings operation uses. The list belongs to the
 * caller, so every change is visible there as well.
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
import service.jujutec.jucanbao.bean.BooK;

// 确认已选菜品适配器
public class FinalDishAdapter extends BaseAdapter {

	private Activity context;
	private List<BooK> finaldishlist;
	private TextView total;
	private TextView totaldiscount;
	private TextView vipdis;
	private boolean isRestVip;
	private int discount_type;
	private String discount = "";
	private String fullValue = "";
	/**
	 * Kept as strings and parsed with Integer.parseInt on every operation call.
	 */
	private String minusValue = "";

	public FinalDishAdapter(Activity context, List<BooK> finaldishlist,
			TextView total, TextView totaldiscount, TextView vipdis,
			ListView listview, String rest_id, boolean isRestVip,
			int discount_type, String discount_detail) {
		this.context = context;
		this.finaldishlist = finaldishlist;
		this.total = total;
		this.totaldiscount = totaldiscount;
		this.vipdis = vipdis;
		this.isRestVip = isRestVip;
		this.discount_type = discount_type;
		// discount_detail：“折扣”、“满,减”或“折扣;满,减”
		if (discount_detail == null || discount_detail.equals("")) {
			discount = "100";
		} else if (discount_detail.contains(";") && discount_detail.length() > 4) {
			String[] twoDiscount = discount_detail.split(";");
			discount = twoDiscount[0];
			String[] fullTominu = twoDiscount[1].split(",");
			fullValue = fullTominu[0];
			minusValue = fullTominu[1];
		} else if (discount_detail.contains(",")) {
			String[] oneDiscount = discount_detail.split(",");
			fullValue = oneDiscount[0];
			minusValue = oneDiscount[1];
		} else {
			discount = discount_detail;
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
		// Inflates a new row on every call without reusing convertView.
		convertView = LayoutInflater.from(context).inflate(R.layout.menu_finaldish, null);
		// Rows alternate between two background colours by position parity.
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
		convertView.findViewById(R.id.tag_dishes).setVisibility(View.GONE);

		final BooK book = finaldishlist.get(position);
		dishname.setText(book.getName());
		dishprice.setText(book.getPrice() + "");
		dishnum.setText(Integer.toString(book.getNum()));
		// Rounds the subtotal to one decimal: 3.33 × 3 = 9.99, ×10 = 99.9, rounds to 100, shown as
		// 10.0.
		dishlittlesum.setText(Math.round(book.getPrice() * book.getNum() * 10) / 10.0 + "");

		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				book.setNum(book.getNum() + 1);
				operation();
			}
		});
		minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 数量为1时再减则删除该菜品
				if (book.getNum() == 1) {
					// position was captured at bind time. operation then calls
					// notifyDataSetChanged, which rebinds every row with current positions.
					finaldishlist.remove(position);
				} else {
					book.setNum(book.getNum() - 1);
				}
				operation();
			}
		});
		return convertView;
	}

	// 总价、优惠后总价计算，规则与Menuiden相同
	private void operation() {
		// totaldis starts as the sum of each dish's discount times its count, and is kept as is
		// for VIP restaurants.
		double totalprice = 0;
		double totaldis = 0;
		for (int i = 0; i < finaldishlist.size(); i++) {
			BooK book = finaldishlist.get(i);
			totalprice += book.getPrice() * book.getNum();
			totaldis += book.getDiscount() * book.getNum();
		}
		if (!isRestVip) {
			if (discount_type == 1 || discount_type == 3) {
				// Types 1 and 3 apply a percentage: a total of 200 with discount "90" gives 200 ×
				// 90 / 100 = 180.
				totaldis = totalprice * Integer.parseInt(discount) / 100;
			} else if (discount_type == 2 && totalprice > Integer.parseInt(fullValue)) {
				totaldis = totalprice - Integer.parseInt(minusValue);
			} else {
				totaldis = totalprice;
			}
		}
		total.setText(Double.toString(Math.round(totalprice * 10) / 10.0));
		totaldiscount.setText(Double.toString(Math.round(totaldis * 10) / 10.0));
		// Shows the amount saved, the full total minus the discounted total.
		vipdis.setText(Double.toString(Math.round((totalprice - totaldis) * 10) / 10.0));
		notifyDataSetChanged();
	}

}
