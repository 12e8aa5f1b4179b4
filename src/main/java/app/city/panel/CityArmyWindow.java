/*
 * Shows the city's armies as a paged list: each row gives an army's icon, name and count, and
 * tapping a row starts a target search. createContentView loads armies and builds pager with an
 * ArmyAdapter as its page source. onShow then refreshes the pager, whose reload re-reads the list
 * from the session object under 2003, while getCount and getView index into that same armies
 * field.
 */
package app.city.panel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.TextHelper;
import app.game.GameHelper;
import app.city.handler.TargetFindHandler;
import app.battle.hud.BattleHud;
import app.ui.window.AbstractWindow;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.ProtocolTables;
import app.image.request.ServerConfig;
import app.game.client.image.request.command.ArmyInfo;
import app.game.client.image.request.base.ArmyManager;
import app.ui.util2.UiUtils;
import app.ui.util.GameUiUtils;
import com.belleria.framework.view.WSPullRefreshViewPager;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import java.util.ArrayList;

public class CityArmyWindow extends AbstractWindow
{
	/**
	 * Created in createContentView, which must run before onShow, because onShow dereferences it.
	 */
	public WSPullRefreshViewPager	pager;

	/**
	 * Shared by the window and its adapter and replaced wholesale on each reload, so rows reflect
	 * the most recent fetch.
	 */
	public ArrayList<ArmyInfo>	armies;

	public CityArmyWindow(int title)
	{
		super(GameActivity.instance, null);
		setTitle(GameActivity.instance.getString(title));
	}

	@Override
	public void onShow()
	{
		pager.refresh();
	}

	@Override
	public void onHide()
	{
	}

	@Override
	public void onRefresh()
	{
	}

	@Override
	public View createContentView()
	{
		final ArmyManager arma = (ArmyManager) GameSession.INSTANCE.getData(2003);
		armies = arma.getArmies((byte) 2);

		final ArmyAdapter adapter = new ArmyAdapter();

		pager = new WSPullRefreshViewPager(GameActivity.instance, 2, adapter);
		pager.showEmptyInfo(R.string.nv01s026);
		// The count is taken once here from the list just loaded; later data comes in through
		// reload and getCount.
		pager.setItemCount(adapter.getCount());
		// Pull-down refresh is off, so new data arrives through explicit refreshes such as the one
		// in onShow.
		pager.refreshLayout.pullDownEnabled = false;

		return pager.view;
	}

	@Override
	public View createBottomView()
	{
		return null;
	}

	@Override
	public void onSuspend()
	{
	}

	@Override
	public void onResume()
	{
	}

	public class ArmyAdapter implements WSPullRefreshViewPager.PageDataSource
	{
		@Override
		public void reload()
		{
			final ArmyManager arma = (ArmyManager) GameSession.INSTANCE.getData(2003);
			armies = arma.getArmies((byte) 2);
		}

		@Override
		public int getCount()
		{
			return armies.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ArmyViewHolder viewHolder = null;
			// A recycled row already holds its ArmyViewHolder as its tag, so the findViewById
			// lookups run only once per row view.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(activity).inflate(R.layout.cityinfo_list_item_army_and_city_defense,
						null);
				viewHolder = new ArmyViewHolder();
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.cityinfo_list_image_army);
				viewHolder.nameText = (TextView) convertView.findViewById(R.id.cityinfo_list_army_name);
				viewHolder.numText = (TextView) convertView.findViewById(R.id.cityinfo_list_army_num);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ArmyViewHolder) convertView.getTag();
			}

			final int lstver = ServerConfig.playerSide;

			final ArmyInfo army = armies.get(position);
			// Icon key and name lookup both use ServerConfig.playerSide together with the army id.
			ImageLoader.displayImage(GameHelper.formatPair(army.armyId, lstver), 4, viewHolder.icon);
			viewHolder.nameText.setText(ProtocolTables.getName(ServerConfig.playerSide, army.armyId));
			viewHolder.numText.setText(TextHelper.newBuilder("x").append(UiUtils.formatNumber(army.count))
					.toString());
			// A new listener is set on every bind, so a recycled row acts on the army now at its
			// position.
			convertView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						GameUiUtils.playButtonSound((byte) 0);
						// The target search starts only when getHighestLevel(7) is above zero;
						// otherwise a toast is shown and no handler is created.
						if (GameUiUtils.getHighestLevel(7) > 0)
						{
							new TargetFindHandler(army.armyId, 7, tabWindow).findTarget();
						}
						else
						{
							BattleHud.getInstance().toast.show(R.string.nv01s256);
						}
					}
				});

			return convertView;
		}

		public class ArmyViewHolder
		{
			public ImageView	icon;
			public TextView	nameText;
			public TextView	numText;
		}
	}

}
