/*
 * Confirmation dialog whose primary button sends a batch removal of the window's selected ids and
 * reports the result back to that window.
 */
package app.blacklist;

import android.content.Context;

import app.ui.dialog.AlertDialog2;

/** Asks before removing the selected entries from the blacklist. */
public class ConfirmDeleteDialog extends AlertDialog2 {

	private final BlacklistFragment fragment;

	public ConfirmDeleteDialog(BlacklistFragment fragment,Context context,int messageResId) {
		super(context);
		this.fragment = fragment;
		messageView.setText(messageResId);
	}

	@Override
	public void onPrimaryClick() {
		BatchRemoveBlacklistRequest request = new BatchRemoveBlacklistRequest();
		// The adapter's selection list itself is passed to the request, so the ids are read when
		// send() builds the message.
		request.playerIds = fragment.adapter.selectedIds;
		request.callback = fragment;
		request.send();
	}

}
