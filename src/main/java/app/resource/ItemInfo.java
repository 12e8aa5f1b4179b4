package app.resource;

public class ItemInfo {

    public String name;
    public int rank;
    public String iconPath;
    public int count;

    /**
     * name and imagePath are stored directly as name and iconPath.
     */
    public ItemInfo(String name,String imagePath,String category,int id,int size) {
        this.name=name;
        this.iconPath=imagePath;
        this.count=id;
        this.rank=size;
    }

}
