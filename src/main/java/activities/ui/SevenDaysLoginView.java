/*
 * Shows a seven-day login reward activity as a tab window: an HTML description in a WebView, a
 * grid of day tiles, a grid of the selected day's reward items, and a claim button. All of it
 * reads the LoginRewardData that GameSession holds for protocol 22010. Tapping a day tile sets
 * currentDay, points RewardAdapter.selectedDay at that day and rebinds the button through
 * updateGetButton. A claim sends protocol 22011 and stores the day's index in selectedIndex;
 * onTaskComplete reads it back to show the rewards, mark the day received, advance the highlight
 * and recompute the red dot. createContentView must run before anything that touches webView, the
 * grids or getButton.
 */
package activities.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.image.request.activity.ActivityInfo2;
import app.game.client.core.request.activity.GiftItemData;
import app.game.client.image.request.activity.LoginRewardData;
import app.game.client.image.request.activity.LoginRewardData.RewardDay;
import app.game.client.image.request.activity.RewardRequest;
import app.menu.RewardAlert;
import app.treasure.ui.RewardItem;
import app.treasure.ui.TreasureUsePanel;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import app.util.TextHelper;

import java.util.ArrayList;

public class SevenDaysLoginView extends AbstractWindow implements RequestCallback {
	
	public WebView webView;
	public Button getButton;
	
	public GridView rewardGrid;
	public GridView dayGrid;
	public RewardAdapter smallAdapter;
	public DayAdapter bigAdapter;
	/**
	 * Zero-based index of the highlighted day tile. DayAdapter draws the tag only on the tile
	 * whose index matches, and a successful claim moves it forward by one.
	 */
	public int currentDay;
	
	/**
	 * Index of the day whose claim request is in flight. It is set just before protocol 22011 is
	 * sent and read in onTaskComplete to find which RewardDay to mark.
	 */
	public int selectedIndex;
	
	public LoginRewardData loginData;
	
	/**
	 * Once true, the type 3 red dot is not raised again by later getView or onTaskComplete passes
	 * that still find an unclaimed reachable day.
	 */
	public boolean rewardPromptShown;
	public ActivityInfo2 loginInfo;
	public ActionListWindow loginCallback;
	
	public View loadingView;
	public ImageView loadingImage;
	public Animation rotateAnimation;
	
	/**
	 * No content is built here, because the views come from createContentView.
	 */
	public SevenDaysLoginView(GameActivity game, ActivityInfo2 activityInfo, ActionListWindow callback) {
		super(game,null);
		setTitle(activityInfo.title);
		loginInfo = activityInfo;
		loginCallback = callback;
		rewardPromptShown = false;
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
	public void onResume() {
	    webView.clearCache( true ) ;
	    webView.destroy() ;
	}
	
	@Override
	public void setTabSelected(boolean selected) {
		super.setTabSelected(selected);
		if( !selected ) return ;
		
		if( isIconVisible() ){
			if( loginInfo.type == 2 ){
				setIconVisible(false);
				loginCallback.hideRedDot();
				GameUiUtils.saveRedDotValue(activity, loginInfo.activityId, loginInfo.value);
			} else if( loginInfo.type == 1 ){
				setIconVisible(false);
				loginCallback.hideRedDot();
				GameUiUtils.saveRedDotDay(activity, loginInfo.activityId);
			} else if( loginInfo.type == 0 ){
				setIconVisible(false);
				loginCallback.hideRedDot();
				ServerConfig.viewedActivities.put(loginInfo.activityId, 1);
			}
		}
	}

	@Override
	public void onSuspend() {
	}
	
	@Override
	public View createContentView() {
		// The request object for protocol 22010 is expected to be filled already, and its content
		// is an HTML fragment.
		loginData = (LoginRewardData) GameSession.INSTANCE.getRequest(22010);
		View contentView = View.inflate(activity, R.layout.activity_sevendays_login, null);
		webView = (WebView)contentView.findViewById(R.id.sevendays_webview);
		
		StringBuilder data = new StringBuilder(loginData.content);
		// Prepending the link lets the bundled stylesheet style the fragment, which is loaded with
		// no base URL.
		data.insert(0, "<link href=\"file:///android_asset/style/style.css\" type=\"text/css\" rel=\"stylesheet\" />");
		webView.loadDataWithBaseURL(null, data.toString(), "text/html", "utf-8", null);
		webView.setBackgroundColor(0);  
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setScrollContainer(false);
		webView.setOnTouchListener(new View.OnTouchListener() {
			// consume move events so the page cannot be scrolled
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		});
		webView.getSettings().setJavaScriptEnabled(true);		
		webView.getSettings().setSupportZoom(false);
		webView.setWebViewClient(new LoginWebViewClient());
		webView.setLongClickable(true);
		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);
		
		loadingView = contentView.findViewById(R.id.loading_view);
		loadingImage = (ImageView)contentView.findViewById(R.id.loading_image_view);
		// Spins the loading image around its own center, one turn per second, repeating until
		// onPageFinished clears it.
		rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF,  
			      0.5f, Animation.RELATIVE_TO_SELF, 0.5f );
		rotateAnimation.setDuration(1000);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.RESTART);
		loadingImage.startAnimation( rotateAnimation );
		
		getButton = (Button)contentView.findViewById(R.id.sevendays_get_button);
		rewardGrid = (GridView)contentView.findViewById(R.id.rewards_buttons);
		dayGrid = (GridView)contentView.findViewById(R.id.sevendays_buttons);
		
		TextHelper.setSelectorColor(Color.TRANSPARENT, rewardGrid);
		TextHelper.setSelectorColor(Color.TRANSPARENT, dayGrid);
		// today is a zero-based day index and is capped at 6, the last of seven days. The reward
		// grid and the button get 0 in place of a negative value.
		byte today = loginData.today;
		if( today > 6 ){
			today = 6;
		}
		currentDay = (int)today;
		// Example: today = -1 gives the reward grid day 0, while currentDay stays -1 so no tile is
		// tagged. A today of 9 has already been capped to 6 above.
		smallAdapter = new RewardAdapter(this, today>=0 ? today : 0);
		if( today<0 ){
			today = 0;
		}
		bigAdapter = new DayAdapter(this);

		rewardGrid.setAdapter(smallAdapter);
		dayGrid.setAdapter(bigAdapter);
		
		// The button is live only when today's day is unclaimed and already reached. For example,
		// today = 2 with loginDays = 3 means the third day is reached, so it is enabled if
		// received is 0.
		boolean active = loginData.rewardDays.valueAt(today).received==0
				&& loginData.loginDays>=(today+1);
		getButton.setEnabled(active);
		if( active ){
			getButton.setText(R.string.get_reward);
		} else {
			// An unreached day keeps the get text but stays disabled. A reached, claimed day shows
			// already-got instead.
			if( loginData.loginDays<(today+1) ){
				getButton.setText(R.string.get_reward);
			} else {
				getButton.setText(R.string.already_get);
			}
		}
		
		// The index is captured for the click handler, which sends it one-based, so index 0
		// requests day 1.
		final byte day = today;
		getButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GameSession request_instance = GameSession.INSTANCE;
				RewardRequest request = (RewardRequest) request_instance.getRequest(22011);
				request.day = (byte) (day + 1);
				selectedIndex = day;
				request_instance.sendRequest(false, SevenDaysLoginView.this, 22011);
			}
		});
		
		return contentView;
	}
	
	@Override
	public View createTabView(boolean currentTab) {
		View view = super.createTabView(currentTab);
		
		if( loginInfo.type == 1 ){
			if( !GameUiUtils.isRedDotDayToday(activity, loginInfo.activityId) ){
				setIconVisible(true);
				loginCallback.showRedDot();
			}
		} else if( loginInfo.type == 2 ){
			if( !GameUiUtils.isRedDotValueToday(activity, loginInfo.activityId, loginInfo.value) ){
				setIconVisible(true);
				loginCallback.showRedDot();
			}
		} else if( loginInfo.type == 0 ){
			if (ServerConfig.viewedActivities.get(loginInfo.activityId, -1) == -1) {
				setIconVisible(true);
				loginCallback.showRedDot();				
			}
		}
		
		setRightIcon(loginInfo.icon);
		
		return view;
	}

	@Override
	public View createBottomView() {
		return null;
	}

	/**
	 * One tile per loginData.dayCount, each bound to the RewardDay at the same position in
	 * rewardDays.
	 */
	public class DayAdapter extends BaseAdapter {
		public SevenDaysLoginView parent;
		public DayAdapter(SevenDaysLoginView parent){
			this.parent = parent;
		}

		@Override
		public int getCount() {
			return loginData.dayCount;
		}

		@Override
		public Object getItem(int pos) {
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup container) {
			View view;
			DayViewHolder holder;
			// A new view gets a holder that is both its tag and its click listener. The background
			// is shrunk to 70% of its layout size, so 100 px becomes 70 px.
			if( convertView==null ){
				holder = new DayViewHolder(parent,pos);
				view = View.inflate(activity, R.layout.treasure_item_big, null);
				view.setOnClickListener(holder);
				FrameLayout layout = (FrameLayout)view.findViewById(R.id.bg_layout);
				ViewGroup.LayoutParams para = layout.getLayoutParams();
				para.width = (int)((float)para.width*0.7f);
				para.height = (int)((float)para.height*0.7f);
				layout.setLayoutParams(para);
				holder.iconView = (ImageView)view.findViewById(R.id.treasure_item_icon);
				holder.receivedView = (ImageView)view.findViewById(R.id.treasure_item_received);
				holder.tagView = (ImageView)view.findViewById(R.id.treasure_item_tag);
				holder.nameView = (TextView)view.findViewById(R.id.treasure_item_name);
				holder.iconView.setScaleX(0.7f);
				holder.iconView.setScaleY(0.7f);
				holder.tagView.setScaleX(0.7f);
				holder.tagView.setScaleY(0.7f);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (DayViewHolder) view.getTag();
			}
			RewardDay data = loginData.rewardDays.valueAt(pos);
			// The holder's day and index are rebound on every call, so a recycled view's click
			// acts on the position it now shows.
			holder.rewardDay = data;
			holder.dayIndex = pos;
			ImageLoader.displayImageById(data.iconId, 12, holder.iconView);
			if( data.received==1 ){
				holder.receivedView.setVisibility(View.VISIBLE);
			} else {
				holder.receivedView.setVisibility(View.GONE);
			}
			if( getLoginView().currentDay==holder.dayIndex ){
				holder.tagView.setVisibility(View.VISIBLE);
			} else {
				holder.tagView.setVisibility(View.GONE);
			}
			// The day_num format receives the one-based day number.
			holder.nameView.setText(
					String.format(getLoginView().activity.getResources().getString(R.string.day_num), holder.dayIndex+1));
			holder.nameView.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
			
			// For type 3, the first reached and unclaimed tile that gets bound raises the red dot
			// once.
			if( holder.rewardDay.received==0 ){
				if( getLoginView().loginData.loginDays>=(holder.dayIndex+1) 
						&& getLoginView().loginInfo.type == 3 
						&& !getLoginView().rewardPromptShown ){
					getLoginView().rewardPromptShown = true;
					getLoginView().setIconVisible(true);
					getLoginView().loginCallback.showRedDot();
				}
			}
			return view;
		}
		
		/**
		 * A click moves the highlight to this day, switches the reward grid to it, and rebinds the
		 * claim button for it.
		 */
		public class DayViewHolder implements OnClickListener {
			public SevenDaysLoginView parent;
			public int dayIndex;
			public ImageView iconView;
			public ImageView receivedView;
			public ImageView tagView;
			public TextView nameView;
			
			public RewardDay rewardDay;
			
			public DayViewHolder(SevenDaysLoginView dayAdapter, int dayindex) {
				parent = dayAdapter;
				dayIndex = dayindex;
			}

			@Override
			public void onClick(View view) {
				GameUiUtils.playButtonSound((byte) 0);
				getLoginView().currentDay = dayIndex;
				DayAdapter.this.notifyDataSetChanged();
				
				// The reward grid is refreshed only when the selected day actually changes.
				if( parent.smallAdapter.selectedDay!=dayIndex ){
					parent.smallAdapter.selectedDay = dayIndex;
					parent.smallAdapter.notifyDataSetChanged();
				}
				
				updateGetButton(rewardDay, dayIndex);
			}
		}
		
		private SevenDaysLoginView getLoginView(){
			return SevenDaysLoginView.this;
		}
	}
	
	/**
	 * Lists the reward items of selectedDay. The count is 0 when rewardDays has no entry for that
	 * key.
	 */
	public class RewardAdapter extends BaseAdapter {
		public SevenDaysLoginView parent;
		public int selectedDay;
		public RewardAdapter(SevenDaysLoginView parent, int currentDay){
			this.parent = parent;
			selectedDay = currentDay;
		}

		@Override
		public int getCount() {
			if (loginData.rewardDays.get(selectedDay)!=null){
				return loginData.rewardDays.get(selectedDay).itemCount;
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int pos) {
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup container) {
			View view;
			RewardViewHolder holder;
			if( convertView==null ){
				holder = new RewardViewHolder(parent, pos);
				view = View.inflate(activity, R.layout.treasure_item_small, null);
				view.setOnClickListener(holder);
				FrameLayout layout = (FrameLayout)view.findViewById(R.id.bg_layout);
				ViewGroup.LayoutParams para = layout.getLayoutParams();
				para.width = (int)((float)para.width*0.7f);
				para.height = (int)((float)para.height*0.7f);
				layout.setLayoutParams(para);
				holder.iconView = (ImageView)view.findViewById(R.id.treasure_item_icon);
				holder.countView = (TextView)view.findViewById(R.id.treasure_item_count);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (RewardViewHolder) view.getTag();
			}
			// The item's data is copied into the holder so that its click opens the panel for this
			// item.
			GiftItemData data = loginData.rewardDays.valueAt(selectedDay).items.get(pos);
			holder.itemName = data.name;
			holder.count = data.count;
			holder.iconId = data.iconId;
			holder.extra = data.description;
			ImageLoader.displayImageById(data.iconId, 12, holder.iconView);
			TextHelper.setTextWithInt("x", data.count, holder.countView);
			holder.iconView.setScaleX(0.7f);
			holder.iconView.setScaleY(0.7f);
			return view;
		}
		
		/**
		 * A click opens a TreasureUsePanel built from the name, count, icon id and description
		 * stored during binding.
		 */
		public class RewardViewHolder implements OnClickListener {
			public ImageView iconView;
			public TextView countView;
			
			public String itemName;
			public int count;
			public int iconId;
			public String extra;
			
			public RewardViewHolder(SevenDaysLoginView loginView, int index) {
			}

			@Override
			public void onClick(View view) {
				GameUiUtils.playButtonSound((byte) 0);

				TreasureUsePanel treasurePanel = new TreasureUsePanel(activity, tabWindow.tabWindow,
						itemName, count, iconId, extra);
				host.showWindow(treasurePanel);
			}
		}
	}
	
	@Override
	public void onTaskComplete(RequestTask task) {
		if( task.protocolId==22011 ){
			activity.hideLoading();
			if( task.errorCode==1 ){
				// Each item of the claimed day becomes a RewardItem of type 4 with its icon id as
				// a string, and the list is shown in one RewardAlert.
				ArrayList<RewardItem> alertList = new ArrayList<>();
				RewardDay rewardDay = loginData.rewardDays.valueAt(selectedIndex);
				for( int loop=0;loop<rewardDay.itemCount;loop++ ){
					GiftItemData gift = rewardDay.items.get(loop);
					RewardItem item = new RewardItem();
					item.name = gift.name;
					item.count = gift.count;
					item.type = 4;
					item.icon = String.valueOf(gift.iconId);
					item.highlighted = false;
					alertList.add(item);
				}
				RewardAlert alert = new RewardAlert(activity, alertList, (byte)0);
				GameAlertManager.show(GameActivity.instance, alert);
				
				rewardDay.received = 1;
				// At the last day the button is disabled and shows already-got. Otherwise the
				// highlight advances: claiming at currentDay 2 moves it to 3, switches the reward
				// grid and rebinds the button for index 3.
				if( currentDay>=6 ){
					getButton.setEnabled(false);
					getButton.setText(R.string.already_get);
				} else {
					currentDay++;
					bigAdapter.notifyDataSetChanged();
					if( smallAdapter.selectedDay!=currentDay ){
						smallAdapter.selectedDay = currentDay;
						smallAdapter.notifyDataSetChanged();
					}
					updateGetButton(loginData.rewardDays.valueAt(currentDay), currentDay);
				}
				
				// store the updated day back under its key
				int key = loginData.rewardDays.keyAt(selectedIndex);
				loginData.rewardDays.remove(key);
				loginData.rewardDays.put(key, rewardDay);
				// Counts unclaimed days whose index is below loginDays. With loginDays = 3, only
				// indexes 0 to 2 are considered.
				int unReceiveCount = 0;
				int size = loginData.rewardDays.size();
				for(int i=0;i<size;i++){
					RewardDay day = loginData.rewardDays.valueAt(i);
					if( day.received==0
							&& (loginData.loginDays-1)>=i ){
						unReceiveCount ++;
					}
				}
				// For type 3, the red dot is raised once while any reached day is unclaimed, and
				// it is hidden when none remain.
				if( loginInfo.type == 3 ){
					if( unReceiveCount>0 ){
						if( !rewardPromptShown ){
							rewardPromptShown = true;
							setIconVisible(true);
							loginCallback.showRedDot();
						}
					} else {
						setIconVisible(false);
						loginCallback.hideRedDot();
					}
				}
			} else {
				BattleHud.getInstance().messageView.showMessage(task.errorMessage);
			}
		}
	}
	
	/**
	 * Applies the same enable and label rule as createContentView to the given day. It also
	 * replaces the click listener so the next claim targets this index, sent one-based.
	 */
	public void updateGetButton(final RewardDay rewardDay,final int index){
		boolean active = rewardDay.received==0
				&& loginData.loginDays >= (index + 1);
		getButton.setEnabled(active);
		if( active ){
			getButton.setText(R.string.get_reward);
		} else {
			if( loginData.loginDays<(index + 1) ){
				getButton.setText(R.string.get_reward);
			} else {
				getButton.setText(R.string.already_get);
			}
		}
		
		getButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GameSession request_instance = GameSession.INSTANCE;
				RewardRequest request = (RewardRequest) request_instance.getRequest(22011);
				request.day = (byte) (index + 1);
				selectedIndex = index;
				request_instance.sendRequest(false, SevenDaysLoginView.this, 22011);
			}
		});
	}
	
	/**
	 * Keeps every navigation inside this WebView, showing the spinning loader when a page starts
	 * and hiding it when the page finishes.
	 */
	public class LoginWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			webView.loadUrl(url);
			return true;
		}
		
		@Override
		  public void onPageFinished(WebView view, String url) {
			loadingImage.clearAnimation();
			loadingView.setVisibility(View.GONE);
		}
		
		@Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
			loadingImage.startAnimation( rotateAnimation );
			loadingView.setVisibility(View.VISIBLE);
	    }
	}
}
