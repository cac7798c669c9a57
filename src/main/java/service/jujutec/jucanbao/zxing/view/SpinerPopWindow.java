/*
 * Popup holding a ListView of strings backed by a NormalSpinerAdapter. refreshData passes the list
 * and the selected index to that adapter, and a row tap dismisses the popup before calling the
 * listener with the row's position.
 */
package service.jujutec.jucanbao.zxing.view;

import java.util.List;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import service.jujutec.jucanbao.R;

/**
 * Drop-down list of strings; a tapped row closes the window and is reported to the item listener.
 */
public class SpinerPopWindow extends PopupWindow implements OnItemClickListener {

	private NormalSpinerAdapter mAdapter;
	private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;

	public SpinerPopWindow(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.spiner_window_layout, null);
		setContentView(view);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// Focus together with the transparent background drawable below lets the back key or a
		// touch outside close the popup.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));

		ListView listView = (ListView) view.findViewById(R.id.listview);
		mAdapter = new NormalSpinerAdapter(context);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Replaces any earlier listener; null turns reporting off.
	 */
	public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
		mItemSelectListener = listener;
	}

	public void refreshData(List<String> list, int selIndex) {
		mAdapter.refreshData(list, selIndex);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The popup closes before the listener runs; with no listener set, a tap only closes it.
		dismiss();
		if (mItemSelectListener != null) {
			mItemSelectListener.onItemClick(pos);
		}
	}
}
