/*
 * Shows a medal's upgrade details and runs the upgrade when the user confirms. A click requests
 * protocol 12007 for the panel's item. The reply fills an HTML message with the current and
 * upgraded properties plus the required and owned values, shown in a two-button dialog. Confirming
 * sends 12008; on success the same callback sends a 12005 request for the item's filterId, whose
 * reply refreshes the panel and toasts success. Loading stays visible across this chain and is
 * hidden on the final reply or on an error.
 */
package app.treasure.ui;

import android.text.Html;
import android.view.View;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.medal.MedalFilterRequest;
import app.image.request.item.MedalInfo;
import app.game.client.image.request.medal.MedalInfoRequest;
import app.game.client.image.request.medal.MedalUpgradeRequest;
import app.ui.dialog.AlertDialog2;
import app.ui.util.GameUiUtils;
import app.ui.util2.TextTwoButtonDialog;

/**
 * 勋章升级信息点击监听器。
 */
public class MedalInfoListener implements View.OnClickListener {

    public final TreasureItemPanel host;

    public MedalInfoListener(final TreasureItemPanel panel) {
        host = panel;
    }

    @Override
    public void onClick(final View v) {
        GameUiUtils.playButtonSound((byte) 0);
        GameActivity.instance.showLoading();
        final GameSession gameSession = GameSession.INSTANCE;
        final MedalInfoRequest request =
                (MedalInfoRequest)gameSession.createRequest(12007);
        request.medalId = host.item.id;
        gameSession.sendIdsWithFlag(false, new RequestCallback() {
            @Override
            public void onTaskComplete(final RequestTask task) {
                // Only the 12007 reply is handled here, and loading is hidden before either the
                // success or the error branch.
                if (task.protocolId == 12007) {
                    host.activity.hideLoading();
                    if (task.errorCode == 1) {
                        final MedalInfo info =
                                ((MedalInfoRequest)task).info;
                        final StringBuilder builder = new StringBuilder();
                        builder.append(host.activity.getText(R.string.medal_cur_property));
                        builder.append(info.currentProperty + "<br>");
                        builder.append(host.activity.getText(R.string.medal_updated_property));
                        builder.append(info.updatedProperty + "<br>");
                        // The display strings are reduced to their digits for the comparison,
                        // while the message still shows the original strings.
                        final String require = GameUiUtils.extractDigits(info.requiredValue);
                        final String have = GameUiUtils.extractDigits(info.ownedValue);
                        // Both extracted strings must parse as ints; Integer.valueOf throws
                        // NumberFormatException otherwise.
                        final int requireVal = Integer.valueOf(require);
                        final int haveVal = Integer.valueOf(have);
                        // 需求不足时标红
                        if (requireVal > haveVal) {
                            builder.append(host.activity.getText(R.string.medal_update_required));
                            builder.append("<font color='red'><b>");
                            builder.append(info.requiredValue);
                            builder.append("</b></font><br>");
                        } else {
                            builder.append(host.activity.getText(R.string.medal_update_required));
                            builder.append(info.requiredValue + "<br>");
                        }
                        builder.append(host.activity.getText(R.string.medal_update_has));
                        builder.append(info.ownedValue);

                        // This listener runs only when the dialog's confirm button is pressed. The
                        // loading it shows is hidden by the 12005 reply or by a 12008 error.
                        final View.OnClickListener oclicker = new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                GameActivity.instance.showLoading();
                                final GameSession session = GameSession.INSTANCE;
                                final MedalUpgradeRequest request =
                                        (MedalUpgradeRequest)session.createRequest(
                                                12008);
                                request.medalId = host.item.id;
                                // One callback serves both steps: it is passed again as this when
                                // the follow-up 12005 request is sent, so the switch tells the two
                                // replies apart.
                                session.sendTasksWithFlag(false, new RequestCallback() {
                                    @Override
                                    public void onTaskComplete(final RequestTask task) {
                                        switch (task.protocolId) {
                                        case 12008:
                                            if (task.errorCode == 1) {
                                                final GameSession session2
                                                        = GameSession.INSTANCE;
                                                final MedalFilterRequest request =
                                                        (MedalFilterRequest)session2
                                                        .createRequest(
                                                                12005);
                                                // The follow-up request uses the item's filterId
                                                // rather than its id.
                                                request.medalId = host.item.filterId;
                                                session2.sendIdsWithFlag(false, this,
                                                        8005,
                                                        12005);
                                            } else {
                                                // A failed upgrade ends the chain here, so loading
                                                // must be hidden in this branch.
                                                host.activity.hideLoading();
                                                BattleHud.getInstance().toast.show(
                                                        task.errorMessage);
                                            }
                                            break;
                                        // Reached only after a successful 12008, since the 12005
                                        // request is sent from that branch alone.
                                        case 12005:
                                            host.refreshViews();
                                            host.activity.hideLoading();
                                            BattleHud.getInstance().toast.showResource(
                                                    R.string.medal_update_success);
                                            break;
                                        }
                                    }
                                }, request);
                            }
                        };

                        // The dialog starts with an empty message. The built HTML is set on
                        // messageView afterwards, so the <br>, <font> and <b> tags render through
                        // Html.fromHtml.
                        final AlertDialog2 dialog = new TextTwoButtonDialog(
                                GameActivity.instance, "", oclicker, null);
                        dialog.messageView.setText(Html.fromHtml(builder.toString()));
                        GameAlertManager.show(host.activity, dialog);
                    } else {
                        // A failed info request shows only the server message, and no dialog
                        // opens.
                        BattleHud.getInstance().toast.show(task.errorMessage);
                    }
                }
            }
        }, request.protocolId);
    }
}
