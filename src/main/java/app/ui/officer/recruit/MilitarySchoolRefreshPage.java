/*
 * Item-selection panel for refreshing the conscription list. The left pane shows the school title.
 * The right pane shows a free-refresh row built from the cached 11001 message above the inherited
 * speed-item list. The free button sends a plain ConscribeRequest, and picking a listed item goes
 * through startSpeed, which sends a ConscribeRequest carrying the item id. onRefresh redraws the
 * list and the diamond bar, so it needs both createRightPane and createBottomView to have run.
 */
package app.ui.officer.recruit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.framework.view.NoScrollListView;
import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import app.game.client.image.request.buff.BuffList;
import app.image.request.buff.BuffRecord;
import app.net.session.packet.MapListPacket;
import app.shop.item.VipBottomBar;
import app.wargame.client.game.ui.speedup.BuildingSpeedPanel;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import app.util.TextHelper;

import java.util.ArrayList;

/**
 * 军校刷新窗口.
 */
public class MilitarySchoolRefreshPage extends BuildingSpeedPanel {

    public ViewGroup itemLayout;
    public View itemLine;
    public ImageView headIcon;
    public TextView itemNameText;
    public TextView countText;
    public TextView salaryText;
    public ImageButton useButton;


    /**
     * Created in createBottomView; onRefresh calls refreshDiamonds on it.
     */
    public VipBottomBar refreshPanel;

    /**
     * @param title 标题
     * @param parent 父窗口
     */
    public MilitarySchoolRefreshPage(String title, AbstractWindow parent) {
        super(title, 1L, 1L, parent);
    }

    @Override
    public void onRefresh() {
        adapter.notifyDataSetChanged();
        refreshPanel.refreshDiamonds();
    }

    @Override
    public View createLeftPane() {
        View militaryView = View.inflate(activity, R.layout.military_school_refresh_left, null);
        TextView schoolNameText = (TextView) militaryView.findViewById(R.id.military_school_name);

        StringBuilder nameBuilder = new StringBuilder(activity.getString(R.string.S10205));
        // Uses the current city level, whereas ConscribeOfficerPage titles itself with
        // GameUiUtils.getHighestLevel(9).
        int currentCityLevel = GameUiUtils.getCurrentCityLevel();
        nameBuilder.append(String.format(activity.getString(R.string.S09988), currentCityLevel));

        schoolNameText.setText(nameBuilder.toString());

        return militaryView;
    }

    @Override
    public View createRightPane() {
        View subView = View.inflate(activity, R.layout.military_school_refresh_right, null);
        itemLayout = (ViewGroup) subView.findViewById(R.id.item_layout);
        itemLine = subView.findViewById(R.id.item_line);

        headIcon = (ImageView) subView.findViewById(R.id.functional_stockpile_item_icon);
        itemNameText = (TextView) subView.findViewById(R.id.functional_stockpile_item_name);
        countText = (TextView) subView.findViewById(R.id.functional_stockpile_item_tip);
        salaryText = (TextView) subView.findViewById(R.id.functional_stockpile_item_des);
        useButton = (ImageButton) subView.findViewById(R.id.functional_stockpile_item_button_use);

        ImageView diamondStop = (ImageView) subView.findViewById(R.id.imageview_diamond);
        // The shared row layout is shown here without a diamond price, owned count or quota.
        diamondStop.setVisibility(View.GONE);
        TextView hasDiamond = (TextView) subView.findViewById(R.id.textview_possess);
        hasDiamond.setVisibility(View.GONE);
        TextView useCount = (TextView) subView.findViewById(R.id.text_guota_number);
        useCount.setVisibility(View.GONE);

        useButton.setBackgroundResource(R.drawable.button_selector_free_help);

        MapListPacket mapInfo = (MapListPacket) app.image.request.GameSession
                .INSTANCE.getMessage(11001);

        // Count text is the prefix plus width, "/", and height; width 2 and height 5 give the
        // prefix followed by "2/5".
        StringBuilder numberBuilder = new StringBuilder(activity.getString(R.string.nv01s183));
        numberBuilder.append(mapInfo.width).append("/");

        TextHelper.appendIntToView(numberBuilder, mapInfo.height, countText);

        // While width is positive, the first record with id 59 is removed from the cached 8007
        // list itself. Any other reader of that message then also misses it. The break stops after
        // one removal, so the shifted indices are never read.
        if (mapInfo.width > 0) {
            BuffList list = (BuffList) app.image.request.GameSession
                    .INSTANCE.getMessage(8007);
            ArrayList<BuffRecord> buffList = list.buffs;

            int size = buffList.size();
            for (int i = 0; i < size; i++) {
                if (buffList.get(i).id == 59) {
                    buffList.remove(i);
                    break;
                }
            }
        }

        // The free refresh sends without an item, so ConscribeRequest requests 11003.
        useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 1);
                new ConscribeRequest().sendConscribe();
            }
        });

        listView = (NoScrollListView) subView.findViewById(R.id.list_view);
        // The list is stretched according to the value stretchList held before this call; only
        // later builds see true.
        listView.setStretched(stretchList);
        stretchList = true;
        adapter = new SpeedListAdapter(activity);
        listView.setAdapter(adapter);

        MapListPacket map = (MapListPacket) app.image.request.GameSession
                .INSTANCE.getMessage(11001);

        // Same cached message as mapInfo; the free row and its divider appear only while width is
        // positive.
        if (map.width > 0) {
            ImageLoader.displayImageById(map.level, 12, headIcon);
            itemNameText.setText(map.mapName);
            salaryText.setText(map.title);
            itemLayout.setVisibility(View.VISIBLE);
            itemLine.setVisibility(View.VISIBLE);
        } else {
            itemLayout.setVisibility(View.GONE);
            itemLine.setVisibility(View.GONE);
        }

        return subView;
    }

    /**
     * useType and charge are ignored; only the record id is sent, via the 11048 path.
     */
    @Override
    public void startSpeed(BuffRecord buff, int useType, boolean charge) {
        new ConscribeRequest(buff.id).sendConscribe();
    }


    @Override
    public View createBottomView() {
        // The bar's view becomes the bottom view.
        refreshPanel = new VipBottomBar(activity, false);
        return refreshPanel.view;
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onResume() {
    }
}
