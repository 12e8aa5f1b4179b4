package app.image.request;

/**
 * 服务器信息
 */
public class ServerInfo {

    /**
     * A mutable holder with public fields and no validation.
     */
    public String address;
    public String label;
    public int retries;
    public int timeout;
    /** Read by the decompose view: the item id, its icon name and count (12009 copies them from retries and timeout, the names the rank pages read). */
    public int id;
    public String icon;
    public int count;
}
