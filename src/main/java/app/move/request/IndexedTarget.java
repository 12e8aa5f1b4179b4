/*
 * Holds the kind, index and page that CommandDispatchHandler reads.
 */
package app.move.request;

import app.rank.main.RankMainPage;

public class IndexedTarget {
    /** 刷新页面时传入的类型 */
    public byte kind;
    /** 随请求发送的位置，也用于计算刷新的标签 */
    public int index;
    /** 结果返回后刷新的排行页面，为空时刷新界面 */
    public RankMainPage city;
    public byte flag;
}
