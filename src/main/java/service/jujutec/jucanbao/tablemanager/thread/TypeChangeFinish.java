/*
 * Loads the dishes of one category for a restaurant on a background thread and appends every
 * parsed page into one list. The page count and page size it requests are chosen from aPageNo and
 * numOther. For type 10013 the combined list is posted as message 10014. An exception on any page
 * stops the loop, prints the error and sends nothing, so no partial list reaches the handler.
 */
package service.jujutec.jucanbao.tablemanager.thread;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import service.jujutec.jucanbao.daobean.DishesBean;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.service.JsonTools;

public class TypeChangeFinish extends Thread{

	private Handler handler;
	private int type;
	private String dish_btype;
	private String res_id;
	private String result;
	private int aPageNo;
	private int numOther;
	private List<DishesBean> list = new ArrayList<DishesBean>();
	public TypeChangeFinish(Handler handler, int type, String dish_btype, String res_id, int aPageNo, int numOther) {
		this.handler = handler;
		this.type = type;
		this.dish_btype = dish_btype;
		this.res_id = res_id;
		this.aPageNo = aPageNo;
		this.numOther = numOther;
	}

	@Override
	public void run() {
		super.run();
		try {
			ActionService actionService = ActionService.getService();
			//通过判断，来执行开台菜单的更多循环效果，如果是只有一页直接用所有为1来显示。
			list = new ArrayList<DishesBean>();
			// With both counts zero, a single page of 15 dishes is requested.
			if(aPageNo == 0 && numOther ==0){
				result = actionService.getDishes(res_id, 15, 1, dish_btype);
				list.addAll(JsonTools.getDishes(result));
			}else if(aPageNo == 0 && numOther !=0){
				result = actionService.getDishes(res_id, numOther, 1, dish_btype); //int size
				list.addAll(JsonTools.getDishes(result));
			}else{
				// Otherwise pages 1 through aPageNo are fetched at size 99 each; for example,
				// aPageNo 2 gives pages 1 and 2.
				for (int j = 1; j <= aPageNo; j++) {
					 result = "";
					 result = actionService.getDishes(res_id, 99, j, dish_btype); //int size
					 list.addAll(JsonTools.getDishes(result));
				}
				// A nonzero remainder adds page aPageNo + 1, still at size 99, so aPageNo 2 with
				// numOther 5 fetches a third page.
				if(numOther !=0){
					 result = "";
					 result = actionService.getDishes(res_id, 99, aPageNo + 1, dish_btype); //int size
					 list.addAll(JsonTools.getDishes(result));
				}
			}
			
			if(type == 10013){
				Message msg = handler.obtainMessage(10013 + 1, list);
				handler.sendMessage(msg);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
