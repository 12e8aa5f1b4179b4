package app.game.client.service.request.bourse;

/**
 * One offer on the bourse (16006): count units of the type typeIndex at unitPrice, by the seller
 * of the given union.
 */
public class BourseTradeItem {
    public int tradeId;
    public int id;
    public int typeIndex;
    public int count;
    public String unitPrice = "";
    public int totalPrice;
    public String sellerName = "";
    public int senderHeadId;
    public String unionName = "";
    public int state;
    public long time;
}
