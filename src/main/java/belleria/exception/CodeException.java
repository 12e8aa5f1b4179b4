/*
 * Checked exception whose single constructor takes an integer code argument.
 */
package belleria.exception;

public class CodeException extends Exception {
	public CodeException(int code) {
		super();
	}
}
