/*
 * A mutable box holding one public int value.
 */
package app.game;

public class ValueHolder {

	public int value;

	public  ValueHolder() {
	}
}
