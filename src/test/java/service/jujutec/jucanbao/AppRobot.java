package service.jujutec.jucanbao;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import jujuapi.JujuApiServer;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import service.jujutec.jucanbao.activity.LoginActivity;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.tablemanager.HomeActivity;
import service.jujutec.jucanbao.util.Password;

/** Drives the app as a user would: the backend stand-in on loopback, screens started as Android starts them. */
public final class AppRobot {

	/** One stand-in for the whole run; the app reads its address once, from the jucanbao.server setting. */
	public static final JujuApiServer BACKEND = startBackend();

	private static JujuApiServer startBackend() {
		JujuApiServer s = new JujuApiServer();
		try {
			s.start(0);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("jucanbao.server", "127.0.0.1:" + s.port());
		return s;
	}

	private AppRobot() {
	}

	/** Registers an owner through the app's own calls, with the code the stand-in "sent"; returns the user id. */
	public static String register(String phone, String password) throws Exception {
		ActionService service = ActionService.getService();
		service.getVerifyCode(phone);
		String ret = service.getRegisterUrl(phone, Password.getUrlPassword(password), BACKEND.codes.get(phone));
		return new JSONObject(ret).getJSONObject("Response").getString("user_id");
	}

	/** An owner with a restaurant of the given name; returns {user id, restaurant id}. */
	public static String[] owner(String phone, String password, String restaurant) throws Exception {
		String userId = register(phone, password);
		String ret = ActionService.getService().addRest(userId, "30.28", "120.15", "0", "50",
				java.net.URLEncoder.encode(restaurant, "UTF-8"), "", "", "", phone, "");
		return new String[] {userId, id(ret)};
	}

	/** The id a stand-in reply gives to what it has just stored. */
	public static String id(String reply) throws Exception {
		return new JSONObject(reply).getJSONObject("Response").getString("id");
	}

	/** The row the stand-in keeps in the table under the id. */
	public static Map<String, String> stored(String table, String id) {
		synchronized (BACKEND) { // the app's worker threads may be adding rows meanwhile
			for (Map<String, String> row : BACKEND.table(table)) {
				if (row.get("id").equals(id)) {
					return row;
				}
			}
		}
		throw new AssertionError("no " + table + " " + id);
	}

	public static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Logs in on the login screen as a user types it; returns the screen the app opens next. Home syncs at
	 * every login: its ending is waited for, so that its toast comes before what the test does next.
	 */
	public static Activity login(String phone, String password) {
		Activity login = launch(LoginActivity.class);
		type(login, R.id.username_edit, phone);
		type(login, R.id.password_edit, password);
		click(login, R.id.signin_button);
		until(() -> shadowOf(login).peekNextStartedActivity() != null);
		Activity next = next(login);
		if (next instanceof HomeActivity) {
			until(() -> ShadowToast.showedToast("同步成功") || ShadowToast.showedToast("同步失败"));
		}
		return next;
	}

	public static <T extends Activity> T launch(Class<T> screen) {
		return launch(screen, new Intent());
	}

	public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
		intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), screen);
		T a = Robolectric.buildActivity(screen, intent).setup().get();
		show(a);
		return a;
	}

	/** Runs the main looper, and the app's own threads behind it, until the condition holds (10 s at most). */
	public static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Lets delayed messages (a splash delay, a countdown) fall due. */
	public static void wait(Duration d) {
		shadowOf(Looper.getMainLooper()).idleFor(d);
	}

	/** The screen the given one started last, brought up as Android would; fails if it started none. */
	public static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was started from " + from.getClass().getSimpleName(), intent);
		try {
			@SuppressWarnings("unchecked")
			Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
			return launch(screen, intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Prints the screen's name and the texts a user sees on it. */
	public static String show(Activity a) {
		StringBuilder b = new StringBuilder();
		texts(a.getWindow().getDecorView(), b);
		String s = "== " + a.getClass().getSimpleName() + " ==" + b;
		System.out.println(s);
		return s;
	}

	private static void texts(View v, StringBuilder b) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
			if (s != null && s.length() > 0) {
				b.append(" [").append(s).append(']');
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), b);
			}
		}
	}

	/** What the 80 mm stand-in printer at the address has received so far. */
	public static String zj(String address) {
		return new String(com.zj.btsdk.BluetoothService.getSentBytes(address), java.nio.charset.Charset.forName("GBK"));
	}
}
