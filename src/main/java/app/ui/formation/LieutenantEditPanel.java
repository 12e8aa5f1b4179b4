/*
 * Edits a group made of one main card and up to two lieutenant cards, shows the resulting stats
 * and shared combination skills, and saves or deletes the group through the game session. The
 * constructor seeds firstCard, secondCard and thirdCard from an existing group. createContentView
 * wires each slot tap to a selection page whose callback writes one of those fields and calls
 * refreshCardSlots, which recomputes the totals and rebinds every slot. Save sends packet 11038
 * for a new group or 11040 for an existing one, and delete sends 11041 via ConfirmDeleteListener.
 * Each reply makes onTaskComplete request the card list (11027), whose reply hides the loading
 * indicator and refreshes the host page.
 */
package app.ui.formation;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.net.session.packet.CardCombineRequest;
import app.net.session.packet.CityInfo;
import app.net.session.packet.CityListPacket;
import app.net.session.packet.CombinationData;
import app.net.session.packet.IdsPacket;
import app.net.session.packet.LieutenantConfig;
import app.net.session.packet.ArmyInfo;
import app.resources.ResourceIds;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import app.util.TextHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The panel is also its own Comparator for StatEntry, used when ranking stats in refreshCardSlots,
 * and the RequestCallback for every packet it sends.
 */
public class LieutenantEditPanel extends AbstractWindow implements RequestCallback, Comparator {
    public FormationPage host;
    public TextView lieutenant1Lv;
    public Button lieutenant2DeleteButton;
    public ImageView mainIcon;
    public View mainInfoLayout;
    public TextView mainKnowledge;
    public View mainLineRight;
    public TextView mainLogistics;
    public TextView mainMilitary;
    public TextView mainName;
    /**
     * Card list from packet 11027; the constructor looks lieutenant cards up in it by id.
     */
    public CityListPacket cardRepository;
    /**
     * Card whose group is being edited, or null when a new group is being built; it decides
     * between packet 11038 and 11040 on save and whether delete is shown.
     */
    public CityInfo editingCard;
    /**
     * Card in the main slot; secondCard and thirdCard fill the lieutenant 1 and lieutenant 2
     * slots, and any of the three may be null.
     */
    public CityInfo firstCard;
    public TextView lieutenant2Logistics;
    public Button btnSave;
    public Button btnDelete;
    /**
     * Cards of the group at open time, in slot order, handed to each selection page.
     */
    public ArrayList<CityInfo> candidates;
    /**
     * Cards currently shown in the slots, cleared and refilled on each refresh; its emptiness
     * enables or disables the save button.
     */
    public ArrayList<CityInfo> selectedCards;
    public CityInfo secondCard;
    public CityInfo thirdCard;
    public Button lieutenant1DeleteButton;
    public ImageView lieutenant1Icon;
    public View lieutenant1InfoLayout;
    public ImageView lieutenant1Star;
    public TextView lieutenant1Military;
    public TextView lieutenant1Logistics;
    public TextView lieutenant1Knowledge;
    public LinearLayout skillLayout;
    public TextView lieutenant1Name;
    public TextView lieutenant2Name;
    public ImageView lieutenant2Icon;
    public ImageView lieutenant2Star;
    public TextView lieutenant2Knowledge;
    public View lieutenant1LineRight;
    public View lieutenant2LineRight;
    public TextView mainSelectTip;
    public TextView lieutenant1SelectTip;
    public TextView lieutenant2SelectTip;
    public TextView mainLv;
    public TextView mainState;
    public ImageView mainStar;
    public Button mainDeleteButton;
    public TextView lieutenant2Military;
    public View lieutenant2InfoLayout;
    public TextView lieutenant2Lv;

    /**
     * Resolves an existing group's members: the first id in card.building.values is lieutenant 1
     * and an optional second id is lieutenant 2, so values must hold at least one id when card is
     * non-null. Whatever findById returns is added to candidates.
     */
    public LieutenantEditPanel(AbstractWindow parent, CityInfo card, FormationPage page) {
        super(GameActivity.instance, parent);
        this.cardRepository = (CityListPacket) GameSession.INSTANCE.getPacket(11027);
        this.candidates = new ArrayList<>();
        this.selectedCards = new ArrayList<>();
        this.setTitleRes(R.string.G004013);
        this.editingCard = card;
        this.host = page;
        if (card != null) {
            this.candidates.clear();
            this.firstCard = this.editingCard;
            this.candidates.add(this.firstCard);
            ArmyInfo group = card.building;
            long secondId = group.values.get(0);
            this.secondCard = cardRepository.findById(secondId);
            this.candidates.add(this.secondCard);
            if (group.values.size() > 1) {
                long thirdId = group.values.get(1);
                this.thirdCard = this.cardRepository.findById(thirdId);
                this.candidates.add(this.thirdCard);
            }
        }
    }

    // base value plus the percentage bonus scaled by strength
    public final float computeStatValue(StatEntry entry) {
        float base = (float) entry.baseValue;
        // Example: baseValue 50, strength 80 and bonusRate 20 give 80 × 0.01 × 20 + 50 = 66.0.
        return (float) entry.strength * 0.01F * (float) entry.bonusRate + base;
    }

    /**
     * Fills one lieutenant slot's views from card, or resets them to the add-card placeholder when
     * card is null. A non-null card is appended to selectedCards, so callers clear that list
     * first.
     */
    public final void bindCardSlot(CityInfo card,
                               ImageView icon,
                               View infoLayout,
                               TextView nameView,
                               TextView lvView,
                               ImageView starView,
                               TextView militaryView,
                               TextView logisticsView,
                               TextView knowledgeView,
                               View lineRight,
                               Button deleteButton,
                               TextView selectTip) {
        if (card != null) {
            this.selectedCards.add(card);
            deleteButton.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.VISIBLE);
            ImageLoader.displayImageById(card.status, 20, icon);
            // The title suffix is recomputed and written onto the card itself on every bind: the
            // localized marker when state is 1, an empty string otherwise.
            if (card.state == 1) {
                card.title = this.activity.getString(R.string.nv01s988);
            } else {
                card.title = "";
            }
            // A positive serial is shown after the name as "+serial", so serial 3 adds "+3"; zero
            // or a negative serial shows the bare name.
            if (card.serial > 0) {
                StringBuilder nameBuilder = (new StringBuilder()).append(card.name).append("+").append(card.serial);
                TextHelper.appendToView(nameBuilder, card.title, nameView);
            } else {
                StringBuilder nameBuilder = (new StringBuilder()).append(card.name);
                TextHelper.appendToView(nameBuilder, card.title, nameView);
            }
            lvView.setText(String.format(this.activity.getString(R.string.nv01s052), card.ownerId));
            starView.setImageResource(GameUiUtils.getStarDrawable(card.mapRegion));
            // The three stat columns show posX, attack and cityType, the same fields
            // refreshCardSlots uses as StatEntry strength for military, logistics and knowledge.
            militaryView.setText("" + card.posX);
            logisticsView.setText("" + card.attack);
            TextHelper.appendIntStringToView(new StringBuilder(), card.cityType, "", knowledgeView);
            starView.setVisibility(View.VISIBLE);
            lineRight.setVisibility(View.VISIBLE);
            selectTip.setVisibility(View.GONE);
        } else {
            // INVISIBLE rather than GONE keeps the info area's space, so the slot layout does not
            // shift when a card is removed.
            icon.setImageResource(R.drawable.button_selector_card_add);
            deleteButton.setVisibility(View.GONE);
            infoLayout.setVisibility(View.INVISIBLE);
            starView.setVisibility(View.GONE);
            lineRight.setVisibility(View.GONE);
            selectTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Recomputes the main card's totals and the active combination skills, then rebinds all three
     * slots. Combination counting reads the firstCard, secondCard and thirdCard fields rather than
     * the arguments; every caller in this class passes those same fields.
     */
    public final void refreshCardSlots(CityInfo mainCard, CityInfo lieutenant1Card, CityInfo lieutenant2Card) {
        this.selectedCards.clear();
        // combination id -> how many further cards share it
        SparseArray<Integer> combinationCounts = new SparseArray<>();
        Integer zero = 0;
        // The first occurrence of an id stores 0 and each later one adds 1, so a count is
        // occurrences minus one and only ids seen at least twice reach 1.
        if (this.firstCard != null && this.firstCard.bonusIds != null) {
            int index = 0;
            while (true) {
                if (index >= this.firstCard.bonusIds.size()) {
                    break;
                }
                int combinationId = this.firstCard.bonusIds.get(index);
                if (combinationCounts.get(combinationId) == null) {
                    combinationCounts.put(combinationId, zero);
                } else {
                    int count = combinationCounts.get(combinationId);
                    combinationCounts.put(combinationId, count + 1);
                }
                ++index;
            }
        }

        // Lieutenant ids are counted only when the main card contributed at least one id;
        // otherwise the map stays empty and no combination applies. Example: main [5], lieutenant
        // 1 [5], lieutenant 2 [5, 7] gives 5 → 2 and 7 → 0, so only combination 5 is active, at
        // its second skill tier.
        if (combinationCounts.size() > 0) {
            if (this.secondCard != null && this.secondCard.bonusIds != null) {
                int index = 0;
                while (true) {
                    if (index >= this.secondCard.bonusIds.size()) {
                        break;
                    }
                    int combinationId = this.secondCard.bonusIds.get(index);
                    if (combinationCounts.get(combinationId) == null) {
                        combinationCounts.put(combinationId, zero);
                    } else {
                        int count = combinationCounts.get(combinationId);
                        combinationCounts.put(combinationId, count + 1);
                    }
                    ++index;
                }
            }
            if (this.thirdCard != null && this.thirdCard.bonusIds != null) {
                for (int index = 0; index < this.thirdCard.bonusIds.size(); ++index) {
                    int combinationId = this.thirdCard.bonusIds.get(index);
                    if (combinationCounts.get(combinationId) == null) {
                        combinationCounts.put(combinationId, zero);
                    } else {
                        int count = combinationCounts.get(combinationId);
                        combinationCounts.put(combinationId, count + 1);
                    }
                }
            }
        }

        // Totals are computed and shown only for an occupied main slot; lieutenants contribute
        // only through their summed gold, iron and stone.
        if (mainCard != null) {
            this.selectedCards.add(mainCard);
            int goldSum;
            int ironSum;
            int stoneSum;
            if (lieutenant1Card != null) {
                goldSum = 0 + lieutenant1Card.gold;
                ironSum = 0 + lieutenant1Card.iron;
                stoneSum = 0 + lieutenant1Card.stone;
                this.selectedCards.add(lieutenant1Card);
            } else {
                stoneSum = 0;
                ironSum = 0;
                goldSum = 0;
            }

            if (lieutenant2Card != null) {
                goldSum += lieutenant2Card.gold;
                ironSum += lieutenant2Card.iron;
                stoneSum += lieutenant2Card.stone;
                this.selectedCards.add(lieutenant2Card);
            }

            LieutenantConfig config = (LieutenantConfig) GameSession.INSTANCE.getPacket(11039);
            // Each line adds onto the previous part, so totalPart is gold × militaryRate + iron ×
            // logisticsRate + stone × knowledgeRate, scaled by 0.01. Example: sums 100, 50, 0 with
            // rates 10, 20, 30 give 10 + 10 + 0 = 20.
            float militaryPart = goldSum * config.militaryRate * 0.01F;
            float logisticsPart = ironSum * config.logisticsRate * 0.01F + militaryPart;
            float totalPart = stoneSum * config.knowledgeRate * 0.01F + logisticsPart;
            // Each bonus is a percentage of totalPart rounded up: totalPart 20 with militaryBonus
            // 50 gives ceil(10.0) = 10. The bonuses are handed out by sorted position, not by
            // stat.
            double firstBonus = Math.ceil((double) (config.militaryBonus * totalPart) * 0.01D);
            double secondBonus = Math.ceil((double) (config.logisticsBonus * totalPart) * 0.01D);
            double thirdBonus = Math.ceil((double) (config.knowledgeBonus * totalPart) * 0.01D);
            // Each entry pairs a main-card base stat (gold, iron, stone) with its config rank and
            // empty flag, a bonus rate (food, troops, wood) and a strength (posX, attack,
            // cityType).
            StatEntry militaryEntry = new StatEntry(1, mainCard.gold, config.slot1Rank, mainCard.food, config.slot1Empty, mainCard.posX);
            StatEntry logisticsEntry = new StatEntry(2, mainCard.iron, config.slot2Rank, mainCard.troops, config.slot2Empty, mainCard.attack);
            StatEntry knowledgeEntry = new StatEntry(3, mainCard.stone, config.slot3Rank, mainCard.wood, config.slot3Empty, mainCard.cityType);
            ArrayList entries = new ArrayList();
            entries.add(militaryEntry);
            entries.add(logisticsEntry);
            entries.add(knowledgeEntry);
            // With flags of 0 or 1, flagSum counts the flagged entries, which compare puts first.
            // A sum of 2 keeps bonuses for the top two positions, and a sum of 1 keeps one for the
            // top position only. Any other sum leaves all three bonuses.
            int flagSum = config.slot1Empty + config.slot2Empty + config.slot3Empty;
            if (flagSum == 2) {
                thirdBonus = 0.0D;
            } else if (flagSum == 1) {
                secondBonus = 0.0D;
                thirdBonus = 0.0D;
            }

            // Sorting must come before the values are read by position, because entries 0 to 2
            // receive the first, second and third bonus.
            Collections.sort(entries, this);
            // Each value is the rounded computeStatValue plus its positional bonus, truncated to
            // int; for example 66.0 rounds to 66 and, with firstBonus 10, gives 76.
            int firstValue = (int) ((double) Math.round(this.computeStatValue((StatEntry) entries.get(0))) + firstBonus);
            int secondValue = (int) ((double) Math.round(this.computeStatValue((StatEntry) entries.get(1))) + secondBonus);
            int thirdValue = (int) ((double) Math.round(this.computeStatValue((StatEntry) entries.get(2))) + thirdBonus);
            int militaryTotal = 0;
            int logisticsTotal = 0;
            int knowledgeTotal = 0;

            // the sorted position decides which value each slot receives
            for (int position = 0; position < entries.size(); ++position) {
                switch (position) {
                    case 0:
                        // slotIndex maps the value back to its stat: 1 military, 2 logistics, 3
                        // knowledge.
                        switch (((StatEntry) entries.get(position)).slotIndex) {
                            case 1:
                                militaryTotal = firstValue;
                                break;
                            case 2:
                                logisticsTotal = firstValue;
                                break;
                            case 3:
                                knowledgeTotal = firstValue;
                                break;
                        }
                        break;
                    case 1:
                        switch (((StatEntry) entries.get(position)).slotIndex) {
                            case 1:
                                militaryTotal = secondValue;
                                break;
                            case 2:
                                logisticsTotal = secondValue;
                                break;
                            case 3:
                                knowledgeTotal = secondValue;
                                break;
                        }
                        break;
                    case 2:
                        switch (((StatEntry) entries.get(position)).slotIndex) {
                            case 1:
                                militaryTotal = thirdValue;
                                break;
                            case 2:
                                logisticsTotal = thirdValue;
                                break;
                            case 3:
                                knowledgeTotal = thirdValue;
                                break;
                        }
                        break;
                }
            }

            // Packet 11045 holds the combination definitions. Each active id adds the stat bonuses
            // of the skill at tier count − 1, so that combination's skills list must hold at least
            // count entries.
            CombinationData combinationData = (CombinationData) GameSession.INSTANCE.getPacket(11045);

            for (int index = 0; index < combinationCounts.size(); ++index) {
                int combinationId = combinationCounts.keyAt(index);
                int count = combinationCounts.get(combinationId);
                if (count >= 1) {
                    CombinationData.CombinationSkill skill = combinationData.getCombination(combinationId).skills.get(count - 1);
                    militaryTotal += skill.militaryBonus;
                    logisticsTotal += skill.logisticsBonus;
                    knowledgeTotal += skill.knowledgeBonus;
                }
            }

            // Shown as the base stat followed by the total's gain over it: gold 50 with
            // militaryTotal 76 shows "50(+26)".
            this.mainMilitary.setText(mainCard.gold + "(+" + (militaryTotal - mainCard.gold) + ")");
            this.mainLogistics.setText(mainCard.iron + "(+" + (logisticsTotal - mainCard.iron) + ")");
            this.mainKnowledge.setText(mainCard.stone + "(+" + (knowledgeTotal - mainCard.stone) + ")");
            ImageLoader.displayImageById(mainCard.status, 20, this.mainIcon);
            if (mainCard.state == 1) {
                mainCard.title = this.activity.getString(R.string.nv01s988);
            } else {
                mainCard.title = "";
            }

            if (mainCard.serial > 0) {
                StringBuilder nameBuilder = (new StringBuilder()).append(mainCard.name).append("+").append(mainCard.serial);
                TextHelper.appendToView(nameBuilder, mainCard.title, this.mainName);
            } else {
                StringBuilder nameBuilder = (new StringBuilder()).append(mainCard.name);
                TextHelper.appendToView(nameBuilder, mainCard.title, this.mainName);
            }

            this.mainLv.setText(String.format(this.activity.getString(R.string.nv01s052), mainCard.ownerId));
            this.mainStar.setImageResource(GameUiUtils.getStarDrawable(mainCard.mapRegion));
            // cityLevel indexes actionIds directly and must lie within its bounds.
            this.mainState.setText(ResourceIds.actionIds[mainCard.cityLevel]);
            this.mainDeleteButton.setVisibility(View.VISIBLE);
            this.mainInfoLayout.setVisibility(View.VISIBLE);
            this.mainLineRight.setVisibility(View.VISIBLE);
            this.mainIcon.setVisibility(View.VISIBLE);
            this.mainSelectTip.setVisibility(View.GONE);
            this.mainStar.setVisibility(View.VISIBLE);
        } else {
            // With no main card the state text is blanked, the slot falls back to the add-card
            // placeholder and no totals are computed.
            this.mainState.setText("");
            this.mainIcon.setImageResource(R.drawable.button_selector_card_add);
            this.mainDeleteButton.setVisibility(View.GONE);
            this.mainInfoLayout.setVisibility(View.INVISIBLE);
            this.mainStar.setVisibility(View.GONE);
            this.mainLineRight.setVisibility(View.GONE);
            this.mainSelectTip.setVisibility(View.VISIBLE);
        }

        // The list is cleared first; otherwise each refresh would append another copy of every
        // skill row.
        this.skillLayout.removeAllViews();
        CombinationData skillData = (CombinationData) GameSession.INSTANCE.getPacket(11045);

        for (int index = 0; index < combinationCounts.size(); ++index) {
            int combinationId = combinationCounts.keyAt(index);
            int count = combinationCounts.get(combinationId);
            // A row appears for each combination shared by at least two cards, the same set whose
            // bonuses are added when a main card is set, even while the main slot is empty.
            if (count >= 1) {
                CombinationData.Combination combination = skillData.getCombination(combinationId);
                View skillItem = LayoutInflater.from(this.activity).inflate(R.layout.add_lieutanent_skill_item, null);
                TextView skillName = (TextView) skillItem.findViewById(R.id.group_skill_name);
                TextView skillDescription = (TextView) skillItem.findViewById(R.id.group_skill_des);
                skillName.setText(combination.name);
                CombinationData.CombinationSkill skill = combination.skills.get(count - 1);
                StringBuilder skillBuilder = (new StringBuilder()).append(skill.name).append(this.activity.getString(R.string.G004029));
                TextHelper.appendToView(skillBuilder, skill.description, skillDescription);
                this.skillLayout.addView(skillItem);
            }
        }

        // The lieutenant slots are bound whether or not a main card is set, so the user can fill
        // the slots in any order.
        this.bindCardSlot(lieutenant1Card, this.lieutenant1Icon, this.lieutenant1InfoLayout, this.lieutenant1Name,
                this.lieutenant1Lv, this.lieutenant1Star, this.lieutenant1Military,
                this.lieutenant1Logistics, this.lieutenant1Knowledge, this.lieutenant1LineRight,
                this.lieutenant1DeleteButton, this.lieutenant1SelectTip);
        this.bindCardSlot(lieutenant2Card, this.lieutenant2Icon, this.lieutenant2InfoLayout, this.lieutenant2Name,
                this.lieutenant2Lv, this.lieutenant2Star, this.lieutenant2Military,
                this.lieutenant2Logistics, this.lieutenant2Knowledge, this.lieutenant2LineRight,
                this.lieutenant2DeleteButton, this.lieutenant2SelectTip);
        // btnSave is assigned only in createBottomView, so this check lets a refresh run before
        // the bottom bar exists; save is enabled whenever any slot holds a card.
        if (this.btnSave != null) {
            if (this.selectedCards.size() > 0) {
                this.btnSave.setEnabled(true);
            } else {
                this.btnSave.setEnabled(false);
            }
        }

    }

    /**
     * Chains the replies: a create (11038), update (11040) or delete (11041) reply requests the
     * card list again. The list reply (11027) ends the loading state shown before sending and
     * refreshes the host page, so every change finishes with a reloaded list.
     */
    @Override
    public void onTaskComplete(RequestTask task) {
        switch (task.protocolId) {
            case 11027:
                GameActivity.instance.hideLoading();
                this.host.onShow();
                this.activity.windowManager.flush();
                break;
            case 11038:
                GameSession.INSTANCE.send(false, this, 11027);
                break;
            case 11040:
                GameSession.INSTANCE.send(false, this, 11027);
                break;
            case 11041:
                GameSession.INSTANCE.send(false, this, 11027);
        }

    }

    // entries whose empty flag is 0 sort last; the rest by strength descending, then rank ascending
    public int compare(Object first, Object second) {
        LieutenantEditPanel.StatEntry left = (LieutenantEditPanel.StatEntry) first;
        LieutenantEditPanel.StatEntry right = (LieutenantEditPanel.StatEntry) second;
        return left.empty != 0 ? (right.empty != 0 ? (left.strength > right.strength ? -1 : (left.strength < right.strength ? 1 : (left.rank < right.rank ? -1 : (left.rank > right.rank ? 1 : 0)))) : -1) : 1;
    }

    @Override    public void onHide() {
    }

    /**
     * Builds the save and delete bar: delete is offered only for an existing group, and save
     * validates the slots before sending a create or update request with this panel as callback.
     */
    @Override    public View createBottomView() {
        View bottomView = LayoutInflater.from(this.activity).inflate(R.layout.add_lieutanent_bottom, null);
        this.btnSave = (Button) bottomView.findViewById(R.id.btn_save);
        this.btnDelete = (Button) bottomView.findViewById(R.id.btn_delete);
        // 4 and 0 are View.INVISIBLE and View.VISIBLE, so for a new group the delete button keeps
        // its space but is hidden.
        byte visibility;
        if (this.editingCard == null) {
            visibility = 4;
        } else {
            visibility = 0;
        }

        this.btnDelete.setVisibility(visibility);
        this.btnDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GameUiUtils.playButtonSound((byte) 0);
                // Deletion is sent only after the user confirms in the dialog, through
                // ConfirmDeleteListener.
                if (LieutenantEditPanel.this.editingCard != null) {
                    GameUiUtils.showMessageDialogRes(R.string.G004025, new ConfirmDeleteListener(LieutenantEditPanel.this));
                }

            }
        });
        this.btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GameUiUtils.playButtonSound((byte) 0);
                // A main card and at least one lieutenant are required; each failed check shows
                // its own toast and sends nothing.
                if (LieutenantEditPanel.this.firstCard == null) {
                    BattleHud.getInstance().toast.show(R.string.G004019);
                } else if (LieutenantEditPanel.this.secondCard == null && LieutenantEditPanel.this.thirdCard == null) {
                    BattleHud.getInstance().toast.show(R.string.G004020);
                } else {
                    GameSession session;
                    IdsPacket idsPacket;
                    // A null editingCard means a new group: packet 11038 carries the main card id
                    // plus the ids of the filled lieutenant slots in slot order, one or two of
                    // them.
                    if (LieutenantEditPanel.this.editingCard == null) {
                        GameActivity.instance.showLoading();
                        session = GameSession.INSTANCE;
                        idsPacket = (IdsPacket) session.getPacket(11038);
                        // Only lieutenant 2 can be filled here, since the earlier check rules out
                        // both lieutenants being null.
                        if (LieutenantEditPanel.this.secondCard == null) {
                            idsPacket.id = LieutenantEditPanel.this.firstCard.id;
                            idsPacket.ids = new long[]{LieutenantEditPanel.this.thirdCard.id};
                        } else {
                            CityInfo lieutenant;
                            if (LieutenantEditPanel.this.thirdCard == null) {
                                idsPacket.id = LieutenantEditPanel.this.firstCard.id;
                                long[] singleIds = new long[1];
                                lieutenant = LieutenantEditPanel.this.secondCard;
                                singleIds[0] = lieutenant.id;
                                idsPacket.ids = singleIds;
                            } else {
                                idsPacket.id = LieutenantEditPanel.this.firstCard.id;
                                long[] pairIds = new long[2];
                                lieutenant = LieutenantEditPanel.this.secondCard;
                                pairIds[0] = lieutenant.id;
                                pairIds[1] = LieutenantEditPanel.this.thirdCard.id;
                                idsPacket.ids = pairIds;
                            }
                        }

                        session.send(false, LieutenantEditPanel.this, 11038);
                    } else {
                        // An existing group is updated through packet 11040, keyed by the kind of
                        // the edited card's group, with two or three card ids in slot order.
                        GameActivity.instance.showLoading();
                        int groupKind = LieutenantEditPanel.this.editingCard.building.kind;
                        session = GameSession.INSTANCE;
                        CardCombineRequest combineRequest = (CardCombineRequest) session.getPacket(11040);
                        if (LieutenantEditPanel.this.secondCard == null) {
                            combineRequest.set(groupKind, LieutenantEditPanel.this.firstCard.id, LieutenantEditPanel.this.thirdCard.id);
                        } else if (LieutenantEditPanel.this.thirdCard == null) {
                            combineRequest.set(groupKind, LieutenantEditPanel.this.firstCard.id, LieutenantEditPanel.this.secondCard.id);
                        } else {
                            combineRequest.set(groupKind, LieutenantEditPanel.this.firstCard.id, LieutenantEditPanel.this.secondCard.id, LieutenantEditPanel.this.thirdCard.id);
                        }

                        session.send(false, LieutenantEditPanel.this, 11040);
                    }
                }

            }
        });
        // Mirrors the check in refreshCardSlots; selectedCards stays empty until the first
        // refresh, so save starts disabled if the content view has not been built yet.
        if (this.selectedCards.size() > 0) {
            this.btnSave.setEnabled(true);
        } else {
            this.btnSave.setEnabled(false);
        }

        return bottomView;
    }

    /**
     * Looks up the views of the three slots and attaches their handlers, then refreshes once so
     * the slots show the cards set by the constructor. All lookups must come before that call,
     * which writes to every one of these views.
     */
    @Override    public View createContentView() {
        View contentView = View.inflate(this.activity, R.layout.add_lieutanent_layout, null);
        this.mainIcon = (ImageView) contentView.findViewById(R.id.main_icon);
        this.mainInfoLayout = contentView.findViewById(R.id.main_info_layout);
        this.mainLv = (TextView) contentView.findViewById(R.id.main_lv);
        this.mainName = (TextView) contentView.findViewById(R.id.main_name);
        this.mainStar = (ImageView) contentView.findViewById(R.id.main_star);
        this.mainMilitary = (TextView) contentView.findViewById(R.id.main_military);
        this.mainLogistics = (TextView) contentView.findViewById(R.id.main_logistics);
        this.mainKnowledge = (TextView) contentView.findViewById(R.id.main_knowlege);
        this.mainDeleteButton = (Button) contentView.findViewById(R.id.main_delete);
        this.mainState = (TextView) contentView.findViewById(R.id.main_state);
        this.mainLineRight = contentView.findViewById(R.id.main_line_right);
        this.mainSelectTip = (TextView) contentView.findViewById(R.id.main_textview_select_tip);
        // Tapping the main icon opens the selection page with candidates and selectedCards as they
        // stand; the chosen card replaces firstCard and everything is recomputed.
        this.mainIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GameUiUtils.playButtonSound((byte) 0);
                FormationSelectPage2 selectPage = new FormationSelectPage2(
                        LieutenantEditPanel.this,
                        new OfficerListAdapter.OfficerSelectListener() {
                            public void onOfficerSelected(CityInfo card) {
                                LieutenantEditPanel.this.firstCard = card;
                                LieutenantEditPanel.this.refreshCardSlots(LieutenantEditPanel.this.firstCard, LieutenantEditPanel.this.secondCard, LieutenantEditPanel.this.thirdCard);
                            }
                        },
                        LieutenantEditPanel.this.candidates,
                        LieutenantEditPanel.this.selectedCards);
                LieutenantEditPanel.this.activity.windowManager.show(selectPage);
            }
        });
        // Clearing the main slot leaves both lieutenants in place; the refresh shows the
        // placeholder and drops the totals.
        this.mainDeleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GameUiUtils.playButtonSound((byte) 1);
                LieutenantEditPanel.this.firstCard = null;
                LieutenantEditPanel.this.refreshCardSlots(LieutenantEditPanel.this.firstCard, LieutenantEditPanel.this.secondCard, LieutenantEditPanel.this.thirdCard);
            }
        });
        this.lieutenant1Icon = (ImageView) contentView.findViewById(R.id.lieutanent1_icon);
        this.lieutenant1InfoLayout = contentView.findViewById(R.id.lieutanent1_info_layout);
        this.lieutenant1Name = (TextView) contentView.findViewById(R.id.lieutanent1_name);
        this.lieutenant1Lv = (TextView) contentView.findViewById(R.id.lieutanent1_lv);
        this.lieutenant1Star = (ImageView) contentView.findViewById(R.id.lieutanent1_star);
        this.lieutenant1Military = (TextView) contentView.findViewById(R.id.lieutanent1_military);
        this.lieutenant1Logistics = (TextView) contentView.findViewById(R.id.lieutanent1_logistics);
        this.lieutenant1Knowledge = (TextView) contentView.findViewById(R.id.lieutanent1_knowlege);
        this.lieutenant1DeleteButton = (Button) contentView.findViewById(R.id.lieutanent1_delete);
        this.lieutenant1LineRight = contentView.findViewById(R.id.lieutanent1_line_right);
        this.lieutenant1SelectTip = (TextView) contentView.findViewById(R.id.lieutanent1_textview_select_tip);
        // Same flow as the main slot, but the choice goes to secondCard, the lieutenant 1 slot.
        this.lieutenant1Icon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GameUiUtils.playButtonSound((byte) 0);
                FormationSelectPage2 selectPage = new FormationSelectPage2(
                        LieutenantEditPanel.this,
                        new OfficerListAdapter.OfficerSelectListener() {
                            public void onOfficerSelected(CityInfo card) {
                                LieutenantEditPanel.this.secondCard = card;
                                LieutenantEditPanel.this.refreshCardSlots(LieutenantEditPanel.this.firstCard, LieutenantEditPanel.this.secondCard, LieutenantEditPanel.this.thirdCard);
                            }
                        },
                        LieutenantEditPanel.this.candidates,
                        LieutenantEditPanel.this.selectedCards);
                LieutenantEditPanel.this.activity.windowManager.show(selectPage);
            }
        });
        this.lieutenant1DeleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GameUiUtils.playButtonSound((byte) 1);
                LieutenantEditPanel.this.secondCard = null;
                LieutenantEditPanel.this.refreshCardSlots(LieutenantEditPanel.this.firstCard, LieutenantEditPanel.this.secondCard, LieutenantEditPanel.this.thirdCard);
            }
        });
        this.lieutenant2Icon = (ImageView) contentView.findViewById(R.id.lieutanent2_icon);
        this.lieutenant2InfoLayout = contentView.findViewById(R.id.lieutanent2_info_layout);
        this.lieutenant2Name = (TextView) contentView.findViewById(R.id.lieutanent2_name);
        this.lieutenant2Lv = (TextView) contentView.findViewById(R.id.lieutanent2_lv);
        this.lieutenant2Star = (ImageView) contentView.findViewById(R.id.lieutanent2_star);
        this.lieutenant2Military = (TextView) contentView.findViewById(R.id.lieutanent2_military);
        this.lieutenant2Logistics = (TextView) contentView.findViewById(R.id.lieutanent2_logistics);
        this.lieutenant2Knowledge = (TextView) contentView.findViewById(R.id.lieutanent2_knowlege);
        this.lieutenant2DeleteButton = (Button) contentView.findViewById(R.id.lieutanent2_delete);
        this.lieutenant2LineRight = contentView.findViewById(R.id.lieutanent2_line_right);
        this.lieutenant2SelectTip = (TextView) contentView.findViewById(R.id.lieutanent2_textview_select_tip);
        this.skillLayout = (LinearLayout) contentView.findViewById(R.id.group_skill_layout);
        // The choice here goes to thirdCard, the lieutenant 2 slot.
        this.lieutenant2Icon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GameUiUtils.playButtonSound((byte) 0);
                FormationSelectPage2 selectPage = new FormationSelectPage2(
                        LieutenantEditPanel.this,
                        new OfficerListAdapter.OfficerSelectListener() {
                            public void onOfficerSelected(CityInfo card) {
                                LieutenantEditPanel.this.thirdCard = card;
                                LieutenantEditPanel.this.refreshCardSlots(LieutenantEditPanel.this.firstCard, LieutenantEditPanel.this.secondCard, LieutenantEditPanel.this.thirdCard);
                            }
                        },
                        LieutenantEditPanel.this.candidates,
                        LieutenantEditPanel.this.selectedCards);
                LieutenantEditPanel.this.activity.windowManager.show(selectPage);
            }
        });
        this.lieutenant2DeleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GameUiUtils.playButtonSound((byte) 1);
                LieutenantEditPanel.this.thirdCard = null;
                LieutenantEditPanel.this.refreshCardSlots(LieutenantEditPanel.this.firstCard, LieutenantEditPanel.this.secondCard, LieutenantEditPanel.this.thirdCard);
            }
        });
        // Runs last because refreshCardSlots needs every view looked up above; it also sets the
        // save button if createBottomView has already run.
        this.refreshCardSlots(this.firstCard, this.secondCard, this.thirdCard);
        return contentView;
    }

    /**
     * Showing the panel needs no extra work, because the slot views change only through
     * refreshCardSlots.
     */
    @Override    public void onShow() {
    }

    @Override    public void onSuspend() {
    }

    @Override    public void onResume() {
    }

    @Override    public void onRefresh() {
    }

    /**
     * Holds one stat's inputs for ranking and value, where slotIndex maps a sorted position back
     * to its stat. As a non-static inner class, each instance keeps a reference to the panel that
     * created it.
     */
    public class StatEntry {
        public int slotIndex;
        public int baseValue;
        public int rank;
        public int bonusRate;
        public int empty;
        public int strength;

        public StatEntry(int slotIndex, int baseValue, int rank, int bonusRate, int empty, int strength) {
            this.slotIndex = slotIndex;
            this.baseValue = baseValue;
            this.rank = rank;
            this.bonusRate = bonusRate;
            this.empty = empty;
            this.strength = strength;
        }
    }
}
