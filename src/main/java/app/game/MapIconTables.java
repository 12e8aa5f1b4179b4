/*
 * Holds static lookup tables of image names and drawable ids that callers read by index. A second
 * set of uppercase names points to these same arrays rather than to copies. The arrays are final
 * references, but their contents can still change, and any change shows through both names.
 */
package app.game;

import com.belleria.war2victorylib.R;

public class MapIconTables {
    public static final String[] levelNames = new String[]{
            "level_g",
            "level_b",
            "map_level_nuclear",
            "map_level_nuclear_owner",
            "level_s",
            "level_creep",
            "level_boss",
            "juntuanzhanjinpc_putong",
            "juntuanzhanjinpc_xiaodi",
            "juntuanzhanjinpc_boss"
    };
    /**
     * Eight relation flags, each with its own drawable id.
     */
    public static final int[] flagIcons = new int[]{
            R.drawable.cflag_own,
            R.drawable.cflag_other,
            R.drawable.cflag_union,
            R.drawable.cflag_friend,
            R.drawable.cflag_uenemy,
            R.drawable.cflag_enemy,
            R.drawable.cflag_npc,
            R.drawable.cflag_union_war
    };

    /**
     * The first six entries are field images and the next six are collect images, in the same
     * relation order. Index i and index i+6 therefore describe the same relation.
     */
    public static final String[] fieldNames = new String[]{
            "field_own",
            "field_other",
            "field_union",
            "field_friend",
            "field_uenemy",
            "field_enemy",
            "collect_own",
            "collect_other",
            "collect_union",
            "collect_friend",
            "collect_uenemy",
            "collect_enemy"
    };
    /**
     * legionbkg_0 appears at both index 0 and index 2.
     */
    public static final int[] legionIcons = new int[]{
            R.drawable.legionbkg_0,
            R.drawable.legionbkg_2,
            R.drawable.legionbkg_0,
            R.drawable.legionbkg_3,
            R.drawable.legionbkg_1,
            R.drawable.cflag_union_war
    };
    public static final int[] espionageIcons = new int[]{
            R.drawable.player_espionage,
            R.drawable.alliance_espionage,
            R.drawable.enemy_espionage,
            R.drawable.others_espionage
    };

    /**
     * The names MapView reads the tables under: level markers, tile marks, city name plates by
     * relation, collect icons and legion level plates.
     */
    public static final String[] MARKER_ICONS = levelNames;
    /**
     * FLAG_ICONS refers to the espionage array, while the relation flags are reachable as
     * NAME_PLATES.
     */
    public static final int[] FLAG_ICONS = espionageIcons;
    public static final int[] NAME_PLATES = flagIcons;
    public static final String[] COLLECT_ICONS = fieldNames;
    public static final int[] LEGION_LEVEL_PLATES = legionIcons;
}
