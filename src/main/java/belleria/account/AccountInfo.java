/*
 * Plain holder for one account's wid and email, both null until assigned.
 */
package belleria.account;

public class AccountInfo {
	
	public String wid = null;
	
	public String email = null;
}
