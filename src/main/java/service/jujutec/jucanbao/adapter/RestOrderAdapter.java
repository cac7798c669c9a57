/*
 * Binds a list of CanOrder records to rest_order_item rows, showing order number, table, waiter,
 * two times and a status text chosen from order_type codes "0" to "4". Only rows whose order_type
 * is "0" show a clear-table button. Tapping it opens a progress dialog and runs MyAsyncTask. In
 * the background the task sets the order's type to "4" through updateState, asks ActionService to
 * free the table, and records the free table in LocalCache if the server answers. Back on the UI
 * thread it updates the same row's button and status text. mydialog and localDB are adapter fields
 * set on each click and read by the task and the handler.
 */
package service.jujutec.jucanbao.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.base.MyProgressDialog;
import service.jujutec.jucanbao.daobean.CanOrder;
import service.jujutec.jucanbao.database.LocalCache;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.util.LogUtil;

public class RestOrderAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CanOrder> lists;
	/**
	 * Replaced by a new dialog on every clear-table click; the handler reads whichever dialog was
	 * set last.
	 */
	private MyProgressDialog mydialog;
	/**
	 * Shared ActionService instance that doInBackground uses for the tableChange request.
	 */
	private ActionService service_2 = ActionService.getService();
	/**
	 * Null until the first clear-table click creates it; doInBackground writes the freed table
	 * state through it.
	 */
	private LocalCache localDB;

	public RestOrderAdapter(Context context, ArrayList<CanOrder> lists) {
		this.context = context;
		this.lists = lists;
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
	public long getItemId(int id) {
		// The row position serves as the item id.
		return id;
	}

	/**
	 * Message 1 expects msg.obj to be a CanOrder and builds a task from it with the current
	 * mydialog; message 2 only shows the 清理完毕 toast, with duration 1, which is Toast.LENGTH_LONG.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {

				CanOrder canOrder = (CanOrder) msg.obj;
				MyAsyncTask task = new MyAsyncTask(mydialog, canOrder, 2);
			}
				break;
			case 2:
				Toast.makeText(context, "清理完毕", 1).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sends the order id, the new type and the check type through ActionService and reads the
	 * reply as JSON of the form {"Response":{"result_flag":n}}, returning n. A null reply or any
	 * exception while calling or parsing gives -1; doInBackground counts only 0 as success.
	 */
	protected int updateState(String order_id, String order_type,
			String check_type) {
		ActionService api = ActionService.getService();
		try {
			String ret = null;

			ret = api.updateState(order_id, order_type, check_type);
			Log.v("ret", ret);
			if (ret != null) {
				JSONObject objret = new JSONObject(ret);
				objret = objret.getJSONObject("Response");
				int result_flag = objret.getInt("result_flag");
				return result_flag;

			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// A new row is inflated and its views are cached in a ViewHolder stored as the tag, so
		// recycled rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.rest_order_item, null);
			viewHolder = new ViewHolder();
			viewHolder.order_id_tv = (TextView) convertView
					.findViewById(R.id.order_id_tv);
			viewHolder.order_state_tv = (TextView) convertView
					.findViewById(R.id.order_state_tv);
			viewHolder.preset_time_tv = (TextView) convertView
					.findViewById(R.id.preset_time_tv);
			viewHolder.single_time_tv = (TextView) convertView
					.findViewById(R.id.single_time_tv);
			viewHolder.rest_id_tv = (TextView) convertView
					.findViewById(R.id.rest_id_tv);
			viewHolder.waiter_id_tv = (TextView) convertView
					.findViewById(R.id.waiter_id_tv);
			viewHolder.clear_table_btn = (Button) convertView
					.findViewById(R.id.clear_table_btn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Declared final so the click listener below can hand this order to the task.
		final CanOrder canOrder = lists.get(position);
		// A time is shown only if it is neither empty nor the literal text "null"; otherwise the
		// row, which may be recycled, shows none. Only its first 16 characters are kept, and a
		// shorter string throws StringIndexOutOfBoundsException.
		viewHolder.preset_time_tv.setText("");
		viewHolder.single_time_tv.setText("");
		if (!(lists.get(position).getUpdatetime().equals(""))) {
			if(!lists.get(position).getUpdatetime().equals("null")){
				viewHolder.preset_time_tv.setText("预订时间：  "
						+ lists.get(position).getUpdatetime().substring(0, 16));
			}
			
		}
		if (!(lists.get(position).getOrder_time().equals(""))) {
			if(!lists.get(position).getOrder_time().equals("null")){
				viewHolder.single_time_tv.setText("下单时间：  "
						+ lists.get(position).getOrder_time().substring(0, 16));
			}
			
		}
		viewHolder.order_id_tv.setText("订单号：  " + canOrder.getOrder_id());
		viewHolder.rest_id_tv.setText(canOrder.getTable_num() + "号桌");
		viewHolder.waiter_id_tv.setText("服务员" + canOrder.getUser_id());
		// A code outside "0" to "4" sets neither the status text nor the button, so a recycled row
		// keeps what its previous order showed.
		String order_type = lists.get(position).getOrder_type();
		if (order_type.equals("0")) {
			viewHolder.order_state_tv.setText("订单状态：  未点菜");
			viewHolder.clear_table_btn.setVisibility(View.VISIBLE);
			// Final copies so the listener passes this row's button and status view to the task,
			// which changes them after a successful clear.
			final Button tempBtn = viewHolder.clear_table_btn;
			final TextView tempTv = viewHolder.order_state_tv;
			viewHolder.clear_table_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each click makes a fresh LocalCache and dialog. The dialog closes with the
					// back key but not with a touch outside it, and it stays up until
					// onPostExecute dismisses it.
					localDB = new LocalCache(context);
					mydialog = new MyProgressDialog(context, "正在清理桌台...");
					mydialog.setCancelable(true);
					mydialog.setCanceledOnTouchOutside(false);
					mydialog.show();
					MyAsyncTask task = new MyAsyncTask(mydialog, canOrder,
							tempBtn, tempTv);
					task.execute();
				}
			});
		} else if (order_type.equals("1")) {
			viewHolder.order_state_tv.setText("订单状态：  已点餐");
			viewHolder.clear_table_btn.setVisibility(View.GONE);
		} else if (order_type.equals("2")) {
			viewHolder.order_state_tv.setText("订单状态：  已确认");
			viewHolder.clear_table_btn.setVisibility(View.GONE);
		} else if (order_type.equals("3")) {
			viewHolder.order_state_tv.setText("订单状态：  已入厨");
			viewHolder.clear_table_btn.setVisibility(View.GONE);
		} else if (order_type.equals("4")) {
			viewHolder.order_state_tv.setText("订单状态：  已完成");
			viewHolder.clear_table_btn.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds the view lookups for one inflated row, kept in the row's tag.
	 */
	final class ViewHolder {
		public TextView order_id_tv;
		public TextView order_state_tv;
		public TextView preset_time_tv;
		public TextView single_time_tv;
		public TextView rest_id_tv;
		public TextView waiter_id_tv;
		public Button clear_table_btn; // 清理桌台;
	}

	/**
	 * The params passed to execute are not read. The four-argument constructor, used by the click
	 * listener, is the one that sets both views onPostExecute changes.
	 */
	class MyAsyncTask extends AsyncTask<HashMap<String, Object>, Integer, Boolean> {
		/** 对话框 */
		private MyProgressDialog dialog;
		/** 订单信息 */
		private CanOrder canOrder;
		/** 清理桌台按钮 */
		private Button clear_table_btn;
		/** 状态标志 */
		private TextView order_state_tv;

		/**
		 * 构造
		 * 
		 * @param dialog
		 * @param canOrder
		 */
		public MyAsyncTask(MyProgressDialog dialog, CanOrder canOrder) {
			this.dialog = dialog;
			this.canOrder = canOrder;
		}

		/**
		 * 构造
		 * 
		 * @param dialog
		 * @param canOrder
		 * @param clear_table_btn
		 * @param order_state_tv
		 */
		public MyAsyncTask(MyProgressDialog dialog, CanOrder canOrder,
				Button clear_table_btn, TextView order_state_tv) {
			this.dialog = dialog;
			this.canOrder = canOrder;
			this.clear_table_btn = clear_table_btn;
			this.order_state_tv = order_state_tv;
		}

		/**
		 * 构造
		 * 
		 * @param dialog
		 * @param canOrder
		 * @param clear_table_btn
		 */
		public MyAsyncTask(MyProgressDialog dialog, CanOrder canOrder,
				Button clear_table_btn) {
			this.dialog = dialog;
			this.canOrder = canOrder;
			this.clear_table_btn = clear_table_btn;

		}

		/**
		 * 构造
		 * 
		 * @param dialog
		 * @param canOrder
		 * @param clear_type
		 */
		public MyAsyncTask(MyProgressDialog dialog, CanOrder canOrder,
				int clear_type) {
			this.dialog = dialog;
			this.canOrder = canOrder;

		}

		/**
		 * @param dialog
		 * @param list
		 */
		public MyAsyncTask(MyProgressDialog dialog, ArrayList<String> list) {
			this.dialog = dialog;

		}

		/**
		 * 显示对话框
		 */
		@Override
		protected void onPreExecute() {
			dialog.show();
			super.onPreExecute();
		};

		/**
		 * 释放对话框
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread. The row is shown as completed only when updateState
			// returned 0 and the table change was answered.
			dialog.dismiss();
			if (!result) {
				Toast.makeText(context, "清理失败", 1).show();
				return;
			}
			clear_table_btn.setVisibility(View.GONE);
			order_state_tv.setText("订单状态：  已完成");
			Toast.makeText(context, "清理完毕", 1).show();
		}

		/**
		 * 清理桌台
		 */
		@Override
		protected Boolean doInBackground(HashMap<String, Object>... params) {
			// Type "4" is the code the status list shows as 已完成. updateState gives -1 when the
			// call or its reply fails.
			int result = updateState(canOrder.getOrder_id(), "4",
					canOrder.getCheck_type());
			LogUtil.printContent(context, "reslt:" + result);
			String freed = null;
			try {
				// A request that fails gives no reply; then the local cache keeps the table busy
				// and the row shows 清理失败.
				freed = service_2.tableChange(canOrder.getRes_id(), canOrder
						.getTable_num() + "", "0", canOrder.getUser_id());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The cache is changed only when tableChange returned a reply; the table number is
			// trimmed and given the same "0" sent to the server.
			if (freed != null) {
				localDB.updateTable(canOrder.getTable_num().toString().trim(), "0");
			}
			// Success needs both steps: result_flag 0 from updateState and a non-null reply from
			// tableChange.
			return result == 0 && freed != null;
		}

	}
}
