package app.dialog;

import static org.junit.Assert.assertNotEquals;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.dorrevik.GameActivityDorrevik;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.alert.AlertButtonView;
import app.login.dialog.InviteCodeDialog;
import standin.server.LoopbackServers;

/**
 * The privacy dialog's decline and the invite-code dialog's cancel each read otherwise than the
 * button beside them that accepts.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyDialogTest {
	@Test
	public void declineAndCancelAreLabelledApartFromTheirAccept() {
		LoopbackServers.prepare();
		GameActivity activity = Robolectric.buildActivity(GameActivityDorrevik.class).setup().get();
		PrivacyPolicyDialog privacy = new PrivacyPolicyDialog(activity);
		assertNotEquals(text(privacy.primaryButton), text(privacy.secondaryButton));
		InviteCodeDialog invite = new InviteCodeDialog(activity, activity.gameEngine);
		assertNotEquals(text(invite.buttons.get(0)), text(invite.buttons.get(1)));
	}

	private static String text(AlertButtonView button) {
		return button.button.getText().toString();
	}
}
