/*
 * Lists departments with an amend button and a delete button on each row. Amend opens
 * MyMangerDialog with the row index and current name. Its back callback writes the new name into
 * the list entry, redraws the list and forwards the change to callback.adapterbackforamend. Delete
 * opens a confirmation dialog, and only confirming calls adapterbackfordelete; removing the entry
 * from the list is left to the callback's owner.
 */
package service.jujutec.jucanbao.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.util.MyMangerDialog;

/**
 * 部门列表，每项 String[] 为 {部门名称, 部门编号}
 */
public class MoreBumenMangerAdapter extends BaseAdapter {

	private List<String[]> lists;

	private LayoutInflater inflater;

	private Context context;

	private adapterback callback;

	/**
	 * Holds the latest confirmation dialog so its buttons can dismiss it; opening another replaces
	 * the reference.
	 */
	private AlertDialog deletedialog;

	public MoreBumenMangerAdapter(List<String[]> lists, Context context, adapterback callback) {
		this.lists = lists;
		this.context = context;
		this.callback = callback;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Recycled rows reuse their ViewHolder, but the listeners are set again on every call so
		// they capture the current position.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_more_bumenmanger_adapter, null);
			holder = new ViewHolder();
			holder.num = (TextView) convertView.findViewById(R.id.number);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.amend = (Button) convertView.findViewById(R.id.amend);
			holder.delete = (Button) convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final String[] s = lists.get(position);
		holder.num.setText(s[1]);
		holder.name.setText(s[0]);
		holder.amend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new MyMangerDialog(context, position, s[0], null, null, new MyMangerDialog.OnDialogChanged() {
					@Override
					public void back(int id, String value) {
						// Uses the index handed back by the dialog, which was passed in as
						// position, to rename the entry in place; the department number s[1] is
						// unchanged.
						lists.get(id)[0] = value;
						notifyDataSetChanged();
						callback.adapterbackforamend(id, value);
					}
				}).show();
			}
		});
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowDeleteDialog(position);
			}
		});
		return convertView;
	}

	private void ShowDeleteDialog(final int position) {
		final String[] s = lists.get(position);
		deletedialog = new AlertDialog.Builder(context).create();
		deletedialog.show();
		Window w = deletedialog.getWindow();
		// The dialog is shown first, then its window content is replaced by the custom layout, and
		// the views are looked up in that window.
		w.setContentView(R.layout.more_staff_delete_dialog);
		TextView name = (TextView) w.findViewById(R.id.name);
		TextView num = (TextView) w.findViewById(R.id.num);
		Button quxiao = (Button) w.findViewById(R.id.quxiao);
		Button queding = (Button) w.findViewById(R.id.queding);
		name.setText(s[0]);
		num.setText(s[1]);
		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deletedialog.dismiss();
			}
		});
		queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deletedialog.dismiss();
				callback.adapterbackfordelete(position, s[0]);
			}
		});
	}

	static class ViewHolder {
		public TextView num;
		public TextView name;
		public Button amend;
		public Button delete;
	}

	/**
	 * Receives the row index together with the new name on amend, or with the current name on
	 * delete.
	 */
	public interface adapterback {
		public void adapterbackforamend(int position, String values);

		public void adapterbackfordelete(int position, String values);
	}

}
