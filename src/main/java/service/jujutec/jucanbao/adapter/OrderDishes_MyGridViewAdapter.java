/*
 * Shows the dishes of lstDish in menu_item2 rows whose count field can be typed into or changed
 * with minus and plus buttons. The listeners are attached once, when a row view is inflated, and
 * read the row position from the count field's tag, which every bind resets; that position indexes
 * refreshLstDish, where counts are stored. Every change of the count text runs MyTextWatcher,
 * which stores the count, rebuilds LstRightMenu from the dishes with a count above 0, and writes
 * the total from the matching activity's getnums into selectnum.
 */
package service.jujutec.jucanbao.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.daobean.DishesBean;
import service.jujutec.jucanbao.imagecache.ImageDownloader;
import service.jujutec.jucanbao.tablemanager.MenutAlterActivity;
import service.jujutec.jucanbao.tablemanager.OrderDishesActivity;
import service.jujutec.jucanbao.util.LogUtil;
import service.jujutec.jucanbao.service.ActionService;

public class OrderDishes_MyGridViewAdapter extends BaseAdapter {
	private final String TAG = "MyGridViewAdapter";
	private Context context;
	private LayoutInflater mInflater;
	private List<DishesBean> lstDish;
	private List<DishesBean> LstRightMenu;
	private List<DishesBean> refreshLstDish;
	public static String DownloadUrl = ActionService.DownloadUrl;
	private TextView selectnum;
	private int snum;
	private int type; // 1.点菜 0.修改菜单
	private ImageDownloader imageDownloader;
	/**
	 * Position of the last touched count field, or -1 before any touch; it is used to give focus
	 * back after rebinds.
	 */
	private Integer index = -1;

	public OrderDishes_MyGridViewAdapter(Context context, TextView selectnums, int nums,
			List<DishesBean> refreshLstDish, int type,List<DishesBean> lstDish, List<DishesBean> LstRightMenu) {
		this.context = context;
		this.refreshLstDish = refreshLstDish;
		this.lstDish = lstDish;
		this.LstRightMenu = LstRightMenu;
		this.type = type;
		mInflater = LayoutInflater.from(context);
		selectnum = selectnums;
		snum = nums;
		imageDownloader = new ImageDownloader(context);
	}

	@Override
	public int getCount() {
		// Rows come from lstDish, while edits are written into refreshLstDish at the same
		// position.
		return lstDish.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.menu_item2, null);
			holder = new ViewHolder();
			holder.CaiPicture = (RelativeLayout) convertView.findViewById(R.id.grid_relativelayout);
			holder.CaiName = (TextView) convertView.findViewById(R.id.CaiName);
			holder.CaiPrice = (TextView) convertView.findViewById(R.id.CaiPrice);
			holder.Number = (EditText) convertView.findViewById(R.id.Number);
			holder.Number.setTag(position);
			holder.Minus = (Button) convertView.findViewById(R.id.Minus);
			holder.Add = (Button) convertView.findViewById(R.id.Add);
			holder.dishicon = (ImageView) convertView.findViewById(R.id.dishicon);
			holder.Number.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) 
					{
						case MotionEvent.ACTION_UP:
							index = (Integer) v.getTag();
							break;
					}
					return false;
				}

			});
			// Created once per inflated view and kept for that view's life, so it reads the
			// position from the tag each time instead of capturing it.
			class MyTextWatcher implements TextWatcher {
				private ViewHolder mHolder;

				public MyTextWatcher(ViewHolder holder) {
					mHolder = holder;
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Empty text is ignored, so clearing the field does not change the stored
					// count.
					if (s != null && !"".equals(s.toString())) {
						int position = (Integer) mHolder.Number.getTag();
						DishesBean cai = (DishesBean) refreshLstDish.get(position);
						cai.setNum(Integer.parseInt(s.toString()));
						// LstRightMenu is rebuilt from scratch on each change: for counts 2, 0, 1
						// in refreshLstDish it ends up holding the first and third dishes, in that
						// order.
						if(LstRightMenu.size()>0){
							LstRightMenu.clear();
						}
						for (int i = 0; i < refreshLstDish.size();i++) {
							DishesBean Dish = new DishesBean();
							Dish = refreshLstDish.get(i);
							if(Dish.getNum()>0){
								Log.i("zsj","num:"+Dish.getNum());
								LstRightMenu.add(Dish);
							}
						}
						// Writes cai back into the first entry that has the same id.
						for (int i = 0; i < refreshLstDish.size(); i++) {
							if (refreshLstDish.get(i).getId() == cai.getId()) {
								refreshLstDish.set(i, cai);
								break;
							}
						}
								// Type 0 takes the total from MenutAlterActivity; any other value
								// takes it from OrderDishesActivity.
								if (type == 0) {// 当前是点餐还是改菜单
									// 有多少道菜
									int getnums = MenutAlterActivity.instance.getnums();
									selectnum.setText("(" + getnums + ")");
								} else {
									int getnums = OrderDishesActivity.instance.getnums();
									selectnum.setText("(" + getnums + ")");
									Log.i("zsj","getnums"  +getnums);
								}
						}
				}
			}
			holder.Number.addTextChangedListener(new MyTextWatcher(holder));
			
			holder.Minus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
							// Empty text counts as 0; at 0, Minus changes nothing, so the count
							// never goes below 0.
							int position = (Integer) holder.Number.getTag();
							Log.d("jia", "clickposition = " + position);
							String edittextStr = holder.Number.getText().toString();
							if (edittextStr.equals("")) {
								edittextStr = "0";
							}
							
							int num = Integer.parseInt(edittextStr);
							if (num > 0) {
								num--;
								snum--;
								refreshLstDish.get(position).setNum(num);
								// Setting the text runs MyTextWatcher, which refreshes
								// LstRightMenu and the selectnum total.
								holder.Number.setText(num+"");
							} 
			}});	
			
			holder.Add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
							int position = (Integer) holder.Number.getTag();
							String edittextStr = holder.Number.getText().toString();
							if (edittextStr.equals("")) {
								edittextStr = "0";
							}
							// Example: text "2" becomes 3, which is written to refreshLstDish and
							// back to the field, and that again runs MyTextWatcher.
							int num = Integer.parseInt(edittextStr);
							num++;
							// snum changes here, but the label text comes from getnums in
							// MyTextWatcher.
							snum++;
							refreshLstDish.get(position).setNum(num);
							holder.Number.setText(num + "");
			}});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Refreshes the tag so the listeners attached at inflation act on this position.
			holder.Number.setTag(position);
		}

		DishesBean cai = lstDish.get(position);
		holder.CaiName.setText(cai.getName());
		holder.CaiPrice.setText(String.valueOf(cai.getPrice()));

		if (null != cai.getDish_icon() && !cai.getDish_icon().equals("") && !cai.getDish_icon().equals("null")
				&&!cai.getDish_icon().equals("undefined")) {
			// 加载图片
			if(cai.getDish_icon().contains("http")){
				imageDownloader.download(cai.getDish_icon(),holder.dishicon);
			}else{
				imageDownloader.download(DownloadUrl+cai.getDish_icon(),holder.dishicon);
			}
		}else{
		    holder.dishicon.setImageResource(R.drawable.jucanbaoload);
		}

		int value = cai.getNum();
		if (!"".equals(value)) {
			// The watcher stays attached on recycled views, so this setText also runs
			// MyTextWatcher and stores the shown count into refreshLstDish at this position.
			holder.Number.setText(value + "");
		} else {
			holder.Number.setText("0");
		}
		// Focus goes back only to the row whose count field was last touched, so a recycled view
		// does not keep focus meant for another dish.
		holder.Number.clearFocus();
		if (index != -1 && index == position) {
			holder.Number.requestFocus();
		}

		return convertView;
	}

	static class ViewHolder {
		RelativeLayout CaiPicture;
		TextView CaiName;
		TextView CaiPrice;
		EditText Number;
		Button Minus;
		Button Add;
		ImageView dishicon;
	}

	/**
	 * Returns refreshLstDish when LogUtil.isNotEmpty accepts it, and null otherwise.
	 */
	public List<DishesBean> getBeans() {
		if (LogUtil.isNotEmpty(refreshLstDish)) {
			return refreshLstDish;
		}
		return null;
	}
}
