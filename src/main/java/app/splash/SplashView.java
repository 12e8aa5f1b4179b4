/*
 * Runs the splash sequence: a fading logo, then the background with animated sprites, a spinning
 * loading icon, tip text, caution lines and an age-notice badge, then hands off to the game. init
 * enters state 1, update2 advances states 1, 3, 4 and 5 by elapsed wall-clock time, and draw2
 * renders whatever the current state shows. setState starts the sprite tweens and the 20 ms
 * spinner timer when leaving state 1. load must run before setState leaves state 1, and before
 * draw2 and release, since they read the bitmaps, sprites and spinner it creates. spinner is built
 * with this view as its ProgressListener, and onProgress forwards elapsed time to the sprites.
 */
package app.splash;

import android.app.Activity;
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
import app.registry.Listener;
import app.timer.ProgressListener;
import app.timer.TimerCallback;
import game.client.app.tween.TweenManager;
import app.ui.listener.GameStartRunnable;
import app.ui.util.GameUiUtils;
import app.ui.util2.BitmapUtils;
import app.ui.util2.ScreenMetrics;
import app.ui.util2.UiUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

/**
 * 开始界面：载入的场景类                                                          
 */
public class SplashView 
extends SplashScene 
implements ProgressListener
{       
	/** 载入界面动画 */
	public SplashSprite[] sprites;
	
	/** 加载动画计时器 */
	public TimerCallback spinner;
	/** 系统句柄 */
	public final Handler handler;
	/** 加载图标的转动角度 */
	public float spinAngle;
	/** 资产处理 */
	public static AssetManager assets;

	/**
	 * 补间动画更新
	 * @param totalTime 经过的时间
	 */
	@Override
	public void onProgress(int totalTime) 
	{
		// Sprites are null before load and after release, so ticks arriving then are ignored.
		if (sprites == null)
		{
			return;
		}
		
		for (int i = 0; i < sprites.length; i++)
		{
			sprites[i].onProgress(totalTime);
		}
	}
		
	/** 当前画面状态  0:未初始化 1:显示开发商标志 3:显示背景 4:准备进入游戏 5:游戏开始状态*/
	public int state;
	/** 当前阶段开始的绝对时间 */
	public long introStart;
	/** 当前阶段等待开始的绝对时间 */
	public long waitStart;
	/** logo */
	public Bitmap logo;
	/** logo alpha值 */
	public int alpha;
		
	/** 加载图标帧计数 */
	public int frame;

	 
	/** 加载图标X坐标 */
	public int tipX;
	/** 加载图标Y坐标 */
	public int tipY;
	
	/** 提示文字X坐标 */
	public int tipTextX = -1;
	/** 提示文字Y坐标 */
	public int tipTextY = -1;
	
	/**
	 * Holds the network error tip last drawn outside debug mode.
	 */
	public String errorText;
	
	/** 加载图标帧 */
	public Bitmap[] spinnerFrames; 
	
	/** 开始画面的图 */
	public Bitmap background;
	
	/** 开始画面的标题图 */
	public Bitmap titleImage;
    
	/** 屏幕缩放率 */
	public final float scale;
	
	/** 画笔 */
	public Paint paint;
	
	/** 坐标原点*/
	public int originX;
	public int originY;
	

	/**
	 * 构造函数
	 * @param listener  监听类
	 */
	public SplashView(Listener listener)
	{
		super(listener);
		// Shared statically so loadBitmap can open splash assets; each new view overwrites it with
		// the current activity's manager.
		assets = GameActivity.instance.getAssets();
		
		// 创建一个处理事件用的句柄，供动画处理事件使用
		handler = new Handler();
		spinAngle = 0;
		// 缩放比率
		scale = Math.min((float)ScreenMetrics.width / 1280.0F, 
				(float)ScreenMetrics.height / 720.0F);
	}
	
	/**
	 * 动画更新时间段 
	 */
	@Override
	public void update2() 
	{
		switch(state) 
		{
		case 1:
		{		
			long now = System.currentTimeMillis();
			// The first update of state 1 only records the start time, so the fade timing counts
			// from the first update rather than from init.
			if(introStart == 0)
			{
				introStart = now;
				return;
			}
			
			// Timeline: fade in by 25 per update during the first second (11 updates reach 255),
			// hold until 2.5 s, fade out by 50 per update until 3 s, then reset alpha for the
			// background and move to state 3.
			if(now - introStart < 1000) 
			{
				// 渐显
				alpha += 25;
				if(alpha > 255) 
				{
					alpha = 255;
				}
			} 
			else if(now - introStart < 2500) 
			{
				// 显示
				alpha = 255;
			} 
			else if(now - introStart < 3000) 
			{
				// 渐隐
				alpha -= 50;
				if(alpha < 0) 
				{
					alpha = 0;
				}
			} 
			else 
			{
				alpha = 255;
				setState(3);
			}
			break;
		}
		case 3:
		{
			// update2 leaves state 3 only in debug mode; waitStart is cleared so state 4 starts
			// its own timer.
			if(GameActivity.isDebugMode) 
			{
				alpha = 255;
				waitStart = 0;
				setState(4);
			}
			break;
		}
		case 4:
		{
			long now = System.currentTimeMillis();
			if(waitStart == 0)
			{
				waitStart = now;
				return;
			}
			
			// Hold full opacity for 50 ms, then dim by 20 per update but never below 180 so the
			// background stays mostly visible; after 550 ms start the game.
			if(now - waitStart < 50) 
			{
				// 显示
				alpha = 255;
			} 
			else if(now - waitStart < 550) 
			{
				// 渐隐
				alpha -= 20;
				if(alpha < 180)
				{
					alpha = 180;
				}
			} 
			else 
			{
				GameActivity activity = GameActivity.instance;
				GameActivity.instance.runOnUiThread(new GameStartRunnable(activity));
				// Setting state directly to 5, which update2 has no case for, keeps the game-start
				// runnable from being posted again on later updates.
				state = 5;
			}
			break;
		}
		}
		
		// The spinner angle steps 10 degrees per update in every state and wraps to 0 at 360.
		spinAngle += 10;
		if(spinAngle >= 360)
		{
			spinAngle = 0;
		}
	}
		
	/**
	 * 释放资源
	 */
	@Override
	public void release() 
	{
		// 停止加载动画计时器
		if (spinner.running)
		{
			// Stopping mirrors the start in setState: the flag is cleared, then timer and task are
			// cancelled and dropped. release needs load to have created spinner.
			spinner.running = false;
			spinner.timer.cancel();
			spinner.task.cancel();
			spinner.timer = null;
			spinner.task = null;
		}
		// 回收logo图片
		UiUtils.recycleBitmap(logo);
		// 回收界面图片
		UiUtils.recycleBitmap(background);
		// 回收加载图标
		UiUtils.recycleBitmaps(spinnerFrames);
		spinnerFrames = null;
		// 回收闪光精灵图
		if (sprites != null)
		{
			for (int i = 0; i < sprites.length; ++i)
			{
				SplashSprite sprite = sprites[i];
				// 终止该精灵的全部补间动画
				TweenManager group = sprite.sprites;
				// Marking every tween object killed stops the sprite's animations before its frame
				// bitmap is recycled below.
				for (int j = 0, size = group.objects.size(); j < size; j++)
				{
					group.objects.get(j).isKilled = true;
				}
				sprite.frame.recycle();
				sprite.frame = null;
			}
			sprites = null;
		}
	}

	/**
	 * 载入资源
	 */
	@Override
	public void load() 
	{
		// Splash bitmaps come from assets scaled by scale; any asset that fails to open comes back
		// null.
		logo = loadBitmap("belleria");
		background = loadBitmap("bg");
		
		{
			spinnerFrames = new Bitmap[8];
			// The eight spinner frames assume resource ids that follow loading1 consecutively;
			// when scaling, each unscaled source is recycled once copied.
			for(int i = 0; i < 8; i++)
			{
				// scale is the smaller of the width and height ratios to a 1280x720 layout,
				// keeping the aspect; e.g. a 2340x1080 screen gives min(1.83, 1.5) = 1.5. At
				// exactly 1 the bitmap is used unscaled.
				if(scale != 1) 
				{
					Bitmap src = ImageLoader.loadResourceBitmap(R.drawable.loading1 + i);
					spinnerFrames[i] = GameUiUtils.scaleBitmap(src, scale, scale);
					src.recycle();
				} 
				else 
				{
					spinnerFrames[i] = ImageLoader.loadResourceBitmap(R.drawable.loading1 + i);
				}
			}
		}
		
		
		// 创建闪光精灵
		{
			sprites = new SplashSprite[10];
			for (int i = 0; i < sprites.length; i++) 
			{
				// Sprite bitmaps are the assets named 1 to 10.
				sprites[i] = new SplashSprite(loadBitmap(Integer.toString(i + 1)));
			}
		}
		
		// 创建计时器与年龄提示图
		{
			// The spinner timer gets this view as its listener and a 20 ms period; setState is
			// what schedules it.
			spinner = new TimerCallback(20, this);
			ageTip = ImageLoader.loadResourceBitmap(R.drawable.age_tip);
		}

		// 画面显示坐标
		{
			// Centres the scaled background; e.g. a 1920-wide background on a 2160-wide screen
			// gives originX = 120. draw2 and onTouchEvent place everything from these origins.
			originX = (ScreenMetrics.width - background.getWidth()) / 2;
			originY = (ScreenMetrics.height - background.getHeight()) / 2;
		}
	}

	/**
	 * 画面渲染 
	 * @param g Graphics
	 */
	@Override
	public void draw2(Canvas g, Paint p) 
	{
		Activity activity = GameActivity.instance;
		
		// alpha值
		paint.setAlpha(0xFF);
		// 背景黑色
		g.drawColor(Color.BLACK);
		
		// 左右留黑
		g.clipRect(originX, originY, background.getWidth() + originX, background.getHeight() + originY);
		
		// 显示状态
		switch(state) {
		case 1:
		{
			if(BitmapUtils.isUsable(logo))
			{
				
				paint.setAlpha(alpha);
				// Both axes use the width ratio over the load scale, about the screen centre.
				g.save();
				g.scale(ScreenMetrics.width / 1280.0F / scale,
						ScreenMetrics.width / 1280.0F / scale,
						ScreenMetrics.width >> 1,
						ScreenMetrics.height >> 1);
				g.drawBitmap(
						logo,
						ScreenMetrics.width - logo.getWidth() >> 1,
						ScreenMetrics.height - logo.getHeight() >> 1, paint);
				g.restore();
			}
			break;
		}

		case 3:
		case 4:
		case 5:{
			// 绘制背景图
			paint.setAlpha(alpha);
			g.drawBitmap(background, originX, originY, paint);
			
			// 绘制闪光精灵
			for (int i = 0; i < sprites.length; i++) 
			{
				SplashSprite s = sprites[i];
				g.drawBitmap(s.frame, s.offsetY, s.offsetX, paint);
			}
			
			// 尚未就绪时显示加载图标
			if(!GameActivity.instance.windowManager.blocked)
			{
				// 加载图标当前帧
				Bitmap img = spinnerFrames[frame / 2];
				// tipTextX of -1 means the tip position is not computed yet; it is fixed on the
				// first draw from the first frame's size and the paint's text size, with the text
				// two icon widths right of the icon and centred on it vertically.
				if(tipTextX == -1) 
				{
					tipX = (int) (originX + 32 * scale);
					tipY = (int) (originY + background.getHeight() - img.getHeight() - 32 * scale);
					tipTextX = tipX + img.getWidth() * 2;
					tipTextY = tipY + img.getHeight() / 2 + (int)paint.getTextSize() / 2;
				}
				
				// 绘制
				g.drawBitmap(img, tipX, tipY, paint);
				// 下一帧
				frame++;
				// frame counts 0 to 15 and is halved for the index, so each of the eight icons
				// shows for two draws.
				if(frame >= 16) 
				{
					frame = 0;
				}
				
				if(GameActivity.isDebugMode) 
				{
					String currentTip = activity.getResources().getString(R.string.S09918);
					drawTipText(g, paint, currentTip, tipTextX, tipTextY);
				} 
				else 
				{
					errorText = activity.getString(R.string.net_error_tip0);
					drawTipText(g, paint, errorText, tipTextX, tipTextY);
				}
			}
			// 标题
			if(titleImage == null) 
			{
				// The title is loaded on the first background draw and kept for later frames.
				titleImage = loadBitmap("title");
			}
			paint.setAlpha(alpha);
			g.drawBitmap(titleImage, originX + 32 * scale + 0, 32 * scale, paint);
			
			break;
		}
		}
		
		// 底部说明文字
		String[] cautions = activity.getResources().getString(R.string.nv01s686).split("\n");
		
		paint.setColor(Color.WHITE);
		paint.setTextSize(15 * scale);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = cautions.length - 1; i >= 0 ; i--)
		{
			
			float x = ScreenMetrics.height - 10 - 20 * scale * (cautions.length - 1 - i);
			if (state == 1)
			{
				x -= 50;
			}
			g.drawText(cautions[i], ScreenMetrics.width / 2, x, paint);
		}
			
		// Restores the tip text size after the smaller caution text, since the next frame's tip
		// text and tip position use it.
		paint.setTextSize(35 * scale);
		if (state != 1)
		{
			// This badge rectangle must match the hit box in onTouchEvent.
			g.drawBitmap(ageTip, originX + background.getWidth() - 100 - ageTip.getWidth(), background.getHeight() - 102 - ageTip.getHeight(), paint);
		}

	}

	/**
	 * 界面初始化 
	 */
	@Override
	public void init() 
	{	
		// init only creates the paint and enters state 1; load is a separate call that must run
		// before later states are drawn.
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.create("SANS_SERIF", Typeface.ITALIC));
		paint.setColor(0xFFD9F4E7);
		paint.setTextSize(35 * scale);
		
		state = 0;
		introStart = 0;
		// 显示标志
		setState(1);
	}
	
	/**
	 * 点击年龄提示图时打开说明页面
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// The badge is hidden during the logo, so taps count only outside state 1; the bounds
		// repeat the drawing position in draw2.
		if (state != 1)
		{
			int x = (int)event.getX();
			int y = (int)event.getY();
			int left = originX + background.getWidth() - 100 - ageTip.getWidth();
			int right = originX + background.getWidth() - 100;
			int top = background.getHeight() - 102 - ageTip.getHeight();
			int bottom = background.getHeight() - 102;
			
			if (x >= left && x <= right && y >= top && y <= bottom)
			{
				Uri uri = Uri.parse("http://portal.example/about/age_notice.html");
				Intent intent =  new Intent(Intent.ACTION_VIEW, uri);
				GameActivity.instance.startActivity(intent);
			}
		}

		// Returning false leaves the touch unconsumed even after opening the page.
		return false;
	}
	/** 年龄提示 */
	public Bitmap ageTip;
	 
	/**
	 * 更新状态
	 * @param state 状态
	 */
	public void setState(int state) 
	{
		// 显示标志
		if(state == 1)
		{
			this.state = state;
		}
		else if(state == 3 || state == 4 || state == 5)
		{
			// Sprite tweens and the spinner start only when leaving state 1, so a later move from
			// 3 to 4 does not restart them; the arguments are passed unchanged to each sprite's
			// animation.
			if(this.state == 1)
			{
				// 能动的精灵
				sprites[0].startAnimation(scale, originX, originY, 52, 45, 105);
				sprites[1].startAnimation(scale, originX, originY, 67, 170, 156, 223);
				sprites[2].startAnimation(scale, originX, originY, -9, 153, 92, 122);
				sprites[3].startAnimation(scale, originX, originY, 292, 0, -34);
				sprites[4].startAnimation(scale, originX, originY, 351, 578, 498);
				sprites[5].startAnimation(scale, originX, originY, 276, 0);
				sprites[6].startAnimation(scale, originX, originY, 297, 700, 715);
				sprites[7].startAnimation(scale, originX, originY, 0, 0);
				sprites[8].startAnimation(scale, originX, originY, 172, 69, 599, 679);
				sprites[9].startAnimation(scale, originX, originY, 85, 2, 10);
				
				// 启动加载动画计时器
				if(!spinner.running) 
				{
					// The timer runs as a daemon and ticks every 20 ms from now; running guards
					// against a second start and lets release cancel it.
					spinner.running = true;
					spinner.task = spinner.new TickTask();
					spinner.timer = new Timer(true);
					spinner.timer.schedule(spinner.task, 0L, 20);
				}
				
			}
	
			// 显示界面上的背景
			if(state == 3) 
			{
				this.state = state;
				// Entering state 3 posts a SplashTask, so the context listener is notified on the
				// thread that created this view, after this call returns.
				handler.post(new SplashTask(this));
			}
			// 界面idle状态
			else if(state == 4) 
			{
				this.state = state;
			}
		}
	}

	/**
	 * 画面显示
	 */
	@Override
	public void onResume() 
	{

	}

	/**
	 * 画面隐藏
	 */
	@Override
	public void onPause() 
	{

	}
	
	public void drawTipText(Canvas g, Paint p, String errStr, int x, int y) 
	{
		// Sets the tip colour on each call, since the caution pass leaves the paint white.
		p.setColor(Color.rgb(0xd9, 0xf4, 0xe7));
		g.drawText(errStr, x, y, p);
	}
	
	/**
	 * 读取位图数据
	 * @param name 图片名称
	 */
	public final Bitmap loadBitmap(String name) 
	{
    	Bitmap src = null;
    	Bitmap result = null;
    	InputStream in = null;
		try
		{
			in = assets.open("splash/" + name + ".png");
			// 缩放 
			if(scale != 1)
			{
				// When scaling, the decoded source is recycled after the scaled copy is made.
				src = BitmapFactory.decodeStream(in, null, BitmapUtils.getDecodeOptions(false));
				result = GameUiUtils.scaleBitmap(src, scale, scale);
				src.recycle();
			} 
			else 
			{
				result = BitmapFactory.decodeStream(in, null, BitmapUtils.getDecodeOptions(false));
			}
		}
		catch (IOException e)
		{
			// An unreadable asset is only logged, and result stays null.
			e.printStackTrace();
		}
		finally
		{
			// The stream is closed whether or not decoding succeeded.
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		
		return result;
	}

	@Override
	public void refresh() {}

	@Override
	public void onPointerDown(int x, int y) {}

	@Override
	public void onPointerMove(int x, int y) {}
}
