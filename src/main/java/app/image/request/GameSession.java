/*
 * Runs the client's single game-server session. It owns the current NetConnection, frames and
 * encrypts outgoing requests, and turns protocol ids into cached RequestTask handlers. Callbacks
 * act only when they come from the connection this session currently holds and that connection's
 * status is 2, so events from a replaced connection are ignored. sendPacket builds a frame with
 * buildPacket, which reads the shared sequence counter, and then increments it. If the connection
 * rejects the bytes, resetConnection may swap in a fresh connection, and onDisconnected clears
 * pending request groups and can start a new login. createTask checks the pendingTasks cache
 * before its dispatch chain and passes unknown ids to netMonitor.
 */
package app.image.request;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.core.net.NetConnection;
import app.net.buffer.PacketBuffer;
import app.core.ui.GameFlow;
import app.alert.GameAlertManager;
import app.registry.HandlerFactory;
import app.ui.dialog.InfoAlertDialog;
import belleria.util.SdkUtil;
import app.net.session.packet.ServerTimePacket;
import app.net.session.packet.LieutenantConfig;
import app.net.session.packet.CardCombineRequest;
import app.net.session.packet.CardDeleteRequest;
import app.game.client.image.request.session.Packet11012;
import app.net.session.packet.BuildupQueue;
import app.net.session.packet.SlotEquipPacket;
import app.net.session.packet.CombinationData;
import app.game.client.image.request.session.Packet11046;
import app.game.client.image.request.session.Packet11047;
import app.net.session.packet.ItemUseRequest;
import app.net.session.packet.TrainData;
import app.net.session.packet.SuitWearPacket;
import app.game.client.image.request.session.Packet11050;
import app.net.session.packet.PromotionInfo;
import app.game.client.image.request.session.Packet11022;
import app.net.session.packet.OfficerPromotionRequest;
import app.net.session.packet.PointUseMessage;
import app.net.legacy.ApplyRefuseData;
import app.net.legacy.HelpRequest;
import app.game.client.image.request.legacy.Packet5019;
import app.game.client.image.request.legacy.Packet5046;
import app.game.client.image.request.legacy.Packet5020;
import app.game.client.image.request.legacy.Packet5047;
import app.net.legacy.ChangeMasterData;
import app.game.client.image.request.legacy.Packet5048;
import app.game.client.image.request.legacy.Packet5022;
import app.game.client.image.request.legacy.Packet5049;
import app.game.client.image.request.legacy.Packet5023;
import app.net.legacy.UnionMemberData;
import app.net.legacy.UnionEnrollResponse;
import app.net.legacy.UnionData;
import app.game.client.image.request.legacy.Packet5025;
import app.net.legacy.AllyState;
import app.net.legacy.GiftClaimData;
import app.net.legacy.PermissionSetData;
import app.net.legacy.GiftCancelData;
import app.game.client.image.request.legacy.Packet5006;
import app.game.client.image.request.legacy.Packet5054;
import app.game.client.image.request.legacy.Packet5007;
import app.net.legacy.CityDataPacket;
import app.net.legacy.TechStatePacket;
import app.net.legacy.ReadyStatePacket;
import app.net.legacy.FriendListPacket;
import app.net.legacy.HeroListPacket;
import app.net.legacy.ArrayUpdatePacket;
import app.net.legacy.HeroSelectPacket;
import app.net.legacy.TimeSyncPacket;
import app.net.legacy.ConfigPacket;
import app.net.legacy.ChatPacket;
import app.net.legacy.StatusPacket;
import app.net.legacy.CoordinatePacket;
import app.net.legacy.RankListPacket;
import app.net.legacy.RankMapPacket;
import app.net.legacy.ShopListPacket;
import app.net.legacy.NamePacket;
import app.net.legacy.ItemListMessage;
import app.net.legacy.SetLongMessage;
import app.net.game.SettingsData;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Objects;

/** Centralized session manager for game packet streaming and dispatch */
public class GameSession extends NetManager {

    /**
     * Counter written into every outgoing packet, both in the plain part of the frame and inside
     * the block that is hashed. The constructor sets it to 1, and sendPacket raises it by one
     * after each buildPacket call, so packets sent through sendPacket carry 1, 2, 3 and so on in
     * send order. buildPacket only reads it, so calling buildPacket directly twice gives two
     * frames with the same number. resetConnection does not touch it, so numbering carries on
     * across a connection swap instead of starting again.
     */
    public int sequence;
    /**
     * Shared session created during class initialization. Because the constructor opens a
     * connection, the first use of GameSession, including a call to getModel, also starts
     * connecting. getModel routes every lookup through this object, so the handler cache it fills
     * belongs to this one session.
     */
    public static final GameSession INSTANCE = new GameSession();

    /**
     * A second name for the object in INSTANCE. Both fields are final and set from the same value
     * at class initialization, so they always refer to the same session and reading either one
     * gives the same connection, cache and sequence.
     */
    public static final GameSession instance = INSTANCE;

    /**
     * Static shortcut to createTask on the shared session. It returns the cached handler for the
     * id when there is one and otherwise builds one through the dispatch chain. For an id that no
     * branch knows and that the monitor does not answer, it returns null, so callers must check
     * the result. Because handlers are cached, two calls with the same id return the same object,
     * and any state that handler holds is shared between them.
     */
    public static RequestTask getModel(int protocolId) {
        return INSTANCE.createTask(protocolId);
    }

    /**
     * The only connection this session acts on. Each callback compares the connection it receives
     * against this field, so once resetConnection assigns a new object, late events from the old
     * one fail the guard and do nothing. Inside resetConnection the field is briefly null, between
     * dropping the old connection and assigning the new one.
     */
    public NetConnection connection;
    /**
     * Listener for session events. Every callback that uses it casts it to GameFlow. The
     * constructor does not set it, so it must hold a GameFlow before onConnected, onConnectError
     * or onDisconnected run their guarded bodies. A null value or another SessionListener type
     * would throw from those casts or from the null check.
     */
    public SessionListener game;

    /**
     * Creates and opens the first connection. The status is set to 2 before open is called because
     * each callback here acts only on a connection with status 2, so any event the new connection
     * reports passes the guard from the start. resetConnection repeats the same three steps for
     * every replacement connection, with the same argument 1 for open.
     */
    public GameSession() {
        this.sequence = 1;

        connection = (new NetConnection(this));
        connection.status = 2;
        connection.open(1);
    }

    /**
     * Forwards incoming bytes to NetManager only when they come from the current connection and
     * its status is 2. Data from a connection that resetConnection has marked with -1 or replaced
     * is dropped here, which keeps stale bytes out of the receive buffer that resetConnection has
     * just emptied. data and len are passed on unchanged, so the parent decides how much of the
     * array is valid.
     */
    @Override
    public void onReceive(NetConnection conn, byte[] data, int len) {
        if (conn.status == 2 && connection == conn)
            super.onReceive(conn, data, len);
    }

    /**
     * When connecting fails on the current connection, shows an information dialog built from a
     * string resource. Nothing here retries, closes or replaces the connection, so recovery is
     * left to whatever else reacts. Errors reported for an old connection, or for one whose status
     * is not 2, show nothing.
     */
    @Override
    public void onConnectError(NetConnection conn) {
        if (conn.status == 2 && connection == conn) {
            // Requires game to be set. A null game throws NullPointerException here before any
            // dialog is built, and a listener that is not a GameFlow throws ClassCastException
            // from the cast. The returned reference is discarded, so this line only checks and
            // does not store anything.
            Objects.requireNonNull((GameFlow) game);
            // The dialog's owner and its message text both come from GameActivity.instance, so
            // that activity must exist when the error arrives. The text is looked up once, and the
            // resolved string, not the resource id, goes into the dialog.
            GameActivity activity = GameActivity.instance;
            int messageId = R.string.S3002;
            String message = GameActivity.instance.getString(messageId);
            // GameAlertManager receives the activity together with the finished dialog, so showing
            // it, and any queuing of alerts, is left to that manager instead of being done here.
            GameAlertManager.show(activity, new InfoAlertDialog(activity, message));
        }
    }

    /**
     * On a successful connect of the current connection, the session first takes a fresh heartbeat
     * value and then asks the game flow for channel data. Because of that order, the heartbeat is
     * already updated when the channel request is made. Connects reported by an old connection are
     * ignored.
     */
    @Override
    public void onConnected(NetConnection conn) {
        if (conn.status == 2 && connection == conn) {
            // addAndGet(1) raises the counter shared through NetManager and returns the new value,
            // so each successful connect stores a value one above the last one handed out.
            // Example: if the counter holds 4, heartbeat becomes 5 and the counter now holds 5.
            // The next successful connect, on this or any other session, gets 6.
            heartbeat = NetManager.receivedCount.addAndGet(1);
            ((GameFlow) game).requestChannelData();
        }
    }

    /**
     * Handles loss of the current connection. It sets heartbeat to -1, drops every pending request
     * group, and, when a login was waiting, starts a new connection attempt through the game flow.
     * sendPacket also calls this method directly after a failed verify, so it runs both for real
     * disconnects and for rejected sends.
     */
    @Override
    public void onDisconnected(NetConnection conn) {
        if (conn.status == 2 && connection == conn) {
            // heartbeat stays at -1 until the next onConnected on a current connection stores a
            // new counter value.
            heartbeat = -1;
            GameFlow flow = (GameFlow) game;
            // The pending request groups belong to the lost connection, and clearing them means no
            // queued group waits for an answer from a later connection. The manager is reached
            // through the flow's netManager field rather than through this session, so the groups
            // cleared are those of whichever manager the flow holds.
            flow.netManager.requestGroups.clear();

            // Only a disconnect that happens while awaitingLogin is true leads to a reconnect. The
            // flag is cleared before connectToServer, so a second disconnect during that attempt
            // does not start yet another one unless the flow sets the flag again.
            if (flow.awaitingLogin) {
                flow.awaitingLogin = false;
                // Setting the activity's periodic ticker phase back to 0 before reconnecting
                // restarts that ticker's cycle from its beginning for the new attempt, instead of
                // continuing from wherever it stopped on the lost connection.
                GameActivity.instance.periodicTicker.phase = 0;
                // Reconnecting is handed to the flow. This session does not open a connection
                // itself on this path.
                flow.connectToServer();
            }
        }
    }

    /**
     * Frames the payload with buildPacket, advances sequence and gives the framed bytes and param
     * to the connection's verify. opcode becomes the protocol id and subtype becomes the action
     * field of the frame. When verify returns false, nothing more happens while the activity is
     * restarting. Otherwise the method resets the connection, which may replace it, and runs the
     * disconnect handling. A true result ends the method with no further steps.
     */
    @Override
    public void sendPacket(int opcode, int subtype, PacketBuffer payload, long param, boolean enc) {
        PacketBuffer buf = buildPacket(opcode, subtype, payload);
        // The increment comes after buildPacket, so the frame just built carries the old value.
        // Example: with sequence at 7, the packet holds 7 and sequence becomes 8. The counter
        // rises even if verify then fails, so the number of a rejected packet is never reused for
        // the next one.
        sequence++;

        // toBytes gives the complete frame. The boolean that verify returns is the only success
        // signal this method checks, and param is passed to it unchanged.
        if (!connection.verify(buf.toBytes(), param)) {
            // While GameActivity.isRestarting is true, a failed send is dropped quietly. There is
            // no reset and no disconnect handling, so no reconnect starts from this path during a
            // restart.
            if (GameActivity.isRestarting)
                return;

            // resetConnection replaces the connection only when its state is 3; in any other state
            // it returns and the current connection stays.
            resetConnection();
            // After resetConnection, connection is either a new object with status 2 or the old
            // one unchanged. For a new one, the guard in onDisconnected passes, so heartbeat
            // becomes -1, request groups are cleared and a waiting login restarts. For the old
            // one, the body runs only if its status is still 2.
            onDisconnected(connection);
        }
    }

/**
 * Packet handler factory. Maps protocol IDs to packet handler instances
 * and caches each created handler by its protocol ID.
 */
    @Override
    public synchronized RequestTask createTask(int protocolId) {
        // Set first from the cache lookup. When the id reaches the innermost default, no branch
        // has assigned it, so it still holds the null from that lookup, and it stays null unless
        // the monitor supplies a handler.
        RequestTask task;

        // The method is already synchronized on the session. This second lock on pendingTasks also
        // keeps out any other code that locks that map. Lookup, creation and storing happen under
        // one lock, so two threads asking for the same id at the same time end up with one
        // handler, not two.
        synchronized (pendingTasks) {
            // A cache hit returns the stored instance at once, so this method gives each id at
            // most one handler. Example: the first createTask(5009) builds a HeroListPacket and
            // stores it, and every later createTask(5009) returns that same object without
            // reaching the switches.
            task = pendingTasks.get(protocolId);
            if (task != null) {
                return task;
            }

            // Ids 6, 7, 1041, 1042, 7003 and 7004 are matched by this if chain before any switch
            // runs. 6 gives TorvaNorConfig, 7 ShopData, 1041 Packet1041, 1042 Packet1042, 7003
            // the team ItemListMessage and 7004 TeamListMessage, all in the else branches at the
            // end. A switch case with one of these values would never be reached.
            if (protocolId != 6) {
                if (protocolId != 7) {
                    if (protocolId != 1041) {
                        if (protocolId != 1042) {
                            if (protocolId != 7003) {
                                if (protocolId != 7004) {
                                    // The first switch covers 1, 20, 1050, 5001 to 5027 and
                                    // selected ids from 7001 up to 29006. Its default does not
                                    // fail. It opens another switch, and each later default opens
                                    // the next, so an id is tried against one group after another
                                    // until a case matches or the innermost default passes it to
                                    // netMonitor. Java rejects a duplicate label inside one switch
                                    // but not across these nested ones, where a repeated value
                                    // would never be reached.
                                    switch (protocolId) {
                                        case 1:
                                            // Handlers come from many packages, and several share
                                            // a simple name, such as StatusPacket, ArmyListPacket,
                                            // ItemListPacket, HeartbeatPacket and RankListPacket.
                                            // That is why many cases spell out the package in
                                            // full: importing two classes with the same simple
                                            // name would not compile.
                                            task = new app.game.client.image.request.basic.PlayerInfo();
                                            break;
                                        case 20:
                                            task = new app.game.client.image.request.basic.ChatData();
                                            break;
                                        case 1050:
                                            // SettingsData is the imported app.net.game class.
                                            // 1050 sits in this first switch, while its neighbours
                                            // 1012 to 1037 sit in the first nested switch. The
                                            // placement does not change the result, because no
                                            // value appears in two switches.
                                            task = new SettingsData();
                                            break;
                                        case 5001:
                                            // Legacy ids 5001 to 5027 are handled in this switch.
                                            // The next legacy group starts at 5030 in a nested
                                            // switch, so 5028 and 5029 match no case anywhere and
                                            // end up at the monitor.
                                            task = new app.net.legacy.TorvaNorInfo();
                                            break;
                                        case 5002:
                                            task = new app.net.legacy.TorvaNorNameState();
                                            break;
                                        case 5003:
                                            task = new app.game.client.image.request.legacy.Packet5003();
                                            break;
                                        case 5004:
                                            task = new app.game.client.image.request.legacy.Packet5004();
                                            break;
                                        case 5005:
                                            task = new app.game.client.image.request.legacy.Packet5005();
                                            break;
                                        case 5006:
                                            task = new Packet5006();
                                            break;
                                        case 5007:
                                            task = new Packet5007();
                                            break;
                                        case 5008:
                                            task = new TechStatePacket();
                                            break;
                                        case 5009:
                                            task = new HeroListPacket();
                                            break;
                                        case 5010:
                                            task = new HeroSelectPacket();
                                            break;
                                        case 5011:
                                            // ConfigPacket without a package is the imported
                                            // app.net.legacy class. 24006 builds the different
                                            // net.ixvevel.response.ConfigPacket, written out in
                                            // full.
                                            task = new ConfigPacket();
                                            break;
                                        case 5012:
                                            // StatusPacket without a package here is the imported
                                            // app.net.legacy.StatusPacket. 10008, 17010, 20001,
                                            // 24009 and 26025 build other classes of that name,
                                            // each written with its package.
                                            task = new StatusPacket();
                                            break;
                                        case 5013:
                                            // The imported legacy RankListPacket. 10005 and 24013
                                            // build the same-named classes from app.net.army and
                                            // net.ixvevel.response.
                                            task = new RankListPacket();
                                            break;
                                        case 5014:
                                            // The imported legacy ShopListPacket. 24001 uses
                                            // net.ixvevel.response.ShopListPacket, a different
                                            // class with the same simple name.
                                            task = new ShopListPacket();
                                            break;
                                        case 5015:
                                            task = new NamePacket();
                                            break;
                                        case 5016:
                                            // This is the imported app.net.legacy.ItemListMessage.
                                            // The team ItemListMessage that 7003 gets is a
                                            // separate class from net.ixvatra.team, created in the
                                            // if chain.
                                            task = new ItemListMessage();
                                            break;
                                        case 5017:
                                            task = new SetLongMessage();
                                            break;
                                        case 5018:
                                            task = new ApplyRefuseData();
                                            break;
                                        case 5019:
                                            task = new Packet5019();
                                            break;
                                        case 5020:
                                            task = new Packet5020();
                                            break;
                                        case 5021:
                                            task = new ChangeMasterData();
                                            break;
                                        case 5022:
                                            task = new Packet5022();
                                            break;
                                        case 5023:
                                            task = new Packet5023();
                                            break;
                                        case 5024:
                                            task = new UnionMemberData();
                                            break;
                                        case 5025:
                                            task = new Packet5025();
                                            break;
                                        case 5026:
                                            task = new AllyState();
                                            break;
                                        case 5027:
                                            task = new PermissionSetData();
                                            break;
                                        case 7001:
                                            // 7001 is the only 7000-range id in this switch. 7003
                                            // and 7004 are taken by the if chain above, 7007 to
                                            // 7010 by a nested switch, and 7002, 7005 and 7006
                                            // match nowhere, so those three go to the monitor.
                                            task = new net.ixvatra.team.CharacterStats();
                                            break;
                                        case 8001:
                                            // The buff ids in this switch are the odd values 8001,
                                            // 8003, 8005 and 8007. 8002, 8004, 8006 and 8008
                                            // appear in no switch and fall through to the monitor.
                                            // The run from 8009 to 8023 continues in a nested
                                            // switch.
                                            task = new app.game.client.image.request.buff.RewardItem();
                                            break;
                                        case 8003:
                                            task = new app.game.client.image.request.buff.Packet8003();
                                            break;
                                        case 8005:
                                            task = new app.game.client.image.request.buff.HornManager();
                                            break;
                                        case 8007:
                                            task = new app.game.client.image.request.buff.BuffList();
                                            break;
                                        case 10001:
                                            // Army ids 10001 to 10006 and 10008 are handled here.
                                            // 10007 has no case and goes to the monitor.
                                            // app.net.army has its own ArmyListPacket,
                                            // HeartbeatPacket, RankListPacket, MailListPacket and
                                            // StatusPacket, separate from the same-named classes
                                            // in other packages, which is why they are written in
                                            // full.
                                            task = new app.net.army.ArmyListPacket();
                                            break;
                                        case 10002:
                                            task = new app.net.army.ArmyDetailPacket();
                                            break;
                                        case 10003:
                                            task = new app.net.army.ArmyEntriesPacket();
                                            break;
                                        case 10004:
                                            task = new app.net.army.HeartbeatPacket();
                                            break;
                                        case 10005:
                                            task = new app.net.army.RankListPacket();
                                            break;
                                        case 10006:
                                            task = new app.net.army.MailListPacket();
                                            break;
                                        case 10008:
                                            task = new app.net.army.StatusPacket();
                                            break;
                                        case 11001:
                                            // Session ids run from 11001 to 11059 with gaps.
                                            // 11005, 11006, 11026, 11028, 11033, 11037 and 11051
                                            // to 11056 have no case and reach the monitor.
                                            // Imported names such as ItemUseRequest and
                                            // ServerTimePacket resolve to app.net.session.packet
                                            // classes or to the listed session Packet classes.
                                            task = new app.net.session.packet.MapListPacket();
                                            break;
                                        case 11002:
                                            task = new app.net.session.packet.CityDetailPacket();
                                            break;
                                        case 11003:
                                            task = new app.net.session.packet.HeartbeatPacket();
                                            break;
                                        case 11004:
                                            task = new app.net.session.packet.ListPacket();
                                            break;
                                        case 11007:
                                            task = new app.net.session.packet.DetailPacket();
                                            break;
                                        case 11008:
                                            task = new app.net.session.packet.AccountPacket();
                                            break;
                                        case 11009:
                                            task = new app.net.session.packet.PointAssignMessage();
                                            break;
                                        case 11010:
                                            task = new app.net.session.packet.AppointRequest();
                                            break;
                                        case 11011:
                                            task = new app.net.session.packet.RemoveRequest();
                                            break;
                                        case 11012:
                                            task = new Packet11012();
                                            break;
                                        case 11013:
                                            task = new app.game.client.image.request.session.Packet11013();
                                            break;
                                        case 11014:
                                            task = new app.game.client.image.request.session.Packet11014();
                                            break;
                                        case 11015:
                                            task = new app.game.client.image.request.session.Packet11015();
                                            break;
                                        case 11016:
                                            task = new app.game.client.image.request.session.Packet11016();
                                            break;
                                        case 11017:
                                            task = new app.game.client.image.request.session.Packet11017();
                                            break;
                                        case 11018:
                                            task = new ItemUseRequest();
                                            break;
                                        case 11019:
                                            task = new app.net.session.packet.SkillLearnMessage();
                                            break;
                                        case 11020:
                                            task = new app.net.session.packet.AwardPanelData();
                                            break;
                                        case 11021:
                                            task = new app.net.session.packet.OfficerDispatchRequest();
                                            break;
                                        case 11022:
                                            task = new Packet11022();
                                            break;
                                        case 11023:
                                            task = new app.game.client.image.request.session.Packet11023();
                                            break;
                                        case 11024:
                                            task = new app.net.session.packet.PlayerIdPacket();
                                            break;
                                        case 11025:
                                            task = new app.net.session.packet.ArmyListPacket();
                                            break;
                                        case 11027:
                                            task = new app.net.session.packet.CityListPacket();
                                            break;
                                        case 11029:
                                            task = new app.net.session.packet.CancelPacket();
                                            break;
                                        case 11030:
                                            task = new app.net.session.packet.AckPacket();
                                            break;
                                        case 11031:
                                            task = new app.net.session.packet.IndexPacket();
                                            break;
                                        case 11032:
                                            task = new app.net.session.packet.NameQueryPacket();
                                            break;
                                        case 11034:
                                            task = new ServerTimePacket();
                                            break;
                                        case 11035:
                                            task = new app.net.session.packet.PositionPacket();
                                            break;
                                        case 11036:
                                            task = new app.net.session.packet.EventPacket();
                                            break;
                                        case 11038:
                                            task = new app.net.session.packet.IdsPacket();
                                            break;
                                        case 11039:
                                            task = new LieutenantConfig();
                                            break;
                                        case 11040:
                                            task = new CardCombineRequest();
                                            break;
                                        case 11041:
                                            task = new CardDeleteRequest();
                                            break;
                                        case 11042:
                                            task = new BuildupQueue();
                                            break;
                                        case 11043:
                                            task = new app.game.client.image.request.session.Packet11043();
                                            break;
                                        case 11044:
                                            task = new SlotEquipPacket();
                                            break;
                                        case 11045:
                                            task = new CombinationData();
                                            break;
                                        case 11046:
                                            task = new Packet11046();
                                            break;
                                        case 11047:
                                            task = new Packet11047();
                                            break;
                                        case 11048:
                                            task = new TrainData();
                                            break;
                                        case 11049:
                                            task = new SuitWearPacket();
                                            break;
                                        case 11050:
                                            task = new Packet11050();
                                            break;
                                        case 11057:
                                            task = new PromotionInfo();
                                            break;
                                        case 11058:
                                            task = new OfficerPromotionRequest();
                                            break;
                                        case 11059:
                                            task = new PointUseMessage();
                                            break;
                                        case 12001:
                                            // Medal ids 12001 to 12012 and then 12045 to 12048.
                                            // The range 12013 to 12044 has no case in any switch,
                                            // so those ids reach the monitor.
                                            task = new app.game.client.image.request.medal.ExploreConfig();
                                            break;
                                        case 12002:
                                            task = new app.game.client.image.request.medal.MedalExpRequest();
                                            break;
                                        case 12003:
                                            task = new app.game.client.image.request.medal.WearMedalRequest();
                                            break;
                                        case 12004:
                                            task = new app.game.client.image.request.medal.MedalWearRequest();
                                            break;
                                        case 12005:
                                            task = new app.game.client.image.request.medal.MedalFilterRequest();
                                            break;
                                        case 12006:
                                            task = new app.game.client.image.request.medal.ItemBatchRequest();
                                            break;
                                        case 12007:
                                            task = new app.game.client.image.request.medal.MedalInfoRequest();
                                            break;
                                        case 12008:
                                            task = new app.game.client.image.request.medal.MedalUpgradeRequest();
                                            break;
                                        case 12009:
                                            task = new app.game.client.image.request.medal.DecomposeRequest();
                                            break;
                                        case 12010:
                                            task = new app.game.client.image.request.medal.ItemUpgradeRequest();
                                            break;
                                        case 12011:
                                            task = new app.game.client.image.request.medal.Packet12011();
                                            break;
                                        case 12012:
                                            task = new app.game.client.image.request.medal.ActionRequest();
                                            break;
                                        case 12045:
                                            task = new app.game.client.image.request.medal.BatchRecycleRequest();
                                            break;
                                        case 12046:
                                            task = new app.game.client.image.request.medal.Packet12046();
                                            break;
                                        case 12047:
                                            task = new app.game.client.image.request.medal.ItemLockRequest();
                                            break;
                                        case 12048:
                                            task = new app.game.client.image.request.medal.ItemMarkRequest();
                                            break;
                                        case 13001:
                                            // The two ack ids, 13001 and 13002, build classes from
                                            // app.net.ack.
                                            task = new app.net.ack.AckMessage();
                                            break;
                                        case 13002:
                                            task = new app.net.ack.ListMessage();
                                            break;
                                        case 14001:
                                            // March ids 14001 to 14021 are contiguous, followed by
                                            // 14025, 14030 and 14032 to 14034. 14022 to 14024,
                                            // 14026 to 14029 and 14031 match nothing and reach the
                                            // monitor.
                                            task = new app.game.client.image.request.march.Packet14001();
                                            break;
                                        case 14002:
                                            task = new app.game.client.image.request.march.Packet14002();
                                            break;
                                        case 14003:
                                            task = new app.game.client.image.request.march.Packet14003();
                                            break;
                                        case 14004:
                                            task = new app.game.client.image.request.march.Packet14004();
                                            break;
                                        case 14005:
                                            task = new app.game.client.image.request.march.Packet14005();
                                            break;
                                        case 14006:
                                            task = new app.game.client.image.request.march.Packet14006();
                                            break;
                                        case 14007:
                                            task = new app.game.client.image.request.march.TroopRequestResponse();
                                            break;
                                        case 14008:
                                            task = new app.game.client.image.request.march.PlayerInfoPacket();
                                            break;
                                        case 14009:
                                            task = new app.game.client.image.request.march.BuildRequest();
                                            break;
                                        case 14010:
                                            task = new app.game.client.image.request.march.CityDetailEvent();
                                            break;
                                        case 14011:
                                            task = new app.game.client.image.request.march.StageStateData();
                                            break;
                                        case 14012:
                                            task = new app.game.client.image.request.march.ItemListPacket();
                                            break;
                                        case 14013:
                                            task = new app.game.client.image.request.march.TransportState();
                                            break;
                                        case 14014:
                                            task = new app.game.client.image.request.march.MarchPacket();
                                            break;
                                        case 14015:
                                            task = new app.game.client.image.request.march.Packet14015();
                                            break;
                                        case 14016:
                                            task = new app.game.client.image.request.march.Packet14016();
                                            break;
                                        case 14017:
                                            task = new app.game.client.image.request.march.Packet14017();
                                            break;
                                        case 14018:
                                            task = new app.game.client.image.request.march.TacticsData();
                                            break;
                                        case 14019:
                                            task = new app.game.client.image.request.march.ReinforceData();
                                            break;
                                        case 14020:
                                            task = new app.game.client.image.request.march.Packet14020();
                                            break;
                                        case 14021:
                                            task = new app.game.client.image.request.march.GarrisonPacket();
                                            break;
                                        case 14025:
                                            task = new app.game.client.image.request.march.Packet14025();
                                            break;
                                        case 14030:
                                            task = new app.game.client.image.request.march.ActionResultPacket();
                                            break;
                                        case 14032:
                                            task = new app.game.client.image.request.march.HelpAction();
                                            break;
                                        case 14033:
                                            task = new app.game.client.image.request.march.Packet14033();
                                            break;
                                        case 14034:
                                            task = new app.game.client.image.request.march.CityUpgradePacket();
                                            break;
                                        case 15001:
                                            // Field ids 15001 to 15004 and 15006 to 15018. 15005
                                            // has no case, so it reaches the monitor.
                                            task = new app.game.client.image.request.field.RegionList();
                                            break;
                                        case 15002:
                                            task = new app.game.client.image.request.field.CreepAttackRequest();
                                            break;
                                        case 15003:
                                            task = new app.game.client.image.request.field.Packet15003();
                                            break;
                                        case 15004:
                                            task = new app.game.client.image.request.field.CollectionDeleteRequest();
                                            break;
                                        case 15006:
                                            task = new app.game.client.image.request.field.AllianceData();
                                            break;
                                        case 15007:
                                            task = new app.game.client.image.request.field.ArmyRequest();
                                            break;
                                        case 15008:
                                            task = new app.game.client.image.request.field.ArmyCommandResponse();
                                            break;
                                        case 15009:
                                            task = new app.game.client.image.request.field.ResultMessage();
                                            break;
                                        case 15010:
                                            task = new app.game.client.image.request.field.Packet15010();
                                            break;
                                        case 15011:
                                            task = new app.game.client.image.request.field.ArmyList();
                                            break;
                                        case 15012:
                                            task = new app.game.client.image.request.field.Packet15012();
                                            break;
                                        case 15013:
                                            task = new app.game.client.image.request.field.Packet15013();
                                            break;
                                        case 15014:
                                            task = new app.game.client.image.request.field.MapCollectionData();
                                            break;
                                        case 15015:
                                            task = new app.game.client.image.request.field.MapData();
                                            break;
                                        case 15016:
                                            task = new app.game.client.image.request.field.FieldInfo();
                                            break;
                                        case 15017:
                                            task = new app.game.client.image.request.field.CreepDropData();
                                            break;
                                        case 15018:
                                            task = new app.game.client.image.request.field.ArmyListData();
                                            break;
                                        case 16001:
                                            // Market ids 16001 to 16008, with no gaps.
                                            task = new app.game.client.image.request.bourse.BourseMarketData();
                                            break;
                                        case 16002:
                                            task = new app.game.client.image.request.bourse.BourseCancelRequest();
                                            break;
                                        case 16003:
                                            task = new app.game.client.image.request.bourse.BourseSellRequest();
                                            break;
                                        case 16004:
                                            task = new app.game.client.image.request.bourse.BourseBuyRequest();
                                            break;
                                        case 16005:
                                            task = new app.game.client.image.request.bourse.BourseSellRequest2();
                                            break;
                                        case 16006:
                                            task = new app.game.client.image.request.bourse.Packet16006();
                                            break;
                                        case 16007:
                                            task = new app.game.client.image.request.bourse.Packet16007();
                                            break;
                                        case 16008:
                                            task = new app.game.client.image.request.bourse.BourseTradeRequest();
                                            break;
                                        case 17001:
                                            // Ids 17001 to 17007 and 17009 to 17013, all from
                                            // game.net.packet. 17008 has no case.
                                            task = new game.net.packet.EntityListPacket();
                                            break;
                                        case 17002:
                                            task = new game.net.packet.ActorListFlagPacket();
                                            break;
                                        case 17003:
                                            task = new game.net.packet.ActorSelectPacket();
                                            break;
                                        case 17004:
                                            task = new game.net.packet.AckPacket();
                                            break;
                                        case 17005:
                                            task = new game.net.packet.ActorUpdatePacket();
                                            break;
                                        case 17006:
                                            task = new game.net.packet.ActorSpawnPacket();
                                            break;
                                        case 17007:
                                            task = new game.net.packet.PlayerStatePacket();
                                            break;
                                        case 17009:
                                            task = new game.net.packet.RosterPacket();
                                            break;
                                        case 17010:
                                            task = new game.net.packet.StatusPacket();
                                            break;
                                        case 17011:
                                            task = new game.net.packet.ItemTablePacket();
                                            break;
                                        case 17012:
                                            task = new game.net.packet.MapDataPacket();
                                            break;
                                        case 17013:
                                            task = new game.net.packet.TimePacket();
                                            break;
                                        case 19001:
                                            // Command ids 19001 to 19012 are contiguous, but 19010
                                            // builds app.protocol.packet.ItemListPacket instead of
                                            // a class from the command package.
                                            task = new app.game.client.image.request.command.ArmyCommandState();
                                            break;
                                        case 19002:
                                            task = new app.game.client.image.request.command.ArmyInfo();
                                            break;
                                        case 19003:
                                            task = new app.game.client.image.request.command.Packet19003();
                                            break;
                                        case 19004:
                                            task = new app.game.client.image.request.command.ArmyFieldPacket();
                                            break;
                                        case 19005:
                                            task = new app.game.client.image.request.command.DelegationData();
                                            break;
                                        case 19006:
                                            task = new app.game.client.image.request.command.DelegationRequest();
                                            break;
                                        case 19007:
                                            task = new app.game.client.image.request.command.Packet19007();
                                            break;
                                        case 19008:
                                            task = new app.game.client.image.request.command.ArmyActionMessage();
                                            break;
                                        case 19009:
                                            task = new app.game.client.image.request.command.Packet19009();
                                            break;
                                        case 19010:
                                            task = new app.protocol.packet.ItemListPacket();
                                            break;
                                        case 19011:
                                            task = new app.game.client.image.request.command.Packet19011();
                                            break;
                                        case 19012:
                                            task = new app.game.client.image.request.command.Packet19012();
                                            break;
                                        case 20001:
                                            // Ids 20001 to 20006 and 20008 to 20015, from
                                            // app.protocol.packet. 20007 has no case.
                                            task = new app.protocol.packet.StatusPacket();
                                            break;
                                        case 20002:
                                            task = new app.protocol.packet.SlotListPacket();
                                            break;
                                        case 20003:
                                            task = new app.protocol.packet.TimestampBatchPacket();
                                            break;
                                        case 20004:
                                            task = new app.protocol.packet.NameQueryPacket();
                                            break;
                                        case 20005:
                                            task = new app.protocol.packet.IdListPacket();
                                            break;
                                        case 20006:
                                            task = new app.protocol.packet.ListByTypePacket();
                                            break;
                                        case 20008:
                                            task = new app.protocol.packet.SyncDataPacket();
                                            break;
                                        case 20009:
                                            task = new app.protocol.packet.ProfilePacket();
                                            break;
                                        case 20010:
                                            task = new app.protocol.packet.MemberListPacket();
                                            break;
                                        case 20011:
                                            task = new app.protocol.packet.ServerInfoPacket();
                                            break;
                                        case 20012:
                                            task = new app.protocol.packet.RewardListPacket();
                                            break;
                                        case 20013:
                                            task = new app.protocol.packet.TaskListPacket();
                                            break;
                                        case 20014:
                                            task = new app.protocol.packet.FriendListPacket();
                                            break;
                                        case 20015:
                                            task = new app.protocol.packet.HeartbeatPacket();
                                            break;
                                        case 21001:
                                            // Cell ids 21001 to 21006 and 21008 to 21012. 21007
                                            // has no case.
                                            task = new app.protocol.cell.CellInfoResponse();
                                            break;
                                        case 21002:
                                            task = new app.protocol.cell.RadioConfig();
                                            break;
                                        case 21003:
                                            task = new app.protocol.cell.DeviceNameMessage();
                                            break;
                                        case 21004:
                                            task = new app.protocol.cell.DeviceLabelMessage();
                                            break;
                                        case 21005:
                                            task = new app.protocol.cell.AccountSyncMessage();
                                            break;
                                        case 21006:
                                            task = new app.protocol.cell.BatchRecord();
                                            break;
                                        case 21008:
                                            task = new app.protocol.cell.TrackerState();
                                            break;
                                        case 21009:
                                            task = new app.protocol.cell.ListPayload();
                                            break;
                                        case 21010:
                                            task = new app.protocol.cell.OptionalList();
                                            break;
                                        case 21011:
                                            task = new app.protocol.cell.RouteTable();
                                            break;
                                        case 21012:
                                            task = new app.protocol.cell.TokenMessage();
                                            break;
                                        case 22001:
                                            // Activity ids 22001 to 22031, with no gaps.
                                            task = new app.game.client.image.request.activity.PlayerState();
                                            break;
                                        case 22002:
                                            task = new app.game.client.image.request.activity.Packet22002();
                                            break;
                                        case 22003:
                                            task = new app.game.client.image.request.activity.Packet22003();
                                            break;
                                        case 22004:
                                            task = new app.game.client.image.request.activity.Packet22004();
                                            break;
                                        case 22005:
                                            task = new app.game.client.image.request.activity.Packet22005();
                                            break;
                                        case 22006:
                                            task = new app.game.client.image.request.activity.Packet22006();
                                            break;
                                        case 22007:
                                            task = new app.game.client.image.request.activity.Packet22007();
                                            break;
                                        case 22008:
                                            task = new app.game.client.image.request.activity.Packet22008();
                                            break;
                                        case 22009:
                                            task = new app.game.client.image.request.activity.Packet22009();
                                            break;
                                        case 22010:
                                            task = new app.game.client.image.request.activity.LoginRewardData();
                                            break;
                                        case 22011:
                                            task = new app.game.client.image.request.activity.RewardRequest();
                                            break;
                                        case 22012:
                                            task = new app.game.client.image.request.activity.LoginRewardData2();
                                            break;
                                        case 22013:
                                            task = new app.game.client.image.request.activity.Packet22013();
                                            break;
                                        case 22014:
                                            task = new app.game.client.image.request.activity.Packet22014();
                                            break;
                                        case 22015:
                                            task = new app.game.client.image.request.activity.Packet22015();
                                            break;
                                        case 22016:
                                            task = new app.game.client.image.request.activity.TargetRankInfo();
                                            break;
                                        case 22017:
                                            task = new app.game.client.image.request.activity.DiamondActivityData();
                                            break;
                                        case 22018:
                                            task = new app.game.client.image.request.activity.GatherReward();
                                            break;
                                        case 22019:
                                            task = new app.game.client.image.request.activity.Packet22019();
                                            break;
                                        case 22020:
                                            task = new app.game.client.image.request.activity.Packet22020();
                                            break;
                                        case 22021:
                                            task = new app.game.client.image.request.activity.Packet22021();
                                            break;
                                        case 22022:
                                            task = new app.game.client.image.request.activity.Packet22022();
                                            break;
                                        case 22023:
                                            task = new app.game.client.image.request.activity.ActivityData();
                                            break;
                                        case 22024:
                                            task = new app.game.client.image.request.activity.ReturnRewardEvent();
                                            break;
                                        case 22025:
                                            task = new app.game.client.image.request.activity.ReturnCodeEvent();
                                            break;
                                        case 22026:
                                            task = new app.game.client.image.request.activity.InviteCodeEvent();
                                            break;
                                        case 22027:
                                            task = new app.game.client.image.request.activity.Packet22027();
                                            break;
                                        case 22028:
                                            task = new app.game.client.image.request.activity.TargetRankResponse();
                                            break;
                                        case 22029:
                                            task = new app.game.client.image.request.activity.TimedEffect();
                                            break;
                                        case 22030:
                                            task = new app.game.client.image.request.activity.Packet22030();
                                            break;
                                        case 22031:
                                            task = new app.game.client.image.request.activity.Packet22031();
                                            break;
                                        case 23001:
                                            // Expedition ids 23001 to 23005.
                                            task = new app.game.client.image.request.expedition.Packet23001();
                                            break;
                                        case 23002:
                                            task = new app.game.client.image.request.expedition.ExpeditionTaskManager();
                                            break;
                                        case 23003:
                                            task = new app.game.client.image.request.expedition.Packet23003();
                                            break;
                                        case 23004:
                                            task = new app.game.client.image.request.expedition.Packet23004();
                                            break;
                                        case 23005:
                                            task = new app.game.client.image.request.expedition.Packet23005();
                                            break;
                                        case 24001:
                                            // Ids from net.ixvevel.response: 24001, 24002, 24004,
                                            // 24006 to 24011, 24013 and 24015 to 24017. 24003,
                                            // 24005, 24012 and 24014 have no case.
                                            task = new net.ixvevel.response.ShopListPacket();
                                            break;
                                        case 24002:
                                            task = new net.ixvevel.response.DetailPacket();
                                            break;
                                        case 24004:
                                            task = new net.ixvevel.response.TeamListPacket();
                                            break;
                                        case 24006:
                                            task = new net.ixvevel.response.ConfigPacket();
                                            break;
                                        case 24007:
                                            task = new net.ixvevel.response.GroupPacket();
                                            break;
                                        case 24008:
                                            task = new net.ixvevel.response.ObjectListPacket();
                                            break;
                                        case 24009:
                                            task = new net.ixvevel.response.StatusPacket();
                                            break;
                                        case 24010:
                                            task = new net.ixvevel.response.MultiListPacket();
                                            break;
                                        case 24011:
                                            task = new net.ixvevel.response.ResultPacket();
                                            break;
                                        case 24013:
                                            task = new net.ixvevel.response.RankListPacket();
                                            break;
                                        case 24015:
                                            task = new net.ixvevel.response.BattlePacket();
                                            break;
                                        case 24016:
                                            task = new net.ixvevel.response.RewardPacket();
                                            break;
                                        case 24017:
                                            task = new net.ixvevel.response.NoticePacket();
                                            break;
                                        case 26001:
                                            // Ids 26001 to 26016, 26018, 26019, 26022 to 26026,
                                            // 26042 and 26043. 26017, 26020, 26021 and 26027 to
                                            // 26041 have no case and reach the monitor.
                                            task = new app.net.packet.SlotListPacket();
                                            break;
                                        case 26002:
                                            task = new app.net.packet.NamedValuePacket();
                                            break;
                                        case 26003:
                                            task = new app.net.packet.ItemListPacket();
                                            break;
                                        case 26004:
                                            task = new app.net.packet.FlagPacket();
                                            break;
                                        case 26005:
                                            task = new app.net.packet.RecordListPacket();
                                            break;
                                        case 26006:
                                            task = new app.net.packet.AckPacket();
                                            break;
                                        case 26007:
                                            task = new app.net.packet.EntryListPacket();
                                            break;
                                        case 26008:
                                            task = new app.net.packet.EntryListPacket2();
                                            break;
                                        case 26009:
                                            task = new app.net.packet.PairPacket();
                                            break;
                                        case 26010:
                                            task = new app.net.packet.TextPacket();
                                            break;
                                        case 26011:
                                            task = new app.net.packet.TextPacket2();
                                            break;
                                        case 26012:
                                            task = new app.net.packet.MapUpdatePacket();
                                            break;
                                        case 26013:
                                            task = new app.net.packet.MapRemovePacket();
                                            break;
                                        case 26014:
                                            task = new app.net.packet.SkipPacket();
                                            break;
                                        case 26015:
                                            task = new app.net.packet.ImagePacket();
                                            break;
                                        case 26016:
                                            task = new app.net.packet.EmptyPacket();
                                            break;
                                        case 26018:
                                            task = new app.net.packet.PositionPacket();
                                            break;
                                        case 26019:
                                            task = new app.net.packet.EmptyPacket2();
                                            break;
                                        case 26022:
                                            task = new app.net.packet.TimestampPacket();
                                            break;
                                        case 26023:
                                            task = new app.net.packet.TimestampPacket2();
                                            break;
                                        case 26024:
                                            task = new app.net.packet.EmptyPacket3();
                                            break;
                                        case 26025:
                                            task = new app.net.packet.StatusPacket();
                                            break;
                                        case 26026:
                                            task = new app.net.packet.ResultPacket();
                                            break;
                                        case 26042:
                                            task = new app.net.packet.StatsPacket();
                                            break;
                                        case 26043:
                                            task = new app.net.packet.ListenerPacket();
                                            break;
                                        case 29001:
                                            // 29001 to 29006 is the last group of the first
                                            // switch. Anything above it, or in any gap mentioned
                                            // earlier, moves on to the nested switches.
                                            task = new app.protocol.group.FixedLongList();
                                            break;
                                        case 29002:
                                            task = new app.protocol.group.TripleSlotMessage();
                                            break;
                                        case 29003:
                                            task = new app.protocol.group.GroupMessage();
                                            break;
                                        case 29004:
                                            task = new app.protocol.group.DualSlotMessage();
                                            break;
                                        case 29005:
                                            task = new app.protocol.group.SimpleStatus();
                                            break;
                                        case 29006:
                                            task = new app.protocol.group.ProfileMessage();
                                            break;
                                        // Reached by every id that is not in the if chain or the
                                        // first switch. The nested switches that follow hold, in
                                        // order, 1012–1037, 5030–5036, 5038–5040, 5042–5062,
                                        // 6001–6020, 7007–7010, 8009–8023, 9001–9008, 1001–1009,
                                        // 2001–2004, 2006–2023, 2025–2030, 3001–3015, 4001–4003
                                        // and 4005–4008. Since no value is in two of them, their
                                        // order affects only how many comparisons an id passes
                                        // through.
                                        default:
                                            // 1010 and 1011 fall between this group and the
                                            // 1001–1009 group further down. 1038 to 1040 and 1043
                                            // to 1049 are also unmatched. All of these reach the
                                            // monitor, while 1041 and 1042 are caught earlier by
                                            // the if chain.
                                            switch (protocolId) {
                                                case 1012:
                                                    task = new app.net.game.StateMessage();
                                                    break;
                                                case 1013:
                                                    task = new app.net.game.FlagChangeMessage();
                                                    break;
                                                case 1014:
                                                    task = new app.net.game.HeadIconData();
                                                    break;
                                                case 1015:
                                                    task = new app.game.client.image.request.game.ActivityData();
                                                    break;
                                                case 1016:
                                                    task = new app.net.game.HeadIconChangeMessage();
                                                    break;
                                                case 1017:
                                                    task = new app.game.client.image.request.game.PlayerInfo();
                                                    break;
                                                case 1018:
                                                    task = new app.game.client.image.request.game.Packet1018();
                                                    break;
                                                case 1019:
                                                    task = new app.net.game.CodeRequest();
                                                    break;
                                                case 1020:
                                                    task = new app.net.game.BlacklistData();
                                                    break;
                                                case 1021:
                                                    task = new app.net.game.RemoveBlacklistMessage();
                                                    break;
                                                case 1022:
                                                    task = new app.net.game.BatchRemoveBlacklistMessage();
                                                    break;
                                                case 1023:
                                                    task = new app.game.client.image.request.game.Packet1023();
                                                    break;
                                                case 1024:
                                                    task = new app.net.game.BonusInfo();
                                                    break;
                                                case 1025:
                                                    task = new app.game.client.image.request.game.Packet1025();
                                                    break;
                                                case 1026:
                                                    task = new app.net.game.TimedStringMessage();
                                                    break;
                                                case 1027:
                                                    task = new app.net.game.SortedItemsMessage();
                                                    break;
                                                case 1028:
                                                    task = new app.net.game.LongRequest();
                                                    break;
                                                case 1029:
                                                    task = new app.net.game.TimestampMessage();
                                                    break;
                                                case 1030:
                                                    task = new app.net.game.ScoredItemsMessage();
                                                    break;
                                                case 1031:
                                                    task = new app.net.game.ResetStateMessage();
                                                    break;
                                                case 1032:
                                                    task = new app.net.game.EmptyAckMessage();
                                                    break;
                                                case 1033:
                                                    task = new app.net.game.LongStringMessage();
                                                    break;
                                                case 1034:
                                                    task = new app.net.game.ImageMessage();
                                                    break;
                                                case 1035:
                                                    task = new app.net.game.ResourceTableMessage();
                                                    break;
                                                case 1036:
                                                    task = new app.net.game.GiftListResponse();
                                                    break;
                                                case 1037:
                                                    task = new app.net.game.BuyResponse();
                                                    break;
                                                default:
                                                    // Legacy ids 5030 to 5036. Example of the
                                                    // fall-through: createTask(5037) is not in the first
                                                    // switch, misses 1012–1037 and this group, is not in
                                                    // 5038–5040 either, and so passes every group down
                                                    // to the monitor.
                                                    switch (protocolId) {
                                                        case 5030:
                                                            task = new app.net.legacy.BadgeData();
                                                            break;
                                                        case 5031:
                                                            task = new app.net.legacy.DonateState();
                                                            break;
                                                        case 5032:
                                                            task = new app.net.legacy.MailListPacket();
                                                            break;
                                                        case 5033:
                                                            task = new app.net.legacy.HeroDetailPacket();
                                                            break;
                                                        case 5034:
                                                            task = new app.net.legacy.SyncListPacket();
                                                            break;
                                                        case 5035:
                                                            task = new app.net.legacy.HandshakePacket();
                                                            break;
                                                        case 5036:
                                                            task = new app.net.legacy.HeartbeatPacket();
                                                            break;
                                                        default:
                                                            // Only 5038 to 5040. 5041 has no case in any switch,
                                                            // so the next group starts at 5042.
                                                            switch (protocolId) {
                                                                case 5038:
                                                                    task = new app.net.legacy.TaskListPacket();
                                                                    break;
                                                                case 5039:
                                                                    task = new app.net.legacy.EmptyAckPacket();
                                                                    break;
                                                                case 5040:
                                                                    task = new app.net.legacy.LogoutPacket();
                                                                    break;
                                                                default:
                                                                    // Legacy ids 5042 to 5062, with no gaps. Most cases
                                                                    // here use imported simple names from app.net.legacy
                                                                    // or the legacy Packet classes. The first three
                                                                    // spell out the package.
                                                                    switch (protocolId) {
                                                                        case 5042:
                                                                            task = new app.net.legacy.SetByteMessage();
                                                                            break;
                                                                        case 5043:
                                                                            task = new app.net.legacy.SetIntMessage();
                                                                            break;
                                                                        case 5044:
                                                                            task = new app.net.legacy.RecordListMessage();
                                                                            break;
                                                                        case 5045:
                                                                            task = new HelpRequest();
                                                                            break;
                                                                        case 5046:
                                                                            task = new Packet5046();
                                                                            break;
                                                                        case 5047:
                                                                            task = new Packet5047();
                                                                            break;
                                                                        case 5048:
                                                                            task = new Packet5048();
                                                                            break;
                                                                        case 5049:
                                                                            task = new Packet5049();
                                                                            break;
                                                                        case 5050:
                                                                            task = new UnionEnrollResponse();
                                                                            break;
                                                                        case 5051:
                                                                            task = new UnionData();
                                                                            break;
                                                                        case 5052:
                                                                            task = new GiftClaimData();
                                                                            break;
                                                                        case 5053:
                                                                            task = new GiftCancelData();
                                                                            break;
                                                                        case 5054:
                                                                            task = new Packet5054();
                                                                            break;
                                                                        case 5055:
                                                                            task = new CityDataPacket();
                                                                            break;
                                                                        case 5056:
                                                                            task = new ReadyStatePacket();
                                                                            break;
                                                                        case 5057:
                                                                            task = new FriendListPacket();
                                                                            break;
                                                                        case 5058:
                                                                            task = new ArrayUpdatePacket();
                                                                            break;
                                                                        case 5059:
                                                                            task = new TimeSyncPacket();
                                                                            break;
                                                                        case 5060:
                                                                            task = new ChatPacket();
                                                                            break;
                                                                        case 5061:
                                                                            task = new CoordinatePacket();
                                                                            break;
                                                                        case 5062:
                                                                            task = new RankMapPacket();
                                                                            break;
                                                                        default:
                                                                            // Chat ids 6001 to 6020. The single id 6 is not part
                                                                            // of this range and is handled by the if chain
                                                                            // before any switch.
                                                                            switch (protocolId) {
                                                                                case 6001:
                                                                                    task = new app.game.client.image.request.chat.ServerItem();
                                                                                    break;
                                                                                case 6002:
                                                                                    task = new app.game.client.image.request.chat.ChannelRenamePacket();
                                                                                    break;
                                                                                case 6003:
                                                                                    task = new app.game.client.image.request.chat.Packet6003();
                                                                                    break;
                                                                                case 6004:
                                                                                    task = new app.game.client.image.request.chat.Packet6004();
                                                                                    break;
                                                                                case 6005:
                                                                                    task = new app.game.client.image.request.chat.SendWorldChatMessage();
                                                                                    break;
                                                                                case 6006:
                                                                                    task = new app.game.client.image.request.chat.SendAllianceChatMessage();
                                                                                    break;
                                                                                case 6007:
                                                                                    task = new app.game.client.image.request.chat.ChannelUpdatePacket();
                                                                                    break;
                                                                                case 6008:
                                                                                    task = new app.game.client.image.request.chat.SendWorldVoiceMessage();
                                                                                    break;
                                                                                case 6009:
                                                                                    task = new app.game.client.image.request.chat.SendAllianceVoiceMessage();
                                                                                    break;
                                                                                case 6010:
                                                                                    task = new app.game.client.image.request.chat.SendPrivateVoiceMessage();
                                                                                    break;
                                                                                case 6011:
                                                                                    task = new app.game.client.image.request.chat.Packet6011();
                                                                                    break;
                                                                                case 6012:
                                                                                    task = new app.game.client.image.request.chat.SendWorldFileMessage();
                                                                                    break;
                                                                                case 6013:
                                                                                    task = new app.game.client.image.request.chat.SendAllianceFileMessage();
                                                                                    break;
                                                                                case 6014:
                                                                                    task = new app.game.client.image.request.chat.SendPrivateFileMessage();
                                                                                    break;
                                                                                case 6015:
                                                                                    task = new app.game.client.image.request.chat.Packet6015();
                                                                                    break;
                                                                                case 6016:
                                                                                    task = new app.game.client.image.request.chat.ChatQueueService();
                                                                                    break;
                                                                                case 6017:
                                                                                    task = new app.game.client.image.request.chat.Packet6017();
                                                                                    break;
                                                                                case 6018:
                                                                                    task = new app.game.client.image.request.chat.Packet6018();
                                                                                    break;
                                                                                case 6019:
                                                                                    task = new app.game.client.image.request.chat.Packet6019();
                                                                                    break;
                                                                                case 6020:
                                                                                    task = new app.game.client.image.request.chat.Packet6020();
                                                                                    break;
                                                                                default:
                                                                                    // 7007 to 7010 come from net.ixvatra.team, the same
                                                                                    // package as 7001 and the if-chain ids 7003 and
                                                                                    // 7004, which are all matched before this point.
                                                                                    switch (protocolId) {
                                                                                        case 7007:
                                                                                            task = new net.ixvatra.team.ShopStateMessage();
                                                                                            break;
                                                                                        case 7008:
                                                                                            task = new net.ixvatra.team.ProgressMessage();
                                                                                            break;
                                                                                        case 7009:
                                                                                            task = new net.ixvatra.team.InventoryMessage();
                                                                                            break;
                                                                                        case 7010:
                                                                                            task = new net.ixvatra.team.TeamSlotMessage();
                                                                                            break;
                                                                                        default:
                                                                                            // Buff ids 8009 to 8023, continuing the range that
                                                                                            // starts with the odd ids 8001 to 8007 in the first
                                                                                            // switch.
                                                                                            switch (protocolId) {
                                                                                                case 8009:
                                                                                                    task = new app.game.client.image.request.buff.Packet8009();
                                                                                                    break;
                                                                                                case 8010:
                                                                                                    task = new app.game.client.image.request.buff.Packet8010();
                                                                                                    break;
                                                                                                case 8011:
                                                                                                    task = new app.game.client.image.request.buff.Packet8011();
                                                                                                    break;
                                                                                                case 8012:
                                                                                                    task = new app.game.client.image.request.buff.Packet8012();
                                                                                                    break;
                                                                                                case 8013:
                                                                                                    task = new app.game.client.image.request.buff.Packet8013();
                                                                                                    break;
                                                                                                case 8014:
                                                                                                    task = new app.game.client.image.request.buff.Packet8014();
                                                                                                    break;
                                                                                                case 8015:
                                                                                                    task = new app.game.client.image.request.buff.Packet8015();
                                                                                                    break;
                                                                                                case 8016:
                                                                                                    task = new app.game.client.image.request.buff.Packet8016();
                                                                                                    break;
                                                                                                case 8017:
                                                                                                    task = new app.game.client.image.request.buff.Packet8017();
                                                                                                    break;
                                                                                                case 8018:
                                                                                                    task = new app.game.client.image.request.buff.Packet8018();
                                                                                                    break;
                                                                                                case 8019:
                                                                                                    task = new app.game.client.image.request.buff.Packet8019();
                                                                                                    break;
                                                                                                case 8020:
                                                                                                    task = new app.game.client.image.request.buff.Packet8020();
                                                                                                    break;
                                                                                                case 8021:
                                                                                                    task = new app.game.client.image.request.buff.BuffRequest();
                                                                                                    break;
                                                                                                case 8022:
                                                                                                    task = new app.game.client.image.request.buff.BuffStatus();
                                                                                                    break;
                                                                                                case 8023:
                                                                                                    task = new app.game.client.image.request.buff.TreasureUseMessage();
                                                                                                    break;
                                                                                                default:
                                                                                                    // Mail ids 9001 to 9008.
                                                                                                    switch (protocolId) {
                                                                                                        case 9001:
                                                                                                            task = new app.game.client.image.request.mail.Packet9001();
                                                                                                            break;
                                                                                                        case 9002:
                                                                                                            task = new app.game.client.image.request.mail.Packet9002();
                                                                                                            break;
                                                                                                        case 9003:
                                                                                                            task = new app.game.client.image.request.mail.Packet9003();
                                                                                                            break;
                                                                                                        case 9004:
                                                                                                            task = new app.game.client.image.request.mail.MailSendResponse();
                                                                                                            break;
                                                                                                        case 9005:
                                                                                                            task = new app.game.client.image.request.mail.Packet9005();
                                                                                                            break;
                                                                                                        case 9006:
                                                                                                            task = new app.game.client.image.request.mail.Packet9006();
                                                                                                            break;
                                                                                                        case 9007:
                                                                                                            task = new app.game.client.image.request.mail.Packet9007();
                                                                                                            break;
                                                                                                        case 9008:
                                                                                                            task = new app.game.client.image.request.mail.Packet9008();
                                                                                                            break;
                                                                                                        default:
                                                                                                            // Ids 1001 to 1009. Example: createTask(1005) passes
                                                                                                            // the if chain, misses the first switch and every
                                                                                                            // nested group before this one, and then gets a
                                                                                                            // CompositeMessage.
                                                                                                            switch (protocolId) {
                                                                                                                case 1001:
                                                                                                                    task = new app.net.game.DownloadAddMessage();
                                                                                                                    break;
                                                                                                                case 1002:
                                                                                                                    task = new app.net.game.EmptyMessage();
                                                                                                                    break;
                                                                                                                case 1003:
                                                                                                                    task = new app.game.client.image.request.basic.Packet1003();
                                                                                                                    break;
                                                                                                                case 1004:
                                                                                                                    task = new app.net.game.DownloadAddAckMessage();
                                                                                                                    break;
                                                                                                                case 1005:
                                                                                                                    task = new app.net.game.CompositeMessage();
                                                                                                                    break;
                                                                                                                case 1006:
                                                                                                                    task = new app.net.game.StringMessage();
                                                                                                                    break;
                                                                                                                case 1007:
                                                                                                                    task = new app.net.game.PairMessage();
                                                                                                                    break;
                                                                                                                case 1008:
                                                                                                                    task = new app.net.game.TaggedMessage();
                                                                                                                    break;
                                                                                                                case 1009:
                                                                                                                    task = new app.net.game.ModeMessage();
                                                                                                                    break;
                                                                                                                default:
                                                                                                                    // Base ids 2001 to 2004. 2005 has no case in any
                                                                                                                    // switch and goes to the monitor.
                                                                                                                    switch (protocolId) {
                                                                                                                        case 2001:
                                                                                                                            task = new app.game.client.image.request.base.AllianceInfo();
                                                                                                                            break;
                                                                                                                        case 2002:
                                                                                                                            task = new app.game.client.image.request.base.PlayerCityInfo();
                                                                                                                            break;
                                                                                                                        case 2003:
                                                                                                                            task = new app.game.client.image.request.base.ArmyManager();
                                                                                                                            break;
                                                                                                                        case 2004:
                                                                                                                            task = new app.game.client.image.request.base.CityNameEvent();
                                                                                                                            break;
                                                                                                                        default:
                                                                                                                            // Base ids 2006 to 2023. 2024 has no case, and the
                                                                                                                            // group goes on at 2025 in the next switch.
                                                                                                                            switch (protocolId) {
                                                                                                                                case 2006:
                                                                                                                                    task = new app.game.client.image.request.base.CityActionState();
                                                                                                                                    break;
                                                                                                                                case 2007:
                                                                                                                                    task = new app.game.client.image.request.base.Packet2007();
                                                                                                                                    break;
                                                                                                                                case 2008:
                                                                                                                                    task = new app.game.client.image.request.base.CityFormDetailInfo();
                                                                                                                                    break;
                                                                                                                                case 2009:
                                                                                                                                    task = new app.game.client.image.request.base.Packet2009();
                                                                                                                                    break;
                                                                                                                                case 2010:
                                                                                                                                    task = new app.game.client.image.request.base.Packet2010();
                                                                                                                                    break;
                                                                                                                                case 2011:
                                                                                                                                    task = new app.game.client.image.request.base.Packet2011();
                                                                                                                                    break;
                                                                                                                                case 2012:
                                                                                                                                    task = new app.game.client.image.request.base.Packet2012();
                                                                                                                                    break;
                                                                                                                                case 2013:
                                                                                                                                    task = new app.game.client.image.request.base.Packet2013();
                                                                                                                                    break;
                                                                                                                                case 2014:
                                                                                                                                    task = new app.game.client.image.request.base.StorehouseInfo();
                                                                                                                                    break;
                                                                                                                                case 2015:
                                                                                                                                    task = new app.game.client.image.request.base.AllocationRequest();
                                                                                                                                    break;
                                                                                                                                case 2016:
                                                                                                                                    task = new app.game.client.image.request.base.Packet2016();
                                                                                                                                    break;
                                                                                                                                case 2017:
                                                                                                                                    task = new app.game.client.image.request.base.Packet2017();
                                                                                                                                    break;
                                                                                                                                case 2018:
                                                                                                                                    task = new app.game.client.image.request.base.Packet2018();
                                                                                                                                    break;
                                                                                                                                case 2019:
                                                                                                                                    task = new app.game.client.image.request.base.StorehouseSaveMessage();
                                                                                                                                    break;
                                                                                                                                case 2020:
                                                                                                                                    task = new app.game.client.image.request.base.Packet2020();
                                                                                                                                    break;
                                                                                                                                case 2021:
                                                                                                                                    task = new app.game.client.image.request.base.CityRenameData();
                                                                                                                                    break;
                                                                                                                                case 2022:
                                                                                                                                    task = new app.game.client.image.request.base.DiscardState();
                                                                                                                                    break;
                                                                                                                                case 2023:
                                                                                                                                    task = new app.game.client.image.request.base.EnterFieldResponse();
                                                                                                                                    break;
                                                                                                                                default:
                                                                                                                                    // Base ids 2025 to 2030.
                                                                                                                                    switch (protocolId) {
                                                                                                                                        case 2025:
                                                                                                                                            task = new app.game.client.image.request.base.Packet2025();
                                                                                                                                            break;
                                                                                                                                        case 2026:
                                                                                                                                            task = new app.game.client.image.request.base.PlayerAssets();
                                                                                                                                            break;
                                                                                                                                        case 2027:
                                                                                                                                            task = new app.game.client.image.request.base.CityData();
                                                                                                                                            break;
                                                                                                                                        case 2028:
                                                                                                                                            task = new app.game.client.image.request.base.CityNameInfo();
                                                                                                                                            break;
                                                                                                                                        case 2029:
                                                                                                                                            task = new app.game.client.image.request.base.Packet2029();
                                                                                                                                            break;
                                                                                                                                        case 2030:
                                                                                                                                            task = new app.game.client.image.request.base.Packet2030();
                                                                                                                                            break;
                                                                                                                                        default:
                                                                                                                                            // Troop ids 3001 to 3015. 3006 builds the troop
                                                                                                                                            // package's ArmyManager, a different class from the
                                                                                                                                            // base ArmyManager built for 2003.
                                                                                                                                            switch (protocolId) {
                                                                                                                                                case 3001:
                                                                                                                                                    task = new app.game.client.image.request.troop.Packet3001();
                                                                                                                                                    break;
                                                                                                                                                case 3002:
                                                                                                                                                    task = new app.game.client.image.request.troop.Packet3002();
                                                                                                                                                    break;
                                                                                                                                                case 3003:
                                                                                                                                                    task = new app.game.client.image.request.troop.TrainingTimeData();
                                                                                                                                                    break;
                                                                                                                                                case 3004:
                                                                                                                                                    task = new app.game.client.image.request.troop.Packet3004();
                                                                                                                                                    break;
                                                                                                                                                case 3005:
                                                                                                                                                    task = new app.game.client.image.request.troop.Packet3005();
                                                                                                                                                    break;
                                                                                                                                                case 3006:
                                                                                                                                                    task = new app.game.client.image.request.troop.ArmyManager();
                                                                                                                                                    break;
                                                                                                                                                case 3007:
                                                                                                                                                    task = new app.game.client.image.request.troop.ArmyDataManager();
                                                                                                                                                    break;
                                                                                                                                                case 3008:
                                                                                                                                                    task = new app.game.client.image.request.troop.HeadquartersInfo();
                                                                                                                                                    break;
                                                                                                                                                case 3009:
                                                                                                                                                    task = new app.game.client.image.request.troop.Packet3009();
                                                                                                                                                    break;
                                                                                                                                                case 3010:
                                                                                                                                                    task = new app.game.client.image.request.troop.DeserterListInfo();
                                                                                                                                                    break;
                                                                                                                                                case 3011:
                                                                                                                                                    task = new app.game.client.image.request.troop.DeserterRecallInfo();
                                                                                                                                                    break;
                                                                                                                                                case 3012:
                                                                                                                                                    task = new app.game.client.image.request.troop.DeserterPool();
                                                                                                                                                    break;
                                                                                                                                                case 3013:
                                                                                                                                                    task = new app.game.client.image.request.troop.Packet3013();
                                                                                                                                                    break;
                                                                                                                                                case 3014:
                                                                                                                                                    task = new app.game.client.image.request.troop.CureRequest();
                                                                                                                                                    break;
                                                                                                                                                case 3015:
                                                                                                                                                    task = new app.game.client.image.request.troop.Packet3015();
                                                                                                                                                    break;
                                                                                                                                                default:
                                                                                                                                                    // City ids 4001 to 4003. 4004 has no case and
                                                                                                                                                    // reaches the monitor.
                                                                                                                                                    switch (protocolId) {
                                                                                                                                                        case 4001:
                                                                                                                                                            task = new app.net.city.QueuePacket();
                                                                                                                                                            break;
                                                                                                                                                        case 4002:
                                                                                                                                                            task = new app.net.city.QueueListPacket();
                                                                                                                                                            break;
                                                                                                                                                        case 4003:
                                                                                                                                                            task = new app.net.city.SpeedupPacket();
                                                                                                                                                            break;
                                                                                                                                                        default:
                                                                                                                                                            // City ids 4005 to 4008, the last group before the
                                                                                                                                                            // monitor.
                                                                                                                                                            switch (protocolId) {
                                                                                                                                                                case 4005:
                                                                                                                                                                    task = new app.net.city.ResourcePacket();
                                                                                                                                                                    break;
                                                                                                                                                                case 4006:
                                                                                                                                                                    task = new app.net.city.ItemMapPacket();
                                                                                                                                                                    break;
                                                                                                                                                                case 4007:
                                                                                                                                                                    task = new app.net.city.CityDetailPacket();
                                                                                                                                                                    break;
                                                                                                                                                                case 4008:
                                                                                                                                                                    task = new app.net.city.TimePacket();
                                                                                                                                                                    break;
                                                                                                                                                                default: {
                                                                                                                                                                    // Unknown IDs are delegated to the monitor, if any
                                                                                                                                                                    HandlerFactory monitor = netMonitor;
                                                                                                                                                                    // netMonitor is read once into a local, so the null
                                                                                                                                                                    // check and the getHandler call use the same object
                                                                                                                                                                    // even if the field changes in between. When it is
                                                                                                                                                                    // null, task keeps the null from the cache miss.
                                                                                                                                                                    if (monitor != null) {
                                                                                                                                                                        // The monitor's result is handled like a built-in
                                                                                                                                                                        // handler. A non-null result is cached below, so the
                                                                                                                                                                        // monitor is asked at most once for each id it
                                                                                                                                                                        // answers. A null result is not cached, so the
                                                                                                                                                                        // monitor is asked again the next time that id is
                                                                                                                                                                        // requested.
                                                                                                                                                                        task = monitor.getHandler(protocolId);
                                                                                                                                                                    }
                                                                                                                                                                    break;
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                    }
                                                                                                                                            }
                                                                                                                                    }
                                                                                                                            }
                                                                                                                    }
                                                                                                            }
                                                                                                    }
                                                                                            }
                                                                                    }
                                                                            }
                                                                    }
                                                            }
                                                    }
                                            }
                                    }
                                } else {
                                    task = new net.ixvatra.team.TeamListMessage();
                                }
                            } else {
                                // The package name keeps this team ItemListMessage apart from the
                                // imported app.net.legacy.ItemListMessage that case 5016 builds.
                                task = new net.ixvatra.team.ItemListMessage();
                            }
                        } else {
                            task = new app.game.client.image.request.game.Packet1042();
                        }
                    } else {
                        task = new app.game.client.image.request.game.Packet1041();
                    }
                } else {
                    task = new app.game.client.image.request.shop.ShopData();
                }
            } else {
                task = new app.game.client.image.request.basic.TorvaNorConfig();
            }
            
            // When nothing supplies a handler, null is returned and the cache is left untouched,
            // so a later call runs the whole lookup again. Because of this check, this method
            // never stores a null in pendingTasks, and a cached entry from here is always a real
            // handler.
            if(task == null)
            	return task;

            // Stored under the requested id, so the if chain and the switches run at most once for
            // each id that gets a handler here.
            pendingTasks.put(protocolId, task);
            // The returned object is the one now held in the cache, so any change a caller makes
            // to it is seen by every later caller that asks for the same id.
            return task;
        }
    }

    /**
     * Replaces the current connection with a new one and empties the receive buffer. The steps
     * follow a fixed order: mark the old connection, close it, drop the field, reset the buffer,
     * then create and open the new connection. sequence and the handler cache are left as they
     * are.
     */
    public void resetConnection() {
        // The local keeps hold of the old connection after the field is cleared, so the status
        // change and close below still act on it.
        NetConnection conn = connection;
        // Unless the connection's state is 3, nothing changes: the connection, the receive buffer
        // and the status stay as they are.
        if (conn.state != 3) {
            return;
        }
        // Setting status to -1 before close makes the old connection fail the status check in
        // every callback. Anything it reports while closing, such as a disconnect, then neither
        // runs onDisconnected's reconnect logic nor reaches the receive path.
        conn.status = -1;
        conn.close();
        // Between this line and the new assignment, connection is null. A callback that arrives in
        // that gap finds its connection different from the field and does nothing.
        connection = null;
        // receiveBuffer is NetManager's buffer for incoming bytes. It is reset here, while no
        // connection is assigned, so bytes left from the old stream cannot be read as the start of
        // a packet on the new one.
        PacketBuffer pkt = receiveBuffer;
        ((Buffer) pkt.buffer).clear();
        pkt.buffer = null;
        // A fresh 128-byte ByteBuffer, with position 0 and limit 128, takes the old buffer's
        // place, so the new stream starts in a buffer that has never held data.
        pkt.buffer = ByteBuffer.allocate(128);
        // size goes back to 0 to match the empty buffer, so the count of stored bytes and the
        // buffer's contents agree before the new connection delivers anything.
        pkt.size = 0;
        // Same setup as the constructor: status 2 is set before open, so the new connection passes
        // the callback guards from its very first event.
        connection = (new NetConnection(this));
        connection.status = 2;
        connection.open(1);
    }

    /**
     * Builds the wire frame for one request. The outer buffer holds fixed header bytes, a version
     * byte, the current sequence, an MD5 digest, the protocol id, a length, the action and the
     * AES-encrypted payload. A second buffer, never sent, holds sequence, protocol id, action and
     * ciphertext only so they can be hashed. The digest therefore covers those fields but not the
     * header bytes or the length.
     */
    public PacketBuffer buildPacket(int protocolId, int action, PacketBuffer payload) {
        PacketBuffer buf = new PacketBuffer();

        // The payload is turned into bytes once. Only its encrypted form goes into the hash and
        // the frame, and the plain bytes are written nowhere.
        byte[] payloadBytes = payload.toBytes();
        byte[] encrypted = null;

        // Header magic followed by the protocol version
        buf.writeByte((byte) 87);
        buf.writeByte((byte) 105);
        buf.writeByte((byte) 83);
        buf.writeByte((byte) 84);
        buf.writeByte((byte) 1);
        // This is the sequence before sendPacket's increment. The same value goes into the hashed
        // block below, so the two copies in one frame always match.
        buf.writeInt(this.sequence);

        // inner exists only to be hashed. Its fields run sequence, protocol id, action,
        // ciphertext, while the frame runs sequence, digest, protocol id, length, action,
        // ciphertext. The digest depends on the order used here, not on the frame layout.
        PacketBuffer inner = new PacketBuffer();
        inner.writeInt(this.sequence);
        inner.writeInt(protocolId);
        inner.writeInt(action);

        try {
            // SdkUtil.encryptAes receives the protocol id together with the payload bytes. The
            // ciphertext it returns is added to inner here and written into the frame later.
            encrypted = SdkUtil.encryptAes(payloadBytes, protocolId);
            inner.writeBytes(encrypted);
        } catch (GeneralSecurityException e) {
            // A GeneralSecurityException is printed and not rethrown. In that case inner holds no
            // ciphertext and encrypted is still null.
            e.printStackTrace();
        }

        // The hash input is taken after the ciphertext has been added, so the digest covers it.
        byte[] buffer = inner.toBytes();
        byte[] digest = null;

        MessageDigest md;
        try {
            // MessageDigest.getInstance throws when no provider offers MD5. The catch turns that
            // into a null md, and digest then stays null.
            md = MessageDigest.getInstance("MD5");
        } catch (Exception ex) {
            ex.printStackTrace();
            md = null;
        }

        if (md != null) {
            // digest(buffer) hashes the whole inner block in one call and resets md. The resulting
            // 16 bytes are written into the frame right after the sequence.
            digest = md.digest(buffer);
        }

        buf.writeBytes(digest);
        buf.writeInt(protocolId);
        // The length counts the bytes after this field: 4 for the action int plus the ciphertext.
        // Example: with 48 bytes of ciphertext the field holds 52, and the frame ends 52 bytes
        // after this field.
        buf.writeInt(4 + encrypted.length);
        buf.writeInt(action);
        // The same ciphertext array goes into both inner and the frame. The frame therefore
        // carries every field the digest was computed from: sequence, protocol id, action and the
        // trailing bytes.
        buf.writeBytes(encrypted);

        // A new buffer is returned on each call. sendPacket converts it to bytes once and passes
        // those bytes to verify.
        return buf;
    }

}
