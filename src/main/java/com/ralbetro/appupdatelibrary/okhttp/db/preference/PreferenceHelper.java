/*
 * Keeps login details, an auto-login flag, a serial type, a timeout count and cookies in one
 * SharedPreferences instance taken from UpdateInitializer at class load. Instance methods
 * implement AppPreferenceHelper, and the static methods use the same store without needing an
 * instance. Server addresses are kept in UpdateInitializer instead. The file-server address is
 * built from that base URL.
 */
package com.ralbetro.appupdatelibrary.okhttp.db.preference;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralbetro.appupdatelibrary.UpdateInitializer;
import com.ralbetro.appupdatelibrary.utils.NetUtils;
import com.ralbetro.appupdatelibrary.utils.StringUtils;

public class PreferenceHelper implements AppPreferenceHelper {
	//需要手机号和密码是否自动登陆
	private static final String ACCOUNT = "account";
	private static final String PASSWORD = "psw";
	private static final String AUTO = "auto";//自动登陆
	private static final String SERVER_ADDRESS = "serverAddress";
	private static final String TIMEOUT_TIMES = "timeoutTimes1";
	private static final String SERIAL_TYPE = "serialType";
	private static final String  SP_NAME ="sp.db";

	//配置信息
	public static final int ACT_INDEX = 0;
	public static final int PWD_INDEX = 1;
	public static final int PORT_INFRARED = 1;
	public static final String DEFAULT_CODE = "LSOD";

	/**
	 * Resolved once, when the class is initialized, so UpdateInitializer must already supply its
	 * preferences before any member here is first used.
	 */
	private final static SharedPreferences mSp =UpdateInitializer.getInstance().getSP();

	@Override
	public void saveLoginInfo(String account, String psw) {
		mSp.edit().putString(ACCOUNT, account).apply();
		mSp.edit().putString(PASSWORD, psw).apply();
	}

	@Override
	public String[] getLoginInfo() {
		// Slots follow ACT_INDEX and PWD_INDEX; a value that was never saved comes back as an
		// empty string.
		String[] strings = new String[2];
		strings[ACT_INDEX] = mSp.getString(ACCOUNT, "");
		strings[PWD_INDEX] = mSp.getString(PASSWORD, "");
		return strings;
	}

	@Override
	public void saveAutoLogin(boolean auto) {
		mSp.edit().putBoolean(AUTO, auto).apply();
	}

	@Override
	public boolean getAutoLogin() {
		return mSp.getBoolean(AUTO, false);
	}

	//获取服务器地址
	public static String getServerAddress(){
		String baseUrl = UpdateInitializer.getInstance().getAppServerBaseUrl();
		if (StringUtils.isBlank(baseUrl)) return "";
		if (!baseUrl.endsWith("/")) {
			baseUrl = baseUrl + "/";
		}
		NetUtils.getPort(baseUrl);
		return baseUrl;
	}

	public static String getFileServerAddress() {
		String baseUrl = getServerAddress();
		if (StringUtils.isBlank(baseUrl)) {
			return "";
		} else {
			String host = NetUtils.getHost(baseUrl);
			String protocol = NetUtils.getProtocol(baseUrl);
			int port = NetUtils.getPort(baseUrl);
			return (TextUtils.isEmpty(protocol) ? "http" : protocol) + "://" + host + ":" + port + "/file";
		}
	}

	public static void saveServerAddress(String address){
		UpdateInitializer.getInstance().setAppServerBaseUrl(address);
	}

	public static void setSelectedSerialType(int type) {
		mSp.edit().putInt(SERIAL_TYPE, type).apply();
	}

	public static int getSelectedSerialType() {
		return mSp.getInt(SERIAL_TYPE, PORT_INFRARED);
	}

	public static void setTimeoutTimes(int times) {
		// Clamps into 1..5, so 0 is stored as 1 and 9 as 5; the getter returns 2 when nothing was
		// stored.
		if (times < 1) times = 1;
		if (times > 5) times = 5;
		mSp.edit().putInt(TIMEOUT_TIMES, times).apply();
	}
	public static int getTimeoutTimes() {
		return mSp.getInt(TIMEOUT_TIMES, 2);
	}



	/**
	 * Cookies share the store with the fixed keys above, so a cookie key equal to one of them
	 * replaces that value.
	 */
	public static void saveCookie(String k, String v) {
		mSp.edit().putString(k, v).apply();
	}

	public static String getCookie(String k) {
		// An empty key, a missing entry and an empty stored value all yield "".
		if (TextUtils.isEmpty(k) || !mSp.contains(k) || TextUtils.isEmpty(mSp.getString(k, ""))) return "";
		return mSp.getString(k, "");
	}

}
