package game.ui.building;

/**
 * The shared instance BuildingPanel checks before it sends the demolish request (17005); nothing
 * else reads it. Created on first use, like BuildQueueManager.
 */
public class AccountSwitchPage {

	public static AccountSwitchPage instance = null;

	public static AccountSwitchPage getInstance() {
		if(instance == null) instance = new AccountSwitchPage();
		return instance;
	}
}
