/*
 * Drives a grid of restaurant photos plus an add-photo tile while fewer than four photos exist.
 * bmp, picName, fileList and the static PhotoActivity.bitmap list are kept index-aligned: getView
 * shows bmp.get(position) with a delete button, or the add tile when position equals bmp.size() or
 * no bitmap exists. Tapping delete removes that index from bmp and PhotoActivity.bitmap and, when
 * present, from picName and fileList, then rebuilds the comma-joined RestaurantActivity.cPicture
 * from picName. It finally calls initGridView, which puts a fresh adapter over the same lists onto
 * the GridView to redraw it.
 */
package service.jujutec.jucanbao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.tablemanager.PhotoActivity;
import service.jujutec.jucanbao.tablemanager.RestaurantActivity;
import service.jujutec.jucanbao.util.LogUtil;

public class ResPictureAdapter extends BaseAdapter {
	private Context con;
	private LayoutInflater inflater;
	private List<Bitmap> bmp;
	private List<String> picName;
	private List<File> fileList;
	private float dp;
	private GridView resPictures;
	private String [] picNames;

	public ResPictureAdapter(Context con, List<Bitmap> bmp,
			List<String> picName, List<File> files, float dp,
			GridView resPictures,String [] picNames) {
		this.con = con;
		inflater = LayoutInflater.from(con);
		this.bmp = bmp;
		this.picName = picName;
		this.fileList = files;
		this.dp = dp;
		this.resPictures = resPictures;
		this.picNames = picNames;
	}

	// one extra cell for the "add photo" tile while fewer than 4 pictures exist
	public int getCount() {
		// Worked cases: no bitmaps gives 2 cells, 3 bitmaps give 4 with the last being the add
		// tile, and 4 or more give exactly bmp.size() cells with no add tile.
		return bmp.size() == 0 ? 2 : (bmp.size() < 4 ? bmp.size() + 1 : bmp
				.size());
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.grid_baserecall, null);
			holder.image = (ImageView) convertView.findViewById(R.id.grid_baseracall_image);
			holder.bt =  (Button) convertView.findViewById(R.id.grid_baseracall_button);
			holder.txt = (TextView) convertView.findViewById(R.id.grid_baseracall_textview);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		LogUtil.printContent(con, "sizse:"+bmp.size());
		
		// With an empty bmp both cells take this branch; the cell at position 0 hides its image,
		// so only position 1 shows the add-tile picture.
		if ((position == bmp.size()) || (bmp.size() == 0)) {
			if (position == 0) {
				holder.image.setVisibility(View.GONE);

			}
			holder.image.setImageBitmap(BitmapFactory.decodeResource(
					con.getResources(), R.drawable.in_fo_pi));
			
			holder.bt.setVisibility(View.GONE);
			holder.txt.setText("添加照片");
			if (position == 4) {
				holder.image.setVisibility(View.GONE);
			}
			
		} else {
			holder.image.setImageBitmap(bmp.get(position));
			
			// The listener captures this position, and each delete rebuilds the adapter through
			// initGridView, so cells get new listeners with the shifted positions.
			holder.bt.setOnClickListener(new DeletePictureListener(position));
		}
		return convertView;
	}

	/**
	 * Reloads dp from resources, removes the grid's selection highlight, and installs a new
	 * adapter over the same shared lists so the GridView recounts and rebinds every cell.
	 */
	public void initGridView() {
		dp = con.getResources().getDimension(R.dimen.dp);

		resPictures.setSelector(new ColorDrawable(Color.TRANSPARENT));
		ResPictureAdapter adapter = new ResPictureAdapter(con, bmp, picName,
				fileList, dp, resPictures,picNames);
		
		if (bmp.size() < 4) {
			int n = bmp.size() + 1;
		} else {
			int n = bmp.size();
		}

		resPictures.setAdapter(adapter);

	}

	class DeletePictureListener implements View.OnClickListener {

		/**
		 * The index of the cell this listener deletes, fixed when getView creates the listener.
		 */
		private int position;
		private String[] tempArr;

		public DeletePictureListener(int position) {
			this.position = position;
			
		}

		public void onClick(View v) {
			if(picNames!=null){
				// When the first name is empty, tempArr collects the non-empty names and is sized
				// one less than picNames, leaving room for every name except one empty entry.
				if(picNames[0].equals("")){		
					int k =0;
					tempArr = new String[picNames.length-1];
					for(String s : picNames){
						if(!s.equals(""))
							tempArr[k++] = s;
					}
				}
				
				// The server's names go in front of any added photo's name, once, so names
				// stay index-aligned with bmp.
				if(tempArr!=null && tempArr.length>0 && picName.size()<bmp.size()){
					picName.addAll(0, Arrays.asList(tempArr));
				}
			}
			// Each bitmap is recycled before removal to free its pixel memory, and the same index
			// is removed from PhotoActivity.bitmap, so both lists must keep the same length and
			// order.
			bmp.get(position).recycle();
			bmp.remove(position);
			PhotoActivity.bitmap.get(position).recycle();
			PhotoActivity.bitmap.remove(position);
			if(picNames!=null)
				picName.remove(position);
			
			// cPicture gets a leading comma before each name; for example names a and b give
			// ",a,b", and an empty picName leaves it empty.
			if(picNames!=null && picNames.length>0){
				if(picName.size()>0){
					RestaurantActivity.cPicture = "";
					for(int i=0;i<picName.size();i++){
						RestaurantActivity.cPicture += ","+picName.get(i);
					}
				}else
					RestaurantActivity.cPicture = "";
				
				System.out.println("====="+"res"+ RestaurantActivity.cPicture);
			}
			
			if (fileList != null && fileList.size() > 0)
				fileList.remove(position);
			
			initGridView();
		}
	}
	
	public class ViewHolder{
		public ImageView image;
		public Button bt;
		public TextView txt;
	}

}
