/*
 * Lazily created singleton that also lazily creates and keeps one BuffPurchaseFlow, so repeat
 * calls return the same objects.
 */
package app.registry;

public class ServiceHolder {

    public static ServiceHolder instance;

    public static ServiceHolder getInstance() {
        if (instance == null) {
            instance = new ServiceHolder();
        }
        return instance;
    }

    public app.shop.item.BuffPurchaseFlow mDataStore;
    public app.treasure.ui.DecomposeCallback mCache;

    public app.shop.item.BuffPurchaseFlow getDataStore() {
        // The store is created only while mDataStore is null, and later calls return that same
        // object.
        if (mDataStore == null) {
            mDataStore = new app.shop.item.BuffPurchaseFlow();
        }
        return mDataStore;
    }

}
