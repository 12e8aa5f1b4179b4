/*
 * Callback for the payment order reply that turns a successful reply into a payment dialog opened
 * through the SDK. itemInfo and userName must be set before the reply arrives. The success branch
 * reads them together with the server settings and the session's cached task 1017.
 */
package app.payment;

import com.belleria.war2victorylib.R;
import com.belleria.war2victory.activity.GameActivity;

import app.alert.GameAlertManager;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.login.DorrevikManager;
import app.login.LoginCallback;
import app.game.client.image.request.game.PlayerInfo;
import app.payment.packet.PaymentPacket;
import app.resource.ItemInfo;
import app.ui.dialog.InfoAlertDialog;
import pay.order.ClientCallback;

/**
 * Handles the protocol 19 reply. On success it opens the Dorrevik payment dialog with the item,
 * server and role details. On any other error code it shows a failure alert and hides the loading
 * view.
 */
public class PaymentDialogHandler implements ClientCallback, RequestCallback
{

	/**
	 * Captured when the handler object is created, not looked up when the reply arrives.
	 */
	public GameActivity activity = GameActivity.instance;
	public ItemInfo itemInfo;
	public String userName;
	public static PaymentDialogHandler instance;
	public String orderId;

	@Override
	public void onTaskComplete(RequestTask response) {
		// Replies with any other protocol id fall through without effect.
		switch (response.protocolId) {
			case 19: {
				if (response.errorCode != 1) 
				{
					GameAlertManager.show(
						GameActivity.instance, 
						new InfoAlertDialog(GameActivity.instance, R.string.dialog_message_payment_fail)
					);
					
					GameActivity.instance.hideLoading();
				} 
				else 
				{					
					final PaymentPacket packet = (PaymentPacket) response;
					final DorrevikManager manager = DorrevikManager.getInstance();

					// The item price is stored in cents
					float amount = (float) (itemInfo.count * 1.0 / 100.0);
					String itemId = String.valueOf(itemInfo.rank);
					String itemName = itemInfo.name;
					String itemDescription = itemInfo.description;
					String serverName = ServerConfig.serverName;
					String serverId = ServerConfig.serverId;
					String roleId = Long.toString(ServerConfig.roleId);
					// Casts the session's cached task 1017 to PlayerInfo and reads its player
					// name, so that task must already be cached.
					String playerName = ((PlayerInfo) GameSession.INSTANCE.getCachedTask(1017)).playerName;

					// userName fills two consecutive arguments. The reply's serverMessage is
					// passed along with a LoginCallback bound to the manager.
					manager.sdk.openPaymentDialog(
							manager.activity,
							amount,
							itemId,
							itemName,
							itemDescription,
							userName,
							userName,
							serverName,
							serverId,
							roleId,
							playerName,
							packet.serverMessage,
							new LoginCallback(manager));
										
				}
			}
			break;
		}

	}
}
