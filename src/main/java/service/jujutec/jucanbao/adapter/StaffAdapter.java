/*
 * Supplies a fixed two rows of the staff_item layout and binds no data to their text fields. The
 * isCheck flag given at construction picks one view type for every row. EDIT shows the edit_staff
 * icon and the dian check box and hides nulledit and null_dian, while NOEDIT leaves the layout's
 * own visibilities. Each inflated row keeps its views in a ViewHolder stored as the view's tag.
 */
package service.jujutec.jucanbao.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import service.jujutec.jucanbao.R;

/**
 * Silences lint's CutPasteId warning, which the two near-identical findViewById blocks in getView
 * would raise.
 */
@SuppressLint("CutPasteId")
public class StaffAdapter extends BaseAdapter {

    private Activity context;

    /**
     * View type ids must lie from 0 to getViewTypeCount() minus 1; 0 and 1 fit the count of 2.
     */
    private static final int NOEDIT = 0;
    private static final int EDIT = 1;

    /**
     * Set only in the constructor, so one adapter instance gives every row the same type and never
     * recycles a row across types.
     */
    private boolean isCheck = false;

    public StaffAdapter(Activity context, boolean isCheck) {
        this.context = context;
        this.isCheck = isCheck;
    }

    /**
     * ViewHolder
     */
    public static class ViewHolder {
        /**
         * Filled once when a row is inflated; getView reads it back from the tag when the list
         * passes in a recycled row.
         */
        public TextView number;
        public TextView account;
        public TextView name;
        public TextView sex;
        public TextView permission;
        public TextView level;

        public ImageView nulledit;
        public ImageView edit_staff;
        public CheckBox dian;
        public CheckBox nulldian;
    }

    @Override
    public int getCount() {
        // Always two rows, whatever the data; the adapter holds no list.
        return 2;
    }

    @Override
    public Object getItem(int position) {
        // No backing items, so callers get null for every position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType can return, here EDIT and
        // NOEDIT.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The position is ignored; the type depends only on isCheck.
        if (isCheck) {
            return EDIT;
        } else {
            return NOEDIT;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        ViewHolder viewHolder = null;
        switch (type) {
        case NOEDIT:

            // NOEDIT only inflates or reuses the row and sets no visibilities, so the icons and
            // check boxes appear as staff_item defines them.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.staff_item, null);

                viewHolder = new ViewHolder();

                viewHolder.number = (TextView) convertView
                        .findViewById(R.id.number);
                viewHolder.account = (TextView) convertView
                        .findViewById(R.id.account);
                viewHolder.name = (TextView) convertView
                        .findViewById(R.id.name);
                viewHolder.sex = (TextView) convertView.findViewById(R.id.sex);
                viewHolder.permission = (TextView) convertView
                        .findViewById(R.id.permission);
                viewHolder.level = (TextView) convertView
                        .findViewById(R.id.level);
                viewHolder.nulledit = (ImageView) convertView
                        .findViewById(R.id.nulledit);
                viewHolder.edit_staff = (ImageView) convertView
                        .findViewById(R.id.edit_staff);
                viewHolder.dian = (CheckBox) convertView.findViewById(R.id.dian);
                viewHolder.nulldian = (CheckBox) convertView
                        .findViewById(R.id.null_dian);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            break;

        case EDIT:

            // The same layout and lookups as NOEDIT; the two types differ only in the visibility
            // settings after this block.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.staff_item, null);

                viewHolder = new ViewHolder();

                viewHolder.number = (TextView) convertView
                        .findViewById(R.id.number);
                viewHolder.account = (TextView) convertView
                        .findViewById(R.id.account);
                viewHolder.name = (TextView) convertView
                        .findViewById(R.id.name);
                viewHolder.sex = (TextView) convertView.findViewById(R.id.sex);
                viewHolder.permission = (TextView) convertView
                        .findViewById(R.id.permission);
                viewHolder.level = (TextView) convertView
                        .findViewById(R.id.level);
                viewHolder.nulledit = (ImageView) convertView
                        .findViewById(R.id.nulledit);
                viewHolder.edit_staff = (ImageView) convertView
                        .findViewById(R.id.edit_staff);

                viewHolder.dian = (CheckBox) convertView.findViewById(R.id.dian);
                viewHolder.nulldian = (CheckBox) convertView
                        .findViewById(R.id.null_dian);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Applied on every bind, new or recycled, so the edit icon and dian box show and their
            // null counterparts stay hidden.
            viewHolder.nulledit.setVisibility(View.GONE);
            viewHolder.edit_staff.setVisibility(View.VISIBLE);

            viewHolder.dian.setVisibility(View.VISIBLE);
            viewHolder.nulldian.setVisibility(View.GONE);

            break;
        }

        return convertView;
    }
}
