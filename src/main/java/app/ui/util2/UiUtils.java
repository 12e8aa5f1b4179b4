/*
 * Static helpers for the game UI: converting dp to pixels, formatting durations, clocks, dates and
 * numbers for display, recycling bitmaps, building frame animations and color-filter paints,
 * copying fields by reflection, testing points and rectangles, and deducting an item's price
 * locally. The date formatters add the timeOffset of the PlayerInfo stored under key 1 in
 * GameSession and then render in UTC, so that session data must be loaded before they are called.
 * Helpers that read resources go through GameActivity.instance, so the activity must already
 * exist. formatClockSeconds writes into the single static sharedBuffer, so the text it returns is
 * replaced by its next call.
 */
package app.ui.util2;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.text.format.DateFormat;
import android.text.format.Time;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.game.client.image.request.buff.Packet8020;
import app.game.client.net.request.building.GroupData;
import app.game.client.image.request.items.ItemEntry;
import app.game.client.image.request.basic.PlayerInfo;
import app.net.game.CompositeMessage;
import app.resource.Progress;
import app.util.TextHelper;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UiUtils {

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 7 dp at density 1.5 gives 10.5 +
     * 0.5 = 11.
     */
    public static int dpToPx(float val) {
        final float scale = GameActivity.instance.getResources().getDisplayMetrics().density;
        return (int) (val * scale + 0.5f);
    }

    /**
     * Hours are not wrapped at 24 and can grow past two digits. Example: 3,723,000 ms is 3723 s,
     * so seconds 3, minutes 62 % 60 = 2, hours 1, giving "01:02:03".
     */
    public static String formatClock(long timeMs) {
        if (timeMs <= 0) {
            return "00:00:00";
        }
        String result = "";
        long amount = timeMs / 1000;
        int seconds = (int) (amount % 60);
        amount /= 60;
        int minutes = (int) (amount % 60);
        int hours = (int) (amount / 60);
        result += (hours < 10) ? "0" : "";
        result += hours + ":";

        result += (minutes < 10) ? "0" : "";
        result += minutes + ":";

        result += (seconds < 10) ? "0" : "";
        result += seconds;

        return result;
    }

    public static String formatDateTime(long time) {
        // The cast requires key 1 to hold a PlayerInfo. Rendering in a UTC Time keeps the device
        // time zone out, so only timeOffset shifts the result.
        long atime = time + ((PlayerInfo) GameSession.INSTANCE.getData(1)).timeOffset;
        if (atime <= 0) {
            return "00:00:00";
        }

        Time t = new Time(Time.TIMEZONE_UTC);
        t.set(atime);
        String s, m;
        if (t.second < 10) {
            s = TextHelper.newBuilder("0").append(t.second).toString();
        } else {
            s = TextHelper.newBuilder("").append(t.second).toString();
        }
        if (t.minute < 10) {
            m = TextHelper.newBuilder("0").append(t.minute).toString();
        } else {
            m = TextHelper.newBuilder("").append(t.minute).toString();
        }
        // Time.month is zero-based, hence the +1. Only minutes and seconds are zero-padded; month,
        // day and hour are not.
        String h = t.year + "-" + (t.month + 1) + "-" + t.monthDay + " " + t.hour + ":" + m + ":" + s;

        return h;
    }

    public static String formatDateTimeShort(long time) {
        // Same shifting and padding as formatDateTime, but the year is left out of the result.
        long atime = time + ((PlayerInfo) GameSession.INSTANCE.getData(1)).timeOffset;
        if (atime <= 0) {
            return "00:00:00";
        }

        Time t = new Time(Time.TIMEZONE_UTC);
        t.set(atime);
        String s, m;
        if (t.second < 10) {
            s = TextHelper.newBuilder("0").append(t.second).toString();
        } else {
            s = Integer.toString(t.second);
        }
        if (t.minute < 10) {
            m = TextHelper.newBuilder("0").append(t.minute).toString();
        } else {
            m = Integer.toString(t.minute);
        }
        StringBuilder builder = new StringBuilder();
        builder.append(t.month + 1);
        builder.append("-");
        builder.append(t.monthDay);
        builder.append(" ");
        builder.append(t.hour);
        builder.append(":");
        builder.append(m);
        builder.append(":");
        builder.append(s);
        String h = builder.toString();
        builder.delete(0, builder.length());
        return h;
    }

    /**
     * Values below 100,000 get digit grouping. Values below 100,000,000 are shown in millions, cut
     * to four characters: 1,234,567 becomes "1.234567", then "1.23M", and 100,000 becomes "0.1M".
     * Larger values use whole millions, so 250,000,000 becomes "250M".
     */
    public static String formatCompactNumber(long number) {
        StringBuilder builder = new StringBuilder();
        if (number < 0)
            builder.append("-");
        number = Math.abs(number);
        if (number < 100000) {
            builder.append(formatNumber(number));
        } else if (number < 100000000) {
            String num = String.valueOf((float) number / 1000000);
            int len = num.length();
            if (len >= 4) {
                builder.append(num.substring(0, 4) + "M");
            } else {
                builder.append(num.substring(0, len) + "M");
            }
        } else {
            builder.append(String.valueOf(number / 1000000) + "M");
        }
        return builder.toString();
    }

    public static String formatNumber(long number) {
        // The ",d" flag groups digits with the default locale's separator, e.g. 1234567 becomes
        // "1,234,567" in an English locale.
        return String.format("%1$,d", number);
    }

    /**
     * Non-positive input gives "--". Whole days are split off the hours: 90,061,000 ms is 90061 s,
     * so sec 1, min 1, hr 25, then day 1 and hr 1. That prints the day count, string S10590, and "
     * 01:01:01".
     */
    public static String formatCountdown(long time) {
        if (time <= 0) {
            return "--";
        }
        time /= 1000;
        int sec = (int) (time % 60);
        time /= 60;
        int min = (int) (time % 60);
        int hr = (int) (time / 60);
        int day = hr / 24;
        hr -= day * 24;
        String e = "";
        if (sec < 10) {
            e = "0";
        }
        String m = "";
        if (min < 10) {
            m = "0";
        }
        String h = "";
        if (hr < 10) {
            h = "0";
        }
        if (day >= 1) {
            return day + GameActivity.instance.getString(R.string.S10590) + " " + h + hr + ":" + m + "" + min + ":" + e + sec;
        } else {
            return h + hr + ":" + m + min + ":" + e + sec;
        }
    }

    public static final void recycleBitmaps(Bitmap[] bitmaps) {
        // Null arrays, null entries and already-recycled bitmaps are skipped, so a partly filled
        // array or repeated entries cause no error. The array still holds the recycled references.
        if (bitmaps != null) {
            for (Bitmap bitmap : bitmaps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

    public static final void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Each frame shows for 100 ms and the animation loops. A null ids array throws before any
     * frame is added.
     */
    public static final AnimationDrawable createFrameAnimation(int[] ids) {
        AnimationDrawable ad = new AnimationDrawable();
        for (int i = 0; i < ids.length; i++) {
            ad.addFrame(GameActivity.instance.getResources().getDrawable(ids[i]), 100);
        }
        ad.setOneShot(false);
        return ad;
    }

    public static final CharSequence formatClockSeconds(int timeSeconds) {
        // The shared buffer is cleared first and then returned live rather than as a copy. Callers
        // that keep the text must call toString before the next call. Example: 3661 s gives
        // "01:01:01", and hours are not capped at 24.
        sharedBuffer.delete(0, sharedBuffer.length());
        if (timeSeconds > 0) {
            int hours = timeSeconds / 3600;
            if (hours <= 9) sharedBuffer.append('0');
            sharedBuffer.append(hours);
            sharedBuffer.append(':');

            hours = timeSeconds % 3600;
            int minutes = hours / 60;
            if (minutes <= 9) sharedBuffer.append('0');
            sharedBuffer.append(minutes);
            sharedBuffer.append(':');

            minutes = hours % 60;
            if (minutes <= 9) sharedBuffer.append('0');
            sharedBuffer.append(minutes);
        } else {
            sharedBuffer.append("00:00:00");
        }
        return sharedBuffer;
    }

    /**
     * One buffer reused by every formatClockSeconds call; its contents hold only until the next
     * write.
     */
    public static final StringBuffer sharedBuffer = new StringBuffer();
    // The same buffer under the names other callers read.
    public static final StringBuffer clockText = sharedBuffer, buffer = sharedBuffer;

    /**
     * Null or empty input gives 0. Leading zeros are stripped first, so "007" gives 7 and "000"
     * leaves an empty string that also gives 0. Non-digit text or values outside int range make
     * Integer.valueOf throw NumberFormatException.
     */
    public static int parseLeadingZeroInt(String val) {
        if (val == null || val.length() <= 0) {
            return 0;
        }
        String newval = val;
        int len = newval.length();
        int zeroCount = 0;
        for (int i = 0; i < len; i++) {
            if (newval.charAt(i) != '0') {
                break;
            }
            zeroCount++;
        }

        if (zeroCount != 0) {
            newval = val.substring(zeroCount, len);
        }
        if (newval.length() <= 0) {
            return 0;
        }

        return Integer.valueOf(newval);
    }

    /*
     * copy fields, duplicating arrays, lists and maps one level deep
     */
    public static void copyFields(Object oldObj, Object newObj, Class<?> type) throws IllegalAccessException, InstantiationException {
        // Superclasses are handled first, recursing up to but not including Object, so inherited
        // fields are copied before the fields declared on type.
        Class aClass = type.getSuperclass();
        if (aClass != null && aClass != Object.class) {
            copyFields(oldObj, newObj, aClass);
        }
        Field[] fields = type.getDeclaredFields();
        for (Field field : fields) {
            // Final and static fields are left untouched on newObj.
            if (!Modifier.isFinal(field.getModifiers()) && !Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                Object val = field.get(oldObj);
                // Array
                if (val != null && val.getClass().isArray()) {
                    int size = Array.getLength(val);
                    Object newTable = Array.newInstance(val.getClass().getComponentType(), size);
                    // A new array of the same component type is made, but object elements are
                    // shared between the old and new arrays.
                    System.arraycopy(val, 0, newTable, 0, size);
                    field.set(newObj, newTable);
                }
                // List
                else if (val instanceof List) {
                    List list = (List) val;
                    // The list's runtime class must have an accessible no-argument constructor,
                    // otherwise newInstance throws InstantiationException or
                    // IllegalAccessException and copying stops partway. The same rule applies to
                    // maps below.
                    List newList = (List) list.getClass().newInstance();
                    newList.addAll(list);
                    field.set(newObj, newList);
                }
                // Map
                else if (val instanceof Map) {
                    Map map = (Map) val;
                    Map newMap = (Map) map.getClass().newInstance();
                    newMap.putAll(map);
                    field.set(newObj, newMap);
                } else if (val != oldObj) {
                    field.set(newObj, val);
                } else {
                    field.set(newObj, newObj);
                }
            }
        }
    }

    public static String formatTimeLeft(long interval) {
        // Non-positive input gives string S09606. A day or more gives S10134 filled with whole
        // days, so 2.5 days shows 2.
        if (interval <= 0) {
            return GameActivity.instance.getString(R.string.S09606);
        }
        if (interval >= 24 * 3600 * 1000L) {
            return String.format(GameActivity.instance.getString(R.string.S10134),
                    (int) (interval / 3600 / 24 / 1000));
        }
        // Below a day the result is "h:mm" with seconds dropped: 5,430,000 ms is 5430 s, so hours
        // 1 and minutes 30, giving "1:30".
        int rawSecond = (int) (interval / 1000);
        int minutes = (rawSecond / 60) % 60;
        int hours = rawSecond / 3600;
        return hours + ":" + (minutes < 10 ? "0" : "") + minutes;
    }

    public static int getSlotWidth(int slot) {
        // frameWidths stores width and height pairs, so slot n reads index 2n for the width and 2n
        // + 1 for the height.
        return scaleValue(SpriteTables.frameWidths[slot * 2]);
    }

    public static int getSlotHeight(int slot) {
        return scaleValue(SpriteTables.frameWidths[slot * 2 + 1]);
    }

    public static int getGridWidth(int index) {
        // extraOffsets uses the same pair layout: even index for width, odd index for height.
        return scaleValue(SpriteTables.extraOffsets[index * 2]);
    }

    public static int getGridHeight(int index) {
        return scaleValue(SpriteTables.extraOffsets[index * 2 + 1]);
    }

    public static int scaleValue(int val) {
        // Divides by 1.5 and then by the screen scale, truncating toward zero: 90 at scale 1 gives
        // 60.
        return (int) (val / 1.5 / ScreenMetrics.getScale());
    }

    /**
     * Formats a duration given in milliseconds.
     */
    public static String formatDurationFull(long timeMs) {
        // Non-positive input gives the under-a-minute text. Days, hours and minutes are left out
        // when zero, but seconds always appear: 90,061,000 ms gives "1天1小时1分1秒", and 3,600,000 ms
        // gives "1小时0秒".
        if (timeMs <= 0) {
            return "<1分钟";
        }

        long amount = timeMs / 1000;
        int seconds = (int) (amount % 60);
        amount /= 60;
        int minutes = (int) (amount % 60);
        amount /= 60;
        int hours = (int) (amount % 24);
        int days = (int) (amount / 24);

        return (days < 1 ? "" : days + "天")
                + (hours < 1 ? "" : hours + "小时")
                + (minutes < 1 ? "" : minutes + "分")
                + seconds + "秒";
    }

    /**
     * Formats a duration given in milliseconds, keeping only the two largest units.
     */
    public static String formatDurationShort(long timeMs) {
        // Only the two largest units are kept: days alone, hours with minutes, or minutes with
        // seconds. So 5,430,000 ms gives "1小时30分" and 45,000 ms gives "0分45秒".
        if (timeMs <= 0) {
            return "0分0秒";
        }

        long amount = timeMs / 1000;
        int seconds = (int) (amount % 60);
        amount /= 60;
        int minutes = (int) (amount % 60);
        amount /= 60;
        int hours = (int) (amount % 24);
        int days = (int) (amount / 24);

        if (days >= 1) {
            return days + "天";
        } else {
            return hours >= 1 ? (hours + "小时" + minutes + "分") : (minutes
                    + "分" + seconds + "秒");
        }

    }


    public static String formatDate(long val) {
        // Adds the same session offset as the other date formatters. The calendar's UTC zone sets
        // the fields that the pattern prints.
        val += ((PlayerInfo) GameSession.INSTANCE.getData(1)).timeOffset;
        if (val <= 0) {
            return "00:00:00";
        }
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(val);
        return DateFormat.format("yyyy-MM-dd", calendar).toString();
    }

    public static String formatTimestamp(long val) {
        // Produces one run of digits with no separators, year first down to seconds.
        val += ((PlayerInfo) GameSession.INSTANCE.getData(1)).timeOffset;
        if (val <= 0) {
            return "00:00:00";
        }
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(val);
        return DateFormat.format("yyyyMMddkkmmss", calendar).toString();
    }

    public static String formatDateShort(long val) {
        // Unlike formatDate and formatTimestamp, a non-positive shifted time gives "--" here.
        val += ((PlayerInfo) GameSession.INSTANCE.getData(1)).timeOffset;
        if (val <= 0) {
            return "--";
        }
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(val);
        return DateFormat.format("MM-dd HH:mm", calendar).toString();
    }

    public static String formatRemainTime(long val) {
        // Anything under 60 whole seconds gives "<1分钟". Otherwise hours and minutes are always
        // shown, days only when at least one, and seconds are dropped: 3,723,000 ms gives "1小时2分".
        if (val <= 0) {
            return "<1分钟";
        } else {
            val /= 1000;
            long totalSeconds = val;
            int second = (int) (val % 60);
            val /= 60;
            int minute = (int) (val % 60);
            val /= 60;
            int hour = (int) (val % 24);
            int day = (int) (val / 24);
            return totalSeconds >= 60
                    ? (day < 1 ? "" : day + "天") + hour + "小时" + minute + "分"
                    : "<1分钟";
        }
    }

    public static Paint grayPaint = null;
    public static Paint dimPaint = null;

    public static Paint getDimPaint() {
        // The Paint is built on first use and cached in the static field, so every caller shares
        // one instance. The matrix halves red, green and blue, adds 20 to blue and keeps alpha, so
        // white (255) becomes 127.5, 127.5, 147.5.
        if (dimPaint == null) {
            dimPaint = new Paint();
            ColorMatrix cm = new ColorMatrix();
            float[] array = new float[]{
                    0.5f, 0f, 0f, 0f, 0f, 0f, 0.5f, 0f, 0f, 0f, 0f, 0f, 0.5f, 0f, 20f, 0f, 0f, 0f, 1f, 0f,};
            cm.set(array);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
            dimPaint.setColorFilter(filter);
        }

        return dimPaint;
    }

    public static Paint getGrayPaint() {
        // Saturation 0 maps each color to gray; the Paint is cached and shared the same way as
        // dimPaint.
        if (grayPaint == null) {
            grayPaint = new Paint();
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
            grayPaint.setColorFilter(filter);
        }

        return grayPaint;
    }

    public static String replaceColorTags(String message) {
        // Each token is replaced in turn across the whole message: "#c1Gold#e#bNext" becomes
        // "<font color=0xffcc00>Gold</font><br>Next". The replacement texts contain no '#', '$' or
        // '\', so they are inserted literally and later passes do not change them.
        Pattern pattern = Pattern.compile("#c1");
        Matcher matcher = pattern.matcher(message);
        message = matcher.replaceAll("<font color=0xffcc00>");
        pattern = Pattern.compile("#c2");
        matcher = pattern.matcher(message);
        message = matcher.replaceAll("<font color=0xff99ff>");
        pattern = Pattern.compile("#c3");
        matcher = pattern.matcher(message);
        message = matcher.replaceAll("<font color=0x99ff00>");
        pattern = Pattern.compile("#e");
        matcher = pattern.matcher(message);
        message = matcher.replaceAll("</font>");
        pattern = Pattern.compile("#b");
        matcher = pattern.matcher(message);
        message = matcher.replaceAll("<br>");
        return message;
    }

    public static Paint overlayPaint;

    public static Paint fadePaint;

    public static Paint tintPaint;

    public static Bitmap[] iconBitmaps;
    public static Bitmap[] frameBitmaps;

    /**
     * 模拟消耗物品
     */
    public static void consumeItem(Progress achieve) {
        // Key 8020 must hold a Packet8020. The loop finds the first group whose type matches
        // groupId, then the first item whose id matches itemId, subtracts that item's price from
        // the level field of the CompositeMessage under key 1005, and returns. If nothing matches,
        // no state changes.
        Packet8020 old = (Packet8020) GameSession.INSTANCE.getData(8020);
        for (int i = 0; i < old.groups.size(); i++) {
            GroupData orgg = old.groups.get(i);
            if (orgg.type == achieve.groupId) {
                for (int j = 0; j < orgg.items.size(); j++) {
                    ItemEntry t = orgg.items.get(j);
                    if (t.id == achieve.itemId) {
                        CompositeMessage playerInfo = (CompositeMessage) GameSession.INSTANCE.getData(1005);
                        playerInfo.level -= t.price;
                        return;
                    }
                }
            }
        }
    }

    /**
     * 判断一个点是否在一个矩形里.
     */
    public static boolean isPointInRect(int x, int y, int rectX, int rectY, int rectWidth, int rectHeight) {
        // All comparisons are strict, so points on the edges count as outside: x == rectX gives
        // false.
        return x > rectX && x < rectX + rectWidth && y > rectY
                && y < rectY + rectHeight;
    }

    /**
     * 判断两个矩形是否有重叠.在边上的也算重叠.
     */
    public static boolean isRectOverlap(float x1, float y1, float w1, float h1, float x2, float y2, float w2, float h2) {
        return x1 + w1 >= x2 && y1 + h1 >= y2 && x1 <= x2 + w2 && y1 <= y2 + h2;
    }

    /**
     * Cell size for the current screen size level.
     */
    public static float getCellSize() {
        // Levels 1, 2 and 3 map to 40, 30 and 18; any other level, including 0, gets 16.
        if (ScreenMetrics.sizeLevel == 1) {
            return 40.0f;
        } else if (ScreenMetrics.sizeLevel == 2) {
            return 30.0f;
        } else if (ScreenMetrics.sizeLevel == 3) {
            return 18.0f;
        } else {
            return 16.0f;
        }
    }

    /**
     * The h:mm:ss form other callers name; see formatClock.
     */
    public static String formatHms(long timeMs) {
        return formatClock(timeMs);
    }

    public static String formatFrame(long number) {
        // Gives the same grouped-digit text as formatNumber.
        return formatNumber(number);
    }

    public static Bitmap scaleBitmap(Bitmap map, int width, int height) {
        // Delegates to GameUiUtils.scaleBitmapToSize with the same arguments.
        return app.ui.util.GameUiUtils.scaleBitmapToSize(map, width, height);
    }

    public static void playClick(byte type) {
        // Delegates to GameUiUtils.playButtonSound with the same type byte.
        app.ui.util.GameUiUtils.playButtonSound(type);
    }
}
