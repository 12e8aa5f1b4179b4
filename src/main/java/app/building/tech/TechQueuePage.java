/*
 * Shows the tech upgrade queue kept in the session's QueuePacket 4001 in a pull-to-refresh pager,
 * with the inner adapter drawing one row per queue entry. createContentView builds the pager and
 * registers this page on SlowTimer slot 15. On each tick, update drops entries whose duration has
 * run out and that are not done. It then either redraws, closes the window, or sends request 17001
 * after a one-second delay. onTaskComplete reloads the packet and sets needsRefresh, so the next
 * tick redraws. isDelayPending stops ticks from redrawing while that request is outstanding.
 */
package app.building.tech;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.framework.view.WSPullRefreshViewPager;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.net.city.CityDetailPacket;
import app.net.city.QueueItem;
import app.net.city.QueuePacket;
import app.net.city.SpeedupPacket;
import app.battle.hud.BattleHud;
import app.alert.GameAlertManager;
import app.ui.dialog.AlertDialog2;
import game.bourse.net.TechCancelAction;
import game.bourse.net.TechSpeedUpAction;
import app.ui.window.AbstractWindow;
import timer.SlowTimer;
import app.ui.util2.UiUtils;

import java.util.Observable;
import java.util.Observer;

/**
 * Acts as the RequestCallback for request 17001 and as the Observer that SlowTimer calls on each
 * tick.
 */
public class TechQueuePage extends AbstractWindow 
        implements RequestCallback, Observer {

    /** 建筑队列对象 */
    public QueuePacket techQueue;
    /** 建筑队列适配器 */
    public TechQueueAdapter queueAdapter;
    /** 建造队列界面 */
    public WSPullRefreshViewPager queuePager;
    /** 缓存上次加载记录过的列表第一项View */
    public SparseArray<View> viewCache;
    /** 标志是否已经延迟刷新 */
    public boolean isDelayPending = false;
    /** 标志是否需要刷新 */
    public boolean needsRefresh = false;
    
    /** 事件管理器 */
    public final SlowTimer timer;
    /** 监听器 */
    public final AbstractWindow listener;
    
    /**
     * 科技队列Dialog
     * 
     */
    public class TechQueueDialog extends AlertDialog2 {
        
        /** 建筑队列对象 */
        public final QueueItem queueItem;
        
        /**
         * 科技队列Dialog。
         * 
         * @param queueItem 队列对象。
         */
        public TechQueueDialog(QueueItem queueItem) {
            super(GameActivity.instance);
            this.queueItem = queueItem;
            // item.id + 1 is the same number the row shows after the level label, so the dialog
            // and the row agree.
            String txt = String.format(context.getString(
                    R.string.S10109), queueItem.name, queueItem.id + 1);
            messageView.setText(txt);
        }
        
        /**
         * 重写确定逻辑
         * 
         */
        @Override
        public void onPrimaryClick() {
            TechSpeedUpAction action = new TechSpeedUpAction(queueItem.time);
            action.activity.showLoading();
            ((SpeedupPacket) action.session.getPacket(4003)).time = action.time;
            action.session.send(false, action, 4003);
        }
    }
    
    /**
     * 建筑队列选项卡构造函数。
     */
    public TechQueuePage(AbstractWindow listener) {
        // The null second argument means this window has no parent, unlike TechUpgradePanel, which
        // passes one.
        super(GameActivity.instance, null);
        setTitleRes(R.string.S10096);
        this.listener = listener;
        timer = SlowTimer.getInstance();
        // The adapter reads techQueue, and reload and onTaskComplete replace it, so every redraw
        // reads whatever packet the session holds at that moment.
        techQueue = (QueuePacket) GameSession.INSTANCE.getPacket(4001);
        viewCache = new SparseArray<View>();
    }

    @Override
    public void onShow() {
        // queuePager exists only after createContentView has run, so this relies on the content
        // view being built before the window is shown.
        queuePager.refresh();
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onRefresh() {
        queuePager.refresh();
    }
    
    @Override
    public void onTaskComplete(RequestTask task) {
        // Only the queue reload sent from update is handled here; other protocol ids are ignored.
        if (task.protocolId == 17001) {
            techQueue = (QueuePacket) GameSession.INSTANCE.getPacket(4001);
            // Once the server reports no items, the scene's queue view is redrawn too, so it stops
            // showing the tech.
            if (techQueue.itemCount <= 0) {
                GameActivity.instance.getSceneData().getQueueView().refresh();
            }
            GameActivity.instance.hideLoading();
            // This does not redraw directly. Setting needsRefresh lets the next timer tick redraw
            // once and clears isDelayPending, so ticks can resume their normal redraws.
            isDelayPending = false;
            needsRefresh = true;
        }
    }
    
    @Override
    public void update(Observable observable, Object data) {
        
        // Set only when an entry is removed during this tick. It chooses between sending a server
        // reload and redrawing.
        boolean isFinished = false;
        
        // 检查每个科技升级状态
        for (int i = 0; techQueue.queue != null && i < techQueue.queue.size(); i++) {
            QueueItem queueItem = techQueue.queue.get(i);
            // 时间已到且未完成，则本地删除队列
            if ((!queueItem.done) && (queueItem.duration <= 0)) {
                // Removal shifts later entries down, so i-- makes the next pass look at the same
                // index. For [A expired, B], A is removed, i becomes -1 and then 0, and B is still
                // checked. itemCount is decremented to stay in step with the list.
                techQueue.queue.remove(i);
                techQueue.itemCount--;
                i--;
                isFinished = true;
            }
        }
        
        // 如果队列空了，则停止监听计时器
        if (techQueue.queue != null && techQueue.queue.size() <= 0 && !isFinished) {
            // Runs only when the queue was already empty before this tick. An entry that expires
            // in this tick is left to the server reload instead.
            GameActivity.instance.getSceneData().getQueueView().refresh();
            listener.onRefresh();
            timer.deleteObserver(this);
        }
        
        if (isFinished) {
            // 延迟1秒，给服务器发送队列刷新消息
            Handler handler = new Handler(GameActivity.instance.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GameActivity.instance.showLoading();
                    // This is set before the request so that ticks arriving before onTaskComplete
                    // skip their redraws.
                    isDelayPending = true;
                    GameSession session = GameSession.INSTANCE;
                    CityDetailPacket detailPck = (CityDetailPacket) session.getPacket(4007);
                    // The extra 1017 argument is sent only when techId is 5 and level is 0.
                    if (detailPck.techId == 5 && detailPck.level == 0) {
                        session.request(TechQueuePage.this, 17001, 1017);
                    } else {
                        session.request(TechQueuePage.this, 17001);
                    }
                    BattleHud.getInstance().toast.show(R.string.nv01s171);
                }
            }, 1000);
        } else {
            // needsRefresh is consumed once, so each completed reload produces exactly one redraw.
            if (needsRefresh) {
                needsRefresh = false;
                queuePager.refresh();
            } else if (!isDelayPending) {
                // A null queue closes the top window. With no pending request and a non-null
                // queue, each tick redraws the pager, which refreshes the countdown text.
                if (techQueue.queue == null) {
                    activity.windowManager.closeTopWindow();
                } else {
                    queuePager.refresh();
                }
            }
        }
    }
    
    @Override
    public View createBottomView() {
        return null;
    }

    @Override
    public View createContentView() {
        queueAdapter = new TechQueueAdapter();
        queuePager = new WSPullRefreshViewPager(GameActivity.instance,
                1, queueAdapter);
        // Only pulling from the top starts a refresh.
        queuePager.refreshPager.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The pager is sized from the adapter at creation time. Later size changes come through
        // queuePager.refresh calls.
        queuePager.setItemCount(queueAdapter.getCount());
        
        // 注册界面刷新计时器
        timer.registerObserver(15, this);
        // 设置空页面文本
        queuePager.showEmptyInfo(R.string.S04997);
        // Timer ticks start only once this view has been built; onSuspend removes slot 15 again.
        return queuePager.rootView;
    }

    /**
     * 查询建筑队列适配器。
     * 
     */
    public class TechQueueAdapter implements WSPullRefreshViewPager.PageDataSource {

        @Override
        public int getCount() {
            if (techQueue.queue == null) {
                return 0;
            }
            // A lone done entry counts as empty, so the pager shows its empty-info text instead of
            // a placeholder row. For example, [done] gives 0, while [done, X] gives 2 and the done
            // row shows the no-tech text.
            if (techQueue.queue.size() == 1 && techQueue.queue.get(0).done) {
                return 0;
            }
            return techQueue.queue.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TechQueueViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.creatingtech_item, null);
                holder = new TechQueueViewHolder();
                holder.background = convertView.findViewById(R.id.bg_layout);
                // The layout's drawable is captured once, when the row is inflated and before any
                // black background is set. A recycled row therefore still holds the original.
                holder.defaultBackground = holder.background.getBackground();
                holder.infoText = (TextView) convertView.findViewById(R.id.item_info);
                holder.finishTimeText = (TextView) convertView.findViewById(R.id.item_finishtime);
                holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
                holder.levelText = (TextView) convertView.findViewById(R.id.item_info_level);
                holder.cancelButton = (ImageView) convertView.findViewById(R.id.item_cancel);
                holder.speedButton = (Button) convertView.findViewById(R.id.item_speed);
                holder.finishTimeLabel = (TextView) convertView.findViewById(R.id.item_finishtime_txt);
                holder.infoLine = (ImageView) convertView.findViewById(R.id.info_line);
                holder.noTechText = (TextView) convertView.findViewById(R.id.cur_city_no_tech);
                convertView.setTag(holder);
            } else {
                holder = (TechQueueViewHolder) convertView.getTag();
            }

            // This indexes techQueue.queue directly. It relies on getCount having returned a size
            // no larger than the current list, which holds only if the list has not shrunk since
            // the pager last counted.
            final QueueItem item = techQueue.queue.get(position);
            // A done entry shows only the no-tech text and hides everything else, keeping the
            // row's size.
            if (item.done) {
                // 无正在建造的科技显示“无正在建造的科技”
                holder.noTechText.setVisibility(View.VISIBLE);
                holder.infoText.setVisibility(View.INVISIBLE);
                holder.finishTimeText.setVisibility(View.INVISIBLE);
                holder.icon.setVisibility(View.INVISIBLE);
                holder.levelText.setVisibility(View.INVISIBLE);
                holder.cancelButton.setVisibility(View.INVISIBLE);
                holder.speedButton.setVisibility(View.INVISIBLE);
                holder.finishTimeLabel.setVisibility(View.INVISIBLE);
                holder.infoLine.setVisibility(View.INVISIBLE);
            }
            else {
                holder.noTechText.setVisibility(View.INVISIBLE);
                // A reused row may come from a done entry, which hid these views.
                holder.infoText.setVisibility(View.VISIBLE);
                holder.finishTimeText.setVisibility(View.VISIBLE);
                holder.icon.setVisibility(View.VISIBLE);
                holder.levelText.setVisibility(View.VISIBLE);
                holder.finishTimeLabel.setVisibility(View.VISIBLE);
                holder.infoLine.setVisibility(View.VISIBLE);
                // 科技名称
                holder.infoText.setText(item.name);
                // 完成时间
                String finishTime = UiUtils.formatHms(item.duration);
                holder.finishTimeText.setText(finishTime);
                // 等级
                holder.levelText.setText(activity.getString(
                        R.string.lv) + (item.id + 1));
                // 图标
                int level = item.level;
                // The icon is chosen by item.level with image type 25. TechUpgradePanel instead
                // uses the tech's id with the same type.
                ImageLoader.displayImageById(level, 25, holder.icon);
                if (item.type == 1) {
                    // A reused row may come from another type, which hid the buttons and darkened it.
                    holder.cancelButton.setVisibility(View.VISIBLE);
                    holder.speedButton.setVisibility(View.VISIBLE);
                    holder.background.setBackground(holder.defaultBackground);
                    // 取消按钮
                    holder.cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GameUiUtils.playButtonSound((byte) 1);
                            // The cancel button only opens TechQueueDialog. Its confirm button is
                            // what sends the 4003 packet.
                            GameAlertManager.show(activity, new TechQueueDialog(item));
                        }
                    });
                    
                    // 加速按钮
                    holder.speedButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GameUiUtils.playButtonSound((byte) 0);
                            // The speed button starts a TechCancelAction bound to the parent
                            // listener window, not to this page.
                            new TechCancelAction(listener, item).requestResources();
                        }
                    });
                } else {
                    // The cancel button is removed from layout while the speed button keeps its
                    // space, so other row content does not shift.
                    holder.cancelButton.setVisibility(View.GONE);
                    holder.speedButton.setVisibility(View.INVISIBLE);
                    holder.background.setBackgroundResource(R.drawable.gird_item_black_bg);
                }
            }
            
            // Key 0 is overwritten on every call, so the cache holds whichever row was built last,
            // not necessarily position 0.
            viewCache.put(0, convertView);
            return convertView;
        }

        @Override
        public void reload() {
            // This swaps in the session's current packet without touching the views. Drawing
            // happens on the following getView calls.
            techQueue = (QueuePacket) GameSession.INSTANCE.getPacket(4001);
        }
        
        public class TechQueueViewHolder {
            /** 布局 */
            public View background;
            /** The layout's own background, given back to type 1 rows. */
            public Drawable defaultBackground;
            /** 科技名称 */
            public TextView infoText;
            /** 当前等级文本 */
            public TextView levelText;
            /** 科技完成时间 */
            public TextView finishTimeText;
            /** 完成时间标签 */
            public TextView finishTimeLabel;
            /** 科技图标 */
            public ImageView icon;
            /** 取消按钮 */
            public ImageView cancelButton;
            /** 加速按钮 */
            public Button speedButton;
            /** 横线 */
            public ImageView infoLine;
            /** 无科技信息显示文本 */
            public TextView noTechText;
        }
    }

    @Override
    public void onSuspend() {
        // SlowTimer is also left in update when the queue empties, through deleteObserver.
        SlowTimer.getInstance().unregisterObserver(15);
    }

    /**
     * Nothing re-registers slot 15 here. In this class the timer is registered only in
     * createContentView.
     */
    @Override
    public void onResume() {
    }
}
