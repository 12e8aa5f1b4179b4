/*
 * Checked exception, optional cause; shown callers catch it and fall back to empty strings.
 */
package belleria.exception;

public class StorageException extends Exception {
	public StorageException() {
		super();
	}

	public StorageException(Throwable e) {
		super(e);
	}
}
