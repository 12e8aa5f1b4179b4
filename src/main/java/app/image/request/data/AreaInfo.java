package app.image.request.data;

/**
 * One area a city can move to: its id, city count and the captured share in percent.
 */
public class AreaInfo {
    public int cityCount;
    public int capturedPercent;
    public int areaId;
}
