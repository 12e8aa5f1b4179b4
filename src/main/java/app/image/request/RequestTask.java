/*
 * Base for one protocol request. Subclasses supply outgoing packets through createRequest, or
 * through createRequests when createRequest returns null, and parse the reply in onResponse.
 * NetManager reads protocolId, keepAlive and lastSendTime when sending, and fills errorCode,
 * errorMessage and responseTime when a response arrives.
 */
package app.image.request;

import com.belleria.war2victory.activity.GameActivity;

import app.net.buffer.PacketBuffer;
import app.net.packet.SlotListPacket;

import java.util.ArrayList;

public abstract class RequestTask {
	
	// 协议号
	public int protocolId;
	
	// 任务需要发送的数据
	public PacketBuffer createRequest() {
		return new PacketBuffer();
	}
	
	// 任务需要发送的数据
	public ArrayList<PacketBuffer> createRequests(){
		return null;
	}
	
	// 发送时间
	public long lastSendTime = 0L;
	
	// 接收时间
	public long responseTime = 0L;

	public String errorMessage;

	/**
	 * Starts at -1, the value GroupHandler treats as failure, until a non-special response sets
	 * it.
	 */
	public int errorCode = -1;

	// 解析返回数据
	public abstract void onResponse(PacketBuffer packetBuffer);

	// 是否长链接任务
	public boolean keepAlive = false;
	
	public boolean isSpecialTask(){
		if(this instanceof SlotListPacket){
			return true;
		}
		return false;
	}
	
	public static String tag;

	public RequestCallback callback;

	//异步请求完毕之后会调用回调
	public void notifyCallback() {
		if (callback != null) {
			GameActivity.instance.gameLock.lock();
			try {
				callback.onTaskComplete(this);
			} finally {
				GameActivity.instance.gameLock.unlock();
			}
		}
	}

	public void setCallback(RequestCallback callback) {
		this.callback = callback;
	}

	public void addListener(RequestCallback listener) {
		setCallback(listener);
	}
}
