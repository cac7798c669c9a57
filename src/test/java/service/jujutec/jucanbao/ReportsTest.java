/*
 * Drives the app's report screens under Robolectric against data created through ActionService,
 * then compares what their lists and text views show with figures worked out by hand. Most tests
 * build a restaurant with shop or ordersOn, log in and open the reports menu through reports, open
 * one screen with open, and call serve whenever that screen hands its query to ReportService.
 * Robolectric records started services without running them, so serve is what runs each query.
 * Results are read back with rows, which flattens each list row into its visible texts, and are
 * awaited with until because the screens may fill in later. Each test uses its own phone number,
 * so every owner and restaurant is new.
 */
package service.jujutec.jucanbao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static service.jujutec.jucanbao.AppRobot.click;
import static service.jujutec.jucanbao.AppRobot.id;
import static service.jujutec.jucanbao.AppRobot.next;
import static service.jujutec.jucanbao.AppRobot.text;
import static service.jujutec.jucanbao.AppRobot.until;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import service.jujutec.jucanbao.activity.LoginActivity;
import service.jujutec.jucanbao.activity.MoreTransfActivity;
import service.jujutec.jucanbao.activity.ReporPayActivity;
import service.jujutec.jucanbao.activity.ReportDishesOrderActivity;
import service.jujutec.jucanbao.activity.ReportEmployeeActivity;
import service.jujutec.jucanbao.activity.ReportGoodsStateMentActivity;
import service.jujutec.jucanbao.activity.ReportStatisticsActivity;
import service.jujutec.jucanbao.activity.ReportTakeAndInActivity;
import service.jujutec.jucanbao.activity.ReprotRetreatFoodActivity;
import service.jujutec.jucanbao.adapter.FoodReportAdapter;
import service.jujutec.jucanbao.bean.PayReprot;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.service.ReportService;
import service.jujutec.jucanbao.tablemanager.AnalyzeActivity;
import service.jujutec.jucanbao.tablemanager.HomeActivity;

/** The reports, read after orders were placed and paid through the app's own calls. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

	/**
	 * Timestamp pattern for order and payment times; ordersOn builds the same shape by hand from a
	 * LocalDate and 12:00:00.
	 */
	private static final String NOW = "yyyy-MM-dd HH:mm:ss";

	/**
	 * A new owner's restaurant with fish 12.5 and soup 20 ("hot") and tea 5 ("drink"), and three orders today:
	 * A (4 guests) fish x2 and soup, then one fish returned, paid 30 in cash and 2.5 rounded off; B (2 guests)
	 * tea x4, then two teas returned, paid 10 by WeChat; C (3 guests) soup x2, still open: its WeChat payment came
	 * back unpaid, and the app recorded that as it does.
	 * Returns {user id, restaurant id}.
	 */
	private static String[] shop(String phone) throws Exception {
		String[] o = AppRobot.owner(phone, "pw", "报表馆");
		ActionService s = ActionService.getService();
		s.addDishesType("hot", o[1]);
		s.addDishesType("drink", o[1]);
		String fish = id(s.addDishes("fish", "12.5", "hot", "", "12.5", "1", "0", "", o[1], "0"));
		String soup = id(s.addDishes("soup", "20", "hot", "", "20", "1", "0", "", o[1], "0"));
		String tea = id(s.addDishes("tea", "5", "drink", "", "5", "1", "0", "", o[1], "0"));
		String now = new SimpleDateFormat(NOW).format(new Date());
		String a = order(o, now, "4", "1");
		// Order A: two fish at 12.5 plus one soup at 20 make the 45 sent; the next call returns
		// one fish as a negative count with negative amounts, leaving 32.5, which the cash 30 and
		// the type 7 tender of 2.5 cover.
		s.sendDishOrder(o[1], a, fish + ",2;" + soup + ",1", 45, 45, 45, 3, "1", "");
		s.sendDishOrder(o[1], a, fish + ",-1", -12.5, -12.5, -12.5, 3, "1", "");
		pay(o, a, "3", "30", now);
		pay(o, a, "7", "2.5", now);
		String b = order(o, now, "2", "2");
		// Order B: four teas at 5 make 20, two come back for -10, and the type 2 tender of 10
		// settles the remaining 10.
		s.sendDishOrder(o[1], b, tea + ",4", 20, 20, 20, 3, "2", "");
		s.sendDishOrder(o[1], b, tea + ",-2", -10, -10, -10, 3, "2", "");
		pay(o, b, "2", "10", now);
		String c = order(o, now, "3", "3");
		s.sendDishOrder(o[1], c, soup + ",2", 40, 40, 40, 3, "3", "");
		// Order C gets a 40.0 payment row carrying the unpaid status text but no updateState call,
		// so unlike A and B it never reaches state 4.
		s.addPayinfo(o[1], c, "", "", "2", "3", "0", "未支付", "40.0", now, o[0]);
		return o;
	}

	/** An order placed at the given time, sent to the kitchen. */
	private static String order(String[] o, String time, String guests, String table) throws Exception {
		// The time argument sets the day the reports file the order under; ordersOn relies on this
		// to place orders days back.
		return id(ActionService.getService().sendPreOrder(o[0], o[1], time, guests, "1", "13800000000", "guest", "",
				"3", "1", table));
	}

	/** One tender of a checkout, and the order marked paid, as the settle screen records them. */
	private static void pay(String[] o, String order, String payType, String money, String time) throws Exception {
		ActionService s = ActionService.getService();
		// Each call records a single tender, so a split payment such as order A's takes two calls,
		// and updateState repeats with the same arguments for each.
		s.addPayinfo(o[1], order, "", "", payType, "3", "0", "", money, time, o[0]);
		s.updateState(order, "4", "1");
	}

	/** Logs in, waits for Home to store the restaurant, opens 报表. */
	private static Activity reports(String phone, String restaurant) {
		Activity home = AppRobot.login(phone, "pw");
		// Waits until the res_info preferences hold this restaurant's id before tapping the
		// reports entry on Home.
		until(() -> restaurant.equals(home.getSharedPreferences("res_info", 0).getString("res_id", null)));
		click(home, R.id.home_baobiao_layout);
		Activity menu = next(home);
		assertEquals(ReportStatisticsActivity.class, menu.getClass());
		return menu;
	}

	private static Activity open(Activity from, int row) {
		click(from, row);
		return next(from);
	}

	/** Runs the report task a screen asked ReportService for, as Android runs a started service. */
	private static void serve() {
		Intent i;
		// Drains the queue of started-service intents, skipping those for other services, and runs
		// only the first ReportService one with start id 1 before returning, so each screen query
		// needs its own serve call.
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (i.getComponent().getClassName().equals(ReportService.class.getName())) {
				Robolectric.buildService(ReportService.class, i).create().startCommand(0, 1);
				return;
			}
		}
		// Reached when the queue empties without a ReportService intent, so a screen that did not
		// ask for its report fails here rather than in a later wait.
		throw new AssertionError("no report task was started");
	}

	/** The texts a user sees on each data row of a list (headers and footers left out). */
	private static List<String> rows(Activity a, int list) {
		ListView lv = (ListView) a.findViewById(list);
		List<String> out = new ArrayList<String>();
		ListAdapter ad = lv.getAdapter();
		// A null adapter yields an empty list, which the empty-state tests compare with
		// Arrays.asList().
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			// Header and footer positions of a ListView report ITEM_VIEW_TYPE_HEADER_OR_FOOTER,
			// which keeps them out of the compared rows.
			if (ad.getItemViewType(i) != ListView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
				StringBuilder b = new StringBuilder();
				texts(ad.getView(i, null, lv), b);
				// Each row is rendered fresh with no convertView; trimming and collapsing
				// whitespace turns " 1 tea drink  4 20.0" into "1 tea drink 4 20.0".
				out.add(b.toString().trim().replaceAll("\\s+", " "));
			}
		}
		return out;
	}

	/**
	 * Walks the view tree depth first, appending the text of every visible TextView, buttons
	 * included as TextView subclasses; an INVISIBLE or GONE view hides its whole subtree.
	 */
	private static void texts(View v, StringBuilder b) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			b.append(' ').append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), b);
			}
		}
	}

	private static void untilRows(Activity a, int list, String... expected) {
		// Compares the whole row list, order included, so an extra or reordered row keeps the wait
		// going.
		until(() -> rows(a, list).equals(Arrays.asList(expected)));
	}

	/** Picks a date in the picker the given field opens. */
	private static void pick(Activity a, int field, LocalDate d) {
		click(a, field);
		DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog counts months from 0, so December, month value 12, is set as 11.
		dlg.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets queued main-thread work run so the chosen date reaches the screen before the next
		// tap.
		ShadowLooper.idleMainLooper();
	}

	private static String md(LocalDate d) {
		// Zero-padded month and day, e.g. March 5 gives 03-05, the form the date rows begin with.
		return String.format("%02d-%02d", d.getMonthValue(), d.getDayOfMonth());
	}

	// ---------------------------------------------------------------- one test a job

	@Test
	public void reportsMenuOpensEveryReport() throws Exception {
		String[] o = AppRobot.owner("13915000001", "pw", "报表馆");
		Activity menu = reports("13915000001", o[1]);
		Object[][] entries = {{R.id.report_time_layout, AnalyzeActivity.class},
				{R.id.report_shap_layout, ReportGoodsStateMentActivity.class},
				{R.id.report_order_layout, ReportDishesOrderActivity.class},
				{R.id.report_pay_layout, ReporPayActivity.class},
				{R.id.report_food_layout, ReportTakeAndInActivity.class},
				{R.id.report_quit_layout, ReprotRetreatFoodActivity.class},
				{R.id.report_class_layout, MoreTransfActivity.class}};
		for (Object[] e : entries) {
			click(menu, (Integer) e[0]);
			// getNextStartedActivity removes the intent it returns, so each pass checks only the
			// activity its own tap started, and menu stays in front for the next tap.
			assertEquals(((Class<?>) e[1]).getName(),
					shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void salesAnalysisShowsTodayAndTheMonthFromTheOrdersAndPayments() throws Exception {
		String[] o = shop("13915000002");
		Activity analyze = open(reports("13915000002", o[1]), R.id.report_time_layout);
		String today = md(LocalDate.now());
		// Today's row: 3 orders, 2 settled, 9 guests (4+2+3) and 40.0, which is A's cash 30 plus
		// B's WeChat 10; A's 2.5 tender and C's unpaid 40 add nothing.
		untilRows(analyze, R.id.cusrequest, today + " 3 2 9 40.0", "总计 3 2 9 40.0");

		((RadioButton) analyze.findViewById(R.id.month_radio)).setChecked(true);
		int month = LocalDate.now().getMonthValue();
		List<String> expected = new ArrayList<String>();
		// Every month before the current one appears with zeros, so in January only the current
		// month and the total remain.
		for (int m = 1; m < month; m++) {
			expected.add(m + "月 0 0 0 0.0");
		}
		expected.add(month + "月 3 2 9 40.0");
		expected.add("总计 3 2 9 40.0");
		untilRows(analyze, R.id.cusrequest, expected.toArray(new String[0]));
	}

	@Test
	public void dishSalesCountsEachDishByCountOrAmountAndByCategory() throws Exception {
		String[] o = shop("13915000003");
		Activity goods = open(reports("13915000003", o[1]), R.id.report_shap_layout);
		// By quantity, highest first: tea's 4 ignores the 2 returned, and soup's 3 joins A's 1
		// with open order C's 2, giving 3 x 20 = 60.0.
		untilRows(goods, R.id.cusrequest, "1 tea drink 4 20.0", "2 soup hot 3 60.0", "3 fish hot 2 25.0");

		click(goods, R.id.moneybtn);
		// The same rows re-sorted by amount, highest first: 60.0, 25.0, 20.0.
		untilRows(goods, R.id.cusrequest, "1 soup hot 3 60.0", "2 fish hot 2 25.0", "3 tea drink 4 20.0");

		click(goods, R.id.fenlei);
		// The category popup is read from a field by reflection; position 2 of its list is
		// expected to select drink, leaving only tea.
		ListView types = (ListView) ((android.widget.PopupWindow) ReflectionHelpers.getField(goods, "mSpinerPopWindow"))
				.getContentView().findViewById(R.id.listview);
		types.performItemClick(null, 2, 0);
		untilRows(goods, R.id.cusrequest, "1 tea drink 4 20.0");
		assertEquals("drink", text(goods, R.id.dishestypes));
	}

	@Test
	public void dishOrdersListsTodaysDishOrdersUnderTheOrderTotals() throws Exception {
		String[] o = shop("13915000004");
		Activity journal = open(reports("13915000004", o[1]), R.id.report_order_layout);
		// Waits for the order count 3 and five dish-order rows, one per sendDishOrder call in
		// shop, returns included.
		until(() -> "3".equals(text(journal, R.id.totalnum)) && rows(journal, R.id.cusrequest).size() == 5);
		assertEquals("40.0", text(journal, R.id.totalmoney));
		List<String> rows = rows(journal, R.id.cusrequest);
		// Only the MM-dd part is compared, so a minute rolling over mid-test cannot break the
		// match; substring(12) below drops the "MM-dd HH:mm " prefix.
		String time = new SimpleDateFormat("MM-dd HH:mm").format(new Date()).substring(0, 5);
		List<String> body = new ArrayList<String>();
		for (String r : rows) {
			assertEquals(time, r.substring(0, 5));
			body.add(r.substring(12));
		}
		// Newest first: C's soup, B's return and order, then A's return and its first order, whose
		// two dishes share one row.
		assertEquals(Arrays.asList("soup 2 40.0 已入厨", "tea -2 -10.0 已入厨", "tea 4 20.0 已入厨",
				"fish -1 -12.5 已入厨", "fish soup 3 45.0 已入厨"), body);
	}

	@Test
	public void paymentMethodsSumTheMonthsPaymentsByMethod() throws Exception {
		String[] o = shop("13915000005");
		Activity pay = open(reports("13915000005", o[1]), R.id.report_pay_layout);
		serve();
		// The three paid tenders total 42.5, so WeChat 10 is 23.5%, cash 30 is 70.6% and 2.5 is
		// 5.9%, each being one of three payments (33.3%); C's unpaid 40 is not counted.
		untilRows(pay, R.id.pay_report_lv, "微信 1.0 33.3% 10.0 23.5%", "现金 1.0 33.3% 30.0 70.6%",
				"抹零 1.0 33.3% 2.5 5.9%", "银联 0 0.0% 0.0 0.0%", "支付宝 0 0.0% 0.0 0.0%", "会员 0 0.0% 0.0 0.0%",
				"折扣 0 0.0% 0.0 0.0%", "减免 0 0.0% 0.0 0.0%");

		((RadioButton) pay.findViewById(R.id.all_radio)).setChecked(true);
		until(() -> rows(pay, R.id.pay_report_lv).size() == 3);
		// With the all option each payment is its own row, and amounts print without the .0.
		assertEquals(Arrays.asList("现金 30", "抹零 2.5", "微信 10"), methodsAndMoney(rows(pay, R.id.pay_report_lv)));
	}

	/** "1 12-17 10:00 1234 30 现金" gives "现金 30". */
	private static List<String> methodsAndMoney(List<String> rows) {
		List<String> out = new ArrayList<String>();
		for (String r : rows) {
			String[] f = r.split(" ");
			// The last field is the method and the one before it the amount, so fields in between
			// do not matter.
			out.add(f[f.length - 1] + " " + f[f.length - 2]);
		}
		return out;
	}

	@Test
	public void dineInAgainstTakeOutTotalsAndDetailsShowThePaidOrders() throws Exception {
		String[] o = shop("13915000006");
		Activity report = open(reports("13915000006", o[1]), R.id.report_food_layout);
		// Only A and B count, both dine-in, for 40.0 in all; the take-out row prints 0% where the
		// others print one decimal.
		untilRows(report, R.id.cusrequest, "堂食 2 100.0% 40.0 100.0%", "外卖 0 0% 0.0 0%",
				"总计 2 100.0% 40.0 100.0%");

		click(report, R.id.xiangqing);
		until(() -> rows(report, R.id.cusrequest).size() == 2);
		List<String> money = new ArrayList<String>();
		for (String r : rows(report, R.id.cusrequest)) {
			String[] f = r.split(" ");
			// The last two fields are amount and kind; the details 10.0 and 30.0 add up to the
			// 40.0 above.
			money.add(f[f.length - 2] + " " + f[f.length - 1]);
		}
		assertEquals(Arrays.asList("10.0 堂食", "30.0 堂食"), money);
	}

	@Test
	public void returnedDishesAreCountedByCountOrMoneyAndListed() throws Exception {
		String[] o = shop("13915000007");
		Activity returns = open(reports("13915000007", o[1]), R.id.report_quit_layout);
		serve();
		// Tea's 2 returned for 10.0 ranks above fish's 1 for 12.5 when sorted by count, highest
		// first.
		untilRows(returns, R.id.pay_report_lv, "1 tea 2 10.0", "2 fish 1 12.5");

		// Every tap starts a new ReportService task, hence a serve after each; after two taps the
		// rows are by amount, largest first, and only that second result is checked.
		click(returns, R.id.money_ll);
		serve();
		click(returns, R.id.money_ll);
		serve();
		untilRows(returns, R.id.pay_report_lv, "1 fish 1 12.5", "2 tea 2 10.0");

		((RadioButton) returns.findViewById(R.id.all_radio)).setChecked(true);
		serve();
		String time = new SimpleDateFormat("MM-dd HH:mm").format(new Date()).substring(0, 5);
		// Each row's MM-dd HH:mm is replaced by T so the check ignores clock time; the listing
		// shows each return with its negative count and amount.
		until(() -> rows(returns, R.id.pay_report_lv).toString().replaceAll(time + " \\d\\d:\\d\\d", "T")
				.equals("[T fish -1 -12.5, T tea -2 -10.0]"));
	}

	/** Built for the payment report, the returned-dish adapter shows each payment's date, order and amount. */
	@Test
	public void returnedDishAdapterShowsPaymentsItIsBuiltWith() {
		PayReprot pay = new PayReprot();
		pay.setPay_date("2026-01-01 12:00:00");
		pay.setPay_order_id("88");
		pay.setPay_money("36.0");
		View row = new FoodReportAdapter(RuntimeEnvironment.getApplication(), List.of(pay)).getView(0, null, null);
		// The payment fields sit inside the back_food_statistics_item_layout child of the row.
		View shown = row.findViewById(R.id.back_food_statistics_item_layout);
		assertEquals("36.0", ((TextView) shown.findViewById(R.id.pay_money)).getText().toString());
		assertEquals("88", ((TextView) shown.findViewById(R.id.pay_order_id)).getText().toString());
	}

	@Test
	public void shiftHandoverQueriesTodaysPaymentsOfTheUsersRestaurant() throws Exception {
		String[] o = shop("13915000008");
		Activity shift = open(reports("13915000008", o[1]), R.id.report_class_layout);
		serve();
		// The handover screen reports in a toast how many records it received; the wait expects
		// size:3, then the today section must be visible.
		until(() -> "size:3".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, shift.findViewById(R.id.today_layout).getVisibility());
	}

	@Test
	public void cashierOnDutyShowsTodaysIncomeThenHandsOverToLogin() throws Exception {
		String[] o = shop("13915000009");
		Activity home = AppRobot.login("13915000009", "pw");
		until(() -> o[1].equals(home.getSharedPreferences("res_info", 0).getString("res_id", null)));
		// The cashier screen is reached from account settings and then the employee row, not from
		// the reports menu.
		Activity more = open(home, R.id.account_settings_layout);
		Activity cashier = open(more, R.id.emplyee_tr);
		assertEquals(ReportEmployeeActivity.class, cashier.getClass());
		serve();
		// Matches shop: cash 30 plus WeChat 10 gives the 40.0 turnover and 40.0 transfer amount,
		// with 0.0 by Alipay.
		until(() -> "40.0".equals(text(cashier, R.id.total_turnover_tv)));
		assertEquals("30.0", text(cashier, R.id.cash_income_tv));
		assertEquals("10.0", text(cashier, R.id.micro_pay_income_tv));
		assertEquals("0.0", text(cashier, R.id.alipay_income_tv));
		assertEquals("40.0", text(cashier, R.id.transfer_amount_tv));

		// Confirming goes to the login screen, and logging in again must still reach Home.
		Activity login = open(cashier, R.id.sure);
		assertEquals(LoginActivity.class, login.getClass());
		assertEquals(HomeActivity.class, AppRobot.login("13915000009", "pw").getClass());
	}

	// ---------------------------------------------------------------- the rules they rest on

	/** Orders of a new owner at the given days (noon), each {days before today, guests, cash paid or null}. */
	private static String[] ordersOn(String phone, Object[][] orders) throws Exception {
		// Each entry becomes a table 1 order at noon x[0] days back; a paid entry gets a type 3
		// tender of the given amount plus a type 5 tender of 1, while null leaves the order open.
		String[] o = AppRobot.owner(phone, "pw", "统计馆");
		for (Object[] x : orders) {
			String time = LocalDate.now().minusDays((Integer) x[0]) + " 12:00:00";
			String order = order(o, time, String.valueOf(x[1]), "1");
			if (x[2] != null) {
				pay(o, order, "3", (String) x[2], time);
				pay(o, order, "5", "1", time);
			}
		}
		return o;
	}

	@Test
	public void salesAnalysisSumsEachDayOfAPickedRangeAndAnEmptyRangeShowsNoRecords() throws Exception {
		LocalDate today = LocalDate.now();
		// Two days back: 4 and 2 guests paying 10 and 7.5; ten days back: 5 guests paying 7;
		// today: 3 guests, unpaid.
		String[] o = ordersOn("13915000010", new Object[][] {{2, 4, "10"}, {2, 2, "7.5"}, {10, 5, "7"}, {0, 3, null}});
		Activity analyze = open(reports("13915000010", o[1]), R.id.report_time_layout);
		until(() -> !rows(analyze, R.id.cusrequest).isEmpty());

		pick(analyze, R.id.search_from, today.minusDays(2));
		pick(analyze, R.id.search_to, today);
		click(analyze, R.id.search_btn);
		// Two days back gives 2 orders, 2 settled, 6 guests and 17.5, where the type 5 tenders of
		// 1 add nothing; today gives 1 order, 0 settled, 3 guests; the order ten days back is
		// outside the range and the total.
		untilRows(analyze, R.id.cusrequest, md(today.minusDays(2)) + " 2 2 6 17.5", md(today) + " 1 0 3 0.0",
				"总计 3 2 9 17.5");

		pick(analyze, R.id.search_from, today.minusDays(6));
		pick(analyze, R.id.search_to, today.minusDays(4));
		click(analyze, R.id.search_btn);
		// Days 6 to 4 back hold no orders, so the screen toasts its no-records text and shows no
		// rows.
		until(() -> "没有找到相关记录...".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList(), rows(analyze, R.id.cusrequest));
	}

	@Test
	public void salesAnalysisByMonthHasOneRowForEveryMonthOfThisYear() throws Exception {
		LocalDate today = LocalDate.now();
		// Going back dayOfYear - 1 days lands on 1 January; one more day lands on the last day of
		// last year.
		int sinceNewYear = today.getDayOfYear() - 1;
		String[] o = ordersOn("13915000011", new Object[][] {{sinceNewYear, 2, "8"}, {sinceNewYear + 1, 6, "100"},
				{0, 3, "20"}});
		Activity analyze = open(reports("13915000011", o[1]), R.id.report_time_layout);
		until(() -> !rows(analyze, R.id.cusrequest).isEmpty());

		((RadioButton) analyze.findViewById(R.id.month_radio)).setChecked(true);
		int month = today.getMonthValue();
		List<String> expected = new ArrayList<String>();
		// In January the new-year order and today's share one row; otherwise January holds the 8.0
		// order and the current month today's 20.0. Last year's 6-guest, 100 order appears in no
		// row and not in the total.
		expected.add(month == 1 ? "1月 2 2 5 28.0" : "1月 1 1 2 8.0");
		for (int m = 2; m < month; m++) {
			expected.add(m + "月 0 0 0 0.0");
		}
		if (month > 1) {
			expected.add(month + "月 1 1 3 20.0");
		}
		expected.add("总计 2 2 5 28.0");
		untilRows(analyze, R.id.cusrequest, expected.toArray(new String[0]));
	}

	@Test
	public void dishSalesAndReturnsSortAscendingThenDescendingByTheTappedColumn() throws Exception {
		String[] o = shop("13915000012");
		Activity menu = reports("13915000012", o[1]);
		Activity goods = open(menu, R.id.report_shap_layout);
		untilRows(goods, R.id.cusrequest, "1 tea drink 4 20.0", "2 soup hot 3 60.0", "3 fish hot 2 25.0");
		// The first tap sorts by quantity ascending and the second restores descending;
		// isnumormoney then sorts by amount ascending: 20.0, 25.0, 60.0.
		click(goods, R.id.numormoney);
		untilRows(goods, R.id.cusrequest, "1 fish hot 2 25.0", "2 soup hot 3 60.0", "3 tea drink 4 20.0");
		click(goods, R.id.numormoney);
		untilRows(goods, R.id.cusrequest, "1 tea drink 4 20.0", "2 soup hot 3 60.0", "3 fish hot 2 25.0");
		click(goods, R.id.isnumormoney);
		untilRows(goods, R.id.cusrequest, "1 tea drink 4 20.0", "2 fish hot 2 25.0", "3 soup hot 3 60.0");

		Activity returns = open(menu, R.id.report_quit_layout);
		serve();
		untilRows(returns, R.id.pay_report_lv, "1 tea 2 10.0", "2 fish 1 12.5");
		// One served tap on the count header sorts returns by count ascending: fish 1 before tea
		// 2.
		click(returns, R.id.num_ll);
		serve();
		untilRows(returns, R.id.pay_report_lv, "1 fish 1 12.5", "2 tea 2 10.0");
	}

	@Test
	public void reportsOfARestaurantWithoutOrdersShowTheirEmptyState() throws Exception {
		String[] o = AppRobot.owner("13915000013", "pw", "空馆");
		Activity menu = reports("13915000013", o[1]);
		Activity pay = open(menu, R.id.report_pay_layout);
		serve();
		// With no payments every method shows zero, in a different order from the screen with
		// data, and the screen toasts 没有数据.
		untilRows(pay, R.id.pay_report_lv, "银联 0 0.0% 0.0 0.0%", "支付宝 0 0.0% 0.0 0.0%", "微信 0 0.0% 0.0 0.0%",
				"现金 0 0.0% 0.0 0.0%", "会员 0 0.0% 0.0 0.0%", "折扣 0 0.0% 0.0 0.0%", "减免 0 0.0% 0.0 0.0%",
				"抹零 0 0.0% 0.0 0.0%");
		assertEquals("没有数据", ShadowToast.getTextOfLatestToast());

		// Resetting toasts before each screen keeps the previous screen's toast from satisfying
		// the next wait.
		ShadowToast.reset();
		Activity takeAndIn = open(menu, R.id.report_food_layout);
		until(() -> "没有找到相关记录...".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList(), rows(takeAndIn, R.id.cusrequest));

		ShadowToast.reset();
		Activity returns = open(menu, R.id.report_quit_layout);
		serve();
		until(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList(), rows(returns, R.id.pay_report_lv));
	}

	@Test
	public void cashierFiguresStayTheSameWhenTheScreenComesBack() throws Exception {
		String[] o = shop("13915000014");
		Activity home = AppRobot.login("13915000014", "pw");
		until(() -> o[1].equals(home.getSharedPreferences("res_info", 0).getString("res_id", null)));
		// Builds the cashier screen directly through an ActivityController so its lifecycle can be
		// driven, after the login above has stored the restaurant.
		ActivityController<ReportEmployeeActivity> c = Robolectric.buildActivity(ReportEmployeeActivity.class).setup();
		serve();
		until(() -> "40.0".equals(text(c.get(), R.id.total_turnover_tv)));

		ShadowToast.reset();
		// Stopping and restarting makes the screen ask ReportService again, which serve runs; the
		// toast marks the second result, and the figures must still read 40.0 and 30.0.
		c.pause().stop().restart().start().resume();
		serve();
		until(() -> ShadowToast.showedToast("数量：3"));
		assertEquals("40.0", text(c.get(), R.id.total_turnover_tv));
		assertEquals("30.0", text(c.get(), R.id.cash_income_tv));
	}
}
