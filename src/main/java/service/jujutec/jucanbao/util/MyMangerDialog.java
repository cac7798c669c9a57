/*
 * A dialog takes a typed name from an EditText and returns it through the OnDialogChanged
 * callback. The amend button is the only view wired in onCreate. It sends the stored position, or
 * -1 when built with the two-argument constructor, along with the entered text, then dismisses.
 * The level fields and onItemClick mirror MyDialog, but this layout's onCreate never binds
 * levertv.
 */
package service.jujutec.jucanbao.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.zxing.view.AbstractSpinerAdapter;
import service.jujutec.jucanbao.zxing.view.SpinerPopWindow;

public class MyMangerDialog extends Dialog implements View.OnClickListener,AbstractSpinerAdapter.IOnItemSelectListener{
	private EditText name;
	private TextView levertv;
	private Button btnamend;
	private Context context;
	/**
	 * -1 stays when the short constructor is used, telling the callback no existing row is
	 * involved.
	 */
	private int position = -1;
	private String lever;  //权限;
	private String mname;  //名字;
	private List<String> lerers = new ArrayList<String>();
	private OnDialogChanged dialogchanged;
	private SpinerPopWindow sPopWindow;

	public MyMangerDialog(Context context,int position,String name ,String lever ,List<String> levers,OnDialogChanged dialogchanged) {
		super(context);
		this.position=position;  //获取设置权限的位置
		this.context = context;
		this.lever = lever;
		this.dialogchanged = dialogchanged;
		this.mname = name;
		this.lerers = levers;
	}
	
	/**
	 * Leaves lever and mname null and lerers an empty list.
	 */
	public MyMangerDialog(Context context,OnDialogChanged dialogchanged) {
		super(context);
		this.context = context;
		this.dialogchanged = dialogchanged;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_addbumen_dialog);
		name = (EditText) findViewById(R.id.bumenname);
		btnamend = (Button) findViewById(R.id.amend);
		btnamend.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.amend:  //修改
			Toast.makeText(context, "修改", 0).show();
			// The typed name travels in the callback's second argument, the one the interface
			// calls lever.
			dialogchanged.back(position,name.getText().toString());
			dismiss();
			break;
		}
	}
	
	public interface OnDialogChanged{
		public void back(int id,String lever);
	}

	@Override
	public void onItemClick(int pos) {
		if(pos >= 0 && pos < lerers.size()){
            String value = lerers.get(pos);
            levertv.setText(value);
        }
	}

}
