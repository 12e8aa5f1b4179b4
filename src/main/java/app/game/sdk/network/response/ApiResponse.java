package app.game.sdk.network.response;

/**
 * Answer of the account server, read from its JSON: the result type (1 success; -1 an error whose
 * text is in message), the message and, for the EULA request, the agreement's update time. An
 * answer that never arrived keeps result type -1.
 */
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
