/*
 * Base map sprite: a position, a hit box at hitX, hitY with its width and height, and a state set
 * to 4 while pressed, otherwise 0.
 */
package app.battle.map;

import app.ui.util2.UiUtils;

public class MapSprite {
	public int posX;
	public int posY;
	public int hitX;
	public int hitY;
	public int width;
	public int height;
	public int state = 0;

	public boolean hitTest(int x, int y) {
		return UiUtils.isPointInRect(x, y, hitX, hitY, width,
				height);
	}

	public void setPressed(boolean pressed) {
		if (pressed) {
			state = 4;
		} else {
			state = 0;
		}
	}

	// subclasses provide the click behaviour
	public void onClick() {
		throw null;
	}

}
