/*
 * Command base class: subclasses implement execute, and the Context argument is not stored.
 */
package game.widget.action;

import android.content.Context;
import android.view.View;

public abstract class ClickAction {

	public ClickAction(Context context){}
    /** 执行事件 */
    public abstract void execute();

    public View view;
}
