/*
 * Drives an image button that opens the activity center and flashes blue to signal something new.
 * It flashes when event 9 from EventDispatcher arrives, and when the slot list for protocol 26001
 * completes with an entry at the selected slot. A click plays a sound, resets the background to
 * the plain selector and requests the activity center. As an animation listener it shows or hides
 * the button from visible once an animation ends.
 */
package app.menu;

import android.graphics.drawable.AnimationDrawable;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;

import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.net.packet.SlotEntry;
import app.net.packet.SlotListPacket;
import activities.ui.ActivityCenterHandler;
import app.core.ui.EventDispatcher;
import app.ui.util.GameUiUtils;

public class FlashButtonController implements EventDispatcher.EventListener, Animation.AnimationListener, RequestCallback {

	public ImageButton button;
	public boolean visible = true;

	public FlashButtonController(ImageButton btn) {
		button = btn;
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte)0);
				button.setBackgroundResource(R.drawable.button_menu_item_selector);
					ActivityCenterHandler handler = new ActivityCenterHandler(null);
					handler.requestActivityCenter();
			}
		});

		// Subscribes to event 9, so onEvent runs for each such dispatch.
		EventDispatcher.instance.addListener(9, this);

		GameSession cnn = GameSession.INSTANCE;
		// The 26001 packet gets this controller as its callback, so its completion reaches
		// onTaskComplete, which reads the slots back through createTask(26001).
		SlotListPacket slotPacket = (SlotListPacket) cnn.createTask(26001);
		slotPacket.callback = this;
	}

	@Override
	public void onEvent(SlotEntry slot) {
		button.setBackgroundResource(R.drawable.scene_button_flash_blue_anim);
		AnimationDrawable anim = (AnimationDrawable) button.getBackground();
		anim.start();
	}

	@Override
	public void onTaskComplete(RequestTask out) {
		if (out.protocolId == 26001) {
			GameSession cnn = GameSession.INSTANCE;
			SlotListPacket slotPacket = (SlotListPacket) cnn.createTask(26001);
			SparseArray<SlotEntry> slots = slotPacket.slots;
			if (slots.size() > 0) {
				// Flashes only when the list is not empty and has an entry at selectedSlot;
				// otherwise the background is left unchanged.
				if (slots.get(slotPacket.selectedSlot) != null) {
					SlotEntry slot = slots.get(slotPacket.selectedSlot);
					button.setBackgroundResource(R.drawable.scene_button_flash_blue_anim);
					AnimationDrawable anim = (AnimationDrawable) button.getBackground();
					anim.start();
				}
			}
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// visible decides the final visibility after an animation, and clearAnimation drops the
		// finished animation from the button.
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
}
