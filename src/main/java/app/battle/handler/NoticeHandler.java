/*
 * On a 5002 reply, requests 1005. Once 1005 returns, it starts a new battle-data load through
 * BattleStartHandler2 with argument 0.
 */
package app.battle.handler;

import app.image.request.RequestTask;

public class NoticeHandler extends BaseHandler {
    public final String text;

    public NoticeHandler(String text) {
        this.text = text;
    }

    @Override
    public void onTaskComplete(RequestTask instance) {
        switch (instance.protocolId) {
            case 5002:
                // Battle data is reloaded only after the 1005 reply, not straight after 5002.
                dispatcher.sendIdsWithFlag(false, this,
                        1005);
                break;
            case 1005:
                BattleStartHandler2 handler = new BattleStartHandler2(0);
                handler.requestBattleData();
                break;
        }
    }

}
