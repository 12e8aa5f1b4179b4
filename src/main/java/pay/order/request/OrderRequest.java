/*
 * Base for order calls: OrderTask sends getPath with buildParams, parseResponse sets resultCode,
 * and OrderResultHandler reads that with type.
 */
package pay.order.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单请求
 */
public abstract class OrderRequest {

	public int type; 
	public int resultCode; 

	/**
	 * 获取请求路径
	 */
	public abstract String getPath();
	public abstract void parseResponse(String content) throws JSONException;

	/**
	 * 构建请求参数json对象
	 */
	public abstract JSONObject buildParams() throws JSONException;
}
