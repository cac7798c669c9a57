/*
 * A dialog shows a staff name and a level, and lets the user pick a new level from a drop-down.
 * Tapping the level text opens a SpinerPopWindow listing the supplied levels under it. Choosing an
 * entry calls onItemClick, which writes that entry back into the level text. The amend button
 * passes the stored position and the current level text to the OnDialogChanged callback, then
 * dismisses.
 */
package service.jujutec.jucanbao.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.zxing.view.AbstractSpinerAdapter;
import service.jujutec.jucanbao.zxing.view.SpinerPopWindow;

public class MyDialog extends Dialog implements View.OnClickListener,AbstractSpinerAdapter.IOnItemSelectListener{
	private TextView name;
	private TextView levertv;
	private Button btnamend;
	private Context context;
	private int position;
	private String lever;  //权限;
	private String mname;  //名字;
	/**
	 * This initial list is replaced by the constructor's levers argument.
	 */
	private List<String> lerers = new ArrayList<String>();
	private OnDialogChanged dialogchanged;
	private SpinerPopWindow sPopWindow;

	public MyDialog(Context context,int position,String name ,String lever ,List<String> levers,OnDialogChanged dialogchanged) {
		super(context);
		this.position=position;  //获取设置权限的位置
		this.context = context;
		this.lever = lever;
		this.dialogchanged = dialogchanged;
		this.mname = name;
		this.lerers = levers;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_staffpre_dialog);
		name = (TextView) findViewById(R.id.name);
		levertv = (TextView) findViewById(R.id.lever);
		btnamend = (Button) findViewById(R.id.amend);
		name.setText(mname);
		levertv.setText(lever);
		btnamend.setOnClickListener(this);
		levertv.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.amend:  //修改
			// A duration of 0 equals Toast.LENGTH_SHORT.
			Toast.makeText(context, "修改", 0).show();
			dialogchanged.back(position,levertv.getText().toString());
			dismiss();
			break;
		case R.id.lever:  //设置权限
			Toast.makeText(context, "选择权限", 0).show();
			// A new popup is built on every tap of the level text, sized to its width and anchored
			// below it.
			sPopWindow = new SpinerPopWindow(context);
			sPopWindow.refreshData(lerers, 0);
			sPopWindow.setWidth(levertv.getWidth());
			sPopWindow.setOutsideTouchable(false);
			sPopWindow.showAsDropDown(levertv);
			sPopWindow.setItemListener(this);
			break;
		}
	}
	
	public interface OnDialogChanged{
		public void back(int id,String lever);
	}

	@Override
	public void onItemClick(int pos) {
		// Positions outside the level list are ignored, leaving the text unchanged.
		if(pos >= 0 && pos < lerers.size()){
            String value = lerers.get(pos);
            levertv.setText(value);
        }
	}

}
