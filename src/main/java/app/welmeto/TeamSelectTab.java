/*
 * onShow sends request 5032 the first time the window appears and afterwards only redraws the list
 * it has. onTaskComplete copies and filters the reply, builds the ListPanel on the first reply and
 * ends the loading state. Ticking a row records selectedIndex and selectedMember and enables
 * submit. The submit button calls fillSlot on the parent and then pops this window.
 */
package app.welmeto;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.net.legacy.MailEntry;
import app.net.legacy.MailListPacket;
import app.ui.window.NetworkWindow;
import game.list.ListPanel;

import java.util.ArrayList;

/**
 * Lists members from the 5032 reply, minus those whose id is in memberIds, and hands the one
 * checked member to the parent WelmeToTeamPage.
 */
public class TeamSelectTab extends NetworkWindow {
    /**
     * This is the filtered copy of the reply entries. It is null until the first 5032 reply, and
     * the adapter is only created after it is set.
     */
    public ArrayList<MailEntry> members;
    public long[] memberIds;
    public TeamSelectTab.MemberAdapter memberAdapter;
    public MailEntry selectedMember;
    /**
     * -1 means no row is ticked. Otherwise it is a position in the filtered members list, and each
     * row compares its own position against it.
     */
    public int selectedIndex = -1;
    public Button submitButton;

    public TeamSelectTab(WelmeToTeamPage overlay, long[] memberIds) {
        super(overlay);
        this.setTitleRes(R.string.bc_select);
        this.memberIds = memberIds;
    }

    @Override
    public View createBottomView() {
        View view = View.inflate(this.activity, R.layout.blade_clash_team_bottom, null);
        // The shared bottom layout's unregister control is hidden here, and submit stays disabled
        // until a row is ticked.
        view.findViewById(R.id.blade_clash_unregister).setVisibility(View.GONE);
        this.submitButton = (Button)view.findViewById(R.id.blade_clash_team_submit);
        this.submitButton.setEnabled(false);
        // The parent must be a WelmeToTeamPage. The cast happens only on click, and the window closes
        // right after the member is handed over.
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                ((WelmeToTeamPage)TeamSelectTab.this.parent).fillSlot(TeamSelectTab.this.selectedMember);
                TeamSelectTab.this.host.popWindow();
            }
        });
        return view;
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onShow() {
        // needsLoad is cleared as the request goes out, so later shows take the else branch and
        // only redraw the existing adapter, which is still null until the first reply.
        if (this.needsLoad && !this.loading) {
            this.showLoading();
            this.needsLoad = false;
            GameSession.INSTANCE.sendIdsWithFlag(false, this, 5032);
        } else {
            if (this.memberAdapter != null) {
                this.memberAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void loadData() {
        // Sends the same request as onShow but leaves needsLoad and the loading display alone.
        GameSession.INSTANCE.sendIdsWithFlag(false, this, 5032);
    }

    @Override
    public void onSuspend() {
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        if (task.protocolId == 5032) {
            // clone() yields a separate list, so the removals below change this copy and leave the
            // packet's own entries list intact.
            this.members = (ArrayList)((MailListPacket)task).entries.clone();

            // Remove the members whose id is in memberIds
            MailEntry member;
            // Worked example with members A (id 7) and B (id 9) and memberIds {9}. At i=0, A is
            // kept. At i=1, B is removed and i drops to 0; the outer ++i brings it back to 1,
            // which now equals the size, so the loop ends.
            for(int i = 0; i < this.members.size(); ++i) {
                member = this.members.get(i);

                for(int j = 0; j < this.memberIds.length; ++j) {
                    long memberId = member.id;
                    long excludedId = this.memberIds[j];
                    if (memberId == excludedId) {
                        // remove(Object) drops the first element equal to member. Stepping i back
                        // makes the next outer pass look at the element that slid into this slot.
                        this.members.remove(member);
                        --i;
                    }
                }
            }

            // The adapter and ListPanel are created only on the first reply. Later replies reuse
            // the adapter, which reads the new members list through the outer field.
            if (this.memberAdapter == null) {
                this.memberAdapter = new TeamSelectTab.MemberAdapter();
                ListPanel panel = ListPanel.create();
                panel.bindAdapter(this.memberAdapter);
                this.setContent(panel.root);
            } else {
                this.memberAdapter.notifyDataSetChanged();
            }

            // Ends the loading state started by showLoading in onShow, through both the window and
            // the activity.
            this.onLoadFinished();
            this.activity.hideLoading();
        }

    }

    public class MemberAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads the outer members field on every call, so a list replaced in onTaskComplete is
            // picked up on notifyDataSetChanged.
            return TeamSelectTab.this.members.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TeamSelectTab.MemberAdapter.MemberViewHolder holder;
            View itemView;
            if (convertView == null) {
                holder = new TeamSelectTab.MemberAdapter.MemberViewHolder();
                itemView = View.inflate(TeamSelectTab.this.activity, R.layout.blade_clash_member_item, null);
                holder.checkBox = (CheckBox)itemView.findViewById(R.id.blade_clash_member_check);
                holder.nameView = (TextView)itemView.findViewById(R.id.blade_clash_member_name);
                holder.influenceView = (TextView)itemView.findViewById(R.id.blade_clash_member_influence);
                itemView.setTag(holder);
            } else {
                holder = (TeamSelectTab.MemberAdapter.MemberViewHolder)convertView.getTag();
                itemView = convertView;
            }

            final MailEntry member = TeamSelectTab.this.members.get(position);
            holder.nameView.setText(member.title);
            TextView influenceView = holder.influenceView;
            String influence = String.valueOf(member.expireTime);
            influenceView.setText(influence);
            boolean checked;
            // Only the row at selectedIndex is drawn ticked, so after each redraw at most one
            // checkbox shows as ticked.
            if (position == TeamSelectTab.this.selectedIndex) {
                checked = true;
            } else {
                checked = false;
            }

            // The old listener is detached before setChecked, so restoring a recycled row's state
            // cannot fire the listener of the row it last showed and change the selection.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(checked);
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    // Ticking a row moves the selection to it. Unticking clears selectedIndex and
                    // disables submit only when the unticked row is the selected one.
                    if (isChecked) {
                        TeamSelectTab.this.selectedIndex = position;
                        TeamSelectTab.this.selectedMember = member;
                        TeamSelectTab.this.submitButton.setEnabled(true);
                    } else if (TeamSelectTab.this.selectedIndex == position) {
                        TeamSelectTab.this.submitButton.setEnabled(false);
                        TeamSelectTab.this.selectedIndex = -1;
                    }

                    // Redrawing every row unticks the previously selected row, because its
                    // position no longer matches selectedIndex.
                    TeamSelectTab.MemberAdapter.this.notifyDataSetChanged();
                }
            });
            return itemView;
        }

        /**
         * Caches a row's views as its tag; the checkbox listener is not stored here and is
         * replaced on every bind.
         */
        public class MemberViewHolder {
            public CheckBox checkBox;
            public TextView influenceView;
            public TextView nameView;
        }
    }
}
