/*
 * Displays one intelligence entry as HTML in a WebView and, when an entry item is given, a bottom
 * bar of share, jump, delete, player-detail and save buttons. The HTML is the content string
 * passed in, with its stylesheet reference pointed at app assets. The button handlers read the
 * ShopItem given at construction plus session packets, and the delete and detail handlers store
 * their request and actionCode in this window's fields before sending. Which buttons appear
 * depends on the item's categoryId, the readOnly flag and, for save, server settings.
 */
package app.intel.army;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import app.ui.util.GameUiUtils;
import app.image.request.GameSession;
import app.image.request.ServerConfig;
import app.protocol.packet.FriendListPacket;
import app.protocol.packet.NameQueryPacket;
import app.protocol.packet.ServerInfoPacket;
import app.protocol.packet.ShopItem;
import app.model.army.ActionParams;
import app.chat.model.BattleReportData;
import app.chat.command.BattleReportSender;
import app.network.action.ArmyOpenAction;
import app.network.action.TaskListAction;
import app.game.MapView;
import app.battle.hud.BattleHud;
import app.ui.window.AbstractWindow;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

public class IntelligenceDetailView extends AbstractWindow {
	
	/**
	 * When null, createBottomView returns no bottom bar. Its minLevel and maxLevel are used as the
	 * map column and row for the jump button.
	 */
	public final ShopItem army;
	
	public Button saveButton;
	
	public final String content;
	/**
	 * False when the three-argument constructor is used. When true it hides the jump, share and
	 * save buttons, and it is passed to the delete action.
	 */
	public final boolean readOnly;
	
	public ActionParams request;
	
	/**
	 * Holds 70 after a delete click and 89 after a detail click.
	 */
	public int actionCode;
	
	public IntelligenceDetailView(AbstractWindow aWindow, ShopItem anItem, String aContent) {
		super(GameActivity.instance, aWindow);
		setTitleRes(R.string.S10620);
		this.army = anItem;
		this.readOnly = false;
		this.content = aContent;
	}

	public IntelligenceDetailView(AbstractWindow aWindow, ShopItem anItem, boolean shareNotDeleteRead, String aContent) {
		super(GameActivity.instance, aWindow);
		setTitleRes(R.string.S10620);
		this.army = anItem;
		this.readOnly = shareNotDeleteRead;
		this.content = aContent;
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onSuspend() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public View createContentView() {
		View contentView = View.inflate(activity, R.layout.web_view_layout, null);
		WebView webView = (WebView) contentView.findViewById(R.id.web_view);
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(false);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setLightTouchEnabled(true);
		webView.setLongClickable(true);
		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);
		webView.setBackgroundColor(activity.getResources().getColor(R.color.none));
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
		StringBuilder sb = new StringBuilder(content);
		String styleSheet = "style.css";
		int index = sb.indexOf(styleSheet);
		if(index >= 0) {
			// Point the stylesheet reference at the bundled assets
			String assetStyleDir = "file:///android_asset/style/";
			sb.insert(index, assetStyleDir);
		}
		// The base URL is null, but the inserted stylesheet path is an absolute file URL, so
		// resolving it does not depend on the base.
		webView.loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8", null);
		webView.setBackgroundColor(activity.getResources().getColor(R.color.none));
		return contentView;
	}

	@Override
	public View createBottomView() {
		if(army == null) {
			return null;
		}
		View bottomView = View.inflate(activity, R.layout.intelligence_battle_detail_bottom, null);
		Button shareButton = (Button) bottomView.findViewById(R.id.intelligence_button_share);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GameUiUtils.playButtonSound((byte) 0);
				// Share sends report type 3 with packet 20011's serverId as its id, empty text and
				// a count of 0, so no field of the entry itself is included.
				ServerInfoPacket serverInfoPacket1 = ((ServerInfoPacket) GameSession.INSTANCE.getPacket(20011));
				
				BattleReportData reportData = new BattleReportData();
				reportData.reportText = "";
				reportData.reportId = serverInfoPacket1.serverId;
				reportData.reportCount = 0;
				reportData.reportType = 3;
				
				BattleReportSender sender = new BattleReportSender(reportData);
				sender.sendBattleReport();
			}
		});
		Button ajumpButton = (Button) bottomView.findViewById(R.id.intelligence_button_tiaozhuan);
		ajumpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 0);
				try {
					// The jump goes ahead only when x lies in 0..mapCols-1 and y in 0..mapRows-1.
					// On a 600-column map, for example, x 10 passes while -1 and 600 fail and show
					// the toast.
					int x = army.minLevel;
					int y = army.maxLevel;
					boolean b = false;
					MapView map = GameActivity.instance.getSceneData().getMapView();
					if(x>=0 && x < map.mapCols && y >= 0 && y < map.mapRows) {
						b = true;
					}
					if(b) {
						// Outside scene type 2 the activity moves the map position; in scene type
						// 2 the map view is centred directly. In both cases all windows then
						// close.
						if (GameActivity.instance.getCurrentScene().getType() != 2) {
							GameActivity.instance.setMapPosition(x, y);
						} else {
							map.centerOnTile(x, y);
						}
						GameActivity.instance.windowManager.closeAll();
					} else {
						BattleHud.getInstance().toast.show(R.string.nv01s301);
					}
					
				} catch(Exception e) {
					// Any exception thrown during the lookup or the move shows the same toast as
					// an out-of-range tile.
					BattleHud.getInstance().toast.show(R.string.nv01s301);
				}
			}
		});
		if(readOnly) {
			ajumpButton.setVisibility(View.GONE);
		} else {
			ajumpButton.setVisibility(View.VISIBLE);
		}
		Button deleteButton = (Button) bottomView.findViewById(R.id.intelligence_button_delete);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GameUiUtils.playButtonSound((byte) 0);

				// Each click replaces request and actionCode, and this window is set as the
				// request's sourceWindow.
				request = new ActionParams();
				actionCode = 70;
				request.actionType = actionCode;
				request.timestamp = army.entryId;
				request.sourceWindow = IntelligenceDetailView.this;
				// The request carries action 70 and the entry id as its timestamp, and the
				// readOnly flag is passed to the action alongside it.
				TaskListAction action = new TaskListAction(request, readOnly);
				action.sendRequest();
			}
		});
		Button checkPlayerDetailButton = (Button) bottomView.findViewById(R.id.intelligence_button_detail);
		checkPlayerDetailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GameUiUtils.playButtonSound((byte) 0);
				
				request = new ActionParams();
				// The detail handler builds the action's window content first, then sends the name
				// query 20004 with the entry id as playerId.
				actionCode = 89;
				request.actionType = actionCode;
				request.timestamp = army.entryId;
				request.sourceWindow = IntelligenceDetailView.this;
				ArmyOpenAction action = new ArmyOpenAction(request);
				action.window.createContentView();
				GameSession session = GameSession.INSTANCE;
				NameQueryPacket packet = (NameQueryPacket) session
						.getPacket(20004);
				packet.playerId = action.params.timestamp;
				session.send(false, action, 20004);
			}
		});
		saveButton = (Button) bottomView.findViewById(R.id.intelligence_button_save);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Save plays no button sound. It builds the starter's page content, then sends
				// packet 20014 with the starter's entry id as playerId.
				SpeedupStarter starter = new SpeedupStarter(army, IntelligenceDetailView.this);
				starter.pageHost.createContentView();
				GameSession session = GameSession.INSTANCE;
				FriendListPacket packet = (FriendListPacket) session
						.getPacket(20014);
				packet.playerId = starter.info.entryId;
				session.send(false, starter, 20014);
			}
		});
		// categoryId sets share and detail visibility. Categories -12, 20, -5, -4, 4, 5 and 12
		// show both, while -3, 3 and 13 show share only; any other value hides both.
		int cat = army.categoryId;
		if(cat == -12 || cat == 20 || cat == -5 || cat == -4) {
			shareButton.setVisibility(View.VISIBLE);
			checkPlayerDetailButton.setVisibility(View.VISIBLE);
		} else if (cat == -3 || cat == 3) {
			shareButton.setVisibility(View.VISIBLE);
			checkPlayerDetailButton.setVisibility(View.GONE);
		} else if (cat == 4 || cat == 5 || cat == 12) {
			shareButton.setVisibility(View.VISIBLE);
			checkPlayerDetailButton.setVisibility(View.VISIBLE);
		} else if (cat == 13) {
			shareButton.setVisibility(View.VISIBLE);
			checkPlayerDetailButton.setVisibility(View.GONE);
		} else {
			shareButton.setVisibility(View.GONE);
			checkPlayerDetailButton.setVisibility(View.GONE);
		}
		// When not read-only, share is shown for every category, overriding the category rule
		// above; detail visibility keeps its category result.
		if(readOnly) {
			shareButton.setVisibility(View.GONE);
			saveButton.setVisibility(View.GONE);
		} else {
			shareButton.setVisibility(View.VISIBLE);
			// Save appears only when ServerConfig.flags is 1, the category is -12, 12, -5, -4, 4
			// or 5, and packet 20011 reports gameMode 1 with maxPlayers above 0. An openFlag of 1
			// then leaves it visible but disabled.
			if (ServerConfig.flags == 1) {
				if (cat == -12 || cat == 12 || cat == -5 || cat == -4 || cat == 4 || cat == 5) {
					 ServerInfoPacket serverInfoPacket = ((ServerInfoPacket) GameSession.INSTANCE.getPacket(20011));
					 if (serverInfoPacket.gameMode == 1 && serverInfoPacket.maxPlayers > 0) {
						saveButton.setVisibility(View.VISIBLE);
						if (serverInfoPacket.openFlag == 1) {
							saveButton.setEnabled(false);
						}
					 } else {
						saveButton.setVisibility(View.GONE);
					 }
				} else {
					 saveButton.setVisibility(View.GONE);
				}
			} else {
				saveButton.setVisibility(View.GONE);
			}
		}
		return bottomView;
	}

}
