package app.net.session.request;

public class CityTarget {
    public int cityId;
    public String name;
    public int level;
}
