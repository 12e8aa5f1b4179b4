/*
 * Abstract speed-up panel whose right pane holds a help area and a speed list. createRightPane
 * inflates the pane, wires the help button to onHelpClicked and picks long or short help text by
 * endTime. It then fills the list with a batch-enabled SpeedListAdapter, while subclasses supply
 * the three help hooks.
 */
package app.ui.dialog2;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.wargame.client.game.ui.speedup.BuildingSpeedPanel;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;

import com.belleria.framework.view.NoScrollListView;
import com.belleria.war2victorylib.R;

/**
 * 描述:游戏中加速界面
 */
public abstract class SpeedHelpPanel extends BuildingSpeedPanel {

    /**
     * 帮助图标
     */
    public ImageView helpIcon;
    /**
     * 帮助标题
     */
    public TextView helpTitle;
    /**
     * 帮助内容
     */
    public TextView helpContent;
    /**
     * 帮助按钮
     */
    public ImageButton helpButton;
    public boolean isLongDuration = false;

    public SpeedHelpPanel(String title, long time, long totalTime, AbstractWindow owner) {
        super(title, time, totalTime, owner);
    }

    @Override
    public View createRightPane() {
        View root = View.inflate(activity, R.layout.building_speed_help_right_layout, null);

        helpIcon = (ImageView) root.findViewById(R.id.help_icon);
        helpTitle = (TextView) root.findViewById(R.id.help_title);
        helpContent = (TextView) root.findViewById(R.id.help_content);
        helpButton = (ImageButton) root.findViewById(R.id.help_button);

        helpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 1);
                onHelpClicked();
            }
        });

        // The threshold is 1000*60*5 = 300000, five minutes if endTime is in milliseconds: 300000
        // gives the short help and 300001 the long one.
        isLongDuration = endTime > 1000 * 60 * 5;

        if (isLongDuration) { // 加速需要的时间大于5分钟
            showLongHelp();
        } else {
            showShortHelp();
        }

        listView = (NoScrollListView) root.findViewById(R.id.list_view);
        // The list takes the stretch flag as it stands, and the flag is then set to true, so later
        // panes built through this path are stretched.
        listView.setStretched(stretchList);
        stretchList = true;

        SpeedListAdapter speedAdapter = new SpeedListAdapter(activity);
        adapter = speedAdapter;
        speedAdapter.batchEnabled = true;
        speedAdapter.batchMode = 2;
        speedAdapter.elapsedTime = endTime;
        listView.setAdapter(speedAdapter);

        return root;
    }

    public abstract void onHelpClicked();

    public abstract void showLongHelp();

    public abstract void showShortHelp();
}
