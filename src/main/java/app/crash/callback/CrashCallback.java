/*
 * Marker type given to CrashReporter.ResultHandler, which casts it to GameCrashActivity.
 */
package app.crash.callback;

public interface CrashCallback {
}
