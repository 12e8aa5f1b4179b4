/*
 * At construction, takes the profile held by the protocol 20009 task under the packet's
 * receiveLock and keeps it in info; the value is not read again later.
 */
package app.alliance.tech.tabs;

import app.image.request.GameSession;
import app.protocol.packet.ProfileData;
import app.protocol.packet.ProfilePacket;

public class CapMoveInfoHolder {

	public ProfileData info;
	
	
	public CapMoveInfoHolder(){
		
		ProfilePacket res = (ProfilePacket) GameSession.INSTANCE.createTask(20009);
		ProfileData profile;
		synchronized (res.receiveLock) {
			profile = res.profile;
		}
		info = profile;
	}
}
