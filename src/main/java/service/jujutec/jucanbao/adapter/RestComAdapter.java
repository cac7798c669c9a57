package service.jujutec.jucanbao.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.bean.RestCom;
import service.jujutec.jucanbao.imagecache.ImageDownloader;
import service.jujutec.jucanbao.service.ActionService;

/**
 * 列表显示评论的数据
 */
public class RestComAdapter extends BaseAdapter {
	private Activity context; // 上下文
	private ArrayList<RestCom> lists; // 每条评论的信息
	private ImageDownloader imageDownloader;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param lists
	 */
	public RestComAdapter(Activity context, ArrayList<RestCom> lists) {
		this.context = context;
		this.lists = lists;
		imageDownloader = new ImageDownloader(context);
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
	 * 图片完整地址
	 * 
	 * @param filename
	 * @return
	 */
	String getUrl(String filename) {
		// Builds the download URL for one stored file name. The name is put into the query exactly
		// as stored, with no encoding.
		return ActionService.DownloadUrl + filename + "&cmd=get_image";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String[] url;
		String picture;
		// A new row is inflated only when no convertView is passed in. Every row, new or
		// recycled, is bound to the comment at this position.
		if (convertView == null) {
			// 导入布局并赋值给convertview
			convertView = LayoutInflater.from(context).inflate(
					R.layout.restcomment_item_listview, null);
		}

			// 初始化评论的各控件
			TextView username = (TextView) convertView
					.findViewById(R.id.restcomment_username);
			RatingBar score = (RatingBar) convertView
					.findViewById(R.id.ratingBar1);
			TextView comment = (TextView) convertView
					.findViewById(R.id.restcomment_comment);
			TextView date = (TextView) convertView
					.findViewById(R.id.restcomment_date);
			ImageView img01 = (ImageView) convertView
					.findViewById(R.id.restcomment_img01);
			ImageView img02 = (ImageView) convertView
					.findViewById(R.id.restcomment_img02);
			ImageView img03 = (ImageView) convertView
					.findViewById(R.id.restcomment_img03);
			ImageView img04 = (ImageView) convertView
					.findViewById(R.id.restcomment_img04);
			for (ImageView img : new ImageView[]{img01, img02, img03, img04}) {
				img.setVisibility(View.VISIBLE);
				img.setImageDrawable(null);
			}
			// picture holds the image file names, separated by commas. Up to four are shown, in
			// order, in img01 to img04, and unused slots are hidden. An empty string skips this
			// block, so all four images stay visible and empty.
			if (!lists.get(position).getPicture().equals("")) {
				picture = lists.get(position).getPicture();
				if (picture.equals("")) {
					img01.setVisibility(View.GONE);
					img02.setVisibility(View.GONE);
					img03.setVisibility(View.GONE);
					img04.setVisibility(View.GONE);
				} else {
					// split drops trailing empty parts, so "a.jpg," gives length 1: img01 is
					// loaded and img02 to img04 are GONE. Four or more names show the first four.
					url = picture.split(",");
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
			String comuser;
			String comcomment;
			String comdate;
			comuser = lists.get(position).getUser_id();
			comcomment = lists.get(position).getComment();
			comdate = lists.get(position).getCreate_time();
			username.setText(comuser);
			// The score arrives as a string. Anything that is not a number makes Float.parseFloat
			// throw NumberFormatException.
			score.setRating(Float.parseFloat(lists.get(position).getScore()));
			comment.setText(comcomment);
			date.setText(comdate);
		return convertView;
	}

}
