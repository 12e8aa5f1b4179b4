/*
 * Holds a chosen level. sendUpgrade shows loading, writes that level into session message 2019 and
 * sends it with an UpgradeResponseHandler that carries on the exchange.
 */
package app.ui.guildhall;

import com.belleria.war2victory.activity.GameActivity;

import app.image.request.GameSession;
import app.game.client.image.request.base.StorehouseSaveMessage;

public class UpgradeRequest
{
    public byte level;

    public UpgradeRequest(byte level)
    {
        this.level = level;
    }

    /**
     * Sends message 2019 with the chosen level.
     */
    public void sendUpgrade() {
        GameActivity.instance.showLoading();
        GameSession session = GameSession.INSTANCE;
        ((StorehouseSaveMessage)session.getData(2019)).level = this.level;
        // The handler keeps this object so it can format the level in its final toast.
        session.sendIdsWithFlag(false, new UpgradeResponseHandler(this), 2019);
    }
}
