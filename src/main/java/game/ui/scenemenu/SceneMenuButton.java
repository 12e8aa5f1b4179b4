/*
 * Drives a scene menu button that opens the task panel through SceneEnterAction, whether clicked
 * or selected from the menu. The button registers as the callback for the session's reward-list
 * (20012) and slot-list (26001) packets. Rewards add a toast to the battle HUD's fight bulletin
 * and collapse the expanded menu. Slot data, from packet 26001 or from event 7, raises the
 * button's flashing highlight. residentLevel holds the highest slot type shown so far, so
 * setResident ignores any type not above it, and a click lowers it to -1 so that the next slot
 * notice flashes again.
 */
package game.ui.scenemenu;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleria.war2victory.game.ui.fightshow.FightBulletin;

import app.ui.util.GameUiUtils;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.protocol.packet.RewardEntry;
import app.protocol.packet.RewardListPacket;
import app.net.packet.SlotEntry;
import app.net.packet.SlotListPacket;
import app.core.ui.EventDispatcher;
import app.core.ui.EventDispatcher.EventListener;
import app.battle.hud.BattleHud;
import app.ui.scene.menu.BaseMenuItem;
import app.menu.AnimCallback;

import java.util.List;
import com.belleria.war2victorylib.R;

/**
 * 其它场景按钮
 * 
 */
public class SceneMenuButton extends BaseMenuItem implements EventListener,
        AnimationListener, RequestCallback {

	public ImageButton button;
	public boolean visible = true;
	public int residentLevel;
	
	public SceneMenuButton(Context context, ImageButton button) {
		super(context, 0, false);
		this.button = button;
		this.button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 0);
				// Replaces any flashing highlight with the static selector background.
				SceneMenuButton.this.button.setBackgroundResource(R.drawable.button_menu_item_selector);
				SceneEnterAction action = new SceneEnterAction();
				action.requestEnter();
				// Resetting to -1 lets the next slot of any type from 0 upward flash again; the
				// starting value of 0 would block type 0.
				residentLevel = -1;
			}
		});
		GameSession gameSession = GameSession.instance;
		RewardListPacket packet = (RewardListPacket) gameSession.getPacket(20012);
		// Callbacks are set on the shared packet objects, so later replies to these protocols
		// arrive in onTaskComplete.
		packet.callback = this;
		
		SlotListPacket slotListPacket = (SlotListPacket) gameSession.getPacket(26001);
		slotListPacket.callback = this;
	}

	@Override
	public void onEvent(SlotEntry slot) {
		setResident(slot.slotType);
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	/**
	 * Applies the visible flag once the animation finishes, then clears the animation from the
	 * button.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		if (visible) {
			button.setVisibility(View.VISIBLE);
		}
		else {
			button.setVisibility(View.INVISIBLE);
		}
		button.clearAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onSelect() {
		button.setBackgroundResource(R.drawable.button_menu_item_selector);
		SceneEnterAction action = new SceneEnterAction();
		action.requestEnter();
	}

	@Override
	public void setIndex(int index) {
		super.setIndex(index);
	}
	
	@Override
	public void setMenuFlashListener(AnimCallback listener) {
		super.setMenuFlashListener(listener);
		// Listening for event 7 starts only once a flash listener is installed; those events
		// arrive in onEvent.
		EventDispatcher.instance.addListener(7, this);
	}

    @Override
    public void onTaskComplete(RequestTask task) {
    	switch (task.protocolId) {
    	case 20012:
    		List<RewardEntry> rewards = ((RewardListPacket)task).rewards;
    		if (BattleHud.getInstance().fightBulletin != null) {
    			FightBulletin bulletin = BattleHud.getInstance().fightBulletin;
    			// Only the newest, last entry is shown, so the reward list must be non-empty here.
    			RewardEntry reward = rewards.get(rewards.size() - 1);
    			Context context = bulletin.getContext();
    			String text = null;
    			View view = View.inflate(context, R.layout.fight_toast_item, null);
    			// 为新提示分配递增的视图 id，越界时从 1 重新开始
    			int toastId = bulletin.toastCount + 1;
    			bulletin.toastCount = toastId;
    			// The bound of Integer.MAX_VALUE is also reset: a toastCount of MAX_VALUE - 1
    			// gives toastId MAX_VALUE, and the counter becomes 1.
    			if (toastId >= Integer.MAX_VALUE || toastId < 1) {
    				bulletin.toastCount = 1;
    			}
    			view.setId(bulletin.toastCount);
    			byte type = reward.rewardType;
    			// Type 1 shows the name with [itemCount,quantity] and type 2 the name alone. Type
    			// 3 with category 2 shows the name; other categories pick a base string for 0 or
    			// 1, which subType 1 wraps with name and counts and other subtypes wrap alone.
    			if (type == 1) {
    				text = bulletin.getContext().getString(R.string.nv01s619,
    						"<font color=#FFFF00>" + reward.itemName + "</font>",
    						"<font color=#FFFF00>[" + reward.itemCount + "," + reward.quantity + "]" + "</font>");
    			} else if (type == 2) {
    				text = bulletin.getContext().getString(R.string.nv01s620,
    						"<font color=#FFFF00>" + reward.itemName + "</font>");
    			} else if (type == 3) {
    				byte result = reward.category;
    				if (result == 2) {
    					text = bulletin.getContext().getString(R.string.nv01s621,
    							"<font color=#FFFF00>" + reward.itemName + "</font>");
    				} else {
    					if (result == 0) {
    						text = bulletin.getContext().getString(R.string.S10278);
    					} else if (result == 1) {
    						text = bulletin.getContext().getString(R.string.S10279);
    					}
    					if (reward.subType == 1) {
    						text = bulletin.getContext().getString(R.string.nv01s622,
    								"<font color=#FFFF00>" + reward.itemName + "</font>",
    								"<font color=#FFFF00>[" + reward.itemCount + "," + reward.quantity + "]" + "</font>",
    								text);
    					} else {
    						text = bulletin.getContext().getString(R.string.nv01s623, text);
    					}
    				}
    			}
    			((TextView) view.findViewById(R.id.text)).setText(Html.fromHtml(text));
    			view.setOnClickListener(bulletin.new ToastClickListener(reward));
    			AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
    			animation.setAnimationListener(bulletin.new DelayedFadeListener(view));
    			animation.setDuration(1000L);
    			// Inserting at index 0 keeps the newest toast first, so the previous newest is
    			// child 1.
    			bulletin.contentGroup.addView(view, 0);
    			// 新提示贴底并水平居中
    			bulletin.contentLayoutParams.addRule(12);
    			bulletin.contentLayoutParams.addRule(14);
    			view.setLayoutParams(bulletin.contentLayoutParams);
    			int childCount = bulletin.contentGroup.getChildCount();
    			if (childCount > 1) {
    				// 上一条提示移到新提示上方
    				View previous = bulletin.contentGroup.getChildAt(1);
    				RelativeLayout.LayoutParams previousParams = new RelativeLayout.LayoutParams(
    						bulletin.toastLayoutParams.width, bulletin.toastLayoutParams.height);
    				previousParams.addRule(14);
    				// Rule 2 places the previous toast above the new view, which is why the new
    				// view's id is set first.
    				previousParams.addRule(2, view.getId());
    				previous.setLayoutParams(previousParams);
    				// With more than four toasts present, the bulletin is asked to fade out its
    				// last one.
    				if (childCount > 4) {
    					bulletin.fadeOutLastToast();
    				}
    			}
    			view.startAnimation(animation);
    			bulletin.setVisibility(View.VISIBLE);
    			bulletin.bringToFront();
    		}
    		
    		if (BattleHud.getInstance().menuHolder.menu.expanded) {
    			BattleHud.getInstance().menuHolder.collapse();
    		}
    		break;
    	case 26001: {
    		// Reads the slot list from the session packet and uses the selected slot only if that
    		// entry exists.
    		SlotListPacket slotList = (SlotListPacket) GameSession.instance.getPacket(26001);
    		SparseArray<SlotEntry> slots = slotList.slots;
    		if (slots.size() > 0 && slots.get(slotList.selectedSlot) != null) {
                setResident(slots.get(slotList.selectedSlot).slotType);
            }
    	}
    		break;
    	}
    }
    
    /**
     * Only raises the level, never lowers it: types 1, 2 and 3 use the blue, yellow and red flash
     * animations, and any other higher type uses blue.
     */
    public void setResident(int slotType) {
    	if (slotType <= residentLevel) {
    		return;
    	}
    	residentLevel = slotType;
        switch (slotType) {
        case 1:
            button.setBackgroundResource(R.drawable.scene_button_flash_blue_anim);
            break;
        case 2:
            button.setBackgroundResource(R.drawable.scene_button_flash_yellow_anim);
            break;
        case 3:
            button.setBackgroundResource(R.drawable.scene_button_flash_red_anim);
            break;
        default:
            button.setBackgroundResource(R.drawable.scene_button_flash_blue_anim);
        }
        // The cast requires each chosen background to be an AnimationDrawable; start runs its
        // frames.
        AnimationDrawable drawable = (AnimationDrawable) button.getBackground();
        drawable.start();
    }

}
