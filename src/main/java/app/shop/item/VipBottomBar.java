/*
 * Builds the VIP bottom bar from market_vip_bottom: a diamond count read from the level field of
 * the 1005 message and a pay button that opens recharge through PayClickListener. The visible flag
 * only decides whether the pay button shows; refreshDiamonds rereads the count whenever an owner
 * calls it.
 */
package app.shop.item;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.net.game.CompositeMessage;
import app.ui.util2.UiUtils;

public class VipBottomBar {
    /**
     * The ten icon ids pair by index with the ten text ids below: index 0 is the diamond, and 1 to
     * 9 are tickets 2 to 10.
     */
    public static final int[] diamondIconIds = {R.id.image_diamond,
            R.id.image_ticket2, R.id.image_ticket3, R.id.image_ticket4,
            R.id.image_ticket5, R.id.image_ticket6, R.id.image_ticket7,
            R.id.image_ticket8, R.id.image_ticket9, R.id.image_ticket10};
    public static final int[] diamondTextIds = {
            R.id.text_player_diamond_count,
            R.id.text_player_ticket_count2, R.id.text_player_ticket_count3,
            R.id.text_player_ticket_count4, R.id.text_player_ticket_count5,
            R.id.text_player_ticket_count6, R.id.text_player_ticket_count7,
            R.id.text_player_ticket_count8, R.id.text_player_ticket_count9,
            R.id.text_player_ticket_count10};

    public View view;
    public TextView diamondText;

    public boolean visible = true;
    public Context context;

    public VipBottomBar(Context context, boolean visible) {
        this.context = context;
        this.visible = visible;
        view = View.inflate(context, R.layout.market_vip_bottom,
                null);
        diamondText = (TextView) view
                .findViewById(R.id.text_player_diamond_count);
        // Must follow the diamondText lookup, since refreshDiamonds writes to that view.
        refreshDiamonds();
        Button payButton = (Button) view.findViewById(R.id.button_pay);
        payButton.setOnClickListener(new PayClickListener(this));
        if (this.visible) {
            payButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE hides the button but keeps its space in the layout, unlike GONE.
            payButton.setVisibility(View.INVISIBLE);
        }
    }

    public void refreshDiamonds() {
        CompositeMessage diamondMessage = (CompositeMessage) GameSession.INSTANCE
                .createTask(1005);
        diamondText.setText(UiUtils.formatNumber(diamondMessage.level));
        diamondText.invalidate();
    }

}
