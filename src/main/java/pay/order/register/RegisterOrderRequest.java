/*
 * Registers a payment order. Type 3 marks it for OrderResultHandler, buildParams sends the fields
 * under snake_case keys plus a fixed platform, and parseResponse keeps order_id only when
 * state_code is 1.
 */
package pay.order.register;

import org.json.JSONException;
import org.json.JSONObject;

import pay.order.request.OrderRequest;

public class RegisterOrderRequest extends OrderRequest {

	public String userId;
	public String payChannelId;
	public String lgChannelId;
	public String serverId;
	public String appId;
	public int itemId;
	public double price;
	public String currency;
	public String language;

	public String orderId;

	public RegisterOrderRequest(){
		type = 3;
	}

	@Override
	public void parseResponse(String content) {
		try {
			JSONObject jsonObject = new JSONObject(content);
			this.resultCode = jsonObject.getInt("state_code");
			if( this.resultCode == 1 ){
				this.orderId = jsonObject.getString("order_id");
			}
		} catch (Exception e) {
			// A body that isn't JSON, lacks state_code, or has state_code 1 without order_id ends
			// as -1.
			this.resultCode = -1;
		}
	}

	@Override
	public JSONObject buildParams() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		// org.json drops a key whose value is null, so unset string fields are simply left out.
		jsonObject.put("user_id", userId);
		jsonObject.put("server_id", serverId);
		jsonObject.put("app_id", appId);
		jsonObject.put("pay_channel_id", payChannelId);
		jsonObject.put("lg_channel_id", lgChannelId);
		jsonObject.put("currency", currency);
		jsonObject.put("language", language);
		jsonObject.put("price", price);
		jsonObject.put("item_id", itemId);
		jsonObject.put("platform", "ADD");
		return jsonObject;
	}

	@Override
	public String getPath() {
		return "/order/register";
	}
}
