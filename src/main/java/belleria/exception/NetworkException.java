/*
 * Checked exception wrapping a cause; HttpTransport throws it when reading a body fails.
 */
package belleria.exception;

public class NetworkException extends Exception{
	public NetworkException(Throwable throwable) {
        super(throwable);
    }
}
