/*
 * Lets the player jump to a ranking position. The constructor inflates the rank-input layout, sets
 * the keyboard action to Done and sets tipText. onConfirm parses the entered number and builds an
 * IndexedTarget carrying the rank type, sub type, position and source page. It then sends packet
 * 24009 through a CommandDispatchHandler. Empty or non-numeric input sends nothing and shows no
 * message.
 */
package app.game.client.view.window.rank;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import net.ixvevel.response.StatusPacket;
import app.move.handler.CommandDispatchHandler;
import app.move.request.IndexedTarget;
import app.rank.main.RankMainPage;
import app.game.client.view.window.dialog.InputDialog;

public class RankSearchDialog extends InputDialog {

    public final byte rankType;
    public final byte subType;
    public RankMainPage sourceWindow;
    public final EditText rankInput;

    public RankSearchDialog(Context context, byte rankType, byte subType, RankMainPage sourceWindow) {
        super(context);
        this.rankType = rankType;
        this.subType = subType;
        this.sourceWindow = sourceWindow;
        rankInput = (EditText) (contentView = View.inflate(context, R.layout.find_by_rank_layout, null)).findViewById(R.id.rank_input);
        // The keyboard's action key then shows Done instead of moving to another field.
        rankInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        tipText = GameActivity.instance.getString(R.string.nv01s125);
    }

    @Override
    public void onConfirm() {
        // Only the raw text is tested here, so a field holding just spaces passes this check and
        // then fails to parse below.
        if (rankInput.getText().toString().equals("")) {
            return;
        }
        int rank;
        try {
            // Text such as "12a", " 5" or "3000000000" (beyond int range) throws
            // NumberFormatException and the dialog returns without sending. "-3" parses and is
            // sent as -3.
            rank = Integer.parseInt(rankInput.getText().toString());
        } catch (Exception e) {
            return;
        }
        IndexedTarget params = new IndexedTarget();
        params.kind = rankType;
        params.flag = subType;
        params.index = rank;
        // The source is kept as a RankMainPage, unlike NameSearchDialog, which takes any
        // AbstractWindow.
        params.city = sourceWindow;
        CommandDispatchHandler request = new CommandDispatchHandler(params);
        request.activity.showLoading();
        StatusPacket message = (StatusPacket) request.session.getPacket(24009);
        // The position is read back through request.owner.index, not from the local rank variable.
        message.rank = request.owner.index;
        message.rankType = request.owner.kind;
        message.subType = request.owner.flag;
        request.session.sendRequest(false, request, 24009);
    }
}
