/*
 * Callbacks a removal request fires after it reloads the blacklist following a single or batch
 * removal.
 */
package app.blacklist;

public interface BlacklistListener {
	
	void onSingleRemoved();
	
	void onBatchRemoved();
	
}
