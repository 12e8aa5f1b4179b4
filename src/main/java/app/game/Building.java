/*
 * A map building that draws its sprite and overlays, reacts to taps, and drives build, upgrade,
 * cancel and speed-up requests through GameSession, handling every reply in onTaskComplete by
 * protocol id. The state field records which request is pending so the shared 17009 reply can be
 * routed: 4 after requestBuild, 6 after a tap on an empty slot, 2 after a cancel is confirmed.
 * setState changes the sprite index and clears the bitmap, and draw then reloads it lazily.
 * bindModel attaches a server actor, registers it with the build queue and picks an animator by
 * rank. updateDrawRect computes the scaled rectangle that both draw culling and hitTest rely on.
 */
package app.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.game.ui.mainui.building.CityCountdownViewGroup;
import com.belleria.war2victorylib.R;

import app.alert.GameAlertManager;
import app.battle.handler.BaseHandler;
import app.battle.hud.BattleHud;
import app.guide.GuideView;
import app.game.controller.BuildingQueueController;
import app.game.controller.BuildingQueueItem;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.ProtocolTables;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.game.client.image.request.buff.BuffList;
import app.game.client.image.request.buff.HornManager;
import app.game.client.image.request.buff.Packet8019;
import app.image.request.item.TreasureItem;
import app.game.client.image.request.troop.DeserterListInfo;
import app.game.client.image.request.troop.HeadquartersInfo;
import app.net.game.CompositeMessage;
import app.registry.ConfigHolder;
import app.resource.ResourceTicker;
import app.ui.dialog.AlertDialog2;
import app.ui.dialog.NoticeDialog;
import app.ui.util.GameUiUtils;
import app.ui.util2.BitmapUtils;
import app.ui.util2.ScreenMetrics;
import app.ui.util2.SoundManager;
import app.ui.util2.SpriteTables;
import app.ui.util2.UiUtils;
import app.ui.window.WindowHost;
import game.animation.FrameAnimation;
import game.net.packet.AckPacket;
import game.net.packet.ActorInfo;
import game.net.packet.ActorSelectPacket;
import game.net.packet.ActorSpawnPacket;
import game.net.packet.ActorUpdatePacket;
import game.net.packet.PlayerStatePacket;
import game.net.packet.RosterPacket;
import game.ui.building.BuildQueueManager;
import game.ui.building.BuildingListPage;
import game.ui.building.BuildingNoticeWindow;
import game.ui.building.HelpDetailHandler;
import game.ui.building.HelpListHandler;

import java.util.Objects;

/**
 * Game entity for buildings rendered on the map.
 */
public class Building implements RequestCallback
{
	/**
	 * Index into SpriteTables.unitKeys for the current sprite; it starts at -1 so that the
	 * constructor's setState(0) differs from it and forces a first load.
	 */
	public int				cachedState;
	public Bitmap			bitmap;
	public boolean			firstLoad;
	/**
	 * Selects how a 17009 reply is handled; the build branch resets it to -1 once the reply is
	 * consumed so a later reply is not handled as a build again.
	 */
	public int				state;
	public String			floatText;
	/**
	 * Set when draw starts a load; while it stays set and the bitmap is unusable, draw returns at
	 * once until setState clears it.
	 */
	public boolean			bitmapLoading = false;
	public int				screenX;
	public int				screenY;
	/**
	 * floatTicks counts frames of the floating text and floatOffset is the total rise accumulated
	 * so far; draw advances both.
	 */
	public int				floatTicks;
	public int				floatOffset;
	public int				alpha;
	public int				bitmapWidth;
	public int				bitmapHeight;
	public boolean			cancelRequested;
	/**
	 * When true, a successful build or spawn reply chains straight into requestSpeedUp.
	 */
	public boolean			instant;
	/**
	 * Four values captured by snapshotResources before a build request, passed to
	 * GameUiUtils.deductResources only once the server confirms.
	 */
	public int[]			resourceSnapshot;
	/**
	 * Offset from the map point to the bitmap's top-left corner, taken from the slot size for the
	 * current sprite.
	 */
	public int				anchorX;
	public int				anchorY;
	/**
	 * Screen rectangle after map scaling, filled in by updateDrawRect and read by the off-screen
	 * test in draw and by hitTest.
	 */
	public int				drawX;
	public int				drawY;
	public int				drawWidth;
	public int				drawHeight;
	public BuildingAnimator	animation;
	public FrameAnimation	effect;

	/**
	 * Gates the 17007 reply handling; requestUpgrade sets it, requestCancel and requestHarvest
	 * clear it.
	 */
	public boolean			busy;
	public boolean			upgradeStarted;
	public FrameAnimation	badge;
	public WindowHost		dialogHost;
	public final int		typeId;
	public ActorInfo		model;
	/**
	 * Fixed position of the building on the map; adding the map scroll gives its screen position.
	 */
	public final int		offsetX;
	public final int		offsetY;
	public BuildingProgressView upgradeTimer, harvestTimer;
	public BuildingProgressView countdown;
	public final ScrollableMapView world;

	
	/**
	 * Five rows of twenty values; the first row differs from the other four only at indexes 10 and
	 * 11.
	 */
	public static int[][] levelBonus = new int[][] { { 100, 220, 495, 880, 1375, 1980, 2695, 3520, 4455, 5500, 6670, 7950, 9330, 10830, 12440, 14160, 16000, 18000, 20000, 22200 },
														{ 100, 220, 495, 880, 1375, 1980, 2695, 3520, 4455, 5500, 6600, 7800, 9330, 10830, 12440, 14160, 16000, 18000, 20000, 22200 },
														{ 100, 220, 495, 880, 1375, 1980, 2695, 3520, 4455, 5500, 6600, 7800, 9330, 10830, 12440, 14160, 16000, 18000, 20000, 22200 },
														{ 100, 220, 495, 880, 1375, 1980, 2695, 3520, 4455, 5500, 6600, 7800, 9330, 10830, 12440, 14160, 16000, 18000, 20000, 22200 },
														{ 100, 220, 495, 880, 1375, 1980, 2695, 3520, 4455, 5500, 6600, 7800, 9330, 10830, 12440, 14160, 16000, 18000, 20000, 22200 } };

	public static Bitmap sharedBitmap;




	/**
	 * Makes sure the ConfigHolder singleton exists, takes the activity's window manager as dialog
	 * host, and starts fully opaque with an empty ActorInfo; setState(0) clears the bitmap so the
	 * first draw loads sprite 0.
	 */
	public Building(ScrollableMapView world, int sx, int sy, int typeId)
	{
		if (ConfigHolder.instance == null)
			ConfigHolder.instance = new ConfigHolder();
		Objects.requireNonNull(ConfigHolder.instance);
		this.cachedState = -1;
		this.drawX = 0;
		this.drawY = 0;
		this.drawWidth = 0;
		this.drawHeight = 0;
		this.cancelRequested = false;
		this.dialogHost = GameActivity.instance.windowManager;
		this.world = world;
		this.firstLoad = true;
		this.alpha = 255;
		this.model = new ActorInfo();
		this.offsetX = sx;
		this.offsetY = sy;
		this.typeId = typeId;
		setState(0);
	}


	/**
	 * Confirmation dialog whose text depends on model.rank and stateCode: rank 1 at level 0 joins
	 * three fixed strings, rank 1 above level 0 formats level and level + 1, rank 2 formats level
	 * and level - 1, and other ranks leave the message unset.
	 */
	public class CancelAction extends AlertDialog2
	{
		public CancelAction()
		{
			super(GameActivity.instance);
			String cityName = ProtocolTables.getEntryName(Building.this.model.typeId);
			ActorInfo model = Building.this.model;
			int level = model.stateCode;
			int rank = model.rank;
			if (rank != 1) {
				if (rank == 2)
				{
					String text = String.format(GameActivity.instance.getString(R.string.S10867), cityName, Integer.valueOf(level), Integer.valueOf(level - 1));
					messageView.setText(text);
				}
			}
			else
			{
				if (level == 0)
				{
					String text = GameActivity.instance.getString(R.string.nv01s110) +
							GameActivity.instance.getString(R.string.S10861) +
							GameActivity.instance.getString(R.string.S10862);
					messageView.setText(text);
				}
				else
				{
					String text = String.format(GameActivity.instance.getString(R.string.nv01s111) +
							GameActivity.instance.getString(R.string.S10865), cityName, Integer.valueOf(level), Integer.valueOf(level + 1));
					messageView.setText(text);
				}
			}
		}

		@Override
		public void onPrimaryClick() {
			Building.this.state = 2;
			GameActivity.instance.showLoading();
			GameSession session = GameSession.INSTANCE;
			AckPacket ack = (AckPacket) session.getTask(17004);
			ack.ackTime = Building.this.model.timestamp;
			session.sendIds(Building.this, 17004, 17009);
		}
	}

	/**
	 * Marks busy and upgradeStarted so the 17007 reply updates the countdown, copies the model
	 * into the packet and sends it without showing the loading view.
	 */
	public void requestUpgrade()
	{
		this.busy = true;
		this.upgradeStarted = true;
		GameSession session = GameSession.INSTANCE;
		PlayerStatePacket upgrade = (PlayerStatePacket) session.getTask(17007);
		upgrade.applyActorInfo(this.model);
		session.sendIdsWithFlag(false, this, 17007);
	}

	/**
	 * Resources are snapshotted before sending so the later deduction uses the values chosen at
	 * request time; state 4 routes the 17009 reply to the build-result branch, which reads the
	 * 17003 packet.
	 */
	public void requestBuild(boolean garrison, int buildingTypeId)
	{
		GameActivity.instance.showLoading();
		snapshotResources();
		this.state = 4;
		this.instant = garrison;
		GameSession session = GameSession.INSTANCE;
		ActorSelectPacket select = (ActorSelectPacket) session.getTask(17003);
		int subType = this.model.subType;
		select.targetId = buildingTypeId;
		select.targetType = subType;
		session.sendIdsWithFlag(false, this, 17003, 17009);
	}

	/**
	 * Leaves state at 0, which makes the 17006 success path skip deducting resourceSnapshot; busy
	 * is cleared so a late 17007 reply changes nothing.
	 */
	public void requestCancel(boolean cancel)
	{
		this.busy = false;
		this.state = 0;
		this.instant = cancel;
		this.model.flagByte = 0;
		GameSession session = GameSession.INSTANCE;
		ActorSpawnPacket cancelReq = (ActorSpawnPacket) session.getTask(17006);
		cancelReq.sequence = this.model.timestamp;
		GameActivity.instance.showLoading();
		session.sendIdsWithFlag(true, this, 17006, 2026, 8005);
	}

	/**
	 * Dispatches on the reply's protocol id; each case returns on its own and unknown ids are
	 * ignored.
	 */
	@Override
	public void onTaskComplete(RequestTask request)
	{
		switch (request.protocolId)
		{
			case 2012:
				// Reply 2012 only reloads the resource ticker.
				ResourceTicker.getInstance().load();
				return;

			case 8019:
			{
				GameSession session = GameSession.INSTANCE;

				// Sends 1005 first, then branches on status: 1 with action 0 shows a notice
				// window, action 1 rebinds from the 17006 actor, action -1 toasts the packet
				// message; status -1 toasts the request error and -2 opens a notice dialog.
				session.sendIdsWithFlag(false, this, 1005);
				Packet8019 r = (Packet8019) session.getTask(8019);
				switch (r.status)
				{
					case 1:
					{
						GameActivity.instance.hideLoading();
						if (r.action == 0)
						{
							GameActivity activity = GameActivity.instance;
							GameAlertManager.show(activity, new BuildingNoticeWindow(activity));
						}
						else if (r.action == 1)
						{
							ActorSpawnPacket spawn = (ActorSpawnPacket) session.getTask(17006);
							bindModel(spawn.actor);
							if (this.instant) requestSpeedUp();
						}
						else if (r.action == -1)
							BattleHud.getInstance().toast.show(r.message);
						break;
					}
					case -1:
						GameActivity.instance.hideLoading();
						BattleHud.getInstance().toast.show(request.errorMessage);
						break;

					case -2:
						GameActivity.instance.hideLoading();
						GameAlertManager.show(GameActivity.instance, new NoticeDialog(GameActivity.instance));
						break;

					default:
						GameActivity.instance.hideLoading();
						break;
				}
				return;
			}
			case 17004:
				// On success the building returns to rank 0 and loses its animation; if stateCode
				// is 0 the slot was never built, so typeId is cleared and sprite 0 is shown, and
				// markCacheDirty makes the map redraw.
				if (request.errorCode == 1)
				{
					this.model.rank = 0;
					this.animation = null;
					refreshState(this);
					this.model.expireTime = 0L;
					if (this.model.stateCode == 0)
					{
						this.model.typeId = 0;
						setState(0);
					}
					world.markCacheDirty();
				}
				return;

			case 17005:
			{
				GameActivity.instance.hideLoading();
				if (request.errorCode == 0)
				{
					GameActivity activity = GameActivity.instance;
					GameAlertManager.show(activity, new BuildingNoticeWindow(activity));
				}
				else if (request.errorCode == 1)
				{
					// Adds 100 before bindModel, which then adds 1000 more; for example an
					// expireTime of 5000 becomes 5100 and then 6100.
					ActorInfo actor = ((ActorUpdatePacket) GameSession.INSTANCE.getTask(17005)).actor;
					actor.expireTime += 100L;
					bindModel(actor);
				}
				return;
			}

			case 17006:
			{
				GameActivity.instance.hideLoading();
				if (request.errorCode == -1)
				{
					if (GuideView.guideShowing)
						GuideView.getInstance().reset();
					GameUiUtils.showMessageDialog(request.errorMessage, null);
				}
				else if (request.errorCode == 0)
				{
					GameActivity activity = GameActivity.instance;
					GameAlertManager.show(activity, new BuildingNoticeWindow(activity));
				}
				else if (request.errorCode == 1)
				{
					{
						SoundManager.getInstance().playEffect(R.raw.building_start);
						GameSession session = GameSession.INSTANCE;
						ActorSpawnPacket spawn = (ActorSpawnPacket) session.getTask(17006);
						ActorInfo actor = spawn.actor;
						bindModel(actor);
						// Actors with stateCode 9 use up one treasure with id 55, removing the
						// item once its count reaches 0.
						if (actor.stateCode == 9)
						{
							HornManager hornManager = (HornManager) session.getTask(8005);
							TreasureItem item = hornManager.findTreasure(55L);
							if (item != null)
							{
								--item.count;
								if (item.count <= 0)
									hornManager.removeTreasure(item);
							}
						}
						CompositeMessage buff = (CompositeMessage) session.getTask(1005);
						String key = ServerConfig.gateway;
						// A chained speed-up is requested before resources are deducted; deduction
						// happens only when state is not 0, so replies after requestCancel deduct
						// nothing.
						if (this.instant)
							requestSpeedUp();
						if (this.state != 0)
							GameUiUtils.deductResources(this.resourceSnapshot);
					}
				}
				return;
			}

			case 17007:
			{
				GameActivity.instance.hideLoading();
				if (request.errorCode == 1)
				{
					{
						PlayerStatePacket update = (PlayerStatePacket) GameSession.INSTANCE.getTask(17007);
						// Only an upgrade started by requestUpgrade, with busy set, touches the
						// countdown or the expiry time.
						if (this.busy)
						{
							if (this.countdown != null)
							{
								// A pending cancel resets the countdown to phase 1 at lastSeen and
								// clears the expiry, returning before expireTime takes the new
								// timer.
								if (this.cancelRequested)
								{
									this.cancelRequested = false;
									this.countdown.setState(1, 0L, this.model.lastSeen, "");
									BuildingQueueController.getInstance().tickCountdown();
									this.model.expireTime = 0L;
									return;
								}
								if (update.timer > 0L)
								{
									// The countdown animates the difference in 20 steps; for
									// example, an old expiry of 60000 and a new timer of 40000
									// give delta 20000 and a stepSize of 1000. When it is already
									// in phase 2, shown first jumps to the earlier target so
									// consecutive updates add up.
									long delta = this.model.expireTime - update.timer;
									if (this.countdown.phase == 2)
									{
										this.countdown.shown = this.countdown.pendingTime;
									}
									this.countdown.phase = 2;
									this.countdown.pendingTime = this.countdown.shown + delta;
									this.countdown.stepSize = delta / 20L;
								}
							}
							BuildingQueueController.getInstance().tickCountdown();
							this.model.expireTime = update.timer;
						}
						this.upgradeStarted = false;
					}
				}
				else if (request.errorCode == 0 && this.busy)
				{
					// A reply with errorCode 0 while busy clears the expiry.
					this.model.expireTime = 0L;
				}
				return;
			}

			case 17009:
				// Reached after requestBuild; state is set to -1 first, then the 17003 packet's
				// errorCode decides between success, a notice window or an error dialog.
				if (this.state == 4)
				{
					this.state = -1;
					ActorSelectPacket select = (ActorSelectPacket) GameSession.INSTANCE.getTask(17003);
					if (select.errorCode == 1)
					{
						SoundManager.getInstance().playEffect(R.raw.building_start);
						bindModel(select.target);
						GameUiUtils.deductResources(this.resourceSnapshot);
						if (this.instant)
							requestSpeedUp();
					}
					else if (select.errorCode == 0)
					{
						GameActivity activity = GameActivity.instance;
						GameAlertManager.show(activity, new BuildingNoticeWindow(activity));
					}
					else if (request.errorCode == -1)
					{
						if (GuideView.guideShowing)
							GuideView.getInstance().reset();
						GameUiUtils.showMessageDialog(request.errorMessage, null);
					}
				}
				else if (this.state == 5)
				{
					this.state = -1;
					if (ConfigHolder.instance == null)
						ConfigHolder.instance = new ConfigHolder();
					Objects.requireNonNull(ConfigHolder.instance);
					throw null;
				}
				else if (this.state == 6)
				{
					// Reached after a tap on an empty slot: opens the building list page and puts
					// rank back to 0, undoing the 4 set in onTap.
					GameActivity.instance.hideLoading();
					Objects.requireNonNull(BuildQueueManager.getInstance());
					BuildingListPage page = new BuildingListPage(this);
					this.dialogHost.openWindow(page);
					this.model.rank = 0;
				}
				else
				{
					GameActivity.instance.hideLoading();
				}
				// Loading is hidden here for every state, so each branch ends with the loading
				// view closed.
				GameActivity.instance.hideLoading();
				return;

			default:
				return;
		}
	}


	/**
	 * Draws the sprite, then, when nightMask is false, the build animation, badge, floating text
	 * and the effect.
	 */
	public void draw(Canvas canvas, Paint paint, int xOffset, int yOffset, boolean nightMask)
	{
		// Once a load has been tried and left the bitmap unusable, drawing stops here until
		// setState clears bitmapLoading.
		if (this.bitmapLoading && !BitmapUtils.isUsable(this.bitmap))
			return;
		// Loads the sprite for cachedState from the image cache; size and anchor are updated only
		// when a bitmap is returned.
		if (!BitmapUtils.isUsable(this.bitmap))
		{
			this.bitmapLoading = true;
			Bitmap tex = ImageLoader.loadCachedBitmap(SpriteTables.unitKeys[this.cachedState], 8);
			this.bitmap = tex;
			if (tex != null)
			{
				this.bitmapWidth = tex.getWidth();
				this.bitmapHeight = this.bitmap.getHeight();
				this.anchorX = UiUtils.getSlotWidth(this.cachedState);
				this.anchorY = UiUtils.getSlotHeight(this.cachedState);
			}
		}

		if (this.bitmap == null)
			return;

		// The local drawX and drawY are the unscaled top-left corner used for the bitmap, while
		// the fields of the same name hold the scaled rectangle.
		int x = xOffset + this.offsetX;
		int y = yOffset + this.offsetY;
		this.screenX = x;
		this.screenY = y;
		int drawX = x - this.anchorX;
		int drawY = y - this.anchorY;

		// Must follow the screenX and screenY assignment, because updateDrawRect reads them.
		updateDrawRect();

		// On SDK 26, 27 and 29 the off-screen test is skipped; on other versions a rectangle
		// outside the screen draws nothing.
		if (Build.VERSION.SDK_INT != 26 && Build.VERSION.SDK_INT != 27 && Build.VERSION.SDK_INT != 29 &&
			!UiUtils.isRectOverlap(this.drawX, this.drawY, this.drawWidth, this.drawHeight, 0.0F, 0.0F, 0 + ScreenMetrics.width, 0 + ScreenMetrics.height))
			return;

		try
		{
			// Rank chooses the paint: rank 0 draws normally (on SDK 26, 27 and 29 only when
			// nightMask is true), ranks 1, 2, 3 and 5 use the gray paint and rank 4 the dim paint,
			// both only without nightMask.
			switch (this.model.rank)
			{
				case 0:
					if (Build.VERSION.SDK_INT != 26 && Build.VERSION.SDK_INT != 27 && Build.VERSION.SDK_INT != 29)
						canvas.drawBitmap(this.bitmap, drawX, drawY, paint);
					else
					{
						if (!nightMask)
							break;
						canvas.drawBitmap(this.bitmap, drawX, drawY, paint);
					}
					break;
				case 3:
				case 2:
				case 5:
				case 1:
                    if (!nightMask)
                    {
                        canvas.drawBitmap(this.bitmap, drawX, drawY, UiUtils.getGrayPaint());
                    }
					break;
				case 4:
					if (!nightMask)
					{
						canvas.drawBitmap(this.bitmap, drawX, drawY, UiUtils.getDimPaint());
					}
					break;
			}
		}
		catch (Exception e)
		{
			// A failed draw is logged so the overlays below still run.
			Log.e("Building", "", e);
		}

		// Only ranks 1 and 2 keep their build animation. The others drop it on the next frame.
		if (this.model.rank == 0 || this.model.rank == 5 || this.model.rank == 4 || this.model.rank == 3)
		{
			if (this.animation != null) {
				this.animation = null;
			}
		}

		// Overlays are skipped when nightMask is set.
		if (!nightMask)
		{
			if (this.animation != null)
			{
				BuildingAnimator animator = this.animation;
				int xr = this.screenX;
				int yr = this.screenY;
				// Types other than 7 draw one animated frame, the index loopIndex / 3 keeping each
				// frame for three loop steps; type 7 draws frame 0 twice at two separate offsets.
				if (animator.owner.model.typeId != 7)
				{
					xr -= animator.offsetX1;
					yr -= animator.offsetY1;
					canvas.drawBitmap(animator.getFrame(animator.loopIndex / 3), xr, yr, null);
				}
				else
				{
					int x2 = xr - animator.offsetX2;
					int y2 = yr - animator.offsetY2;
					canvas.drawBitmap(animator.getFrame(0), x2, y2, null);
					int x3 = xr - animator.offsetX3;
					int y3 = yr - animator.offsetY3;
					canvas.drawBitmap(animator.getFrame(0), x3, y3, null);
				}
			}
			if (this.badge != null)
			{
				// The badge is centred on the bitmap.
				this.badge.draw(canvas, this.screenX - this.anchorX + this.bitmapWidth / 2,
								this.screenY - this.anchorY + this.bitmapHeight / 2);
				// Floating text shows only for rank 3 and types 2 to 6.
				if (this.model.rank == 3 && this.floatText != null)
				{
					int typeId = this.model.typeId;
					if (typeId >= 2 && typeId <= 6)
					{
						if (UiUtils.fadePaint == null)
						{
							UiUtils.fadePaint = new Paint();
							UiUtils.fadePaint.setAntiAlias(true);
							UiUtils.fadePaint.setTextAlign(Paint.Align.CENTER);
							UiUtils.fadePaint.setTypeface(Typeface.DEFAULT_BOLD);
							UiUtils.fadePaint.setTextSize(UiUtils.getCellSize());
							UiUtils.fadePaint.setColor(Color.rgb(0x66, 0xff, 0xff));
						}
						// Ticks 0 to 3 keep full alpha; after that alpha is 255 - (ticks - 2) *
						// 30, so tick 4 gives 195, tick 10 gives 15 and tick 11 is clamped to 0.
						if (this.floatTicks > 3)
						{
							int fadeAlpha = 255 - (this.floatTicks - 2) * 0x1e;
							if (fadeAlpha < 0)
								fadeAlpha = 0;
							UiUtils.fadePaint.setAlpha(fadeAlpha);
						}
						else
						{
							UiUtils.fadePaint.setAlpha(255);
						}
						// Each frame rises by 40 - 3 * ticks: tick 0 adds 40, tick 13 adds 1 and
						// from tick 14 nothing, so floatOffset levels off at 287 pixels.
						int rise = 40 - this.floatTicks * 3;
						if (rise < 0)
							rise = 0;
						this.floatOffset += rise;
						canvas.drawText(this.floatText, this.screenX - this.anchorX + this.bitmapWidth / 2,
										this.screenY - this.anchorY + this.bitmapHeight / 2 - this.floatOffset, UiUtils.fadePaint);
						++this.floatTicks;
					}
				}
			}
			// Type 13 draws its effect 190 pixels above the anchor point.
			if (this.effect != null && this.model.typeId == 13)
				this.effect.draw(canvas, this.screenX, this.screenY - 190);
		}

		return;
	}

	/**
	 * Turns rank, type and stateCode into the menu mode passed to showMenu; rank 0 and unlisted
	 * ranks give -1, which opens no menu. For example, rank 3 with type 7 at level 0 gives 3, type
	 * 1 at level 1 gives 1, and type 5 gives 2.
	 */
	public int getActionMode()
	{
		int typeId = this.model.typeId;
		int level = this.model.stateCode;
		int result = -1;
		switch (this.model.rank)
		{
			case 1:
				if ((typeId == 1 || typeId == 22 || typeId >= 7 && typeId <= 15) && level != 0)
					result = 4;
				else
					result = 5;
				break;
			case 2:
				// Types outside 1, 22 and 7 to 15 give 5, as does type 7 at level 0; every other
				// type gives 4.
				if (typeId != 1 && typeId != 22 && (typeId < 7 || typeId > 15) || typeId == 7 && level == 0)
					result = 5;
				else
					result = 4;
				break;
			case 3:
			case 4:
			case 5:
				if (typeId == 1 || typeId == 22 || typeId >= 7 && typeId <= 15)
				{
					if ((typeId == 7 || typeId == 22) && level == 0)
						result = 3;
					else if (typeId == 1 && level == 1)
						result = 1;
					else
						result = 0;
				}
				else
				{
					result = 2;
				}
				break;
		}
		return result;
	}


	public void onTap(int menu)
	{
		// Ignore taps while the badge animation is playing
		if (this.badge != null && this.badge.playing)
			return;
		// The menu value is kept in subType, which requestBuild later sends as the target type.
		this.model.subType = menu;
		GameUiUtils.currentCity = this;
		// Rank 0 becomes 4 so getActionMode yields a mode and the building draws dimmed while
		// selected.
		if (this.model.rank == 0)
			this.model.rank = 4;

		// An empty slot asks for 17009 with the slot's own typeId field, not the model's, and
		// state 6 makes the reply open the building list.
		if (this.model.typeId == 0)
		{
			this.state = 6;
			GameActivity.instance.showLoading();
			GameSession session = GameSession.INSTANCE;
			((RosterPacket) session.getTask(17009)).rosterId = this.typeId;
			session.sendIdsWithFlag(false, this, 4001, 2026, 17009);
		}
		else if (this.model.typeId == 26)
		{
			// Types 26 and 27 open their full-screen views and put rank back to 0 straight away.
			GameActivity.instance.showAllianceView();
			this.model.rank = 0;
		}
		else if (this.model.typeId == 27)
		{
			GameActivity.instance.showBattleView();
			this.model.rank = 0;
		}
		else
		{
			int mode = getActionMode();
			if (mode != -1)
			{
				this.world.showMenu(this, mode);
			}
			if (this.firstLoad)
				this.firstLoad = false;
		}
		SoundManager.getInstance().playEffect(R.raw.button_sound_default);
	}

	/**
	 * The reply goes to the HelpDetailHandler rather than to this building, so onTaskComplete here
	 * never sees it; state is set only after the request is sent.
	 */
	public void requestHarvest(int state)
	{
		this.busy = false;
		Objects.requireNonNull(BuildQueueManager.getInstance());
		HelpDetailHandler hd = new HelpDetailHandler(this.model, this);
		hd.activity.showLoading();
		GameSession session = GameSession.INSTANCE;
		((PlayerStatePacket) session.getTask(17007)).applyActorInfo(hd.helpInfo);
		session.sendIdsWithFlag(false, hd, 2026, 17007);
		this.state = state;
	}

	public void bindModel(ActorInfo actor)
	{
		this.model = actor;
		// Expiry is clamped up to 1000 or pushed 1000 later: 400 becomes 1000 and 5000 becomes
		// 6000.
		if (actor.expireTime <= 1000L)
			actor.expireTime = 1000L;
		else
			actor.expireTime += 1000L;
		// An actor with typeId 0 is an empty slot: rank is forced to 0, so it gets no queue entry
		// and no animator.
		if (actor.typeId != 0) refreshState(this);
		else actor.rank = 0;

		if (this.model.rank != 0)
		{
			BuildQueueManager manager = BuildQueueManager.getInstance();
			// Each timestamp is registered only once; any older controller item under that key is
			// removed first so no duplicate countdown stays shown. The item kind is 0 for rank 1
			// and 2 otherwise.
			if (!manager.buildQueue.containsKey(this.model.timestamp))
			{
				BuildingQueueController controller = BuildingQueueController.getInstance();
				Objects.requireNonNull(controller);
				long key = this.model.timestamp;
				if (controller.itemMap.containsKey(key)) {
					BuildingQueueItem existing = controller.itemMap.get(key);
					controller.items.remove(existing);
					controller.countdownView.removeCountdown(existing);
					controller.itemMap.remove(Long.valueOf(key));
				}
				BuildingQueueItem item = new BuildingQueueItem(this.model.rank == 1 ? 0 : 2, controller);
				item.cityBuilding = this;
				controller.itemMap.put(key, item);
				CityCountdownViewGroup countdownView = controller.countdownView;
				countdownView.countdowns.add(item);
				countdownView.relayout();
				controller.items.add(item);
				controller.refreshView();
				manager.buildQueue.put(this.model.timestamp, this);
			}
		}

		// Only ranks 1 and 2 get a fresh animator; for other ranks the current one is kept, and
		// draw drops it for 0, 3, 4 and 5.
		if (this.model.rank != 1)
		{
			if (this.model.rank == 2)
				this.animation = new BuildingAnimator(this);
		}
		else
		{
			this.animation = new BuildingAnimator(this);
		}

		int stateValue = actor.rank;
		this.model.rank = stateValue;

		// Type 13 gets its effect animation once, when either the headquarters count or the
		// deserter count is positive.
		if (actor.typeId == 13)
		{
			GameSession session = GameSession.INSTANCE;
			HeadquartersInfo headquarters = (HeadquartersInfo) session.getTask(3008);
			DeserterListInfo deserters = (DeserterListInfo) session.getTask(3010);
			if ((headquarters.count > 0 || deserters.count > 0) && this.effect == null)
			{
				this.effect = new FrameAnimation(ImageLoader.loadBitmaps(SpriteTables.stubImages, 2), -1);
			}
		}
	}

	/**
	 * The array is allocated on first use and refilled in place, so every later build reuses it.
	 */
	public final void snapshotResources()
	{
		if (this.resourceSnapshot == null)
		{
			this.resourceSnapshot = new int[4];
		}
		int[] snapshot = this.resourceSnapshot;
		snapshot[0] = GameUiUtils.activeTabIndex;
		snapshot[1] = GameUiUtils.shopTabIndex;
		snapshot[2] = GameUiUtils.lastCityId;
		snapshot[3] = GameUiUtils.recruitTabIndex;
	}


	/**
	 * Recomputes the screen position from the current map scroll without drawing, then refreshes
	 * the scaled rectangle.
	 */
	public final void updatePosition()
	{
		ScrollableMapView view = this.world;
		this.screenX = view.scrollX + this.offsetX;
		this.screenY = view.scrollY + this.offsetY;
		this.updateDrawRect();
	}

	/**
	 * Scales the rectangle about the map pivot: with drawX 100, pivot 300 and scale 0.5, x becomes
	 * 100 + 200 * 0.5 = 200, and a width of 80 becomes 40.
	 */
	public void updateDrawRect()
	{
		this.drawX = this.screenX - this.anchorX;
		this.drawY = this.screenY - this.anchorY;
		this.drawWidth = this.bitmapWidth;
		this.drawHeight = this.bitmapHeight;
		ScrollableMapView view = this.world;
		float t = 1.0f - view.scale;
		this.drawX = (int)((float)(this.drawX) + (float)(view.pivotX - this.drawX) * t);
		this.drawY = (int)((float)(this.drawY) + (float)(view.pivotY - this.drawY) * t);
		this.drawWidth = (int)((float)(this.drawWidth) * view.scale);
		this.drawHeight = (int)((float)(this.drawHeight) * view.scale);
	}

	/**
	 * A point counts only if it lands inside the scaled rectangle on a non-transparent pixel;
	 * coordinates are divided by the scale to reach bitmap pixels, so mx 220 with drawX 200 at
	 * scale 0.5 samples column 40. A getPixel exception leaves the result false.
	 */
	public boolean hitTest(int mx, int my)
	{
		boolean hit = false;
		if (UiUtils.isPointInRect(mx, my, this.drawX, this.drawY, this.drawWidth, this.drawHeight))
		{
			try
			{
				ScrollableMapView view = this.world;
				int lx = (int)(((float)(mx - this.drawX)) / view.scale);
				int ly = (int)(((float)(my - this.drawY)) / view.scale);

				int pixel = this.bitmap.getPixel(lx, ly);
				hit = Color.alpha(pixel) > 0;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return hit;
	}


	/**
	 * Sends 1005 and 8007 with BuffList count set to 5, handing the reply to a HelpListHandler
	 * instead of this building.
	 */
	public void requestSpeedUp()
	{
		BaseHandler hd = new HelpListHandler(this.model, this);
		hd.activity.showLoading();
		GameSession session = GameSession.INSTANCE;
		BuffList buffList = (BuffList) session.getTask(8007);
		buffList.count = 5;
		session.sendIdsWithFlag(false, hd, 1005, 8007);
	}

	// The sprite index follows the building type.
	public void refreshState(Building cls)
	{
		cls.setState(cls.model.typeId);
	}

	/**
	 * Setting the same index again keeps the loaded bitmap; a new index drops it and clears
	 * bitmapLoading so the next draw loads the new sprite.
	 */
	public void setState(int state)
	{
		if (this.cachedState == state)
			return;
		this.cachedState = state;
		this.bitmap = null;
		this.bitmapLoading = false;
	}
}
