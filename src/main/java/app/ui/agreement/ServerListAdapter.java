/*
 * Feeds a ListView one row per entry of the ServerListMessage that GameConnection.createTask(2)
 * returns. getCount fetches that message again on each call, and getView reads rows from the field
 * getCount last refreshed, so the rows follow the list as of the latest count. Rows reuse their
 * inflated views through a ViewHolder kept in the view tag and alternate between two backgrounds
 * by position.
 */
package app.ui.agreement;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import app.image.request.GameConnection;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;
import net.ixvatra.update.ServerEntry;
import net.ixvatra.update.ServerListMessage;

public class ServerListAdapter
  extends BaseAdapter
{
  public ServerListMessage serverList = (ServerListMessage)GameConnection.INSTANCE.createTask(2);

  @Override
  public int getCount()
  {
    this.serverList = ((ServerListMessage)GameConnection.INSTANCE.createTask(2));
    return this.serverList.servers.size();
  }

  @Override
  public Object getItem(int position)
  {
    // The item is just the boxed position; callers such as ServerItemClickListener look entries up
    // in the server list by position instead.
    return Integer.valueOf(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ViewHolder holder;
    // A new row inflates the layout and caches its child views in a ViewHolder tag; a recycled row
    // takes that holder back from its tag without searching the views again.
    if (convertView == null)
    {
      View itemView = View.inflate(GameActivity.instance, R.layout.server_list_item, null);
      holder = new ViewHolder();
      holder.nameView = ((TextView)itemView.findViewById(R.id.server_name));
      holder.ratingBars = new RatingBar[3];
      holder.ratingBars[0] = (RatingBar)itemView.findViewById(R.id.server_rating0);
      holder.ratingBars[1] = (RatingBar)itemView.findViewById(R.id.server_rating1);
      holder.ratingBars[2] = (RatingBar)itemView.findViewById(R.id.server_rating2);
      itemView.setTag(holder);
      convertView = itemView;
    }
    else
    {
      holder = (ViewHolder)convertView.getTag();
    }
    ServerEntry entry = this.serverList.servers.get(position);
    holder.nameView.setText(entry.serverName);
    int backgroundRes;
    // Even positions get the light background and odd ones the dark, so position 3 gets
    // bg_selector_list_item_dark. The background is set on every call, which also replaces any
    // background a subclass left on a recycled view.
    if (position % 2 == 0)
      backgroundRes = R.drawable.bg_selector_list_item;
    else
      backgroundRes = R.drawable.bg_selector_list_item_dark;
    convertView.setBackgroundResource(backgroundRes);
    return convertView;
  }

  public class ViewHolder
  {
    public TextView nameView;
    public RatingBar[] ratingBars;

    public ViewHolder()
    {
    }
  }
}
