/*
 * Lets the player look up a ranking entry by name. The constructor inflates the name-input layout
 * into contentView. When the field has text, onConfirm packs the name, rank type, sub type and
 * source window into a NamedTarget and wraps it in an ActionResultHandler. It then shows the
 * loading indicator and sends packet 24010, whose fields are read back through request.owner
 * rather than from the local params.
 */
package app.game.client.view.window.rank;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.belleria.war2victorylib.R;

import app.util.TextHelper;
import net.ixvevel.response.MultiListPacket;
import app.move.handler.ActionResultHandler;
import app.move.request.NamedTarget;
import app.ui.window.AbstractWindow;
import app.game.client.view.window.dialog.InputDialog;

public class NameSearchDialog extends InputDialog {

    public final byte rankType;
    public final byte subType;
    public final AbstractWindow sourceWindow;
    public final EditText nameInput;

    public NameSearchDialog(Context context, byte rankType, byte subType, AbstractWindow sourceWindow) {
        super(context);
        this.rankType = rankType;
        this.subType = subType;
        this.sourceWindow = sourceWindow;
        // The assignment inside the expression sets the dialog's content and lets findViewById run
        // on the layout just inflated; nameInput is final, so it is bound only here.
        nameInput = (EditText) (contentView = View.inflate(context, R.layout.find_by_name_layout, null)).findViewById(R.id.name_input);
    }

    @Override
    public void onConfirm() {
        // An empty or whitespace-only field sends nothing.
        if (TextHelper.textOf(nameInput).equals("")) {
            return;
        }
        NamedTarget params = new NamedTarget();
        // The name sent comes from TextHelper.textOf, as tested above.
        params.name = TextHelper.textOf(nameInput);
        params.kind = rankType;
        params.flag = subType;
        params.city = sourceWindow;
        // The handler must exist before the next steps, because the activity and session used
        // below are reached through it.
        ActionResultHandler request = new ActionResultHandler(params);
        request.activity.showLoading();
        // getPacket(24010) gives the packet object that is filled in and then sent under the same
        // id 24010.
        MultiListPacket message = (MultiListPacket) request.session.getPacket(24010);
        message.name = request.owner.name;
        message.rankType = request.owner.kind;
        message.subType = request.owner.flag;
        request.session.sendRequest(false, request, 24010);
    }
}
