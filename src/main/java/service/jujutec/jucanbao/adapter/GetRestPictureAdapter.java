/*
 * Shows restaurant photos in a grid and lets the user delete them, adding a trailing "add photo"
 * cell while fewer than four bitmaps are present. A delete click removes the picture at its
 * position from the bitmap list, from PhotoActivity.bitmap and from picName. It then rewrites
 * RestaurantActivity.cPicture from the remaining names and calls initGridView. initGridView
 * installs a fresh ResPictureAdapter on the same GridView and resizes it, so the bitmap and name
 * lists passed in are shared state that each deletion changes in place.
 */
package service.jujutec.jucanbao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.tablemanager.PhotoActivity;
import service.jujutec.jucanbao.tablemanager.RestaurantActivity;

public class GetRestPictureAdapter extends BaseAdapter{
	private Context con;
	private List<Bitmap> bmp;
	private List<String> picName ;
	private LayoutInflater inflater;
	private List<File> fileList;
	private float dp;
	private GridView resPictures;
	private ResPictureAdapter adapter;
	private String[] picNames,tempArr,finalPic;

	/**
	 * The lists are kept by reference, so the deletions below change the caller's lists too.
	 */
	public GetRestPictureAdapter(Context con,List<Bitmap> bmp,List<String> picName,List<File> fileList,float dp,GridView grid,ResPictureAdapter adapter,String[] picNames){
		this.con = con;
		this.inflater = LayoutInflater.from(con);
		this.bmp = bmp;
		this.picName = picName;
		this.fileList = fileList;
		this.dp = dp;
		this.resPictures = grid;
		this.adapter = adapter;
		this.picNames = picNames;
	}
	
	
	/**
	 * With 3 bitmaps this gives 4 cells (3 photos plus the add cell); with 4 bitmaps it gives 4
	 * cells and no add cell.
	 */
	public int getCount() {
		return bmp.size()<4?bmp.size()+1:bmp.size();
	}

	public Object getItem(int arg0) {
		return null;
	}


	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.grid_baserecall, null);
			holder.image = (ImageView)convertView.findViewById(R.id.grid_baseracall_image);
			holder.bt = (Button)convertView.findViewById(R.id.grid_baseracall_button);
			holder.txt = (TextView)convertView.findViewById(R.id.grid_baseracall_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Log.i("zsj", "bmpsize:"+bmp.size());
		// The cell just past the last bitmap is the "add photo" cell, so it shows a fixed drawable
		// and no delete button.
		if(position==bmp.size()){
			Log.i("zsj", "zouzheli:");
			holder.image.setImageBitmap(BitmapFactory.decodeResource(con.getResources(), R.drawable.in_fo_pi));
			holder.bt.setVisibility(View.GONE);
			holder.txt.setText("添加照片");
			if(position==4){
				holder.image.setVisibility(View.GONE);
			}
		}else{
			Log.i("zsj", "zouzheli1:");
			// The delete button is hidden when only one bitmap exists, so the grid never offers to
			// remove its last photo.
			if(bmp.size()==1){
				holder.bt.setVisibility(View.GONE);
			}else{
				holder.bt.setVisibility(View.VISIBLE);
			}
			holder.image.setImageBitmap(bmp.get(position));
			// The listener captures this position, which indexes bmp, PhotoActivity.bitmap and
			// picName alike, so all three must stay aligned.
			holder.bt.setOnClickListener(new DeletePictureListener(position));
			
		}
		
		return convertView;
	}
	
	public class ViewHolder{
		public ImageView image;
		public Button bt;
		public TextView txt;
	}
	
	class DeletePictureListener implements View.OnClickListener{
		private int id;
		public DeletePictureListener(int id){
			this.id = id;
		}
		public void onClick(View v) {
			// tempArr collects the non-empty names in order. When the first entry is empty the
			// array is made one slot shorter.
			if(picNames[0].equals("")){
				tempArr = new String[picNames.length-1];
				int i = 0;
				for(String temp:picNames){
					if(!temp.equals("")){
						tempArr[i] = temp;
						i++;
					}
				}
			}else{
				tempArr = new String[picNames.length];
				int i = 0;
				for(String temp:picNames){
					if(!temp.equals("")){
						tempArr[i] = temp;
						i++;
					}
				}
			}
			
			// The non-empty names are appended to picName before the removal at id below.
			for(int i=0; i<tempArr.length; i++){
				picName.add(tempArr[i]);
			}
			
			
			if(bmp!=null&&bmp.size()>0){
				// Each bitmap is recycled before its reference is dropped, which releases its
				// pixel memory right away.
				bmp.get(id).recycle();
				bmp.remove(id);
			}
			
			PhotoActivity.bitmap.get(id).recycle();
			PhotoActivity.bitmap.remove(id);
			
			picName.remove(id);
			// Every entry equal to tempArr[id] is dropped. If several match, the trailing slots
			// of finalPic stay null.
			finalPic = new String[picNames.length-1];
			
			int finalInt = 0; 
			for(String s:picNames){
				if(!s.equals(tempArr[id])){
					finalPic[finalInt] = s;
					finalInt++;
				}
			}
			for(int o = 0; o<finalPic.length;o++){
				System.out.println("======"+finalPic[o]);
			}

			// The names are rebuilt as a comma-led string that skips empty ones, e.g. ["a","","b"]
			// gives ",a,b".
			if (picName.size()>0) {
				RestaurantActivity.cPicture="";
				for (int i = 0; i < picName.size(); i++) {
					if(!picName.get(i).equals(""))
					RestaurantActivity.cPicture+=","+picName.get(i);
				}
				
			}else{
				RestaurantActivity.cPicture="";
			}
			System.out.println("======get"+RestaurantActivity.cPicture);
			
			// The grid is rebuilt with a new adapter so that it shows the shortened lists.
			initGridView();
				
		}
		
	}
	
	public void initGridView(){
		dp = con.getResources().getDimension(R.dimen.dp);  
		
		resPictures.setSelector(new ColorDrawable(Color.TRANSPARENT));
		 
		adapter = new ResPictureAdapter(con,bmp,picName,fileList,dp,resPictures,finalPic);
		
		
		// Same cell count as getCount, used here to pick the grid height.
		int size = bmp.size()<4?bmp.size()+1:bmp.size();   
		
        // Example: dp = 2 gives length (int) 24.8 = 24. Two cells or fewer fit in one row of
        // height 24; three or more take two rows, 48.
        int length=(int)(dp*12.4F); 
        ViewGroup.LayoutParams params = resPictures.getLayoutParams();
        params.height = size<=2?length:length*2;
        resPictures.setLayoutParams(params); 
		
        resPictures.setColumnWidth((int)(dp*9.4F));
        resPictures.setAdapter(adapter);  
	}
}
