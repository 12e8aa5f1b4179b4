/*
 * Shows items from a PageDataSource as a horizontally paged grid inside a pull-to-refresh
 * ViewPager, with a dot or text page indicator and an empty-message view. The constructor inflates
 * the root layout, reads spacing dimensions, and attaches the adapter, page-change listener and
 * indicator. Each page holds displayMode rows of four cells, and the adapter fills them from the
 * data source while reusing page layouts that were freed. setItemCount rebuilds the indicator, and
 * refresh() reloads the source and forces every page to be rebuilt. A pull gesture is forwarded to
 * the PageEndListener.
 */
package com.belleria.framework.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshViewPager;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.util.TextHelper;

import java.util.ArrayList;

public class WSPullRefreshViewPager implements PullToRefreshBase.OnRefreshListener<ViewPager> {
	
	public PullToRefreshViewPager refreshPager;
	
	/**
	 * Cells per row, so a page holds COLUM_CNT * displayMode items: 4 in mode 1 and 8 in mode 2.
	 */
	private final int COLUM_CNT = 4;
	public Context context;
	public ViewPagerAdapter pagerAdapter;
	public PageDataSource dataSource;
	public ViewGroup rootView;
	public int pageItemSpace;//页之间间隔
	public int columnSpace;//列之间间隔
	public int largeColumnSpace;//大卡牌列之间间隔
	public int rowSpace;//行之间间隔
	public int itemWidth;//每个item的宽度
	public View emptyView;
	public TextView emptyText;
	
	/**
	 * Number of rows per page; the value 1 also selects the wide item width, the large cell margin
	 * and the card4 placeholder, and any other value selects the small ones.
	 */
	public int displayMode = 1;
	
	public LinearLayout positionLayout;
	public PositionIndicator positionIndicator;
	
	public PageEndListener pageEndListener;
	
	public Resources resources;
	public LayoutInflater inflater;
	
	/**
	 * Becomes true only after showEmptyInfo receives a positive message id; until then
	 * updateEmptyView never shows the empty view.
	 */
	public boolean hasItems = false;
	/**
	 * Count last passed to setItemCount, used by the indicator and the empty view; the adapter
	 * keeps its own count, read from the data source.
	 */
	public int itemCount;
	
	
	@Override
	public void onRefresh(PullToRefreshBase<ViewPager> refreshView) {
		// With no listener set, the refresh gesture does nothing here.
		if(pageEndListener != null){
			pageEndListener.onEnd();
		}
	}
	
	public WSPullRefreshViewPager(Context context, int displayMode, PageDataSource dataSource){
		this.context = context;
		this.dataSource = dataSource;
		this.displayMode = displayMode;
		// Resources and the cell inflater come from GameActivity.instance rather than the given
		// context, so that static must be set before construction.
		resources = GameActivity.instance.getResources();
		inflater = LayoutInflater.from(GameActivity.instance);
		pageItemSpace = (int)resources.getDimension(R.dimen.game_horizental_scroll_page_item_space);
		columnSpace = (int)resources.getDimension(R.dimen.game_horizental_scroll_colume_item_space);
		largeColumnSpace = (int)resources.getDimension(R.dimen.game_horizental_scroll_colume_item_space_large);
		rowSpace = (int)resources.getDimension(R.dimen.game_horizental_scroll_row_item_space);
		if(displayMode == 1){
			itemWidth = (int)resources.getDimension(R.dimen.game_gird_item_width);
		}else{
			itemWidth = (int)resources.getDimension(R.dimen.game_gird_item_width_small);
		}
		rootView = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.horiontal_scroll_layout, null);
		emptyView = rootView.findViewById(R.id.empty_info_view);
		emptyText = (TextView)rootView.findViewById(R.id.empty_info_text);
		refreshPager = (PullToRefreshViewPager) rootView.findViewById(R.id.viewpager);
		refreshPager.setOnRefreshListener(this);
		// The adapter and page listener go on the inner ViewPager, not on the pull-to-refresh
		// wrapper.
		ViewPager viewPager = refreshPager.getRefreshableView();
		pagerAdapter = new ViewPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPageChangeListener());
        
        positionLayout = (LinearLayout)rootView.findViewById(R.id.position_layout);
        positionIndicator = new PositionIndicator(positionLayout);
		// hasItems is still false here, so this hides the empty view and shows the pager.
		updateEmptyView();
	}
	
	public int getCurrentPage(){
		return refreshPager.getRefreshableView().getCurrentItem();
	}
	
	public void refresh(){
		// The source is reloaded first so that getCount sees the new data when
		// notifyDataSetChanged clears the cached pages.
		dataSource.reload();
		pagerAdapter.notifyDataSetChanged();
		updateEmptyView();
	}
	
	public void setCount(int itemCount){
		setItemCount(itemCount);
	}

	public void setItemCount(int itemCount){
		// Skips the rebuild when the count is unchanged; because the field starts at 0, a first
		// call with 0 builds nothing.
		if(this.itemCount == itemCount){
			return;
		}
		this.itemCount = itemCount;
		PositionIndicator indicator = positionIndicator;
		// Page count is rounded up: with 9 items in mode 2, 9 / 8 = 1 with 1 left over, giving 2
		// pages.
		int left = itemCount % (COLUM_CNT * displayMode);
		int modePageCount = itemCount / (COLUM_CNT * displayMode);
		if(left != 0){
			modePageCount++;
		}
		indicator.pageCount = modePageCount;
		indicator.dots = new ArrayList<ImageView>();
		indicator.dots.clear();
		indicator.container.removeAllViews();
		if(indicator.pageCount > 0){
			// Up to 6 pages show one dot each; more pages switch to a single "current/total" text.
			indicator.useDots = indicator.pageCount <= 6;
			if(indicator.useDots == true){//点状指示器
				for(int i = 0;i < indicator.pageCount;i++){
					ImageView dot = new ImageView(context);
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					param.setMargins(pageItemSpace, 0, pageItemSpace, 0);
					dot.setLayoutParams(param);
					dot.setBackgroundResource(R.drawable.horizonal_view_dot);
					indicator.dots.add(dot);
					indicator.container.addView(dot);
				}
			}else{//文字指示器
				indicator.textIndicator = new TextView(context);
				indicator.container.addView(indicator.textIndicator);
			}
			// Marks the page the pager currently shows.
			indicator.setCurrentPosition(getCurrentPage());
		}
		updateEmptyView();
	}
	
	public void updateEmptyView(){
		// The empty view needs both an earlier empty message and a zero count; otherwise the pager
		// is shown.
		if(hasItems == true && itemCount <= 0){
			emptyView.setVisibility(View.VISIBLE);
			refreshPager.setVisibility(View.INVISIBLE);
		}else{
			emptyView.setVisibility(View.GONE);
			refreshPager.setVisibility(View.VISIBLE);
		}
	}

	public void showEmptyInfo(int info){
		// info is a string resource id; a non-positive value clears hasItems and leaves the text
		// and the visibility unchanged.
		if(info <= 0){
			hasItems = false;
			return;
		}
		emptyText.setText(info);
		// Shows the empty view at once only on the first message while the source is empty; the
		// pager's visibility is left for updateEmptyView.
		if(hasItems == false && dataSource.getCount() <= 0){
			emptyView.setVisibility(View.VISIBLE);
		}
		hasItems = true;
	}
	
	public void setCurrentPage(int index){
		ViewPager viewPager = refreshPager.getRefreshableView();
		// false jumps to the page without the scroll animation.
		viewPager.setCurrentItem(index, false);
	}
	
	
	
	public class ViewPagerAdapter extends PagerAdapter{
		public int itemCount = 0;
		public int pageCount;
		
		@Override
		public void destroyItem(View pager, int position, Object view) {
			ViewPager viewPager = (ViewPager)pager;
			// Removes the page view, then marks the holder stored under this position as free so
			// instantiateItem can reuse its layout.
			viewPager.removeView((View)view);
			PageHolder holder = holders.get(position);
			if(holder != null){
				holder.inUse = false;
				viewPager.removeView(holder.rowsLayout);
			}
		}

		@Override
		public void finishUpdate(View container){
			
		}
		
		@Override
		public int getCount() {
			// Recomputed from the data source on every call, with the same rounding up as
			// setItemCount; 0 items gives 0 pages.
			itemCount = dataSource.getCount();
			int left = itemCount % (COLUM_CNT * displayMode);
			int modePageCount = itemCount / (COLUM_CNT * displayMode);
			if(left != 0){
				modePageCount++;
			}
			pageCount = modePageCount;
			return modePageCount;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager destroy and recreate every page on
			// notifyDataSetChanged.
			return POSITION_NONE;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the holder's rowsLayout view itself.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
			
		}

		/**
		 * Holders keyed by page position; a freed holder is moved under the key of the page that
		 * reuses it.
		 */
		public SparseArray<PageHolder> holders = new SparseArray<PageHolder>();
		
		
		@Override
		public Object instantiateItem(View pager, int position) {
			PageHolder holder = null;
			int size = holders.size();
			// Takes the first free holder and moves it to the new key; the break right after
			// removeAt keeps the shifted indices from mattering.
			for(int index = 0;index < size;index++){
				holder = holders.valueAt(index);
				if(holder.inUse == false){
					holders.removeAt(index);
					holders.append(position, holder);
					break;
				}else{
					holder = null;
				}
			}
			// No free holder was found, so a new one without a layout is created.
			if(holder == null){
				holder = new PageHolder();
				holders.append(position, holder);
			}
			holder.inUse = true;
			if(holder.rowsLayout == null){//新生成，没有逻辑缓存
				holder.rowsLayout = new LinearLayout(context);
				holder.rowsLayout.setOrientation(LinearLayout.VERTICAL);
				holder.rowsLayout.setGravity(Gravity.CENTER);
				for(int row = 0;row < displayMode;row++){
					LinearLayout rowLayout = new LinearLayout(context);
					// The row and cell tags let the reuse branch find these views again without
					// keeping references.
					rowLayout.setTag("layoutRow" + row);
					rowLayout.setOrientation(LinearLayout.HORIZONTAL);
					rowLayout.setGravity(Gravity.CENTER_HORIZONTAL);
					for(int colume = 0;colume < COLUM_CNT;colume++){
						FrameLayout frameLayout = new FrameLayout(context);
						frameLayout.setTag("itemFrame" + colume);
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
						int verticalSpace = displayMode == 1 ? largeColumnSpace : columnSpace; 
						params.setMargins(verticalSpace, 0, verticalSpace, 0);
						rowLayout.addView(frameLayout, params);

						int layoutId = displayMode == 1 ? R.layout.pull_refresh_fill_layout_card4 : R.layout.pull_refresh_fill_layout_card8;
						// A placeholder goes into every cell, beneath any item view, so cells past
						// the end of the data still show it.
						View unfilledView = inflater.inflate(layoutId, null);
						ViewGroup.LayoutParams vParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						frameLayout.addView(unfilledView, vParams);

						// Flat item index, e.g. mode 2, page 1, row 1, column 2: 1*4*2 + 1*4 + 2 =
						// 14.
						int itemIndex = position*COLUM_CNT*displayMode + row*COLUM_CNT + colume;
						View filledView = null;
						// itemCount is the adapter field set by getCount; cells beyond it keep
						// only the placeholder.
						if(itemIndex < itemCount){
							filledView = dataSource.getView(itemIndex, null, null);
						}
						if(filledView != null){
							//以列号区分每个格子中数据视图的id，复用时据此查找
							filledView.setId(R.string.app_name + colume);
							frameLayout.addView(filledView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));
						}
					}
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// Only row 1 gets a top margin, which in mode 2 is the gap between the two
					// rows.
					if(row == 1){
						params.setMargins(0, rowSpace, 0, 0);
					}
					holder.rowsLayout.addView(rowLayout, params);
				}
			}else{
				for(int row = 0; row < displayMode;row++){
					LinearLayout rowLayout = (LinearLayout)holder.rowsLayout.findViewWithTag("layoutRow" + row);
					for(int colume = 0;colume < COLUM_CNT;colume++){
						FrameLayout frameLayout = (FrameLayout)rowLayout.findViewWithTag("itemFrame" + colume);
						int tag = R.string.app_name;
						// itemView is null when this cell held no data the last time.
						View itemView = frameLayout.findViewById(tag + colume);
						int itemIndex = position*COLUM_CNT*displayMode+ row*COLUM_CNT + colume;
						View newItemView = null;
						if(itemIndex < itemCount) {
							// The existing view is passed as convertView so the source can refill
							// it in place.
							newItemView = dataSource.getView(itemIndex, itemView, null);
						}
						//该位置已无数据，移除旧视图
						if(newItemView == null && itemView != null){
							frameLayout.removeView(itemView);
						}
						//该位置新增了数据，添加新视图
						if(itemView == null && newItemView != null){
							newItemView.setId(R.string.app_name + colume);
							frameLayout.addView(newItemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						}
					}
				}

			}
			((ViewPager)pager).addView(holder.rowsLayout, 0);
			return holder.rowsLayout;
		}
		
		@Override
		public void notifyDataSetChanged(){
			// Dropping every holder means each page is built from scratch after a data change
			// rather than reused.
			holders.clear();
			super.notifyDataSetChanged();
		}
		
		public class PageHolder{
			public LinearLayout rowsLayout;
			public boolean inUse = false;
		}
	}
	
	public class PositionIndicator{
		public LinearLayout container;
		public ArrayList<ImageView> dots;
		public TextView textIndicator;
		public ImageView currentDot;
		
		public boolean useDots = true;
		public int pageCount = 0;
		
		public PositionIndicator(LinearLayout container){
			this.container = container;
		}
		
		public void setCurrentPosition(int position){
			// Nothing is marked when there are no pages or the position is negative; larger
			// positions are clamped to the last page, e.g. 5 with 3 pages becomes 2.
			if(this.pageCount <= 0){
				return;
			}
			if(position < 0){
				return;
			}
			int positionFixed = Math.max(0, position);
			positionFixed = Math.min(positionFixed, pageCount - 1);
			if(useDots == true){//点装指示器
				if(currentDot != null){
					// Restores the previously highlighted dot before the new one is marked.
					currentDot.setBackgroundResource(R.drawable.horizonal_view_dot);
				}
				currentDot = dots.get(positionFixed);
				currentDot.setBackgroundResource(R.drawable.horizonal_view_dot_cur);
			}else{//文字指示器
				// Text is one-based, e.g. index 2 of 7 pages gives the prefix "3/", and 7 is
				// handed to TextHelper with the text view.
				TextHelper.appendIntToView(new StringBuilder().append(positionFixed + 1).append("/"),
						pageCount, textIndicator);
			}
		}
	}
	
	/**
	 * Item source for the grid: getView gets null or a cell's previous view as convertView and
	 * always a null parent, and reload is called by refresh.
	 */
	public interface PageDataSource{
		public int getCount();
		public View getView(int position, View convertView, ViewGroup parent);
		public void reload();
	}
	
	public class ViewPageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageSelected(int index) {
			// Keeps the indicator in step with swipes and programmatic page changes.
			positionIndicator.setCurrentPosition(index);
			
		}
		
	}
	
	public interface PageEndListener{
		public void onEnd(); 
	}
}
