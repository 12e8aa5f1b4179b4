/*
 * Lets the player pick one of six flag icons and one of six text labels for a map position, then
 * sends the choice to the server. The constructor fixes the position and a mode, where 0 marks a
 * new flag and any other value edits an existing one. createContent inflates the option grid, and
 * createBottomView then wires the action buttons and the two selection groups from that grid.
 * selectedText and selectedImage hold the current picks, shared between the option listeners and
 * the button handlers. A button is enabled only while both picks are non-empty, and every request
 * reports back through a callback that either closes the window or shows the server's error.
 */
package app.map.zone;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.basic.TorvaNorConfig;
import app.net.legacy.ChatPacket;
import app.net.legacy.CoordinatePacket;
import app.ui.window.AbstractWindow;
import app.ui.window.ScrollWindow;

/**
 * 标旗窗口
 *
 */
public class MarkPanel extends ScrollWindow {
	
	/**
	 * 0 means mark mode and any other value means edit mode; it picks the title, which buttons get
	 * wired, and which button the selection listeners enable or disable.
	 */
	public int mode = 0; //0为标旗模式，其他为修改模式
	/**
	 * posX and posY are copied into the outgoing packets and, after a successful edit-mode
	 * request, passed to setMapPosition.
	 */
	public int posX; 
	public int posY;
	/**
	 * An empty string means nothing is picked in that group. Both picks start empty and get the
	 * first entry only when the config holds exactly six options.
	 */
	public String selectedText = "";
	public String selectedImage = "";
	/**
	 * saveButton is assigned only in mode 0, and alertSaveButton and deleteButton only in edit
	 * mode; every later use of them checks mode first.
	 */
	public Button saveButton;//保存
	public Button alertSaveButton;//修改-保存
	public Button deleteButton;//修改-删除
	public View markView;
	
	
	public MarkPanel(GameActivity activity, AbstractWindow prev,int x, int y, int mode) {
		super(activity, prev);
		this.posX = x;
		this.posY = y;
		this.mode = mode;
		// The title follows the mode, so mode must be set before this point.
		if(mode == 0){
			setTitleRes(R.string.nv01s806);
		}else{
			setTitleRes(R.string.nv01s807);
		}
	}
	@Override
	public void onShow() {
	
	}
	@Override
	public void onHide() {
	
	}
	@Override
	public View createContent() {
		// Kept in a field because createBottomView looks up every checkbox through markView, so
		// createContent has to run before createBottomView.
		markView = View.inflate(activity, R.layout.mark_target_layout, null);
		return markView;
	}
	@Override
	public void onRefresh() {
	
	}
	@Override
	public void onResume() {
	
	}
	@Override
	public void onSuspend() {
		
	}
	@Override
	public View createBottomView(){
		// Both modes share one bottom layout; btn_save becomes either the mark-mode save button or
		// the edit-mode save button.
		View bottomView = View.inflate(activity, R.layout.add_lieutanent_bottom, null);
		if(mode == 0){//标旗模式
			saveButton = (Button)bottomView.findViewById(R.id.btn_save);
			saveButton.setBackgroundResource(R.drawable.button_selector_alert_yellow);
			saveButton.setText(R.string.nv01s809);
			saveButton.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			GameSession session = GameSession.instance;
	    			// Task 5060 carries the position and both current picks.
	    			ChatPacket task = (ChatPacket) session.createTask(5060);
	    			task.mapId = posX;
	    			task.zoneId = posY;
	    			task.title = selectedText;
	    			task.subtitle = selectedImage;
	    			// The loading indicator is shown before sending, and the callback hides it
	    			// first whatever the outcome, so it never stays up.
	    			activity.showLoading();
	    			session.sendIdsWithFlag(false, new RequestCallback() {
						@Override
						public void onTaskComplete(RequestTask _task) {
							activity.hideLoading();
							// Only errorCode 1 counts as success and closes the window; any other
							// code keeps the window open and toasts the server's message.
							if(_task.errorCode == 1){
								host.close();
							}else{
								BattleHud.getInstance().noticeView.toast(_task.errorMessage);
							}
							
						}
					}, 5060);
	    		}
	    	});
			// Mark mode only hides the delete button through a local lookup, so the deleteButton
			// field stays unassigned in this mode.
			Button deleteButton = (Button)bottomView.findViewById(R.id.btn_delete);
			deleteButton.setVisibility(View.GONE);
		}else{//修改模式
			alertSaveButton = (Button)bottomView.findViewById(R.id.btn_save);
			alertSaveButton.setBackgroundResource(R.drawable.button_selector_alert_red);
			alertSaveButton.setText(R.string.S10619);
			alertSaveButton.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			
	    			GameSession session = GameSession.instance;
	    			// Task 5061 sends only the position, in unitId and count; the current picks
	    			// are not included.
	    			CoordinatePacket task = (CoordinatePacket) session.createTask(5061);
	    			task.unitId = posX;
	    			task.count = posY;
	    			activity.showLoading();
	    			session.sendIdsWithFlag(false, new RequestCallback() {
						@Override
						public void onTaskComplete(RequestTask _task) {
							activity.hideLoading();
							if(_task.errorCode == 1){
								
								// On success the map is moved to the position unless the current
								// scene has type 2, and the window closes in both cases.
								if(activity.getCurrentScene().getType() != 2){
									activity.setMapPosition(posX, posY);
				    			}
								host.close();
							}else{
								BattleHud.getInstance().noticeView.toast(_task.errorMessage);
							}
							
						}
					}, 5061);
	    	
					
	    		}
	    	});
			
			deleteButton = (Button)bottomView.findViewById(R.id.btn_delete);
			deleteButton.setBackgroundResource(R.drawable.button_selector_normal);
			deleteButton.setText(R.string.S09660);
			// Sends task 5060 with the same four fields as the mark-mode save, then follows the
			// same success path as the edit-mode save.
			deleteButton.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			GameSession session = GameSession.instance;
	    			ChatPacket task = (ChatPacket) session.createTask(5060);
	    			task.mapId = posX;
	    			task.zoneId = posY;
	    			task.title = selectedText;
	    			task.subtitle = selectedImage;
	    			activity.showLoading();
	    			session.sendIdsWithFlag(false, new RequestCallback() {
						@Override
						public void onTaskComplete(RequestTask _task) {
							activity.hideLoading();
							if(_task.errorCode == 1){
								if(activity.getCurrentScene().getType() != 2){
									activity.setMapPosition(posX, posY);
				    			}
								
								host.close();
							}else{
								BattleHud.getInstance().noticeView.toast(_task.errorMessage);
							}
							
						}
					}, 5060);
	    		}
	    	});
		}
		// Each text option is its own nested container with a flag_btn and a flag_text, so the
		// repeated ids are resolved inside each container.
		CheckBox text1 = (CheckBox) markView.findViewById(R.id.mark_text_1).findViewById(R.id.flag_btn);
		CheckBox text2 = (CheckBox) markView.findViewById(R.id.mark_text_2).findViewById(R.id.flag_btn);
		CheckBox text3 = (CheckBox) markView.findViewById(R.id.mark_text_3).findViewById(R.id.flag_btn);
		CheckBox text4 = (CheckBox) markView.findViewById(R.id.mark_text_4).findViewById(R.id.flag_btn);
		CheckBox text5 = (CheckBox) markView.findViewById(R.id.mark_text_5).findViewById(R.id.flag_btn);
		CheckBox text6 = (CheckBox) markView.findViewById(R.id.mark_text_6).findViewById(R.id.flag_btn);
		TextView textView1 = (TextView) markView.findViewById(R.id.mark_text_1).findViewById(R.id.flag_text);
		TextView textView2 = (TextView) markView.findViewById(R.id.mark_text_2).findViewById(R.id.flag_text);
		TextView textView3 = (TextView) markView.findViewById(R.id.mark_text_3).findViewById(R.id.flag_text);
		TextView textView4 = (TextView) markView.findViewById(R.id.mark_text_4).findViewById(R.id.flag_text);
		TextView textView5 = (TextView) markView.findViewById(R.id.mark_text_5).findViewById(R.id.flag_text);
		TextView textView6 = (TextView) markView.findViewById(R.id.mark_text_6).findViewById(R.id.flag_text);
		CheckBox mark1 = (CheckBox)markView.findViewById(R.id.mark1);
		CheckBox mark2 = (CheckBox)markView.findViewById(R.id.mark2);
		CheckBox mark3 = (CheckBox)markView.findViewById(R.id.mark3);
		CheckBox mark4 = (CheckBox)markView.findViewById(R.id.mark4);
		CheckBox mark5 = (CheckBox)markView.findViewById(R.id.mark5);
		CheckBox mark6 = (CheckBox)markView.findViewById(R.id.mark6);
		final ImageView markIcon1 = (ImageView) markView.findViewById(R.id.mark_icon_1);
		final ImageView markIcon2 = (ImageView) markView.findViewById(R.id.mark_icon_2);
		final ImageView markIcon3 = (ImageView) markView.findViewById(R.id.mark_icon_3);
		final ImageView markIcon4 = (ImageView) markView.findViewById(R.id.mark_icon_4);
		final ImageView markIcon5 = (ImageView) markView.findViewById(R.id.mark_icon_5);
		final ImageView markIcon6 = (ImageView) markView.findViewById(R.id.mark_icon_6);
		// Supplies the icon and label lists; final so the listeners below can read them later.
		final TorvaNorConfig flagConfig = (TorvaNorConfig) GameSession.instance.createTask(6);
		
		// Listeners are wired only when exactly six icons exist; any other count leaves no icon
		// picked and the action buttons disabled below.
		if(flagConfig.iconCount == 6){
			// Preselects the first icon. The box is checked before its listener is attached, so no
			// callback runs during setup.
			selectedImage = flagConfig.icons.get(0);
			ImageLoader.displayImage(flagConfig.icons.get(0), 36, markIcon1);
			ImageLoader.displayImage(flagConfig.icons.get(1), 36, markIcon2);
			ImageLoader.displayImage(flagConfig.icons.get(2), 36, markIcon3);
			ImageLoader.displayImage(flagConfig.icons.get(3), 36, markIcon4);
			ImageLoader.displayImage(flagConfig.icons.get(4), 36, markIcon5);
			ImageLoader.displayImage(flagConfig.icons.get(5), 36, markIcon6);
			mark1.setChecked(true);
			// The six icon boxes behave as a radio group. For example, checking mark2 while mark1
			// is checked calls mark1.setChecked(false), which runs mark1's listener: it empties
			// selectedImage and disables the button. mark2's listener then stores icons.get(1) and
			// enables the button again if a label is picked. Boxes that are already unchecked fire
			// no callback.
			mark1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked){
						mark2.setChecked(false);
						mark3.setChecked(false);
						mark4.setChecked(false);
						mark5.setChecked(false);
						mark6.setChecked(false);
						// This must come after the unchecks; set earlier, the cascaded unchecked
						// callbacks would blank it again.
						selectedImage = flagConfig.icons.get(0);
						if(selectedText.length()>0){
							if(mode == 0){
			    				saveButton.setEnabled(true);
			    			}else{
			    				// In edit mode only deleteButton follows the selection;
			    				// alertSaveButton is left as it is.
			    				deleteButton.setEnabled(true);
			    			}
						}
					}else{
						// Tapping the checked box unchecks it, leaving no icon picked, so the
						// action is blocked until a new icon is chosen.
						selectedImage = "";
						if(mode == 0){
		    				saveButton.setEnabled(false);
		    			}else{
		    				deleteButton.setEnabled(false);
		    			}
					}
				}
			});
			
			// Same radio logic as mark1, for icon index 1.
			mark2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked){
						mark1.setChecked(false);
						mark3.setChecked(false);
						mark4.setChecked(false);
						mark5.setChecked(false);
						mark6.setChecked(false);
						selectedImage = flagConfig.icons.get(1);
						if(selectedText.length()>0){
							if(mode == 0){
			    				saveButton.setEnabled(true);
			    			}else{
			    				deleteButton.setEnabled(true);
			    			}
						}
					}else{
						selectedImage = "";
						if(mode == 0){
		    				saveButton.setEnabled(false);
		    			}else{
		    				deleteButton.setEnabled(false);
		    			}
					}
				}
			});
			
			// Same radio logic, for icon index 2.
			mark3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked){
						mark2.setChecked(false);
						mark1.setChecked(false);
						mark4.setChecked(false);
						mark5.setChecked(false);
						mark6.setChecked(false);
						selectedImage = flagConfig.icons.get(2);
						if(selectedText.length()>0){
							if(mode == 0){
			    				saveButton.setEnabled(true);
			    			}else{
			    				deleteButton.setEnabled(true);
			    			}
						}
					}else{
						selectedImage = "";
						if(mode == 0){
		    				saveButton.setEnabled(false);
		    			}else{
		    				deleteButton.setEnabled(false);
		    			}
					}
				}
			});
			
			// Same radio logic, for icon index 3.
			mark4.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked){
						mark2.setChecked(false);
						mark3.setChecked(false);
						mark1.setChecked(false);
						mark5.setChecked(false);
						mark6.setChecked(false);
						selectedImage = flagConfig.icons.get(3);
						if(selectedText.length()>0){
							if(mode == 0){
			    				saveButton.setEnabled(true);
			    			}else{
			    				deleteButton.setEnabled(true);
			    			}
						}
					}else{
						selectedImage = "";
						if(mode == 0){
		    				saveButton.setEnabled(false);
		    			}else{
		    				deleteButton.setEnabled(false);
		    			}
					}
				}
			});
			
			// Same radio logic, for icon index 4.
			mark5.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked){
						mark2.setChecked(false);
						mark3.setChecked(false);
						mark4.setChecked(false);
						mark1.setChecked(false);
						mark6.setChecked(false);
						selectedImage = flagConfig.icons.get(4);
						if(selectedText.length()>0){
							if(mode == 0){
			    				saveButton.setEnabled(true);
			    			}else{
			    				deleteButton.setEnabled(true);
			    			}
						}
					}else{
						selectedImage = "";
						if(mode == 0){
		    				saveButton.setEnabled(false);
		    			}else{
		    				deleteButton.setEnabled(false);
		    			}
					}
				}
			});
			
			// Same radio logic, for icon index 5.
			mark6.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked){
						mark2.setChecked(false);
						mark3.setChecked(false);
						mark4.setChecked(false);
						mark5.setChecked(false);
						mark1.setChecked(false);
						selectedImage = flagConfig.icons.get(5);
						if(selectedText.length()>0){
							if(mode == 0){
			    				saveButton.setEnabled(true);
			    			}else{
			    				deleteButton.setEnabled(true);
			    			}
						}
					}else{
						selectedImage = "";
						if(mode == 0){
		    				saveButton.setEnabled(false);
		    			}else{
		    				deleteButton.setEnabled(false);
		    			}
					}
				}
			});
			

		}else{
			// Without exactly six icons nothing can be picked, so every action button in the
			// current mode is disabled.
			if(mode == 0){
				saveButton.setEnabled(false);
			}else{
				deleteButton.setEnabled(false);
				alertSaveButton.setEnabled(false);
			}
		}
		// Labels are filled and wired only when exactly six exist, mirroring the icon group.
		if(flagConfig.textCount == 6){
			textView1.setText(flagConfig.labels.get(0));
			textView2.setText(flagConfig.labels.get(1));
			textView3.setText(flagConfig.labels.get(2));
			textView4.setText(flagConfig.labels.get(3));
			textView5.setText(flagConfig.labels.get(4));
			textView6.setText(flagConfig.labels.get(5));
			// Seeds the first label before text1 gets its listener, so no callback runs during
			// setup.
			selectedText = flagConfig.labels.get(0);
			text1.setChecked(true);
		
			// Radio logic for labels, matching the icon group: the other boxes are unchecked
			// first, then the pick is stored, and the button is enabled only if an icon is also
			// picked.
			text1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked){
						text2.setChecked(false);
						text3.setChecked(false);
						text4.setChecked(false);
						text5.setChecked(false);
						text6.setChecked(false);
						// Placed after the unchecks so the cascaded unchecked callbacks cannot
						// clear it.
						selectedText = flagConfig.labels.get(0);
						if(selectedImage.length()>0){
							if(mode == 0){
			    				saveButton.setEnabled(true);
			    			}else{
			    				deleteButton.setEnabled(true);
			    			}
						}
					}else{
						selectedText = "";
						if(mode == 0){
		    				saveButton.setEnabled(false);
		    			}else{
		    				deleteButton.setEnabled(false);
		    			}
					}
				}
			});
			
			// Same label logic as text1, for label index 1.
			text2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked){
						text1.setChecked(false);
						text3.setChecked(false);
						text4.setChecked(false);
						text5.setChecked(false);
						text6.setChecked(false);
						selectedText = flagConfig.labels.get(1);
						if(selectedImage.length()>0){
							if(mode == 0){
			    				saveButton.setEnabled(true);
			    			}else{
			    				deleteButton.setEnabled(true);
			    			}
						}
					}else{
						selectedText = "";
						if(mode == 0){
		    				saveButton.setEnabled(false);
		    			}else{
		    				deleteButton.setEnabled(false);
		    			}
					}
				}
			});
			
			// Same label logic, for label index 2.
			text3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked){
						text2.setChecked(false);
						text1.setChecked(false);
						text4.setChecked(false);
						text5.setChecked(false);
						text6.setChecked(false);
						selectedText = flagConfig.labels.get(2);
						if(selectedImage.length()>0){
							if(mode == 0){
			    				saveButton.setEnabled(true);
			    			}else{
			    				deleteButton.setEnabled(true);
			    			}
						}
					}else{
						selectedText = "";
						if(mode == 0){
		    				saveButton.setEnabled(false);
		    			}else{
		    				deleteButton.setEnabled(false);
		    			}
					}
				}
			});
			
			// Same label logic, for label index 3.
			text4.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked){
						text2.setChecked(false);
						text3.setChecked(false);
						text1.setChecked(false);
						text5.setChecked(false);
						text6.setChecked(false);
						selectedText = flagConfig.labels.get(3);
						if(selectedImage.length()>0){
							if(mode == 0){
			    				saveButton.setEnabled(true);
			    			}else{
			    				deleteButton.setEnabled(true);
			    			}
						}
					}else{
						selectedText = "";
						if(mode == 0){
		    				saveButton.setEnabled(false);
		    			}else{
		    				deleteButton.setEnabled(false);
		    			}
					}
				}
			});
			
			// Same label logic, for label index 4.
			text5.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked){
						text2.setChecked(false);
						text3.setChecked(false);
						text4.setChecked(false);
						text1.setChecked(false);
						text6.setChecked(false);
						selectedText = flagConfig.labels.get(4);
						if(selectedImage.length()>0){
							if(mode == 0){
			    				saveButton.setEnabled(true);
			    			}else{
			    				deleteButton.setEnabled(true);
			    			}
						}
					}else{
						selectedText = "";
						if(mode == 0){
		    				saveButton.setEnabled(false);
		    			}else{
		    				deleteButton.setEnabled(false);
		    			}
					}
				}
			});
			
			// Same label logic, for label index 5.
			text6.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked){
						text2.setChecked(false);
						text3.setChecked(false);
						text4.setChecked(false);
						text5.setChecked(false);
						text1.setChecked(false);
						selectedText = flagConfig.labels.get(5);
						if(selectedImage.length()>0){
							if(mode == 0){
			    				saveButton.setEnabled(true);
			    			}else{
			    				deleteButton.setEnabled(true);
			    			}
						}
					}else{
						selectedText = "";
						if(mode == 0){
		    				saveButton.setEnabled(false);
		    			}else{
		    				deleteButton.setEnabled(false);
		    			}
					}
				}
			});

		}else{
			// Without exactly six labels nothing can be picked, so the buttons are disabled even
			// if the icon block enabled them.
			if(mode == 0){
				saveButton.setEnabled(false);
			}else{
				deleteButton.setEnabled(false);
				alertSaveButton.setEnabled(false);
			}
		}
		
		return bottomView;
	}
	
}
