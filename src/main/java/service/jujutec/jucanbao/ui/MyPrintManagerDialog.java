/*
 * A dialog lets the user tick entries from a list of maps and then returns the chosen entries to
 * PrintActivity. Each tap on a row flips that map's "item_check" flag in place. It then rebuilds a
 * comma-joined string of every checked "item_text", shows it in the EditText and tells the adapter
 * to redraw. The adapter is built over the same list, so these in-place changes are what it
 * redraws from. The confirm button sends that string, or "全部" when nothing is chosen, to
 * PrintActivity.instance.back together with the index given at construction, then dismisses.
 */
package service.jujutec.jucanbao.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.HashMap;
import java.util.List;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.activity.PrintActivity;
import service.jujutec.jucanbao.adapter.Printmanager_DialogAdapter;

public class MyPrintManagerDialog extends Dialog implements View.OnClickListener,AdapterView.OnItemClickListener{
	private ListView lv;
	private EditText et;
	private Button btn;
	private Context context;
	private Printmanager_DialogAdapter adapter;
	private List<HashMap<String, Object>> mArrayList;//每项的选中状态和名称
	private int index;//点中的item项;
	private String initialText;
	private StringBuffer textDishes;
	private OnDialogListener customDialogListener;
	public MyPrintManagerDialog(Context context, List<HashMap<String, Object>> mArrayList,int i) {
		super(context);
		this.context = context;
		this.mArrayList = mArrayList;
		this.index = i;
	}
	
	public MyPrintManagerDialog(Context context, List<HashMap<String, Object>> mArrayList,int i,String initialText) {
		super(context);
		this.context = context;
		this.mArrayList = mArrayList;
		this.index = i;
		this.initialText = initialText;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.printmanager_dialog);
		lv = (ListView) findViewById(R.id.lv);
		et = (EditText) findViewById(R.id.et);
		btn = (Button) findViewById(R.id.btn);
		
		// The field is prefilled, and textDishes seeded, only when initial text was supplied;
		// otherwise textDishes stays null until the first row tap.
		if(initialText != null && initialText != ""){
			et.setText(initialText);
			textDishes = new StringBuffer(initialText);
		}
		
		adapter = new Printmanager_DialogAdapter(context,mArrayList);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		btn.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn:  //确定
			// The value returned is textDishes, not the EditText contents; the field's text only
			// decides whether something is sent, so an emptied field falls back to "全部".
			if(textDishes != null){
				if(et.getText().toString().length()>0){
					PrintActivity.instance.back(textDishes.toString(), index);
				}else{
					  PrintActivity.instance.back("全部",index);
				}
			}else{
				PrintActivity.instance.back("全部",index);
			}
			dismiss();
			break;
		}
	}
	
	//返回结果的回调接口
	public interface OnDialogListener {
		public void back(String string,int position);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
		//获取点中的item
		HashMap<String, Object> map = mArrayList.get(position);
		// Every map must hold a Boolean under "item_check"; a missing value would fail when
		// unboxed in the if below.
		Boolean isCheck = (Boolean) map.get("item_check");
		//取反选中的和未选中的
		if(isCheck){
			map.put("item_check", false);
		}else{
			map.put("item_check", true);
		}
		mArrayList.set(position, map);
		// The string is rebuilt from scratch after each tap, so it always matches the current
		// check flags in list order.
		textDishes = new StringBuffer();
		//刷新et中的内容
		for (int i = 0; i < mArrayList.size(); i++) {
			HashMap<String, Object> tempmap = mArrayList.get(i);
			Boolean itemCheck = (Boolean)tempmap.get("item_check");
			if(itemCheck){
				textDishes.append(tempmap.get("item_text")+",");
			}
		}
		// Drops the trailing comma, e.g. "A,C," becomes "A,C"; with nothing checked it stays
		// empty.
		if(textDishes.length()>0){
			textDishes.deleteCharAt(textDishes.length() - 1);
		}
		et.setText(textDishes);
		adapter.notifyDataSetChanged();
	}

}
