package app.resource;

public class ItemInfo {

    public String name;
    public int rank;
    public String iconPath;
    public int count;
    public String description;

    /**
     * name, imagePath and category are stored directly as name, iconPath and description.
     */
    public ItemInfo(String name,String imagePath,String category,int id,int size) {
        this.name=name;
        this.iconPath=imagePath;
        this.description=category;
        this.count=id;
        this.rank=size;
    }

}
