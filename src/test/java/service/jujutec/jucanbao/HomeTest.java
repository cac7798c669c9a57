/*
 * Drives the app end to end under Robolectric through AppRobot. The steps cover restaurant set-up
 * and profile editing, the first sync, the background services and customer calls. Outcomes are
 * checked in three places: rows in BACKEND's tables, the local SQLite caches read through
 * DBManager, and shared preferences. Screens are followed by taking each one's next started
 * activity. That is why drainStarted empties the queue of started screens before a step whose own
 * start must come next. Alarms are not fired by time. runAlarm builds and starts the service named
 * by a scheduled alarm's PendingIntent, so each background run happens exactly when a test asks.
 */
package service.jujutec.jucanbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static service.jujutec.jucanbao.AppRobot.BACKEND;
import static service.jujutec.jucanbao.AppRobot.click;
import static service.jujutec.jucanbao.AppRobot.launch;
import static service.jujutec.jucanbao.AppRobot.login;
import static service.jujutec.jucanbao.AppRobot.next;
import static service.jujutec.jucanbao.AppRobot.owner;
import static service.jujutec.jucanbao.AppRobot.prefs;
import static service.jujutec.jucanbao.AppRobot.register;
import static service.jujutec.jucanbao.AppRobot.show;
import static service.jujutec.jucanbao.AppRobot.text;
import static service.jujutec.jucanbao.AppRobot.type;
import static service.jujutec.jucanbao.AppRobot.until;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import service.jujutec.jucanbao.activity.CustomerRequest;
import service.jujutec.jucanbao.activity.MoreActivity;
import service.jujutec.jucanbao.activity.OrderManager;
import service.jujutec.jucanbao.activity.PollingService;
import service.jujutec.jucanbao.activity.ReportStatisticsActivity;
import service.jujutec.jucanbao.activity.SplashActivity;
import service.jujutec.jucanbao.activity.UplodService;
import service.jujutec.jucanbao.daobean.CanOrder;
import service.jujutec.jucanbao.database.LocalCache;
import service.jujutec.jucanbao.orderdishessqlite.CanDishesOrderDao;
import service.jujutec.jucanbao.orderdishessqlite.CanOrderDao;
import service.jujutec.jucanbao.orderdishessqlite.DBManager;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.tablemanager.AddResActivity;
import service.jujutec.jucanbao.tablemanager.DishesClassifyActivity;
import service.jujutec.jucanbao.tablemanager.HomeActivity;
import service.jujutec.jucanbao.tablemanager.PhotoActivity;
import service.jujutec.jucanbao.tablemanager.RestaurantActivity;
import service.jujutec.jucanbao.tablemanager.TableManagerActivity;
import service.jujutec.jucanbao.weixinpay.MipcaActivityCapture;

/** Restaurant set-up and profile, Home and its tiles, sync, background work and customer calls. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void firstUseCreatesTheRestaurantAndTheNextStartGoesHome() throws Exception {
		// The latitude stored later is expected to be this value cut to three decimal places:
		// 30.2812 becomes 30.281.
		System.setProperty("jucanbao.location", "30.2812,120.1534");
		String userId = register("13920000001", "pw123456");
		Activity add = login("13920000001", "pw123456");
		assertEquals(AddResActivity.class, add.getClass());
		// The township picker first fills with the default region's first township, so waiting for
		// it proves the region lists have loaded before anything is picked.
		until(() -> text(add, R.id.res_slice).equals("东华门街道"));
		pick(add, R.id.res_province, "浙江");
		// Changing the province resets the township picker to the first township of the new
		// province's first city and district, so the wait lasts until that reset is done.
		until(() -> text(add, R.id.res_slice).equals("北山街道"));
		pick(add, R.id.res_slice, "西溪街道");
		pick(add, R.id.res_class, "火锅");
		type(add, R.id.res_address, "文三路1号");
		type(add, R.id.res_phone, "057188880000");
		click(add, R.id.new_res);
		// With the name still empty, saving stops at a toast, and no restaurant row is written
		// yet.
		assertEquals("请输入餐厅名称", ShadowToast.getTextOfLatestToast());
		type(add, R.id.res_name, "西溪小馆");
		type(add, R.id.res_introduction, "江南 小菜");
		// The upload count is taken before the picture is chosen, so the wait below can tell the
		// new upload apart from earlier ones.
		int uploads = BACKEND.uploads.size();
		click(add, R.id.upload);
		choosePicture(add, dialogWith(R.id.button_take_picture_by_album));
		Dialog uploading = ShadowDialog.getLatestDialog();
		// Saving is done only once the upload has arrived and its progress dialog has closed, so
		// the restaurant row can carry the icon's key.
		until(() -> BACKEND.uploads.size() > uploads && !uploading.isShowing());
		click(add, R.id.new_res);
		until(() -> add.findViewById(R.id.go_home) != null);
		show(add);

		// row returns the last matching row, so this is the restaurant most recently created for
		// this user.
		Map<String, String> r = row("restaurant", "admin_userid", userId);
		assertEquals("西溪小馆", r.get("res_name"));
		assertEquals("江南 小菜", r.get("res_drpt"));
		// The category picked as 火锅 is stored as business type 4.
		assertEquals("4", r.get("res_btype"));
		// district_id must be the id of the township row picked above, not its name.
		assertEquals(row("district", "township", "西溪街道").get("id"), r.get("district_id"));
		assertEquals("30.281", r.get("latitude"));
		assertNotNull(BACKEND.uploads.get(r.get("icon")));
		// Creating the restaurant also links it to the user on the server and in the "user"
		// preferences.
		assertEquals(r.get("id"), row("user", "user_id", userId).get("service_res_id"));
		assertEquals(r.get("id"), prefs("user").getString("rest_id", null));

		// Once the first-run flag is cleared, the splash screen should go straight to Home.
		// Draining earlier starts leaves the splash's own start as the next one to be seen.
		prefs("first_pref").edit().putBoolean("isFirstIn", false).commit();
		drainStarted();
		Activity splash = launch(SplashActivity.class);
		// The splash starts its next screen only after a delay, so each check first waits a
		// second.
		until(() -> {
			AppRobot.wait(Duration.ofSeconds(1));
			return shadowOf(splash).peekNextStartedActivity() != null;
		});
		assertEquals(HomeActivity.class, next(splash).getClass());
	}

	@Test
	public void firstLoginSetUpGoesFromTheSuccessPageToTheFirstTableAndCategory() throws Exception {
		register("13920000002", "pw123456");
		Activity add = login("13920000002", "pw123456");
		// The township picker shows the placeholder 选择商圈 until the region lists load.
		until(() -> !text(add, R.id.res_slice).equals("选择商圈"));
		type(add, R.id.res_name, "一号店");
		type(add, R.id.res_address, "长安街1号");
		type(add, R.id.res_phone, "01055501234");
		click(add, R.id.new_res);
		// The success page's link gets its listener only after the page is shown, so the test
		// waits for both the view and the listener.
		until(() -> add.findViewById(R.id.go_home) != null && add.findViewById(R.id.go_home).hasOnClickListeners());
		String resId = prefs("user").getString("rest_id", null);
		// Saving alone must not close the success page. Only tapping go_home finishes it.
		assertFalse("the success page stays until a link is taken", add.isFinishing());
		click(add, R.id.go_home);
		assertTrue(add.isFinishing());

		Activity tables = next(add);
		assertEquals(TableManagerActivity.class, tables.getClass());
		// On first set-up the table screen opens its new-table dialog by itself. dialogWith finds
		// it by the table-number field it contains.
		Dialog newTable = dialogWith(R.id.table_number);
		((TextView) newTable.findViewById(R.id.table_name)).setText("一号桌");
		((TextView) newTable.findViewById(R.id.table_number)).setText("1");
		newTable.findViewById(R.id.add).performClick();
		// morehouse opens a popup list of rooms, and pickIn taps the entry 大厅 in it.
		newTable.findViewById(R.id.morehouse).performClick();
		pickIn(latestPopup(), "大厅");
		newTable.findViewById(R.id.button_sure).performClick();
		// Confirming the first table goes on to the dish-category screen.
		until(() -> shadowOf(tables).peekNextStartedActivity() != null);
		Activity classify = next(tables);
		assertEquals(DishesClassifyActivity.class, classify.getClass());
		Dialog newType = dialogWith(R.id.classify);
		((TextView) newType.findViewById(R.id.classify)).setText("热菜");
		newType.findViewById(R.id.button_sure).performClick();
		// Saving the first category closes the category screen.
		until(classify::isFinishing);

		Map<String, String> table = row("table", "res_id", resId);
		assertEquals("一号桌", table.get("table_name"));
		assertEquals("1", table.get("table_type"));
		assertEquals("热菜", row("menu_type", "res_id", resId).get("btype_name"));
		// Back on the table screen during set-up leads to Home.
		tables.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(HomeActivity.class, next(tables).getClass());
	}

	@Test
	public void theRestaurantProfileIsEditedStoredAndShownAgain() throws Exception {
		// owner returns the user id at index 0 and the restaurant id at index 1.
		String[] o = owner("13920000003", "pw123456", "老店");
		Activity restaurant = openProfile(home("13920000003"));
		type(restaurant, R.id.res_address, "新街2号");
		// 均有 is stored below as discount type 3.
		pick(restaurant, R.id.tv_discounttype, "均有");
		type(restaurant, R.id.discountdetail, "90");
		type(restaurant, R.id.full, "200");
		type(restaurant, R.id.reduce, "20");
		type(restaurant, R.id.res_account, "pay@example.com");
		type(restaurant, R.id.res_introduction, "老字号");
		AdapterView<?> photos = (AdapterView<?>) restaurant.findViewById(R.id.res_picture);
		// Tapping position 1 of the photo grid opens the same album or camera dialog that
		// choosePicture answers.
		photos.performItemClick(null, 1, 1);
		choosePicture(restaurant, dialogWith(R.id.button_take_picture_by_album));
		click(restaurant, R.id.save);
		// Saving asks for confirmation first, and confirm presses the dialog's positive button.
		confirm();
		until(() -> shadowOf(restaurant).peekNextStartedActivity() != null);
		assertEquals("新街2号", prefs("res_info").getString("res_address", null)); // as typed, not URL-encoded

		Map<String, String> r = row("restaurant", "id", o[1]);
		assertEquals("新街2号", r.get("address"));
		assertEquals("3", r.get("discount_type"));
		// The discount fields are joined into one string: the rate 90, a semicolon, then the
		// threshold 200 and the amount off 20, separated by a comma.
		assertEquals("90;200,20", r.get("discount_detail"));
		assertEquals("pay@example.com", r.get("receive_account"));
		assertEquals("老字号", r.get("res_drpt"));
		assertNotNull(BACKEND.uploads.get(r.get("picture")));

		// As on another device: the picture is not on this one, so it comes back from the server.
		new File(restaurant.getExternalFilesDir(null), "JucanBao/" + r.get("picture")).delete();
		// Leaving the profile goes back to Home, which reloads the restaurant info into res_info.
		Activity home = next(restaurant);
		until(() -> "新街2号".equals(prefs("res_info").getString("res_address", null)));
		Activity again = openProfile(home);
		assertEquals("新街2号", text(again, R.id.res_address));
		assertEquals("90", text(again, R.id.discountdetail));
		assertEquals("200", text(again, R.id.full));
		assertEquals("pay@example.com", text(again, R.id.res_account));
		// PhotoActivity.bitmap is a static list. It holds one picture once the profile has
		// downloaded the removed file again.
		until(() -> PhotoActivity.bitmap.size() == 1);
		((AdapterView<?>) again.findViewById(R.id.res_picture)).performItemClick(null, 0, 0);
		Activity photo = next(again);
		assertEquals(PhotoActivity.class, photo.getClass());
		// The full-screen viewer gets one page for the one restaurant picture.
		assertEquals(1, ((ViewPager) photo.findViewById(R.id.photo_viewpager)).getAdapter().getCount());
	}

	@Test
	public void syncBringsDishTypesDishesTodaysOrdersAndTablesIntoTheLocalCaches() throws Exception {
		String[] o = owner("13920000004", "pw123456", "同步店");
		ActionService s = ActionService.getService();
		// Names go to ActionService URL-encoded as UTF-8, the same way for every call in these
		// tests.
		s.addDishesType(URLEncoder.encode("凉菜", "UTF-8"), o[1]);
		s.addDishes(URLEncoder.encode("拍黄瓜", "UTF-8"), "12", URLEncoder.encode("凉菜", "UTF-8"), "", "10", "1", "0",
				"", o[1], "0");
		// This adds table number 8 for this restaurant. The wait below checks the local table
		// cache for that number.
		s.addTable("4", o[0], "8", "", "1", o[1]);
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		// The pre-order is stamped with the current time, so it counts among today's orders that
		// the sync brings down.
		s.sendPreOrder(o[0], o[1], now, "2", "1", "", "tester", "", "1", "1", "8");

		Activity home = home("13920000004");
		LocalCache tables = new LocalCache(home);
		// The first sync is done only when all three checks hold: the restaurant name is stored,
		// the one order is cached, and table 8 is in the local table cache.
		until(() -> "同步店".equals(prefs("res_info").getString("res_name", null))
				&& count("select * from can_order where res_id=?", o[1]) == 1
				&& tables.getLocalCacheNoList("8", o[1]) == 1);
		assertEquals(1, count("select * from dishtypes where res_id=? and name=?", o[1], "凉菜"));
		assertEquals(1, count("select * from dishes where res_id=? and dish_name=?", o[1], "拍黄瓜"));
		// After the first sync the "firstlog" flag is false. The default true passed here makes an
		// unset flag fail the check.
		assertFalse(prefs("user").getBoolean("firstlog", true));

		// A second dish added on the server after the first sync shows up locally only through the
		// manual sync tile.
		s.addDishes(URLEncoder.encode("皮蛋豆腐", "UTF-8"), "16", URLEncoder.encode("凉菜", "UTF-8"), "", "15", "1", "0",
				"", o[1], "0");
		ShadowToast.reset();
		click(home, R.id.synchroized);
		until(() -> "同步成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, count("select * from dishes where res_id=?", o[1]));
	}

	@Test
	public void homeRunsTheBackgroundWorkOfflineOrdersGoUpOnceAndExitStopsIt() throws Exception {
		String[] o = owner("13920000005", "pw123456", "后台店");
		Activity home = home("13920000005");
		// Home records a useraction row for the user, and waiting for it lets Home finish starting
		// before its alarms are read.
		until(() -> row("useraction", "user_id", o[0]) != null);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
		// The upload service repeats every 60000 ms (one minute) and the polling service every
		// 90000 ms.
		assertEquals(60000L, alarm(alarms, UplodService.class).interval);
		assertEquals(90000L, alarm(alarms, PollingService.class).interval);

		// An order taken while the network was down, saved as NextOrderDishesActivity saves it.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		// An order saved offline has a local id made of the restaurant id, a dash and the time,
		// unlike the numeric ids the server gives.
		String localId = o[1] + "-" + time;
		CanOrderDao orders = new CanOrderDao();
		// The twentieth argument, 0, marks the order as unsynced.
		// onlyARestaurantsUnsyncedOrdersArePickedToGoUp shows that a 1 in that place keeps an
		// order from going up.
		orders.addOrder(home, localId, Integer.parseInt(o[1]), Integer.parseInt(o[0]), time, time, 2, "0", 3, "",
				"服务员" + o[0], "", 3, 1, time, time, 0, 0, 0, 0, "后台店");
		// getLidById gives the local row id of the order just saved, which links this dish order
		// to it.
		new CanDishesOrderDao().addDishesOrder(home, 1, Integer.parseInt(o[0]), Integer.parseInt(o[1]), localId,
				orders.getLidById(home, localId), "41,2", "", 2, 56f, 0, 56f, 28f, time, time, 28f, 3, 0, 0, 1);
		// An active Wi-Fi connection is set before the upload alarm runs, because the upload is
		// meant for when the network is back.
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.CONNECTED));

		runAlarm(alarms, UplodService.class);
		// The upload is done when no order of this restaurant is left with syn_status 0.
		until(() -> count("select * from can_order where res_id=? and syn_status=0", o[1]) == 0);
		Map<String, String> up = row("order", "res_id", o[1]);
		assertEquals("4", up.get("order_type"));
		// The table number 3 comes from the value passed to addOrder above.
		assertEquals("3", up.get("table_num")); // its own table, though none was tapped
		assertEquals(up.get("id"), row("dish_order", "res_id", o[1]).get("order_id"));
		// The local order is now stored under the server's id with syn_status 1, so a later run
		// finds nothing to send.
		assertEquals(1, count("select * from can_order where id=? and syn_status=1", up.get("id")));
		// A second upload run must send nothing again. The sleep gives any stray upload time to
		// reach the backend before the counts are checked.
		runAlarm(alarms, UplodService.class);
		Thread.sleep(500);
		assertEquals(1, rows("order", "res_id", o[1]).size());
		assertEquals(1, rows("dish_order", "res_id", o[1]).size());

		// Back on Home opens an exit dialog. Its cancel-id button is the one that exits, and
		// exiting removes every scheduled alarm.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialogWith(R.id.cancel).findViewById(R.id.cancel).performClick();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	/** Of a restaurant's saved orders, only those not yet synced are picked to go up. */
	@Test
	public void onlyARestaurantsUnsyncedOrdersArePickedToGoUp() {
		Context c = RuntimeEnvironment.getApplication();
		CanOrderDao orders = new CanOrderDao();
		String time = "2026-01-01 12:00:00";
		// Both orders belong to restaurant 907. The first is marked synced (1 in the twentieth
		// argument) and the second unsynced (0).
		orders.addOrder(c, "907", 907, 1, time, time, 2, "0", 3, "", "", "", 3, 1, time, time, 0, 0, 0, 1, "店");
		orders.addOrder(c, "907-" + time, 907, 1, time, time, 2, "0", 3, "", "", "", 3, 1, time, time, 0, 0, 0, 0, "店");
		List<CanOrder> left = orders.getCanOrderNotSyned(c, "907");
		assertEquals(1, left.size());
		// Only the order marked 0 is returned, and its local-style id shows which one it is.
		assertEquals("907-" + time, left.get(0).getOrder_id());
	}

	@Test
	public void customerCallsAreListedDealtWithAndNotified() throws Exception {
		String[] o = owner("13920000006", "pw123456", "呼叫店");
		// This adds a call from user 20 at table 5 with status 0. The checks below look for that
		// table and that user.
		BACKEND.addCall(o[1], "20", "5", "0");
		Activity home = home("13920000006");
		ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
		// One polling run finds the new call and posts notification 0.
		runAlarm(alarms, PollingService.class);
		NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		until(() -> shadowOf(nm).getNotification(0) != null);
		assertEquals("您有1条新提醒!", shadowOf(shadowOf(nm).getNotification(0)).getContentText());

		click(home, R.id.call_service_layout);
		Activity calls = next(home);
		assertEquals(CustomerRequest.class, calls.getClass());
		ListView list = (ListView) calls.findViewById(R.id.cusrequest);
		// rowsOf unwraps a list adapter that carries headers, so getCount counts only the calls.
		until(() -> list.getAdapter() != null && rowsOf(list).getCount() == 1);
		View item = rowsOf(list).getView(0, null, list);
		assertEquals("5", ((TextView) item.findViewById(R.id.customercallitem_tablenum)).getText().toString());
		// Dealing with the call sets its status to 2 and sends a notice to the calling user. It
		// also cancels the notification.
		item.findViewById(R.id.customercallitem_do).performClick();
		assertEquals("2", row("customer_call", "res_id", o[1]).get("status"));
		assertEquals("20", row("notice", "user_id", "20").get("user_id"));
		assertEquals(null, shadowOf(nm).getNotification(0));
	}

	@Test
	public void everyHomeTileOpensItsScreenAndTheReportsTileIsHiddenForUserType2() throws Exception {
		String[] o = owner("13920000007", "pw123456", "瓷砖店");
		Activity home = home("13920000007");
		// Each tile is paired with what it should start. null means no screen, a class means that
		// activity, and a string means TableManagerActivity with that title extra.
		Object[][] tiles = {{R.id.synchroized, null}, {R.id.btn_barcode, MipcaActivityCapture.class},
				{R.id.call_service_layout, CustomerRequest.class}, {R.id.account_settings_layout, MoreActivity.class},
				{R.id.order_center, OrderManager.class}, {R.id.table_layout, "开台"}, {R.id.dishes_layout, "调桌"},
				{R.id.order_dishes, "选择桌台"}, {R.id.home_cuicai_layout, "催菜、退菜"},
				{R.id.home_baobiao_layout, ReportStatisticsActivity.class}, {R.id.settle_layout, "结账"}};
		// Starts from logging in are drained, so getNextStartedActivity below returns only the
		// start caused by each tile.
		drainStarted();
		ShadowToast.reset();
		for (Object[] t : tiles) {
			click(home, (Integer) t[0]);
			Intent started = shadowOf(home).getNextStartedActivity();
			// The sync tile starts no screen. It only syncs, and its toast is awaited after the
			// loop.
			if (t[1] == null) {
				assertEquals(null, started);
			} else if (t[1] instanceof String) {
				assertEquals(TableManagerActivity.class.getName(), started.getComponent().getClassName());
				assertEquals(t[1], started.getStringExtra("title"));
			} else {
				assertEquals(((Class<?>) t[1]).getName(), started.getComponent().getClassName());
			}
		}
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_baobiao_layout).getVisibility());
		// The wait for the sync tile's toast lets its threads end before the second login.
		until(() -> "同步成功".equals(ShadowToast.getTextOfLatestToast()));

		// Once the user's type is changed to 2 on the server, the next login hides the reports
		// tile.
		ActionService.getService().modUserType(o[0], "2", o[1]);
		Activity waiterHome = home("13920000007");
		assertEquals(View.GONE, waiterHome.findViewById(R.id.home_baobiao_layout).getVisibility());
	}

	@Test
	public void theRegionPickersChainProvinceCityDistrictAndTownship() throws Exception {
		String[] o = owner("13920000008", "pw123456", "地区店");
		Activity restaurant = openProfile(home("13920000008"));
		// A province choice fills the lower pickers with their first entries. For 北京 these are the
		// city 北京, the district 东城区 and the township 东华门街道.
		pick(restaurant, R.id.province, "北京");
		until(() -> text(restaurant, R.id.area).equals("东华门街道"));
		assertEquals("北京", text(restaurant, R.id.city));
		assertEquals("东城区", text(restaurant, R.id.downtown));
		// A district change resets only the township, here to 建外街道.
		pick(restaurant, R.id.downtown, "朝阳区");
		until(() -> text(restaurant, R.id.area).equals("建外街道"));
		pick(restaurant, R.id.province, "浙江");
		until(() -> text(restaurant, R.id.area).equals("北山街道"));
		assertEquals("杭州", text(restaurant, R.id.city));
		// A city change resets both district and township, to 海曙区 and 鼓楼街道 for 宁波.
		pick(restaurant, R.id.city, "宁波");
		until(() -> text(restaurant, R.id.area).equals("鼓楼街道"));
		assertEquals("海曙区", text(restaurant, R.id.downtown));
		type(restaurant, R.id.res_address, "中山路3号");
		click(restaurant, R.id.save);
		confirm();
		until(() -> shadowOf(restaurant).peekNextStartedActivity() != null);
		// The saved district_id is the id of the township row last shown, 鼓楼街道.
		assertEquals(row("district", "township", "鼓楼街道").get("id"), row("restaurant", "id", o[1]).get("district_id"));
	}

	// ---------------------------------------------------------------- helpers

	/** Logs the owner in; returns Home once its first-login sync has ended (its threads are done). */
	private static Activity home(String phone) {
		// Toasts are reset first, so an older 同步成功 can't satisfy the wait below.
		ShadowToast.reset();
		Activity home = login(phone, "pw123456");
		assertEquals(HomeActivity.class, home.getClass());
		until(() -> "同步成功".equals(ShadowToast.getTextOfLatestToast()));
		return home;
	}

	/** Home → 更多 → 我的餐厅, once Home has stored the restaurant's info. */
	private static Activity openProfile(Activity home) {
		assertEquals(HomeActivity.class, home.getClass());
		// The default "" makes a missing name read as empty, so the wait lasts until Home has
		// stored the restaurant info.
		until(() -> !prefs("res_info").getString("res_name", "").isEmpty());
		click(home, R.id.account_settings_layout);
		Activity more = next(home);
		click(more, R.id.myrest);
		Activity restaurant = next(more);
		assertEquals(RestaurantActivity.class, restaurant.getClass());
		return restaurant;
	}

	/** Picks "album" in the picture dialog and hands back a picture, as the gallery would. */
	private static void choosePicture(Activity a, Dialog d) throws Exception {
		d.findViewById(R.id.button_take_picture_by_album).performClick();
		// The album button starts an activity for a result. The intent taken here is the one the
		// result must answer.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		// The picture file only needs to exist with some content, since its bytes are uploaded as
		// they are.
		File picture = File.createTempFile("picture", ".png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4});
		}
		// The result comes back as the album would return it: RESULT_OK with the file's URI as
		// data.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// Starts caused by handling the picture are drained, so they are not taken for the next
		// screen.
		drainStarted();
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private static ListAdapter rowsOf(ListView list) {
		ListAdapter a = list.getAdapter();
		// Pull-to-refresh and header lists wrap their adapter in a HeaderViewListAdapter, and the
		// wrapped one holds only the real rows.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static ShadowAlarmManager.ScheduledAlarm alarm(ShadowAlarmManager alarms, Class<?> service) {
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			// An alarm is matched by the class of the component in the intent saved in its
			// PendingIntent.
			if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(service.getName())) {
				return a;
			}
		}
		// A missing alarm fails the test at once instead of returning null.
		throw new AssertionError("no alarm for " + service.getSimpleName());
	}

	/** The alarm falls due: Android starts the service it names. */
	private static void runAlarm(ShadowAlarmManager alarms, Class<? extends Service> service) {
		Intent intent = shadowOf(alarm(alarms, service).operation).getSavedIntent();
		// The service is built with the alarm's own intent and receives start id 1, as if Android
		// had started it.
		Robolectric.buildService(service, intent).create().startCommand(0, 1);
	}

	private static void drainStarted() {
		Application app = RuntimeEnvironment.getApplication();
		// Each call removes one queued start. The loop ends when the queue is empty.
		while (shadowOf(app).getNextStartedActivity() != null) {
			// the screens started before this point are not the ones looked at next
		}
	}

	private static int count(String sql, String... args) {
		// The cursor is closed after counting, and only the row count is used.
		Cursor c = DBManager.getInstance(RuntimeEnvironment.getApplication()).rawQuery(sql, args);
		int n = c.getCount();
		c.close();
		return n;
	}

	private static List<Map<String, String>> rows(String table, String key, String value) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		// The scan runs while holding BACKEND's monitor, so it does not interleave with other code
		// synchronized on BACKEND.
		synchronized (BACKEND) {
			for (Map<String, String> r : BACKEND.table(table)) {
				if (value.equals(r.get(key))) {
					found.add(r);
				}
			}
		}
		return found;
	}

	private static Map<String, String> row(String table, String key, String value) {
		List<Map<String, String>> found = rows(table, key, value);
		// The last match is returned, or null when nothing matches. Checks such as the useraction
		// wait rely on that null.
		return found.isEmpty() ? null : found.get(found.size() - 1);
	}

	private static Dialog dialogWith(int id) {
		Dialog found = null;
		// All shown dialogs are scanned and the last one still showing with the view wins, so an
		// older dialog with the same view is passed over.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(id) != null) {
				found = d;
			}
		}
		assertNotNull("no dialog shows that view", found);
		return found;
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps the view, then the given entry in the drop-down list it opens. */
	private static void pick(Activity a, int id, String item) {
		click(a, id);
		pickIn(latestPopup(), item);
	}

	private static void pickIn(PopupWindow p, String item) {
		// The popup's content may be a container, so the first ListView inside it is searched for.
		ListView l = list(p.getContentView());
		ListAdapter adapter = l.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Entries are compared with equals to the adapter's items, so this works only where
			// the items are the shown strings.
			if (item.equals(adapter.getItem(i))) {
				l.performItemClick(adapter.getView(i, null, l), i, i);
				return;
			}
		}
		// A name missing from the list fails the test instead of passing without a tap.
		fail(item + " is not offered");
	}

	/**
	 * The search is depth-first and returns the first ListView met, or null when the tree has
	 * none.
	 */
	private static ListView list(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = list(((ViewGroup) v).getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}
}
