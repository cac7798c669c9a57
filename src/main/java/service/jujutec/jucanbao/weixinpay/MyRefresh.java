/*
 * Callbacks that push text, a payment outcome or a bitmap back to the display.
 */
package service.jujutec.jucanbao.weixinpay;

import android.graphics.Bitmap;

public interface MyRefresh {
	public void toast(String anything, boolean paysuccess, String projectId);

	public void toast(String anything);// 去Activity数据显示
	
	public void refresh(Bitmap bm);
}
