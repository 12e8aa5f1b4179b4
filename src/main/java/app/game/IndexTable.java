/*
 * Shared lookup table, inherited as a constant by implementing classes such as GameHelper.
 */
package app.game;

public interface IndexTable {
    // 按编号(从1起)取内部序号，0 表示无对应项
    int[] unitOrder = {1,2,3,4,5,6,7,8,11,13,12,18,19,20,21,14,22,23,24,25,26,0,0,0,0,0,0,0,0,9,10,15,16,17};
}
