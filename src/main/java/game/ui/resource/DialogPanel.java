package game.ui.resource;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;

import app.ui.util.GameUiUtils;
import app.game.client.module.core.info.request.MonarchyInfoRequest;
import app.resource.ResourceTicker;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.net.game.CompositeMessage;
import app.game.client.service.request.player.PlayerAssets;
import app.ui.util2.UiUtils;

/**
 * A singleton resource bar that redraws itself whenever the 2026 or 1005 task completes.
 */
public class DialogPanel implements RequestCallback, View.OnClickListener {

    public static DialogPanel instance;

    public ViewGroup panelView;
    public TextView woodText;
    public TextView foodText;
    public TextView stoneText;
    public TextView ironText;
    public TextView goldMineText;
    public TextView goldText;
    public TextView navButton1;
    public ImageButton navButton2;
    public ProgressBar woodBar;
    public ProgressBar foodBar;
    public ProgressBar stoneBar;
    public ProgressBar ironBar;
    public ProgressBar goldMineBar;

    public DialogPanel() {
        // This panel is handed to the shared 2026 and 1005 task objects. Each new instance adds
        // another entry to the 1005 children list, so getInstance should be the only way it is
        // created.
        PlayerAssets playerAssets = (PlayerAssets) GameSession.INSTANCE.createTask(2026);
        playerAssets.dialogPanel = this;
        CompositeMessage pvpData = (CompositeMessage) GameSession.INSTANCE.createTask(1005);
        pvpData.children.add(this);
    }

    public static DialogPanel getInstance() {
        if (instance == null) {
            instance = new DialogPanel();
        }

        return instance;
    }

    public void setPanelVisible(boolean visible) {
        if (panelView != null) {
            if (visible) {
                panelView.setVisibility(View.VISIBLE);
            } else {
                panelView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        // Resource amounts are reloaded before the redraw so that the bars reflect the reply that
        // just arrived.
        ResourceTicker.getInstance().load();
        refresh();
    }

    public void refresh() {
        // Nothing is drawn until the views have been bound.
        if (panelView == null) {
            return;
        }

        ResourceTicker resourceTicker = ResourceTicker.getInstance();
        // Indices 0 to 4 are wood, food, stone, iron and gold mine, in that order.
        long woodCount = resourceTicker.getAmount(0);
        long woodCap = resourceTicker.getCap(0);
        woodText.setText(UiUtils.formatCompactNumber(woodCount));
        // Values are divided by 100 so that long amounts fit the int range of ProgressBar. For
        // example, a cap of 5,000,000 gives a max of 50,000. Amounts under 100 show an empty bar,
        // and a cap/100 above Integer.MAX_VALUE wraps when cast.
        woodBar.setMax((int) (woodCap / 100));
        woodBar.setProgress((int) (woodCount / 100));

        long foodCount = resourceTicker.getAmount(1);
        long foodCap = resourceTicker.getCap(1);
        foodText.setText(UiUtils.formatCompactNumber(foodCount));
        foodBar.setMax((int) (foodCap / 100));
        foodBar.setProgress((int) (foodCount / 100));

        long stoneCount = resourceTicker.getAmount(2);
        long stoneCap = resourceTicker.getCap(2);
        stoneText.setText(UiUtils.formatCompactNumber(stoneCount));
        stoneBar.setMax((int) (stoneCap / 100));
        stoneBar.setProgress((int) (stoneCount / 100));

        long ironCount = resourceTicker.getAmount(3);
        long ironCap = resourceTicker.getCap(3);
        ironText.setText(UiUtils.formatCompactNumber(ironCount));
        ironBar.setMax((int) (ironCap / 100));
        ironBar.setProgress((int) (ironCount / 100));

        long goldMineCount = resourceTicker.getAmount(4);
        long goldMineCap = resourceTicker.getCap(4);
        goldMineText.setText(UiUtils.formatCompactNumber(goldMineCount));
        goldMineBar.setMax((int) (goldMineCap / 100));
        goldMineBar.setProgress((int) (goldMineCount / 100));

        CompositeMessage message =
                (CompositeMessage) GameSession.INSTANCE.createTask(1005);
        // The gold figure comes from the level field of the shared 1005 task, not from the ticker.
        goldText.setText(UiUtils.formatCompactNumber(message.level));
    }

    @Override
    public void onClick(View v) {
        // The two nav buttons and the gold text all open the same config screen. Any other clicked
        // view sends a monarchy info request.
        int id = v.getId();
        if (id == navButton1.getId()) {
            GameUiUtils.playButtonSound((byte) 0);
            GameActivity.instance.serverConfig.open();
        } else if (id == navButton2.getId()) {
            GameUiUtils.playButtonSound((byte) 0);
            GameActivity.instance.serverConfig.open();
        } else if (id == goldText.getId()) {
            GameUiUtils.playButtonSound((byte) 0);
            GameActivity.instance.serverConfig.open();
        } else {
            GameUiUtils.playButtonSound((byte) 0);
            MonarchyInfoRequest monarchyInformation = new MonarchyInfoRequest();
            monarchyInformation.sendRequest();
        }
    }
}
