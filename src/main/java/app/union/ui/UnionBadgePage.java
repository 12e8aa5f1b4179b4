/*
 * Shows the union badges from packet 5030 as a paged grid and lets the user pick one to set.
 * currentBadge holds the badge picked on screen and pendingBadge holds the badge already set; both
 * are -1 when none is set. Tapping a badge stores its id in currentBadge and refreshes the pager
 * so the highlight moves. The set button compares the two fields: when they differ it opens
 * TroopDonateDialog with currentBadge, unionId and groupType, and otherwise it calls host.close().
 */
package app.union.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.alert.GameAlertManager;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.net.legacy.BadgeData;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import com.belleria.framework.view.WSPullRefreshViewPager;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

/**
 * 联盟勋章页面.
 */
public class UnionBadgePage extends AbstractWindow {

    public final int unionId;
    public final int groupType;
    public WSPullRefreshViewPager pager;
    public BadgeData badgeData;
    /**
     * Starts at -1 until a badge is tapped or createContentView copies in the badge already set.
     */
    public int currentBadge = -0X01;
    /**
     * Set from badgeId in createContentView only when packet 5030 has isSet 1; otherwise it stays
     * -1.
     */
    public int pendingBadge = -0X01;

    public UnionBadgePage(AbstractWindow parent, int unionId, int groupType) {

        super(GameActivity.instance, parent);
        this.unionId = unionId;
        this.groupType = groupType;
        this.badgeData = (BadgeData) GameSession.INSTANCE.getPacket(5030);
        setTitleRes(R.string.S09447);
    }

    /** 勋章数据翻页适配器 */
    public class BadgePagerAdapter implements WSPullRefreshViewPager.PageDataSource {

        public final String pageTitle;

        public BadgePagerAdapter() {

            // Read once, so every bound item reuses the same label prefix.
            this.pageTitle = activity.getString(R.string.S09447);
        }

        /** 勋章控件持有类 */
        public class BadgeItemHolder {

            public ImageView icon;
            public TextView nameText;
            public View background;
        }

        @Override
        public int getCount() {

            return badgeData.badgeCount;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {

            View view;
            final BadgeItemHolder holder;
            if (convertView == null) {

                view = View.inflate(activity, R.layout.union_badge_item, null);
                holder = new BadgeItemHolder();
                holder.icon = view.findViewById(R.id.union_bradge_icon);
                holder.nameText = view.findViewById(R.id.union_bradge_name);
                holder.background = view.findViewById(R.id.bg_layout);
                view.setTag(holder);
            } else { //勋章复用

                view = convertView;
                holder = (BadgeItemHolder) view.getTag();
            }
            final int badgeId = badgeData.badgeIds.get(index);
            ImageLoader.displayImageById(badgeId, 5, holder.icon);
            // Names badges by one-based position, so index 0 shows the title followed by 1.
            holder.nameText.setText(pageTitle + " " + (index + 1));

            //选中当前勋章
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    GameUiUtils.playButtonSound((byte) 0);
                    // Tapping the badge already picked skips the refresh.
                    if (currentBadge != badgeId) {

                        currentBadge = badgeId;
                        pager.refresh();
                    }
                }
            });
            // The highlight is recomputed on every bind because the view may be recycled from
            // another badge.
            if (currentBadge == badgeId) {

                holder.background.setBackgroundResource(R.drawable.gridview_selector_current);
            } else {

                holder.background.setBackgroundResource(R.drawable.girdview_selector_transition);
            }
            return view;
        }

        @Override
        public void reload() {

            // Only swaps in the cached packet; the item count set in createContentView is not
            // updated here.
            badgeData = (BadgeData) GameSession.INSTANCE.getPacket(5030);
        }
    }

    @Override
    public View createContentView() {

        if (badgeData.isSet == 1) { // 已经设置了联盟勋章

            // Both fields start out equal, so only a later tap makes the set button open the
            // dialog.
            pendingBadge = badgeData.badgeId;
            currentBadge = pendingBadge;
        }

        BadgePagerAdapter adapter = new BadgePagerAdapter();
        pager = new WSPullRefreshViewPager(activity, 0X02, adapter);
        // The count is fixed here from the packet as read in the constructor.
        pager.setItemCount(adapter.getCount());
        // 关闭翻页时的上下拖拽.
        pager.refreshPager.scrollEnabled = false;
        return pager.rootView;
    }

    /** 置入勋章设置点击监听 */
    public class BadgeSetClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            GameUiUtils.playButtonSound((byte) 0);
            // Example: pending 7 with current 9 opens the dialog for badge 9; if both are 7, or
            // both are -1, the window closes.
            if (pendingBadge != currentBadge) {

                TroopDonateDialog itemOverlay = new TroopDonateDialog(activity, currentBadge, unionId, groupType);
                GameAlertManager.show(activity, itemOverlay);
            } else {

                host.close();
            }
        }
    }

    @Override
    public View createBottomView() {

        ViewGroup bottomView = (ViewGroup) View.inflate(activity, R.layout.union_badge_bottom, null);
        Button button = (Button) bottomView.findViewById(R.id.union_badge_set);
        button.setOnClickListener(new BadgeSetClickListener());
        return bottomView;
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onSuspend() {

    }

    @Override
    public void onResume() {

    }
}
