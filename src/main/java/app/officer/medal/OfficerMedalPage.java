/*
 * Paged, sortable list of medals an army can wear, with a wear button on each row. All paging,
 * sorting and filtering go through medalRequest: a caller prepares it and queries protocol 12012
 * with this page as callback. onTaskComplete then stores the reply as the new medalRequest and
 * calls onRefresh, which rebinds the adapter and sets the allowed pull directions and page
 * numbers. Wearing a medal goes through WearMedalCallback, which also stores its 12012 reply here
 * and refreshes the owning MedalManagePage. The sort popup is built on the first tap and reused
 * afterward.
 */
package app.officer.medal;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import java.util.List;

import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.medal.ActionRequest;
import app.image.request.medal.MedalAttribute;
import app.image.request.medal.MedalData;
import app.game.client.image.request.medal.WearMedalRequest;
import app.menu.PageNavigator;
import app.menu.PageNavigator.PageSelectListener;
import app.alert.GameAlertManager;
import app.core.client.ui.screen.army.officer.ItemInfoDialog;
import app.ui.window.AbstractWindow;
import game.list.PullListPanel;
import app.ui.util.GameUiUtils;

public class OfficerMedalPage extends AbstractWindow implements RequestCallback
{
  public long armyId;
  /**
   * Null until the sort button is first tapped; its null check drives the one-time popup setup.
   */
  public View sortPopupView;
  public ActionRequest medalRequest;
  public PullListPanel pullListPanel;
  public MedalAdapter adapter;
  public PageNavigator pageNavigator;
  public Button myTorvaNorButton;
  public Button findByRankButton;
  public Button findByNameButton;
  public PopupWindow sortPopup;
  public ImageView sortIcons[];

  
  /**
   * Refreshed through onShow after a medal is worn, so its list and worn state stay in step with
   * this page.
   */
  public MedalManagePage manageFragment;
  public OfficerMedalPage(long armyId, MedalManagePage medalFragment)
  {
    // medalFragment must not be null: its tabWindow is read here, and WearMedalCallback later calls
    // onShow on it.
    super(GameActivity.instance,medalFragment.tabWindow);
    // medalRequest must be set before createContentView, because the MedalAdapter constructor reads
    // its medalList.
    this.medalRequest = (ActionRequest) GameSession.INSTANCE.getRequest(12012);
    this.manageFragment = medalFragment;
    this.armyId = armyId;
    
    this.setTitleRes(R.string.medal);
  }
  
  @Override
  public void onShow()
  {
    this.onRefresh();
  }

  @Override
  public void onHide()
  {
    
  }

  @Override
  public void onSuspend()
  {
    
  }

  @Override
  public void onResume()
  {
    
  }

  /**
   * Needs adapter, pullListPanel and pageNavigator, so it must run only after both create methods.
   * The adapter is pointed at the current medalRequest's list because each reply replaces
   * medalRequest with a new object.
   */
  @Override
  public void onRefresh()
  {
    this.adapter.medals = this.medalRequest.medalList;
    // Ends the spinner of any pull that led to this refresh before the mode is changed.
    this.pullListPanel.refreshListView.onRefreshComplete();
    this.pullListPanel.notifyDataChanged();
    
    // only allow pulling toward pages that exist
    if (this.medalRequest.currentPage <= 1)
    {
      // First page with no later page, e.g. page 1 of 1 or of 0, disables pulling; page 1 of 3
      // allows only pull-from-end, which loads page 2.
      if (this.medalRequest.currentPage >= this.medalRequest.totalPages) 
      {
        this.pullListPanel.refreshListView.onRefreshComplete();
        this.pullListPanel.refreshListView.setMode(Mode.DISABLED);
      }
      else
      {
        this.pullListPanel.refreshListView.onRefreshComplete();
        this.pullListPanel.refreshListView.setMode(Mode.PULL_FROM_END);
      }
    }
    else if (this.medalRequest.currentPage < this.medalRequest.totalPages)
    {
      // A middle page, e.g. 2 of 3, allows pulling both ways.
      this.pullListPanel.refreshListView.onRefreshComplete();
      this.pullListPanel.refreshListView.setMode(Mode.BOTH);
    }
    else
    {
      // The last page, e.g. 3 of 3, allows only pull-from-start, which loads the previous page.
      this.pullListPanel.refreshListView.onRefreshComplete();
      this.pullListPanel.refreshListView.setMode(Mode.PULL_FROM_START);
    }
    // Keeps the navigator's numbers equal to those of the latest reply.
    this.pageNavigator.setCurrentPage(this.medalRequest.currentPage);
    this.pageNavigator.setTotalPages(this.medalRequest.totalPages);
  }
  
  @Override
  public View createContentView()
  {
    // Built here because its constructor reads medalRequest.medalList. This method must run before
    // createBottomView, which attaches the pull listener to pullListPanel.
    this.adapter = new MedalAdapter(armyId);
    this.pullListPanel = new PullListPanel();
    this.pullListPanel.setEmptyTextResId(R.string.nv01s126);
    this.pullListPanel.listView.setDividerHeight(0);
    this.pullListPanel.refreshListView.setAdapter(this.adapter);
    this.pullListPanel.updateEmptyState();
    return this.pullListPanel.root;
  }
  
  @Override
  public View createBottomView()
  {
    this.pageNavigator = new PageNavigator(this.activity);
    
    View findNameView = View.inflate(this.activity, R.layout.army_group_bottom, null);
    
    this.myTorvaNorButton = ((Button)findNameView.findViewById(R.id.my_army_group_button));
    this.myTorvaNorButton.setText(R.string.nv01s906);
    this.findByRankButton = ((Button)findNameView.findViewById(R.id.find_by_rank));
    this.findByRankButton.setText(R.string.nv01s907);
    this.findByNameButton = ((Button)findNameView.findViewById(R.id.find_by_name));
    this.findByNameButton.setText(R.string.nv01s908);

    this.myTorvaNorButton.setOnClickListener(new OnClickListener() {
      public void onClick(View v)
      {
        // build the sort popup on first use
        if(sortPopupView == null)
        {
          sortPopupView = View.inflate(activity, R.layout.sort_popup_view, null);
  
          sortPopup = new PopupWindow(sortPopupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
  
          sortPopup.setOutsideTouchable(true);
          sortPopup.setTouchable(true);
          // A background drawable is set so outside touches are delivered and the popup can be
          // dismissed; color 0 makes it transparent.
          sortPopup.setBackgroundDrawable(new ColorDrawable(0));
  
          // PopupTouchListener dismisses the popup on a touch outside it.
          sortPopup.setTouchInterceptor(new PopupTouchListener(OfficerMedalPage.this));
  
          // Array order pairs each icon with its listener below. The ascending and descending
          // listeners of one kind pass values that differ by one: 10/11, 20/21, 30/31 and 40/41.
          sortIcons = new ImageView[8];
          
          sortIcons[0]=((ImageView) sortPopupView.findViewById(R.id.level_ascending));
          sortIcons[1]=((ImageView) sortPopupView.findViewById(R.id.level_descending));
          sortIcons[2]=((ImageView) sortPopupView.findViewById(R.id.effect_ascending));
          sortIcons[3]=((ImageView) sortPopupView.findViewById(R.id.effect_descending));
          sortIcons[4]=((ImageView) sortPopupView.findViewById(R.id.reset_ascending));
          sortIcons[5]=((ImageView) sortPopupView.findViewById(R.id.reset_descending));
          sortIcons[6]=((ImageView) sortPopupView.findViewById(R.id.time_ascending));
          sortIcons[7]=((ImageView) sortPopupView.findViewById(R.id.time_descending));
          
          sortIcons[0].setOnClickListener(new SortByLevelAscListener(OfficerMedalPage.this));
          sortIcons[1].setOnClickListener(new SortByLevelDescListener(OfficerMedalPage.this));
          sortIcons[2].setOnClickListener(new SortByEffectAscListener(OfficerMedalPage.this));
          sortIcons[3].setOnClickListener(new SortByEffectDescListener(OfficerMedalPage.this));
          sortIcons[4].setOnClickListener(new SortByResetAscListener(OfficerMedalPage.this));
          sortIcons[5].setOnClickListener(new SortByResetDescListener(OfficerMedalPage.this));
          sortIcons[6].setOnClickListener(new SortByTimeAscListener(OfficerMedalPage.this));
          sortIcons[7].setOnClickListener(new SortByTimeDescListener(OfficerMedalPage.this));
        }
        
        // Anchored at bottom center, offset by two thirds of the button width and by its height
        // plus 10 pixels; e.g. a 90×40 button gives offsets 60 and 50.
        sortPopup.showAtLocation(myTorvaNorButton, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, myTorvaNorButton.getWidth() * 2 / 3, myTorvaNorButton.getHeight() + 10);
      }
    });
    
    this.findByRankButton.setOnClickListener(new OnClickListener() {
      public void onClick(View v)
      {
        ItemInfoDialog dialog = new ItemInfoDialog(activity, 0);
        // The dialog gets this page through its page field.
        dialog.page = OfficerMedalPage.this;
        GameAlertManager.show(activity, dialog);
      }
    });
    
    this.findByNameButton.setOnClickListener(new OnClickListener() {
      public void onClick(View v)
      {
        MedalFilterFragment filterFragment = new MedalFilterFragment(OfficerMedalPage.this.activity,OfficerMedalPage.this);
        // The filter fragment opens in the host window and is given this page.
        host.open(filterFragment);
      }
    });
    
    this.pullListPanel.refreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
      
      public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
      {
        // Asks for the next page; onRefresh's mode never offers this pull on the last page. The
        // reply arrives in onTaskComplete.
        medalRequest.preparePage((byte)1, armyId, medalRequest.currentPage + 1);
        GameSession.INSTANCE.query(OfficerMedalPage.this,12012);
      }
      
      public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
      {
        // Asks for the previous page; onRefresh's mode never offers this pull on the first page.
        medalRequest.preparePage((byte)1, armyId, medalRequest.currentPage - 1);
        GameSession.INSTANCE.query(OfficerMedalPage.this,12012);
      }
    });
    
    this.pageNavigator.pageSelectListener = new PageSelectListener() {

      public void onPageSelected(int index)
      {
        // The selected index is passed on as the page number to load.
        medalRequest.preparePage((byte)1, armyId, index);
        GameSession.INSTANCE.query(OfficerMedalPage.this,12012);
      }};
    
    // Replaces the navigator's default bottom content with the three-button bar.
    this.pageNavigator.bottomContainer.removeAllViews();
    this.pageNavigator.bottomContainer.addView(findNameView, this.pageNavigator.bottomParams);
    
    return this.pageNavigator.rootView;
  }

  @Override
  public void onTaskComplete(RequestTask task)
  {
    // Replies with any other protocol are ignored. The reply becomes the new medalRequest, so later
    // page and sort requests build on it.
    if (task.protocolId == 12012)
    {
      this.medalRequest = (ActionRequest) task;
      
      this.onRefresh();
      this.activity.hideLoading();
    }
  }

  /**
   * Rows for medalRequest's medal list. A null list shows as empty.
   */
  public class MedalAdapter extends BaseAdapter
  {
    /**
     * Shares medalRequest's list object; onRefresh reassigns it after each reply.
     */
    public List<MedalData> medals;
    public Context context;
    
    /**
     * The adapter's own army id, read by wearMedal and by WearMedalCallback.
     */
    public long armyId;
    
    public MedalAdapter(long armyId)
    {
      this.context = GameActivity.instance;
      this.armyId = armyId;
      this.medals = medalRequest.medalList;
    }


    /**
     * Lets WearMedalCallback reach the outer page from the adapter it holds.
     */
    public OfficerMedalPage getPage() {
      return OfficerMedalPage.this;
    }

    public int getCount()
    {
      if(medals!=null)
      {
        return medals.size();
      }
      else
      {
        return 0;
      }
    }

    public Object getItem(int position)
    {
      if(medals!=null)
      {
        return medals.get(position);
      }
      else
      {
        return null;
      }
    }

    public long getItemId(int position)
    {
      if(medals!=null)
      {
        return medals.get(position).id;
      }
      else
      {
        return 0;
      }
    }

    /**
     * Called only for positions below getCount, so a null list never reaches medals.get here. Rows
     * are recycled through the ViewHolder tag, so every field and the click listener are set again
     * on each call. The listener captures the medal bound now, not the one the row first showed.
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
      ViewHolder viewHolder;
      if (convertView == null)
      {
        convertView = View.inflate(this.context, R.layout.officer_medal_item, null);
        viewHolder = new ViewHolder();
        viewHolder.icon = ((ImageView) convertView.findViewById(R.id.medalicon));
        viewHolder.name = ((TextView) convertView.findViewById(R.id.medalname));
        viewHolder.required = ((TextView) convertView.findViewById(R.id.medalitem_required));
        viewHolder.descName = ((TextView) convertView.findViewById(R.id.medaldesc_name));
        viewHolder.descValue = ((TextView) convertView.findViewById(R.id.medaldesc_value));
        viewHolder.wearButton = ((ImageView) convertView.findViewById(R.id.wearbtn));
        viewHolder.wearButton.setBackgroundResource(R.drawable.button_selector_use);
        convertView.setTag(viewHolder);
      }
      else
      {
        viewHolder = (ViewHolder) convertView.getTag();
      }
      
      final MedalData medal = medals.get(position);
      ImageLoader.displayImageById((int)medal.iconId, 12, viewHolder.icon);
      viewHolder.name.setText(medal.name);
      MedalTextColors.setColorLevel(viewHolder.name, medal.quality);
      viewHolder.required.setText(context.getString(R.string.medalitemrequired)+medal.requirement);

      // Builds two parallel columns, one line per attribute, with a newline between lines but not
      // after the last. For example, attributes A=5 and B=3 give "A\nB" and "+5\n+3".
      // attributeCount must not exceed the size of attributes.
      StringBuilder medalAttributesName = new StringBuilder();
      StringBuilder medalAttributesValue = new StringBuilder();
      for (int i=0; i<medal.attributeCount; i++)
      {
        MedalAttribute attribute = medal.attributes.get(i);
        medalAttributesName.append(attribute.name);
        medalAttributesValue.append("+"+attribute.value);
        
        if(i<medal.attributeCount-1)
        {
          medalAttributesName.append("\n");
          medalAttributesValue.append("\n");
        }
      }
      viewHolder.descName.setText(medalAttributesName.toString());
      viewHolder.descValue.setText(medalAttributesValue.toString());
      
      viewHolder.wearButton.setOnClickListener(new OnClickListener(){

        public void onClick(View v)
        {
          GameUiUtils.playButtonSound((byte)1);
          wearMedal(medal.id);
        }});
      return convertView;
    }
    
    public class ViewHolder
    {
      public ImageView icon;
      public TextView name;
      public TextView required;
      public TextView descName;
      public TextView descValue;
      public ImageView wearButton;
    }
    
    /**
     * Shows loading, fills the cached 12003 request with this army and medal, and sends it.
     * WearMedalCallback requests fresh data and hides the loading indicator when the 12012 reply
     * arrives.
     */
    private void wearMedal(long medalId)
    {
      GameActivity.instance.showLoading();
      
      WearMedalRequest request = (WearMedalRequest) GameSession.INSTANCE.getRequest(12003);
      request.armyId = this.armyId;
      request.medalId = medalId;
      GameSession.INSTANCE.send(false, new WearMedalCallback(this), request.protocolId);
    }
  }



  
}
