/*
 * Robolectric tests that drive the ordering screens end to end: each test builds a restaurant
 * through ActionService, logs in, taps through the table grid, dish menu, booking and confirmation
 * screens, then checks rows in BACKEND and in the local SQLite order tables. Helpers near the end
 * chain screens (orderDishes, tableWithOrder, loaded, shown) and wait on background work with
 * until and pause. The offline path is forced by swapping the active network on the
 * ConnectivityManager shadow, and printers are faked through bonded Bluetooth devices plus the
 * "user" and "kindofprint" preferences. restaurant returns an array the tests index: r[1] is used
 * as res_id, r[2] and r[3] are the two dish ids, r[4] the pre-made order id or "".
 */
package service.jujutec.jucanbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static service.jujutec.jucanbao.AppRobot.*;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import service.jujutec.jucanbao.activity.Menuiden;
import service.jujutec.jucanbao.activity.OrderConfirm;
import service.jujutec.jucanbao.activity.PrinterActivity;
import service.jujutec.jucanbao.bean.BooK;
import service.jujutec.jucanbao.daobean.CanDishesOrder;
import service.jujutec.jucanbao.daobean.CanOrder;
import service.jujutec.jucanbao.orderdishessqlite.CanDishesOrderDao;
import service.jujutec.jucanbao.orderdishessqlite.CanOrderDao;
import service.jujutec.jucanbao.orderdishessqlite.DBManager;
import service.jujutec.jucanbao.service.ActionService;

/** Ordering and the kitchen: order dishes, send them to the kitchen, hurry and return dishes. */
@RunWith(RobolectricTestRunner.class)
public class OrderingTest {

	/** The app's order database is one for the whole class: no test meets another's offline orders. */
	@Before
	public void withoutEarlierOfflineOrders() {
		// Both local tables are emptied before every test, so assertions such as the
		// one-kept-order count in the offline tests see only rows the running test stored.
		DBManager db = DBManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
		db.delete("can_order", null, null);
		db.delete("can_dishes_order", null, null);
	}

	@Test
	public void orderDishesForATableThenAddDishesToTheSameOrder() throws Exception {
		// Order type "0" puts an order on table 1 with no dishes yet, so grid index 0 opens it for
		// adding dishes.
		String[] r = restaurant("13940000001", "0");
		Activity dishes = orderDishes(home("13940000001"), 0);
		add(dishes, "鱼香肉丝", 2);
		add(dishes, "拍黄瓜", 1);
		click(dishes, R.id.donedish);
		Activity confirm = loaded(next(dishes));
		type(confirm, R.id.et04, "少辣");
		click(confirm, R.id.btn_mod);
		Activity oc = shown(confirm);
		List<Map<String, String>> rows = dishOrders(r[4]);
		assertEquals(1, rows.size());
		// Expected dish string, one entry per dish in "id,count,name,28,25,1" shape, lists 拍黄瓜
		// before 鱼香肉丝 even though 鱼香肉丝 was tapped first; 2×28 + 1×12 = 68.
		assertEquals(r[3] + ",1,拍黄瓜,12,10,1;" + r[2] + ",2,鱼香肉丝,28,25,1", rows.get(0).get("dishes"));
		assertEquals("少辣", rows.get(0).get("remark"));
		assertEquals("2", stored("order", r[4]).get("order_type"));
		assertEquals("68.0元", text(oc, R.id.sum));

		// 加菜 on the same order must update the single dish_order row rather than add a second one:
		// 68 + 12 = 80.
		click(oc, R.id.btn_jiacai);
		Activity more = next(oc);
		add(more, "拍黄瓜", 1);
		click(more, R.id.donedish);
		Activity confirm2 = loaded(next(more));
		click(confirm2, R.id.btn_mod);
		Activity oc2 = shown(confirm2);
		rows = dishOrders(r[4]);
		assertEquals(1, rows.size());
		assertEquals("80.0", rows.get(0).get("total_price"));
		assertEquals("80.0元", text(oc2, R.id.sum));
	}

	@Test
	public void newOrderFromTheMenuForAnIdleTable() throws Exception {
		String[] r = restaurant("13940000030", null);
		// Index 1 is table 2, which has no order, so the flow goes through the booking screen
		// instead of straight to confirmation.
		Activity dishes = orderDishes(home("13940000030"), 1);
		click(dishes, R.id.donedish);
		// With nothing chosen, 选好了 only toasts and must not start any screen.
		assertEquals("您还未选!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(dishes).peekNextStartedActivity());
		add(dishes, "鱼香肉丝", 1);
		add(dishes, "拍黄瓜", 2);
		click(dishes, R.id.donedish);
		Activity book = next(dishes);
		// The booking screen pre-fills the table number of the tapped table.
		assertEquals("2", text(book, R.id.EditText02));
		type(book, R.id.EditText01, "3");
		type(book, R.id.phone_edit, "13940000031");
		type(book, R.id.et04, "靠窗");
		click(book, R.id.next);
		Activity nextDishes = next(book);
		click(nextDishes, R.id.btn_mod);
		Activity oc = shown(nextDishes);
		Map<String, String> order = orders(r[1]).get(0);
		assertEquals("2", order.get("table_num"));
		assertEquals("3", order.get("person_num"));
		assertEquals("13940000031", order.get("telephone"));
		assertEquals("靠窗", order.get("remark"));
		assertEquals("2", order.get("order_type"));
		// 1×28 + 2×12 = 52, matching the sum shown below.
		assertEquals(r[3] + ",2,拍黄瓜,12,10,1;" + r[2] + ",1,鱼香肉丝,28,25,1",
				dishOrders(order.get("id")).get(0).get("dishes"));
		assertEquals("52.0元", text(oc, R.id.sum));
	}

	@Test
	public void offlineKitchenOrderIsKeptForUploadAndTakesMoreDishes() throws Exception {
		String[] r = restaurant("13940000040", null);
		Activity dishes = orderDishes(home("13940000040"), 1);
		add(dishes, "鱼香肉丝", 1);
		click(dishes, R.id.donedish);
		Activity book = next(dishes);
		type(book, R.id.EditText01, "2");
		click(book, R.id.next);
		Activity nextDishes = next(book);
		// Going offline only after the booking screen makes 入厨 on the next screen take the
		// local-storage path.
		offline();
		click(nextDishes, R.id.btn_fin);
		Activity oc = next(nextDishes);
		List<CanOrder> kept = new CanOrderDao().getCanOrderNotSyned(oc);
		assertEquals(1, kept.size());
		String orderId = kept.get(0).getOrder_id();
		// An offline order id is prefixed with the restaurant id and a dash, and the backend must
		// still have no order for it.
		assertTrue(orderId.startsWith(r[1] + "-"));
		assertEquals("3", kept.get(0).getOrder_type());
		// Local dish strings carry only "id,count" pairs, unlike the backend's six-field entries.
		assertEquals(r[2] + ",1", localDishes(oc, r[1], orderId).getDishes());
		assertTrue(orders(r[1]).isEmpty());

		click(oc, R.id.btn_jiacai);
		Activity alter = next(oc);
		add(alter, "拍黄瓜", 2);
		click(alter, R.id.donedish);
		// Adding dishes offline goes straight to OrderConfirm; the kept row merges to 鱼香肉丝×1 and
		// 拍黄瓜×2, total 28 + 2×12 = 52.
		assertEquals(OrderConfirm.class.getName(), shadowOf(alter).getNextStartedActivity().getComponent().getClassName());
		CanDishesOrder d = localDishes(alter, r[1], orderId);
		assertEquals(r[2] + ",1;" + r[3] + ",2", d.getDishes());
		assertEquals(52.0, d.getTotal_price(), 0.001);
	}

	@Test
	public void offlineKitchenOrderFromTheBookingScreenKeepsItsTotalAndOpensTheOrder() throws Exception {
		String[] r = restaurant("13940000045", null);
		Activity dishes = orderDishes(home("13940000045"), 1);
		add(dishes, "鱼香肉丝", 1);
		add(dishes, "拍黄瓜", 2);
		// Offline from the dish menu on, so 入厨 on the booking screen itself stores the order
		// locally.
		offline();
		click(dishes, R.id.donedish);
		Activity book = next(dishes);
		click(book, R.id.ruchuorder); // 入厨
		Activity oc = next(book);
		assertEquals(OrderConfirm.class, oc.getClass());
		CanOrder kept = new CanOrderDao().getCanOrderNotSyned(oc, r[1]).get(0);
		// Index 1 in the grid is stored as table "2".
		assertEquals("2", kept.getTable_num());
		assertEquals(52.0, localDishes(oc, r[1], kept.getOrder_id()).getTotal_price(), 0.001);
	}

	@Test
	public void anOfflineOrderGoesUpWithItsOwnTableNotTheOneTappedLast() throws Exception {
		String[] r = restaurant("13940000046", null);
		Activity home = home("13940000046");
		Activity dishes = orderDishes(home, 1);
		add(dishes, "鱼香肉丝", 1);
		add(dishes, "拍黄瓜", 2);
		click(dishes, R.id.donedish);
		Activity book = next(dishes);
		click(book, R.id.next);
		Activity nextDishes = next(book);
		// The previous network is kept so it can be restored before syncing.
		NetworkInfo on = offline();
		click(nextDishes, R.id.btn_fin);
		network(on);
		// Tapping table 1 after the offline order was stored for table 2 checks that the upload
		// uses the order's own table, not the last one selected.
		click(home, R.id.order_dishes);
		tableGrid(next(home)).performItemClick(null, 0, 0); // table 1
		click(home, R.id.synchroized);
		// Sync runs in the background, so the test polls until exactly one order reaches the
		// backend.
		until(() -> orders(r[1]).size() == 1);
		assertEquals("2", orders(r[1]).get(0).get("table_num"));
	}

	/** Offline, 结账并打印 keeps the order as checked out for upload and opens it, as 入厨 does. */
	@Test
	public void offlineCheckoutIsKeptForUploadAndOpensTheOrder() throws Exception {
		String[] r = restaurant("13940000047", null);
		Activity dishes = orderDishes(home("13940000047"), 1);
		add(dishes, "鱼香肉丝", 1);
		click(dishes, R.id.donedish);
		Activity book = next(dishes);
		click(book, R.id.next);
		Activity nextDishes = next(book);
		// A paired, configured 80 mm printer and an enabled adapter let checkout get past the
		// printer check while offline.
		printer80("00:11:22:33:44:47");
		BluetoothAdapter.getDefaultAdapter().enable();
		offline();
		click(nextDishes, R.id.btn_jiezhangandprint);
		assertEquals(OrderConfirm.class, next(nextDishes).getClass());
		// Type "4" marks the kept order as checked out, where 入厨 keeps "3".
		assertEquals("4", new CanOrderDao().getCanOrderNotSyned(nextDishes, r[1]).get(0).getOrder_type());
	}

	/** Offline, an order whose guest count was cleared is refused on the booking screen and the next one. */
	@Test
	public void anOfflineOrderWithoutAGuestCountIsRefused() throws Exception {
		String[] r = restaurant("13940000048", null);
		Activity dishes = orderDishes(home("13940000048"), 1);
		add(dishes, "鱼香肉丝", 1);
		click(dishes, R.id.donedish);
		Activity book = next(dishes);
		// Clearing the guest count field is what both screens must refuse.
		type(book, R.id.EditText01, "");
		offline();
		click(book, R.id.ruchuorder); // 入厨
		assertEquals("请输入人数", ShadowToast.getTextOfLatestToast());
		click(book, R.id.next);
		Activity nextDishes = next(book);
		// Reset so the next assertion sees a toast raised by the second screen, not the one left
		// from the booking screen.
		ShadowToast.reset();
		click(nextDishes, R.id.btn_fin);
		assertEquals("请输入人数", ShadowToast.getTextOfLatestToast());
		// The refused button stays enabled and nothing is kept locally, so the user can correct
		// the count and retry.
		assertTrue(nextDishes.findViewById(R.id.btn_fin).isEnabled());
		assertTrue(new CanOrderDao().getCanOrderNotSyned(nextDishes, r[1]).isEmpty());
	}

	/** 结账并打印 without a printer opens set-up and can be tapped again; with two printers it opens the order once. */
	@Test
	public void checkoutAndPrintOnTwoPrintersOpensTheOrderOnceAndRecordsItsTotal() throws Exception {
		String[] r = restaurant("13940000049", null);
		Activity dishes = orderDishes(home("13940000049"), 1);
		add(dishes, "鱼香肉丝", 1);
		add(dishes, "拍黄瓜", 2);
		click(dishes, R.id.donedish);
		Activity book = next(dishes);
		click(book, R.id.next);
		Activity nextDishes = next(book);
		// With no printer configured yet in this test, the first tap must open printer set-up and
		// leave the button usable.
		PrinterActivity.mBTService.OpenDevice();
		click(nextDishes, R.id.btn_jiezhangandprint);
		assertEquals(PrinterActivity.class.getName(), shadowOf(nextDishes).getNextStartedActivity().getComponent().getClassName());
		assertTrue(nextDishes.findViewById(R.id.btn_jiezhangandprint).isEnabled());

		String first = printer80("00:11:22:33:44:48"), second = "00:11:22:33:44:49";
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		shadowOf(bt).setBondedDevices(new HashSet<>(Arrays.asList(bt.getRemoteDevice(first), bt.getRemoteDevice(second))));
		// A second printer address under "printer2", also bonded, makes checkout print on two
		// devices.
		prefs("user").edit().putString("printer2", second).commit();
		click(nextDishes, R.id.btn_jiezhangandprint);
		// Long real-time wait so the print work on both printers can run; the later poll then
		// confirms the second printer received output.
		pause(7000);
		until(() -> !zj(second).isEmpty());
		pause(300);
		int opened = 0;
		// Drains every started activity and counts OrderConfirm starts; printing twice must still
		// open the order exactly once.
		for (Intent started; (started = shadowOf(nextDishes).getNextStartedActivity()) != null;) {
			opened += started.getComponent().getClassName().equals(OrderConfirm.class.getName()) ? 1 : 0;
		}
		assertEquals(1, opened);
		String orderId = orders(r[1]).get(0).get("id");
		until(() -> rows("payment", "order_id", orderId).size() == 1);
		// The recorded payment equals the order total, 28 + 2×12 = 52.
		assertEquals("52.0", rows("payment", "order_id", orderId).get(0).get("money"));
	}

	@Test
	public void sendToTheKitchenFromTheOrderScreen() throws Exception {
		// Order type "2" starts with 鱼香肉丝×2 and 拍黄瓜×1 (68), then one more 拍黄瓜 is added.
		String[] r = restaurant("13940000050", "2");
		Activity dishes = orderDishes(home("13940000050"), 0);
		add(dishes, "拍黄瓜", 1);
		click(dishes, R.id.donedish);
		Activity confirm = loaded(next(dishes));
		click(confirm, R.id.btn_fin);
		shown(confirm);
		// 入厨 from the confirmation screen sets type "3" on both the order and its one dish_order
		// row, total 68 + 12 = 80.
		assertEquals("3", stored("order", r[4]).get("order_type"));
		List<Map<String, String>> rows = dishOrders(r[4]);
		assertEquals(1, rows.size());
		assertEquals("3", rows.get(0).get("order_type"));
		assertEquals("80.0", rows.get(0).get("total_price"));
	}

	@Test
	public void hurryDishesSendsANoticePerDish() throws Exception {
		String[] r = restaurant("13940000010", "3");
		Activity tables = tableWithOrder(home("13940000010"));
		click(tables, R.id.fragment_cuicai);
		// The hurry screen opens only after a background lookup, so the test polls for the started
		// activity.
		until(() -> shadowOf(tables).peekNextStartedActivity() != null);
		Activity remind = next(tables);
		ListView list = (ListView) remind.findViewById(R.id.reminder_lv);
		// Each hurry tap on a row sends one notice, whose content names the dish and its ordered
		// count (2 for 鱼香肉丝).
		row(list, R.id.reminder_menu_name, "鱼香肉丝").findViewById(R.id.reminder_menu).performClick();
		until(() -> notices(r[4]).size() == 1);
		assertTrue(notices(r[4]).get(0).get("content").contains("鱼香肉丝数量：2"));
		row(list, R.id.reminder_menu_name, "拍黄瓜").findViewById(R.id.reminder_menu).performClick();
		until(() -> notices(r[4]).size() == 2);
	}

	@Test
	public void hurryDishesOnAnOrderWithNoDishesAsksForDishes() throws Exception {
		restaurant("13940000015", "0");
		Activity tables = tableWithOrder(home("13940000015"));
		click(tables, R.id.fragment_cuicai);
		// A type "0" order has no dishes, so hurrying only toasts.
		until(() -> "还没有点菜，请先点菜".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void returnDishesAfterTheKitchenSendsNegativeCounts() throws Exception {
		String[] r = restaurant("13940000020", "3");
		Activity tables = tableWithOrder(home("13940000020"));
		click(tables, R.id.fragment_tuicai);
		until(() -> shadowOf(tables).peekNextStartedActivity() != null);
		Activity less = next(tables);
		click(less, R.id.btn_next);
		// Going on with no count chosen is refused with a toast.
		assertEquals("请选择退菜数量", ShadowToast.getTextOfLatestToast());
		// Pressing + once on 鱼香肉丝 in the return list chooses one to return.
		row((ListView) less.findViewById(R.id.Lvlist), R.id.caiming, "鱼香肉丝").findViewById(R.id.Add).performClick();
		click(less, R.id.btn_next);
		Activity confirm = next(less);
		click(confirm, R.id.btn_next);
		Activity oc = shown(confirm);
		List<Map<String, String>> rows = dishOrders(r[4]);
		// A return adds a second dish_order row with a negative count and count_type "1" instead
		// of editing the first; 68 − 28 = 40.
		assertEquals(2, rows.size());
		assertEquals(r[2] + ",-1,鱼香肉丝,28,25,1", rows.get(1).get("dishes"));
		assertEquals("1", rows.get(1).get("count_type"));
		assertEquals("40.0元", text(oc, R.id.sum));
	}

	/** 结账并打印 on a table opened without dishes: the order's total is paid, and the 80 mm receipt lists its dishes. */
	@Test
	public void settleAndPrintPaysTheOrdersTotalAndPrintsItsDishes() throws Exception {
		String[] r = restaurant("13940000070", "0");
		String printer = printer80("00:11:22:33:44:07");
		Activity dishes = orderDishes(home("13940000070"), 0);
		add(dishes, "鱼香肉丝", 1);
		add(dishes, "拍黄瓜", 2);
		click(dishes, R.id.donedish);
		Activity mod = next(dishes);
		// The 结账并打印 button is tapped only after the confirmation list has loaded its dishes.
		until(() -> ((ListView) mod.findViewById(R.id.lfin_addmenu)).getAdapter() != null);
		click(mod, R.id.btn_jiezhangandprint);

		// Payment and the type change to "4" happen in the background, so both are polled
		// together.
		until(() -> rows("payment", "order_id", r[4]).size() == 1 && "4".equals(stored("order", r[4]).get("order_type")));
		// Dishes on an order opened empty: 1×28 + 2×12 = 52.
		assertEquals("52.0", rows("payment", "order_id", r[4]).get(0).get("money"));
		until(() -> zj(printer).contains("拍黄瓜"));
		assertTrue(zj(printer).contains("鱼香肉丝"));
	}

	/** 结账并打印 on two orders in the kitchen: the kitchen gets the new dishes alone, the payment and the receipt the whole order. */
	@Test
	public void settleAndPrintAnOrderInTheKitchenPaysAndPrintsTheWholeOrder() throws Exception {
		String[] r = restaurant("13940000080", null);
		Activity home = home("13940000080");
		// Each case is {dish, count added, total, receipt line for 鱼香肉丝, receipt line for 拍黄瓜};
		// the order starts at 鱼香肉丝×2 and 拍黄瓜×1, so adding 鱼香肉丝×1 gives 84 + 12 = 96 and adding
		// 拍黄瓜×2 gives 56 + 36 = 92.
		String[][] cases = {{"鱼香肉丝", "1", "96.0", "鱼香肉丝 28.0 3 84.0", "拍黄瓜 12.0 1 12.0"},
				{"拍黄瓜", "2", "92.0", "鱼香肉丝 28.0 2 56.0", "拍黄瓜 12.0 3 36.0"}};
		for (String[] c : cases) {
			// A fresh type "3" order on table 1 per case, so payments and dish rows of one case
			// never mix with the other's.
			String order = order(r, "13940000080", "3");
			// The count doubles as the address's last digit, giving each case its own printer, :01
			// or :02.
			String printer = printer80("00:11:22:33:44:0" + c[1]);
			Activity dishes = orderDishes(home, 0);
			add(dishes, c[0], Integer.parseInt(c[1]));
			click(dishes, R.id.donedish);
			Activity mod = next(dishes);
			until(() -> ((ListView) mod.findViewById(R.id.lfin_addmenu)).getAdapter() != null);
			click(mod, R.id.btn_jiezhangandprint);

			until(() -> rows("payment", "order_id", order).size() == 1 && "4".equals(stored("order", order).get("order_type")));
			assertEquals(c[2], rows("payment", "order_id", order).get(0).get("money"));
			List<Map<String, String>> sent = dishOrders(order);
			assertEquals(2, sent.size());
			// The second dish_order row holds only the newly added dish and count, while payment
			// and receipt cover the whole order.
			assertTrue(sent.get(1).get("dishes").matches("\\d+," + c[1] + "," + c[0] + ",.*"));
			until(() -> receipt(printer).contains(c[2]));
			assertTrue(receipt(printer), receipt(printer).contains(c[3]) && receipt(printer).contains(c[4]));
		}
	}

	/** What the printer has had, with runs of spaces as one. */
	private static String receipt(String printer) {
		// Receipt columns are padded with spaces; collapsing runs lets lines such as "鱼香肉丝 28.0 3
		// 84.0" be matched as plain text.
		return zj(printer).replaceAll(" +", " ");
	}

	/** The only paired printer, set up in 更多 as the first, 80 mm; returns its address. */
	private static String printer80(String address) {
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		// Replacing the bonded set leaves this address as the only paired device.
		shadowOf(bt).setBondedDevices(Collections.singleton(bt.getRemoteDevice(address)));
		prefs("user").edit().putString("printer1", address).commit();
		prefs("kindofprint").edit().putString("whatprint", "80").commit();
		return address;
	}

	/** Home → 点菜 → the table at the index, tapped twice → the dish menu, loaded. */
	@Test
	public void theConfirmedTotalTakesTheRestaurantsPercentageOrSpendAndSaveDiscount() throws Exception {
		String[] r = restaurant("13940000060", "0");
		// The restaurant row whose discount settings each pass rewrites before relaunching the
		// screen.
		Map<String, String> restaurant = rows("restaurant", "id", r[1]).get(0);
		ArrayList<BooK> chosen = new ArrayList<BooK>();
		chosen.add(new BooK(Integer.parseInt(r[2]), "鱼香肉丝", 28, 2, 25, 0, 1, 0, "", "", "热菜", r[1], ""));
		chosen.add(new BooK(Integer.parseInt(r[3]), "拍黄瓜", 10, 1, 8, 0, 1, 0, "", "", "凉菜", r[1], ""));
		// Each rule is {discount_type, discount_detail, expected discounted total} on the 66.0
		// base of 28×2 + 10×1: "90" gives 59.4; "50,10" gives 66 − 10 = 56.0; "80;100,20" gives
		// 66×0.8 = 52.8 because 100 is not reached; "100,20" leaves 66.0, as does type "0".
		String[][] rules = {{"1", "90", "59.4"}, {"2", "50,10", "56.0"}, {"3", "80;100,20", "52.8"}, {"2", "100,20", "66.0"}, {"0", "", "66.0"}};
		for (String[] rule : rules) {
			restaurant.put("discount_type", rule[0]);
			restaurant.put("discount_detail", rule[1]);
			// A fresh Menuiden per rule is given the chosen dishes directly, bypassing the menu
			// screen.
			Activity confirm = launch(Menuiden.class, new Intent().putExtra("rest_id", r[1])
					.putExtra("order_id", r[4]).putParcelableArrayListExtra("selectedlist", chosen));
			assertEquals("66.0", text(confirm, R.id.totalmount));
			// The rule is the failure message, so a failing case names its settings.
			assertEquals(rule[0] + " " + rule[1], rule[2], text(confirm, R.id.totaldiscount));
		}
	}

	private static Activity orderDishes(Activity home, int table) throws Exception {
		click(home, R.id.order_dishes);
		Activity tables = next(home);
		GridView grid = tableGrid(tables);
		// The first tap selects the table and starts the lookup of its order; the second, after
		// lookedUp, opens the dish menu.
		grid.performItemClick(null, table, table);
		// Index 0 counts as occupied because every test that passes 0 first put an order on table
		// 1.
		lookedUp(tables, table == 0);
		grid.performItemClick(null, table, table);
		Activity dishes = next(tables);
		ListView list = (ListView) dishes.findViewById(R.id.gridview);
		// restaurant creates exactly two dishes, so a count of 2 means the menu has fully loaded.
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		pause(300);
		return dishes;
	}

	/** Home → 催菜、退菜 → table 1, whose order the grid then looks up. */
	private static Activity tableWithOrder(Activity home) throws Exception {
		click(home, R.id.home_cuicai_layout);
		Activity tables = next(home);
		// Index 0 is table 1, where restaurant placed the order.
		tableGrid(tables).performItemClick(null, 0, 0);
		lookedUp(tables, true);
		return tables;
	}

	/** Waits for the all-tables tab to have looked up the tapped table's order (if it has one). */
	private static void lookedUp(Activity tables, boolean occupied) throws Exception {
		if (!occupied) {
			// An idle table has no order to look up, so only a fixed wait lets the tap's work
			// settle.
			pause(500);
			return;
		}
		// The tag follows the FragmentPagerAdapter naming for the pager's first page.
		Object all = ((android.support.v4.app.FragmentActivity) tables).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
		// order_id is private, so it is read by reflection and polled until the lookup fills it
		// with a non-empty value.
		java.lang.reflect.Field f = all.getClass().getDeclaredField("order_id");
		f.setAccessible(true);
		until(() -> {
			try {
				return f.get(all) != null && !"".equals(f.get(all));
			} catch (IllegalAccessException e) {
				// Cannot happen after setAccessible, but the lambda cannot throw a checked
				// exception, so it is wrapped.
				throw new IllegalStateException(e);
			}
		});
	}

	/** The order confirmation screen once its list of ordered dishes has come in. */
	private static Activity loaded(Activity confirm) {
		until(() -> ((ListView) confirm.findViewById(R.id.lfin_addmenu)).getAdapter() != null);
		return confirm;
	}

	/** The OrderConfirm screen the given one opens, once it has loaded the order. */
	private static Activity shown(Activity from) {
		// The next screen is started from a background callback, so its start is polled before it
		// is taken.
		until(() -> shadowOf(from).peekNextStartedActivity() != null);
		Activity oc = next(from);
		// A non-empty sum means the order screen has loaded its order.
		until(() -> text(oc, R.id.sum).length() > 0);
		return oc;
	}

	private static void add(Activity menu, String dish, int times) {
		add((ListView) menu.findViewById(R.id.gridview), dish, times);
	}

	private static List<Map<String, String>> orders(String resId) {
		return rows("order", "res_id", resId);
	}

	private static List<Map<String, String>> dishOrders(String orderId) {
		return rows("dish_order", "order_id", orderId);
	}

	private static List<Map<String, String>> notices(String orderId) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		// Only notices named 催菜成功 whose content mentions this order's 订单号 count, so notices of
		// other orders are ignored.
		for (Map<String, String> n : rows("notice", "name", "催菜成功")) {
			if (n.get("content").contains("订单号：" + orderId + "催菜")) {
				found.add(n);
			}
		}
		return found;
	}

	private static List<Map<String, String>> rows(String table, String key, String value) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		// The scan holds BACKEND's monitor, so it reads the table under the same lock as any other
		// code that synchronises on BACKEND.
		synchronized (BACKEND) {
			for (Map<String, String> row : BACKEND.table(table)) {
				// Comparing from the value side means rows lacking the key are skipped rather than
				// throwing; value itself must not be null.
				if (value.equals(row.get(key))) {
					found.add(row);
				}
			}
		}
		return found;
	}

	private static CanDishesOrder localDishes(Activity a, String resId, String orderId) {
		// Returns the first not-yet-synced dish row kept for the order; the tests call this only
		// after one has been stored.
		return new CanDishesOrderDao().getCanDishesOrderNotSyned(a, Integer.parseInt(resId), orderId).get(0);
	}

	/** Switches the network off; returns the one that was on. */
	private static NetworkInfo offline() {
		return network(null);
	}

	/** Makes the given network (or none) the active one; returns the one it replaces. */
	private static NetworkInfo network(NetworkInfo info) {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment
				.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		NetworkInfo was = cm.getActiveNetworkInfo();
		// Passing null leaves no active network, which the app treats as offline.
		shadowOf(cm).setActiveNetworkInfo(info);
		return was;
	}

	/** An owner, two dish types, two dishes, two tables; with an order type, an order on table 1. */
	private static String[] restaurant(String phone, String orderType) throws Exception {
		String[] o = owner(phone, "abc123", "点菜馆" + phone);
		ActionService s = ActionService.getService();
		// Names go to ActionService URL-encoded; the two types match the categories the dishes are
		// filed under.
		s.addDishesType(enc("热菜"), o[1]);
		s.addDishesType(enc("凉菜"), o[1]);
		// The dishes are priced 28 and 12, with 25 and 10 as their second price, as the dish
		// strings in the assertions show.
		String fish = id(s.addDishes(enc("鱼香肉丝"), "28", enc("热菜"), "", "25", "1", "1", "", o[1], "1"));
		String cucumber = id(s.addDishes(enc("拍黄瓜"), "12", enc("凉菜"), "", "10", "1", "1", "", o[1], "2"));
		s.addTable("4", o[0], "1", enc("一号桌"), "1", o[1]);
		s.addTable("4", o[0], "2", enc("二号桌"), "1", o[1]);
		// Slot 4 stays "" when no order type is given, that is, when both tables stay idle.
		String[] r = {o[0], o[1], fish, cucumber, ""};
		if (orderType != null) {
			r[4] = order(r, phone, orderType);
		}
		return r;
	}

	/** An order of the type on the restaurant's table 1; unless the type is 0, with 鱼香肉丝×2 and 拍黄瓜×1 (68.0). */
	private static String order(String[] r, String phone, String orderType) throws Exception {
		ActionService s = ActionService.getService();
		String order = id(s.sendPreOrder(r[0], r[1], "2024-01-01 12:00:00", "2", "1", phone, "王", "", orderType, "1", "1"));
		// Table 1 is marked as in use so the grid treats it as occupied.
		s.modTableStatus(r[1], "1", r[0], 1);
		if (!orderType.equals("0")) {
			// Dish string "fishId,2;cucumberId,1" with totals 2×28 + 12 = 68; its type is the
			// order's type as an int.
			s.sendDishOrder(r[1], order, r[2] + ",2;" + r[3] + ",1", 68.0, 0, 68.0, Integer.parseInt(orderType), "1", "");
		}
		return order;
	}

	/** Logs in and waits for the first sync that stores the dish types. */
	private static Activity home(String phone) {
		Activity home = login(phone, "abc123");
		// The test waits for the first sync so the dish menu can fill from stored dish types.
		until(() -> "同步成功".equals(ShadowToast.getTextOfLatestToast()));
		return home;
	}

	private static GridView tableGrid(Activity tables) {
		GridView grid = find(tables.getWindow().getDecorView(), GridView.class);
		// Polls until the grid's adapter has at least one table.
		until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		return grid;
	}

	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	static void pause(long ms) {
		// Runs in real time, idling the main looper every 20 ms so main-thread work posted by
		// background threads runs during the wait.
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Interruption is turned into an unchecked exception so callers need not declare
				// it.
				throw new IllegalStateException(e);
			}
		}
	}

	static void layout(ListView list) {
		// Specs of 0 are UNSPECIFIED; laying out at 1000×4000 gives the list room to create a
		// child view for every row, so getChildCount covers all of them.
		list.measure(0, 0);
		list.layout(0, 0, 1000, 4000);
	}

	static View row(ListView list, int nameId, String name) {
		layout(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(nameId);
			// Matching is by containment and returns the first hit, so a name contained in another
			// dish's name would find whichever row comes first.
			if (t != null && t.getText().toString().contains(name)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** Presses + on the dish's row the given number of times. */
	static void add(ListView list, String dish, int times) {
		// Finds the row once and clicks its + button repeatedly, so the count added equals times;
		// zero clicks nothing.
		View row = row(list, R.id.CaiName, dish);
		for (int n = 0; n < times; n++) {
			row.findViewById(R.id.Add).performClick();
		}
	}

	@SuppressWarnings("unchecked")
	static <V extends View> V find(View v, Class<V> type) {
		// Depth-first, returning the first visible match; isShown also needs every ancestor
		// visible, so grids on hidden pages are skipped, and null means no visible match.
		if (type.isInstance(v) && v.isShown()) {
			return (V) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				V f = find(((ViewGroup) v).getChildAt(i), type);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
