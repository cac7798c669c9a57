/*
 * Fills one shared row layout for statistics lists by showing either the dish-selection section or
 * the back-food section of food_report_item and writing an item's fields into it. The flag passed
 * to the first constructor fixes the section for the adapter's whole life, and the payment
 * constructor leaves it false. getView picks the item type by that flag and, when the flag is
 * false, by an instanceof test between payment and dish reports.
 */
package service.jujutec.jucanbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.bean.DisheReport;
import service.jujutec.jucanbao.bean.PayReprot;
import service.jujutec.jucanbao.bean.VegetableMeal;

/** 
* 功 能：菜式统计适配器
 */
public class FoodReportAdapter extends BaseAdapter {

	/**
	 * Items are VegetableMeal when is_selected_statistics is true and DisheReport otherwise, or
	 * PayReprot from the payment constructor. getView casts to one of these.
	 */
	private List<?> list;
	private LayoutInflater inflater;
	Context context;
	/**
	 * Decides, once per adapter, which section is visible and which views the holder binds.
	 */
	private boolean is_selected_statistics;
	
	public FoodReportAdapter(Context context, List<?> list,boolean is_selected_statistics) {
		this.context=context;
		this.list=list;
		this.is_selected_statistics=is_selected_statistics;
		inflater=LayoutInflater.from(context);
	}
	
	/**
	 * 支付统计用到的布局适配器
	 * @param context
	 * @param list
	 */
	public FoodReportAdapter(Context context,List<PayReprot> list){
		// is_selected_statistics stays false here, so getView uses the back-food layout and shows
		// each item as a payment.
		this.context=context;
		this.list=list;
		inflater=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and a holder is built only when no recycled row is offered; a
		// recycled row keeps the holder from its first binding, which still matches because the
		// flag never changes.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.food_report_item, null);
			holder = new ViewHolder();
			LinearLayout vegetable_meal_item_layout=(LinearLayout) convertView.findViewById(R.id.vegetable_meal_item_layout);
			LinearLayout back_food_statistics_item_layout=(LinearLayout) convertView.findViewById(R.id.back_food_statistics_item_layout);
			if (is_selected_statistics) {
				// reson_tv is bound only in this section; in the other section it stays null and
				// is never written.
				back_food_statistics_item_layout.setVisibility(View.GONE);
				vegetable_meal_item_layout.setVisibility(View.VISIBLE);
				holder.reson_tv = (TextView) vegetable_meal_item_layout.findViewById(R.id.reson_tv);
				holder.pay_num = (TextView) vegetable_meal_item_layout.findViewById(R.id.pay_num);
				holder.pay_date = (TextView) vegetable_meal_item_layout.findViewById(R.id.pay_date);
				holder.pay_order_id = (TextView) vegetable_meal_item_layout.findViewById(R.id.pay_order_id);
				holder.pay_money = (TextView) vegetable_meal_item_layout.findViewById(R.id.pay_money);
			}else {
				back_food_statistics_item_layout.setVisibility(View.VISIBLE);
				vegetable_meal_item_layout.setVisibility(View.GONE);
				holder.pay_num = (TextView) back_food_statistics_item_layout.findViewById(R.id.pay_num);
				holder.pay_date = (TextView) back_food_statistics_item_layout.findViewById(R.id.pay_date);
				holder.pay_order_id = (TextView) back_food_statistics_item_layout.findViewById(R.id.pay_order_id);
				holder.pay_money = (TextView) back_food_statistics_item_layout.findViewById(R.id.pay_money);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Visibility is set again on each call, so a recycled row always shows the section that
		// matches the flag.
		LinearLayout vegetable_meal_item_layout=(LinearLayout) convertView.findViewById(R.id.vegetable_meal_item_layout);
		LinearLayout back_food_statistics_item_layout=(LinearLayout) convertView.findViewById(R.id.back_food_statistics_item_layout);
		/**
		 * 判断是否已选菜式统计
		 */
		if (is_selected_statistics) {
			back_food_statistics_item_layout.setVisibility(View.GONE);
			vegetable_meal_item_layout.setVisibility(View.VISIBLE);
			VegetableMeal vegetableMeal=(VegetableMeal) list.get(position);
			// Fields go into views named for payment data: the name lands in pay_date, the date in
			// pay_num and the count in pay_order_id.
			holder.pay_date.setText(vegetableMeal.getName());
			holder.pay_money.setText(vegetableMeal.getMoney());
			holder.pay_num.setText(vegetableMeal.getDate());
			holder.pay_order_id.setText(vegetableMeal.getNum());
			holder.reson_tv.setText(vegetableMeal.getRemark());
		}else {
			back_food_statistics_item_layout.setVisibility(View.VISIBLE);
			vegetable_meal_item_layout.setVisibility(View.GONE);
			// Payments return early, so the dish cast below is reached only for items that are not
			// payments.
			if (list.get(position) instanceof PayReprot) {
				PayReprot payReprot=(PayReprot) list.get(position);
				holder.pay_date.setText(payReprot.getPay_date());
				holder.pay_money.setText(payReprot.getPay_money());
				// The number column is a 1-based row index, so position 0 shows 1.
				holder.pay_num.setText(position+1+"");
				holder.pay_order_id.setText(payReprot.getPay_order_id());
				return convertView;
			}
			// Any item that is not a PayReprot must be a DisheReport here, or the cast throws
			// ClassCastException.
			DisheReport disheReport=(DisheReport) list.get(position);
			holder.pay_date.setText(disheReport.getDish_name());
			holder.pay_money.setText(disheReport.getCount_money());
			holder.pay_num.setText(position+1+"");
			holder.pay_order_id.setText(disheReport.getCount_num());
		}
		return convertView;
	}
	
	/**
	 * view holder
	 *
	 */
	class ViewHolder{
		private TextView pay_num;
		private TextView pay_date;
		private TextView pay_order_id;
		private TextView pay_money;
		private TextView reson_tv;
	}

}
