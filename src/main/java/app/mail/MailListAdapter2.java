/*
 * Lists mail group 2 of the window's shared 9001 data, with the theme, sender and date on each
 * row. In selectMode a row click toggles selection. Otherwise the click marks the mail read and
 * requests its 9002 detail with this adapter as the callback, and a successful reply pushes a
 * MailContent. Selection lives in selectedIds rather than in the rows, so recycled rows get the
 * right checked state. notifyDataSetChanged rereads the list reference from the window, so a
 * replaced group list is picked up.
 */
package app.mail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.ui.util.GameUiUtils;
import app.ui.util2.UiUtils;
import app.game.client.image.request.mail.Packet9002;
import net.ixvevel.mail.MailSummary;

import java.util.ArrayList;

public class MailListAdapter2 extends BaseAdapter implements RequestCallback {
    /**
     * This reference is reassigned in notifyDataSetChanged whenever the window's group list object
     * changes.
     */
    public ArrayList<MailSummary> mails;
    public final MailWindow window;
    /**
     * Fixed at 2 by the constructor. It serves both as the key into mailGroups and as the listType
     * of the detail request.
     */
    public final byte mailType;
    public boolean selectMode = false;
    /**
     * Holds ids without duplicates because addSelected checks contains first.
     */
    public final ArrayList<Long> selectedIds = new ArrayList<Long>();

    public MailListAdapter2(MailWindow window) {
        this.window = window;
        mailType = 2;
        this.mails = window.mailListData.mailGroups.get((byte) 2).mails;
    }

    public class MailRowHolder {
        /**
         * Stays -1 until the first bind sets the id of the mail the row shows.
         */
        public long mailId = -1;
        public CheckBox checkBox;
        public TextView[] textViews;
    }

    public final void addSelected(long id) {
        if (!selectedIds.contains(id)) {
            selectedIds.add(id);
        }
    }

    /**
     * Passing true adds every id in the window's current group. Passing false clears the whole
     * selection. Both paths end in notifyDataSetChanged, which refreshes mails and redraws the
     * checkboxes.
     */
    public void selectAll(boolean select) {
        if (select) {
            int index = 0;
            while (index < window.mailListData.mailGroups.get(this.mailType).mails.size()) {
                addSelected(this.window.mailListData.mailGroups.get(this.mailType).mails.get(index).id);
                index++;
            }
        } else {
            this.selectedIds.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        if (task.protocolId == 9002) {
            MailWindow mailWindow = this.window;
            // The reply is stored as window.mailDetail. Only errorCode 1 pushes a MailContent; any
            // other code shows a toast. The loading indicator is hidden on both paths.
            if ((mailWindow.mailDetail = (Packet9002) task).errorCode == 1) {
                MailContent content = new MailContent(mailWindow);
                GameActivity.instance.hideLoading();
                GameActivity.instance.windowManager.push(content);
            } else {
                BattleHud.getInstance().toast.show(task.errorMessage);
            }
            GameActivity.instance.hideLoading();
        }
    }

    @Override
    public int getCount() {
        return this.mails.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MailRowHolder holder;
        final MailRowHolder rowHolder;
        // The listener is attached once per inflated view and captures that row's holder. It reads
        // mailId at click time, so a recycled row acts on the mail it currently shows.
        if (convertView == null) {
            convertView = LayoutInflater.from(GameActivity.instance).inflate(R.layout.mail_normal_item, null);
            holder = new MailRowHolder();
            int[] ids = {R.id.mail_item_theme,
                    R.id.mail_item_name,
                    R.id.mail_item_date};

            holder.textViews = new TextView[3];
            for (int index = 0; index < 3; index++) {
                holder.textViews[index] = (TextView) convertView.findViewById(ids[index]);
            }
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.mail_action_select);
            rowHolder = holder;
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GameUiUtils.playButtonSound((byte) 0);
                    MailListAdapter2 adapter = MailListAdapter2.this;
                    if (adapter.selectMode) {
                        long id = rowHolder.mailId;
                        // The checkbox's current state decides the toggle: unchecked adds the id
                        // and checks the box, and checked removes the id and unchecks it.
                        if (!rowHolder.checkBox.isChecked()) {
                            MailListAdapter2.this.addSelected(id);
                            rowHolder.checkBox.setChecked(true);
                        } else {
                            if (MailListAdapter2.this.selectedIds.contains(id)) {
                                // Long.valueOf selects remove(Object), which removes by value. A
                                // plain long would be widened instead of boxed, and ArrayList has
                                // no remove(long), so the call would not compile.
                                MailListAdapter2.this.selectedIds.remove(Long.valueOf(id));
                            }
                            rowHolder.checkBox.setChecked(false);
                        }
                    } else {
                        long id = rowHolder.mailId;
                        // The mail is marked read locally before the request is sent; findMail
                        // must return a mail for this id. The window's shared detail task is then
                        // filled with the group type and mail id, and 9002 is sent.
                        adapter.window.mailListData.mailGroups.get(adapter.mailType).findMail(id).readFlag = 1;
                        Packet9002 detail = adapter.window.mailDetail;
                        detail.listType = adapter.mailType;
                        detail.mailId = id;
                        GameActivity.instance.showLoading();
                        GameSession.INSTANCE.sendRequestWithFlag(false, adapter, 9002);
                    }
                }
            });

            convertView.setTag(holder);
        } else {
            holder = (MailRowHolder) convertView.getTag();
        }
        // The guard skips binding when the position is past the current list, so the row keeps its
        // old text.
        if (position < this.mails.size()) {
            MailSummary summary = this.mails.get(position);
            Long id = summary.id;
            // The checked state comes from selectedIds and not from the recycled view, so reused
            // rows never show a stale check.
            holder.checkBox.setChecked(this.selectedIds.contains(id));
            String time = UiUtils.formatDate(summary.time);
            holder.textViews[0].setText(summary.theme);
            holder.textViews[2].setText(time);
            holder.textViews[1].setText(summary.sender);
            holder.mailId = summary.id;
        }
        if (this.selectMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {

            holder.checkBox.setVisibility(View.GONE);
        }
        // Rows alternate backgrounds, for example position 0 light, 1 dark, 2 light.
        convertView.setBackgroundResource(position % 2 == 0 ? R.drawable.bg_selector_list_item : R.drawable.bg_selector_list_item_dark);
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // The reference is reread before the base notification, so getCount and getView see the
        // window's current group list.
        this.mails = this.window.mailListData.mailGroups.get(this.mailType).mails;
        super.notifyDataSetChanged();
    }
}
