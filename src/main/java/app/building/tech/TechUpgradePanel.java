/*
 * Shows the details of one tech that is being upgraded: name, level, icon and a countdown on the
 * left, and the post-upgrade and next-level text on the right. Building the right pane registers
 * this window on SlowTimer slot 16. After that, each tick redraws the countdown from
 * queueItem.duration, which is read here but never decremented. update writes to finishTimeText,
 * which createLeftPane sets, so the left pane must exist before the first tick. A negative
 * duration is clamped to zero and ends the observation.
 */
package app.building.tech;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import app.net.city.CityState;
import app.net.city.QueueItem;
import app.ui.util2.UiUtils;
import app.ui.window.TwoPaneWindow;
import app.ui.window.AbstractWindow;
import timer.SlowTimer;

import java.util.Observable;
import java.util.Observer;

/**
 * 升级中的科技详细界面
 * 
 *
 */
public class TechUpgradePanel extends TwoPaneWindow implements Observer {
    
	/** 查询对象 */
	public final CityState techItem;
	/** 建造队列数据 */
	public final QueueItem queueItem;
	
	/**
	 * Shows techItem.label, set once in createRightPane and never updated by the timer.
	 */
	public TextView nextLevelText;
	
	/** 缓存当前等级信息控件 */
	public TextView levelInfoText;
	/** 倒计时完成时间 */
	public TextView finishTimeText;
	/** 事件管理器 */
	public final SlowTimer timer;
	
	/**
	 * 科技升级详细信息界面构造函数。
	 * 
     * @param item 被查询的对象。
     * @param queueItem 建造队列数据。
	 */
	public TechUpgradePanel(AbstractWindow parent, CityState item, QueueItem queueItem) {
		super(GameActivity.instance, parent);
		this.techItem = item;
		this.queueItem = queueItem;
		timer = SlowTimer.getInstance();
		setTitle(item.name);
		// Sets the tab position this window takes within the TwoPaneWindow layout.
		this.tabOrder = 8;
	}

	@Override
	public View createLeftPane() {
		View leftView = View.inflate(activity, R.layout.creating_tech_left_layout, null);
		((TextView) leftView.findViewById(R.id.txt_tech_name)).setText(techItem.name);

		// 当前等级和级数图标
		((TextView) leftView.findViewById(R.id.txt_tech_level)).setText(String.format(
		        activity.getString(R.string.S09988), techItem.type));
		ImageView imgView = (ImageView) leftView.findViewById(R.id.img_tech_image);
		ImageLoader.displayImageById(techItem.id, 25, imgView);
		
		// The reference is kept so update can rewrite the countdown on every tick without looking
		// it up again.
		finishTimeText = (TextView) leftView.findViewById(R.id.building_finishtime);
        String finishTime = UiUtils.formatHms(queueItem.duration);
        finishTimeText.setText(finishTime);
		
		return leftView;
	}

	@Override
	public View createRightPane() {
		View rightView = View.inflate(activity, R.layout.creating_tech_right_layout, null);

		// 升级时间提示
		View noticeView = rightView.findViewById(R.id.notice);
		// The upgrade-time notice appears only for queue entries of type 0.
		if (queueItem.type == 0) {
		    noticeView.setVisibility(View.VISIBLE);
		} else {
		    noticeView.setVisibility(View.GONE);
		}

		// 隐藏建筑前置条件信息
		rightView.findViewById(R.id.building_level_info_layout).setVisibility(View.GONE);

		// 升级后等级信息
		((TextView) rightView.findViewById(R.id.txt_next_level)).setText(R.string.nv01s112);
		levelInfoText = (TextView) rightView.findViewById(R.id.txt_cur_level_info);
		String strFormat = activity.getString(R.string.tech_info);
		// The format gets an empty first argument, the tech name and techItem.type + 1, which is
		// one above the current level shown in the left pane.
		levelInfoText.setText(String.format(strFormat, "", techItem.name, techItem.type + 1));

		// 下一级等级信息
		nextLevelText = ((TextView) rightView.findViewById(R.id.building_nextlevel_info));
		nextLevelText.setText(techItem.label);

		// 隐藏建筑前置条件UI
		((LinearLayout) rightView.findViewById(R.id.building_conditions)).setVisibility(View.GONE);
		
		// Registration happens only here, so a window whose right pane is never built gets no
		// countdown updates.
		timer.registerObserver(16, this);
		
		return rightView;
	}

    @Override
    public void update(Observable observable, Object data) {
        // When the duration goes negative, it is clamped to 0 so the display stops at zero, and
        // the observer detaches.
        if (queueItem.duration < 0) {
            queueItem.duration = 0;
            timer.deleteObserver(this);
        }
        String finishTime = UiUtils.formatHms(queueItem.duration);
        finishTimeText.setText(finishTime);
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
    public View createBottomView() {
        return null;
    }

    @Override
    public void onResume() {
        // The window stops observing the timer when it resumes, so the countdown freezes from then
        // on.
        timer.deleteObserver(this);
    }

    @Override
    public void onSuspend() {
    }
}
