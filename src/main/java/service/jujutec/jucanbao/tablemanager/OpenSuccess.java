/*
 * Shows a confirmation that a number of authorized accounts were opened, with their expiry date,
 * and draws the count and the date in bold italic red. onCreateView inflates the layout.
 * onViewCreated then finds the views, builds both sentences from a fixed count and date, and
 * styles each match before setting the text. The back button ends the hosting activity.
 */
package service.jujutec.jucanbao.tablemanager;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import service.jujutec.jucanbao.R;

public class OpenSuccess extends Fragment implements android.view.View.OnClickListener {

	private Button back;
	private TextView timeText;
	private TextView open;
	private int haveAccount;
	private String pastTime;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.open_success, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {		
		super.onViewCreated(view, savedInstanceState);
		// The views must be looked up before the setText calls below, or open and timeText are
		// still null.
		initView(view);
		haveAccount = 10;
		pastTime = "2015年10月20日";
		String four = haveAccount + "个授权账号已开通！";
		String five = "有效期至"+pastTime;
		// The count and date are compiled as regex patterns so that every place they appear is
		// found; neither value holds regex metacharacters.
		Pattern have = Pattern.compile(haveAccount+"");
		Pattern time = Pattern.compile(pastTime);
		
		SpannableString word4 = new SpannableString(four);
		SpannableString word5 = new SpannableString(five);
		Matcher m1 = have.matcher(word4.toString());
		// For word4 "10个授权账号已开通！" the pattern "10" matches once, from 0 to 2, so only the count is
		// styled.
		while (m1.find()) {
            word4.setSpan(new StyleSpan(android.graphics.Typeface.BOLD_ITALIC), m1.start(), m1.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            word4.setSpan(new ForegroundColorSpan(Color.RED), m1.start(), m1.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
		// The date follows the four-character prefix, so in word5 it spans from index 4 to the
		// end.
		Matcher m2 = time.matcher(word5.toString());
		while (m2.find()) {
            word5.setSpan(new StyleSpan(android.graphics.Typeface.BOLD_ITALIC), m2.start(), m2.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            word5.setSpan(new ForegroundColorSpan(Color.RED), m2.start(), m2.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
		open.setText(word4);
		timeText.setText(word5);
		
		
	}

	private void initView(View view) {
		back = (Button) view.findViewById(R.id.service_back);
		open = (TextView) view.findViewById(R.id.open);
		timeText = (TextView) view.findViewById(R.id.validity_time);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.service_back:
			// Back closes the whole hosting activity, not just this fragment.
			getActivity().finish();
			break;
		default:
			break;
		}
	}
}
