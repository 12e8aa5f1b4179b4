/*
 * Loads a frame-animation description from a binary .dat file, then its frame bitmaps, giving
 * ImageCache the sprites, blocks and action groups it draws from. The constructor schedules a
 * background task that opens the file through openStream (asset, then a local copy, then a
 * download). That task parses the file into the shared sparse arrays and group map, then posts 1
 * or 0 to FrameHandler on the main looper. FrameHandler stores that code as state and, on 1,
 * requests every frame bitmap. Once as many bitmaps have arrived as there are frames, state
 * becomes 2, the only state in which ImageCache reads these tables.
 */
package app.image;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import app.image.request.ServerConfig;

import com.belleria.war2victory.activity.GameActivity;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * load frame image
 */
public class FrameAnimation {

	// relative directory of frame animation files
	public static final String FRAME_DIR = "image" + File.separatorChar + "frame_anim"
			+ File.separatorChar;

	// state id
	public int state;

	// animation name
	public final String name;

	// frame count
	public int frameCount;

	// sprite count
	public int spriteCount;

	// block count
	public int blockCount;

	// action group count
	public int groupCount;
	
	// frame animation handler
	public final FrameHandler handler;
	
	// file released
	public boolean released = false;

	// frame name
	public SparseArray<String> frameNames;

	// frame sprite
	public SparseArray<FrameSprite> sprites;

	// frame block
	public SparseArray<FrameBlock> blocks;

	// action groups
	public HashMap<String, FrameGroup> groups;
	
	// frame bitmaps
	public SparseArray<Bitmap> bitmaps;

	// context
	public final Context context;
	
	/**
	 * constructor
	 * 
	 * @param name
	 */
	public FrameAnimation(final String name, Context context) {
		this.name = name;
		this.context = context;
		
		// The handler is bound to the main looper, so handleMessage and the bitmap requests it
		// makes run on the main thread, while parsing runs on the executor thread.
		this.handler = new FrameHandler(context.getMainLooper());
		
		bitmaps = new SparseArray<Bitmap>();
		frameNames = new SparseArray<String>();
		sprites = new SparseArray<FrameSprite>();
		blocks = new SparseArray<FrameBlock>();
		groups = new HashMap<String, FrameGroup>();

		// load file
		LoadExecutor.getInstance().executor.schedule(new Runnable() {
			@Override
			public void run() {
				DataInputStream in = null;
				boolean success = true;
				try {
					
					// A null stream returns before any message is sent, so state stays 0 and
					// ImageCache keeps drawing only its fallback image.
					InputStream is = openStream(name);
					if(is == null)
						return;
					
					in = new DataInputStream(is);
					// The leading int is read and discarded. The rest is four sections in order
					// (frames, sprites, blocks, action groups), each prefixed by its count.
					in.readInt();
					frameCount = in.readInt();
					// read frames
					for (int i = 0; i < frameCount; i++) {
						// Frame names lose their .png suffix and are keyed by image id; these ids
						// are the keys under which bitmaps are stored and to which a sprite's
						// keyId refers.
						String frameName = in.readUTF().replace(".png", "");
						int imageId = in.readInt();
						frameNames.append(imageId, frameName);
					}
					spriteCount = in.readInt();
					// read sprites
					for (int i = 0; i < spriteCount; i++) {
						FrameSprite sprite = new FrameSprite();
						sprite.offsetX = in.readInt();
						sprite.offsetY = in.readInt();
						sprite.width = in.readInt();
						sprite.height = in.readInt();
						// Each sprite is a source rectangle inside the frame bitmap whose id is
						// keyId, stored under the index that block parts refer to.
						int spriteIndex = in.readInt();
						sprite.keyId = in.readInt();
						sprites.append(spriteIndex, sprite);
					}
					blockCount = in.readInt();
					// read blocks
					for (int i = 0; i < blockCount; i++) {
						FrameBlock block = new FrameBlock();
						int blockIndex = in.readInt();
						block.partCount = in.readInt();
						// minX and minY collect the smallest offsets, and maxX and maxY the
						// farthest edges. All start at 0, so the box always contains the origin.
						// For example, parts at -4 with width 10 and at 2 with width 5 give left
						// -4, right 7 and blockWidth 11.
						int minX = 0, minY = 0, maxX = 0, maxY = 0;
						for (int j = 0; j < block.partCount; j++) {
							FramePart part = new FramePart();
							part.spriteIndex = in.readInt();
							part.offsetX = in.readInt();
							part.offsetY = in.readInt();
							if (part.offsetX < minX) {
								minX = part.offsetX;
							}
							if (part.offsetY < minY) {
								minY = part.offsetY;
							}
		
							// Sprites are read before blocks, so a part's sprite is looked up from
							// the section already parsed; its size gives the part's far edges.
							FrameSprite sprite = sprites.get(part.spriteIndex);
							int tempMaxX = part.offsetX + sprite.width;
							int tempMaxY = part.offsetY + sprite.height;
		
							if (tempMaxX > maxX) {
								maxX = tempMaxX;
							}
							if (tempMaxY > maxY) {
								maxY = tempMaxY;
							}
		
							block.parts.add(part);
						}
		
						block.minX = minX;
						block.minY = minY;
						block.blockWidth = maxX - minX;
						block.blockHeight = maxY - minY;
						blocks.put(blockIndex, block);
					}
					groupCount = in.readInt();
					// read action groups
					for (int i = 0; i < groupCount; i++) {
						FrameGroup frameGroup = new FrameGroup();
						String action = in.readUTF();
						frameGroup.frameCount = in.readInt();
						int offsetX = 0, offsetY = 0, gWidth = 0, gHeight = 0;
						int totalWidth = 0;
						for (int j = 0; j < frameGroup.frameCount; j++) {
							FrameImage image = new FrameImage();
							image.imageId = in.readInt();
							image.width = in.readInt();
		
							// Each image's offsetX is the sum of the earlier widths, so the images
							// tile a timeline from 0 to totalWidth; widths 3 and 2 give offsets 0
							// and 3 and totalWidth 5.
							image.offsetX = totalWidth;
		
							totalWidth += image.width;
		
							// The image id is also a block index, which is why blocks are parsed
							// before groups.
							FrameBlock block = blocks.get(image.imageId);
							int maxX = block.minX + block.blockWidth;
							int maxY = block.minY + block.blockHeight;
							if (block.minX < offsetX) {
								offsetX = block.minX;
							}
							if (block.minY < offsetY) {
								offsetY = block.minY;
							}
							if (maxX > gWidth) {
								gWidth = maxX;
							}
							if (maxY > gHeight) {
								gHeight = maxY;
							}
		
							frameGroup.frames.add(image);
						}
		
						frameGroup.totalWidth = totalWidth;
		
						// Groups are keyed by action name; a repeated name replaces the earlier
						// group.
						groups.put(action, frameGroup);
					}
				} catch (IOException e) {
					e.printStackTrace();
					success = false;
				} finally {
					// close input stream
					if(in != null){
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// Sent after the stream is closed: what is 1 when parsing finished and 0 after an
				// IOException.
				handler.sendEmptyMessage(success ? 1 : 0);

			}
		}, 0, TimeUnit.SECONDS);
	}

	/**
	 * read file
	 * 
	 * @param name
	 * @return
	 */
	public final InputStream openStream(String name) {
		// Sources are tried in order: the asset under FRAME_DIR, a copy under the files directory
		// of GameActivity.instance, then an HTTP GET to ServerConfig.regionName plus the same
		// path, whose body is saved to that copy. Every exception is swallowed, so the result is
		// null when no source works.
		InputStream is = null;
		InputStream cache = null;
		ByteArrayOutputStream out = null;
		FileOutputStream fos = null;
		try {
			// read from asset directory
			String filePath = FRAME_DIR + name + ".dat";
			AssetManager assets = context.getAssets();
			try {
				cache = assets.open(filePath);
			} catch (Exception e) {
				// ignore error
			}

			if (cache == null) {
				try {
					// read from cache
					File file = new File(GameActivity.instance.getFilesDir() + File.separator
							+ filePath);
					if (file.exists()) {
						// A previously downloaded copy is returned directly, so the server is
						// contacted only while neither an asset nor a copy exists.
						return new FileInputStream(file);
					}

					// read from server
					URL url = new URL(ServerConfig.regionName + File.separatorChar + filePath);
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("GET");
					connection.setConnectTimeout(6000);
					connection.setReadTimeout(6000);
					// Only a 200 response is saved; any other code falls through and the method
					// returns null.
					if (connection.getResponseCode() == 200) {
						out = new ByteArrayOutputStream();
						is = connection.getInputStream();

						// The whole body is buffered in memory before the file is created, so a
						// read that fails midway leaves no file behind.
						byte[] data = new byte[1024];
						int len = 0;
						while ((len = is.read(data)) != -1) {
							out.write(data, 0, len);
						}
						is.close();

						File parentDir = new File(file.getParent());
						if (!parentDir.exists()) {
							parentDir.mkdirs();
						}
						file.createNewFile();
						fos = new FileOutputStream(file);
						fos.write(out.toByteArray());
						fos.flush();
						out.close();
						fos.close();						
						// The saved file is reopened and returned; the finally block closes only
						// the download and write streams, never the returned one.
						cache = new FileInputStream(file);
						return cache;
					}
				} catch (Exception e) {
					// ignore error
				}
			}
		} catch (Exception e) {
			// ignore error
		} finally {
			// close output stream
			try {
				if (fos != null) {
					fos.close();
					fos = null;
				}
			} catch (Exception e) {
			}
			// close input stream
			try {
				if (is != null) {
					is.close();
					is = null;
				}
			} catch (Exception e) {
			}
			// close output stream
			try {
				if (out != null) {
					out.close();
					out = null;
				}
			} catch (Exception e) {
			}
		}
		return cache;
	}
	
	public class FrameSprite {
		public int offsetX, offsetY;
		public int width, height;
		public int keyId;
	}

	public class FramePart {
		public int spriteIndex;
		public int offsetX, offsetY;
	}

	public class FrameBlock {
		public int minX, minY;
		public int partCount, blockWidth, blockHeight;
		public ArrayList<FramePart> parts = new ArrayList<FramePart>();
	}

	public class FrameGroup {
		public int totalWidth;
		public int frameCount;

		public ArrayList<FrameImage> frames = new ArrayList<FrameImage>();
	}

	public class FrameImage {
		public int offsetX;
		public int width;
		public int imageId;
	}

	/**
	 * frame handler
	 */
	public class FrameHandler extends Handler {

		// loaded count
		public int loadedCount;
		
		public FrameHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// After release, messages are ignored, so no bitmaps are requested for a discarded
			// animation.
			if(released){
				return;
			}
			// state takes the message code: 0 after a failed parse, 1 once parsed; it becomes 2
			// when every frame bitmap is in.
			state = msg.what;
			// load frames
			if (state == 1) {
				// Iterates frameNames by index in key order; valueAt and keyAt pair each name with
				// the image id used as its bitmap key.
				for (int i = 0; i < frameCount; i++) {
					String frameName = frameNames.valueAt(i);
					int keyId = frameNames.keyAt(i);
					Bitmap bmp = ImageLoader.requestBitmap(frameName, 31,
							new LoadCallback(keyId));
					// A bitmap returned at once is stored and counted here; otherwise the
					// LoadCallback for that id stores it when onBitmapLoaded runs. Either way
					// state turns 2 when loadedCount reaches frameCount.
					if(bmp != null){						
						bitmaps.put(keyId, bmp);
						loadedCount++;
						if(loadedCount == frameCount){
							state = 2;
						}
					}
				}
			}
		}

		/**
		 * When bitmap loaded
		 */
		public class LoadCallback implements ImageLoader.BitmapCallback {
			/**
			 * The image id under which the delivered bitmap is stored.
			 */
			public int index;

			public LoadCallback(int index) {
				this.index = index;
			}

			@Override
			public void onBitmapLoaded(Bitmap bitmap, String key) {
				if(released && bitmaps == null){
					return;
				}
				bitmaps.put(index, bitmap);
				loadedCount++;
				if(loadedCount == frameCount){
					state = 2;
				}
			}
		}
	}
}
