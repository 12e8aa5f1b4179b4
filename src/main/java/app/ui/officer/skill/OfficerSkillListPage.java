/*
 * Lists the skills of the officer held in the cached 11002 detail message, in a single-column
 * pager with pull-to-refresh turned off. The adapter shows one row per learned skill, plus an
 * "add" row when fewer than three are learned and adding is allowed. Delete opens
 * SkillLearnDialog, info shows the skill text, and the add row refreshes 1005 and 8007 and then
 * opens SkillBookPage. onShow re-reads 11002 and refreshes the pager; SkillBookPage calls it after
 * a skill is learned.
 */
package app.ui.officer.skill;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.framework.view.WSPullRefreshViewPager;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.alert.GameAlertManager;
import app.image.ImageLoader;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.buff.BuffList;
import app.net.session.packet.CityDetailPacket;
import app.net.session.packet.CityInfo;
import app.net.session.packet.RewardInfo;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;

/**
 * 武将技能列表窗口.
 */
public class OfficerSkillListPage extends AbstractWindow {
    /**
     * Re-read from the session in the constructor, onShow and reload, so it always points at the
     * latest cached 11002 message.
     */
    public CityDetailPacket officer;

    public int officerIndex;
    /**
     * Controls both the trailing add row and the visibility of every delete button.
     */
    public final boolean canAddSkill;

    public SkillListAdapter adapter;
    public WSPullRefreshViewPager pager;

    public OfficerSkillListPage(boolean addSkill, int index) {
        super(GameActivity.instance, null);

        setTitleRes(R.string.S10665);
        canAddSkill = addSkill;
        officerIndex = index;
        officer = (CityDetailPacket) app.image.request.GameSession
                .INSTANCE.getMessage(11002);
    }


    @Override
    public View createContentView() {
        adapter = new SkillListAdapter();
        pager = new WSPullRefreshViewPager(GameActivity.instance, 1, adapter);
        /* Set the pull properties */
        pager.refreshPager.pullEnabled = false;

        // The pager's item count is taken once here from getCount.
        pager.setItemCount(adapter.getCount());
        pager.positionLayout.setVisibility(View.GONE);

        return pager.rootView;
    }

    @Override
    public View createBottomView() {
        return null;
    }

    @Override
    public void onShow() {
        officer = (CityDetailPacket) app.image.request.GameSession
                .INSTANCE.getMessage(11002);
        pager.refresh();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onSuspend() {
    }

    @Override
    public void onRefresh() {
    }

    /**
     * 技能列表适配器.
     */
    public class SkillListAdapter implements WSPullRefreshViewPager.PageDataSource {

        @Override
        public void reload() {
            officer = (CityDetailPacket) app.image.request.GameSession
                    .INSTANCE.getMessage(11002);
        }

        @Override
        public int getCount() {
            // propCount 2 with canAddSkill gives 3 rows; propCount 3 gives 3 rows with no add row;
            // without canAddSkill the count is propCount alone.
            int num = officer.city.propCount;
            if (officer.city.propCount < 3) {
                if (canAddSkill) {
                    num += 1;
                }
            }
            return num;
        }

        @Override
        public View getView(final int index, View convertView, final ViewGroup parent) {
            // Declared final so the click listeners below capture this officer and skill.
            final CityInfo city = officer.city;
            final RewardInfo skill;
            SkillItemHolder holder;

            // Recycled views reuse the holder from their tag; listeners are reattached on every
            // bind so a reused row acts on its new skill.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.officer_skill_item, null);
                holder = new SkillItemHolder();

                holder.nameText = (TextView) convertView.findViewById(R.id.officer_skill_name);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.officer_skill_delete);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.infoButton = (Button) convertView.findViewById(R.id.officer_skill_button_info);
                holder.learnButton = (Button) convertView.findViewById(R.id.officer_skill_button_learn);

                convertView.setTag(holder);
            } else {
                holder = (SkillItemHolder) convertView.getTag();
            }

            // Rows below propCount come from city.generals; the row at index propCount is the add
            // row.
            if (index < city.propCount) {
                skill = city.generals.get(index);
                ImageLoader.displayImage(skill.description, 26, holder.icon);
                holder.nameText.setText(skill.title);
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.learnButton.setVisibility(View.GONE);
                holder.infoButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GameUiUtils.playButtonSound((byte) 1);
                        // skill.count and city.id go in the skillId and cost slots;
                        // SkillLearnDialog later sends the cost slot as officerId.
                        GameAlertManager.show(activity, new SkillLearnDialog(activity,
                                OfficerSkillListPage.this, skill.count, city.id));
                    }
                });
                holder.infoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GameUiUtils.playButtonSound((byte) 0);
                        // The text shown for the skill is taken from its icon field.
                        GameUiUtils.showMessageDialog(skill.icon, null);
                    }
                });
            } else {
                holder.nameText.setText(R.string.S10665);
                holder.deleteButton.setVisibility(View.GONE);
                holder.icon.setImageBitmap(ImageLoader.loadResourceBitmap(R.drawable.icon_add));
                holder.infoButton.setVisibility(View.GONE);
                holder.learnButton.setVisibility(View.VISIBLE);
                holder.learnButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GameUiUtils.playButtonSound((byte) 0);
                        GameActivity.instance.showLoading();

                        // State 8 is set on the cached 8007 message before 1005 and 8007 are
                        // requested; only the 8007 completion hides loading and opens the book
                        // page.
                        BuffList buffList = (BuffList) app.image.request.GameSession
                                .INSTANCE.getMessage(8007);
                        buffList.state = 8;
                        app.image.request.GameSession.INSTANCE.send(false, new RequestCallback() {
                            @Override
                            public void onTaskComplete(RequestTask task) {
                                if (task.protocolId == 8007) {
                                    GameActivity.instance.hideLoading();
                                    SkillBookPage bookPage = new SkillBookPage(OfficerSkillListPage.this, officerIndex);
                                    activity.windowManager.open(bookPage);
                                }
                            }
                        }, 1005, 8007);
                    }
                });
            }

            // Applied after both branches, so without canAddSkill no row shows a delete button.
            if (!canAddSkill) {
                holder.deleteButton.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Held in each row's tag to avoid repeated findViewById calls.
         */
        public class SkillItemHolder {
            public TextView nameText;
            public ImageView icon;
            public ImageView deleteButton;
            public Button infoButton;
            public Button learnButton;
        }
    }
}
