/*
 * Renders one row per DishesBean in the list with its category, name and price, and wires two row
 * actions. Edit checks the network first, then copies the dish's fields into an Intent's extras,
 * calls AppManager's finishActivity and starts ChangeDishesActivity. Delete opens a custom
 * confirmation dialog whose confirm button starts a DeleteDishesThread with the handler, the type
 * and the dish id. When the network check fails, both actions show NetWorkAvaliable's dialog,
 * which casts the context to Activity. Each delete click replaces the dialog held in the fields.
 */
package service.jujutec.jucanbao.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.base.AppManager;
import service.jujutec.jucanbao.daobean.DishesBean;
import service.jujutec.jucanbao.net.NetWorkAvaliable;
import service.jujutec.jucanbao.tablemanager.ChangeDishesActivity;
import service.jujutec.jucanbao.tablemanager.DishesManageActivity;
import service.jujutec.jucanbao.tablemanager.thread.DeleteDishesThread;

public class DishesAdapter extends BaseAdapter {
	private List<DishesBean> list;
	// 视图构造器
	private LayoutInflater inflater;
	/**
	 * Passed unchanged to each DeleteDishesThread; the adapter reads it nowhere else.
	 */
	private int type;
	/**
	 * Sent as the "dtype" extra for every row, so the editor gets the type the list was built for
	 * rather than a per-dish value.
	 */
	private String nowDtype;
	
	private AlertDialog.Builder builder;
	/**
	 * Rebuilt by each showAlert call and set to null when that dialog is dismissed.
	 */
	private AlertDialog dlg;
	
	private Handler hd;
	
	/**
	 * The context is cast to Activity when the network is down, so a non-Activity context makes
	 * those clicks throw ClassCastException.
	 */
	public DishesAdapter(Context context, List<DishesBean> list, Handler hd,int type,String nowDtype) {
		this.context = context;
		this.list = list;
		this.hd=hd;
		this.type=type;
		this.nowDtype=nowDtype;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The id is just the position, so it changes whenever rows are added or removed.
		return position;
	}

	/**
	 * Listeners are set again on every bind because a recycled row would otherwise keep listeners
	 * that captured an earlier position.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 自定义视图
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dishes_manage_item2, null);
			holder = new ViewHolder();
			// 获取控件对象
			holder.caiPing = (TextView) convertView.findViewById(R.id.cp_text);
			holder.name = (TextView) convertView.findViewById(R.id.name_text);
			holder.price = (TextView) convertView.findViewById(R.id.price_text);
			holder.delete = (TextView) convertView
					.findViewById(R.id.delete_text);
			holder.change = (TextView) convertView
					.findViewById(R.id.change_text);
			holder.check = (CheckBox) convertView.findViewById(R.id.check);

			// 存到缓冲。
			convertView.setTag(holder);
		} else {
			// 视图不为空就取出内容控件。
			holder = (ViewHolder) convertView.getTag();
		}
		holder.caiPing.setText(list.get(position).getDish_btype());
		holder.name.setText(list.get(position).getDish_name());
		holder.price.setText(list.get(position).getDish_price());
		holder.change.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(NetWorkAvaliable.isNetworkAvailable(context))
				{
				Intent i = new Intent();
				i.setClass(context, ChangeDishesActivity.class);
				i.putExtra("isadd", "");// isadd为空表明修改,非空表明为添加
				i.putExtra("id", list.get(position).getId()+"");// id为string类型在intent中传递
				i.putExtra("name", list.get(position).getDish_name());
				i.putExtra("price", list.get(position).getDish_price());
				i.putExtra("btype", list.get(position).getDish_btype());
				i.putExtra("dtype", nowDtype);
				i.putExtra("updown", list.get(position).getActive_type());
				i.putExtra("tuijian", list.get(position).getRecommend());
				i.putExtra("vipprice", list.get(position).getDiscount_price());
				i.putExtra("pic", list.get(position).getDish_icon());
				i.putExtra("introdis", list.get(position).getDetail_drpt());
				// The editor receives the static page number currently held by
				// DishesManageActivity.
				i.putExtra("nowPage", DishesManageActivity.PAGE_NUM);
				AppManager.getAppManager().finishActivity();
				 context.startActivity(i);
				 
				}
				else{
					 // Offline, nothing is started and the current screen stays open.
					 NetWorkAvaliable.IsNetWorkDialog(context, (Activity)context); 
				}
			} 
		});
		holder.delete.setOnClickListener(new OnClickListener() {
			@Override	
			public void onClick(View arg0) {
				showAlert(position);
			}

		});

		return convertView;
	}

	/**
	 * Builds and shows the delete confirmation for the dish at position.
	 */
	private void showAlert(final int position) {
		builder = new AlertDialog.Builder(context);
		dlg = builder.create();
		// Clears the field however the dialog closes, whether by confirm, cancel or the back key.
		dlg.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				dlg.dismiss();
				dlg = null;
			}

		});
		// show() must come before setContentView, because AlertDialog installs its own content
		// when first shown; replacing the window content afterwards swaps in dialog_layout.
		dlg.show();
		android.view.Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_layout);
		Button sure = (Button) window.findViewById(R.id.button1);
		Button cancel = (Button) window.findViewById(R.id.button2);
		TextView dishesName = (TextView) window.findViewById(R.id.message);
		ImageView icon = (ImageView) window.findViewById(R.id.icon);
		TextView title=(TextView) window.findViewById(R.id.alertTitle);
		
		dishesName.setText(list.get(position).getDish_name());
		icon.setBackgroundResource(R.drawable.jucanbao);
		title.setText("删除菜品");
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Offline, the dialog stays open, so the user can confirm again once the network
				// is back.
				if(NetWorkAvaliable.isNetworkAvailable(context))
				{
					// The numeric id is sent as a string, and the thread is started before the
					// dialog is dismissed.
					DeleteDishesThread delete = new DeleteDishesThread(hd,
							type, String.valueOf(list.get(position).getId()));
					delete.start();
					dlg.dismiss();
				}
				else{
					 NetWorkAvaliable.IsNetWorkDialog(context, (Activity)context); 
				}
		}});

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}

		});
	}

	/**
	 * Caches a row's view lookups; setTag keeps it on the row so a recycled row skips
	 * findViewById.
	 */
	class ViewHolder {
		private TextView caiPing;
		private TextView name;
		private TextView price;
		private TextView delete;
		private TextView change;
		private CheckBox check;
	}
	
	/**
	 * Set by the constructor and read by the click listeners and showAlert.
	 */
	Context context;
}
