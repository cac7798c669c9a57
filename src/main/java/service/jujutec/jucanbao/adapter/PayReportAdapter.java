/*
 * Feeds a payment report list, binding each PayReprot row into one of two sub-layouts of
 * R.layout.pay_report_item, chosen by the is_selected_statistics flag. A detail row shows a
 * sequence number, formatted pay time, order id, amount and method label; a summary row shows
 * method, order count, percentages and total. The flag is set once in the constructor, so getView
 * inflates each row with only the matching sub-layout visible and caches those five TextViews in a
 * ViewHolder. Recycled rows reuse that cache, and the binding step repeats the same flag check to
 * decide which fields to write, with getPayMethod turning the method code into a label for detail
 * rows.
 */
package service.jujutec.jucanbao.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.bean.PayReprot;
import service.jujutec.jucanbao.util.MyDateUtil;

/***
 * 财务报表对应的界面 is_selected_statistics 是否是明细表
 * 
 */
public class PayReportAdapter extends BaseAdapter {
	Context context;
	private LayoutInflater inflater;
	/**
	 * Fixed for the adapter's lifetime: true selects the detail sub-layout and fields, false (the
	 * two-argument constructor's default) the summary ones.
	 */
	private boolean is_selected_statistics;
	/**
	 * Held by reference, so clear() empties the caller's list; every element must be a PayReprot
	 * because getView casts it.
	 */
	private List<?> notificationsList_pay;


	
	/**
	 * Leaves is_selected_statistics at its default false, so rows render in summary mode.
	 */
	public PayReportAdapter(Context context,List<?> list) {
		this.context=context;
		this.notificationsList_pay=list;
		inflater=LayoutInflater.from(context);
	}

	public PayReportAdapter(Context context,boolean is_selected,List<?> list) {
		this.context=context;
		this.is_selected_statistics = is_selected;
		this.notificationsList_pay=list;
		inflater=LayoutInflater.from(context);
	}
	
	public int getCount() {
		return notificationsList_pay.size();
	}

	public Object getItem(int position) {
		return notificationsList_pay.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Its fields point into whichever sub-layout was visible at inflation; both sub-layouts use
	 * the same view ids, so one holder shape serves both modes.
	 */
	class ViewHolder {
		private TextView pay_num;
		private TextView pay_date;
		private TextView pay_order_id;
		private TextView pay_money;
		private TextView pay_method;
		private View titlebar;
		
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pay_report_item, null);
			holder=new ViewHolder();
			LinearLayout vegetable_meal_item_layout = (LinearLayout)convertView.findViewById(R.id.pay_vegetable_item_layout);
			LinearLayout back_food_statistics_item_layout = (LinearLayout)convertView.findViewById(R.id.pay_statistics_item_layout);
			
			// Views are looked up inside the chosen LinearLayout rather than from convertView
			// because both sub-layouts carry the same ids, and a search from the root returns the
			// first match it meets.
			if(is_selected_statistics){
				//明细
				back_food_statistics_item_layout.setVisibility(View.VISIBLE);
				vegetable_meal_item_layout.setVisibility(View.GONE);
				holder.pay_num = (TextView)back_food_statistics_item_layout.findViewById(R.id.pay_num);
				holder.pay_date = (TextView)back_food_statistics_item_layout.findViewById(R.id.pay_date);
				holder.pay_order_id = (TextView)back_food_statistics_item_layout.findViewById(R.id.pay_order_id);
				holder.pay_money = (TextView)back_food_statistics_item_layout.findViewById(R.id.pay_money);
				holder.pay_method = (TextView)back_food_statistics_item_layout.findViewById(R.id.pay_method);
			}else{
				//统计
				back_food_statistics_item_layout.setVisibility(View.GONE);
				vegetable_meal_item_layout.setVisibility(View.VISIBLE);
				holder.pay_num = (TextView)vegetable_meal_item_layout.findViewById(R.id.pay_num);
				holder.pay_date = (TextView)vegetable_meal_item_layout.findViewById(R.id.pay_date);
				holder.pay_order_id = (TextView)vegetable_meal_item_layout.findViewById(R.id.pay_order_id);
				holder.pay_money = (TextView)vegetable_meal_item_layout.findViewById(R.id.pay_money);
				holder.pay_method = (TextView)vegetable_meal_item_layout.findViewById(R.id.pay_method);
			}
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		PayReprot payReport = (PayReprot) notificationsList_pay.get(position);
		
		if (is_selected_statistics) {
			//切换到订单详情
			Log.i("zsj", "订单详情");
			// The row number is position plus one, so the first row shows 1.
			holder.pay_num.setText((position+1)+"");
			holder.pay_date.setText(MyDateUtil.getFormatTime(payReport.getPay_date()));
			holder.pay_order_id.setText(payReport.getPay_order_id());
			holder.pay_money.setText(payReport.getPay_money());
			holder.pay_method.setText(getPayMethod(payReport.getPay_mothod()));
			
		}else {
			//切换到订单统计
			Log.i("zsj", "订单统计");
			// Summary rows put other data in the detail-named fields: pay_num gets the method,
			// pay_date the order count, pay_order_id the count share, pay_money the total and
			// pay_method the money share.
			holder.pay_num.setText(payReport.getPay_mothod());
			holder.pay_date.setText(payReport.getPay_order_num());
			holder.pay_order_id.setText(payReport.getPay_order_Percentage());
			holder.pay_money.setText(payReport.getPay_totole_money());
			holder.pay_method.setText(payReport.getPay_totole_money_Percentage());
		}
		
		return convertView;
	}

	/**
	 * Parses the code with Integer.valueOf, so a null or non-numeric string throws
	 * NumberFormatException. Codes 0 to 7 map to fixed labels and any other number yields an empty
	 * string; for example "2" selects the third case.
	 */
	public String getPayMethod(String method){
		String pay_method = "";
		int pay = Integer.valueOf(method);
		switch (pay) {
		case 0:
			pay_method = "银联";
			break;
		case 1:
			pay_method = "支付宝";
			break;
		case 2:
			pay_method = "微信";
			break;
		case 3:
			pay_method = "现金";
			break;
		case 4:
			pay_method = "会员卡";
			break;
		case 5:
			pay_method = "折扣";
			break;
		case 6:
			pay_method = "减免";
			break;
		case 7:
			pay_method = "抹零";
			break;

		default:
			break;
		}
		return pay_method;
	}

	/**
	 * Empties the shared list itself, so the caller's collection is cleared too, then tells the
	 * attached list view to redraw with zero rows.
	 */
	public void clear() {
		notificationsList_pay.clear();
		notifyDataSetChanged();
	}
}
