/*
 * A renewal screen states how many authorized accounts the user holds and the date they expired,
 * with the count and date in bold italic red. onViewCreated finds the views, builds one sentence
 * and styles every regex match of both values before setting it. Back finishes the hosting
 * activity. The confirm button swaps an OpenSuccess fragment into the fragmet_ipad_buy container.
 */
package service.jujutec.jucanbao.tablemanager;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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

public class ReNewFragment extends Fragment implements
		android.view.View.OnClickListener {

	private Button back;
	private TextView info;
	private Button sure;
	private int haveAccount;
	private String pastTime;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.renew_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);

		haveAccount = 10;
		pastTime = "2015年10月20日";
		String four = "目前拥有" + haveAccount + "个授权账号，于" + pastTime + "号已过期";
		// Both matchers run over the same string, so the spans from both loops end up on word4.
		Pattern have = Pattern.compile(haveAccount + "");
		Pattern time = Pattern.compile(pastTime);

		SpannableString word4 = new SpannableString(four);
		Matcher m1 = have.matcher(word4.toString());
		// In "目前拥有10个授权账号，于2015年10月20日号已过期" the pattern "10" matches twice: once for the count and
		// once for the month digits. The month match also lies inside the date span added below,
		// so those spans overlap.
		while (m1.find()) {
			word4.setSpan(
					new StyleSpan(android.graphics.Typeface.BOLD_ITALIC),
					m1.start(), m1.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			word4.setSpan(new ForegroundColorSpan(Color.RED), m1.start(),
					m1.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}
		Matcher m2 = time.matcher(word4.toString());
		while (m2.find()) {
			word4.setSpan(
					new StyleSpan(android.graphics.Typeface.BOLD_ITALIC),
					m2.start(), m2.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			word4.setSpan(new ForegroundColorSpan(Color.RED), m2.start(),
					m2.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}

		info.setText(word4);
	}

	private void initView(View view) {
		back = (Button) view.findViewById(R.id.service_back);
		sure = (Button) view.findViewById(R.id.donedish);
		info = (TextView) view.findViewById(R.id.info_text);
		back.setOnClickListener(this);
		sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.service_back:
			getActivity().finish();
			break;
		case R.id.donedish:
			FragmentManager sm = getActivity().getSupportFragmentManager();
			OpenSuccess s2 = new OpenSuccess();
			FragmentTransaction ft = sm.beginTransaction();
			// replace removes any fragments in that container and adds OpenSuccess. Because the
			// transaction is not added to the back stack, pressing back does not undo it.
			ft.replace(R.id.fragmet_ipad_buy, s2);
			ft.commit();
			break;
		default:
			break;
		}
	}
}
