/*
 * Shares a battle report in chat in two steps. sendBattleReport shows loading, fills the 1008 task
 * from the report and sends it with this handler as the callback. onTaskComplete then picks a
 * share text from the reply's sendKind and hides loading. It moves the chat panel from mode 4 to
 * mode 0 and puts the text, in blue, on an input that depends on the player's team state. The
 * report is kept for both steps because the reply handler reads reportText again.
 */
package app.chat.command;

import com.belleria.war2victorylib.R;

import app.battle.handler.BaseHandler;
import app.chat.model.BattleReportData;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.net.game.TaggedMessage;
import app.ui.chat.ChatPanel;

/**
 * Encapsulates sending a battle report share via chat.
 *
 * <p>When executed, sends a {@link TaggedMessage} packet (optype 1008) and on
 * completion sets the share text in the {@link ChatPanel}.</p>
 */
public class BattleReportSender extends BaseHandler {

    public final BattleReportData report;

    public BattleReportSender(BattleReportData report) {
        this.report = report;
    }

    /**
     * Initiates the battle report share send. Shows loading, sends the packet.
     */
    public void sendBattleReport() {
        activity.showLoading();

        // The fields are written on the object createTask returns for 1008, and sendIdsWithFlag
        // then sends the same id, so these assignments must come before the send.
        TaggedMessage rs = (TaggedMessage) GameSession.INSTANCE.createTask(1008);
        rs.kind = report.reportType;
        rs.time = report.reportId;
        rs.reportText = report.reportText;
        rs.count = report.reportCount;
        GameSession.INSTANCE.sendIdsWithFlag(false, this, 1008);
    }

    @Override
    public void onTaskComplete(RequestTask m) {
        switch (m.protocolId) {
            case 1008:
                TaggedMessage rs = ((TaggedMessage) m);
                byte sendkind = rs.sendKind;

                String share_string = "";
                // Only sendKind 2 formats reportText into the message. Kinds 3, 4 and 5 use the
                // fixed share text, and any other value leaves the text empty.
                switch (sendkind) {
                    case 2:
                        share_string = String.format(activity.getString(R.string.S10483), report.reportText);
                        break;
                    case 3:
                        share_string = activity.getString(R.string.share_battle_report);
                        break;
                    case 4:
                        share_string = activity.getString(R.string.share_battle_report);
                        break;
                    case 5:
                        share_string = activity.getString(R.string.share_battle_report);
                        break;
                }
                activity.hideLoading();

                ChatPanel chatPanel = ChatPanel.getInstance();
                if (chatPanel.chatMode == 4) {
                    chatPanel.channelRadios[0].setChecked(true);
                    chatPanel.setChatMode((byte) 0);
                }
                rs = (TaggedMessage) GameSession.INSTANCE.createTask(1008);
                // With teamType and teamId both 0 the text goes into messageInput. Otherwise it is
                // shown on textInputButton.
                if (chatPanel.playerState.teamType == 0 && chatPanel.playerState.teamId == 0) {
                    chatPanel.messageInput.setText(share_string);
                    chatPanel.messageInput.setTextColor(chatPanel.activity.getResources().getColor(R.color.blue));
                } else {
                    chatPanel.textInputButton.setText(share_string);
                    chatPanel.textInputButton.setTextColor(chatPanel.activity.getResources().getColor(R.color.blue));
                }
                chatPanel.replyId = rs.replyId;
                chatPanel.sendButton.setEnabled(true);
                ui.refresh(chatPanel);
                break;
        }
    }

}
