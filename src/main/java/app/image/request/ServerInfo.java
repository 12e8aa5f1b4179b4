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
    /** Read by the decompose view: the item id, its icon name and count (retries and timeout above in the rank pages). */
    public int id;
    public String icon;
    public int count;
}
