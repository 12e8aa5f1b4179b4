/*
 * Holds the kind and page that MoveResultHandler sends and refreshes.
 */
package app.move.request;

import app.rank.main.RankMainPage;

public class TargetMove {
    /** 随请求发送的类型，刷新页面时也会传入 */
    public byte kind;
    /** 结果返回后刷新的排行页面，为空时刷新界面 */
    public RankMainPage target;
}
