/*
 * Checked exception that only wraps a cause supplied by the caller.
 */
package belleria.exception;

public class AccountException extends Exception{
	public AccountException(Throwable e) {
		super(e);
	}
}
