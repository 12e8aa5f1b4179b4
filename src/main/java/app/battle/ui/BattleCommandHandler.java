/*
 * Turns incoming UI command messages into server requests and chains follow-up requests as each
 * reply comes back. onPacket stores the command id, fills a shared task object from GameSession
 * with fields from the message, and sends that task with this object as the callback.
 * onTaskComplete then reacts to each reply by its protocol id: it sends further requests, opens or
 * closes windows, shows toasts, and hides the loading indicator. The stored commandId and request
 * fields are shared state that onTaskComplete reads to interpret a reply, so a command that
 * arrives before earlier replies overwrites what those replies will read.
 */
package app.battle.ui;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.layout.view.AnimToast;
import com.belleria.war2victorylib.R;

import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.net.request.ActionRequest;
import app.command.CancelPacket;
import app.command.ConfirmRequest;
import app.command.ConvertCodeRequest;
import app.controller.Message2;
import app.network.MoveRequest;
import app.command.MoveRequest2;
import app.controller.PacketHandler;
import app.command.UpdateRequest;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.game.client.image.request.bourse.Packet16007;
import app.game.client.image.request.bourse.Packet16006;
import app.net.alliance.AllianceEntry;
import app.game.client.image.request.base.AllianceInfo;
import app.game.client.image.request.base.CityNameEvent;
import app.game.client.image.request.base.StorehouseSaveMessage;
import app.game.client.image.request.buff.Packet8019;
import app.game.client.image.request.buff.Packet8003;
import app.image.request.item.TreasureItem;
import app.game.client.image.request.medal.ExploreConfig;
import net.ixvatra.team.ItemListMessage;
import app.menu.RewardAlert;
import app.resource.ItemUseParams;
import app.resource.ResourceTicker;
import app.treasure.ui.RewardItem;
import app.treasure.ui.TreasureResultHandler;
import app.ui.dialog.NoticeDialog;
import app.ui.util2.UiUtils;
import game.ui.bourse.BourseOrderPage;

import java.util.ArrayList;

public class BattleCommandHandler implements RequestCallback, PacketHandler, ActionHandler {
    /**
     * Only command 12 sets this to 12 in this class, and the 8003 reply is handled only when it
     * holds 12.
     */
    public int pendingCommand = 0;
    public ConvertCodeRequest convertCodeRequest;
    /**
     * The last command id received, stored so that the 2003, 2012 and 16006 replies can tell which
     * command started their chain.
     */
    public int commandId;
    public UpdateRequest updateRequest;
    public MoveRequest2 queryRequest;
    public CancelPacket cancelPacket;
    public MoveRequest moveRequest;
    public ActionRequest actionRequest;
    public ActionRequest consumeRequest;
    public ConfirmRequest confirmRequest;

    @Override
    public void onPacket(final Message2 message) {
        // Ids 12, 18, 41 and 45 are handled in the else branches of the nested checks, and 50 to
        // 53 in the switch. Any other id only updates commandId and sends nothing.
        final int commandId = message.getCommandId();
        this.commandId = commandId;
        if (commandId != 12) {
            if (commandId != 18) {
                if (commandId != 41) {
                    if (commandId != 45) {
                        switch (commandId) {
                            case 50: {
                                GameActivity.instance.showLoading();
                                // Command 50 copies its progress into the shared 8019 task. The
                                // reply's effectType then decides whether 2001 or 2012 is sent
                                // next.
                                this.actionRequest = (ActionRequest) message;
                                final GameSession session = GameSession.instance;
                                ((Packet8019) session.getTask(8019)).setProgress(this.actionRequest.progress);
                                session.sendIdsWithFlag(false, this, 8019);
                                break;
                            }
                            case 51: {
                                GameActivity.instance.showLoading();
                                this.moveRequest = (MoveRequest) message;
                                final GameSession session = GameSession.instance;
                                // The 2004 task is given the move target and mode. Its reply sends
                                // 2001, and the 2001 reply closes all windows and moves the map.
                                final CityNameEvent task = (CityNameEvent) session.getTask(2004);
                                final MoveRequest request = this.moveRequest;
                                final byte mode = request.mode;
                                final int x = request.x;
                                final int y = request.y;
                                task.x = x;
                                task.y = y;
                                task.mode = mode;
                                session.sendIdsWithFlag(false, this, 2004);
                                break;
                            }
                            case 52: {
                                GameActivity.instance.showLoading();
                                this.consumeRequest = (ActionRequest) message;
                                // 2016 is sent without any fields set. consumeRequest is kept so
                                // that the later 2003 reply can consume its progress.
                                GameSession.instance.sendIdsWithFlag(false, this, 2016);
                                break;
                            }
                            case 53: {
                                GameActivity.instance.showLoading();
                                this.confirmRequest = (ConfirmRequest) message;
                                final GameSession session = GameSession.instance;
                                ((StorehouseSaveMessage) session.getTask(2019)).mode = 0;
                                session.sendIdsWithFlag(false, this, 2019);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    else {
                        GameActivity.instance.showLoading();
                        // Command 45 sends the order id to 16007. Its reply issues a default 16006
                        // query, and with commandId still 45 that reply leads to 2026 and 16001.
                        this.cancelPacket = (CancelPacket) message;
                        final GameSession session = GameSession.instance;
                        ((Packet16007) session.getTask(16007)).orderId = this.cancelPacket.orderId;
                        session.sendIdsWithFlag(false, this, 16007);
                    }
                }
                else {
                    GameActivity.instance.showLoading();
                    this.queryRequest = (MoveRequest2) message;
                    final GameSession session = GameSession.instance;
                    final Packet16006 task = (Packet16006) session.getTask(16006);
                    final MoveRequest2 request = this.queryRequest;
                    // The request's fields are passed to query() in a fixed order, with orderType
                    // narrowed to a byte. The reply builds its page from queryRequest.owner, not
                    // from these values.
                    task.query((byte) request.orderType, request.speedUpFlag, request.buyFlag, request.amount, request.note);
                    session.sendIdsWithFlag(false, this, 16006);
                }
            }
            else {
                GameActivity.instance.showLoading();
                this.convertCodeRequest = (ConvertCodeRequest) message;
                final GameSession session = GameSession.instance;
                ((ItemListMessage) session.getTask(7003)).code = this.convertCodeRequest.code;
                session.sendIdsWithFlag(false, this, 7003);
            }
        }
        else {
            // Unlike the other commands, this one fills the task before showing loading and marks
            // pendingCommand so the 8003 reply is processed.
            this.updateRequest = (UpdateRequest) message;
            final GameSession session = GameSession.instance;
            final Packet8003 task = (Packet8003) session.getTask(8003);
            final ItemUseParams params = this.updateRequest.params;
            task.itemId = params.itemId;
            task.count = params.count;
            task.targetId = params.targetId;
            GameActivity.instance.showLoading();
            this.pendingCommand = 12;
            session.sendIdsWithFlag(false, this, 8003);
        }
    }

    @Override
    public void onTaskComplete(final RequestTask task) {
        switch (task.protocolId) {
            case 16007: {
                final GameSession session = GameSession.instance;
                ((Packet16006) session.getTask(16006)).query((byte) -1, 0, 0, 1, "");
                session.sendIdsWithFlag(false, this, 16006);
                break;
            }
            case 2003: {
                // Resources are reloaded on every 2003 reply. Only command 52 also consumes the
                // item, closes the top window and shows the S11003 toast.
                ResourceTicker.getInstance().load();
                if (this.commandId != 52) {
                    GameActivity.instance.hideLoading();
                }
                else {
                    UiUtils.consumeItem(this.consumeRequest.progress);
                    GameActivity.instance.windowManager.closeTop();
                    GameActivity.instance.hideLoading();
                    BattleHud.getInstance().toast.showToast(R.string.S11003);
                }
                break;
            }
            case 2004: {
                // A move finishes by fetching 2001, whose reply supplies the position the map
                // moves to.
                GameSession.instance.sendIdsWithFlag(false, this, 2001);
                break;
            }
            case 16006: {
                // A query that follows a cancel does not open a page here. It sends 2026 and
                // 16001, and the 16001 reply opens a page with default filters.
                if (this.commandId == 45) {
                    GameSession.instance.sendIdsWithFlag(false, this, 2026, 16001);
                    return;
                }
                // A fresh page is built and given the four filter values of the page that made the
                // query, then opened on tab 0.
                final BourseOrderPage bourseOrderPage = new BourseOrderPage();
                final BourseOrderPage orderPage = this.queryRequest.owner;
                final byte ptype = orderPage.orderType;
                final boolean refresh = orderPage.isSpeedUp;
                final boolean system = orderPage.isBuy;
                final String name = orderPage.orderNote;
                bourseOrderPage.orderType = ptype;
                bourseOrderPage.isSpeedUp = refresh;
                bourseOrderPage.isBuy = system;
                bourseOrderPage.orderNote = name;
                bourseOrderPage.selectTab(0);
                GameActivity.instance.windowManager.open(bourseOrderPage);
                GameActivity.instance.hideLoading();
                break;
            }
            case 16002: {
                // The 16002, 16005 and post-cancel 16006 replies all end the same way, with 2026
                // and then 16001.
                GameSession.instance.sendIdsWithFlag(false, this, 2026, 16001);
                break;
            }
            case 16001: {
                GameActivity.instance.hideLoading();
                final BourseOrderPage bourseOrderPage = new BourseOrderPage();
                // The default page uses orderType -1, no union or seller filter and no name, the
                // same values as the default query after a cancel.
                bourseOrderPage.orderType = -1;
                bourseOrderPage.isSpeedUp = false;
                bourseOrderPage.isBuy = false;
                bourseOrderPage.orderNote = "";
                GameActivity.instance.windowManager.open(bourseOrderPage);
                break;
            }
            case 16005: {
                GameSession.instance.sendIdsWithFlag(false, this, 2026, 16001);
                break;
            }
            case 2001: {
                GameActivity.instance.hideLoading();
                // Picks the entry keyed by ServerConfig.cityId. All windows close before
                // the map moves to its x and y.
                final AllianceEntry allianceEntry = ((AllianceInfo) GameSession.instance.getTask(2001)).getEntry(ServerConfig.cityId);
                GameActivity.instance.windowManager.closeAll();
                GameActivity.instance.moveCityTile(allianceEntry.posX, allianceEntry.posY);
                break;
            }
            case 2019: {
                GameSession.instance.sendIdsWithFlag(false, this, 2012);
                break;
            }
            case 2016: {
                // Error code -2 ends the chain with a NoticeDialog instead of continuing to 2027
                // and 2003.
                if (task.errorCode == -2) {
                    GameActivity.instance.hideLoading();
                    final GameActivity activity = GameActivity.instance;
                    GameAlertManager.show(activity, new NoticeDialog(activity));
                    return;
                }
                // The 2003 reply of this pair is where command 52 consumes the item and closes its
                // window.
                GameSession.instance.sendIdsWithFlag(false, this, 2027, 2003);
                break;
            }
            case 2012: {
                ResourceTicker.getInstance().load();
                // 2012 is reached from command 53 (via 2019) or from command 50 (via an 8019 reply
                // with effectType 7). Command 12 returns right after the resource reload.
                final int commandId = this.commandId;
                if (commandId == 12) {
                    return;
                }
                if (commandId != 52) {
                    if (commandId != 53) {
                        GameActivity.instance.hideLoading();
                    }
                    else {
                        GameActivity.instance.windowManager.closeTop();
                        GameActivity.instance.hideLoading();
                        final String string = GameActivity.instance.getString(R.string.S09989);
                        final AnimToast toast = BattleHud.getInstance().toast;
                        final Object[] array = new Object[1];
                        // The confirm request always reports zero here.
                        array[0] = (byte) 0;
                        toast.addToast(String.format(string, array));
                    }
                }
                else {
                    // Same steps as the command 52 branch of the 2003 reply.
                    UiUtils.consumeItem(this.consumeRequest.progress);
                    GameActivity.instance.windowManager.closeTop();
                    GameActivity.instance.hideLoading();
                    BattleHud.getInstance().toast.showToast(R.string.S11003);
                }
                break;
            }
            case 7003: {
                GameActivity.instance.hideLoading();
                final ItemListMessage itemListMessage = (ItemListMessage) task;
                // The handler is constructed with the reply and is not kept in a field here.
                new TreasureResultHandler(GameActivity.instance, itemListMessage);
                break;
            }
            case 8003: {
                // An 8003 reply is ignored unless command 12 sent the request.
                if (this.pendingCommand != 12) {
                    return;
                }
                GameActivity.instance.hideLoading();
                // The result is read from the session's shared 8003 task, not from the task passed
                // in.
                final Packet8003 useTask = (Packet8003) GameSession.instance.getTask(8003);
                final UpdateRequest request = this.updateRequest;
                final TreasureItem item = request.item;
                if (useTask.errorCode == 1) {
                    // The used count is subtracted from the item in place. For example, count 3
                    // minus 3 gives 0, so onItemUsedUp is called; count 5 minus 3 gives 2, so
                    // onItemUsed is called. The top window closes in both cases.
                    if ((item.count -= request.params.count) <= 0) {
                        GameActivity.instance.windowManager.onItemUsedUp();
                        GameActivity.instance.windowManager.closeTop();
                    }
                    else {
                        GameActivity.instance.windowManager.onItemUsed();
                        GameActivity.instance.windowManager.closeTop();
                    }
                }
                // On success the reply's reward is forced to type 4 and made not selectable, then
                // shown as the only entry of a RewardAlert. Any other code shows the server
                // message as a toast.
                if (useTask.errorCode == 1) {
                    final ArrayList<RewardItem> list = new ArrayList<>();
                    final RewardItem reward = useTask.reward;
                    reward.type = 4;
                    reward.selectable = false;
                    list.add(reward);
                    final RewardAlert alert = new RewardAlert(GameActivity.instance, list, (byte) 0);
                    GameAlertManager.show(GameActivity.instance, alert);
                }
                else {
                    BattleHud.getInstance().toast.addToast(useTask.message);
                }
                break;
            }
            case 8019: {
                final Packet8019 effectTask = (Packet8019) task;
                // Error code -2 shows a NoticeDialog and sends nothing more.
                if (effectTask.errorCode == -2) {
                    GameActivity.instance.hideLoading();
                    final GameActivity activity = GameActivity.instance;
                    GameAlertManager.show(activity, new NoticeDialog(activity));
                    return;
                }
                final int effectType = effectTask.effectType;
                // Effect 24 leads to 2001, which moves the map, and effect 7 leads to 2012, which
                // reloads resources and, for command 50, hides loading. Any other effect just
                // hides loading.
                if (effectType == 24) {
                    GameSession.instance.sendIdsWithFlag(false, this, 2001);
                }
                else if (effectType == 7) {
                    GameSession.instance.sendIdsWithFlag(false, this, 2012);
                }
                else {
                    GameActivity.instance.hideLoading();
                }
                break;
            }
            case 8005: {
                final GameSession session = GameSession.instance;
                ((ExploreConfig) session.getTask(12001)).mode = 1;
                session.sendIdsWithFlag(false, this, 12001, 2026);
                break;
            }
            default:
                break;
        }
    }
}
