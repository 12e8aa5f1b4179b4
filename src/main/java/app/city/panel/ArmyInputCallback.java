/*
 * Applies a number typed into the input dialog to one army row of an ExpeditionDialog, which it
 * reaches through the ArmyInputListener that opened the dialog. If the input is above the row's
 * limit, the slider stays at its maximum while the label and the stored count keep the typed
 * value. If the input cannot be parsed, Integer.MAX_VALUE is stored. It then works out again
 * whether the invite button is enabled and rebuilds the dialog's share code.
 */
package app.city.panel;

import app.util.TextHelper;

import com.belleria.war2victory.activity.GameActivity;

public class ArmyInputCallback implements GameActivity.StringCallback {

    public final ArmyInputListener listener;

    public ArmyInputCallback(ArmyInputListener l) {
        this.listener = l;
    }

    @Override
    public void onInput(String input) {
        // Trimming lets " 12 " parse; an empty or non-numeric string, or one beyond int range,
        // throws and goes to the catch branch.
        input = input.trim();
        try {
            int count = Integer.parseInt(input);
            // For example, with maxCount 500 and input 800, the slider shows 500 but the label and
            // armyCounts hold 800. Within the limit, only the slider's progress is set here.
            if (count > listener.maxCount) {
                listener.dialog.seekBars[listener.index].setProgress(listener.maxCount);
                listener.dialog.seekBars[listener.index].setRightLabel1Text(count > Integer.MAX_VALUE ? String.valueOf(Integer.MAX_VALUE) : String.valueOf(count));
                listener.dialog.armyCounts[listener.index] = count > Integer.MAX_VALUE ? Integer.MAX_VALUE : count;
            } else {
                listener.dialog.seekBars[listener.index].setProgress(count);
            }

        } catch (Exception e) {
            listener.dialog.seekBars[listener.index].setProgress(listener.maxCount);
            listener.dialog.seekBars[listener.index].setRightLabel1Text(String.valueOf(Integer.MAX_VALUE));
            listener.dialog.armyCounts[listener.index] = Integer.MAX_VALUE;
        }


        // Invite needs at least one nonzero count and at least one checked channel box, the same
        // rule the dialog's slider listener applies.
        if (
                (listener.dialog.armyCounts[0] == 0 && listener.dialog.armyCounts[1] == 0
                        && listener.dialog.armyCounts[2] == 0 && listener.dialog.armyCounts[3] == 0
                        && listener.dialog.armyCounts[4] == 0) ||
                        (!listener.dialog.privateChannelBox.isChecked()
                                && !listener.dialog.publicChannelBox.isChecked()
                                && !listener.dialog.leagueChannelBox.isChecked())) {
            listener.dialog.inviteButton.setEnabled(false);
        } else {
            listener.dialog.inviteButton.setEnabled(true);
        }
        // With counts 10,0,5,0,0 and mode 1 this yields "#:res:10,0,5,0,0$1".
        listener.dialog.shareCode = TextHelper.newBuilder("#:res:").append(listener.dialog.armyCounts[0]).append(",").append(listener.dialog.armyCounts[1])
                .append(",").append(listener.dialog.armyCounts[2])
                .append(",").append(listener.dialog.armyCounts[3])
                .append(",").append(listener.dialog.armyCounts[4]).append("$").append(listener.dialog.mode).toString();
    }
}
