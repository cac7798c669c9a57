/*
 * Binds a list of DishesBean entries into menu_item2 rows, each showing a dish's name, price,
 * count and icon, with minus and plus buttons that change that dish's count. getView fills the
 * shared holder field, and each ViewOcl built right after it reads that holder's count view, so a
 * listener writes to the row it was made for. Clicks change both the dish's count and a running
 * total shown in selectnum as "(n)". When type is 0, each change is also passed to
 * MenutAlterActivity.instance.refreshData.
 */
package service.jujutec.jucanbao.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.daobean.DishesBean;
import service.jujutec.jucanbao.imagecache.ImageDownloader;
import service.jujutec.jucanbao.tablemanager.MenutAlterActivity;
import service.jujutec.jucanbao.service.ActionService;

public class OrderDishes_ForChangeAdapter extends BaseAdapter{
	private final String TAG="MyGridViewAdapter";
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Base put in front of icon paths that do not contain "http"; it is read from ActionService
	 * once, when the class loads.
	 */
	public static String DownloadUrl = ActionService.DownloadUrl;
	private List<DishesBean> refreshLstDish;
	private int type;
	private TextView selectnum;
	/**
	 * Running total shown in selectnum; it starts at the nums given to the constructor and only
	 * clicks change it.
	 */
	private int snum;
	private ImageDownloader imageDownloader;

	
	public OrderDishes_ForChangeAdapter(Context context,TextView selectnums,int nums,List<DishesBean> refreshLstDish,int type) {
		this.context=context;
		this.refreshLstDish=refreshLstDish;
		this.type = type;
		mInflater =LayoutInflater.from(context);
		selectnum = selectnums;
		snum = nums;
		imageDownloader = new ImageDownloader(context);
	}

	@Override
	public int getCount() {
		return refreshLstDish.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Set on each getView call and read by the ViewOcl constructor, so ViewOcl must be created
	 * after the holder for the current row is assigned.
	 */
	private ViewHolder holder=null;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder=null;
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.menu_item2, null);
			holder=new ViewHolder();
			holder.CaiPicture=(RelativeLayout)convertView.findViewById(R.id.grid_relativelayout);
			holder.CaiName=(TextView)convertView.findViewById(R.id.CaiName);
			holder.CaiPrice=(TextView)convertView.findViewById(R.id.CaiPrice);
			holder.Number=(TextView)convertView.findViewById(R.id.Number);	
			holder.Minus=(Button)convertView.findViewById(R.id.Minus);
			holder.Add=(Button)convertView.findViewById(R.id.Add);
			holder.dishicon = (ImageView)convertView.findViewById(R.id.dishicon);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		final DishesBean cai = refreshLstDish.get(position);
		holder.CaiName.setText(cai.getName());
		holder.CaiPrice.setText(String.valueOf(cai.getPrice()));
		holder.Number.setText(String.valueOf(cai.getNum()));	
		
		// Icons that are null, empty, or the text "null" or "undefined" get the placeholder
		// drawable; a value such as "a.jpg" is fetched from DownloadUrl + "a.jpg", and one
		// containing "http" is used as given.
		if(null!=cai.getDish_icon() && !cai.getDish_icon().equals("") && !cai.getDish_icon().equals("null")&&!cai.getDish_icon().equals("undefined")){
			//加载图片
			if(cai.getDish_icon().contains("http")){
				imageDownloader.download(cai.getDish_icon(),holder.dishicon);
			}else{
				imageDownloader.download(DownloadUrl+cai.getDish_icon(),holder.dishicon);
			}
		}else{
		    holder.dishicon.setImageResource(R.drawable.jucanbaoload);
		}
		
		// New listeners replace those from any earlier binding of a recycled row, so clicks act on
		// the dish now shown.
		holder.Minus.setOnClickListener(new ViewOcl(cai));		
		holder.Add.setOnClickListener(new ViewOcl(cai));
	return convertView;
	}
	
	class ViewOcl implements View.OnClickListener{
		private DishesBean cai;
		private TextView number;
		public ViewOcl(DishesBean cai){
			this.cai=cai;			
			// Captured here because the holder field moves on at the next getView call.
			this.number=holder.Number;
		}
		
		@Override
		public void onClick(View v) {
			int int_number=cai.getNum();
			switch (v.getId()) {
			case R.id.Minus:
				// At zero, Minus leaves the dish count and the total unchanged, so counts never go
				// below 0; the count text is still rewritten below.
				if(int_number>0){
					int_number--;
					snum--;
					selectnum.setText("("+snum+")");
					Log.v(TAG, "int_number=" + int_number);
				}else{
					Log.v(TAG, "int_number=" + int_number);
				}
				break;
			case R.id.Add:
				int_number++;
				snum++;
				selectnum.setText("("+snum+")");
				Log.v(TAG, "cai.getName()=" + cai.getName()+ ",int_number=" + int_number);
				break;
			}
			// Writes the new count to both the row and the bean, so a later rebind of this row
			// shows the same value.
			number.setText(String.valueOf(int_number));
			cai.setNum(int_number);
			if(0 == type){ //是否为改菜单操作标识，0改菜单
				MenutAlterActivity.instance.refreshData(cai);
			}
		}	
	}
	
	static class ViewHolder{
		RelativeLayout CaiPicture;
		TextView CaiName;
		TextView CaiPrice;
		TextView Number;
		Button Minus;
		Button Add;
		ImageView dishicon;
	}

}
