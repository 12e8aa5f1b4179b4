/*
 * Static URL settings; forgetPwdUrl is computed once at class load from baseUrl, so later baseUrl
 * changes don't reach it.
 */
package belleria.config;

import app.util.TextHelper;

public class UrlConfig {

	public static String baseUrl = "http://sso.vendor.example/ssoPortal/";
	
	public static String secondaryUrl;
	
	public static String forgetPwdUrl = TextHelper.appendTwoStrings(new StringBuilder(), baseUrl, "pwd/forgetPwd?locale=");
	
	public static String addSource = "ww2_add";
	
	public static boolean testMode = false;
	
}
