/*
 * Lets the player split the expedition's free carry weight among five resources with seek bars,
 * each ranging from zero to the player's holding of that resource. createContent and
 * createBottomView build the bars and labels. onShow then loads the amounts saved on the
 * ExpeditionWindow and the capacity left after the oil cost, so it relies on both views already
 * existing. Each bar's listener keeps remainingCapacity equal to the starting capacity minus the
 * total change accepted on all bars. Nothing is written back to the expedition until the execute
 * button copies the five amounts, refreshes that window's button and goes back.
 */
package app.ui.expedition;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.game.ui.widget.GameSeekBar;
import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.game.client.image.request.base.PlayerAssets;
import app.ui.util.GameUiUtils;
import app.ui.window.ScrollWindow;
import app.util.TextHelper;

public class ExpeditionCarryDialog extends ScrollWindow {

    /**
     * 剩余可携带负重
     */
    public int remainingCapacity;

    /**
     * The window whose formationUsed1 to formationUsed5, freeCapacity and oilCost this dialog
     * reads, and whose amounts it writes on execute.
     */
    public final ExpeditionWindow expedition;
    /**
     * Shared scratch buffer for number labels; each use empties it before appending, so no earlier
     * text remains.
     */
    public final StringBuilder textBuffer;

    /**
     * 执行按钮
     */
    public Button executeButton;

    /**
     * 显示剩余可携带重量
     */
    public TextView remainingWeightText;
    /**
     * 显示剩余携带消耗重量
     */
    public TextView leftOilWeightText;

    /**
     * 已设置的粮食数量
     */
    public int foodAmount;
    /**
     * 已设置的钢铁数量
     */
    public int steelAmount;
    /**
     * 已设置的石油数量
     */
    public int oilAmount;
    /**
     * 已设置的稀有矿物数量
     */
    public int mineralAmount;
    /**
     * 已设置的金币数量
     */
    public int goldAmount;

    /**
     * 粮草
     */
    public GameSeekBar foodSeekBar;
    /**
     * 钢铁
     */
    public GameSeekBar steelSeekBar;
    /**
     * 石油
     */
    public GameSeekBar oilSeekBar;
    /**
     * 稀有矿物
     */
    public GameSeekBar mineralSeekBar;
    /**
     * 金币
     */
    public GameSeekBar goldSeekBar;

    public ExpeditionCarryDialog(ExpeditionWindow expedition) {
        super(GameActivity.instance, expedition);

        this.expedition = expedition;
        textBuffer = new StringBuilder();

        setTitleRes(R.string.S10612);
    }

    @Override
    public void onShow() {
        // 初始化参数
        remainingCapacity = expedition.freeCapacity - expedition.oilCost;
        // The amounts are loaded before the bars are moved. If setProgress reports back through
        // onValueChanged, each bar's difference is then zero and the capacity stays as computed
        // above.
        foodAmount = expedition.formationUsed1;
        steelAmount = expedition.formationUsed2;
        oilAmount = expedition.formationUsed3;
        mineralAmount = expedition.formationUsed4;
        goldAmount = expedition.formationUsed5;

        // A negative capacity is shown as 0 here; the slider listeners print the value as it is.
        textBuffer.delete(0, textBuffer.length());
        textBuffer.append(remainingCapacity);
        if (remainingCapacity < 0) {
            remainingWeightText.setText("0");
        } else {
            remainingWeightText.setText(textBuffer);
        }

        // 显示资源输入进度条
        foodSeekBar.setProgress(foodAmount);
        steelSeekBar.setProgress(steelAmount);
        oilSeekBar.setProgress(oilAmount);
        mineralSeekBar.setProgress(mineralAmount);
        goldSeekBar.setProgress(goldAmount);
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onSuspend() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public View createContent() {
        // Left-hand label text shared by all five bars.
        String leftRes = activity.getString(R.string.S10723);

        ViewGroup root = (ViewGroup) View.inflate(activity, R.layout.dialog_map_expedition_carry_res_content, null);
        // Each bar is added into its own placeholder layout taken from the inflated content.
        LinearLayout foodSeekBarLLayout = (LinearLayout) root.findViewById(R.id.llayout_food_seekbar_layout);
        LinearLayout oilSeekBarLLayout = (LinearLayout) root.findViewById(R.id.llayout_oil_seekbar_layout);
        LinearLayout steelSeekBarLLayout = (LinearLayout) root.findViewById(R.id.llayout_steel_seekbar_layout);
        LinearLayout mineralSeekBarLLayout = (LinearLayout) root.findViewById(R.id.llayout_mineral_seekbar_layout);
        LinearLayout goldSeekBarLLayout = (LinearLayout) root.findViewById(R.id.llayout_gold_seekbar_layout);

        // 玩家城市资源
        PlayerAssets player = (PlayerAssets) GameSession.INSTANCE.getData(2026);

        // 设置粮草输入条
        foodSeekBar = new GameSeekBar(activity, new GameSeekBar.SeekBarListener() {
            @Override
            public void onTrackingStopped(SeekBar seekBar) {
            }

            @Override
            public void onValueChanged(long value) {
                // The field stays null until the GameSeekBar constructor returns, so a value
                // reported during construction is ignored.
                if (foodSeekBar == null) {
                    return;
                }

                // 判断携带空间是否够用
                int diff = (int) (value - foodAmount);
                // Only increases can exceed the capacity; a decrease gives a negative diff and
                // always passes. Example: food 200, capacity 300, drag to 700: diff 500 > 300, so
                // the bar is set back to 500 instead.
                if (diff > remainingCapacity) {
                    // This is the furthest the bar may go. If the new position is reported back
                    // through this listener, diff 300 equals the capacity and passes, leaving 0.
                    foodSeekBar.setProgress(foodAmount + remainingCapacity);
                    return;
                }

                // 增加携带负重
                remainingCapacity -= diff;

                // Recorded only after the capacity check, so a rejected value leaves the amount as
                // it was and the next diff is measured from the last accepted value. Lowering from
                // 200 to 120 gives diff -80 and returns 80 to the capacity.
                foodAmount = (int) value;

                // The right label shows this bar's amount; the shared remaining-weight text shows
                // what is left for all five bars.
                textBuffer.delete(0, textBuffer.length());
                textBuffer.append(value);
                foodSeekBar.setRightLabel1Text(textBuffer.toString());

                textBuffer.delete(0, textBuffer.length());
                textBuffer.append(remainingCapacity);
                remainingWeightText.setText(textBuffer);
            }
        }, 0, player.food);
        // The right label starts at "0"; only the listener updates it afterwards.
        foodSeekBar.setLeftLabel1Text(leftRes);
        foodSeekBar.setRightLabel1Text("0");
        foodSeekBarLLayout.addView(foodSeekBar);

        // 设置钢铁输入条
        steelSeekBar = new GameSeekBar(activity, new GameSeekBar.SeekBarListener() {
            @Override
            public void onTrackingStopped(SeekBar seekBar) {
            }

            @Override
            public void onValueChanged(long value) {
                if (steelSeekBar == null) {
                    return;
                }

                // 判断携带空间是否够用
                int diff = (int) (value - steelAmount);
                // Same capacity check as the food bar, measured from steelAmount.
                if (diff > remainingCapacity) {
                    steelSeekBar.setProgress(steelAmount + remainingCapacity);
                    return;
                }

                // 增加携带负重
                remainingCapacity -= diff;

                steelAmount = (int) value;

                textBuffer.delete(0, textBuffer.length());
                textBuffer.append(value);
                steelSeekBar.setRightLabel1Text(textBuffer.toString());

                textBuffer.delete(0, textBuffer.length());
                textBuffer.append(remainingCapacity);
                remainingWeightText.setText(textBuffer);
            }
        }, 0, player.steel);
        steelSeekBar.setLeftLabel1Text(leftRes);
        steelSeekBar.setRightLabel1Text("0");
        steelSeekBarLLayout.addView(steelSeekBar);

        // 设置石油输入条
        oilSeekBar = new GameSeekBar(activity, new GameSeekBar.SeekBarListener() {
            @Override
            public void onTrackingStopped(SeekBar seekBar) {
            }

            @Override
            public void onValueChanged(long value) {
                if (oilSeekBar == null) {
                    return;
                }

                // 判断携带空间是否够用
                int diff = (int) (value - oilAmount);
                // Same capacity check as the food bar, measured from oilAmount.
                if (diff > remainingCapacity) {
                    oilSeekBar.setProgress(oilAmount + remainingCapacity);
                    return;
                }

                // 增加携带负重
                remainingCapacity -= diff;

                oilAmount = (int) value;

                textBuffer.delete(0, textBuffer.length());
                textBuffer.append(value);
                oilSeekBar.setRightLabel1Text(textBuffer.toString());

                textBuffer.delete(0, textBuffer.length());
                textBuffer.append(remainingCapacity);
                remainingWeightText.setText(textBuffer);
            }
        }, 0, player.oil);
        oilSeekBar.setLeftLabel1Text(leftRes);
        oilSeekBar.setRightLabel1Text("0");
        oilSeekBarLLayout.addView(oilSeekBar);

        // 设置稀有矿物输入条
        mineralSeekBar = new GameSeekBar(activity, new GameSeekBar.SeekBarListener() {
            @Override
            public void onTrackingStopped(SeekBar seekBar) {
            }

            @Override
            public void onValueChanged(long value) {
                if (mineralSeekBar == null) {
                    return;
                }

                // 判断携带空间是否够用
                int diff = (int) (value - mineralAmount);
                // Same capacity check as the food bar, measured from mineralAmount.
                if (diff > remainingCapacity) {
                    mineralSeekBar.setProgress(mineralAmount + remainingCapacity);
                    return;
                }

                // 增加携带负重
                remainingCapacity -= diff;

                mineralAmount = (int) value;

                textBuffer.delete(0, textBuffer.length());
                textBuffer.append(value);
                mineralSeekBar.setRightLabel1Text(textBuffer.toString());

                textBuffer.delete(0, textBuffer.length());
                textBuffer.append(remainingCapacity);
                remainingWeightText.setText(textBuffer);
            }
        }, 0, player.mineral);
        mineralSeekBar.setLeftLabel1Text(leftRes);
        mineralSeekBar.setRightLabel1Text("0");
        mineralSeekBarLLayout.addView(mineralSeekBar);

        // 设置金币输入条
        goldSeekBar = new GameSeekBar(activity, new GameSeekBar.SeekBarListener() {
            @Override
            public void onTrackingStopped(SeekBar seekBar) {
            }

            @Override
            public void onValueChanged(long value) {
                if (goldSeekBar == null) {
                    return;
                }

                // 判断携带空间是否够用
                int diff = (int) (value - goldAmount);
                // Same capacity check as the food bar, measured from goldAmount.
                if (diff > remainingCapacity) {
                    goldSeekBar.setProgress(goldAmount + remainingCapacity);
                    return;
                }

                // 增加携带负重
                remainingCapacity -= diff;

                goldAmount = (int) value;

                textBuffer.delete(0, textBuffer.length());
                textBuffer.append(value);
                goldSeekBar.setRightLabel1Text(textBuffer.toString());

                textBuffer.delete(0, textBuffer.length());
                textBuffer.append(remainingCapacity);
                remainingWeightText.setText(textBuffer);
            }
        }, 0, player.gold);
        goldSeekBar.setLeftLabel1Text(leftRes);
        goldSeekBar.setRightLabel1Text("0");
        goldSeekBarLLayout.addView(goldSeekBar);

        return root;
    }

    @Override
    public View createBottomView() {
        // Holds the oil-cost label, the remaining-weight label that onShow and the listeners write
        // to, and the execute button.
        ViewGroup root = (ViewGroup) View.inflate(activity, R.layout.dialog_map_expedition_carry_res_bottom, null);
        root.setVisibility(View.VISIBLE);

        leftOilWeightText = (TextView) root.findViewById(R.id.txt_weight_left_oil);
        // The oil cost is written once, when the view is built; onShow does not refresh it.
        TextHelper.appendIntStringToView(new StringBuilder(), expedition.oilCost, "", leftOilWeightText);

        // 剩余可携带重量
        remainingWeightText = (TextView) root.findViewById(R.id.txt_weight_left);

        // 执行按钮
        executeButton = (Button) root.findViewById(R.id.dialog_map_expedition_carry_res_bottom_button_execute);
        executeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameUiUtils.playButtonSound((byte) 0);

                // The expedition receives the amounts only here. Leaving any other way keeps its
                // old values, and the next onShow reloads them.
                expedition.formationUsed1 = foodAmount;
                expedition.formationUsed2 = steelAmount;
                expedition.formationUsed3 = oilAmount;
                expedition.formationUsed4 = mineralAmount;
                expedition.formationUsed5 = goldAmount;
                // Lets the expedition window update its own execute button for the new loads
                // before this window goes back.
                expedition.updateExecuteButton();
                host.back();
            }
        });

        return root;
    }
}
