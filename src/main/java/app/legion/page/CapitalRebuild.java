/*
 * Shows the rebuild screen for one city, using the 14010 data cached in the session, and fills in
 * its location, info text and cost. What it shows depends on the state field: state 2 offers a
 * rebuild button, and state 3 shows a live countdown. A confirmed rebuild sends 14016. When that
 * finishes, a 14010 reload is sent, and its reply replaces rebuildData, reports the hours left and
 * pushes a fresh window once the message is dismissed. In state 3 the window observes SlowTimer
 * under key 34 from createContent until onSuspend.
 */
package app.legion.page;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.march.CityDetailEvent;
import app.game.client.image.request.march.Packet14016;
import app.ui.util2.UiUtils;
import timer.SlowTimer;
import app.alert.GameAlertManager;
import app.ui.dialog.AlertDialog2;
import app.ui.window.ScrollWindow;
import app.ui.util.GameUiUtils;
import app.util.TextHelper;

import java.util.Observable;
import java.util.Observer;

/**
 * 城市重建
 */
public class CapitalRebuild extends ScrollWindow implements Observer, RequestCallback {

	/**
	 * Read when the window is constructed, so each new instance picks up whatever the session
	 * holds for 14010 at that moment.
	 */
	public CityDetailEvent rebuildData = (CityDetailEvent)GameSession.INSTANCE.getData(14010);//城市重建数据
	
	//Views
	public TextView timeText;//剩余时间
	
	public CapitalRebuild() {
		super(GameActivity.instance, null);
		setTitleRes(R.string.V24S2001);
	}

	@Override
	public View createContent() {
		View root = LayoutInflater.from(activity).inflate(R.layout.legion_capital_rebuild_layout,
				null);
		TextView rebuildInfo1 = (TextView)root.findViewById(R.id.rebuild_info1);
		timeText = (TextView)root.findViewById(R.id.rebuild_info2);
		TextView location = (TextView)root.findViewById(R.id.rebuild_location);
		TextView cost = (TextView)root.findViewById(R.id.rebuild_cost);
		//button
		Button rebuildBtn = (Button)root.findViewById(R.id.legion_rebuild);
		
		// Builds the location as the label plus "[x,y]". The helper appends locY and the closing
		// bracket, then sets the text on the view.
		StringBuilder strBuilder = TextHelper.newBuilderConcat(
				activity.getString(R.string.S09418), "[");
		strBuilder.append(rebuildData.locX);
		strBuilder.append(",");
		TextHelper.appendIntStringToView(strBuilder, rebuildData.locY, "]", location);
		
		String costString = activity.getString(R.string.S10591);
		
		// Only states 2 and 3 fill the info, time and cost views. Any other state leaves the
		// layout's own text and button.
		switch(rebuildData.state){
		case 2:
			rebuildInfo1.setText(rebuildData.infoText1);
			timeText.setText(rebuildData.infoText2);
			cost.setText(costString + rebuildData.cost);
			rebuildBtn.setVisibility(View.VISIBLE);
			
			rebuildBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte) 0);
					//重建城市二次确认
					AlertDialog2 dialog = new AlertDialog2(activity){

						@Override
						public void onPrimaryClick() {
							//重建
							GameActivity.instance.showLoading();
							GameSession session = GameSession.INSTANCE;
							Packet14016 request = 
								(Packet14016)session.getData(14016);
							// The cached 14016 packet is filled in place, so cityId must be set
							// before sendIdsWithFlag is called.
							request.cityId = rebuildData.cityId;
							session.sendIdsWithFlag(false, CapitalRebuild.this,
									14016);
						}
						
					};
					String message = String.format(activity.getString(R.string.V24S2009), rebuildData.cost);
					dialog.messageText.setText(message);
					dialog.setPrimaryButtonText(R.string.S10470);
					dialog.setSecondaryButtonText(R.string.S10471);
					GameAlertManager.show(GameActivity.instance, dialog);
				}
			});
			break;
		case 3://重建中
			rebuildInfo1.setText(rebuildData.infoText1);
			timeText.setText(rebuildData.infoText2 + UiUtils.formatHms(rebuildData.remainingTime));
			cost.setText(costString + rebuildData.cost);
			rebuildBtn.setEnabled(false);
			//注册观察者
			SlowTimer.getInstance().registerObserver(34, this);
			break;
		}
		return root;
	}

	/**
	 * 发送协议结果
	 */
	@Override
	public void onTaskComplete(RequestTask task) {
		switch(task.protocolId){
		case 14016:
			//发送协议
			GameSession.INSTANCE.sendIdsWithFlag(false, this, 14010);
			break;
		case 14010:
			GameActivity.instance.hideLoading();
			rebuildData = (CityDetailEvent)task;
			// remainingTime is in milliseconds, matching the 1000 taken off per tick in update.
			// For example, 7,200,000 / 1000 / 60 / 60 gives 2 hours, and zero or negative values
			// show 0.
			final String message = String.format(activity.getString(R.string.V24S2010),
					(rebuildData.remainingTime <= 0 ? 0 : (int)rebuildData.remainingTime / 1000 / 60 / 60));
			GameUiUtils.showMessageDialog(message, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//重新加载
					CapitalRebuild window = new CapitalRebuild();
					activity.windowManager.pushWindow(window);
				}
			});
		}
	}



	//重建倒计时观察者
	@Override
	public void update(Observable obsevable, Object arg) {
		if(rebuildData.state == 3){
			//减一秒
			rebuildData.remainingTime -= 1000l;
			timeText.setText(rebuildData.infoText2 + UiUtils.formatHms(rebuildData.remainingTime));
			
			// Checked after the decrement, so the end callback fires once a tick takes the time
			// below zero, for example 500 to -500.
			if(rebuildData.remainingTime < 0){
				host.onCountdownEnd();
			}
		}
	}

	@Override
	public View createBottomView() {
		return null;
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onSuspend() {
		if(rebuildData.state == 3){
			SlowTimer.getInstance().unregisterObserver(34);
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onResume() {
	}


}
