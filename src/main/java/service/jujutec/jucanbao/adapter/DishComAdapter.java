/*
 * Shows restaurant comments, one restcomment_item_listview row per DishCom, with user id, comment
 * text, creation time and up to four images. The picture field is a comma-separated list of names.
 * getUrl turns each name into a download address, and that address is handed to ImageDownloader
 * along with the ImageView it belongs to.
 */
package service.jujutec.jucanbao.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.bean.DishCom;
import service.jujutec.jucanbao.imagecache.ImageDownloader;
import service.jujutec.jucanbao.service.ActionService;

public class DishComAdapter extends BaseAdapter {
	
	private ArrayList<DishCom> lists;
	private Activity context;
	/**
	 * Created once per adapter from the activity and shared by every row.
	 */
	private ImageDownloader imageDownloader;

	public DishComAdapter(Activity context,ArrayList<DishCom> lists){
		this.context = context;
		this.lists = lists;
		this.imageDownloader = new ImageDownloader(context); 
	}
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds the address by appending the picture name and a get_image command to
	 * ActionService.DownloadUrl.
	 */
	String getUrl(String url){
		String geturl = ActionService.DownloadUrl+url
				+"&cmd=get_image";
		return geturl;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The view is inflated only when no recycled view is given.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.restcomment_item_listview, null);
		}
			TextView username = (TextView) convertView.findViewById(R.id.restcomment_username);
			TextView comment = (TextView) convertView.findViewById(R.id.restcomment_comment);
			TextView date = (TextView) convertView.findViewById(R.id.restcomment_date);
			ImageView img01 = (ImageView) convertView.findViewById(R.id.restcomment_img01);
			ImageView img02 = (ImageView) convertView.findViewById(R.id.restcomment_img02);
			ImageView img03 = (ImageView) convertView.findViewById(R.id.restcomment_img03);
			ImageView img04 = (ImageView) convertView.findViewById(R.id.restcomment_img04);
			// A recycled row may carry hidden views or images from another comment, so all four
			// views are shown and cleared before this row is filled.
			for (ImageView img : new ImageView[]{img01, img02, img03, img04}) {
				img.setVisibility(View.VISIBLE);
				img.setImageDrawable(null);
			}
			// An empty picture string skips all downloads, leaving the image views visible and
			// empty.
			if (!lists.get(position).getPicture().equals("")) {
				String pictures = lists.get(position).getPicture();
				if (pictures.equals("")) {
					img01.setVisibility(View.GONE);
					img02.setVisibility(View.GONE);
					img03.setVisibility(View.GONE);
					img04.setVisibility(View.GONE);
				} else {
					// split drops trailing empty strings, so "," gives length 0 and all views are
					// hidden. Four or more names show the first four.
					String[] url = pictures.split(",");
					if (url.length == 0) {
						img01.setVisibility(View.GONE);
						img02.setVisibility(View.GONE);
						img03.setVisibility(View.GONE);
						img04.setVisibility(View.GONE);
					} else if (url.length == 1) {
						imageDownloader.download(getUrl(url[0]), img01);
						img02.setVisibility(View.GONE);
						img03.setVisibility(View.GONE);
						img04.setVisibility(View.GONE);
					} else if (url.length == 2) {
						imageDownloader.download(getUrl(url[0]), img01);
						imageDownloader.download(getUrl(url[1]), img02);
						img03.setVisibility(View.GONE);
						img04.setVisibility(View.GONE);
					} else if (url.length == 3) {
						imageDownloader.download(getUrl(url[0]), img01);
						imageDownloader.download(getUrl(url[1]), img02);
						imageDownloader.download(getUrl(url[2]), img03);
						img04.setVisibility(View.GONE);
					} else {
						imageDownloader.download(getUrl(url[0]), img01);
						imageDownloader.download(getUrl(url[1]), img02);
						imageDownloader.download(getUrl(url[2]), img03);
						imageDownloader.download(getUrl(url[3]), img04);
					}
				}
			}
			// The text fields are set whatever the picture list holds; getPicture must not return
			// null, since equals is called on it above.
			String comuser = lists.get(position).getUser_id();
			String comcomment = lists.get(position).getComment();
			String comdate = lists.get(position).getCreate_time();
			username.setText(comuser);
			comment.setText(comcomment);
			date.setText(comdate);
		return convertView;
	}
}
