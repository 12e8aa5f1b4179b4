/*
 * Holder of the views that make up one intel row, plus the data list behind them.
 */
package app.intel.army;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.protocol.packet.ShopItem;

import java.util.List;

/**
 * Only public fields and the default constructor, with no logic; every field stays null until a
 * caller assigns it.
 */
public class IntelItemViews {
    /** 所属部队图标 */
    public ImageView intelIcon;

    /** 战报文本名称 */
    public TextView reportName;

    /** 出发部队图标 */
    public ImageView departureIcon;

    /** 出发部队名称 */
    public TextView departureName;

    /** 出发部队坐标位置 */
    public TextView departurePos;

    /** 目标位置图标 */
    public ImageView targetIcon;

    /** 目标位置文本名称 */
    public TextView targetPos;

    /** 目标位置类型文本名称 */
    public TextView targetType;

    public TextView remainTime;

    /** 选择框 */
    public LinearLayout selectLayout;

    /** 编辑框 */
    public LinearLayout editLayout;

    /** 根视图 */
    public View rootView;

    /** 消息数据列表 */
    public List<ShopItem> intelList;
}
