/*
 * Shows the list of game servers and the name of the current one, and lets the player pick
 * another. createBottomView fills a text view from ServerConfig.gateway. createContentView puts a
 * ListPanel backed by a HighlightServerAdapter into the content layout and routes row clicks to
 * ServerItemClickListener. onRefresh rewrites the current-server text and tells the adapter its
 * data changed, so both create methods must already have stored currentServerView and
 * serverListView.
 */
package app.ui.agreement;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.image.request.GameConnection;
import app.image.request.ServerConfig;
import app.ui.window.AbstractWindow;
import app.util.TextHelper;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;
import game.list.ListPanel;
import net.ixvatra.update.ServerEntry;
import net.ixvatra.update.ServerListMessage;

public class ChangeServerWindow extends AbstractWindow {
    /**
     * Assigned in createBottomView; onRefresh writes to it, so onRefresh must not run before the
     * bottom view has been built.
     */
    public TextView currentServerView;
    public ListView serverListView;

    public ChangeServerWindow(AbstractWindow parentWindow)
    {
        super(GameActivity.instance, parentWindow);
        setTitleRes(R.string.S11523);
    }

    @Override
    public View createBottomView() {
        View bottomView = LayoutInflater.from(GameActivity.instance).inflate(R.layout.account_change_server_bottom, null);
        this.currentServerView = ((TextView)bottomView.findViewById(R.id.current_server));
        TextHelper.appendToView(new StringBuilder().append((Object) GameActivity.instance.getText(R.string.S04996)), ServerConfig.gateway, this.currentServerView);
        return bottomView;
    }

    @Override
    public View createContentView() {
        View contentView = View.inflate(GameActivity.instance, R.layout.account_change_server_content, null);
        LinearLayout serverListLayout = (LinearLayout)contentView.findViewById(R.id.server_list_layout);
        ListPanel listPanel = new ListPanel();
        listPanel.listView.setAdapter(new HighlightServerAdapter());
        listPanel.updateEmptyState();
        ListView listView = listPanel.listView;
        this.serverListView = listView;
        // ServerItemClickListener rewrites ServerConfig.gateway and ServerConfig.gatewayPort,
        // which are the values the bottom text and the row highlight read.
        listView.setOnItemClickListener(new ServerItemClickListener(this));
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        serverListLayout.addView(listPanel.root, layoutParams);
        return contentView;
    }

    @Override
    public void onRefresh()
    {
        TextHelper.appendToView(new StringBuilder().append((Object) GameActivity.instance.getText(R.string.S04996)), ServerConfig.gateway, this.currentServerView);
        // notifyDataSetChanged makes the list call getCount again. ServerListAdapter.getCount
        // fetches the server list from GameConnection afresh before the rows are rebuilt.
        BaseAdapter baseAdapter = (BaseAdapter)this.serverListView.getAdapter();
        baseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHide()
    {
    }

    @Override
    public void onResume()
    {
    }

    @Override
    public void onShow()
    {
    }

    @Override
    public void onSuspend()
    {
    }

    /**
     * Highlights the current server's row. A row turns yellow when its entry's serverId equals
     * ServerConfig.gatewayPort, which ServerItemClickListener sets to the chosen entry's serverId.
     */
    public class HighlightServerAdapter
            extends ServerListAdapter
    {
        public HighlightServerAdapter()
        {
            super();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View itemView = super.getView(position, convertView, parent);
            ServerListMessage serverListMessage = (ServerListMessage)GameConnection.INSTANCE.createTask(2);
            ServerEntry entry = serverListMessage.servers.get(position);
            // This check runs after super.getView, which always sets the even/odd stripe, so
            // yellow wins here and a recycled yellow row is reset to a stripe. For example, if
            // gatewayPort is 7 and the entry at position 2 has serverId 7, only row 2 turns
            // yellow.
            if (ServerConfig.gatewayPort == entry.serverId)
            {
                itemView.setBackgroundResource(R.drawable.bg_selector_list_item_yellow);
            }
            return itemView;
        }
    }
}
