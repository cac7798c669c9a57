/*
 * Displays dine-in and takeout order reports in one of two modes fixed by the which flag: true
 * lists CanOrder detail rows (time, order id, amount, dine-in or takeout label), false lists
 * TakeAndInOrder summary rows (order type, count, count share, price, price share). Every
 * constructor stores its source list in tempList, and getCount and getView read only that list,
 * casting each element to the type the mode expects. getView inflates
 * R.layout.report_takeanin_item, shows one of its two LinearLayout sections, and caches only that
 * section's TextViews in the ViewHolder, which works because which never changes after
 * construction.
 */
package service.jujutec.jucanbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.daobean.CanOrder;
import service.jujutec.jucanbao.daobean.TakeAndInOrder;

public class ReportTakeandinAdapter extends BaseAdapter{
	private List<CanOrder> list=new ArrayList<CanOrder>();
	private List<Float> pricelist=new ArrayList<Float>();
	private CanOrder order;
	private Context context;
	/**
	 * The list handed to the constructor must hold the type this flag expects, CanOrder for true
	 * and TakeAndInOrder for false, or getView throws ClassCastException.
	 */
	private boolean which;
	private ArrayList<TakeAndInOrder> list1=new ArrayList<TakeAndInOrder>();
	private TakeAndInOrder tandi;
	/**
	 * Untyped view of whichever list a constructor received; getView casts its elements according
	 * to which.
	 */
	private List<?> tempList;
	/**
	 * which true 订单详情 false 订单统计
	 * @param list1
	 * @param context
	 * @param which
	 * @param i
	 */
	public ReportTakeandinAdapter(ArrayList<TakeAndInOrder> list1,
			Context context, boolean which, int i) {
		this.list1 = list1;
		this.tempList = list1;
		this.context = context;
		this.which = which;
	}
	
	/**
	 * Every constructor sets tempList, which getCount and getView read.
	 */
	public ReportTakeandinAdapter(List<CanOrder> list,Context context,List<Float> pricelist,boolean which) {
		this.list=list;
		this.tempList=list;
		this.context=context;
		this.which=which;
		this.pricelist=pricelist;
	}
	
	/**
	 * Accepts any list type, so with this constructor the caller alone ensures the elements match
	 * which.
	 */
	public ReportTakeandinAdapter(List<?> list,Context context, boolean which, List<Float> pricelist) {
		
		this.context = context;
		this.which = which;
		this.tempList = list;
		this.pricelist = pricelist;
		
	}

	@Override
	public int getCount() {
		return tempList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.report_takeanin_item, null);
			holder=new ViewHolder();
			LinearLayout order_xiangqing=(LinearLayout) convertView.findViewById(R.id.order_xiangqing);
			LinearLayout order_tongji=(LinearLayout) convertView.findViewById(R.id.order_tongji);
			// Only the visible section's views are looked up, so the holder's other fields stay
			// null; binding later reads just the fields of the same mode.
			if (which) {
				order_xiangqing.setVisibility(View.VISIBLE);
				order_tongji.setVisibility(View.GONE);
				holder.time=(TextView) convertView.findViewById(R.id.time);
				holder.orderid=(TextView) convertView.findViewById(R.id.orderid);
				holder.price=(TextView) convertView.findViewById(R.id.price);
				holder.ordertype=(TextView) convertView.findViewById(R.id.ordertype);
			}else {
				order_xiangqing.setVisibility(View.GONE);
				order_tongji.setVisibility(View.VISIBLE);
				holder.ordertypetongji=(TextView) convertView.findViewById(R.id.order_type_tongji);
				holder.order_num=(TextView) convertView.findViewById(R.id.order_num_total);
				holder.order_per=(TextView) convertView.findViewById(R.id.order_per);
				holder.pricetongji=(TextView) convertView.findViewById(R.id.pricetongji);
				holder.priceper=(TextView) convertView.findViewById(R.id.price_pre);
			}
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		// The sections are found again and their visibility set on every bind, not only on
		// inflation, so a recycled row always shows the section for the current mode.
		LinearLayout order_xiangqing=(LinearLayout) convertView.findViewById(R.id.order_xiangqing);
		LinearLayout order_tongji=(LinearLayout) convertView.findViewById(R.id.order_tongji);
		if (!which) {
			order_xiangqing.setVisibility(View.GONE);
			order_tongji.setVisibility(View.VISIBLE);
			tandi=(TakeAndInOrder) tempList.get(position);
			holder.ordertypetongji.setText(tandi.getOrdertype());
			holder.order_num.setText(tandi.getOrdernum());
			holder.order_per.setText(tandi.getOrdernumper());
			holder.pricetongji.setText(tandi.getPrice());
			holder.priceper.setText(tandi.getPriceper());
		}else {
			order_xiangqing.setVisibility(View.VISIBLE);
			order_tongji.setVisibility(View.GONE);
			order=(CanOrder) tempList.get(position);
			// Keeps characters 6 to 15 of order_time; a string shorter than 16 characters throws
			// StringIndexOutOfBoundsException.
			holder.time.setText(order.getOrder_time().substring(6, 16));
			holder.orderid.setText(order.getOrder_id());
			holder.price.setText(order.getMoney()+"");
			// takeout_type 0 shows the dine-in label and 1 the takeout label; other values set no
			// text here.
			if (order.getTakeout_type()==0) {
				holder.ordertype.setText("堂食");
			}else if (order.getTakeout_type()==1) {
				holder.ordertype.setText("外卖");
			}
		}
		
		return convertView;
	}
	
	static class ViewHolder{
		TextView ordertype,time,orderid,price,ordertypetongji,order_num,order_per,pricetongji,priceper;
	}

}
