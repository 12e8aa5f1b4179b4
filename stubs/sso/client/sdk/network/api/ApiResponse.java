// Stand-in (stubs/) for the account SDK's ApiResponse: the JSON answer of the account server
// (resultType 1 or 0 done, -1 error with a message).
package sso.client.sdk.network.api;

public class ApiResponse {
	private Integer resultType = -1;
	private String message;
	private long eulaPrivacyPolicyUpdateTime;

	public Integer getResultType() {
		return resultType;
	}

	public void setResultType(Integer resultType) {
		this.resultType = resultType;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getEulaPrivacyPolicyUpdateTime() {
		return eulaPrivacyPolicyUpdateTime;
	}

	public void setEulaPrivacyPolicyUpdateTime(long eulaPrivacyPolicyUpdateTime) {
		this.eulaPrivacyPolicyUpdateTime = eulaPrivacyPolicyUpdateTime;
	}
}
