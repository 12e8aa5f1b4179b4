/*
 * Builds a tabbed chat dialog whose pages are MessageListPage instances drawn from session data:
 * an optional GM page, a favorites page, a mention page, then one page per chat group for the
 * chosen tab type. Every page goes into the inherited tabs list before the layout is inflated,
 * because the pager adapter and the tab strip are both built from that list. Each page's tab view
 * is then added to the strip with a click listener bound to its index. The pending tab is selected
 * last, and a delayed runnable is posted afterwards.
 */
package app.ui.chat;

import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belleria.framework.view.GameVerticalScrollView;
import com.belleria.war2victory.game.ui.window.GameWindowTabViewPager;
import com.belleria.war2victory.game.ui.window.GameWindowTabViewPagerAdapter;
import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.game.client.image.request.basic.ChatData;
import app.net.chat.ChatGroup;
import app.net.chat.ChatMessage;
import app.net.game.DownloadAddMessage;
import app.net.game.ScoredItemsMessage;
import app.net.game.SortedItemsMessage;
import app.ui.dialog.ScrollAnimationRunnable;
import app.ui.dialog.ScrollPositionListener;
import app.ui.dialog.TabClickListener;
import app.ui.dialog.TabDialog;
import app.ui.window.AbstractWindow;
import game.widget.FillLayout;

import java.util.ArrayList;

public class ChatTabHost extends TabDialog {
    /**
     * Passed to every page as its chat type. Values 0 to 3 pick which ChatData group list is
     * shown, and 3 also leaves out the favorites and mention pages.
     */
    public byte tabType;


    public ChatTabHost(byte tabType) {
        this.tabType = tabType;

        // When statusA is 1 the GM page is added first, so it takes index 0 and shifts every later
        // tab by one.
        DownloadAddMessage update = (DownloadAddMessage)GameSession.INSTANCE.get(1001);
        if (update.statusA == 1) {
            // A single placeholder message with both id and type set to -1 is the marker that
            // MessageListPage checks to open the GM input dialog instead of sending text.
            ArrayList<ChatMessage> list = new ArrayList<ChatMessage>();
            ChatMessage msg = new ChatMessage();
            msg.id = -1;
            msg.type = -1;
            msg.content = "GM order";
            msg.collected = 0;
            list.add(msg);
            MessageListPage GMPage = new MessageListPage(activity, list, "GM", (byte) 0);
            addTab(GMPage);
        }

        ArrayList<ChatMessage> favorites = ((SortedItemsMessage)GameSession.INSTANCE.get(1027)).sortedEntries;
        // The favorites page is skipped when its list is empty, while the mention page below is
        // added even when empty so it can show its empty tip.
        if (favorites.size() > 0 && this.tabType != 3) {
            MessageListPage favoratesPage = new MessageListPage(activity, favorites,
                    activity.getResources().getString(R.string.S10074), this.tabType);
            addTab(favoratesPage);
        }

        ArrayList<ChatMessage> scoredMessages = ((ScoredItemsMessage)GameSession.INSTANCE.get(1030)).entries;
        if (this.tabType != 3) {
            MessageListPage mentionTitle = new MessageListPage(activity, scoredMessages,
                    activity.getResources().getString(R.string.S09829), this.tabType);
            addTab(mentionTitle);
        }

        ChatData chatData = (ChatData)GameSession.INSTANCE.get(20);

        ArrayList<ChatGroup> chatGroups = null;
        // Picks the group list that matches tabType; each ChatGroup becomes one page titled with
        // the group's title.
        switch (this.tabType) {
        case 0:
            chatGroups = chatData.worldGroups;
            break;
        case 1:
            chatGroups = chatData.leagueGroups;
            break;
        case 2:
            chatGroups = chatData.chatGroups;
            break;
        case 3:
            chatGroups = chatData.clientGroups;
            break;
        }
        for (int index = 0; index < chatGroups.size(); index++) {
            MessageListPage listPage = new MessageListPage(activity, chatGroups.get(index).messages, chatGroups.get(index).title, this.tabType);
            addTab(listPage);
        }

        contentView = View.inflate(activity, R.layout.chat_tabhost_layout_vertical, null);

        // Created after all addTab calls so the adapter sees the complete tab list.
        tabAdapter = new GameWindowTabViewPagerAdapter(tabs);

        scrollView = (GameVerticalScrollView) contentView.findViewById(R.id.tab_scrollview);
        tabContainer = (LinearLayout) contentView.findViewById(R.id.tab_widget_layout);
        tabPager = (GameWindowTabViewPager) contentView.findViewById(R.id.tab_content);
        tabPager.setAdapter(tabAdapter);
        leftArrow = (ImageView) contentView.findViewById(R.id.tab_top_tip_left);
        rightArrow = (ImageView) contentView.findViewById(R.id.tab_top_tip_right);
        arrowAnimation = AnimationUtils.loadAnimation(activity, R.anim.tab_side_tip);

        scrollView.setOnScrollListner(new ScrollPositionListener(this));

        // Each TabClickListener captures index i, so the order of views in the strip must match
        // the order of pages in tabs.
        for (int i = 0; i < tabs.size(); i++) {
            AbstractWindow page = tabs.get(i);
            View tabOption = page.createTabView(true);
            // The content and bottom views of every page are requested here, before the first
            // selectTab; the returned views are not kept.
            page.getContentView();
            page.getBottomView();

            tabContainer.addView(tabOption, FillLayout.MATCH_PARENT);

            tabOption.setOnClickListener(new TabClickListener(this, i));
        }


        // pendingIndex comes from TabDialog and is applied only once every tab view exists.
        selectTab(pendingIndex);


        Handler handler = new Handler();
        // The Handler is tied to the constructing thread's looper, and ScrollAnimationRunnable
        // runs 200 ms later rather than during construction.
        handler.postDelayed(new ScrollAnimationRunnable(this), 200);
    }

}
