/*
 * Reuses the remark-option adapter unchanged, so print-category rows need the same item_text and
 * item_check keys.
 */
package service.jujutec.jucanbao.adapter;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

// 打印菜品类别选项：每项有 item_text 和 item_check，与备注选项同一种列表
public class Printmanager_DialogAdapter extends OrderDishes_MyPopListViewAdapter {

	public Printmanager_DialogAdapter(Context context, List<HashMap<String, Object>> list) {
		super(context, list);
	}
}
