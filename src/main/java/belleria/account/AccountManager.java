/*
 * Keeps one shared account state: it loads the current and default accounts' wid and email from
 * the "BelleriaSDK" private preferences and uses the wid for SSO calls. getInstance creates the
 * single manager on first use, and getAccount returns null until loadAccount has run.
 * fetchEulaUpdateTime reloads the account before its request, while requestMobileVerifyCode reads
 * whatever account is already loaded. clearWtgt wipes wtgt both in SessionState and in storage.
 */
package belleria.account;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import belleria.exception.AccountException;
import belleria.exception.NetworkException;
import belleria.exception.ServerErrorException;
import belleria.exception.StorageException;
import belleria.exception.UnknownResultException;
import belleria.network.HttpTransport;
import sso.client.sdk.network.api.ApiClient;
import app.game.sdk.network.response.ApiResponse;
import sso.client.sdk.network.api.SessionState;
import belleria.util.SdkUtil;
import app.crypto.store.DesCodec;
import app.crypto.store.PrefsStore;

import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class AccountManager {
	
	/**
	 * Created by the first getInstance call and reused from then on.
	 */
	public static AccountManager instance;
	
	/**
	 * Null until loadAccount runs; afterwards it may be the very same object as defaultAccount.
	 */
	public AccountInfo currentAccount;
	
	public AccountInfo defaultAccount;
	
	public Context context;
	
	public AccountManager() {
		// Copied once from SdkUtil.appContext, so that field must be set before the first
		// getInstance call.
		this.context = SdkUtil.appContext;
	}
	
	/**
	 * Reloads the account from storage, then asks the server for the EULA and privacy-policy
	 * update time. Result type -1 throws ServerErrorException with the server's message, 0 or 1
	 * returns the time, and any other type throws UnknownResultException. An AccountException from
	 * loading is printed and 0 is returned.
	 */
	public static long fetchEulaUpdateTime() throws ConnectException, NetworkException, UnknownResultException, ServerErrorException {
		AccountManager accountManager = getInstance();
		long time = 0;
		try {
			accountManager.loadAccount();
			ApiResponse response = ApiClient.getEulaPrivacyPolicyUpdateTime(
					SessionState.appId, 
					SessionState.appKey, 
					AccountManager.getAccount().wid, 
					SessionState.getDeviceId(), 
					SessionState.appVersion, 
					SessionState.sdkVersion, 
					0, 
					SessionState.clientType,
					SessionState.osVersion,
					SessionState.deviceModel,
					SessionState.locale,
					SessionState.country);
			int resultType = response.getResultType();
			if (resultType == -1) {
				throw new ServerErrorException(response.getMessage());
			}
			if (resultType != 0 && resultType != 1) {
				throw new UnknownResultException();
			}
			return response.getEulaPrivacyPolicyUpdateTime();
		} catch (AccountException e) {
			e.printStackTrace();
		}
		return time;
	}
	
	/**
	 * Clears wtgt in SessionState, writes an empty value under the stored key, then removes that
	 * key.
	 */
	public static void clearWtgt() {
		SessionState.wtgt = "";
		PrefsStore.putValue(SdkUtil.appContext, "BelleriaSDK", Context.MODE_PRIVATE, "wtgt", "");
		Context context = getInstance().context;
		SdkUtil.logInfo("account", "Delete WTGT on innerMemory.");
		PrefsStore.clearValue(context, "BelleriaSDK", Context.MODE_PRIVATE, "wtgt");
	}
	
	/**
	 * Hex-encrypts the wid and signId with DesCodec and posts them as "WID=…&sign_id=…", with the
	 * LinkedHashMap keeping that order. A connection or network failure, or a reply without a
	 * body, returns a blank ApiResponse instead of throwing; otherwise the UTF-8 body is parsed as
	 * JSON with fastjson.
	 */
	public static ApiResponse requestMobileVerifyCode(String signId) {
		String originWid = "";
		String originSignId = "";
		try {
			originWid = DesCodec.encryptToHex(AccountManager.getAccount().wid);
			originSignId = DesCodec.encryptToHex(signId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Map<String, String> params = new LinkedHashMap<>();
		
		params.put("WID", originWid);
		params.put("sign_id", originSignId);
		
		byte[] result = null;
		String requestParams = null;
		
		ArrayList<String> arrayParams = SdkUtil.toQueryList(params);
		StringBuilder paramsBuilder = new StringBuilder();
		for (int i = 0; i < arrayParams.size(); i++) {
			paramsBuilder.append(arrayParams.get(i));
			paramsBuilder.append("&");
		}
		// Removes the trailing "&"; the map always holds two entries, so the builder is never
		// empty here.
		paramsBuilder.deleteCharAt(paramsBuilder.length() - 1);
		requestParams = paramsBuilder.toString();
		HttpTransport transport = new HttpTransport();
		try {
			result = transport.postForm("http://sso.vendor.example/ssoPortal/cc/generateMobileVerifyCode", requestParams);
		} catch (ConnectException e) {
			e.printStackTrace();
		} catch (NetworkException e) {
			e.printStackTrace();
		}
		// The request failed or returned no body
		if (result == null) {
			return new ApiResponse();
		}
		try {
			// requestParams is reused to hold the response text.
			requestParams = new String(result, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return new ApiResponse();
		}
		
		return JSON.parseObject(requestParams, ApiResponse.class);
	}
	
	public static AccountManager getInstance() {
		if (instance == null) {
			instance = new AccountManager();
		}
		return instance;
	}
	
	public static final AccountInfo getAccount() {
		return getInstance().currentAccount;
	}
	
	/**
	 * Replaces both account objects on each call, so references taken earlier keep the old values.
	 * Each read that fails stores "" instead. If the stored current wid is empty, currentAccount
	 * becomes the default object itself: e.g. no belleria_id but belleriaId_default "abc" gives
	 * wid "abc" with the default email, and the email read for the current account is dropped.
	 */
	public void loadAccount() throws AccountException {
		
		currentAccount = new AccountInfo();
		defaultAccount = new AccountInfo();
		try {
			currentAccount.wid = PrefsStore.getValue(context, "BelleriaSDK", Context.MODE_PRIVATE, "belleria_id", "");
		} catch (StorageException e) {
			SdkUtil.logError("account", "read current wid failed!");
			currentAccount.wid = "";
		}
		try {
			SdkUtil.logInfo("account", "Reading email on innerMemory.");
			currentAccount.email = PrefsStore.getValue(context, "BelleriaSDK", Context.MODE_PRIVATE, "belleria_wsmail", "");
		} catch (StorageException e) {
			e.printStackTrace();
			currentAccount.email = "";
		}
		
		defaultAccount.wid = SdkUtil.getDefaultWid(context);
		defaultAccount.email = SdkUtil.getDefaultEmail(context);
		
		// Fall back to the default account when no current wid is stored
		if (TextUtils.isEmpty(currentAccount.wid)) {
			currentAccount = defaultAccount;
		}
	}
	
}
