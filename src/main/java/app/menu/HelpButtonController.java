/*
 * Controls a help button through static fields, so button, visible and flashing are shared by
 * every instance and set by the latest one. A click resets the background, plays a sound and
 * requests battle data. Two packets report here. Packet 26004 shows the button and starts it
 * flashing when its errorCode is 1, or hides it when it is 0. Packet 26006 resets chat, returns
 * scenes of type 5 or 6 to the battle view, empties the rank map packet and hides the button.
 */
package app.menu;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.battle.handler.BattleStartHandler2;
import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.net.legacy.RankMapPacket;
import app.net.packet.AckPacket;
import app.net.packet.FlagPacket;
import app.ui.util.GameUiUtils;

public class HelpButtonController implements RequestCallback, Animation.AnimationListener {

	public static ImageButton button;

	public static boolean visible = false;

	/**
	 * Only read in onAnimationEnd, where true shows the button and false keeps it invisible. It is
	 * set to false when a 26004 reply arrives while the menu is expanded.
	 */
	public boolean keepHidden = true;
	
	public static boolean flashing = false;

	public HelpButtonController(ImageButton btn) {
		button = btn;
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        GameUiUtils.playButtonSound((byte)0);
        button.setBackgroundResource(R.drawable.button_menu_item_selector);
        new BattleStartHandler2(0,true,true).requestBattleData();
      }
    });
    // Applies the last known static visibility, so a new controller matches what earlier packets
    // decided.
    button.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

		GameSession cnn = GameSession.INSTANCE;
		FlagPacket pak = (FlagPacket) cnn.createTask(26004);
		pak.setCallback(this);
		
		AckPacket ackPacket = (AckPacket) cnn.createTask(26006);
		ackPacket.callback = this;
	}
	
	public void hide() {
		visible = false;
		button.setVisibility(View.INVISIBLE);
	}

	public void reset() {
		hide();
	}

	@Override
	public void onTaskComplete(RequestTask out) {
		
		switch (out.protocolId) {
		case 26004: {
			// For 26004 the errorCode field carries the state: 1 shows the button and starts it
			// flashing, 0 hides it, and any other value changes nothing.
			int state = out.errorCode;
			if (state == 1) {
				visible = true;
				flashing = true;
				// While the battle menu is expanded the button is not shown now, and keepHidden
				// false keeps it invisible after the next animation ends.
				if (BattleHud.getInstance().menuHolder.menu.expanded) {
					keepHidden = false;
				}
				else {
					button.setVisibility(View.VISIBLE);
				}
				button.setBackgroundResource(R.drawable.help_button_flash_blue_anim);
				AnimationDrawable anim = (AnimationDrawable) button.getBackground();
				// Starting only when the animation is not running avoids restarting the flash on
				// repeated 26004 replies.
				if (!anim.isRunning()) {
					anim.start();
				}
			}
			else if (state == 0) {
				hide();
			}
			break;
		}

		case 26006: {
			GameActivity.instance.chatMessageManager.reset();
			GameActivity activity = GameActivity.instance;
			int type = activity.getCurrentScene().getType();
			// Scenes of type 5 or 6 close all windows and switch to the battle view; other scenes
			// are left as they are.
			if (type == 5 || type == 6) {
				activity.windowManager.closeAll();
				activity.showBattleView();
			}
			GameSession conn = GameSession.INSTANCE;
			RankMapPacket rankMapMessage = (RankMapPacket) conn.createTask(5062);
			// Empties the rank map packet: its size becomes 0, its map is cleared and its tags are
			// rebuilt from that empty state.
			rankMapMessage.size = 0;
			rankMapMessage.byKey.clear();
			rankMapMessage.rebuildTags();
			hide();
		}
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (visible) {
			// Example: visible true with keepHidden false leaves the button INVISIBLE.
			button.setVisibility(keepHidden ? View.VISIBLE : View.INVISIBLE);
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
