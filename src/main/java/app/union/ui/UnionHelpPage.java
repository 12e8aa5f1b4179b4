/*
 * Shows a window listing union help records. loadData requests protocol 5044, and onTaskComplete
 * reads the reply into helpData, builds the list on the first reply, registers with SlowTimer
 * under id 42 and refreshes. The timer calls update, which reloads after 30 ticks unless a help
 * action resets the counter. Each row's button sends protocol 5045 for one record and removes it
 * locally, while the bottom help-all button removes the second group and sends 5046. firstCount
 * and secondCount split the records into two groups, and the adapter shows both.
 */
package app.union.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import java.util.Observable;
import java.util.Observer;

import app.battle.hud.BattleHud;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.menu.HelpButtonController;
import app.net.legacy.HelpRequest;
import app.net.legacy.RecordEntry;
import app.net.legacy.RecordListMessage;
import app.ui.util.GameUiUtils;
import app.ui.util2.SoundManager;
import app.ui.window.NetworkWindow;
import app.util.TextHelper;
import game.list.ListPanel;
import timer.SlowTimer;

/**
 * 军团帮助
 */
public class UnionHelpPage extends NetworkWindow implements Observer {
    /**
     * Reply for 5044; the adapter shows firstCount plus secondCount of its records, and help
     * actions remove entries from it in place until the next reload.
     */
    public RecordListMessage helpData;
    public ListPanel listPanel;
    public ListView listView;
    public Button helpAllButton;

    public final HelpListAdapter helpAdapter;
    /**
     * Time and position of the last single help, used by getView to slide rows up; lastHelpTime
     * starts at 0, so no row animates before the first help.
     */
    public long lastHelpTime;
    public int lastHelpIndex;

    public UnionHelpPage() {
        super();
        setTitleRes(R.string.S10024);

        lastHelpIndex = -1;

        helpAdapter = this.new HelpListAdapter();
    }

    @Override
    public void loadData() {
        GameSession.INSTANCE.sendIdsWithFlag(false, this, 5044);
    }

    @Override
    public void onShow() {
        // The first show with no request in flight shows the loading indicator, clears needsLoad
        // and requests 5044; later shows only refresh a list that already exists.
        if (this.needsLoad && !loading) {
            showLoading();
            this.needsLoad = false;
            loadData();
        } else if (listView != null) {
            refreshView();
        }
    }

    @Override
    public void onHide() {
    }

    public void refreshView() {
        // The help-all button appears when there are more records than firstCount, that is, some
        // entries past the first group.
        if (helpAllButton != null && helpData.records != null) {
            helpAllButton.setVisibility(helpData.records.size() > helpData.firstCount ? View.VISIBLE : View.GONE);
        }

        // This only turns the global help button on; hiding it is left to the help actions.
        if (helpData.secondCount > 0) {
            HelpButtonController.visible = true;
            HelpButtonController.button.setVisibility(View.VISIBLE);
        }

        helpAdapter.notifyDataSetChanged();
        listPanel.updateEmptyState();
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        if (task.protocolId == 5044) {
            helpData = (RecordListMessage) GameSession.INSTANCE.createTask(5044);

            // Only the first reply builds the ListPanel and registers with the timer; later
            // replies reuse it and just refresh.
            if (listView == null) {
                helpData = (RecordListMessage) GameSession.INSTANCE.createTask(5044);
                listPanel = new ListPanel();
                listPanel.setEmptyTextResId(R.string.emptyHelp);
                listPanel.listView.setDividerHeight(0);

                listView = listPanel.listView;
                listView.setAdapter(helpAdapter);

                listView.setClickable(false);
                listView.setDividerHeight(0);
                setContent(listPanel.root);
                SlowTimer.getInstance().registerObserver(42, this);
            }

            refreshView();
            // Runs after refreshView so the list is filled before loading ends; the global
            // indicator is hidden too, because update shows it for timer reloads.
            onLoadFinished();

            GameActivity.instance.hideLoading();
            HelpButtonController.flashing = false;
        }
    }

    /**
     * Counts timer ticks since the last reload or help action.
     */
    public int flashCount;

    @Override
    public void update(Observable observable, Object data) {
        // The counter is checked before it is incremented, so once it is reset to 0 the next
        // reload comes 30 ticks later, and a help click that resets it postpones the reload.
        if (flashCount >= 30) {
            flashCount = 0;
            GameActivity.instance.showLoading();
            loadData();
        }
        ++flashCount;
    }

    @Override
    public View createBottomView() {
        View b = View.inflate(activity, R.layout.help_all_button_layout, null);

        helpAllButton = (Button) b.findViewById(R.id.btn_help_all);
        helpAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                // Each pass removes the element at firstCount and shrinks secondCount while i
                // stays put, so the loop ends after removing secondCount records; e.g. firstCount
                // 2 and secondCount 3 removes index 2 three times, leaving secondCount 0.
                for (int i = helpData.firstCount; i < helpData.firstCount + helpData.secondCount; i++) {
                    helpData.records.remove(i);
                    helpData.secondCount--;
                    i--;
                }

                flashCount = 0;
                SoundManager.getInstance().playEffect(R.raw.single_help_click);
                helpAdapter.notifyDataSetChanged();
                listPanel.updateEmptyState();
                helpAllButton.setVisibility(View.GONE);

                // The global button is hidden only when it is not flashing.
                if (!HelpButtonController.flashing) {
                    HelpButtonController.visible = false;
                    HelpButtonController.button.setVisibility(View.INVISIBLE);
                }

                // The local list is cleared before 5046 is sent, and the window then closes.
                GameSession.INSTANCE.sendIds(UnionHelpPage.this, 5046);
                BattleHud.getInstance().toast.showMessage(R.string.nv01s227);
                host.pop();
            }
        });

        return b;
    }

    @Override
    public void onSuspend() {
        // Stops timer reloads while the window is suspended.
        SlowTimer.getInstance().unregisterObserver(42);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onResume() {
    }

    public class HelpListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // records must hold at least this many entries, since getView reads
            // records.get(position).
            return helpData.firstCount + helpData.secondCount;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View b = null;
            LayoutInflater inflater = LayoutInflater.from(activity);

            HelpHolder holder = null;

            if (convertView == null) {
                b = inflater.inflate(R.layout.union_help_layout, null);

                holder = new HelpHolder();

                // textViews indices 0 to 4 follow the order of these ids and are used by index
                // below.
                int[] ids = {
                        R.id.player_name, R.id.help_action, R.id.help_action2,
                        R.id.help_count, R.id.help_count2
                };

                holder.textViews = new TextView[5];
                for (int i = 0; i < 5; i++) {
                    holder.textViews[i] = (TextView) b.findViewById(ids[i]);
                }

                b.findViewById(R.id.content_view);

                holder.headIcon = (ImageView) b.findViewById(R.id.help_player_head_icon);


                b.setTag(holder);
            } else {
                b = convertView;
                holder = (HelpHolder) b.getTag();
            }


            final RecordEntry entry = helpData.records.get(position);

            ImageLoader.displayImageById(entry.index, 15, holder.headIcon);

            holder.textViews[0].setText(entry.text);
            // Modes 1 and 2 pick their own strings; any other value uses nv01s187.
            holder.textViews[1].setText(entry.mode == 1 ? R.string.nv01s185 : entry.mode == 2 ? R.string.nv01s186 : R.string.nv01s187);
            // Index 2 gets tag followed by Lv. as a prefix, with level passed separately; index 4
            // below does the same with rank and a slash before score.
            TextHelper.appendIntToView(new StringBuilder().append(entry.tag).append("Lv."), entry.level, holder.textViews[2]);
            holder.textViews[3].setText(R.string.nv01s188);
            TextHelper.appendIntToView(new StringBuilder().append(entry.rank).append("/"), entry.score, holder.textViews[4]);


            // The listener is rebound on every bind so the captured position and entry match the
            // row now shown, not the one the recycled view first displayed.
            holder.button = (ImageButton) b.findViewById(R.id.help_btn);
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameUiUtils.playButtonSound((byte) 1);

                    // Recorded before the removal so that the rebind triggered below can animate
                    // rows from this position down.
                    lastHelpTime = System.currentTimeMillis();
                    lastHelpIndex = position;

                    HelpRequest help = (HelpRequest) GameSession.INSTANCE.createTask(5045);
                    help.key = entry.key;
                    help.stamp = entry.stamp;
                    GameSession.INSTANCE.sendIdsWithFlag(true, UnionHelpPage.this, 5045);

                    String name = activity.getString(R.string.nv01s231);
                    BattleHud.getInstance().toast.showText(String.format(name, entry.text));

                    flashCount = 0;
                    SoundManager.getInstance().playEffect(R.raw.single_help_click);

                    // Removing shifts later records up one place, and decrementing secondCount
                    // keeps getCount matched to the shorter list.
                    helpData.records.remove(position);
                    --helpData.secondCount;
                    // Once the second group is empty the help-all button goes away, and the global
                    // button does too unless it is flashing.
                    if (helpData.secondCount <= 0) {
                        helpAllButton.setVisibility(View.GONE);
                        if (!HelpButtonController.flashing) {
                            HelpButtonController.visible = false;
                            HelpButtonController.button.setVisibility(View.INVISIBLE);
                        }
                    }

                    helpAdapter.notifyDataSetChanged();
                    listPanel.updateEmptyState();
                }
            });

            // Rows with kind 0 get no help button; INVISIBLE keeps the row layout unchanged.
            if (entry.kind == 0) {
                holder.button.setVisibility(View.INVISIBLE);
            } else {
                holder.button.setVisibility(View.VISIBLE);
            }

            // Within 2000 ms of a help, each row at or after the helped position starts one own
            // height lower and slides into place over 100 ms; e.g. helping row 3 makes rows 3, 4
            // and on slide up while rows 0 to 2 stay still.
            if (position >= lastHelpIndex && System.currentTimeMillis() - lastHelpTime < 2000) {
                TranslateAnimation anim = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
                anim.setDuration(100);
                b.startAnimation(anim);
            }

            return b;
        }

        public class HelpHolder {
            public TextView[] textViews;
            public ImageButton button;
            public ImageView headIcon;
        }
    }
}
