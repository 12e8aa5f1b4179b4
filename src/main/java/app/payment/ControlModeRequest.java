/*
 * Order registration request that adds controlMode under the ctl_mode key to the parameters built
 * by its parent.
 */
package app.payment;

import org.json.JSONException;
import org.json.JSONObject;

import pay.order.register.RegisterOrderRequest;

public class ControlModeRequest extends RegisterOrderRequest
{
    public int controlMode;

    @Override
    public JSONObject buildParams() throws JSONException {
        JSONObject params = super.buildParams();
        params.put("ctl_mode", controlMode);
        return params;
    }
}
