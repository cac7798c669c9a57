package service.jujutec.jucanbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static service.jujutec.jucanbao.AppRobot.click;
import static service.jujutec.jucanbao.AppRobot.id;
import static service.jujutec.jucanbao.AppRobot.launch;
import static service.jujutec.jucanbao.AppRobot.next;
import static service.jujutec.jucanbao.AppRobot.prefs;
import static service.jujutec.jucanbao.AppRobot.text;
import static service.jujutec.jucanbao.AppRobot.until;
import static service.jujutec.jucanbao.AppRobot.zj;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import service.jujutec.jucanbao.activity.DeviceListActivity;
import service.jujutec.jucanbao.activity.MenuLessActivity;
import service.jujutec.jucanbao.activity.MenuLessconfirm;
import service.jujutec.jucanbao.activity.MoreActivity;
import service.jujutec.jucanbao.activity.OrderConfirm;
import service.jujutec.jucanbao.activity.PayOrderActivity;
import service.jujutec.jucanbao.activity.PayOrderPreActivity;
import service.jujutec.jucanbao.activity.PrintActivity;
import service.jujutec.jucanbao.activity.PrinterActivity;
import service.jujutec.jucanbao.activity.PrinterexplainActivity;
import service.jujutec.jucanbao.activity.ZJPrinterActivity;
import service.jujutec.jucanbao.daobean.DishesBean;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.service.PrintTools;
import service.jujutec.jucanbao.util.BlueToothService;
import service.jujutec.jucanbao.util.OrderUtils;
import service.jujutec.jucanbao.util.printUtil;

/** Printer set-up, and printing receipts, dish lists and kitchen tickets to the printer stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PrintersTest {

	private static final String PRINTER_A = "00:11:22:33:44:55";
	private static final String PRINTER_B = "66:77:88:99:AA:BB";

	@Before
	public void bluetooth() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		Set<BluetoothDevice> bonded = new HashSet<BluetoothDevice>();
		for (String[] p : new String[][] { { PRINTER_A, "小票机A" }, { PRINTER_B, "小票机B" } }) {
			BluetoothDevice d = adapter.getRemoteDevice(p[0]);
			shadowOf(d).setName(p[1]);
			bonded.add(d);
		}
		shadowOf(adapter).setBondedDevices(bonded);
	}

	private static final Charset GBK = Charset.forName("GBK");

	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	/**
	 * A new owner's restaurant with the one-character categories 鱼 and 汤, 红烧鱼 18 (鱼) and 番茄汤 20 (汤), and an
	 * order of the given type on table 6: 红烧鱼 x2, 番茄汤 x1. Returns {user id, restaurant id, order id}.
	 */
	private static String[] order(String phone, String orderType) throws Exception {
		String[] owner = AppRobot.owner(phone, "pw", "打印小馆");
		ActionService s = ActionService.getService();
		s.addDishesType(enc("鱼"), owner[1]);
		s.addDishesType(enc("汤"), owner[1]);
		String fish = id(s.addDishes(enc("红烧鱼"), "18", enc("鱼"), "", "18", "1", "0", "", owner[1], "0"));
		String soup = id(s.addDishes(enc("番茄汤"), "20", enc("汤"), "", "20", "1", "0", "", owner[1], "0"));
		s.addTable("4", owner[0], "6", "6", "1", owner[1]);
		s.modTableStatus(owner[1], "6", owner[0], 1);
		String order = id(s.sendPreOrder(owner[0], owner[1], new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
				"2", "1", "13800000000", "guest", "", orderType, "1", "6"));
		s.sendDishOrder(owner[1], order, fish + ",2;" + soup + ",1", 56, 56, 56, Integer.parseInt(orderType), "6", "");
		return new String[] { owner[0], owner[1], order };
	}

	/** Home → 订单 → the (only) order: its detail screen, loaded. */
	private static Activity orderDetail(Activity home) {
		click(home, R.id.order_center);
		Activity list = next(home);
		ListView rows = (ListView) list.findViewById(R.id.xlistview);
		until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
		rows.performItemClick(null, 1, 0); // the row under the list's pull-to-refresh header
		Activity detail = next(list);
		assertEquals(OrderConfirm.class, detail.getClass());
		until(() -> text(detail, R.id.resviden_ordertype).length() > 0 && !ShadowDialog.getLatestDialog().isShowing());
		return detail;
	}

	/** Waits until what a printer got holds every part (it arrives in pieces); fails showing it if it never does. */
	private static void received(java.util.function.Supplier<String> got, String... parts) {
		try {
			until(() -> java.util.Arrays.stream(parts).allMatch(got.get()::contains));
		} catch (AssertionError timedOut) {
			fail(got.get());
		}
	}

	/** Collects what the app writes to the Bluetooth socket it opens next (58 mm), reading as the pipe fills. */
	private static ByteArrayOutputStream socketSink(String address) throws IOException {
		ShadowBluetoothDevice.reset();
		InputStream in = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
				.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")))
				.getOutputStreamSink();
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		Thread reader = new Thread(() -> {
			byte[] b = new byte[256];
			try {
				for (int n; (n = in.read(b)) > 0;) {
					got.write(b, 0, n);
				}
			} catch (IOException e) {
				// the app closed the socket
			}
		});
		reader.setDaemon(true);
		reader.start();
		return got;
	}

	private final List<ServerSocket> listeners = new ArrayList<ServerSocket>();

	@After
	public void closeListeners() throws IOException {
		for (ServerSocket s : listeners) {
			s.close();
		}
	}

	/** A network printer on a loopback address at the port the app prints to; collects each ticket it receives. */
	private List<String> networkPrinter(String ip) throws Exception {
		ServerSocket server = new ServerSocket();
		server.setReuseAddress(true);
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			try {
				server.bind(new InetSocketAddress(InetAddress.getByName(ip), 9100));
				break;
			} catch (IOException busy) { // another test run is using the port
				if (System.currentTimeMillis() > end) {
					throw busy;
				}
				Thread.sleep(200);
			}
		}
		listeners.add(server);
		List<String> tickets = java.util.Collections.synchronizedList(new ArrayList<String>());
		Thread t = new Thread(() -> {
			try {
				while (true) {
					try (Socket c = server.accept()) {
						tickets.add(new String(c.getInputStream().readAllBytes(), GBK));
					}
				}
			} catch (IOException closed) {
				// the test is over
			}
		});
		t.setDaemon(true);
		t.start();
		return tickets;
	}

	/** Logs in an owner with a restaurant and opens 更多 from the home screen. */
	private static Activity more(String phone) throws Exception {
		AppRobot.owner(phone, "pw", "打印小馆");
		Activity home = AppRobot.login(phone, "pw");
		click(home, R.id.account_settings_layout);
		Activity more = next(home);
		assertEquals(MoreActivity.class, more.getClass());
		return more;
	}

	/** Picks the receipt width in More's printer dialog; returns the printer screen it opens. */
	private static Activity width(Activity more, int button) {
		click(more, R.id.printer_manage);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(button).performClick();
		return next(more);
	}

	/** Taps the list row whose item holds the given text. */
	private static void tap(ListView list, String text) {
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItem(i).toString().contains(text)) {
				list.performItemClick(a.getView(i, null, list), i, a.getItemId(i));
				return;
			}
		}
		throw new AssertionError(text + " is not listed");
	}

	/** Taps a printer slot, picks a row in DeviceListActivity, and hands its answer back as Android does. */
	private static void slot(Activity screen, int row, String pick) {
		click(screen, row);
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		shadowOf(screen).getNextStartedActivity();
		Activity list = launch(DeviceListActivity.class, request.intent);
		tap((ListView) list.findViewById(R.id.paired_devices), pick);
		assertTrue(list.isFinishing());
		shadowOf(screen).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	/** More's width choice opens the 58 or 80 mm screen; slots, removal and font size land in "user" prefs. */
	@Test
	public void receiptWidthSlotsAndFontSizeAreKeptWhereThePrintingCodeReadsThem() throws Exception {
		Activity more = more("13970000001");
		Activity p58 = width(more, R.id.cancel);
		assertEquals(PrinterActivity.class, p58.getClass());
		assertEquals("58", prefs("kindofprint").getString("whatprint", null));

		slot(p58, R.id.print1, PRINTER_A);
		slot(p58, R.id.print5, PRINTER_B);
		assertEquals("第一台打印机" + PRINTER_A, text(p58, R.id.tvprint1));
		assertEquals(List.of(PRINTER_A, PRINTER_B), PrintTools.initPrinters(p58));
		slot(p58, R.id.print1, "取消打印机");
		assertEquals(List.of(PRINTER_B), PrintTools.initPrinters(p58));

		click(p58, R.id.printText);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("大字体", prefs("user").getString("printertext", null));

		Activity p80 = width(more, R.id.ok);
		assertEquals(ZJPrinterActivity.class, p80.getClass());
		assertEquals("80", prefs("kindofprint").getString("whatprint", null));
		assertTrue("the 58 mm printers are cleared on the switch", PrintTools.initPrinters(p80).isEmpty());
		click(p80, R.id.bt_matches);
		ListView paired = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_device);
		assertEquals(3, paired.getAdapter().getCount()); // both paired printers and 取消打印机
		slot(p80, R.id.print3, PRINTER_A);
		assertEquals("第三台打印机" + PRINTER_A, text(p80, R.id.tvprint3));
		assertEquals(List.of(PRINTER_A), PrintTools.initPrinters(p80));
	}

	/** With no printer set, 打印菜单 opens the printer screen; once one is set there, the dish list reaches it (80 mm). */
	@Test
	public void orderDishListPrintsOnTheChosenBluetoothPrinterOrOpensThePrinterScreen() throws Exception {
		String[] o = order("13970000003", "1");
		Activity home = AppRobot.login("13970000003", "pw");
		Activity detail = orderDetail(home);
		click(detail, R.id.print_menu);
		until(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Activity setUp = next(detail);
		assertEquals(PrinterActivity.class, setUp.getClass());
		slot(setUp, R.id.print1, PRINTER_B);

		int before = zj(PRINTER_B).length();
		Activity again = orderDetail(home);
		click(again, R.id.print_menu); // width never chosen: the code's "no" prints as 80 mm
		received(() -> zj(PRINTER_B).substring(before), o[2], "红烧鱼" + "  ".repeat(9) + " 18.0  2    36.0\r\n",
				"番茄汤" + "  ".repeat(9) + " 20.0  1    20.0\r\n");
	}

	/** At 58 mm, settling with cash prints the receipt through PrinterActivity.mBTService on the paired printer. */
	@Test
	public void settledOrderReceiptReachesThe58mmPrinter() throws Exception {
		String[] o = order("13970000004", "3");
		Activity home = AppRobot.login("13970000004", "pw");
		click(home, R.id.account_settings_layout);
		Activity more = next(home);
		slot(width(more, R.id.cancel), R.id.print1, PRINTER_A);

		click(home, R.id.settle_layout);
		Activity tables = next(home);
		android.widget.GridView grid = (android.widget.GridView) tables.findViewById(R.id.gridview);
		until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		grid.performItemClick(null, 0, 0);
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
		click(tables, R.id.fragment_jiezhang);
		Activity pre = next(tables);
		assertEquals(PayOrderPreActivity.class, pre.getClass());
		until(() -> text(pre, R.id.sum).equals("56.0元"));
		click(pre, R.id.btn_zhekou);
		Activity pay = next(pre);
		assertEquals(PayOrderActivity.class, pay.getClass());
		until(() -> text(pay, R.id.totalpay).equals("56"));
		click(pay, R.id.xianjinlayout);
		AppRobot.type(pay, R.id.xianjintv, text(pay, R.id.truepay));
		ByteArrayOutputStream printer = socketSink(PRINTER_A);
		click(pay, R.id.print);

		until(() -> shadowOf(pay).peekNextStartedActivity() != null);
		received(() -> new String(printer.toByteArray(), GBK), o[2], "红烧鱼\r\n      18.0      2        36.0\r\n",
				"番茄汤\r\n      20.0      1        20.0\r\n");
	}

	/** Settling with an 80 mm printer that is switched off gives up after four tries and still opens the order. */
	@Test
	public void settlingWithAnUnreachablePrinterGivesUpAndOpensTheOrder() throws Exception {
		String[] o = order("13970000009", "3");
		AppRobot.login("13970000009", "pw");
		prefs("user").edit().putString("printer1", "00:00:00:00:00:09").commit(); // not paired
		Activity settle = launch(service.jujutec.jucanbao.tablemanager.SettleActivity.class, new Intent()
				.putExtra("order_id", o[2]).putExtra("rest_id", o[1]).putExtra("order_type", "3")
				.putExtra("table_num", "6").putExtra("userid", o[0]));
		until(() -> text(settle, R.id.true_price).startsWith("56"));
		click(settle, R.id.print);
		OrderingTest.pause(13000);
		until(() -> shadowOf(settle).peekNextStartedActivity() != null);
		assertEquals(OrderConfirm.class.getName(), shadowOf(settle).getNextStartedActivity().getComponent().getClassName());
	}

	/** The 网络打印 toggle, then up to five addresses each with its categories; the test page reaches the printer. */
	@Test
	public void networkPrintersAreSetUpWithTheirCategories() throws Exception {
		order("13970000005", "1");
		Activity home = AppRobot.login("13970000005", "pw");
		click(home, R.id.account_settings_layout);
		Activity more = next(home);
		click(more, R.id.wifi_print_layout);
		assertNull("closed until 网络打印 is ticked", shadowOf(more).getNextStartedActivity());
		click(more, R.id.wifi_print_iv);
		assertTrue(prefs("user").getBoolean("is_wifi_print", false));
		click(more, R.id.wifi_print_layout);
		PrintActivity net = (PrintActivity) next(more);

		AppRobot.type(net, R.id.et_printActivity_ip1, "127.0.0.1");
		AppRobot.type(net, R.id.et_printActivity_ip2, "127.0.0.2");
		click(net, R.id.bt_printActivity_setting1);
		Dialog choose = ShadowDialog.getLatestDialog();
		ListView types = (ListView) choose.findViewById(R.id.lv);
		until(() -> types.getAdapter().getCount() == 3); // 全部, 鱼, 汤
		tap(types, "汤");
		choose.findViewById(R.id.btn).performClick();
		assertEquals("汤", text(net, R.id.tv_printActivity_t1));
		click(net, R.id.bt_printActivity_save);
		SharedPreferences wifi = prefs("wifi");
		assertEquals("127.0.0.1", wifi.getString("ip1", null));
		assertEquals("汤", wifi.getString("ip1dishes", null));
		assertEquals("127.0.0.2", wifi.getString("ip2", null));
		assertEquals("", wifi.getString("ip2dishes", null));

		List<String> printer = networkPrinter("127.0.0.1");
		net.conn_print("127.0.0.1"); // the screen's test page; no control of the layout calls it
		until(() -> printer.size() == 1);
		assertTrue(printer.get(0), printer.get(0).contains("恭喜您"));
	}

	/** Network printers 1 (categories 汤) and 2 (none chosen: every dish), as PrintActivity saves them. */
	private static void kitchenPrinters() {
		prefs("user").edit().putBoolean("is_wifi_print", true).commit();
		prefs("wifi").edit().putString("ip1", "127.0.0.1").putString("ip1dishes", "汤").putString("ip2", "127.0.0.2")
				.putString("ip2dishes", "").commit();
	}

	/** 入厨 sends each network printer a ticket with only its categories' dishes. */
	@Test
	public void kitchenTicketsReachEachNetworkPrinterWithItsCategoriesDishes() throws Exception {
		String[] o = order("13970000006", "1");
		List<String> soups = networkPrinter("127.0.0.1");
		List<String> all = networkPrinter("127.0.0.2");
		kitchenPrinters();
		Activity detail = orderDetail(AppRobot.login("13970000006", "pw"));
		click(detail, R.id.btn_yiruchu);
		until(() -> soups.size() == 1 && all.size() == 1);
		assertTrue(soups.get(0), soups.get(0).contains(o[2]) && soups.get(0).contains("番茄汤       1\r\n"));
		assertFalse(soups.get(0), soups.get(0).contains("红烧鱼"));
		assertTrue(all.get(0), all.get(0).contains("红烧鱼       2\r\n") && all.get(0).contains("番茄汤       1\r\n"));
	}

	/** With network printer 1 left empty, printer 2 still gets its ticket. */
	@Test
	public void kitchenTicketReachesPrinter2WhenPrinter1IsLeftEmpty() throws Exception {
		String[] o = order("13970000008", "1");
		List<String> all = networkPrinter("127.0.0.2");
		kitchenPrinters();
		prefs("wifi").edit().putString("ip1", "").commit();
		Activity detail = orderDetail(AppRobot.login("13970000008", "pw"));
		click(detail, R.id.btn_yiruchu);
		until(() -> all.size() == 1);
		assertTrue(all.get(0), all.get(0).contains(o[2]) && all.get(0).contains("红烧鱼       2\r\n"));
	}

	/** A returned dish goes on a return ticket to the printers of its category; the others get none. */
	@Test
	public void returnTicketsReachOnlyThePrintersOfTheReturnedDishes() throws Exception {
		String[] o = order("13970000007", "1");
		List<String> soups = networkPrinter("127.0.0.1");
		List<String> all = networkPrinter("127.0.0.2");
		kitchenPrinters();
		Activity detail = orderDetail(AppRobot.login("13970000007", "pw"));
		click(detail, R.id.btn_tuicai);
		Activity less = next(detail);
		assertEquals(MenuLessActivity.class, less.getClass());
		ListView rows = (ListView) less.findViewById(R.id.Lvlist);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			android.view.View row = rows.getAdapter().getView(i, null, rows);
			if (((TextView) row.findViewById(R.id.caiming)).getText().toString().equals("红烧鱼")) {
				row.findViewById(R.id.Add).performClick();
			}
		}
		click(less, R.id.btn_next);
		Activity confirm = next(less);
		assertEquals(MenuLessconfirm.class, confirm.getClass());
		click(confirm, R.id.btn_next);
		until(() -> all.size() == 1);
		assertTrue(all.get(0), all.get(0).contains(o[2]) && all.get(0).contains("红烧鱼       1\r\n"));
		assertFalse(all.get(0), all.get(0).contains("番茄汤"));
		assertTrue(soups.isEmpty());
	}

	private static DishesBean dish(int id, String name, float price, String category, int count) {
		DishesBean d = new DishesBean();
		d.setId(id);
		d.setName(name);
		d.setPrice(price);
		d.setDish_btype(category);
		d.setNum(count);
		return d;
	}

	/** A dish listed twice is printed once with both counts, and the dishes handed in keep their own counts. */
	@Test
	public void aPrintListMergesRepeatedDishesWithoutChangingTheOrdersDishes() {
		List<DishesBean> order = List.of(dish(1, "红烧鱼", 18, "鱼", 2), dish(1, "红烧鱼", 18, "鱼", 1));
		OrderUtils.getPrintList(order);
		List<DishesBean> printed = OrderUtils.getPrintList(order);
		assertEquals(1, printed.size());
		assertEquals(3, printed.get(0).getNum());
		assertEquals(2, order.get(0).getNum());
	}

	/** A kitchen ticket holds the dishes of the printer's categories with a count; with none of them there is no ticket. */
	@Test
	public void kitchenTicketTakesOnlyItsCategoriesCountedDishes() {
		List<DishesBean> order = List.of(dish(1, "红烧鱼", 18, "鱼", 2), dish(2, "番茄汤", 20, "汤", 1), dish(3, "米饭", 2, "饭", 0));
		String soup = printUtil.printHouChuNew("88", "6", order, "12:00", "", "汤");
		assertTrue(soup, soup.startsWith("886") && soup.contains("番茄汤       1\r\n"));
		assertFalse(soup, soup.contains("红烧鱼"));
		String two = printUtil.printHouChuNew("88", "6", order, "12:00", "", "鱼,汤");
		assertTrue(two, two.contains("红烧鱼       2\r\n") && two.contains("番茄汤       1\r\n") && !two.contains("米饭"));
		assertEquals(two, printUtil.printHouChuNew("88", "6", order, "12:00", "", "")); // no category chosen: every dish
		assertEquals("", printUtil.printHouChuNew("88", "6", order, "12:00", "", "饭"));

		List<DishesBean> returned = List.of(dish(1, "", 0, null, 1), dish(2, "", 0, null, 0), dish(3, "", 0, null, 0));
		String back = printUtil.printHouChuNew("88", "6", order, returned, "12:00", "鱼,汤");
		assertTrue(back, back.contains("红烧鱼       1\r\n") && !back.contains("番茄汤"));
		assertEquals("", printUtil.printHouChuNew("88", "6", order, returned, "12:00", "汤"));
	}

	/** 58 mm puts each dish on two lines and lists every dish; 80 mm pads the name to one line and leaves out uncounted dishes. */
	@Test
	public void receiptLayoutDiffersBetween58And80mm() {
		launch(PrinterActivity.class); // makes the 58 mm service the helpers write through
		launch(ZJPrinterActivity.class, new Intent().putExtra("res_id", "1"));
		List<DishesBean> order = List.of(dish(1, "红烧鱼", 18, "鱼", 2), dish(3, "米饭", 2, "饭", 0));
		Context c = RuntimeEnvironment.getApplication();
		String r58 = printUtil.printHelper(c, order, "小馆", "88", "2026-01-01 12:00:00", "2", "6", "1380", "路", "36.0", "0.0", "36.0", "", "");
		String r80 = printUtil.ZJprintHelper(c, order, "小馆", "88", "2026-01-01 12:00:00", "2", "6", "1380", "路", "36.0", "0.0", "36.0", "", "");
		assertTrue(r58, r58.contains("红烧鱼\r\n      18.0      2        36.0\r\n") && r58.contains("米饭\r\n"));
		assertTrue(r80, r80.contains("红烧鱼" + "  ".repeat(9) + " 18.0  2    36.0\r\n"));
		assertFalse(r80, r80.contains("米饭"));
	}

	/** A split receipt with no Bluetooth printer service made prints nothing and gives an empty result. */
	@Test
	public void splitReceiptWithoutAPrinterServiceGivesAnEmptyResult() {
		BlueToothService made = PrinterActivity.mBTService;
		PrinterActivity.mBTService = null;
		try {
			List<DishesBean> order = List.of(dish(1, "红烧鱼", 18, "鱼", 2));
			assertEquals("", printUtil.printHelper(RuntimeEnvironment.getApplication(), order, "小馆", "88",
					"2026-01-01 12:00:00", "2", "6", "1380", "路", "36.0", "0.0", "36.0", "", "分单"));
		} finally {
			PrinterActivity.mBTService = made;
		}
	}

	@Test
	public void printerHelpPageOpensFromMore() throws Exception {
		Activity more = more("13970000002");
		click(more, R.id.printer_explain);
		Activity help = next(more);
		assertEquals(PrinterexplainActivity.class, help.getClass());
	}
}
