/*
 * Two-pane window for changing the player's flag text. The left pane previews the current title,
 * subtitle and icon with the edit buttons hidden. The right pane either offers configured names in
 * a checkbox grid, when groupConfig.kind or subKind is 1, or a length-limited text field, and it
 * shows whether the change costs an item or diamonds. Both routes fill the shared flag change
 * message and send request 1013 with this window as the callback; onTaskComplete copies the
 * returned flag into the owning PlayerInfoView. createBottomView, onRefresh and updateCost use
 * views found in createRightPane, so that pane has to be built first.
 */
package app.blacklist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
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
import app.net.game.CompositeMessage;
import app.net.game.FlagChangeMessage;
import app.game.client.image.request.game.PlayerInfo;
import app.ui.dialog.AlertDialog2;
import app.ui.util.GameUiUtils;
import app.ui.util2.UiUtils;
import app.ui.window.AbstractWindow;
import app.ui.window.TwoPaneWindow;
import app.util.TextHelper;
import app.game.client.image.request.basic.TorvaNorConfig;

public class PlayerFlagPage extends TwoPaneWindow implements RequestCallback
{
    /**
     * Session data whose level field is shown as the diamond value in the bottom view.
     */
    public final CompositeMessage 	  playerData;
    public final PlayerInfoView      owner;
    public final Context             context;
    public       EditText            flagInput;
    public       ImageButton         applyButton;
    public       TextView            diamondCost;
    public       TextView            itemName;
    public       TextView            itemDesc;
    public       TextView            itemCount;
    public       TextView            diamondValue;
    public       View                diamondLayout;
    public       View                itemLayout;

    public ImageView  iconView3;
    public ImageView  iconEditIcon;
    public ImageView  flagEditIcon;
    public ImageView  titleEditIcon;
    public ImageView  itemIcon;

    public TextView titleText;
    public TextView subtitleText;
    public GridView flagGrid;
    public Button   confirmButton;

    public FlagAdapter      flagAdapter;
    /**
     * Grid position of the chosen name. It starts at 0, so the first name is checked until the
     * player taps another.
     */
    public int              selectedIndex;
    /**
     * Chooses between grid mode and text-input mode, and supplies the names the grid shows and
     * sends.
     */
    public TorvaNorConfig  groupConfig;
    /**
     * Shared player info; itemCount decides whether the change is paid with an item or with
     * diamonds.
     */
    public PlayerInfo       playerState;

    public class FlagAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return PlayerFlagPage.this.groupConfig.count;
        }

        @Override
        public Object getItem( int idx )
        {
            // Items are identified only by position; getView reads the names straight from
            // groupConfig.
            return idx;
        }

        @Override
        public long getItemId( int idx )
        {
            return idx;
        }

        @Override
        public View getView( final int position, View item, ViewGroup parent )
        {
            FlagItemHolder holder;
            if ( item == null )
            {
                // The holder doubles as the checkbox listener, so the position it stores is the
                // one reported when its box is checked.
                holder = new FlagItemHolder( position );
                item = View.inflate( activity, R.layout.flag_item, null );
                holder.checkBox = (CheckBox) item.findViewById( R.id.flag_btn );
                holder.checkBox.setOnCheckedChangeListener( holder );

                holder.label = (TextView) item.findViewById( R.id.flag_text );
                item.setTag( holder );
            }
            else
            {
                holder = (FlagItemHolder) item.getTag();
                // Updated on reuse, otherwise checking a recycled box would report the position it
                // was first built for.
                holder.position = position;
            }

            holder.label.setText( PlayerFlagPage.this.groupConfig.names.get( position ) );

            // The state is set on every bind so recycled views drop stale checks and only
            // selectedIndex shows as checked.
            if ( PlayerFlagPage.this.selectedIndex == position )
            {
                holder.checkBox.setChecked( true );
            }
            else
            {
                holder.checkBox.setChecked( false );
            }

            return item;
        }

        public class FlagItemHolder implements CompoundButton.OnCheckedChangeListener
        {
            public TextView label;
            public CheckBox checkBox;
            public int      position;

            public FlagItemHolder( int position )
            {
                this.position = position;
            }

            @Override
            public void onCheckedChanged( CompoundButton button, boolean state )
            {
                // Only checking counts; unchecking is ignored. Redrawing the grid clears the old
                // box: with 0 selected, tapping position 3 sets selectedIndex to 3 and rebinds,
                // which unchecks position 0.
                if ( state )
                {
                    PlayerFlagPage.this.selectedIndex = position;
                    PlayerFlagPage.this.flagAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    public PlayerFlagPage( Context context, AbstractWindow parent, PlayerInfoView infoPage )
    {
        super( GameActivity.instance, parent );

        this.playerData = (CompositeMessage) GameSession.INSTANCE.getData( 1005 );
        this.playerState = (PlayerInfo) GameSession.INSTANCE.getData( 1017 );
        this.owner = infoPage;
        this.context = context;
        setTitleRes( R.string.S10561 );
        // Read after the other session data; the right pane, the bottom view and updateCost all
        // branch on its kind and subKind.
        this.groupConfig = (TorvaNorConfig) GameSession.INSTANCE.getData( 6 );
    }

    @Override
    public void onRefresh()
    {
        // Recomputes the item or diamond display from playerState, then shows the current diamond
        // value.
        updateCost();

        diamondValue.setText( UiUtils.formatNumber( this.playerData.level ) );

        // Text-input mode starts with apply disabled; the watcher added in createBottomView
        // enables it once text is typed.
        if ( ( groupConfig.kind == 0 ) && ( groupConfig.subKind == 0 ) )
        {
            applyButton.setEnabled( false );
        }
    }

    @Override
    public View createLeftPane()
    {
        View leftPane = LayoutInflater.from( activity ).inflate( R.layout.player_info_layout_left, null );
        titleEditIcon = (ImageView) leftPane.findViewById( R.id.btn_left_title_motify );
        iconEditIcon = (ImageView) leftPane.findViewById( R.id.btn_left_icon_motify );
        flagEditIcon = (ImageView) leftPane.findViewById( R.id.btn_left_flag_motify );
        iconView3 = (ImageView) leftPane.findViewById( R.id.left_layout_icon );
        titleText = (TextView) leftPane.findViewById( R.id.left_title_text );
        subtitleText = (TextView) leftPane.findViewById( R.id.iv_left_layout_text_2 );

        titleText.setText( playerState.title );
        subtitleText.setText( playerState.subtitle );

        // A non-null return is shown at once; otherwise the callback sets the bitmap when it
        // loads.
        Bitmap icon = ImageLoader.loadBitmapAsync( playerState.iconId, 15, new ImageLoader.BitmapCallback()
        {
            @Override
            public void onBitmapLoaded( Bitmap bitmap, String url )
            {
                iconView3.setImageBitmap( bitmap );
            }
        } );
        if ( icon != null )
        {
            iconView3.setImageBitmap( icon );
        }
        // The edit buttons are hidden because this pane only previews the current values.
        titleEditIcon.setVisibility( View.INVISIBLE );
        iconEditIcon.setVisibility( View.INVISIBLE );
        flagEditIcon.setVisibility( View.INVISIBLE );

        return leftPane;
    }

    @Override
    public View createRightPane()
    {
        View rightPane = View.inflate( context, R.layout.player_info_motify_flag_layout_right, null );
        // Grid mode when either config value is 1; every other combination uses the free-text
        // field.
        if ( ( groupConfig.kind == 1 ) || ( groupConfig.subKind == 1 ) )
        {
            flagGrid = (GridView) rightPane.findViewById( R.id.flag_grid_view );
            View flagLayout = rightPane.findViewById( R.id.flag_layout );
            flagLayout.setVisibility( View.GONE );
            flagAdapter = new FlagAdapter();
            flagGrid.setAdapter( flagAdapter );

            confirmButton = (Button) rightPane.findViewById( R.id.flag_confirm );
            confirmButton.setVisibility( View.VISIBLE );
            confirmButton.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    // With no item left the change is paid another way, so the player first
                    // confirms a dialog naming the selected flag. With one or more items the
                    // request is sent at once, e.g. itemCount 0 shows the dialog and itemCount 2
                    // sends directly.
                    if ( playerState.itemCount <= 0 )
                    {
                        Activity act = activity;
                        final String message = String.format(
                            act.getResources().getString( R.string.nv01s789 ), groupConfig.names.get( selectedIndex ) );

                        GameAlertManager.show( act, new AlertDialog2( act )
                        {
                            {
                                // Runs in the dialog's initializer, so the message is set before
                                // GameAlertManager shows it.
                                this.messageView.setText( message );
                            }

                            @Override
                            public void onPrimaryClick()
                            {
                                GameActivity.instance.showLoading();
                                FlagChangeMessage fid = (FlagChangeMessage) GameSession.INSTANCE.getData( 1013 );
                                fid.flag = groupConfig.names.get( selectedIndex );
                                GameSession.INSTANCE.sendRequest( PlayerFlagPage.this, 1013 );
                            }
                        } );
                    }
                    else
                    {
                        GameActivity.instance.showLoading();
                        FlagChangeMessage fid = (FlagChangeMessage) GameSession.INSTANCE.getData( 1013 );
                        fid.flag = groupConfig.names.get( selectedIndex );
                        GameSession.INSTANCE.sendRequest( PlayerFlagPage.this, 1013 );
                    }
                }
            } );
        }
        else
        {
            flagInput = (EditText) rightPane.findViewById( R.id.et_player_flag_value );
            // Typed flags are limited to 10 characters on a single line.
            flagInput.setFilters( new InputFilter[] { new InputFilter.LengthFilter( 10 ) } );
            flagInput.setSingleLine( true );
            applyButton = (ImageButton) rightPane.findViewById( R.id.btn_apply );

            applyButton.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    GameUiUtils.playButtonSound( (byte) 1 );

                    // Empty or whitespace-only input is ignored and no request is sent.
                    final String flagName = TextHelper.getTrimmedText( flagInput );
                    if ( flagName.length() <= 0 )
                    {
                        return;
                    }

                    GameActivity.instance.showLoading();
                    FlagChangeMessage data = (FlagChangeMessage) GameSession.INSTANCE.getData( 1013 );
                    data.flag = flagName;
                    GameSession.INSTANCE.sendRequest( PlayerFlagPage.this, 1013 );
                }
            } );
        }

        // Looked up in both modes because updateCost uses these views whichever branch ran above.
        diamondCost = (TextView) rightPane.findViewById( R.id.tv_player_motifyflag_diamond );
        diamondLayout = rightPane.findViewById( R.id.layout_need_diamond );
        itemLayout = rightPane.findViewById( R.id.layout_need_item );
        itemIcon = (ImageView) rightPane.findViewById( R.id.iv_item_icon );
        itemName = (TextView) rightPane.findViewById( R.id.tv_item_name );
        itemDesc = (TextView) rightPane.findViewById( R.id.tv_item_des );
        itemCount = (TextView) rightPane.findViewById( R.id.tv_item_cnt );
        updateCost();
        return rightPane;
    }

    /**
     * Shows the item payment when playerState.itemCount is above 0 and the diamond cost otherwise,
     * and in text mode also clears the input.
     */
    public final void updateCost()
    {
        if ( this.playerState.itemCount <= 0 )
        {
            this.itemLayout.setVisibility( View.GONE );
            this.diamondLayout.setVisibility( View.VISIBLE );
            this.diamondCost.setText( Integer.toString( this.playerState.diamondCost ) );
        }
        else
        {
            this.itemLayout.setVisibility( View.VISIBLE );
            this.diamondLayout.setVisibility( View.GONE );

            ImageLoader.displayImageById( this.playerState.itemIconId, 12, this.itemIcon );
            this.itemName.setText( this.playerState.itemName );
            this.itemDesc.setText( this.playerState.itemDesc );

            // The count is written through a fresh builder that starts empty.
            TextHelper.appendIntToView( TextHelper.newBuilder( "" ), this.playerState.itemCount, this.itemCount );
        }

        // This condition only holds in text-input mode, the only mode where flagInput is set, so
        // the field is cleared there after each refresh.
        if ( ( groupConfig.kind == 0 ) && ( groupConfig.subKind == 0 ) )
        {
            flagInput.setText( "" );
            flagInput.clearFocus();
        }
    }

    @Override
    public void onTaskComplete( RequestTask req )
    {
        GameActivity.instance.hideLoading();
        final int type = req.protocolId;
        switch ( type )
        {
            case 1013:
            {
                // Code 1 is success. The label shows newFlag from the response rather than the
                // text that was sent.
                if ( req.errorCode == 1 )
                {
                    FlagChangeMessage fid = (FlagChangeMessage) req;
                    PlayerInfoView infoPage = owner;
                    final String newFlag = fid.newFlag;
                    infoPage.leftSubtitleText.setText( newFlag );
                    // Keeps the info view's player data in step with its label before all windows
                    // refresh.
                    infoPage.playerData.subtitle = newFlag;
                    activity.windowManager.refresh();
                }
                else
                {
                    // Any other code shows the server's message and leaves the owner unchanged.
                    BattleHud.getInstance().toast.show( req.errorMessage );
                }
                break;
            }
        }
    }

    @Override
    public View createBottomView()
    {
        ViewGroup layout = (ViewGroup) View.inflate( context, R.layout.player_info_motify_flag_layout_bottom, null );
        diamondValue = (TextView) layout.findViewById( R.id.iv_diamond_value );

        // The watcher is added only in text-input mode, where flagInput exists. Apply becomes
        // enabled once the trimmed text is non-empty: "  " leaves it disabled, " ab " enables it.
        if ( ( groupConfig.kind == 0 ) && ( groupConfig.subKind == 0 ) )
        {
            flagInput.addTextChangedListener( new TextWatcher()
            {
                @Override
                public void beforeTextChanged( CharSequence s, int start, int count, int after )
                {
                }

                @Override
                public void onTextChanged( CharSequence s, int start, int before, int count )
                {
                }

                @Override
                public void afterTextChanged( Editable s )
                {
                    applyButton.setEnabled( s.toString().trim().length() > 0 );
                }
            } );
            applyButton.setEnabled( false );
        }

        // Reads the same session entry as the playerData field to show the diamond value.
        CompositeMessage playerData = (CompositeMessage) GameSession.INSTANCE.getData( 1005 );
        diamondValue.setText( UiUtils.formatNumber( playerData.level ) );
        return layout;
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
}
