/*
 * Constant tables of Android resource ids and asset name strings that are looked up purely by
 * position. Reordering or inserting an element shifts what every later index resolves to.
 */
package app.resources;

import com.belleria.war2victorylib.R;

public class ResourceIds {

    /**
     * Indexed directly by a 1-based id: slot 0 holds -1 as a placeholder, so cardIcons[5] is
     * R.drawable.b5 and valid ids run 1 to 21.
     */
    public static final int[] cardIcons = {
            -1,             // 0 占位
            R.drawable.b1,  R.drawable.b2,  R.drawable.b3,  R.drawable.b4,  R.drawable.b5,
            R.drawable.b6,  R.drawable.b7,  R.drawable.b8,  R.drawable.b9,  R.drawable.b10,
            R.drawable.b11, R.drawable.b12, R.drawable.b13, R.drawable.b14, R.drawable.b15,
            R.drawable.b16, R.drawable.b17, R.drawable.b18, R.drawable.b19, R.drawable.b20,
            R.drawable.b21
    };

    public static final int[] titles = {
            R.string.S10265, R.string.S10266, R.string.S10267
    };

    /**
     * Twenty-one entries, positions 0 to 20; the first is the same string id as labelIds[0].
     */
    public static final int[] descriptionIds = {
            R.string.S10237, R.string.S10247, R.string.S10248,
            R.string.S10249, R.string.S10250, R.string.S10251,
            R.string.S10252, R.string.S10253, R.string.S11091,
            R.string.S11092, R.string.S10254, R.string.S10255,
            R.string.S10256, R.string.S10257, R.string.S10258,
            R.string.S10259, R.string.S10260, R.string.S10261,
            R.string.S10262, R.string.S10263, R.string.S10264
    };

    public static final int[] sectionIds = {
            R.string.S09955, R.string.S09971, R.string.S09972,
            R.string.S09973, R.string.S09974, R.string.S09975
    };

    public static final int[] labelIds = {
            R.string.S10237, R.string.S10238, R.string.S10239, R.string.S10240, R.string.S10241,
            R.string.S10242, R.string.S10243, R.string.S10244, R.string.S10245, R.string.S10246
    };

    /**
     * Twelve entries; positions 7 to 11 use differently named strings but are indexed the same
     * way.
     */
    public static final int[] actionIds = {
            R.string.S10268, R.string.S10269, R.string.S10270, R.string.S10271,
            R.string.S10272, R.string.S10273, R.string.S10274, R.string.V24S09832, R.string.challenge,
            R.string.nv01s047, R.string.nv01s504, R.string.nv01s633
    };

    public static final int[] starLabelIds = {
            R.string.S10334, R.string.S11093, R.string.S11094,
            R.string.S10336, R.string.S10328
    };

    public static final int[] tipIds = {
            R.string.S10278, R.string.S10279, R.string.S10280, R.string.S10281,
            R.string.S10282, R.string.nv01s216, R.string.nv01s502
    };

    /**
     * Plain asset names, not resource ids, and not in numeric order, so fileNames[0] is "f1102_8";
     * seven entries, as in tipIds.
     */
    public static final String[] fileNames = {
            "f1102_8", "f1102_1", "f1102_2", "f1102_3", "f1102_4", "f1102_5", "f1102_7"
    };

    /**
     * starIcons[0] is star_1, so each drawable's number is its index plus one.
     */
    public static final int[] starIcons = {
            R.drawable.star_1, R.drawable.star_2, R.drawable.star_3,
            R.drawable.star_4, R.drawable.star_5
    };

    public static final int[] nationIcons = {
            R.drawable.g_rk, R.drawable.g_ls, R.drawable.g_xk,
            R.drawable.g_sy, R.drawable.g_gt, R.drawable.g_cny
    };

    /**
     * The same drawables as nationIcons in another order, with g_hj in place of g_cny, so
     * nationIcons[0] and nationIconOrder[5] are both g_rk.
     */
    public static final int[] nationIconOrder = {
            R.drawable.g_ls, R.drawable.g_gt, R.drawable.g_sy,
            R.drawable.g_xk, R.drawable.g_hj, R.drawable.g_rk
    };

    /**
     * smallIcons[i] is icon_res_small_i for i from 0 to 5.
     */
    public static final int[] smallIcons = {
            R.drawable.icon_res_small_0, R.drawable.icon_res_small_1,
            R.drawable.icon_res_small_2, R.drawable.icon_res_small_3,
            R.drawable.icon_res_small_4, R.drawable.icon_res_small_5
    };

    // 资源图标名
    public static final String[] iconNames = {
            "res_0", "res_1", "res_2", "res_3", "res_4", "g_rk", "g_cny"
    };

    public static final int[] menuIds = {
            R.string.S10283, R.string.S10284, R.string.S10285, R.string.S10286, R.string.S10287,
            R.string.S10497
    };
    public static final int[] messageIds = {
            R.string.S10288, R.string.S10289, R.string.S10290, R.string.S10291, R.string.S10292,
            R.string.S10293, R.string.S10294, R.string.S10295, R.string.S10296, R.string.S10297
    };
    public static final int[] eventIds = {
            R.string.S09740, R.string.S09777, R.string.S09741,
            R.string.V24S09869, R.string.V24S09870, R.string.V24S09871
    };

    /**
     * Listed in descending string number, so helpIds[0] is S09870 and helpIds[11] is S09859.
     */
    public static final int[] helpIds = {
            R.string.S09870, R.string.S09869, R.string.S09868, R.string.S09867, R.string.S09866,
            R.string.S09865, R.string.S09864, R.string.S09863, R.string.S09862, R.string.S09861,
            R.string.S09860, R.string.S09859
    };
}
