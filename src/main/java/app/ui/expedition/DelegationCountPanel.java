/*
 * Edits two expedition settings for an ExpeditionWindow: a count bar built with the range 1 to 99
 * and a step bar built with 1 to 24. Each bar can also be set by typing into a number dialog. Both
 * bars start from the window's expeditionTimes and expeditionStep, and the bottom view shows the
 * count multiplied by 1000. Pressing apply copies both bar values back to that window, calls its
 * updateAutoTransport and closes the host. createBottomView reads countBar, so it relies on
 * createContent having built the bars first.
 */
package app.ui.expedition;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.game.ui.widget.GameSeekBar;
import com.belleria.war2victorylib.R;

import app.dialog.NumberInputDialog;
import app.alert.GameAlertManager;
import app.ui.window.ScrollWindow;
import app.ui.util.GameUiUtils;

public class DelegationCountPanel extends ScrollWindow {
	public GameSeekBar countBar;
	public GameSeekBar stepBar;
	public TextView countText;
	/**
	 * The expedition window whose expeditionTimes and expeditionStep this panel reads when it is
	 * built and overwrites on apply.
	 */
	public final ExpeditionWindow task;
	public ImageView countButton;
	public ImageView stepButton;

	public DelegationCountPanel(ExpeditionWindow task) {
		super(GameActivity.instance, task);
		this.task = task;
		setTitleRes(R.string.S50354);
	}

	@Override
	public View createBottomView() {
		View bottomView = View.inflate(activity,
				R.layout.delegation_bottom_layout, null);
		countText = (TextView) bottomView.findViewById(R.id.text_count);
		// A progress of 0 is shown as 1000, the same as 1; otherwise progress 7 shows 7000.
		if (countBar.getProgress() == 0)
			countText.setText(Long.toString(1000));
		else
			countText.setText(Long.toString(countBar.getProgress() * 1000));
		Button apply = (Button) bottomView.findViewById(R.id.delegation_apply);
		apply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 0);
				// Values are written back only here, so closing the panel any other way leaves the
				// window's settings unchanged.
				task.expeditionTimes = countBar.getProgress();
				task.expeditionStep = stepBar.getProgress();
				task.updateAutoTransport();
				host.close();
			}
		});
		return bottomView;
	}

	@Override
	public View createContent() {
		final String countFormat = activity.getString(R.string.S50357);
		final String stepFormat = activity.getString(R.string.S50359);
		ViewGroup autotransportationPanel = (ViewGroup) View.inflate(activity,
				R.layout.autotransportation_layout, null);
		ViewGroup countSeekbarLayout = (ViewGroup) autotransportationPanel
				.findViewById(R.id.count_seekbar_layout);
		ViewGroup stepSeekbarLayout = (ViewGroup) autotransportationPanel
				.findViewById(R.id.step_seekbar_layout);
		countButton = (ImageView) autotransportationPanel
				.findViewById(R.id.count_input_button_steel);
		stepButton = (ImageView) autotransportationPanel
				.findViewById(R.id.step_input_button_steel);
		countButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 1);
				// Ignores the tap if the bar has not been built yet.
				if (countBar != null) {
					GameAlertManager.show(GameActivity.instance,
							new NumberInputDialog(new GameActivity.StringCallback() {

								@Override
								public void onInput(String text) {
									// Any text that fails to parse as an int, such as empty input,
									// letters or a number past the int range, sets the bar to its
									// maximum, 99 here.
									try {
										countBar.setProgress(Integer
												.parseInt(text.trim()));
									} catch (Exception e) {
										countBar.setProgress(countBar.getMax());
									}
								}

							}));
				}
			}

		});
		stepButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 1);
				if (stepBar != null) {
					GameAlertManager.show(GameActivity.instance,
							new NumberInputDialog(new GameActivity.StringCallback() {

								@Override
								public void onInput(String text) {
									// Same rule as the count dialog: unparseable input gives the
									// step bar's maximum of 24.
									try {
										stepBar.setProgress(Integer
												.parseInt(text.trim()));
									} catch (Exception e) {
										stepBar.setProgress(stepBar.getMax());
									}
								}

							}));
				}
			}

		});

		TextView panelIntroductionText = (TextView) autotransportationPanel
				.findViewById(R.id.panel_introduction_text);
		panelIntroductionText.setText(R.string.S50360);
		countBar = new GameSeekBar(activity, new GameSeekBar.SeekBarListener() {
			@Override
			public void onTrackingStopped(SeekBar seekBar) {
			}

			@Override
			public void onValueChanged(long value) {
				countBar.setRightLabel2Text(String.format(countFormat, value));
				// countText is created in the bottom view, so the bar can change before it exists,
				// and this check skips the update until then; a value of 12 shows 12000.
				if (null != countText)
					countText.setText(Long.toString(value * 1000));
			}
		}, 1, 99);
		// The bar's own input button is hidden because the panel's countButton opens the number
		// dialog instead.
		countBar.hideInputButton();
		// Labels start at 1, the bar's minimum, until a value change reformats them.
		countBar.setRightLabel2Text(String.format(countFormat, 1));
		countSeekbarLayout.addView(countBar);

		stepBar = new GameSeekBar(activity, new GameSeekBar.SeekBarListener() {
			@Override
			public void onTrackingStopped(SeekBar seekBar) {
			}

			@Override
			public void onValueChanged(long value) {
				stepBar.setRightLabel2Text(String.format(stepFormat, value));
			}
		}, 1, 24);
		stepBar.hideInputButton();
		stepBar.setRightLabel2Text(String.format(stepFormat, 1));
		stepSeekbarLayout.addView(stepBar);
		// Seeds both bars from the stored settings once they are built and added, so apply writes
		// back the same values if nothing is moved.
		countBar.setProgress(task.expeditionTimes);
		stepBar.setProgress(task.expeditionStep);
		return autotransportationPanel;
	}

	/**
	 * No lifecycle work: all state lives in the bars and is read only when apply is pressed.
	 */
	@Override
	public void onResume() {
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onSuspend() {
	}

}
