/*
 * Holds three static one-element tables of resource ids for titles, defaults and hints; the
 * constructor ignores its Context.
 */
package chat.resource;

import android.content.Context;

import com.belleria.war2victorylib.R;

public class ChatResources {

    public static final int[] titleIds = { R.string.S10266 };
    public static final int[] defaultIds = { 0 };
    public static final int[] hintIds = { R.string.nv01s683 };

    public ChatResources(Context activity) {
    }
}
