/*
 * Tab window for the resource market. Its five children are two market list windows, a
 * BourseTradePage, and resource pages for buying (1) and selling (0), and it opens on tab 0.
 * sendOrder keeps the last order's flags, amount, type and note in fields and sends them in one
 * reused MoveRequest2 through network action 41.
 */
package game.ui.bourse;

import app.game.client.module.ui.bourse.BourseBuyListWindow;
import app.game.client.module.ui.bourse.BourseResourceListWindow;
import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;
import app.command.MoveRequest2;
import app.net.request.NetworkManager;
import timer.SlowTimer;
import app.ui.window.TabWindow;

public class BourseOrderPage extends TabWindow {
    public MoveRequest2 orderPacket;
    public byte orderType;
    public boolean isBuy;
    public boolean isSpeedUp;
    public String orderNote = "";
    public BourseTradePage tradePage;
    /**
     * Not read: the list filter is orderType (-1 all), isSpeedUp, isBuy and orderNote, which
     * sendOrder keeps and the market windows read.
     */
    public byte filterIndex = -1;
    public boolean filterActive;
    public boolean filterChanged;
    public String filterText = "";

    public BourseOrderPage() {
        super(null);
        // The title is S10207 followed by S09988 formatted with the current city level.
        String string = activity.getString(R.string.S10207);
        int currentCityLevel = GameUiUtils.getCurrentCityLevel();
        setTitle(string + String.format(activity.getString(R.string.S09988),
                currentCityLevel));

        tabOrder = 11;
        tradePage = new BourseTradePage();
        
        this.addChild(new BourseBuyListWindow(this));
        this.addChild(new BourseResourceListWindow(this));
        this.addChild(tradePage);
        this.addChild(new BourseResourcePage(1));
        this.addChild(new BourseResourcePage(0));
        
        // Tab 0 is the market list (BourseBuyListWindow), the first child added.
        this.selectTab(0);
    }

    public void sendOrder(final boolean isSpeedUp, boolean isBuy, int amount,
            byte orderType, String orderNote) {
        // The packet is created on first use and reused afterwards, so each call overwrites the
        // previous order's fields before sending.
        if (orderPacket == null) { 
            orderPacket = new MoveRequest2();
        }
        this.orderType = orderType;
        this.isSpeedUp = isSpeedUp;
        this.isBuy = isBuy;
        this.orderNote = orderNote;
        orderPacket.speedUpFlag = (byte) (isSpeedUp ? 1 : 0);
        orderPacket.buyFlag = (byte) (isBuy ? 1 : 0);
        orderPacket.amount = amount;
        orderPacket.orderType = orderType;
        orderPacket.note = orderNote;
        // The packet carries this page as its owner along with the order data.
        orderPacket.owner = this;
        NetworkManager.getInstance().getAction(41).send(orderPacket);
    }

    @Override
    public void onSuspend() {
        super.onSuspend();
        // Timer observer 18 is dropped whenever the window is suspended, after the base class
        // handles the suspend.
        SlowTimer.getInstance().unregisterObserver(18);
    }
}
