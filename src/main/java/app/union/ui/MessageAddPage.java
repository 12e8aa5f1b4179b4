/*
 * Lets the player enter a title and body for a union board message. The content view supplies two
 * text inputs, and the bottom view supplies one button wired to onClick. On a tap, both inputs are
 * trimmed and checked, and the pair is sent by building a LoginInfo2 and submitting it through a
 * LoginHandler.
 */
package app.union.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;
import app.battle.handler.LoginHandler;
import app.battle.model.LoginInfo2;
import app.battle.hud.BattleHud;
import app.ui.window.AbstractWindow;
import app.util.TextHelper;

public class MessageAddPage extends AbstractWindow implements View.OnClickListener {

    public EditText titleInput;
    public EditText contentInput;

    public MessageAddPage(AbstractWindow parent) {
        super(GameActivity.instance, parent);
        setTitleRes(R.string.S50343);
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {
    }

    @Override
    public View createContentView() {
        View content = View.inflate(activity, R.layout.union_message_add, null);
        titleInput = (EditText) content.findViewById(R.id.union_msg_title_input);
        contentInput = (EditText) content.findViewById(R.id.union_msg_content_input);
        return content;
    }

    @Override
    public View createBottomView() {
        View bottom = View.inflate(activity, R.layout.union_messageboard_bottom, null);
        Button addBtn = (Button) bottom.findViewById(R.id.message_add);
        addBtn.setText(R.string.S10137);
        addBtn.setOnClickListener(this);
        return bottom;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onSuspend() {
    }

    @Override
    public void onResume() {
    }

    /**
     * Validation stops at the first failure, so at most one toast is shown per tap.
     */
    @Override
    public void onClick(android.view.View v) {
        GameUiUtils.playButtonSound((byte) 0);
        String title = TextHelper.getTrimmedText(titleInput);
        String content = TextHelper.getTrimmedText(contentInput);
        // The content is checked before the title, so if both are empty only the empty-content
        // message appears.
        if (TextUtils.isEmpty(content)) {
            BattleHud.getInstance().toast.show(R.string.feesback_content_empty);
            return;
        }
        if(TextUtils.isEmpty(title)) {
            BattleHud.getInstance().toast.show(R.string.S60024);
            return;
        }
        // The message travels in a LoginInfo2: the title goes in the account field and the body in
        // the password field, and LoginHandler submits it.
        LoginInfo2 loginInfo = new LoginInfo2();
        loginInfo.account = title;
        loginInfo.password = content;
        new LoginHandler(loginInfo).submit();
    }

}
