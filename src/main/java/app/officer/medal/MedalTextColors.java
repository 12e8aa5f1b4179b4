/*
 * Maps a medal quality level to a text color resource and applies it to a TextView, using a
 * context captured from GameActivity when the class is first initialized.
 */
package app.officer.medal;

import android.content.Context;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

/**
 * 主要设置勋章及其它一些UI的文本颜色
 */
public class MedalTextColors {

    /**
     * 用于获取颜色资源的上下文
     */
    public static Context appContext = GameActivity.instance;

    /**
     * 根据颜色等级，设置相应的文字颜色
     * 
     * @param view 文本对象
     * @param colorLevel 颜色等级
     */
    public static final void setColorLevel(TextView view, byte colorLevel) {
        // Levels 1 to 5 give white, green, blue, violet and the orienge color. Any other level,
        // such as 0 or 6, falls back to white. For example, quality 3 shows blue.
        int colorId = R.color.white;
        switch (colorLevel) {
            case 1:
                colorId = R.color.white;
                break;
            case 2:
                colorId = R.color.green;
                break;
            case 3:
                colorId = R.color.blue;
                break;
            case 4:
                colorId = R.color.violet;
                break;
            case 5:
                colorId = R.color.orienge;
                break;
            default:
                colorId = R.color.white;
        }
        view.setTextColor(appContext.getResources().getColor(colorId));
    }
}
