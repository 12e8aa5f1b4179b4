/*
 * Window that lists the available servers through a ServerListAdapter inside a ListPanel, with no
 * bottom view and no exit control. Tapping a row plays a click sound and looks up that row's
 * ServerEntry in the ServerListMessage task. It then splits the entry's host into ServerConfig's
 * backup host and port, stores the entry's id and name in ServerConfig, and asks the game engine
 * to select the server by that name. The lifecycle callbacks do nothing.
 */
package app.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import net.ixvatra.update.DownloadTaskMessage;
import app.image.request.GameConnection;
import app.image.request.ServerConfig;
import app.ui.agreement.ServerListAdapter;
import app.ui.util2.SoundManager;
import app.ui.window.AbstractWindow;
import game.list.ListPanel;
import net.ixvatra.update.ServerEntry;
import net.ixvatra.update.ServerListMessage;

public class ServerListDialog extends AbstractWindow {

	public ServerListDialog(AbstractWindow parent) {
		super(GameActivity.instance, parent);
		setTitleRes(R.string.nv01s024);
		exitVisible = false;
	}

	@Override
  public void onShow() {
	}

	@Override
  public void onHide() {
	}

	@Override
  public void onSuspend() {
	}

	@Override
  public void onResume() {
	}

	@Override
	public View createBottomView() {
		return null;
	}

	@Override
	public View createContentView() {
		ListPanel panel = new ListPanel();
		ListView listView = panel.listView;
		listView.setAdapter(new ServerListAdapter());
		listView.setClickable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int p, long i) {
				SoundManager.getInstance().playEffect(R.raw.button_sound_default);
				GameConnection cnn = GameConnection.INSTANCE;
				ServerListMessage msg = (ServerListMessage) cnn.createTask(2);
				// The row position indexes msg.servers directly, so the adapter's rows must follow
				// the same order.
				ServerEntry server = msg.servers.get(p);
				int serverId = ServerConfig.gatewayPort;
				DownloadTaskMessage out = (DownloadTaskMessage) cnn.createTask(1);
				out.taskName = server.serverName;
				// serverHost must have the form host:port. A value without a colon makes fields[1]
				// throw, and a port that is not a number makes parseInt throw.
				String[] fields = server.serverHost.split(":");
				ServerConfig.backupHost = fields[0];
				ServerConfig.backupPort = Integer.parseInt(fields[1]);
				// gatewayPort receives the server id, and gateway receives the server name that
				// selectServer is given.
				ServerConfig.gatewayPort = server.serverId;
				ServerConfig.gateway = server.serverName;
				GameActivity.instance.gameEngine.selectServer(ServerConfig.gateway);
			}
		});
		return panel.root;
	}

  @Override
  public void onRefresh() { }
}
