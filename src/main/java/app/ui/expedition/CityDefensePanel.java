/*
 * Shows the city's defending officer in the left pane, a roster built by ArmySimpleAdapter in the
 * right pane, and tactics and outgoing buttons at the bottom. Tapping the portrait or the handover
 * icon sends request 11027; its reply pushes CityOfficerTabs with this panel as the
 * OnSelectListener. A pick in those tabs goes to onSelect, which sends 11046; a successful reply
 * shows the stored officer and pops the picker. The outgoing button sends 11047 with
 * selectedOfficerId, and a successful reply resets the left pane to its empty state. The
 * hasOfficer flag links these flows to refreshButtons.
 */
package app.ui.expedition;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.city.panel.ArmySimpleAdapter;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.net.session.packet.CityInfo;
import app.net.session.packet.CityListPacket;
import app.game.client.image.request.session.Packet11046;
import app.game.client.image.request.session.Packet11047;
import app.battle.flow.ResourceLoadHandler;
import app.ui.util.GameUiUtils;
import app.ui.window.TwoPaneWindow;
import app.util.TextHelper;

public class CityDefensePanel extends TwoPaneWindow implements
		RequestCallback, OnSelectListener {
	/**
	 * Indexed by mapRegion minus one in showOfficer, so mapRegion 1 gives star_1 and 5 gives
	 * star_5; a mapRegion outside 1 to 5 makes that index throw ArrayIndexOutOfBoundsException.
	 */
	public static final int[] starImages = new int[] { R.drawable.star_1,
			R.drawable.star_2, R.drawable.star_3, R.drawable.star_4,
			R.drawable.star_5 };
	public ArmySimpleAdapter officerList;
	public TextView levelText;
	public TextView nameText;
	public ImageView portraitImage;
	public ImageView starImage;
	public TextView stateText;
	public TextView logisticsText;
	public TextView militaryText;
	public TextView knowledgeText;
	/**
	 * Set by showOfficer and cleared by a successful 11047 reply; refreshButtons reads it to
	 * enable the outgoing button and to show the handover icon.
	 */
	public boolean hasOfficer;
	/**
	 * Copied into the 11047 packet by the outgoing button, and reset to 0 when the officer is
	 * removed.
	 */
	public long selectedOfficerId;
	public Button outgoingButton;
	/**
	 * Kept from onSelect because the 11046 reply handler only checks errorCode and then displays
	 * this stored object.
	 */
	public CityInfo selectedOfficer;
	public ImageView handoverButton;
	

	public CityDefensePanel() {
		super(GameActivity.instance, null, false);
		setTitleRes(R.string.defense_info);
	}
	@Override
	public View createLeftPane() {
		final View leftView = View.inflate(activity,
				R.layout.city_defense_layout_left, null);

		nameText = (TextView) leftView.findViewById(R.id.mayor_name);
		starImage = (ImageView) leftView.findViewById(R.id.mayor_star);
		portraitImage = (ImageView) leftView.findViewById(R.id.mayor_image);
		levelText = (TextView) leftView.findViewById(R.id.mayor_lv);
		stateText = (TextView) leftView.findViewById(R.id.mayor_state);
		stateText.setVisibility(View.GONE);
		militaryText = (TextView) leftView.findViewById(R.id.mayor_military);
		logisticsText = (TextView) leftView.findViewById(R.id.mayor_logistics);
		knowledgeText = (TextView) leftView.findViewById(R.id.mayor_knowledge);
		handoverButton = (ImageView) leftView.findViewById(R.id.mayor_handover);
		// The portrait and the handover icon both send request 11027, which onTaskComplete turns
		// into the officer picker; the two listeners differ only in the sound byte they pass.
		portraitImage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 0);
				GameActivity.instance.showLoading();
				GameSession.INSTANCE.request(CityDefensePanel.this, 11027);
			}
			
		});
		
		handoverButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 1);
				GameActivity.instance.showLoading();
				GameSession.INSTANCE.request(CityDefensePanel.this, 11027);
			}
		});
		
		// 初始化城内英雄
		final CityListPacket cityListPacket = (CityListPacket) GameSession.INSTANCE
				.getTask(11027);
		// Reads the 11027 list already cached in the session, with no new request. The first entry
		// whose cityLevel is 11 is shown, and the break ignores any later match. If no entry
		// matches, hasOfficer stays false and the pane keeps its layout defaults.
		for (int i = 0; i < cityListPacket.count; i++) {
			final CityInfo officer = cityListPacket.entries.get(i);
			if (officer.cityLevel == 11) {
				showOfficer(officer);
				break;
			}
		}

		return leftView;
	}

	@Override
	public View createRightPane() {
		final View officerSetView = View.inflate(activity,
				R.layout.city_defense_layout_right, null);

		final ViewGroup container = (ViewGroup) officerSetView
				.findViewById(R.id.army_list_layout);
		// Every adapter row is built once here and added straight to the container, so later
		// roster changes are not reflected until the pane is created again.
		officerList = new ArmySimpleAdapter(activity);
		for (int i = 0; i < officerList.getCount(); i++) {
			container.addView(officerList.getView(i, null, null));
		}

		return officerSetView;
	}

	/**
	 * Fills the left pane from one officer and marks it as present. The title is the nv01s988
	 * string when state is 1 and empty otherwise, and it is also written back onto the officer. A
	 * name with serial 2 renders as "name+2".
	 */
	public void showOfficer(final CityInfo officer) {
		hasOfficer = true;
		selectedOfficerId = officer.id;
		ImageLoader.displayImageById(officer.status,
				20, portraitImage);
		
		String title = "";
		if(officer.state == 1)
			title =activity.getString(R.string.nv01s988); 
		officer.title = title;
		if(officer.serial>0){
		TextHelper.appendToView(new StringBuilder().append(officer.name)
				 .append("+").append(officer.serial), title, nameText);
		}else{
			TextHelper.appendToView(new StringBuilder().append(officer.name),
					title, nameText);
		}
		// ownerId is the number shown in the level slot, formatted through S10701.
		levelText.setText(String.format(activity.getString(R.string.S10701),
				officer.ownerId));
		final int logistics = officer.posX + officer.charm;
		final int knowledge = officer.cityType + officer.speed;
		final int military = officer.attack + officer.intellect;

		militaryText.setText(Integer.toString(logistics));
		logisticsText.setText(Integer.toString(military));
		knowledgeText.setText(Integer.toString(knowledge));

		// For example, mapRegion 3 selects starImages[2], which is star_3.
		starImage.setImageResource(starImages[officer.mapRegion - 1]);
		starImage.bringToFront();
	}

	/**
	 * Each button is checked for null because the two buttons are created in different build
	 * methods and either may not exist yet; createBottomView calls this once both are usually
	 * present.
	 */
	public final void refreshButtons() {
		if (outgoingButton != null)
			outgoingButton.setEnabled(hasOfficer);
		if(handoverButton!=null)
			handoverButton.setVisibility(hasOfficer?View.VISIBLE:View.INVISIBLE);
	}

	@Override
	public View createBottomView() {
		final View bottomLayout = View.inflate(activity, R.layout.city_defense_bottom, null);
		
		((Button)bottomLayout.findViewById(R.id.tactics_set_btn)).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 0);
				GameActivity.instance.showLoading();
				// Shows the loading view first, then hands the data loading to ResourceLoadHandler
				// with the tab window.
				new ResourceLoadHandler(tabWindow).requestInitData();
			}

		});
		
		outgoingButton = (Button)bottomLayout.findViewById(R.id.tactics_outgoing_btn);
		outgoingButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 0);
				// Reuses the session's cached 11047 packet object: the id is set on it and then it
				// is sent, with the reply handled in onTaskComplete.
				final Packet11047 packet = (Packet11047) GameSession.INSTANCE.getTask(11047);
				packet.officerId = selectedOfficerId;
				GameSession.INSTANCE.request(CityDefensePanel.this, 11047);
			}
			
		});
		
		refreshButtons();
		return bottomLayout;
	}

	@Override
	public void onTaskComplete(RequestTask task) {
		switch (task.protocolId) {
		case 11027: {
			// stayOpen is true, so picker rows do not navigate back themselves; the 11046 branch
			// pops the picker instead.
			final CityOfficerTabs tabs = new CityOfficerTabs(tabWindow,this,true);
			activity.windowManager.push(tabs);
			GameActivity.instance.hideLoading();
			break;
		}
		case 11046: {
			// Only errorCode 1 updates the pane and pops the picker; any other code only hides the
			// loading view, leaving the picker open.
			if (task.errorCode == 1) {
				if (selectedOfficer != null)
					showOfficer(selectedOfficer);

				activity.windowManager.pop(); // 选中之后，关闭选择面板
				refreshButtons();
			}

			GameActivity.instance.hideLoading();

			break;
		}
		case 11047:
			// On success the pane returns to its empty state: the add-card image, the S10895 name,
			// a blank level and star, and S09955 in all three stat fields.
			if (task.errorCode == 1) {
				hasOfficer = false;
				selectedOfficerId = 0;
				portraitImage.setImageResource(R.drawable.button_selector_card_add);
				nameText.setText(R.string.S10895);
				levelText.setText("");
				starImage.setImageResource(0);
				militaryText.setText(activity.getString(R.string.S09955));
				knowledgeText.setText(activity.getString(R.string.S09955));
				logisticsText.setText(activity.getString(R.string.S09955));
				refreshButtons();
			}

			GameActivity.instance.hideLoading();
			break;
		}
		
		
	}

	@Override
	public void onSelect(Object obj) {
		this.activity.showLoading();
		selectedOfficer = (CityInfo) obj;
		final Packet11046 packet = (Packet11046) GameSession.INSTANCE
				.getTask(11046);
		packet.officerId = selectedOfficer.id;
		GameSession.INSTANCE.requestBatch(false, this, 11046);
	}

	@Override
	public void onShow() {

	}

	@Override
	public void onHide() {
		
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onSuspend() {
	}

	@Override
	public void onResume() {
		
	}

}
