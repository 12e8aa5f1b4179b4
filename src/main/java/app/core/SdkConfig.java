/*
 * Sets up the account SDK. init stores the context, resets this class's five static strings to
 * empty, copies the caller's settings into SdkSettings and UrlConfig, seeds SdkUtil's caches, then
 * loads the account. Call init before anything reads these statics.
 */
package app.core;

import android.content.Context;

import com.belleria.war2victorylib.R;

import belleria.account.AccountManager;
import belleria.config.SdkSettings;
import belleria.config.UrlConfig;
import belleria.exception.AccountException;
import belleria.util.SdkUtil;
import app.util.TextHelper;

public class SdkConfig {

	public static Context appContext;

	public static SdkConfig instance;

	/**
	 * 初始化SDK配置、账号服务地址以及缓存数据，并加载账号
	 * @throws AccountException
	 */
	public static final void init( Context context, String country,
			String addSource, String locale, String accountToken, String accountName,
			boolean debugEnabled) throws AccountException{
		SdkConfig.appContext = context;

		instance = new SdkConfig();
		// The strings are reset on every init, so a second call clears values set since the first.
		loginName = "";
		sessionKey = "";
		token = "";
		SdkConfig.accountName = "";
		extraData = "";

		SdkSettings.locale = locale;
		SdkSettings.accountToken = accountToken;
		SdkSettings.accountName = accountName;
		SdkSettings.country = country;
		SdkSettings.desKey = context.getString(R.string.sdk_des_key);
		SdkSettings.debugEnabled = debugEnabled;

		UrlConfig.addSource = addSource;
		UrlConfig.baseUrl = "https://sso.account.example/sso/";
		// Both URLs are the base URL with a path appended, e.g. the base plus mlogin for
		// secondaryUrl.
		UrlConfig.forgetPwdUrl = TextHelper.appendTwoStrings(new StringBuilder(), UrlConfig.baseUrl, "pwd/forgetPwd?locale=");
		UrlConfig.secondaryUrl = TextHelper.appendTwoStrings(new StringBuilder(), UrlConfig.baseUrl, "mlogin");
		
		SdkUtil.appContext = context;
		
		// These come from the fields just reset above, so every SdkUtil cache starts as an empty
		// string.
		SdkUtil.cachedWid = token;
		SdkUtil.cachedToken = loginName;
		SdkUtil.cachedRegion = sessionKey;
		SdkUtil.cachedEmail = SdkConfig.accountName;
		
		// Runs last, once every static setting above is in place.
		AccountManager.getInstance().loadAccount();
	}

	public static String loginName;
	public static String sessionKey;
	public static String accountName;
	public static String token;
	public static String extraData;
}
