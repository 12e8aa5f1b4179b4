/*
 * Clickable text span that jumps the map to a tile given as two decimal strings. onClick parses
 * both and checks them against the map view's column and row counts, then suspends the chat panel,
 * moves the view and closes every window; out-of-range input or any exception shows the same
 * toast.
 */
package app.ui.util2;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.game.MapView;
import app.ui.chat.ChatPanel;
import app.battle.hud.BattleHud;

public final class CoordinateLinkSpan extends ClickableSpan {
	public final String xCoord;
	public final String yCoord;

	public CoordinateLinkSpan(String x, String y) {
		xCoord = x;
		yCoord = y;
	}

	@Override
	public void onClick(View v) {
		try {
			//取坐标
			int coordX = Integer.parseInt(xCoord);
			int coordY = Integer.parseInt(yCoord);
			//位置有效
			MapView mapView = GameActivity.instance.getSceneManager().getMapView();
			// Bounds are zero-based and exclusive: with 100 columns, x=99 passes and x=100 shows
			// the toast.
			if(coordX >= 0 && coordX < mapView.mapCols
					&& coordY >= 0 && coordY < mapView.mapRows) {
				ChatPanel.getInstance().onSuspend();
				// Scene type 2 centers the existing map view on the tile; every other type goes
				// through setMapPosition.
				if(GameActivity.instance.getCurrentScene().getType() != 2){
					GameActivity.instance.setMapPosition(coordX, coordY);
				}else{
					mapView.centerOnTile(coordX, coordY);
				}
				GameActivity.instance.windowManager.closeAll();
			} else {
				//坐标无效弹出小tips 
				BattleHud.getInstance().toast.show(R.string.nv01s301);
			}
		} catch(Exception e) {
			BattleHud.getInstance().toast.show(R.string.nv01s301);
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setColor(0xFFFF9000);
		ds.setUnderlineText(false);
	}

}
