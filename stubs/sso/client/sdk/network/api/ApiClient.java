// Stand-in (stubs/) for the account SDK's ApiClient. It posts to the account server whose base
// address the system property "sso.api.url" gives (a server on this machine, e.g. the stand-in
// standin.server.AccountServer) and reads its JSON answer into the project's ApiResponse (the
// one home of that class). Any failure is a ConnectException.
package sso.client.sdk.network.api;

import com.alibaba.fastjson.JSON;

import app.game.sdk.network.response.ApiResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class ApiClient {
	public static ApiResponse getEulaPrivacyPolicyUpdateTime(String appId, String appKey, String wid,
			String deviceId, String appVersion, String sdkVersion, int type, String clientType,
			String osVersion, String deviceModel, String locale, String country)
			throws ConnectException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("app_id", appId);
		params.put("app_key", appKey);
		params.put("WID", wid);
		params.put("device_id", deviceId);
		params.put("app_version", appVersion);
		params.put("sdk_version", sdkVersion);
		params.put("type", String.valueOf(type));
		params.put("client_type", clientType);
		params.put("os_version", osVersion);
		params.put("device_model", deviceModel);
		params.put("locale", locale);
		params.put("country", country);
		return post("getEulaPrivacyPolicyUpdateTime", params);
	}

	/** Signs in with an e-mail account and its password (AccountLoginDialog). */
	public static ApiResponse loginByEmail(String email, String password) throws ConnectException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("email", email);
		params.put("password", password);
		params.put("device_id", SessionState.getDeviceId());
		return post("loginByEmail", params);
	}

	/** Signs in with a phone number and an SMS code (mode 0) or its password (mode 1) (PhoneLoginPanel). */
	public static ApiResponse loginByMobile(String mobile, String secret, int mode) throws ConnectException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("mobile", mobile);
		params.put(mode == 0 ? "verification_code" : "password", secret);
		params.put("device_id", SessionState.getDeviceId());
		return post("loginByMobile", params);
	}

	static ApiResponse post(String path, Map<String, String> params) throws ConnectException {
		String base = System.getProperty("sso.api.url");
		if (base == null || base.length() == 0) {
			throw new ConnectException("account server address not set (system property sso.api.url)");
		}
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(base.endsWith("/") ? base + path : base + "/" + path).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() != 200) {
				throw new ConnectException("account server answered " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			connection.disconnect();
			return JSON.parseObject(new String(bytes.toByteArray(), "UTF-8"), ApiResponse.class);
		} catch (ConnectException e) {
			throw e;
		} catch (IOException e) {
			throw new ConnectException(e.toString());
		}
	}
}
