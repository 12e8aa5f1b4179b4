/*
 * Lists CityInfo entries from session data entry 11027 as selectable officers and hands the tapped
 * one to an OnSelectListener. OfficerListAdapter filters and sorts the entries when
 * createContentView builds it, and again on reload, then feeds a WSPullRefreshViewPager row by
 * row. After a tap the window goes back unless keepOpen is set. When showExecuteButton is set
 * through the three-argument constructor, a bottom button calls the listener with null and goes
 * back.
 */
package app.ui.expedition;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belleria.framework.view.WSPullRefreshViewPager;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import java.util.ArrayList;
import java.util.Collections;

import app.welmeto.TroopPanel;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.net.session.packet.CityInfo;
import app.net.session.packet.CityListPacket;
import app.pve.challenge.PveExpeditionPanel;
import app.ui.formation.OfficerComparator;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import app.util.TextHelper;

public class OfficerSelectDialog extends AbstractWindow {

    /**
     * 列表适配器
     */
    public OfficerListAdapter listAdapter;

    /**
     * 回调
     */
    public final OnSelectListener callback;

    /**
     * 是否保持打开
     */
    public boolean keepOpen;

    /**
     * 是否显示执行按钮
     */
    public boolean showExecuteButton;

    /**
     * 构造函数
     * @param callback 点击武将后的回调
     * @param keepOpen 选择后是否保持本窗口打开
     */
    public OfficerSelectDialog(OnSelectListener callback, boolean keepOpen) {
        super(GameActivity.instance, null);

        setTitleRes(R.string.nv01s160);

        this.callback = callback;
        this.keepOpen = keepOpen;
    }

    @Override
    public void onShow() {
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
    public View createContentView() {
        // The adapter loads its list in its constructor, so the item count given to the pager is
        // the filtered count at the time the view is built.
        listAdapter = new OfficerListAdapter(activity);
        WSPullRefreshViewPager pager = new WSPullRefreshViewPager(GameActivity.instance, 1, listAdapter);
        pager.showEmptyInfo(R.string.nv01s108);
        pager.setItemCount(listAdapter.getCount());
        pager.refreshPager.refreshEnabled = false;
        pager.showEmptyInfo(R.string.G004022);
        return pager.rootView;
    }

    @Override
    public View createBottomView() {
        // Only the three-argument constructor can set showExecuteButton; the two-argument one
        // leaves it false, so no bottom view is returned.
        if (showExecuteButton) {
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layout.setLayoutParams(layoutParams);
            layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            Button bottomButton = new Button(activity);
            bottomButton.setBackgroundResource(R.drawable.button_selector_normal);
            bottomButton.setTextColor(Color.WHITE);
            bottomButton.setText(R.string.nv01s1013);
            bottomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes null, unlike row taps, which skip the call for null entries; the
                    // listener has to accept null here.
                    callback.onSelect(null);
                    host.back();
                }
            });
            layout.addView(bottomButton);
            return layout;
        }

        return null;
    }

    /**
     * 构造函数
     * @param callback 点击武将后的回调
     * @param keepOpen 选择后是否保持本窗口打开
     */
    public OfficerSelectDialog(OnSelectListener callback, boolean keepOpen, boolean showExecuteButton) {
        super(GameActivity.instance, null);

        setTitleRes(R.string.nv01s160);

        this.callback = callback;
        this.keepOpen = keepOpen;
        this.showExecuteButton = showExecuteButton;
    }

    /**
     * 武将列表适配器
     */
    public class OfficerListAdapter implements WSPullRefreshViewPager.PageDataSource {

        public final Context context;

        /**
         * Filtered and sorted entries shown as rows; each loadOfficers call replaces the list
         * rather than clearing it.
         */
        public ArrayList<CityInfo> officers;

        public OfficerListAdapter(Context context) {
            this.context = context;
            loadOfficers();
        }

        /**
         * 读取武将列表
         */
        public void loadOfficers() {
            // Builds a new list each call, so reload replaces the rows rather than adding to them.
            officers = new ArrayList<CityInfo>();
            ArrayList<CityInfo> list = ((CityListPacket) GameSession.INSTANCE.getData(11027)).entries;
            for (int i = 0, len = list.size(); i < len; i++) {
                CityInfo city = list.get(i);
                // Each filter requires locked == 1. While PveExpeditionPanel.panelActive is set,
                // any cityLevel except 9 qualifies. Otherwise cityLevel must be 0, and when
                // TroopPanel.slotOfficerIds exists, ids already in it are dropped. Example: an
                // entry with cityLevel 0, locked 1 and an id in slotOfficerIds is listed in PvE
                // mode but not outside it.
                if (PveExpeditionPanel.panelActive) {
                    if (city.cityLevel != 9 && city.locked == 1) {
                        officers.add(city);
                    }
                } else {
                    // A null slotOfficerIds skips the id exclusion rather than excluding
                    // everything.
                    if (TroopPanel.slotOfficerIds != null) {
                        if (city.cityLevel == 0
                                && city.locked == 1
                                && TroopPanel.slotOfficerIds.indexOf(city.id) < 0) {
                            officers.add(city);
                        }
                    } else {
                        if (city.cityLevel == 0 && city.locked == 1) {
                            officers.add(city);
                        }
                    }
                }
            }
            // 排序
            Collections.sort(officers, new OfficerComparator());
        }

        @Override
        public void reload() {
            loadOfficers();
        }

        @Override
        public int getCount() {
            return officers.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows follow the view holder pattern. A new row is inflated, its child views are
            // looked up once and stored as the row's tag, and recycled rows take the holder back
            // from that tag.
            OfficerViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.cityinfo_list_item_officer, null);
                viewHolder = new OfficerViewHolder();
                viewHolder.nameText = ((TextView) convertView.findViewById(R.id.tv_officer_name));
                viewHolder.headImage = ((ImageView) convertView.findViewById(R.id.iv_image_head));
                viewHolder.starImage = ((ImageView) convertView.findViewById(R.id.iv_officer_star));
                viewHolder.stateText = ((TextView) convertView.findViewById(R.id.tv_officer_state));
                viewHolder.levelText = ((TextView) convertView.findViewById(R.id.tv_officer_level));
                viewHolder.militaryText = ((TextView) convertView.findViewById(R.id.tv_officer_military));
                viewHolder.logisticsText = ((TextView) convertView.findViewById(R.id.tv_officer_logistics));
                viewHolder.knowledgeText = ((TextView) convertView.findViewById(R.id.tv_officer_knowledge));
                viewHolder.payView = convertView.findViewById(R.id.layout_officer_pay);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (OfficerViewHolder) convertView.getTag();
            }
            // 武将基本信息

            CityInfo city = officers.get(position);
            // The head image is loaded from city.status.
            ImageLoader.displayImageById(city.status, 20, viewHolder.headImage);

            // Writes the title onto the shared CityInfo entry itself, so other readers of
            // city.title see what the last render set: the nv01s988 string for state 1, otherwise
            // empty.
            if (city.state == 1) {
                city.title = activity.getString(R.string.nv01s988);
            } else {
                city.title = "";
            }
            // A positive serial is appended after a plus sign, so name X with serial 3 becomes the
            // G004024 prefix followed by X+3. A serial of zero or less is left out.
            if (city.serial > 0) {
                TextHelper.appendToView(
                        new StringBuilder().append(context.getString(R.string.G004024)).append(city.name).append("+").append(city.serial),
                        city.title,
                        viewHolder.nameText);
            } else {
                TextHelper.appendToView(
                        new StringBuilder().append(context.getString(R.string.G004024)).append(city.name),
                        city.title,
                        viewHolder.nameText);
            }
            // 武将等级
            TextHelper.appendIntStringToView(
                    new StringBuilder().append(context.getString(R.string.lv)).append(" "),
                    city.ownerId,
                    "",
                    viewHolder.levelText);
            // 武将状态
            viewHolder.stateText.setVisibility(View.INVISIBLE);
            // 武将星级
            int imgId;
            // mapRegion 1 to 5 picks the matching star image; any other value falls back to
            // star_1.
            switch (city.mapRegion) {
                case 1: imgId = R.drawable.star_1; break;
                case 2: imgId = R.drawable.star_2; break;
                case 3: imgId = R.drawable.star_3; break;
                case 4: imgId = R.drawable.star_4; break;
                case 5: imgId = R.drawable.star_5; break;
                default: imgId = R.drawable.star_1; break;
            }
            viewHolder.starImage.setImageResource(imgId);
            // 武将能力
            viewHolder.logisticsText.setText("" +(city.attack + city.intellect));
            viewHolder.militaryText.setText("" +(city.posX + city.charm));
            viewHolder.knowledgeText.setText("" + (city.cityType + city.speed));
            // A new listener is set on every bind, replacing the one a recycled row carried from
            // its earlier position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GameUiUtils.playButtonSound((byte) 0);

                    // Reads the entry at tap time from the adapter's current list, so after a
                    // reload the row position maps into the new list.
                    CityInfo officer = listAdapter.officers.get(position);
                    if (officer != null) {
                        callback.onSelect(officer);
                    }

                    // keepOpen lets several taps reach the listener without leaving the window.
                    if (!keepOpen) {
                        host.back();
                    }
                }
            });

            // Hidden on every bind, so no row shows the pay view.
            viewHolder.payView.setVisibility(View.INVISIBLE);

            return convertView;
        }

        /**
         * Holds a row's child views so a recycled row skips the findViewById lookups.
         */
        public class OfficerViewHolder {
            public TextView nameText;
            public TextView stateText;
            public TextView levelText;
            public ImageView starImage;
            public ImageView headImage;
            public TextView militaryText;
            public TextView logisticsText;
            public TextView knowledgeText;
            public View payView;
        }
    }
}
