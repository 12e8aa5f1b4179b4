/*
 * Runs the request and response protocol over a NetConnection. Callers turn protocol ids into
 * RequestTasks through the abstract createTask; sendRequest wraps them in a RequestGroup under a
 * fresh request id, and dispatchTask serializes each task and hands its packets to the abstract
 * sendPacket. onReceive reassembles framed packets from a shared PacketBuffer, parses each into a
 * copy of its task, and posts the task and its copy to ResponseHandler. It then counts the
 * response against its group in completeTask. When every protocol in a group has all its expected
 * responses, the group unregisters and its GroupHandler either passes each task to the callback or
 * shows an error; a group still unfinished after 30 s is sent once more and then failed.
 */
package app.image.request;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.core.net.NetConnection;
import app.core.net.NetListener;
import app.net.buffer.PacketBuffer;
import app.battle.hud.BattleHud;
import app.guide.GuideView;
import app.registry.HandlerFactory;
import app.ui.util.GameUiUtils;
import app.ui.util2.UiUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class NetManager implements NetListener {
	/**
	 * Bound to the process-wide HandlerFactory, which the constructor creates when none exists
	 * yet.
	 */
	public final HandlerFactory netMonitor;

	/**
	 * Incremented before use, so the first request id handed out is 2.
	 */
	public static AtomicInteger requestIds = new AtomicInteger(1);

	// 连接计数
	public static AtomicInteger receivedCount = new AtomicInteger(1);

	// 不需要等待间隔的协议号列表
	public static final Set<Integer> silentProtocols = new HashSet<Integer>();

	public final SparseArray<RequestTask> pendingTasks = new SparseArray<RequestTask>(
			32);

	// requestGroups的key值是requestId
	public final HashMap<Integer, RequestGroup> requestGroups;

	// 网络连接状态
	public boolean connected = true;

	// mainThread与content交互中介
	public ResponseHandler handler;

	/**
	 * Connection generation: -1 while disconnected and a new counter value on each connect. Each
	 * RequestGroup keeps the value current at its creation and delivers results only while it
	 * still matches.
	 */
	public double heartbeat = -1.0;

	public NetManager() {
		if (HandlerFactory.instance == null)
			HandlerFactory.instance = new HandlerFactory();
		netMonitor = HandlerFactory.instance;
		this.requestGroups = new HashMap<Integer, RequestGroup>();
		handler = new ResponseHandler();
		// These protocol ids are exempt from the 500 ms spacing in dispatchTask. The set is
		// static, so every construction adds them again, and the set ignores the duplicates.
		silentProtocols.add(10006);
		silentProtocols.add(1018);
		silentProtocols.add(9001);
		silentProtocols.add(2026);
		silentProtocols.add(10001);
		silentProtocols.add(21001);
		silentProtocols.add(8010);
		silentProtocols.add(22001);
		silentProtocols.add(22002);
		silentProtocols.add(22007);
		silentProtocols.add(22014);
		silentProtocols.add(22016);
		silentProtocols.add(22017);
		silentProtocols.add(22019);
		silentProtocols.add(22027);
		silentProtocols.add(22028);
		silentProtocols.add(22029);
		silentProtocols.add(1005);
		silentProtocols.add(19007);
		silentProtocols.add(19008);
		silentProtocols.add(3005);
		silentProtocols.add(4001);
		silentProtocols.add(20008);
		silentProtocols.add(5045);
		silentProtocols.add(15001);
		silentProtocols.add(15015);
		silentProtocols.add(6016);
		silentProtocols.add(6005);
		silentProtocols.add(6006);
		silentProtocols.add(6007);
		silentProtocols.add(28005);
	}

	// 缓存接收到的包数据
	public final PacketBuffer receiveBuffer = new PacketBuffer();

	/**
	 * Runs on the looper of the thread that built the manager. It receives the pair of original
	 * task and parsed copy, copies the parsed fields back into the original, and then notifies the
	 * original's callback; a failed copy is ignored and the callback still runs.
	 */
	public class ResponseHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			GameActivity activity = GameActivity.instance;
			if (activity == null)
				return;
			// Holding the activity's monitor serializes the copy and the callback with other code
			// that locks the activity.
			synchronized (activity) {
				Object[] pairs = (Object[]) msg.obj;
				if (pairs != null && pairs[0] != null && pairs[1] != null) {
					try {
						UiUtils.copyFields(pairs[1], pairs[0],
								pairs[1].getClass());
					} catch (IllegalAccessException e) {
					} catch (InstantiationException e) {
					}
					((RequestTask)pairs[0]).notifyCallback();
				}
			}
		}
	}

	/**
	 * 消息接收流程
	 */
	@Override
	public void onReceive(NetConnection connection, byte[] buffer,
			int bufferSize) {
		// During a restart incoming bytes are discarded without being buffered.
		if (GameActivity.isRestarting)
			return;
		// 追加到已有数据之后,再从头读取
		int end = receiveBuffer.size;
		// Writing resumes at the end of the bytes already held, so a partial frame left by the
		// previous call is kept; reading then restarts from offset 0.
		if (end >= 0 && end <= receiveBuffer.size)
			((Buffer) receiveBuffer.buffer).position(end);
		receiveBuffer.write(buffer, 0, bufferSize);
		if (receiveBuffer.size >= 0)
			((Buffer) receiveBuffer.buffer).position(0);
		// Each frame is a 12-byte header followed by the body: four marker bytes W I S T, an int
		// message id and an int body size. The loop needs more than 12 buffered bytes, so a frame
		// with an empty body waits for more data.
		while (receiveBuffer.size > 12) {
			byte mark1 = receiveBuffer.readByte();
			byte mark2 = receiveBuffer.readByte();
			byte mark3 = receiveBuffer.readByte();
			byte mark4 = receiveBuffer.readByte();
			// This header id is the key completeTask uses to find the request group.
			int currentMessageId = receiveBuffer.readInt();
			int messageSize = receiveBuffer.readInt();
			// Bytes that do not start a frame are dropped, or every later call would stop on them.
			if (mark1 != 'W' || mark2 != 'I' || mark3 != 'S' || mark4 != 'T' || messageSize < 0) {
				receiveBuffer.size = 0;
				return;
			}
			// An incomplete body consumes nothing: size stays the same, and the next call rewinds
			// to 0 and reads this header again.
			if (messageSize > receiveBuffer.remaining())
				break;

			byte[] messageBuffer = new byte[messageSize];
			receiveBuffer.readBytes(messageBuffer);
			PacketBuffer packet = new PacketBuffer(messageBuffer);
			// The first int of the body is what createTask receives to pick the task. A frame
			// whose value is not positive, or for which no task is returned, is still consumed but
			// not parsed.
			int requestId = packet.readInt();
			RequestTask task = createTask(requestId);
			if (task != null && requestId > 0) {
				try {
					// Special tasks, the SlotListPacket instances, carry no status in the body.
					// Other bodies start with an error code byte, followed by a message string
					// when that byte is -1.
					if (task.isSpecialTask()) {
						Class taskClass = task.getClass();
						// The task's fields are first copied into a fresh instance of its class,
						// which needs a public no-argument constructor, and the response is parsed
						// into that instance. The original task is therefore only changed later,
						// on the handler's thread.
						Object response = taskClass.newInstance();
						UiUtils.copyFields(task, response, taskClass);
						RequestTask result = (RequestTask) response;
						result.responseTime = System.currentTimeMillis();
						result.onResponse(packet);

						Object[] pairs = new Object[] { task, result };
						handler.sendMessage(handler.obtainMessage(0, pairs));
					} else {
						task.errorCode = packet.readByte();
						if (task.errorCode == -1) {
							task.errorMessage = packet.readString();
						}
						Class taskClass = task.getClass();
						Object response = taskClass.newInstance();
						UiUtils.copyFields(task, response, taskClass);
						RequestTask result = (RequestTask) response;
						result.responseTime = System.currentTimeMillis();
						result.onResponse(packet);

						Object[] pairs = new Object[] { task, result };
						handler.sendMessage(handler.obtainMessage(0, pairs));
					}
				} catch (Exception e) {
					e.printStackTrace();
					task.errorCode = -1;
					task.errorMessage = GameActivity.instance
							.getString(R.string.S10980);
				}
				completeTask(currentMessageId, task);
			}
			// 移除已处理的消息: 12字节包头加消息体
			int consumed = 12 + messageSize;
			// Compaction drops the consumed frame: the count is capped at the buffered size, and
			// the remainder goes into a new ByteBuffer with 128 spare bytes. For example, 40
			// buffered bytes with a 20-byte body consume 32, leaving 8 bytes in a buffer of
			// capacity 136 and size 8.
			int size = receiveBuffer.size;
			if (consumed > size)
				consumed = size;
			if (size >= 0 && consumed > 0) {
				int rest = size - consumed;
				ByteBuffer compacted = ByteBuffer.allocate(rest + 128);
				byte[] data = receiveBuffer.getBytes();
				byte[] remainder = new byte[rest];
				System.arraycopy(data, consumed, remainder, 0, rest);
				compacted.put(remainder);
				receiveBuffer.buffer = compacted;
				((Buffer) compacted).position(0);
				receiveBuffer.size -= consumed;
			}
		}
	}

	/**
	 * 请求完成,分group,group里完成全部再提示主线程(插入handler消息)
	 * 
	 * @param requestId
	 * @param response
	 */
	public synchronized void completeTask(int requestId, RequestTask response) {
		// Ignores ids with no live group, protocols that are not in the group and protocols
		// already finished; otherwise it counts one response. With protocols [A, B] and expected
		// counts [1, 2], a B response makes the counts [1, 1], an A response finishes A, and a
		// second B finishes B, so both lists have size 2 and the group is done.
		if (requestGroups.containsKey(requestId)) {
			RequestGroup group = requestGroups.get(requestId);
			boolean finished = false;
			int protocolIndex = group.protocolIds.indexOf(response.protocolId);
			if (protocolIndex != -1
					&& group.finishedIds.indexOf(response.protocolId) == -1) {
				protocolIndex = group.protocolIds.indexOf(response.protocolId);
				int remaining = group.remainingCounts.get(protocolIndex);
				if (remaining > 1) {
					group.remainingCounts.set(protocolIndex, remaining - 1);
				} else {
					group.finishedIds.add(response.protocolId);
				}
				finished = group.protocolIds.size() == group.finishedIds.size();
				group.finishedIds.size();
			}
			// The group leaves the table before message 1 is posted, so later responses and the
			// pending timeout no longer act on it.
			if (finished) {
				// 移除group
				group.unregister();
				// 通知回调
				group.handler.sendEmptyMessage(1);
			}
		}
	}

	@Override
	public void onConnected(NetConnection connection) {
		// Each connect takes the next counter value, 2 on the first one, which makes groups
		// created under an earlier connection stale.
		heartbeat = receivedCount.addAndGet(1);
	}

	@Override
	public void onDisconnected(NetConnection connection) {
		// Groups created while connected no longer match, and their results are dropped.
		heartbeat = -1.0;
	}

/////////////////////////////////发包方法群/////////////////////////////////////////////////////	
	/**
	 * 发送一系列协议的task
	 * 
	 * @param callback
	 * @param requestIds
	 * @return
	 */
	public int sendProtocols(RequestCallback callback,
			List<Integer> requestIds) {

		// Builds one task per protocol id, in order, and sends with wait false, so failures are
		// shown by the group handler instead of reaching the callback.
		RequestTask[] requestTasks = new RequestTask[requestIds.size()];
		for (int i = 0; i < requestIds.size(); ++i) {
			RequestTask task = createTask(requestIds.get(i));
			requestTasks[i] = task;
		}
		return sendTasksWithFlag(false, callback, requestTasks);
	}

	/**
	 * 发送协议号的方法,其中创建requestTask
	 * 
	 * @param requestIds
	 * @return 请求id
	 */
	public int sendIds(RequestCallback callback, int... requestIds) {
		return sendIdsWithFlag(false, callback, requestIds);
	}

	/**
	 * 发送请求的方法
	 * 
	 * @param tasks
	 * @return
	 */
	public int sendTasks(RequestCallback callback, RequestTask... tasks) {
		return sendTasksWithFlag(false, callback, tasks);
	}

	/**
	 * 发送包方法
	 * 
	 * @param wait
	 *            为true时错误也直接交给回调处理,不弹框提示
	 * @param requestIds
	 *            请求id 组
	 * @return
	 */
	public int sendIdsWithFlag(boolean wait, RequestCallback callback,
			int... requestIds) {
		RequestTask[] requestTasks = new RequestTask[requestIds.length];
		for (int i = 0; i < requestIds.length; ++i) {
			RequestTask task = createTask(requestIds[i]);
			requestTasks[i] = task;
		}
		return sendTasksWithFlag(wait, callback, requestTasks);
	}

	/**
	 * 发包方法
	 * 
	 * @param wait
	 *            为true时错误也直接交给回调处理,不弹框提示
	 * @param requestTasks
	 * @return 请求包id，将来的返回包中也会传递回来
	 */
	public int sendTasksWithFlag(boolean wait, RequestCallback callback,
			RequestTask... requestTasks) {
		// The network-timeout string becomes the group's failure message, given to every task when
		// the group fails after its resend.
		return sendRequest(wait, GameActivity.instance.getString(R.string.net_timeout),
				callback, requestTasks);
	}

	/**
	 * 实际发送请求的方法 生成requestId和group,开始发送
	 */
	public int sendRequest(boolean watting, String failureMessage,
			RequestCallback callback, RequestTask... requestTasks) {
		// While disconnected nothing is sent, and -1 is returned in place of a request id.
		if (!connected)
			return -1;
		
		// 分配id
		int requestId;
		RequestGroup group;
		synchronized (this) {
			// The loop skips any id still held by a live group, so no two live groups share an id
			// and completeTask finds the right one.
			do {
				requestId = requestIds.addAndGet(1);
			} while (requestGroups.containsKey(requestId));

			// 生成组
			group = new RequestGroup(heartbeat, failureMessage,
					watting, requestId, callback, requestTasks);
			// The group is registered under the manager's lock, the same lock that completeTask
			// and unregister take.
			requestGroups.put(requestId, group);
		}

		// Sending happens outside the lock; send dispatches every task and arms the 30 s timeout.
		group.send();
		return requestId;
	}

	/**
	 * Maps an id to its task. It is called when sending, when matching a response and again when a
	 * group delivers results, so parsed data reaches the group callback only if it returns the
	 * same task instance for an id each time.
	 */
	public abstract RequestTask createTask(int protocolId);

	// 调用处使用的其他名字: createTask, sendIds, sendIdsWithFlag, sendTasks
	public RequestTask getData(int protocolId) { return createTask(protocolId); }
	/**
	 * These one-line members forward unchanged to createTask.
	 */
	public RequestTask getPacket(int protocolId) { return createTask(protocolId); }
	public RequestTask getTask(int protocolId) { return createTask(protocolId); }
	public RequestTask getRequest(int protocolId) { return createTask(protocolId); }
	public RequestTask getMessage(int protocolId) { return createTask(protocolId); }
	public RequestTask get(int protocolId) { return createTask(protocolId); }
	public RequestTask getEntity(int protocolId) { return createTask(protocolId); }
	public RequestTask getModule(int protocolId) { return createTask(protocolId); }
	public RequestTask createPacket(int protocolId) { return createTask(protocolId); }
	public RequestTask createRequest(int protocolId) { return createTask(protocolId); }
	public RequestTask getProfile(int protocolId) { return createTask(protocolId); }
	public RequestTask getMessageById(int protocolId) { return createTask(protocolId); }
	public RequestTask getProtocol(int protocolId) { return createTask(protocolId); }
	public RequestTask getObject(int protocolId) { return createTask(protocolId); }
	public RequestTask obtainRequest(int protocolId) { return createTask(protocolId); }
	public RequestTask getInfo(int protocolId) { return createTask(protocolId); }
	public RequestTask getCachedPacket(int protocolId) { return createTask(protocolId); }
	public RequestTask getDataById(int protocolId) { return createTask(protocolId); }
	public RequestTask getConfig(int protocolId) { return createTask(protocolId); }
	public RequestTask getCachedTask(int protocolId) { return createTask(protocolId); }
	public RequestTask createProtocol(int protocolId) { return createTask(protocolId); }
	public RequestTask getRecord(int protocolId) { return createTask(protocolId); }
	public RequestTask getResult(int protocolId) { return createTask(protocolId); }

	/**
	 * These forward to sendIdsWithFlag with the given wait flag.
	 */
	public int send(boolean wait, RequestCallback callback, int... ids) { return sendIdsWithFlag(wait, callback, ids); }
	public int request(boolean wait, RequestCallback callback, int... ids) { return sendIdsWithFlag(wait, callback, ids); }
	public int sendWithFlag(boolean wait, RequestCallback callback, int... ids) { return sendIdsWithFlag(wait, callback, ids); }
	public int sendRequests(boolean wait, RequestCallback callback, int... ids) { return sendIdsWithFlag(wait, callback, ids); }
	public int query(boolean wait, RequestCallback callback, int... ids) { return sendIdsWithFlag(wait, callback, ids); }
	public int requestData(boolean wait, RequestCallback callback, int... ids) { return sendIdsWithFlag(wait, callback, ids); }
	public int sendRequestWithFlag(boolean wait, RequestCallback callback, int... ids) { return sendIdsWithFlag(wait, callback, ids); }
	public int sendTask(boolean wait, RequestCallback callback, int... ids) { return sendIdsWithFlag(wait, callback, ids); }
	public int requestPacket(boolean wait, RequestCallback callback, int... ids) { return sendIdsWithFlag(wait, callback, ids); }
	public int sendBatch(boolean wait, RequestCallback callback, int... ids) { return sendIdsWithFlag(wait, callback, ids); }
	public int requestAll(boolean wait, RequestCallback callback, int... ids) { return sendIdsWithFlag(wait, callback, ids); }
	public int requestBatch(boolean wait, RequestCallback callback, int... ids) { return sendIdsWithFlag(wait, callback, ids); }
	public int postRequest(boolean wait, RequestCallback callback, int... ids) { return sendIdsWithFlag(wait, callback, ids); }
	public int sendCommand(boolean wait, RequestCallback callback, int... ids) { return sendIdsWithFlag(wait, callback, ids); }
	public int requestItems(boolean wait, RequestCallback callback, int... ids) { return sendIdsWithFlag(wait, callback, ids); }
	public int sendRequest(boolean wait, RequestCallback callback, int... ids) { return sendIdsWithFlag(wait, callback, ids); }

	/**
	 * These forward to sendIds, so wait is false.
	 */
	public int send(RequestCallback callback, int... ids) { return sendIds(callback, ids); }
	public int request(RequestCallback callback, int... ids) { return sendIds(callback, ids); }
	public int query(RequestCallback callback, int... ids) { return sendIds(callback, ids); }
	public int requestData(RequestCallback callback, int... ids) { return sendIds(callback, ids); }
	public int sendTask(RequestCallback callback, int... ids) { return sendIds(callback, ids); }
	public int requestPacket(RequestCallback callback, int... ids) { return sendIds(callback, ids); }
	public int requestAll(RequestCallback callback, int... ids) { return sendIds(callback, ids); }
	public int execute(RequestCallback callback, int... ids) { return sendIds(callback, ids); }
	public int sendMessage(RequestCallback callback, int... ids) { return sendIds(callback, ids); }
	public int post(RequestCallback callback, int... ids) { return sendIds(callback, ids); }
	public int listenFor(RequestCallback callback, int... ids) { return sendIds(callback, ids); }
	public int sendProtocol(RequestCallback callback, int... ids) { return sendIds(callback, ids); }
	public int fetch(RequestCallback callback, int... ids) { return sendIds(callback, ids); }
	public int requestFromUI(RequestCallback callback, int... ids) { return sendIds(callback, ids); }
	public int addListener(RequestCallback callback, int... ids) { return sendIds(callback, ids); }
	public int requestUpdate(RequestCallback callback, int... ids) { return sendIds(callback, ids); }
	public int sendRequest(RequestCallback callback, int... ids) { return sendIds(callback, ids); }
	public int sendPacket(RequestCallback callback, int... ids) { return sendIds(callback, ids); }

	/**
	 * These forward to sendTasks or sendTasksWithFlag.
	 */
	public int send(RequestCallback callback, RequestTask... tasks) { return sendTasks(callback, tasks); }
	public int sendTaskCallback(RequestCallback callback, RequestTask... tasks) { return sendTasks(callback, tasks); }
	public int sendRequestTask(boolean wait, RequestCallback callback, RequestTask... tasks) { return sendTasksWithFlag(wait, callback, tasks); }
	public int postPacket(boolean wait, RequestCallback callback, RequestTask... tasks) { return sendTasksWithFlag(wait, callback, tasks); }
	public int sendRequest(boolean wait, RequestCallback callback, RequestTask... tasks) { return sendTasksWithFlag(wait, callback, tasks); }

	/**
	 * Spaces out repeat sends: a protocol outside the silent set that is sent again within 500 ms
	 * is delayed for the rest of that window. Example: last send at 1000 and now 1300 give a delta
	 * of 300 and an interval of 200, and lastSendTime becomes 1500.
	 */
	public void dispatchTask(RequestTask requestTask, int requestId) {
		try {
			long interval = 0L;
			long now = System.currentTimeMillis();

			if (!silentProtocols.contains(requestTask.protocolId)) {
				long delta = now - requestTask.lastSendTime;
				if (delta < 500L)
					interval = 500L - delta;
			}
			// The stored time is the scheduled send, so the next send is measured from when this
			// packet actually leaves.
			requestTask.lastSendTime = now + interval;

			// 一般情况只有一个包
			PacketBuffer packetBuffer = requestTask.createRequest();
			// The default createRequest returns an empty PacketBuffer, so createRequests is used
			// only by tasks that override createRequest to return null; a null or empty list sends
			// nothing.
			if (packetBuffer != null) {// 任务创建新包
				sendPacket(requestId, requestTask.protocolId, packetBuffer,
						interval, requestTask.keepAlive);
			} else {
				ArrayList<PacketBuffer> bufferList = requestTask
						.createRequests();
				if (bufferList != null && bufferList.size() > 0) {
					for (PacketBuffer pb : bufferList) {
						sendPacket(requestId, requestTask.protocolId, pb,
								interval, requestTask.keepAlive);
					}
				}
			}
		} catch (Exception e) {
			// During a restart, failures are dropped without marking the task.
			if (GameActivity.isRestarting)
				return;
			e.printStackTrace();
			requestTask.errorCode = -1;
			requestTask.errorMessage = GameActivity.instance
					.getString(R.string.S10980);

			// The failed task is counted as a response under the request id, so the group can
			// still finish.
			completeTask(requestId, requestTask);
		}
	}

	/**
	 * Delay is the spacing in milliseconds computed by dispatchTask, and keepAlive comes from the
	 * task.
	 */
	public abstract void sendPacket(int requestId, int protocolId,
			PacketBuffer packet, long delay, boolean keepAlive);

	/**
	 * 请求的抽象管理，用于超时2次后提示网络有问题，没回复不再发
	 */
	public class RequestGroup {
		/**
		 * Heartbeat value at creation; GroupHandler delivers results only while this equals the
		 * manager's current heartbeat.
		 */
		public final double seq;

		public final int requestId;

		/**
		 * One entry per task, in the order given; send and GroupHandler rebuild their tasks from
		 * this list.
		 */
		public ArrayList<Integer> protocolIds;

		/**
		 * Protocols whose expected responses have all arrived; the group is done when this list is
		 * as long as protocolIds.
		 */
		public final ArrayList<Integer> finishedIds;

		/**
		 * Parallel to protocolIds: how many response packets each protocol still expects.
		 */
		public ArrayList<Integer> remainingCounts;

		public final boolean waitAll; // 为true时错误也直接交给回调处理

		public final GroupHandler handler;

		/**
		 * True from send until unregister; the timeout acts only while it is true.
		 */
		public boolean started;

		/**
		 * Number of sends so far; the timeout resends after the first send and fails the group
		 * after the second.
		 */
		public int retryCount = 0;

		public RequestCallback callback;

		/**
		 * 
		 * @param seq
		 * @param failureMessage
		 * @param waitAll
		 *            为true时错误也直接交给回调处理
		 * @param requestId
		 * @param callback
		 * @param requestTasks
		 */
		public RequestGroup(double seq, String failureMessage,
				boolean waitAll, int requestId, RequestCallback callback,
				RequestTask... requestTasks) {
			this.seq = seq;
			this.requestId = requestId;
			this.waitAll = waitAll;
			this.callback = callback;
			int capacity = 1;
			this.protocolIds = new ArrayList<Integer>(capacity);
			this.finishedIds = new ArrayList<Integer>(capacity);
			this.remainingCounts = new ArrayList<Integer>();
			handler = new GroupHandler(failureMessage);

			for (int i = 0, size = requestTasks.length; i < size; ++i) {
				protocolIds.add(requestTasks[i].protocolId);
				// The expected count is 1 when createRequest returns a packet, else the size of
				// createRequests, so a task returning null and a list of 3 packets expects 3
				// responses. dispatchTask calls these builders again, so they must produce the
				// same count both times.
				if(requestTasks[i].createRequest()!=null){
					remainingCounts.add(1);
				}else{
					remainingCounts.add(requestTasks[i].createRequests().size());
				}
			}
			protocolIds.size();
		}

		/**
		 * Checks started again under the manager's lock, so that when completion and the timeout
		 * race, only one of them removes the group.
		 */
		public final void unregister() {
			if (started) {
				synchronized (NetManager.this) {
					if (started) {
						requestGroups.remove(requestId);
						started = false;
					}
				}
			}
		}

		public class GroupHandler extends Handler {
			public String failureMessage;

			public GroupHandler(String failureMessage) {
				this.failureMessage = failureMessage;
			}

			/**
			 * Message 0 means failure after the resend, 1 means completion and 2 means resend. For
			 * 0 and 1, each protocol's task is fetched again from createTask; on 0, each is marked
			 * -1 with the failure message.
			 */
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
				case 1:
					String errorMessage = null;
					int msgWhat = msg.what;
					if (msgWhat == 0) {
						errorMessage = failureMessage;
					}

					int size = protocolIds.size();
					for (int i = 0; i < size; ++i) {
						RequestTask task = createTask(protocolIds.get(i));
						if (msgWhat == 0) {
							task.errorCode = -1;
							task.errorMessage = errorMessage;
						}
						// A reconnect or disconnect since the group was created changes heartbeat,
						// and the results are then dropped without notice.
						if (seq == heartbeat) {
							if (waitAll) {
								if (callback != null) {
									// With waitAll, every task, errors included, goes to the
									// callback under the game lock.
									GameActivity.instance.gameLock.lock();
									try {
										callback.onTaskComplete(task);
									} finally {
										GameActivity.instance.gameLock.unlock();
									}
								}
							} else {

								// 错误的时候 直接弹框提示
								if (task.errorCode == -1) {
									// Error -1 is shown as a toast, the loading indicator is
									// hidden and an open guide skips its step; the callback is not
									// called.
									BattleHud.getInstance().toast.show(task.errorMessage);
									GameActivity.instance.hideLoading();
									if (GuideView.guideShowing) {
										GuideView.getInstance().skipStep();
									}
								} else if (task.errorCode == -10) {
									// Error -10 shows a fixed dialog instead; again the callback
									// is not called.
									GameUiUtils.showMessageDialogRes(
											R.string.nv01s117,
											null);
									GameActivity.instance.hideLoading();
								} else {
									// Any other code counts as success and reaches the callback
									// under the game lock.
									if (callback != null) {
										GameActivity.instance.gameLock.lock();
										try {
											callback.onTaskComplete(task);
										} finally {
											GameActivity.instance.gameLock.unlock();
										}
									}
								}
							}
						}
					}
					break;
				case 2:
					send();
					break;
				}
			}
		}

		/**
		 * 发送组内所有请求,30秒内未完成则重发,第二次仍未完成则按失败处理
		 */
		public void send() {
			// Each call counts a send and dispatches every task. Timeline: first send at 0 s; if
			// still pending at 30 s, message 2 sends again with retryCount 2; if still pending at
			// 60 s, the group is unregistered and fails with message 0. Completion sets started to
			// false, after which the timer does nothing.
			started = true;
			retryCount++;
			for (int i = 0; i < protocolIds.size(); i++) {
				RequestTask task = createTask(protocolIds.get(i));
				dispatchTask(task, requestId);
			}
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (started) {
						if (retryCount >= 2) {
							unregister();
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessage(2);
						}
					}
				}
			}, 30000L);
		}

	}

}
