/*
 * Copies every not-yet-recorded zip under the assets "embed" folder into the web cache's disk
 * cache, then reports back on the main thread. run does the unpacking on whatever thread executes
 * it, then posts a task through MainThreadHolder.mainHandler that clears the SplashScreen's
 * unpacking flag. Each zip name has the form tag_prefix.zip. The tag marks the zip as done in the
 * "embed_zip_status" preferences, so a finished tag is skipped on later launches. The URL-decoded
 * prefix becomes the https base under which each entry is cached.
 */
package app.ui.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.splash.SplashScreen;

import com.belleria.war2victory.activity.GameActivity;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 将 assets/embed/*.zip 中尚未解压的资源写入 WebCacheClient 缓存，
 * 完成后通过 MainThreadHolder 回调主线程。
 */
public final class EmbedUnpacker implements Runnable {
    public final Context context;
    public final UnpackListener callback;

    public EmbedUnpacker(Context context, UnpackListener callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Only the flag update below is posted to the main thread; the unpacking itself runs on
        // the calling thread.
        boolean success = unpackEmbedZips();
        if (callback != null) {
            MainThreadHolder.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Both branches clear the flag the same way; success only chooses which
                    // message is logged.
                    if (success) {
                        Log.d("W2G", "所有资源解压成功，进入主界面");
                        ((SplashScreen) callback).unpacking = false;
                    } else {
                        Log.e("W2G", "资源解压失败，请检查存储空间");
                        ((SplashScreen) callback).unpacking = false;
                    }
                }
            });
        }
    }

    /**
     * Returns true when there is nothing to do or every pending zip succeeded, and false if the
     * folder cannot be listed or any zip fails. A failure does not stop the loop, and a failed
     * zip's tag is not saved, so it is retried next launch.
     */
    private boolean unpackEmbedZips() {
        final String EMBED_TAGS_KEY = "unpacked_tags";
        String[] files;
        try {
            files = context.getAssets().list("embed");
        } catch (Exception e) {
            Log.e("W2G", "无法列出 assets/embed/ 目录", e);
            return false;
        }
        // A missing or empty folder counts as success and returns before the unpacking flag is
        // set.
        if (files == null || files.length == 0) {
            return true;
        }

        // Name order decides which zip wins when several share a tag: the first success records
        // the tag, and the rest are then skipped as already unpacked.
        java.util.Arrays.sort(files);

        SharedPreferences prefs = context.getSharedPreferences("embed_zip_status", Context.MODE_PRIVATE);
        Set<String> savedTags = prefs.getStringSet(EMBED_TAGS_KEY, new HashSet<String>());
        // Copied because the set returned by getStringSet must not be modified; the copy is what
        // gets written back.
        Set<String> unpacked = new HashSet<>(savedTags);

        boolean allSuccess = true;

        ((SplashScreen) callback).unpacking = true;

        for (String f : files) {
            if (!f.endsWith(".zip")) {
                continue;
            }

            // Names with no underscore, or with one in the first position, yield null and are
            // skipped without counting as failures.
            String tag = extractTag(f);
            if (tag == null) {
                continue;
            }

            if (unpacked.contains(tag)) {
                Log.d("W2G", "标记 '" + tag + "' 已解压，跳过");
                continue;
            }

            Log.d("W2G", "开始解压: " + f + ", tag=" + tag);
            if (unpackOneZip(context, f)) {
                unpacked.add(tag);
                // Saved after each success rather than at the end, so finished tags survive if a
                // later zip fails or the process dies.
                prefs.edit().putStringSet(EMBED_TAGS_KEY, unpacked).apply();
                Log.d("W2G", "标记 '" + tag + "' 解压完成");
            } else {
                Log.e("W2G", "解压失败: " + f);
                allSuccess = false;
            }
        }

        return allSuccess;
    }

    /** 从 zip 文件名（去掉 .zip）提取 _ 之前的部分作为标记 */
    private static String extractTag(String fileName) {
        // Example: "core_abc.zip" gives the base "core_abc", the underscore index 4 and the tag
        // "core"; "_abc.zip" has index 0 and gives null.
        String base = fileName.replaceFirst("\\.zip$", "");
        int idx = base.indexOf('_');
        if (idx > 0) {
            return base.substring(0, idx);
        }
        return null;
    }

    /** 文件名中 _ 之后的部分经 URL 解码后作为 https:// 缓存地址前缀 */
    private static boolean unpackOneZip(Context context, String zipFileName) {
        String assetPath = "embed/" + zipFileName;

        String baseUrl = null;
        String afterUnderscore = null;
        String baseName = zipFileName.replaceFirst("\\.zip$", "");
        int underscoreIdx = baseName.indexOf('_');
        // Needs at least one character after the underscore. "a_.zip" passes extractTag with the
        // tag "a" but fails here, so it returns false on every launch.
        if (underscoreIdx > 0 && underscoreIdx < baseName.length() - 1) {
            afterUnderscore = baseName.substring(underscoreIdx + 1);
        }
        if (afterUnderscore != null) {
            try {
                String decoded = URLDecoder.decode(afterUnderscore, "UTF-8");
                baseUrl = "https://" + decoded;
                if (!baseUrl.endsWith("/")) {
                    baseUrl += "/";
                }
            } catch (Exception e) {
                Log.e("W2G", "解码前缀失败", e);
                return false;
            }
        } else {
            return false;
        }

        // Requires GameActivity.instance and its webCache to be set before this runs.
        WebCacheClient wc = GameActivity.instance.webCache;
        // One buffer is reused for every entry and reset before each one.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            java.io.InputStream raw = context.getAssets().open(assetPath);
            // Closing the zip stream also closes the raw asset stream it wraps.
            try (ZipInputStream zis = new ZipInputStream(raw)) {
                ZipEntry entry;
                while ((entry = zis.getNextEntry()) != null) {
                    // Directory entries produce no cache entry.
                    if (entry.isDirectory()) {
                        zis.closeEntry();
                        continue;
                    }

                    long mtime = entry.getTime();

                    bos.reset();
                    byte[] data = new byte[8192];
                    int n;
                    // The read returns -1 at the end of the current entry, which ends the copy.
                    while ((n = zis.read(data)) > 0) {
                        bos.write(data, 0, n);
                    }
                    zis.closeEntry();

                    String url = baseUrl + entry.getName();
                    byte[] body = bos.toByteArray();

                    WebCacheClient.CacheEntry ce = new WebCacheClient.CacheEntry();
                    ce.url = url;
                    ce.body = body;
                    // 31536000 seconds is 365 days, used for both max-age and the expiry date.
                    ce.maxAge = 31536000;
                    ce.expires = wc.httpDateAfter(31536000);
                    ce.lastModified = WebCacheClient.httpDateFormat.get().format(new Date(mtime));
                    ce.etag = wc.computeEtag(body);
                    ce.timestamp = System.currentTimeMillis();
                    // Entries are stored one by one. An exception midway leaves the earlier
                    // entries cached, but the false result keeps the tag unrecorded, so the whole
                    // zip is written again next time.
                    wc.diskCache.put(ce);
                }
            }
        } catch (Exception e) {
            Log.e("W2G", "解压 " + zipFileName + " 失败", e);
            return false;
        }
        return true;
    }
}
