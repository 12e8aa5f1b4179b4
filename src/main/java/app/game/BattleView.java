/*
 * Runs the battle scene. It fills 21 attacker slots and 26 defender slots from a battle packet,
 * draws them over a scaled map between the two army lists, and lets the controlling side order a
 * selected unit forward, to wait or back. showBattle rebuilds everything from packet 21001 and
 * registers with SlowTimer; update then counts down on each tick and requests the next round at
 * zero. Replies reach onTaskComplete, which feeds applyBattleState and then narrows battleArea
 * again the same way draw2 does. battleArea, armyItemWidth, wallRightX and the single Paint are
 * shared between the scene's drawing and each ArmyItem, and the updating flag keeps drawing and
 * counting off while that state is rebuilt.
 */
package app.game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;
import app.ui.listener.gesture.ScaleGestureDetector;
import app.guide.GuideView;
import timer.SlowTimer;
import app.alert.GameAlertManager;
import app.welmeto.WelmeToPage;
import app.ui.dialog.AlertDialog2;
import app.ui.dialog.ChatGridPanel;
import app.battle.hud.BattleHud;
import app.pve.challenge.PveChallengePage;
import app.pve.challenge.PveExpeditionPanel;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.base.AllianceInfo;
import app.protocol.cell.CellEntry;
import app.protocol.cell.CellInfoResponse;
import app.protocol.cell.DeviceLabelMessage;
import app.protocol.cell.DeviceNameMessage;
import app.protocol.cell.RadioConfig;
import app.protocol.cell.TrackerState;
import app.protocol.group.SimpleStatus;
import app.net.packet.ListenerPacket;
import app.net.packet.TextPacket;
import app.net.packet.TextPacket2;
import app.ui.util2.BitmapUtils;
import app.ui.util2.ScreenMetrics;
import app.ui.util2.UiUtils;
import app.view.host.Scene;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements Scene for the host's draw and touch calls, RequestCallback for packet replies and
 * Observer for SlowTimer ticks; several Scene hooks are left empty or return false.
 */
public class BattleView implements Scene, RequestCallback, Observer, IndexTable {
    public final View rootView;
    public final ImageView closeButton;
    public final ImageView leftBackButton;
    public final ImageView rightBackButton;
    public final ImageView leftChatButton;
    public final ImageView rightChatButton;
    public TextView leftChatText;
    public TextView rightChatText;
    public Button enterNextButton;
    public TextView waitingNextText;
    public final View topBar;
    public final View leftPopMenu;
    public final View rightPopMenu;
    public final ScrollView attackListScroll;
    public final ScrollView defendListScroll;
    public final LinearLayout attackArmyList;
    public final LinearLayout defendArmyList;
    public final TextView leftInfoText;
    public final TextView rightInfoText;
    public final TextView roundCountText;
    public final TextView nextRoundTimeText;
    public final ArmyItem[] leftArmies;
    public final ArmyItem[] rightArmies;
    /**
     * The strip the units move across, in screen pixels. layoutBattleArea places it between the
     * two army lists, then draw2 and the 21001 reply narrow it by the icon column, the special
     * column and the wall. ArmyItem.draw and the front lines map battle units onto its width.
     */
    public final Rect battleArea;
    public Bitmap mapBitmap;
    /**
     * Wall count from the last update. The wall is drawn only while this is above zero, and its
     * top part is dimmed by how far it falls below wallMaxValue.
     */
    public int wallLeft;
    public int battleLength;
    public String titleText;
    /**
     * Sum of attacker counts from the last update; draw2 draws the red attack front only while it
     * is above zero.
     */
    public int attackerTotal;
    /**
     * Counts regular defenders only. A positive value reserves one more icon column on the right
     * and allows the blue defender front to be drawn.
     */
    public int defenderTotal;
    public CellInfoResponse battle;
    public Bitmap wallBitmap;
    /**
     * Counts draw2 calls since showBattle reset it. Layout is redone while it is 8 or less, and
     * units are drawn from the call that brings it to 8.
     */
    public int frameCount;
    /**
     * Width of one unit icon column, measured once per battle in draw2 from a reference image;
     * zero means not yet measured.
     */
    public int armyItemWidth = 0;
    /**
     * x where the wall image starts. The wall and special column are placed from it, and the
     * selection preview also uses it.
     */
    public int wallRightX;
    /**
     * Dash pattern of 5 px on, 5 px off with phase 1, shared by all instances. It is swapped onto
     * paint only while the range lines of the selection preview are drawn.
     */
    public static final PathEffect dashEffect = new DashPathEffect(new float[] { 5.0f, 5.0f, 5.0f, 5.0f }, 1.0f);
    public ImageView waitButton;
    public ImageView forwardButton;
    public ImageView backButton;
    /**
     * srcRect and dstRect are reused on each frame for the dimmed top slice of the wall, so no
     * Rect is allocated while drawing.
     */
    public final Rect srcRect = new Rect();
    public final Rect dstRect = new Rect();
    /**
     * One Paint shared by draw2 and every ArmyItem.draw. Each step sets its own color, alpha,
     * size, style or path effect, so a step that does not set one gets whatever the previous step
     * left.
     */
    public final Paint paint = new Paint();
    /**
     * Once true, applyBattleState stops deciding the result from counts, slot clicks are ignored,
     * and draw2 shows the result image instead of fronts and the preview. Only the next-battle
     * reply sets it back from the packet.
     */
    public boolean battleOver;
    /**
     * Set when a defender of category 2 or 3 is present; it reserves the extra right-hand column
     * that those units are drawn in.
     */
    public boolean hasSpecialUnits;
    /**
     * attackerPos and defenderPos are the two fronts in battle units. draw2 turns them into the
     * red and blue lines and uses them to clamp the selection preview.
     */
    public int attackerPos;
    public int defenderPos;
    /**
     * The slot whose pop menu was opened. sendBattleOrder reads its army type, the 21002 reply
     * applies the confirmed action to it, and draw2 draws its move preview.
     */
    public ArmyItem selectedItem;
    public boolean hasWall;
    /**
     * Highest code below 6 taken from a 29005 reply after the battle ended; a later reply counts
     * only when its code exceeds this.
     */
    public int wallLevel;
    /**
     * When set, round requests and orders carry mode 1, showBattle disables the back and chat
     * buttons (except the left back button in the finalMark case), and an ended battle requests
     * packet 29005.
     */
    public boolean autoBattle;
    public boolean updating; // don't draw while updating layout
    /**
     * Ticks left before the left chat bubble hides. 10 is set when a message arrives, and -1 means
     * no bubble is pending.
     */
    public int leftChatTimer = -1;
    public int rightChatTimer = -1;
    /**
     * Sent as sessionId in round requests and as armyId in orders, retreat and chat. It is
     * compared with packet 21008's finalMark to pick special handling.
     */
    public long selectedArmyId;
    /**
     * Holds the range of the clicked defender slot. updateFrom raises it to the largest range seen
     * on that side; attackValueSelected does the same for attackers.
     */
    public int rightMaxValueSelected;
    public int attackValueSelected;
    public static int wallMaxValue; // initial wall count
    /**
     * 0 while undecided. draw2 shows battle_win for 1, battle_lose for 2 and battle_draw for 3.
     */
    public int battleResult;
    public Bitmap resultBitmap = null;
    
    /**
     * One unit slot on either side. It owns the inflated list row, the scaled strip icon and count
     * badge, and the last values from the server. Slots are created once in the constructor and
     * reused across battles; clearBattle hides them and drops their bitmaps.
     */
    public class ArmyItem {
        /**
         * Slot index taken from GameHelper.toIndex. It picks the row in the strip and indexes
         * leftArmies or rightArmies in the click handler.
         */
        public int position;
        public int armyType;
        public int skin;
        public Bitmap iconBitmap;
        public Bitmap countBadge;
        /**
         * Distance in battle units; draw turns it into the x position, measured from the left edge
         * for attackers and from the right edge for defenders.
         */
        public int attackValue;
        public int health;
        /**
         * Order shown on the row: 0 forward, 1 wait, 2 back, as set by setAction.
         */
        public int actionType;
        public int movePos;
        /**
         * Unit count; zero or less hides the slot and clears it as the selection.
         */
        public int number;
        public String countText;
        public boolean clickable;
        public boolean visible;
        /**
         * posX and posY hold where draw last placed the icon. The selection preview starts from
         * posX, and defenders pinned at right + 1 are recognised by it.
         */
        public int posX = 0;
        public int posY = 0;
        public int side;
        public View itemView;
        public ImageView iconView;
        public ImageView actionView;
        
        /**
         * side 0 inflates the left row layout and any other value the right one. The click
         * listener is attached once and reads the slot's fields at click time.
         */
        public ArmyItem(int side) {
            this.side = side;
            if (side == 0) {
                this.itemView = View.inflate(GameActivity.instance, R.layout.battlefield_army_item_left, null);
                this.iconView = (ImageView) this.itemView.findViewById(R.id.battlefield_image_view_army_type_icon_left);
                this.actionView = (ImageView) this.itemView.findViewById(R.id.battlefield_image_view_army_action_left);
            } else {
                this.itemView = View.inflate(GameActivity.instance, R.layout.battlefield_army_item_right, null);
                this.iconView = (ImageView) this.itemView.findViewById(R.id.battlefield_image_view_army_type_icon_right);
                this.actionView = (ImageView) this.itemView.findViewById(R.id.battlefield_image_view_army_action_right);
            }
            this.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The sound plays before the checks, so it also plays for clicks that are then
                    // ignored.
                    GameUiUtils.playButtonSound((byte)0);
                    if (!ArmyItem.this.clickable) return;
                    if (BattleView.this.battleOver) return;
                    // No orders are taken in the last five ticks before a round request, which is
                    // the point where update closes the menus and shows loading.
                    if (BattleView.this.countdown <= 5) return;
                    
                    // Region 2 battles take no orders at all; a toast explains this instead of
                    // opening a menu.
                    if (BattleView.this.battle.region == 2) { 
                        BattleHud.getInstance().toast.show(R.string.can_not_in_battle);
                        return;
                    }
                    
                    // Attack
                    if (ArmyItem.this.side == 0) {
                        // A click records the slot's range, points selectedItem at the slot
                        // (showBattle sets position to the slot's own index) and opens that side's
                        // menu. The menu buttons then call sendBattleOrder.
                        BattleView.this.attackValueSelected = ArmyItem.this.movePos;
                        BattleView.this.selectedItem = BattleView.this.leftArmies[ArmyItem.this.position];
                        BattleView.this.leftPopMenu.setVisibility(View.VISIBLE);
                    }
                    
                    // Defence
                    else {
                        BattleView.this.rightMaxValueSelected = ArmyItem.this.movePos;
                        BattleView.this.selectedItem = BattleView.this.rightArmies[ArmyItem.this.position];
                        BattleView.this.rightPopMenu.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        
        /**
         * Copies one server entry into the slot. distance is used for x placement and step is shown
         * in the selection preview.
         */
        public void updateFrom(final CellEntry cellEntry) {
            this.attackValue = cellEntry.distance;
            this.health = cellEntry.step;
            this.number = cellEntry.count;
            // Counts are shortened with integer division. For example, 999 shows as 999, 1000
            // stays 1000 because the test is strictly greater, 1500 shows as 1K and 2,500,000
            // shows as 2M.
            if (this.number > 0) {
                if (this.number > Math.pow(1000.0, 4.0)) {
                    this.countText = "????";
                }
                else if (this.number > Math.pow(1000.0, 3.0)) {
                    this.countText = new StringBuilder(String.valueOf((int)(this.number / Math.pow(1000.0, 3.0)))).append("G").toString();
                }
                else if (this.number > Math.pow(1000.0, 2.0)) {
                    this.countText = new StringBuilder(String.valueOf((int)(this.number / Math.pow(1000.0, 2.0)))).append("M").toString();
                }
                else if (this.number > 1000) {
                    this.countText = new StringBuilder(String.valueOf(this.number / 1000)).append("K").toString();
                }
                else {
                    this.countText = new StringBuilder(String.valueOf(this.number)).toString();
                }
            }
            else {
                // Hiding the slot removes it from draw2's loops, and draw2 drops it as the
                // selection on the next frame.
                this.setVisible(false);
            }
            this.setAction(cellEntry.action);
            this.movePos = cellEntry.range;
            // updateFrom only raises these per-side maxima; only a slot click can set them lower.
            if (this.side == 0) {
                if (this.movePos > BattleView.this.attackValueSelected) {
                    BattleView.this.attackValueSelected = this.movePos;
                }
            }
            else if (this.movePos > BattleView.this.rightMaxValueSelected) {
                BattleView.this.rightMaxValueSelected = this.movePos;
            }
        }
        
        /**
         * Stores the action and swaps the row's action icon. Forward and back use a mirrored image
         * per side, and wait uses a single image. The guard tests the stored actionType, not the
         * argument, so a new value is taken only while the stored one is 0, 1 or 2.
         */
        public void setAction(int action) {
            if (this.actionType != 0 &&
            		this.actionType != 1 &&
            		this.actionType != 2) {
                return;
            }
            this.actionType = action;
            
            // Forward
            if (this.actionType == 0) { 
                if (this.side == 0) {
                    this.actionView.setImageBitmap(ImageLoader.loadResourceBitmap(R.drawable.battleforward1));
                }
                else {
                    this.actionView.setImageBitmap(ImageLoader.loadResourceBitmap(R.drawable.battleforward2));
                }
            }
            
            // Stay
            else if (this.actionType == 1) { 
                this.actionView.setImageBitmap(ImageLoader.loadResourceBitmap(R.drawable.battlewait));
            }
            
            // Back
            else if (this.actionType == 2) {
                if (this.side == 0) {
                    this.actionView.setImageBitmap(ImageLoader.loadResourceBitmap(R.drawable.battleback1));
                }
                else {
                    this.actionView.setImageBitmap(ImageLoader.loadResourceBitmap(R.drawable.battleback2));
                }
            }
        }
        
        /**
         * Draws the slot in the strip. On first use after a clear, it builds the icon scaled to
         * one twenty-third of battleArea's height (460 px gives 20 px) and a count badge as wide
         * as the icon. The source images are evicted from the loader cache once scaled.
         */
        public void draw(final Canvas canvas) {
            if (this.visible) {
                if (this.iconBitmap == null) {
                    final float areaHeight = BattleView.this.battleArea.height();
                    final String name = this.imageName(this.skin);
                    final Bitmap loadPngBitmap = ImageLoader.loadPngBitmap(name, 6);
                    final float scale = areaHeight / 23.0f / loadPngBitmap.getHeight();
                    final Bitmap scaled = GameUiUtils.scaleBitmapByFactor(loadPngBitmap, scale, scale);
                    ImageLoader.evictBitmap(name);
                    this.iconBitmap = scaled;
                }
                
                if (this.countBadge == null) {
                    final float width = this.iconBitmap.getWidth();
                    final Bitmap loadPngBitmap2 = ImageLoader.loadPngBitmap("battlearmycnt_bg", 6);
                    final float scale2 = width / loadPngBitmap2.getWidth();
                    final Bitmap scaled2 = GameUiUtils.scaleBitmapByFactor(loadPngBitmap2, scale2, scale2);
                    ImageLoader.evictBitmap("battlearmycnt_bg");
                    this.countBadge = scaled2;
                }
                
                // attack
                if (this.side == 0) {
                    final int width2 = BattleView.this.battleArea.width();
                    // Attackers start at the left and move right as attackValue falls. With
                    // battleLength 100, width 400 and attackValue 75, offsetX is 100 and the icon
                    // sits at left + 100 - armyItemWidth. At attackValue == battleLength it sits in
                    // the column margin draw2 reserves left of the area.
                    final int offsetX = (int)((BattleView.this.battleLength - this.attackValue) / (float)BattleView.this.battleLength * width2);
                    // posX is pulled back by armyItemWidth so the icon's right edge sits on the
                    // computed x, and it may not pass right minus one icon width.
                    this.posX = BattleView.this.battleArea.left + offsetX - BattleView.this.armyItemWidth;
                    if (this.posX > BattleView.this.battleArea.right - BattleView.this.armyItemWidth) {
                        this.posX = BattleView.this.battleArea.right - BattleView.this.armyItemWidth;
                    }
                    this.posY = BattleView.this.battleArea.top + this.position * this.iconBitmap.getHeight();
                    
                    // clamp only the drawing position, posX keeps the unclamped value
                    int drawX = this.posX;
                    // The lower clamp keeps the icon inside the reserved column. With left 150 and
                    // armyItemWidth 20, drawX is never below 130.
                    if (drawX <= BattleView.this.battleArea.left - BattleView.this.armyItemWidth) {
                        drawX = BattleView.this.battleArea.left - BattleView.this.armyItemWidth;
                    }
            		if (this.iconBitmap != null) {
            			canvas.drawBitmap(this.iconBitmap, drawX, this.posY, BattleView.this.paint);
            		}

            		if (this.countBadge != null) {
            			// The badge is aligned to the bottom of the icon, and the count text is
            			// drawn on that same bottom edge.
            			canvas.drawBitmap(this.countBadge, drawX, this.posY + this.iconBitmap.getHeight() - this.countBadge.getHeight(), BattleView.this.paint);
            		}
            		
            		if (this.countText != null) {
            			BattleView.this.paint.setColor(Color.WHITE);
            			canvas.drawText(this.countText, drawX, this.posY + this.iconBitmap.getHeight(), BattleView.this.paint);
            		}
            		
                    // Types 30 to 33 get a small red dot at the icon's top-right corner; the same
                    // test is repeated in both defender branches.
                    if (this.armyType >= 30 && this.armyType <= 33) {
                        BattleView.this.paint.setStyle(Paint.Style.FILL);
                        BattleView.this.paint.setColor(Color.RED);
                        canvas.drawCircle(drawX + BattleView.this.armyItemWidth - 3, this.posY + 3, 2.0f, BattleView.this.paint);
                    }
                }
                // Defence
                else {
                	final int categoryOf = GameHelper.categoryOf(this.armyType);
                	if (categoryOf == 2 ||
                			categoryOf == 3) { // Wall
                		// Specials and the wall units share one column right of the wall image,
                		// starting at wallRightX plus its width. They are stacked by position with
                		// a 1 px gap, so position 20 sits at the top and 21 one row lower. draw2
                		// loads wallBitmap in its first frames, before any slot is drawn.
                		this.posX = BattleView.this.wallRightX + BattleView.this.wallBitmap.getWidth();
                		this.posY = BattleView.this.battleArea.top + (this.position - 21 + 1) * (this.iconBitmap.getHeight() + 1);
                		canvas.drawBitmap(this.iconBitmap, this.posX, this.posY, BattleView.this.paint);
                		if (this.countBadge != null) {
                			canvas.drawBitmap(this.countBadge, this.posX, this.posY + this.iconBitmap.getHeight() - this.countBadge.getHeight(), BattleView.this.paint);
                		}
                		if (this.countText != null) {
                			BattleView.this.paint.setColor(Color.WHITE);
                			canvas.drawText(this.countText, this.posX, this.posY + this.iconBitmap.getHeight(), BattleView.this.paint);
                		}
                        if (this.armyType >= 30 && this.armyType <= 33) {
                            BattleView.this.paint.setStyle(Paint.Style.FILL);
                            BattleView.this.paint.setColor(Color.RED);
                            canvas.drawCircle(this.posX + BattleView.this.armyItemWidth - 3, this.posY + 3, 2.0f, BattleView.this.paint);
                        }
                	} 
                	
                	// Regular units
                	else {
                        // Defenders start at the right and move left as attackValue rises. With
                        // battleLength 100, width 400 and attackValue 25, offsetX is 100 and posX
                        // is right - 99.
                        final int offsetX = (int)(this.attackValue / (float)BattleView.this.battleLength * BattleView.this.battleArea.width());
                        this.posX = BattleView.this.battleArea.right - offsetX + 1;
                        // A defender at or past the right edge is pinned to right + 1. draw2's
                        // range preview looks for exactly this x to find defenders still waiting
                        // at the start.
                        if (this.posX >= BattleView.this.battleArea.right) {
                            this.posX = BattleView.this.battleArea.right + 1;
                        }
                        // The other clamp keeps a defender from passing the left edge of the area,
                        // one pixel in.
                        if (this.posX < BattleView.this.battleArea.left + 1) {
                            this.posX = BattleView.this.battleArea.left + 1;
                        }
                        this.posY = BattleView.this.battleArea.top + this.position * this.iconBitmap.getHeight();
                        canvas.drawBitmap(this.iconBitmap, this.posX, this.posY, BattleView.this.paint);
                        if (this.countBadge != null) {
                            canvas.drawBitmap(this.countBadge, this.posX, this.posY + this.iconBitmap.getHeight() - this.countBadge.getHeight(), BattleView.this.paint);
                        }
                        if (this.countText != null) {
                            BattleView.this.paint.setColor(Color.WHITE);
                            canvas.drawText(this.countText, this.posX, this.posY + this.iconBitmap.getHeight(), BattleView.this.paint);
                        }
                        if (this.armyType >= 30 && this.armyType <= 33) {
                            BattleView.this.paint.setStyle(Paint.Style.FILL);
                            BattleView.this.paint.setColor(Color.RED);
                            canvas.drawCircle(this.posX + BattleView.this.armyItemWidth - 3, this.posY + 3, 2.0f, BattleView.this.paint);
                        }
                	}
                }
            }
        }
        
        /**
         * Attacker image names join the skin and the type: skin 2 with type 5 gives "2/a5".
         * Defender names come from GameHelper.formatDetailPair.
         */
        public final String imageName(final int skin) {
            if (this.side == 0) {
                return new StringBuilder(String.valueOf(skin)).append("/a").append(this.armyType).toString();
            }
            return GameHelper.formatDetailPair(this.armyType, skin);
        }
        
        /**
         * The list row uses the unscaled image. skin is kept so draw can later build the
         * strip icon from the same name.
         */
        public void setSkin(int skin) {
            this.skin = skin;
            final Bitmap loadPngBitmap = ImageLoader.loadPngBitmap(this.imageName(skin), 6);
            this.iconView.setImageBitmap(loadPngBitmap);
        }
        
        /**
         * The views go GONE rather than INVISIBLE, so hidden rows take no space in the lists.
         * visible is the flag that draw2 and showBattle test.
         */
        public void setVisible(boolean visible) {
            if (visible) {
                this.actionView.setVisibility(View.VISIBLE);
                this.iconView.setVisibility(View.VISIBLE);
                this.itemView.setVisibility(View.VISIBLE);
            }
            else {
                this.actionView.setVisibility(View.GONE);
                this.iconView.setVisibility(View.GONE);
                this.itemView.setVisibility(View.GONE);
            }
            this.visible = visible;
        }
    }
    
    /**
     * Allocates the 21 attacker slots and 26 defender slots once, binds the HUD views from
     * BattleHud's root view and hooks the buttons. It also becomes the listener of packets 26010
     * and 26011, so chat for either side arrives in onTaskComplete.
     */
    public BattleView() {
        super();
        this.paint.setAntiAlias(true);
        this.battleArea = new Rect();
        this.leftArmies = new ArmyItem[21];
        for (int i = 0; i < this.leftArmies.length; ++i) {
            this.leftArmies[i] = new ArmyItem(0);
        }
        this.rightArmies = new ArmyItem[26];
        for (int j = 0; j < this.rightArmies.length; ++j) {
            this.rightArmies[j] = new ArmyItem(1);
        }
        
        this.rootView = BattleHud.getInstance().getRootView();
        this.closeButton = (ImageView)this.rootView.findViewById(R.id.battle_button_close);
        this.leftBackButton = (ImageView)this.rootView.findViewById(R.id.battle_imagebutton_left_back);
        this.rightBackButton = (ImageView)this.rootView.findViewById(R.id.battle_imagebutton_right_back);
        this.leftChatButton = (ImageView)this.rootView.findViewById(R.id.battle_imagebutton_left_chat);
        this.rightChatButton = (ImageView)this.rootView.findViewById(R.id.battle_imagebutton_right_chat);
        this.leftChatText = (TextView)this.rootView.findViewById(R.id.battle_chat_left_text);
        this.rightChatText = (TextView)this.rootView.findViewById(R.id.battle_chat_right_text);
        this.enterNextButton = (Button)this.rootView.findViewById(R.id.enter_next_battle);
        this.waitingNextText = (TextView)this.rootView.findViewById(R.id.waiting_next_battle);
        // Both back buttons share AttackClickListener and both chat buttons share
        // ChatClickListener; neither listener tells the sides apart.
        this.leftBackButton.setOnClickListener(new AttackClickListener());
        this.rightBackButton.setOnClickListener(new AttackClickListener());
        this.leftChatButton.setOnClickListener(new ChatClickListener());
        this.rightChatButton.setOnClickListener(new ChatClickListener());
        this.enterNextButton.setOnClickListener(new NextBattleClickListener());
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                GameUiUtils.playButtonSound((byte)0);
            	exitBattle();
            }
        });
        this.topBar = this.rootView.findViewById(R.id.top);
        this.leftPopMenu = this.rootView.findViewById(R.id.battle_layout_popmenu_left);
        this.rightPopMenu = this.rootView.findViewById(R.id.battle_layout_popmenu_right);
        this.attackListScroll = (ScrollView)this.rootView.findViewById(R.id.battle_attack_army_list_view);
        this.defendListScroll = (ScrollView)this.rootView.findViewById(R.id.battle_defend_army_list_view);
        this.attackListScroll.setVerticalScrollBarEnabled(false);
        this.attackListScroll.setHorizontalScrollBarEnabled(false);
        this.defendListScroll.setVerticalScrollBarEnabled(false);
        this.defendListScroll.setHorizontalScrollBarEnabled(false);
        this.attackArmyList = (LinearLayout)this.rootView.findViewById(R.id.battle_attack_army_list);
        this.defendArmyList = (LinearLayout)this.rootView.findViewById(R.id.battle_defend_army_list);
        this.leftInfoText = (TextView)this.topBar.findViewById(R.id.battle_textview_left_info);
        this.rightInfoText = (TextView)this.topBar.findViewById(R.id.battle_textview_right_info);
        this.roundCountText = (TextView)this.topBar.findViewById(R.id.battle_textview_round_count);
        this.nextRoundTimeText = (TextView)this.topBar.findViewById(R.id.battle_textview_next_round_time);
        ((TextPacket)GameSession.INSTANCE.getPacket(26010)).listener = this;
        ((TextPacket2)GameSession.INSTANCE.getPacket(26011)).listener = this;
    }
    
    /**
     * action is the pop-menu order: 0 forward, 1 wait, 2 back. It needs selectedItem set by an army
     * click, because the 21002 reply applies the confirmed action to that same item. Loading stays
     * up until the reply arrives.
     */
    public static void sendBattleOrder(final BattleView view, final int action) {
    	GameActivity.instance.showLoading();
        final RadioConfig radioInfo = (RadioConfig)GameSession.INSTANCE.getPacket(21002);
        radioInfo.armyId = view.selectedArmyId;
        // band and region both carry the selected slot's army type.
        radioInfo.band = (radioInfo.region = view.selectedItem.armyType);
        radioInfo.action = action;
        // 1 - switching to auto mode
        radioInfo.autoMode = (byte)(view.autoBattle ? 1 : 0);
        // The reply comes back to onTaskComplete as protocol 21002, which hides the loading only
        // if the countdown is still above 5.
        GameSession.INSTANCE.sendWithFlag(false, view, 21002);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Lifting a finger anywhere closes both pop menus. Every event is consumed.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        this.leftPopMenu.setVisibility(View.GONE);
        this.rightPopMenu.setVisibility(View.GONE);
        return true;
    }
    
    @Override
    public void addSprite(ScaleGestureDetector sprite) {
    }
    
    /**
     * Returns every slot, list and menu to an empty state. Slot bitmaps are dropped so draw
     * rebuilds them at the new size, map and wall are recycled so getMapBitmap and draw2 reload
     * them, and countdown is zeroed so update stops counting. battleOver, resultBitmap and the
     * chat timers are left unchanged.
     */
    public final void clearBattle() {
        this.attackArmyList.removeAllViews();
        this.defendArmyList.removeAllViews();
        ArmyItem[] leftArmies2;
        for (int length = (leftArmies2 = this.leftArmies).length, i = 0; i < length; ++i) {
            final ArmyItem armyItem = leftArmies2[i];
            armyItem.iconView.setImageDrawable(null);
            armyItem.actionView.setImageDrawable(null);
            armyItem.iconBitmap = null;
            armyItem.setVisible(false);
        }
        ArmyItem[] rightArmies2;
        for (int length2 = (rightArmies2 = this.rightArmies).length, j = 0; j < length2; ++j) {
            final ArmyItem armyItem2 = rightArmies2[j];
            armyItem2.iconView.setImageDrawable(null);
            armyItem2.actionView.setImageDrawable(null);
            armyItem2.iconBitmap = null;
            armyItem2.setVisible(false);
        }
        this.leftPopMenu.setVisibility(View.GONE);
        this.rightPopMenu.setVisibility(View.GONE);
        // The menu buttons are looked up again by showBattle for whichever side the new battle
        // lets the player control.
        this.forwardButton = null;
        this.waitButton = null;
        this.backButton = null;
        if (this.mapBitmap != null) {
            this.mapBitmap.recycle();
            this.mapBitmap = null;
        }
        if (this.wallBitmap != null) {
            this.wallBitmap.recycle();
            this.wallBitmap = null;
        }
        this.selectedItem = null;
        this.countdown = 0;
        this.nextRoundTimeText.setText("");
    }
    
    public void exitBattle() {
        // Unregistering observer 4 stops update, and with it the round countdown and the chat
        // timers, before the scene switches away.
        SlowTimer.getInstance().unregisterObserver(4);
        GameActivity.instance.showCityFromScene();
        // Back on the world map (type 2), its tiles and marches are requested again.
        if (GameActivity.instance.getCurrentScene().getType() == 2) {
            GameActivity.instance.getSceneData().getMapView().requestRefresh();
        }
        final TrackerState mobEyeInfo = (TrackerState)GameSession.INSTANCE.getPacket(21008);
        final CellInfoResponse battle = (CellInfoResponse)GameSession.INSTANCE.getPacket(21001);
        // When the shown battle's sessionId equals the finalMark of packet 21008 and the battle
        // packet is enabled, 21008 is requested again and the challenge page opens once it
        // answers.
        if (battle.sessionId == mobEyeInfo.finalMark && battle.enabled) {
        	GameSession.INSTANCE.sendWithFlag(false, new RequestCallback() {
				
				@Override
				public void onTaskComplete(RequestTask task) {
	                GameActivity.instance.windowManager.show(new PveChallengePage(GameActivity.instance));
				}
			}, 21008);
        }
        // In auto mode, leaving drops listener 1 from packet 26043, hides both next-battle
        // controls and opens the WelmeTo page.
        if (this.autoBattle) {
            ((ListenerPacket)GameSession.INSTANCE.getPacket(26043)).listeners.delete(1);
            this.enterNextButton.setVisibility(View.GONE);
            this.waitingNextText.setVisibility(View.GONE);
            GameActivity.instance.windowManager.show(new WelmeToPage(GameActivity.instance));
        }
    }
    
    @Override
    public int getType() {
        return 3;
    }
    
    @Override
    public boolean isHit(ScaleGestureDetector element) {
        return false;
    }
    
    @Override
    public void load() {
        // Builds the scene from the cached 21001 packet that the session already holds.
        this.showBattle((CellInfoResponse)GameSession.INSTANCE.getPacket(21001));
    }
    
    @Override
    public void onPause() {
    }
    
    @Override
    public void onPointerDown(int x, int y) {
    }
    
    @Override
    public void onPointerMove(int x, int y) {
    }
    
    @Override
    public void onPointerUp(int x, int y) {
    }
    
    @Override
    public void onResume() {
    }

    @Override
    public boolean removeSprite(ScaleGestureDetector sprite) {
        return false;
    }

    @Override
    public void onSizeChanged(int w, int h) {
    }
    
    @Override
    public void refresh() {
    }
    
    /**
     * Recycles the bitmaps and drops this scene from the holder, so the next battle builds a new one.
     */
    @Override
    public void release() {
        this.clearBattle();
        GameActivity.instance.getSceneData().battleView = null;
        if (this.resultBitmap != null) {
            BitmapUtils.recycleBitmap(this.resultBitmap);
        }
    }
    
    /**
     * Rebuilds the scene for a battle packet; a null packet is ignored. updating stays true while
     * slots and lists are rebuilt, so draw2 and update skip the half-built state.
     */
    public final void showBattle(final CellInfoResponse battle) {
        if (battle == null) {
            return;
        }
        this.updating = true;
        this.clearBattle();
        this.hasSpecialUnits = false;
        this.hasWall = false;
        this.resultBitmap = null;
        this.battle = battle;
        // Called after battle is set and after clearBattle dropped the old map, because the
        // background is chosen from battle.priority.
        this.getMapBitmap();
        final Resources resources = GameActivity.instance.getResources();
        // region decides which label gets the opponent's text. Region 0 fills the right label with
        // battle.name, and region 1 fills the left label with battle.label. Both use "--" when the
        // text is null or empty.
        if (battle.region == 0) {
            final String name = battle.name;
            this.leftInfoText.setText(R.string.S10460);
            if (name != null && !name.equals("")) {
                this.rightInfoText.setText((CharSequence)String.format(resources.getText(R.string.S10458).toString(), name));
            }
            else {
                this.rightInfoText.setText((CharSequence)String.format(resources.getText(R.string.S10458).toString(), "--"));
            }
        }
        else if (battle.region == 1) {
            final String label = battle.label;
            if (label != null && !label.equals("")) {
                this.leftInfoText.setText((CharSequence)String.format(resources.getText(R.string.S10459).toString(), label));
            }
            else {
                this.leftInfoText.setText((CharSequence)String.format(resources.getText(R.string.S10459).toString(), "--"));
            }
            this.rightInfoText.setText(R.string.S10461);
        }
        this.battleLength = battle.width;
        this.titleText = String.format(resources.getText(R.string.S10462).toString(), this.battleLength);
        // Zeroing armyItemWidth and frameCount makes draw2 measure the icon column again and redo
        // its layout for this battle.
        this.armyItemWidth = 0;
        this.currentRound = 0;
        this.countdown = 0;
        this.frameCount = 0;
        this.leftBackButton.setEnabled(false);
        this.rightBackButton.setEnabled(false);
        this.leftChatButton.setVisibility(View.GONE);
        this.rightChatButton.setVisibility(View.GONE);
        this.leftChatText.setVisibility(View.GONE);
        this.rightChatText.setVisibility(View.GONE);
        
        boolean rightClickable = false;
        boolean leftClickable = false;
        // Battle has ended
        if (battle.enabled) {
            this.updating = false;
            // An ended battle skips slot setup, the timer and applyBattleState. Only in auto mode
            // is packet 29005 requested, and onTaskComplete handles its reply only while
            // battleOver is true.
            if (this.autoBattle) {
            	GameSession.INSTANCE.sendWithFlag(false, this, 29005);
            }
            return;
        }
        
        // Battle is still ongoing
        else {
            final TrackerState mobEyeInfo = (TrackerState)GameSession.INSTANCE.getPacket(21008);
            // Region 0 gives control of the left side and region 1 the right: that side's back,
            // chat and pop-menu buttons are set up, and its slots become clickable. Any other
            // region leaves both sides unclickable and the menu buttons null.
            if (battle.region == 0 ||
            		battle.region == 1) {
                if (battle.region == 0) {
                    // For the finalMark session the left back button stays enabled even in auto
                    // mode, while chat is hidden with INVISIBLE so the button keeps its space.
                    if (battle.sessionId == mobEyeInfo.finalMark) {
                        this.leftBackButton.setEnabled(true);
                        this.leftChatButton.setVisibility(View.INVISIBLE);
                        this.leftChatButton.setEnabled(false);
                    }
                    else if (this.autoBattle) {
                        this.leftBackButton.setEnabled(false);
                        this.leftChatButton.setVisibility(View.INVISIBLE);
                        this.leftChatButton.setEnabled(false);
                    }
                    else {
                        this.leftBackButton.setEnabled(true);
                        this.leftChatButton.setVisibility(View.VISIBLE);
                        this.leftChatButton.setEnabled(true);
                    }
                    this.forwardButton = (ImageView)this.leftPopMenu.findViewById(R.id.battle_action_button_left_forward);
                    this.waitButton = (ImageView)this.leftPopMenu.findViewById(R.id.battle_action_button_left_wait);
                    this.backButton = (ImageView)this.leftPopMenu.findViewById(R.id.battle_action_button_left_back);
                    // leftClickable and rightClickable mark which side's slots accept clicks.
                    leftClickable = true;
                }
                else if (battle.region == 1) {
                    if (this.autoBattle) {
                        this.rightBackButton.setEnabled(false);
                        this.rightChatButton.setVisibility(View.INVISIBLE);
                        this.rightChatButton.setEnabled(false);
                    }
                    else {
                        this.rightBackButton.setEnabled(true);
                        this.rightChatButton.setVisibility(View.VISIBLE);
                        this.rightChatButton.setEnabled(true);
                    }

                    this.forwardButton = (ImageView)this.rightPopMenu.findViewById(R.id.battle_action_button_right_forward);
                    this.waitButton = (ImageView)this.rightPopMenu.findViewById(R.id.battle_action_button_right_wait);
                    this.backButton = (ImageView)this.rightPopMenu.findViewById(R.id.battle_action_button_right_back);
                    rightClickable = true;
                }
                // All three menu buttons close both menus and send their order for selectedItem.
                // Their listeners are replaced on every showBattle.
                this.forwardButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        GameUiUtils.playButtonSound((byte)0);
                        BattleView.this.leftPopMenu.setVisibility(View.GONE);
                        BattleView.this.rightPopMenu.setVisibility(View.GONE);
                        BattleView.sendBattleOrder(BattleView.this, 0);
                    }
                });
                this.waitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        GameUiUtils.playButtonSound((byte)0);
                        BattleView.this.leftPopMenu.setVisibility(View.GONE);
                        BattleView.this.rightPopMenu.setVisibility(View.GONE);
                        BattleView.sendBattleOrder(BattleView.this, 1);
                    }
                });
                this.backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        GameUiUtils.playButtonSound((byte)0);
                        BattleView.this.leftPopMenu.setVisibility(View.GONE);
                        BattleView.this.rightPopMenu.setVisibility(View.GONE);
                        BattleView.sendBattleOrder(BattleView.this, 2);
                    }
                });
            }
        }
        
        this.selectedItem = null;
        final ArrayList<CellEntry> cells = battle.cells;
        if (cells != null) {
            final int size = cells.size();
            if (size > 0) {
                // The first pass marks each category 1 attacker from cells as visible, sets
                // clickable for the controlling side and applies the skin. The second pass adds
                // the rows to the attack list in slot order, not packet order.
                for (int i = 0; i < size; ++i) {
                    final int armyType = cells.get(i).armyType;
                    if (GameHelper.categoryOf(armyType) == 1) {
                        final int index = GameHelper.toIndex(armyType);
                        this.leftArmies[index].position = index;
                        this.leftArmies[index].armyType = armyType;
                        this.leftArmies[index].clickable = leftClickable;
                        this.leftArmies[index].setVisible(true);
                        this.leftArmies[index].setSkin(battle.attackerSkin);
                    }
                }
                for (int j = 0; j < this.leftArmies.length; ++j) {
                    if (GameHelper.categoryOf(this.leftArmies[j].armyType) == 1 && this.leftArmies[j].visible) {
                        this.attackArmyList.addView(this.leftArmies[j].itemView);
                    }
                }
            }
        }
        
        final ArrayList<CellEntry> entries = battle.entries;
        if (entries != null) {
            final int size2 = entries.size();
            if (size2 > 0) {
                // Category 1 defenders follow rightClickable, while categories 2 and 3 are never
                // clickable and set hasSpecialUnits. Category 3 also sets hasWall, which makes
                // draw2 reserve room for the wall image.
                for (int k = 0; k < size2; ++k) {
                    final int armyType2 = entries.get(k).armyType;
                    final byte categoryOf = GameHelper.categoryOf(armyType2);
                    if (categoryOf == 1) {
                        final int index2 = GameHelper.toIndex(armyType2);
                        this.rightArmies[index2].position = index2;
                        this.rightArmies[index2].armyType = armyType2;
                        this.rightArmies[index2].clickable = rightClickable;
                        this.rightArmies[index2].setVisible(true);
                        this.rightArmies[index2].setSkin(battle.defenderSkin);
                    }
                    else if (categoryOf == 2) {
                        final int index3 = GameHelper.toIndex(armyType2);
                        this.rightArmies[index3].position = index3;
                        this.rightArmies[index3].armyType = armyType2;
                        this.rightArmies[index3].clickable = false;
                        this.rightArmies[index3].setVisible(true);
                        this.rightArmies[index3].setSkin(battle.defenderSkin);
                        this.hasSpecialUnits = true;
                    }
                    
                    else if (categoryOf == 3) { // Wall
                        final int index4 = GameHelper.toIndex(armyType2);
                        this.rightArmies[index4].position = index4;
                        this.rightArmies[index4].armyType = armyType2;
                        this.rightArmies[index4].clickable = false;
                        this.rightArmies[index4].setVisible(true);
                        this.rightArmies[index4].setSkin(battle.defenderSkin);
                        this.hasSpecialUnits = true;
                        this.hasWall = true; 
                    }
                }
                // Rows of category 2 and 3 are added before the regular ones, so they head the
                // defend list.
                for (int l = 0; l < this.rightArmies.length; ++l) {
                    final byte categoryOf2 = GameHelper.categoryOf(this.rightArmies[l].armyType);
                    if ((categoryOf2 == 2 || categoryOf2 == 3) && this.rightArmies[l].visible) { 
                        this.defendArmyList.addView(this.rightArmies[l].itemView);
                    }
                }
                
                for (int m = 0; m < this.rightArmies.length; ++m) {
                    if (GameHelper.categoryOf(this.rightArmies[m].armyType) == 1 && this.rightArmies[m].visible) {
                        this.defendArmyList.addView(this.rightArmies[m].itemView);
                    }
                }
            }
        }
        // The area is laid out and the timer registered before applyBattleState, so its first run
        // can set the countdown that update starts on. updating is cleared first, because
        // applyBattleState sets and clears it itself.
        this.layoutBattleArea();
        this.battleResult = 0;
        SlowTimer.getInstance().registerObserver(4, this);
        this.updating = false;
        this.applyBattleState(battle);
        // Depth 2 keeps both back buttons disabled, overriding the setup done earlier in this
        // method.
        if (battle.depth == 2) {
            this.leftBackButton.setEnabled(false);
            this.rightBackButton.setEnabled(false);
        }
    }
    
    /**
     * Lazily builds the background for battle.priority, stretched to the screen. Priority 2 and
     * any unlisted value share one image. The loader copy is evicted after scaling; if loading
     * fails, null is returned and the load is tried again on the next call.
     */
    public final Bitmap getMapBitmap() {
        if (this.mapBitmap == null) {
            String name = null;
            switch (this.battle.priority) {
                default: {
                    name = "battlefield1";
                    break;
                }

                case 3: {
                    name = "battlecity2";
                    break;
                }
                case 4: {
                    name = "battlecity1";
                    break;
                }
                case 1: {
                    name = "battlefield2";
                    break;
                }
                case 2: {
                    name = "battlefield1";
                    break;
                }
            }
            final Bitmap loadPngBitmap = ImageLoader.loadPngBitmap(name, 6);
            if (loadPngBitmap != null) {
                this.mapBitmap = GameUiUtils.scaleBitmapToSize(loadPngBitmap, ScreenMetrics.screenWidth + 0, ScreenMetrics.screenHeight + 0);
                ImageLoader.evictBitmap(name);
            }
        }
        return this.mapBitmap;
    }
    
    @Override
    public void update2() {
    }
    
    /**
     * Places the area below the top bar, 10 px clear of each army list, down to the screen bottom.
     * On an 800 px wide screen with lists 120 and 100 wide, left is 130 and right is 690. Callers
     * then narrow it further.
     */
    public final void layoutBattleArea() {
    	this.battleArea.top = this.topBar.getHeight();
        this.battleArea.left = this.attackArmyList.getWidth() + 10;
        this.battleArea.right = ScreenMetrics.screenWidth + 0 - this.defendArmyList.getWidth() - 10;
        this.battleArea.bottom = ScreenMetrics.screenHeight + 0;
    }
    
    /*
     * Applies the unit counts, positions and result of a battle update.
     */
    public final void applyBattleState(final CellInfoResponse cellInfoResponse) {
        // Sets updating so draw2 and the countdown skip frames and ticks while counts and
        // positions change.
        this.updating = true;
        this.attackerPos = cellInfoResponse.attackerPos;
        this.defenderPos = cellInfoResponse.defenderPos;
        
        // attacker
        int attackerSum = 0;
        // attackerSum sums the attacker counts and becomes attackerTotal.
        final ArrayList<CellEntry> cells;
        if ((cells = cellInfoResponse.cells) != null) {
            final int size;
            if ((size = cells.size()) > 0) {
                for (int i = 0; i < size; ++i) {
                    final CellEntry cellEntry;
                    final int armyType;
                    if (GameHelper.categoryOf((armyType = (cellEntry = cells.get(i)).armyType)) == 1) {
                        // Each attacker entry updates the slot at GameHelper.toIndex of its type.
                        // updateFrom does not make a slot visible, so only slots set up by
                        // showBattle are drawn.
                        this.leftArmies[GameHelper.toIndex(armyType)].updateFrom(cellEntry);
                        attackerSum += cellEntry.count;
                    }
                }
            }
        }
        
        // defender
        int regularDefenderSum = 0;
        // defenderSum sums all defender counts including specials and decides the result.
        // regularDefenderSum counts regular defenders only and becomes defenderTotal, which
        // drives the right margin.
        int defenderSum = 0;
        final ArrayList<CellEntry> entries;
        if ((entries = cellInfoResponse.entries) != null) {
            final int size2;
            if ((size2 = entries.size()) > 0) {
                for (int j = 0; j < size2; ++j) {
                    final CellEntry cellEntry2;
                    final int armyType2;
                    final byte categoryOf = GameHelper.categoryOf(armyType2 = (cellEntry2 = entries.get(j)).armyType);
                    if (categoryOf == 1 || categoryOf == 2) {
                        this.rightArmies[GameHelper.toIndex(armyType2)].updateFrom(cellEntry2);
                        defenderSum += cellEntry2.count;
                        if (categoryOf == 1) {
                            regularDefenderSum += cellEntry2.count;
                        }
                    }
                    else if (categoryOf == 3) {
                        this.rightArmies[GameHelper.toIndex(armyType2)].updateFrom(cellEntry2);
                        // wallMaxValue is static and keeps the first wall count seen until the
                        // wall reaches zero. If the first update has 200, a later 50 leaves the
                        // max at 200, and draw2 dims three quarters of the wall.
                        if (wallMaxValue == 0) {
                            wallMaxValue = cellEntry2.count;
                        }
                        if ((this.wallLeft = cellEntry2.count) == 0) {
                            wallMaxValue = 0;
                        }
                    }
                }
            }
        }
        this.attackerTotal = attackerSum;
        this.defenderTotal = regularDefenderSum;
        if (!this.battleOver) {
            if (cellInfoResponse.enabled) {
                // A battle is decided by counts only once one side is empty. Equal sums give a
                // draw. Otherwise the result is from the region's side: with region 1, attackers 0
                // and defenders 40, the result is 1, the win image.
                if (attackerSum == 0 || defenderSum == 0) {
                    this.battleOver = true;
                    if (attackerSum == defenderSum) {
                        this.battleResult = 3;
                    }
                    else if (attackerSum > defenderSum) {
                        this.battleResult = ((cellInfoResponse.region == 0) ? 1 : 2);
                    }
                    else {
                        this.battleResult = ((cellInfoResponse.region == 0) ? 2 : 1);
                    }
                }
                else {
                    final TrackerState mobEyeInfo = (TrackerState)GameSession.INSTANCE.getPacket(21008);
                    // With both sides still holding units, the finalMark session ends as a draw.
                    if (cellInfoResponse.sessionId == mobEyeInfo.finalMark) {
                        this.battleOver = true;
                        this.battleResult = 3;
                    }
                }
            }
        }
        
        final int stride;
        // A stride of 40 or more always ends the battle as a draw. Flags 1 or 2, checked
        // afterwards, override it with result 1 or 2, even if the count test above already
        // decided.
        if ((stride = cellInfoResponse.stride) >= 40) {
            this.battleOver = true;
            this.battleResult = 3;
        }
        final byte flags;
        if ((flags = cellInfoResponse.flags) == 1) {
            this.battleOver = true;
            this.battleResult = 1;
        }
        else if (flags == 2) {
            this.battleOver = true;
            this.battleResult = 2;
        }
        if (!this.battleOver) {
            this.currentRound = stride;
            // The round label shows stride + 1. pageCount is read in milliseconds: 15000 gives 15
            // seconds and a countdown of 18, while anything under 1000 leaves the countdown as it
            // was.
            this.roundCountText.setText((CharSequence)String.format(GameActivity.instance.getResources().getText(R.string.S10455).toString(), stride + 1));
            final int seconds;
            if ((seconds = cellInfoResponse.pageCount / 1000) > 0) {
                this.countdown = seconds;
                this.countdown = seconds + 3;
            }
        }
        // Once over, both back buttons are disabled. A loss with depth 2 requests packet 2001
        // again when its cached state is 1.
        if (this.battleOver) {
            this.leftBackButton.setEnabled(false);
            this.rightBackButton.setEnabled(false);
            if (this.battleResult == 2 && cellInfoResponse.depth == 2) {
                if (((AllianceInfo)GameSession.INSTANCE.getPacket(2001)).state == 1) {
                    GameSession.INSTANCE.request(null, 2001);
                }
            }
            // In auto mode packet 29005 is requested half a second later on the main handler, and
            // its reply is handled in onTaskComplete.
            if (this.autoBattle) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GameSession.INSTANCE.request(BattleView.this, 29005);
                    }
                }, 500L);
            }
        }
        this.updating = false;
    }
    
    /**
     * onTaskComplete compares a reply's stride with this to tell a new round from a repeat of the
     * current one.
     */
    public int currentRound; // round number (starting from 0)
    /**
     * Set to the server delay in seconds plus 3 and lowered by one per timer tick in update. draw2
     * shows it in large red digits from 5 down to 1.
     */
    public int countdown; // when it reaches 5 seconds, it can no longer be operated

    /**
     * Timer tick from SlowTimer while this view is registered as observer 4. It runs the round
     * countdown unless updating is set, and always ages the two chat bubbles.
     */
    @Override
    public void update(final Observable observable, final Object o) {
        if (!this.updating) {
            if (this.countdown > 0) {
                // From 5 down the loading overlay is shown, matching the click handler, which
                // refuses orders at 5 or less.
                if (--this.countdown <= 5 && !GameActivity.instance.isLoading) {
                    GameActivity.instance.showLoading();
                }
                this.nextRoundTimeText.setText((CharSequence)String.format(GameActivity.instance.getResources().getText(R.string.S09959).toString(), this.countdown));
                // At exactly 5 any guide mask is reset and both pop menus close, so no order can
                // start in the last ticks.
                if (this.countdown == 5) {
                    if (GuideView.guideShowing) {
                        GuideView.getInstance().resetMask();
                    }
                    // menus
                    this.leftPopMenu.setVisibility(View.GONE);
                    this.rightPopMenu.setVisibility(View.GONE);
                }
                else if (this.countdown == 0) {
                	// At zero the next round is requested with the current army id and mode. The
                	// reply reaches onTaskComplete as protocol 21001 and sets a new countdown.
                	GameActivity.instance.showLoading();
                    this.nextRoundTimeText.setText("");
                    final CellInfoResponse cellInfoResponse = (CellInfoResponse)GameSession.INSTANCE.getPacket(21001);
                    cellInfoResponse.sessionId = this.selectedArmyId;
                    // 1 - switching to auto mode
                    cellInfoResponse.mode = (byte)(this.autoBattle ? 1 : 0);
                    GameSession.INSTANCE.sendRequest(true, GameActivity.instance.getString(R.string.nv01s225), this, cellInfoResponse);
                    --this.countdown;
                } 
            }
        }
            
        // chat
        if (this.leftChatTimer > 0) {
            --this.leftChatTimer;
        }
        else if (this.leftChatTimer != -1) {
            if (this.leftChatButton.getVisibility() == View.VISIBLE) {
                this.leftChatButton.setEnabled(true);
            }
            this.leftChatText.setVisibility(View.GONE);
            this.leftChatTimer = -1;
        }
        if (this.rightChatTimer > 0) {
            --this.rightChatTimer;
        }
        else if (this.rightChatTimer != -1) {
            if (this.rightChatButton.getVisibility() == View.VISIBLE) {
                this.rightChatButton.setEnabled(true);
            }
            this.rightChatText.setVisibility(View.GONE);
            this.rightChatTimer = -1;
        }
    }

    @Override
    public void draw2(final Canvas canvas, final Paint paint) {
        // Nothing is drawn, not even the map, while updating is set.
        if (this.updating) {
            return;
        }
        
        // Through frameCount 8 the area is laid out again on each call, so it picks up the list
        // and top bar sizes once they are measured. The icon column is measured only after the top
        // bar has a height.
        if (this.frameCount <= 8) {
            this.layoutBattleArea();
            if (this.armyItemWidth == 0 && this.battleArea.top > 0) {
                final Bitmap loadPngBitmap;
                // The reference icon is scaled to the area height divided by 21 using integer
                // division. A 440 px area gives 20 px, and a 40 px image is halved; only its width
                // is kept.
                final float scale = (float)(this.battleArea.height() / 21) / (loadPngBitmap = ImageLoader.loadPngBitmap(GameHelper.formatDetailPair(1, 0), 6)).getHeight();
                final Bitmap scaledRef = GameUiUtils.scaleBitmapByFactor(loadPngBitmap, scale, scale);
                this.armyItemWidth = scaledRef.getWidth();
                ImageLoader.evictBitmap(GameHelper.formatDetailPair(1, 0));
                BitmapUtils.recycleBitmap(scaledRef);
            }
            // The wall image is scaled to the full area height, keeping its aspect ratio.
            if (this.wallBitmap == null) {
            	final int battlewall = R.drawable.battlewall;
                final Bitmap loadPngBitmap2 = ImageLoader.loadResourceBitmap(battlewall);
                final float scale2 = this.battleArea.height() / (float)loadPngBitmap2.getHeight();
                this.wallBitmap = GameUiUtils.scaleBitmapByFactor(loadPngBitmap2, scale2, scale2);
                ImageLoader.evictBitmap(String.valueOf(battlewall));
            }
            // The area is narrowed step by step. With left 130, right 690, column 20 and wall 30,
            // and with specials, a wall and defenders all present, left becomes 150, wallRightX
            // 640 and right 620.
            this.battleArea.left += this.armyItemWidth;
            if (this.hasSpecialUnits) {
                this.battleArea.right -= this.armyItemWidth;
            }
            if (this.hasWall && this.wallBitmap != null) {
                this.battleArea.right -= this.wallBitmap.getWidth();
                this.wallRightX = this.battleArea.right;
            }
            if (this.defenderTotal > 0) {
                this.battleArea.right -= this.armyItemWidth;
            }
            ++this.frameCount;
        }
        
        final Bitmap mapBitmap2;
        if ((mapBitmap2 = this.getMapBitmap()) != null) {
            // The map is drawn before the frame check, so the first frames show only the
            // background.
            canvas.drawBitmap(mapBitmap2, 0.0f, 0.0f, this.paint);
        }
        if (this.frameCount < 8) {
            return;
        }
        
        this.paint.setTextSize(40.0f);
        this.paint.setColor(Color.WHITE);
        // The title is centred across the screen, 80 px above the bottom, at size 40. The size
        // then drops to 10 for the count labels.
        canvas.drawText(this.titleText, (ScreenMetrics.screenWidth + 0 - this.paint.measureText(this.titleText)) / 2.0f, this.battleArea.bottom - 80, this.paint);
        this.paint.setTextSize(10.0f);
        this.paint.setColor(Color.WHITE);
        // Attackers are drawn before defenders, and the wall is drawn after both, so it covers any
        // icon that overlaps it.
        ArmyItem[] armies = this.leftArmies;
        for (int j = 0, length2 = armies.length; j < length2; ++j) {
            if (armies[j].visible) {
                armies[j].draw(canvas);
            }
        }
        this.paint.setColor(Color.WHITE);
        armies = this.rightArmies;
        for (int k = 0, length3 = armies.length; k < length3; ++k) {
            if (armies[k].visible) {
                armies[k].draw(canvas);
            }
        }
        
        // With wallMaxValue 200 and wallLeft 50, the top 75% of the wall is redrawn with the dim
        // paint, through the shared source and destination rects.
        if (this.hasWall && this.wallLeft > 0 && this.wallBitmap != null) {
            canvas.drawBitmap(this.wallBitmap, this.wallRightX, this.battleArea.top, this.paint);

            // dim the destroyed part of the wall
            if (this.wallLeft < BattleView.wallMaxValue) {
                final int dimHeight = (int)(this.wallBitmap.getHeight() * ((BattleView.wallMaxValue - this.wallLeft) / (float)BattleView.wallMaxValue));
                (this.srcRect).left = 0;
                (this.srcRect).top = 0;
                (this.srcRect).right = this.wallBitmap.getWidth();
                (this.srcRect).bottom = dimHeight;
                (this.dstRect).left = this.wallRightX;
                (this.dstRect).top = this.battleArea.top;
                (this.dstRect).right = this.wallRightX + this.wallBitmap.getWidth();
                (this.dstRect).bottom = this.battleArea.top + dimHeight;
                canvas.drawBitmap(this.wallBitmap, this.srcRect, this.dstRect, UiUtils.getDimPaint());
            }
        }
        
        // Only the front of the region's own side is drawn: red for region 0, blue for any other
        // region.
        if (!this.battleOver) {
            if (this.battle.region == 0) {
                if (this.attackerTotal > 0) {
                    this.paint.setColor(Color.RED);
                    // line of attack
                    int frontOffset = (int)((this.battleLength - this.attackerPos) / (float)this.battleLength * this.battleArea.width());
                    // With battleLength 100, attackerPos 30 and width 400, the front is 280 px
                    // right of left. It is clamped to width - 1 so it stays inside the area.
                    if (frontOffset > this.battleArea.width() - 1) {
                        frontOffset = this.battleArea.width() - 1;
                    }
                    final int frontX = this.battleArea.left + frontOffset;
                    canvas.drawLine(frontX - 1, (float)this.battleArea.top, frontX, (float)this.battleArea.bottom, this.paint);
                }
            }
            else if (this.defenderTotal > 0) {
                this.paint.setColor(Color.BLUE);
                int frontOffset;
                if ((frontOffset = (int)(this.defenderPos / (float)this.battleLength * this.battleArea.width())) > this.battleArea.width() - 1) {
                    frontOffset = this.battleArea.width() - 1;
                }
                final float frontX = this.battleArea.right - frontOffset;
                canvas.drawLine(frontX, (float)this.battleArea.top, frontX, (float)this.battleArea.bottom, this.paint);
            }
            
            selection:
            {
                // A selected slot whose count dropped to zero or less is cleared, and no preview
                // is drawn for it.
                if (this.selectedItem != null && this.selectedItem.number <= 0) {
                    this.selectedItem = null;
                }
                else if (this.selectedItem != null) {
                    // The preview uses the same row as the slot. Breaking out of the labelled
                    // block skips the preview but still draws the countdown digits.
                    final int rowY = this.selectedItem.iconBitmap.getHeight() * this.selectedItem.position + this.battleArea.top;
                    // pixelsPerUnit is pixels per battle unit and step the step of one action. With
                    // area width 400 and battleLength 100, pixelsPerUnit is 4, and health 5 moves
                    // 20 px.
                    final float pixelsPerUnit = (this.battleArea.right - this.battleArea.left) / (float)this.battleLength;
                    final int step = (int)(this.selectedItem.health * pixelsPerUnit);
                    // Attacker preview: forward moves the ghost right by step and back moves it
                    // left. With posX 200, health 5 and 4 px per unit, a forward ghost sits at
                    // 220.
                    if (this.selectedItem.side == 0) {
                        this.paint.setColor(Color.RED);
                        int positionX = this.selectedItem.posX;
                        final int backRoom = this.battleLength - this.selectedItem.attackValue;
                        if (this.selectedItem.actionType == 0) {
                            positionX += step;
                            // No preview is drawn when a forward order would push past fronts that
                            // already meet, or when a back order has no room because attackValue
                            // is at least battleLength.
                            if (this.attackerPos == this.defenderPos && this.selectedItem.attackValue == this.attackerPos) {
                                break selection;
                            }
                        }
                        else if (this.selectedItem.actionType == 2) {
                            positionX -= step;
                            if (backRoom <= 0) {
                                break selection;
                            }
                        }
                        
                        // The ghost may not cross the defender front. With right 620, defenderPos
                        // 30 and 4 px per unit, the front is at 500, so a 20 px icon stops at 480.
                        // It also may not leave the reserved column.
                        final int iconWidth = this.selectedItem.iconBitmap.getWidth();
                        final int defenderFrontX = this.battleArea.right - (int)(this.defenderPos * pixelsPerUnit);
                        if (positionX + iconWidth > defenderFrontX) {
                            positionX = defenderFrontX - iconWidth;
                        }
                        if (positionX < this.battleArea.left - this.armyItemWidth) {
                            positionX = this.battleArea.left - this.armyItemWidth;
                        }
                        
                        // With a wall and defenders still at position 0, a ghost that reaches the
                        // right edge is placed against the wall, its right edge on wallRightX.
                        if (this.hasWall && this.defenderTotal > 0 && this.defenderPos == 0 && positionX + iconWidth >= this.battleArea.right) {
                            positionX = this.wallRightX - iconWidth;
                        }
                        
                        if (this.selectedItem.actionType != 1) { // action 1 means wait
                            this.paint.setAlpha(120);
                            canvas.drawBitmap(this.selectedItem.iconBitmap, (float)positionX, (float)rowY, this.paint);
                        }
                        // Alpha is restored before the range lines, because paint is shared with
                        // later drawing.
                        this.paint.setAlpha(255);
                        final PathEffect pathEffect = this.paint.getPathEffect();
                        this.paint.setPathEffect(BattleView.dashEffect);
                        // The range line starts at the ghost's right edge and reaches movePos
                        // units further. It ends in a full-height dashed line.
                        int movePos = (int)(this.selectedItem.movePos * pixelsPerUnit);
                        final int copyRight = positionX + iconWidth;
                        // If that line lands between the area's right edge and the wall while a
                        // regular defender is pinned at right + 1, it is pushed one icon column
                        // further so it reaches that defender.
                        if (this.hasWall && this.defenderTotal > 0 && copyRight + movePos >= this.battleArea.right && copyRight + movePos < this.wallRightX) {
                            final ArmyItem[] rightArmies = this.rightArmies;
                            for (int i = 0, length = rightArmies.length; i < length; ++i) {
                                if (rightArmies[i].visible && GameHelper.categoryOf(rightArmies[i].armyType) == 1 && rightArmies[i].posX == this.battleArea.right + 1) {
                                    movePos += this.armyItemWidth;
                                    break;
                                }
                            }
                        }
                        final float rangeX = copyRight + movePos;
                        canvas.drawLine(rangeX, (float)this.battleArea.top, rangeX, (float)this.battleArea.bottom, this.paint);
                        final float lineY = rowY + this.selectedItem.iconBitmap.getHeight() / 2;
                        canvas.drawLine((float)copyRight, lineY, rangeX, lineY, this.paint);
                        this.paint.setPathEffect(pathEffect);
                    }
                    
                    else {
                        // Defender preview mirrors the attacker one: forward moves the ghost left,
                        // back moves it right, and back is skipped once attackValue is 0 or less.
                        this.paint.setColor(Color.BLUE);
                        int positionX2 = this.selectedItem.posX;
                        if (this.selectedItem.actionType == 0) {
                            positionX2 -= step;
                            if (this.attackerPos == this.defenderPos && this.selectedItem.attackValue == this.defenderPos) {
                                break selection;
                            }
                        }
                        else if (this.selectedItem.actionType == 2) {
                            positionX2 += step;
                            if (this.selectedItem.attackValue <= 0) {
                                break selection;
                            }
                        }
                        // The ghost stays between the attacker front and the right edge. With
                        // battleLength 100, attackerPos 70, 4 px per unit and left 150, the front
                        // is at x 270.
                        final int minX = (int)((this.battleLength - this.attackerPos) * pixelsPerUnit) + this.battleArea.left;
                        if (positionX2 < minX) {
                            positionX2 = minX;
                        }
                        if (positionX2 > this.battleArea.right) {
                            positionX2 = this.battleArea.right;
                        }
                        if (this.selectedItem.actionType != 1) {
                            this.paint.setAlpha(120);
                            canvas.drawBitmap(this.selectedItem.iconBitmap, (float)positionX2, (float)rowY, this.paint);
                        }
                        this.paint.setAlpha(255);
                        final PathEffect pathEffect2 = this.paint.getPathEffect();
                        this.paint.setPathEffect(BattleView.dashEffect);
                        // The range line runs left from the ghost by movePos units, and the
                        // previous path effect is put back afterwards.
                        final float rangeX = positionX2 - (int)(this.selectedItem.movePos * pixelsPerUnit);
                        canvas.drawLine(rangeX, (float)this.battleArea.top, rangeX, (float)this.battleArea.bottom, this.paint);
                        final float lineY = rowY + this.selectedItem.iconBitmap.getHeight() / 2;
                        canvas.drawLine((float)positionX2, lineY, rangeX, lineY, this.paint);
                        this.paint.setPathEffect(pathEffect2);
                    }
                }
            }
            // During the last five ticks the remaining seconds are drawn large and red in the
            // middle of the screen, over the battle.
            if (this.countdown > 0 && this.countdown <= 5) {
                this.paint.setColor(Color.RED);
                this.paint.setTextSize(30.0f);
                final String value = String.valueOf(this.countdown);
                canvas.drawText(value, (ScreenMetrics.screenWidth + 0 - this.paint.measureText(value)) / 2.0f, (ScreenMetrics.screenHeight + 0 + this.paint.getTextSize()) / 2.0f, this.paint);
            }
        }
        if (this.battleOver) {
            // The result image is loaded once and then reused. If battleResult is still 0 nothing
            // is loaded, and the check is repeated each frame.
            Bitmap bitmap = this.resultBitmap;
            if (bitmap == null) {
                if (this.battleResult == 1) {
                    this.resultBitmap = ImageLoader.loadPngBitmap("battle_win", 6);
                }
                else if (this.battleResult == 2) {
                    this.resultBitmap = ImageLoader.loadPngBitmap("battle_lose", 6);
                }
                else if (this.battleResult == 3) {
                    this.resultBitmap = ImageLoader.loadPngBitmap("battle_draw", 6);
                }
                bitmap = this.resultBitmap;
            }
            if (bitmap != null) {
                // The image is centred by halving the free space: on an 800 px screen a 300 px
                // image starts at 250.
                canvas.drawBitmap(bitmap, (ScreenMetrics.screenWidth + 0 - bitmap.getWidth()) >> 1, (ScreenMetrics.screenHeight + 0 - bitmap.getHeight()) >> 1, this.paint);
            }
        }
    }
    
    /**
     * Handles every reply this view asked for, plus the chat packets it listens to, switching on
     * protocolId.
     */
    @Override
    public void onTaskComplete(final RequestTask requestTask) {
        final int errorCode = requestTask.errorCode;
        final int protocolId = requestTask.protocolId;
        
        if (protocolId == 21002) {
        	// Change unit action
            final RadioConfig radioInfo = (RadioConfig)requestTask;
            // The server's confirmed action replaces the one shown on the selected slot. Loading
            // is hidden only above 5 ticks; below that it stays up for the coming round request.
            this.selectedItem.setAction(radioInfo.status.value);
            if (this.countdown > 5) {
                GameActivity.instance.hideLoading();
            }
        }
        
        else if (protocolId == 21001) { // battle request
            // errorCode 1 is success. Any other code shows the server message, and closing it
            // exits the battle.
            if (errorCode == 1) {
                final CellInfoResponse cellInfoResponse;
                // A reply for a new round, or one arriving after the battle ended, is applied. For
                // example, currentRound 3 and stride 4 means a new round.
                if ((cellInfoResponse = (CellInfoResponse)requestTask).stride != this.currentRound || this.battleOver) {
                    this.applyBattleState(cellInfoResponse);
                    if (!this.battleOver) {
                        // This narrowing must stay in step with the one in draw2, or the units and
                        // fronts move between frames.
                        this.layoutBattleArea();
                        this.battleArea.left += this.armyItemWidth;
                        if (this.hasSpecialUnits) {
                            this.battleArea.right -= this.armyItemWidth;
                        }
                        if (this.hasWall && this.wallBitmap != null) {
                            this.battleArea.right -= this.wallBitmap.getWidth();
                            this.wallRightX = this.battleArea.right;
                        }
                        
                        if (this.defenderTotal > 0) {
                            this.battleArea.right -= this.armyItemWidth;
                        }
                    }
                    GameActivity.instance.hideLoading();
                }
                
                // same round again, request it once more
                else if (cellInfoResponse.flags == 0) {
                    GameActivity.instance.showLoading();
                    cellInfoResponse.sessionId = this.selectedArmyId;
                    // 1 - switching to auto mode
                    cellInfoResponse.mode = (byte)(this.autoBattle ? 1 : 0);
                    final String string = GameActivity.instance.getString(R.string.nv01s225);
                    GameSession.INSTANCE.sendRequest(true, string, this, cellInfoResponse);
                } 
                
                else {
                    // A repeat of the current round with flags set carries a forced result, so it
                    // is applied like a new round.
                    this.applyBattleState(cellInfoResponse);
                    if (!this.battleOver) {
                        this.layoutBattleArea();
                        this.battleArea.left += this.armyItemWidth;
                        if (this.hasSpecialUnits) {
                            this.battleArea.right -= this.armyItemWidth;
                        }
                        if (this.hasWall && this.wallBitmap != null) {
                            this.battleArea.right -= this.wallBitmap.getWidth();
                            this.wallRightX = this.battleArea.right;
                        }
                        
                        if (this.defenderTotal > 0) {
                            this.battleArea.right -= this.armyItemWidth;
                        }
                    }
                    GameActivity.instance.hideLoading();
                }
            } 
            
            // request failed
            else {
                GameUiUtils.showMessageDialog(requestTask.errorMessage, new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        GameActivity.instance.hideLoading();
                        BattleView.this.exitBattle();
                    }
                });
            }
        }
        
        else if (protocolId == 21003) {
            // The retreat reply's message is shown in a dialog whose confirm button sends packet
            // 21004.
            final ResultMessageDialog resultMessageDialog = new ResultMessageDialog(((DeviceNameMessage)requestTask).message);
            GameAlertManager.show(GameActivity.instance, resultMessageDialog);
            GameActivity.instance.hideLoading();
        }
        
        else if (protocolId == 21004) {
            // The 21004 reply leaves the battle and shows its label as a toast. For the finalMark
            // army the expedition panel opens as well.
            SlowTimer.getInstance().unregisterObserver(4);
            GameActivity.instance.showCityFromScene();
            BattleHud.getInstance().toast.show(((DeviceLabelMessage)requestTask).label);
            GameActivity.instance.hideLoading();
            if (this.selectedArmyId == ((TrackerState)GameSession.INSTANCE.getPacket(21008)).finalMark) {
                GameActivity.instance.windowManager.show(new PveExpeditionPanel(GameActivity.instance, null));
            }
        }
        
        else if (protocolId == 26010) {
        	// chat
            this.leftChatTimer = 10;
            if (this.leftChatButton.getVisibility() == View.VISIBLE) {
                this.leftChatButton.setEnabled(false);
            }
            this.leftChatText.setVisibility(View.VISIBLE);
            this.leftChatText.setText(((TextPacket)requestTask).text);
        }
        
        else if (protocolId == 26011) {
            // chat
            this.rightChatTimer = 10;
            if (this.rightChatButton.getVisibility() == View.VISIBLE) {
                this.rightChatButton.setEnabled(false);
            }
            this.rightChatText.setVisibility(View.VISIBLE);
            this.rightChatText.setText(((TextPacket2)requestTask).text);
        }
        
        else if (protocolId == 26043) {
            final ListenerPacket listenerPacket;
            // A 26043 update with flag below 6 and a sequence other than -1 offers the next-battle
            // button in place of the waiting text.
            if ((listenerPacket = (ListenerPacket)requestTask).flag < 6 && listenerPacket.sequence != -1L) {
                this.enterNextButton.setVisibility(View.VISIBLE);
                this.waitingNextText.setVisibility(View.GONE);
            }
        }
        
        else if (protocolId == 29005 && this.battleOver) {
            final SimpleStatus status;
            // After the battle, a 29005 code greater than wallLevel and below 6 is stored, and
            // shows the waiting text if neither next-battle control is showing.
            if (this.wallLevel < (status = (SimpleStatus)requestTask).code && status.code < 6) {
                this.wallLevel = status.code;
                if (this.enterNextButton.getVisibility() == View.GONE && this.waitingNextText.getVisibility() == View.GONE) {
                    this.waitingNextText.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    
    /**
     * Back button handler. The finalMark army gets a dialog with a fixed message straight away;
     * any other army first asks the server through packet 21003. Either way the dialog's confirm
     * sends 21004.
     */
    public class AttackClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View view) {
            GameUiUtils.playButtonSound((byte)0);
            GameActivity.instance.showLoading();
            final TrackerState mobEyeInfo = (TrackerState)GameSession.INSTANCE.getPacket(21008);
            if (BattleView.this.selectedArmyId == mobEyeInfo.finalMark) {
                GameAlertManager.show(GameActivity.instance, new ResultMessageDialog(GameActivity.instance.getString(R.string.nv01s967)));
            }
            else {
                ((DeviceNameMessage) GameSession.INSTANCE.getPacket(21003)).armyId = BattleView.this.selectedArmyId;
                GameSession.INSTANCE.sendWithFlag(false, BattleView.this, 21003);
            }
        }
    }
    
    /**
     * Opens the chat grid for the current army and passes this view so it can be reached from
     * there.
     */
    public class ChatClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View view) {
            GameUiUtils.playButtonSound((byte)0);
            GameAlertManager.show(GameActivity.instance, new ChatGridPanel(BattleView.this.selectedArmyId, BattleView.this));
        }
    }
    
    /**
     * Next-battle button. Both next-battle controls are hidden first, then the cached 26043 packet
     * decides: flag -1 or 6 ends with an error toast and exits, otherwise the next battle is
     * requested in auto mode using the packet's sequence.
     */
    public class NextBattleClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View view) {
            GameUiUtils.playButtonSound((byte)0);
            GameActivity.instance.showLoading();
            BattleView.this.enterNextButton.setVisibility(View.GONE);
            BattleView.this.waitingNextText.setVisibility(View.GONE);
            final ListenerPacket listenerPacket;
            if ((listenerPacket = (ListenerPacket)GameSession.INSTANCE.getPacket(26043)).flag == -1 || listenerPacket.flag == 6) {
                GameActivity.instance.hideLoading();
                BattleHud.getInstance().toast.show(R.string.bc_battle_error);
                BattleView.this.exitBattle();
            }
            else {
                final CellInfoResponse cellInfoResponse;
                (cellInfoResponse = (CellInfoResponse)GameSession.INSTANCE.getPacket(21001)).sessionId = listenerPacket.sequence;
                cellInfoResponse.mode = 1; // auto
                // On success the new army id and ended state are stored before showBattle rebuilds
                // the scene from the reply; on failure the battle is left.
                GameSession.INSTANCE.sendWithFlag(false, new RequestCallback() {
                    @Override
                    public void onTaskComplete(RequestTask task) {
                        GameActivity.instance.hideLoading();
                        final int errorCode;
                        if ((errorCode = task.errorCode) != 1) {
                            BattleHud.getInstance().toast.show(R.string.bc_battle_error);
                            BattleView.this.exitBattle();
                            return;
                        }
                        final CellInfoResponse battle = (CellInfoResponse) task;
                        BattleView.this.selectedArmyId = battle.sessionId;
                        BattleView.this.battleOver = battle.enabled;
                        BattleView.this.showBattle(battle);
                    }
                }, 21001);
            }
        }
    }
    
    /**
     * Confirmation dialog for retreating. Its constructor hides the loading shown by the caller,
     * and its primary button sends packet 21004 for selectedArmyId, whose reply returns to this
     * view.
     */
    public class ResultMessageDialog extends AlertDialog2 {
        public ResultMessageDialog(final String message) {
            super(GameActivity.instance);
            GameActivity.instance.hideLoading();
            this.messageView.setText((CharSequence)message);
        }
        
        @Override
        public void onPrimaryClick() {
            GameActivity.instance.showLoading();
            ((DeviceLabelMessage) GameSession.INSTANCE.getPacket(21004)).armyId = BattleView.this.selectedArmyId;
            GameSession.INSTANCE.request(BattleView.this, 21004);
        }
    }
}
