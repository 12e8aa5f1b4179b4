/*
 * Menu entry that flashes on event channel 1 and, when chosen, fetches mail before opening the
 * mail window. setMenuFlashListener registers it with EventDispatcher, and each onEvent turns on
 * the flash using the entry's slotType. onSelect shows loading; the fetch callback then hides it,
 * builds a MailWindow, selects tab 0 and opens it.
 */
package app.ui.scene.menu;

import android.content.Context;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.core.ui.EventDispatcher;
import app.mail.MailFetcher;
import app.mail.MailWindow;
import app.menu.AnimCallback;
import app.net.packet.SlotEntry;
import app.ui.window.TabWindow;

public class CityMenuItem extends BaseMenuItem implements EventDispatcher.EventListener {
    public CityMenuItem(final Context context) {
        super(context, 0, false);
        this.setText(R.string.S10023);
        this.setIcon(R.drawable.rb11);
    }

    @Override
    public void onEvent(final SlotEntry entry) {
        this.setFlash(true, entry.slotType);
    }

    @Override
    public void onSelect() {
        GameActivity.instance.showLoading();
        new MailFetcher().fetchMails(new MailFetcher.MailCallback() {
            @Override
            public void onDone() {
                GameActivity.instance.hideLoading();
                final TabWindow window = new MailWindow(null, "");
                window.selectTab(0);
                GameActivity.instance.windowManager.open(window);
            }
        });
    }

    @Override
    public void setIndex(final int index) {
        super.setIndex(index);
    }

    @Override
    public void setMenuFlashListener(final AnimCallback callback) {
        super.setMenuFlashListener(callback);
        // The entry joins channel 1 here rather than in the constructor, so events reach it only
        // after a flash listener has been set.
        EventDispatcher.instance.addListener(1, this);
    }
}
