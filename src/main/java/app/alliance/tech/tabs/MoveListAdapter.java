/*
 * Adapts the move entries held in MoveListData to list rows, and turns a tap on a row into a
 * server-info request. Each row shows the owner name coloured by category and, for most
 * categories, two bracketed lines and a formatted time. A tap sends packet 20011 with a
 * MoveDetailRequest that carries the tapped item, and that request opens the item's detail window
 * when the reply arrives.
 */
package app.alliance.tech.tabs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belleria.war2victorylib.R;

import java.util.List;

import app.image.request.GameSession;
import app.intel.army.IntelItemViews;
import app.intel.army.IntelligenceItemViews;
import app.protocol.packet.ServerInfoPacket;
import app.protocol.packet.ShopItem;
import app.ui.util.GameUiUtils;
import app.ui.util2.UiUtils;
import app.ui.window.AbstractWindow;
import app.util.TextHelper;

public class MoveListAdapter extends BaseAdapter implements TechDetailMarker {
    public Context context;
    public List<ShopItem> items;
    public MoveListData loader;
    public AbstractWindow page;

    public MoveListAdapter(Context context, MoveListData loader, AbstractWindow page) {
        this.context = context;
        this.loader = loader;
        this.page = page;
        // Reloads the data so the adapter starts from the packet's current contents, then keeps a
        // reference to that list.
        loader.loadState();
        items = loader.items;
    }

    @Override
    public int getCount() {
        return items.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        IntelItemViews holder;
        View view;
        final ShopItem item;
        if (convertView == null) {
            holder = new IntelItemViews();
            view = IntelligenceItemViews.inflateItem(holder);
        } else {
            view = convertView;
            holder = (IntelItemViews) view.getTag();
        }
        item = items.get(position);
        context.getResources().getColor(R.color.golden);
        int nameColor;
        // Name colour by category: -5 to -3 and 1, 2 and 11 are red, 0 is yellow-green, and
        // anything else is golden yellow. So category 11 gives 0xFFFF0000 and category 5 gives
        // 0xFFFFD600.
        switch (item.categoryId) {
            case -5:
            case -4:
            case -3: {
                nameColor = 0xFFFF0000;
            }
            break;
            case 0: {
                nameColor = 0xFFD6FF00;
            }
            break;
            case 1:
            case 2:
            case 11: {
                nameColor = 0xFFFF0000;
            }
            break;
            default:
                nameColor = 0xFFFFD600;
                break;
        }
        holder.reportName.setText(item.ownerName);
        holder.reportName.setTextColor(nameColor);
        // Categories 12 and 13, positive or negative, show only the name; their detail block is
        // hidden.
        if (item.categoryId == 12
                || item.categoryId == -12
                || item.categoryId == 13
                || item.categoryId == -13) {
            holder.editLayout.setVisibility(View.GONE);
        } else {
            holder.editLayout.setVisibility(View.VISIBLE);
            // Builds name[templateId, and passes stock and the closing bracket to TextHelper; the
            // next line does the same with description, minLevel and maxLevel.
            TextHelper.appendIntStringToView(new StringBuilder().append(item.name).append("[").append(item.templateId).append(","), item.stock, "]", holder.departureName);
            TextHelper.appendIntStringToView(new StringBuilder().append(item.description).append("[").append(item.minLevel).append(","), item.maxLevel, "]", holder.targetType);
            holder.remainTime.setText(UiUtils.formatDateTime(item.extraValue));
        }
        // A new listener is set on every bind, so a recycled view always requests details for the
        // item now shown at its position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                MoveDetailRequest task = new MoveDetailRequest(MoveListAdapter.this);
                task.item = item;
                GameSession mGameSession = GameSession.INSTANCE;
                ServerInfoPacket packet = (ServerInfoPacket) mGameSession.getPacket(20011);
                String serverId = item.extraText;
                // The entry id is written into the shared server-info packet just before sending,
                // and the callback keeps the item for use when the reply arrives.
                packet.serverId = item.entryId;
                mGameSession.sendIdsWithFlag(false, task, packet.protocolId);
            }
        });
        return view;
    }
}
