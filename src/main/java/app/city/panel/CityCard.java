/*
 * Binds a card view to the player's city and keeps it current from shared session entities. The
 * constructor registers the card for completions of entities 1005, 2004 and 2021. onTaskComplete
 * then updates the title, location and icon, but only while state is 1. States 2 and 3 show detail
 * entity 14010 with a local icon instead. Icons arrive asynchronously through ImageLoader.
 */
package app.city.panel;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victorylib.R;

import game.net.handler.ReturnHomeHandler;
import app.battle.handler.MailHandler;
import app.battle.hud.BattleHud;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.net.alliance.AllianceEntry;
import app.game.client.image.request.base.AllianceInfo;
import app.game.client.image.request.base.CityNameEvent;
import app.game.client.image.request.base.CityRenameData;
import app.net.game.CompositeMessage;
import app.game.client.image.request.march.CityDetailEvent;
import app.game.client.image.request.march.PlayerInfoPacket;
import app.game.client.image.request.march.TransportState;
import app.ui.util.GameUiUtils;
import app.util.TextHelper;

public class CityCard implements OnClickListener, ImageLoader.BitmapCallback, RequestCallback {
	
	/**
	 * Static, so every card shares it; refresh and a 1005 completion replace it, and a rename
	 * completion edits its name in place.
	 */
	public static AllianceEntry currentCity;
	
	public final ViewGroup root;
	public final ImageView icon;
	public final TextView title;
	public final TextView location;
	public final ImageButton iconButton;
	/**
	 * City id seen at the last lookup; because it starts at ServerConfig.cityId, a 1005 completion
	 * looks up the entry again only after that id changes.
	 */
	public long lastVersion;
	public int state = 1;
	/**
	 * Set to true by reset; onClick in states 2 and 3 sends the 14013 request only when it is
	 * true, and otherwise shows a toast.
	 */
	public boolean dirty;
	public String iconKey;
	/**
	 * Mode 3 is the stage screen, where actionEnabled tells whether an attack may start.
	 */
	public int mode;
	public boolean actionEnabled;
	
	public CityCard(ViewGroup view) {
		root = view;
		icon = (ImageView) view.findViewById(R.id.city_icon);
		title = (TextView) view.findViewById(R.id.city_title);
		location = (TextView) view.findViewById(R.id.city_location);
		lastVersion = ServerConfig.cityId;
		iconButton = (ImageButton) view.findViewById(R.id.city_icon_bg_button);
		iconButton.setOnClickListener(this);
		GameSession session = GameSession.INSTANCE;
		CompositeMessage msg = (CompositeMessage) session.getEntity(1005);
		CityNameEvent evt = (CityNameEvent) session.getEntity(2004);
		CityRenameData dat = (CityRenameData) session.getEntity(2021);
		// Assigning callback fields replaces any earlier listener, so the most recently built card
		// is the one notified for 2004 and 2021.
		msg.children.add(this);
		evt.callback = this;
		dat.callback = this;
	}
	
	public final void loadIcon(String newKey) {
		// Skips the request when the key is unchanged or empty; a null bitmap means it arrives
		// later through onBitmapLoaded.
		if (iconKey == null || !iconKey.equals(newKey)) {
			if (!TextUtils.isEmpty(newKey)) {
				iconKey = newKey;
				Bitmap bitmap = ImageLoader.requestBitmap(newKey, 14, this);
				if (bitmap != null) {
					icon.setImageBitmap(bitmap);
				}
			}
		}
	}
	
	public void reset() {
		if (state != 1) {
			dirty = true;
			state = 1;
			iconButton.setEnabled(true);
			refresh();
		}
	}
	
	@Override
	public void onTaskComplete(RequestTask task) {
		// Only errorCode 1 is handled, and every case returns early unless state is 1, so
		// home-city data never overwrites a detail view.
		if (task.errorCode != 1) {
			return;
		}
		switch (task.protocolId) {
		case 2021:
			if (state != 1) {
				return;
			}
			CityRenameData rename = (CityRenameData) task;
			title.setText(rename.newName);
			if (currentCity != null) {
				currentCity.name = rename.newName;
			}
			break;
		case 2004:
			if (state != 1) {
				return;
			}
			CityNameEvent cityInfo = (CityNameEvent) task;
			// Writes x, a comma, then y. For targetX 12 and targetY 34 the text is 12,34.
			TextHelper.appendIntToView(new StringBuilder().append(cityInfo.targetX).append(","), cityInfo.targetY, location);
			break;
		case 1005:
			if (state != 1) {
				return;
			}
			CompositeMessage msg = (CompositeMessage) GameSession.INSTANCE.getEntity(1005);
			loadIcon(msg.title);
			if (lastVersion != ServerConfig.cityId && state == 1) {
				lastVersion = ServerConfig.cityId;
				GameSession session = GameSession.INSTANCE;
				AllianceInfo info = (AllianceInfo) session.getEntity(2001);
				currentCity = info.findEntry(lastVersion);
				if (currentCity == null) {
					return;
				}
				title.setText(currentCity.name);
				location.setText(currentCity.getLocationText());
			}
			return;
		}
	}
	
	public void refresh() {
		switch (state) {
		case 1:
			GameSession session = GameSession.INSTANCE;
			CompositeMessage msg = (CompositeMessage) session.getEntity(1005);
			loadIcon(msg.title);
			AllianceInfo info = (AllianceInfo) session.getEntity(2001);
			currentCity = info.findEntry(ServerConfig.cityId);
			if (currentCity == null) {
				return;
			}
			title.setText(currentCity.name);
			location.setText(currentCity.getLocationText());
			break;
		case 2:
		case 3:
			CityDetailEvent detail = (CityDetailEvent) GameSession.INSTANCE.getEntity(14010);
			
			title.setText(detail.name);
			TextHelper.appendIntToView(new StringBuilder().append(detail.posX).append(","), detail.posY, location);
			// State 2 uses rb20 and state 3 rb21; clearing iconKey makes any later non-empty key
			// differ, so loadIcon requests it again.
			int resourceId = state == 2 ? R.drawable.rb20 : R.drawable.rb21;
			icon.setImageBitmap(ImageLoader.loadResourceBitmap(resourceId));
			iconKey = "";
			break;
		}
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String id) {
		// Example: if iconKey changes from A to B before A's bitmap arrives, A's id no longer
		// equals the key built from B and 14, so it is dropped.
		if (!TextUtils.equals(id, ImageLoader.buildCacheKey(iconKey, 14))) {
			return;
		}
		icon.setImageBitmap(bitmap);
		icon.invalidate();
	}

	@Override
	public void onClick(View v) {
		GameUiUtils.playButtonSound((byte) 0);
		switch (state) {
		case 1:
			ReturnHomeHandler returnHome = new ReturnHomeHandler();
			returnHome.sendRequest();
			break;
		case 2:
		case 3:
			if (!dirty) {
				BattleHud hud = BattleHud.getInstance();
				hud.toast.show(R.string.V24S09873);
			} else {
				GameSession session = GameSession.INSTANCE;
				PlayerInfoPacket info = (PlayerInfoPacket) session.getEntity(14008);
				MailHandler handler = new MailHandler(info.playerId);
				handler.activity.showLoading();
				// The count goes into the shared entity 14013 before the send, because the send
				// names only that entity id.
				TransportState ts = (TransportState) session.getEntity(14013);
				ts.count = handler.count;
				handler.dispatcher.sendIdsWithFlag(false, handler, 14013);
			}
			break;
		}
	}
}
