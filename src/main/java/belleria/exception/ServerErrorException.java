/*
 * Checked exception with a message; AccountManager throws it for server result type -1.
 */
package belleria.exception;

public class ServerErrorException extends Exception{
	public ServerErrorException(String detailMessage) {
		super(detailMessage);
	}
}
