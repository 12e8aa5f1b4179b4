/*
 * Shows a map field's detail page: its name and level in the title, free capacity, a gain view of
 * queued items, and either a collect button or a running collection with progress and countdown.
 * All values come from the ProductionState singleton, refreshed on construction, show and refresh,
 * after which updateViews picks which controls show from its phase. In phase 2 the page registers
 * with FastTicker under key 11 so update redraws progress each tick, and it unregisters when
 * leaving that phase, on hide and on suspend. The gain button sends message 15008. onTaskComplete
 * turns its reply into a send of 15002 and 15016, and the 15016 reply moves the map, then
 * refreshes or continues, then shows the server text and hides the loading indicator.
 */
package app.map.zone;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.game.ui.map.view.MapFieldGainView;
import com.belleria.war2victorylib.R;

import timer.FastTicker;
import app.city.action.RecallTroopAction;
import app.city.state.ProductionState;
import app.battle.hud.BattleHud;
import app.ui.window.AbstractWindow;
import app.ui.window.ScrollWindow;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.field.ArmyCommandResponse;
import app.game.client.image.request.field.CreepAttackRequest;
import app.game.client.image.request.field.FieldInfo;
import app.ui.util2.UiUtils;
import app.ui.util.GameUiUtils;

import java.util.Observable;
import java.util.Observer;

/**
 * Acts as RequestCallback for its own requests and as Observer for the ticker.
 */
public class MapFieldPage extends ScrollWindow
        implements RequestCallback, Observer {

    public TextView subText;
    public Button deployButton;
    public Button dialogButton;
    
    /**
     * Shared singleton; every view on this page is filled from it.
     */
    public ProductionState model;
    
    public ViewGroup collectionLayout;
    public Button collectButton;
    public Button gainButton;
    
    public ProgressBar timeProgress;
    public ProgressBar countProgress;
    public TextView timeLabel;
    public TextView countLabel;

    public MapFieldGainView gainView;
    
    public MapFieldPage(AbstractWindow parentWindow) {
        super(GameActivity.instance, parentWindow);
        // The title is the field name followed by its level in parentheses, taken from the cached
        // FieldInfo.
        FieldInfo info = (FieldInfo) GameSession.INSTANCE.getMessage(15016);
        model = ProductionState.getInstance();
        // Refreshed here so the model holds current values before the content views first read it.
        model.refresh();
        
        setTitle(info.name + "(等级" + info.level + ")");
    }

    @Override
    public View createBottomView() {
        ViewGroup contentView = (ViewGroup) View.inflate(activity, R.layout.map_enter_into_dialog_bottom, null);
        
        deployButton = (Button) contentView.findViewById(R.id.map_field_enter_into_button1);
        deployButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playSound((byte) 0);
                
                new RecallTroopAction(model.extraOutput, 
                        model.baseOutput, model.bonus, 
                        MapFieldPage.this).sendRequest();
            }
        });
        // updateViews only toggles this button's enabled state, never its visibility, so it stays
        // hidden.
        deployButton.setVisibility(View.GONE);
        
        dialogButton = (Button) contentView.findViewById(R.id.map_field_enter_into_button2);
        dialogButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playSound((byte) 0);

                MapCollectionDialog dialog = new MapCollectionDialog(MapFieldPage.this);
                activity.windowManager.openWindow(dialog);
            }
        });
        
        return contentView;
    }

    @Override
    public View createContent() {
        View contentView = View.inflate(activity, R.layout.map_field_enter_into_layout, null);
        
        collectionLayout = (ViewGroup) contentView.findViewById(R.id.map_field_collection_layout);
        
        subText = (TextView) contentView.findViewById(R.id.map_field_enter_into_sub_text);
        // Initial value; updateViews and update keep rewriting it.
        subText.setText(Integer.toString(model.freeCapacity()));
        
        gainView = (MapFieldGainView) contentView.findViewById(R.id.map_field_gain_view);
        gainView.setParentWindow(this);
        
        timeProgress = (ProgressBar) contentView.findViewById(R.id.map_field_collection_time_progress);
        timeLabel = (TextView) contentView.findViewById(R.id.map_field_collection_time_label);
        
        gainButton = (Button) contentView.findViewById(R.id.map_field_gain_btn);
        
        collectButton = (Button) contentView.findViewById(R.id.map_field_collection_btn);
        
        countProgress = (ProgressBar) contentView.findViewById(R.id.map_field_collection_count_progress);
        countLabel = (TextView) contentView.findViewById(R.id.map_field_collection_count_label);
        
        collectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playSound((byte) 0);
                
                // ArmyListView receives baseOutput, bonus and extraOutput as its three field
                // coordinates and passes them on to CompleteTaskAction.
                ArmyListView listView = new ArmyListView(
                        model.baseOutput, model.bonus,
                        model.extraOutput, MapFieldPage.this);
                activity.windowManager.openWindow(listView);
            }
        });
        
        gainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playSound((byte) 0);
                
                // 不足15分钟时需要先确认
                if (model.startTime < 900000L) {
                    // submitEnter runs only from the confirm button; dismissing the dialog sends
                    // nothing.
                    GameUiUtils.showConfirm(R.string.nv01s272, new OnClickListener() {
                        public void onClick(View v) {
                            MapFieldPage.submitEnter(MapFieldPage.this);
                        }
                    });
                } else {
                    MapFieldPage.submitEnter(MapFieldPage.this);
                }
            }
        });
        return contentView;
    }

    @Override
    public void onShow() {
       model.refresh();
       
       updateViews();
    }
    
    @Override
    public void onRefresh() {
        model.refresh();
        
        updateViews();
    }
    
    public final void updateViews() {
        // With capacity 0 or below the gain view keeps its earlier stock values, and showProgress
        // is only ever set to true here, never cleared.
        if (model.capacity > 0) {
            gainView.maxStock = model.capacity;
            gainView.currentStock = model.usedCount;
            if (model.usedCount > 0) {
                gainView.showProgress = true;
            }
        }
        gainView.setItem(model.queueList);
        // Phase 2 shows the running collection; phase 1 only disables deploy; any other phase
        // enables it.
        if (model.phase == 2) {
            deployButton.setEnabled(false);
            
            FastTicker.getInstance().registerObserver(11, this);
            countProgress.setMax(model.maxOutput);
            countProgress.setProgress(model.reservedCount);
            timeProgress.setMax(model.maxOutput);
            timeProgress.setProgress(model.reservedCount);
            // Milliseconds become whole seconds, e.g. 125000 gives 125, and the formatted text
            // lands in the shared UiUtils.clockText, so the label must be set right after this
            // call.
            UiUtils.formatClockSeconds((int) (model.remainingTime() / 1000L));
            timeLabel.setText(UiUtils.clockText);
            countLabel.setText(Integer.toString(model.reservedCount));
            
            collectButton.setVisibility(View.GONE);
            collectionLayout.setVisibility(View.VISIBLE);
            gainButton.setVisibility(View.VISIBLE);
        } else {
            subText.setText(Integer.toString(model.freeCapacity()));
            
            // Stops the per-tick redraws once collection is no longer running.
            FastTicker.getInstance().unregisterObserver(11);
            if (model.phase == 1) {
                deployButton.setEnabled(false);
            } else {
                deployButton.setEnabled(true);
            }
            collectionLayout.setVisibility(View.GONE);
            gainButton.setVisibility(View.GONE);
            collectButton.setVisibility(View.VISIBLE);
        }
        
        // Forces a redraw so new stock values and items appear.
        gainView.invalidate();
    }
    
    /**
     * Static and given the page, so the confirm listener can call it without an enclosing
     * instance.
     */
    public static void submitEnter(MapFieldPage page) {
        // The indicator is hidden again only in the 15016 branch of onTaskComplete.
        GameActivity.instance.showLoading();

        GameSession session = GameSession.INSTANCE;
        // 设置部队编号
        ((ArmyCommandResponse) session.getMessage(15008)).armyIndex = page.model.extraOutput;
        // 提交队出动
        session.send(false, page, 15008);
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        int taskId = task.protocolId;
        switch (taskId) {
        case 15008: {
            GameSession session = GameSession.INSTANCE;
            // The same coordinates go into request 15002 and the cached FieldInfo, which is sent
            // together with it.
            CreepAttackRequest req = (CreepAttackRequest) session.getMessage(15002);

            FieldInfo info = (FieldInfo) session.getMessage(15016);
            req.fieldX = model.baseOutput;
            req.fieldY = model.bonus;
            
            info.fieldX = model.baseOutput;
            info.fieldY = model.bonus;
            
            // 刷新进入部队
            session.send(false, this, 15002, 15016);
            break;
        }
        case 15016:
            // Recenters the map on the field's coordinates before the result is handled.
            GameActivity.instance.screenHolder
                .getMapView().moveTo(model.baseOutput, model.bonus);
            
            // Error code 1 refreshes this page and 2 hands over to ArmyFlowHelper; any other code
            // does neither.
            if (task.errorCode == 1) {
                onRefresh();
            } else if (task.errorCode == 2) {
                ArmyFlowHelper.proceed();
            }
            
            // The text from the 15008 reply is shown whatever the error code.
            ArmyCommandResponse res = (ArmyCommandResponse) GameSession.INSTANCE.getMessage(15008);
            BattleHud.getInstance().toast.showText(res.message);
            
            GameActivity.instance.hideLoading();
            break;
        // Replies to 15002 fall here, so loading stays visible until 15016 answers.
        default:
            break;
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Called by FastTicker on each tick while registered; the arguments are ignored and only
        // the model is read.
        countProgress.setProgress(model.reservedCount);
        timeProgress.setProgress(model.reservedCount);
        UiUtils.formatClockSeconds((int) (model.remainingTime() / 1000L));
        timeLabel.setText(UiUtils.clockText);
        countLabel.setText(Integer.toString(model.reservedCount));
        subText.setText(Integer.toString(model.freeCapacity()));
    }

    @Override
    public void onHide() {
        // onResume does not register again; that happens when updateViews next runs in phase 2.
        FastTicker.getInstance().unregisterObserver(11);
        
    }

    @Override
    public void onSuspend() {
        FastTicker.getInstance().unregisterObserver(11);
    }

    @Override
    public void onResume() {
        
    }

}
