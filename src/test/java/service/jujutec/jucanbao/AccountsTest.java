/*
 * Robolectric tests that drive the account screens through AppRobot. They reach login through the
 * real splash start, then tap, type and wait until a screen, dialog or toast appears. Each test
 * checks both the screens and BACKEND's tables (user, feedback, app_update) and its SMS codes.
 * Helpers at the end read the latest dialog, press its positive button and compute the expected
 * password hash on their own. Tests that change the app_update row restore it in finally blocks,
 * because BACKEND is static and later tests expect version 1.0.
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
import static service.jujutec.jucanbao.AppRobot.text;
import static service.jujutec.jucanbao.AppRobot.type;
import static service.jujutec.jucanbao.AppRobot.until;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import service.jujutec.jucanbao.activity.AboutUs;
import service.jujutec.jucanbao.activity.AccountManage;
import service.jujutec.jucanbao.activity.GuideActivity;
import service.jujutec.jucanbao.activity.LoginActivity;
import service.jujutec.jucanbao.activity.ModPass;
import service.jujutec.jucanbao.activity.MoreActivity;
import service.jujutec.jucanbao.activity.RegisteActivity;
import service.jujutec.jucanbao.activity.ResetPassword;
import service.jujutec.jucanbao.activity.SplashActivity;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.tablemanager.AddResActivity;
import service.jujutec.jucanbao.tablemanager.HomeActivity;
import service.jujutec.jucanbao.tablemanager.ReGisterSucActivity;
import service.jujutec.jucanbao.tablemanager.ShowUserInfoActivity;

/** The account jobs, each from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	/** The app's start for a user not logged in: splash (and the guide on a fresh install), then login. */
	private static Activity start() {
		// Fails the test if the launch lands anywhere else, as it does once a user is stored; in
		// the exit test the launch goes straight to HomeActivity.
		Activity screen = launcher();
		assertEquals(LoginActivity.class, screen.getClass());
		return screen;
	}

	/** Starts the app from its launcher entry; returns the screen the splash (and the guide) lead to. */
	private static Activity launcher() {
		Activity splash = AppRobot.launch(SplashActivity.class);
		// The splash moves on after a delay, so simulated time advances one second at a time until
		// the splash has started the next screen.
		until(() -> {
			AppRobot.wait(Duration.ofSeconds(1));
			return shadowOf(splash).peekNextStartedActivity() != null;
		});
		Activity screen = next(splash);
		// A fresh install shows the guide; setCurrentItem(3) brings up the fourth page, where the
		// start button sits, before the button is clicked.
		if (screen instanceof GuideActivity) {
			((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(3);
			click(screen, R.id.iv_start_jucanbao);
			screen = next(screen);
		}
		return screen;
	}

	/** Types the user name and password on the login screen, presses 登录 and returns the screen it opens. */
	private static Activity signIn(Activity login, String phone, String password) {
		type(login, R.id.username_edit, phone);
		type(login, R.id.password_edit, password);
		click(login, R.id.signin_button);
		// Login answers asynchronously, so the test waits until a screen is started instead of
		// reading one at once.
		until(() -> shadowOf(login).peekNextStartedActivity() != null);
		return next(login);
	}

	/**
	 * The user row whose username equals phone, or null; the tests use null to show that no
	 * account was created.
	 */
	private static Map<String, String> user(String phone) {
		for (Map<String, String> u : BACKEND.table("user")) {
			if (u.get("username").equals(phone)) {
				return u;
			}
		}
		return null;
	}

	@Test
	public void anOwnerLogsInFromTheStartAndReachesHome() throws Exception {
		// owner[0] is the new user id and owner[1] the restaurant id, and login must store both in
		// the user preferences.
		String[] owner = AppRobot.owner("13910000001", "secret1", "A3 饭店");
		Activity home = signIn(start(), "13910000001", "secret1");
		assertEquals(HomeActivity.class, home.getClass());
		assertEquals(owner[0], home.getSharedPreferences("user", 0).getString("userid", null));
		assertEquals(owner[1], home.getSharedPreferences("user", 0).getString("rest_id", null));
	}

	@Test
	public void aRefusedLoginStaysOnLoginAndAUserWithoutARestaurantGoesOnToCreateOne() throws Exception {
		AppRobot.register("13910000002", "secret2");
		Activity login = start();
		// A wrong password and an empty user name give the same message, and login stays usable
		// for the next attempt.
		assertEquals("用户名或密码错误", refused(login, "13910000002", "wrong22"));
		assertEquals("用户名或密码错误", refused(login, "", "secret2"));
		// A registered user with no restaurant lands on AddResActivity instead of HomeActivity.
		assertEquals(AddResActivity.class, signIn(login, "13910000002", "secret2").getClass());
	}

	@Test
	public void weiboAndQqSignInAreRefusedAndLoginStays() {
		Activity login = start();
		// Both buttons are tapped but only the latest toast is read; neither tap may start a
		// screen or close login.
		click(login, R.id.imageButton1);
		click(login, R.id.imageButton2);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("QQ sign-in refused"));
		assertNull(shadowOf(login).peekNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void aNewUserRegistersWithTheSmsCodeAndGoesOnToCreateARestaurant() throws Exception {
		String phone = "13910000003";
		Activity register = registerScreen(start(), phone, "secret3");
		click(register, R.id.reset_getcode);
		Button getCode = register.findViewById(R.id.reset_getcode);
		// Waits until BACKEND holds a code for the phone and the button shows a countdown ending
		// in 秒, during which it must be disabled.
		until(() -> BACKEND.codes.containsKey(phone) && getCode.getText().toString().endsWith("秒"));
		assertFalse(getCode.isEnabled());
		// After 121 simulated seconds the countdown is over: the button reads 重新验证 and is enabled
		// again.
		AppRobot.wait(Duration.ofSeconds(121));
		assertEquals("重新验证", getCode.getText().toString());
		assertTrue(getCode.isEnabled());

		type(register, R.id.get_code, BACKEND.codes.get(phone));
		click(register, R.id.checkbox);
		click(register, R.id.sign_button);
		until(() -> shadowOf(register).peekNextStartedActivity() != null);
		Activity done = next(register);
		assertEquals(ReGisterSucActivity.class, done.getClass());
		Map<String, String> u = user(phone);
		// The server keeps the value of hash, not the typed password, and the new user's type is
		// "1".
		assertEquals(hash("secret3"), u.get("password"));
		assertEquals("1", u.get("user_type"));
		// Registration also stores the new user id locally before the success screen opens.
		assertEquals(u.get("user_id"), done.getSharedPreferences("user", 0).getString("userid", null));

		click(done, R.id.registsuc_login);
		until(() -> shadowOf(done).peekNextStartedActivity() != null);
		// From the success screen the user goes on to create a restaurant, as a user without one
		// does at login.
		assertEquals(AddResActivity.class, next(done).getClass());
	}

	@Test
	public void aForgottenPasswordIsResetWithTheSmsCode() throws Exception {
		AppRobot.register("13910000004", "secret4");
		Activity login = start();
		click(login, R.id.forget_button1);
		Activity reset = next(login);
		assertEquals(ResetPassword.class, reset.getClass());
		type(reset, R.id.rest_username, "13910000004");
		click(reset, R.id.reset_getcode);
		// Waits for both the stored code and the 验证码已发送 dialog before any further typing.
		until(() -> BACKEND.codes.containsKey("13910000004") && dialogMessage() != null);
		assertEquals("验证码已发送", dialogMessage());

		type(reset, R.id.rest_pass, "newpass4");
		type(reset, R.id.reset_code, BACKEND.codes.get("13910000004"));
		click(reset, R.id.reset_submit);
		until(() -> "操作成功".equals(dialogMessage()));
		// Pressing OK on 操作成功 closes the reset screen.
		confirm();
		assertTrue(reset.isFinishing());

		// On the login screen still open underneath, the old password is now refused and the new
		// one accepted.
		assertEquals("用户名或密码错误", refused(login, "13910000004", "secret4"));
		assertEquals(AddResActivity.class, signIn(login, "13910000004", "newpass4").getClass());
	}

	@Test
	public void theOwnerSeesTheirOwnAccountAsTheServerHoldsIt() throws Exception {
		String[] owner = AppRobot.owner("13910000005", "secret5", "A7 饭店");
		Activity account = accountManage(signIn(start(), "13910000005", "secret5"));
		// The account screen shows the logged-in phone number.
		assertEquals("13910000005", ((TextView) account.findViewById(R.id.login)).getText().toString());
		click(account, R.id.more_page_row0);
		Activity info = next(account);
		assertEquals(ShowUserInfoActivity.class, info.getClass());
		// The user info arrives from the server after the screen opens, so the test waits until
		// jid is filled.
		until(() -> text(info, R.id.jid).length() > 0);
		assertEquals(owner[0], text(info, R.id.jid));
		assertEquals("13910000005", text(info, R.id.tele_phone));
		// The nick name shows the phone number as well.
		assertEquals("13910000005", text(info, R.id.bbs_nick_name));
	}

	@Test
	public void afterAPasswordChangeOnlyTheNewPasswordLogsIn() throws Exception {
		AppRobot.owner("13910000006", "secret6", "A8 饭店");
		Activity account = accountManage(signIn(start(), "13910000006", "secret6"));
		click(account, R.id.modpassword);
		Activity mod = next(account);
		assertEquals(ModPass.class, mod.getClass());
		type(mod, R.id.orginPass, "secret6");
		type(mod, R.id.newPass, "changed6");
		type(mod, R.id.newPass2, "changed6");
		click(mod, R.id.account_sub);
		until(() -> shadowOf(mod).peekNextStartedActivity() != null);
		// A successful change goes back to login rather than to home.
		Activity login = next(mod);
		assertEquals(LoginActivity.class, login.getClass());
		assertEquals("用户名或密码错误", refused(login, "13910000006", "secret6"));
		// changed6 reaches HomeActivity because this owner already has a restaurant.
		assertEquals(HomeActivity.class, signIn(login, "13910000006", "changed6").getClass());
	}

	@Test
	public void loggingOutClearsTheStoredUserTheNextStartGoesToLoginAndAnotherUserSignsIn() throws Exception {
		AppRobot.owner("13910000007", "secret7", "A9 饭店");
		Activity account = accountManage(signIn(start(), "13910000007", "secret7"));
		click(account, R.id.more_page_row1);
		Activity login = next(account);
		assertEquals(LoginActivity.class, login.getClass());
		assertTrue(account.isFinishing());
		// Logging out through more_page_row1 removes both userid and username from the user
		// preferences.
		assertNull(account.getSharedPreferences("user", 0).getString("userid", null));
		assertNull(account.getSharedPreferences("user", 0).getString("username", null));
		// A new start now ends on login, which start asserts.
		start();

		// A second owner, created only after logout, signs in on the earlier login screen and
		// replaces the stored userid.
		String[] other = AppRobot.owner("13910000012", "secret12", "A9 二店");
		assertEquals(HomeActivity.class, signIn(login, "13910000012", "secret12").getClass());
		assertEquals(other[0], login.getSharedPreferences("user", 0).getString("userid", null));
	}

	@Test
	public void exitFromHomeStopsTheServicesAndChecksForAnUpdate() throws Exception {
		AppRobot.owner("13910000008", "secret8", "A10 饭店");
		Activity login = start();
		Activity home = signIn(login, "13910000008", "secret8");
		ShadowAlarmManager alarms = shadowOf(home.getSystemService(AlarmManager.class));
		// Logging in schedules two alarms. The exit dialog's cancel button confirms the exit: it
		// cancels both alarms and finishes home.
		assertEquals(2, alarms.getScheduledAlarms().size());
		Dialog exit = pressBack(home);
		assertEquals("是否退出", ((TextView) exit.findViewById(R.id.dialog_title)).getText().toString());
		exit.findViewById(R.id.cancel).performClick();
		assertEquals(0, alarms.getScheduledAlarms().size());
		until(home::isFinishing);

		// A higher server version makes the next exit show the update alert; the row is shared, so
		// finally puts it back.
		Map<String, String> version = BACKEND.table("app_update").get(0);
		version.put("app_version", "9.9");
		version.put("app_url", "http://127.0.0.1/jucanbao-9.9.apk");
		try {
			// The user is still stored, so this launch goes straight to HomeActivity.
			Activity again = launcher();
			assertEquals(HomeActivity.class, again.getClass());
			pressBack(again).findViewById(R.id.cancel).performClick();
			until(() -> alert() != null);
			AlertDialog update = alert();
			assertEquals("检测到新版本", shadowOf(update).getTitle().toString());
			// Confirming the update opens the apk URL with ACTION_VIEW.
			confirm();
			Intent download = shadowOf(again).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, download.getAction());
			assertEquals("http://127.0.0.1/jucanbao-9.9.apk", download.getDataString());
		} finally {
			version.put("app_version", "1.0");
			version.put("app_url", "");
		}
	}

	@Test
	public void theUpdateCheckInMoreOffersADownloadOnlyForAnotherVersion() throws Exception {
		AppRobot.owner("13910000009", "secret9", "A11 饭店");
		Activity more = more(signIn(start(), "13910000009", "secret9"));
		click(more, R.id.more_page_row6);
		// more_page_row6 checks for updates; while the server still says 1.0, the dialog reports
		// that none was found.
		assertEquals("未检测到新版本!当前已是最新版本.", dialogTitle());

		Map<String, String> version = BACKEND.table("app_update").get(0);
		version.put("app_version", "9.9");
		version.put("app_drpt", "新的打印功能");
		try {
			click(more, R.id.more_page_row6);
			// With a different version, the title adds the server's description after a line
			// break, and the buttons read 下载 and 取消.
			assertEquals("检测到新版本!\n新的打印功能", dialogTitle());
			assertEquals("下载", ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.ok)).getText().toString());
			assertEquals("取消", ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.cancel)).getText()
					.toString());
		} finally {
			version.put("app_version", "1.0");
			version.put("app_drpt", "");
		}
	}

	@Test
	public void l1_feedbackIsSentAndTheStandInKeepsItsContentAndAddressAsTyped() throws Exception {
		AppRobot.owner("13910000010", "secret10", "L1 饭店");
		Activity more = more(signIn(start(), "13910000010", "secret10"));
		// The two addresses, one with a plus sign and one with a space, and content with spaces
		// and &, check that each value reaches BACKEND exactly as typed rather than altered or
		// split at &.
		for (String email : new String[] {"l1+a@example.com", "l1 b@example.com"}) {
			click(more, R.id.more_page_row5);
			Activity feedback = next(more);
			type(feedback, R.id.edit_text_input, "打印机 偶尔断开 & 重连");
			type(feedback, R.id.edit_text_email, email);
			click(feedback, R.id.button_submit);
			until(feedback::isFinishing);
			boolean kept = false;
			for (Map<String, String> f : BACKEND.table("feedback")) {
				// kept becomes true if any feedback row matches both the content and this email,
				// so rows from other passes do not matter.
				kept |= f.get("content").equals("打印机 偶尔断开 & 重连") && f.get("email").equals(email);
			}
			// The email is the failure message, naming the address that was lost.
			assertTrue(email, kept);
		}
	}

	@Test
	public void l2_aboutShowsTheAppsText() throws Exception {
		AppRobot.owner("13910000011", "secret11", "L2 饭店");
		Activity more = more(signIn(start(), "13910000011", "secret11"));
		click(more, R.id.more_page_row7);
		Activity about = next(more);
		assertEquals(AboutUs.class, about.getClass());
		String text = text(about, R.id.content);
		// The leading spaces are part of the expected text.
		assertTrue(text.startsWith("      上饭快管家是一款免费的餐饮管理APP。上饭快商家手机版为广大餐饮企业,提供点餐"));
		assertTrue(text.contains("010-55500000"));
	}

	// ---------------------------------------------------------------- the rules the account jobs rest on

	@Test
	public void passwordsTravelAsTheSaltedDoubleMd5OfWhatIsTyped() throws Exception {
		// Registers through ActionService directly with an already hashed password, so the typed
		// password can only log in if the app hashes it by the same rule.
		ActionService service = ActionService.getService();
		service.getVerifyCode("13910000020");
		service.getRegisterUrl("13910000020", hash("Pass word20"), BACKEND.codes.get("13910000020"));
		Activity login = start();
		// Case matters: "pass word20" with a lower-case p is refused, and the space is kept as
		// typed.
		assertEquals("用户名或密码错误", refused(login, "13910000020", "pass word20"));
		assertEquals(AddResActivity.class, signIn(login, "13910000020", "Pass word20").getClass());
	}

	@Test
	public void aWrongCodeRegistersNobodyAndResetsNothing() throws Exception {
		Activity login = start();
		Activity register = registerScreen(login, "13910000021", "secret21");
		click(register, R.id.reset_getcode);
		until(() -> BACKEND.codes.containsKey("13910000021"));
		// wrong returns a six-digit code that differs from the real one.
		type(register, R.id.get_code, wrong(BACKEND.codes.get("13910000021")));
		click(register, R.id.checkbox);
		click(register, R.id.sign_button);
		until(() -> "手机验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong code creates no user row and opens no screen.
		assertNull(user("13910000021"));
		assertNull(shadowOf(register).peekNextStartedActivity());

		AppRobot.register("13910000022", "secret22");
		click(login, R.id.forget_button1);
		Activity reset = next(login);
		type(reset, R.id.rest_username, "13910000022");
		click(reset, R.id.reset_getcode);
		until(() -> BACKEND.codes.containsKey("13910000022") && dialogMessage() != null);
		type(reset, R.id.rest_pass, "newpass22");
		type(reset, R.id.reset_code, wrong(BACKEND.codes.get("13910000022")));
		click(reset, R.id.reset_submit);
		// Reset with a wrong code shows 验证码错误, keeps the screen open and leaves the stored hash of
		// secret22.
		until(() -> "验证码错误".equals(dialogMessage()));
		confirm();
		assertFalse(reset.isFinishing());
		assertEquals(hash("secret22"), user("13910000022").get("password"));
	}

	@Test
	public void aTakenUserNameGetsNoCodeAndCannotRegisterAgain() throws Exception {
		AppRobot.register("13910000023", "secret23");
		Activity register = registerScreen(start(), "13910000023", "other23");
		click(register, R.id.reset_getcode);
		// Asking for a code for a taken name gives a toast, sends no code and leaves the button
		// enabled, with no countdown.
		until(() -> "用户名已存在，请确认！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(BACKEND.codes.containsKey("13910000023"));
		assertTrue(((Button) register.findViewById(R.id.reset_getcode)).isEnabled());

		// Any code is typed here; the server refuses the registration as already done and keeps
		// the old password hash.
		type(register, R.id.get_code, "123456");
		click(register, R.id.checkbox);
		click(register, R.id.sign_button);
		until(() -> "手机号码已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(hash("secret23"), user("13910000023").get("password"));
	}

	// ---------------------------------------------------------------- helpers

	/** Signs in with a password the server refuses: login stays, and the dialog's message is returned. */
	private static String refused(Activity login, String phone, String password) {
		type(login, R.id.username_edit, phone);
		type(login, R.id.password_edit, password);
		click(login, R.id.signin_button);
		until(() -> dialogMessage() != null);
		String message = dialogMessage();
		// The dialog is dismissed so that the next dialogMessage call does not read this one
		// again.
		confirm();
		// No screen may have been started; any started intent fails the test.
		assertNull(shadowOf(login).peekNextStartedActivity());
		return message;
	}

	/** The message of the alert dialog showing, or null. */
	private static String dialogMessage() {
		AlertDialog d = alert();
		// getMessage is null for an alert built without a message.
		CharSequence m = d == null ? null : shadowOf(d).getMessage();
		return m == null ? null : m.toString();
	}

	/** The latest alert dialog, if it is still showing and is no progress dialog. */
	private static AlertDialog alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog is a subclass of AlertDialog, so it is excluded to let the waits look
		// past loading spinners; a dismissed dialog also counts as none.
		return d == null || d instanceof ProgressDialog || !d.isShowing() ? null : d;
	}

	/** Presses the latest alert dialog's positive button. */
	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main-thread work the click posted, such as closing a screen, before the test
		// goes on.
		ShadowLooper.idleMainLooper();
	}

	private static String dialogTitle() {
		// The app's own dialogs keep their title in dialog_title, not in an AlertDialog title.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString();
	}

	private static Activity registerScreen(Activity login, String phone, String password) {
		click(login, R.id.buttonRegiste);
		Activity register = next(login);
		assertEquals(RegisteActivity.class, register.getClass());
		type(register, R.id.username_edit, phone);
		type(register, R.id.password_edit, password);
		return register;
	}

	private static Activity more(Activity home) {
		click(home, R.id.account_settings_layout);
		Activity more = next(home);
		assertEquals(MoreActivity.class, more.getClass());
		return more;
	}

	private static Activity accountManage(Activity home) {
		Activity more = more(home);
		click(more, R.id.account_manage);
		Activity account = next(more);
		assertEquals(AccountManage.class, account.getClass());
		return account;
	}

	/** Presses the back key on the screen; returns the dialog it shows. */
	private static Dialog pressBack(Activity a) {
		// A key-down alone is sent; the latest dialog shown afterwards is taken as the one it
		// opened.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return ShadowDialog.getLatestDialog();
	}

	private static String wrong(String code) {
		// Returns 111111 when the real code is 000000 and 000000 otherwise, so the result never
		// equals code.
		return code.equals("000000") ? "111111" : "000000";
	}

	/** MD5(MD5(text) + MD5(salt)) in lower-case hex, computed here independently of the app's own code. */
	private static String hash(String text) throws Exception {
		// The salt here has to match the one the app hashes with, or every password assertion
		// fails.
		return md5(md5(text) + md5("CLIENT_PASSWORD_SALT_PLACEHOLDER"));
	}

	private static String md5(String text) throws Exception {
		// %032x pads with leading zeros, which BigInteger drops: a digest beginning with byte 0x0f
		// prints as "0f..." and stays 32 digits long.
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(
				text.getBytes(StandardCharsets.UTF_8))));
	}
}
