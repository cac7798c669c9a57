/*
 * Robolectric tests that drive the table screens as a user would, then check both what the grid
 * tiles show and the rows held in BACKEND. Each test registers an owner, whose returned ids carry
 * in ids[1] the restaurant id that every BACKEND lookup filters on. It then seeds tables or orders
 * through ActionService and logs in. Private helpers find a pager page by its fragment tag, read
 * tiles as text, tap tiles and menu rows, and fill the add-table dialog; each tap idles the main
 * looper so queued UI work runs before the next step. Where a result arrives later, the tests wait
 * on a condition with until instead of asserting once.
 */
package service.jujutec.jucanbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static service.jujutec.jucanbao.AppRobot.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import service.jujutec.jucanbao.activity.OrderConfirm;
import service.jujutec.jucanbao.activity.TaketablesucActivity;
import service.jujutec.jucanbao.bean.TableManage;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.tablemanager.OrderDishesActivity;

/** Group C, tables: managing them, opening one, moving an order, giving one to an order, clearing one. */
@RunWith(RobolectricTestRunner.class)
public class TablesTest {

	/** More → 桌台管理: add, refuse a used number, view, edit, stop, re-enable, delete, filter, search, offline. */
	@Test
	public void manageTables() throws Exception {
		// ids[1] is the restaurant id that the res_id filters below compare against.
		String[] ids = owner("13930000001", "pw123456", "桌台餐厅");
		Activity home = login("13930000001", "pw123456");
		click(home, R.id.account_settings_layout);
		Activity more = next(home);
		click(more, R.id.tablemanage);
		FragmentActivity tables = (FragmentActivity) next(more);
		addTable(tables, "窗边", "1", "4", "大厅");
		addTable(tables, "雅间", "12", "8", "包间");
		addTable(tables, "吧台", "3", "2", "其他");
		// Number 1 already belongs to 窗边, so this add must be turned away with a toast and leave
		// only three rows.
		addTable(tables, "重复", "1", "2", "其他");
		assertEquals("桌号已存在", ShadowToast.getTextOfLatestToast());
		// Only rows whose res_id is this restaurant are counted, so tables of other restaurants do
		// not change the number.
		assertEquals(3, BACKEND.table("table").stream().filter(t -> t.get("res_id").equals(ids[1])).count());

		Fragment all = page(tables, 0);
		GridView grid = grid(all);
		// A pull-down refresh is issued before waiting for the three tiles.
		pull(all);
		until(() -> grid.getCount() == 3);
		// Tiles come in numeric order, so 3 sits before 12 even though "12" sorts before "3" as
		// text.
		assertEquals(Arrays.asList("1/窗边 大厅 4/人 空闲", "3/吧台 其他 2/人 空闲", "12/雅间 包间 8/人 空闲"), tiles(grid));

		tap(grid, "3");
		choose("查看桌台信息");
		Dialog view = ShadowDialog.getLatestDialog();
		assertEquals("吧台", text(view, R.id.table_name));
		// The view dialog shows its fields disabled, unlike the edit dialog used next.
		assertFalse(view.findViewById(R.id.table_name).isEnabled());
		view.dismiss();

		tap(grid, "12");
		choose("编辑桌台信息");
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.table_name)).setText("大雅间");
		((EditText) edit.findViewById(R.id.table_peoplenumber)).setText("10");
		edit.findViewById(R.id.button_sure).performClick();
		// Both conditions are needed: the BACKEND row must carry the new seat count, and the grid
		// must have refreshed to show it.
		until(() -> "10".equals(table(ids[1], "12").get("person_nums")) && tiles(grid).contains("12/大雅间 包间 10/人 空闲"));
		assertEquals("大雅间", table(ids[1], "12").get("table_name"));

		tap(grid, "1");
		choose("停用桌台");
		// Status 2 is what tiles renders as 停用 and 0 as 空闲, so each wait checks that the row and
		// the tile agree.
		until(() -> "2".equals(table(ids[1], "1").get("status")) && tiles(grid).contains("1/窗边 大厅 4/人 停用"));
		tap(grid, "1");
		choose("启用桌台");
		until(() -> "0".equals(table(ids[1], "1").get("status")) && tiles(grid).contains("1/窗边 大厅 4/人 空闲"));

		// radio2 switches to pager page 1, the hall page, which holds only table 1 because that is
		// the only 大厅 table.
		click(tables, R.id.radio2);
		Fragment hall = page(tables, 1);
		GridView hallGrid = grid(hall);
		pull(hall);
		until(() -> hallGrid.getCount() == 1);
		tap(hallGrid, "1");
		choose("停用桌台");
		// Stopping the table again from the hall page shows that the menu acts the same on a
		// filtered page.
		until(() -> "2".equals(table(ids[1], "1").get("status")) && tiles(hallGrid).contains("1/窗边 大厅 4/人 停用"));

		click(tables, R.id.radio1);
		// The status tabs inside the all page filter the same grid: radio03 leaves only the
		// stopped table, radio01 only the idle ones.
		tab(all, R.id.radio03);
		until(() -> tiles(grid).equals(Arrays.asList("1/窗边 大厅 4/人 停用")));
		tab(all, R.id.radio01);
		until(() -> tiles(grid).equals(Arrays.asList("3/吧台 其他 2/人 空闲", "12/大雅间 包间 10/人 空闲")));
		((EditText) all.getView().findViewById(R.id.table_edit_search)).setText("雅");
		// Typing 雅 narrows the idle tiles to the one whose name contains it; this is asserted at
		// once, with no wait.
		assertEquals(Arrays.asList("12/大雅间 包间 10/人 空闲"), tiles(grid));

		// With no active network, radio04 must still show all three tables; the set comparison
		// ignores their order.
		offline();
		tab(all, R.id.radio04);
		assertEquals(new HashSet<String>(Arrays.asList("1/窗边 大厅 4/人 停用", "3/吧台 其他 2/人 空闲",
				"12/大雅间 包间 10/人 空闲")), new HashSet<String>(tiles(grid)));
	}

	/** Home → 开台: pick an idle table, enter the guests, the order is made and the table turns occupied. */
	@Test
	public void openATable() throws Exception {
		String[] ids = owner("13930000002", "pw123456", "开台餐厅");
		// Tables 5 and 6 are made directly through ActionService, so the screen starts with two
		// idle tables.
		addTables(ids, "5", "6");
		Activity home = login("13930000002", "pw123456");
		click(home, R.id.table_layout);
		FragmentActivity tables = (FragmentActivity) next(home);
		Fragment all = page(tables, 0);
		GridView grid = grid(all);
		until(() -> grid.getCount() == 2);
		tap(grid, "5");
		// With table 5 tapped, the 开台 button on the page opens the guest screen.
		all.getView().findViewById(R.id.fragment_kaitai).performClick();
		Activity book = next(tables);
		// Three guests are typed; the order row checked below must carry person_num 3, table 5 and
		// order_type 0.
		type(book, R.id.EditText01, "3");
		click(book, R.id.next);
		// The order is made before the guest screen moves on, so the test waits until it has
		// started its next activity.
		until(() -> shadowOf(book).peekNextStartedActivity() != null);
		Activity done = next(book);
		assertEquals(TaketablesucActivity.class, done.getClass());

		Map<String, String> order = BACKEND.table("order").stream().filter(o -> o.get("res_id").equals(ids[1]))
				.findFirst().get();
		assertEquals(Arrays.asList(ids[1], "5", "3", "0"), Arrays.asList(order.get("res_id"), order.get("table_num"),
				order.get("person_num"), order.get("order_type")));
		// Status 1 is the occupied state, which tiles renders as 占用.
		assertEquals("1", table(ids[1], "5").get("status"));
		click(done, R.id.next);
		// The success screen's next button passes the table number on in the table_num extra.
		assertEquals("5", shadowOf(done).getNextStartedActivity().getStringExtra("table_num"));

		click(home, R.id.table_layout);
		// A fresh table screen from home lists only table 6, since table 5 is now occupied.
		GridView again = grid(page((FragmentActivity) next(home), 0));
		until(() -> again.getCount() == 1);
		assertEquals(Arrays.asList("6/桌6 大厅 4/人 空闲"), tiles(again));
	}

	/** Home → 调桌: the order on an occupied table moves to an idle one; the old one frees. */
	@Test
	public void changeAnOrdersTable() throws Exception {
		String[] ids = owner("13930000003", "pw123456", "调桌餐厅");
		addTables(ids, "5", "6");
		// seat leaves table 5 occupied with an order on it; this screen lists only occupied
		// tables, which is why the grid waits for one tile.
		String orderId = seat(ids, "5");
		Activity home = login("13930000003", "pw123456");
		click(home, R.id.dishes_layout);
		FragmentActivity tables = (FragmentActivity) next(home);
		Fragment all = page(tables, 0);
		GridView grid = grid(all);
		until(() -> grid.getCount() == 1);
		tap(grid, "5");
		// Tapping the tile opens a dialog, and 调桌 is pressed only after that dialog has closed.
		Dialog fetching = ShadowDialog.getLatestDialog();
		until(() -> !fetching.isShowing());
		all.getView().findViewById(R.id.fragment_tiaozhuo).performClick();
		Dialog swap = ShadowDialog.getLatestDialog();
		GridView empty = (GridView) swap.findViewById(R.id.empty_table);
		// The swap dialog's grid lists idle tables; its adapter is checked for null before
		// getCount because it may not be set yet.
		until(() -> empty.getAdapter() != null && empty.getCount() == 1);
		tap(empty, "6");
		swap.findViewById(R.id.dialog_sure).performClick();
		// Success means the order row now points at table 6 and table 6 is occupied; table 5 is
		// then expected back at status 0.
		until(() -> "6".equals(stored("order", orderId).get("table_num")) && "1".equals(table(ids[1], "6").get("status")));
		assertEquals("0", table(ids[1], "5").get("status"));
		until(() -> tiles(grid).equals(Arrays.asList("6/桌6 大厅 4/人 占用")));
	}

	/** An order with no table (a queue ticket) gets one from its detail screen (点菜 → 桌台分配). */
	@Test
	public void giveATableToAnOrderThatHasNone() throws Exception {
		String[] ids = owner("13930000004", "pw123456", "分桌餐厅");
		addTables(ids, "8");
		// The last argument is empty where seat passes a table number, so this order starts
		// without a table.
		String ret = ActionService.getService().sendPreOrder(ids[0], ids[1], "2030-01-01 12:00:00", "2", "0",
				"13930000004", "取号", "", "0", "0", "");
		String orderId = id(ret);
		Activity home = login("13930000004", "pw123456");
		Intent detail = new Intent().putExtra("order_id", orderId).putExtra("rest_id", ids[1]);
		// OrderConfirm is launched directly with the order_id and rest_id extras.
		Activity confirm = launch(OrderConfirm.class, detail);
		// The button is pressed only after its label reads 点菜.
		until(() -> ((TextView) confirm.findViewById(R.id.btn_jiacai)).getText().toString().equals("点菜"));
		click(confirm, R.id.btn_jiacai);
		FragmentActivity tables = (FragmentActivity) next(confirm);
		GridView grid = grid(page(tables, 0));
		until(() -> grid.getCount() == 1);
		tap(grid, "8");
		// The one tap on tile 8 both starts OrderDishesActivity and writes table 8 into the order,
		// turning the table occupied.
		assertEquals(OrderDishesActivity.class.getName(), shadowOf(tables).getNextStartedActivity().getComponent().getClassName());
		assertEquals("8", stored("order", orderId).get("table_num"));
		assertEquals("1", table(ids[1], "8").get("status"));
	}

	/**
	 * 订单 → the row of an order with no dishes → 清理桌台: the order completes and its table frees. On an order the
	 * server no longer knows, the row keeps its state and button and says that clearing failed.
	 */
	@Test
	public void clearATableWhoseOrderHasNoDishes() throws Exception {
		String[] ids = owner("13930000005", "pw123456", "清台餐厅");
		addTables(ids, "7", "8");
		String orderId = seat(ids, "7");
		// A second seated order, on table 8, is deleted from BACKEND after it is listed, so that
		// clearing it fails.
		String gone = seat(ids, "8");
		Activity home = login("13930000005", "pw123456");
		click(home, R.id.order_center);
		Activity orders = next(home);
		ListView list = (ListView) orders.findViewById(R.id.xlistview);
		// Both rows must be listed before the order is removed, so the row of the vanished order
		// is still on screen.
		until(() -> row(list, orderId) != null && row(list, gone) != null);
		// removeIf runs while holding BACKEND's monitor, keeping it apart from any other code that
		// locks on BACKEND.
		synchronized (BACKEND) {
			BACKEND.table("order").removeIf(o -> o.get("id").equals(gone));
		}
		// row builds a new view with a null convertView, so the click and the checks below all go
		// through this one view.
		View refused = row(list, gone);
		refused.findViewById(R.id.clear_table_btn).performClick();
		until(() -> "清理失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, refused.findViewById(R.id.clear_table_btn).getVisibility());
		assertEquals("订单状态：  未点菜", ((TextView) refused.findViewById(R.id.order_state_tv)).getText().toString());

		row(list, orderId).findViewById(R.id.clear_table_btn).performClick();
		until(() -> "0".equals(table(ids[1], "7").get("status")));
		// Clearing sets the order's order_type to 4, and table 7 back to status 0.
		assertEquals("4", stored("order", orderId).get("order_type"));
	}

	/** Each page shows its type, each status tab its status, every grid in table-number order (2 before 10). */
	@Test
	public void gridsFilterByTypeAndStatusInNumberOrder() throws Exception {
		String[] ids = owner("13930000006", "pw123456", "筛选餐厅");
		ActionService s = ActionService.getService();
		// Going by the expected tiles, the fifth argument picks the type: 1 is 大厅, 0 is 包间 and 2
		// is 其他.
		s.addTable("4", ids[0], "10", "A", "1", ids[1]);
		s.addTable("4", ids[0], "2", "B", "0", ids[1]);
		s.addTable("4", ids[0], "1", "C", "1", ids[1]);
		s.addTable("4", ids[0], "7", "D", "2", ids[1]);
		// Table 7 is set to status 1, and changeTable, given the row's own id, leaves table 1
		// stopped, so every status appears.
		s.modTableStatus(ids[1], "7", ids[0], 1);
		s.changeTable(ids[1], table(ids[1], "1").get("id"), ids[0], "1", "C", "4", "1", "2");
		login("13930000006", "pw123456");
		FragmentActivity tables = manager();
		GridView all = grid(page(tables, 0));
		until(() -> all.getCount() == 4);
		// Numeric order gives 1, 2, 7, 10; sorting as text would put 10 right after 1.
		assertEquals(Arrays.asList("1/C 大厅 4/人 停用", "2/B 包间 4/人 空闲", "7/D 其他 4/人 占用", "10/A 大厅 4/人 空闲"),
				tiles(all));
		click(tables, R.id.radio2);
		GridView hall = grid(page(tables, 1));
		// radio2, radio3 and radio4 open pages 1 to 3, each showing one table type.
		until(() -> tiles(hall).equals(Arrays.asList("1/C 大厅 4/人 停用", "10/A 大厅 4/人 空闲")));
		click(tables, R.id.radio3);
		until(() -> tiles(grid(page(tables, 2))).equals(Arrays.asList("2/B 包间 4/人 空闲")));
		click(tables, R.id.radio4);
		until(() -> tiles(grid(page(tables, 3))).equals(Arrays.asList("7/D 其他 4/人 占用")));
		click(tables, R.id.radio1);

		tab(page(tables, 0), R.id.radio01);
		until(() -> tiles(all).equals(Arrays.asList("2/B 包间 4/人 空闲", "10/A 大厅 4/人 空闲")));
		tab(page(tables, 0), R.id.radio02);
		until(() -> tiles(all).equals(Arrays.asList("7/D 其他 4/人 占用")));
		tab(page(tables, 0), R.id.radio03);
		until(() -> tiles(all).equals(Arrays.asList("1/C 大厅 4/人 停用")));
		// Status tabs combine with the type page: the hall page's idle tab drops the stopped table
		// 1 and keeps 10.
		tab(page(tables, 1), R.id.radio01);
		until(() -> tiles(hall).equals(Arrays.asList("10/A 大厅 4/人 空闲")));
	}

	/** A used number is refused: locally before any call, by the stand-in, and on edit; a freed number can be reused. */
	@Test
	public void aUsedTableNumberIsRefused() throws Exception {
		String[] ids = owner("13930000007", "pw123456", "桌号餐厅");
		// Table 9 is made directly with an already URL-encoded name, as addTables does through
		// URLEncoder.
		ActionService.getService().addTable("4", ids[0], "9", "%E4%B9%9D", "1", ids[1]);
		login("13930000007", "pw123456");
		FragmentActivity tables = manager();
		addTable(tables, "四", "4", "4", "大厅");
		// The second 4 is refused with no wait before reading the toast.
		addTable(tables, "又四", "4", "4", "大厅");
		assertEquals("桌号已存在", ShadowToast.getTextOfLatestToast());
		// Table 6 is added after the screen has loaded; the toast is reset so the wait sees only
		// the toast from this attempt.
		ActionService.getService().addTable("4", ids[0], "6", "%E5%85%AD", "1", ids[1]);
		ShadowToast.reset();
		addTable(tables, "又六", "6", "4", "大厅");
		until(() -> "桌号已存在".equals(ShadowToast.getTextOfLatestToast()));
		// Three rows remain, 9, 4 and 6; neither refused add left anything behind.
		assertEquals(3, BACKEND.table("table").stream().filter(t -> t.get("res_id").equals(ids[1])).count());

		GridView grid = grid(page(tables, 0));
		pull(page(tables, 0));
		until(() -> grid.getCount() == 3);
		// Renumbering 4 to 9 hits a taken number, so the row keeps number 4 and its name.
		renumber(grid, "4", "9");
		assertEquals("桌号已存在", ShadowToast.getTextOfLatestToast());
		assertEquals("四", table(ids[1], "4").get("table_name"));
		renumber(grid, "4", "5");
		until(() -> "四".equals(table(ids[1], "5").get("table_name")) && tiles(grid).contains("5/四 大厅 4/人 空闲"));
		// Number 4 is free after the renumbering, so adding it again succeeds and stores the new
		// name under 4.
		addTable(tables, "新四", "4", "4", "大厅");
		assertEquals("新四", table(ids[1], "4").get("table_name"));
	}

	// ---------------------------------------------------------------- helpers

	/** More → 桌台管理, from the screen login opens. */
	private static FragmentActivity manager() {
		// The home screen is launched afresh, then More and 桌台管理 are clicked, as in manageTables.
		Activity home = launch(service.jujutec.jucanbao.tablemanager.HomeActivity.class);
		click(home, R.id.account_settings_layout);
		Activity more = next(home);
		click(more, R.id.tablemanage);
		return (FragmentActivity) next(more);
	}

	/**
	 * Checks a status radio button and idles the main looper so work queued by the check runs
	 * before the caller reads the grid.
	 */
	private static void tab(Fragment f, int radio) {
		((android.widget.RadioButton) f.getView().findViewById(radio)).setChecked(true);
		ShadowLooper.idleMainLooper();
	}

	/** Table menu → 编辑桌台信息 → a new number → 确定. */
	private static void renumber(GridView grid, String from, String to) {
		tap(grid, from);
		choose("编辑桌台信息");
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.table_number)).setText(to);
		edit.findViewById(R.id.button_sure).performClick();
		// Only the looper is idled; callers that need the stored result wait on it with until.
		ShadowLooper.idleMainLooper();
	}

	/** Tables "桌N" (hall, 4 seats) made through the app's own call. */
	private static void addTables(String[] ids, String... numbers) throws Exception {
		for (String n : numbers) {
			// The name is URL-encoded as UTF-8 before it is sent; the tile shows it as 桌6 for
			// number 6.
			ActionService.getService().addTable("4", ids[0], n, java.net.URLEncoder.encode("桌" + n, "UTF-8"), "1", ids[1]);
		}
	}

	/** A party seated at a table as 开台 leaves it: an order of type 0 on it, the table occupied. */
	private static String seat(String[] ids, String number) throws Exception {
		// The order is stamped with the current time in yyyy-MM-dd HH:mm:ss form.
		String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
		String ret = ActionService.getService().sendPreOrder(ids[0], ids[1], now, "2", "1",
				"13900000000", "客", "", "0", "1", number);
		// Status 1 makes the table occupied, matching what 开台 leaves.
		ActionService.getService().modTableStatus(ids[1], number, ids[0], 1);
		return id(ret);
	}

	/** The stand-in's row of that table, or an empty map. */
	private static Map<String, String> table(String resId, String number) {
		for (Map<String, String> t : BACKEND.table("table")) {
			// A row matches on both res_id and table_id, since the same number, such as 5, exists
			// in several restaurants.
			if (t.get("res_id").equals(resId) && t.get("table_id").equals(number)) {
				return t;
			}
		}
		// Callers compare with the constant first, as "0".equals(...get("status")), so an empty
		// map's null get simply fails the check.
		return java.util.Collections.emptyMap();
	}

	/** The list row that shows the given order. */
	private static View row(ListView list, String orderId) {
		ListAdapter a = list.getAdapter();
		// A null adapter or a null view counts as no match yet, so until can call this before the
		// list has loaded.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			View v = a.getView(i, null, list);
			TextView t = v == null ? null : (TextView) v.findViewById(R.id.order_id_tv);
			// The id text ends with a space and the order id, so id 12 does not match a row
			// showing 112.
			if (t != null && t.getText().toString().endsWith(" " + orderId)) {
				return v;
			}
		}
		return null;
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** Taps the tile of the given table number. */
	private static void tap(GridView grid, String number) {
		ListAdapter a = grid.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Tiles are found by table number through the adapter's TableManage items, not by
			// position, since the grid sorts them.
			if (((TableManage) a.getItem(i)).getTable_id().equals(number)) {
				grid.performItemClick(a.getView(i, null, grid), i, i);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		// On failure the message lists the tiles that were present.
		throw new AssertionError("no tile " + number + " in " + tiles(grid));
	}

	/** Taps the row of the table menu (dialog_table) with the given text. */
	private static void choose(String option) {
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// A row matches when its item's string form contains name= followed by the option
			// text.
			if (String.valueOf(a.getItem(i)).contains("name=" + option)) {
				list.performItemClick(a.getView(i, null, list), i, i);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no " + option + " in the table menu");
	}

	private static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	private static void addTable(Activity tables, String name, String number, String seats, String type) {
		click(tables, R.id.new_table);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.table_name)).setText(name);
		((EditText) d.findViewById(R.id.table_number)).setText(number);
		((EditText) d.findViewById(R.id.table_peoplenumber)).setText(seats);
		pick(d.findViewById(R.id.morehouse), type);
		d.findViewById(R.id.button_sure).performClick();
		// Either the dialog closes on success or the used-number toast appears; in the second case
		// the dialog is cancelled so it does not stay open.
		until(() -> !d.isShowing() || "桌号已存在".equals(ShadowToast.getTextOfLatestToast()));
		if (d.isShowing()) {
			d.findViewById(R.id.button_cancel).performClick();
		}
	}

	/** Opens a drop-down by its arrow and taps the row with the given text. */
	private static void pick(View arrow, String text) {
		arrow.performClick();
		// The drop-down is the latest popup window Robolectric recorded on the application.
		PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.listview);
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Rows here match on their whole string value, unlike the table menu's name= match.
			if (text.equals(String.valueOf(a.getItem(i)))) {
				list.performItemClick(a.getView(i, null, list), i, i);
				return;
			}
		}
		throw new AssertionError("no " + text + " in the drop-down");
	}

	private static Fragment page(FragmentActivity a, int position) {
		// Pages are found by the tag FragmentPagerAdapter gives them, android:switcher:<pager
		// id>:<position>; a page not yet created gives null.
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
	}

	private static GridView grid(Fragment f) {
		// The gridview is looked up inside my_l_gift, the view that pull drags.
		return (GridView) f.getView().findViewById(R.id.my_l_gift).findViewById(R.id.gridview);
	}

	/** What each tile shows: "number/name type seats/人 status". */
	private static List<String> tiles(GridView grid) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = grid.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			View v = a.getView(i, null, grid);
			// The status word is indexed by the item's status, 0 to 空闲, 1 to 占用, 2 to 停用, giving
			// for example "1/窗边 大厅 4/人 停用".
			out.add(((TextView) v.findViewById(R.id.dishesclassify)).getText() + " "
					+ ((TextView) v.findViewById(R.id.order_numtoal)).getText() + " "
					+ ((TextView) v.findViewById(R.id.pic)).getText() + " " + new String[] {"空闲", "占用", "停用"}[Integer.parseInt(((TableManage) a.getItem(i)).getStatus())]);
		}
		return out;
	}

	/** Pulls the grid down past its header, as a finger would. */
	private static void pull(Fragment f) {
		View p = f.getView().findViewById(R.id.my_l_gift);
		long t = SystemClock.uptimeMillis();
		// A down at y=10, moves to 200 and then 700, and an up at 700, spread over 150 ms: a drag
		// long enough to pass the header.
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 700, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 700, 0));
	}
}
