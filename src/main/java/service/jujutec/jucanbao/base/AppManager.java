package service.jujutec.jucanbao.base;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * The stack of open screens. Screens that have already finished themselves are dropped before the
 * top of the stack is looked at.
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance = new AppManager();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * Finishes the screen on top of the stack.
	 */
	public void finishActivity() {
		dropFinished();
		if (!activityStack.isEmpty()) {
			finishActivity(activityStack.lastElement());
		}
	}

	public void finishActivity(Activity activity) {
		activityStack.remove(activity);
		activity.finish();
	}

	/**
	 * Finishes the screen just below the top of the stack, the one that opened the current screen.
	 */
	public void finishLBOActivity() {
		dropFinished();
		if (activityStack.size() > 1) {
			finishActivity(activityStack.get(activityStack.size() - 2));
		}
	}

	/**
	 * Finishes every screen on the stack. The process keeps running, so a screen started just
	 * before this call stays open.
	 */
	public void AppExit(Context context) {
		for (Activity activity : activityStack) {
			activity.finish();
		}
		activityStack.clear();
	}

	private void dropFinished() {
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			if (activityStack.get(i).isFinishing()) {
				activityStack.remove(i);
			}
		}
	}
}
