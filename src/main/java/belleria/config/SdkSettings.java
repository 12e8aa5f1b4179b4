package belleria.config;

public class SdkSettings {
	
	public static String locale = "zh_CN";
	
	public static String accountToken = "";
	
	public static String accountName = "";
	
	public static boolean debugEnabled;

	public static String country = "China";
}
