/*
 * Callback that receives a progress value; TimerCallback's handler always passes 20.
 */
package app.timer;

public interface ProgressListener {

	public void onProgress(int complete);

}
