/*
 * Shows a treasure item's baptize details and lets the player baptize it or switch its holder
 * type. Displayed data comes from the BaptizeInfo held by the task the session returns for
 * protocol 12010. The constructor and onRefresh read that info, and fillInfo copies it into the
 * five text views that createContentView looks up. Holder buttons send protocol 12046 and patch
 * info in place. The baptize button sends 12011, and on success it re-requests 8005, 12005 and
 * 12010 in one batch, after which onRefresh redraws and a result dialog appears. createContentView
 * must run before fillInfo, because the view fields start null.
 */
package app.treasure.ui;

import android.graphics.Bitmap;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.image.ImageLoader;
import app.image.ImageLoader.BitmapCallback;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.basic.TorvaNorConfig;
import app.image.request.item.TreasureItem;
import app.image.request.medal.BaptizeInfo;
import app.game.client.image.request.medal.Packet12011;
import app.game.client.image.request.medal.ItemUpgradeRequest;
import app.game.client.image.request.medal.MedalFilterRequest;
import app.game.client.image.request.medal.Packet12046;
import app.officer.medal.MedalTextColors;
import app.ui.dialog.AlertDialog2;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import app.ui.window.TwoPaneWindow;

public class BaptizePanel extends TwoPaneWindow {
	
	/**
	 * Its instanceId goes into every request, its iconId picks the image and its medalId feeds the
	 * 12005 filter request.
	 */
	public final TreasureItem item;                       //选中的勋章
	public TextView nameText;                      //名称
	public TextView levelNameText;                 //名称
	public TextView propertyText;                  //属性
	public TextView descText;                      //描述
	public TextView countText;                     //数量
	/**
	 * Current baptize data; onRefresh replaces it and holder-type responses change it in place, so
	 * fillInfo and the button handlers read the latest values.
	 */
	public BaptizeInfo info;
	
	public BaptizePanel(AbstractWindow parentWin, TreasureItem item) {
		super(GameActivity.instance, parentWin);
		this.item = item;
		// The task is not sent here; only its info field is taken as the initial data.
		ItemUpgradeRequest request = (ItemUpgradeRequest) GameSession.INSTANCE.createTask(12010);
		this.info = request.info;
		setTitleRes(R.string.baptize);
	}

	@Override
	public View createLeftPane() {
		return View.inflate(activity, R.layout.baptize_confirm_left_layout, null);
	}

	@Override
	public View createRightPane() {
		return View.inflate(activity, R.layout.baptize_layout, null);
	}

	@Override
	public void onShow() {
		
	}

	@Override
	public void onSuspend() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onRefresh() {
		//重新读取洗礼信息
		ItemUpgradeRequest request = (ItemUpgradeRequest) GameSession.INSTANCE.createTask(12010);
		this.info = request.info;
		// The text views exist only after createContentView has run, so a refresh that comes
		// earlier just stores the new info and skips fillInfo, which would otherwise dereference
		// null views.
		if(propertyText != null && levelNameText != null) {
			fillInfo();
		}
	}
	
	/**
	 * info.colorLevel also recolours the level label, and count is turned into a string because
	 * setText with an int would be read as a resource id.
	 */
	public final void fillInfo() {
		nameText.setText(info.name);
		levelNameText.setText(info.levelName);
		MedalTextColors.setColorLevel(levelNameText, info.colorLevel);
		propertyText.setText(info.propertyText);
		descText.setText(info.description);
		countText.setText(Integer.toString(info.count));
	}
	
	@Override
	public View createContentView() {
		View v = super.createContentView();
		
		final ImageView imageView = (ImageView)v.findViewById(R.id.medal_image);
		BitmapCallback callback = new BitmapCallback() {
			
			@Override
			public void onBitmapLoaded(Bitmap bitmap, String imageUrl) {
				imageView.setImageBitmap(bitmap);
			}
		};
		// A non-null return is shown at once; otherwise the default image stays until
		// onBitmapLoaded sets the loaded bitmap.
		Bitmap bitmap = ImageLoader.loadBitmapAsync(item.iconId, 12, callback);
		if(bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(R.drawable.net_img_default);
		}
		
		nameText = (TextView)v.findViewById(R.id.item_name_text);
		levelNameText = (TextView)v.findViewById(R.id.medal_name_lv);
		propertyText = (TextView)v.findViewById(R.id.medal_property);
		descText = (TextView)v.findViewById(R.id.medal_des);
		countText = (TextView)v.findViewById(R.id.item_count);
		descText.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		// Runs only after all five views are assigned, since fillInfo writes to each of them.
		fillInfo();
		
		return v;
	}

	@Override
	public View createBottomView() {
		View v = View.inflate(activity, R.layout.baptize_bottom_layout, null);
		
		// holderNames is indexed by the same numbers 1 to 3 that the buttons below send as
		// useType, so each prompt names the holder that button selects.
		TorvaNorConfig armConfig = (TorvaNorConfig) (GameSession.INSTANCE.createTask(6));
		Button button = (Button)v.findViewById(R.id.baptize_houqin);
		final String houqinText = String.format(activity.getString(R.string.nv01s929), activity.getString(R.string.S10172), armConfig.holderNames.get(3));
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte)0);
				// Picking the holder the item already has only shows a toast and sends nothing.
				if(info.holderType == 3) {
					BattleHud.getInstance().toast.showMessage(R.string.nv01s930);
					return;
				}
				
				GameAlertManager.show(activity, new AlertDialog2(activity) {
					
					{
						messageView.setText(houqinText);
					}
					
					@Override
					public void onPrimaryClick() {
						GameSession session = GameSession.INSTANCE;
						// The 12046 task carries the target holder type and the item's instanceId;
						// the loading indicator stays up until the response arrives.
						Packet12046 request = (Packet12046) session.createTask(12046);
						long itemId = item.instanceId;
						request.useType = 3;
						request.itemId = itemId;
						activity.showLoading();
						session.sendIdsWithFlag(false, new RequestCallback() {
							
							@Override
							public void onTaskComplete(RequestTask task) {
								activity.hideLoading();
								Packet12046 uitReq = (Packet12046) task;
								// The response overwrites holderType and propertyText in info, so
								// the next click compares against the new holder, and only the
								// property view is redrawn.
								info.holderType = uitReq.holderType;
								info.propertyText = uitReq.propertyText;
								propertyText.setText(info.propertyText);
							}
						}, 12046);
					}
				});
			}
		});
		
		button = (Button)v.findViewById(R.id.baptize_xueshi);
		// Same flow as the first button, with holder index 2 and useType 2.
		final String xueshiText = String.format(activity.getString(R.string.nv01s929), activity.getString(R.string.S10174), armConfig.holderNames.get(2));
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte)0);
				if(info.holderType == 2) {
					BattleHud.getInstance().toast.showMessage(R.string.nv01s930);
					return;
				}
				GameAlertManager.show(activity, new AlertDialog2(activity) {
					
					{
						messageView.setText(xueshiText);
					}
					
					@Override
					public void onPrimaryClick() {
						GameSession session = GameSession.INSTANCE;
						Packet12046 request = (Packet12046) session.createTask(12046);
						long itemId = item.instanceId;
						request.useType = 2;
						request.itemId = itemId;
						activity.showLoading();
						session.sendIdsWithFlag(false, new RequestCallback() {
							
							@Override
							public void onTaskComplete(RequestTask task) {
								activity.hideLoading();
								Packet12046 uitReq = (Packet12046) task;
								info.holderType = uitReq.holderType;
								info.propertyText = uitReq.propertyText;
								propertyText.setText(info.propertyText);
							}
						}, 12046);
					}
				});
			}
		});
		
		button = (Button)v.findViewById(R.id.baptize_junshi);
		// Same flow again, with holder index 1 and useType 1.
		final String junshiText = String.format(activity.getString(R.string.nv01s929), activity.getString(R.string.S10173), armConfig.holderNames.get(1));
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte)0);
				if(info.holderType == 1) {
					BattleHud.getInstance().toast.showMessage(R.string.nv01s930);
					return;
				}
				GameAlertManager.show(activity, new AlertDialog2(activity) {
					
					{
						messageView.setText(junshiText);
					}
					
					@Override
					public void onPrimaryClick() {
						GameSession session = GameSession.INSTANCE;
						Packet12046 request = (Packet12046) session.createTask(12046);
						long itemId = item.instanceId;
						request.useType = 1;
						request.itemId = itemId;
						activity.showLoading();
						session.sendIdsWithFlag(false, new RequestCallback() {
							
							@Override
							public void onTaskComplete(RequestTask task) {
								activity.hideLoading();
								Packet12046 uitReq = (Packet12046) task;
								info.holderType = uitReq.holderType;
								info.propertyText = uitReq.propertyText;
								propertyText.setText(info.propertyText);
							}
						}, 12046);
					}
				});
			}
		});
		
		button = (Button)v.findViewById(R.id.baptize_btn);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte)0);
				GameUiUtils.showConfirmDialogRes(R.string.baptize_confirm, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						GameSession session = GameSession.INSTANCE;
						Packet12011 baptizeReq = (Packet12011) session.createTask(12011);
						long itemId = item.instanceId;
						// colorLevel is read when the confirm dialog is accepted, so it reflects
						// any refresh made before then.
						byte level = info.colorLevel;
						baptizeReq.instanceId = itemId;
						baptizeReq.level = level;
						GameActivity.instance.showLoading();
						session.sendIdsWithFlag(false, new RequestCallback() {
							
							@Override
							public void onTaskComplete(RequestTask task) {
								// This callback is reused for the follow-up batch below, so it
								// dispatches on the completed task's protocol id; completions for
								// any other id, such as 8005 or 12005, match no case and do
								// nothing.
								switch(task.protocolId) {
								case 12011:
									// errorCode 1 counts as success; any other value hides the
									// loading indicator and toasts the server's error message.
									if(task.errorCode == 1) {
										//洗礼成功，重新获取洗礼信息和勋章信息
										GameSession session = GameSession.INSTANCE;
										ItemUpgradeRequest request = (ItemUpgradeRequest) (session.createTask(12010));
										long itemId = item.instanceId;
										byte colorLevel = info.colorLevel;
										request.instanceId = itemId;
										request.level = colorLevel;
										MedalFilterRequest filterReq = (MedalFilterRequest) (session.createTask(12005));
										filterReq.medalId = item.medalId;
										
										//合并指令批量发送
										int[] protocols = new int[] { 8005, 12005, 12010 };
										// Passing this registers the same callback again, so the
										// 12010 response reaches the case below; the loading
										// indicator stays visible from the first send until then.
										session.sendIdsWithFlag(false, this, protocols);
										
									} else {
										//洗礼失败，提示失败信息
										GameActivity.instance.hideLoading();
										BattleHud.getInstance().toast.showMessage(task.errorMessage);
									}
									break;
								case 12010:
									//洗礼信息刷新后显示洗礼结果
									onRefresh();
									// The 12011 task is fetched again only to read its three
									// result lines, which are placed one per line under the
									// completion text.
									Packet12011 bptReq = (Packet12011) GameSession.INSTANCE.createTask(12011);
									String content = activity.getString(R.string.baptize_complite) + "\n"
											+ bptReq.line1 + "\n"
											+ bptReq.line2 + "\n"
											+ bptReq.line3;
									GameActivity.instance.hideLoading();
									GameUiUtils.showMessageDialog(content, null);
								}
							}
						}, baptizeReq.protocolId);
					}
				});
			}
		});
		return v;
	}

	

}
