/*
 * Static factories build the app's drop-down PopupWindows. The first four inflate a
 * caller-supplied layout and wire the same click listener to a fixed set of view ids in it. Each
 * layout must contain every id its factory looks up; a missing id makes findViewById return null
 * and the setOnClickListener call throw. createPayPopWindow and createFoodPopWindow instead build
 * a vertical red LinearLayout in code. They add one white TextView per string, giving it its array
 * index as view id so one listener can tell entries apart by v.getId(). Each window is focusable
 * and closes on outside touches. Callers only get the window back and must position and show it
 * themselves.
 */
package service.jujutec.jucanbao.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import service.jujutec.jucanbao.R;

public class PopWindow {

	/**
	 * 
	 * @param context
	 * @param viewResId 布局文件
	 * @param onClick 单击事件
	 * @return
	 */
	public static PopupWindow createFenleiPopWindow(Context context, int viewResId, View.OnClickListener onClick){
		// Inflated with no parent, so the root view has no layout params from a container.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(viewResId, null);

		//事件监听
		TextView recai = (TextView) view.findViewById(R.id.recai);
		// All three category entries share one listener; the caller tells them apart by view id.
		recai.setOnClickListener(onClick);
		
		TextView liangcai = (TextView) view.findViewById(R.id.liangcai);
		liangcai.setOnClickListener(onClick);
		
		TextView zhongcan = (TextView) view.findViewById(R.id.zhongcan);
		zhongcan.setOnClickListener(onClick);

		//PopupWindow对象
		PopupWindow popupWindow = new PopupWindow(view, 160, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// The window above is a fixed 160 pixels wide, content-high. A background drawable is set
		// so that touches outside can dismiss the window.
		if(popupWindow != null){
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			//设置PopupWindow背景
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		}

		return popupWindow;
	}
	
	
	/**
	 * 创建PopupWindow对象
	 * @param context
	 * @param viewResId 布局文件
	 * @param onClick 单击事件
	 * @return
	 */
	public static PopupWindow createPopWindow(Context context, int viewResId, View.OnClickListener onClick){
		// Same setup as createFenleiPopWindow, but wires the two state entries and sizes the
		// window to its content.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(viewResId, null);

		//事件监听
		TextView on_state_tv = (TextView) view.findViewById(R.id.on_state_tv);
		on_state_tv.setOnClickListener(onClick);
		
		TextView predetermined_state_tv = (TextView) view.findViewById(R.id.predetermined_state_tv);
		predetermined_state_tv.setOnClickListener(onClick);

		//PopupWindow对象
		PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		if(popupWindow != null){
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			//设置PopupWindow背景
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		}

		return popupWindow;
	}
	
	
	/**
	 * 创建PopupWindow对象
	 * @param context
	 * @param viewResId 布局文件
	 * @param onClick 单击事件
	 * @return
	 */
	public static PopupWindow createAllPopWindow(Context context, int viewResId, View.OnClickListener onClick){
		// Wires six order-status filter entries to one listener; the window wraps its content in
		// both directions.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(viewResId, null);
		
		TextView quanbu_tv = (TextView) view.findViewById(R.id.quanbu_tv);
		quanbu_tv.setOnClickListener(onClick);
		
		TextView weidiancan_tv = (TextView) view.findViewById(R.id.weidiancan_tv);
		weidiancan_tv.setOnClickListener(onClick);
		
		TextView yidiancan_tv = (TextView) view.findViewById(R.id.yidiancan_tv);
		yidiancan_tv.setOnClickListener(onClick);
		
		TextView yiqueren_tv = (TextView) view.findViewById(R.id.yiqueren_tv);
		yiqueren_tv.setOnClickListener(onClick);
		
		TextView yiruchu_tv = (TextView) view.findViewById(R.id.yiruchu_tv);
		yiruchu_tv.setOnClickListener(onClick);
		
		TextView yiwancheng_tv = (TextView) view.findViewById(R.id.yiwancheng_tv);
		yiwancheng_tv.setOnClickListener(onClick);

		//PopupWindow对象
		PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		if(popupWindow != null){
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			//设置PopupWindow背景
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		}

		return popupWindow;
	}
	
	/**
	 * 创建PopupWindow对象
	 * @param context
	 * @param viewResId 布局文件
	 * @param onClick 单击事件
	 * @return
	 */
	public static PopupWindow createSortPopWindow(Context context, int viewResId, View.OnClickListener onClick){
		// Wires five sort-order entries to one listener; same window setup as the others.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(viewResId, null);
		
		TextView default_order_tv = (TextView) view.findViewById(R.id.default_order_tv);
		default_order_tv.setOnClickListener(onClick);
		
		TextView single_down_tv = (TextView) view.findViewById(R.id.single_down_tv);
		single_down_tv.setOnClickListener(onClick);
		
		TextView single_up_tv = (TextView) view.findViewById(R.id.single_up_tv);
		single_up_tv.setOnClickListener(onClick);
		
		TextView pre_time_down_tv = (TextView) view.findViewById(R.id.pre_time_down_tv);
		pre_time_down_tv.setOnClickListener(onClick);
		
		TextView pre_time_up_tv = (TextView) view.findViewById(R.id.pre_time_up_tv);
		pre_time_up_tv.setOnClickListener(onClick);
		

		//PopupWindow对象
		PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		if(popupWindow != null){
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			//设置PopupWindow背景
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		}

		return popupWindow;
	}

	/**
	 * 支付的 PopupWindow对象
	 * @param context
	 * @param onClick 单击事件
	 * @return
	 */
	public static PopupWindow createPayPopWindow(Context context, String[] payMethod, View.OnClickListener onClick){
		// Example: two payment strings yield two rows with ids 0 and 1, in array order; an empty
		// array yields an empty window.
		ViewGroup.LayoutParams WRAP_WRAP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout ll = new LinearLayout(context);
		TextView tv1;
		for(int i = 0; i < payMethod.length; i++){
			tv1 = new TextView(context);
			tv1.setText(payMethod[i]);
			tv1.setTextColor(Color.WHITE);
			tv1.setOnClickListener(onClick);
			// Padding values here and on the layout are raw pixels.
			tv1.setPadding(0, 10, 0, 10);
			// Ids start at 0 and follow the array index, so the listener maps v.getId() straight
			// back to payMethod[i].
			tv1.setId(i);
			ll.addView(tv1);
		}
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setBackgroundColor(Color.parseColor("#ff5555"));
		ll.setPadding(10, 20, 20, 10);
		ll.setLayoutParams(WRAP_WRAP);

		PopupWindow popupWindow = new PopupWindow(ll, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		if(popupWindow != null){
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			//设置PopupWindow背景
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		}

		return popupWindow;
	}

	/**
	 * 点餐的 PopupWindow对象
	 * @param context
	 * @param onClick 单击事件
	 * @return
	 */
	public static PopupWindow createFoodPopWindow(Context context, String[] payMethod, View.OnClickListener onClick,int width){
		// Builds the same code-made list as createPayPopWindow, with children centered in the
		// layout.
		ViewGroup.LayoutParams WRAP_WRAP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout ll = new LinearLayout(context);
		TextView tv1;
		for(int i = 0; i < payMethod.length; i++){
			tv1 = new TextView(context);
			tv1.setText(payMethod[i]);
			tv1.setTextColor(Color.WHITE);
			tv1.setOnClickListener(onClick);
			tv1.setPadding(0, 10, 0, 10);
			tv1.setId(i);
			ll.addView(tv1);
		}
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setBackgroundColor(Color.parseColor("#ff5555"));

		ll.setPadding(10, 20, 20, 10);
		// Centers each entry horizontally inside the layout.
		ll.setGravity(Gravity.CENTER);
		ll.setLayoutParams(WRAP_WRAP);

		PopupWindow popupWindow = new PopupWindow(ll, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		if(popupWindow != null){
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			//设置PopupWindow背景
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }

        return popupWindow;
    }
}
