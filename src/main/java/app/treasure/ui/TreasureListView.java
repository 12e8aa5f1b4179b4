/*
 * Paged treasure bag window backed by the session's shared protocol 12001 request (ExploreConfig),
 * whose pages map holds items in groups of 24 keyed from 1. onRefresh either rebuilds from the
 * cached request or, when needsLoad is set and nothing is loading, sends 12001. onTaskComplete
 * builds the pull-to-refresh pager on the first reply and rebuilds it on later ones, and onEnd
 * fetches the next group when the pager reaches its end. The bottom bar switches into an edit mode
 * that disables sliding and shows checkboxes for batch recycling (12045) and locking (12048); both
 * replies re-request the group under the current screen.
 */
package app.treasure.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.framework.view.WSPullRefreshViewPager;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.alert.GameAlertManager;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.menu.RewardAlert;
import app.core.client.ui.screen.army.officer.ItemInfoDialog;
import app.game.client.image.request.medal.BatchRecycleRequest;
import app.game.client.image.request.medal.ExploreConfig;
import app.game.client.image.request.medal.ItemMarkRequest;
import app.image.request.item.TreasureItem;
import app.ui.dialog.InfoAlertDialog;
import app.ui.util.GameUiUtils;
import app.ui.window.NetworkWindow;

public class TreasureListView extends NetworkWindow implements WSPullRefreshViewPager.PageEndListener
{
  /** 是否刷新数据 */
  public boolean needRefresh = false;
  /** 是否需要重置滚动条 */
  public boolean resetScroll = false;
  /**
   * Last 12001 reply; onSuspend clears its keyword.
   */
  public ExploreConfig bagData;
  /** 奖励码按钮 */
  public Button rewordButton;
  /** 批量回收按钮 */
  public Button editButton;
  /** 完成按钮 */
  public Button finishButton;
  /** 回收按钮 */
  public Button recoveryButton;
  /** 全选 */
  public Button checkAllButton;
  /** 查询按钮 */
  public Button searchButton;
  /** 全选状态 */
  public byte checkAllState;
  /** 锁定按钮 */
  public Button lockButton;
  /**
   * Created together with pager on the first 12001 reply; both stay null until then, and
   * rebuildList returns early in that case.
   */
  public TreasureAdapter adapter;
  /**
   * Copied from loadedPage on each 12001 reply; onEnd asks for the group after it.
   */
  public int currentPage;
  public WSPullRefreshViewPager pager;
  
  public TreasureListView(){
    setTitleRes(R.string.S10115);
  }
  
  @Override
  public void onHide()
  {
    // Makes the next onRefresh fetch from the server instead of reusing cached groups.
    needsLoad = true;
    // tabWindow must be a TreasureMenuPanel. Unless tab 1 is current, a pending refresh restarts the
    // cached query at group 1 with no keyword and scrolls back to the start.
    if(((TreasureMenuPanel)tabWindow).currentTab != 1)
      if(needRefresh)
      {
        GameSession session = GameSession.INSTANCE;
        ExploreConfig request = (ExploreConfig)session.getRequest(12001);
        request.page = 1;
        request.keyword = "";
        resetScroll = true;
      }
    
    // Restores the normal bottom bar, leaving edit mode.
    rewordButton.setVisibility(View.VISIBLE);
    editButton.setVisibility(View.VISIBLE);
    searchButton.setVisibility(View.VISIBLE);
    finishButton.setVisibility(View.GONE);
    recoveryButton.setVisibility(View.GONE);
    checkAllButton.setVisibility(View.GONE);
    
    // Re-enables paging that edit mode turns off; pager is null before the first reply.
    if(pager != null)
      pager.refreshPager.setSlidingEnable(true);
  }
  
  @Override
  public void onRefresh()
  {
    // With no reload due, or one already in flight, only the cached data is redrawn; otherwise
    // needsLoad is cleared before sending so a second refresh does not send again.
    if(!needsLoad || loading)
      rebuildList();
    else
    {
      showLoading();
      needsLoad = false;
      loadData();
    }
  }
  
  @Override
  public void loadData()
  {
    // The reply comes back to onTaskComplete under 12001.
    GameSession.INSTANCE.send(false, this, 12001);
  }
  
  @Override
  public void onSuspend()
  {
    if(bagData != null)
      bagData.keyword = "";
  }
  
  @Override
  public void onResume()
  {
  }
  
  /**
   * 获取当前页选中的宝物
   */
  public ArrayList<TreasureItem> getSelectedItems(){
    ArrayList<TreasureItem> list = new ArrayList<TreasureItem>();
    // Only the 8 cells of the current screen are checked: screen 2 covers positions 16 to 23, so
    // selections on other screens are not returned. Cells getView has never bound have no holder
    // and are skipped.
    for(int j = 0; j < 8; j ++)
    {
      ShopItemViewHolder holder = (ShopItemViewHolder) adapter
          .getItem(pager.getCurrentPage() * 8 + j);
      if(holder != null && holder.checkBox.isChecked()){
        list.add(holder.item);
      }
    }
    return list;
  }
  
  /**
   * Feeds cells to the pager from the 12001 request's pages and records each bound holder by
   * position so the bottom-bar handlers can reach the visible checkboxes.
   */
  public class TreasureAdapter implements WSPullRefreshViewPager.PageDataSource
  {
    /**
     * Last totalCount seen by updateRange; a change resets maxIndex.
     */
    public int sortKey = 0;
    /** 最大索引 */
    public int maxIndex = 0;
    public HashMap<Integer, ShopItemViewHolder> itemViews;
    
    public TreasureAdapter()
    {
      // updateRange runs before itemViews exists and does not touch it.
      updateRange();
      itemViews = new HashMap<Integer, ShopItemViewHolder>();
    }
    
    @Override
    public void reload(){
      updateRange();
    }
    
    public Object getItem(final int position)
    {
      if(itemViews.containsKey(position))
        return itemViews.get(position);
      return null;
    }
    
    public void updateRange()
    {
      ExploreConfig request = (ExploreConfig)GameSession.INSTANCE.getRequest(12001);
      // Nothing is recorded while the list is empty.
      if(request.listSize <= 0)
        return;
      // A different totalCount means a new result set, so the loaded-group high mark starts over.
      if(request.totalCount != sortKey)
      {
        sortKey = request.totalCount;
        maxIndex = 0;
      }
      // maxIndex only grows within one result set: maxIndex 3 with loadedPage 2 stays 3.
      maxIndex = (maxIndex < request.loadedPage)? request.loadedPage : maxIndex;
    }
    
    @Override
    public int getCount()
    {
      // Counts only items in groups already loaded, not totalCount, so it grows as groups arrive.
      int count = 0;
      ExploreConfig request =
          (ExploreConfig)GameSession.INSTANCE.getRequest(12001);
      HashMap<Integer, ArrayList<TreasureItem>> data =  request.pages;
      if(data != null){
        for(int page : data.keySet()){
          count += data.get(page).size();
        }
      }
      return count;
    }
    
    @Override
    public View getView(final int position, View view, ViewGroup parent)
    {
      ShopItemViewHolder holder;
      if(view == null)
      {
        view = LayoutInflater.from(activity).inflate(R.layout.treasure_item, null);
        holder = new ShopItemViewHolder(view);
        holder.nameViews[0] = (TextView)view.findViewById(R.id.treasure_item_name);
        holder.nameViews[1] = (TextView)view.findViewById(R.id.treasure_item_count);
        holder.iconViews[0] = (ImageView)view.findViewById(R.id.treasure_item_icon);
        holder.checkBox = (CheckBox)view.findViewById(R.id.treasure_item_checkbox);
        holder.icon = (ImageView) view.findViewById(R.id.lock_icon);
        view.setTag(holder);
      }
      else
      {
        holder = (ShopItemViewHolder)view.getTag();
      }
      
      // Each bind stores the holder under its position; rebuildList clears the map.
      itemViews.put(position, holder);
      
      ExploreConfig request =
          (ExploreConfig)GameSession.INSTANCE.getRequest(12001);
      // 数据按每页24条分组存放
      int page =       position + 1;
      int pageCount =  24;
      int pagePistion = page % pageCount;
      // Turns the 0-based position into a 1-based group key and an offset in it: position 23 gives
      // page 24, remainder 0, group 1, offset 23; position 24 gives page 25, remainder 1, group 2,
      // offset 0.
      int inex =       (pagePistion == 0)? (page / pageCount) : (page / pageCount) + 1;
      int pageinex =   inex - 1;
      int itemIndex = position - pageinex * pageCount;
      // The group must already be in pages; a position in an unloaded group has no entry to read.
      TreasureItem item = request.pages.get(inex).get(itemIndex);
      holder.item = item;
      // Every bind clears the check, so a cell's check is lost when it is bound again.
      holder.checkBox.setChecked(false);
      holder.nameViews[0].setText(item.name);
      GameUiUtils.setStarLevelColor(item.starLevel, holder.nameViews[0]);
      holder.nameViews[1].setText(new StringBuilder(
          "x").append(item.count).toString());
      //锁定
      holder.icon.setVisibility(item.lockState ==1?View.VISIBLE:View.GONE);
      ImageLoader.displayImageById(item.iconId, 12, holder.iconViews[0]);
      // Final copy so the anonymous listener can reach this cell's holder.
      final ShopItemViewHolder clicked = holder;
      view.setOnClickListener(new View.OnClickListener(){
        @Override
        public void onClick(View view)
        {
          // Sliding enabled means normal mode and the click opens the item panel; with sliding
          // disabled (edit mode) the click toggles the checkbox, and items with lockState 1 cannot
          // be toggled.
          if(pager.refreshPager.getSlidingEnable())
          {
            GameUiUtils.playButtonSound((byte) 0);
            TreasureItemPanel dialog = new TreasureItemPanel(tabWindow, item);
            GameActivity.instance.windowManager.open(dialog);
          }
          else {
            if(clicked.item.lockState == 1) return;
            //正式单选
            clicked.checkBox.setChecked(!clicked.checkBox.isChecked());
          }
        }
      });
      return view;
    }
  }
  
  @Override
  public void onTaskComplete(RequestTask task)
  {
    switch(task.protocolId)
    {
    case 12001:
      bagData = (ExploreConfig)task;
      
      // Only the first reply builds the pager and registers this window for page-end events; later
      // replies just rebuild.
      if(pager == null)
      {
        adapter = new TreasureAdapter();
        pager = new WSPullRefreshViewPager(GameActivity.instance, 2 ,adapter);
        pager.showEmptyInfo(R.string.S10906);
        pager.pageEndListener = this;
        ExploreConfig request =
            (ExploreConfig)GameSession.INSTANCE.getRequest(12001);
        // The pager's item count is the server totalCount, while getCount counts only loaded
        // items.
        pager.setItemCount(request.totalCount);
        setContent(pager.rootView);
      }
      else
      {
        rebuildList();
      }
      // onEnd requests loadedPage + 1 next.
      currentPage = bagData.loadedPage;
      onLoadFinished();
      GameActivity.instance.hideLoading();
      break;
    case 12045:
      GameSession session = GameSession.INSTANCE;
      ExploreConfig request = (ExploreConfig)session.getRequest(12001);
      // Recomputes the 24-item group under the current screen: 8 cells per screen means 3 screens
      // per group, so screen 3 gives 3 / 3 + 1 = 2.
      request.page = pager.getCurrentPage() / 3 + 1;
      // Sends 12001 and 8005 with this window as callback; no case here handles 8005.
      session.send(false, this, 12001,
          8005);
      // Paging comes back at once, while the bottom bar is reset by rebuildList when the 12001
      // reply arrives.
      pager.refreshPager.setSlidingEnable(true);
      ArrayList<RewardItem> data = new ArrayList<RewardItem>();
      BatchRecycleRequest batchRequest = (BatchRecycleRequest)task;
      // The reply's reward objects are changed in place to type 4 with no detail view before
      // display.
      for(int i = 0; i < batchRequest.rewardCount; ++i){
        RewardItem info = batchRequest.rewards.get(i);
        info.type = 4;
        info.showDetail = false;
        data.add(info);
      }
      RewardAlert dialog = new RewardAlert(activity, data, (byte) 0);
      GameAlertManager.show(GameActivity.instance, dialog);
      break;
      
      //点击锁定的ui调整
    case 12048: 
      // Same group recomputation as 12045, but loadData sends only 12001; its reply hides the
      // loading shown by the lock button.
      pager.refreshPager.setSlidingEnable(true);
      ExploreConfig treasureConfig = (ExploreConfig) GameSession.INSTANCE.getRequest(12001);
      treasureConfig.page = pager.getCurrentPage() / 3 + 1;
      loadData();
      break;
    }
  }
  /**
   * 重置宝物列表
   */
  public final void rebuildList()
  {
    if(adapter == null)
      return;
    // Holders are registered again as the pager binds cells.
    if(adapter.itemViews != null)
      adapter.itemViews.clear();
    adapter.updateRange();
    
    ExploreConfig request =
        (ExploreConfig)GameSession.INSTANCE.getRequest(12001);
    
    pager.refresh();
    
    pager.refreshPager.finishLoading();
    
    // resetScroll, set in onHide, sends the pager back to screen 0 once and is cleared at the end
    // of this method.
    pager.setCurrentPage(resetScroll ? 0 : pager.getCurrentPage());    
    
    pager.setItemCount(request.totalCount);
    
    // The position indicator is moved only when the list has entries.
    if(request.listSize > 0){
      pager.positionIndicator.setCurrentPosition(resetScroll ? 0 : pager.getCurrentPage());    
    }
    // Resets the check-all label and returns the bottom bar to normal mode, also hiding
    // lockButton.
    checkAllButton.setText(R.string.S60020);
    rewordButton.setVisibility(View.VISIBLE);
    editButton.setVisibility(View.VISIBLE);
    searchButton.setVisibility(View.VISIBLE);
    finishButton.setVisibility(View.GONE);
    recoveryButton.setVisibility(View.GONE);
    checkAllButton.setVisibility(View.GONE);  
    lockButton.setVisibility(View.GONE);
    resetScroll = false;
  }
  
  @Override
  public void onEnd()
  {
    GameSession session = GameSession.INSTANCE;
    ExploreConfig request = (ExploreConfig)session.getRequest(12001);
    // Requests the next group while groups remain: currentPage 2 with pageCount 5 asks for group
    // 3. After the last group it only ends the pager's loading state.
    if(currentPage < request.pageCount)
    {
      request.page = currentPage + 1;
      session.send(false, this, 12001);
    }
    else
    {
      pager.refreshPager.finishLoading();
    }
  }
  @Override
  public View createBottomView()
  {
    View view = View.inflate(activity, R.layout.treasure_bottom, null);
    
    rewordButton  = (Button)view.findViewById(R.id.button_reword);
    editButton =  (Button)view.findViewById(R.id.button_edit);
    finishButton = (Button)view.findViewById(R.id.button_finish);
    recoveryButton = (Button)view.findViewById(R.id.button_recovery);
    checkAllButton = (Button) view.findViewById(R.id.button_check_all);
    searchButton = (Button) view.findViewById(R.id.button_search);
    lockButton = (Button) view.findViewById(R.id.button_lock);
    
    //本界面不使用筛选和排序
    View filterButton = view.findViewById(R.id.button_filter);
    filterButton.setVisibility(View.GONE);
    View sortButton =  view.findViewById(R.id.button_sort);
    sortButton.setVisibility(View.GONE);
    
    editButton.setVisibility(View.VISIBLE);
    searchButton.setVisibility(View.VISIBLE);
    rewordButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
          GameUiUtils.playButtonSound((byte) 0);
          GameAlertManager.show(activity, new RewardCodeDialog(activity));
      }
    });
    
    editButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        GameUiUtils.playButtonSound((byte) 0);
        // Entering edit mode resets the check-all state so the first press checks everything.
        checkAllState = 0;          
        rewordButton.setVisibility(View.GONE);
          editButton.setVisibility(View.GONE);
          searchButton.setVisibility(View.GONE);
          finishButton.setVisibility(View.VISIBLE);
          recoveryButton.setVisibility(View.VISIBLE);
          checkAllButton.setVisibility(View.VISIBLE);
          lockButton.setVisibility(View.VISIBLE);
          
          // Checkboxes are shown only on unlocked items of the current screen.
          for(int j = 0; j < 8; j ++)
          {
            ShopItemViewHolder holder = (ShopItemViewHolder) adapter
                .getItem(pager.getCurrentPage() * 8 + j);
            if(holder != null)
              holder.checkBox.setVisibility(holder.item.lockState== 0? View.VISIBLE: View.GONE);
          }
          
          // Disabled sliding also acts as the edit-mode flag that cell clicks read.
          pager.refreshPager.setSlidingEnable(false);
      }
    });
    
    searchButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v) {
        ItemInfoDialog dialog = new ItemInfoDialog(activity, 1);
        dialog.owner = TreasureListView.this;
        GameAlertManager.show(dialog.owner.activity, dialog);
      }
    });
    
    finishButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
          GameUiUtils.playButtonSound((byte) 0);
          checkAllButton.setText(R.string.S60020);
          rewordButton.setVisibility(View.VISIBLE);
          editButton.setVisibility(View.VISIBLE);
          searchButton.setVisibility(View.VISIBLE);
          finishButton.setVisibility(View.GONE);
          recoveryButton.setVisibility(View.GONE);
          checkAllButton.setVisibility(View.GONE);
          lockButton.setVisibility(View.GONE);
          
          
          // Unchecks and hides the current screen's checkboxes before paging is re-enabled.
          for(int j = 0; j < 8; j ++)
          {
            ShopItemViewHolder holder = (ShopItemViewHolder) adapter
                .getItem(pager.getCurrentPage() * 8 + j);
            if(holder != null)
            {
              holder.checkBox.setChecked(false);
              holder.checkBox.setVisibility(View.GONE);
            }
          }
          
          pager.refreshPager.setSlidingEnable(true);
      }
    });
    
    recoveryButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Only selections on the current screen are recycled.
        final ArrayList<TreasureItem> selected = getSelectedItems();
        GameUiUtils.playButtonSound((byte) 0);
        if(selected.size() == 0)
        {
          GameAlertManager.show(activity, new InfoAlertDialog(activity, R.string.nv01s739));
          return;
        }
        
        int size = selected.size();
        String items = "";
        boolean available = true;
        // Joins the results of items with recycleCount above 0, so items giving A x2 and B x1 read
        // "Ax2, Bx1"; any selected item with 0 sets available false, which picks the nv01s932
        // message instead of nv01s931.
        for(int i = 0; i < size; ++i)
        {
          TreasureItem info = selected.get(i);
          if(info.recycleCount > 0){
            if(items.length() > 0)
              items = items + ", ";
            items = new StringBuilder(items).append(info.recycleName).append("x").append(info.recycleCount).toString();
          }else{
            available = false;
          }
        }
        // If no selected item can be recycled, an info dialog is shown and nothing is sent.
        if(items.length() > 0)
        {
          GameUiUtils.showTwoButtonDialog(available? String.format(activity.getResources().getString(
              R.string.nv01s931), items): String.format(activity.getResources().getString(
                  R.string.nv01s932), items),
                  new View.OnClickListener()
          {
            @Override
            public void onClick(View v)
            {
              // Only items with recycleCount above 0 are sent; the others are left out of the
              // request.
              ArrayList<Long> itemIds = new ArrayList<Long>();
              for(int i = 0; i < selected.size(); ++i){
                TreasureItem info = selected.get(i);
                if(info.recycleCount > 0)
                  itemIds.add(info.id);
              }
              BatchRecycleRequest request =
                  (BatchRecycleRequest)GameSession.INSTANCE.getRequest(12045);
              request.count = itemIds.size();
              request.ids = new long[itemIds.size()];
              for(int i = 0; i < request.ids.length; ++i){
                request.ids[i] = itemIds.get(i);
              }
              // The reply is handled by case 12045 in onTaskComplete.
              GameSession.INSTANCE.execute(TreasureListView.this,
                  12045);
            }
          }, null);
        }
        else
        {
          GameAlertManager.show(activity, new InfoAlertDialog(activity, R.string.nv01s729));
        }
      }
    });
    
    checkAllButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
          GameUiUtils.playButtonSound((byte) 0);
          // checkAllState 0 means this press checks all: the label switches and every unlocked
          // cell on the screen is checked, then the XOR flips the state to 1 so the next press
          // unchecks.
          checkAllButton.setText(checkAllState == 0 ? R.string.S470 : R.string.S60020);
          for(int j = 0; j < 8; j ++)
          {
            ShopItemViewHolder holder = (ShopItemViewHolder) adapter
                .getItem(pager.getCurrentPage() * 8 + j);
            if(holder != null && holder.item.lockState!=1)
              holder.checkBox.setChecked(checkAllState==0);
          }
          checkAllState ^= 1;
      }
    });
    
    lockButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        ArrayList<TreasureItem> items = getSelectedItems();
        GameUiUtils.playButtonSound((byte) 0);
        if(items.size() == 0)
          GameAlertManager.show(activity, new InfoAlertDialog(
              activity, R.string.nv01s739));
        else
        {
          ItemMarkRequest request = (ItemMarkRequest)GameSession.INSTANCE
              .getRequest(12048);
          // Every selected id gets mark 1; the loading shown here is hidden when the follow-up
          // 12001 reply arrives.
          long[] keys = new long[items.size()];
          for(int i = 0; i < items.size(); ++i)
          {
            TreasureItem item = items.get(i);
            keys[i] = item.id;
          }
          request.setMark((byte) 1, keys);
          activity.showLoading();
          GameSession.INSTANCE.execute(TreasureListView.this,
              12048);
        }
      }
    });
    
    return view;
  }
}
