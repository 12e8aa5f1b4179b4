/*
 * Shows the titles held in session message 13002 as list rows. Count and titles are read from that
 * ListMessage on every call, so childCount must not exceed the size of children or the get in
 * getView throws.
 */
package chat.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.net.ack.ListMessage;
import app.ui.util2.ScreenMetrics;

public class ChatNewsAdapter extends BaseAdapter {

    public final Context context;

    public ChatNewsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return ((ListMessage) GameSession.INSTANCE.getMessageById(13002)).childCount;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are widened to the screen width minus 70; the width is left unchanged when that is
        // not positive.
        int maxWidth = ScreenMetrics.screenWidth - 70;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.chat_news_item, null);
            convertView.setTag((TextView) convertView.findViewById(R.id.chat_news_text));
        }

        TextView content = (TextView) convertView.getTag();

        if (maxWidth > 0) {
            content.setWidth(maxWidth);
        }

        String msg = ((ListMessage) GameSession.INSTANCE.getMessageById(13002)).children.get(position).title;
        content.setText(msg);
        // The background is reset to transparent on each bind so recycled rows look alike.
        convertView.setBackgroundColor(0x00000000);

        return convertView;
    }

}
