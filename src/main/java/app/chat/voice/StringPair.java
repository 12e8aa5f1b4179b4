/*
 * Holds a mutable key and value string in public fields.
 */
package app.chat.voice;

public class StringPair {
	public String key;
	public String value;
}
