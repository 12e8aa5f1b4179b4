/*
 * Shows the mails of group type 1 from the window's mail list packet as rows, and keeps a
 * multi-selection of mail ids with their reward states while in edit mode. Outside edit mode,
 * tapping a row marks the mail read, writes its id and type into the window's detail packet and
 * sends request 9002. The reply comes back to onTaskComplete, which opens a MailContent window on
 * success or shows the error as a toast. Each notifyDataSetChanged re-reads the row list from the
 * model, so the adapter follows whichever list packet the window currently holds.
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

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.mail.Packet9002;
import app.image.request.mail.MailItem;
import app.ui.util.GameUiUtils;
import app.ui.util2.UiUtils;

import java.util.ArrayList;

public class MailListAdapter3 extends BaseAdapter implements RequestCallback {
    /**
     * Each id is kept once, in the order it was selected, and selectedTypes maps the same id to
     * the reward state recorded when it was selected.
     */
    public final ArrayList<Long> selectedIds;
    public LongSparseArray<Byte> selectedTypes;
    public final MailWindow mailModel;
    public final byte mailType;
    /**
     * When true, rows show checkboxes and a tap toggles the selection instead of opening the mail.
     */
    public boolean editMode;
    /**
     * This is replaced with the current group's list on every notifyDataSetChanged, so a reference
     * held elsewhere can go stale after a refresh.
     */
    public ArrayList<? extends MailItem> mailList;

    public MailListAdapter3(MailWindow model) {
        this.editMode = false;
        this.selectedIds = new ArrayList<>();
        this.selectedTypes = new LongSparseArray<>();
        this.mailModel = model;
        this.mailType = (byte) 1;
        // Group 1 must exist in the packet, since calling .mails on a missing entry throws a
        // NullPointerException.
        this.mailList = model.mailListData.mailGroups.get(Byte.valueOf((byte) 1)).mails;
    }

    /**
     * A duplicate id is ignored, so the first reward state recorded for an id is the one kept.
     */
    public final void selectId(long id, byte rewardState) {
        if (!this.selectedIds.contains(id)) {
            this.selectedIds.add(id);
            this.selectedTypes.put(id, rewardState);
        }
    }

    /**
     * true adds every mail of the current group through selectId and keeps any earlier selections,
     * while false empties both collections; in both cases the rows are rebound so the checkboxes
     * match.
     */
    public void selectAll(boolean select) {
        if (select) {
            for (int i = 0; i < this.mailModel.mailListData.mailGroups.get(this.mailType).mails.size(); i++) {
                selectId(this.mailModel.mailListData.mailGroups.get(this.mailType).mails.get(i).mailId, this.mailModel.mailListData.mailGroups.get(this.mailType).mails.get(i).rewardState);
            }
        } else {
            this.selectedIds.clear();
            this.selectedTypes.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        // Only replies to the detail request are handled here, and other protocol ids are ignored.
        if (task.protocolId == 9002) {
            this.mailModel.mailDetail = (Packet9002) task;
            // An errorCode of 1 counts as success.
            if (this.mailModel.mailDetail.errorCode == 1) {
                MailContent mailContent = new MailContent(this.mailModel);
                GameActivity.instance.hideLoading();
                GameActivity.instance.windowManager.schedule(mailContent);
            } else {
                BattleHud.getInstance().toast.show(task.errorMessage);
            }
            GameActivity.instance.hideLoading();
        }
    }

    @Override
    public int getCount() {
        return this.mailList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mailList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, not mail ids; the mail id is stored in the row holder.
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        // A new row is inflated and gets its views and click listener bound once, while a recycled
        // row reuses the holder stored as its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(GameActivity.instance).inflate(R.layout.mail_normal_item, null);
            holder = new ItemHolder();
            int[] ids = new int[]{R.id.mail_item_theme, R.id.mail_item_name, R.id.mail_item_date};
            holder.textViews = new TextView[3];
            for (int i = 0; i < 3; i++) {
                holder.textViews[i] = (TextView) convertView.findViewById(ids[i]);
            }
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.mail_action_select);
            holder.iconView = (ImageView) convertView.findViewById(R.id.mail_list_get);
            // The listener reads the holder rather than a position because the holder's mailId and
            // itemType are rewritten every time the row is rebound to another mail.
            final ItemHolder clickHolder = holder;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameUiUtils.playButtonSound((byte) 0);
                    if (MailListAdapter3.this.editMode) {
                        long id = clickHolder.mailId;
                        // The checkbox state decides the toggle: if checked, the id is removed
                        // from both collections, and if unchecked, it is selected with the row's
                        // reward state; the checkbox is set directly and the adapter is not
                        // notified.
                        if (clickHolder.checkBox.isChecked()) {
                            if (MailListAdapter3.this.selectedIds.contains(id)) {
                                MailListAdapter3.this.selectedIds.remove(id);
                                MailListAdapter3.this.selectedTypes.remove(id);
                            }
                            clickHolder.checkBox.setChecked(false);
                            return;
                        }
                        MailListAdapter3.this.selectId(id, clickHolder.itemType);
                        clickHolder.checkBox.setChecked(true);
                        return;
                    }
                    long id = clickHolder.mailId;
                    // The mail is marked read in local data before the request is sent, and this
                    // assumes findMail locates the id in the current group.
                    MailListAdapter3.this.mailModel.mailListData.mailGroups.get(MailListAdapter3.this.mailType).findMail(id).isRead = (byte) 1;
                    MailListAdapter3.this.mailModel.mailDetail.mailType = MailListAdapter3.this.mailType;
                    MailListAdapter3.this.mailModel.mailDetail.mailId = id;
                    GameActivity.instance.showLoading();
                    // The reply arrives in onTaskComplete, which hides the loading indicator shown
                    // just above.
                    GameSession.INSTANCE.sendIdsWithFlag(false, MailListAdapter3.this, 9002);
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        // A position past the end of the list leaves the recycled row's previous text and state in
        // place.
        if (position < this.mailList.size()) {
            MailItem item = (MailItem) this.mailList.get(position);
            // A row is greyed out only when the mail is read and its rewardState is non-zero; for
            // example, a read mail with rewardState 0 still shows a white title and a yellow
            // sender and date.
            if (item.isRead == (byte) 1 && item.rewardState != (byte) 0) {
                for (int i = 0; i < holder.textViews.length; i++) {
                    holder.textViews[i].setTextColor(GameActivity.instance.getResources().getColor(R.color.gray));
                }
            } else {
                holder.textViews[0].setTextColor(GameActivity.instance.getResources().getColor(R.color.white));
                holder.textViews[1].setTextColor(GameActivity.instance.getResources().getColor(R.color.window_content_system_yellow));
                holder.textViews[2].setTextColor(GameActivity.instance.getResources().getColor(R.color.window_content_system_yellow));
            }
            // INVISIBLE keeps the icon's space in the row. The icon shows only
            // for rewardState 0.
            holder.iconView.setVisibility(item.rewardState == (byte) 0 ? View.VISIBLE : View.INVISIBLE);
            // The check state is taken from selectedIds so that a recycled row never carries
            // another mail's check.
            holder.checkBox.setChecked(this.selectedIds.contains(Long.valueOf(item.mailId)));
            String date = UiUtils.formatDate(item.timestamp);
            holder.textViews[0].setText(item.title);
            holder.textViews[2].setText(date);
            holder.textViews[1].setText(item.senderName);
            holder.mailId = item.mailId;
            holder.itemType = item.rewardState;
        }
        // Checkbox visibility follows editMode on every row, including positions past the end of
        // the list.
        if (this.editMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        // Backgrounds alternate by position: 0 is light, 1 is dark, 2 is light again.
        convertView.setBackgroundResource(position % 2 == 0 ? R.drawable.bg_selector_list_item : R.drawable.bg_selector_list_item_dark);
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Re-reading the list here picks up a replaced packet, such as a newly loaded page, before
        // the ListView asks for the count and the rows.
        this.mailList = this.mailModel.mailListData.mailGroups.get(this.mailType).mails;
        super.notifyDataSetChanged();
    }

    /**
     * Caches one row's views plus the mail id and reward state currently bound to it; mailId stays
     * -1 until the row is first bound.
     */
    public class ItemHolder {
        public TextView[] textViews;
        public CheckBox checkBox;
        public ImageView iconView;
        public long mailId = -1;
        public byte itemType;
    }
}
