package belleria.exception;

/**
 * Checked exception, optional cause; thrown when a result type is neither 0 nor 1.
 */
public class UnknownResultException extends Exception {
	public UnknownResultException() {
		super();
	}

	public UnknownResultException(Throwable e) {
		super(e);
	}
}
