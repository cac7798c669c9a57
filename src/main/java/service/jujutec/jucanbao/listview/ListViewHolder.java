/*
 * Plain container for one list row's text views, image views and rating bar, held in public
 * mutable fields, with no behaviour of its own.
 */
package service.jujutec.jucanbao.listview;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

final class ListViewHolder {
	public TextView resName;
	public ImageView imageViewIcon;
	public TextView resDistance;
	public ImageView tuan;
	public ImageView quan;
	public TextView resPrice;
	public TextView resAddress;
	public RatingBar score;
	public TextView resType;
	public ImageView tong;
	public ImageView ka;
	public ImageView respic;

}
