/*
 * Picture viewer that builds its ImageView in code, takes the picture reference from the "back"
 * intent extra and lets ImageDownloader load it into the view. Tapping the image closes the
 * screen.
 */
package service.jujutec.jucanbao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import service.jujutec.jucanbao.base.AppManager;
import service.jujutec.jucanbao.imagecache.ImageDownloader;

public class BigPicActivity extends Activity{
	private ImageDownloader imageDownloader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageDownloader = new ImageDownloader(this);
		ImageView image = new ImageView(this);
		image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(image);
		AppManager.getAppManager().addActivity(this);
		// If the extra is absent, pic is null and is passed to download unchanged.
		String pic = getIntent().getStringExtra("back");
		imageDownloader.download(pic, image);
		
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BigPicActivity.this.finish();
			}
		});
	}
}
