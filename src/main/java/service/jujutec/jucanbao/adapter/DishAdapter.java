/*
 * Builds the dish ordering list: each BooK in dishlist gets a menu_item row with name, price,
 * discount, a quantity field and two buttons. The buttons change that dish's count and keep
 * selectedlist holding the dishes with a nonzero count. They also update a running total, snum,
 * shown in selectnum as "(n)". Both lists belong to the caller and are changed in place, so the
 * caller sees the selection without any callback.
 */
package service.jujutec.jucanbao.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.bean.BooK;
import service.jujutec.jucanbao.imagecache.ImageDownloader;

public class DishAdapter extends BaseAdapter 
{

	
	//定义一个ArrayList储存BooK—bean对象
	private List<BooK> dishlist;
	private List<BooK> selectedlist;
	private Activity context;
	private TextView selectnum;
	/**
	 * Running total of selected units across all rows, starting from the count given to the
	 * constructor; each effective click changes it by one.
	 */
	private int snum;
	private ImageDownloader imageDownloader;
	public DishAdapter(Activity context, List<BooK> dishlist,List<BooK> selectedlist,TextView selectnums,int nums)
	{
		this.context=context;
		this.dishlist=dishlist;
		this.selectedlist=selectedlist;
		this.selectnum=selectnums;
		this.snum=nums;
		this.imageDownloader =new  ImageDownloader(context); 
	}
	
	/**
	 * Looks up book by id; on a match it also copies book's count into that entry, so one call
	 * both tests and syncs. Returns false only when no entry has the id.
	 */
	public boolean isAdded(BooK book,List<BooK> selectedlist){
		boolean isTrue=false;
		for (int i = 0; i < selectedlist.size(); i++) {
			if(book.getId()==selectedlist.get(i).getId()){
				selectedlist.get(i).setNum(book.getNum());
				isTrue = true;
				break;
			}
		}
		return isTrue;
	}

	@Override
	public int getCount() {
		return dishlist.size();
	}

	@Override
	public Object getItem(int position) 
	{
		
		return dishlist.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}
	
	
	@Override
	public View getView(final int position, View view, ViewGroup viewgroup) 
	{
		// Inflates a fresh row on every call and ignores the recycled view, so listeners and field
		// text never carry over between positions.
		View dishlayout= LayoutInflater.from(context).inflate(R.layout.menu_item, null);
		
		if(position%2==0){
			dishlayout.setBackgroundResource(R.drawable.around_item_back_0);
        }else{
        	dishlayout.setBackgroundResource(R.drawable.around_item_back_0);
        }
		//取得itemView中的控件
		final ImageView respic = (ImageView)dishlayout.findViewById(R.id.imenu);
		respic.setVisibility(View.GONE);
		final TextView resName = (TextView)dishlayout.findViewById(R.id.menu_item_dishname);
		final TextView resPrice = (TextView)dishlayout.findViewById(R.id.menu_item_dishprice);
		final TextView resDiscount = (TextView)dishlayout.findViewById(R.id.menu_item_dishdiscount);
		final EditText resNum = (EditText)dishlayout.findViewById(R.id.dishnum);
		Button addnum = (Button)dishlayout.findViewById(R.id.OneDish);
		Button minusnum = (Button)dishlayout.findViewById(R.id.MoreDish);
		
		final String name = dishlist.get(position).getName();
		final double price = dishlist.get(position).getPrice();
		final double discount = dishlist.get(position).getDiscount();
		respic.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			}
		});
		//文字赋值
		if(dishlist.get(position).getNum()!=0){
			resNum.setText(""+dishlist.get(position).getNum());
		}
		resName.setText(name);
		resPrice.setText(Double.toString(price));
		resDiscount.setText(Double.toString(discount));

		addnum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the count back from the field text, which must hold a whole number or
				// valueOf throws.
				int num = Integer.valueOf(resNum.getText().toString());
				num=num+1;
				snum=snum+1;
				selectnum.setText("("+snum+")");
				resNum.setText(Integer.toString(num));
				dishlist.get(position).setNum(num);
				// The first click on a dish adds it to the selection; later clicks only sync the
				// stored count through isAdded.
				if(isAdded(dishlist.get(position),selectedlist)==false){
					selectedlist.add(dishlist.get(position));
				}
			}
		});
		
		minusnum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int num = Integer.valueOf(resNum.getText().toString());
				// Nothing changes at zero, so this button never takes the count or snum below
				// zero.
				if(num>0){
					num=num-1;
					snum=snum-1;
					selectnum.setText("("+snum+")");
					resNum.setText(Integer.toString(num));
					dishlist.get(position).setNum(num);
					for (int i = 0; i < selectedlist.size(); i++) {
						if(dishlist.get(position).getId()==selectedlist.get(i).getId()){
							selectedlist.get(i).setNum(dishlist.get(position).getNum());
						}
					}
				}
				// Runs whenever the count ends at zero, including a click made while already at
				// zero, and removes the dish from the selection by id.
				if(num==0){
					resNum.setText(Integer.toString(0));
					dishlist.get(position).setNum(num);
					for (int i = 0; i < selectedlist.size(); i++) {
						if(dishlist.get(position).getId()==selectedlist.get(i).getId()){
							selectedlist.remove(selectedlist.get(i)) ;
						}
					}
				}	
			}

		});
		//返回综合布局
		return dishlayout;
	}
}
