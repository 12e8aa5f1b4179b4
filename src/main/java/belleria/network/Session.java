package belleria.network;

import belleria.account.AccountInfo;

/**
 * The signed-in account as the login flow hands it on: its email and its belleria id (wid).
 */
public class Session {

	public final AccountInfo account;

	public Session(AccountInfo account) {
		this.account = account;
	}

	public String getEmail() {
		return account.email;
	}

	public String getBelleriaId() {
		return account.wid;
	}
}
