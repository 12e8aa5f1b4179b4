/*
 * Tab window holding one MessageBoardPage; super receives null rather than the parent argument.
 */
package app.union.ui;

import com.belleria.war2victorylib.R;

import app.ui.window.AbstractWindow;
import app.ui.window.TabWindow;

public class MessageBoardContainer extends TabWindow {
	public MessageBoardContainer(AbstractWindow parent) {
		super(null);
		setTitleRes(R.string.S09463);
		addChild(new MessageBoardPage());
	}

}
