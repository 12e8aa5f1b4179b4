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
}
