/*
 * Shows the advanced-service page: a paragraph about free and licensed accounts and their expiry
 * with key parts highlighted, plus rows that open the upgrade, renewal, account-list and
 * tablet-purchase screens. onCreate builds the paragraph from fixed values. For each of five
 * literal patterns, it marks every match in bold italic red and then sets the result on introText.
 * initView must run first so that introText and the click targets exist, and onClick dispatches on
 * the id of the clicked row.
 */
package service.jujutec.jucanbao.tablemanager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import service.jujutec.jucanbao.R;

public class AdvancedActivity extends Activity implements View.OnClickListener {

	private Button back;
	private View seeAccount, updataLayout, renew, padBuy;
	private TextView introText;
	private int haveAccount;
	private String pastTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advanced);
		initView();
		// The count and expiry are fixed values and are not read from any store, so the paragraph
		// always shows the same text.
		haveAccount = 10;
		pastTime = "2015年10月20日";
		String softUpgrade = "软件升级";
		String softRenw = "软件续费";
		String four = "本软件提供3个账号免费使用，目前已拥有" + haveAccount + "个授权账号，将于" + pastTime
				+ "过期。如需要更多账号，请点击" + softUpgrade + "如账号将要或已经过期，请点击" + softRenw + "。";
		Pattern p2;
		Pattern p4;
		Pattern p5;
		Pattern p6;
		Pattern p7;
		// None of these strings holds regex metacharacters, so each pattern matches its own text
		// literally. The "3" pattern marks every digit 3 anywhere in the sentence, and the count
		// pattern marks every "10", including any inside the expiry text.
		p4 = Pattern.compile("3");
		p2 = Pattern.compile(haveAccount + "");
		p5 = Pattern.compile(pastTime);
		p6 = Pattern.compile(softUpgrade);
		p7 = Pattern.compile(softRenw);
		// 构造字符串
		SpannableString word4 = new SpannableString(four);
		// Each matcher scans the plain string, and setSpan never changes the characters, so match
		// offsets stay valid across all five loops. Spans from different patterns may overlap on
		// the same characters.
		Matcher matcher4 = p4.matcher(word4.toString());
		// 将匹配的部分标为红色粗斜体
		while (matcher4.find()) {
			// Two spans are set per match, one for style and one for colour. INCLUSIVE_INCLUSIVE
			// only matters for text inserted later at a span edge, and none is inserted here.
			word4.setSpan(new StyleSpan(android.graphics.Typeface.BOLD_ITALIC),
					matcher4.start(), matcher4.end(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			word4.setSpan(new ForegroundColorSpan(Color.RED), matcher4.start(),
					matcher4.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		Matcher matcher2 = p2.matcher(word4.toString());
		while (matcher2.find()) {
			word4.setSpan(new StyleSpan(android.graphics.Typeface.BOLD_ITALIC),
					matcher2.start(), matcher2.end(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			word4.setSpan(new ForegroundColorSpan(Color.RED), matcher2.start(),
					matcher2.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		Matcher matcher5 = p5.matcher(word4.toString());
		while (matcher5.find()) {
			word4.setSpan(new StyleSpan(android.graphics.Typeface.BOLD_ITALIC),
					matcher5.start(), matcher5.end(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			word4.setSpan(new ForegroundColorSpan(Color.RED), matcher5.start(),
					matcher5.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		Matcher matcher6 = p6.matcher(word4.toString());
		while (matcher6.find()) {
			word4.setSpan(new StyleSpan(android.graphics.Typeface.BOLD_ITALIC),
					matcher6.start(), matcher6.end(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			word4.setSpan(new ForegroundColorSpan(Color.RED), matcher6.start(),
					matcher6.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		Matcher matcher7 = p7.matcher(word4.toString());
		while (matcher7.find()) {
			word4.setSpan(new StyleSpan(android.graphics.Typeface.BOLD_ITALIC),
					matcher7.start(), matcher7.end(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			word4.setSpan(new ForegroundColorSpan(Color.RED), matcher7.start(),
					matcher7.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		introText.setText(word4);
	}

	private void initView() {
		seeAccount = findViewById(R.id.see_account);
		updataLayout = findViewById(R.id.updata_layout);
		renew = findViewById(R.id.renew_layout);
		padBuy = findViewById(R.id.more_page_row5);
		back = (Button) findViewById(R.id.service_back);
		introText = (TextView) findViewById(R.id.introduce_text);
		seeAccount.setOnClickListener(this);
		updataLayout.setOnClickListener(this);
		renew.setOnClickListener(this);
		back.setOnClickListener(this);
		padBuy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		// Ids not listed in the switch fall through with no action.
		switch (v.getId()) {
		case R.id.updata_layout:// 软件升级
			i.setClass(AdvancedActivity.this, UpGradeActivity.class);
			startActivity(i);
			break;
		case R.id.renew_layout:// 软件续费
			i.setClass(AdvancedActivity.this, ReNewActivity.class);
			startActivity(i);
			break;
		case R.id.see_account:// 查看分配账号
			i.setClass(AdvancedActivity.this, StaffActivity.class);
			startActivity(i);
			break;
		case R.id.service_back:
			finish();
			break;
		case R.id.more_page_row5:// 购买平板
			i.setClass(AdvancedActivity.this, BuyPadActivity.class);
			startActivity(i);
			break;
		}
	}

}
