package service.jujutec.jucanbao.bean;

/**
 * The signed-in user. A null user name means nobody is signed in.
 */
public class UserInfo {
	private static String userName;
	private static String userId;

	public static String getUserName() {
		return userName;
	}

	public static void setUserName(String userName) {
		UserInfo.userName = userName;
	}

	public static void setUserId(String userId) {
		UserInfo.userId = userId;
	}

	public static String getUserId_2() {
		return userId;
	}
}
