/*
 * Edits population and training automation settings plus a per-city army plan, keeping local
 * copies of the shared SettingsData under session key 1050 until the apply button sends them. The
 * constructor builds cityArmies with one CityArmyState per entry of the alliance list under key
 * 2001, from the saved plan JSON or defaults, and CityAdapter shows the same list by position.
 * createContent loads the views from the settings and wires on/off checkbox pairs to byte fields,
 * and timer ticks in update count durations down. validatePlan rebuilds planJson and the dirty
 * flag that the apply button and exit listener read; the save result returns through
 * onTaskComplete.
 */
package app.prilatec;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.util.TextHelper;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.ProtocolTables;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.net.alliance.AllianceEntry;
import app.game.client.image.request.base.AllianceInfo;
import app.net.session.packet.CityInfo;
import app.game.client.image.request.game.ActivityData;
import app.net.game.SettingsData;
import app.ui.util2.UiUtils;
import timer.SlowTimer;
import ui.ServerTimeView;
import app.alert.GameAlertManager;
import app.ui.expedition.CityOfficerTabs;
import app.ui.expedition.OnSelectListener;
import app.battle.hud.BattleHud;
import app.ui.window.AbstractWindow;
import app.ui.window.ScrollWindow;
import app.dialog.NumberInputDialog;
import app.ui.util.GameUiUtils;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RequestCallback receives the save response, Observer receives the timer ticks registered in
 * createContent, and OnSelectListener receives the mayor choice made in CityOfficerTabs.
 */
public class PrilaTecWindow extends ScrollWindow implements RequestCallback, Observer, OnSelectListener {
    public TextView populationDurationText;
    public TextView cardDurationText;
    public CheckBox populationOnCheck;
    public CheckBox populationOffCheck;
    public CheckBox trainingOnCheck;
    public CheckBox trainingOffCheck;
    public TextView mayorText;
    public ImageView mayorChangeButton;
    public CheckBox distributeOnCheck;
    public CheckBox distributeOffCheck;
    public TextView costText;
    public ImageView inputButton;
    public TextView restoreText;
    public ImageView restorePlanButton;
    public Button planDesButton;
    public Button planApplyButton;
    /**
     * Local copy of the chosen mayor; 0 means none chosen, which is the value onSelect writes when
     * its data is null.
     */
    public long mayorId;
    /**
     * End time of the activity item with id 21, found in createContent; it stays 0 when no such
     * item exists.
     */
    public long cardEndTime;
    /**
     * Each byte state holds 1 for on and 0 for off, set by its checkbox pair and compared field by
     * field with the settings in validatePlan.
     */
    public byte populationState;
    public byte distributeState;
    /**
     * Set from the input dialog only within 1 to 100; otherwise copied unchanged from the
     * settings.
     */
    public byte restorePercent;
    /**
     * 0 means no plan chosen, shown with a red label.
     */
    public byte restorePlan;
    public byte trainingState;
    public CityAdapter cityAdapter;
    /**
     * Kept in the same order as the alliance entries, so CityAdapter can use one position for both
     * lists.
     */
    public ArrayList<CityArmyState> cityArmies;
    /**
     * Row whose army button was tapped last.
     */
    public int selectedCityIndex;
    /**
     * Rebuilt by every validatePlan call; the apply button sends its string form.
     */
    public JSONArray planJson;
    /**
     * Baseline of the last saved plan; validatePlan marks the window dirty when planJson's string
     * differs from it.
     */
    public JSONArray savedPlanJson;
    /**
     * 1 when any local value differs from the settings or the saved plan, as of the last
     * validatePlan call.
     */
    public byte dirty;

    public PrilaTecWindow() {
        super(GameActivity.instance, null);
        this.setTitleRes(R.string.nv01s1005);

        // Both objects are dereferenced without a null check, so they must be in the session
        // before this window is built.
        SettingsData settings = (SettingsData) GameSession.INSTANCE.getData(1050);
        AllianceInfo allianceInfo = (AllianceInfo) GameSession.INSTANCE.getData(2001);

        this.cityArmies = new ArrayList<PrilaTecWindow.CityArmyState>();

        // 处理保存的计划数据
        if (settings.savedPlan.length() != 0 && !settings.savedPlan.equals("[]")) {
            // Each alliance entry, in list order, takes the first saved item whose cityId matches
            // it; cities with no item get armyId -1 and disabled. Example: saved [{cityId 5,
            // armyId 3, enabled 1}] with cities 5 and 7 gives (5,3,1) and (7,-1,0). Saved items
            // for cities no longer in the list are dropped here, so the rebuilt plan string
            // differs and validatePlan reports a change. Malformed JSON or a missing key ends in a
            // RuntimeException.
            try {
                this.savedPlanJson = new JSONArray(settings.savedPlan);
                for (int i = 0; i < allianceInfo.entries.size(); i++) {
                    AllianceEntry city = allianceInfo.entries.get(i);
                    boolean found = false;
                    for (int j = 0; j < this.savedPlanJson.length(); j++) {
                        JSONObject planItem = this.savedPlanJson.getJSONObject(j);
                        long cityId = planItem.getLong("cityId");
                        if (cityId == city.id) {
                            int armyId = planItem.getInt("armyId");
                            int enabled = planItem.getInt("enabled");
                            CityArmyState state = new CityArmyState(cityId, armyId, enabled);
                            this.cityArmies.add(state);
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        CityArmyState state = new CityArmyState(city.id, -1, 0);
                        this.cityArmies.add(state);
                    }
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        } else {
            // 创建新的计划数据
            this.savedPlanJson = new JSONArray();
            for (int i = 0; i < allianceInfo.entries.size(); i++) {
                AllianceEntry city = allianceInfo.entries.get(i);
                CityArmyState state = new CityArmyState(city.id, -1, 0);
                this.cityArmies.add(state);
                JSONObject planItem = new JSONObject();
                try {
                    planItem.put("cityId", city.id);
                    planItem.put("armyId", -1);
                    planItem.put("enabled", 0);
                } catch (JSONException e) {
                }
                this.savedPlanJson.put(planItem);
            }
        }

        // Closing the window goes through this listener, which prompts only when validatePlan
        // reports unsaved changes.
        this.exitListener = new UnsavedChangesListener(this);
    }

    @Override
    public View createContent() {
        // Builds the main view and copies each setting into its local field; after this the
        // fields, not the settings, drive what apply sends.
        View view = View.inflate(this.activity, R.layout.auto_population_training_window_layout, null);

        this.populationDurationText = (TextView) view.findViewById(R.id.auto_population_duration);
        this.cardDurationText = (TextView) view.findViewById(R.id.auto_card_duration);
        this.populationOnCheck = (CheckBox) view.findViewById(R.id.checkbox_auto_population_on);
        this.populationOffCheck = (CheckBox) view.findViewById(R.id.checkbox_auto_population_off);
        this.trainingOnCheck = (CheckBox) view.findViewById(R.id.checkbox_auto_training_on);
        this.trainingOffCheck = (CheckBox) view.findViewById(R.id.checkbox_auto_training_off);
        this.mayorText = (TextView) view.findViewById(R.id.auto_train_mayor);
        this.mayorChangeButton = (ImageView) view.findViewById(R.id.auto_train_mayor_change);
        this.distributeOnCheck = (CheckBox) view.findViewById(R.id.checkbox_auto_train_distribute_on);
        this.distributeOffCheck = (CheckBox) view.findViewById(R.id.checkbox_auto_train_distribute_off);
        this.costText = (TextView) view.findViewById(R.id.auto_train_population_cost);
        this.inputButton = (ImageView) view.findViewById(R.id.auto_train_population_input);
        this.restoreText = (TextView) view.findViewById(R.id.auto_train_population_restore);
        this.restorePlanButton = (ImageView) view.findViewById(R.id.auto_train_population_restore_plan);

        // Fetched again from the session, so the values reflect the settings at the moment the
        // view is built.
        SettingsData settings = (SettingsData) GameSession.INSTANCE.getData(1050);

        // 初始化人口优化状态
        if (settings.populationState == 1) {
            // Example: end time 1000 and server time 1200 give -200, so the optimisation has
            // expired; both the shared settings object and the local field are reset to 0, and the
            // view shows off.
            long remainingTime = settings.populationEndTime - ServerTimeView.currentServerTime();
            if (remainingTime <= 0) {
                this.populationDurationText.setText(R.string.nv01s1016);
                settings.populationState = 0;
                this.populationState = 0;
                this.populationOnCheck.setChecked(false);
                this.populationOffCheck.setChecked(true);
            } else {
                this.populationDurationText.setText(String.format(this.activity.getString(R.string.nv01s665), UiUtils.formatHms(remainingTime)));
                this.populationState = settings.populationState;
                this.populationOnCheck.setChecked(true);
                this.populationOffCheck.setChecked(false);
            }
        } else {
            this.populationDurationText.setText(R.string.nv01s1016);
            this.populationState = 0;
            this.populationOnCheck.setChecked(false);
            this.populationOffCheck.setChecked(true);
        }

        // 人口优化开关事件
        this.populationOnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on and off boxes behave as a radio pair: each click sets both boxes, so
                // clicking an already checked box keeps it checked instead of toggling it, and
                // populationState mirrors the pair. Nothing is sent until apply.
                populationOnCheck.setChecked(true);
                populationState = 1;
                populationOffCheck.setChecked(false);
            }
        });
        this.populationOffCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                populationOnCheck.setChecked(false);
                populationState = 0;
                populationOffCheck.setChecked(true);
            }
        });

        // 检查是否有自动训练卡
        ActivityData activityData = (ActivityData) GameSession.INSTANCE.getData(1015);
        // The first item with id 21 supplies cardEndTime and the countdown text; without one,
        // cardEndTime stays 0 and the text keeps its layout value.
        for (int i = 0; i < activityData.items.size(); i++) {
            ActivityData.TaskItem item = activityData.items.get(i);
            if (item.id == 21L) {
                this.cardEndTime = item.endTime;
                this.cardDurationText.setText(String.format(this.activity.getString(R.string.nv01s665), UiUtils.formatCountdown(item.endTime - ServerTimeView.currentServerTime())));
                break;
            }
        }

        // 初始化自动训练状态
        if (settings.trainingState == 1) {
            // Uses the item's end time rather than a settings field; with no item, cardEndTime is
            // 0, so any positive server time counts as expired and training is forced off both
            // here and in the shared settings.
            long remainingTime = this.cardEndTime - ServerTimeView.currentServerTime();
            if (remainingTime <= 0) {
                this.cardDurationText.setText(R.string.nv01s1016);
                this.trainingOnCheck.setChecked(false);
                this.trainingOffCheck.setChecked(true);
                settings.trainingState = 0;
                this.trainingState = 0;
            } else {
                this.trainingState = 1;
                this.trainingOnCheck.setChecked(true);
                this.trainingOffCheck.setChecked(false);
            }
        } else {
            this.cardDurationText.setText(R.string.nv01s1016);
            this.trainingState = 0;
            this.trainingOnCheck.setChecked(false);
            this.trainingOffCheck.setChecked(true);
        }

        // 自动训练开关事件
        this.trainingOnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same radio-pair pattern as the population boxes, mirrored into trainingState.
                trainingOnCheck.setChecked(true);
                trainingState = 1;
                trainingOffCheck.setChecked(false);
            }
        });
        this.trainingOffCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trainingOnCheck.setChecked(false);
                trainingState = 0;
                trainingOffCheck.setChecked(true);
            }
        });

        // 初始化市长状态
        if (settings.mayorId == 0L) {
            // A mayorId of 0 means none is chosen. The label is shown in red; a chosen name is
            // shown in white.
            this.mayorText.setText(R.string.nv01s1024);
            this.mayorText.setTextColor(Color.RED);
        } else {
            this.mayorText.setText(settings.mayorName);
            this.mayorText.setTextColor(Color.WHITE);
        }

        // Changed later only by onSelect; apply sends whatever this holds.
        this.mayorId = settings.mayorId;
        this.mayorChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The officer list is opened only after the response to protocol 11027 arrives,
                // with this window passed as the selection listener so the choice lands in
                // onSelect. Loading is hidden only in that matching branch.
                GameActivity.instance.showLoading();
                GameSession.INSTANCE.request(false, new RequestCallback() {
                    @Override
                    public void onTaskComplete(RequestTask task) {
                        if (task.protocolId == 11027) {
                            CityOfficerTabs panel = new CityOfficerTabs(
                                    PrilaTecWindow.this,
                                    PrilaTecWindow.this,
                                    false,
                                    true
                            );
                            PrilaTecWindow.this.activity.windowManager.open(panel);
                            GameActivity.instance.hideLoading();
                        }
                    }
                }, 11027);
            }
        });

        // 初始化人口分配状态
        this.distributeState = settings.distributeState;
        // A value other than 0 or 1 leaves both boxes unchecked until the user clicks one.
        this.distributeOnCheck.setChecked(this.distributeState == 1);
        this.distributeOffCheck.setChecked(settings.distributeState == 0);

        // 人口分配开关事件
        this.distributeOnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same radio pattern, mirrored into distributeState.
                distributeOnCheck.setChecked(true);
                distributeState = 1;
                distributeOffCheck.setChecked(false);
            }
        });
        this.distributeOffCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                distributeOnCheck.setChecked(false);
                distributeState = 0;
                distributeOffCheck.setChecked(true);
            }
        });

        // 初始化人口消耗百分比
        TextHelper.appendIntStringToView(new StringBuilder(), settings.restorePercent, "%", this.costText);
        // Copied after the label is drawn, so label and field start equal.
        this.restorePercent = settings.restorePercent;

        // 人口消耗百分比输入事件
        this.inputButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parsing and clamping happen in the dialog callback below; the field changes only
                // after valid input.
                GameUiUtils.playButtonSound((byte) 1);
                NumberInputDialog dialog = new NumberInputDialog(new GameActivity.StringCallback() {
                    @Override
                    public void onInput(String input) {
                        String trimmedInput = input.trim();
                        try {
                            // Input is clamped into 1..100: "150" gives 100, "0" or "-5" gives 1,
                            // and "abc" throws, is caught, and leaves both value and label
                            // unchanged. The byte cast is exact because 100 fits in a byte.
                            int percent = Integer.parseInt(trimmedInput);
                            if (percent < 1) {
                                restorePercent = 1;
                                costText.setText("1%");
                            } else if (percent > 100) {
                                restorePercent = 100;
                                costText.setText("100%");
                            } else {
                                restorePercent = (byte) percent;
                                costText.setText(percent + "%");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                dialog.maxValue = 100;
                GameAlertManager.show(GameActivity.instance, dialog);
            }
        });

        // 初始化人口回复方案
        if (settings.restorePlan == 0) {
            // 0 shows the unset label; any other value is formatted into the nv01s1006 string,
            // e.g. plan 2 gives that string with 2.
            this.restoreText.setText(this.activity.getString(R.string.S09763));
        } else {
            this.restoreText.setText(String.format(this.activity.getString(R.string.nv01s1006), settings.restorePlan));
        }

        // Red marks the unset case, the same convention as the mayor label.
        if (settings.restorePlan == 0) {
            this.restoreText.setTextColor(Color.RED);
        } else {
            this.restoreText.setTextColor(Color.WHITE);
        }

        this.restorePlan = settings.restorePlan;

        // 人口回复方案事件
        this.restorePlanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrilaTecItemPanel panel = new PrilaTecItemPanel(PrilaTecWindow.this.activity, PrilaTecWindow.this);
                PrilaTecWindow.this.host.open(panel);
            }
        });

        // 设置城市网格视图
        GridView cityGrid = (GridView) view.findViewById(R.id.auto_train_city_grid);
        // The adapter reads the alliance list on its own and reads cityArmies by the same
        // position, so the two lists must keep the same size and order while the grid is shown.
        this.cityAdapter = new CityAdapter();
        TextHelper.setSelectorColor(0, cityGrid);
        cityGrid.setAdapter(this.cityAdapter);

        // 注册定时器观察者
        SlowTimer.getInstance().registerObserver(71, this);

        return view;
    }

    /**
     * Returns -1 when some enabled city has armyId 0 or below, -2 when no city is enabled, and 0
     * otherwise or whenever training is off. It also rebuilds planJson and recomputes dirty, so it
     * must run before planJson is read. Example: cities (5,-1,1) and (7,3,0) give -1; (5,3,0) and
     * (7,-1,0) give -2.
     */
    public final int validatePlan() {
        int result = 0;
        // Cleared first so that only the comparisons below can set it.
        this.dirty = 0;
        SettingsData settings = (SettingsData) GameSession.INSTANCE.getData(1050);

        // 检查设置是否有变更
        if (this.populationState != settings.populationState ||
            this.distributeState != settings.distributeState ||
            this.mayorId != settings.mayorId ||
            this.restorePlan != settings.restorePlan ||
            this.restorePercent != settings.restorePercent ||
            this.trainingState != settings.trainingState) {
            this.dirty = 1;
        }

        // 创建新的计划JSON
        this.planJson = new JSONArray();
        // Counted so that the all-disabled case can be detected after the loop.
        int disabledCount = 0;

        for (int i = 0; i < this.cityArmies.size(); i++) {
            CityArmyState city = this.cityArmies.get(i);
            JSONObject planItem = new JSONObject();

            try {
                planItem.put("cityId", city.cityId);
                planItem.put("armyId", city.armyId);

                // Only marks the result; later checks may overwrite it with -2 or 0.
                if (city.armyId <= 0 && city.enabled == 1) {
                    result = -1;
                }

                if (city.enabled == 0) {
                    disabledCount++;
                }

                planItem.put("enabled", city.enabled);
                this.planJson.put(planItem);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        // 检查是否有启用的城市
        if (disabledCount == this.cityArmies.size()) {
            // Overrides -1. An empty city list also lands here, since 0 disabled equals size 0.
            result = -2;
        }

        // 自动训练关闭时不检查城市配置
        if (this.trainingState == 0) {
            // Checked last, so with training off both -1 and -2 become 0, although planJson and
            // dirty are still computed.
            result = 0;
        }

        // 检查计划是否有变更
        String newPlan = this.planJson.toString();
        // The comparison is by string form, so any difference in the rebuilt text counts as a
        // change; a null baseline always counts as one.
        if (this.savedPlanJson != null) {
            if (!this.savedPlanJson.toString().equals(newPlan)) {
                this.dirty = 1;
            }
        } else {
            this.dirty = 1;
        }

        return result;
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        SettingsData settings = (SettingsData) GameSession.INSTANCE.getData(1050);
        // Loading is hidden for every response before the protocol and error code are checked, so
        // a failure does not leave it showing.
        this.activity.hideLoading();

        // Only responses to protocol 1050 are handled. On errorCode 1 the task object is itself
        // the SettingsData, and its savedPlan becomes the new baseline, so a later validatePlan
        // finds no plan change.
        if (task.protocolId == 1050) {
            if (task.errorCode == 1) {
                BattleHud.getInstance().toast.show(R.string.nv01s1015);
                this.dirty = 0;
                SettingsData saved = (SettingsData) task;

                try {
                    this.savedPlanJson = new JSONArray(saved.savedPlan);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

                // Settings saved as off also clear their countdown labels; timer ticks only
                // refresh settings that are on.
                if (saved.populationState == 0) {
                    this.populationDurationText.setText(R.string.nv01s1016);
                }

                if (saved.trainingState == 0) {
                    this.cardDurationText.setText(R.string.nv01s1016);
                }
            } else if (task.errorCode == 2) {
                // errorCode 2 offers the same close-and-open action as CloseWindowListener. Any
                // other code only hides loading.
                GameUiUtils.showRetryDialogRes(R.string.nv01s1019, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PrilaTecWindow.this.activity.windowManager.closeTop();
                        GameActivity.instance.serverConfig.open();
                    }
                });
            }
        }
    }

    @Override
    public void onSelect(Object data) {
        // null clears the choice to 0 with the red unset label; non-null data must be a CityInfo,
        // since the cast throws otherwise.
        if (data != null) {
            CityInfo city = (CityInfo) data;
            this.mayorId = city.id;
            this.mayorText.setText(city.name);
            this.mayorText.setTextColor(Color.WHITE);
        } else {
            this.mayorId = 0L;
            this.mayorText.setText(R.string.nv01s1024);
            this.mayorText.setTextColor(Color.RED);
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onSuspend() {
        // Removes the observer registered under 71 in createContent; countdowns stop until
        // createContent registers again.
        SlowTimer.getInstance().unregisterObserver(71);
    }

    /**
     * Runs on each tick of the slow timer. It reads the session settings, not the local fields, so
     * local toggles that are not yet applied do not start or stop a countdown.
     */
    @Override
    public void update(Observable observable, Object data) {
        // 更新人口优化状态显示
        SettingsData settings = (SettingsData) GameSession.INSTANCE.getData(1050);
        if (settings != null && settings.errorCode == 1 && settings.populationState == 1) {
            // On expiry the shared setting and the local field both become 0 and the boxes flip to
            // off, as in createContent.
            long remainingTime = settings.populationEndTime - ServerTimeView.currentServerTime();
            if (remainingTime <= 0) {
                settings.populationState = 0;
                this.populationState = 0;
                this.populationDurationText.setText(R.string.nv01s1016);
                this.populationOnCheck.setChecked(false);
                this.populationOffCheck.setChecked(true);
            } else {
                this.populationDurationText.setText(String.format(this.activity.getString(R.string.nv01s665), UiUtils.formatHms(remainingTime)));
            }
        }

        // 更新自动训练状态显示
        if (settings != null && settings.errorCode == 1 && settings.trainingState == 1) {
            // Uses the cardEndTime captured in createContent; a card renewed later is not seen
            // until the view is rebuilt.
            long remainingTime = this.cardEndTime - ServerTimeView.currentServerTime();
            if (remainingTime <= 0) {
                settings.trainingState = 0;
                this.trainingState = 0;
                this.cardDurationText.setText(R.string.nv01s1016);
                this.trainingOnCheck.setChecked(false);
                this.trainingOffCheck.setChecked(true);
            } else {
                this.cardDurationText.setText(String.format(this.activity.getString(R.string.nv01s665), UiUtils.formatCountdown(this.cardEndTime - ServerTimeView.currentServerTime())));
            }
        }
    }

    @Override
    public View createBottomView() {
        // Builds the bottom bar with the plan description and apply buttons.
        View view = View.inflate(this.activity, R.layout.auto_population_training_bottom, null);
        this.planDesButton = (Button) view.findViewById(R.id.plan_des);
        this.planApplyButton = (Button) view.findViewById(R.id.plan_apply);

        // 方案说明按钮事件
        this.planDesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the notice panel above this window through its host.
                GameUiUtils.playButtonSound((byte) 0);
                AbstractWindow window = PrilaTecWindow.this;
                NoticeWebPanel panel = new NoticeWebPanel(window.activity, window);
                window.host.open(panel);
            }
        });

        // 保存配置按钮事件
        this.planApplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 (an enabled city without an army) and -2 (no city enabled) each stop with
                // their own message; with training off both are already 0, so the card check below
                // runs.
                if (PrilaTecWindow.this.validatePlan() == -1) {
                    GameUiUtils.showMessageDialog(GameActivity.instance.getString(R.string.nv01s1018), null);
                    return;
                }
                if (PrilaTecWindow.this.validatePlan() == -2) {
                    GameUiUtils.showMessageDialog(GameActivity.instance.getString(R.string.nv01s1026), null);
                    return;
                }

                // 检查是否有自动训练卡
                ActivityData activityData = (ActivityData) GameSession.INSTANCE.getData(1015);
                // The card is checked again from the session at click time; without one, the retry
                // dialog closes this window and opens the server config.
                boolean hasCard = false;
                for (int i = 0; i < activityData.items.size(); i++) {
                    if (activityData.items.get(i).id == 21L) {
                        hasCard = true;
                        break;
                    }
                }

                if (!hasCard) {
                    GameUiUtils.showRetryDialogRes(R.string.nv01s1019, new CloseWindowListener(PrilaTecWindow.this));
                    return;
                }

                // 保存设置
                PrilaTecWindow.this.activity.showLoading();
                GameSession session = GameSession.INSTANCE;
                SettingsData settings = (SettingsData) session.getData(1050);
                // Pending values are written onto the shared settings object and the request goes
                // out under its protocolId with this window as the callback. planJson comes from
                // the validatePlan call just made. On success, onTaskComplete clears dirty and
                // reloads the baseline.
                settings.pendingSave = 1;
                settings.pendingPopulationState = PrilaTecWindow.this.populationState;
                settings.pendingMayorId = PrilaTecWindow.this.mayorId;
                settings.pendingDistributeState = PrilaTecWindow.this.distributeState;
                settings.pendingRestorePercent = PrilaTecWindow.this.restorePercent;
                settings.pendingRestorePlan = PrilaTecWindow.this.restorePlan;
                settings.pendingPlanJson = PrilaTecWindow.this.planJson.toString();
                settings.pendingTrainingState = PrilaTecWindow.this.trainingState;
                session.request(false, PrilaTecWindow.this, settings.protocolId);
            }
        });

        return view;
    }

    /**
     * One grid row per alliance entry; each row's army and switch state comes from cityArmies at
     * the same position.
     */
    public class CityAdapter extends BaseAdapter {
        public ArrayList<AllianceEntry> cities;

        public CityAdapter() {
            AllianceInfo allianceInfo = (AllianceInfo) GameSession.INSTANCE.getData(2001);
            this.cities = allianceInfo.entries;
        }

        @Override
        public int getCount() {
            return this.cities.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position rather than the entry.
            return Integer.valueOf(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CityViewHolder holder;
            if (convertView == null) {
                // New rows cache their child views in a holder stored as the tag; recycled rows
                // reuse it and skip the lookups.
                convertView = View.inflate(PrilaTecWindow.this.activity, R.layout.auto_training_city_item, null);
                holder = new CityViewHolder();
                holder.cityIcon = (ImageView) convertView.findViewById(R.id.img_city_icon);
                holder.cityNameText = (TextView) convertView.findViewById(R.id.auto_train_city_name);
                holder.cityArmyText = (TextView) convertView.findViewById(R.id.auto_train_city_army);
                holder.cityArmySetButton = (ImageView) convertView.findViewById(R.id.auto_train_city_army_set);
                holder.cityEnableCheck = (CheckBox) convertView.findViewById(R.id.checkbox_auto_train_switch);
                convertView.setTag(holder);
            } else {
                holder = (CityViewHolder) convertView.getTag();
            }

            // Requires cityArmies to be at least as long as the alliance list; the final variables
            // are captured by the row listeners below.
            final CityArmyState cityArmy = PrilaTecWindow.this.cityArmies.get(position);
            AllianceEntry city = this.cities.get(position);

            // 加载城市图标
            ImageLoader.displayImage(city.imagePath, 14, holder.cityIcon);

            holder.cityNameText.setText(city.name);

            // 显示军队名称
            if (cityArmy.armyId <= 0) {
                // armyId 0 or below shows the nv01s1017 label; otherwise the name is looked up by
                // the player's side and the army id.
                holder.cityArmyText.setText(GameActivity.instance.getString(R.string.nv01s1017));
            } else {
                holder.cityArmyText.setText(ProtocolTables.getName(ServerConfig.playerSide, cityArmy.armyId));
            }

            // 先解除复用视图上的旧监听，避免改动其他城市的状态
            holder.cityEnableCheck.setOnCheckedChangeListener(null);
            holder.cityEnableCheck.setChecked(cityArmy.enabled == 1);

            // 军队设置按钮事件
            holder.cityArmySetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the tapped row before opening the panel, which receives this window.
                    PrilaTecWindow.this.selectedCityIndex = position;
                    MedalFilterPanel panel = new MedalFilterPanel(PrilaTecWindow.this.activity, PrilaTecWindow.this);
                    PrilaTecWindow.this.host.open(panel);
                }
            });

            // 复选框事件
            holder.cityEnableCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Writes into the captured state object; set() then stores that same object at
                    // the same index.
                    cityArmy.enabled = isChecked ? 1 : 0;
                    PrilaTecWindow.this.cityArmies.set(position, cityArmy);
                }
            });

            return convertView;
        }

        public class CityViewHolder {
            public ImageView cityIcon;
            public ImageView cityArmySetButton;
            public TextView cityArmyText;
            public TextView cityNameText;
            public CheckBox cityEnableCheck;
        }
    }

    /**
     * armyId -1 is the default for no army, and validation and display treat any value of 0 or
     * below the same way; enabled is 1 or 0.
     */
    public class CityArmyState {
        public long cityId;
        public int armyId;
        public int enabled;

        public CityArmyState(long cityId, int armyId, int enabled) {
            this.cityId = cityId;
            this.armyId = armyId;
            this.enabled = enabled;
        }
    }
}
