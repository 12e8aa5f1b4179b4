package belleria.config;

public class SdkSettings {
	
	public static String locale = "zh_CN";
	
	public static String accountToken = "";
	
	public static String accountName = "";
	
	public static boolean debugEnabled;

	public static String country = "China";

	/** Key of the DES cipher that stores account values (DesCodec); set from the app's settings. */
	public static String desKey = "";
}
