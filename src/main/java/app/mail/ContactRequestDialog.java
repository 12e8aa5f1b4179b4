/*
 * Confirmation dialog that, on the primary button, sends an invite-by-name request for the player
 * shown on the owning page.
 */
package app.mail;

import android.content.Context;

import app.net.request.InviteByNameRequest;
import app.net.request.NetworkManager;
import app.ui.dialog.AlertDialog2;

public final class ContactRequestDialog
  extends AlertDialog2
{
  public final ContactRequestClickListener listener;
  
  public ContactRequestDialog(ContactRequestClickListener listener, Context context, int messageRes)
  {
    super(context);
    this.listener = listener;
    this.messageView.setText(messageRes);
  }
  
  @Override
  public void onPrimaryClick()
  {
    PlayerInfoPage page = this.listener.page;
    InviteByNameRequest request = new InviteByNameRequest();
    // The request is stored on the page before sending, and the send call reads it back from
    // there, so page.friendRequest holds the most recent invite sent from this dialog.
    page.friendRequest = request;
    request.name = page.playerInfo.itemTitle;
    NetworkManager.getInstance().createRequest(82).send(page.friendRequest);
  }
}
