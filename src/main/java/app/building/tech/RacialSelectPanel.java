/*
 * Window with two clickable icons whose choice becomes the second TechBuyAction argument.
 * createContentView inflates the layout, keeps both icons in fields and wires each one to a
 * confirmation dialog. The left icon maps to prompt index 1 and value 1, and the right icon to
 * index 0 and value 0. The lifecycle hooks are empty, and there is no bottom bar.
 */
package app.building.tech;

import android.view.View;
import android.widget.ImageView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import game.bourse.net.TechBuyAction;
import app.ui.window.AbstractWindow;
import app.ui.util.GameUiUtils;

/**
 * Choice step shown before the first study when techId is 5 at level 0. Each icon asks for
 * confirmation, then sends TechBuyAction(5, choice).
 */
public class RacialSelectPanel extends AbstractWindow {
    /**
     * Prompt text for each choice, indexed by the value that choice sends: index 1 goes with
     * TechBuyAction(5, 1) and index 0 with TechBuyAction(5, 0). Swapping the entries would pair
     * each prompt with the other request.
     */
    public final int[] racialNames = new int[]{
            R.string.S11547,
            R.string.S11548
    };

    public ImageView leftIcon;

    public ImageView rightIcon;

    public RacialSelectPanel(AbstractWindow parent) {
        // Uses the same title resource and tabOrder 8 as TechResearchPanel, which pushes this
        // window with itself as the parent.
        super(GameActivity.instance, parent);
        setTitleRes(R.string.S10780);
        tabOrder = 8;
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onSuspend() {
    }

    @Override
    public View createContentView() {
        View content = View.inflate(activity, R.layout.racial_select_view,
                null);

        leftIcon = (ImageView) content.findViewById(R.id.racial_item_left);
        rightIcon = (ImageView) content.findViewById(R.id.racial_item_right);

        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon click only opens the dialog. The button sound and the request run in
                // the listener handed to the dialog, so the click alone sends nothing.
                GameUiUtils.showConfirmDialogRes(racialNames[1],
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GameUiUtils.playButtonSound((byte) 0);
                                new TechBuyAction(
                                        5, 1)
                                        .sendBuy();
                            }
                        });
            }
        });

        rightIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GameUiUtils.showConfirmDialogRes(racialNames[0],
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                GameUiUtils.playButtonSound((byte) 0);
                                // Mirrors the left icon with the other index and value.
                                new TechBuyAction(5, 0)
                                        .sendBuy();
                            }
                        });
            }
        });

        return content;
    }

    @Override
    public View createBottomView() {
        // Null here means this window gets no bottom view.
        return null;
    }
}
