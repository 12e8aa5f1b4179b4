/*
 * Backs the mail list with group 0 of the host window's mailListData and tracks the selection made
 * in edit mode. The selection lives in two structures kept in step by selectItem and selectAll: an
 * ordered list of ids and a map from id to reward state. Each row view keeps a ViewHolder holding
 * the id and reward state of the mail last bound to it, so the row's click handler acts on that
 * mail. In edit mode a click toggles selection; otherwise it marks the mail read, fills
 * host.mailDetail and requests protocol 9002, opening a MailContent window when the reply has
 * error code 1.
 */
package app.mail;

import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.mail.Packet9002;
import app.image.request.mail.MailItem;
import app.ui.util.GameUiUtils;
import app.ui.util2.UiUtils;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import java.util.ArrayList;

public class MailListAdapter extends BaseAdapter implements RequestCallback {

	public final MailWindow host;
	/**
	 * The list is read again in notifyDataSetChanged because mailListData can be replaced by a new
	 * 9001 reply.
	 */
	public ArrayList<? extends MailItem> mails;

	/** 是否处于编辑模式 */
	public boolean editMode = false;
	/** 用户选中的邮件ID */
	public final ArrayList<Long> selectedIds = new ArrayList<Long>();
	
	/**
	 * Maps each selected id to the mail's reward state; entries are added and removed together
	 * with selectedIds.
	 */
	public LongSparseArray<Byte> selectedFlags = new LongSparseArray<Byte>();

	public MailListAdapter(MailWindow host) {
		this.host = host;
		mails = host.mailListData.mailGroups.get((byte) 0).mails;
	}

	// select specified item
	public final void selectItem(long id, byte type) {
		// Duplicate ids are ignored, so re-selecting a mail keeps one entry and its first stored
		// reward state.
		if (!selectedIds.contains(id)) {
			selectedIds.add(id);
			selectedFlags.put(id, type);
		}
	}

	/**
	 * 全选或取消全选，并刷新列表
	 */
	public void selectAll(boolean shouldSelect) {
		if (shouldSelect) {
			// select all
			for (int i = 0; i < host.mailListData.mailGroups.get((byte) 0).mails.size(); i++) {
				// Adds every mail on the current page of group 0; mails that are already selected
				// stay as they are.
				selectItem(host.mailListData.mailGroups.get((byte) 0).mails.get(i).id,
						host.mailListData.mailGroups.get((byte) 0).mails.get(i).rewardState);
			}
		} else {
			// deselect all
			selectedIds.clear();
			selectedFlags.clear();
		}
		notifyDataSetChanged();
	}

	// binding information and events of list item
	public class ViewHolder {
		public TextView[] textViews;
		public ImageView icon;
		public CheckBox checkBox;
		public long mailId;
		public byte type;
		{
			// Stays at -1 until getView binds a mail to this holder.
			mailId = -1;
		}
	}

	@Override
	public int getCount() {
		return mails.size();
	}

	@Override
	public Object getItem(int pos) {
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The click listener is attached once per new view and reads the holder's fields when
		// clicked, so a recycled row acts on whichever mail was bound to it last.
		if (convertView == null) {
			convertView = LayoutInflater.from(GameActivity.instance).inflate(R.layout.mail_normal_item, null);
			holder = new ViewHolder();

			// init text views
			int[] res = new int[] { R.id.mail_item_theme, R.id.mail_item_name, R.id.mail_item_date };
			holder.textViews = new TextView[3];
			for (int i = 0; i < res.length; i++) {
				holder.textViews[i] = (TextView) convertView.findViewById(res[i]);
			}
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.mail_action_select);
			holder.icon = (ImageView) convertView.findViewById(R.id.mail_list_get);

			final ViewHolder h = holder;
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte) 0);
					if (editMode) {
						// 列表进入编辑模式
						final long id = h.mailId;
						// 根据复选框的选中状态选中列表元素
						if (!h.checkBox.isChecked()) {
							selectItem(id, h.type);
							h.checkBox.setChecked(true);
						} else {
							if (selectedIds.contains(id)) {
								// The long argument cannot narrow to int, so this calls
								// remove(Object) and removes the id by value, not by index.
								selectedIds.remove(id);
								selectedFlags.remove(id);
							}
							h.checkBox.setChecked(false);
						}

					} else {
						// 列表未进入编辑状态，查看邮件内容

						final long id = h.mailId;
						// The mail is marked read locally before the detail request is sent.
						MailItem mailItem = host.mailListData.mailGroups.get((byte) 0).findMailById(id);
						mailItem.readFlag = 1;
						host.mailDetail.actionType = 0;
						// The shared host.mailDetail object gets the mail id before protocol 9002
						// is sent with this adapter as callback.
						host.mailDetail.mailId = id;
						GameActivity.instance.showLoading();
						GameSession.INSTANCE.sendIdsWithFlag(false, MailListAdapter.this, 9002);
					}
				}

			});

			// tag current holder to convert view
			convertView.setTag(holder);

		} else {
			// reuse the holder of a recycled view
			holder = (ViewHolder) convertView.getTag();
		}

		// get line value
		if (pos < mails.size()) {
			MailItem mi = mails.get(pos);
			// set the tone of gray to read mail
			if ((mi.readFlag == 1) && (mi.rewardState != 0)) {
				for (int i = 0, n = holder.textViews.length; i < n; ++i) {
					holder.textViews[i].setTextColor(GameActivity.instance.getResources().getColor(R.color.gray));
				}
			} else {// set the tone of white to not read mail
				holder.textViews[0].setTextColor(GameActivity.instance.getResources().getColor(R.color.white));
				holder.textViews[1].setTextColor(GameActivity.instance.getResources().getColor(R.color.window_content_system_yellow));
				holder.textViews[2].setTextColor(GameActivity.instance.getResources().getColor(R.color.window_content_system_yellow));
			}

			// set the icons for the not get the mail
			if (mi.rewardState == 0) {
				holder.icon.setVisibility(View.VISIBLE);
			} else {
				holder.icon.setVisibility(View.INVISIBLE);
			}

			// set check box of mail item
			Long id = mi.id;
			holder.checkBox.setChecked(selectedIds.contains(id));

			String date = UiUtils.formatDate(mi.time);

			holder.textViews[0].setText(mi.subject);
			holder.textViews[2].setText(date);
			holder.textViews[1].setText(mi.sender);
			// The holder keeps the bound mail's id and reward state for the click handler and
			// selectItem.
			holder.mailId = mi.id;
			holder.type = mi.rewardState;
		}

		// hide or show check box
		if (editMode) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}

		// change the background color alternately
		convertView.setBackgroundResource(pos % 2 == 0 ? R.drawable.bg_selector_list_item : R.drawable.bg_selector_list_item_dark);

		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		// update the list of mails
		mails = host.mailListData.mailGroups.get((byte) 0).mails;
		super.notifyDataSetChanged();
	}

	@Override
	public void onTaskComplete(RequestTask task) {
		switch (task.protocolId) {
		case 9002: {
			// The reply is stored as host.mailDetail whether or not it succeeded.
			host.mailDetail = (Packet9002) task;
			if (task.errorCode == 1) {
				MailContent dialog = new MailContent(host);
				GameActivity.instance.hideLoading();
				GameActivity.instance.windowManager.pushWindow(dialog);
			} else {
				BattleHud.getInstance().toast.show(task.errorMessage);
			}
			// Runs in both branches, so the loading indicator from the row click always ends.
			GameActivity.instance.hideLoading();
		} break;
		}
	}
}
