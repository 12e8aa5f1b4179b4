/*
 * Runs payment order requests off the caller's thread and turns the results into game UI and a
 * payment packet. submitOrder pairs each request with a new OrderResultHandler and hands an
 * OrderTask to a cached thread pool. The task sends the request over HTTP, fills in its
 * resultCode, and posts it back as message 1348, which the handler reads on its own thread. A
 * registered order (type 3) that has an order ID is then sent to the game server in packet 19.
 */
package pay.order;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.belleria.war2victory.activity.GameActivity;

import app.alert.GameAlertManager;
import app.image.request.GameConnection;
import app.image.request.ServerConfig;
import app.login.DorrevikManager;
import app.payment.PaymentDialogHandler;
import app.payment.packet.PaymentPacket;
import app.ui.dialog.InfoAlertDialog;
import app.ui.util.GameUiUtils;
import app.util.TextHelper;
import pay.order.register.RegisterOrderRequest;
import pay.order.request.OrderRequest;
import pay.order.response.HttpHelper;
import pay.order.response.HttpResponse2;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 订单管理类
 */
public class OrderManager{

	public ExecutorService executor = null;
	public static OrderManager instance;

	public static Object lock = new Object();

	/** 支付服务器URL */
	public String baseUrl;

	/**
	 * 获取OrderManager单例
	 * @return OrderManager单例
	 */
	public static OrderManager getInstance() {
		if (instance == null) {
			synchronized (lock) {
				// Checked again inside the lock, so two threads racing past the first check create
				// only one manager.
				if (instance == null) {
					instance = new OrderManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 默认构造函数，创建线程池并设置支付服务器URL
	 */
	public OrderManager(){

		this.executor = Executors.newCachedThreadPool();
		// The URL is copied once when the singleton is built, so later changes to
		// ServerConfig.paymentUrl are not seen.
		this.baseUrl = ServerConfig.paymentUrl;
	}

	/**
	 * run blocks on the HTTP call, so it is handed to the executor rather than run on the calling
	 * thread.
	 */
	public class OrderTask implements Runnable{

		public OrderRequest request = null;
		public Handler handler = null;

		public OrderTask(OrderRequest request, Handler handler){
			this.request = request;
			this.handler = handler;
		}

		@Override
		public void run() {
			// With a missing request or handler nothing is sent and no message is ever posted.
			if( request ==null || handler==null )
				return;

			long start = SystemClock.uptimeMillis();

			OrderRequest r = request;
			try {
				String url = baseUrl + r.getPath();
				JSONObject p = r.buildParams();
				HttpResponse2 httpResponse = null;
				// A request with no params is a GET; otherwise its JSON goes as the single form
				// field protocol in a POST.
				if (p == null) {
					httpResponse = HttpHelper.get(url);
				} else {
					BasicNameValuePair param = new BasicNameValuePair("protocol", p.toString());
					httpResponse = HttpHelper.post(url, param);
				}
				// A status other than 200, a null response and a thrown exception all set
				// resultCode to -999, which the handler treats as a generic failure.
				if (httpResponse != null && httpResponse.statusCode == 200) {
					r.parseResponse(httpResponse.body);
				} else {
					r.resultCode = -999;
				}
			} catch (Exception e) {
				Log.i("GamePayPlugin", e.toString());
				r.resultCode = -999;
			}
			request = r;

			long end = SystemClock.uptimeMillis();
			Log.i("GamePayPlugin", "connect used time :" + (end - start) + "ms");

			// 1348 is the what code OrderResultHandler checks for; the request itself rides along
			// as obj.
			Message message = handler.obtainMessage(1348, request);
			//侦听器直接由该处理器执行
			handler.sendMessage(message);
		}
	}

	/**
	 * 订单结果处理类
	 */
	public class OrderResultHandler extends Handler {

		/**
		 * Must be a PaymentDialogHandler, since handleMessage casts it to one.
		 */
		public ClientCallback listener;

		/**
		 * 获得该处理类
		 * @param listener 侦听器
		 */
		public OrderResultHandler(ClientCallback listener) {	
			// The implicit Handler() super call binds this handler to the constructing thread's
			// Looper, so submitOrder must run on a thread that has one, and replies are handled
			// there.
			this.listener = listener;
		}
	
		@Override
		public void handleMessage(Message message) {
			//判断是否为订单响应消息
			if( message.what == 1348 ){
				if( this.listener!=null ){
					OrderRequest request = (OrderRequest)message.obj;
					PaymentDialogHandler paymentDialogHandler = (PaymentDialogHandler)listener;
					if (request == null) {
						GameActivity activity = paymentDialogHandler.activity;
						GameAlertManager.show(activity, new InfoAlertDialog(activity, 2131627408));
						GameActivity.instance.hideProgress();
					} else {
						int resultCode = request.resultCode;
						// Result code 1 is success. -10 and -11 show the same message and -12
						// another. Anything else, including -999 and -1, shows the generic alert,
						// and every failure hides the progress indicator.
						if (resultCode != 1) {
							if (resultCode == -10) {
								GameUiUtils.showMessage(2131627214, null);
							} else if (resultCode == -11) {
								GameUiUtils.showMessage(2131627214, null);
							} else if (resultCode == -12) {
								GameUiUtils.showMessage(2131627215, null);
							} else {
								GameActivity activity = paymentDialogHandler.activity;
								GameAlertManager.show(activity, new InfoAlertDialog(activity, 2131627408));
							}
							GameActivity.instance.hideProgress();
						} else if (request.type == 3) {
							RegisterOrderRequest registerRequest = (RegisterOrderRequest) request;
							// An empty order ID is reported as error -3 through a format string
							// resource.
							if (TextUtils.isEmpty(registerRequest.orderId)) {
								// 未返回订单号时提示错误
								GameActivity.instance.hideProgress();
								String error = String.format(GameActivity.instance.getString(2131625108),
										GameActivity.instance.getString(2131627408), Integer.valueOf(-3));
								String text = !TextUtils.isEmpty("") ? TextHelper.concatThree("", ",", error) : error;
								GameActivity activity = GameActivity.instance;
								GameAlertManager.show(activity, new InfoAlertDialog(activity, text));
							} else {
								// 填写支付数据包并发送
								paymentDialogHandler.orderId = registerRequest.orderId;
								GameConnection connection = GameConnection.instance;
								PaymentPacket packet = (PaymentPacket) connection.getPacket(19);
								// product.price is in hundredths, so 600 becomes "6.00" and 50
								// becomes "0.50", with a dot whatever the default locale.
								String price = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(paymentDialogHandler.itemInfo.count / 100.0);
								String orderId = paymentDialogHandler.orderId;
								String playerId = Long.toString(ServerConfig.retryDeadline);
								String userId = DorrevikManager.getInstance().umid;
								// The five strings go out in PaymentPacket's five slots, in this order.
								packet.itemId = price;
								packet.roleId = orderId;
								packet.payerId = orderId;
								packet.serverId = playerId;
								packet.extraData = userId;
								connection.sendIdsWithFlag(true, paymentDialogHandler, 19);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 提交订单任务
	 * @param callback 客服端侦听器
	 * @param request 订单请求
	 */
	public final void submitOrder(ClientCallback callback, OrderRequest request){
		if( TextUtils.isEmpty("/order/register") )
			throw new NullPointerException("Command Url NOT BE NULL!");
		// Each submission gets its own handler, so concurrent orders report to their own
		// callbacks.
		this.executor.execute( new OrderTask(request, new OrderResultHandler(callback)) );
	}

}
