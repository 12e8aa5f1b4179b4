/*
 * Starts a new battle-data load through BattleStartHandler2 with argument 0 when the 5007 reply
 * arrives; every other reply is ignored.
 */
package app.battle.handler;

import app.image.request.RequestTask;

public class SignalHandler extends BaseHandler {
    public final long m_signal;

    public SignalHandler(long signal) {
        m_signal = signal;
    }

    @Override
    public void onTaskComplete(RequestTask instance) {
        if (instance.protocolId == 5007) {
            BattleStartHandler2 handler = new BattleStartHandler2(0);
            handler.requestBattleData();
        }
    }

}
