/*
 * Shows a paged grid of head icons taken from shared session data, and sends a change request when
 * the player confirms one. The adapter reads the icon list from pageData and highlights the entry
 * whose iconId matches the current PlayerInfo. Tapping an entry opens a two-button dialog, and its
 * confirm button fills the shared change message and sends it with this page as the callback.
 * onTaskComplete then writes the returned iconId into PlayerInfo and the owning PlayerInfoView,
 * loads the bitmap and refreshes the task panel and the windows.
 */
package app.blacklist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.framework.view.WSPullRefreshViewPager;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.net.game.HeadIconChangeMessage;
import app.net.game.HeadIconData;
import app.game.client.image.request.game.PlayerInfo;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;

public class HeadIconPage extends AbstractWindow implements RequestCallback
{
    /**
     * Icon list fetched once in the constructor; its count sizes both the adapter and the pager.
     */
    public HeadIconData pageData;
    /**
     * Info view whose left icon and player data are updated after a successful change.
     */
    public PlayerInfoView owner;

    public class HeadIconAdapter implements WSPullRefreshViewPager.PageDataSource
    {
        public final Context context;
        /**
         * Player info used to decide which icon is highlighted; only reload() fetches it again.
         */
        public PlayerInfo currentInfo = (PlayerInfo) GameSession.INSTANCE.getData( 1017 );

        public HeadIconAdapter( Context context )
        {
            this.context = context;
        }

        @Override
        public int getCount()
        {
            return pageData.count;
        }

        @Override
        public View getView( int position, View item, ViewGroup parent )
        {
            final HeadIconData.Item gDesc;
            HeadIconHolder holder;
            // Views are recycled: a fresh item gets a holder, and a reused one brings back the
            // holder stored in its tag.
            if ( item == null )
            {
                item = LayoutInflater.from( context ).inflate( R.layout.player_info_motify_headicon_gird_itemlayout, null );
                holder = new HeadIconHolder();
                holder.nameText = (TextView) item.findViewById( R.id.item_name );
                holder.picView = (ImageView) item.findViewById( R.id.pic );
                holder.bgLayout = item.findViewById( R.id.bg_layout );
                // Captured before any highlight is applied, so the non-current branch below can
                // restore the layout's original background.
                holder.defaultBg = holder.bgLayout.getBackground();
                item.setTag( holder );
            }
            else
            {
                holder = (HeadIconHolder) item.getTag();
            }
            gDesc = pageData.items.get( position );
            // Both branches are needed because a recycled view may still carry the highlight of
            // another position.
            if ( currentInfo.iconId == gDesc.iconId )
            {
                holder.bgLayout.setBackgroundResource( R.drawable.gridview_selector_current );
            }
            else
            {
                holder.bgLayout.setBackgroundDrawable( holder.defaultBg );
            }
            holder.nameText.setText( gDesc.name );
            ImageLoader.displayImageById( gDesc.iconId, 15, holder.picView );

            // The listener is replaced on every bind so it captures this position's gDesc, not the
            // one the view was first built for.
            item.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    GameUiUtils.playButtonSound( (byte) 0 );

                    // An item of type 0 uses one prompt string and any other type uses the other;
                    // the item's detail is formatted into the chosen prompt.
                    String tips = String.format( HeadIconPage.this.activity.getString(
                        ( gDesc.type == 0 ) ? R.string.nv01s020 : R.string.nv01s989 ), gDesc.detail );

                    GameUiUtils.showTwoButtonDialog( tips, new View.OnClickListener()
                    {
                        @Override
                        public void onClick( View v )
                        {
                            GameActivity.instance.showLoading();
                            // The shared request message is changed in place, so the selected id
                            // has to be set before sendRequest.
                            HeadIconChangeMessage msg = (HeadIconChangeMessage) GameSession.INSTANCE.getData( 1016 );
                            msg.selectedId = gDesc.id;
                            GameSession.INSTANCE.sendRequest( HeadIconPage.this, 1016 );
                        }
                    }, null );
                }
            } );

            return item;
        }

        @Override
        public void reload()
        {
            // Fetching again lets the highlight follow the iconId that onTaskComplete stores.
            currentInfo = (PlayerInfo) GameSession.INSTANCE.getData( 1017 );
        }

        /**
         * Per-item cached child views, plus the background captured when the item was first
         * inflated.
         */
        public class HeadIconHolder
        {
            public TextView  nameText;
            public ImageView picView;
            public View      bgLayout;
            public Drawable  defaultBg;
        }
    }

    public HeadIconPage( AbstractWindow parent, PlayerInfoView page )
    {
        super( GameActivity.instance, parent );
        this.pageData = (HeadIconData) GameSession.INSTANCE.getData( 1014 );
        this.owner = page;
        setTitleRes( R.string.nv01s019 );
    }

    @Override
    public void onRefresh()
    {
    }

    @Override
    public void onHide()
    {
    }

    @Override
    public void onShow()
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

    @Override
    public View createContentView()
    {
        WSPullRefreshViewPager pager = new WSPullRefreshViewPager( GameActivity.instance, 2, new HeadIconAdapter( this.activity ) );
        pager.setItemCount( this.pageData.count );
        // Pull-to-refresh is disabled; the pager only shows the pageData.count items already
        // loaded.
        pager.refreshPager.pullEnabled = false;
        return pager.rootView;
    }

    @Override
    public View createBottomView()
    {
        return null;
    }

    @Override
    public void onTaskComplete( RequestTask req )
    {
        // Hidden for every completed request, matching the showLoading call made before sending.
        GameActivity.instance.hideLoading();
        PlayerInfo playerState;
        final int type = req.protocolId;
        switch ( type )
        {
            // A successful response's (code 1) iconId is stored in the shared PlayerInfo before
            // the image load starts, so later reads of that data see the new icon. Any other code
            // shows the server's message.
            case 1016:
            {
                if ( req.errorCode != 1 )
                {
                    BattleHud.getInstance().toast.show( req.errorMessage );
                    break;
                }
                playerState = (PlayerInfo) GameSession.INSTANCE.getData( 1017 );
                int iconId;
                HeadIconChangeMessage msg = (HeadIconChangeMessage) req;
                playerState.iconId = iconId = msg.iconId;
                final PlayerInfoView playerInfoView = owner;
                // A non-null return is applied at once below; otherwise AvatarImageCallback
                // receives the bitmap when it loads.
                Bitmap icon = ImageLoader.loadBitmapAsync( iconId, 15, new AvatarImageCallback( playerInfoView ) );

                if ( icon != null )
                {
                    playerInfoView.leftLayoutIcon.setImageBitmap( icon );
                }
                // Keeps the info view's own copy of the icon id in step with the shared
                // PlayerInfo.
                playerInfoView.playerData.iconId = playerState.iconId;
                BattleHud.getInstance().taskPanel.refresh();
                activity.windowManager.refresh();
                break;
            }
        }
    }
}
