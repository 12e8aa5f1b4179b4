package war.victory.client.io.net.tag;

/**
 * A tag shown over a world-map tile: an icon name and a text.
 */
public class MapTag {
    public String icon;
    public String text = "";
}
