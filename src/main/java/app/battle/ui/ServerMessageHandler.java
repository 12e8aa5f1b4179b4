/*
 * Turns client messages into chains of server requests and ends each chain with a window or toast.
 * onPacket shows loading, records msgType, keeps the typed message in its field, fills the
 * matching packet and sends it with this object as the callback. onTaskComplete routes each reply
 * by protocolId, often sending the next request, and reads the stored msgType and message to
 * choose the final step. Only one message is tracked at a time, so a new message replaces msgType
 * and any chain still running then follows the new type. An error code of -1 on any reply closes
 * all windows and stops the chain.
 */
package app.battle.ui;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.core.client.game.message.request.ApplyInfo;
import app.message.AttackRequest;
import app.core.client.game.message.request.InviteRequest;
import app.core.client.game.message.request.JoinRequest;
import app.core.client.game.message.request.KickMemberRequest;
import app.controller.Message2;
import app.core.network.ArmyManageRequest;
import app.controller.PacketHandler;
import app.core.client.game.message.request.ResultMessage;
import app.core.client.game.message.request.ScoutRequest;
import app.core.client.game.message.request.ShareTarget;
import app.battle.hud.BattleHud;
import app.mail.PlayerInfoPage;
import app.union.ui.AllianceMainPage;
import app.union.ui.UnionTabsFragment;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import net.ixvevel.response.DetailPacket;
import app.game.client.image.request.legacy.Packet5005;
import app.net.legacy.ConfigPacket;
import app.net.legacy.NamePacket;
import app.net.request.InviteByNameRequest;
import app.game.client.image.request.legacy.Packet5019;
import app.game.client.image.request.legacy.Packet5020;
import app.game.client.image.request.legacy.Packet5004;
import app.game.client.image.request.legacy.Packet5025;
import app.net.legacy.SlotData;
import app.net.legacy.TechStatePacket;

public class ServerMessageHandler implements RequestCallback, PacketHandler, ActionHandler {

	/**
	 * Type of the last message given to onPacket. Several types share reply ids such as 5003 and
	 * 5008, so onTaskComplete checks this value to choose the final step.
	 */
	public int msgType;
	public final GameActivity activity = GameActivity.instance;

	/**
	 * Each field holds the message of its own type from onPacket so its values can be read when
	 * the replies come back. Only the field for the current msgType is replaced; the others keep
	 * older messages.
	 */
	public JoinRequest joinMsg;
	public ApplyInfo cityMsg;
	public AttackRequest attackMsg;
	public ArmyManageRequest moveMsg;
	public ScoutRequest scoutMsg;
	public ShareTarget cityDataMsg;
	public ResultMessage resultMsg;
	public KickMemberRequest rewardMsg;
	public InviteRequest statusMsg;

	@Override
	public void onPacket(Message2 message) {
		// Loading is hidden in onTaskComplete at the end of each chain.
		this.activity.showLoading();
		this.msgType = message.getType();
		switch(this.msgType) {
		case 56:
			this.joinMsg = (JoinRequest)message;
			TechStatePacket ts = (TechStatePacket)GameSession.INSTANCE.createPacket(5008);
			// Type 56 sets slot 0 to level 1 in packet 5008 before sending it; the 5008 reply then
			// only closes windows.
			ts.setSlotLevel((byte) 0, 1);
			GameSession.INSTANCE.sendIdsWithFlag(false, this, 5008);
			break;
		case 77:
			this.statusMsg = (InviteRequest)message;
			Packet5019 mp = (Packet5019)GameSession.INSTANCE.createPacket(5019);
			mp.text = this.statusMsg.text;
			mp.flag = this.statusMsg.flag;
			GameSession.INSTANCE.sendIdsWithFlag(false, this, 5019);
			break;
		case 76:
			this.rewardMsg = (KickMemberRequest)message;
			Packet5020 rp = (Packet5020)GameSession.INSTANCE.createPacket(5020);
			rp.id = this.rewardMsg.id;
			rp.index = this.rewardMsg.index;
			GameSession.INSTANCE.sendIdsWithFlag(false, this, 5020);
			break;
		case 66:
			this.attackMsg = (AttackRequest)message;
			Packet5005 ap = (Packet5005)GameSession.INSTANCE.createPacket(5005);
			ap.value = this.attackMsg.target;
			GameSession.INSTANCE.sendIdsWithFlag(false, this, 5005);
			break;
		case 69:
			this.scoutMsg = (ScoutRequest)message;
			Packet5004  sp = (Packet5004)GameSession.INSTANCE.createPacket(5004);
			sp.value = this.scoutMsg.value;
			GameSession.INSTANCE.sendIdsWithFlag(false, this, 5004);
			break;
		case 63:
			this.cityMsg = (ApplyInfo)message;
			ConfigPacket cp = (ConfigPacket)GameSession.INSTANCE.createPacket(5011);
			cp.configId = this.cityMsg.value;
			GameSession.INSTANCE.sendIdsWithFlag(false, this, 5011);
			break;
		case 67:
			this.moveMsg = (ArmyManageRequest)message;
			// Type 67 fills no packet and asks for 5016 and 5003 together; the 5003 reply opens
			// the tabs with the stored target and kind.
			GameSession.INSTANCE.sendIdsWithFlag(false, this, 5016, 5003);
			break;
		case 73:
			this.cityDataMsg = (ShareTarget)message;
			Packet5025  selp = (Packet5025)GameSession.INSTANCE.createPacket(5025);
			selp.value = this.cityDataMsg.targetId;
			GameSession.INSTANCE.sendIdsWithFlag(false, this, 5025);
			break;
		case 74:
			this.resultMsg = (ResultMessage)message;
			DetailPacket detail = (DetailPacket)GameSession.INSTANCE.createPacket(24002);
			detail.targetId = this.resultMsg.targetId;
			GameSession.INSTANCE.sendIdsWithFlag(false, this, 24002);
			break;
		case 82:
			((NamePacket)GameSession.INSTANCE.createPacket(5015)).playerId = ((InviteByNameRequest)message).name;
			GameSession.INSTANCE.sendIdsWithFlag(false, this, 5015);
			break;
		}
	}

	@Override
	public void onTaskComplete(RequestTask task) {
		int errorCode = task.errorCode;
		// Checked before the protocol switch, so a -1 ends every chain the same way whatever its
		// protocol id.
		if(errorCode == -1) {
			GameActivity.instance.windowManager.closeAllWindows();
			this.activity.hideLoading();
			BattleHud.getInstance().toast.showResource(R.string.S09682);
			return;
		}
		switch(task.protocolId) {
		case 5001:
			this.activity.hideLoading();
			// 5001 follows a 5011 or 5022 reply with code 1, or any 5012 reply. Only type 63 opens
			// the alliance page; other types only hide loading.
			if(this.msgType == 63) {
				AllianceMainPage mp = new AllianceMainPage();
				GameActivity.instance.windowManager.open(mp);
				BattleHud.getInstance().toast.showResource(R.string.S191);
			}
			break;
		case 5008:
			this.activity.hideLoading();
			if(this.msgType == 56) {
				GameActivity.instance.windowManager.closeAllWindows();
			} else if(this.msgType == 76) {
				GameActivity.instance.windowManager.closeAllWindows();
				BattleHud.getInstance().toast.showResource(R.string.S430);
			} else if(this.msgType == 77) {
				GameActivity.instance.windowManager.closeAllWindows();
				BattleHud.getInstance().toast.showResource(R.string.S420);
			}
			break;
		case 5022:
		case 5011:
			// Code 1 carries on with 1005 and 5001, so a type 63 request that succeeds ends at the
			// 5001 case. Code 2 shows a fixed message, and any other code shows the server's own
			// text.
			if(errorCode == 1) {
				GameSession.INSTANCE.sendIdsWithFlag(false, this, 1005, 5001);
			} else if(errorCode == 2) {
				GameActivity.instance.windowManager.closeAllWindows();
				this.activity.hideLoading();
				BattleHud.getInstance().toast.showResource(R.string.nv01s192);
			} else {
				GameActivity.instance.windowManager.closeAllWindows();
				this.activity.hideLoading();
				BattleHud.getInstance().toast.show(task.errorMessage);
			}
			break;
		case 5027:
			// 5027 leads on to 24002 and 5032; the 24002 case acts only for type 74.
			GameSession.INSTANCE.sendIdsWithFlag(false, this, 24002, 5032);
			break;
		case 24002:
			// Opens the player page with the mode and target of the stored type 74 message.
			if(this.msgType == 74) {
				this.activity.hideLoading();
				PlayerInfoPage pi = new PlayerInfoPage(null,
						(byte) this.resultMsg.mode,
						this.resultMsg.targetId);
				GameActivity.instance.windowManager.open(pi);
			}
			break;
		case 5012:
			GameSession.INSTANCE.sendIdsWithFlag(false, this, 1005, 5001);
			break;
		case 5019:
			// For type 77 the stored flag becomes the selected value of packet 5008. Every type
			// then sends 5008, whose reply closes windows and, for types 76 and 77, shows a toast.
			if(this.msgType == 77) {
				((TechStatePacket)GameSession.INSTANCE.createPacket(5008)).selected = this.statusMsg.flag;
			}
			GameSession.INSTANCE.sendIdsWithFlag(false, this, 5008);
			break;
		case 5020:
			TechStatePacket tsp = (TechStatePacket)GameSession.INSTANCE.createPacket(5008);
			// Reads the slot at the index of the stored type 76 message, the only type that sends
			// 5020.
			SlotData slotData = tsp.slots.get(this.rewardMsg.index);
			int itemCount = slotData.itemCount;
			int state = slotData.state;
			// a single-item slot loses one level when above level 1
			if (itemCount == 1 && state > 1) {
				slotData.state = state - 1;
			}
			// Example: a slot with itemCount 1 and state 3 is sent with level 2. With itemCount 2,
			// or with state 1, the level stays as it was.
			tsp.setSlotLevel((byte) this.rewardMsg.index, slotData.state);
			tsp.selected = this.rewardMsg.index;
			GameSession.INSTANCE.sendIdsWithFlag(false, this, 5008);
			break;
		case 5024:
			if(this.msgType == 73) {
				GameActivity.instance.windowManager.closeAllWindows();
				this.activity.hideLoading();
				String s = this.activity.getString(R.string.S09642);
				// The display text of the stored type 73 message is put into the format string.
				BattleHud.getInstance().toast.show(String.format(s, this.cityDataMsg.displayText));
			}
			break;
		case 5025:
			// The 5025 reply for type 73 leads to 5024, which shows the toast.
			GameSession.INSTANCE.sendIdsWithFlag(false, this, 5024);
			break;
		case 5003:
			// 5003 is reached from type 69 through 5004, from type 67 directly, from type 66
			// through 5005 when it returns code 1, and from type 82 through 5015.
			if(this.msgType == 69) {
				GameActivity.instance.windowManager.closeAllWindows();
				BattleHud.getInstance().toast.showResource(R.string.S09930);
			} else if(this.msgType == 67) {
				UnionTabsFragment tabs = new UnionTabsFragment(this.moveMsg.target, this.moveMsg.kind);
				GameActivity.instance.windowManager.open(tabs);
			} else if(this.msgType == 66) {
				UnionTabsFragment tabs = new UnionTabsFragment(GameActivity.instance.windowManager.getCurrentWindow(), this.attackMsg.kind);
				GameActivity.instance.windowManager.open(tabs);
			} else if(this.msgType == 82) {
				GameActivity.instance.windowManager.refreshCurrentWindow();
			}
			// Loading is hidden for every type that reaches 5003, including types that open
			// nothing here.
			this.activity.hideLoading();
			break;
		case 5004:
		case 5015:
			// Both replies go on to 5003. Their error code does not change this path unless it is
			// -1.
			GameSession.INSTANCE.sendIdsWithFlag(false, this, 5003);
			break;
		case 5005:
			// Code 1 goes on to 5003, which opens the tabs for type 66. Any other code hides
			// loading and shows the server's text, and open windows stay open.
			if(errorCode == 1) {
				GameSession.INSTANCE.sendIdsWithFlag(false, this, 5003);
			} else {
				this.activity.hideLoading();
				BattleHud.getInstance().toast.show(task.errorMessage);
			}
			break;
		default:
			break;
		}
	}
}
