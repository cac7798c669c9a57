/*
 * Binds a list of TableManage records to grid cells for an Android adapter view. getView inflates
 * R.layout.gird only when no recycled cell is given, and caches the cell's child views in a
 * ViewHolder. It then shows a check mark only on the position stored by setSeclection, and hands
 * off to one of three fill methods chosen by the record's status code. The fill methods write the
 * table label, a type label, a head count and a background colour, and differ only in the colour.
 * The list passed to the constructor is read on every call, so changes to it show on the next
 * redraw.
 */
package service.jujutec.jucanbao.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.bean.TableManage;

public class TableManagementAdapter extends BaseAdapter {
	private List<TableManage> list = new ArrayList<TableManage>();

	private LayoutInflater inflater;
	/**
	 * Position of the selected cell; -1 matches no position because adapter positions start at 0,
	 * so nothing is marked until setSeclection is called.
	 */
	private int clickTemp = -1;
	Context context;

	/**
	 * Keeps the caller's list itself in place of the empty initial list, so a null list makes
	 * getCount throw. With a null context the inflater stays null, and inflating a fresh cell
	 * would then throw.
	 */
	public TableManagementAdapter(Context context, List<TableManage> list) {
		super();
		this.list = list;
		this.context = context;

		if (context != null)
			this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Only stores the position; the check mark moves when the widget next calls getView, for
	 * example after the caller calls notifyDataSetChanged.
	 */
	public void setSeclection(int position) {
		clickTemp = position;

	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Uses the position as the id, so ids follow list order rather than the record.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up only for a fresh cell; a recycled cell reuses the
		// holder stored in its tag.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.gird, null);

			holder = new ViewHolder();
			holder.table = (TextView) convertView
					.findViewById(R.id.dishesclassify);

			holder.num = (TextView) convertView.findViewById(R.id.pic);
			holder.tabletype = (TextView) convertView
					.findViewById(R.id.order_numtoal);
			holder.lin = (RelativeLayout) convertView.findViewById(R.id.rela1);
			holder.select = (ImageView) convertView.findViewById(R.id.select);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// Visibility is set on every call because a recycled cell may still carry the mark from
		// another position.
		if (clickTemp == position) {
			// 选中时显示选中标记
			holder.select.setVisibility(View.VISIBLE);;
		} else {
			holder.select.setVisibility(View.GONE);
		}

		// Status "0" gets the table_null colour, "2" table_stop and "1" table_using; any other
		// code leaves the cell's text and colour as the recycled view had them. A null status
		// throws.
		if (list.get(position).getStatus().equals("0")) {

			nullSet(position, holder);
		} else if (list.get(position).getStatus().equals("2")) {
			stopSet(position, holder);
		} else if (list.get(position).getStatus().equals("1")) {

			useSet(position, holder);

		}

		return convertView;
	}

	private void useSet(int position, ViewHolder holder) {
		// An empty name shows only the id, e.g. id "A3" gives "A3"; otherwise id and name are
		// joined, e.g. "A3/Window". A null name throws here.
		if (list.get(position).getTable_name().equals("")) {
			holder.table.setText(list.get(position).getTable_id());
			// Type "1" shows 大厅 (hall), "0" 包间 (private room) and "2" 其他 (other); any other code
			// keeps the previous label.
			if (list.get(position).getTable_type().equals("1"))
				holder.tabletype.setText("大厅");
			else if (list.get(position).getTable_type().equals("0"))
				holder.tabletype.setText("包间");
			else if (list.get(position).getTable_type().equals("2"))
				holder.tabletype.setText("其他");
			// The head count is suffixed with /人, so 4 becomes "4/人".
			holder.num.setText(list.get(position).getPerson_nums() + "/人");
			holder.lin.setBackgroundResource(R.color.table_using);
		} else {
			holder.table.setText(list.get(position).getTable_id() + "/"
					+ list.get(position).getTable_name());
			if (list.get(position).getTable_type().equals("1"))
				holder.tabletype.setText("大厅");
			else if (list.get(position).getTable_type().equals("0"))
				holder.tabletype.setText("包间");
			else if (list.get(position).getTable_type().equals("2"))
				holder.tabletype.setText("其他");
			holder.num.setText(list.get(position).getPerson_nums() + "/人");
			holder.lin.setBackgroundResource(R.color.table_using);
		}
	}

	/**
	 * Same layout as useSet but with the table_stop background, and it logs the name when one is
	 * present.
	 */
	private void stopSet(int position, ViewHolder holder) {
		if (list.get(position).getTable_name().equals("")) {
			holder.table.setText(list.get(position).getTable_id());
			if (list.get(position).getTable_type().equals("1"))
				holder.tabletype.setText("大厅");
			else if (list.get(position).getTable_type().equals("0"))
				holder.tabletype.setText("包间");
			else if (list.get(position).getTable_type().equals("2"))
				holder.tabletype.setText("其他");
			holder.num.setText(list.get(position).getPerson_nums() + "/人");
			holder.lin.setBackgroundResource(R.color.table_stop);
		} else {
			Log.i("zsj", "桌台名称：" + list.get(position).getTable_name());
			holder.table.setText(list.get(position).getTable_id() + "/"
					+ list.get(position).getTable_name());
			if (list.get(position).getTable_type().equals("1"))
				holder.tabletype.setText("大厅");
			else if (list.get(position).getTable_type().equals("0"))
				holder.tabletype.setText("包间");
			else if (list.get(position).getTable_type().equals("2"))
				holder.tabletype.setText("其他");
			holder.num.setText(list.get(position).getPerson_nums() + "/人");
			holder.lin.setBackgroundResource(R.color.table_stop);
		}
	}

	/**
	 * Same layout as useSet, with the table_null background.
	 */
	private void nullSet(int position, ViewHolder holder) {
		if (list.get(position).getTable_name().equals("")) {
			holder.table.setText(list.get(position).getTable_id());
			if (list.get(position).getTable_type().equals("1"))
				holder.tabletype.setText("大厅");
			else if (list.get(position).getTable_type().equals("0"))
				holder.tabletype.setText("包间");
			else if (list.get(position).getTable_type().equals("2"))
				holder.tabletype.setText("其他");
			holder.num.setText(list.get(position).getPerson_nums() + "/人");
			holder.lin.setBackgroundResource(R.color.table_null);
		} else {
			holder.table.setText(list.get(position).getTable_id() + "/"
					+ list.get(position).getTable_name());
			if (list.get(position).getTable_type().equals("1"))
				holder.tabletype.setText("大厅");
			else if (list.get(position).getTable_type().equals("0"))
				holder.tabletype.setText("包间");
			else if (list.get(position).getTable_type().equals("2"))
				holder.tabletype.setText("其他");
			holder.num.setText(list.get(position).getPerson_nums() + "/人");
			holder.lin.setBackgroundResource(R.color.table_null);

		}

	}

	/**
	 * Holds the child views found once per inflated cell, so getView can skip findViewById when
	 * the cell is reused.
	 */
	class ViewHolder {

		private TextView table;
		private TextView num;
		private TextView tabletype;
		private RelativeLayout lin;
		private ImageView select;
		
	}
}
