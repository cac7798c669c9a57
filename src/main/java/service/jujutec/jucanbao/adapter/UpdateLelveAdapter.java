/*
 * Passes only the context to BuyRegistAdapter and adds nothing of its own.
 */
package service.jujutec.jucanbao.adapter;

import android.content.Context;

/**
 * 升级等级列表：与购买注册记录一样没有可显示的数据来源，列表为空
 */
public class UpdateLelveAdapter extends BuyRegistAdapter {

	public UpdateLelveAdapter(Context context) {
		super(context);
	}
}
