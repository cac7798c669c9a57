/*
 * Binds dishes into menu_item2 rows where the count is an editable field, changed either with the
 * minus and plus buttons or by typing. Button clicks go through ViewOcl, which stores the count
 * and calls OrderDishesActivity.instance.refreshData; typed text goes through Mywatcher, which
 * parses it into the bean and calls refreshData2. The two paths share the SetChange flag: building
 * a Mywatcher sets it to true and a button click sets it to false, so the text change a click
 * causes is not parsed a second time. The index field remembers the last touched count field, so
 * focus can go back to it when rows are rebound.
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
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.daobean.DishesBean;
import service.jujutec.jucanbao.imagecache.ImageDownloader;
import service.jujutec.jucanbao.tablemanager.OrderDishesActivity;
import service.jujutec.jucanbao.service.ActionService;

public class OrderDishes_MyGirdViewAdaper_1 extends BaseAdapter {
	private final String TAG = "MyGridViewAdapter";
	private Context context;
	private LayoutInflater mInflater;
	private List<DishesBean> refreshLstDish = new ArrayList<DishesBean>();
	public static String DownloadUrl = ActionService.DownloadUrl;
	private ImageDownloader imageDownloader;
	/**
	 * Position of the count field last released by a touch, or -1 before any touch.
	 */
	private Integer index = -1;
	/**
	 * Shared by every row: true while typed text should be parsed, and false after a Minus or Add
	 * click until the next getView builds a Mywatcher.
	 */
	private boolean SetChange;
	public OrderDishes_MyGirdViewAdaper_1(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public OrderDishes_MyGirdViewAdaper_1(Context context, List<DishesBean> refreshLstDish) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.refreshLstDish = refreshLstDish;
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
	 * Assigned on each getView call; ViewOcl copies it in its constructor.
	 */
	private ViewHolder holder = null;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		holder = null;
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
			// Returning false lets the field still handle the touch as usual; the listener only
			// records the row position stored in the tag.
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
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Detached before the new bind, so setting the text below does not fire the watcher
			// left over from the dish this view showed before.
			if (holder.watcher != null) {
				holder.Number.removeTextChangedListener(holder.watcher);
			}
			// The tag is refreshed on each bind, so the touch listener reports the current
			// position.
			holder.Number.setTag(position);
		}
		final DishesBean cai = refreshLstDish.get(position);
		holder.CaiName.setText(cai.getName());
		holder.CaiPrice.setText(String.valueOf(cai.getPrice()));

		if (null != cai.getDish_icon() && !cai.getDish_icon().equals("") && !cai.getDish_icon().equals("null")
				&& !cai.getDish_icon().equals("undefined")) {
			// 加载图片
			if (cai.getDish_icon().contains("http")) {
				imageDownloader.download(cai.getDish_icon(), holder.dishicon);
			} else {
				imageDownloader.download(DownloadUrl + cai.getDish_icon(), holder.dishicon);
			}
		} else {
			holder.dishicon.setImageResource(R.drawable.jucanbaoload);
		}

		int value = cai.getNum();
		if (!"".equals(value)) {
			holder.Number.setText(value + "");
		} else {
			holder.Number.setText("0");
		}
		// Focus is cleared on every bind and given back only to the row whose count field was last
		// touched, so a recycled view does not keep focus meant for another dish.
		holder.Number.clearFocus();
		if (index != -1 && index == position) {
			holder.Number.requestFocus();
		}

		holder.Minus.setOnClickListener(new ViewOcl(cai));
		holder.Add.setOnClickListener(new ViewOcl(cai));
		// Attached after the text is set, so binding does not trigger it; creating the watcher
		// also sets SetChange back to true.
		holder.watcher = new Mywatcher(cai,holder);
		holder.Number.addTextChangedListener(holder.watcher);
		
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
		TextWatcher watcher;
	}

	class ViewOcl implements View.OnClickListener {
		private DishesBean cai;

		private ViewHolder holder;

		public ViewOcl(DishesBean cai) {
			this.cai = cai;
			this.holder = OrderDishes_MyGirdViewAdaper_1.this.holder;
		}

		@Override
		public void onClick(View v) {
			int int_number = cai.getNum();
			switch (v.getId()) {
			case R.id.Minus:
				if (int_number > 0) {
					int_number--;
					Log.v(TAG, "int_number=" + int_number);
				} else {
					Log.v(TAG, "int_number=" + int_number);
				}
				// Clears SetChange so that the watcher, run by setText below, skips parsing.
				SetChange = false;
				break;
			case R.id.Add:
				int_number++;
				Log.v(TAG, "cai.getName()=" + cai.getName() + ",int_number=" + int_number);
				SetChange = false;
				break;
			case R.id.grid_relativelayout:
				int_number++;
				break;
			}
			Log.i("zsj","int_number"+int_number);
			// Minus and Add always reach this branch, because they clear SetChange just above.
			if(!SetChange){
				holder.Number.setText(String.valueOf(int_number));
				cai.setNum(int_number);
				OrderDishesActivity.instance.refreshData(cai);
			}
		}

	}
	
	
	
	class Mywatcher implements TextWatcher{
		private DishesBean cai;
		private ViewHolder holder;
		private EditText et;
		public Mywatcher(DishesBean dishcai,ViewHolder holder){
			cai = dishcai;
			this.holder = holder;
			this.et = holder.Number;
			SetChange = true;
		}

		@Override
		public void afterTextChanged(Editable s) {
				// Skipped after a button click, since the click has already stored the count;
				// refreshData2 below runs either way.
				if(SetChange){
				// While OrderDishesActivity still has entries in deleteListDishes, typed counts
				// are refused with a toast and refreshData2 is not called.
				if(OrderDishesActivity.instance.deleteListDishes.size() > 0){
					Toast.makeText(context, "当前还有未处理的退菜单", Toast.LENGTH_LONG).show();
					return;
				}
				// Empty text counts as 0; text that is not a whole number, such as "1a", is logged
				// and leaves the bean's count as it was.
				if(et.getText().toString().equals(null)||et.getText().toString().equals("")){
					cai.setNum(0);
				}else {
					try {
						cai.setNum(Integer.parseInt(et.getText().toString()));
					} catch (NumberFormatException e) {
						Log.w(TAG, "count not readable", e);
					}
				}
				// Keeps the cursor in this field while the user types.
				et.requestFocus();
			}
			OrderDishesActivity.instance.refreshData2(cai);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
	}
	

}
