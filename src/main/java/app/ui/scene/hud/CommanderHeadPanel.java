/*
 * Shows the commander's portrait, rank badge, VIP badge and side background on a HUD button, and
 * sends a request when that button is tapped. The constructor finds the four views, paints
 * portrait and rank from the shared player task 1017, and then ties itself to that task's callback
 * and to the child list of composite task 1005. After that, onTaskComplete repaints the panel. A
 * successful 1017 reply runs refresh over all four views, while a successful 1005 reply updates
 * only the VIP badge, using its extraCount. Both task objects are cast and dereferenced as soon as
 * the panel is built.
 */
package app.ui.scene.hud;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.net.game.CompositeMessage;
import app.game.client.image.request.game.PlayerInfo;
import app.ui.util.GameUiUtils;
import app.blacklist.ShowBlacklistRequest;

public class CommanderHeadPanel implements View.OnClickListener, RequestCallback {
    public ImageButton headButton;

    public ImageView headIcon;

    public ImageView militaryRankView;

    public ImageView vipView;

    /**
     * The constructor leaves the VIP badge and the side background untouched; they first change on
     * refresh or on a 1005 reply.
     */
    public CommanderHeadPanel(final GameActivity activity) {
        this.headButton = activity.findViewById(R.id.commander_head_view);
        this.headIcon = activity.findViewById(R.id.commander_head_icon);
        this.militaryRankView = activity.findViewById(R.id.commander_military_rank);
        this.vipView = activity.findViewById(R.id.commander_vip);
        this.headButton.setOnClickListener(this);
        final PlayerInfo player = (PlayerInfo)GameSession.INSTANCE.getTask(1017);
        // refresh reuses the same id-and-set pairs (15 for the portrait view, 23 for the rank
        // view), so a change to one place has to be made in both.
        ImageLoader.displayImageById(player.headIconId, 15, this.headIcon);
        ImageLoader.displayImageById(player.rankId, 23, this.militaryRankView);
        // This registration is the only link from the two tasks back to this panel; building the
        // panel again adds another entry to the 1005 child list.
        player.callback = this;
        final CompositeMessage message = (CompositeMessage)GameSession.INSTANCE.getTask(1005);
        message.children.add(this);
    }

    public void refresh() {
        final PlayerInfo player = (PlayerInfo)GameSession.INSTANCE.getTask(1017);
        ImageLoader.displayImageById(player.headIconId, 15, this.headIcon);
        ImageLoader.displayImageById(player.rankId, 23, this.militaryRankView);
        // The VIP level is also the image id in set 33, so level 3 shows image 3. Zero or a
        // negative level hides the badge with GONE, so it takes no layout space.
        if (player.vipLevel > 0) {
            this.vipView.setVisibility(View.VISIBLE);
            ImageLoader.displayImageById(player.vipLevel, 33, this.vipView);
        } else {
            this.vipView.setVisibility(View.GONE);
        }

        final int side = player.side;
        int background;
        // Only side 0 gets the allies background; any other value, unknown ones included, falls
        // through to axis.
        if (side == 0) {
            background = R.drawable.scene_racial_allies;
        } else {
            background = R.drawable.scene_racial_axis;
        }

        this.headButton.setImageResource(background);
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        // Any reply whose errorCode is not 1 is ignored, so every view keeps what it showed.
        if (task.errorCode != 1) {
            return;
        }
        final int protocolId = task.protocolId;
        if (protocolId != 1005) {
            if (protocolId != 1017) {
                return;
            }

            this.refresh();
        } else {
            // A 1005 reply reads the VIP level from extraCount rather than from the player task;
            // extraCount 0 hides the badge.
            final CompositeMessage message = (CompositeMessage)task;
            if (message.extraCount > 0) {
                this.vipView.setVisibility(View.VISIBLE);
                ImageLoader.displayImageById(message.extraCount, 33, this.vipView);
            } else {
                this.vipView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onClick(final View view) {
        // A tap plays sound 1 and sends a new ShowBlacklistRequest; the panel's own views don't
        // change.
        GameUiUtils.playButtonSound((byte) 1);
        new ShowBlacklistRequest().send();
    }
}
