/*
 * Runs the staff, licence, queue and legacy screens under Robolectric. Each screen is started with
 * the extras its host would pass, and its results are checked in the views, in toasts and in
 * BACKEND's tables. Most tests first create an owner and log in through ownerAtHome. The data each
 * screen reads is then put on the server through ActionService: dishes with newDish, orders with
 * newOrder and dish orders with sendDishOrder. The legacy menu screens also need the local menu
 * table, which legacyMenu fills by running DownloadThread directly once DownloadService exists.
 * Results that Robolectric does not deliver between activities are handed over with receiveResult.
 */
package service.jujutec.jucanbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static service.jujutec.jucanbao.AppRobot.BACKEND;
import static service.jujutec.jucanbao.AppRobot.click;
import static service.jujutec.jucanbao.AppRobot.id;
import static service.jujutec.jucanbao.AppRobot.launch;
import static service.jujutec.jucanbao.AppRobot.next;
import static service.jujutec.jucanbao.AppRobot.stored;
import static service.jujutec.jucanbao.AppRobot.text;
import static service.jujutec.jucanbao.AppRobot.type;
import static service.jujutec.jucanbao.AppRobot.until;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import service.jujutec.jucanbao.activity.BigPicActivity;
import service.jujutec.jucanbao.activity.DishDetails;
import service.jujutec.jucanbao.activity.MenuidenMod;
import service.jujutec.jucanbao.activity.Menutip;
import service.jujutec.jucanbao.activity.MenutipMod;
import service.jujutec.jucanbao.activity.MoreBumenmangerActivity;
import service.jujutec.jucanbao.activity.MoreStaffActivity;
import service.jujutec.jucanbao.activity.MoreStaffPreActivity;
import service.jujutec.jucanbao.activity.MyDishCom;
import service.jujutec.jucanbao.activity.OrderConfirm;
import service.jujutec.jucanbao.activity.OrderManager;
import service.jujutec.jucanbao.activity.QueueActivity;
import service.jujutec.jucanbao.activity.RestServer;
import service.jujutec.jucanbao.activity.SearchActivity;
import service.jujutec.jucanbao.daobean.DishesBean;
import service.jujutec.jucanbao.database.DataBaseManager;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.service.DownloadService;
import service.jujutec.jucanbao.service.DownloadThread;
import service.jujutec.jucanbao.service.DownlodeService;
import service.jujutec.jucanbao.tablemanager.AdvancedActivity;
import service.jujutec.jucanbao.tablemanager.BuyPadActivity;
import service.jujutec.jucanbao.tablemanager.HomeActivity;
import service.jujutec.jucanbao.tablemanager.OpenSuccess;
import service.jujutec.jucanbao.tablemanager.ReNewActivity;
import service.jujutec.jucanbao.tablemanager.StaffActivity;
import service.jujutec.jucanbao.tablemanager.UpGradeActivity;
import service.jujutec.jucanbao.tablemanager.ZhiFuFragment;

/** The staff, licence, queue and legacy screens: each started as its host starts it. */
@RunWith(RobolectricTestRunner.class)
public class MiscTest {

	/** An owner with a restaurant, logged in through the login screen; returns {user id, restaurant id, home}. */
	private static Object[] ownerAtHome(String phone) throws Exception {
		// The restaurant is named 店 plus characters 7 onward of the phone, which for an 11-digit
		// number are its last four digits. Login uses the same fixed password.
		String[] o = AppRobot.owner(phone, "123456", "店" + phone.substring(7));
		Activity home = AppRobot.login(phone, "123456");
		return new Object[] {o[0], o[1], home};
	}

	/** The screen showed this toast (a toast of the screen behind may come later). */
	private static void assertToast(String text) {
		// showedToast matches any toast shown so far, not just the latest. That is how a toast
		// followed by another screen's toast is still found.
		assertTrue(text, ShadowToast.showedToast(text));
	}

	/** The list's own rows, without the headers and footers a pull-to-refresh list adds. */
	private static android.widget.ListAdapter rows(Activity a, int listId) {
		// This reads the adapter the list holds now. Callers wait for it to be non-null before
		// counting rows.
		android.widget.ListAdapter adapter = ((ListView) a.findViewById(listId)).getAdapter();
		return adapter instanceof android.widget.HeaderViewListAdapter
				? ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static View row(Activity a, int listId, int position) {
		// Each call builds a new view for the row. Clicks on it run that row's own listeners.
		return rows(a, listId).getView(position, null, (ListView) a.findViewById(listId));
	}

	private static String newOrder(String userId, String restId, String phone, String orderType) throws Exception {
		// Every order gets the same fixed time and party size. The order type is the caller's
		// choice, and id takes the new order's id from the reply.
		String ret = ActionService.getService().sendPreOrder(userId, restId, "2026-01-02 12:00:00", "2", "0", phone,
				"李先生", "", orderType, "0", "");
		return id(ret);
	}

	private static String newDish(String restId, String name, String price) throws Exception {
		// The dish goes into category 热菜 with its price used twice. legacyMenu adds that same
		// category.
		String ret = ActionService.getService().addDishes(URLEncoder.encode(name, "UTF-8"), price,
				URLEncoder.encode("热菜", "UTF-8"), "", price, "0", "0", "", restId, "0");
		return id(ret);
	}

	/** Adds the type 热菜 of the restaurant's dishes, then fills the legacy menu table (one a run) with them alone. */
	private static void legacyMenu(String restId) throws Exception {
		ActionService.getService().addDishesType(URLEncoder.encode("热菜", "UTF-8"), restId);
		DataBaseManager menu = DataBaseManager.DBManagerInstance(RuntimeEnvironment.getApplication());
		// deleteMenu empties the legacy table first, so the run leaves only this restaurant's
		// dishes.
		menu.deleteMenu();
		// The thread tells its service when the download ends, so the service is created first.
		Robolectric.setupService(DownloadService.class);
		// run is called on the test thread, so the menu is in the table when this returns.
		new DownloadThread(menu, restId).run();
	}

	// ---------------------------------------------------------------- staff screens

	@Test
	public void staffAreListedAddedEditedAndDeletedFromMore() throws Exception {
		Activity home = (Activity) ownerAtHome("13980000010")[2];
		click(home, R.id.account_settings_layout);
		Activity more = next(home);

		click(more, R.id.staffinfo);
		Activity staff = next(more);
		assertEquals(MoreStaffActivity.class, staff.getClass());
		// The staff list starts with six rows before anything is added.
		assertEquals(6, rows(staff, R.id.manager).getCount());

		click(staff, R.id.btn_create);
		Activity create = next(staff);
		assertEquals("新建员工", ((TextView) create.findViewById(R.id.toptv)).getText().toString());
		// Saving with no name shows a toast and keeps the screen open.
		click(create, R.id.baocun);
		assertToast("姓名不能为空");
		assertTrue(!create.isFinishing());
		type(create, R.id.name, "小红");
		click(create, R.id.baocun);
		assertTrue(create.isFinishing());
		// The create screen's result is passed to the list by hand, since Robolectric does not
		// deliver it. The list then confirms with its toast.
		shadowOf(staff).receiveResult(create.getIntent(), shadowOf(create).getResultCode(),
				shadowOf(create).getResultIntent());
		assertToast("传递成功，新建员工完成");

		// Row 2's edit button opens the same form, titled for editing.
		row(staff, R.id.manager, 2).findViewById(R.id.amend).performClick();
		Activity edit = next(staff);
		assertEquals("修改信息", ((TextView) edit.findViewById(R.id.toptv)).getText().toString());

		row(staff, R.id.manager, 2).findViewById(R.id.delete).performClick();
		Dialog delete = ShadowDialog.getLatestDialog();
		assertTrue(delete.isShowing());
		// The delete dialog's cancel button closes it without removing the row.
		delete.findViewById(R.id.quxiao).performClick();
		assertTrue(!delete.isShowing());

		// departments, from the create screen
		click(create, R.id.bumenmanager);
		Activity departments = next(create);
		assertEquals(MoreBumenmangerActivity.class, departments.getClass());
		ListView lv = (ListView) departments.findViewById(R.id.manager);
		click(departments, R.id.btn_create);
		Dialog add = ShadowDialog.getLatestDialog();
		((TextView) add.findViewById(R.id.bumenname)).setText("外卖");
		add.findViewById(R.id.amend).performClick();
		// Departments start with six entries. The new one is appended as the seventh, with code
		// "6", its position counted from 0.
		assertEquals(7, lv.getAdapter().getCount());
		assertEquals("外卖", ((String[]) lv.getAdapter().getItem(6))[0]);
		assertEquals("6", ((String[]) lv.getAdapter().getItem(6))[1]);
	}

	@Test
	public void staffPerformanceOpensFromMoreAndGoesHome() throws Exception {
		Activity home = (Activity) ownerAtHome("13980000011")[2];
		click(home, R.id.account_settings_layout);
		Activity more = next(home);
		click(more, R.id.staffpreinfo);
		Activity pre = next(more);
		assertEquals(MoreStaffPreActivity.class, pre.getClass());
		assertEquals(6, rows(pre, R.id.manager).getCount());
		click(pre, R.id.btn_home);
		assertTrue(pre.isFinishing());
		assertEquals(HomeActivity.class, next(pre).getClass());
	}

	// ---------------------------------------------------------------- licence screens

	@Test
	public void licenceOverviewLeadsToAccountsUpgradeRenewAndTabletWithoutTurningAnythingOn() {
		// The licence screens are launched directly, with no login.
		Activity advanced = launch(AdvancedActivity.class);
		assertTrue(((TextView) advanced.findViewById(R.id.introduce_text)).getText().toString()
				.contains("将于2015年10月20日过期"));

		click(advanced, R.id.see_account);
		Activity accounts = next(advanced);
		assertEquals(StaffActivity.class, accounts.getClass());
		click(accounts, R.id.add_staff);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
		// The edit button shows the staff line view.
		click(accounts, R.id.edit);
		assertEquals(View.VISIBLE, accounts.findViewById(R.id.line_staff).getVisibility());

		click(advanced, R.id.updata_layout);
		FragmentActivity upgrade = (FragmentActivity) next(advanced);
		assertEquals(UpGradeActivity.class, upgrade.getClass());
		assertTrue(upgrade.getSupportFragmentManager().findFragmentById(R.id.fragmet_zhifu) instanceof ZhiFuFragment);

		click(advanced, R.id.renew_layout);
		FragmentActivity renew = (FragmentActivity) next(advanced);
		assertEquals(ReNewActivity.class, renew.getClass());
		click(renew, R.id.donedish);
		// Pending fragment transactions are run before the fragment is looked up, so the success
		// fragment that donedish shows is in place.
		renew.getSupportFragmentManager().executePendingTransactions();
		assertTrue(renew.getSupportFragmentManager().findFragmentById(R.id.fragmet_ipad_buy) instanceof OpenSuccess);

		click(advanced, R.id.more_page_row5);
		FragmentActivity pad = (FragmentActivity) next(advanced);
		assertEquals(BuyPadActivity.class, pad.getClass());
		pad.getSupportFragmentManager().executePendingTransactions();
		// service_back closes the tablet screen.
		click(pad, R.id.service_back);
		assertTrue(pad.isFinishing());
	}

	// ---------------------------------------------------------------- waiting queue

	@Test
	public void queueTakesNumbersOnlineAndOfflineCallsNextAndResets() throws Exception {
		Object[] o = ownerAtHome("13980000020");
		Activity queue = launch(QueueActivity.class);
		type(queue, R.id.phone, "13980000021");
		type(queue, R.id.personnum, "2");
		click(queue, R.id.getqueuenum);
		// Two taps take two numbers: total 2, left 2. In online mode each number is also written
		// as an order with a non-zero queue_num.
		click(queue, R.id.getqueuenum);
		assertEquals("2", text(queue, R.id.queue_total));
		assertEquals("2", text(queue, R.id.queue_left));
		int queued = 0;
		for (Map<String, String> order : BACKEND.table("order")) {
			if (order.get("res_id").equals(o[1]) && !order.get("queue_num").equals("0")) {
				queued++;
			}
		}
		assertEquals(2, queued);

		click(queue, R.id.callnextqueue);
		// Calling the next number makes it current (1) and leaves one waiting.
		assertEquals("1", text(queue, R.id.queue_now));
		assertEquals("1", text(queue, R.id.queue_left));
		click(queue, R.id.print);
		// In online mode the reset button only shows a toast.
		assertToast("联网模式自动排队，不能重排！");

		// changeconnect switches to offline queueing, and the next number continues the same count
		// at 3.
		click(queue, R.id.changeconnect);
		click(queue, R.id.getqueuenum);
		assertEquals("3", text(queue, R.id.queue_total));

		// A new queue screen keeps the offline mode and its counts: total 3, now 1, left 2.
		Activity again = launch(QueueActivity.class);
		assertEquals("当前排队模式为离线排队。", text(again, R.id.tname));
		assertEquals("3", text(again, R.id.queue_total));
		assertEquals("1", text(again, R.id.queue_now));
		assertEquals("2", text(again, R.id.queue_left));
		click(again, R.id.print);
		// In offline mode the same button resets total and left to 0.
		assertEquals("0", text(again, R.id.queue_total));
		assertEquals("0", text(again, R.id.queue_left));
	}

	// ---------------------------------------------------------------- table or queue number for an order

	@Test
	public void anOrderWithoutATableGetsOneThroughRestServerAndIsPlaced() throws Exception {
		Object[] o = ownerAtHome("13980000030");
		String userId = (String) o[0], restId = (String) o[1];
		String dish = newDish(restId, "鱼香肉丝", "20");
		String orderId = newOrder(userId, restId, "13980000031", "1");
		// The existing dish order holds one of the dish at 20, and its total is checked after
		// submitting.
		String dishOrder = id(ActionService.getService().sendDishOrder(restId, orderId, dish + ",1", 20, 0, 20, 1, "0", ""));
		DishesBean added = new DishesBean();
		added.setId(Integer.parseInt(dish));
		added.setName("鱼香肉丝");
		added.setPrice(20);
		added.setNum(1);
		ArrayList<DishesBean> lst = new ArrayList<DishesBean>();
		lst.add(added);
		Activity mod = launch(MenuidenMod.class, new Intent().putExtra("order_id", orderId).putExtra("rest_id", restId)
				.putExtra("order_type", "1").putExtra("table_num", "").putExtra("queue_num", "0")
				.putExtra("LstRightMenu", lst));
		until(() -> mod.findViewById(R.id.lfin_addmenu) != null && ((ListView) mod.findViewById(R.id.lfin_addmenu))
				.getAdapter() != null);

		// With order type 1 and no table, submitting asks for a table and starts RestServer
		// instead of placing the order.
		click(mod, R.id.btn_fin);
		assertToast("请选择用餐桌台");
		Intent forTable = shadowOf(mod).getNextStartedActivity();
		assertEquals(RestServer.class.getName(), forTable.getComponent().getClassName());
		// RestServer is launched from the same intent, so its result can later be handed back
		// against that intent.
		Activity server = launch(RestServer.class, forTable);
		type(server, R.id.desknum, "8");
		click(server, R.id.restserver_submit);
		until(server::isFinishing);
		// Submitting desk 8 writes the table to the order at once and returns it as the result.
		assertEquals("8", stored("order", orderId).get("table_num"));
		assertEquals(Activity.RESULT_OK, shadowOf(server).getResultCode());
		assertEquals("8", shadowOf(server).getResultIntent().getStringExtra("table_num"));

		// Once the table comes back, the order goes ahead. Its type becomes 2, the dish order's
		// total is 20.0, and OrderConfirm opens.
		shadowOf(mod).receiveResult(forTable, shadowOf(server).getResultCode(), shadowOf(server).getResultIntent());
		until(() -> shadowOf(mod).peekNextStartedActivity() != null);
		assertEquals(OrderConfirm.class.getName(), shadowOf(mod).getNextStartedActivity().getComponent().getClassName());
		assertEquals("2", stored("order", orderId).get("order_type"));
		assertEquals("20.0", stored("dish_order", dishOrder).get("total_price"));
	}

	@Test
	public void restServerGivesAQueueNumberAndRefusesASettledOrder() throws Exception {
		Object[] o = ownerAtHome("13980000032");
		String orderId = newOrder((String) o[0], (String) o[1], "13980000033", "1");
		Activity server = launch(RestServer.class, new Intent().putExtra("order_id", orderId)
				.putExtra("res_id", (String) o[1]).putExtra("befor_submit", true));
		click(server, R.id.restserver_submit);
		// Submitting with no desk number only shows a toast.
		assertToast("请输入桌号");
		click(server, R.id.getqueuenum);
		until(() -> text(server, R.id.queuenum).length() > 0);
		assertEquals("成功获取排队号，排队号为：1 号", text(server, R.id.queuenum));
		// The first queue number for this restaurant is 1, shown in the text and set on the result
		// intent.
		assertEquals("1", shadowOf(server).getResultIntent().getStringExtra("queue_num"));

		// An order of type 4 can't get a queue number. The toast says it has expired, and the
		// number field stays empty.
		String settled = newOrder((String) o[0], (String) o[1], "13980000034", "4");
		Activity late = launch(RestServer.class, new Intent().putExtra("order_id", settled).putExtra("res_id", (String) o[1]));
		click(late, R.id.getqueuenum);
		until(() -> ShadowToast.showedToast("取号失败，订单已过期"));
		assertEquals("", text(late, R.id.queuenum));
	}

	// ---------------------------------------------------------------- legacy dish browser

	@Test
	public void legacyMenuBrowserOrdersDishesForAnOrder() throws Exception {
		Object[] o = ownerAtHome("13980000040");
		String userId = (String) o[0], restId = (String) o[1];
		String dish = newDish(restId, "宫保鸡丁", "28");
		legacyMenu(restId);
		String orderId = newOrder(userId, restId, "13980000041", "1");

		Activity tip = launch(Menutip.class, new Intent().putExtra("rest_id", restId).putExtra("order_id", orderId)
				.putExtra("user_id", userId));
		until(() -> rows(tip, R.id.lv) != null && rows(tip, R.id.lv).getCount() > 0);
		// The category list has two entries for the single category added by legacyMenu.
		assertEquals(2, ((ListView) tip.findViewById(R.id.restdish_smalltype)).getAdapter().getCount());
		click(tip, R.id.donedish);
		// Finishing with nothing chosen only shows a toast.
		assertToast("您还未选!");
		View first = row(tip, R.id.lv, 0);
		assertEquals("宫保鸡丁", ((TextView) first.findViewById(R.id.menu_item_dishname)).getText().toString());
		first.findViewById(R.id.OneDish).performClick();
		first.findViewById(R.id.OneDish).performClick();
		// Each tap on OneDish adds one of that dish, and two taps show a count of 2.
		assertEquals("(2)", text(tip, R.id.select_nums));

		click(tip, R.id.donedish);
		Activity iden = next(tip);
		// The confirmation screen totals 2 × 28 = 56.0.
		assertEquals("56.0", text(iden, R.id.totalmount));
		click(iden, R.id.btn_fin);
		until(() -> shadowOf(iden).peekNextStartedActivity() != null);
		assertEquals(OrderManager.class.getName(), shadowOf(iden).getNextStartedActivity().getComponent().getClassName());
		Map<String, String> sent = null;
		// The last dish order for this order is the one this submit sent.
		for (Map<String, String> d : BACKEND.table("dish_order")) {
			if (d.get("order_id").equals(orderId)) {
				sent = d;
			}
		}
		assertNotNull(sent);
		// The dish string begins with the dish id, the count 2 and the name.
		assertTrue(sent.get("dishes").startsWith(dish + ",2,宫保鸡丁"));
		assertEquals("56.0", sent.get("total_price"));

		// the selection was kept for this restaurant and comes back on the next visit
		Activity back = launch(Menutip.class, new Intent().putExtra("rest_id", restId).putExtra("order_id", orderId));
		// Opening the menu again for the same restaurant brings back the count of 2 without new
		// taps.
		assertEquals("(2)", text(back, R.id.select_nums));
	}

	/** A saved selection that can't be read leaves the legacy menu open with nothing chosen. */
	@Test
	public void legacyMenuStartsWithNothingChosenWhenItsSavedSelectionIsUnreadable() throws Exception {
		Object[] o = ownerAtHome("13980000044");
		String restId = (String) o[1];
		newDish(restId, "宫保鸡丁", "28");
		legacyMenu(restId);
		// restId.xml in the files directory holds the saved selection. The single "<" can't be
		// parsed.
		java.nio.file.Files.writeString(new File(RuntimeEnvironment.getApplication().getFilesDir(), restId + ".xml").toPath(), "<");
		Activity tip = launch(Menutip.class, new Intent().putExtra("rest_id", restId).putExtra("user_id", (String) o[0]));
		until(() -> rows(tip, R.id.lv) != null && rows(tip, R.id.lv).getCount() > 0);
		// The unreadable file is met with an empty selection, not an error.
		assertEquals("(0)", text(tip, R.id.select_nums));
	}

	/** The other download service gets its own thread's stop message and stops itself once the menu is in. */
	@Test
	public void theOtherDownloadServiceStopsItselfOnceTheMenuIsIn() throws Exception {
		ownerAtHome("13980000045");
		Robolectric.buildService(DownlodeService.class).create().startCommand(0, 1);
		until(() -> {
			// Stopped services are taken one by one until DownlodeService is among them. Others
			// stopped meanwhile are dropped.
			for (Intent stopped; (stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null;) {
				if (stopped.getComponent().getClassName().equals(DownlodeService.class.getName())) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void legacyChangeOrderMenuHandsTheChosenDishesWithTheOrdersTypeAndTableOn() throws Exception {
		Object[] o = ownerAtHome("13980000050");
		String userId = (String) o[0], restId = (String) o[1];
		String fish = newDish(restId, "鱼香肉丝", "28");
		newDish(restId, "拍黄瓜", "12");
		legacyMenu(restId);
		String orderId = newOrder(userId, restId, "13980000051", "2");
		// The order already has one dish order: one fish at 28, type 2, table 6.
		ActionService.getService().sendDishOrder(restId, orderId, fish + ",1", 28.0, 0, 28.0, 2, "6", "");

		Activity tip = launch(MenutipMod.class, new Intent().putExtra("rest_id", restId).putExtra("order_id", orderId)
				.putExtra("order_type", "2").putExtra("table_num", "6"));
		// The list has both dishes once the legacy menu has loaded.
		until(() -> rows(tip, R.id.lv) != null && rows(tip, R.id.lv).getCount() == 2);
		View first = row(tip, R.id.lv, 0);
		first.findViewById(R.id.OneDish).performClick();
		first.findViewById(R.id.OneDish).performClick();
		row(tip, R.id.lv, 1).findViewById(R.id.OneDish).performClick();
		click(tip, R.id.donedish);
		Activity mod = next(tip);
		until(() -> ((ListView) mod.findViewById(R.id.lfin_addmenu)).getAdapter() != null);
		// The total adds the new picks to the order's existing dish: 28 + 2 × 28 + 12 = 96.0.
		assertEquals("96.0", text(mod, R.id.totalmount));
		click(mod, R.id.btn_fin); // 入厨, on the order's own table
		until(() -> shadowOf(mod).peekNextStartedActivity() != null);
		assertEquals(OrderConfirm.class.getName(), shadowOf(mod).getNextStartedActivity().getComponent().getClassName());
		// Submitting on the order's own table turns its type to 3.
		assertEquals("3", stored("order", orderId).get("order_type"));
		List<String> totals = new ArrayList<String>(); // the order's one dish order, changed
		for (Map<String, String> d : BACKEND.table("dish_order")) {
			if (d.get("order_id").equals(orderId)) {
				totals.add(d.get("total_price"));
			}
		}
		// The order still has one dish order. The existing one is changed to 96.0 rather than a
		// second one added.
		assertEquals(List.of("96.0"), totals);
	}

	@Test
	public void searchFindsAnOrderByContactOrNumberAndOpensIt() throws Exception {
		Object[] o = ownerAtHome("13980000042");
		String orderId = newOrder((String) o[0], (String) o[1], "13980000043", "1");
		Activity search = launch(SearchActivity.class);
		click(search, R.id.order_search);
		// An empty search only shows a toast.
		assertToast("请输入搜索内容");
		type(search, R.id.search_content, orderId);
		click(search, R.id.order_search);
		ListView lv = (ListView) search.findViewById(R.id.search_listview);
		// Searching by the order id finds exactly that one order.
		until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		lv.performItemClick(null, 0, 0);
		Intent open = shadowOf(search).getNextStartedActivity();
		assertEquals(OrderConfirm.class.getName(), open.getComponent().getClassName());
		// Tapping the result opens OrderConfirm for that order id.
		assertEquals(orderId, open.getStringExtra("order_id"));
	}

	// ---------------------------------------------------------------- dish detail, comments, big picture

	@Test
	public void aDishCommentWithAPhotoIsUploadedAndItsPictureOpensBig() throws Exception {
		Object[] o = ownerAtHome("13980000050");
		String restId = (String) o[1];
		String dish = newDish(restId, "水煮鱼", "48");
		Activity details = launch(DishDetails.class, new Intent().putExtra("dish_id", dish).putExtra("rest_id", restId)
				.putParcelableArrayListExtra("selectedlist", new ArrayList<android.os.Parcelable>()));
		until(() -> text(details, R.id.dishdetail_name).equals("水煮鱼"));

		click(details, R.id.mydishcom);
		Activity com = next(details);
		assertEquals(MyDishCom.class, com.getClass());
		// a phone with its SD card in: the camera writes there
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		click(com, R.id.mydishcomimage01);
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// The main looper is idled so the start posted by the dialog's button is run before it is
		// read.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		Intent camera = shadowOf(com).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera is told where to write through EXTRA_OUTPUT, so the test writes a 50×40 JPEG
		// there itself.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(50, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
		javax.imageio.ImageIO.write(img, "jpg", shot);
		// The result carries no data. The screen reads the picture from the file it named.
		shadowOf(com).receiveResult(camera, Activity.RESULT_OK, null);

		type(com, R.id.dishcom_comment, "很好吃");
		click(com, R.id.dishcom_button);
		// The comment is sent only after the picture is uploaded, and 评论成功 marks both as done.
		until(() -> ShadowToast.showedToast("评论成功"));

		Map<String, String> comment = null;
		for (Map<String, String> c : BACKEND.table("dish_comment")) {
			if (c.get("dish_id").equals(dish)) {
				comment = c;
			}
		}
		assertNotNull(comment);
		assertEquals("很好吃", comment.get("comment"));
		String uuid = comment.get("picture");
		// The comment's picture field holds the key of the uploaded file, which must not be empty.
		assertTrue(BACKEND.uploads.get(uuid).length > 0);

		Activity again = launch(DishDetails.class, new Intent().putExtra("dish_id", dish).putExtra("rest_id", restId)
				.putParcelableArrayListExtra("selectedlist", new ArrayList<android.os.Parcelable>()));
		// A new details screen lists the one comment just sent.
		until(() -> rows(again, R.id.dishcomlistview) != null && rows(again, R.id.dishcomlistview).getCount() == 1);

		Activity big = launch(BigPicActivity.class, new Intent().putExtra("back", ActionService.DownloadUrl + uuid));
		// The image view is found by the tag it gets, which is the picture's download URL.
		ImageView image = (ImageView) big.getWindow().getDecorView().findViewById(android.R.id.content)
				.getRootView().findViewWithTag(ActionService.DownloadUrl + uuid);
		until(() -> image.getDrawable() != null);
		// Tapping the loaded picture closes the viewer.
		image.performClick();
		assertTrue(big.isFinishing());
	}

	// ---------------------------------------------------------------- the old settle and table screens

	@Test
	public void oldSettleScreenTotalsAnOrderAndWithoutAPrinterLeavesItOpen() throws Exception {
		Object[] o = ownerAtHome("13980000060");
		String userId = (String) o[0], restId = (String) o[1];
		String dish = newDish(restId, "红烧肉", "30");
		String orderId = newOrder(userId, restId, "13980000061", "3");
		// This dish order holds two at 30, a total of 60, for table 5.
		ActionService.getService().sendDishOrder(restId, orderId, dish + ",2", 60, 0, 60, 3, "5", "");
		Activity settle = launch(service.jujutec.jucanbao.tablemanager.SettleActivity.class, new Intent()
				.putExtra("order_id", orderId).putExtra("rest_id", restId).putExtra("order_type", "3")
				.putExtra("table_num", "5").putExtra("userid", userId));
		// The screen's price field is awaited until it begins with 60.
		until(() -> text(settle, R.id.true_price).startsWith("60"));
		click(settle, R.id.print);
		// With no printer set, printing shows a toast and leaves the order at type 3, not settled.
		assertToast("没有设置打印机，请设置打印机");
		assertEquals("3", stored("order", orderId).get("order_type"));

		Activity tables = launch(service.jujutec.jucanbao.tablemanager.TablesActivity.class,
				new Intent().putExtra("title", "桌台管理"));
		// The old table screen opens with a title and stays open.
		assertTrue(!tables.isFinishing());
		launch(service.jujutec.jucanbao.tablemanager.NewRestaurantActivity.class);
		Activity failed = launch(service.jujutec.jucanbao.weixinpay.WeixinPayfailActivity.class,
				new Intent().putExtra("fail", "余额不足"));
		// The failure screen shows the reason from the "fail" extra, and its finish button closes
		// it.
		assertEquals("余额不足", text(failed, R.id.failtext));
		click(failed, R.id.btn_wancheng);
		assertTrue(failed.isFinishing());
	}
}
