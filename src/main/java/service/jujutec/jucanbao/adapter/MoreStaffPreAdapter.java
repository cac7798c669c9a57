/*
 * Binds staff rows into list items with a button for changing the level; each row is a String
 * array read at indices 0 to 3 as number, name, phone and level. Pressing the button opens
 * MyDialog with the row's position, name, current level and a list of three level choices. The
 * dialog's back callback writes the chosen title into index 3 of that row's array. It then calls
 * notifyDataSetChanged so the list redraws from the changed data.
 */
package service.jujutec.jucanbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.net.ToastUtil;
import service.jujutec.jucanbao.util.MyDialog;

public class MoreStaffPreAdapter extends BaseAdapter implements View.OnClickListener{
	private List<String[]> lists;
	
    private LayoutInflater inflater; 
    
    private Context context;
    
    /**
     * Choice list passed to MyDialog. It is rebuilt with the same three entries on each bind, so
     * every dialog receives those entries.
     */
    private List<String> levers;
	
	/**
	 * Leaves lists and the inflater null, so the two-argument constructor must be used before
	 * binding.
	 */
	public MoreStaffPreAdapter(){
		
	}
	
	public MoreStaffPreAdapter(List<String[]> lists , Context context){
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.activity_more_staff_pre_adapter, null);
			holder=new ViewHolder();
			holder.num=(TextView)convertView.findViewById(R.id.number);
			holder.name=(TextView)convertView.findViewById(R.id.name);
			holder.phonenum=(TextView)convertView.findViewById(R.id.phonenum);
			holder.lever=(TextView)convertView.findViewById(R.id.level);
			holder.amend=(Button)convertView.findViewById(R.id.amendlever);
			convertView.setTag(holder);
		}
		else {
			holder=(ViewHolder)convertView.getTag();
		}

		final String [] s=lists.get(position);
		holder.num.setText(s[0]);
		holder.name.setText(s[1]);
		holder.phonenum.setText(s[2]);
		holder.lever.setText(s[3]);
		
		levers=new ArrayList<String>();
		levers.add("经理");
		levers.add("店长");
		levers.add("前台");
		holder.amend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtil.makeLongText(context, "修改:"+position);
				// The callback looks the row up again by the position it is given and edits that
				// array in place. Because lists holds the arrays themselves, the next getView
				// reads the new level.
				MyDialog dialog =new MyDialog(context, position,s[1], s[3], levers,new MyDialog.OnDialogChanged() {

					@Override
					public void back(int position, String title) {
						String string[]=lists.get(position);
						string[3]=title;
						MoreStaffPreAdapter.this.notifyDataSetChanged();
					}
				});
				dialog.show();
			}
		});
		return convertView;
	}

	
	static class ViewHolder{
		public TextView num;
		public TextView name;
		public TextView phonenum;
		public TextView lever;
		public Button amend;
	}

	/**
	 * Only the amend id yields a toast. The amendlever buttons set up in getView use their own
	 * listeners.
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
