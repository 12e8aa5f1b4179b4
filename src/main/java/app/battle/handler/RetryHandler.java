/*
 * After a 5006 reply, requests 1005. When 1005 returns, it starts a new battle-data load through
 * BattleStartHandler2 with argument 0.
 */
package app.battle.handler;

import app.image.request.RequestTask;

public class RetryHandler extends BaseHandler {
    public final long m_request;

    public RetryHandler(long request) {
        m_request = request;
    }

    @Override
    public void onTaskComplete(RequestTask instance) {
        switch (instance.protocolId) {
            case 5006:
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
