/*
 * Keeps one game-server connection per instance, acts only on callbacks from the connection
 * currently held in the field, and turns connect, failure and disconnect events into
 * login-controller state changes and dialogs. Incoming message tags map to handler objects that
 * createHandler builds on first use and caches in the shared handlers map, with messageFactory as
 * a fallback for tags the switch does not list. buildPacket lays out a packet as a fixed header,
 * the current packetSequence, an MD5 signature over sequence, tag, count and encrypted body, and
 * then the body fields. When the connection rejects a built packet, resetConnection swaps in a new
 * connection and the disconnect path runs against it.
 */
package game.net.handler;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.crypto.CipherHelper;
import app.login.ActionDialogButton;
import app.login.GameLoginController;
import app.login.ui.dialog.ConfirmDialog;
import app.core.net.NetConnection;
import app.net.buffer.PacketBuffer;
import app.game.client.widget.popup.ErrorPopupView;
import game.net.handler.common.*;
import game.net.handler.misc.*;
import game.net.handler.msg1000.*;
import game.net.handler.msg2000.*;
import game.net.handler.msg3000.*;
import game.net.handler.msg4000.*;
import game.net.handler.msg5000.*;
import game.net.handler.msg6000.*;
import game.net.handler.msg7000.*;
import game.net.handler.msg8000.*;
import game.net.handler.msg9000.*;
import game.net.handler.msg10000.*;
import game.net.handler.msg11000.*;
import game.net.handler.msg12000.*;
import game.net.handler.msg13000.*;
import game.net.handler.msg14000.*;
import game.net.handler.msg15000.*;
import game.net.handler.msg16000.*;
import game.net.handler.msg17000.*;
import game.net.handler.msg19000.*;
import game.net.handler.msg20000.*;
import game.net.handler.msg21000.*;
import game.net.handler.msg22000.*;
import game.net.handler.msg23000.*;
import game.net.handler.msg24000.*;
import game.net.handler.msg26000.*;
import game.net.handler.msg29000.*;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

/**
 * Relies on BaseHandler for handlers, receiveBuffer, connectionId, counter and messageFactory.
 * gameListener must hold a GameLoginController before any connect, fail or disconnect callback
 * arrives, because each of those callbacks casts it without a check and then dereferences it.
 */
public class GameConnectionHandler extends BaseHandler {
    // Singleton
    public static final GameConnectionHandler INSTANCE = new GameConnectionHandler();
    /**
     * Read by the connection callbacks only after a cast to GameLoginController, so assigning any
     * other ReplyHandler type here makes those callbacks throw ClassCastException, and leaving it
     * null makes them throw NullPointerException.
     */
    public ReplyHandler gameListener;
    /**
     * resetConnection replaces this field and leaves it null for a moment. Each callback compares
     * the connection it came from with this field, so events raised by a connection that has been
     * replaced are dropped.
     */
    public NetConnection connection;	// game connection
    /**
     * Starts at 1 and is read by buildPacket for both the header and the signature input.
     * onPacketReceived advances it after each build, so the first built packet carries 1 and the
     * next one carries 2.
     */
    public int packetSequence = 1;

    // 游戏网络接收器
    public GameConnectionHandler() {
        // Opening in the constructor means INSTANCE starts connecting as soon as the class is
        // initialised. Status 2 is set before open, so the connection already passes the status
        // guard in the callbacks when its first event arrives.
        connection = new NetConnection(this);
        connection.status = 2;
        // The same open(1) call is repeated in resetConnection, so both paths start a connection
        // in the same way.
        connection.open(1);
    }

    /**
     * Passes raw bytes to BaseHandler only when they come from the current connection and that
     * connection's status is still 2. Bytes from a connection that resetConnection has retired,
     * whose status is then -1, stop here.
     */
    @Override
    public void onReceive(NetConnection connection, byte[] data, int length) {
        if (connection.status != 2 || this.connection != connection) {
            return;
        }
        super.onReceive(connection, data, length);
    }

    @Override
    public void onConnectFailed(NetConnection connection) {
        // Same guard as onReceive: failure reports from a replaced connection, or from one whose
        // status is not 2, are ignored.
        if (connection.status != 2 || this.connection != connection) {
            return;
        }

        // The cast fails at runtime if gameListener is not a GameLoginController, and the next
        // line fails if it is null.
        GameLoginController loginController = (GameLoginController) gameListener;

        // Cleared before the popup is shown. onDisconnected shows its interrupted dialog only
        // while this flag is true, so a later disconnect event will not add a second dialog on top
        // of the failure popup.
        loginController.mapLoading = false;

        // 连接建立失败
        GameActivity gameActivity = GameActivity.instance;
        // The popup is built from a string resource id and shown with GameActivity.instance, so
        // the activity instance must already be set when a connect attempt fails.
        ErrorPopupView errorView = new ErrorPopupView(R.string.S3002);
        ConfirmDialog.show(gameActivity, errorView);
    }

    /**
     * Runs after a successful connect of the current connection. It records a fresh connection id,
     * marks map loading as in progress, and asks the login controller for the login state, which
     * starts the exchange that follows the connect.
     */
    @Override
    public void onConnected(NetConnection connection) {
        if (connection.status != 2 || this.connection != connection) {
            return;
        }
        // addAndGet(1) advances the shared counter and stores its new value as this connection's
        // id; for example, a counter at 0 gives an id of 1, and a reconnect then gives 2.
        // onDisconnected sets the id back to -1.
        this.connectionId = counter.addAndGet(1);
        GameLoginController controller = (GameLoginController) gameListener;
        // Set before requestLoginState, so the flag is already true if the link drops while that
        // request is outstanding. That lets onDisconnected show the network-interrupted dialog.
        controller.mapLoading = true;
        controller.requestLoginState();
    }

    @Override
    public void onDisconnected(NetConnection connection) {
        // Same current-connection guard as the other callbacks. Because onPacketReceived passes
        // the field itself after a reset, the guard there depends only on that connection's
        // status.
        if (connection.status != 2 || this.connection != connection) {
            return;
        }

        // -1 marks that no connection is live until onConnected stores the next counter value.
        this.connectionId = -1.0D;
        GameLoginController controller = (GameLoginController) gameListener;
        // Requests queued on the dropped link are discarded on every accepted disconnect, whether
        // or not a dialog follows.
        controller.network.pendingRequests.clear();
        // The dialog appears only if loading had started through onConnected and was not already
        // cleared by onConnectFailed or an earlier disconnect. Clearing the flag inside the branch
        // means a second disconnect event does not show the dialog again.
        if (controller.mapLoading) {
            controller.mapLoading = false;
            // Resets the activity's progress stage to 0 together with mapLoading, so progress
            // state from before the drop is not kept.
            GameActivity.instance.progress.stage = 0;

            // Closes the current ConfirmDialog before showing the interrupted dialog, so the two
            // are not shown together.
            ConfirmDialog.dismiss();
            // The action dialog is built with the login controller, the activity and the
            // network_interrupted string, and then shown through the same ConfirmDialog helper.
            ActionDialogButton actionButton =
                    new ActionDialogButton(controller, GameActivity.instance, R.string.network_interrupted);
            ConfirmDialog.show(GameActivity.instance, actionButton);
        }
    }

    /**
     * Builds a packet from tag, count and body with the current sequence, advances the sequence,
     * then asks the connection to verify the packet bytes against sessionId. If verification fails
     * and GameActivity.suppressReconnect is false, the connection is reset and the disconnect path
     * runs.
     */
    @Override
    public void onPacketReceived(int tag, int count, PacketBuffer body, long sessionId, boolean isDisconnection) {
        // buildPacket reads packetSequence, so it has to run before the increment. With
        // packetSequence at 5, the packet carries 5 and the field becomes 6, whatever the
        // verification result.
        PacketBuffer packet = buildPacket(tag, count, body);
        ++packetSequence;
        // Because of &&, suppressReconnect is read only when verification fails. When it is set, a
        // failed check leaves the connection and pending requests untouched.
        if (!connection.verify(packet.toByteArray(), sessionId) && !GameActivity.suppressReconnect) {
            // The reset comes first, so the following onDisconnected call receives the field as it
            // stands afterwards. If the state was 3 that is a new connection with status 2;
            // otherwise it is the unchanged old connection.
            this.resetConnection();
            // Passing the field rather than a saved reference keeps the guard in onDisconnected
            // satisfied as long as the current connection's status is 2. Pending requests are then
            // cleared and the interrupted dialog may appear.
            this.onDisconnected(connection);
        }
    }

    // Returns the cached handler for a message id, creating and caching it on first use
    @Override
    public synchronized GameEvent createHandler(int tag) {
        // The method already locks this instance. Also locking handlers shuts out any other code
        // that synchronises on the same map, so the lookup and the later put cannot interleave
        // with it.
        synchronized (handlers) {
            // A cached handler is returned as is, so a tag keeps one shared instance while it
            // stays in the map. For example, two calls with 1003 return the same HeartbeatHandler.
            GameEvent h = handlers.get(tag);
            if (h != null) {
                return h;
            }
            // Cases are grouped in blocks by thousands. Any tag without a case, whether it falls
            // in a gap inside a block or in a block with no cases such as 18000, 25000, 27000 or
            // 28000, goes to the default branch.
            switch (tag) {
                // 1, 6, 7 and 20 are the only tags below 1001 with cases of their own; every other
                // small tag reaches the default branch.
                case 1:
                    h = new Handler1();
                    break;
                case 6:
                    h = new Handler6();
                    break;
                case 7:
                    h = new Handler7();
                    break;
                case 20:
                    h = new Handler20();
                    break;
                // In the 1000 block, tags 1010, 1011, 1038 to 1040 and 1043 to 1049 have no case
                // and reach the default branch. 1050 is the highest tag handled here.
                case 1001:
                    h = new LoginReplyMessage();
                    break;
                case 1002:
                    h = new Handler1002();
                    break;
                case 1003:
                    h = new HeartbeatHandler();
                    break;
                case 1004:
                    h = new RoomMessage();
                    break;
                case 1005:
                    h = new Handler1005();
                    break;
                case 1006:
                    h = new Handler1006();
                    break;
                case 1007:
                    h = new Handler1007();
                    break;
                case 1008:
                    h = new Handler1008();
                    break;
                case 1009:
                    h = new Handler1009();
                    break;
                case 1012:
                    h = new Handler1012();
                    break;
                case 1013:
                    h = new Handler1013();
                    break;
                case 1014:
                    h = new Handler1014();
                    break;
                case 1015:
                    h = new Handler1015();
                    break;
                case 1016:
                    h = new Handler1016();
                    break;
                case 1017:
                    h = new Handler1017();
                    break;
                case 1018:
                    h = new Handler1018();
                    break;
                case 1019:
                    h = new Handler1019();
                    break;
                case 1020:
                    h = new Handler1020();
                    break;
                case 1021:
                    h = new Handler1021();
                    break;
                case 1022:
                    h = new Handler1022();
                    break;
                case 1023:
                    h = new Handler1023();
                    break;
                case 1024:
                    h = new Handler1024();
                    break;
                case 1025:
                    h = new Handler1025();
                    break;
                case 1026:
                    h = new Handler1026();
                    break;
                case 1027:
                    h = new Handler1027();
                    break;
                case 1028:
                    h = new Handler1028();
                    break;
                case 1029:
                    h = new Handler1029();
                    break;
                case 1030:
                    h = new Handler1030();
                    break;
                case 1031:
                    h = new Handler1031();
                    break;
                case 1032:
                    h = new Handler1032();
                    break;
                case 1033:
                    h = new Handler1033();
                    break;
                case 1034:
                    h = new Handler1034();
                    break;
                case 1035:
                    h = new Handler1035();
                    break;
                case 1036:
                    h = new ActivityListResponse();
                    break;
                case 1037:
                    h = new Handler1037();
                    break;
                case 1041:
                    h = new Handler1041();
                    break;
                case 1042:
                    h = new Handler1042();
                    break;
                case 1050:
                    h = new MapHandler();
                    break;
                // In the 2000 block, 2005 and 2024 have no case and go to the default branch.
                case 2001:
                    h = new Handler2001();
                    break;
                case 2002:
                    h = new Handler2002();
                    break;
                case 2003:
                    h = new Handler2003();
                    break;
                case 2004:
                    h = new Handler2004();
                    break;
                case 2006:
                    h = new Handler2006();
                    break;
                case 2007:
                    h = new Handler2007();
                    break;
                case 2008:
                    h = new Handler2008();
                    break;
                case 2009:
                    h = new Handler2009();
                    break;
                case 2010:
                    h = new Handler2010();
                    break;
                case 2011:
                    h = new Handler2011();
                    break;
                case 2012:
                    h = new Handler2012();
                    break;
                case 2013:
                    h = new Handler2013();
                    break;
                case 2014:
                    h = new Handler2014();
                    break;
                case 2015:
                    h = new Handler2015();
                    break;
                case 2016:
                    h = new Handler2016();
                    break;
                case 2017:
                    h = new Handler2017();
                    break;
                case 2018:
                    h = new Handler2018();
                    break;
                case 2019:
                    h = new Handler2019();
                    break;
                case 2020:
                    h = new Handler2020();
                    break;
                case 2021:
                    h = new Handler2021();
                    break;
                case 2022:
                    h = new Handler2022();
                    break;
                case 2023:
                    h = new Handler2023();
                    break;
                case 2025:
                    h = new Handler2025();
                    break;
                case 2026:
                    h = new Handler2026();
                    break;
                case 2027:
                    h = new Handler2027();
                    break;
                case 2028:
                    h = new Handler2028();
                    break;
                case 2029:
                    h = new Handler2029();
                    break;
                case 2030:
                    h = new Handler2030();
                    break;
                // Every tag from 3001 through 3015 has a case.
                case 3001:
                    h = new ForceHandler();
                    break;
                case 3002:
                    h = new Handler3002();
                    break;
                case 3003:
                    h = new Handler3003();
                    break;
                case 3004:
                    h = new Handler3004();
                    break;
                case 3005:
                    h = new Handler3005();
                    break;
                case 3006:
                    h = new Handler3006();
                    break;
                case 3007:
                    h = new Handler3007();
                    break;
                case 3008:
                    h = new Handler3008();
                    break;
                case 3009:
                    h = new Handler3009();
                    break;
                case 3010:
                    h = new Handler3010();
                    break;
                case 3011:
                    h = new Handler3011();
                    break;
                case 3012:
                    h = new Handler3012();
                    break;
                case 3013:
                    h = new Handler3013();
                    break;
                case 3014:
                    h = new Handler3014();
                    break;
                case 3015:
                    h = new Handler3015();
                    break;
                // In the 4000 block, 4004 has no case and goes to the default branch.
                case 4001:
                    h = new Handler4001();
                    break;
                case 4002:
                    h = new Handler4002();
                    break;
                case 4003:
                    h = new Handler4003();
                    break;
                case 4005:
                    h = new Handler4005();
                    break;
                case 4006:
                    h = new Handler4006();
                    break;
                case 4007:
                    h = new Handler4007();
                    break;
                case 4008:
                    h = new Handler4008();
                    break;
                // In the 5000 block, 5028, 5029, 5037 and 5041 have no case and go to the default
                // branch. 5062 is the highest tag handled.
                case 5001:
                    h = new Handler5001();
                    break;
                case 5002:
                    h = new Handler5002();
                    break;
                case 5003:
                    h = new MailHandler();
                    break;
                case 5004:
                    h = new Handler5004();
                    break;
                case 5005:
                    h = new Handler5005();
                    break;
                case 5006:
                    h = new Handler5006();
                    break;
                case 5007:
                    h = new Handler5007();
                    break;
                case 5008:
                    h = new Handler5008();
                    break;
                case 5009:
                    h = new Handler5009();
                    break;
                case 5010:
                    h = new Handler5010();
                    break;
                case 5011:
                    h = new Handler5011();
                    break;
                case 5012:
                    h = new Handler5012();
                    break;
                case 5013:
                    h = new Handler5013();
                    break;
                case 5014:
                    h = new Handler5014();
                    break;
                case 5015:
                    h = new Handler5015();
                    break;
                case 5016:
                    h = new Handler5016();
                    break;
                case 5017:
                    h = new Handler5017();
                    break;
                case 5018:
                    h = new Handler5018();
                    break;
                case 5019:
                    h = new Handler5019();
                    break;
                case 5020:
                    h = new Handler5020();
                    break;
                case 5021:
                    h = new Handler5021();
                    break;
                case 5022:
                    h = new Handler5022();
                    break;
                case 5023:
                    h = new Handler5023();
                    break;
                case 5024:
                    h = new Handler5024();
                    break;
                case 5025:
                    h = new Handler5025();
                    break;
                case 5026:
                    h = new Handler5026();
                    break;
                case 5027:
                    h = new Handler5027();
                    break;
                case 5030:
                    h = new Handler5030();
                    break;
                case 5031:
                    h = new Handler5031();
                    break;
                case 5032:
                    h = new Handler5032();
                    break;
                case 5033:
                    h = new Handler5033();
                    break;
                case 5034:
                    h = new Handler5034();
                    break;
                case 5035:
                    h = new Handler5035();
                    break;
                case 5036:
                    h = new Handler5036();
                    break;
                case 5038:
                    h = new Handler5038();
                    break;
                case 5039:
                    h = new Handler5039();
                    break;
                case 5040:
                    h = new Handler5040();
                    break;
                case 5042:
                    h = new Handler5042();
                    break;
                case 5043:
                    h = new Handler5043();
                    break;
                case 5044:
                    h = new Handler5044();
                    break;
                case 5045:
                    h = new Handler5045();
                    break;
                case 5046:
                    h = new Handler5046();
                    break;
                case 5047:
                    h = new Handler5047();
                    break;
                case 5048:
                    h = new Handler5048();
                    break;
                case 5049:
                    h = new Handler5049();
                    break;
                case 5050:
                    h = new Handler5050();
                    break;
                case 5051:
                    h = new Handler5051();
                    break;
                case 5052:
                    h = new Handler5052();
                    break;
                case 5053:
                    h = new Handler5053();
                    break;
                case 5054:
                    h = new Handler5054();
                    break;
                case 5055:
                    h = new Handler5055();
                    break;
                case 5056:
                    h = new Handler5056();
                    break;
                case 5057:
                    h = new Handler5057();
                    break;
                case 5058:
                    h = new Handler5058();
                    break;
                case 5059:
                    h = new Handler5059();
                    break;
                case 5060:
                    h = new Handler5060();
                    break;
                case 5061:
                    h = new Handler5061();
                    break;
                case 5062:
                    h = new Handler5062();
                    break;
                // Every tag from 6001 through 6020 has a case.
                case 6001:
                    h = new FortHandler();
                    break;
                case 6002:
                    h = new Handler6002();
                    break;
                case 6003:
                    h = new Handler6003();
                    break;
                case 6004:
                    h = new Handler6004();
                    break;
                case 6005:
                    h = new Handler6005();
                    break;
                case 6006:
                    h = new Handler6006();
                    break;
                case 6007:
                    h = new Handler6007();
                    break;
                case 6008:
                    h = new Handler6008();
                    break;
                case 6009:
                    h = new Handler6009();
                    break;
                case 6010:
                    h = new Handler6010();
                    break;
                case 6011:
                    h = new Handler6011();
                    break;
                case 6012:
                    h = new Handler6012();
                    break;
                case 6013:
                    h = new Handler6013();
                    break;
                case 6014:
                    h = new Handler6014();
                    break;
                case 6015:
                    h = new Handler6015();
                    break;
                case 6016:
                    h = new QueryRequest();
                    break;
                case 6017:
                    h = new Handler6017();
                    break;
                case 6018:
                    h = new Handler6018();
                    break;
                case 6019:
                    h = new Handler6019();
                    break;
                case 6020:
                    h = new Handler6020();
                    break;
                // In the 7000 block, 7002, 7005 and 7006 have no case and go to the default
                // branch.
                case 7001:
                    h = new ItemHandler();
                    break;
                case 7003:
                    h = new Handler7003();
                    break;
                case 7004:
                    h = new Handler7004();
                    break;
                case 7007:
                    h = new Handler7007();
                    break;
                case 7008:
                    h = new Handler7008();
                    break;
                case 7009:
                    h = new Handler7009();
                    break;
                case 7010:
                    h = new Handler7010();
                    break;
                // In the 8000 block, 8002, 8004, 8006 and 8008 have no case. Above 8008 the block
                // runs without gaps up to 8023.
                case 8001:
                    h = new CityHandler();
                    break;
                case 8003:
                    h = new Handler8003();
                    break;
                case 8005:
                    h = new Handler8005();
                    break;
                case 8007:
                    h = new Handler8007();
                    break;
                case 8009:
                    h = new Handler8009();
                    break;
                case 8010:
                    h = new Handler8010();
                    break;
                case 8011:
                    h = new Handler8011();
                    break;
                case 8012:
                    h = new Handler8012();
                    break;
                case 8013:
                    h = new Handler8013();
                    break;
                case 8014:
                    h = new Handler8014();
                    break;
                case 8015:
                    h = new Handler8015();
                    break;
                case 8016:
                    h = new Handler8016();
                    break;
                case 8017:
                    h = new Handler8017();
                    break;
                case 8018:
                    h = new Handler8018();
                    break;
                case 8019:
                    h = new Handler8019();
                    break;
                case 8020:
                    h = new Handler8020();
                    break;
                case 8021:
                    h = new Handler8021();
                    break;
                case 8022:
                    h = new Handler8022();
                    break;
                case 8023:
                    h = new Handler8023();
                    break;
                // Every tag from 9001 through 9008 has a case.
                case 9001:
                    h = new Handler9001();
                    break;
                case 9002:
                    h = new Handler9002();
                    break;
                case 9003:
                    h = new Handler9003();
                    break;
                case 9004:
                    h = new Handler9004();
                    break;
                case 9005:
                    h = new Handler9005();
                    break;
                case 9006:
                    h = new Handler9006();
                    break;
                case 9007:
                    h = new Handler9007();
                    break;
                case 9008:
                    h = new Handler9008();
                    break;
                // In the 10000 block, 10007 has no case and goes to the default branch.
                case 10001:
                    h = new Handler10001();
                    break;
                case 10002:
                    h = new Handler10002();
                    break;
                case 10003:
                    h = new Handler10003();
                    break;
                case 10004:
                    h = new Handler10004();
                    break;
                case 10005:
                    h = new Handler10005();
                    break;
                case 10006:
                    h = new Handler10006();
                    break;
                case 10008:
                    h = new Handler10008();
                    break;
                // In the 11000 block, 11005, 11006, 11026, 11028, 11033, 11037 and 11051 to 11056
                // have no case and go to the default branch.
                case 11001:
                    h = new Handler11001();
                    break;
                case 11002:
                    h = new Handler11002();
                    break;
                case 11003:
                    h = new Handler11003();
                    break;
                case 11004:
                    h = new Handler11004();
                    break;
                case 11007:
                    h = new Handler11007();
                    break;
                case 11008:
                    h = new Handler11008();
                    break;
                case 11009:
                    h = new Handler11009();
                    break;
                case 11010:
                    h = new Handler11010();
                    break;
                case 11011:
                    h = new Handler11011();
                    break;
                case 11012:
                    h = new Handler11012();
                    break;
                case 11013:
                    h = new Handler11013();
                    break;
                case 11014:
                    h = new Handler11014();
                    break;
                case 11015:
                    h = new Handler11015();
                    break;
                case 11016:
                    h = new Handler11016();
                    break;
                case 11017:
                    h = new Handler11017();
                    break;
                case 11018:
                    h = new Handler11018();
                    break;
                case 11019:
                    h = new Handler11019();
                    break;
                case 11020:
                    h = new Handler11020();
                    break;
                case 11021:
                    h = new Handler11021();
                    break;
                case 11022:
                    h = new Handler11022();
                    break;
                case 11023:
                    h = new Handler11023();
                    break;
                case 11024:
                    h = new Handler11024();
                    break;
                case 11025:
                    h = new Handler11025();
                    break;
                case 11027:
                    h = new Handler11027();
                    break;
                case 11029:
                    h = new Handler11029();
                    break;
                case 11030:
                    h = new Handler11030();
                    break;
                case 11031:
                    h = new Handler11031();
                    break;
                case 11032:
                    h = new Handler11032();
                    break;
                case 11034:
                    h = new Handler11034();
                    break;
                case 11035:
                    h = new Handler11035();
                    break;
                case 11036:
                    h = new Handler11036();
                    break;
                case 11038:
                    h = new Handler11038();
                    break;
                case 11039:
                    h = new Handler11039();
                    break;
                case 11040:
                    h = new Handler11040();
                    break;
                case 11041:
                    h = new Handler11041();
                    break;
                case 11042:
                    h = new Handler11042();
                    break;
                case 11043:
                    h = new Handler11043();
                    break;
                case 11044:
                    h = new Handler11044();
                    break;
                case 11045:
                    h = new Handler11045();
                    break;
                case 11046:
                    h = new Handler11046();
                    break;
                case 11047:
                    h = new Handler11047();
                    break;
                case 11048:
                    h = new Handler11048();
                    break;
                case 11049:
                    h = new Handler11049();
                    break;
                case 11050:
                    h = new Handler11050();
                    break;
                case 11057:
                    h = new Handler11057();
                    break;
                case 11058:
                    h = new Handler11058();
                    break;
                case 11059:
                    h = new Handler11059();
                    break;
                // In the 12000 block, 12013 to 12044 have no case; the block resumes at 12045 and
                // ends at 12048.
                case 12001:
                    h = new Handler12001();
                    break;
                case 12002:
                    h = new Handler12002();
                    break;
                case 12003:
                    h = new Handler12003();
                    break;
                case 12004:
                    h = new Handler12004();
                    break;
                case 12005:
                    h = new Handler12005();
                    break;
                case 12006:
                    h = new Handler12006();
                    break;
                case 12007:
                    h = new Handler12007();
                    break;
                case 12008:
                    h = new Handler12008();
                    break;
                case 12009:
                    h = new Handler12009();
                    break;
                case 12010:
                    h = new Handler12010();
                    break;
                case 12011:
                    h = new Handler12011();
                    break;
                case 12012:
                    h = new Handler12012();
                    break;
                case 12045:
                    h = new Handler12045();
                    break;
                case 12046:
                    h = new Handler12046();
                    break;
                case 12047:
                    h = new Handler12047();
                    break;
                case 12048:
                    h = new Handler12048();
                    break;
                // Only 13001 and 13002 are handled in the 13000 block.
                case 13001:
                    h = new SkillHandler();
                    break;
                case 13002:
                    h = new Handler13002();
                    break;
                // In the 14000 block, 14022 to 14024, 14026 to 14029 and 14031 have no case and go
                // to the default branch.
                case 14001:
                    h = new HeroHandler();
                    break;
                case 14002:
                    h = new Handler14002();
                    break;
                case 14003:
                    h = new Handler14003();
                    break;
                case 14004:
                    h = new Handler14004();
                    break;
                case 14005:
                    h = new Handler14005();
                    break;
                case 14006:
                    h = new Handler14006();
                    break;
                case 14007:
                    h = new Handler14007();
                    break;
                case 14008:
                    h = new Handler14008();
                    break;
                case 14009:
                    h = new Handler14009();
                    break;
                case 14010:
                    h = new Handler14010();
                    break;
                case 14011:
                    h = new Handler14011();
                    break;
                case 14012:
                    h = new Handler14012();
                    break;
                case 14013:
                    h = new Handler14013();
                    break;
                case 14014:
                    h = new Handler14014();
                    break;
                case 14015:
                    h = new Handler14015();
                    break;
                case 14016:
                    h = new Handler14016();
                    break;
                case 14017:
                    h = new Handler14017();
                    break;
                case 14018:
                    h = new Handler14018();
                    break;
                case 14019:
                    h = new Handler14019();
                    break;
                case 14020:
                    h = new Handler14020();
                    break;
                case 14021:
                    h = new Handler14021();
                    break;
                case 14025:
                    h = new Handler14025();
                    break;
                case 14030:
                    h = new Handler14030();
                    break;
                case 14032:
                    h = new Handler14032();
                    break;
                case 14033:
                    h = new Handler14033();
                    break;
                case 14034:
                    h = new Handler14034();
                    break;
                // In the 15000 block, 15005 has no case and goes to the default branch.
                case 15001:
                    h = new Handler15001();
                    break;
                case 15002:
                    h = new Handler15002();
                    break;
                case 15003:
                    h = new Handler15003();
                    break;
                case 15004:
                    h = new Handler15004();
                    break;
                case 15006:
                    h = new Handler15006();
                    break;
                case 15007:
                    h = new Handler15007();
                    break;
                case 15008:
                    h = new Handler15008();
                    break;
                case 15009:
                    h = new Handler15009();
                    break;
                case 15010:
                    h = new Handler15010();
                    break;
                case 15011:
                    h = new Handler15011();
                    break;
                case 15012:
                    h = new Handler15012();
                    break;
                case 15013:
                    h = new Handler15013();
                    break;
                case 15014:
                    h = new Handler15014();
                    break;
                case 15015:
                    h = new Handler15015();
                    break;
                case 15016:
                    h = new Handler15016();
                    break;
                case 15017:
                    h = new Handler15017();
                    break;
                case 15018:
                    h = new Handler15018();
                    break;
                // Every tag from 16001 through 16008 has a case.
                case 16001:
                    h = new ScoutHandler();
                    break;
                case 16002:
                    h = new Handler16002();
                    break;
                case 16003:
                    h = new Handler16003();
                    break;
                case 16004:
                    h = new Handler16004();
                    break;
                case 16005:
                    h = new Handler16005();
                    break;
                case 16006:
                    h = new Handler16006();
                    break;
                case 16007:
                    h = new Handler16007();
                    break;
                case 16008:
                    h = new Handler16008();
                    break;
                // In the 17000 block, 17008 has no case and goes to the default branch.
                case 17001:
                    h = new WarehouseHandler();
                    break;
                case 17002:
                    h = new Handler17002();
                    break;
                case 17003:
                    h = new Handler17003();
                    break;
                case 17004:
                    h = new Handler17004();
                    break;
                case 17005:
                    h = new Handler17005();
                    break;
                case 17006:
                    h = new Handler17006();
                    break;
                case 17007:
                    h = new Handler17007();
                    break;
                case 17009:
                    h = new Handler17009();
                    break;
                case 17010:
                    h = new Handler17010();
                    break;
                case 17011:
                    h = new Handler17011();
                    break;
                case 17012:
                    h = new Handler17012();
                    break;
                case 17013:
                    h = new Handler17013();
                    break;
                // Every tag from 19001 through 19012 has a case.
                case 19001:
                    h = new StageHandler();
                    break;
                case 19002:
                    h = new Handler19002();
                    break;
                case 19003:
                    h = new Handler19003();
                    break;
                case 19004:
                    h = new Handler19004();
                    break;
                case 19005:
                    h = new Handler19005();
                    break;
                case 19006:
                    h = new Handler19006();
                    break;
                case 19007:
                    h = new Handler19007();
                    break;
                case 19008:
                    h = new Handler19008();
                    break;
                case 19009:
                    h = new Handler19009();
                    break;
                case 19010:
                    h = new Handler19010();
                    break;
                case 19011:
                    h = new Handler19011();
                    break;
                case 19012:
                    h = new Handler19012();
                    break;
                // In the 20000 block, 20007 has no case and goes to the default branch.
                case 20001:
                    h = new Handler20001();
                    break;
                case 20002:
                    h = new Handler20002();
                    break;
                case 20003:
                    h = new Handler20003();
                    break;
                case 20004:
                    h = new Handler20004();
                    break;
                case 20005:
                    h = new Handler20005();
                    break;
                case 20006:
                    h = new Handler20006();
                    break;
                case 20008:
                    h = new Handler20008();
                    break;
                case 20009:
                    h = new Handler20009();
                    break;
                case 20010:
                    h = new Handler20010();
                    break;
                case 20011:
                    h = new Handler20011();
                    break;
                case 20012:
                    h = new Handler20012();
                    break;
                case 20013:
                    h = new Handler20013();
                    break;
                case 20014:
                    h = new Handler20014();
                    break;
                case 20015:
                    h = new Handler20015();
                    break;
                // In the 21000 block, 21007 has no case and goes to the default branch.
                case 21001:
                    h = new Handler21001();
                    break;
                case 21002:
                    h = new Handler21002();
                    break;
                case 21003:
                    h = new Handler21003();
                    break;
                case 21004:
                    h = new Handler21004();
                    break;
                case 21005:
                    h = new Handler21005();
                    break;
                case 21006:
                    h = new Handler21006();
                    break;
                case 21008:
                    h = new Handler21008();
                    break;
                case 21009:
                    h = new Handler21009();
                    break;
                case 21010:
                    h = new Handler21010();
                    break;
                case 21011:
                    h = new Handler21011();
                    break;
                case 21012:
                    h = new Handler21012();
                    break;
                // Every tag from 22001 through 22031 has a case.
                case 22001:
                    h = new EventHandler();
                    break;
                case 22002:
                    h = new Handler22002();
                    break;
                case 22003:
                    h = new Handler22003();
                    break;
                case 22004:
                    h = new Handler22004();
                    break;
                case 22005:
                    h = new Handler22005();
                    break;
                case 22006:
                    h = new Handler22006();
                    break;
                case 22007:
                    h = new Handler22007();
                    break;
                case 22008:
                    h = new Handler22008();
                    break;
                case 22009:
                    h = new Handler22009();
                    break;
                case 22010:
                    h = new Handler22010();
                    break;
                case 22011:
                    h = new Handler22011();
                    break;
                case 22012:
                    h = new Handler22012();
                    break;
                case 22013:
                    h = new Handler22013();
                    break;
                case 22014:
                    h = new Handler22014();
                    break;
                case 22015:
                    h = new Handler22015();
                    break;
                case 22016:
                    h = new Handler22016();
                    break;
                case 22017:
                    h = new Handler22017();
                    break;
                case 22018:
                    h = new Handler22018();
                    break;
                case 22019:
                    h = new Handler22019();
                    break;
                case 22020:
                    h = new Handler22020();
                    break;
                case 22021:
                    h = new Handler22021();
                    break;
                case 22022:
                    h = new Handler22022();
                    break;
                case 22023:
                    h = new Handler22023();
                    break;
                case 22024:
                    h = new Handler22024();
                    break;
                case 22025:
                    h = new Handler22025();
                    break;
                case 22026:
                    h = new Handler22026();
                    break;
                case 22027:
                    h = new Handler22027();
                    break;
                case 22028:
                    h = new Handler22028();
                    break;
                case 22029:
                    h = new Handler22029();
                    break;
                case 22030:
                    h = new Handler22030();
                    break;
                case 22031:
                    h = new Handler22031();
                    break;
                // Every tag from 23001 through 23005 has a case.
                case 23001:
                    h = new RankingHandler();
                    break;
                case 23002:
                    h = new Handler23002();
                    break;
                case 23003:
                    h = new Handler23003();
                    break;
                case 23004:
                    h = new Handler23004();
                    break;
                case 23005:
                    h = new Handler23005();
                    break;
                // In the 24000 block, 24003, 24005, 24012 and 24014 have no case and go to the
                // default branch.
                case 24001:
                    h = new PlayerHandler();
                    break;
                case 24002:
                    h = new Handler24002();
                    break;
                case 24004:
                    h = new Handler24004();
                    break;
                case 24006:
                    h = new Handler24006();
                    break;
                case 24007:
                    h = new Handler24007();
                    break;
                case 24008:
                    h = new Handler24008();
                    break;
                case 24009:
                    h = new Handler24009();
                    break;
                case 24010:
                    h = new Handler24010();
                    break;
                case 24011:
                    h = new Handler24011();
                    break;
                case 24013:
                    h = new Handler24013();
                    break;
                case 24015:
                    h = new Handler24015();
                    break;
                case 24016:
                    h = new Handler24016();
                    break;
                case 24017:
                    h = new Handler24017();
                    break;
                // In the 26000 block, 26017, 26020, 26021 and 26027 to 26041 have no case. The
                // block ends with 26042 and 26043.
                case 26001:
                    h = new Handler26001();
                    break;
                case 26002:
                    h = new Handler26002();
                    break;
                case 26003:
                    h = new Handler26003();
                    break;
                case 26004:
                    h = new Handler26004();
                    break;
                case 26005:
                    h = new Handler26005();
                    break;
                case 26006:
                    h = new Handler26006();
                    break;
                case 26007:
                    h = new Handler26007();
                    break;
                case 26008:
                    h = new Handler26008();
                    break;
                case 26009:
                    h = new Handler26009();
                    break;
                case 26010:
                    h = new Handler26010();
                    break;
                case 26011:
                    h = new Handler26011();
                    break;
                case 26012:
                    h = new Handler26012();
                    break;
                case 26013:
                    h = new Handler26013();
                    break;
                case 26014:
                    h = new Handler26014();
                    break;
                case 26015:
                    h = new Handler26015();
                    break;
                case 26016:
                    h = new Handler26016();
                    break;
                case 26018:
                    h = new Handler26018();
                    break;
                case 26019:
                    h = new Handler26019();
                    break;
                case 26022:
                    h = new Handler26022();
                    break;
                case 26023:
                    h = new Handler26023();
                    break;
                case 26024:
                    h = new Handler26024();
                    break;
                case 26025:
                    h = new Handler26025();
                    break;
                case 26026:
                    h = new Handler26026();
                    break;
                case 26042:
                    h = new DataMessage();
                    break;
                case 26043:
                    h = new Handler26043();
                    break;
                // 29006 is the highest tag with a case, so any larger tag reaches the default
                // branch.
                case 29001:
                    h = new SignInHandler();
                    break;
                case 29002:
                    h = new Handler29002();
                    break;
                case 29003:
                    h = new Handler29003();
                    break;
                case 29004:
                    h = new Handler29004();
                    break;
                case 29005:
                    h = new Handler29005();
                    break;
                case 29006:
                    h = new Handler29006();
                    break;

                // A tag with no case is passed to messageFactory when one is set. If
                // messageFactory is null, or it returns null, h stays null.
                default:
                    if (messageFactory != null) {
                        h = messageFactory.getMessage(tag);
                    }
                    break;
            }
            // A null result is returned without being cached, so an unknown tag goes through the
            // switch and the factory again on every call. A handler made by the factory is cached
            // like the others.
            if (h == null) {
                return h;
            }
            // After this put the same instance answers for the tag, and later calls return at the
            // cache check without reaching the switch.
            handlers.put(tag, h);
            return h;
        }
    }

    /**
     * Does nothing unless the connection's state is 3, the state isConnected reports as connected.
     * Otherwise it retires the old connection, empties the receive buffer, and opens a replacement
     * the same way the constructor does.
     */
    public void resetConnection() {
        if (connection.state != 3) {
            return;
        }
        // The old connection gets status -1 before close, so any callback it raises during or
        // after closing fails the status guard and is ignored.
        connection.status = -1;
        connection.close();
        // The field is null from here until the replacement is assigned; isConnected checks for
        // null.
        connection = null;
        // The receive buffer is replaced by a new 128-byte buffer and its length is reset to 0, so
        // bytes left from a partly received message on the old connection are not joined to data
        // from the new one.
        receiveBuffer.data.clear();
        receiveBuffer.data = null;
        receiveBuffer.data = ByteBuffer.allocate(128);
        receiveBuffer.length = 0;
        connection = new NetConnection(this);
        // Status 2 again before open, matching the constructor, so events from the new connection
        // pass the callback guards.
        connection.status = 2;
        connection.open(1);
    }

    public boolean isConnected() {
        // True only when a connection object exists and its state is 3. That is the same state
        // resetConnection requires before it does anything.
        return this.connection != null && this.connection.state == 3;
    }

    /**
     * Produces five header bytes, the sequence int, a 16-byte MD5 signature, then tag, length,
     * count and the encrypted body. The body is encrypted once, and the same ciphertext goes into
     * both the signature input and the packet, so the signed bytes and the sent body bytes match.
     */
    public PacketBuffer buildPacket(int tag, int count, PacketBuffer body) {
        PacketBuffer response = new PacketBuffer();
        byte[] requestData = null;

        // The caller's body is turned into a byte array once here, and that array is what gets
        // encrypted.
        byte[] body_data = body.toByteArray();

        // WiST header
        response.writeByte((byte) 87);
        response.writeByte((byte) 105);
        response.writeByte((byte) 83);
        response.writeByte((byte) 84);
        // After the four marker bytes comes a fixed byte 1, which ends the five-byte header in
        // front of the sequence.
        response.writeByte((byte) 1);
        // This sequence and the one in the signature buffer below both read packetSequence in the
        // same call, so they carry the same value.
        response.writeInt(this.packetSequence);

        // Signature
        PacketBuffer signBuffer = new PacketBuffer();
        // The signature input is sequence, tag, count and then ciphertext. A receiver recomputing
        // the digest needs these fields in this order, and changing the order or the set of fields
        // changes the digest.
        signBuffer.writeInt(this.packetSequence);
        signBuffer.writeInt(tag);
        signBuffer.writeInt(count);
        try {
            // Encryption takes the message tag as well as the body bytes. Its output is kept in
            // requestData for the packet body written at the end.
            requestData = CipherHelper.encrypt(body_data, tag);
            signBuffer.writeBytes(requestData);
        }
        catch (GeneralSecurityException e) {
            // On a GeneralSecurityException the trace is printed and requestData stays null, so
            // the signature input holds only the three ints.
            e.printStackTrace();
        }
        byte[] tmp_signData = signBuffer.toByteArray();
        byte[] signData = null;

        // MD5 digest of the signature buffer; left null when MD5 is unavailable
        MessageDigest md5Digest = null;
        try {
            md5Digest = MessageDigest.getInstance("MD5");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        if (md5Digest != null) {
            // The loop copies the bytes one by one. The (byte) cast does nothing to values that
            // are already bytes, so the digest equals that of tmp_signData itself.
            byte[] buffer = new byte[tmp_signData.length];

            for (int j = 0; j < tmp_signData.length; ++j) {
                buffer[j] = (byte) tmp_signData[j];
            }

            // MD5 always gives 16 bytes, so when MD5 is available the signature field is 16 bytes
            // long.
            signData = md5Digest.digest(buffer);
        }
        // The signature goes right after the sequence and before the tag, so it sits between the
        // header and the body fields.
        response.writeBytes(signData);

        // body
        response.writeInt(tag);
        // The length field is the ciphertext length plus 4, the size of the count int written just
        // before the ciphertext. For example, 32 encrypted bytes give a length of 36, which covers
        // count and body but not the tag or the length field itself.
        response.writeInt(requestData.length + 4);
        response.writeInt(count);
        response.writeBytes(requestData);

        // The returned buffer holds the whole packet; onPacketReceived turns it into a byte array
        // and passes that to the connection for verification.
        return response;
    }

}
