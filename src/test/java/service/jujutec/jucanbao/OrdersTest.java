/*
 * Robolectric tests of the order list and order detail screens. Each test creates owners and
 * orders through ActionService against the AppRobot backend, then logs in, opens the order centre
 * and polls with until, because the screens load on other threads. shownOrderIds reads the bound
 * adapter and is the check behind most assertions. detail and choose drive search and the filter
 * pop-ups. Offline cases clear the active network on the ConnectivityManager shadow before the
 * list is launched.
 */
package service.jujutec.jucanbao;

import static org.junit.Assert.assertEquals;
import static service.jujutec.jucanbao.AppRobot.BACKEND;
import static service.jujutec.jucanbao.AppRobot.click;
import static service.jujutec.jucanbao.AppRobot.id;
import static service.jujutec.jucanbao.AppRobot.next;
import static service.jujutec.jucanbao.AppRobot.stored;
import static service.jujutec.jucanbao.AppRobot.type;
import static service.jujutec.jucanbao.AppRobot.until;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import service.jujutec.jucanbao.activity.OrderConfirm;
import service.jujutec.jucanbao.activity.OrderManager;
import service.jujutec.jucanbao.adapter.RestOrderAdapter;
import service.jujutec.jucanbao.daobean.CanOrder;
import service.jujutec.jucanbao.orderdishessqlite.CanOrderDao;
import service.jujutec.jucanbao.service.ActionService;

/** Browsing and searching orders (OrderManager), an order's detail and a booked guest's arrival (OrderConfirm). */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	/**
	 * Places the order with daysAgo 0, which stamps it with the current time.
	 */
	private static String order(String[] owner, String table, String phone, String orderType, String checkType)
			throws Exception {
		return order(owner, table, phone, orderType, checkType, 0);
	}

	/** Places an order through the app's own call, the given number of days ago; returns its id. */
	private static String order(String[] owner, String table, String phone, String orderType, String checkType,
			int daysAgo) throws Exception {
		// daysAgo is multiplied by a long constant, so the offset stays in long arithmetic. For 40
		// days that is 3,456,000,000 ms, which is more than an int can hold.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()
				- daysAgo * 86400000L));
		// orderType and checkType are passed straight through. The tests pair "0","0" for bookings
		// and use checkType "1" with types "1" or "3" for on-site orders.
		String ret = ActionService.getService().sendPreOrder(owner[0], owner[1], time, "2", "1", phone, "guest", "",
				orderType, checkType, table);
		return id(ret);
	}

	/** Picks an entry of the filter pop-up that the given bar opened. */
	private static void choose(Activity list, int bar, int entry) {
		// The pop-up only exists after the bar is clicked, so the latest popup window must be read
		// after this call.
		click(list, bar);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The entry is looked up in the pop-up's own content view, because it is not part of the
		// activity's layout.
		popup.getContentView().findViewById(entry).performClick();
	}

	/**
	 * Keeps only CanOrder items, so the header and footer rows, whose items are not CanOrder, are
	 * skipped.
	 */
	private static List<String> shownOrderIds(Activity list) {
		ListView view = (ListView) list.findViewById(R.id.xlistview);
		List<String> ids = new ArrayList<String>();
		// Returns an empty list while no adapter is bound yet, so until callers keep polling
		// instead of failing on null.
		for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
			Object row = view.getAdapter().getItem(i);
			if (row instanceof service.jujutec.jucanbao.daobean.CanOrder) {
				ids.add(((service.jujutec.jucanbao.daobean.CanOrder) row).getOrder_id());
			}
		}
		return ids;
	}

	/** Searches the list, once its first load is in, for the order by its id and opens its row. */
	private static Activity detail(Activity list, String orderId) {
		ListView rows = (ListView) list.findViewById(R.id.xlistview);
		until(() -> rows.getAdapter() != null);
		// The first adapter is kept so that the search result can be told apart from the first
		// load.
		android.widget.ListAdapter firstLoad = rows.getAdapter();
		type(list, R.id.search_content, orderId);
		click(list, R.id.order_search);
		// the search binds a new adapter; the first load's may already show just this order
		until(() -> rows.getAdapter() != firstLoad && shownOrderIds(list).equals(List.of(orderId)));
		rows.performItemClick(null, 1, 0); // the row under the list's pull-to-refresh header
		// next returns the activity the row click started, so the click must come first.
		Activity detail = next(list);
		assertEquals(OrderConfirm.class, detail.getClass());
		return detail;
	}

	private static Activity orderList(String phone) {
		// Uses "pw" because every owner in these tests is created with that password.
		Activity home = AppRobot.login(phone, "pw");
		click(home, R.id.order_center);
		Activity list = next(home);
		assertEquals(OrderManager.class, list.getClass());
		return list;
	}

	@Test
	public void orderListShowsTheRestaurantsOnSiteOrdersNewestFirstAndSearchRoutesByLength() throws Exception {
		String[] owner = AppRobot.owner("13990000001", "pw", "小馆");
		String first = order(owner, "3", "13812345678", "1", "1");
		String second = order(owner, "5", "13800000000", "3", "1");
		// Booking type "0" with checkType "0": it must not appear online but does appear in the
		// offline cache below.
		String booking = order(owner, "7", "13800000001", "0", "0"); // not on site
		// A second restaurant is created; the list must still show only the first owner's two
		// orders.
		AppRobot.owner("13990000002", "pw", "别家");
		Activity list = orderList("13990000001");
		until(() -> shownOrderIds(list).size() == 2);
		// The expected order is second before first, which means newest first.
		assertEquals(List.of(second, first), shownOrderIds(list));

		type(list, R.id.search_content, first); // 4 to 10 characters: an order id
		click(list, R.id.order_search);
		until(() -> shownOrderIds(list).equals(List.of(first)));
		type(list, R.id.search_content, "5"); // under 4: a table number
		click(list, R.id.order_search);
		until(() -> shownOrderIds(list).equals(List.of(second)));
		type(list, R.id.search_content, "13812345678"); // 11 or more: a phone number
		click(list, R.id.order_search);
		until(() -> shownOrderIds(list).equals(List.of(first)));

		// offline, the list comes from the orders the app cached (Home's sync cached today's, bookings too)
		ConnectivityManager network = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the app falls back to its local cache. The list is relaunched so
		// that the fallback is taken on load.
		shadowOf(network).setActiveNetworkInfo(null);
		Activity offline = AppRobot.launch(OrderManager.class, new Intent().putExtra("tabtoast", "no"));
		// Compared as a set because the test does not pin the order of cached rows.
		assertEquals(Set.of(booking, second, first), new HashSet<String>(shownOrderIds(offline)));
	}

	@Test
	public void listFiltersByDateRangeStateAndArrivalAndSortsByIdAndAnUnknownIdFindsNothing() throws Exception {
		String[] owner = AppRobot.owner("13990000004", "pw", "小馆");
		String inKitchen = order(owner, "3", "13800000003", "3", "1");
		String ordered = order(owner, "4", "13800000004", "1", "1");
		// Forty days back is outside the default range, so this order never appears in any of the
		// checks below.
		order(owner, "6", "13800000005", "3", "1", 40); // before the default range (a month back)
		String booking = order(owner, "0", "13800000006", "0", "0");
		Activity list = orderList("13990000004");
		// Only the two on-site orders in range are shown, newest first. The booking is missing
		// because the default state filter leaves it out.
		until(() -> shownOrderIds(list).equals(List.of(ordered, inKitchen)));

		choose(list, R.id.order_all_layout, R.id.yiruchu_tv);
		// The yiruchu entry keeps only the order placed with type "3".
		until(() -> shownOrderIds(list).equals(List.of(inKitchen)));
		// quanbu resets the type filter before sorting, so the sort check sees both orders again.
		choose(list, R.id.order_all_layout, R.id.quanbu_tv);
		choose(list, R.id.order_sort_layout, R.id.single_up_tv);
		until(() -> shownOrderIds(list).equals(List.of(inKitchen, ordered)));
		choose(list, R.id.order_state_layout, R.id.predetermined_state_tv);
		// The predetermined state shows only the booking.
		until(() -> shownOrderIds(list).equals(List.of(booking)));

		// Six characters falls in the 4 to 10 range, so the search runs as an order id. No order
		// matches, so the list empties and a toast appears.
		type(list, R.id.search_content, "999999");
		click(list, R.id.order_search);
		until(() -> shownOrderIds(list).isEmpty());
		assertEquals("没有订单", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loadMoreAppendsTheNextPageOfTenAndANewChoiceStartsAgainFromTheFirst() throws Exception {
		String[] owner = AppRobot.owner("13990000005", "pw", "小馆");
		// Twelve orders with one page of ten leaves two for the next page. Orders with i under 4
		// get type "3", which gives four for the filter check.
		for (int i = 0; i < 12; i++) {
			order(owner, String.valueOf(i + 1), "13800000007", i < 4 ? "3" : "1", "1");
		}
		Activity list = orderList("13990000005");
		until(() -> shownOrderIds(list).size() == 10);
		ListView rows = (ListView) list.findViewById(R.id.xlistview);
		// The footer is the adapter's last position; clicking it asks for the next page.
		rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).performClick(); // the footer
		AppRobot.wait(java.time.Duration.ofSeconds(1));
		until(() -> shownOrderIds(list).size() == 12);
		choose(list, R.id.order_all_layout, R.id.yiruchu_tv);
		// A new filter choice reloads from the first page. Only the four type "3" orders match, so
		// the count drops to 4 rather than staying at 12.
		until(() -> shownOrderIds(list).size() == 4);
	}

	/** A next page that cannot be read leaves the list as it was and stops loading. */
	@Test
	public void loadMoreOfAnUnreadablePageStopsLoading() throws Exception {
		String[] owner = AppRobot.owner("13990000008", "pw", "小馆");
		// Eleven orders leave exactly one row on the next page.
		for (int i = 0; i < 11; i++) {
			order(owner, String.valueOf(i + 1), "13800000008", "1", "1");
		}
		Activity list = orderList("13990000008");
		until(() -> shownOrderIds(list).size() == 10);
		// Synchronised on BACKEND because the app's request threads read the same tables while
		// this edit runs.
		synchronized (AppRobot.BACKEND) {
			// A non-numeric person_num in every order of this restaurant makes the next page fail
			// to parse.
			AppRobot.BACKEND.table("order").stream().filter(o -> o.get("res_id").equals(owner[1]))
					.forEach(o -> o.put("person_num", "两位"));
		}
		ListView rows = (ListView) list.findViewById(R.id.xlistview);
		View footer = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
		footer.performClick();
		AppRobot.wait(java.time.Duration.ofSeconds(1));
		// A GONE progress bar shows that loading has stopped even though no rows were added.
		until(() -> footer.findViewById(R.id.xlistview_footer_progressbar).getVisibility() == View.GONE);
		assertEquals(10, shownOrderIds(list).size());
	}

	/** Offline, load more shows the cached orders up to the next page and the list stops loading. */
	@Test
	public void offlineLoadMoreShowsTheNextCachedPageAndStopsLoading() throws Exception {
		String[] owner = AppRobot.owner("13990000007", "pw", "小馆");
		Activity home = AppRobot.login("13990000007", "pw");
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		for (int i = 0; i < 12; i++) {
			// Writes straight into the local order cache. The ids are restaurant id, a dash and i,
			// so all twelve are distinct.
			new CanOrderDao().addOrder(home, owner[1] + "-" + i, Integer.parseInt(owner[1]), Integer.parseInt(owner[0]),
					time, time, 2, "0", i + 1, "", "", "", 1, 1, time, time, 0, 0, 0, 1, "小馆");
		}
		// The network is turned off before the list opens, so both pages come from the cache.
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(home, R.id.order_center);
		Activity list = next(home);
		until(() -> shownOrderIds(list).size() == 10);
		ListView rows = (ListView) list.findViewById(R.id.xlistview);
		View footer = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
		footer.performClick();
		AppRobot.wait(java.time.Duration.ofSeconds(1));
		// Ten rows plus the remaining two cached rows gives 12.
		assertEquals(12, shownOrderIds(list).size());
		assertEquals(rows.getAdapter().getCount(), rows.getCount()); // the list was told of the new rows
		assertEquals(View.GONE, footer.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
	}

	/** A recycled order row shows no time for an order without one, not the times of the order it showed before. */
	@Test
	public void aRecycledOrderRowKeepsNoTimeOfTheOrderBefore() {
		ArrayList<CanOrder> orders = new ArrayList<CanOrder>();
		// The first order has times and the second has empty strings, so a recycled row would show
		// stale times.
		for (String time : new String[] {"2026-01-01 12:00:00", ""}) {
			CanOrder o = new CanOrder();
			o.setUpdatetime(time);
			o.setOrder_time(time);
			o.setOrder_type("1");
			orders.add(o);
		}
		RestOrderAdapter adapter = new RestOrderAdapter(RuntimeEnvironment.getApplication(), orders);
		View row = adapter.getView(0, null, null);
		// The same view is returned, which shows the row was actually reused. The empty-text
		// checks then test that the old times are cleared.
		assertEquals(row, adapter.getView(1, row, null));
		assertEquals("", ((TextView) row.findViewById(R.id.preset_time_tv)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.single_time_tv)).getText().toString());
	}

	@Test
	public void orderDetailListsEveryDishOfTheOrder() throws Exception {
		String[] owner = AppRobot.owner("13990000006", "pw", "小馆");
		ActionService s = ActionService.getService();
		String chicken = id(s.addDishes(URLEncoder.encode("宫保鸡丁", "UTF-8"), "28", "", "", "28", "1", "1", "", owner[1],
				"1"));
		String fungus = id(s.addDishes(URLEncoder.encode("凉拌木耳", "UTF-8"), "12", "", "", "12", "1", "1", "", owner[1],
				"2"));
		String order = order(owner, "3", "13800000008", "3", "1");
		// The dishes string is "id,count;id,count". Two chicken at 28 plus one fungus at 12 gives
		// the 68.0 total.
		s.sendDishOrder(owner[1], order, chicken + ",2;" + fungus + ",1", 68.0, 0, 68.0, 3, "3", "");
		Activity detail = detail(orderList("13990000006"), order);
		ListView batches = (ListView) detail.findViewById(R.id.lvcaipin);
		until(() -> batches.getAdapter() != null);
		// Measure and layout are needed so the ListView creates child views; without them
		// getChildAt(0) would have nothing to return.
		batches.measure(0, 0);
		batches.layout(0, 0, 1000, 4000);
		// Each batch row holds its own inner list of dishes; the first batch carries both dishes
		// of this order.
		ListView dishes = (ListView) batches.getChildAt(0).findViewById(R.id.listView1);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < dishes.getChildCount(); i++) {
			names.add(((TextView) dishes.getChildAt(i).findViewById(R.id.name_text)).getText().toString());
		}
		assertEquals(List.of("宫保鸡丁", "凉拌木耳"), names);
	}

	@Test
	public void orderDetailShowsTheOrderAndConfirmsABookedGuestsArrival() throws Exception {
		String[] owner = AppRobot.owner("13990000003", "pw", "小馆");
		String booking = order(owner, "0", "13800000002", "0", "0");
		Activity list = orderList("13990000003");
		Activity detail = detail(list, booking);
		ListView rows = (ListView) list.findViewById(R.id.xlistview);
		// A booking placed with checkType "0" shows as not arrived until the button is pressed.
		until(() -> "未到店".contentEquals(((TextView) detail.findViewById(R.id.resviden_checktype)).getText()));
		click(detail, R.id.btn_checktype);
		Map<String, String> kept = stored("order", booking);
		// Polls the backend record, because the confirmation is sent from another thread.
		until(() -> kept.get("check_type").equals("1"));

		// The list activity is still open, so tapping the same row starts a fresh detail that
		// reads the updated arrival state.
		rows.performItemClick(null, 1, 0);
		Activity again = next(list);
		until(() -> "已到店".contentEquals(((TextView) again.findViewById(R.id.resviden_checktype)).getText()));
	}

}
