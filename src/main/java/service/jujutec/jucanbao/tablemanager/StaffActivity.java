/*
 * Staff screen with a list backed by a StaffAdapter built from the isCheck flag. Tapping edit
 * switches to edit mode: it swaps the header icons, shows the line_staff bar and replaces the
 * adapter with one built for isCheck true, and edit_finish undoes each of these steps. Tapping a
 * list row opens a detail dialog and tapping add_staff opens an add dialog. Each dialog is kept in
 * a field that is non-null while it is open, so a second tap cannot stack a duplicate.
 */
package service.jujutec.jucanbao.tablemanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.adapter.StaffAdapter;

public class StaffActivity extends Activity implements View.OnClickListener{

	private Button back;
	private ListView staffList;
	private ImageView addStaff;
	private ImageView edit;
	private ImageView noEditDian;
	private ImageView editFinsh;
	private ImageView editDian;
	private TextView delete;
	private LinearLayout lineStaff;
	
	private Dialog detailDialog;
	private Dialog dlg;
	
	/**
	 * Edit-mode flag given to each new StaffAdapter; it starts false and is changed only by the
	 * edit and edit_finish clicks.
	 */
	private boolean isCheck = false;
	
	private StaffAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_staff);
		
		initView();
		
		adapter = new StaffAdapter(this, isCheck);
		staffList.setAdapter(adapter);
		
		staffList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// detailDialog goes back to null on dismiss, so at most one detail dialog is open
				// at a time; the tapped position is not used.
				if (detailDialog == null) {
					showAlert();
				}
			}
		});
	}
	
	private void initView(){
        back = (Button) findViewById(R.id.service_back);
        staffList = (ListView) findViewById(R.id.staff_list);
        addStaff = (ImageView) findViewById(R.id.add_staff);
        edit = (ImageView) findViewById(R.id.edit);
        editFinsh = (ImageView) findViewById(R.id.edit_finish);
        noEditDian = (ImageView) findViewById(R.id.null_dian);
        editDian = (ImageView) findViewById(R.id.dian);
        delete = (TextView) findViewById(R.id.delete_staff);
        lineStaff = (LinearLayout) findViewById(R.id.line_staff);
		
		back.setOnClickListener(this);
		addStaff.setOnClickListener(this);
		edit.setOnClickListener(this);
		editFinsh.setOnClickListener(this);
		delete.setOnClickListener(this);
		lineStaff.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.service_back:
			finish();
			break;
		case R.id.add_staff:
			if (dlg == null) {
				showAddAlert();
			}
			break;
		case R.id.edit:
			edit.setVisibility(View.GONE);
			addStaff.setVisibility(View.GONE);
			editFinsh.setVisibility(View.VISIBLE);
			
			noEditDian.setVisibility(View.GONE);
			editDian.setVisibility(View.VISIBLE);
			lineStaff.setVisibility(View.VISIBLE);
			
			isCheck = true;
			// The flag reaches the adapter only through its constructor here, so the list is
			// rebound to a new adapter each time the mode changes.
			adapter = new StaffAdapter(this, isCheck);
			staffList.setAdapter(adapter);
			
			break;
		case R.id.edit_finish:
			edit.setVisibility(View.VISIBLE);
			addStaff.setVisibility(View.VISIBLE);
			editFinsh.setVisibility(View.GONE);
			
			noEditDian.setVisibility(View.VISIBLE);
			editDian.setVisibility(View.GONE);
			lineStaff.setVisibility(View.GONE);
			
			isCheck = false;
			adapter = new StaffAdapter(this, isCheck);
			staffList.setAdapter(adapter);
			
			
			break;
		default:
			break;
		}
	}
	
	//查看
	private void showAlert() {
		detailDialog = new Dialog(this);
		detailDialog.setCanceledOnTouchOutside(true);
		detailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			public void onDismiss(DialogInterface arg0) {
				detailDialog.dismiss();
				// Clearing the field lets the next row tap open a new dialog; dismissal by the
				// close icon, a tap outside or the back key all end here.
				detailDialog = null;
			}
		});
		detailDialog.show();
		Window window = detailDialog.getWindow();
		// ColorDrawable(0) is fully transparent, so only the layout's own background shows.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setContentView(R.layout.dialog_see_staff);

		// The close icon is looked up in the dialog window, because the layout was set there and
		// not on the activity.
		ImageView close = (ImageView) window.findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				detailDialog.dismiss();
			}
		});
	}
	
	//添加
	private void showAddAlert() {
		dlg = new Dialog(this);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

			public void onDismiss(DialogInterface arg0) {
				dlg.dismiss();
				// Same reset as for the detail dialog: while dlg is non-null, add_staff clicks do
				// nothing.
				dlg = null;
			}
		});
		dlg.show();
		Window window = dlg.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setContentView(R.layout.dialog_add_staff);

		ImageView close = (ImageView) window.findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
}
