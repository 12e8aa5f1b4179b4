/*
 * Declares a marker interface with no members for the voice chat package.
 */
package app.chat.voice;

public interface VoiceListener {
}
