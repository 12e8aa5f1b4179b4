/*
 * Shows one RewardItem as a tab page, with its title as the window title, its description as
 * scrolling HTML text and a single button at the bottom. Pressing the button sends request 11050
 * with this page as callback. The request carries the officer id taken from the session's 11049
 * task and the item's itemId. The reply comes back through onTaskComplete, which either shows the
 * server's message or triggers a reload and closes the owner's host.
 */
package app.officer.equipment;

import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.session.Packet11050;
import app.net.session.packet.SuitWearPacket;
import app.treasure.ui.RewardItem;
import app.ui.window.AbstractWindow;
import app.ui.util.GameUiUtils;

public class ItemDetailPage extends AbstractWindow implements RequestCallback {

    /**
     * The entry this page shows; its title, description and itemId are read, and itemId is the
     * value sent as the suit id.
     */
    public RewardItem itemInfo;
    public EquipListPage owner;

    public ItemDetailPage(GameActivity activity, EquipListPage owner,
            RewardItem info) {
        super(activity, null);
        this.itemInfo = info;
        this.owner = owner;
        this.setTitle(info.title);
    }

    @Override
    public void onHide() {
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
    public void onRefresh() {
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        switch (task.protocolId) {
        // After a successful 11050 (code 1) the owner's listener reloads 11027 and 11002, then the
        // whole suit window closes; any other code shows the server's message.
        case 11050: {
            // Only code 1 counts as success, so 0, negative or any other code takes this branch
            // and hides the loading indicator the button click showed.
            if (task.errorCode != 1) {
                activity.hideLoading();
                BattleHud.getInstance().toast.show(task.errorMessage);
                break;
            }
            GameSession session = GameSession.INSTANCE;
            session.sendIds(this.owner.listener, 11027, 11002);
            this.owner.host.close();
        }

            break;
        }
    }

    @Override
    public View createContentView() {
        ScrollView scrollView = new ScrollView(activity);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        scrollView.setVerticalScrollBarEnabled(false);

        LinearLayout rootLayout = new LinearLayout(activity);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView messageView = new TextView(activity);

        final float scale = this.activity.getResources()
                .getDisplayMetrics().density;
        // Converts 5 dp to pixels, rounding to nearest: density 1.5 gives 7.5 + 0.5 = 8 pixels,
        // and density 2.0 gives 10.5, truncated to 10.
        int pixels = (int) (5 * scale + 0.5f);

        messageView.setPadding(pixels, pixels, pixels, pixels);

        // Html.fromHtml treats raw newlines as whitespace, so each one becomes a break tag first
        // to keep the description's line breaks.
        String text = this.itemInfo.description.replace("\n", "<br />");

        messageView.setText(Html.fromHtml(text));
        rootLayout.addView(messageView);
        scrollView.addView(rootLayout);
        return scrollView;
    }

    @Override
    public View createBottomView() {
        LinearLayout rootLayout = new LinearLayout(activity);
        rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));

        rootLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        Button button = new Button(activity);

        button.setBackgroundResource(R.drawable.button_selector_normal);
        button.setTextColor(Color.WHITE);
        button.setText(R.string.nv01s921);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);

                activity.showLoading();

                GameSession session = GameSession.INSTANCE;
                // Two tasks come from the session: the 11050 request to fill and the 11049 task,
                // whose officerId is copied over; the page itself supplies only the suit id.
                Packet11050 packet = (Packet11050) session
                        .createTask(11050);
                SuitWearPacket suitPacket = (SuitWearPacket) session
                        .createTask(11049);

                packet.officerId = suitPacket.officerId;
                packet.suitId = itemInfo.itemId;

                // Registers this page as the callback, so the 11050 reply is delivered to
                // onTaskComplete above.
                session.sendIds(ItemDetailPage.this, 11050);
            }
        });
        rootLayout.addView(button);
        return rootLayout;
    }
}
