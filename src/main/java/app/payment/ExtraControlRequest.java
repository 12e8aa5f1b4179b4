/*
 * Order registration request that extends its parent's parameters with ctl_mode and with
 * variableValue. variableValue is sent as a decimal string under var_str1.
 */
package app.payment;

import org.json.JSONException;
import org.json.JSONObject;

import pay.order.register.RegisterOrderRequest;

public class ExtraControlRequest extends RegisterOrderRequest {

	public int controlMode;
	public long variableValue;
	
	@Override
	public JSONObject buildParams() throws JSONException {
		final JSONObject params = super.buildParams();
		params.put("ctl_mode", controlMode);
		params.put("var_str1", String.valueOf(variableValue));
		return params;
	}
}
