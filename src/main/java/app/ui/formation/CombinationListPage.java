/*
 * Shows every combination in the session data as a paged grid and opens a detail page when one is
 * tapped. The constructor reads the CombinationData stored under key 11045. createContentView
 * builds the adapter and pager and sizes the pager from that data's count. The inner adapter
 * serves rows from the same combinations field, which its reload replaces. Each row's click pushes
 * a CombinationDetailPage for the combination in that row.
 */
package app.ui.formation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.framework.view.WSPullRefreshViewPager;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import app.image.request.GameSession;
import app.net.session.packet.CombinationData;
import app.ui.window.AbstractWindow;
import app.ui.util.GameUiUtils;

public class CombinationListPage extends AbstractWindow {
  public CombinationData combinations;
  public WSPullRefreshViewPager pager;
  public CombinationAdapter adapter;

  public CombinationListPage() {
    super(GameActivity.instance, null);
    combinations = (CombinationData) GameSession.INSTANCE.getData(11045);
    setTitleRes(R.string.G004028);
  }

  @Override
  public View createContentView() {
    adapter = new CombinationAdapter();

    pager = new WSPullRefreshViewPager(GameActivity.instance, 2, adapter);
    pager.setItemCount(combinations.count);
    pager.refreshPager.pullEnabled = false;
    return pager.rootView;
  }

  @Override
  public View createBottomView() {
    return null;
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
  public void onRefresh() {

  }

  @Override
  public void onResume() {

  }

  public class CombinationAdapter implements WSPullRefreshViewPager.PageDataSource {

    @Override
    public void reload() {
      // Replaces the outer page's combinations field, which getCount and getView both read.
      combinations = (CombinationData) GameSession.INSTANCE.getData(11045);
    }

    @Override
    public int getCount() {
      // count and items must agree, because getView indexes items for every position below count.
      return combinations.count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      CombinationViewHolder viewHolder;
      View view;

      // A recycled row reuses the holder stored in its tag, so only the text, the icon and the
      // click target are rebound below.
      if (convertView == null) {
        viewHolder = new CombinationViewHolder();
        view = LayoutInflater.from(activity).inflate(R.layout.combination_content_item, null);
        viewHolder.nameText  =(TextView) view.findViewById(R.id.combination_name);
        viewHolder.iconImage  =(ImageView) view.findViewById(R.id.combination_icon);
        view.setTag(viewHolder);
      } else {
        view = convertView;
        viewHolder = (CombinationViewHolder) convertView.getTag();
      }
      
      final CombinationData.Combination combination = combinations.items.get(position);
      viewHolder.nameText.setText(combination.name);
      ImageLoader.displayImage(combination.iconName, 26, viewHolder.iconImage);
      
      // The listener is set on every bind, so a recycled row opens the combination it shows now,
      // not the one it held before.
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          GameUiUtils.playButtonSound((byte) 0);
          // Passes this page's tabWindow as the parent. pushWindow keeps the list underneath to return
          // to.
          CombinationDetailPage page = new CombinationDetailPage(CombinationListPage.this.tabWindow, combination);
          activity.windowManager.pushWindow(page);
        }
      });
      return view;
    }

    /**
     * Caches the name and icon views of one row so rebinding skips the view lookups.
     */
    public class CombinationViewHolder {
      public TextView nameText;
      public ImageView iconImage;
    }
  }
}
