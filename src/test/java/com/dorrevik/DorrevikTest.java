package com.dorrevik;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DorrevikTest {

	@After
	public void clearTestHook() {
		Dorrevik.paidForTest = false;
	}

	private static int pay() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final int[] code = new int[1];
		Dorrevik.getInstance().openPaymentDialog(activity, 6.0f, "1", "60", "gems", "acc", "acc", "s1", "server",
				"42", "Alice", "order", new CallbackListener() {
					@Override
					public void callback(int result, Object message) {
						code[0] = result;
					}
				});
		shadowOf(Looper.getMainLooper()).idle();
		return code[0];
	}

	@Test
	public void paymentAnswersUnpaidUnlessTheTestSetsItPaid() {
		assertEquals(Dorrevik.CODE_CANCELLED, pay());
		Dorrevik.paidForTest = true;
		assertEquals(Dorrevik.CODE_DONE, pay());
	}
}
