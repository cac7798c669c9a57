/*
 * Lists dish categories from CanMenuType beans, showing each one's name and id. Change opens
 * DishesChangeClassActivity with that row's name, id and res_id. Delete asks for confirmation in a
 * standard AlertDialog and, on "确定", starts a DeleteClassifyThread with the handler, deletetype,
 * the row's id and the adapter's res_id and user_id. Neither action checks the network.
 */
package service.jujutec.jucanbao.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.bean.CanMenuType;
import service.jujutec.jucanbao.tablemanager.DishesChangeClassActivity;
import service.jujutec.jucanbao.tablemanager.thread.DeleteClassifyThread;

public class DishesClassifyAdapter extends BaseAdapter {
	private List<CanMenuType> list;
	// 视图构造器

	private LayoutInflater inflater;
	private int addtype;
	private int deletetype;
	/**
	 * Adapter-wide values used only for deletion; the change action takes res_id from the row
	 * instead.
	 */
	private String res_id;
	private String user_id;

	private AlertDialog.Builder builder;
	public Dialog dg;
	/**
	 * Holds the confirmation dialog; each delete click replaces it, and dismissal sets it to null.
	 */
	public Dialog dlg;
	private EditText classifyDishes;
	private String btype;
	private TextView bt_cancel;
	private TextView bt_sure;

	private TextView title;

	private Handler hd;

	public DishesClassifyAdapter(Context context, List<CanMenuType> list,
			Handler hd, int addtype, int deletetype, String res_id,
			String user_id) {
		this.context = context;
		this.list = list;
		this.hd = hd;
		this.addtype = addtype;
		this.deletetype = deletetype;
		this.res_id = res_id;
		this.user_id = user_id;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The position doubles as the id, so it shifts whenever rows change.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Listeners are reattached on each bind so a recycled row does not act on the position it
	 * showed before.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 自定义视图
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.classify_item, null);
			holder = new ViewHolder();
			// 获取控件对象
			holder.text1 = (TextView) convertView.findViewById(R.id.caiping);
			holder.text2 = (TextView) convertView.findViewById(R.id.id);
			holder.delete = (TextView) convertView
					.findViewById(R.id.delete_text);
			holder.change = (TextView) convertView
					.findViewById(R.id.change_text);
			// 存到缓冲。
			convertView.setTag(holder);
		} else {
			// 视图不为空就取出内容控件。
			holder = (ViewHolder) convertView.getTag();
		}

		holder.text1.setText(list.get(position).getBtype_name());
		holder.text2.setText(list.get(position).getId());

		holder.delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showExitGameAlert(position);
			}

		});
		holder.change.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent();
				i.setClass(context, DishesChangeClassActivity.class);
				i.putExtra("name", list.get(position).getBtype_name());
				i.putExtra("id", list.get(position).getId());
				// This res_id comes from the bean, not from the constructor argument.
				i.putExtra("res_id", list.get(position).getRes_id());
				
				context.startActivity(i);
			}

		});
		return convertView;
	}

	// 确认删除分类的对话框
	private void showExitGameAlert(final int position) {
		builder = new AlertDialog.Builder(context);
		builder.setTitle("你确定要删除吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// The list itself is not changed here; only the thread is started.
				dlg.dismiss();
				DeleteClassifyThread delete = new DeleteClassifyThread(hd,
						deletetype, list.get(position).getId(), res_id, user_id);
				delete.start();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dlg.dismiss();
			}
		});
		// The button listeners read dlg only when clicked, so assigning it after they are created
		// is enough.
		dlg = builder.create();
		// Clearing dlg on dismiss means the next delete click builds a fresh dialog.
		dlg.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				dlg.dismiss();
				dlg = null;
			}

		});
		dlg.show();

	}

	/**
	 * Caches a row's view lookups, kept on the row view with setTag.
	 */
	class ViewHolder {
		private TextView text1;
		private TextView text2;
		private TextView delete;
		private TextView change;
	}

	/**
	 * Set by the constructor; used to build the dialog and to start the change activity.
	 */
	Context context;

}
