/*
 * Lists dish type names, one dish_type_item row each, in black text on a grey or white background.
 */
package service.jujutec.jucanbao.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import service.jujutec.jucanbao.R;

public class DishTypeAdapter extends BaseAdapter {
	
	//菜品类型名称
	private List<String> dishtypelist;
	//定义一个Activity变量
	private Activity context;
	public DishTypeAdapter(Activity context, List<String> dishtypelist)
	{
		this.context=context;
		this.dishtypelist=dishtypelist;
	}
	
	
	@Override
	public int getCount() {
		return dishtypelist.size();
	}

	@Override
	public Object getItem(int position) 
	{
		
		return dishtypelist.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}
	
	
	@Override
	public View getView(int position, View view, ViewGroup viewgroup) 
	{
		// Each call inflates a new row, so isSelected is false unless it is set just below; only
		// position 0 is marked selected and gets white, and all other rows get #e8e8e8.
		View adressview= LayoutInflater.from(context).inflate(R.layout.dish_type_item, null);
		
		TextView typename = (TextView)adressview.findViewById(R.id.type_name);
		typename.setText(dishtypelist.get(position));
		typename.setTextColor(Color.BLACK);
		// The one-argument setTextSize uses scaled pixels.
		typename.setTextSize(14);
		if(position==0)
			adressview.setSelected(true);	
	if(!adressview.isSelected())
		adressview.setBackgroundColor(Color.parseColor("#e8e8e8"));
	else
		adressview.setBackgroundColor(Color.WHITE);
		
		//返回综合布局
		return adressview;
	}

}
