/*
 * Shows a confirmation message for a mode and an amount, using the DeserterRecallInfo in session
 * data entry 3011 to compute a carry capacity. The primary button sends the mode, the capacity and
 * the amount in a StatusRequest through sender 98.
 */
package app.ui.expedition;

import android.content.Context;

import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.image.request.ProtocolTables;
import app.image.request.ServerConfig;
import app.game.client.image.request.troop.DeserterRecallInfo;
import app.net.request.NetworkManager;
import app.net.request.StatusRequest;
import app.ui.dialog.AlertDialog2;
import app.util.TextHelper;

public class CarryInfoDialog extends AlertDialog2 {

    /**
     * 类型
     */
    public final byte mode;

    /**
     * 数量
     */
    public final int amount;

    public double carryCapacity;

    /**
     * 配置信息
     */
    public final DeserterRecallInfo config;

    public StatusRequest request;

    public CarryInfoDialog(Context context, byte mode, int amount) {
        super(context);

        this.mode = mode;
        this.amount = amount;

        config = (DeserterRecallInfo) GameSession.INSTANCE.getData(3011);

        String first;
        int occupy;
        if (mode == 0) {
            first = context.getString(R.string.S50049);
            // Mode 0 formula. The 1.0 factor keeps primaryRate / rateBase from being integer
            // division. Example: primaryRate 50, rateBase 100, unitFactor 3 and amount 100 give
            // 0.5 * 300 / 15 = 10, ceil 10, plus 100 = 110.
            carryCapacity = Math.ceil(config.primaryRate * 1.0 / config.rateBase * (config.unitFactor * amount) / 15.0) + 100;
            occupy = config.primaryValue;
        } else {
            first = context.getString(R.string.S50050);
            // Any mode other than 0: with secondaryRate equal to rateBase and unitFactor * amount
            // = 2500, the power term is 1, giving ceil(1) + 10 = 11.
            carryCapacity = Math.ceil(config.secondaryRate * 1.0 / config.rateBase * Math.pow(config.unitFactor * amount / 2500.0, 0.45)) + 10;
            occupy = config.secondaryValue;
        }

        String second = context.getString(R.string.S50051);

        String txt = TextHelper.concatThree(
                String.format(first, (int)carryCapacity, amount, ProtocolTables.getName(ServerConfig.playerSide, config.nameId), occupy),
                "\n",
                String.format(second, config.hintFirst, config.hintSecond));
        messageView.setText(txt);
    }

    @Override
    public void onPrimaryClick() {
        request = new StatusRequest();
        request.errorType = config.configId;
        request.coorX = mode;
        // Truncated to int, the same value the message showed.
        request.coorY = (int)carryCapacity;
        request.cityId = amount;
        NetworkManager.getInstance().getSender(98).send(request);
    }
}
