/*
 * Confirmation alert for speeding up one training queue entry. The constructor fills its texts
 * from the cached 3006 and 1005 packets and picks wording by speeduppanel. Confirming hides the
 * alert, fills the cached 3015 packet with the queue id, and sends it through a CityTimeHandler,
 * which also receives the reply.
 */
package app.ui.expedition;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.belleria.war2victorylib.R;

import app.alert.GameAlertManager;
import app.city.handler.CityTimeHandler;
import app.image.request.GameSession;
import app.net.game.CompositeMessage;
import app.game.client.image.request.troop.ArmyManager;
import app.image.request.model.TrainingQueueItem;
import app.game.client.image.request.troop.Packet3015;
import app.ui.dialog.AlertDialog2;

public class TrainingSpeedUpDialog extends AlertDialog2 {
	public final TrainingQueueItem speedUpTarget;
	public Context context4;
	public TrainingSpeedUpDialog(final Context context,final TrainingQueueItem speedUpTarget,int speeduppanel) {
		super(context);
		this.context4=context;
		this.speedUpTarget = speedUpTarget;
		contentView = View.inflate(context, R.layout.training_speed_up_alert_layout, null);
		final Resources resources = context4.getResources();
		
		final TextView diamondNeedsText = (TextView)contentView.findViewById(R.id.diamond_needs_text);	
		final ArmyManager manager = (ArmyManager)GameSession.INSTANCE.getTask(3006);
		// armyCount from the cached 3006 manager is formatted into the S10730 text.
		diamondNeedsText.setText( String.format(resources.getText(R.string.S10730).toString(), manager.armyCount) );
		
		final TextView timeShortenText = 
			(TextView)contentView.findViewById(R.id.time_shorten_text);
		// speeduppanel 14 selects S10726 here and S10727 below; any other value selects S10728 and
		// S10729.
		final CharSequence speedingType = speeduppanel== 14 ? 
			resources.getText(R.string.S10726) : resources.getText(R.string.S10728);
		timeShortenText.setText( 
			String.format(resources.getText(R.string.S11541).toString(), speedingType) );
		
		final TextView onlyOneText = 
			(TextView)contentView.findViewById(R.id.only_one_standby_text);
		onlyOneText.setText(speeduppanel == 14 ? 
				resources.getText(R.string.S10727).toString(): resources.getText(R.string.S10729).toString());
		
		final CompositeMessage composite = (CompositeMessage)GameSession.INSTANCE.getTask(1005);
		final TextView playerDiamondText = 
			(TextView)contentView.findViewById(R.id.player_diamond_text);
		// The level field of the cached 1005 composite message is formatted into the S10526 text.
		playerDiamondText.setText( String.format(resources.getText(R.string.S10526).toString(), composite.level) );
	}

	@Override
	public void onPrimaryClick(){
		// The alert is hidden before the request, and the loading view is shown through the
		// handler's activity.
		GameAlertManager.hide();
		final CityTimeHandler handler = new CityTimeHandler(speedUpTarget.queueId);
		handler.activity.showLoading();
		((Packet3015) GameSession.INSTANCE.getTask(3015)).queueId = (int) speedUpTarget.queueId;
		handler.dispatcher.requestBatch(false, handler, 3015);
	}
}
