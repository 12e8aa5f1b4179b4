/*
 * Base for request tasks whose packets are sent with keepAlive set.
 */
package app.image.request;

public abstract class BaseRequestTask extends RequestTask {

	public BaseRequestTask() {
		this.keepAlive = true;
	}
}
