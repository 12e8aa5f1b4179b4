/*
 * A single shared resource header that shows five resource amounts with progress bars, plus a gem
 * count. The constructor registers the panel on the 2026 assets task through its dialogPanel field
 * and adds it as a child of the 1005 composite message. On a completed task it reloads
 * ResourceTicker and then redraws. The container and view fields are public and are not assigned
 * in this class, so refresh and setPanelVisible do nothing while container is null.
 */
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
import app.game.client.image.request.base.PlayerAssets;
import app.ui.util2.UiUtils;

public class DialogPanel implements RequestCallback, View.OnClickListener {

    public static DialogPanel instance;

    public ViewGroup container;
    public TextView foodText;
    public TextView steelText;
    public TextView oilText;
    public TextView oreText;
    public TextView goldText;
    public TextView gemNumText;
    public TextView gemBackground;
    public ImageButton payButton;
    public ProgressBar foodProgress;
    public ProgressBar steelProgress;
    public ProgressBar oilProgress;
    public ProgressBar oreProgress;
    public ProgressBar goldProgress;

    public DialogPanel() {
        PlayerAssets playerAssets = (PlayerAssets) GameSession.INSTANCE.createTask(2026);
        playerAssets.dialogPanel = this;
        CompositeMessage pvpData = (CompositeMessage) GameSession.INSTANCE.createTask(1005);
        pvpData.children.add(this);
    }

    /**
     * Created lazily on the first call, so the constructor's registrations happen once for the
     * shared instance.
     */
    public static DialogPanel getInstance() {
        if (instance == null) {
            instance = new DialogPanel();
        }

        return instance;
    }

    public void setPanelVisible(boolean visible) {
        if (container != null) {
            if (visible) {
                container.setVisibility(View.VISIBLE);
            } else {
                // GONE also frees the space the panel took in its layout.
                container.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        // The ticker has to load before refresh reads amounts and caps from it.
        ResourceTicker.getInstance().load();
        refresh();
    }

    public void refresh() {
        if (container == null) {
            return;
        }

        ResourceTicker resourceTicker = ResourceTicker.getInstance();
        // Indices 0 to 4 are food, steel, oil, ore and gold, in that order.
        long foodCount = resourceTicker.getAmount(0);
        long foodCap = resourceTicker.getCap(0);
        foodText.setText(UiUtils.formatCompactNumber(foodCount));
        // Both values are divided by 100 before the int cast, so the bar keeps its ratio: a cap of
        // 250000 and an amount of 123456 give a max of 2500 and a progress of 1234.
        foodProgress.setMax((int) (foodCap / 100));
        foodProgress.setProgress((int) (foodCount / 100));

        long steelCount = resourceTicker.getAmount(1);
        long steelCap = resourceTicker.getCap(1);
        steelText.setText(UiUtils.formatCompactNumber(steelCount));
        steelProgress.setMax((int) (steelCap / 100));
        steelProgress.setProgress((int) (steelCount / 100));

        long oilCount = resourceTicker.getAmount(2);
        long oilCap = resourceTicker.getCap(2);
        oilText.setText(UiUtils.formatCompactNumber(oilCount));
        oilProgress.setMax((int) (oilCap / 100));
        oilProgress.setProgress((int) (oilCount / 100));

        long oreCount = resourceTicker.getAmount(3);
        long oreCap = resourceTicker.getCap(3);
        oreText.setText(UiUtils.formatCompactNumber(oreCount));
        oreProgress.setMax((int) (oreCap / 100));
        oreProgress.setProgress((int) (oreCount / 100));

        long goldCount = resourceTicker.getAmount(4);
        long goldCap = resourceTicker.getCap(4);
        goldText.setText(UiUtils.formatCompactNumber(goldCount));
        goldProgress.setMax((int) (goldCap / 100));
        goldProgress.setProgress((int) (goldCount / 100));

        CompositeMessage message =
                (CompositeMessage) GameSession.INSTANCE.createTask(1005);
        // The gem figure comes from the level field of the shared 1005 task, not from the ticker.
        gemNumText.setText(UiUtils.formatCompactNumber(message.level));
    }

    @Override
    public void onClick(View v) {
        // The pay button, the gem background and the gem text all open the same config screen. Any other clicked
        // view sends a monarchy info request.
        int id = v.getId();
        if (id == gemBackground.getId()) {
            GameUiUtils.playButtonSound((byte) 0);
            GameActivity.instance.serverConfig.open();
        } else if (id == payButton.getId()) {
            GameUiUtils.playButtonSound((byte) 0);
            GameActivity.instance.serverConfig.open();
        } else if (id == gemNumText.getId()) {
            GameUiUtils.playButtonSound((byte) 0);
            GameActivity.instance.serverConfig.open();
        } else {
            GameUiUtils.playButtonSound((byte) 0);
            MonarchyInfoRequest monarchyInformation = new MonarchyInfoRequest();
            monarchyInformation.sendRequest();
        }
    }
}
