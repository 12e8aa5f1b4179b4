/*
 * Lets the player fill in an expedition order: an officer, an optional horn and a count for each
 * army type. The army cap, oil cost, free capacity and travel time update live, and the execute
 * button is enabled when the order can go. The constructor reads cached session packets for army
 * stats, bonuses, stratagems and saved formations, builds one ArmyItem row per army with troops,
 * then runs the update methods once. Each row's seek-bar listener recomputes speed, capacity,
 * weight and fuel in shared fields, then calls updateTimeCost, updateOilCost and
 * updateExecuteButton; onSelect and setGatheringHorn change the officer and horn terms those
 * updates read. For type 6 the target moves, so SlowTimer ticks reach update, which counts down
 * its remaining time and reruns computeRange and computeFuel; server replies return through
 * onTaskComplete, which may ask for confirmation and resend before closing.
 */
package app.ui.expedition;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.game.ui.widget.GameSeekBar;
import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;
import app.game.GameHelper;
import app.game.MapView;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.ProtocolTables;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.game.client.image.request.troop.ArmyDataManager;
import app.net.army.ArmyEntry;
import app.game.client.image.request.command.ArmyCommandState;
import app.net.battle.ArmyLimitItem;
import app.game.client.image.request.command.Packet19003;
import app.game.client.image.request.command.Packet19012;
import app.game.client.image.request.command.Packet19009;
import app.game.client.image.request.command.Packet19011;
import app.image.request.expedition.AmbushParams;
import app.client.game.net.request.expedition.ExpeditionMode;
import app.net.expedition.FormationData;
import app.net.expedition.FormationState;
import app.net.game.BonusInfo;
import app.net.game.BonusItem;
import app.net.alliance.AllianceEntry;
import app.game.client.image.request.base.AllianceInfo;
import app.game.client.image.request.command.ArmyInfo;
import app.game.client.image.request.base.Packet2030;
import app.game.client.image.request.base.PlayerAssets;
import app.net.session.packet.CityInfo;
import app.net.session.packet.CityListPacket;
import app.game.client.image.request.expedition.ExpeditionTaskManager;
import app.net.task.MelvetecInfo;
import app.net.session.horn.GatheringHorn;
import app.game.client.image.request.buff.HornManager;
import app.image.request.item.TreasureItem;
import app.protocol.packet.IdListPacket;
import app.protocol.packet.StatusPacket;
import app.resource.VipManager;
import app.ui.util.GameUiUtils;
import app.ui.util2.SoundManager;
import app.ui.util2.UiUtils;
import app.ui.window.AbstractWindow;
import app.ui.window.TwoPaneWindow;
import app.view.host.Scene;
import timer.SlowTimer;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Expedition Window
 */
public class ExpeditionWindow extends TwoPaneWindow implements ImageLoader.BitmapCallback, RequestCallback, OnSelectListener, ExpeditionCallback, Observer {

    /**
     * Static entry point that runs refreshOfficerList for the given window.
     */
    public static void reloadOfficers(ExpeditionWindow window) {
        refreshOfficerList(window);
    }

    public void loadFormationOfficer() {
        restoreOfficer();
    }

    public void loadFormationArmies() {
        restoreArmyProgress();
    }

    /**
     * Shows the loading overlay and requests protocol 11027, the city list that restoreOfficer and
     * the constructor's formation slots read as CityListPacket. The reply goes to an
     * ExpeditionStartListener bound to this window, not to onTaskComplete.
     */
    public static void refreshOfficerList(ExpeditionWindow window) {
        GameActivity.instance.showLoading();
        GameSession.INSTANCE.requestAll(false, new ExpeditionStartListener(window), 11027);
    }

    /**
     * Sets every row's seek bar back to 0, then empties selectedArmyIds so updateChosenCount and
     * the speed and weight loops see no selection. The officer and horn are left as they are.
     */
    public void resetArmies() {
        // reset army seek bar
        for (int i = 0; i < armyItems.size(); i++) {
            final ArmyItem item = armyItems.valueAt(i);
            item.seekBar.setProgress(0);
        }

        selectedArmyIds.clear();
    }

    /**
     * Drops the officer: officerId becomes 0, and the officer's capacity percent, oil percent and
     * power are zeroed before the three update calls, because updateOilCost and updateMaxCount
     * read those fields. With no officer the cap base falls to highestLevel13 * 10000.
     */
    public final void clearOfficer() {

        this.hasOfficer = false;
        formationData.officerId = 0L;
        this.bonusAttr = 0;
        this.officerSpeedBonus = 0;

        // Resource 0 removes the background, and the portrait goes back to the add-card selector.
        leftLayoutIconBg.setBackgroundResource(0);
        this.officerIcon.setImageResource(R.drawable.button_selector_card_add);
        this.officerHandoverIcon.setVisibility(View.INVISIBLE);
        this.officerNameText.setText(R.string.S10895);
        this.officerLevelText.setText("");
        this.officerPower = 0;
        officerStarImage.setImageResource(0);

        updateOilCost();
        updateMaxCount();
        updateChosenCount();

        cleanButton.setVisibility(View.GONE);

        // can not execute command
        if (expeditionType == 2 || expeditionType == 3 || expeditionType == 6) {
            executeCommandButton.setEnabled(false);
        }
    }

    /**
     * Puts each row's seek bar back to the count stored for the current slot. Army keys have the
     * form "f_<formationIndex>army_<armyId>" with no underscore before army, for example
     * "f_2army_105", while the officer key is "f_<formationIndex>_officer_id". With no saved data
     * nothing changes.
     */
    public void restoreArmyProgress() {
        if (formationJson == null) {
            return;
        }

        // restore army progress bar
        for (int i = 0; i < armyItems.size(); i++) {
            final ArmyItem item = armyItems.valueAt(i);
            // An army with no entry in the slot is reset to 0 rather than left at its current
            // count.
            if (formationJson.get("f_" + formationIndex + "army_" + item.armyId) == null) {
                item.seekBar.setProgress(0);
                continue;
            }
            // An officer id of -1 is the marker the constructor writes when a slot's saved officer
            // is no longer in the city list. The army count is then removed from the JSON as well,
            // so later reads find the slot empty.
            if (formationJson.get("f_" + formationIndex + "_officer_id") != null) {
                if (formationJson.getLongValue("f_" + formationIndex + "_officer_id") == -1) {
                    item.seekBar.setProgress(0);
                    formationJson.remove("f_" + formationIndex + "army_" + item.armyId);
                    continue;
                }
            }
            int value = formationJson.getIntValue("f_" + formationIndex + "army_" + item.armyId);
            item.seekBar.setProgress(value);
        }
    }

    /**
     * Selects a horn or, with null, removes it. The horn's capacityBonus becomes generalBonus, a
     * percent that updateMaxCount adds, and the oil chain reads its oil reduction straight from
     * selectedHorn. selectedHornId uses -1 for no horn and is copied into formationData.hornId.
     */
    public void setGatheringHorn(GatheringHorn gatheringHorn) {
        this.selectedHorn = gatheringHorn;
        if (gatheringHorn != null) {
            // When the cache has no bitmap yet, the icon is not changed here; onBitmapLoaded shows
            // it later by matching the horn's cache key at size 12.
            Bitmap bitmap = ImageLoader.loadBitmapAsync(gatheringHorn.iconUrl, 12, this);
            if (bitmap != null) {
                gatheringHornIcon.setImageBitmap(bitmap);
                gatheringHornIcon.setVisibility(View.VISIBLE);
            }

            this.gatheringHornNameText.setVisibility(View.VISIBLE);
            this.gatheringHornNameText.setText(gatheringHorn.name);
            this.gatheringHornDesText.setText(gatheringHorn.description);

            addMaxText.setVisibility(View.GONE);
            this.gatheringHornNameText.setVisibility(View.VISIBLE);
            this.gatheringHornDesText.setVisibility(View.VISIBLE);

            this.generalBonus = gatheringHorn.capacityBonus;
            this.selectedHornId = gatheringHorn.id;
        } else {
            gatheringHornIcon.setVisibility(View.INVISIBLE);
            addMaxText.setVisibility(View.VISIBLE);

            this.gatheringHornNameText.setVisibility(View.GONE);
            this.gatheringHornDesText.setVisibility(View.GONE);

            this.generalBonus = 0;
            this.selectedHornId = -1;
        }

        // The recalculations run after every horn field is set, because each one reads
        // generalBonus or selectedHorn.
        this.formationData.hornId = this.selectedHornId;
        updateMaxCount();
        updateChosenCount();
        updateOilCost();
        updateExecuteButton();
    }

    /**
     * Reselects the officer saved in the current slot. The officer is restored only when the city
     * list (11027) still holds that id with state 0. An id of 0 or -1, a missing entry or a busy
     * officer all end in clearOfficer, and onSelect does the full display and bonus update.
     */
    public void restoreOfficer() {
        if (formationJson == null) {
            clearOfficer();
            return;
        }

        if (formationJson.get("f_" + formationIndex + "_officer_id") == null) {
            clearOfficer();
            return;
        }

        long oldOfficerId = formationJson.getLongValue("f_" + formationIndex + "_officer_id");
        if (oldOfficerId > 0) {
            final CityListPacket cityListPacket = (CityListPacket) GameSession.INSTANCE.get(11027);
            CityInfo entry = cityListPacket.findById(oldOfficerId);
            if (entry != null) {
                if (entry.state == 0 && entry.id == oldOfficerId) {
                    onSelect(entry);
                    return;
                }
            }
        }

        clearOfficer();
    }

    /**
     * Oil for the intercept case, taking maxRange (the intercept time at base speed, set by
     * computeRange) as travel time. The round trip in hours is 2 * maxRange / 3600; that is
     * multiplied by totalWeight * 3, divided by maxRange^0.18 + 1, then cut by fuelReduction.
     * Example: maxRange 3600, totalWeight 1000 and fuelReduction 0.1 give 2 * 1000 * 3 / (4.367 +
     * 1) ≈ 1117.9, then ≈ 1006.1.
     */
    public void computeFuel() {
        double distance = (this.maxRange + this.maxRange) / 3600.0;
        double cost = distance * this.totalWeight * 3.0 / (Math.pow(this.maxRange, 0.18) + 1.0);
        fuelCost = (1.0 - this.fuelReduction) * cost;
    }

    /**
     * Solves where an army leaving targetCity at speed totalFactor can meet a target moving in a
     * straight line from expeditionData's start to its end. s1 is the distance from the target's
     * current point P to the city, cos is the angle at P between the city and the end of the path,
     * and k is army speed over target speed. By the law of cosines, the meeting distance t along
     * the path is s1 / (cos ± sqrt(k² + cos² − 1)).
     */
    public void computeRange() {

        final int xC = this.targetCity.posX;
        final int yC = this.targetCity.posY;
        final int xS = this.expeditionData.startX;
        final int yS = this.expeditionData.startY;
        final int xT = this.expeditionData.endX;
        final int yT = this.expeditionData.endY;
        final long time1 = this.expeditionData.remainingTime;
        final long time2 = this.expeditionData.totalTime;

        // Current position of the moving target, interpolated from its remaining travel time
        double xP = ((time2 - time1) * xT + xS * time1) * 1.0 / time2;
        // Same interpolation for y. Example for x: start 0, end 100, totalTime 100 and
        // remainingTime 25 give xP = (75 * 100 + 0 * 25) / 100 = 75. A remainingTime equal to
        // totalTime puts P at the start, and 0 puts it at the end.
        double yP = ((time2 - time1) * yT + yS * time1) * 1.0 / time2;

        // Target speed in the scaled units used for travel time elsewhere (path length * 100000 /
        // totalTime), so t * 100000 / rP turns a distance along the path back into time.
        double rP = Math.hypot(xS - xT, yS - yT) * 100000.0 / this.expeditionData.totalTime;
        // alpha is the full army speed and beta is the speed before speedFactor (baseWeight); they
        // give the P and Q solutions.
        double alpha = this.totalFactor;
        double beta = this.baseWeight;

        double dxC = xC - xP;
        double dyC = yC - yP;
        double s1 = Math.hypot(dxC, dyC);
        double dxT = xT - xP;
        double dyT = yT - yP;
        double s2 = Math.hypot(dxT, dyT);

        // Cosine of the angle at P between the vector to the city and the vector to the path's
        // end, taken from their dot product.
        double cos = (dyC * dyT + dxC * dxT) / (s1 * s2);
        double ratioP = alpha / rP;
        double ratioQ = beta / rP;
        double cosSquare = cos * cos;

        // A negative discriminant means no meeting angle exists at this speed, and both P roots
        // are then rejected below.
        double discP = ratioP * ratioP + cosSquare - 1.0;
        double tP1 = s1 / (Math.pow(discP, 0.5) + cos);
        double tP2 = s1 / (cos - Math.pow(discP, 0.5));

        double discQ = ratioQ * ratioQ + cosSquare - 1.0;
        double tQ1 = s1 / (Math.pow(discQ, 0.5) + cos);
        double tQ2 = s1 / (cos - Math.pow(discQ, 0.5));

        boolean bP1 = false;
        boolean bP2 = false;

        // A root counts only when its denominator is above 0.001, so t is positive, and t is no
        // more than s2, so the meeting happens before the target reaches its end point. Only the P
        // discriminant is tested here.
        if (discP >= 0.0) {
            // get tP1
            if (Math.pow(discP, 0.5) + cos > 0.001 && tP1 <= s2) {
                bP1 = true;
            }
            // get tP2
            if (cos - Math.pow(discP, 0.5) > 0.001 && tP2 <= s2) {
                bP2 = true;
            }
        }

        // With no valid root, inRange is false and minRange and maxRange keep their previous
        // values. Otherwise, when both roots qualify the earlier meeting (smaller t) is used. The
        // Q root with the same sign supplies maxRange, so minRange is the intercept time at full
        // speed and maxRange the time at base speed.
        if (!bP1 && !bP2) {
            this.inRange = false;
        } else {
            this.inRange = true;
            if (bP1 && !bP2) {
                minRange = (int) (tP1 * 100000.0 / rP);
                maxRange = (int) (tQ1 * 100000.0 / rP);
            } else if (!bP1 && bP2) {
                minRange = (int) (tP2 * 100000.0 / rP);
                maxRange = (int) (tQ2 * 100000.0 / rP);
            } else if (tP1 > tP2) {
                minRange = (int) (tP2 * 100000.0 / rP);
                maxRange = (int) (tQ2 * 100000.0 / rP);
            } else {
                minRange = (int) (tP1 * 100000.0 / rP);
                maxRange = (int) (tQ1 * 100000.0 / rP);
            }
        }
    }

    /**
     * Sums the seek-bar progress of the selected rows and shows it against maxArmyCount, red above
     * the cap and gold otherwise. It also fills the progress bar, whose max updateMaxCount sets.
     * Every selected id has a row, because ids enter the list only from a row's own listener.
     */
    public void updateChosenCount() {
        int sumChoiceCount = 0;
        for (int i = 0, size = selectedArmyIds.size(); i < size; i++) {
            int armyId = selectedArmyIds.get(i);
            final ArmyItem item = armyItems.get(armyId);
            int thisChoice = item.seekBar.getProgress();
            sumChoiceCount += thisChoice;
        }
        chosenCountText.setText(String.valueOf(sumChoiceCount));
        if (sumChoiceCount > this.maxArmyCount) {
            chosenCountText.setTextColor(this.activity.getResources().getColor(R.color.red));
        } else {
            chosenCountText.setTextColor(this.activity.getResources().getColor(R.color.golden));
        }
        armyProgressBar.setProgress(sumChoiceCount);
    }

    /**
     * Army cap: base = officerPower * 100 + highestLevel13 * 10000. To it are added capacityBonus,
     * generalBonus (horn) and bonusAttr (officer) as percents of base, each truncated by integer
     * division, and speedBonusValue, as a percent when speedBonusType is 1 or as a flat count
     * otherwise. Example: power 50, level 3, capacity 10, horn 20, officer 0 and flat 500 give
     * 35000 + 3500 + 7000 + 0 + 500 = 46000.
     */
    public void updateMaxCount() {
        int levelBase = this.highestLevel13 * 10000;
        int baseCount = this.officerPower * 100 + levelBase;
        this.maxArmyCount = baseCount + this.capacityBonus * baseCount / 100 + this.generalBonus * baseCount / 100 + this.bonusAttr * baseCount / 100 + (this.speedBonusType == 1 ? (int) Math.ceil(this.speedBonusValue * baseCount / 100) : this.speedBonusValue);
        // textBuilder is shared by every label update in the window, so each use empties it first.
        this.textBuilder.delete(0, this.textBuilder.length());
        this.textBuilder.append(this.maxArmyCount);
        this.maxCountText.setText(this.textBuilder);
        this.armyProgressBar.setMax(this.maxArmyCount);
    }

    /** Update auto transportation */
    public void updateAutoTransport() {
        // Only type 5 shows the auto-transport control.
        if (5 == expeditionType) {
            this.autoTransportView.setVisibility(View.VISIBLE);
        } else {
            this.autoTransportView.setVisibility(View.GONE);
        }
    }

    /**
     * Applies cuts in a fixed order: horn percent, officer percent, 10% when VIP entry 9 is
     * active, melvetec 14 percent, then the bonus reduction. Type 0 subtracts flat after all
     * percentages and type 1 is another percent. Example: 1000 → horn 10 → 900 → officer 5 → 855 →
     * VIP → 769.5 → flat 50 → 719.5 → oilCost 720. updateExecuteButton repeats this chain, and
     * both write oilCost, so they must stay identical.
     */
    public final void updateOilCost() {
        // The player's oil stock (2026) decides the colour: red when the cost is above it.
        PlayerAssets playerAsset = (PlayerAssets) GameSession.INSTANCE.get(2026);
        double realOilCost = this.fuelCost;
        if (this.selectedHorn != null) {
            realOilCost = realOilCost * (1.0 - this.selectedHorn.oilCostReduction / 100.0);
        }
        // officerSpeedBonus holds the selected officer's oil reduction percent, set in onSelect.
        // This step uses float arithmetic.
        realOilCost = realOilCost * (1.0F - this.officerSpeedBonus / 100.0F);
        // VIP
        if (VipManager.getInstance().getEntry(9).active) {
            realOilCost *= 0.9f;
        }
        if (specialType == 14) {
            realOilCost *= (1.0 - specialValue / 100.0);
        }
        if (this.reduceValue > 0) {
            switch (this.reduceType) {
                case 0:
                    realOilCost -= this.reduceValue;
                    break;
                case 1:
                    realOilCost = realOilCost * (1.0 - this.reduceValue / 100.0);
                    break;
            }
        }
        if (realOilCost > playerAsset.oil) {
            oilCostText.setTextColor(this.activity.getResources().getColor(R.color.red));
        } else {
            oilCostText.setTextColor(this.activity.getResources().getColor(R.color.window_content_number));
        }

        // 需要对结果向上取整处理
        this.oilCost = this.toCeilInt(realOilCost);

        this.textBuilder.delete(0, this.textBuilder.length());
        this.textBuilder.append(this.oilCost);
        oilCostText.setText(this.textBuilder);
    }

    /** Update time cost */
    public final void updateTimeCost(final double timeCostDouble) {
        // Seconds are turned into milliseconds and rounded up before formatting, so 12.3 becomes
        // 12300, and 0 shows a zero time.
        timeCostText.setText(UiUtils.formatHms(toCeilInt(timeCostDouble * 1000.0)));
    }

    /**
     * After the same oil chain, works out the capacity left once oil is carried. freeCapacity is
     * remainingCapacity truncated to int, minus formationUsed1 to formationUsed5, and it is what
     * weightText shows. The button needs freeCapacity - oilCost >= 0. Example: capacity 5000 and
     * oilCost 720 leave 4280, so a type 1 order is enabled; with capacity 600 the button is
     * disabled and the cost turns red.
     */
    public void updateExecuteButton() {
        double realOilCost = this.fuelCost;
        if (this.selectedHorn != null) {
            realOilCost = realOilCost * (1.0 - this.selectedHorn.oilCostReduction / 100.0);
        }
        realOilCost = realOilCost * (1.0F - this.officerSpeedBonus / 100.0F);
        // VIP
        if (VipManager.getInstance().getEntry(9).active) {
            realOilCost *= 0.9f;
        }
        if (specialType == 14) {
            realOilCost *= (1.0 - specialValue / 100.0);
        }
        if (this.reduceValue > 0) {
            switch (this.reduceType) {
                case 0:
                    realOilCost -= this.reduceValue;
                    break;
                case 1:
                    realOilCost = realOilCost * (1.0 - this.reduceValue / 100.0);
                    break;
            }
        }

        // 需要对结果向上取整处理
        this.oilCost = this.toCeilInt(realOilCost);
        this.freeCapacity = (int) this.remainingCapacity - (formationUsed1 + formationUsed2 + formationUsed3 + formationUsed4 + formationUsed5);
        this.textBuilder.delete(0, this.textBuilder.length());
        this.textBuilder.append(this.freeCapacity);
        this.weightText.setText(this.textBuilder);

        // 更新是否可以出征按钮
        carryResourceButton.setEnabled(true);
        if (this.freeCapacity - this.oilCost >= 0) {
            // Types 1, 4 and 5 need no officer. Types 2 and 3 are only switched on here when an
            // officer is set; without one the button keeps its state, which clearOfficer and the
            // constructor set to disabled. Type 6 also needs inRange.
            if (expeditionType == 1 || expeditionType == 4 || expeditionType == 5) {
                executeCommandButton.setEnabled(true);
            } else {
                if (expeditionType == 2 || expeditionType == 3) {
                    if (hasOfficer) {
                        executeCommandButton.setEnabled(true);
                    }
                } else {
                    if (expeditionType == 6) {
                        if (hasOfficer && inRange) {
                            executeCommandButton.setEnabled(true);
                        } else {
                            executeCommandButton.setEnabled(false);
                        }
                    }
                }
            }
            oilCostText.setTextColor(this.activity.getResources().getColor(R.color.window_content_number));
        } else {
            executeCommandButton.setEnabled(false);
            oilCostText.setTextColor(this.activity.getResources().getColor(R.color.red));
        }
    }

    @Override
    public void onTaskComplete(final RequestTask task) {
        final int protocolId = task.protocolId;
        final int errorCode = task.errorCode;
        if (protocolId == 19003) {
            GameActivity.instance.hideLoading();
            if (errorCode != 1) {
                if (errorCode == -1) {
                    BattleHud.getInstance().toast.showText(task.errorMessage);
                }
                return;
            }

            final Packet19003 expeditionResultPacket = (Packet19003) task;
            // The server may ask for confirmation first. The OK handler takes the cached 19003
            // packet, sets confirmed to 1 and sends it again, so this method runs once more with
            // the final result. Cancelling leaves the window open.
            if (expeditionResultPacket.needConfirm == 1) {
                View.OnClickListener okCb = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Continue send the request.
                        GameActivity.instance.showLoading();
                        final GameSession session = GameSession.INSTANCE;
                        Packet19003 packet = (Packet19003) session.get(19003);
                        packet.request.confirmed = 1;
                        session.send(ExpeditionWindow.this, 19003);
                    }
                };

                View.OnClickListener closeCb = null;

                GameUiUtils.showTwoButtonDialog(expeditionResultPacket.confirmMessage, okCb, closeCb);

                return;
            }

            // On success the window closes before the toast. A positive expeditionTimes picks the
            // alternate message and skips the march sound.
            host.close();

            if (expeditionTimes > 0) {
                BattleHud.getInstance().toast.showMessage(R.string.S50363);
            } else {
                SoundManager.getInstance().playEffect(R.raw.go_on_an_expedition);
                BattleHud.getInstance().toast.showMessage(R.string.nv01s069);
            }

            // Refresh map
            Scene scene = GameActivity.instance.getCurrentScene();
            // Only a scene of type 2 is cast to MapView and scheduled for a refresh.
            if (scene.getType() == 2) {
                MapView mapView = (MapView) scene;
                mapView.scheduleRefresh();
            }

            // 刷新部队信息
            final GameSession session = GameSession.INSTANCE;
            // Refetches 20001, 20005, 2003 and 11027 with this window as callback, so the first
            // two come back through this method.
            session.requestAll(
                    false,
                    this,
                    20001, 20005, 2003, 11027);

            // 消耗号角
            if (this.selectedHorn != null) {
                // The local count of the first item whose itemId equals the horn's id drops by
                // one, so the horn list reflects the use before any refresh.
                ArrayList<TreasureItem> treasureItems = ((HornManager) session.get(8005)).items;
                for (int i = 0, size = treasureItems.size(); i < size; i++) {
                    TreasureItem ti = treasureItems.get(i);
                    if (ti.itemId == this.selectedHorn.id) {
                        ti.count--;
                        break;
                    }
                }
            }
        } else if (protocolId == 20001) {
            if (errorCode == 1) {
                StatusPacket statusPacket = (StatusPacket) task;
            }
        } else if (protocolId == 20005) {
            if (errorCode == 1) {
                int minId = 100;
                IdListPacket idListPacket = (IdListPacket) task;
                for (int i = 0; i < idListPacket.count; i++) {
                    int queueId = idListPacket.ids.get(i).intValue();
                    if (queueId < minId) {
                        minId = queueId;
                    }
                }
            }
        } else if (protocolId == 19012) {
            // The horn request (19012) follows the same confirm-and-resend pattern as 19003, using
            // confirmFlag. On success it refreshes the map view taken from scene data and closes
            // the window.
            if (errorCode == 1) {
                GameActivity.instance.hideLoading();

                final Packet19012 hornResultPacket = (Packet19012) task;
                if (hornResultPacket.needConfirm == 1) {
                    View.OnClickListener okCb = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Continue send the request.
                            GameActivity.instance.showLoading();
                            final GameSession session = GameSession.INSTANCE;
                            Packet19012 packet = (Packet19012) session.get(19012);
                            packet.request.confirmFlag = 1;
                            session.send(ExpeditionWindow.this, 19012);
                        }
                    };

                    View.OnClickListener closeCb = null;

                    GameUiUtils.showTwoButtonDialog(hornResultPacket.confirmMessage, okCb, closeCb);
                    return;
                }
                GameActivity.instance.getSceneData().getMapView().scheduleRefresh();

                host.close();
            } else if (errorCode == -1) {

                BattleHud.getInstance().toast.showText(task.errorMessage);
            }
        }
    }

    @Override
    public void onSelect(Object obj) {
        if (expeditionType == 2 || expeditionType == 3 || expeditionType == 6) {
            if (freeCapacity >= 0) {
                executeCommandButton.setEnabled(true);
            }
        }
        final CityInfo entry = (CityInfo) obj;

        this.hasOfficer = true;
        formationData.officerId = entry.id;
        // For intercept orders the officer id is also written to formationState.
        if (this.expeditionType == 6) {
            formationState.officerId = entry.id;
        }

        leftLayoutIconBg.setBackgroundResource(0);
        leftTitleLayout.setBackgroundResource(R.drawable.title_name_bg);

        // The portrait is loaded at size 20 from entry.status. While it loads a default image is
        // shown, and onBitmapLoaded later puts the result on officerIcon, because its key does not
        // match the horn's.
        Bitmap bitmap = ImageLoader.loadBitmapAsync(entry.status, 20, this);
        if (bitmap != null) {
            this.officerIcon.setImageBitmap(bitmap);
        } else {

            this.officerIcon.setImageBitmap(ImageLoader.loadResourceBitmap(R.drawable.net_img_default));
        }

        // nameSuffix is written on the passed entry itself: a fixed suffix for state 1 and empty
        // otherwise. Example: serial 3 with state 1 shows the name, then "+3", then the suffix;
        // serial 0 leaves out the "+3".
        if (entry.state == 1) {
            entry.nameSuffix = this.activity.getString(R.string.nv01s988);
        } else {
            entry.nameSuffix = "";
        }

        if (entry.serial > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(entry.name).append("+").append(entry.serial);
            this.officerNameText.setText(sb.append(entry.nameSuffix).toString());
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(entry.name);
            this.officerNameText.setText(sb.append(entry.nameSuffix).toString());
        }

        this.officerHandoverIcon.setVisibility(View.VISIBLE);
        this.officerLevelText.setText(String.format(this.activity.getString(R.string.S10701), entry.level));
        // Power is the sum of base leadership, growth, equipment and extra leadership. Each point
        // adds 100 to the base in updateMaxCount.
        this.officerPower = entry.leadership + entry.leadershipGrowth + (entry.leadershipEquip + entry.leadershipExtra);

        int imageResourceId;
        // mapRegion values 2 to 5 show that many stars; any other value, including 0 and 1, shows
        // one star.
        switch (entry.mapRegion) {
            case 2:
                imageResourceId = R.drawable.star_2;
                break;
            case 3:
                imageResourceId = R.drawable.star_3;
                break;
            case 4:
                imageResourceId = R.drawable.star_4;
                break;
            case 5:
                imageResourceId = R.drawable.star_5;
                break;
            default:

                imageResourceId = R.drawable.star_1;
                break;
        }

        this.officerStarImage.setImageResource(imageResourceId);
        this.officerStarImage.bringToFront();

        // The officer's capacity percent counts only when the bonus is active and present.
        if (entry.bonusActive == 1 && entry.bonus != null) {
            this.bonusAttr = entry.bonus.value;
        } else {
            this.bonusAttr = 0;
        }

        officerSpeedBonus = entry.oilCostReduction;

        updateOilCost();
        updateMaxCount();
        updateChosenCount();

        // The clear button shows for types 1, 4 and 5, follows the save button's visibility for
        // types 2 and 3, and is left unchanged for type 6.
        if (this.expeditionType == 1 || this.expeditionType == 4 || this.expeditionType == 5) {
            cleanButton.setVisibility(View.VISIBLE);
        } else {
            if (this.expeditionType == 3 || this.expeditionType == 2) {
                cleanButton.setVisibility(saveFormationButton.getVisibility());
            }
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bmp, String uri) {

        if (this.selectedHorn != null && ImageLoader.buildCacheKey(Integer.toString(this.selectedHorn.iconUrl), 12).equals(uri)) {
            gatheringHornIcon.setImageBitmap(bmp);
            gatheringHornIcon.setVisibility(View.VISIBLE);
            return;
        }
        this.officerIcon.setImageBitmap(bmp);
    }

    /**
     * Rounds up: 719.5 truncates to 719, the remainder 0.5 is positive, so the result is 720;
     * 720.0 stays 720. Negative values also come out at their ceiling because the cast truncates
     * toward zero, so -2.5 gives -2.
     */
    public final int toCeilInt(double percent) {
        int thisPercent = (int) percent;
        int percentCeil;
        percentCeil = (percent - thisPercent > 0) ? thisPercent + 1 : thisPercent;
        return percentCeil;
    }

    /**
     * One row of the army list: a portrait, a name and a GameSeekBar that runs from 0 to the
     * army's count. Its listener keeps the window's selection, speed, capacity, weight and fuel
     * fields current on each change.
     */
    public class ArmyItem {

        /**
         * Capacity this row last added to remainingCapacity, so a new value replaces it instead of
         * adding on top.
         */
        public double prevDelta;

        public final ArmyInfo armyInfo;

        /**
         * Army id
         */
        public final int armyId;

        /**
         * Stats for this army on the player's side; speed, load and weight are read from it.
         */
        public final ArmyEntry armyAttr;

        public View itemView;

        public final ImageView portraitView;

        public final GameSeekBar seekBar;

        public ArmyItem(
                final Context context,
                final ArmyInfo armyInfo) {
            this.armyInfo = armyInfo;
            this.armyId = (int) armyInfo.armyId;
            this.armyAttr = armyDataManager.getArmy(ServerConfig.playerSide, this.armyId);
            int speed = armyAttr.speed;

            this.itemView = View.inflate(
                    context,
                    R.layout.dialog_map_expedition_content_army_list_item,
                    null);

            // Get UI components
            this.portraitView = (ImageView) this.itemView
                    .findViewById(R.id.dialog_map_expedition_army_list_item_imageview_army_head_portrait);

            LinearLayout armyAmountLayout = (LinearLayout) this.itemView
                    .findViewById(R.id.dialog_map_expedition_army_list_item_linearlayout_seekbar_army_amount);

            // The listener recomputes everything in one pass: selection membership, the slowest
            // speed on each side, travel time or intercept, this row's capacity, total weight and
            // fuel, and then the shown counts, time and oil.
            this.seekBar = new GameSeekBar(
                    context,
                    new GameSeekBar.SeekBarListener() {
                        @Override
                        public void onValueChanged(long progress) {

                            ExpeditionWindow.this.textBuilder.delete(0, ExpeditionWindow.this.textBuilder.length());
                            ExpeditionWindow.this.textBuilder.append(progress);
                            ArmyItem.this.seekBar.setRightLabel1Text(outerWindow().textBuilder.toString());

                            // A row joins selectedArmyIds on its first positive value. Removal
                            // goes through indexOf, so remove(int) receives a position rather than
                            // the army id.
                            if (progress > 0) {
                                if (!outerWindow().selectedArmyIds.contains(ArmyItem.this.armyId)) {
                                    outerWindow().selectedArmyIds.add(ArmyItem.this.armyId);
                                }
                            } else {
                                if (outerWindow().selectedArmyIds.contains(ArmyItem.this.armyId)) {
                                    outerWindow().selectedArmyIds.remove(outerWindow().selectedArmyIds.indexOf(ArmyItem.this.armyId));
                                }

                                // A side limit of 0 means unset. The loop below only lowers a set
                                // limit, so the side of the row that dropped to 0 is cleared and
                                // rebuilt from the armies still selected.
                                if (GameHelper.isSpecialCode(ArmyItem.this.armyId)) {
                                    leftPowerLimit = 0;
                                } else {
                                    rightPowerLimit = 0;
                                }
                            }

                            int selectArmyCount = selectedArmyIds.size();
                            if (selectArmyCount > 0) {
                                for (int i = 0; i < selectArmyCount; i++) {
                                    final int thisArmyId = selectedArmyIds.get(i);
                                    // The army's base speed, adjusted below by any bonus entry for
                                    // that army.
                                    int thisArmyCount = armyDataManager.getArmy(ServerConfig.playerSide, thisArmyId).speed;

                                    BonusInfo bonusInfo = (BonusInfo) GameSession.INSTANCE.get(1024);
                                    // bonusEntries exists only when the bonus packet had items,
                                    // the same condition tested here. The first entry for the army
                                    // applies: type 0 adds a flat amount and type 1 adds a
                                    // percent, so speed 100 with a 20 percent bonus becomes 120.
                                    if (bonusInfo.count > 0) {

                                        for (int j = 0, thisBonusCount = bonusEntries.size(); j < thisBonusCount; j++) {
                                            BonusEntry bonusEntry = bonusEntries.get(j);
                                            if (bonusEntry.armyId == thisArmyId) {
                                                if (bonusEntry.bonusType == 0) {
                                                    thisArmyCount += bonusEntry.bonusValue;
                                                } else if (bonusEntry.bonusType == 1) {
                                                    thisArmyCount = (int) ((100.0 + bonusEntry.bonusValue) / 100.0 * thisArmyCount);
                                                }
                                                break;
                                            }
                                        }
                                    }

                                    // Special-code armies form the left side and also get
                                    // bonusRatioC; the rest form the right side. Types 4 and 5 in
                                    // PLAYER mode add highestLevel20 * 0.5 to the multiplier.
                                    // Example: speed 120, bonusRatioB 0.1 and bonusRatioC 0.05
                                    // give 1.15 * 120 = 138 on the left.
                                    if (GameHelper.isSpecialCode(thisArmyId)) {
                                        float armyLeftPower;
                                        if (expeditionType != 4 && expeditionType != 5) {
                                            armyLeftPower = (bonusRatioB + 1.0F + bonusRatioC) * thisArmyCount;
                                        } else {
                                            if (expeditionMode == ExpeditionMode.PLAYER) {
                                                armyLeftPower = (highestLevel20 * 0.5F + (bonusRatioB + 1.0F + bonusRatioC)) * thisArmyCount;
                                            } else {
                                                armyLeftPower = (bonusRatioB + 1.0F + bonusRatioC) * thisArmyCount;
                                            }

                                        }
                                        // Keeps the slowest army on each side, truncated to int,
                                        // along with its adjusted speed for the extra bonus.
                                        if (leftPowerLimit > armyLeftPower || leftPowerLimit == 0) {
                                            leftPowerLimit = (int) (armyLeftPower);
                                            leftArmyCount = thisArmyCount;
                                        }
                                    } else {
                                        float armyRightPower;
                                        if (expeditionType != 4 && expeditionType != 5) {
                                            armyRightPower = (bonusRatioB + 1.0F) * thisArmyCount;
                                        } else {
                                            if (expeditionMode == ExpeditionMode.PLAYER) {
                                                armyRightPower = (highestLevel20 * 0.5F + (bonusRatioB + 1.0F)) * thisArmyCount;
                                            } else {
                                                armyRightPower = (bonusRatioB + 1.0F) * thisArmyCount;
                                            }
                                        }
                                        if (rightPowerLimit > armyRightPower || rightPowerLimit == 0) {
                                            rightPowerLimit = (int) (armyRightPower);
                                            rightArmyCount = thisArmyCount;
                                        }
                                    }
                                }
                            }

                            int armyCount = 0;
                            // With both sides set, the slower side wins. With one side set, max
                            // picks it because the other side is 0. extraType 0 then adds
                            // extraValue flat; otherwise it adds extraValue percent of that army's
                            // speed, so 138 with speed 120 and 10 percent becomes 150.
                            if (leftPowerLimit > 0 || rightPowerLimit > 0) {
                                if (leftPowerLimit != 0 && rightPowerLimit != 0) {
                                    if (leftPowerLimit < rightPowerLimit) {
                                        armyCount = leftArmyCount;
                                    } else {
                                        armyCount = rightArmyCount;
                                    }
                                    totalFactor = Math.min(leftPowerLimit, rightPowerLimit);
                                } else {
                                    if (leftPowerLimit > rightPowerLimit) {
                                        armyCount = leftArmyCount;
                                    } else {
                                        armyCount = rightArmyCount;
                                    }
                                    totalFactor = Math.max(leftPowerLimit, rightPowerLimit);
                                }

                                if (extraType == 0) {
                                    totalFactor = totalFactor + extraValue;
                                } else {
                                    totalFactor = armyCount * extraValue / 100.0 + totalFactor;
                                }

                            }

                            // baseWeight keeps the speed before speedFactor. computeRange uses it
                            // for maxRange, and other types use it for baseTravelTime, which
                            // drives fuel.
                            baseWeight = totalFactor;
                            totalFactor *= speedFactor;

                            if (expeditionType == 6) {
                                if (totalFactor == baseWeight) {
                                    totalFactor *= speedFactor;
                                }
                                computeRange();
                            } else {
                                // Travel time is distance * 100000 / speed + 30; distance 50 at
                                // speed 150 gives 33333.3 + 30 = 33363.3.
                                baseTravelTime = distance * 100000.0 / baseWeight + 30.0;
                                travelTime = distance * 100000.0 / totalFactor + 30.0;
                            }

                            // This row's capacity is count * load, scaled by bonusRatio, and it is
                            // applied as a difference. Load 10, count 50 and bonusRatio 0.2 give
                            // 600; if prevDelta was 360, the total rises by 240.
                            float totalWeight = ((float) progress) * armyAttr.load;

                            final ExpeditionWindow window = outerWindow();

                            double remaining = totalWeight * (1 + window.bonusRatio);
                            window.remainingCapacity = window.remainingCapacity - prevDelta;

                            remaining = window.remainingCapacity + remaining;

                            window.remainingCapacity = remaining;
                            prevDelta = totalWeight * (1 + window.bonusRatio);

                            int thisChoiceCount = 0;
                            int selectCount = window.selectedArmyIds.size();
                            // Total weight is rebuilt from every selected row using each army's
                            // weight, not its load. Fuel and weight are reset first.
                            if (selectCount > 0) {
                                ExpeditionWindow.this.fuelCost = 0;
                                ExpeditionWindow.this.totalWeight = 0;
                                for (int i = 0; i < selectCount; i++) {
                                    int thisArmyId = ExpeditionWindow.this.selectedArmyIds.get(i);
                                    double thisArmyWeight = armyDataManager.getArmy(ServerConfig.playerSide, thisArmyId).weight;
                                    GameSeekBar thisSeekBar = ExpeditionWindow.this.seekBarsByArmy.get(thisArmyId);
                                    // Bars are registered in the ArmyItem constructor. If a
                                    // selected id has no bar yet, the listener stops here without
                                    // refreshing the display.
                                    if (thisSeekBar == null) {

                                        return;
                                    }
                                    int thisSeekBarProgress = thisSeekBar.getProgress();
                                    if (thisSeekBarProgress > 0) {
                                        thisChoiceCount += thisSeekBarProgress;
                                        ExpeditionWindow.this.totalWeight += thisSeekBarProgress * thisArmyWeight;
                                    }
                                }

                                // Intercept fuel uses the maxRange set by the computeRange call
                                // above; other types apply the same formula to baseTravelTime.
                                if (expeditionType == 6) {
                                    computeFuel();
                                } else {
                                    double distance = (baseTravelTime + baseTravelTime) / 3600.0;
                                    double cost = distance * ExpeditionWindow.this.totalWeight * 3.0 / (Math.pow(baseTravelTime, 0.18) + 1.0);
                                    ExpeditionWindow.this.fuelCost = (1.0 - ExpeditionWindow.this.fuelReduction) * cost;
                                }
                            }
                            ExpeditionWindow.this.chosenCountText.setText(String.valueOf(thisChoiceCount));
                            if (thisChoiceCount > ExpeditionWindow.this.maxArmyCount) {
                                ExpeditionWindow.this.chosenCountText.setTextColor(ExpeditionWindow.this.activity
                                        .getResources().getColor(R.color.red));
                            } else {

                                ExpeditionWindow.this.chosenCountText.setTextColor(ExpeditionWindow.this.activity
                                        .getResources().getColor(R.color.golden));
                            }

                            ExpeditionWindow.this.armyProgressBar.setProgress(thisChoiceCount);

                            // With nothing selected, time, fuel and capacity go back to 0.
                            if (ExpeditionWindow.this.selectedArmyIds.size() == 0) {
                                travelTime = 0;
                                baseTravelTime = 0;
                                fuelCost = 0;
                                remainingCapacity = 0;
                            }

                            // A positive capacity with a fuel cost of exactly 0 is charged 1.
                            if (remainingCapacity > 0 && fuelCost == 0) {
                                fuelCost = 1;
                            }
                            // For intercept orders the shown time is minRange when inRange is
                            // true; otherwise a red message appears and oil and weight show 0.
                            // Other types show travelTime truncated to int.
                            if (expeditionType == 6) {
                                if (selectedArmyIds.size() == 0) {
                                    minRange = 0;
                                    updateTimeCost(0);
                                    timeCostText.setTextColor(GameActivity.instance.getResources()
                                            .getColor(R.color.window_content_number));
                                    oilCostText.setText("0");
                                    oilCostText.setTextColor(ExpeditionWindow.this.activity.getResources().getColor(
                                            R.color.window_content_number));
                                    weightText.setText("0");
                                } else {
                                    if (inRange) {
                                        updateTimeCost(minRange);
                                        timeCostText.setTextColor(GameActivity.instance.getResources()
                                                .getColor(R.color.window_content_number));

                                        updateOilCost();
                                        updateExecuteButton();
                                    } else {
                                        timeCostText.setText(ExpeditionWindow.this.activity
                                                .getText(R.string.nv01s217));
                                        timeCostText.setTextColor(GameActivity.instance.getResources().getColor(
                                                R.color.red));
                                        oilCostText.setText("0");
                                        weightText.setText("0");
                                    }
                                }
                            } else {
                                updateTimeCost((int) travelTime);
                                updateOilCost();
                                updateExecuteButton();
                            }
                        }

                        @Override
                        public void onTrackingStopped(SeekBar seekBar) {
                            // Nothing
                        }
                    },
                    0,
                    armyInfo.count);

            // Set before the bar is registered in seekBarsByArmy; a value of 0 does not add the
            // row to the selection.
            this.seekBar.setProgress(0);

            armyAmountLayout.addView(this.seekBar);

            // Lets the weight loop read any selected row's progress by army id.
            ExpeditionWindow.this.seekBarsByArmy.put(this.armyId, this.seekBar);

            // The portrait key pairs the army id with the player's side, at size 4.
            ImageLoader.displayImage(
                    GameHelper.formatPair(this.armyId, ServerConfig.playerSide),
                    4,
                    this.portraitView);

            this.seekBar.setLeftLabel1Text(ProtocolTables.getName(
                    ServerConfig.playerSide,
                    this.armyId));

            // The right label starts at "0".
            ExpeditionWindow.this.textBuilder.delete(0, ExpeditionWindow.this.textBuilder.length());
            ExpeditionWindow.this.textBuilder.append(0);
            this.seekBar.setRightLabel1Text(ExpeditionWindow.this.textBuilder.toString());
        }

        /**
         * Get outer expedition window
         */
        final ExpeditionWindow outerWindow() {
            return ExpeditionWindow.this;
        }
    }

    /**
     * Per-army speed adjustment from bonus category 100: kind gives the army id, bonusType 0 is
     * flat and 1 is a percent.
     */
    public class BonusEntry {
        public int armyId;
        public int bonusType;
        public int bonusValue;
    }

    /**
     * Load bonus as a fraction (loadBonus / 100); it scales each row's capacity.
     */
    public final float bonusRatio;
    /**
     * Speed bonus fraction for every army.
     */
    public final float bonusRatioB;
    /**
     * Extra speed fraction that applies only to special-code armies.
     */
    public final float bonusRatioC;
    /**
     * Fraction taken off raw fuel as (1 - fuelReduction); oilReduction is used without dividing by
     * 100.
     */
    public final double fuelReduction;
    /**
     * Multiplier that turns baseWeight into totalFactor.
     */
    public final double speedFactor;
    /**
     * Straight-line distance from targetCity's position to the destination passed in; from (10,20)
     * to (13,24) it is 5.
     */
    public final double distance;

    /**
     * Percent added to the army cap.
     */
    public final int capacityBonus;
    /**
     * Order kind: 1, 4 and 5 need no officer; 2 and 3 need one and use saved formations; 6
     * intercepts the moving target in expeditionData while the timer runs.
     */
    public final byte expeditionType;
    public ExpeditionMode expeditionMode;
    public final ArmyDataManager armyDataManager;

    /**
     * Highest levels of kinds 20 and 13, clamped at 0. Level 20 raises speed for types 4 and 5 in
     * PLAYER mode, and level 13 adds 10000 per level to the army cap.
     */
    public int highestLevel20;
    public int highestLevel13;
    /**
     * Null when the bonus packet had no items.
     */
    public ArrayList<BonusEntry> bonusEntries;
    /**
     * The moving target's start, end, total time and remaining time; update counts remainingTime
     * down.
     */
    public AmbushParams expeditionData;
    public final StringBuilder textBuilder;
    /**
     * Request fields: target, formation, officer and horn.
     */
    public FormationData formationData;
    /**
     * Officer id for intercept orders.
     */
    public FormationState formationState;
    public FrameLayout leftTitleLayout;
    /**
     * Rows keyed by army id.
     */
    public SparseArray<ArmyItem> armyItems;
    /**
     * The officer's leadership sum; each point adds 100 to the cap base.
     */
    public int officerPower;
    /**
     * Officer capacity percent; 0 without an officer or when the officer's bonus is inactive.
     */
    public int bonusAttr;
    public TextView chosenCountText;
    public TextView maxCountText;
    public ProgressBar armyProgressBar;
    public LinearLayout armyListLayout;
    /**
     * Army ids with a positive count, in the order they were first raised.
     */
    public final ArrayList<Integer> selectedArmyIds;
    public TextView oilCostText;
    public ImageView officerIcon;
    public TextView weightText;
    public Button cleanButton;
    public ImageView officerHandoverIcon;
    public TextView officerNameText;
    public TextView officerLevelText;
    public ImageView officerStarImage;
    public TextView ambushText;

    /** Time cost text */
    public TextView timeCostText;

    public TextView formationTitleText;
    public View formationCheckLayout;
    /**
     * Index i is formation slot i + 1.
     */
    public TextView[] formationTexts;
    public CheckBox[] formationCheckBoxes;
    /**
     * Shown when a saved slot's officer is busy (state not 0).
     */
    public ImageView[] busyIcons;
    public Button saveFormationButton,
       exitFormationButton;
    /**
     * Saved slots of the current city, with keys "f_<n>_saved", "f_<n>_officer_id" and
     * "f_<n>army_<armyId>". Null when nothing is saved.
     */
    public JSONObject formationJson;
    public View leftLayoutIconBg;
    public Button carryResourceButton;
    public Button executeCommandButton;
    public View autoTransportView;
    /**
     * Cap computed by updateMaxCount; chosen counts above it are shown red.
     */
    public int maxArmyCount;

    /** Sum of unit weight times selected count, used for the fuel cost */
    public double totalWeight;

    /**
     * Slowest speed among the selected right-side armies, or 0 when unset.
     */
    public int rightPowerLimit;

    /**
     * Adjusted speed of that slowest right-side army, the base for a percent extra bonus.
     */
    public int rightArmyCount;

    /**
     * Slowest speed among the selected special-code armies, or 0 when unset.
     */
    public int leftPowerLimit;

    /**
     * Adjusted speed of that slowest left-side army.
     */
    public int leftArmyCount;

    /** Marching speed of the slowest selected army, with bonuses */
    public double totalFactor;

    /**
     * Horn capacity percent added to the army cap.
     */
    public int generalBonus;

    /**
     * Officer oil reduction percent.
     */
    public int officerSpeedBonus;

    public TextView addMaxText,
            gatheringHornNameText,
            gatheringHornDesText;

    /**
     * -1 when no horn is chosen.
     */
    public int selectedHornId = -1;

    public ImageView gatheringHornIcon;

    /**
     * True once onSelect has applied an officer; clearOfficer resets it.
     */
    public boolean hasOfficer;

    /** Total carrying capacity of the selected armies */
    public double remainingCapacity;

    /**
     * From bonus kind 22: type 0 subtracts reduceValue from the oil cost, type 1 removes
     * reduceValue percent, and nothing is cut when reduceValue is 0.
     */
    public int reduceType;

    public int reduceValue;

    /**
     * From bonus kind 23 and used by updateMaxCount: type 1 is a percent of the cap base, any
     * other type is a flat count.
     */
    public int speedBonusValue;

    public int speedBonusType;

    /**
     * From bonus kind 21 and added to the combined speed: type 0 is flat, otherwise it is a
     * percent of the slowest army's speed.
     */
    public int extraType;

    public int extraValue;

    /**
     * Rounded oil cost, written by both updateOilCost and updateExecuteButton.
     */
    public int oilCost;

    /**
     * Capacity left after the formation amounts; it must cover oilCost for the execute button.
     */
    public int freeCapacity;

    /**
     * formationUsed1 to formationUsed5 are subtracted from capacity in updateExecuteButton.
     */
    public int formationUsed1;

    public int formationUsed2;

    public int formationUsed3;

    public int formationUsed4;

    public int formationUsed5;

    public int formationUsed6;

    /**
     * Raw fuel before the horn, officer, VIP, melvetec and bonus cuts.
     */
    public double fuelCost;

    public int expeditionStep;

    /**
     * Combined speed before speedFactor.
     */
    public double baseWeight;

    /**
     * Travel time at baseWeight; it drives fuel for types other than 6.
     */
    public double baseTravelTime;

    /**
     * Shown travel time at totalFactor.
     */
    public double travelTime;

    /**
     * Current formation slot, 1 to 4, used in the JSON keys.
     */
    public int formationIndex;

    /**
     * Intercept times at full speed (minRange, shown as the time) and at base speed (maxRange,
     * used for fuel).
     */
    public double minRange,
            maxRange;

    /**
     * Whether computeRange found a meeting point before the target reaches its end.
     */
    public boolean inRange;

    public GatheringHorn selectedHorn;

    /** Seek bars keyed by army id */
    public final Hashtable<Integer, GameSeekBar> seekBarsByArmy;

    /**
     * When positive, a successful order shows the alternate toast.
     */
    public int expeditionTimes;

    /**
     * 14 when a matching melvetec exists, otherwise 0.
     */
    public int specialType;

    /**
     * Percent cut from oil when specialType is 14.
     */
    public double specialValue;

    public int expeditionCount;

    /** Target city */
    public AllianceEntry targetCity;

    /**
     * Builds the window for one order kind aimed at (x, y). Its data comes from session packets
     * that must already be cached: army stats (3007), the player's city (2001), stratagems
     * (23002), command state (19001), bonuses (1024) and army lists (19011 or 19009).
     */
    public ExpeditionWindow(
            final AbstractWindow p,
            final byte expeditionType,
            final int x,
            final int y,
            final int formation,
            final boolean isStandbyMode,
            final AmbushParams aP,
            final ExpeditionMode mode) {
        super(GameActivity.instance, p);
        this.seekBarsByArmy = new Hashtable<Integer, GameSeekBar>();
        this.totalWeight = 0;
        this.inRange = false;
        this.selectedHornId = -1;
        this.expeditionTimes = 0;
        this.expeditionCount = 0;
        this.minRange = 0;
        this.maxRange = 0;
        this.expeditionType = expeditionType;
        this.expeditionData = aP;
        this.expeditionMode = mode;

        // Create layout body.
        getContentView();
        // Create button bar view
        getBottomView();

        // 部队管理器
        final GameSession session = GameSession.INSTANCE;
        // Must be set before any ArmyItem is built, because each row reads its stats from it.
        this.armyDataManager = (ArmyDataManager) session.get(3007);

        this.textBuilder = new StringBuilder();
        this.armyItems = new SparseArray<ArmyItem>();

        // 表单数据
        this.formationData = new FormationData();
        this.formationState = new FormationState();

        this.selectedArmyIds = new ArrayList<Integer>();
        this.targetCity = ((AllianceInfo) session.get(2001)).getCity(ServerConfig.cityId);
        this.formationData.targetX = x;
        this.formationData.targetY = y;
        this.formationData.formation = formation;

        int ysY = targetCity.posX - x;
        int ysX = targetCity.posY - y;
        this.distance = Math.sqrt(ysX * ysX + ysY * ysY);

        final ExpeditionTaskManager taskManager = (ExpeditionTaskManager) session.get(23002);
        final List<MelvetecInfo> stratagems;
        synchronized (taskManager.lock) {
            stratagems = taskManager.stratagems;
        }
        // Only the first melvetec of type 14 is kept. specialType stays 0 when there is none.
        for (int i = 0; i < taskManager.count; i++) {
            final MelvetecInfo strategem = stratagems.get(i);
            if (strategem.type == 14) {
                this.specialType = strategem.type;
                this.specialValue = strategem.value;
                break;
            }
        }

        // Get effect value
        final ArmyCommandState bonusSkillPacket = (ArmyCommandState) session.get(19001);

        // Percent values from 19001 become fractions here. oilReduction and speedFactor are used
        // as given, and capacityBonus stays a percent.
        this.bonusRatio = bonusSkillPacket.loadBonus / 100.0f;
        this.bonusRatioB = bonusSkillPacket.speedBonus / 100.0f;
        this.bonusRatioC = bonusSkillPacket.specialSpeedBonus / 100.0f;
        Double.valueOf(bonusSkillPacket.bonusRate).floatValue();
        this.fuelReduction = Double.valueOf(bonusSkillPacket.oilReduction);
        this.speedFactor = Double.valueOf(bonusSkillPacket.speedFactor);
        this.capacityBonus = bonusSkillPacket.capacityBonus;

        // A negative level is clamped to 0 so it adds nothing to speed or to the army cap.
        this.highestLevel20 = GameUiUtils.getHighestLevel(20);
        this.highestLevel20 = this.highestLevel20 < 0 ? 0 : this.highestLevel20;

        this.highestLevel13 = GameUiUtils.getHighestLevel(13);
        this.highestLevel13 = this.highestLevel13 < 0 ? 0 : this.highestLevel13;

        final BonusInfo bonusPacket = (BonusInfo) session.get(1024);
        // Category 20 with kinds 21 to 23 sets single values, and a later item of the same kind
        // overwrites an earlier one. Category 100 items become per-army speed entries.
        if (bonusPacket.count > 0) {
            this.bonusEntries = new ArrayList<BonusEntry>();

            for (int i = 0; i < bonusPacket.count; i++) {
                final BonusItem bonusEntry = bonusPacket.items.get(i);
                if (bonusEntry.category == 20 && bonusEntry.kind == 23) {
                    // 加速
                    this.speedBonusValue = bonusEntry.value;
                    this.speedBonusType = bonusEntry.valueType;
                } else if (bonusEntry.category == 20 && bonusEntry.kind == 22) {
                    // 减少
                    this.reduceValue = bonusEntry.value;
                    this.reduceType = bonusEntry.valueType;
                } else if (bonusEntry.category == 20 && bonusEntry.kind == 21) {
                    this.extraValue = bonusEntry.value;
                    this.extraType = bonusEntry.valueType;

                } else if (bonusEntry.category == 100) {
                    // 部队加成
                    final BonusEntry effect = new BonusEntry();
                    effect.armyId = bonusEntry.kind;
                    effect.bonusType = bonusEntry.valueType;
                    effect.bonusValue = bonusEntry.value;
                    this.bonusEntries.add(effect);
                }
            }
        }

        // Intercept orders list armies from 19011 and other types from 19009. Only armies with a
        // positive count and category 1 get a row, which is added to the layout and keyed by id.
        if (expeditionType == 6) {
            final Packet19011 armyPacket = (Packet19011) GameSession.INSTANCE.get(19011);
            final List<ArmyInfo> allInfos = armyPacket.armies;
            for (int i = 0, size = allInfos.size(); i < size; i++) {
                final ArmyInfo armyInfo = allInfos.get(i);
                if (armyInfo.count > 0 && GameHelper.categoryOf((int) armyInfo.armyId) == 1) {
                    final ArmyItem armyItem = new ArmyItem(
                            this.activity,
                            armyInfo);
                    this.armyListLayout.addView(armyItem.itemView);
                    this.armyItems.put((int) armyInfo.armyId, armyItem);
                }
            }
        } else {
            final Packet19009 armyPacket = (Packet19009) GameSession.INSTANCE.get(19009);
            final List<ArmyInfo> allInfos = armyPacket.armies;
            for (int i = 0, size = allInfos.size(); i < size; i++) {
                final ArmyInfo info = allInfos.get(i);
                if (info.count > 0 && GameHelper.categoryOf((int) info.armyId) == 1) {
                    final ArmyItem armyItem = new ArmyItem(
                            this.activity,
                            info);
                    this.armyListLayout.addView(armyItem.itemView);
                    this.armyItems.put((int) info.armyId, armyItem);
                }
            }
        }

        this.officerIcon.setOnClickListener(new StandbyModeListener(this));
        this.officerHandoverIcon.setOnClickListener(new AttackModeListener(this));

        this.carryResourceButton.setOnClickListener(new OpenDialogBListener(this));
        this.autoTransportView.setOnClickListener(new OpenDialogAListener(this));

        // 为清空按钮增加监听器
        this.cleanButton.setOnClickListener(new ClearSelectionListener(this));

        // 为出征按钮增加监听器
        this.executeCommandButton.setOnClickListener(new ConfirmSendListener(this));

        if (expeditionType == 2 || expeditionType == 3) {
            Packet2030 cityFormationPacket = (Packet2030) GameSession.INSTANCE.get(2030);
            String formationContent = cityFormationPacket.formations;
            // Server formations win. Without them, the formations saved in preferences under the
            // session key are used. Each city's slots sit under "city_id_<cityId>".
            if (formationContent == null
                    || formationContent.length() == 0) {

                SharedPreferences prefs = this.activity.getSharedPreferences("expedition_formation_data",
                        0);
                final String savedFormation = prefs.getString(ServerConfig.sessionKey, "");

                if (savedFormation.length() > 0) {
                    JSONObject json = JSON.parseObject(savedFormation);
                    if (json.get("city_id_" + ServerConfig.cityId) != null) {
                        this.formationJson = json.getJSONObject("city_id_" + ServerConfig.cityId);
                    }

                }
            } else {
                JSONObject json = JSON.parseObject(cityFormationPacket.formations);
                if (json.get("city_id_" + ServerConfig.cityId) != null) {
                    this.formationJson = json.getJSONObject("city_id_" + ServerConfig.cityId);
                }
            }
            // Each of the four slots shows "+" when unsaved and its number when saved. For a saved
            // officer still in the city list, the busy icon follows state != 0. An officer missing
            // from the list shows "+" and is marked -1, and an id of 0 or less shows the number
            // with no busy icon.
            if (this.formationJson != null) {
                for (int i = 0; i < 4; ++i) {
                    if (this.formationJson.get("f_" + (i + 1) + "_saved") == null) {
                        this.formationTexts[i].setTextColor(this.activity.getResources().getColor(
                                R.color.white));
                        this.formationTexts[i].setText("+");
                        this.busyIcons[i].setVisibility(View.GONE);
                    } else {
                        if (this.formationJson.getBoolean("f_" + (i + 1) + "_saved")) {
                            if (this.formationJson.get("f_" + (i + 1) + "_officer_id") != null) {
                                this.formationTexts[i].setTextColor(this.activity.getResources().getColor(
                                        R.color.white));
                                this.formationTexts[i].setText("" + (i + 1));
                                long oldOfficerId = this.formationJson.getLongValue("f_"
                                        + (i + 1) + "_officer_id");
                                if (oldOfficerId > 0) {
                                    final CityListPacket cityListPacket = (CityListPacket) GameSession.INSTANCE.get(11027);
                                    CityInfo entry = cityListPacket.findById(oldOfficerId);
                                    if (entry != null) {
                                        if (entry.id == oldOfficerId) {
                                            if (entry.state != 0) {
                                                this.busyIcons[i].setVisibility(View.VISIBLE);
                                            } else {
                                                this.busyIcons[i].setVisibility(View.GONE);
                                            }
                                        }
                                    } else {
                                        this.formationTexts[i].setText("+");
                                        this.busyIcons[i].setVisibility(View.GONE);

                                        // restoreOfficer and restoreArmyProgress treat -1 as a
                                        // slot whose officer is gone.
                                        this.formationJson.put("f_" + (i + 1) + "_officer_id", -1);
                                    }
                                } else {
                                    this.busyIcons[i].setVisibility(View.GONE);
                                }
                            } else {
                                this.formationTexts[i].setTextColor(this.activity.getResources().getColor(
                                        R.color.white));
                                this.formationTexts[i].setText("" + (i + 1));
                                this.busyIcons[i].setVisibility(View.GONE);
                            }
                            continue;
                        } else {
                            this.formationTexts[i].setTextColor(this.activity.getResources().getColor(
                                    R.color.white));
                            this.formationTexts[i].setText("+");
                            this.busyIcons[i].setVisibility(View.GONE);
                            continue;
                        }
                    }
                }
            } else {
                for (int i = 0; i < 4; ++i) {
                    this.formationTexts[i].setTextColor(this.activity.getResources().getColor(
                            R.color.white));
                    this.formationTexts[i].setText("+");
                    this.busyIcons[i].setVisibility(View.GONE);
                }
            }
            // 为每个单选框添加单选框状态改变监听器
            this.formationCheckBoxes[0].setOnCheckedChangeListener(new Formation1Listener(this));
            this.formationCheckBoxes[1].setOnCheckedChangeListener(new Formation2Listener(this));
            this.formationCheckBoxes[2].setOnCheckedChangeListener(new Formation3Listener(this));
            this.formationCheckBoxes[3].setOnCheckedChangeListener(new Formation4Listener(this));
            // 给保存按钮添加点击事件
            this.saveFormationButton.setOnClickListener(new SaveFormationListener(this));
            this.exitFormationButton.setOnClickListener(new ClearFormationListener(this));
        }

        // Disabled here; updateExecuteButton further down enables it again.
        this.carryResourceButton.setEnabled(false);
        // Types 1, 4 and 5 share one path, with the title and button text picked by type. Types 2
        // and 3 start with the button off until an officer is chosen. Type 6 also hides carry
        // resources and shows the ambush text.
        if (expeditionType == 1 || expeditionType == 4
                || expeditionType == 5) {

            int title;
            if (expeditionType == 1) {
                title = R.string.S10281;
            } else if (expeditionType == 4) {
                title = R.string.S10282;
            } else if (expeditionType == 5) {
                title = R.string.S10280;
            } else {
                title = 0;
            }
            setTitleRes(title);
            this.executeCommandButton.setText(title);

        } else {
            if (this.expeditionType == 2 || this.expeditionType == 3) {

                int id;
                if (expeditionType == 2) {
                    id = R.string.S10278;
                } else {
                    id = R.string.S10279;
                }
                this.executeCommandButton.setEnabled(false);
                setTitleRes(id);
                this.executeCommandButton.setText(id);
            } else {
                if (this.expeditionType == 6) {

                    this.executeCommandButton.setEnabled(false);
                    this.carryResourceButton.setVisibility(View.GONE);
                    this.ambushText.setVisibility(View.VISIBLE);
                    setTitleRes(R.string.nv01s216);
                    this.executeCommandButton.setText(R.string.nv01s216);
                }
            }
        }

        // Initial display with nothing selected, so travelTime and fuel are 0.
        this.updateMaxCount();
        this.updateOilCost();
        this.updateTimeCost((int) this.travelTime);
        this.updateExecuteButton();
        this.updateAutoTransport();
        // 更新武将阵型按钮
        this.saveFormationButton.setVisibility(View.GONE);
        this.exitFormationButton.setVisibility(View.GONE);
        if (this.expeditionType == 2 || this.expeditionType == 3) {
            this.formationCheckLayout.setVisibility(View.VISIBLE);
            this.formationTitleText.setVisibility(View.VISIBLE);
        } else {

            this.formationCheckLayout.setVisibility(View.GONE);

            this.formationTitleText.setVisibility(View.GONE);
        }
        this.updateChosenCount();
        // Registers for SlowTimer ticks under id 45; update handles each tick, and onSuspend
        // unregisters the same id.
        SlowTimer.getInstance().registerObserver(45, this);
    }

    @Override
    public View createLeftPane() {

        final View container = View.inflate(this.activity, R.layout.expedition_left_layout, null);

        this.officerNameText = (TextView) container.findViewById(R.id.txt_officer_name);
        this.officerIcon = (ImageView) container.findViewById(R.id.img_officer_icon);
        this.officerLevelText = (TextView) container.findViewById(R.id.tv_officer_level);
        this.officerHandoverIcon = (ImageView) container.findViewById(R.id.tv_officer_handover);
        this.officerStarImage = (ImageView) container.findViewById(R.id.img_officer_star);
        this.oilCostText = (TextView) container.findViewById(R.id.txt_oil_cost);
        this.weightText = (TextView) container.findViewById(R.id.txt_weight);
        this.timeCostText = (TextView) container.findViewById(R.id.txt_time_cost);
        this.leftLayoutIconBg = container.findViewById(R.id.left_layout_icon_bg);
        this.leftTitleLayout = (FrameLayout) container.findViewById(R.id.left_title_layout);

        formationTitleText = (TextView) container.findViewById(R.id.txt_title_formation);

        this.formationCheckLayout = container.findViewById(R.id.formation_check_layout);
        int[] cIds = new int[] { R.id.formation_1, R.id.formation_2, R.id.formation_3,
                R.id.formation_4 };
        int[] tIds = new int[] { R.id.formation1_txt, R.id.formation2_txt, R.id.formation3_txt,
                R.id.formation4_txt };
        int[] saveIds = new int[] { R.id.icon_busy_1, R.id.icon_busy_2, R.id.icon_busy_3,
                R.id.icon_busy_4 };

        this.formationCheckBoxes = new CheckBox[4];
        this.formationTexts = new TextView[4];
        this.busyIcons = new ImageView[4];

        for (int i = 0, size = 4; i < size; i++) {
            this.formationCheckBoxes[i] = (CheckBox) container.findViewById(cIds[i]);
            this.formationTexts[i] = (TextView) container.findViewById(tIds[i]);
            this.busyIcons[i] = (ImageView) container.findViewById(saveIds[i]);
        }

        return container;

    }

    @Override
    public View createRightPane() {
        final View container = View.inflate(this.activity, R.layout.expedition_right_view, null);

        this.maxCountText = (TextView) container.findViewById(R.id.txt_max_count);
        this.chosenCountText = (TextView) container.findViewById(R.id.txt_chosen_count);
        this.armyProgressBar = (ProgressBar) container.findViewById(R.id.army_progress_bar);

        ImageButton limitDetailButton = (ImageButton) container.findViewById(R.id.btn_army_upper_limit_detail);
        limitDetailButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                GameUiUtils.playButtonSound((byte) 1);

                // The officer's own limit comes from the 19001 limit list by officer id, or 0 if
                // none. The panel gets the same inputs that updateMaxCount uses.
                short officerLimit = 0;

                ArmyCommandState commandState = (ArmyCommandState) GameSession.INSTANCE.get(19001);
                List<ArmyLimitItem> armies = commandState.limitItems;
                for (int index = 0; index < armies.size(); ++index) {
                    if (armies.get(index).officerId == formationData.officerId) {
                        officerLimit = armies.get(index).limit;
                        break;
                    }
                }

                ArmyLimitPanel window = new ArmyLimitPanel(
                        ExpeditionWindow.this,
                        highestLevel13,
                        officerPower,
                        capacityBonus,
                        generalBonus,
                        officerLimit,
                        speedBonusType,
                        speedBonusValue);

                ExpeditionWindow.this.activity.windowManager.open(window);
            }
        });
        gatheringHornIcon = (ImageView) container.findViewById(R.id.img_gatheringhorn_icon);
        gatheringHornNameText = (TextView) container.findViewById(R.id.txt_gathringhorn_name);
        gatheringHornDesText = (TextView) container.findViewById(R.id.txt_gatheringhorn_des);
        addMaxText = (TextView) container.findViewById(R.id.txt_add_max);
        ImageButton addgatheringhorn = (ImageButton) container.findViewById(R.id.btn_add_gatheringhorn);
        addgatheringhorn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameUiUtils.playButtonSound((byte) 1);
                // The horn dialog gets this window both as its parent and as its callback.
                ExpeditionHornDialog hornDialog = new ExpeditionHornDialog(
                        ExpeditionWindow.this,
                        ExpeditionWindow.this);

                ExpeditionWindow.this.activity.windowManager.open(hornDialog);
            }
        });

        this.armyListLayout = (LinearLayout) container.findViewById(R.id.llayout_armylist_layout);

        return container;
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onSuspend() {
        // Stops the timer ticks that drive update.
        SlowTimer.getInstance().unregisterObserver(45);
    }

    @Override
    public void onShow() {
       
    }

    @Override
    public void onResume() {
       
    }

    @Override
    public void update(Observable observable, Object data) {
        if (this.expeditionType == 6) {
            // Count down the target's remaining travel time each tick
            if (expeditionData.remainingTime > 0) {
                expeditionData.remainingTime--;
            } else {
                expeditionData.remainingTime = 0;
                BattleHud.getInstance().toast.showMessage(R.string.nv01s219);
                host.close();
            }
            if (this.selectedArmyIds.size() == 0) {
                this.minRange = 0;
                this.updateTimeCost(0);

                this.timeCostText.setTextColor(GameActivity.instance.getResources().getColor(
                        R.color.window_content_number));
                this.oilCostText.setText("0");
                this.weightText.setText("0");
            } else {
                computeRange();
                if (inRange) {
                    this.updateTimeCost(minRange);
                    this.timeCostText.setTextColor(GameActivity.instance.getResources().getColor(
                            R.color.window_content_number));

                    computeFuel();
                    this.updateOilCost();
                    this.updateExecuteButton();
                } else {
                    this.executeCommandButton.setEnabled(false);
                    this.timeCostText.setText(this.activity.getText(R.string.nv01s217));
                    this.timeCostText.setTextColor(GameActivity.instance.getResources().getColor(
                            R.color.red));
                    this.oilCostText.setText("0");
                    this.weightText.setText("0");
                }
            }
        }
    }

    @Override
    public View createBottomView() {
        final ViewGroup container = (ViewGroup) View.inflate(
                this.activity, R.layout.dialog_map_expedition_bottom, null);
        container.setVisibility(View.VISIBLE);
        this.carryResourceButton = (Button) container
                .findViewById(R.id.dialog_map_expedition_bottom_button_carry_resource);
        this.executeCommandButton = (Button) container
                .findViewById(R.id.dialog_map_expedition_bottom_button_execute_command);

        this.autoTransportView = container
                .findViewById(R.id.dialog_map_expedition_bottom_button_auto_transportation);
        this.cleanButton = (Button) container
                .findViewById(R.id.dialog_map_expedition_bottom_button_clean);
        this.cleanButton.setVisibility(View.GONE);
        this.ambushText = (TextView) container.findViewById(R.id.dialog_map_expedition_bottom_text_ambush);
        this.ambushText.setVisibility(View.GONE);
        this.saveFormationButton = (Button) container
                .findViewById(R.id.dialog_map_expedition_bottom_button_save_formation);
        this.saveFormationButton.setVisibility(View.GONE);
        this.exitFormationButton = (Button) container
                .findViewById(R.id.dialog_map_expedition_bottom_button_exit_formation);
        this.exitFormationButton.setVisibility(View.GONE);

        return container;
    }
}
