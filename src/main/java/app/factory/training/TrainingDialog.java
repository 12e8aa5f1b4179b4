/*
 * Shows one army type's stats, costs and training time, and lets the player train a chosen number
 * of units or open the dismiss dialog. The constructor picks the title, restores the speed-up
 * choice and then builds the panes. onShow works out how many units the current resources allow,
 * sets the seek bar range and fills in the stats. Moving the seek bar rescales the time,
 * population, stats and cost list through the shared adapter, and stores the count in trainNum.
 * sendTrainRequest sends that count on network channel 6 as a normal or sped-up training action.
 */
package app.factory.training;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.game.ui.widget.GameSeekBar;
import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;
import app.util.TextHelper;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.ServerConfig;
import app.wars.core.data.protocol.military.ArmyFactory;
import app.net.game.CompositeMessage;
import app.game.Building;
import app.game.GameHelper;
import app.command.StartRequest;
import app.net.request.NetworkManager;
import app.resource.ChannelFlags;
import app.resource.Position;
import app.resource.ResourceTicker;
import app.ui.window.AbstractWindow;
import app.ui.window.TwoPaneWindow;
import app.ui.util2.UiUtils;

public class TrainingDialog extends TwoPaneWindow
{
  /**
   * The building's model type id drives the titles, labels and layout choices, and its subType is
   * sent with each training request.
   */
  public Building armyFactoryInfo;
  public ArmyFactory unitInfo;
  /**
   * Passed to the conditions adapter; training is allowed only when enabled is true and visible is
   * false.
   */
  public ChannelFlags armyMaintenance;

  /**
   * Filled in createRightPane in the same order as the attributes array built in onShow.
   */
  public TextView[] attributeViews;
  // 资源消耗列表
  public ConditionsAdapter adapter;

  public TextView armyName;
  public TextView armyCount;
  public ImageView armyIcon;
  public ListView conditionsList;

  public TrainingDialog(
      AbstractWindow parent,
      Building mFactoryInfo,
      ChannelFlags mSalaryData,
      ArmyFactory mArmyData)
  {
    super(GameActivity.instance, parent);
    armyFactoryInfo = mFactoryInfo;
    armyMaintenance = mSalaryData;
    unitInfo = mArmyData;
    adapter = new ConditionsAdapter(this);

    // The preferences file "setting" stores the speed-up switch under key "20".
    preferences = GameActivity.instance.getSharedPreferences("setting", 0);
    int titleId  =0;
    // Only building types 14 and 25 use the S10210 title and restore the saved speed-up choice;
    // every other building starts with speed-up off.
    if ( armyFactoryInfo.model.typeId==14
        ||armyFactoryInfo.model.typeId==25)
    {
      titleId = R.string.S10210;
      speedUpEnabled = preferences.getBoolean("20", false);
    }
    else
    {
      titleId = R.string.S10203;
      speedUpEnabled =false;
    }
    setTitle(
        GameActivity.instance.getText(titleId)+
         "(" + GameActivity.instance.getString(R.string.lv)+ armyFactoryInfo.model.stateCode+ ")");

    // resources is declared further down, but its initializer runs before this constructor body,
    // so it is already set here.
    resources.load();
    this.getContentView();
    this.getBottomView();
  }

  @Override
  public void onResume()
  {

  }

  @Override
  public void onSuspend()
  {

  }

  public final ResourceTicker   resources =ResourceTicker.getInstance();

  @Override
  public void onShow()
  {
    // Starting from Long.MAX_VALUE lets each nonzero cost only lower the limit, so the result is
    // the fewest whole units any single resource can pay for. For example, amount 1000 at gain
    // cost 300 gives 3 and amount 500 at steel cost 100 gives 5, so the limit is 3.
    trainCount = Long.MAX_VALUE;
    if (unitInfo.gainCost != 0)
    {
      trainCount = resources.getAmount(0)
          / unitInfo.gainCost;
    }
    if (unitInfo.steelCost != 0)
    {
      long tem = resources.getAmount(1)
          / unitInfo.steelCost;
      trainCount = (trainCount < tem ? trainCount : tem);
    }
    if (unitInfo.oilCost != 0)
    {

      long tem = resources.getAmount(2)
          / unitInfo.oilCost;
      trainCount = (trainCount < tem ? trainCount : tem);
    }
    if (unitInfo.mineralCost != 0)
    {
      long tem = resources.getAmount(3)
          / unitInfo.mineralCost;
      trainCount = (trainCount < tem ? trainCount : tem);
    }
    CompositeMessage composite = (CompositeMessage) GameSession.instance
        .getMessage(1005);
    if (unitInfo.nucCost != 0)
    {
      // The nuclear stock is read from offsetX of message 1005 rather than from the resource
      // ticker.
      long tem = composite.offsetX / unitInfo.nucCost;
      trainCount = (trainCount < tem ? trainCount : tem);
    }
    if (unitInfo.population != 0)
    {
      // 人口限制
      long tem = resources.getCapacity(5) / unitInfo.population;
      trainCount = (trainCount < tem ? trainCount : tem);
    }
    if (armyFactoryInfo.model.typeId==7)
    {
      trainingTitle.setText(R.string.S10000);
    }
    else
    {
      trainingTitle.setText(R.string.S10734);
    }
    // Unless the maintenance flags have enabled set and visible cleared, the limit is forced to
    // zero.
    int maxTrainCount = (int) (armyMaintenance.enabled && !armyMaintenance.visible ? trainCount : 0);
    // A limit of zero leaves a 0..0 range with training disabled; otherwise the bar runs from 1 up
    // to the limit.
    if (maxTrainCount <= 0)
    {
      trainSeekBar.setRange(0, 0);
      trainButton.setEnabled(false);
    }
    else
    {
      trainSeekBar.setRange(1, maxTrainCount);
      trainButton.setEnabled(true);
    }
    trainSeekBar.setProgress(0);
    ImageLoader.displayImage(GameHelper.getIconPath(unitInfo.typeId, ServerConfig.playerSide),
        4, armyIcon);
    armyName.setText(unitInfo.armyName);
    StringBuilder s = TextHelper.newBuilder("x");
    TextHelper.appendFormattedDuration(unitInfo.armyCount,
        s, armyCount);
    trainingTimeText.setText(UiUtils.formatHms(unitInfo.trainTime
        * 1L));
    speedUpSwitch.setChecked(speedUpEnabled);
    populationText.setText(""
        + trainSeekBar.getProgress() * unitInfo.population);

    // 士兵属性
    attributes = new int[14];
    attributes[0] = unitInfo.life;
    attributes[1] = unitInfo.airAttack;
    attributes[2] = unitInfo.landAttack;
    attributes[3] = unitInfo.seeAttack;
    attributes[4] = unitInfo.fortAttack;
    attributes[5] = unitInfo.defense;
    attributes[6] = unitInfo.range;
    attributes[7] = unitInfo.speed;
    attributes[8] = unitInfo.aspd;
    attributes[9] = unitInfo.burden;
    attributes[10] = unitInfo.salaryFood;
    attributes[11] = unitInfo.salaryOil;
    attributes[12] = unitInfo.population;
    attributes[13] = unitInfo.fighting;
    // trainNum holds the last seek bar value and starts at 1, so a reopened dialog shows stats for
    // that count: life 120 with trainNum 3 shows 360.
    if (trainNum <= 0)
    {
      for (int i = 0; i < 14; ++i)
      {
        attributeViews[i].setText(UiUtils
            .formatNumber(attributes[i]));
      }
    }
    else
    {
      for (int i = 0; i < 14; ++i)
      {
        attributeViews[i].setText(UiUtils
            .formatNumber(attributes[i] * trainNum));
        attributeViews[i].invalidate();
      }

    }
    int typ = armyFactoryInfo.model.typeId;
    // Types 14 and 25 show S10754 together with the average views; all other buildings show S09953
    // and hide those views.
    if (typ==14
        ||typ==25)
    {
      cityDefenseSpace.setText(R.string.S10754);
      averageLayout.setVisibility(View.VISIBLE);
      averageInfo.setVisibility(View.VISIBLE);
    }
    else
    {

      cityDefenseSpace.setText(R.string.S09953);
      averageInfo.setVisibility(View.GONE);
      averageLayout.setVisibility(View.GONE);
    }
    adapter.setData(unitInfo, armyMaintenance);
    conditionsList.setAdapter(adapter);
    // Dismissing needs at least one owned unit.
    if (unitInfo.armyCount <= 0)
    {
      dismissButton.setEnabled(false);
    }
    else
    {
      dismissButton.setEnabled(true);
    }

    // Building type 7 labels the buttons S10000 and S10004; all other types use S10734 and S10736.
    if (armyFactoryInfo.model.typeId==7)
    {
      trainButton.setText(R.string.S10000);
      dismissButton.setText(R.string.S10004);
    }
    else
    {
      trainButton.setText(R.string.S10734);
      dismissButton.setText(R.string.S10736);
    }


  }

  @Override
  public void onHide()
  {

  }

  @Override
  public void onRefresh()
  {

  }

  @Override
  public View createLeftPane()
  {
    View root = View.inflate(activity,
        R.layout.military_factory_army_sub_dialog_left_new, null);
    armyIcon = (ImageView) root.findViewById(R.id.army_image);
    armyName = (TextView) root.findViewById(R.id.army_name);
    armyCount = (TextView) root.findViewById(R.id.army_count);
    return root;
  }

  public ViewGroup rightView;
  public TextView cityDefenseSpace;
  public LinearLayout averageLayout;
  public TextView averageInfo;
  public long totalCost;
  public TextView trainingTitle;
  public TextView trainingTimeText;
  public long trainCount;
  public GameSeekBar trainSeekBar;
  public CheckBox speedUpSwitch;

  public TextView populationText;

  public Button dismissButton;

  public long trainNum = 1L;

  public int[] attributes;

  public Button trainButton;

  public boolean speedUpEnabled;

  public SharedPreferences preferences;

  public StartRequest trainRequest;

  @Override
  public View createRightPane()
  {

    rightView = (ViewGroup) View.inflate(this.activity,
        R.layout.military_factory_army_sub_dialog_right_new, null);
    trainingTitle = (TextView) rightView.findViewById(R.id.training_title);
    trainingTimeText = (TextView) rightView.findViewById(R.id.army_training_time);

    final TextView idleTrainingNum = (TextView) rightView
        .findViewById(R.id.idle_training_num);
    // The count label starts at 1 to match the initial 1..1 seek bar range.
    idleTrainingNum.setText("1");
    // 占用人口显示
    populationText = (TextView) rightView.findViewById(R.id.idle_population);

    trainSeekBar = (GameSeekBar) rightView.findViewById(R.id.seekBar);
    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) trainSeekBar.inputButton.getLayoutParams();
    lp.rightMargin = 0; // 设置按钮离右边的距离为0
    trainSeekBar.inputButton.setLayoutParams(lp);
    trainSeekBar.setSeekBarChangeListener(new GameSeekBar.SeekBarListener()
    {
      @Override
      public void onTrackingStopped(SeekBar bar)
      {

      }

      @Override
      public void onValueChanged(long value)
      {
        if (unitInfo != null)
        {
          idleTrainingNum.setText(UiUtils.formatNumber(value));
          // Total time is the per-unit time times the count, widened to long before the multiply:
          // 30 per unit and 4 units give 120 for formatHms.
          totalCost = (long) unitInfo.trainTime * value;
          trainingTimeText.setText(UiUtils.formatHms(totalCost));
          populationText.setText("" + unitInfo.population * value);
          trainNum = value;
          if (attributes != null)
          {
            for (int i = 0; i < 14; ++i)
            {
              attributeViews[i].setText(UiUtils
                  .formatNumber(attributes[i] * (value <= 0 ? 1L : value)));
            }
          }
          // costFactor scales the adapter's cost rows by the chosen count.
          adapter.costFactor = value;
          // Until onShow has given the adapter a factory and flags, only costFactor is stored and
          // the list is not rebuilt.
          if (adapter.factory != null && adapter.flags != null)
          {
            adapter.setData(adapter.factory,
                adapter.flags);
            adapter.notifyDataSetChanged();
          }
        }
      }
    });
    // 数值初始化
    trainSeekBar.setRange(1, 1);

    speedUpSwitch = (CheckBox) rightView
        .findViewById(R.id.training_speed_up_switch);
    speedUpSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton buttonView,
          boolean isChecked)
      {
        speedUpEnabled = isChecked;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("20", isChecked);
        // commit writes the setting to storage before it returns.
        editor.commit();
      }
    });
    // The listener is already attached, so if this call changes the box's state, the value is also
    // written back under key "20".
    speedUpSwitch.setChecked(speedUpEnabled);
    averageLayout = (LinearLayout) rightView.findViewById(R.id.training_average_layout);
    averageInfo = (TextView) rightView.findViewById(R.id.training_average_info);
    conditionsList = (ListView) rightView.findViewById(R.id.panel_conditons_list);
    conditionsList.setDividerHeight(0);
    // The conditions list is for display only and takes no input.
    conditionsList.setEnabled(false);

    int[] ids = { R.id.attribute_life, R.id.attribute_airattack,
        R.id.attribute_landattack, R.id.attribute_seeattack,
        R.id.attribute_fortattack, R.id.attribute_defense,
        R.id.attribute_range, R.id.attribute_speed, R.id.attribute_aspd,
        R.id.attribute_burden, R.id.attribute_salaryfood,
        R.id.attribute_salaryoil, R.id.attribute_occupiedpeople,
        R.id.attribute_fighting };
    // Index i here matches index i of attributes in onShow: life, the four attacks, defense,
    // range, speed, attack speed, burden, the two salaries, population and fighting.
    attributeViews = new TextView[14];
    for (int i = 0; i < attributeViews.length; ++i)
    {
      attributeViews[i] = (TextView) rightView.findViewById(ids[i]);
    }
    cityDefenseSpace = (TextView) rightView.findViewById(R.id.city_defense_space);
    return rightView;
  }

  public final void sendTrainRequest()
  {
    // trainNum is narrowed to int for the position; it holds the last seek bar value.
    Position pos = new Position(
        armyFactoryInfo.model.subType, unitInfo.typeId, (int) trainNum);
    trainRequest = new StartRequest();
    trainRequest.position = pos;
    // The parent window must be a TrainingPage, or this cast throws ClassCastException.
    trainRequest.returnPage = (TrainingPage) this.parent;
    trainRequest.building = armyFactoryInfo;


    // action 3 训练
    // 83 星际加速
    if (!speedUpEnabled)
    {
      trainRequest.type = 3;
    }
    else
    {
      trainRequest.type = 83;
    }

    NetworkManager.getInstance().channel(6).send(trainRequest);
  }

  @Override
  public View createBottomView()
  {
    View res = View.inflate(activity,
        R.layout.military_factory_training_bottom, null);

    dismissButton = (Button) res.findViewById(R.id.dismiss_button);
    dismissButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        GameUiUtils.playButtonSound((byte) 0);
        // The dismiss dialog gets the same ArmyFactory and its five build costs in the order gain,
        // steel, oil, mineral, nuclear, which matches its payback rows.
        DismissArmyDialog dialog = new DismissArmyDialog(TrainingDialog.this);
        ArmyFactory army = unitInfo;
        dialog.armyInfo = army;
        dialog.paybackFactors = new int[] { army.gainCost, army.steelCost,
            army.oilCost, army.mineralCost, army.nucCost };
        int typeId = army.typeId;
        // Type ids up to 16 and from 30 to 33 get S10144 and others get S10004, the same ranges
        // the dismiss dialog uses for its button text.
        dialog.setTitleRes(typeId <= 16 ? R.string.S10144
            : typeId >= 30 && typeId <= 33 ? R.string.S10144 : R.string.S10004);
        activity.windowManager.openWindow(dialog);
      }
    });

    trainButton = (Button) res.findViewById(R.id.training_button);
    trainButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        GameUiUtils.playButtonSound((byte) 0);
        sendTrainRequest();
      }
    });

    return res;
  }

}
