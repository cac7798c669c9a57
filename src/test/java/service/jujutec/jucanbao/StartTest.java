/*
 * Drives the app from its launcher screen through the first-run guide to login, then relaunches it
 * to check that the guide is skipped once its start button has cleared the first-run flag in
 * shared preferences.
 */
package service.jujutec.jucanbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static service.jujutec.jucanbao.AppRobot.click;
import static service.jujutec.jucanbao.AppRobot.launch;
import static service.jujutec.jucanbao.AppRobot.next;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import service.jujutec.jucanbao.activity.GuideActivity;
import service.jujutec.jucanbao.activity.LoginActivity;
import service.jujutec.jucanbao.activity.SplashActivity;

/** The app's start: the launcher screen, the first-run guide, then login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void freshInstallShowsTheGuideThenLoginAndASecondStartGoesStraightToLogin() {
		Activity splash = launch(SplashActivity.class);
		// One second passes before next is read, giving the launcher screen time to open the
		// guide.
		AppRobot.wait(Duration.ofSeconds(1));
		Activity guide = next(splash);
		assertEquals(GuideActivity.class, guide.getClass());

		((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(3);
		// The pager jumps to index 3 before the guide is shown, since the start button is tapped
		// on that page.
		AppRobot.show(guide);
		click(guide, R.id.iv_start_jucanbao);
		// isFirstIn is read with a default of true, so this passes only if the tap wrote false
		// into first_pref.
		assertFalse(guide.getSharedPreferences("first_pref", Context.MODE_PRIVATE).getBoolean("isFirstIn", true));
		assertEquals(LoginActivity.class, next(guide).getClass());

		// A second launch reads the same preferences, so the flag written above now sends the
		// launcher straight to login.
		Activity again = launch(SplashActivity.class);
		AppRobot.wait(Duration.ofSeconds(1));
		assertEquals(LoginActivity.class, next(again).getClass());
	}
}
