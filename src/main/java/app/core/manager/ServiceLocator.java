/*
 * Lazily builds a shared locator and, on demand, its DataManager; each getter creates its object
 * on the first call and returns the stored one after that.
 */
package app.core.manager;

import app.ui.window.data.DataManager;
import app.ui.window.resource.ResourceManager;

public class ServiceLocator {

    public DataManager dataManager;
    public static ServiceLocator instance;
    public ResourceManager resourceManager;

    public static ServiceLocator getInstance() {
        ServiceLocator manager = instance;
        // The static field is public, so a value assigned from outside is returned as is.
        if (manager == null) {
            manager = new ServiceLocator();
            instance = manager;
        }

        return manager;
    }

    public DataManager getDataManager() {
        DataManager manager = this.dataManager;
        if (manager == null) {
            manager = new DataManager();
            this.dataManager = manager;
        }

        return manager;
    }

}
