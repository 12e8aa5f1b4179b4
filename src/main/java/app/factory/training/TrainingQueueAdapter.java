package app.factory.training;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.framework.view.WSPullRefreshViewPager;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.alert.GameAlertManager;
import app.game.GameHelper;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.ServerConfig;
import app.game.client.image.request.troop.ArmyManager;
import app.image.request.model.TrainingQueueItem;
import app.ui.expedition.TrainingSpeedUpDialog;
import app.ui.util.GameUiUtils;
import app.ui.util2.UiUtils;

import java.util.ArrayList;

/**
 * Page source for the training queue list. items is the same list object as owner.queue, so
 * reload() reassigns both together.
 */
public class TrainingQueueAdapter implements WSPullRefreshViewPager.PageDataSource {
    public GameActivity activity;
    public final TrainingPage owner;
    public ArrayList<TrainingQueueItem> items;
    /**
     * Time-left label of the row currently bound at position 0. It is kept here as well as in the row
     * holder so that reload() can update the first countdown without rebinding the row.
     */
    public TextView firstTimeLeft;

    public TrainingQueueAdapter(TrainingPage owner) {
        activity = GameActivity.instance;
        this.owner = owner;
        this.items = owner.queue;
    }

    @Override
    public void reload() {
        // Re-reads the queue from model 3006 and points owner.queue and items at it. On an empty
        // or null queue, the first-row label keeps its old text.
        ArmyManager trainingManager = (ArmyManager) GameSession.INSTANCE.getModel(3006);
        owner.queue = trainingManager.queue;
        this.items = this.owner.queue;
        if (this.firstTimeLeft != null && this.items != null && this.items.size() > 0) {
            TrainingQueueItem item = items.get(0);
            firstTimeLeft.setText(UiUtils.formatHms(item.timeLeft));
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        TrainingRowHolder holder;
        final TrainingQueueItem item = items.get(position);
        if (view == null) {
            view = View.inflate(activity, R.layout.military_factory_training_list, null);
            holder = new TrainingRowHolder();
            holder.icon = (ImageView)view.findViewById(R.id.military_factory_training_list_image);
            holder.labels = new TextView[4];
            holder.labels[0] = (TextView)view.findViewById(R.id.military_factory_training_army_name);
            holder.labels[1] = (TextView)view.findViewById(R.id.military_factory_training_army_count);
            // Every row keeps its time-left view in labels[2]; firstTimeLeft is set at bind time.
            holder.labels[2] = (TextView)view.findViewById(R.id.military_factory_training_time_left);
            holder.cancelButton = (ImageView)view.findViewById(R.id.military_factory_button_cancel);
            holder.accelerateButton = (Button)view.findViewById(R.id.military_factory_button_accelerate);
            view.setTag(holder);
        } else holder = (TrainingRowHolder)view.getTag();
        //倒计时
        if (position == 0) {
            // Position 0 shares its label with firstTimeLeft, the label that reload() updates.
            firstTimeLeft = holder.labels[2];
        } else if (firstTimeLeft == holder.labels[2]) {
            firstTimeLeft = null;
        }
        holder.labels[2].setText(UiUtils.formatHms(item.timeLeft));
        //取消训练按钮
        holder.cancelButton.setVisibility(View.VISIBLE);
        //兵种图标
        ImageLoader.displayImage(GameHelper.formatPair(item.iconId, ServerConfig.playerSide), 4, holder.icon);
        //兵种名
        holder.labels[0].setText(item.name);
        holder.labels[1].setText(UiUtils.formatNumber(item.count));
        holder.cancelButton.setLongClickable(false);
        // A new listener is bound on every bind, so a recycled row cancels the item it shows now.
        holder.cancelButton.setOnClickListener(new CancelClickListener(TrainingQueueAdapter.this, item));//取消训练
        holder.accelerateButton.setLongClickable(false);//加速按钮
        holder.accelerateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                // The dialog gets the item captured for this bind and the building position from
                // owner.factoryBuilding.
                GameAlertManager.show(activity, new TrainingSpeedUpDialog(activity, item, owner.factoryBuilding.model.subType));
            }
        });
        // Speed-up is offered only when speedUpFlag is exactly 1. Any other value disables the
        // button and shows the other label.
        holder.accelerateButton.setEnabled(item.speedUpFlag == 1);
        holder.accelerateButton.setText(item.speedUpFlag == 1 ? R.string.S10001 : R.string.nv01s590);
        return view;
    }



    /**
     * Row holder cached in the view's tag. labels has four slots: 0, 1 and 2 are always filled.
     */
    public class TrainingRowHolder {
        public TextView[] labels;
        public ImageView icon;
        public ImageView cancelButton;
        public Button accelerateButton;
    }
}
