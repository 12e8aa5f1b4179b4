/*
 * A WebView client that intercepts GET requests and serves static-asset URLs from an on-disk
 * cache, fetching misses on a pool of 15 threads. Index-page requests are fetched fresh through a
 * pipe: a worker runs fetch, which writes the body into a PipedOutputStream while the WebView
 * reads the paired PipedInputStream. For index pages, fetch also rewrites the viewport meta. Other
 * successful fetches are stored by DiskCache under a file named by the MD5 of the URL. A non-200
 * response for a non-index URL is recorded in failedAt, which stops interception of that URL for a
 * while.
 */
package app.ui.support;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belleria.war2victory.activity.GameActivity;

import game.net.handler.GameConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public class WebCacheClient extends WebViewClient {
    /**
     * Matched by substring anywhere in the lowercased URL, not only at the end, so "/page.jsp" or
     * "/x.js?v=2" also counts because both contain ".js".
     */
    public static final String[] cacheableExtensions = { ".css", ".js", ".png", ".jpg",
			".jpeg", ".gif", ".webp", ".ico", ".woff",
			".woff2", ".ttf", ".eot", ".svg", ".json",
			".mp3", ".wasm", ".bin", ".wav", ".txt" };
    /**
     * Holds the response body plus the header values that are replayed when the entry is served;
     * timestamp is the fetch time in milliseconds.
     */
    public static class CacheEntry {
        public String url;
        public byte[] body;
        public int maxAge;
        public String expires;
        public String lastModified;
        public String etag;
        public long timestamp;
        /**
         * Example: fetched at timestamp T with maxAge 86400, the entry expires once the clock
         * passes T + 86,400,000 ms.
         */
        public boolean isExpired() {
            return System.currentTimeMillis() > timestamp + (maxAge * 1000L);
        }
    }
    /**
     * cacheDir is static, so each construction reassigns the one directory that all instances
     * share.
     */
    public static class DiskCache {
        public static File cacheDir;
        public DiskCache(Context context) {
            cacheDir = new File(context.getCacheDir(), "webview_cache");
            if (!cacheDir.exists()) cacheDir.mkdirs();
        }
        /**
         * Hashes the URL with MD5 into 32 lowercase hex digits; if MD5 is unavailable, it falls
         * back to the hex of String.hashCode.
         */
        public final File cacheFile(String url) {
			String hash;
			try {
				MessageDigest md = MessageDigest.getInstance("MD5");
				byte[] digest;
				try {
					digest = md.digest(url.getBytes("UTF-8"));
				} catch (UnsupportedEncodingException e) {
					digest = md.digest(url.getBytes());
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : digest) {
					String hex = Integer.toHexString(0xFF & b);
					// Zero-pads single-digit bytes, so 0x0A becomes "0a" rather than "a", which
					// keeps every byte at two hex characters.
					if (hex.length() == 1) sb.append('0');
					sb.append(hex);
				}
				hash = sb.toString();
			} catch (NoSuchAlgorithmException e) {
				hash = Integer.toHexString(url.hashCode());
			}
			return new File(cacheDir, hash + ".cache");
		}
        /**
         * Reads the layout that write produces: a 4-byte big-endian maxAge, then expires,
         * lastModified and etag, each as a 4-byte length followed by UTF-8 bytes, then an 8-byte
         * big-endian timestamp, with every remaining byte as the body. Returns null for a missing
         * file or an IOException. It is synchronized with write on the same instance.
         */
        public synchronized CacheEntry read(String url) {
			File file = cacheFile(url);
			if (!file.exists()) return null;
			try (FileInputStream fis = new FileInputStream(file);
				 ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
				byte[] intBuf = new byte[4];
				fis.read(intBuf);
				int maxAge = readInt(intBuf);
				fis.read(intBuf);
				int expiresLen = readInt(intBuf);
				byte[] expiresBytes = new byte[expiresLen];
				fis.read(expiresBytes);
				String expires = new String(expiresBytes, "UTF-8");
				fis.read(intBuf);
				int modifiedLen = readInt(intBuf);
				byte[] modifiedBytes = new byte[modifiedLen];
				fis.read(modifiedBytes);
				String lastModified = new String(modifiedBytes, "UTF-8");
				fis.read(intBuf);
				int etagLen = readInt(intBuf);
				byte[] etagBytes = new byte[etagLen];
				fis.read(etagBytes);
				String etag = new String(etagBytes, "UTF-8");
				byte[] tsBuf = new byte[8];
				fis.read(tsBuf);
				long timestamp = 0;
				for (int i = 0; i < 8; i++) {
					// The mask stops sign extension, so a byte such as 0x80 adds 128 and not -128.
					timestamp = (timestamp << 8) | (tsBuf[i] & 0xFF);
				}
				byte[] buffer = new byte[4096];
				int len;
				while ((len = fis.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
				byte[] body = bos.toByteArray();
				CacheEntry entry = new CacheEntry();
				entry.url = url;
				entry.body = body;
				entry.maxAge = maxAge;
				entry.expires = expires;
				entry.lastModified = lastModified;
				entry.etag = etag;
				entry.timestamp = timestamp;
				return entry;
			} catch (IOException e) {
				return null;
			}
		}
        /**
         * Big-endian decode; for example, bytes 00 01 51 80 give 86400.
         */
        public final int readInt(byte[] buf) {
			return ((buf[0] & 0xFF) << 24) |
				((buf[1] & 0xFF) << 16) |
				((buf[2] & 0xFF) << 8) |
				(buf[3] & 0xFF);
		}
        /**
         * Overwrites any existing file for the URL and deletes it on an IOException, so a
         * half-written file makes read return null. expires, lastModified and etag must be
         * non-null, and fetch fills in defaults for them.
         */
        public synchronized void write(CacheEntry entry) {
			File file = cacheFile(entry.url);
			try (FileOutputStream fos = new FileOutputStream(file)) {
				fos.write(intToBytes(entry.maxAge));
				byte[] expiresBytes = entry.expires.getBytes("UTF-8");
				fos.write(intToBytes(expiresBytes.length));
				fos.write(expiresBytes);
				byte[] modifiedBytes = entry.lastModified.getBytes("UTF-8");
				fos.write(intToBytes(modifiedBytes.length));
				fos.write(modifiedBytes);
				byte[] etagBytes = entry.etag.getBytes("UTF-8");
				fos.write(intToBytes(etagBytes.length));
				fos.write(etagBytes);
				long timestamp = entry.timestamp;
				byte[] tsBuf = new byte[8];
				// Fills the array from the end, so the lowest byte lands at index 7; this is the
				// big-endian order that read expects.
				for (int i = 7; i >= 0; i--) {
					tsBuf[i] = (byte) (timestamp & 0xFF);
					timestamp >>= 8;
				}
				fos.write(tsBuf);
				fos.write(entry.body);
			} catch (IOException e) {
				e.printStackTrace();
				file.delete();
			}
		}
        /**
         * Inverse of readInt; 86400 becomes 00 01 51 80.
         */
        public final byte[] intToBytes(int value) {
			return new byte[] {
				(byte) (value >> 24),
				(byte) (value >> 16),
				(byte) (value >> 8),
				(byte) value
			};
		}
    }
    public final DiskCache diskCache;
    public final ExecutorService executor;
    /**
     * Static and concurrent because fetch writes it on pool threads while shouldInterceptRequest
     * reads and removes entries; it maps a URL to the time of its last non-200 response.
     */
    public static Map<String, Long> failedAt = new ConcurrentHashMap<String, Long>();
    public WebCacheClient(Context context) {
        new ConcurrentHashMap<>();
        this.diskCache = new DiskCache(context);
        // At most 15 fetches run at once, and further submissions wait in the pool's queue.
        this.executor = Executors.newFixedThreadPool(15);
    }
    /**
     * Downloads url, caches it unless it is an index URL, and, when output is non-null, writes the
     * body to output and closes it in the finally block. Closing even after a failure means the
     * WebView reading the paired pipe gets end of stream, with an empty body in that case.
     */
    public final void fetch(String url, OutputStream output) {
		HttpURLConnection conn = null;
		byte[] data = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();

			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setRequestProperty("Accept-Encoding", "gzip");
			conn.setRequestProperty("Connection", "Close");

			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				// Index URLs are left out because shouldInterceptRequest handles them before it
				// ever checks failedAt.
				if (!url.startsWith(GameConfig.indexUrl)) {
					failedAt.put(url, System.currentTimeMillis());
				}
				return;
			}

			InputStream in = conn.getInputStream();
			// The body is decompressed here because the request itself asked for gzip.
			if ("gzip".equalsIgnoreCase(conn.getHeaderField("Content-Encoding"))) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				GZIPInputStream gzis = new GZIPInputStream(in);
				byte[] buf = new byte[4096];
				int n;
				while ((n = gzis.read(buf)) != -1) {
					bos.write(buf, 0, n);
				}
				gzis.close();
				data = bos.toByteArray();
			} else {
				// 无压缩，直接读取
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					bos.write(buf, 0, n);
				}
				try { in.close(); } catch (Exception e) {}
				data = bos.toByteArray();
			}

			String cacheControl = conn.getHeaderField("Cache-Control");
			String expires = conn.getHeaderField("Expires");
			String lastModified = conn.getHeaderField("Last-Modified");
			String etag = conn.getHeaderField("ETag");
			int maxAge = 0;

			// Only the first max-age directive counts; "no-cache, max-age=60" gives 60, and an
			// unparsable number leaves 0 and still stops the loop.
			if (cacheControl != null) {
				String[] parts = cacheControl.split(",");
				for (String part : parts) {
					part = part.trim().toLowerCase();
					if (part.startsWith("max-age=")) {
						try {
							maxAge = Integer.parseInt(part.substring(8));
						} catch (NumberFormatException e) {}
						break;
					}
				}
			}
			// A missing, zero or negative max-age becomes one day, 86400 seconds.
			if (maxAge <= 0) {
				maxAge = 86400;
			}

			// The viewport rewrite applies only to what is streamed to the WebView, and index
			// pages are never written to disk.
			if (output != null && url.startsWith(GameConfig.indexUrl)) {
				data = injectViewport(data);
			}
			if (!url.startsWith(GameConfig.indexUrl)) {
				CacheEntry entry = new CacheEntry();
				entry.url = url;
				entry.body = data;
				entry.maxAge = maxAge;
				// Each default guarantees a non-null string, which DiskCache.write requires.
				entry.expires = expires != null ? expires : httpDateAfter(maxAge);
				entry.lastModified = lastModified != null ? lastModified :
					httpDateFormat.get().format(new Date());
				entry.etag = etag != null ? etag : computeEtag(data);
				entry.timestamp = System.currentTimeMillis();

				diskCache.write(entry); // 缓存原始内容
			}
		} catch (Throwable e) {
		} finally {
			if (conn != null) try { conn.disconnect(); } catch (Exception e) {}
			if (output != null) {
				if (data != null) {
					try {
						output.write(data);
					} catch (Exception e) {
					}
				}
				try {
					output.close();
				} catch (IOException e) {
				}
			}
		}
	}
    /**
     * Returns the MD5 hex of the body wrapped in double quotes, as an ETag value is; if MD5 is
     * unavailable it returns just the two quotes.
     */
    public String computeEtag(byte[] data) {
	    try {
	        MessageDigest md = MessageDigest.getInstance("MD5");
	        byte[] digest = md.digest(data);
	        StringBuilder sb = new StringBuilder();
	        for (byte b : digest) {
	            String hex = Integer.toHexString(0xFF & b);
	            if (hex.length() == 1) sb.append('0');
	            sb.append(hex);
	        }
	        return "\"" + sb.toString() + "\"";
	    } catch (NoSuchAlgorithmException e) {
	        return "\"" + "\"";
	    }
	}
    /**
     * Kept per thread because SimpleDateFormat is not thread-safe and fetch runs on several pool
     * threads; the US locale and GMT zone give English day and month names in HTTP date style.
     */
    public static final ThreadLocal<SimpleDateFormat> httpDateFormat =
    		new ThreadLocal<SimpleDateFormat>() {
        @Override
        public SimpleDateFormat initialValue() {
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            return sdf;
        }
    };
    public String httpDateAfter(int seconds) {
	    Date now = new Date();
	    // The 1000L keeps the multiplication in long, so large max-age values do not overflow int.
	    Date expires = new Date(now.getTime() + seconds * 1000L);
	    return httpDateFormat.get().format(expires);
	}
    /**
     * Strips the query before matching the extension, so "a/B.PNG?v=3" gives "image/png"; anything
     * unmatched is "application/octet-stream".
     */
    public final String mimeType (String url) {
		String u = url.toLowerCase();
		int qIndex = u.indexOf('?');
		// 如果有?,只取前面的路径部分，不包含参数
		if (qIndex != -1) {
			u = u.substring(0, qIndex);
		}
		if (u.endsWith(".html") || u.endsWith(".htm")) return "text/html";
		if (u.endsWith(".mp3")) return "audio/mpeg";
		if (u.endsWith(".css")) return "text/css";
		if (u.endsWith(".js")) return "application/javascript";
		if (u.endsWith(".json")) return "text/json";
		if (u.endsWith(".png")) return "image/png";
		if (u.endsWith(".jpg") || u.endsWith(".jpeg")) return "image/jpeg";
		if (u.endsWith(".gif")) return "image/gif";
		if (u.endsWith(".webp")) return "image/webp";
		if (u.endsWith(".svg")) return "image/svg+xml";
		if (u.endsWith(".woff")) return "font/woff";
		if (u.endsWith(".woff2")) return "font/woff2";
		if (u.endsWith(".ttf")) return "font/ttf";
		if (u.endsWith(".txt")) return "text/plain";
		if (u.endsWith(".eot")) return "application/vnd.ms-fontobject";
		if (u.endsWith(".wasm")) return "application/wasm";
		return "application/octet-stream";
	}
    /**
     * With a null entry, only the CORS headers are returned; streamed responses use this because
     * their cache metadata is not known yet.
     */
    public final Map<String, String> buildHeaders(CacheEntry entry) {
    	Map<String, String> headers = new HashMap<>();
		if (entry != null) {
			headers.put("Content-Type", mimeType( entry.url ));
			headers.put("Cache-Control", "max-age=" + entry.maxAge);
			headers.put("Expires", entry.expires);
			headers.put("Last-Modified", entry.lastModified);
			headers.put("ETag", entry.etag);
		}
		headers.put("Access-Control-Allow-Origin", "*");
		headers.put("Access-Control-Allow-Methods", "GET, POST, PUT, DELETE, OPTIONS");
		headers.put("Access-Control-Allow-Headers", "Content-Type");
		return headers;
    }
    /**
     * The width comes from the longer screen side: up to 1280 gives 959, up to 1920 gives 1279,
     * and above that gives 1919. For example, a 2400x1080 screen yields
     * "width=1919,user-scalable=no". This needs GameActivity.instance to be set.
     */
    public final byte[] injectViewport(byte[] data) {
		final DisplayMetrics metrics = GameActivity.instance.getResources().getDisplayMetrics();
		int maxLen = (metrics.widthPixels > metrics.heightPixels) ? metrics.widthPixels : metrics.heightPixels;
		int wpxLen = 959 + (maxLen <= 1280 ? 0 : (maxLen <= 1920 ? 320 : 960));
		final String viewMeta = "width=" + wpxLen + ",user-scalable=no";
		// Decoded as GBK unless a UTF-8 charset declaration appears, then re-encoded as UTF-8 to
		// match the declared response encoding. Only that exact meta content string is replaced.
		String charset = "GBK";
		String html = null;
		try {
			html = new String(data, "GBK");
			if (html.toLowerCase().indexOf("charset=utf-8") != -1 ||
				html.toLowerCase().indexOf("charset=\"utf-8\"") != -1) {
				charset = "UTF-8";
				html = new String(data, charset);
			}
		} catch (java.io.UnsupportedEncodingException e) {
		}
		html = html.replace("width=device-width,user-scalable=no,initial-scale=1,minimum-scale=1,maximum-scale=1,minimal-ui=true", viewMeta);
		try {
			// The result is always UTF-8, which matches the "UTF-8" encoding declared on the
			// index-page response.
			return html.getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return html.getBytes();
		}
	}
    @Override
    public WebResourceResponse shouldInterceptRequest (WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        if (!"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        if( url.startsWith(GameConfig.indexUrl) ) {
            // The response is returned at once, and the WebView blocks reading the pipe while a
            // pool thread fills it. A writer into a pipe blocks whenever the pipe's buffer is
            // full, until the reader drains it.
            PipedInputStream input = new PipedInputStream();
            PipedOutputStream read;
            try {
                read = new PipedOutputStream(input);
                executor.submit(()->{
                	fetch(url, read);
            	});
				return new WebResourceResponse ("text/html", "UTF-8", input);
			} catch (IOException e) {
				return null;
			}
        }

		// A recent failure makes the WebView fetch the URL itself, bypassing both cache and pool.
		Long failedTime = failedAt.get(url);
		if(failedTime != null) {
			if(System.currentTimeMillis() - failedTime < 300000L) { // 5 "分钟" 内不重试
				return null;
			}
			else failedAt.remove(url);
		}

		String urlLower = url.toLowerCase();
		boolean found = false;
		for(String ext : cacheableExtensions) {
			if(urlLower.contains(ext)) {
				found = true;break;
			}
		}
		if(!found ) {
			return null;
		}

        CacheEntry entry = diskCache.read( url );
        // A fresh hit is served from the bytes in memory, with its stored headers.
        if ( entry != null && !entry.isExpired() ) {
			try {
				String mime = mimeType(entry.url);
				java.io.ByteArrayInputStream stream = new java.io.ByteArrayInputStream(entry.body);
				if (GameConfig.indexUrl != null && entry.url.startsWith(GameConfig.indexUrl)) {
					stream = new java.io.ByteArrayInputStream(injectViewport(entry.body));
				}
				Map<String, String> headers = buildHeaders(entry);
				return new WebResourceResponse(mime, "UTF-8", 200, "OK", headers, stream);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
        }
        else {
			if( entry == null || entry.isExpired() ) {
				PipedInputStream input = new PipedInputStream();
				PipedOutputStream read;
				try {
					read = new PipedOutputStream(input);
					executor.submit(()->{
						fetch(url, read);
					});
					String mime = mimeType(url);
					// Text types get UTF-8; for binary types the encoding is left null.
					String encoding = mime.startsWith("text/") ? "UTF-8" : null;
					
					// The 200 status is set before the fetch runs, so a failed fetch reaches the
					// WebView as an empty body with that status.
					return new WebResourceResponse(mime, encoding, 200, "OK", buildHeaders(null), input);
				} catch (IOException e) {}
			}
		}
        return null;
    }
    @Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		view.loadUrl(request.getUrl().toString()); // 允许跳转
		return true;
	}
    @Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
    	WebResourceRequest req = new WebResourceRequest(){

    		@Override
			public Map<String, String> getRequestHeaders() {
				return new HashMap<String, String>();
			}

			@Override
			public Uri getUrl() {
				return Uri.parse(url);
			}

			@Override
			public String getMethod() {
				return "GET";
			}

			@Override
			public boolean hasGesture() {
				return false;
			}

			@Override
			public boolean isForMainFrame() {
				return false;
			}

			@Override
			public boolean isRedirect() {
				return false;
			}
		};
        return shouldInterceptRequest(view, req);
    }
}
