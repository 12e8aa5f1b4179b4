/*
 * Callback given each finished task; callers hold the game lock.
 */
package app.image.request;

public interface RequestCallback {
	public void onTaskComplete(RequestTask task);
}
