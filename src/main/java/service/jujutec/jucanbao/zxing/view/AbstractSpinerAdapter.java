/*
 * Adapter that shows String.valueOf of each item in a one-text row and marks the row at the
 * selected index as selected. refreshData swaps in a new list and index and redraws; subclasses
 * only fix the item type.
 */
package service.jujutec.jucanbao.zxing.view;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import service.jujutec.jucanbao.R;

/**
 * Rows of a SpinerPopWindow: each item's text in R.layout.spiner_item_layout.
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

	/**
	 * Callback for a chosen row, given the row's position in the list.
	 */
	public static interface IOnItemSelectListener {
		public void onItemClick(int pos);
	}

	private LayoutInflater mInflater;
	/**
	 * Starts empty, so getCount is 0 until the first refreshData.
	 */
	private List<T> mObjects = new ArrayList<T>();
	private int mSelectItem = 0;

	public AbstractSpinerAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void refreshData(List<T> objects, int selIndex) {
		// The caller's list is kept, not copied, so later changes to it appear on the next redraw.
		mObjects = objects;
		mSelectItem = selIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int pos) {
		return mObjects.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// Rows are recycled: a given convertView is reused, and only its text and selected state
		// are reset.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.spiner_item_layout, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.textView);
		textView.setText(String.valueOf(mObjects.get(pos)));
		// Every row sets its selected state explicitly, so a recycled row keeps no old highlight;
		// an index outside the list highlights no row.
		textView.setSelected(pos == mSelectItem);
		return convertView;
	}
}
