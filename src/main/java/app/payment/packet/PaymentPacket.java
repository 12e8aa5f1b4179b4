/*
 * Protocol 19 request that writes five strings describing a payment order. When the reply's error
 * code is 1, it reads back a single server message string.
 */
package app.payment.packet;

import app.image.request.BaseRequestTask;
import app.net.buffer.PacketBuffer;

public class PaymentPacket extends BaseRequestTask 
{
	public String serverMessage;

	public PaymentPacket() {
		protocolId = 19;
	}

	@Override
	public void onResponse(PacketBuffer packet) {
		if (errorCode == 1) {
			serverMessage = packet.readString();
		}
	}
	
	public String itemId;
	public String roleId;
	public String payerId;
	public String serverId;
	public String extraData;

	@Override
	public PacketBuffer createRequest() {
		
		PacketBuffer packet = new PacketBuffer();		
		// The write order item, role, payer, server, extra is the request's layout. Reordering
		// these calls changes what the server receives.
		packet.writeString(itemId);
		packet.writeString(roleId);
		packet.writeString(payerId);
		packet.writeString(serverId);
		packet.writeString(extraData);		
		return packet;
	}
}
