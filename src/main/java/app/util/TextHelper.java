/*
 * Static helpers that build text and hand it on: most append values to a StringBuilder the caller
 * supplies, then return its contents, put them in a TextView, or pass them to a logger. The
 * builder belongs to the caller and is changed in place, so whatever it already held stays in
 * front of the new parts and shows up in every result. Other helpers concatenate strings, scale a
 * float, fill maps and lists, or set up views. The aliases near the end forward to the methods
 * above or to UiUtils, so each output has only one formatting path.
 */
package app.util;

import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.qihoo360.replugin.helper.LogRelease;
import com.sobot.chat.api.ZhiChiApiImpl;
import com.sobot.chat.api.apiUtils.SobotBaseUrl;
import com.sobot.chat.utils.LogUtils;
import com.sobot.chat.utils.ResourceUtils;
import com.sobot.network.http.callback.StringResultCallBack;
import com.belleria.war2victory.activity.GameActivity;

import app.ui.util2.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function1;

public class TextHelper {
    /**
     * Appends the three parts with no spaces and returns nothing, so the caller reads the builder;
     * e.g. builder "a", value "b", ',' and "c" leave "ab,c".
     */
    public static void appendSeparated(StringBuilder sb, String value, char separator, String suffix) {
        sb.append(value);
        sb.append(separator);
        sb.append(suffix);
    }

    /**
     * setText receives a fresh String from toString, so appending to the builder afterwards does
     * not change what the view shows.
     */
    public static void appendToView(StringBuilder sb, String value, TextView view) {
        sb.append(value);
        view.setText(sb.toString());
    }
    
    /**
     * The result of ZhiChiApiImpl.a() goes before the message, and the exception is passed to
     * LogUtils.i as a separate argument rather than as text.
     */
    public static void logInfo(StringBuilder sb, String message, Exception e) {
        sb.append(ZhiChiApiImpl.a());
        sb.append(message);
        LogUtils.i(sb.toString(), e);
    }
    
    /**
     * Only the first throwable's message becomes text, and a null message is appended as "null";
     * the second throwable, which may be a different object, is the one handed to LogRelease.e.
     */
    public static void logError(Throwable throwable, StringBuilder sb, String tag, Throwable e) {
        sb.append(throwable.getMessage());
        LogRelease.e(tag, sb.toString(), e);
    }
    
    /**
     * detail is appended in decimal digits right after the resolved string; e.g. a resource
     * reading "Level " with detail 3 appends "Level 3".
     */
    public static String appendResourceString(GameActivity activity, 
                                               int resId, 
                                               StringBuilder sb, 
                                               int detail) {
        sb.append(activity.getString(resId));
        sb.append(detail);
        return sb.toString();
    }
    
    public static String concatInt(String prefix, int value) {
        return prefix + value;
    }
    
    public static String concatIntBetween(String prefix, int value, String suffix) {
        return prefix + value + suffix;
    }
    
    public static String concatLong(String prefix, long value) {
        return prefix + value;
    }
    
    /**
     * The fragment is rendered through its toString, and a null fragment becomes "null".
     */
    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }
    
    public static String concatPair(String prefix, String suffix) {
        return prefix + suffix;
    }
    
    /**
     * Shifts value by base, scales the difference, then adds offset; e.g. value 5, base 2, scale 3
     * and offset 1 give (5 - 2) * 3 + 1 = 10.
     */
    public static float scaleOffset(float value, float base, float scale, float offset) {
        return (value - base) * scale + offset;
    }
    
    /**
     * charAt throws IndexOutOfBoundsException for an index outside the sequence; the char is boxed
     * to a Character before invoke, and the block's result comes back untyped.
     */
    public static Object applyToCharAt(CharSequence sequence, int index, Function1 block) {
        return block.invoke(sequence.charAt(index));
    }
    
    public static String concatThree(String first, String second, String third) {
        return first + second + third;
    }
    
    /**
     * Returns the whole builder, not just the new part; e.g. builder "x", 12 and '%' give "x12%".
     */
    public static String appendIntChar(StringBuilder sb, int value, char suffix) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }
    
    public static String appendIntString(StringBuilder sb, int value, String suffix) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }
    
    /**
     * No separator is inserted, so any slash between the base from SobotBaseUrl.getBaseIp() and
     * path has to be part of one of them.
     */
    public static String appendBaseUrl(StringBuilder sb, String path) {
        sb.append(SobotBaseUrl.getBaseIp());
        sb.append(path);
        return sb.toString();
    }
    
    /**
     * The timestamp is the current epoch time in milliseconds, written as plain decimal digits.
     */
    public static String appendTimestamp(StringBuilder sb, String suffix) {
        sb.append(System.currentTimeMillis());
        sb.append(suffix);
        return sb.toString();
    }
    
    public static String appendTwoChars(StringBuilder sb, String prefix, char mid, char suffix) {
        sb.append(prefix);
        sb.append(mid);
        sb.append(suffix);
        return sb.toString();
    }
    
    public static String appendTwoStrings(StringBuilder sb, String prefix, String suffix) {
        sb.append(prefix);
        sb.append(suffix);
        return sb.toString();
    }
    
    public static String appendThreeStrings(StringBuilder sb, String first, String second, String third) {
        sb.append(first);
        sb.append(second);
        sb.append(third);
        return sb.toString();
    }
    
    public static StringBuilder newBuilder(String initial) {
        return new StringBuilder().append(initial);
    }
    
    /**
     * The port is appended with no ':' in front, so the caller must put it in address, e.g.
     * "host:", 80 and "/" give "host:80/".
     */
    public static StringBuilder newBuilderWithParts(String address, int port, String suffix) {
        return new StringBuilder().append(address).append(port).append(suffix);
    }
    
    public static String appendExceptionLabel(RecyclerView view, StringBuilder sb) {
        // RecyclerView's own exceptionLabel() is package-private; this is the same label from its public getters.
        sb.append(" ").append(view).append(", adapter:").append(view.getAdapter()).append(", layout:").append(view.getLayoutManager()).append(", context:").append(view.getContext());
        return sb.toString();
    }
    
    public static StringBuilder newBuilderConcat(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }
    
    /**
     * The map holds the same list instance that is returned, so items the caller adds later appear
     * in the map; an existing value for the key is replaced, and the key keeps its place in the
     * insertion order.
     */
    public static ArrayList putNewListLinked(LinkedHashMap map, Object key) {
        ArrayList list = new ArrayList<>();
        map.put(key, list);
        return list;
    }
    
    public static ArrayList putNewList(Map map, Object key) {
        ArrayList list = new ArrayList<>();
        map.put(key, list);
        return list;
    }
    
    /**
     * If key1 equals key2, the second put overwrites the first and the map holds one entry with
     * value2.
     */
    public static HashMap newPairMap(String key1, String value1, String key2, String value2) {
        HashMap map = new HashMap<>();
        map.put(key1, value1);
        map.put(key2, value2);
        return map;
    }
    
    public static void addPoint(int x, int y, ArrayList list) {
        list.add(new Point(x, y));
    }
    
    public static void setSelectorColor(int color, GridView gridView) {
        gridView.setSelector(new ColorDrawable(color));
    }
    
    // Names other callers use for newBuilder, appendToView, getTrimmedText and the remain-time format.
    public static StringBuilder append(String initial) {
        return newBuilder(initial);
    }

    public static StringBuilder builder(String initial) {
        return newBuilder(initial);
    }

    public static void appendAndSetText(StringBuilder sb, String value, TextView view) {
        appendToView(sb, value, view);
    }

    public static void appendAndSetText(StringBuilder sb, int value, String suffix, TextView view) {
        // The int is appended before the suffix, and the view gets a snapshot of the whole
        // builder.
        sb.append(value).append(suffix);
        view.setText(sb.toString());
    }

    public static void formatInt(int value, StringBuilder sb, TextView view) {
        sb.append(value);
        view.setText(sb.toString());
    }

    public static String formatTime(long value) {
        return UiUtils.formatRemainTime(value);
    }

    public static String textOf(EditText editText) {
        return getTrimmedText(editText);
    }

    public static void appendCountToView(StringBuilder sb, int count, TextView view) {
        sb.append(count);
        view.setText(sb.toString());
    }

    /**
     * The text comes from UiUtils.formatRemainTime and is appended after whatever the builder
     * holds, then the whole builder is shown.
     */
    public static void appendFormattedTime(long value, StringBuilder sb, TextView textView) {
        sb.append(UiUtils.formatRemainTime(value));
        textView.setText(sb.toString());
    }
    
    public static void appendFormattedDuration(long value, StringBuilder sb, TextView textView) {
        // Despite the name, the value is formatted with UiUtils.formatNumber, not with the
        // remain-time format.
        sb.append(UiUtils.formatNumber(value));
        textView.setText(sb.toString());
    }
    
    public static void reportFailure(ZhiChiApiImpl api, String key, StringResultCallBack callback, Exception cause) {
        // The failure text is a string resource looked up by key through ResourceUtils, using what
        // ZhiChiApiImpl.a(api) returns as the first argument; the callback gets the cause and that
        // text together.
        callback.onFailure(cause, ResourceUtils.getResString(ZhiChiApiImpl.a(api), key));
    }
    
    public static void setTextWithInt(String prefix, int value, TextView textView) {
        textView.setText(prefix + value);
    }
    
    public static String getTrimmedText(EditText editText) {
        // trim removes leading and trailing characters up to and including space, so an input of
        // only blanks gives "".
        return editText.getText().toString().trim();
    }
    
    public static void appendIntToView(StringBuilder sb, int value, TextView textView) {
        sb.append(value);
        textView.setText(sb.toString());
    }
    
    public static void appendIntStringToView(StringBuilder sb, int value, String suffix, TextView textView) {
        sb.append(value);
        sb.append(suffix);
        textView.setText(sb.toString());
    }
}
