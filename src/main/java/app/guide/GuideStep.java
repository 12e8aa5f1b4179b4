/*
 * Base class for one guide: it holds the step counter, the highlight rectangle and its centre, and
 * the hint panel position. Its helpers compute these values from a city building, a building menu
 * button or an Android view. Subclasses implement checkTrigger, which focuses the current step's
 * target and returns the step, or 0 while the target is not showing. They also implement execute,
 * which performs that step's action. advance runs execute, increments step and refreshes the hint,
 * and sets done once step passes maxStep. placePanel must follow a focus call because it offsets
 * from focusX and focusY.
 */
package app.guide;

import android.graphics.Rect;
import android.view.View;

import com.belleria.war2victory.activity.GameActivity;

import app.game.BuildMenu;
import app.game.BuildMenu.MenuButton;
import app.game.Building;
import app.ui.window.WindowHost;

public abstract class GuideStep {

	/** 步骤 */
	public int step;
	/** 文本 */
	public int textId;
	/** 提示 */
	public int hintId;
	/** 对焦位置 */
	public Rect bounds;
	/** 对焦位置 */
	public int focusX;
	public int focusY;
	/** 对话框位置 */
	public int panelX;
	public int panelY;
	/** 最大步骤 */
	public int maxStep;
	/** 是否激活 */
	public boolean active = true;
	/** 完成状态 */
	public boolean done;
	/** 导航ID */
	public int guideId;
	/** 窗口 */
	public WindowHost screen;

	/**
	 * The argument is stored as guideId, not as step; step starts at 0 and is raised only by
	 * advance or finish. GameActivity.instance must already exist.
	 */
	public GuideStep(int guideId) {
		this.guideId = guideId;
		this.screen = GameActivity.instance.windowManager;
		this.bounds = new Rect();
	}

	public abstract void showDialog();

	public BuildMenu getMap() {
		return GameActivity.instance.getSceneData().getCityView().menu;
	}

	/**
	 * 执行
	 */
	public abstract void execute();

	public abstract void updateHintText();

	/**
	 * 检查触发条件，命中时返回当前步骤，否则返回 0
	 */
	public abstract int checkTrigger();

	/**
	 * Does nothing once done. Example with maxStep 2: from step 1 it executes step 1 and moves to
	 * 2; from step 2 it executes step 2, moves to 3 and marks the guide done.
	 */
	public void advance() {
		if (!done) {
			execute();
			++step;
			updateHintText();
			if (step > maxStep) {
				done = true;
			}
		}
	}

	/**
	 * Puts step just past maxStep and marks done, so later advance calls are ignored.
	 */
	public void finish() {
		step = maxStep + 1;
		done = true;
	}

	public void refreshView() {
		GameActivity.instance.getSceneData().getCityView().redraw();
	}

	/**
	 * 将焦点移动到目标建筑页面
	 * 
	 * @param buildArea
	 */
	public void focusOn(Building buildArea) {
		// Sizes are the bitmap dimensions scaled by the building's world scale, then truncated to
		// int.
		int w = (int) (buildArea.bitmapWidth * buildArea.world.scale);
		int h = (int) (buildArea.bitmapHeight * buildArea.world.scale);
		refreshView();
		/* 视口将锁定在建筑容器的中点 */
		buildArea.updatePosition();
		int x = buildArea.drawX + w / 2;
		buildArea.updatePosition();
		int y = buildArea.drawY + h / 2;
		boolean flag = false;
		// Focus is taken only when the centre has positive coordinates and the size is non-zero;
		// otherwise the fields keep their old values and no panel is placed. Example: drawX 100
		// and w 60 give x 130, with bounds left 100 and right 160. At step 0 the guide views are
		// not raised.
		if (x > 0 && y > 0 && w > 0 && h > 0) {
			if (step > 0) {
				GuideView.getInstance().raiseViews();
			}
			focusX = x;
			focusY = y;
			flag = true;
			int dw = w >> 1;
			int dh = h >> 1;
			bounds.left = x - dw;
			bounds.top = y - dh;
			bounds.right = x + dw;
			bounds.bottom = y + dh;
		}
		if (flag) {
			placePanel(2);
		}
	}

	/**
	 * 聚焦到建筑操作菜单中的第 index 个按钮
	 * 
	 * @param index
	 */
	public void focusOnTarget(Building building, int index) {
		// 显示建筑的操作菜单
		GameActivity.instance.getSceneData().getCityView().showBuildingMenu(building, building.getActionMode());
		// 取得菜单按钮位置
		BuildMenu map = getMap();
		Rect rect;
		int x = 0, y = 0, w = 0, h = 0;
		// The button is chosen by how many action keys the menu has. With one key, index is
		// ignored. With two, any index other than 0 picks the second button. With three, any index
		// above 1 picks the third. With any other count, the rectangle stays zero-sized at the
		// origin.
		if (map.actionKeys.length == 1) {
			MenuButton button = map.firstButton;
			button.updatePosition();
			x = button.left;
			button = map.firstButton;
			button.updatePosition();
			y = button.top;
			button = map.firstButton;
			button.updatePosition();
			w = button.width;
			button = map.firstButton;
			button.updatePosition();
			h = button.height;
		} else if (map.actionKeys.length == 2) {
			if (index == 0) {
				MenuButton button = map.firstButton;
				button.updatePosition();
				x = button.left;
				button = map.firstButton;
				button.updatePosition();
				y = button.top;
				button = map.firstButton;
				button.updatePosition();
				w = button.width;
				button = map.firstButton;
				button.updatePosition();
				h = button.height;
			} else {
				MenuButton button = map.secondButton;
				button.updatePosition();
				x = button.left;
				button = map.secondButton;
				button.updatePosition();
				y = button.top;
				button = map.secondButton;
				button.updatePosition();
				w = button.width;
				button = map.secondButton;
				button.updatePosition();
				h = button.height;
			}
		} else if (map.actionKeys.length == 3) {
			if (index == 0) {
				MenuButton button = map.firstButton;
				button.updatePosition();
				x = button.left;
				button = map.firstButton;
				button.updatePosition();
				y = button.top;
				button = map.firstButton;
				button.updatePosition();
				w = button.width;
				button = map.firstButton;
				button.updatePosition();
				h = button.height;
			} else if (index == 1) {
				MenuButton button = map.secondButton;
				button.updatePosition();
				x = button.left;
				button = map.secondButton;
				button.updatePosition();
				y = button.top;
				button = map.secondButton;
				button.updatePosition();
				w = button.width;
				button = map.secondButton;
				button.updatePosition();
				h = button.height;
			} else {
				MenuButton button = map.thirdButton;
				button.updatePosition();
				x = button.left;
				button = map.thirdButton;
				button.updatePosition();
				y = button.top;
				button = map.thirdButton;
				button.updatePosition();
				w = button.width;
				button = map.thirdButton;
				button.updatePosition();
				h = button.height;
			}
		}
		rect = new Rect(x, y, x + w, y + h);
		x = rect.left;
		y = rect.top;
		w = rect.width();
		h = rect.height();
		if (step > 0) {
			GuideView.getInstance().raiseViews();
		}
		bounds.left = x;
		bounds.top = y;
		bounds.right = x + w;
		bounds.bottom = y + h;
		// Example: a button at x 40 with width 90 gives focusX 40 + 45 = 85.
		focusX = x + (w >> 1);
		focusY = y + (h >> 1);
		placePanel(2);
	}

	/**
	 * Ends this guide first, then lets the subclass show whatever follow-up its showDialog
	 * defines.
	 */
	public void restart() {
		finish();
		showDialog();
	}

	public boolean focusOnView(View view) {
		if (view == null) {
			return false;
		}

		boolean onTarget = false;
		int w = view.getWidth();
		int h = view.getHeight();
		// A view that has not been laid out yet reports zero size and gives false without touching
		// bounds.
		if (w > 0 && h > 0) {
			if (step > 0) {
				GuideView.getInstance().raiseViews();
			}
			// 针对窗口的控件计算聚焦区域
			/* 视口将锁定在选中的控件的中点 */
			int[] pos = new int[2];
			view.getLocationInWindow(pos);
			// A negative window position counts as a miss and leaves bounds and focus unchanged.
			if (pos[0] < 0 || pos[1] < 0) {
				onTarget = false;
			} else {
				int x = bounds.left = pos[0];
				int y = bounds.top = pos[1];
				bounds.right = pos[0] + w;
				bounds.bottom = pos[1] + h;
				focusX = x + (bounds.width() >> 1);
				focusY = y + (bounds.height() >> 1);
				onTarget = true;
			}
		}
		return onTarget;
	}

	/**
	 * Places the hint panel relative to the focus centre. Type 1 puts it left and below, 3 right
	 * and below, 2 lower down, and 0 above. Any other value, such as the 4 used by subclasses,
	 * puts it far left and above. Example: type 2 with focus (300, 400) gives a panel at (100,
	 * 550).
	 */
	public void placePanel(int type) {
		if (type == 1) {
			panelX = focusX - 410;
			panelY = focusY + 40;
		} else if (type == 3) {
			panelX = focusX + 10;
			panelY = focusY + 40;
		} else if (type == 2) {
			panelX = focusX - 200;
			panelY = focusY + 150;
		} else if (type == 0) {
			panelX = focusX - 200;
			panelY = focusY - 180;
		} else {
			panelX = focusX - 510;
			panelY = focusY - 180;
		}
	}
}
