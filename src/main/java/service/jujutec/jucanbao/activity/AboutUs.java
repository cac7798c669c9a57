/*
 * Shows a fixed introduction text whose full-width characters are first turned into half-width
 * ones by toDBC, and closes the screen when back is tapped. The static toDBC helper uses no
 * activity state, so other code can call it without this screen.
 */
package service.jujutec.jucanbao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import service.jujutec.jucanbao.R;

public class AboutUs extends Activity {
	
	TextView content;
	LinearLayout sinafollow;
	LinearLayout tencentfollow;
	Button back;
	/**
	 * This text reaches the screen only through toDBC in onCreate, so the full-width punctuation
	 * written here (for example '，' or '（') is shown as its ASCII form.
	 */
	String aboutUsStr = "      上饭快管家是一款免费的餐饮管理APP。上饭快商家手机版为广大餐饮企业，提供点餐、收银、打票、订单管理、数据统计等餐厅日常经营所涉及到得各种基础功能。" +
						"\n      餐饮商家用户，可以自行创建餐厅、自行编辑桌台信息、菜品信息等，轻松开店，完全自主自助化管理。本软件完全免费，极大降低餐饮开店成本。只需自行购买蓝牙无线打印机即可轻松打票打客户帐单。配合聚餐宝后厨版，更可以连接后厨自动出票。" +
						"\n      此外，安装服务员版APP完全替代点菜宝，可以让服务员轻松点菜。" +
						"\n      另外，使用本APP可以有效提高餐厅服务效率，顾客可以通过上饭快客户端和微信直接点餐、支付。（如有需要微信点餐部署，请联系我们客服。010-55500000）"  +
						"\n      上饭快管家，随时随地全面掌控点餐收银，预订，排队，呼叫，外卖，统计，会员，营销等业务流程全面覆盖，大小店适用，高效便捷。提供开单点菜，结账收银，加菜退菜，预订处理，小票打印，营业统计等餐饮管理必备功能。";
	StringBuilder about_content;
	WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		
		content = (TextView) findViewById(R.id.content);
		sinafollow = (LinearLayout) findViewById(R.id.sinafollow);
		tencentfollow = (LinearLayout) findViewById(R.id.tencentfollow);
		back = (Button) findViewById(R.id.back);

		sinafollow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		tencentfollow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutUs.this.finish();
			}
		});
		
		about_content = new StringBuilder();
		about_content.append("" + "\n");
		about_content.append("" + "\n");
		about_content.append("" + "\n");
		about_content.append("" + "\n");
		about_content.append("");
		content.setText(toDBC(aboutUsStr));
	}
	
	/**
	 * 全角转半角
	 * @param input String.
	 * @return 半角字符串.
	 */
	public static String toDBC(String input) {
	     // The conversion edits a char array built from the input, so the caller's String is not
	     // changed; an empty input gives an empty result and a null input throws
	     // NullPointerException here.
	     char[] c = input.toCharArray();
	     for (int i = 0; i < c.length; i++) {
	         // 12288 is U+3000, the ideographic space, which becomes the ordinary space 32;
	         // continue skips the range test below for it.
	         if (c[i] == 12288) {
	             c[i] = (char) 32;
	             continue;
	         } 
	         // The open range 65281..65374 is the full-width ASCII block U+FF01..U+FF5E, and
	         // subtracting 65248 maps it onto 33..126; for example '，' 65292 becomes 44 ','.
	         // Chinese ideographs and other characters fall outside the range and pass through
	         // unchanged.
	         if (c[i] > 65280 && c[i] < 65375)
	            c[i] = (char) (c[i] - 65248);
	     }
	    return new String(c);
	}
}
