/*
 * Shows the purchase-registration list: it binds a BuyRegistAdapter, built with this activity as
 * context, to the XListView in the layout, and does no other loading or listener setup.
 */
package service.jujutec.jucanbao.tablemanager;

import android.app.Activity;
import android.os.Bundle;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.adapter.BuyRegistAdapter;
import service.jujutec.jucanbao.listview.XListView;

public class BuyrRegisterActivity extends Activity {

	private XListView mListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buyr_register);
		mListView = (XListView) findViewById(R.id.buy_listview);
		BuyRegistAdapter adapter = new BuyRegistAdapter(this);
		mListView.setAdapter(adapter);
	}

}
