/*
 * Shows each TransfReport as one row of five text fields, with a ViewHolder caching the view
 * lookups across recycled rows. The list is held by reference, so its changes appear after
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
import service.jujutec.jucanbao.bean.TransfReport;

// 交接班报表适配器
public class ReportTransfAdapter extends BaseAdapter {

	private Context context;
	private List<TransfReport> list;

	public ReportTransfAdapter(Context context, List<TransfReport> list) {
		this.context = context;
		this.list = list;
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
		// Lookups happen only when a row is inflated; a reused row gets its holder back from its
		// tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.report_transf_item, null);
			holder = new ViewHolder();
			holder.succession_date = (TextView) convertView.findViewById(R.id.succession_date);
			holder.succession_people = (TextView) convertView.findViewById(R.id.succession_people);
			holder.curent_money = (TextView) convertView.findViewById(R.id.curent_money);
			holder.hand_cash = (TextView) convertView.findViewById(R.id.hand_cash);
			holder.reserve_gold = (TextView) convertView.findViewById(R.id.reserve_gold);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TransfReport report = list.get(position);
		// Values are shown as the getters return them, with no formatting or rounding in this
		// adapter.
		holder.succession_date.setText(report.getSuccession_date());
		holder.succession_people.setText(report.getSuccession_people());
		holder.curent_money.setText(report.getCurent_money());
		holder.hand_cash.setText(report.getHand_cash());
		holder.reserve_gold.setText(report.getReserve_gold());
		return convertView;
	}

	static class ViewHolder {
		TextView succession_date, succession_people, curent_money, hand_cash, reserve_gold;
	}

}
