/*
 * Robolectric tests drive the dish and category screens through the AppRobot helpers and check
 * each outcome in up to three places: the rendered list rows, the BACKEND tables and the app's
 * local DishesDao cache. Each test seeds an owner, categories and dishes through ActionService
 * calls. openDishes then waits for the login sync to fill the local tables before it navigates.
 * Asynchronous replies are awaited by polling with until. Fixed 800 ms sleeps appear only to get
 * past a screen's double-tap guard. laidOut forces a layout so that rows, rowView and categoryRows
 * can read every row as a child view.
 */
package service.jujutec.jucanbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static service.jujutec.jucanbao.AppRobot.BACKEND;
import static service.jujutec.jucanbao.AppRobot.click;
import static service.jujutec.jucanbao.AppRobot.next;
import static service.jujutec.jucanbao.AppRobot.type;
import static service.jujutec.jucanbao.AppRobot.until;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import service.jujutec.jucanbao.bean.BooK;
import service.jujutec.jucanbao.daobean.DishesBean;
import service.jujutec.jucanbao.database.DataBaseManager;
import service.jujutec.jucanbao.orderdishessqlite.DishTypesDao;
import service.jujutec.jucanbao.orderdishessqlite.DishesDao;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.service.DownloadService;
import service.jujutec.jucanbao.tablemanager.ChangeDishesActivity;
import service.jujutec.jucanbao.tablemanager.DishesChangeClassActivity;
import service.jujutec.jucanbao.tablemanager.DishesClassifyActivity;

/** Group H: dishes and their categories, from More → 菜品管理, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DishesTest {

	/**
	 * Covers one dish from creation to deletion, checking the backend row, the visible row and the
	 * cached copy after each change.
	 */
	@Test
	public void addEditSearchAndDeleteADishWithItsPhoto() throws Exception {
		String rest = restaurant("13960000001", "热菜", "凉菜");
		Activity list = openDishes("13960000001");

		click(list, R.id.new_dishes);
		Activity add = next(list);
		assertEquals(ChangeDishesActivity.class, add.getClass());
		type(add, R.id.dishes_detail, "宫保鸡丁");
		type(add, R.id.foodprice_detail, "28");
		type(add, R.id.VIPprice_detail, "25");
		type(add, R.id.toporder, "1");
		// pick taps the entry by its position in the popup, so choosing 凉菜 here means the second
		// listed category, not the default first one.
		pick(add, R.id.dropbtn, "凉菜");
		pickPhoto(add);
		save(add);
		Map<String, String> dish = dish(rest, "宫保鸡丁");
		assertEquals("28 25 凉菜", dish.get("dish_price") + " " + dish.get("discount_price") + " " + dish.get("dish_btype"));
		// The dish_icon stored with the dish must be a key of BACKEND.uploads, which ties the
		// saved dish to the cropped picture that was uploaded.
		assertTrue(BACKEND.uploads.containsKey(dish.get("dish_icon")));
		// Saving starts the list again; next(add) is that new list, and shown waits until its
		// adapter is set.
		list = shown(next(add));
		// Rows show category, name and normal price only; the VIP price 25 is checked through the
		// cache instead.
		assertEquals("[凉菜 宫保鸡丁 28]", rows(list).toString());
		assertEquals("[宫保鸡丁 28 25 凉菜]", cache(list, rest).toString());

		rowView(list, "宫保鸡丁").findViewById(R.id.change_text).performClick();
		Activity edit = next(list);
		type(edit, R.id.foodprice_detail, "32");
		// The category moves from 凉菜 to 热菜 in the same edit, so both the price and the category
		// change are checked in the backend and the cache.
		pick(edit, R.id.dropbtn, "热菜");
		save(edit);
		assertEquals("32", dish(rest, "宫保鸡丁").get("dish_price"));
		list = shown(next(edit));
		assertEquals("[热菜 宫保鸡丁 32]", rows(list).toString());
		assertEquals("[宫保鸡丁 32 25 热菜]", cache(list, rest).toString());

		// The search filter is read right after typing, with no wait: 鱼 matches no dish, while 鸡
		// matches 宫保鸡丁.
		type(list, R.id.dish_search, "鱼");
		assertEquals("[]", rows(list).toString());
		type(list, R.id.dish_search, "鸡");
		assertEquals("[热菜 宫保鸡丁 32]", rows(list).toString());

		rowView(list, "宫保鸡丁").findViewById(R.id.delete_text).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		// list is reassigned above, so the lambda needs this effectively final copy.
		Activity shown = list;
		// Deletion goes through the server, so the test polls for an empty list before checking
		// the backend and the cache.
		until(() -> rows(shown).isEmpty());
		assertNull(dish(rest, "宫保鸡丁"));
		assertEquals("[]", cache(list, rest).toString());
	}

	/** A picture upload that gives no id back closes its dialog and says so; the dish then saves with its old picture. */
	@Test
	public void aPictureUploadWithoutAnIdKeepsTheDishsPicture() throws Exception {
		String rest = restaurant("13960000007", "凉菜");
		dishes(rest, "凉菜", "拍黄瓜");
		Activity list = openDishes("13960000007");
		rowView(list, "拍黄瓜").findViewById(R.id.change_text).performClick();
		Activity edit = next(list);
		// The icon is recorded before the failed upload so that it can be compared after the save.
		String icon = dish(rest, "拍黄瓜").get("dish_icon");
		String upload = ActionService.DownloadUrl;
		ActionService.DownloadUrl = upload.replace("/download?", "/api?download?"); // a reply without an id
		// try/finally puts the static DownloadUrl back even if the wait fails, so later uploads
		// use the normal address.
		try {
			cropPhoto(edit);
			// The closing of the upload dialog marks the end of the failed upload.
			until(() -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			ActionService.DownloadUrl = upload;
		}
		assertEquals("图片上传失败", ShadowToast.getTextOfLatestToast());
		// Clears the activities left from the crop flow so that save waits for the activity
		// started by saving itself.
		shadowOf(edit).clearNextStartedActivities();
		type(edit, R.id.foodprice_detail, "15");
		save(edit);
		assertEquals("15", dish(rest, "拍黄瓜").get("dish_price"));
		assertEquals(icon, dish(rest, "拍黄瓜").get("dish_icon"));
	}

	@Test
	public void addRenameAndDeleteCategoriesFromTheDishForm() throws Exception {
		String rest = restaurant("13960000002", "热菜", "凉菜");
		dishes(rest, "凉菜", "拍黄瓜");
		Activity list = openDishes("13960000002");
		click(list, R.id.new_dishes);
		Activity form = next(list);
		click(form, R.id.manage);
		// The pending request is kept so that the category screen's result can be fed back to the
		// form at the end.
		IntentForResult manage = shadowOf(form).getNextStartedActivityForResult();
		Activity classes = categories(next(form));
		assertEquals(DishesClassifyActivity.class, classes.getClass());
		assertEquals("[热菜, 凉菜]", categoryRows(classes).toString());

		addCategory(classes, "汤");
		until(() -> categoryRows(classes).contains("汤"));

		categoryRow(classes, "凉菜").findViewById(R.id.change_text).performClick();
		Activity rename = next(classes);
		assertEquals(DishesChangeClassActivity.class, rename.getClass());
		type(rename, R.id.classify, "冷盘");
		click(rename, R.id.button_sure);
		// The rename screen finishes itself only after the change is done, so it is awaited before
		// the backend and cache are read.
		until(rename::isFinishing);
		assertEquals("冷盘", dish(rest, "拍黄瓜").get("dish_btype"));
		// Renaming a category also rewrites the category of the dishes already cached under the
		// old name.
		assertEquals("[拍黄瓜 12 0 冷盘]", cache(rename, rest).toString());
		// Calls onResume directly, as returning to the screen would, so the category list reloads
		// and shows the new name.
		new Instrumentation().callActivityOnResume(classes);
		until(() -> categoryRows(classes).toString().equals("[热菜, 冷盘, 汤]"));

		categoryRow(classes, "汤").findViewById(R.id.delete_text).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> categoryRows(classes).toString().equals("[热菜, 冷盘]"));
		assertEquals("[热菜, 冷盘]", serverCategories(rest).toString());

		click(classes, R.id.service_back);
		// Robolectric does not pass results between activities on its own, so the category
		// screen's result code is handed to the form by hand.
		shadowOf(form).receiveResult(manage.intent, shadowOf(classes).getResultCode(), null);
		click(form, R.id.dropbtn);
		// The form's category drop-down now matches the server after the add, rename and delete.
		assertEquals("[热菜, 冷盘]", popupItems().toString());
	}

	@Test
	public void updateTheMenuFromMoreFillsTheLegacyMenuTable() throws Exception {
		String rest = restaurant("13960000003", "热菜");
		dishes(rest, "热菜", "红烧肉", "糖醋鱼");
		Activity home = AppRobot.login("13960000003", "pass1234");
		click(home, R.id.account_settings_layout);
		Activity more = next(home);
		click(more, R.id.staff_menu);
		// Robolectric records started services but does not run them, so the DownloadService
		// intent is found among them and its service is built and started here.
		Intent started = shadowOf(more).getAllStartedServices().stream().filter(i -> i.getComponent() != null
				&& i.getComponent().getClassName().equals(DownloadService.class.getName())).findFirst().get();
		Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
		until(() -> "更新完成".equals(ShadowToast.getTextOfLatestToast()));
		List<String> menu = new ArrayList<String>();
		// The legacy table is filtered to the two seeded names, so any other rows under 热菜 do not
		// affect the result.
		for (BooK b : DataBaseManager.DBManagerInstance(more).selectDish(0, "热菜")) {
			if (b.getName().equals("红烧肉") || b.getName().equals("糖醋鱼")) {
				menu.add(b.getName() + " " + b.getPrice() + " " + b.getType());
			}
		}
		// In the legacy table a dish's type is the id of its menu_type row, not the category name.
		String type = BACKEND.table("menu_type").stream().filter(t -> t.get("res_id").equals(rest)).findFirst().get()
				.get("id");
		assertEquals("[红烧肉 12.0 " + type + ", 糖醋鱼 12.0 " + type + "]", menu.toString());
		// The default of true makes a missing key fail this check; only a stored false passes.
		assertFalse(more.getSharedPreferences("user", 0).getBoolean("frommore", true));
	}

	@Test
	public void theListComesFifteenAtATimeAndByCategory() throws Exception {
		String rest = restaurant("13960000004", "热菜", "凉菜");
		// Sixteen 热菜 dishes plus one 凉菜 dish make 17, one more than the first page of 15 can show.
		String[] hot = new String[16];
		for (int i = 0; i < hot.length; i++) {
			hot[i] = "热" + i;
		}
		dishes(rest, "热菜", hot);
		dishes(rest, "凉菜", "拍黄瓜");
		Activity list = openDishes("13960000004");
		assertEquals(15, rows(list).size());

		ListView l = (ListView) list.findViewById(R.id.dishes_listview);
		((View) l.findViewById(R.id.xlistview_footer_content).getParent()).performClick();
		until(() -> rows(list).size() == 17);

		pick(list, R.id.dishesclassify, "凉菜");
		until(() -> rows(list).size() == 1);
		assertEquals("[凉菜 拍黄瓜 12]", rows(list).toString());
	}

	@Test
	public void movingSeveralDishesToAnotherCategory() throws Exception {
		String rest = restaurant("13960000005", "热菜", "凉菜");
		dishes(rest, "热菜", "鱼香肉丝", "水煮牛肉", "回锅肉");
		Activity list = openDishes("13960000005");

		// The long press and the taps mark 鱼香肉丝 and 回锅肉 and leave 水煮牛肉 alone, as the later checks
		// show.
		rowView(list, "鱼香肉丝").performLongClick();
		rowView(list, "鱼香肉丝").performClick();
		rowView(list, "回锅肉").performClick();
		click(list, R.id.activity_choose);
		Dialog choose = ShadowDialog.getLatestDialog();
		ListView kinds = (ListView) choose.findViewById(R.id.pop_lstview);
		// The entry at position 2 of the chooser is the one the checks below expect to be 凉菜.
		kinds.performItemClick(null, 2, 2);
		choose.findViewById(R.id.pop_btn_ok).performClick();
		until(() -> rows(list).contains("凉菜 鱼香肉丝 12") && rows(list).contains("凉菜 回锅肉 12"));
		assertEquals("热菜", dish(rest, "水煮牛肉").get("dish_btype"));
		assertEquals("凉菜", dish(rest, "鱼香肉丝").get("dish_btype"));
		assertEquals("凉菜", dish(rest, "回锅肉").get("dish_btype"));
		assertTrue(rows(list).contains("热菜 水煮牛肉 12"));
	}

	@Test
	public void aDishNeedsANameAndAPriceAndACategoryNameAtMostFifteenCharacters() throws Exception {
		String rest = restaurant("13960000006", "热菜");
		Activity list = openDishes("13960000006");
		click(list, R.id.new_dishes);
		Activity add = next(list);
		type(add, R.id.foodprice_detail, "10");
		type(add, R.id.toporder, "1");
		pick(add, R.id.dropbtn, "热菜");
		// tap is used instead of save because save waits for an activity that a rejected form
		// never starts.
		tap(add, R.id.save);
		assertEquals("菜名不能为空", ShadowToast.getTextOfLatestToast());
		type(add, R.id.dishes_detail, "白饭");
		// With a name now given, clearing the price reaches the second check.
		type(add, R.id.foodprice_detail, "");
		tap(add, R.id.save);
		assertEquals("价格不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(dish(rest, "白饭"));

		click(add, R.id.manage);
		Activity classes = categories(next(add));
		// This name has 16 characters; the rejected dialog stays open, so its own field is
		// refilled with the first 15.
		addCategory(classes, "一二三四五六七八九十一二三四五六");
		assertEquals("菜品分类名称不得多于15个字符，请重新输入", ShadowToast.getTextOfLatestToast());
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.classify)).setText("一二三四五六七八九十一二三四五");
		// Another wait of 800 ms, since the rejected tap was less than 800 ms ago and the next tap
		// would be ignored.
		Thread.sleep(800);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_sure).performClick();
		until(() -> categoryRows(classes).contains("一二三四五六七八九十一二三四五"));

		categoryRow(classes, "热菜").findViewById(R.id.change_text).performClick();
		Activity rename = next(classes);
		// 热菜 repeated eight times is 16 characters, one over the limit.
		type(rename, R.id.classify, "热菜热菜热菜热菜热菜热菜热菜热菜");
		click(rename, R.id.button_sure);
		assertEquals("菜品分类名称不得多于15个字符，请重新输入", ShadowToast.getTextOfLatestToast());
		// The server keeps 热菜 unchanged and holds the 15-character category that was accepted.
		assertEquals("[热菜, 一二三四五六七八九十一二三四五]", serverCategories(rest).toString());
	}

	// ---------------------------------------------------------------- helpers

	/** An owner with a restaurant and the given categories; returns the restaurant id. */
	private static String restaurant(String phone, String... categories) throws Exception {
		// Element 1 of the owner result is used as the restaurant id. Each category is then added
		// with the same encoded call the app makes.
		String rest = AppRobot.owner(phone, "pass1234", "菜馆" + phone)[1];
		for (String c : categories) {
			ActionService.getService().addDishesType(URLEncoder.encode(c, "UTF-8"), rest);
		}
		return rest;
	}

	/** Dishes at 12 yuan in one category, added through the app's own call. */
	private static void dishes(String rest, String category, String... names) throws Exception {
		for (String n : names) {
			// Every seeded dish costs "12", which is why rows show 12 and the legacy table shows
			// 12.0.
			ActionService.getService().addDishes(URLEncoder.encode(n, "UTF-8"), "12",
					URLEncoder.encode(category, "UTF-8"), "", "0", "1", "0", "", rest, "0");
		}
	}

	/** Logs in, waits for the first sync to store the categories and dishes, then More → 菜品管理. */
	private static Activity openDishes(String phone) {
		Activity home = AppRobot.login(phone, "pass1234");
		// rest_id is stored as a string in the "user" preferences; parseInt throws if login stored
		// none.
		int rest = Integer.parseInt(home.getSharedPreferences("user", 0).getString("rest_id", ""));
		// The expected counts of categories and dishes come from the backend. The test then polls
		// both local DAOs until they hold the same numbers, so the screen opens on a complete
		// cache.
		int types = serverCategories(String.valueOf(rest)).size();
		int dishes = 0;
		for (Map<String, String> d : BACKEND.table("dish")) {
			dishes += d.get("res_id").equals(String.valueOf(rest)) ? 1 : 0;
		}
		// Copies the count into an effectively final variable for the lambda.
		int n = dishes;
		until(() -> new DishTypesDao().getAll(home, rest).size() == types
				&& new DishesDao().getAll(home, rest).size() == n);
		click(home, R.id.account_settings_layout);
		Activity more = next(home);
		click(more, R.id.menuinfo);
		return shown(next(more));
	}

	/** Waits until the dish list has come back from the stand-in. */
	private static Activity shown(Activity list) {
		ListView l = (ListView) list.findViewById(R.id.dishes_listview);
		until(() -> l.getAdapter() != null);
		return list;
	}

	/** Lays the list out so that each of its rows is a view. */
	private static ListView laidOut(Activity a, int id) {
		ListView l = (ListView) a.findViewById(id);
		// A ListView creates child views only for rows that fit its height, so it is measured
		// 20000 high to make every row a child; otherwise getChildCount would count only the
		// visible rows.
		l.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		l.layout(0, 0, 1080, 20000);
		return l;
	}

	/** Each row of the dish list as "category name price". */
	private static List<String> rows(Activity list) {
		ListView l = laidOut(list, R.id.dishes_listview);
		List<String> rows = new ArrayList<String>();
		// Children without a name_text view are skipped, so only dish rows are listed.
		for (int i = 0; i < l.getChildCount(); i++) {
			View row = l.getChildAt(i);
			TextView name = (TextView) row.findViewById(R.id.name_text);
			if (name != null) {
				rows.add(((TextView) row.findViewById(R.id.cp_text)).getText() + " " + name.getText() + " "
						+ ((TextView) row.findViewById(R.id.price_text)).getText());
			}
		}
		return rows;
	}

	/** The row of the dish list that shows the named dish. */
	private static View rowView(Activity list, String name) {
		return row(laidOut(list, R.id.dishes_listview), R.id.name_text, name);
	}

	/**
	 * Finds the first child whose view with the given id shows exactly the given text, and fails
	 * the test with the text if there is none.
	 */
	private static View row(ListView l, int id, String text) {
		for (int i = 0; i < l.getChildCount(); i++) {
			TextView t = (TextView) l.getChildAt(i).findViewById(id);
			if (t != null && t.getText().toString().equals(text)) {
				return l.getChildAt(i);
			}
		}
		throw new AssertionError(text + " is not on the list");
	}

	/** Waits until the category list has come back from the stand-in. */
	private static Activity categories(Activity classes) {
		// The category screen reuses the dishes_listview id for its own list.
		ListView l = (ListView) classes.findViewById(R.id.dishes_listview);
		until(() -> l.getAdapter() != null);
		return classes;
	}

	private static List<String> categoryRows(Activity classes) {
		ListView l = laidOut(classes, R.id.dishes_listview);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < l.getChildCount(); i++) {
			TextView t = (TextView) l.getChildAt(i).findViewById(R.id.caiping);
			if (t != null) {
				rows.add(t.getText().toString());
			}
		}
		return rows;
	}

	private static View categoryRow(Activity classes, String name) {
		return row(laidOut(classes, R.id.dishes_listview), R.id.caiping, name);
	}

	/** 新增分类, the name, 确定 (after the screen's guard against a double tap). */
	private static void addCategory(Activity classes, String name) throws InterruptedException {
		// new_diehes is the id of the 新增分类 button, used as it stands.
		click(classes, R.id.new_diehes);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.classify)).setText(name);
		// The screen ignores a second tap within 800 ms, and the dialog was opened by the click
		// just before.
		Thread.sleep(800);
		d.findViewById(R.id.button_sure).performClick();
	}

	/**
	 * Lists the names of the restaurant's menu_type rows in table order.
	 */
	private static List<String> serverCategories(String rest) {
		List<String> names = new ArrayList<String>();
		for (Map<String, String> t : BACKEND.table("menu_type")) {
			if (t.get("res_id").equals(rest)) {
				names.add(t.get("btype_name"));
			}
		}
		return names;
	}

	/** The restaurant's dishes in the app's local cache, as "name price vip category". */
	private static List<String> cache(Activity a, String rest) {
		List<String> out = new ArrayList<String>();
		// The DAO takes the restaurant id as an int, so the string id is parsed.
		for (DishesBean d : new DishesDao().getAll(a, Integer.parseInt(rest))) {
			out.add(d.getDish_name() + " " + d.getDish_price() + " " + d.getDiscount_price() + " " + d.getDish_btype());
		}
		return out;
	}

	private static List<Object> popupItems() {
		// The latest popup window is the drop-down opened most recently, on either the form or the
		// list.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView l = (ListView) pop.getContentView().findViewById(R.id.listview);
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			items.add(l.getAdapter().getItem(i));
		}
		return items;
	}

	/** Opens a category drop-down and taps the named entry. */
	private static void pick(Activity a, int opener, String name) {
		click(a, opener);
		ListView l = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.listview);
		l.performItemClick(null, popupItems().indexOf(name), 0);
	}

	/** Picture → 从相册选择, a picture from the gallery, the crop; waits for its upload. */
	private static void pickPhoto(Activity form) {
		// Counts the uploads first and waits for the count to grow, then clears the started
		// activities so save sees only the next one.
		int uploads = BACKEND.uploads.size();
		cropPhoto(form);
		until(() -> BACKEND.uploads.size() > uploads);
		shadowOf(form).clearNextStartedActivities();
	}

	/** Picture → 从相册选择, a picture from the gallery, the crop. */
	private static void cropPhoto(Activity form) {
		click(form, R.id.addimage_detail);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_take_picture_by_album).performClick();
		// The gallery result carries an image Uri, after which the form must start the system crop
		// action; its result carries a 300×300 bitmap as "data".
		IntentForResult gallery = shadowOf(form).getNextStartedActivityForResult();
		shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
	}

	/** A tap on a button that ignores a second tap within 800 ms (AppTools.isFastDoubleClick). */
	private static void tap(Activity a, int id) throws InterruptedException {
		// The sleep first gets past the screen's 800 ms double-tap guard.
		Thread.sleep(800);
		click(a, id);
	}

	/** 保存, then waits until the form hands back to the list. */
	private static void save(Activity form) throws InterruptedException {
		tap(form, R.id.save);
		// A successful save ends by starting the list, so the next started activity marks the end
		// of saving.
		until(() -> shadowOf(form).peekNextStartedActivity() != null);
	}

	/**
	 * Returns null when no row matches, which the tests use to confirm a deleted or rejected dish.
	 */
	private static Map<String, String> dish(String rest, String name) {
		for (Map<String, String> d : BACKEND.table("dish")) {
			if (d.get("res_id").equals(rest) && d.get("dish_name").equals(name)) {
				return d;
			}
		}
		return null;
	}
}
