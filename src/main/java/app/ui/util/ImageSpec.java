package app.ui.util;

/**
 * The image types ImageLoader reads: each type has its own folder under assets/image, and a
 * high-density type is read from assets/image/md. The folder names follow what each type's
 * callers show (tech, building, army, union, ...). Player heads are the high-density type, as the
 * "image/md/head" path of the support avatar shows.
 */
public class ImageSpec {
	public static final String[] FOLDERS = {
		"detail", "tech", "building", "activity", "army", "union", "battle", "chat", "map", "type9",
		"effect", "unit", "item", "goods", "city", "head", "picture", "scene", "soldier", "village",
		"officer", "resource", "pack", "rank", "stratagem", "level", "skill", "position", "area", "member",
		"buff", "frame", "avatar", "vip", "type34", "code", "flag"
	};

	public static final int HEAD = 15;

	/**
	 * A type outside the table gets "type" and its number, e.g. "type40".
	 */
	public static String folderName(int type) {
		if (type >= 0 && type < FOLDERS.length)
			return FOLDERS[type];
		return "type" + type;
	}

	public static boolean isHighDensity(int type) {
		return type == HEAD;
	}
}
