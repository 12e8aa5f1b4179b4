/*
 * Applies the server the player taps in ChangeServerWindow. It looks up the entry at the tapped
 * position in the server list and copies its name, id and host into ServerConfig and a
 * DownloadTaskMessage. It then shows the loading indicator and passes the name to the game engine.
 */
package app.ui.agreement;

import android.view.View;
import android.widget.AdapterView;

import app.image.request.GameConnection;
import app.image.request.ServerConfig;
import app.ui.util2.SoundManager;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;
import net.ixvatra.update.DownloadTaskMessage;
import net.ixvatra.update.ServerEntry;
import net.ixvatra.update.ServerListMessage;

public class ServerItemClickListener
  implements AdapterView.OnItemClickListener
{
  public ServerItemClickListener(ChangeServerWindow window)
  {
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    SoundManager.getInstance().playEffect(R.raw.button_sound_default);
    GameConnection connection = GameConnection.INSTANCE;
    ServerListMessage serverListMessage = (ServerListMessage)connection.createTask(2);
    ServerEntry entry = serverListMessage.servers.get(position);
    DownloadTaskMessage downloadTaskMessage = (DownloadTaskMessage)connection.createTask(1);
    String serverName = downloadTaskMessage.taskName = entry.serverName;
    ServerConfig.gatewayPort = entry.serverId;
    ServerConfig.gateway = serverName;
    // serverHost is split as "host:port"; for example, "hostA:8001" gives backupHost "hostA" and
    // backupPort 8001. Without a colon, hostParts[1] throws ArrayIndexOutOfBoundsException, and a
    // non-numeric port throws NumberFormatException; in both cases gateway and gatewayPort have
    // already changed.
    String[] hostParts = entry.serverHost.split(":");
    ServerConfig.backupHost = hostParts[0];
    ServerConfig.backupPort = Integer.parseInt(hostParts[1]);
    GameActivity.instance.showLoading();
    GameActivity.instance.gameEngine.setServerName(entry.serverName);
  }
}
