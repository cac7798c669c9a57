/*
 * Binds a list of staff rows, each a String array, into list items that show five fields and carry
 * an amend button and a delete button. getView reuses recycled rows through a ViewHolder stored as
 * the view's tag, then attaches listeners that capture the row position. Amend starts
 * MoreCreateStaffActivity with a "from" extra, and delete opens a custom dialog built in
 * ShowDeleteDialog. That dialog is kept in a field and cleared when it is dismissed. The network
 * is checked only when the dialog's confirm button is pressed.
 */
package service.jujutec.jucanbao.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.activity.MoreCreateStaffActivity;
import service.jujutec.jucanbao.net.NetWorkAvaliable;
import service.jujutec.jucanbao.net.ToastUtil;

public class MoreStaffAdapter extends BaseAdapter implements View.OnClickListener{

	/**
	 * Rows shown by the adapter. Each array is read at indices 0 to 4, so every entry needs at
	 * least five elements.
	 */
	private List<String[]> lists;
	
    private LayoutInflater inflater; 
    
    private Context context;
    
    /**
     * Holds the dialog opened by ShowDeleteDialog. The dismiss listener sets it back to null, and
     * each new delete click replaces it.
     */
    private AlertDialog deletedialog;
    
    private AlertDialog.Builder budiler;
	
	/**
	 * Leaves lists, context and inflater null, so getCount and getView throw NullPointerException
	 * unless the two-argument constructor is used.
	 */
	public MoreStaffAdapter(){
		
	}
	
	/**
	 * The same context inflates rows, shows toasts, starts MoreCreateStaffActivity and builds the
	 * delete dialog.
	 */
	public MoreStaffAdapter(List<String[]> lists , Context context){
		this.lists=lists;
		this.context=context;
		inflater=LayoutInflater.from(context);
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

	/**
	 * When convertView is null, the row layout is inflated and its child views are cached in a
	 * ViewHolder tag. Otherwise the cached holder is reused, and text and listeners are reset for
	 * the new position so a recycled row does not keep the previous row's values.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.activity_more_staff_adapter, null);
			holder=new ViewHolder();
			holder.num=(TextView)convertView.findViewById(R.id.number);
			holder.section=(TextView)convertView.findViewById(R.id.section);
			holder.gender=(TextView)convertView.findViewById(R.id.gender);
			holder.time=(TextView)convertView.findViewById(R.id.time);
			holder.name=(TextView)convertView.findViewById(R.id.name);
			holder.amend=(Button)convertView.findViewById(R.id.amend);
			holder.delete=(Button)convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		}
		else {
			holder=(ViewHolder)convertView.getTag();
		}

		// Array order: 0 number, 1 section, 2 name, 3 gender, 4 time.
		final String []s=lists.get(position);
		holder.num.setText(s[0]);
		holder.section.setText(s[1]);
		holder.name.setText(s[2]);
		holder.gender.setText(s[3]);
		holder.time.setText(s[4]);
		// New listeners are set on every bind so the captured position matches the row now shown.
		// For example, a view recycled from row 0 to row 7 toasts and deletes for 7.
		holder.amend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtil.makeLongText(context, "修改:"+position);
				Intent intent=new Intent(context, MoreCreateStaffActivity.class);
				intent.putExtra("from", "修改信息");
				context.startActivity(intent);
			}
		});
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtil.makeLongText(context, "删除"+position);
				ShowDeleteDialog(position);
			}
		});
		
		return convertView;
	}

	/**
	 * Each call builds a new dialog from an empty builder and shows it before installing the
	 * custom layout. An AlertDialog sets up its own content when first shown, so a layout set
	 * earlier would be replaced.
	 */
	private void ShowDeleteDialog(final int position){
		budiler=new AlertDialog.Builder(context);
		deletedialog=budiler.create();
		deletedialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				deletedialog.dismiss();
				deletedialog=null;
			}
		});
		deletedialog.show();
		// The window is read after show(), and the view lookups below depend on the layout set
		// here.
		Window w=deletedialog.getWindow();
		w.setContentView(R.layout.more_staff_delete_dialog);
		TextView title=(TextView)w.findViewById(R.id.title);
		TextView name=(TextView)w.findViewById(R.id.name);
		TextView bumen=(TextView)w.findViewById(R.id.bumen);
		TextView num=(TextView) w.findViewById(R.id.num);
		Button quxiao=(Button)w.findViewById(R.id.quxiao);
		Button queding=(Button)w.findViewById(R.id.queding);
		
		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deletedialog.dismiss();
			}
		});
		// Confirm shows a toast when NetWorkAvaliable reports no network, and dismisses the dialog
		// in both cases.
		queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(NetWorkAvaliable.isNetworkAvailable(context)==false){
					ToastUtil.makeLongText(context, "请检查网络连接");
				}
				deletedialog.dismiss();
			}
		});
	}


	
	static class ViewHolder{
		public TextView num;
		public TextView section;
		public TextView gender;
		public TextView time;
		public TextView name;
		public Button amend;
		public Button delete;
	}

	/**
	 * Handles clicks routed to the adapter itself. Only the amend id produces a toast and any
	 * other id does nothing. The row buttons in getView use their own listeners instead.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.amend:
			ToastUtil.makeLongText(context, "修改");
			break;
		default:
			break;
		}
	}

}
