/*
 * Applies text from the number dialog to the owner's seek bar: surrounding spaces are trimmed, and
 * text that isn't an integer sets the bar to its maximum.
 */
package app.ui.expedition;

import com.belleria.war2victory.activity.GameActivity;

public class SeekInputCallback implements GameActivity.StringCallback {
	public final SeekInputClickListener owner;

	public SeekInputCallback(SeekInputClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onInput(String value) {
		value = value.trim();

		try {
			int progress = Integer.parseInt(value);
			owner.seekBar.setProgress(progress);
		} catch (Exception e) {
			owner.seekBar.setProgress(owner.seekBar.getMax());
		}
	}
}
