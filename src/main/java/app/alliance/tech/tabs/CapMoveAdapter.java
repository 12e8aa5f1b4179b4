/*
 * Binds the model's item records to list rows, one record per row, and turns a tap on a row into a
 * server request. The constructor adds this adapter to the model's listener list. CapMoveCallback
 * later calls reload after new data is loaded, which swaps in the new list, and
 * CapMoveModel.update calls refresh on each timer update, which redraws the rows. A row whose
 * grade is not 2 sends a protocol 14017 request carrying the record's serial, and a MessageHandler
 * receives the reply. A grade-2 row with flag 0 hides all windows and sends a RenameAction
 * instead, and any other grade-2 row is disabled. Each row also has a remaining-time label, which
 * is hidden once the record's expireTime is no longer positive.
 */
package app.alliance.tech.tabs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.model.army.ActionParams;
import app.image.ImageLoader;
import app.intel.army.IntelItemViews;
import app.intel.army.IntelligenceItemViews;
import app.network.action.RenameAction;
import app.protocol.packet.ItemRecord;
import app.resources.ResourceIds;
import app.image.request.GameSession;
import app.game.client.image.request.march.Packet14017;
import app.ui.util.GameUiUtils;
import app.ui.util2.UiUtils;
import app.ui.window.AbstractWindow;
import app.util.TextHelper;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import java.util.List;

public class CapMoveAdapter extends BaseAdapter implements TechListMarker,
        TechPageCallback {

    public Context context;
    public CapMoveModel model;
    public List<ItemRecord> items;
    /**
     * One instance is shared by every grade-2 click listener this adapter creates, so each tap
     * overwrites sessionId and actionType just before the RenameAction is built from it.
     */
    public ActionParams params= new ActionParams();

    public CapMoveAdapter(Context ctx, CapMoveModel model,
            AbstractWindow page) {
        context = ctx;
        this.model = model;
        // This registration is what lets CapMoveCallback call reload and CapMoveModel.update call
        // refresh on this adapter; CapMovePage.onSuspend removes it again.
        model.listeners.add(this);
        // Holds the model's list reference as it is now; loadData assigns a new list, so this copy
        // stays on the old one until reload runs.
        items = model.items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int pos) {
        // Returns the position itself rather than the ItemRecord; code that needs the record must
        // index items.
        return pos;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        IntelItemViews holder;
        View convertView = view;
        if (convertView == null) {
            holder = new IntelItemViews();
            convertView = IntelligenceItemViews.inflateItem(holder);
        } else {
            holder = (IntelItemViews) convertView.getTag();
        }
        // The record's kind indexes both tipIds (row name) and fileNames (icon file), so both
        // arrays need an entry for every kind the server sends.
        int[] grades = ResourceIds.tipIds;
        String[] icons = ResourceIds.fileNames;
        final ItemRecord move = items.get(i);
        holder.intelIcon.setImageBitmap(ImageLoader.loadPngBitmap(
                icons[move.kind], 16));
        holder.reportName.setText(grades[move.kind]);
        int[] colors = ResourceIds.starLabelIds;
        // A negative grade falls back to label index 4; for example grade -1 shows colors[4], and
        // grade 2 shows colors[2].
        if (move.grade >= 0) {
            holder.departureName.setText(colors[move.grade]);
        } else {
            holder.departureName.setText(colors[4]);
        }
        if (move.grade != 2) {
            int color = context.getResources().getColor(R.color.white);
            holder.reportName.setTextColor(color);
            holder.departureName.setTextColor(color);
            holder.targetType.setTextColor(color);
            // This second call replaces the white just set, so the name label ends golden while
            // departureName and targetType stay white.
            holder.reportName.setTextColor(context.getResources().getColor(
                    R.color.golden));
            convertView.setEnabled(true);
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GameUiUtils.playButtonSound((byte) 0);
                    MessageHandler handler = new MessageHandler(
                            context, CapMoveAdapter.this);
                    // The serial is read from the captured record when the tap happens, not when
                    // the row is bound.
                    long serial = move.serial;
                    GameSession session = GameSession.INSTANCE;
                    Packet14017 request = (Packet14017) session.createTask(14017);
                    request.serial = serial;
                    // The handler shows a toast only on a failure code or on a reply for another
                    // protocol; success is silent.
                    session.sendIdsWithFlag(false, handler, request.id);
                }
            });
        } else {
            int color = context.getResources().getColor(R.color.red);
            holder.reportName.setTextColor(color);
            holder.departureName.setTextColor(color);
            holder.targetType.setTextColor(color);
            if (move.flag == 0) {
                convertView.setEnabled(true);
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        GameUiUtils.playButtonSound((byte) 0);
                        // The rename action identifies the record by createTime rather than
                        // serial, under action type 95.
                        params.sessionId = move.createTime;
                        params.actionType = 95;
                        GameActivity.instance.windowManager.hideAll();
                        new RenameAction(params).sendRequest();
                    }
                });
            } else {
                // A grade-2 row with a non-zero flag is disabled and gets no new click listener.
                convertView.setEnabled(false);
            }
        }
        StringBuilder buf = new StringBuilder();
        buf.append(move.title);
        buf.append("[").append(move.slot).append(",");
        // buf holds title, then "[", slot and "," at this point; for example title A and slot 3
        // give "A[3," before the amount and the closing "]" are handed to appendIntStringToView,
        // which puts the text on targetType.
        TextHelper.appendIntStringToView(buf, move.amount, "]",
                holder.targetType);
        // The time is formatted even when it is zero or negative; the visibility set below decides
        // whether it shows, and INVISIBLE keeps the label's space in the row layout.
        holder.remainTime.setText(UiUtils
                .formatHms(move.expireTime));
        if (move.expireTime > 0L) {
            holder.remainTime.setVisibility(View.VISIBLE);
        } else {
            holder.remainTime.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public void reload() {
        // Only swaps the list reference; the rows are redrawn on the next refresh.
        items = model.items;
    }

    @Override
    public void refresh() {
        notifyDataSetChanged();
    }
}
