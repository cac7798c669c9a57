/*
 * Copies the groups array into a new ArrayList so TypeListAdapter can draw one text row per group.
 */
package service.jujutec.jucanbao.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

// 订单筛选弹窗的分组列表：与 TypeListAdapter 相同的文字行
public class ThirdAdapter extends TypeListAdapter {

	public ThirdAdapter(Context context, String[] groups) {
		super(context, new ArrayList<String>(Arrays.asList(groups)));
	}

}
