/*
 * Runs the splash sequence as a small state machine driven by update(). The unpack phase starts an
 * EmbedUnpacker thread and fades a logo in and out over about three seconds. The animate phase
 * slides ten SplashSprite layers and runs the host callback. Once GameActivity.ready is set, the
 * notice phase dims briefly and then queues SplashExitTask on the UI thread. load() must run
 * before update reaches the animate phase, and before draw or unload, because those read the
 * bitmaps, sprites and pulseTimer that load creates.
 */
package app.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.view.MotionEvent;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import game.net.handler.GameConfig;
import game.client.app.scene.SplashExitTask;
import game.client.app.tween.TweenManager;
import game.client.app.tween.ticker.TickListener;
import game.client.app.tween.ticker.TickTimer;
import app.core.manager.Callback;
import app.ui.support.EmbedUnpacker;
import app.ui.support.MainThreadHolder;
import app.ui.support.UnpackListener;
import app.ui.window.base.WebWindow;
import app.ui.window.WindowHost;
import game.client.app.util.BitmapHelper;
import game.client.app.util.MemoryUtil;
import game.client.app.util.ScreenSize;
import game.common.ui.util.Dialogs;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

public class SplashScreen extends BaseScreen implements TickListener, UnpackListener
{

	/**
	 * Phase codes stored in phase. Before onEnter the value is 0. update has no branch for
	 * PHASE_COMPLETED, so in that phase only draw keeps working.
	 */
	private static final int PHASE_UNPACK = 1;
	private static final int PHASE_ANIMATE = 3;
	private static final int PHASE_NOTICE = 4;
	private static final int PHASE_COMPLETED = 5;

	public final Handler handler;

	/**
	 * Advanced by 10 on each update and wrapped back to 0 on reaching 360.
	 */
	public float angle;

	public int phase;
	public boolean unpacking = false;
	private static final int SPINNER_LENGTH = 8;
	public Bitmap logoBitmap;
	public Bitmap backgroundBitmap;
	public Bitmap[] spinnerFrames;
	public int frameIndex;
	public SplashSprite[] spinners;
	public int originX;
	public int originY;
	public Paint paint;
	/**
	 * -1 marks the caption position as not yet computed; drawSpinner fills textX, textY, spinX and
	 * spinY on its first call.
	 */
	public int textX = -1;
	public int textY = -1;
	public int spinX;
	public int spinY;
	public final float scale;
	/**
	 * 安居游龄提示
	 */
	public Bitmap ageTipBitmap;
	public TickTimer pulseTimer;

	/**
	 * Static so that loadBitmap can open splash assets; each constructor resets it from
	 * GameActivity.instance.
	 */
	public static AssetManager assets;

	/**
	 * 0 means the phase's clock has not started; update stores the current time on its first call
	 * in that phase and returns.
	 */
	public long introStartTime;
	public long noticeStartTime;
	/**
	 * Paint alpha applied to the logo while in PHASE_UNPACK.
	 */
	public int alpha;
	public String loadingText;
	public Bitmap titleBitmap;

	public SplashScreen( Callback callback )
	{
		super( callback );
		assets = GameActivity.instance.getAssets();
		handler = new Handler();
		angle = 0.0f;
		// Uniform factor that fits a 1280x720 layout on the screen, taken as the smaller axis
		// ratio. For example, 1920x1080 gives 1.5, and 2400x1080 gives min(1.875, 1.5) = 1.5.
		scale = Math.min( ScreenSize.width / 1280f, ScreenSize.height / 720f );
	}

	@Override
	public void onEnter()
	{
		// A new paint is made on each entry. Its 35 * scale text size also sets the caption
		// baseline that drawSpinner computes.
		paint = new Paint();
		paint.setAntiAlias( true );
		paint.setTypeface( Typeface.create( "SANS_SERIF", Typeface.ITALIC ) );
		paint.setColor( 0xffd9f4e7 );
		paint.setTextSize( 35 * scale );
		// Resetting introStartTime makes the next update restart the logo timeline.
		phase = 0;
		introStartTime = 0;
		enterPhase( PHASE_UNPACK );
	}

	@Override
	public void onTick( int delta )
	{
		// Called by pulseTimer. spinners is null before load and after unload, so a tick at those
		// times does nothing.
		if ( spinners == null )
			return;
		for ( int n = 0; n < spinners.length; n++ )
		{
			spinners[n].onTick( delta );
		}
	}

	@Override
	public void update()
	{
		switch ( phase )
		{
			case PHASE_UNPACK:
			{
				// Logo timeline measured from the first update: alpha climbs 25 per update, capped
				// at 255, until 1000 ms; holds until 2500 ms; drops 50 per update, floored at 0,
				// until 3000 ms; then the animate phase begins. Steps are counted per update, not
				// per millisecond, so fade speed follows the update rate.
				long current = System.currentTimeMillis();
				if ( introStartTime == 0 )
				{
					introStartTime = current;
					return;
				}
				else if ( current - introStartTime < 1000 )
				{
					alpha += 25;
					if ( alpha > 255 )
					{
						alpha = 255;
					}
				}
				else if ( current - introStartTime < 2500 )
				{
					alpha = 255;
				}
				else if ( current - introStartTime < 3000 )
				{
					alpha -= 50;
					if ( alpha < 0 )
					{
						alpha = 0;
					}
				}
				else
				{
					// alpha is restored to full before leaving, so the later phases start opaque.
					alpha = 255;
					enterPhase( PHASE_ANIMATE );
				}
				break;
			}
			case PHASE_ANIMATE:
			{
				// Stays here, with the sprites animating, until GameActivity.ready is set
				// elsewhere.
				if ( GameActivity.ready )
				{
					noticeStartTime = 0;
					alpha = 255;
					enterPhase( PHASE_NOTICE );
				}
				break;
			}
			case PHASE_NOTICE:
			{
				// Notice timeline: full alpha for the first 50 ms, then 20 less per update,
				// floored at 180, until 550 ms. After that the exit task is queued and phase moves
				// to PHASE_COMPLETED, which update does not handle, so the task is queued only
				// once.
				long current = System.currentTimeMillis();
				if ( noticeStartTime == 0 )
				{
					noticeStartTime = current;
					return;
				}
				else if ( current - noticeStartTime < 50 )
				{
					alpha = 255;
				}
				else if ( current - noticeStartTime < 550 )
				{
					alpha -= 20;
					if ( alpha < 180 )
					{
						alpha = 180;
					}
				}
				else
				{
					GameActivity.instance.runOnUiThread( new SplashExitTask( GameActivity.instance ) );
					phase = PHASE_COMPLETED;
				}
				break;
			}
		}
		angle += 10f;
		if ( angle >= 360 )
		{
			angle = 0.0f;
		}
	}

	@Override
	public void unload()
	{
		// 关闭定时器
		if ( pulseTimer.running )
		{
			pulseTimer.running = false;
			pulseTimer.timer.cancel();
			pulseTimer.task.cancel();
			pulseTimer.timer = null;
			pulseTimer.task = null;
		}
		MemoryUtil.recycle( logoBitmap );
		MemoryUtil.recycle( backgroundBitmap );
		MemoryUtil.recycleAll( spinnerFrames );
		spinnerFrames = null;
		if ( spinners != null )
		{
			for ( int n = 0; n < spinners.length; n++ )
			{
				SplashSprite sprite = spinners[n];
				// 终止该部件的所有动画
				TweenManager sprites = sprite.sprites;
				// Tweens are only flagged killed here; SplashSprite.onTick removes killed tweens
				// that have auto-remove enabled.
				int size = sprites.objects.size();
				for ( int i = 0; i < size; i++ )
				{
					sprites.objects.get( i ).isKilled = true;
				}
				sprite.frame.recycle();
				sprite.frame = null;
			}
			spinners = null;
		}
	}

	@Override
	public void load()
	{
		// logo
		logoBitmap = loadBitmap( "belleria" );
		// 背景图
		backgroundBitmap = loadBitmap( "bg" );
		// Spinner frames come from eight consecutive drawable ids starting at loading1. When scale
		// is not 1, each frame is scaled and its unscaled source is recycled.
		spinnerFrames = new Bitmap[SPINNER_LENGTH];
		for ( int i = 0; i < SPINNER_LENGTH; i++ )
		{
			// 缩放源
			if ( scale != 1.0f )
			{
				Bitmap source = ImageLoader.decodeResource( R.drawable.loading1 + i );
				spinnerFrames[i] = Dialogs.scaleBitmap( source, scale, scale );
				source.recycle();
			}
			else
			{
				spinnerFrames[i] = ImageLoader.decodeResource( R.drawable.loading1 + i );
			}
		}
		// Ten layers load assets splash/1.png through splash/10.png. enterPhase positions them by
		// index, so the count and order must match its ten animateTo calls.
		spinners = new SplashSprite[10];
		for ( int i = 0; i < spinners.length; i++ )
		{
			spinners[i] = new SplashSprite( loadBitmap( Integer.toString( i + 1 ) ) );
		}
		// Ticker whose listener is this screen, so it drives onTick. enterPhase starts it only if
		// it is not already running.
		pulseTimer = new TickTimer( 20, this );
		// 安居游龄提示
		ageTipBitmap = ImageLoader.decodeResource( R.drawable.age_tip );
		// 背景居中
		originX = ( ScreenSize.width - backgroundBitmap.getWidth() ) / 2;
		originY = ( ScreenSize.height - backgroundBitmap.getHeight() ) / 2;
	}

	@Override
	public void draw( Canvas canvas, Paint paint )
	{
		Activity activity = GameActivity.instance;
		// Alpha is reset every frame because the unpack branch lowers it for the logo.
		this.paint.setAlpha( 255 );
		canvas.drawColor( Color.BLACK );
		// Clipping to the background keeps sprites sliding past its edges from drawing outside it.
		canvas.clipRect( originX, originY, originX + backgroundBitmap.getWidth(), originY + backgroundBitmap.getHeight() );
		switch ( phase )
		{
			case PHASE_NOTICE:
			case PHASE_ANIMATE:
			case PHASE_COMPLETED:
			{
				// 背景图
				canvas.drawBitmap( backgroundBitmap, originX, originY, this.paint );
				for ( int i = 0; i < spinners.length; i++ )
				{
					SplashSprite s = spinners[i];
					// SplashSprite keeps its horizontal position in offsetY and its vertical
					// position in offsetX, as animateTo assigns them, so they are passed in that
					// order.
					canvas.drawBitmap( s.frame, s.offsetY, s.offsetX, this.paint );
				}
				// The spinner and a status caption show while unpacking, or when no window is open
				// or a WebWindow is on top. The caption is S09918 once ready. Otherwise it is
				// loading_h5_game when GameConfig.h5GameUrl is non-blank and net_error_tip0 when
				// it is not.
				if ( unpacking )
				{
					drawSpinner( canvas );
					drawCaption( canvas, this.paint, activity.getString( R.string.unpacking_embed ), textX, textY );
				}
				else
				{
					WindowHost windowManager = GameActivity.instance.windowManager;
					if ( !windowManager.hasWindow || windowManager.getTopWindow() instanceof WebWindow )
					{
						drawSpinner( canvas );
						if ( GameActivity.ready )
						{
							String str = activity.getResources().getString( R.string.S09918 );
							drawCaption( canvas, this.paint, str, textX, textY );
						}
						else
						{
							String h5GameUrl = GameConfig.h5GameUrl;
							if ( h5GameUrl != null && h5GameUrl.trim().length() > 0 )
							{
								loadingText = activity.getString( R.string.loading_h5_game );
							}
							else
							{
								loadingText = activity.getString( R.string.net_error_tip0 );
							}
							drawCaption( canvas, this.paint, loadingText, textX, textY );
						}
					}
				}
				// 加载标题
				if ( titleBitmap == null )
				{
					titleBitmap = loadBitmap( "title" );
				}
				canvas.drawBitmap( titleBitmap, originX + ( 32 * scale ) + 0, 32 * scale, this.paint );
				break;
			}
			case PHASE_UNPACK:
			{
				// logo图片不为空
				if ( BitmapHelper.isUsable( logoBitmap ) )
				{
					this.paint.setAlpha( alpha );
					float wScale = ScreenSize.width / 1280f;
					// Scales by width/1280 around the screen centre. The canvas is not restored,
					// so the footer text below is drawn under the same scale in this phase.
					canvas.scale( wScale, wScale, ScreenSize.width >> 1, ScreenSize.height >> 1 );
					// >> binds more loosely than -, so x is (width - logoWidth) / 2, which centres
					// the logo.
					int x = ScreenSize.width - logoBitmap.getWidth() >> 1;
					int y = ScreenSize.height - logoBitmap.getHeight() >> 1;
					canvas.drawBitmap( logoBitmap, x, y, this.paint );
				}
				break;
			}
		}

		String str = activity.getResources().getString( R.string.nv01s686 );
		String[] content = str.split( "\n" );
		this.paint.setColor( Color.WHITE );
		this.paint.setTextSize( 15 * scale );
		this.paint.setTextAlign( Paint.Align.CENTER );
		for ( int i = content.length - 1; i >= 0; i-- )
		{
			float y = ScreenSize.height - 10 - 20 * scale * ( content.length - 1 - i );
			if ( phase == PHASE_UNPACK )
				y = y - ( 50 );
			canvas.drawText( content[i], ScreenSize.width / 2, y, this.paint );
		}

		// Text size goes back to the caption size. drawCaption resets colour and alignment itself
		// on each call.
		this.paint.setTextSize( 35 * scale );

		if ( phase != PHASE_UNPACK )
			// 安居游龄提示
			canvas.drawBitmap( ageTipBitmap, originX + backgroundBitmap.getWidth() - 100 - ageTipBitmap.getWidth(), backgroundBitmap.getHeight() - 102 - ageTipBitmap.getHeight(), this.paint );
	}

	public void enterPhase( int phase )
	{
		// Unpacking runs on a new thread with this screen as listener, while update keeps driving
		// the logo on its own clock.
		if ( phase == PHASE_UNPACK )
		{
			this.phase = phase;
			Context context = GameActivity.instance.getApplicationContext();
			Handler host = MainThreadHolder.mainHandler;
			Thread thread = new Thread( new EmbedUnpacker( context, this ) );
			thread.start();
		}
		else if ( phase == PHASE_ANIMATE || phase == PHASE_NOTICE || phase == PHASE_COMPLETED )
		{
			// Sprite tweens and the ticker start only when leaving PHASE_UNPACK, so they are set
			// up once per pass through the logo phase.
			if ( this.phase == PHASE_UNPACK )
			{
				spinners[0].animateTo( scale, originX, originY, 52, 45, 105 );
				spinners[1].animateTo( scale, originX, originY, 67, 170, 156, 223 );
				spinners[2].animateTo( scale, originX, originY, -9, 153, 92, 122 );
				spinners[3].animateTo( scale, originX, originY, 292, 0, -34 );
				spinners[4].animateTo( scale, originX, originY, 351, 578, 498 );
				spinners[5].animateTo( scale, originX, originY, 276, 0 );
				spinners[6].animateTo( scale, originX, originY, 297, 700, 715 );
				spinners[7].animateTo( scale, originX, originY, 0, 0 );
				spinners[8].animateTo( scale, originX, originY, 172, 69, 599, 679 );
				spinners[9].animateTo( scale, originX, originY, 85, 2, 10 );
				// 启动定时器
				if ( !pulseTimer.running )
				{
					pulseTimer.running = true;
					pulseTimer.task = pulseTimer.new TickTask();
					pulseTimer.timer = new Timer( true );
					pulseTimer.timer.schedule( pulseTimer.task, 0L, pulseTimer.period );
				}
			}
			// Posting SplashLauncher runs the host callback on the handler's looper thread, which
			// is the thread that constructed this screen, after the current call returns.
			if ( phase == PHASE_ANIMATE )
			{
				this.phase = phase;
				// 闪烁logo完结
				handler.post( new SplashLauncher( this ) );
			}
			else if ( phase == PHASE_NOTICE )
			{
				this.phase = phase;
			}
		}
	}

	@Override
	public void onUnpackStart()
	{
	}

	/**
	 * Reads splash/<key>.png from assets and scales it by scale when scale is not 1. On an
	 * IOException it prints the stack trace and returns null.
	 */
	public final Bitmap loadBitmap( String key )
	{
		Bitmap bitmap = null;
		try
		{
			InputStream is = assets.open( "splash/" + key + ".png" );
			if ( scale != 1.0f )
			{
				Bitmap source = BitmapFactory.decodeStream( is, null, BitmapHelper.decodeOptions( false ) );
				bitmap = Dialogs.scaleBitmap( source, scale, scale );
				source.recycle();
			}
			else
			{
				bitmap = BitmapFactory.decodeStream( is, null, BitmapHelper.decodeOptions( false ) );
			}
			is.close();
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	public void onUnpackEnd()
	{

	}

	@Override
	public void onUnpackProgress( int progress, int total )
	{
	}

	@Override
	public void onUnpackError( int what, int extra )
	{
	}

	@Override
	public void onPause()
	{
	}

	public void drawSpinner( Canvas canvas )
	{
		// Each frame is shown for two draws, so frameIndex cycles from 0 to 15 over the eight
		// frames.
		Bitmap frame = spinnerFrames[frameIndex / 2];
		// Positions are computed once from the first frame. The spinner sits 32 * scale inside the
		// background's bottom-left corner. The caption sits 32 * scale to its right, with its
		// baseline at the frame's middle plus half the text size.
		if ( textX == -1 )
		{
			spinX = (int) ( originX + ( 32 * scale ) );
			spinY = (int) ( originY + backgroundBitmap.getHeight() - frame.getHeight() - 32 * scale );
			textX = (int) ( spinX + frame.getWidth() + 32 * scale );
			textY = spinY + frame.getHeight() / 2 + (int) paint.getTextSize() / 2;
		}
		canvas.drawBitmap( frame, spinX, spinY, paint );
		frameIndex++;
		if ( frameIndex >= SPINNER_LENGTH * 2 )
		{
			frameIndex = 0;
		}
	}

	public void drawCaption( Canvas canvas, Paint paint, String content, int x, int y )
	{
		// Colour and left alignment are set on every call because draw leaves the shared paint
		// white and centred after drawing the footer.
		paint.setColor( Color.rgb( 0xd9, 0xf4, 0xe7 ) );
		paint.setTextAlign( Paint.Align.LEFT );
		canvas.drawText( content, x, y, paint );
	}

	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		// No hit test during the logo phase, when the age tip is not drawn. The event is never
		// reported as consumed.
		if ( phase == PHASE_UNPACK )
			return false;
		int x = (int) event.getX();
		int y = (int) event.getY();
		int x1 = originX + backgroundBitmap.getWidth() - 100 - ageTipBitmap.getWidth();
		int x2 = originX + backgroundBitmap.getWidth() - 100;
		int y1 = backgroundBitmap.getHeight() - 102 - ageTipBitmap.getHeight();
		int y2 = backgroundBitmap.getHeight() - 102;
		// A tap inside the age tip's box opens the notice page with an ACTION_VIEW intent.
		if ( x >= x1 && x <= x2 && y >= y1 && y <= y2 )
		{
			Uri uri = Uri.parse( "http://splash.example/about/age_notice.html" );
			Intent intent = new Intent( Intent.ACTION_VIEW, uri );
			GameActivity.instance.startActivity( intent );
		}
		return false;
	}

}
