/*
 * Inflates buy_pad_fragment and wires its service_back view, the only listener here, so a click on
 * it ends the host activity.
 */
package service.jujutec.jucanbao.tablemanager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import service.jujutec.jucanbao.R;

/**
 * Tablet purchase page of BuyPadActivity: title and back only, nothing is bought here.
 */
public class BuyPadFragment extends Fragment implements android.view.View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.buy_pad_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The listener is registered in onViewCreated, after onCreateView has returned the view,
		// so findViewById can find it.
		view.findViewById(R.id.service_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		getActivity().finish();
	}
}
