package app.game.client.view.window.rank;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import net.ixvevel.response.StatusPacket;
import app.game.client.view.module.search.action.RankSearchRequest;
import app.game.client.view.module.search.param.RankSearchParams;
import app.game.client.view.window.dialog.InputDialog;

/**
 * Asks for a rank number and sends it as packet 24009 for the given rank type and sub type.
 */
public class RankSearchDialog extends InputDialog {

    public final byte rankType;
    public final byte subType;
    public RankWindow sourceWindow;
    public final EditText rankInput;

    public RankSearchDialog(Context context, byte rankType, byte subType, RankWindow sourceWindow) {
        super(context);
        this.rankType = rankType;
        this.subType = subType;
        this.sourceWindow = sourceWindow;
        rankInput = (EditText) (contentView = View.inflate(context, R.layout.find_by_rank_layout, null)).findViewById(R.id.rank_input);
        rankInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The hint text shown by the input dialog.
        tipText = GameActivity.instance.getString(R.string.nv01s125);
    }

    @Override
    public void onConfirm() {
        // An empty field sends nothing.
        if (rankInput.getText().toString().equals("")) {
            return;
        }
        int rank;
        // Text that is not an int, such as "abc" or "99999999999", which overflows, returns
        // without sending. Zero and negatives such as "-5" pass through unchanged.
        try {
            rank = Integer.parseInt(rankInput.getText().toString());
        } catch (Exception e) {
            return;
        }
        RankSearchParams params = new RankSearchParams();
        params.rankType = rankType;
        params.subType = subType;
        params.rank = rank;
        // The source is kept as a RankWindow, unlike NameSearchDialog, which takes any
        // AbstractWindow.
        params.sourceWindow = sourceWindow;
        RankSearchRequest request = new RankSearchRequest(params);
        request.activity.showLoading();
        StatusPacket message = (StatusPacket) request.session.getPacket(24009);
        message.rank = request.params.rank;
        message.rankType = request.params.rankType;
        message.subType = request.params.subType;
        request.session.sendRequest(false, request, 24009);
    }
}
