/*
 * Builds and fills intelligence list rows for callers that keep their own IntelItemViews holder,
 * and maps icon types and nation codes to image sources. inflateItem inflates the row layout,
 * stores each child view in the holder and tags the root with it. bindItem then reads the ShopItem
 * at the given position from the holder's intelList and sets icons, texts, colours, visibility and
 * click behaviour. Click handlers send either an ArmyInfoAction or a RenameAction through the one
 * static sharedRequest.
 */
package app.intel.army;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.image.ImageLoader;
import app.image.request.GameSession;
import app.network.action.ArmyInfoAction;
import app.network.action.RenameAction;
import app.model.army.ActionParams;
import app.net.alliance.AllianceEntry;
import app.game.client.image.request.base.AllianceInfo;
import app.game.client.image.request.field.AllianceData;
import app.image.request.data.AllianceMember;
import app.protocol.packet.ShopItem;
import app.resources.ResourceIds;
import app.ui.util.GameUiUtils;
import app.ui.util2.UiUtils;
import app.ui.window.AbstractWindow;
import app.util.TextHelper;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

/**
 * 列表各种item布局
 *
 */
public class IntelligenceItemViews {
	/**
	 * Shared by every click handler here; each handler overwrites only the fields it needs, so the
	 * rename path keeps armyId, info, sourceWindow and kind from whatever was set before.
	 */
	public static ActionParams sharedRequest = new ActionParams();

	public static View inflateItem(IntelItemViews views) {
		View root = LayoutInflater.from(GameActivity.instance).inflate(R.layout.intelligence_list_item_army, null);
		views.intelIcon = (ImageView) root.findViewById(R.id.img_intell_icon);
		views.reportName = (TextView) root.findViewById(R.id.txt_intell_type);
		views.departureName = (TextView) root.findViewById(R.id.txt_intell_state);
		views.targetIcon = (ImageView) root.findViewById(R.id.img_target_icon);
		views.targetType = (TextView) root.findViewById(R.id.txt_target_type);
		views.targetPos = (TextView) root.findViewById(R.id.txt_target_pos);
		// The remaining-time layout is held as selectLayout and the destination layout as
		// editLayout.
		views.selectLayout = (LinearLayout) root.findViewById(R.id.llayout_remain_time);
		views.editLayout = (LinearLayout) root.findViewById(R.id.layout_destination);
		views.remainTime = (TextView) root.findViewById(R.id.txt_remain_time);
		root.setTag(views);
		return root;
	}

	public static void bindItem(final View layout, final IntelItemViews views, final int position, final AbstractWindow window) {
		final ShopItem item = views.intelList.get(position);
		Context context = GameActivity.instance;

		int[] tipIds = ResourceIds.tipIds;
		String[] fileNames = ResourceIds.fileNames;
		// A negative kindCode shows the S10198 text and the default icon instead of indexing the
		// resource tables, where a negative index would throw.
		if (item.kindCode < 0) {
			views.reportName.setText(R.string.S10198);
			views.intelIcon.setImageResource(R.drawable.net_img_default);
		} else {
			ImageLoader.displayImage(fileNames[item.kindCode], 16, views.intelIcon);
			views.reportName.setText(tipIds[item.kindCode]);
		}
		if (item.kindCode == 5) {
			views.editLayout.setVisibility(View.INVISIBLE);
		} else {
			loadIcon(views.targetIcon, item.level, item.icon);
			String text = item.level >= 0 ? item.description : context.getText(R.string.S10198).toString();
			views.targetType.setText(text);
			if (item.minLevel >= 0) {
				StringBuilder sb = TextHelper.newBuilder("[").append(item.minLevel).append(",");
				TextHelper.appendIntStringToView(sb, item.maxLevel, "]", views.targetPos);
			} else {
				views.targetPos.setText("");
			}
			views.editLayout.setVisibility(View.VISIBLE);
		}
		// 显示剩余时间
		if (item.deadline > 0 && item.kindCode >= 0) {
			// deadline is widened by multiplying with 1000L, so large int values cannot overflow;
			// 90 becomes 90000 before formatHms.
			views.selectLayout.setVisibility(View.VISIBLE);
			views.remainTime.setText(UiUtils.formatHms(item.deadline * 1000L));
		} else {
			views.selectLayout.setVisibility(View.INVISIBLE);
		}
		int[] starLabelIds = ResourceIds.starLabelIds;

		if (item.subCode >= 0) {
			views.departureName.setText(starLabelIds[item.subCode]);
		} else {
			views.departureName.setText(starLabelIds[4]);
		}
		// Rows with subCode 2, except kinds 5 and 6, are drawn red and may get a rename click. All
		// other rows get white and golden text and an info click.
		if (item.subCode == 2 && item.kindCode != 5 && item.kindCode != 6) {
			// This listener may be replaced below by the rename listener when the item matches an
			// alliance position.
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte) 0);
					ShopItem intel = views.intelList.get(position);
					ActionParams r = sharedRequest;
					r.actionType = 93;
					r.armyId = intel.entryId;
					r.info = intel;
					r.sourceWindow = window;
					r.kind = 0;
					new ArmyInfoAction(r).sendRequest();
				}
			});

			int col = context.getResources().getColor(R.color.red);
			views.reportName.setTextColor(col);
			views.departureName.setTextColor(col);
			views.targetType.setTextColor(col);


			// Both session objects are cast and used without null checks, so keys 2001 and 15006
			// must already hold data when such a row is bound.
			AllianceInfo allianceInfo = (AllianceInfo) GameSession.INSTANCE.getData(2001);
			AllianceData memberInfo = (AllianceData) GameSession.INSTANCE.getData(15006);
			// selected becomes true when an alliance entry's posX and posY equal the item's
			// minLevel and maxLevel. Each non-matching entry resets it to false. When count is 0
			// the flag keeps its previous value.
			for (int i = 0; i < allianceInfo.count; i++) {
				AllianceEntry info = allianceInfo.entries.get(i);

				if (info.posX == item.minLevel && info.posY == item.maxLevel) {
					item.selected = true;
					break;
				}
				item.selected = false;
			}
			// Alliance members are checked by the same coordinate rule only when no alliance entry
			// matched.
			if (!item.selected) {
				for (int i = 0; i < memberInfo.memberCount; i++) {
					AllianceMember member = memberInfo.members.get(i);
					if (member.posX == item.minLevel && member.posY == item.maxLevel) {
						item.selected = true;
						break;
					}
					item.selected = false;
				}
			}

			// visible uses the same scan but compares entries with templateId and stock, e.g. an
			// entry at (12, 30) marks an item whose templateId is 12 and stock is 30.
			for (int i = 0; i < allianceInfo.count; i++) {
				AllianceEntry info = allianceInfo.entries.get(i);
				if (info.posX == item.templateId && info.posY == item.stock) {
					item.visible = true;
					break;
				}
				item.visible = false;
			}

			// Kind 3 rows are disabled. Other red rows stay enabled and switch to the rename click
			// only when visible or selected is set.
			if (item.kindCode != 3) {
				layout.setEnabled(true);
				if (item.visible || item.selected) {
					layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							GameUiUtils.playButtonSound((byte) 0);
							// The rename request takes the item's createdAt as sessionId; all
							// windows are closed before the request is sent.
							sharedRequest.sessionId = item.createdAt;
							sharedRequest.actionType = 95;
							GameActivity.instance.windowManager.closeAll();
							new RenameAction(sharedRequest).sendRequest();
						}
					});
				}
			} else {
				layout.setEnabled(false);
			}
			// Red rows always hide the time block, even when the deadline check above showed it.
			views.selectLayout.setVisibility(View.INVISIBLE);
		} else {
			layout.setEnabled(true);
			int com = context.getResources().getColor(R.color.white);
			views.reportName.setTextColor(com);
			views.departureName.setTextColor(com);
			views.targetType.setTextColor(com);
			// reportName is set white and then golden, so only the other two texts end up white.
			views.reportName.setTextColor(context.getResources().getColor(R.color.golden));
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte) 0);
					ShopItem intel = views.intelList.get(position);
					ActionParams r = sharedRequest;
					r.actionType = 93;
					r.armyId = intel.entryId;
					r.info = intel;
					r.sourceWindow = window;
					r.kind = 0;
					new ArmyInfoAction(r).sendRequest();
				}
			});

		}
		// Kind 6 with no positive deadline still shows the time block with a zero time, overriding
		// the INVISIBLE set earlier.
		if (item.deadline <= 0 && item.kindCode == 6) {
			views.selectLayout.setVisibility(View.VISIBLE);
			views.remainTime.setText(UiUtils.formatHms(0L));
		}
	}

	/**
	 * Picks the image source by type. Types 0, 3, 6/9 and 5/10 load through ImageLoader categories
	 * 18, 19, 32 and 29. Types 1 and 2 read a bitmap from the scene image cache. Type 4 decodes a
	 * PNG with category 5. Any other type also uses 29.
	 */
	public static void loadIcon(ImageView icon, int type, String imageName) {
		switch (type) {
		case 0:
			ImageLoader.displayImage(imageName, 18, icon);
			break;
		case 1:
		case 2:
			icon.setImageBitmap(GameActivity.instance.getSceneData().getImageCache().getBitmap(imageName + ""));
			break;
		case 3:
			ImageLoader.displayImage(imageName, 19, icon);
			break;
		case 4:
			Bitmap bm = ImageLoader.loadPngBitmap(imageName + "", 5);
			icon.setImageBitmap(bm);
			break;
		case 6:
		case 9:
			ImageLoader.displayImage(imageName, 32, icon);
			break;
		case 5:
		case 10:
			ImageLoader.displayImage(imageName, 29, icon);
			break;
		default:
			ImageLoader.displayImage(imageName, 29, icon);
			break;
		}
	}

	/**
	 * 国旗
	 */
	public static String flagName(int nation) {
		String name;
		// Codes -3 to -7 and -12/-13 give the same names as their positive counterparts, e.g. -4
		// and 4 both give f1102_1. Code 14 shares the name for 9, and any unlisted code gives
		// flag_rt_0.
		switch (nation) {
		case -3:
			name = "f1102_3";
			break;
		case -4:
			name = "f1102_1";
			break;
		case -5:
			name = "f1102_8";
			break;
		case -6:
			name = "f1102_2";
			break;
		case -7:
			name = "f1102_4";
			break;
		case -12:
		case -13:
			name = "f1102_6";
			break;
		case 1:
		case 2:
			name = "flag_rt_2";
			break;
		case 3:
			name = "f1102_3";
			break;
		case 4:
			name = "f1102_1";
			break;
		case 5:
			name = "f1102_8";
			break;
		case 6:
			name = "f1102_2";
			break;
		case 7:
			name = "f1102_4";
			break;
		case 8:
			name = "flag_rt_8";
			break;
		case 9:
			name = "flag_rt_9";
			break;
		case 10:
			name = "flag_rt_10";
			break;
		case 11:
			name = "flag_rt_11";
			break;
		case 12:
		case 13:
			name = "f1102_6";
			break;
		case 14:
			name = "flag_rt_9";
			break;
		case 20:
			name = "f1102_5";
			break;
		default:
			name = "flag_rt_0";
			break;
		}

		return name;
	}

}
