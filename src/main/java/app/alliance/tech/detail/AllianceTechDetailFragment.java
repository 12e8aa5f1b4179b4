/*
 * Shows one alliance tech from a MarchPacket in a two-pane window and lets the player pick a level
 * to send as an upgrade. The constructor stores the packet and index; createContentView looks up
 * every view and then calls bindTech, and createBottomView builds the apply button. bindTech and
 * refreshApplyButton both need those views assigned first. The seek bar listener writes
 * selectedLevel and gates the apply button, and the number-input dialog also moves that seek bar.
 * Pressing apply sends a Packet14015; on success onTaskComplete requests protocol 14014, swaps in
 * the returned MarchPacket and rebinds the entry at the same techIndex.
 */
package app.alliance.tech.detail;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.game.ui.widget.GameSeekBar;
import com.belleria.war2victorylib.R;

import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.dialog.NumberInputDialog;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.march.MarchPacket;
import app.game.client.image.request.march.MarchPacket.TechEntry;
import app.game.client.image.request.march.Packet14015;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import app.ui.window.TwoPaneWindow;

public class AllianceTechDetailFragment extends TwoPaneWindow implements RequestCallback {
    public View armyListLayout;
    public View contributionLayout;
    public TextView countText;
    public TextView curDescLabel;
    public TextView curDescText;
    public Button applyButton;
    public ImageView iconImage;
    public ImageView inputButton;
    public TextView levelText;
    public GameSeekBar levelSeekBar;
    public ImageView lockIcon;
    public TextView nextDescLabel;
    public TextView nextDescText;
    public ProgressBar progressBar;
    /**
     * Level chosen on the seek bar. Only the seek bar listener writes it; refreshApplyButton reads
     * it and the apply handler sends it. It starts at 0, which keeps apply disabled.
     */
    public int selectedLevel;
    public TextView techName;
    /**
     * Position of this tech in techModel.techs. It is fixed, so every refreshed packet is read at
     * the same index.
     */
    public final int techIndex;
    /**
     * Entry whose locked and state values refreshApplyButton checks; it is replaced when a 14014
     * reply arrives.
     */
    public TechEntry techItem;
    /**
     * Packet the entry is read from. The 14014 reply replaces it, and the apply handler reads
     * techId from it again on each press.
     */
    public MarchPacket techModel;
    public TextView unlockConditionText;
    public ImageView unlockConditionIcon;
    public View upgradeView;

    /**
     * The entry is read right away, so index must lie within marchPacket.techs or get throws.
     */
    public AllianceTechDetailFragment(AbstractWindow parent, MarchPacket marchPacket, int index) {
        super(GameActivity.instance, parent);
        this.techModel = marchPacket;
        this.techIndex = index;
        this.techItem = marchPacket.techs.get(index);
        setTitleRes(R.string.S09748);
    }

    @Override
    public View createLeftPane() {
        return View.inflate(this.activity, R.layout.layout_alliance_science_tech_detail_left, null);
    }

    @Override
    public View createRightPane() {
        return View.inflate(this.activity, R.layout.layout_alliance_science_tech_detail_right, null);
    }

    /**
     * Fills the views from one entry and does nothing for null. The icon shows a default drawable
     * until ImageLoader supplies the one for techId. The lock icon shows for any locked value
     * other than 0. The current-description pair is hidden at level 0, since there is no current
     * level to describe.
     */
    public final void bindTech(TechEntry item) {
        if (item != null) {
            this.iconImage.setImageResource(R.drawable.net_img_default);
            ImageLoader.displayImageById(item.techId, 1, this.iconImage);
            this.lockIcon.setVisibility(item.locked == 0 ? View.GONE : View.VISIBLE);
            this.techName.setText(item.name);
            if (item.level == 0) {
                this.curDescLabel.setVisibility(View.GONE);
                this.curDescText.setVisibility(View.GONE);
            } else {
                this.curDescLabel.setVisibility(View.VISIBLE);
                this.curDescText.setVisibility(View.VISIBLE);
            }

            // State 0 shows the upgrade controls and resets the level picker. State 1 hides them
            // and shows only the current description. Any other state leaves those views as they
            // were.
            switch (item.state) {
                case 0:
                    this.upgradeView.setVisibility(View.VISIBLE);
                    this.armyListLayout.setVisibility(View.VISIBLE);
                    this.nextDescText.setVisibility(View.VISIBLE);
                    this.nextDescLabel.setVisibility(View.VISIBLE);
                    this.contributionLayout.setVisibility(View.VISIBLE);
                    // Resets the picker to the range 0..maxLevel at position 0 and shows 0 as the
                    // count, so a rebind after an upgrade starts with nothing selected on screen.
                    this.levelSeekBar.setRange(0, this.techModel.maxLevel);
                    this.levelSeekBar.setProgress(0);
                    this.countText.setText("0");
                    // Example: currentProgress 30 and maxProgress 100 put the bar at 30 of 100,
                    // and S09641 is formatted with 30 and 100.
                    int maxProgress = item.maxProgress;
                    int currentProgress = item.currentProgress;
                    this.progressBar.setMax(maxProgress);
                    this.progressBar.setProgress(currentProgress);
                    this.levelText.setText(this.activity.getString(R.string.S09641
                            , new Object[]{Integer.valueOf(currentProgress), Integer.valueOf(maxProgress)}));
                    this.curDescText.setText(item.currentDesc);
                    this.nextDescText.setText(item.nextDesc);
                    // The unlock text is S09745 joined with S09988 formatted with unlockCount.
                    this.unlockConditionText.setText(this.activity.getString(R.string.S09745) + this.activity.getString(R.string.S09988
                            , new Object[]{Integer.valueOf(item.unlockCount)}));
                    // Only locked == 1 shows red text with the unavailable icon. Every other
                    // value, 0 included, shows white text with the available icon.
                    if (item.locked == 1) {
                        this.unlockConditionText.setTextColor(this.activity.getResources().getColor(R.color.red));
                        this.unlockConditionIcon.setImageResource(R.drawable.icon_unavailable);
                        return;
                    }
                    this.unlockConditionText.setTextColor(this.activity.getResources().getColor(R.color.white));
                    this.unlockConditionIcon.setImageResource(R.drawable.icon_available);
                    return;
                case 1:
                    this.curDescText.setText(item.currentDesc);
                    this.upgradeView.setVisibility(View.GONE);
                    this.armyListLayout.setVisibility(View.GONE);
                    this.nextDescText.setVisibility(View.GONE);
                    this.nextDescLabel.setVisibility(View.GONE);
                    this.contributionLayout.setVisibility(View.GONE);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Disables apply when selectedLevel is 0 or less. For a positive level it acts only if the
     * button is disabled and techItem is set, and then enables it unless locked is 1 or state is
     * 1. A button that is already enabled is left enabled. The null check lets this run before
     * createBottomView has assigned applyButton.
     */
    public final void refreshApplyButton() {
        if (this.applyButton != null) {
            if (this.selectedLevel > 0) {
                if (!this.applyButton.isEnabled() && this.techItem != null) {
                    if (this.techItem.locked == 1) {
                        this.applyButton.setEnabled(false);
                        return;
                    } else if (this.techItem.state == 1) {
                        this.applyButton.setEnabled(false);
                        return;
                    } else {
                        this.applyButton.setEnabled(true);
                        return;
                    }
                }
                return;
            }
            this.applyButton.setEnabled(false);
        }
    }

    @Override
    public void onTaskComplete(RequestTask requestTask) {
        if (requestTask.protocolId == 14015) {
            if (requestTask.errorCode == 1) {
                GameSession.INSTANCE.sendIdsWithFlag(false, this, 14014);
            } else {
                BattleHud.getInstance().toast.show(requestTask.errorMessage);
                GameActivity.instance.hideLoading();
            }
        } else if (requestTask.protocolId == 14014) {
            GameActivity.instance.hideLoading();
            if (requestTask.errorCode == 1) {
                // The reply itself is the new MarchPacket. The entry is re-read at techIndex and
                // rebound before the apply button is re-gated, so that check sees the new locked
                // and state values.
                this.techModel = (MarchPacket) requestTask;
                TechEntry item = this.techModel.techs.get(this.techIndex);
                this.techItem = null;
                this.techItem = item;
                bindTech(item);
                refreshApplyButton();
                this.host.hideLoading();
                Packet14015 techUpgradeRequest = (Packet14015) GameSession.INSTANCE.createTask(14015);
                BattleHud.getInstance().toast.show(techUpgradeRequest.message);
                return;
            }
            // A failed 14014 shows its error; loading was already hidden above.
            BattleHud.getInstance().toast.show(requestTask.errorMessage);
        }
    }

    @Override
    public View createContentView() {
        View createContentView = super.createContentView();
        this.unlockConditionIcon = (ImageView) createContentView.findViewById(R.id.alliance_tech_content_textview_unlock_condition_available);
        this.upgradeView = createContentView.findViewById(R.id.uplevel_view);
        this.contributionLayout = createContentView.findViewById(R.id.alliance_tech_content_contribution_layout);
        this.armyListLayout = createContentView.findViewById(R.id.alliance_tech_content_armylist_layout);
        this.techName = (TextView) createContentView.findViewById(R.id.alliance_tech_detail_content_name);
        this.iconImage = (ImageView) createContentView.findViewById(R.id.alliance_tech_detail_content_icon);
        this.lockIcon = (ImageView) createContentView.findViewById(R.id.alliance_tech_item_icon_lock);
        this.progressBar = (ProgressBar) createContentView.findViewById(R.id.alliance_tech_detail_content_seek_bar_level_process);
        this.levelText = (TextView) createContentView.findViewById(R.id.alliance_tech_detail_content_level_process_text);
        this.countText = (TextView) createContentView.findViewById(R.id.alliance_tech_detail_content_nuclear_count_value);
        this.inputButton = (ImageView) createContentView.findViewById(R.id.input_button_modify);
        this.levelSeekBar = (GameSeekBar) createContentView.findViewById(R.id.seek_bar);
        // The range is set from this packet's maxLevel, and bindTech sets it again from whichever
        // packet is current.
        this.levelSeekBar.setRange(0, this.techModel.maxLevel);
        this.levelSeekBar.setSeekBarChangeListener(new GameSeekBar.SeekBarListener() {
            @Override
            public void onValueChanged(long value) {
                AllianceTechDetailFragment allianceTechDetailFragment = AllianceTechDetailFragment.this;
                // The long value is cast to int for both selectedLevel and the count text, and
                // then the apply button is re-gated.
                allianceTechDetailFragment.selectedLevel = (int) value;
                allianceTechDetailFragment.countText.setText(String.valueOf((int) value));
                AllianceTechDetailFragment.this.refreshApplyButton();
            }

            @Override
            public void onTrackingStopped(SeekBar seekBar) {
            }
        });
        // The seek bar's own input button is hidden; inputButton below takes its place and drives
        // the same seek bar.
        this.levelSeekBar.hideInputButton();
        this.inputButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameUiUtils.playButtonSound((byte) 1);
                GameAlertManager.show(GameActivity.instance, new NumberInputDialog(new GameActivity.StringCallback() {
                    @Override
                    public void onInput(String str) {
                        // Input is trimmed before parsing, so " 5 " sets progress 5. Any parsed
                        // number goes to setProgress as it is.
                        String trim = str.trim();
                        try {
                            AllianceTechDetailFragment.this.levelSeekBar.setProgress(Integer.parseInt(trim));
                        } catch (Exception e) {
                            // Unparsable input selects the maximum
                            AllianceTechDetailFragment.this.levelSeekBar.setProgress(AllianceTechDetailFragment.this.levelSeekBar.getMax());
                        }

                    }
                }));

            }
        });
        this.unlockConditionText = (TextView) createContentView.findViewById(R.id.alliance_tech_content_textview_unlock_condition);
        this.curDescLabel = (TextView) createContentView.findViewById(R.id.alliance_tech_item_level_top_cur_des_label);
        this.curDescText = (TextView) createContentView.findViewById(R.id.alliance_tech_item_level_top_cur_des_content);
        this.nextDescLabel = (TextView) createContentView.findViewById(R.id.alliance_tech_item_level_top_next_des_label);
        this.nextDescText = (TextView) createContentView.findViewById(R.id.alliance_tech_item_level_top_next_des_content);
        TextView textView = (TextView) createContentView.findViewById(R.id.alliance_tech_detail_process_tip);
        // Runs last because bindTech dereferences every view field looked up above; moved earlier,
        // it would hit null fields.
        bindTech(this.techModel.techs.get(this.techIndex));
        return createContentView;
    }

    @Override
    public View createBottomView() {
        RelativeLayout inflate = (RelativeLayout) View.inflate(this.activity, R.layout.layout_alliance_science_tech_detail_bottom, null);
        this.applyButton = (Button) inflate.findViewById(R.id.alliance_tech_detail_bottom_button_applay);
        // Starts disabled; refreshApplyButton below enables it only for a positive selectedLevel.
        this.applyButton.setEnabled(false);
        this.applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameUiUtils.playButtonSound((byte) 0);
                GameActivity.instance.showLoading();
                Packet14015 techUpgradeRequest = (Packet14015) GameSession.INSTANCE.createTask(14015);
                // techId is read from the current techModel on each press, so it follows any
                // packet that onTaskComplete swapped in.
                techUpgradeRequest.techId = AllianceTechDetailFragment.this.techModel.techs.get(AllianceTechDetailFragment.this.techIndex).techId;
                techUpgradeRequest.level = AllianceTechDetailFragment.this.selectedLevel;
                // This fragment is passed as the RequestCallback for the reply.
                GameSession.INSTANCE.sendTasksWithFlag(false, AllianceTechDetailFragment.this, techUpgradeRequest);
            }
        });
        refreshApplyButton();
        return inflate;
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onShow() {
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
}
