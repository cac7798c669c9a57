package service.jujutec.jucanbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static service.jujutec.jucanbao.AppRobot.BACKEND;
import static service.jujutec.jucanbao.AppRobot.click;
import static service.jujutec.jucanbao.AppRobot.id;
import static service.jujutec.jucanbao.AppRobot.next;
import static service.jujutec.jucanbao.AppRobot.prefs;
import static service.jujutec.jucanbao.AppRobot.stored;
import static service.jujutec.jucanbao.AppRobot.text;
import static service.jujutec.jucanbao.AppRobot.type;
import static service.jujutec.jucanbao.AppRobot.until;
import static service.jujutec.jucanbao.AppRobot.zj;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import service.jujutec.jucanbao.activity.CreateCodeActivity;
import service.jujutec.jucanbao.activity.OrderConfirm;
import service.jujutec.jucanbao.activity.OrderManager;
import service.jujutec.jucanbao.activity.PayOrderActivity;
import service.jujutec.jucanbao.activity.PayOrderPreActivity;
import service.jujutec.jucanbao.activity.WechatPaySetActivity;
import service.jujutec.jucanbao.daobean.CanOrder;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.tablemanager.HomeActivity;
import service.jujutec.jucanbao.weixinpay.MipcaActivityCapture;
import service.jujutec.jucanbao.weixinpay.PULLUtil;
import service.jujutec.jucanbao.weixinpay.WeiPayService;
import service.jujutec.jucanbao.weixinpay.WeiPostEntity;

/** Settling an order (directly, with tenders, by WeChat Pay), the pay-code scanner, the WeChat settings. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

	/**
	 * Table 8 of a new owner's restaurant holds an order in the kitchen: fish 12.5 x 2 and soup 20, 45 in all.
	 * Returns {user id, restaurant id, order id, fish id}.
	 */
	private static String[] kitchenOrder(String phone) throws Exception {
		String[] owner = AppRobot.owner(phone, "pw", "结账馆");
		ActionService s = ActionService.getService();
		String fish = id(s.addDishes("fish", "12.5", "hot", "", "12.5", "1", "0", "", owner[1], "0"));
		String soup = id(s.addDishes("soup", "20", "hot", "", "20", "1", "0", "", owner[1], "0"));
		String order = order(owner, "8", "3");
		s.sendDishOrder(owner[1], order, fish + ",2;" + soup + ",1", 45, 45, 45, 3, "8", "");
		return new String[] {owner[0], owner[1], order, fish};
	}

	/** A second order in the kitchen, on table 9: fish x 2, 25 in all. */
	private static String secondOrder(String[] o) throws Exception {
		String order = order(o, "9", "3");
		ActionService.getService().sendDishOrder(o[1], order, o[3] + ",2", 25, 25, 25, 3, "9", "");
		return order;
	}

	/** An order of the given type on a new, occupied table. */
	private static String order(String[] owner, String table, String orderType) throws Exception {
		ActionService s = ActionService.getService();
		s.addTable("4", owner[0], table, table, "1", owner[1]);
		s.modTableStatus(owner[1], table, owner[0], 1);
		return id(s.sendPreOrder(owner[0], owner[1], new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "2",
				"1", "13800000000", "guest", "", orderType, "1", table));
	}

	/** Home → 结账: the occupied tables. */
	private static Activity settleTables(Activity home, int tables) {
		click(home, R.id.settle_layout);
		Activity t = next(home);
		GridView grid = (GridView) t.findViewById(R.id.gridview);
		until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == tables);
		return t;
	}

	/** Taps a table and waits for its order to load. */
	private static void pick(Activity tables, int position) {
		((GridView) tables.findViewById(R.id.gridview)).performItemClick(null, position, 0);
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Home → 结账 → the order of the table at the position (of so many occupied) → 下一步 → 折扣: its tenders screen, loaded. */
	private static Activity tenders(Activity home, int tables, int position, String total) {
		Activity t = settleTables(home, tables);
		pick(t, position);
		click(t, R.id.fragment_jiezhang);
		Activity pre = next(t);
		assertEquals(PayOrderPreActivity.class, pre.getClass());
		until(() -> (total + ".0元").contentEquals(text(pre, R.id.sum)));
		click(pre, R.id.btn_zhekou);
		Activity pay = next(pre);
		assertEquals(PayOrderActivity.class, pay.getClass());
		until(() -> total.contentEquals(text(pay, R.id.totalpay)));
		return pay;
	}

	/** Logs in, and opens the tenders screen of table 8's order. */
	private static Activity tenders(String phone) {
		return tenders(AppRobot.login(phone, "pw"), 1, 0, "45");
	}

	private static String tableStatus(String resId, String table) {
		for (Map<String, String> r : BACKEND.table("table")) {
			if (r.get("res_id").equals(resId) && r.get("table_id").equals(table)) {
				return r.get("status");
			}
		}
		throw new AssertionError("no table " + table);
	}

	/** The order's stored payments as "pay_type:money:failed_reason", sorted. */
	private static List<String> payments(String order) {
		List<String> list = new ArrayList<String>();
		synchronized (BACKEND) { // the app's worker threads may be adding payments meanwhile
			for (Map<String, String> p : BACKEND.table("payment")) {
				if (p.get("order_id").equals(order)) {
					list.add(p.get("pay_type") + ":" + p.get("money") + ":" + p.get("failed_reason"));
				}
			}
		}
		Collections.sort(list);
		return list;
	}

	// ------------------------------------------------------------------ WeChat Pay helpers

	private ServiceController<WeiPayService> weiPay;

	/** Runs WeiPayService as Android would: one instance while it is started, each startService handed to it. */
	private void serve() {
		if (shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null && weiPay != null) {
			weiPay.destroy();
			weiPay = null;
		}
		Intent i;
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (weiPay == null) {
				weiPay = Robolectric.buildService(WeiPayService.class, i).create();
			}
			weiPay.withIntent(i).startCommand(0, 0);
		}
	}

	private void untilServed(BooleanSupplier condition) {
		until(() -> {
			serve();
			return condition.getAsBoolean();
		});
	}

	/** The ordinary-merchant account, as WechatPaySetActivity stores it, and a Wi-Fi network with a gateway. */
	private static void wechatAccount() {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("wei_pay", Context.MODE_PRIVATE).edit().putInt("pay_method", 1)
				.putString("appid", "wxapp").putString("Merchant_number", "1900000109")
				.putString("secret_key", "192006250b4c09247ec02edce69f6a2d").commit();
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.gateway = 0x0101a8c0; // 192.168.1.1
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
	}

	/** The tenders screen → 微信支付 → one of the dialog's two choices. */
	private static void wechatChoice(Activity pay, int choice) {
		click(pay, R.id.weixinpay);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(choice).performClick();
	}

	private static String decode(Bitmap bm) throws Exception {
		int[] px = new int[bm.getWidth() * bm.getHeight()];
		bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), px)))).getText();
	}

	// ------------------------------------------------------------------ scanner helpers

	/** The scanner's surface comes up (as the window would bring it) and its camera opens: that camera. */
	private static Camera camera(Activity scanner) {
		SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.preview_view);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback c : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			c.surfaceCreated(holder);
		}
		return ReflectionHelpers.getField(scanner, "camera");
	}

	/** A preview frame (NV21) showing the text as a QR code on white, or a blank frame for null. */
	private static byte[] frame(Camera camera, String text) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width;
		int h = size.height;
		byte[] nv21 = new byte[w * h * 3 / 2];
		Arrays.fill(nv21, (byte) 0xff);
		Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
		if (text != null) {
			int side = Math.min(w, h) * 3 / 4;
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
			for (int y = 0; y < side; y++) {
				for (int x = 0; x < side; x++) {
					if (m.get(x, y)) {
						nv21[(y + (h - side) / 2) * w + x + (w - side) / 2] = 0;
					}
				}
			}
		}
		return nv21;
	}

	// ------------------------------------------------------------------ the jobs

	/** Home → 结账 → table → 下一步 → 直接结账; an order not yet in the kitchen is refused. */
	@Test
	public void settlingDirectlyClosesTheOrderFreesTheTableAndStoresOneCashPayment() throws Exception {
		String[] o = kitchenOrder("13950000001");
		String notInKitchen = order(o, "9", "1");
		Activity tables = settleTables(AppRobot.login("13950000001", "pw"), 2);
		pick(tables, 1);
		click(tables, R.id.fragment_jiezhang);
		assertEquals("请先入厨订单，点菜单", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(tables).getNextStartedActivity());

		pick(tables, 0);
		click(tables, R.id.fragment_jiezhang);
		Activity pre = next(tables);
		until(() -> "45.0元".contentEquals(text(pre, R.id.sum)));
		click(pre, R.id.btn_zhijie);
		until(() -> payments(o[2]).size() == 1);
		assertEquals(List.of("3:45.0:"), payments(o[2]));
		assertEquals("4", stored("order", o[2]).get("order_type"));
		assertEquals("0", tableStatus(o[1], "8"));
		assertEquals(OrderConfirm.class.getName(), shadowOf(pre).getNextStartedActivity().getComponent().getClassName());
		assertEquals("1", stored("order", notInKitchen).get("order_type"));
	}

	/** Every tender with the rounding; prints only once nothing is due, then stores each and prints. */
	@Test
	public void settlingWithTendersStoresEachTenderAndTheRoundingAndPrintsTheReceipt() throws Exception {
		String printer = "00:11:22:33:44:02";
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		shadowOf(bt).setBondedDevices(Collections.singleton(bt.getRemoteDevice(printer)));
		prefs("user").edit().putString("printer1", printer).commit();
		String[] o = kitchenOrder("13950000002");
		Activity pay = tenders("13950000002");
		assertEquals("40", text(pay, R.id.truepay)); // 抹零 takes the 5 off

		click(pay, R.id.xianjinlayout);
		type(pay, R.id.xianjintv, "20");
		click(pay, R.id.print);
		assertEquals("请完成收款", ShadowToast.getTextOfLatestToast());
		click(pay, R.id.yinlianlayout);
		ShadowDialog.getLatestDialog().dismiss(); // UnionPay offers WeChat Pay first
		type(pay, R.id.yinliantv, "10");
		click(pay, R.id.huiyuanlayout);
		type(pay, R.id.huiyuantv, "6");
		click(pay, R.id.zhifubaolayout);
		type(pay, R.id.zhifubaopay, "4");
		assertEquals("0", text(pay, R.id.needpay));
		click(pay, R.id.print);

		until(() -> shadowOf(pay).peekNextStartedActivity() != null);
		assertEquals(OrderConfirm.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
		assertEquals(List.of("1:4:", "2:10:", "3:20:", "4:6:", "7:5:"), payments(o[2]));
		assertEquals("4", stored("order", o[2]).get("order_type"));
		assertEquals("0", tableStatus(o[1], "8"));
		String receipt = zj(printer);
		assertTrue(receipt, receipt.contains(o[2]) && receipt.contains("fish"));
	}

	/** 微信支付 → 生成二维码 shows the code_url's QR code; the query says unpaid, and once paid the order is settled. */
	@Test
	public void wechatQrCodePaymentStaysUnpaidUntilTheTradeIsPaid() throws Exception {
		wechatAccount();
		String[] o = kitchenOrder("13950000003");
		Activity pay = tenders("13950000003");
		Activity code = qrCode(pay);
		assertEquals(View.VISIBLE, code.findViewById(R.id.qr_code_success_layout).getVisibility());
		ImageView qr = (ImageView) code.findViewById(R.id.resulet_qr_code_iv);
		until(() -> qr.getDrawable() instanceof BitmapDrawable && !qr.isLayoutRequested());
		assertEquals("weixin://wxpay/bizpayurl?pr=" + o[2], decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));
		assertEquals("NOTPAY", BACKEND.wechatTrades.get(o[2]));

		click(code, R.id.search_order_btn);
		untilServed(() -> payments(o[2]).size() == 1);
		assertEquals("微信支付结果:NOTPAY", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(List.of("2:40.0:未支付"), payments(o[2]));
		assertEquals("3", stored("order", o[2]).get("order_type"));
		assertEquals("1", tableStatus(o[1], "8"));

		BACKEND.wechatTrades.put(o[2], "SUCCESS");
		click(code, R.id.search_order_btn);
		untilServed(() -> payments(o[2]).size() == 2);
		assertEquals(List.of("2:40.0:支付成功", "2:40.0:未支付"), payments(o[2]));
		assertEquals("4", stored("order", o[2]).get("order_type"));
		assertEquals("0", tableStatus(o[1], "8"));
	}

	/**
	 * With no WeChat method set both choices are refused; once set, 扫码支付 charges the customer's
	 * scanned code for the order on the screen: unpaid, the result is shown and recorded; paid, that order is settled.
	 */
	@Test
	public void scanningTheCustomersPayCodeChargesItForTheOrder() throws Exception {
		String[] o = kitchenOrder("13950000004");
		String second = secondOrder(o);
		Activity home = AppRobot.login("13950000004", "pw");
		Activity pay = tenders(home, 2, 0, "45");
		wechatChoice(pay, R.id.saomapay);
		assertEquals("请在设置界面设置微信支付方式", ShadowToast.getTextOfLatestToast());
		wechatChoice(pay, R.id.shengcheng);
		assertEquals("请在设置界面设置微信支付方式", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(pay).getNextStartedActivity());

		wechatAccount();
		scanPayCode(pay);
		untilServed(() -> payments(o[2]).size() == 1);
		assertEquals("微信支付结果:USERPAYING", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(List.of("2:40.0:用户支付中"), payments(o[2]));
		assertEquals("3", stored("order", o[2]).get("order_type"));

		BACKEND.wechatTrades.put(second, "SUCCESS");
		scanPayCode(tenders(home, 2, 1, "25"));
		untilServed(() -> payments(second).size() == 1);
		assertEquals(List.of("2:20.0:支付成功"), payments(second));
		assertEquals("4", stored("order", second).get("order_type"));
		assertEquals("0", tableStatus(o[1], "9"));
		assertEquals("1", tableStatus(o[1], "8"));
		assertEquals("3", stored("order", o[2]).get("order_type"));
	}

	/** 微信支付 → 扫码支付 on the tenders screen, and the scanner reads the customer's pay code. */
	private static void scanPayCode(Activity pay) throws Exception {
		wechatChoice(pay, R.id.saomapay);
		Activity scanner = next(pay);
		assertEquals(MipcaActivityCapture.class, scanner.getClass());
		Camera camera = camera(scanner);
		shadowOf(camera).invokePreviewCallback(frame(camera, "134567890123456789"));
	}

	/** 微信支付 → 生成二维码 on the tenders screen: the code screen, once its order has been made. */
	private Activity qrCode(Activity pay) {
		wechatChoice(pay, R.id.shengcheng);
		Activity code = next(pay);
		assertEquals(CreateCodeActivity.class, code.getClass());
		untilServed(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
		return code;
	}

	/** Home → 订单 → the order's row: re-checks its WeChat payment, then opens the order. */
	private void recheck(Activity home, String order) {
		click(home, R.id.order_center);
		Activity list = next(home);
		assertEquals(OrderManager.class, list.getClass());
		ListView rows = (ListView) list.findViewById(R.id.xlistview);
		until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 3);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (rows.getAdapter().getItem(i) instanceof CanOrder
					&& ((CanOrder) rows.getAdapter().getItem(i)).getOrder_id().equals(order)) {
				rows.performItemClick(null, i, 0);
			}
		}
		untilServed(() -> shadowOf(list).peekNextStartedActivity() != null);
		assertEquals(OrderConfirm.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * With QR codes made for two orders, tapping the first one's in-kitchen row in the order list re-checks its
	 * WeChat payment: unpaid, that order's amount is recorded; paid, that order is settled and its table freed.
	 */
	@Test
	public void recheckingAWechatOrderFromTheOrderListSettlesOrRecordsThatOrder() throws Exception {
		wechatAccount();
		String[] o = kitchenOrder("13950000005");
		String second = secondOrder(o);
		Activity home = AppRobot.login("13950000005", "pw");
		click(qrCode(tenders(home, 2, 0, "45")), R.id.btn_back);
		click(qrCode(tenders(home, 2, 1, "25")), R.id.btn_back);

		recheck(home, o[2]);
		assertEquals(List.of("2:40.0:未支付"), payments(o[2]));
		assertEquals("3", stored("order", o[2]).get("order_type"));

		BACKEND.wechatTrades.put(o[2], "SUCCESS");
		recheck(home, o[2]);
		assertEquals(List.of("2:40.0:支付成功", "2:40.0:未支付"), payments(o[2]));
		assertEquals("4", stored("order", o[2]).get("order_type"));
		assertEquals("0", tableStatus(o[1], "8"));
		for (Map<String, String> d : BACKEND.table("dish_order")) {
			assertEquals(d.get("order_id").equals(o[2]) ? "4" : "3", d.get("order_type"));
		}
		assertTrue(payments(second).isEmpty());
		assertEquals("3", stored("order", second).get("order_type"));
		assertEquals("1", tableStatus(o[1], "9"));
	}

	/** 更多 → 微信支付设置: the ordinary-merchant account is kept, shown again, and used by the QR-code screen. */
	@Test
	public void theWechatAccountIsKeptAndUsedForTheQrCode() throws Exception {
		AppRobot.owner("13950000006", "pw", "结账馆");
		Activity home = AppRobot.login("13950000006", "pw");
		click(home, R.id.account_settings_layout);
		Activity more = next(home);
		click(more, R.id.wechat_pay);
		Activity set = next(more);
		assertEquals(WechatPaySetActivity.class, set.getClass());
		click(set, R.id.save_btn);
		assertEquals("请选择相应的账号类型", ShadowToast.getTextOfLatestToast());
		click(set, R.id.payment_account_layout);
		type(set, R.id.appid_edit, "wx8888");
		type(set, R.id.Merchant_number_edit, "1230000109");
		type(set, R.id.secret_key_edit, "k3y");
		click(set, R.id.save_btn);
		assertTrue(set.isFinishing());

		click(more, R.id.wechat_pay);
		Activity again = next(more);
		assertEquals("wx8888", text(again, R.id.appid_edit));
		assertEquals("1230000109", text(again, R.id.Merchant_number_edit));

		AppRobot.launch(CreateCodeActivity.class, new Intent().putExtra("order_id", "77").putExtra("pay_money", "100.0"));
		Intent task = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(5, task.getIntExtra("task_type", 0));
		assertEquals("wx8888", task.getStringExtra("appid"));
		assertEquals("1230000109", task.getStringExtra("Merchant_number"));
		assertEquals("k3y", task.getStringExtra("secret_key"));
	}

	/** Home → 扫码: frames without a code are passed over; the first QR code read is shown and closes the scanner. */
	@Test
	public void theScannerReadsAQrCodeFromTheCameraPreview() throws Exception {
		AppRobot.owner("13950000007", "pw", "结账馆");
		Activity home = AppRobot.login("13950000007", "pw");
		click(home, R.id.btn_barcode);
		Activity scanner = next(home);
		assertEquals(MipcaActivityCapture.class, scanner.getClass());
		Camera camera = camera(scanner);
		shadowOf(camera).invokePreviewCallback(frame(camera, null));
		assertFalse(scanner.isFinishing());
		shadowOf(camera).invokePreviewCallback(frame(camera, "http://example.com/t/8"));
		assertTrue(scanner.isFinishing());
		assertEquals("http://example.com/t/8", ShadowToast.getTextOfLatestToast());
		assertEquals("http://example.com/t/8", shadowOf(scanner).getResultIntent().getStringExtra("result"));
	}

	// ------------------------------------------------------------------ the rules

	/** A WeChat task that throws (here, a checkout sent without the screen that asked for it) runs once, not over and over. */
	@Test
	public void aWechatTaskThatFailsEndsItsWorker() {
		Robolectric.buildService(WeiPayService.class, new Intent().putExtra("task_type", 7)).create().startCommand(0, 1);
		until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> Arrays.stream(t.getStackTrace())
				.anyMatch(f -> f.getClassName().equals(WeiPayService.class.getName()) && f.getMethodName().equals("run"))));
	}

	/** Each adjustment sets the amount due from the total; the tenders add up against it, and printing waits for 0. */
	@Test
	public void adjustmentsAndTendersAddUpAgainstTheTotal() throws Exception {
		String[] o = kitchenOrder("13950000008");
		Activity pay = tenders("13950000008");
		click(pay, R.id.jianmian);
		type(pay, R.id.changeet, "7");
		assertEquals("38", text(pay, R.id.truepay));
		click(pay, R.id.qita);
		assertEquals("45", text(pay, R.id.truepay));
		click(pay, R.id.zhekou);
		assertEquals("43", text(pay, R.id.truepay)); // 95%, rounded up
		type(pay, R.id.changeet, "9");
		assertEquals("41", text(pay, R.id.truepay)); // 90%, rounded up

		click(pay, R.id.huiyuanlayout);
		type(pay, R.id.huiyuantv, "20");
		click(pay, R.id.zhifubaolayout);
		type(pay, R.id.zhifubaopay, "30");
		assertEquals("50", text(pay, R.id.readypay));
		assertEquals("0", text(pay, R.id.needpay));
		assertEquals("9", text(pay, R.id.zhaolingtv));
		click(pay, R.id.zhifubaolayout); // Alipay taken off again
		assertEquals("21", text(pay, R.id.needpay));
		click(pay, R.id.print);
		assertEquals("请完成收款", ShadowToast.getTextOfLatestToast());
		assertEquals("3", stored("order", o[2]).get("order_type"));
	}

	/**
	 * The unified order and the pay-by-code charge are signed as WeChat Pay checks it: the sent parameters sorted,
	 * then the key, MD5, upper case.
	 */
	@Test
	public void theUnifiedOrderIsSignedOverExactlyTheParametersItSends() throws Exception {
		wechatAccount();
		Context app = RuntimeEnvironment.getApplication();
		String xml = PULLUtil.makeWexXml(new WeiPostEntity("wxapp", "1900000109", "结账馆", "42", "4000.0", app,
				"192006250b4c09247ec02edce69f6a2d"), false);
		Map<String, String> sent = tags(xml);
		assertEquals("4000", sent.get("total_fee"));
		assertEquals("192.168.1.1", sent.get("spbill_create_ip"));
		assertEquals("NATIVE", sent.get("trade_type"));
		assertEquals(sign(sent, "192006250b4c09247ec02edce69f6a2d"), sent.get("sign"));

		Map<String, String> provider = tags(PULLUtil.makeWexXml(new WeiPostEntity("结账馆", "43", "100.0", "1222", app), true));
		assertEquals("1222", provider.get("sub_mch_id"));
		assertEquals(sign(provider, com.tencent.common.Configure.getKey()), provider.get("sign"));

		Map<String, String> scanned = tags(PULLUtil.makeWexXml(new WeiPostEntity("wxapp", "1900000109", "结账馆", "44",
				"100.0", app, "k3y").micropay("134567890123456789", "k3y"), false));
		assertEquals("134567890123456789", scanned.get("auth_code"));
		assertNull(scanned.get("trade_type"));
		assertEquals(sign(scanned, "k3y"), scanned.get("sign"));
	}

	private static Map<String, String> tags(String xml) {
		Map<String, String> m = new TreeMap<String, String>();
		Matcher t = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(xml);
		while (t.find()) {
			m.put(t.group(1), t.group(2));
		}
		return m;
	}

	private static String sign(Map<String, String> sent, String key) throws Exception {
		StringBuilder s = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(sent).entrySet()) {
			if (!e.getKey().equals("sign") && !e.getValue().isEmpty()) {
				s.append(e.getKey()).append('=').append(e.getValue()).append('&');
			}
		}
		s.append("key=").append(key);
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.toString().getBytes("UTF-8"))) {
			hex.append(String.format("%02X", b & 0xff));
		}
		return hex.toString();
	}
}
