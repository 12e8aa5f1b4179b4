package app.mail;

import android.content.Context;

import app.net.request.InviteByNameRequest;
import app.net.request.NetworkManager;
import app.ui.dialog.AlertDialog2;

public final class ContactRequestDialog
  extends AlertDialog2
{
  public final ContactRequestClickListener listener;
  
  public ContactRequestDialog(ContactRequestClickListener paramContactRequestClickListener, Context paramContext, int paramInt)
  {
    super(paramContext);
    this.listener = paramContactRequestClickListener;
    this.messageView.setText(paramInt);
  }
  
  @Override
  public void onPrimaryClick()
  {
    PlayerInfoPage localPlayerInfoPage = this.listener.page;
    InviteByNameRequest localContactRequest = new InviteByNameRequest();
    // Each confirm creates a new ContactRequest. The page keeps only the latest one, addressed by
    // the viewed player's name.
    localPlayerInfoPage.friendRequest = localContactRequest;
    localContactRequest.name = localPlayerInfoPage.playerInfo.itemTitle;
    NetworkManager.getInstance().createRequest(82).send(localPlayerInfoPage.friendRequest);
  }
}
