/*
 * Static helpers shared across the game's Android UI. Most of them reach global state directly.
 * GameSession.INSTANCE supplies data modules, fetched by numeric id and cast to their types.
 * GameActivity.instance supplies resources, scenes and the host for dialogs, so both must exist
 * before these methods run. Building checks read the city and world maps and report problems as
 * HUD toasts, while buildTeamInfo combines module data, building levels from getHighestLevel and
 * resource amounts into per-slot flags. Shop rows are built by inflateShopItemView and then filled
 * by bindShopItem, and red-dot markers are written by the save methods and read back by the
 * matching check methods through the same preference keys.
 */
package app.ui.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.alert.AlertContent;
import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.wars.core.data.protocol.military.ArmyFactory;
import app.game.client.image.request.troop.ArmyManager;
import app.chat.voice.FilePart;
import app.factory.training.net.TrainingStartHandler;
import app.game.Building;
import app.game.MapScreen;
import app.game.ScrollableMapView;
import app.game.client.image.request.buff.HornManager;
import app.image.request.item.TreasureItem;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.ProtocolTables;
import app.image.request.RequestCallback;
import app.image.request.ServerConfig;
import app.net.city.CityState;
import app.net.city.QueuePacket;
import app.net.game.CompositeMessage;
import app.officer.medal.RoutingCallback;
import app.game.client.image.request.base.PlayerAssets;
import app.game.client.image.request.medal.ActionRequest;
import app.game.client.image.request.medal.ExploreConfig;
import app.game.client.image.request.medal.MedalFilterRequest;
import app.resource.ChannelFlags;
import app.resource.ResourceTicker;
import app.shop.item.ItemViewHolder;
import app.ui.util2.CoordinateLinkSpan;
import app.ui.util2.PrimaryButtonDialog;
import app.ui.util2.SecondaryButtonDialog;
import app.ui.util2.SoundManager;
import app.ui.util2.TaskTagHandler;
import app.ui.util2.TextTwoButtonDialog;
import game.net.handler.ReturnHomeHandler;
import game.net.packet.BuffEntry;
import game.net.packet.SkillEntry;
import game.net.packet.TraitEntry;
import game.ui.target.TargetSelectHandler;
import net.ixvatra.team.ShopItem;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A collection of UI-related utility functions.
 */
@TargetApi(9)
public final class GameUiUtils {
	/**
	 * Cached toast layout shared by every showUpdateToast call; it is inflated once with the first
	 * context passed and reused afterwards, together with toastText inside it.
	 */
	public static View			 toastView;

	public static TextView		 toastText;

	public static int			 lastCityId;

	/**
	 * Read by getCurrentCityLevel; while it is null that method reports level 0.
	 */
	public static Building		 currentCity;

	public static String		 imei;

	public static String		 subscriberId;

	public static TaskTagHandler taskTagHandler;

	public static int			 selectedItemId;

	public static int			 shopTabIndex;

	public static int			 recruitTabIndex;

	public static int			 armyTabIndex;

	public static int			 activeTabIndex;

	/**
	 * Filled lazily by getTelephonyManager from the first context it receives and returned
	 * unchanged afterwards.
	 */
	public static TelephonyManager telephonyManager;

	public static String		 processName;

	public static int			 pendingRewardCount;

	/**
	 * Returns the list held by the session module itself, not a copy, so a caller that adds or
	 * removes entries changes the module's data. Categories 0, 3, 4 and 5 read lists from module
	 * 8005, 6 reads from module 12001 and 9 from module 12005. Any other value, for example 1 or
	 * 7, falls back to the same default list as 3. Module 8005 is fetched even when the category
	 * reads another module.
	 */
	public static List<TreasureItem> getCategoryItems(int category) {
		GameSession game = GameSession.INSTANCE;
		HornManager hornManager = (HornManager) game.getModule(8005);

		switch (category) {
			case 0:
				return hornManager.mainItems;

			case 3:
				return hornManager.defaultItems;

			case 4:
				return hornManager.tier4Items;

			case 5:
				return hornManager.tier5Items;

			case 6:
				return ((ExploreConfig) game.getModule(12001)).items;

			case 9:
				return ((MedalFilterRequest) game.getModule(12005)).items;

			default:
				return hornManager.defaultItems;
		}

	}

	/**
	 * Builds the toast but does not show it; the caller must call show(). The layout is inflated
	 * without a parent and the duration is long.
	 */
	public static Toast makeInfoToast(Context context, CharSequence text) {
		Toast t = new Toast(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.info_toast_layout, null);
		TextView tv = (TextView) view.findViewById(R.id.info_text_view);
		tv.setText(text);
		t.setView(view);
		t.setDuration(Toast.LENGTH_LONG);
		return t;
	}

	/**
	 * Drives the pull-to-refresh state from an overscroll callback. The delta and scroll position
	 * of the active axis are added to give the would-be position, which is then classed as past
	 * the start, past the end, or back near either end. Only events with isTouchEvent false and a
	 * nonzero delta move the header. A touch event that arrives while overscrolling resets the
	 * state.
	 */
	static public void handleOverscroll(PullToRefreshBase<?> pullToRefreshBase, int deltaX, int scrollX, int deltaY, int scrollY, int scrollRange, int fuzzyThreshold,
			float scaleFactor, boolean isTouchEvent) {
		PullToRefreshBase.State resetState = PullToRefreshBase.State.RESET;
		PullToRefreshBase.State overscrollingState = PullToRefreshBase.State.OVERSCROLLING;
		int delta, currentScrollValue, newScrollValue;

		// ordinal 1 is the horizontal scroll direction
		if (pullToRefreshBase.getPullToRefreshScrollDirection().ordinal() == 1) {
			delta = deltaX;
			newScrollValue = scrollX;
			currentScrollValue = pullToRefreshBase.getScrollX();
		} else {
			delta = deltaY;
			newScrollValue = scrollY;
			currentScrollValue = pullToRefreshBase.getScrollY();
		}

		// Nothing happens while a refresh is running or when overscroll is turned off on the view.
		if (pullToRefreshBase.isPullToRefreshOverScrollEnabled() && !pullToRefreshBase.isRefreshing()) {
			PullToRefreshBase.Mode mode = pullToRefreshBase.getMode();

			if (mode != PullToRefreshBase.Mode.DISABLED && mode != PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY && !isTouchEvent && delta != 0) {
				// Example on the vertical axis: deltaY -30 with scrollY 0 gives -30, and with a
				// fuzzyThreshold of 0 that is below the start, so the header branch runs.
				newScrollValue = delta + newScrollValue;

				Log.d("OverscrollHelper", "OverScroll. DeltaX: " + deltaX + ", ScrollX: " + scrollX + ", DeltaY: " + deltaY + ", ScrollY: " + scrollY + ", NewY: " + newScrollValue
						+ ", ScrollRange: " + scrollRange + ", CurrentScroll: " + currentScrollValue);

				if (newScrollValue < (0 - fuzzyThreshold)) {
					if (mode.showHeaderLoadingLayout()) {
						// The state switches to overscrolling only while the view's scroll is
						// still 0, so later frames of the same overscroll move the header without
						// setting the state again.
						if (0 == currentScrollValue) {
							pullToRefreshBase.setState(overscrollingState);
						}
						// With scaleFactor 1 and current scroll 0, the -30 example scrolls the
						// header to -30; the current scroll is added so an ongoing overscroll
						// accumulates.
						pullToRefreshBase.setHeaderScroll((int) (scaleFactor * (currentScrollValue + newScrollValue)));
					}
				} else if (newScrollValue > (scrollRange + fuzzyThreshold)) {
					if (mode.showFooterLoadingLayout()) {
						if (0 == currentScrollValue) {
							pullToRefreshBase.setState(overscrollingState);
						}
						// The range is subtracted so that only the part beyond the end counts:
						// scrollRange 500, current scroll 0 and new position 540 give a footer
						// scroll of 40 times scaleFactor.
						pullToRefreshBase.setHeaderScroll((int) (scaleFactor * (currentScrollValue + newScrollValue - scrollRange)));
					}
				} else if (Math.abs(newScrollValue) <= fuzzyThreshold || Math.abs(newScrollValue - scrollRange) <= fuzzyThreshold) {
					pullToRefreshBase.setState(resetState);
				}

			} else if (isTouchEvent && overscrollingState == pullToRefreshBase.getState()) {
				pullToRefreshBase.setState(resetState);
			}
		}
	}

	/**
	 * Same handling with no tolerance band and no scaling of the overscroll distance.
	 */
	static public void handleOverscrollNoLimit(PullToRefreshBase<?> pullToRefreshBase, int deltaX, int scrollX, int deltaY, int scrollY, int scrollRange, boolean isTouchEvent) {
		handleOverscroll(pullToRefreshBase, deltaX, scrollX, deltaY, scrollY, scrollRange, 0, 1.f, isTouchEvent);
	}

	/**
	 * Passes a range of 0, so any position above 0 counts as past the end and only exactly 0
	 * counts as back at either end.
	 */
	static public void handleOverscrollSimple(PullToRefreshBase<?> pullToRefreshBase, int deltaX, int scrollX, int deltaY, int scrollY, boolean isTouchEvent) {
		handleOverscrollNoLimit(pullToRefreshBase, deltaX, scrollX, deltaY, scrollY, 0, isTouchEvent);
	}

	/**
	 * Type 1 plays the round-button effect; 0 and every other value play the default effect.
	 */
	public static void playButtonSound(byte type) {
		switch (type) {
			case 0://default button
				SoundManager.getInstance().playEffect(R.raw.button_sound_default);
				break;
			case 1://circle button
				SoundManager.getInstance().playEffect(R.raw.button_sound_circle);
				break;
			default://default button
				SoundManager.getInstance().playEffect(R.raw.button_sound_default);
				break;
		}
	}

	public static void playSoundById(int soundId) {
		SoundManager.getInstance().playEffect(soundId);
	}

	/**
	 * Closes a stream without letting an IOException escape, so a failed close in a finally block
	 * cannot hide the result already computed.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// ignored
			}
		}
	}

	/**
	 * @param actionUrl 提交语音的地址
	 * @param params 需要提交的参数
	 * @param file 整个语音的二进制流
	 * @return String 语音id
	 */
	public static String uploadVoiceFile(String actionUrl, Map<String, String> params, FilePart file) {
		// Sends a multipart/form-data POST with one part per params entry, then a part named
		// "file" carrying the bytes of file.stream with its content type, then the closing
		// boundary. The result is the first line of the response body. Any exception, including
		// one from a null params or file, is printed and leaves the empty string. An empty
		// response body yields null from readLine. Connect and read timeouts are 30 seconds each.
		String VOICE_ID = "";
		// The boundary must not occur inside the field values or the file bytes, or the server
		// would split the body at that point.
		String BOUNDARY = "---------7d4a6d158c9"; //数据分隔线
		String MULTIPART_FROM_DATA = "multipart/form-data";
		String CHARSET = "UTF-8";
		String PREFIX = "--", LINEND = "\r\n";
		URL uri;
		HttpURLConnection conn = null;
		DataOutputStream outStream = null;
		BufferedReader bufReader = null;
		try {
			uri = new URL(actionUrl);
			conn = (HttpURLConnection) uri.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", CHARSET);
			// 设置边界    
			conn.setRequestProperty("Content-Type", MULTIPART_FROM_DATA + "; boundary=" + BOUNDARY);
			StringBuilder sb = new StringBuilder();

			// 上传的表单参数部分
			for (Map.Entry<String, String> entry : params.entrySet()) {//构建表单字段内容    
				sb.append(PREFIX);
				sb.append(BOUNDARY);
				sb.append(LINEND);
				sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINEND + LINEND);
				sb.append(entry.getValue());
				sb.append(LINEND);
			}

			// This boundary opens the file part; its headers are written once the output stream is
			// open.
			sb.append(PREFIX);
			sb.append(BOUNDARY);
			sb.append(LINEND);

			outStream = new DataOutputStream(conn.getOutputStream());
			outStream.write(sb.toString().getBytes());
			// 发送文件数据    
			StringBuilder split = new StringBuilder();
			split.append("Content-Disposition: form-data; name=\"file\"; filename=\"voice.amr\"");
			split.append(LINEND);
			split.append("Content-Type: ");
			split.append(file.contentType);
			split.append(LINEND + LINEND);
			outStream.writeBytes(split.toString());
			InputStream is = file.stream;
			byte[] buffer = new byte[1024];
			int len = 0;
			// Copies the voice data in 1 KB chunks until the end of the stream.
			while ((len = is.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			outStream.writeBytes(LINEND);
			is.close();
			// The closing boundary carries a trailing "--", which ends the multipart body.
			outStream.writeBytes(PREFIX + BOUNDARY + PREFIX + LINEND);
			outStream.flush();
			// Opening the input stream waits for the server's reply to the body written above.
			InputStream in = conn.getInputStream();
			InputStreamReader isReader = new InputStreamReader(in, "utf-8");
			bufReader = new BufferedReader(isReader);
			String line = null;
			line = bufReader.readLine();
			VOICE_ID = line;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(outStream);
			closeQuietly(bufReader);
			// On success file.stream is already closed; closing it again here covers the paths
			// where an exception came before that close.
			if (file != null) {
				closeQuietly(file.stream);
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return VOICE_ID;
	}

	/**
	 * The request fields live on the shared module 12012, so they are set first. sendCommand then
	 * sends command 11002 with the caller's callback wrapped in a RoutingCallback.
	 */
	public static final void sendCommandRequest(byte commandId, long secretKey, int index, RequestCallback callback) {
		GameSession game = GameSession.INSTANCE;
		ActionRequest actionRequest = (ActionRequest) game.getModule(12012);

		actionRequest.type = commandId;
		actionRequest.targetId = secretKey;
		actionRequest.amount = index;
		game.sendCommand(false, new RoutingCallback(callback), 11002);
	}

	/**
	 * Stores today's day of month under a key per index, which isRedDotDayToday compares against.
	 * Only the day of month is kept, not the month or year, and commit writes synchronously.
	 */
	public static void saveRedDotDay(Context context, int index) {
		SharedPreferences settings = context.getSharedPreferences("setting", Activity.MODE_PRIVATE);
		Editor editor = settings.edit();

		Calendar calendar = Calendar.getInstance();
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		editor.putInt("activity_red_type_1_" + index, day);

		editor.commit();
	}

	/**
	 * Stores a value under a second key family per index; isRedDotValueToday later matches it
	 * exactly.
	 */
	public static void saveRedDotValue(Context context, int index, long value) {
		SharedPreferences settings = context.getSharedPreferences("setting", Activity.MODE_PRIVATE);
		Editor editor = settings.edit();

		editor.putLong("activity_red_type_2_" + index, value);

		editor.commit();
	}

	/**
	 * Levels 4 to 6 are blue, 7 and 8 golden, and 9 and 10 violet. Every other value, including 0
	 * to 3 and anything above 10, stays green. GameActivity.instance must exist to read the
	 * colors.
	 */
	public static void setStarLevelColor(byte starLevel, TextView tv) {
		Context context = GameActivity.instance;
		int color = context.getResources().getColor(R.color.green);
		if (starLevel >= 4 && starLevel <= 6) {
			color = context.getResources().getColor(R.color.blue);
		} else if (starLevel >= 7 && starLevel <= 8) {
			color = context.getResources().getColor(R.color.golden);
		} else if (starLevel >= 9 && starLevel <= 10) {
			color = context.getResources().getColor(R.color.violet);
		}

		tv.setTextColor(color);
	}

	/**
	 * Fills a row built by inflateShopItemView, whose holder carries the views and the two colors
	 * used here. Both badge images are hidden first so that a row bound before does not keep an
	 * old badge. Type 0 shows the tag image and type 1 the icon image.
	 */
	public static void bindShopItem(ItemViewHolder holder, ShopItem item) {

		Bitmap bitmap = ImageLoader.loadBitmapAsync(item.imageId, 12, holder);

		if (bitmap != null) {
			holder.itemImage.setImageBitmap(bitmap);
		} else {
			// When the loader returns no bitmap, a default resource image is shown instead.
			holder.itemImage.setImageBitmap(ImageLoader.loadResourceBitmap(R.drawable.net_img_default));
		}

		holder.tagImage.setVisibility(View.GONE);
		holder.iconImage.setVisibility(View.GONE);
		switch (item.type) {
			case 0://最热
				holder.tagImage.setVisibility(View.VISIBLE);
				break;
			case 1://特价
				holder.iconImage.setVisibility(View.VISIBLE);
				break;
		}

		holder.nameText.setText(item.name);
		String indexPrice = formatNumber(item.price);
		// Bit 0 of flags marks a discount: the current price goes in descText, and the original
		// price goes in infoText, struck through. Both prices pass through formatNumber, so 12345
		// shows as "12.3K".
		if ((item.flags & 0x01) != 0) {//有折扣时显示两个价格 
			String préixPrice = formatNumber(item.originalPrice);

			holder.descText.setText(indexPrice);
			holder.infoText.setVisibility(View.VISIBLE);
			holder.infoText.setText(préixPrice);
			holder.infoText.getPaint().setStrikeThruText(true);
		} else {//无折扣时只显示现价
			// Clears the strike-through on descText for the plain-price case.
			holder.descText.getPaint().setStrikeThruText(false);
			holder.infoText.setVisibility(View.GONE);
			holder.descText.setText(indexPrice);
		}

		// limitType 0 shows the per-player count and 1 the server count, each in its own layout. A
		// remaining count above 0 uses holder.total as text color, and 0 or less uses
		// holder.count. Any other limitType hides the whole info layout.
		switch (item.limitType) {
			case 0://PLAYER
				holder.countText.setText(Integer.toString(item.remaining));
				if (item.remaining > 0) {
					holder.countText.setTextColor(holder.total);
				} else {
					holder.countText.setTextColor(holder.count);
				}
				holder.countLayout.setVisibility(View.VISIBLE);
				holder.priceLayout.setVisibility(View.GONE);
				holder.infoLayout.setVisibility(View.VISIBLE);
				break;

			case 1: //server
				holder.priceText.setText(Integer.toString(item.remaining));
				if (item.remaining > 0) {
					holder.priceText.setTextColor(holder.total);
				} else {
					holder.priceText.setTextColor(holder.count);
				}
				holder.priceLayout.setVisibility(View.VISIBLE);
				holder.countLayout.setVisibility(View.GONE);
				holder.infoLayout.setVisibility(View.VISIBLE);
				break;

			default:
				holder.infoLayout.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Reuses the cached toastView, so every update toast shares one view and only its text changes
	 * per call; the toast is shown at once with long duration.
	 */
	public static void showUpdateToast(Context context, int resId) {

		if (toastView == null) {
			toastView = View.inflate(context, R.layout.update_version_toast, null);
			toastText = (TextView) toastView.findViewById(R.id.info_text);
		}

		toastText.setText(resId);
		Toast toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(toastView);

		toast.show();
	}

	/**
	 * 显示信息对话框
	 * @param message
	 */
	public static final void showMessageDialogRes(final int message, View.OnClickListener listener) {
		// Resolves the string resource through GameActivity.instance and shows it in a one-button
		// dialog.
		showMessageDialog(GameActivity.instance.getText(message).toString(), listener);
	}

	/**
	 * 显示信息对话框
	 * @param message
	 */
	public static final void showCancelableMessageDialogRes(final int message, View.OnClickListener listener, boolean cancelable) {
		// Uses the secondary one-button dialog; the cancelable flag is copied to dismissable
		// before the alert manager shows it.
		String messageStr = GameActivity.instance.getText(message).toString();
		AlertContent dialog = new SecondaryButtonDialog(GameActivity.instance, messageStr, listener);
		dialog.dismissable = cancelable;
		GameAlertManager.show(GameActivity.instance, dialog);
	}

	/**
	 * 显示信息对话框
	 * @param message
	 */
	public static final void showMessageDialog(final String message, View.OnClickListener listener) {
		// Every dialog helper here goes through GameAlertManager with GameActivity.instance, so
		// that activity must exist before any of them is called.
		GameAlertManager.show(GameActivity.instance, new PrimaryButtonDialog(GameActivity.instance, message, listener));
	}

	/**
	 * 确认对话框。
	 * @param message The message of this dialog.
	 */
	public static final void showOkDialogRes(final int message, View.OnClickListener okListener) {
		// Passes null as the cancel listener; what the second button then does is left to
		// TextTwoButtonDialog.
		showTwoButtonDialog(GameActivity.instance.getText(message).toString(), okListener, null);
	}

	/** 
	 * 确认对话框。
	 * @param message The text message for dialog.
	 * @param okListener OK
	 * @param cancelListener Cancel 
	 */
	public static final void showTwoButtonDialog(final String message, View.OnClickListener okListener, View.OnClickListener cancelListener) {
		GameAlertManager.show(GameActivity.instance, new TextTwoButtonDialog(GameActivity.instance, message, okListener, cancelListener));
	}

	/**
	 * cost must hold at least four entries, in the order gold, food, wood, iron; extra entries are
	 * ignored. ResourceTicker.load() runs after the subtraction, so it reads the reduced amounts.
	 */
	public static void deductResources(int[] cost) {
		GameSession game = GameSession.INSTANCE;

		PlayerAssets player = (PlayerAssets) game.getModule(2026);
		player.gold -= cost[0];
		player.food -= cost[1];
		player.wood -= cost[2];
		player.iron -= cost[3];

		ResourceTicker.getInstance().load();
	}

	/**
	 * Logs a warning under the PullToRefresh tag that names the old attribute and the new one.
	 */
	public static void logDeprecatedAttr(String oldAttr, String newAttr) {
		Log.w("PullToRefresh", "You're using the deprecated " + oldAttr + " attr, please switch over to " + newAttr);
	}

	/**
	 * Scales to an exact size, so the aspect ratio can change: a 200x100 bitmap asked for 100x100
	 * uses an x scale of 0.5 and a y scale of 1.0, with filtering on.
	 */
	public static Bitmap scaleBitmapToSize(Bitmap map, int width, int height) {
		int oldWidth = map.getWidth();
		int oldHeight = map.getHeight();

		float xScale = ((float) width) / oldWidth;
		float yScale = ((float) height) / oldHeight;
		Matrix matrix = new Matrix();
		matrix.postScale(xScale, yScale);

		return Bitmap.createBitmap(map, 0, 0, oldWidth, oldHeight, matrix, true);
	}

	/**
	 * Non-positive factors give null. Factors of exactly 1 return the same bitmap instead of a new
	 * one, so the caller cannot treat the result as a separate copy it owns.
	 */
	public static final Bitmap scaleBitmapByFactor(Bitmap map, float xScale, float yScale) {
		if (xScale <= 0.0f || yScale <= 0.0f) {
			return null;
		}
		if (xScale == 1.0f && yScale == 1.0f) {
			return map;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(xScale, yScale);
		return Bitmap.createBitmap(map, 0, 0, map.getWidth(), map.getHeight(), matrix, true);
	}

	/**
	 * Appends {"name": name, "value": propertys} to the given array and returns that same array
	 * for chaining. A null or empty name throws IllegalArgumentException, and a null or empty
	 * value is stored as "N/A".
	 */
	public static JSONArray appendJsonProperty(String name, String propertys, JSONArray jsonArray) throws JSONException {
		if (TextUtils.isEmpty(name)) {
			throw new IllegalArgumentException();
		}

		JSONObject jo = new JSONObject();
		jo.put("name", name);
		jo.put("value", TextUtils.isEmpty(propertys) ? "N/A" : propertys);
		jsonArray.put(jo);

		return jsonArray;
	}

	/**
	 * Looks up findItem(heroTypeId, 5) on the city map and returns true only when the building
	 * exists and its rank is 0. A missing building, and a non-zero rank with stateCode 0 or below,
	 * each show a toast and return false. A non-zero rank with a positive stateCode returns false
	 * without a message.
	 */
	public static boolean canEquipHero(ScrollableMapView citymap, int heroTypeId) {
		Building building = citymap.findItem(heroTypeId, 5);
		if (building != null) {
			if (building.model.rank == 0) {
				return true;
			} else {
				if (building.model.stateCode <= 0) {
					String tip = GameActivity.instance.getString(R.string.nv01s582);
					BattleHud.getInstance().toast.showMessage(String.format(tip, ProtocolTables.getEntryName(heroTypeId)));
					return false;
				} else {
					return false;
				}
			}
		} else {
			String tip = GameActivity.instance.getString(R.string.nv01s580);
			BattleHud.getInstance().toast.showMessage(String.format(tip, ProtocolTables.getEntryName(heroTypeId)));
			return false;
		}
	}

	/**
	 * Null, empty or whitespace-only input becomes "N/A"; any other string is returned as given,
	 * untrimmed.
	 */
	public static String valueOrNA(String raw) {
		return (raw == null || TextUtils.isEmpty(raw.trim())) ? "N/A" : raw;
	}

	/**
	 * Builds a JSON object from given name and propertys.
	 */
	public static JSONObject buildPropertyJson(String name, JSONArray propertys) throws JSONException {
		// Wraps a name and a property array built with appendJsonProperty into one object under
		// the keys "name" and "propertys".
		JSONObject json = new JSONObject();
		json.put("name", name);
		json.put("propertys", propertys);
		return json;
	}

	/**
	 * Turns each "#x,y" marker into "[x,y]" with a CoordinateLinkSpan over the bracketed text. For
	 * "go #12,34" the result is "go [12,34]" with a span holding "12" and "34" from index 3 to 10.
	 * Null input gives an empty builder.
	 */
	public static SpannableStringBuilder parseHashLinks(String orignText) {
		orignText = orignText != null ? orignText : "";
		SpannableStringBuilder ssb = new SpannableStringBuilder(orignText);
		final String ptnText = "#((\\d+),(\\d+))";
		Pattern ptn = Pattern.compile(ptnText);
		// The matcher keeps scanning the string it was created on, even after orignText is
		// reassigned below. The builder's indices therefore come from indexOf on the updated copy,
		// not from the matcher's positions.
		Matcher mtch = ptn.matcher(orignText);
		int indexOf = 0;
		while (mtch.find()) {
			final String oldText = mtch.group();
			final String coordText = "[" + mtch.group(1) + "]";
			// The matched text holds only '#', digits and a comma, so used as a regex it matches
			// itself literally. The plain string is updated alongside the builder so both keep the
			// same indices as each marker grows by one character.
			// The marker is located before it is replaced, so an earlier bracketed coordinate
			// with the same text is not found instead.
			indexOf = orignText.indexOf(oldText, indexOf);
			orignText = orignText.replaceFirst(oldText, coordText);
			ssb.replace(indexOf, indexOf + oldText.length(), coordText);
			// Groups 2 and 3 are the two numbers without the '#' or the comma.
			ssb.setSpan(new CoordinateLinkSpan(mtch.group(2), mtch.group(3)), indexOf, indexOf + coordText.length(), 0);
		}

		return ssb;
	}

	/**
	 * Returns null when the package manager has no entry for this package name.
	 */
	public static PackageInfo getPackageInfo(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// Do nothing
		}
		return pi;
	}

	/**
	 * A null context throws NullPointerException at once. Otherwise the running processes are
	 * searched for the one with this process id, and "N/A" is returned through valueOrNA if none
	 * matches. The result is not stored in the processName field.
	 */
	static public String getProcessName(Context context) {
		Objects.requireNonNull(context, "Shit!!! Context is NULL!!!");
		String processName = null;

		int pid = android.os.Process.myPid();
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
			if (processInfo.pid == pid) {
				processName = processInfo.processName;
				break;
			}
		}
		return valueOrNA(processName);
	}

	/**
	 * The first call's context decides the cached manager; later calls ignore their context.
	 */
	public static TelephonyManager getTelephonyManager(Context context) {
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		}
		return telephonyManager;
	}

	/**
	 * Switches to the battle view whenever the current scene type is not 0, before knowing whether
	 * the building exists. A building of rank 0, or of any rank with a positive stateCode, starts
	 * a training request behind a loading indicator. Unlike canEquipHero, a positive stateCode is
	 * enough to proceed. The remaining cases show the same two toasts as canEquipHero.
	 */
	public static void upgradeSlot(int playerId) {
		Building target = GameActivity.instance.getSceneData().getCityMap().findItem(playerId, 5);
		if (GameActivity.instance.getCurrentScene().getType() != 0) {
			GameActivity.instance.showBattleView();
		}
		if (target != null) {
			if (target.model.rank == 0 || target.model.stateCode > 0) {
				GameActivity.instance.showLoading();
				TrainingStartHandler handler = new TrainingStartHandler(0, target, null);
				handler.sendStartRequest();
			} else {
				String tip = GameActivity.instance.getString(R.string.nv01s582);
				BattleHud.getInstance().toast.showMessage(String.format(tip, ProtocolTables.getEntryName(playerId)));
			}
		} else {
			String tip = GameActivity.instance.getString(R.string.nv01s580);
			BattleHud.getInstance().toast.showMessage(String.format(tip, ProtocolTables.getEntryName(playerId)));
		}
	}

	/**
	 * Ids 0 to 2 and 7 to 21 are looked up on the city map, switching to the battle view when the
	 * scene type is not 0. Ids 3 to 6 are looked up on the world map, switching to the alliance
	 * view when the scene type is not 1. Any other id only shows a message.
	 */
	public static void handleUpgradeAction(int playerId) {
		switch (playerId) {
			case 0:
			case 1:
			case 2:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21: {
				ScrollableMapView citymap = GameActivity.instance.getSceneData().getCityMap();
				int type = GameActivity.instance.getCurrentScene().getType();
				if (type != 0) {
					GameActivity.instance.showBattleView();
				}

				// A found building of rank 0 gets requestHarvest(0) behind a loading indicator.
				// Other ranks show one toast when stateCode is 0 or below and a different one when
				// it is positive, and a missing building shows a third.
				Building target = citymap.findItem(playerId, 5);
				if (target != null) {
					if (target.model.rank == 0) {
						GameActivity.instance.showLoading();
						target.requestHarvest(0);
					} else {
						if (target.model.stateCode <= 0) {
							String tip = GameActivity.instance.getString(R.string.nv01s582);
							BattleHud.getInstance().toast.showMessage(String.format(tip, ProtocolTables.getEntryName(playerId)));
						} else {
							String tip = GameActivity.instance.getString(R.string.nv01s581);
							BattleHud.getInstance().toast.showMessage(String.format(tip, ProtocolTables.getEntryName(playerId)));
						}
					}
				} else {
					String tip = GameActivity.instance.getString(R.string.nv01s580);
					BattleHud.getInstance().toast.showMessage(String.format(tip, ProtocolTables.getEntryName(playerId)));
				}
				break;
			}

			case 3:
			case 4:
			case 5:
			case 6: {
				MapScreen citymap = GameActivity.instance.getSceneData().getWorldMap();
				int type = GameActivity.instance.getCurrentScene().getType();
				if (type != 1) {
					GameActivity.instance.showAllianceView();
				}

				// Same decision as the city branch, applied to the world map.
				Building target = citymap.findItem(playerId, 5);
				if (target != null) {
					if (target.model.rank == 0) {
						GameActivity.instance.showLoading();
						target.requestHarvest(0);
					} else {
						if (target.model.stateCode <= 0) {
							String tip = GameActivity.instance.getString(R.string.nv01s582);
							BattleHud.getInstance().toast.showMessage(String.format(tip, ProtocolTables.getEntryName(playerId)));
						} else {
							String tip = GameActivity.instance.getString(R.string.nv01s581);
							BattleHud.getInstance().toast.showMessage(String.format(tip, ProtocolTables.getEntryName(playerId)));
						}
					}
				} else {
					String tip = GameActivity.instance.getString(R.string.nv01s580);
					BattleHud.getInstance().toast.showMessage(String.format(tip, ProtocolTables.getEntryName(playerId)));
				}
				break;
			}

			default: {
				BattleHud.getInstance().toast.showMessageRes(R.string.S09682);
				break;
			}

		}
	}

	/**
	 * Checks building 8 on the city map through canEquipHero, which shows its own toast on
	 * failure. Only on success does the loading indicator appear and the handler begin.
	 */
	public static void startRecruitTask(int typeId) {
		if (canEquipHero(GameActivity.instance.getSceneData().getCityMap(), 8)) {
			GameActivity.instance.showLoading();
			TargetSelectHandler handler = new TargetSelectHandler(null, typeId);
			handler.begin();
		}
	}

	/**
	 * Sends the request with argument 2 and nothing else; no loading indicator is shown here.
	 */
	public static void startDefaultTask() {
		ReturnHomeHandler handler = new ReturnHomeHandler(2);
		handler.sendRequest();
	}

	/**
	 * Builds one ChannelFlags per army slot, marking each requirement of that slot's factory that
	 * is not met. An unmet trait, buff or skill sets visible to true and enabled to false, and
	 * records true at the same index in the matching flag list, so each list lines up with its
	 * source list. Capacity and resource shortfalls then clear enabled and set per-resource flags.
	 * A null actor returns null.
	 */
	public static ArrayList<ChannelFlags> buildTeamInfo(Building actor) {
		if (actor == null) {
			return null;
		} else {
			GameSession game = GameSession.INSTANCE;
			ArmyManager manager = (ArmyManager) game.getModule(3006);
			ArrayList<Integer> factoryIds = manager.factoryIds;

			// The loop runs over the number of slots but reads factory ids by the same index, so
			// factoryIds needs at least as many entries as slots.
			int count = manager.slots.size();
			ArrayList<ChannelFlags> stats = new ArrayList<ChannelFlags>(count);
			for (int i = 0; i < count; ++i) {
				ArmyFactory factory = manager.getFactory(factoryIds.get(i).intValue());
				ArrayList<TraitEntry> traits = factory.traits;
				ArrayList<BuffEntry> buffs = factory.buffs;
				ArrayList<SkillEntry> skills = factory.skills;
				ChannelFlags channel = new ChannelFlags();
				channel.traitFlags = new ArrayList<Boolean>(traits.size());
				for (int j = 0; j < traits.size(); ++j) {
					boolean isVisible = false;
					TraitEntry trait = traits.get(j);
					// Trait id 14 is checked against the actor's own stateCode. Every other trait
					// is checked against getHighestLevel for that type id, which is -1 when no
					// such building exists and so fails any minValue of 0 or more.
					if (trait.traitId == 14 && actor.model.stateCode < trait.minValue) {
						channel.visible = true;
						channel.enabled = false;
						isVisible = true;
					} else if (trait.traitId != 14 && getHighestLevel(trait.traitId) < trait.minValue) {
						channel.visible = true;
						channel.enabled = false;
						isVisible = true;
					}
					channel.traitFlags.add(Boolean.valueOf(isVisible));
				}
				channel.buffFlags = new ArrayList<Boolean>(buffs.size());
				for (int j = 0; j < buffs.size(); ++j) {
					boolean isVisible = false;
					int buffId = buffs.get(j).buffId;
					QueuePacket queue = (QueuePacket) GameSession.INSTANCE.getModule(4001);
					CityState state = null;
					// When no city in the queue has the buff's id, state stays null and the buff
					// amount counts as 0.
					for (int k = 0; k < queue.count; ++k) {
						state = queue.cities.get(k);
						if (state.id == buffId) {
							break;
						}
						state = null;
					}
					if ((state == null ? 0 : state.count) < buffs.get(j).minVal) {
						channel.visible = true;
						channel.enabled = false;
						isVisible = true;
					}
					channel.buffFlags.add(Boolean.valueOf(isVisible));
				}
				channel.skillFlags = new ArrayList<Boolean>(skills.size());
				for (int j = 0; j < skills.size(); ++j) {
					boolean isVisible = false;
					// A skill fails when its high value is below its low value.
					if (skills.get(j).high < skills.get(j).low) {
						channel.visible = true;
						channel.enabled = false;
						isVisible = true;
					}
					channel.skillFlags.add(Boolean.valueOf(isVisible));
				}
				// load() runs once per slot before the comparisons, so each slot reads the
				// ticker's current amounts.
				ResourceTicker ticker = ResourceTicker.getInstance();
				ticker.load();
				// A capacity shortfall disables the slot without setting any resource flag.
				if (ticker.capacityTotal < factory.minCapacity) {
					channel.enabled = false;
				}
				if (ticker.amountA < factory.requiredA) {
					channel.enabled = false;
					channel.foodFlag = true;
				}
				if (ticker.amountB < factory.requiredB) {
					channel.enabled = false;
					channel.woodFlag = true;
				}
				if (ticker.amountC < factory.requiredC) {
					channel.enabled = false;
					channel.ironFlag = true;
				}
				if (ticker.amountD < factory.requiredD) {
					channel.enabled = false;
					channel.stoneFlag = true;
				}
				// The fifth amount comes from module 1005's offsetX, not from the ticker.
				if (((CompositeMessage) GameSession.INSTANCE.getModule(1005)).offsetX < factory.requiredE) {
					channel.enabled = false;
					channel.goldFlag = true;
				}
				stats.add(channel);
			}
			return stats;
		}
	}

	/**
	 * Decompresses a gzip file. The source path joins path and srcFileName directly as strings,
	 * while the destination uses File(path, destFileName), which adds a separator between them.
	 * Any IOException, such as a missing source or data that is not gzip, returns false. An
	 * existing destination file is overwritten from the start.
	 */
	static public boolean unzipFile(String path, String srcFileName, String destFileName) {
		try {
			GZIPInputStream inputStream = new GZIPInputStream(new FileInputStream(path + srcFileName));
			File root = new File(path);
			File decompressedFile = new File(path, destFileName);
			FileOutputStream fos = null;
			try {
				if (!root.exists()) {
					root.mkdirs();
				}
				if (!decompressedFile.exists()) {
					decompressedFile.createNewFile();
				}
				fos = new FileOutputStream(decompressedFile.getAbsolutePath());
				int bytes = 0;
				byte[] buffer = new byte[1024];// 一次读取的字节数组
				// Stops at the first read returning 0 or less; GZIPInputStream signals the end
				// with -1.
				while ((bytes = inputStream.read(buffer)) > 0) {
					fos.write(buffer, 0, bytes); // 将buffer写入文件
				}
				// These streams are closed here on success and again by closeQuietly in finally; a
				// second close of an already closed stream has no effect.
				inputStream.close();
				fos.close();
			} catch (IOException ex) {
				return false;
			} finally {
				closeQuietly(inputStream);
				closeQuietly(fos);
			}
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	/**
	 * Renders the drawable at its intrinsic size, so a drawable without one (-1) makes
	 * createBitmap throw. Opaque drawables use RGB_565 and any other opacity uses ARGB_8888.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Shortens numbers for display by cutting the float text to four characters before the suffix,
	 * without rounding. 1000 and below, including negatives, stay as plain digits. 12345 becomes
	 * "12.3K", 2000 "2.0K", 100000 "100K", 150000 "0.15M" and 1500000 "1.5M". In the hundreds of
	 * millions three characters are kept, so 123456789 gives "123M". From 1000000000 on the G
	 * suffix is used, so 2000000000 gives "2.0G".
	 */
	public static String formatNumber(int number) {
		String text = number + "";
		if (number > 1000 && number < 100000) {
			text = Float.toString(number / 1000f);
			text = text.length() < 4 ? text.substring(0, text.length()) + "K" : text.substring(0, 4) + "K";
		} else if (number == 100000) {
			text = "100K";
		} else if (number > 100000 && number < 100000000) {
			text = Float.toString(number / 1000000f);
			text = text.length() < 4 ? text.substring(0, text.length()) + "M" : text.substring(0, 4) + "M";
		} else if (number >= 100000000 && number < 1000000000) {
			text = Float.toString(number / 1000000f);
			text = text.substring(0, 3) + "M";
		} else if (number >= 1000000000) {
			text = Float.toString(number / 1000000000f);
			text = text.length() < 4 ? text.substring(0, text.length()) + "G" : text.substring(0, 4) + "G";
		}
		return text;
	}

	/**
	 * Fixed lookup table; levels outside 3 to 9 return 21.
	 */
	public static int getDurationForLevel(int level) {
		switch (level) {
			case 3:
				return 4;
			case 4:
				return 12;
			case 5:
				return 20;
			case 6:
				return 23;
			case 7:
				return 27;
			case 8:
				return 12;
			case 9:
				return 12;
			default:
				return 21;
		}
	}

	/**
	 * Linear search of the list from getCategoryItems; returns the first item with a matching id,
	 * or null.
	 */
	public static TreasureItem findItemById(int itemType, int itemId) {
		List<TreasureItem> items = getCategoryItems(itemType);

		for (int i = 0; i < items.size(); i++) {
			TreasureItem item = items.get(i);
			if (item.id == itemId) {
				return item;
			}
		}

		return null;
	}

	/**
	 * return all type building highest level, include limit.
	 */
	public static int getHighestLevel(int typeId) {
		// Scans the first 35 city-map slots, so items must hold at least 35 non-null entries. Each
		// match counts as its stateCode, plus one when rank is 1 and expireTime is 0 or less, or
		// minus one when rank is 2 under the same expireTime condition. For stateCode 5, rank 1
		// and expireTime 0, the level counts as 6. The world map, up to MapScreen.unlockedStage
		// entries, is searched only when the city gives no level, and -1 means neither gave one.
		int level = -1;
		int tmpLevel = 0;
		Building[] buildings = GameActivity.instance.getSceneData().getCityMap().items;
		for (int i = 0; i < 35; i++) {
			if (buildings[i].model.typeId == typeId) {
				tmpLevel = buildings[i].model.stateCode;
				if (buildings[i].model.rank == 1 && buildings[i].model.expireTime <= 0) {
					tmpLevel++;
				} else if (buildings[i].model.rank == 2 && buildings[i].model.expireTime <= 0) {
					tmpLevel--;
				}
				if (level < tmpLevel) {
					level = tmpLevel;
				}
			}
		}
		if (level != -1) {
			return level;
		}

		MapScreen worldmap = GameActivity.instance.getSceneData().getWorldMap();
		for (int i = 0, unlockedStage = MapScreen.unlockedStage; i < unlockedStage; i++) {
			Building[] worldBuildings = worldmap.items;
			if (worldBuildings[i].model.typeId == typeId) {
				tmpLevel = worldBuildings[i].model.stateCode;
				if (worldBuildings[i].model.rank == 1 && worldBuildings[i].model.expireTime <= 0) {
					tmpLevel++;
				} else if (worldBuildings[i].model.rank == 2 && worldBuildings[i].model.expireTime <= 0) {
					tmpLevel--;
				}
				if (level < tmpLevel) {
					level = tmpLevel;
				}
			}
		}
		return level;
	}

	/**
	 * Removes every character other than the ASCII digits 0 to 9, so "Lv.12 (3)" gives "123" and
	 * text without digits gives an empty string. Null text throws.
	 */
	public static final String extractDigits(String text) {
		final String ptnText = "[^0-9]";
		Pattern ptn = Pattern.compile(ptnText);
		Matcher mtch = ptn.matcher(text);
		String result = mtch.replaceAll("");

		return result.trim();
	}

	/**
	 * Levels 2 to 5 pick their own star image; 1 and every other value use the one-star image.
	 */
	public static final int getStarDrawable(int starLevel) {
		int starNumber = R.drawable.star_1;

		switch (starLevel) {
			case 1:
			default:
				starNumber = R.drawable.star_1;
				break;

			case 2:
				starNumber = R.drawable.star_2;
				break;

			case 3:
				starNumber = R.drawable.star_3;
				break;

			case 4:
				starNumber = R.drawable.star_4;
				break;

			case 5:
				starNumber = R.drawable.star_5;
				break;
		}

		return starNumber;
	}

	/**
	 * Joins three ServerConfig static values with hyphens in a fixed order.
	 */
	public static String getVersionString() {
		return ServerConfig.sessionKey + "-" + ServerConfig.gatewayPort + "-" + ServerConfig.retryDeadline;
	}

	/**
	 * Returns 0 while currentCity has not been set.
	 */
	public static int getCurrentCityLevel() {
		int tmpLevel = 0;
		if (currentCity != null) {
			tmpLevel = currentCity.model.stateCode;
		}
		return tmpLevel;
	}

	/**
	 * Creates a shop row and fills the holder with its view references and two text colors, red in
	 * count and orienge in total; bindShopItem later chooses between those colors. The holder is
	 * stored as the view's tag so callers can fetch it back from the view.
	 */
	public static View inflateShopItemView(Context context, ItemViewHolder holder) {
		final View view = LayoutInflater.from(context).inflate(R.layout.shop_treasure_item, null);
		holder.count = context.getResources().getColor(R.color.red);
		holder.total = context.getResources().getColor(R.color.orienge);
		holder.itemImage = (ImageView) view.findViewById(R.id.image_shop_item);
		holder.tagImage = (ImageView) view.findViewById(R.id.image_shop_item_hot);
		holder.iconImage = (ImageView) view.findViewById(R.id.image_shop_item_onsale);
		holder.nameText = (TextView) view.findViewById(R.id.shop_item_name);
		holder.descText = (TextView) view.findViewById(R.id.shop_item_price);
		holder.stateImage = (ImageView) view.findViewById(R.id.item_diamon);
		holder.infoText = (TextView) view.findViewById(R.id.shop_item_price_origin);
		holder.actionButton = (Button) view.findViewById(R.id.item_buy);
		holder.infoLayout = (ViewGroup) view.findViewById(R.id.limit_buy_view);
		holder.priceLayout = (ViewGroup) view.findViewById(R.id.server_limit_buy_view);
		holder.priceText = (TextView) view.findViewById(R.id.server_limit_buy_text);
		holder.countLayout = (ViewGroup) view.findViewById(R.id.player_limit_buy_view);
		holder.countText = (TextView) view.findViewById(R.id.player_limit_buy_text);

		view.setTag(holder);
		return view;
	}

	/**
	 * No date is involved: the result is true exactly when the value saved by saveRedDotValue for
	 * this index equals value. With nothing saved, the stored default is -1, so a value of -1 also
	 * matches.
	 */
	public static boolean isRedDotValueToday(Context context, int index, long value) {
		SharedPreferences settings = context.getSharedPreferences("setting", Activity.MODE_PRIVATE);
		long lastHintValue = settings.getLong("activity_red_type_2_" + index, -1);
		if (lastHintValue == value) {
			return true;
		}
		return false;
	}

	/**
	 * True when the day of month saved by saveRedDotDay for this index equals today's; with
	 * nothing saved, the -1 default never matches.
	 */
	public static boolean isRedDotDayToday(Context context, int index) {
		SharedPreferences settings = context.getSharedPreferences("setting", Activity.MODE_PRIVATE);
		int lastHintDay = settings.getInt("activity_red_type_1_" + index, -1);

		Calendar calendar = Calendar.getInstance();
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		if (day == lastHintDay) {
			return true;
		}
		return false;
	}

	// The forms other callers use for the helpers above.
	public static void playSound(byte type) {
		playButtonSound(type);
	}

	public static void showMessage(int message, View.OnClickListener listener) {
		showMessageDialogRes(message, listener);
	}

	public static void showChoice(String message, View.OnClickListener okListener, View.OnClickListener cancelListener) {
		showTwoButtonDialog(message, okListener, cancelListener);
	}

	/**
	 * This method and the next two all forward to showOkDialogRes, so they show the same
	 * two-button dialog with no cancel listener.
	 */
	public static void showConfirmDialogRes(int message, View.OnClickListener okListener) {
		showOkDialogRes(message, okListener);
	}

	public static void showConfirmDialog(int message, View.OnClickListener okListener) {
		showOkDialogRes(message, okListener);
	}

	public static void showConfirm(int message, View.OnClickListener okListener) {
		showOkDialogRes(message, okListener);
	}

	/**
	 * Same null and same-instance results as scaleBitmapByFactor.
	 */
	public static Bitmap scaleBitmap(Bitmap map, float xScale, float yScale) {
		return scaleBitmapByFactor(map, xScale, yScale);
	}

	/**
	 * Shows the plain one-button message dialog; no retry is carried out here.
	 */
	public static void showRetryDialogRes(int message, View.OnClickListener listener) {
		showMessageDialogRes(message, listener);
	}

	public static void showMessageDialogResWithAction(int message, View.OnClickListener listener) {
		showMessageDialogRes(message, listener);
	}

	/**
	 * Same check as isRedDotDayToday, comparing only the day of month.
	 */
	public static boolean isRedDotDaySaved(Context context, int index) {
		return isRedDotDayToday(context, index);
	}

	public static boolean isRedDotValueSaved(Context context, int index, long value) {
		return isRedDotValueToday(context, index, value);
	}
}
