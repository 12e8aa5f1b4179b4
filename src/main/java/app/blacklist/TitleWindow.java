/*
 * Shows one city's titles in a list, next to the summed military, logistics and knowledge bonuses
 * and a detail text. The constructor takes the cached BonusInfo (1024) and Packet1042 (1042) from
 * GameSession. The adapter is pointed at either the all or the owned per-city list of that
 * Packet1042, and the two bottom buttons switch between them. Row buttons send request 1025 or
 * 1041 with this window as callback, and each of those replies triggers a new 1024 request. The
 * 1024 reply rebuilds every city's lists, refreshes the adapter and labels, and on scene type 2
 * asks for the map tiles under alliance member positions.
 */
package app.blacklist;

import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.net.alliance.AllianceEntry;
import app.game.client.image.request.base.AllianceInfo;
import app.game.core.net.protocol.city.CityEntry;
import app.game.client.image.request.field.RegionList;
import app.net.game.BonusInfo;
import app.net.game.BonusItem;
import app.game.client.image.request.game.Packet1025;
import app.game.client.image.request.game.Packet1042;
import app.game.client.image.request.game.Packet1041;
import app.ui.util2.UiUtils;
import app.game.MapView;
import ui.ServerTimeView;
import app.alert.GameAlertManager;
import app.ui.window.AbstractWindow;
import app.battle.hud.BattleHud;
import app.ui.dialog.InfoAlertDialog;
import app.support.text.time.TimeTextHelper;

import java.util.ArrayList;
import java.util.Vector;

public class TitleWindow extends AbstractWindow implements RequestCallback {
   
   /**
    * Holds a city id, not a list position: the constructor compares it with CityEntry.id, and the
    * title collections are looked up by it under the same key onTaskComplete fills with city.id.
    */
   public int cityIndex;
   public TextView militaryText;
   public TextView logisticsText;
   public TextView knowledgeText;
   public TextView detailText;
   public Button ownedButton;
   public Button allButton;

   public BonusInfo titleData;
   public Packet1042 titleList;
   public TitleAdapter adapter;
   
   /**
    * Set on every hide and never cleared, so once the window has been hidden, each later onShow
    * notifies the adapter.
    */
   public boolean dirty = false;

   public TitleWindow(GameActivity context, AbstractWindow parent, int cityIndex) {
      super(context, parent);
      
      // Both cached objects are cast and used without a null check, so they must already be in
      // GameSession when the window is built.
      titleData = (BonusInfo)GameSession.INSTANCE.getData(1024);
      titleList = (Packet1042)GameSession.INSTANCE.getData(1042);
      
      this.cityIndex = cityIndex;
      // Only the first city whose id matches names the window; if none matches, no title is set.
      for (int i = 0; i < titleList.cityCount; i++) {
         CityEntry city = titleList.cities.get(i);
         if (city.id == cityIndex) {
            this.setTitle(city.name);
            break;
         }
      }
   }

   @Override
   public View createContentView() {

      View root = LayoutInflater.from(activity).inflate(R.layout.window_base_layout2, null);
      
      ListView list = (ListView)root.findViewById(R.id.scrollView1);
      LinearLayout right = (LinearLayout)root.findViewById(R.id.window_layout_right);
      militaryText = (TextView)right.findViewById(R.id.title_military_add);
      logisticsText = (TextView)right.findViewById(R.id.title_logistics_add);
      knowledgeText = (TextView)right.findViewById(R.id.title_knowledge_add);
      militaryText.setText(String.valueOf(titleData.militaryAdd));
      logisticsText.setText(String.valueOf(titleData.logisticsAdd));
      knowledgeText.setText(String.valueOf(titleData.knowledgeAdd));
      // Html.fromHtml collapses plain newlines like any HTML whitespace, so they are turned into
      // line breaks first.
      String str = titleData.detail.replace("\n", "<br />");
      detailText = (TextView)right.findViewById(R.id.title_add_detail);
      detailText.setText(Html.fromHtml(str));
      
      // The adapter, the text views and the buttons are created here and in createBottomView; the
      // click listeners and the 1024 branch of onTaskComplete dereference them.
      adapter = new TitleAdapter();
      // getCount returns this separate count, not titles.size(), so every switch of titles must
      // also reset count or getView can index past the list.
      adapter.count = titleList.allTitles.get(cityIndex).size();
      adapter.titles = titleList.allTitles.get(cityIndex);
      list.setAdapter(adapter);
      return root;
   }

   @Override
   public View createBottomView() {

      View root = LayoutInflater.from(activity).inflate(R.layout.title_window_bottom, null);
      
      ownedButton = (Button)root.findViewById(R.id.owned_title);
      allButton = (Button)root.findViewById(R.id.all_title);
      
      // Which button is disabled records which list is shown: owned disabled means owned titles,
      // all disabled means all titles. onTaskComplete reads this back from allButton.
      ownedButton.setOnClickListener(new OnClickListener() {
         public void onClick(View v) {            
            adapter.count = titleList.ownedTitles.get(cityIndex).size();
            adapter.titles = titleList.ownedTitles.get(cityIndex); 
            adapter.notifyDataSetChanged();
            v.setEnabled(false);
            allButton.setEnabled(true);
         }
      });
      
      allButton.setOnClickListener(new OnClickListener() {
         public void onClick(View v) {            
            adapter.count = titleList.allTitles.get(cityIndex).size();
            adapter.titles = titleList.allTitles.get(cityIndex); 
            adapter.notifyDataSetChanged();
            v.setEnabled(false);
            ownedButton.setEnabled(true);
         }
      });
      
      // The content view starts on the all list, so its button starts disabled to match.
      allButton.setEnabled(false);
      
      return root;
   }
   
   @Override
   public void onHide() {
      dirty = true;
   }
   
   @Override
   public void onShow() {
      // The adapter is null if the window is shown before createContentView ran.
      if (dirty && adapter != null) {
         adapter.notifyDataSetChanged();
      }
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

   @Override
   public void onTaskComplete(RequestTask task) {
      switch (task.protocolId) {
         case 1024:
            titleData = (BonusInfo)task;
            // The loading indicator shown by a row button stays up through the 1025/1041 reply and
            // the follow-up 1024 request, and is hidden only here.
            activity.hideLoading();
            // Each city's two lists are cleared and refilled in place from the new reply, so the
            // list the adapter already holds gets the new items. For example, with cities 5 and 7
            // and allItems whose cityIds are 5, 5 and 7, city 5 gets two entries and city 7 one.
            // Items whose cityId matches no city are not placed anywhere.
            for (int i = 0; i < titleList.cityCount; i++) {
               CityEntry city = titleList.cities.get(i);
               titleList.allTitles.get(city.id).clear();
               titleList.ownedTitles.get(city.id).clear();
               for (int j = 0; j < titleData.allItems.size(); j++) {
                  BonusItem title = titleData.allItems.get(j);
                  if (title.cityId == city.id) {
                     titleList.allTitles.get(city.id).add(title);
                  }
               }
               for (int k = 0; k < titleData.ownedItems.size(); k++) {
                  BonusItem ownedTitle = titleData.ownedItems.get(k);
                  if (ownedTitle.cityId == city.id) {
                     titleList.ownedTitles.get(city.id).add(ownedTitle);                     
                  }
               }
            }
            // the "all" button is enabled while the owned titles are shown
            if (allButton.isEnabled()) {
               // count and titles are reset together because the list sizes may have changed.
               adapter.count = titleList.ownedTitles.get(cityIndex).size();
               adapter.titles = titleList.ownedTitles.get(cityIndex);
            } else {
               adapter.count = titleList.allTitles.get(cityIndex).size();
               adapter.titles = titleList.allTitles.get(cityIndex);
            }
            adapter.notifyDataSetChanged();
            militaryText.setText(String.valueOf(titleData.militaryAdd));
            logisticsText.setText(String.valueOf(titleData.logisticsAdd));
            knowledgeText.setText(String.valueOf(titleData.knowledgeAdd));
            String str = titleData.detail.replace("\n", "<br />");
            detailText.setText(Html.fromHtml(str));
            // The parent window is told to refresh too.
            parent.onRefresh();
            
            // Only scene type 2 goes on to the tile request; any other type returns here, which
            // ends the handler just as the break would.
            int windowType = activity.getCurrentScene().getType();
            if (windowType != 2) {
               return;
            }
            // collect the map tiles at the members' positions
            AllianceInfo membersInfo = (AllianceInfo)GameSession.INSTANCE.getData(2001);
            // Positions are flattened in pairs: member i is at bounds[2i] (x) and bounds[2i+1]
            // (y). Members at (3,4) and (10,1) give {3, 4, 10, 1}.
            int[] bounds = new int[membersInfo.entries.size() * 2];
            for (int i = 0; i < membersInfo.entries.size(); i++) {
               AllianceEntry furniture = membersInfo.entries.get(i);
               bounds[i * 2] = furniture.posX;
               bounds[i * 2 + 1] = furniture.posY;
            }
            
            MapView map = (activity.screenHolder).getMapView();
            Vector<Integer> ids = new Vector<Integer>();
            for (int i = 0; i < bounds.length; i += 2) {
               int x = bounds[i];
               int y = bounds[i + 1];
               // Positions outside the map grid are skipped before an id is formed, so they can't
               // wrap into another row's id.
               if (y < 0 || y >= map.mapRows || x < 0 || x >= map.mapCols) {
                  continue;
               }
               // Tile ids are row-major: with mapCols 50, x = 3 and y = 4 give 4 * 50 + 3 = 203.
               // Ids missing from map.tiles are dropped next.
               int id = y * map.mapCols + x;
               if (!map.tiles.containsKey(id)) {
                  continue;
               }
               ids.add(id);
            }
            // send request
            if (ids.size() > 0) {
               RegionList furnitureList = (RegionList)GameSession.INSTANCE.getData(15001);
               furnitureList.tileIndices = ids;
               GameSession.INSTANCE.sendWithFlag(false, map, 15001);
            }
            break;
         // Both row actions end the same way: the title data is fetched again, and the 1024 case
         // above redraws everything.
         case 1025:
         case 1041:
            GameSession.INSTANCE.sendWithFlag(false, this, 1024);
            break;
         default:
            break;
      }
   }
   
   /**
    * count and titles are written directly by the window, so the adapter only reads them.
    */
   public class TitleAdapter extends BaseAdapter {

      public int count;
      public ArrayList<BonusItem> titles;
      
      /*
       * (non-Javadoc)
       * 
       * @see android.widget.Adapter#getCount()
       */
      @Override
      public int getCount() {
         return count;
      }

      /*
       * (non-Javadoc)
       * 
       * @see android.widget.Adapter#getItem(int)
       */
      @Override
      public Object getItem(int position) {
         // Returns the position itself rather than the BonusItem, so callers of getItem get an
         // Integer.
         return position;
      }

      /*
       * (non-Javadoc)
       * 
       * @see android.widget.Adapter#getItemId(int)
       */
      @Override
      public long getItemId(int position) {
         return position;
      }

      /*
       * (non-Javadoc)
       * 
       * @see android.widget.Adapter#getView(int, android.view.View,
       * android.view.ViewGroup)
       */
      @Override
      public View getView(int position, final View convertView, ViewGroup parent) {

         ViewHolder holder = null;
         View view = null;
         // Reused row views carry their ViewHolder in the tag, so the child lookups happen only
         // when a row is first inflated.
         if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(activity, R.layout.title_item, null);
            holder.nameText = (TextView)view.findViewById(R.id.title_name);
            holder.detailButton = (ImageButton)view.findViewById(R.id.title_detail);
            holder.deadlineText = (TextView)view.findViewById(R.id.title_deadline);
            holder.activeButton = (ImageButton)view.findViewById(R.id.title_active);
            holder.shareButton = (Button)view.findViewById(R.id.title_share);
            view.setTag(holder);
         } else {
            holder = (ViewHolder)convertView.getTag();
            view = convertView;
         }
         
         final BonusItem item = titles.get(position);
         // Color.parseColor throws IllegalArgumentException when item.color is not a color string
         // it can parse.
         holder.nameText.setTextColor(Color.parseColor(item.color));
         holder.nameText.setText(item.name);
         
         // Listeners are set again on every bind because a reused row view would otherwise keep
         // the previous item's listener. The closure captures this row's item.
         holder.detailButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               GameUiUtils.playButtonSound((byte) 1);
               InfoAlertDialog detail = new InfoAlertDialog(activity, item.description);
               detail.title = activity.getString(R.string.nv01s774);

               GameAlertManager.show(activity, detail);
            }
         });
         
         // deadlineType 0 means an absolute expiry: the text shows expireTime minus the current
         // server time. Any other type uses the relative remainTime, which TimeTextHelper writes
         // into the text view after the prefix. A zero time in either form shows the fixed suffix
         // string instead.
         if (item.deadlineType == 0) {
            if (item.expireTime == 0) {
               holder.deadlineText.setText(activity.getResources().getString(R.string.nv01s770) + activity.getResources().getString(R.string.S09606));
            } else {
               holder.deadlineText.setText(activity.getResources().getString(R.string.nv01s770) + UiUtils.formatRemainTime(item.expireTime - ServerTimeView.currentServerTime()));
            }
         } else {
            if (item.remainTime == 0) {
               holder.deadlineText.setText(activity.getResources().getString(R.string.nv01s770) + activity.getResources().getString(R.string.S09606));
            } else {
               StringBuilder result = new StringBuilder();
               result.append(activity.getResources().getString(R.string.nv01s770));
               TimeTextHelper.setRemindTime(item.remainTime, result, holder.deadlineText);
            }
         }
         
         // Four cases pick the action button's look: state 0, 3, 1, and every other value.
         if (item.state == 0) {
            holder.activeButton.setBackgroundResource(R.drawable.button_selector_cancel_equip);
         } else if (item.state == 3) {
            holder.activeButton.setBackgroundResource(R.drawable.btn_use_disable);
         } else if (item.state == 1) {
            holder.activeButton.setBackgroundResource(R.drawable.button_selector_use);
         } else {
            holder.activeButton.setBackgroundResource(R.drawable.button_selector_functional_buy_hand);
         }
         // The click behaviour depends on item.actionType, not on the state that chose the
         // background.
         holder.activeButton.setOnClickListener(new ActionClickListener(this, item));
         
         // showState 1 sends 1041 with target -1. showState 0 sends it with this item's id and
         // enables the button only for states 0 and 1. For any other showState, the button keeps
         // whatever background, enabled flag and listener a reused row last had.
         if (item.showState == 1) {
            holder.shareButton.setBackgroundResource(R.drawable.title_unshow_normal);
            holder.shareButton.setEnabled(true);
            holder.shareButton.setOnClickListener(new OnClickListener() {
               @Override
               public void onClick(View v) {
                  activity.showLoading();
                  ((Packet1041)GameSession.INSTANCE.getData(1041)).targetId = -1;
                  GameSession.INSTANCE.send(TitleWindow.this, 1041);
               }
            });
         } else if (item.showState == 0) {
            holder.shareButton.setBackgroundResource(R.drawable.button_title_show);
            if (item.state != 0 && item.state != 1) {
               holder.shareButton.setEnabled(false);
            } else {
               holder.shareButton.setEnabled(true);
            }
            holder.shareButton.setOnClickListener(new OnClickListener() {
               @Override
               public void onClick(View v) {
                  activity.showLoading();
                  ((Packet1041)GameSession.INSTANCE.getData(1041)).targetId = item.id;
                  GameSession.INSTANCE.send(TitleWindow.this, 1041);
               }
            });
         }
         
         // The row background is set on every bind, for new and reused views alike.
         view.setBackgroundResource(R.drawable.list_bg_unclickable);
         
         return view;
      }

      public class ViewHolder {

         public TextView nameText;
         public ImageButton detailButton;
         public TextView deadlineText;
         public ImageButton activeButton;
         public Button shareButton;
      }
      
      /**
       * actionType 1 sends 1025 with target -1 at once. Type 2 only shows the action message as a
       * toast. Any other type asks for confirmation first, and the confirm button sends 1025 with
       * this item's id.
       */
      class ActionClickListener implements OnClickListener {
         
         private final TitleAdapter adapter;
         private final BonusItem item;
         
         public ActionClickListener(TitleAdapter adapter, BonusItem item) {
            this.adapter = adapter;
            this.item = item;
         }
         
         @Override
         public void onClick(View v) {
            GameUiUtils.playButtonSound((byte) 1);
            byte type = item.actionType;
            if (type == 1) {
               activity.showLoading();
               ((Packet1025)GameSession.INSTANCE.getData(1025)).targetId = -1;
               GameSession.INSTANCE.send(TitleWindow.this, 1025);
            } else if (type == 2) {
               BattleHud.getInstance().toast.showMessage(item.actionMessage);
            } else {
               GameUiUtils.showTwoButtonDialog(item.actionMessage, new ConfirmClickListener(this), null);
            }
         }
         
         /**
          * Reads the item through the outer listener, so the confirmed request targets the row
          * that opened the dialog.
          */
         class ConfirmClickListener implements OnClickListener {

            private final ActionClickListener listener;
            
            public ConfirmClickListener(ActionClickListener listener) {
               this.listener = listener;
            }
            
            @Override
            public void onClick(View v) {
               activity.showLoading();
               Packet1025 titleActionRequest = (Packet1025) GameSession.INSTANCE.getData(1025);
               // The request object is the shared one cached in GameSession, so the target is
               // written into it just before sending.
               titleActionRequest.targetId = listener.item.id;
               GameSession.INSTANCE.send(TitleWindow.this, 1025);
            }
         }
      }
   }
}
