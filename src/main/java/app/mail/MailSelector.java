/*
 * Lets DeleteConfirmDialog read a list's selected mail ids, leave edit mode and get its tab type.
 */
package app.mail;

import java.util.ArrayList;

public interface MailSelector {

	/**
	 * 获取选中的邮件ID
	 */
	ArrayList<Long> getSelectedIds();
	
	/**
	 *  更新邮件列表的可编辑状态，true：邮件可选中编辑
	 */
	void setEditMode(boolean editMode);
	
	/**
	 * 获取tab类型
	 */
    byte getTabType();
    
}
