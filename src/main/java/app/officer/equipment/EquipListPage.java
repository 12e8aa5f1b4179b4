/*
 * Builds a vertical tab window for the suit list. It takes the 11049 task from the shared
 * GameSession and adds one ItemDetailPage tab for each of its first itemCount entries in items. It
 * passes itself to each page so that page can reach the listener and the host. items must
 * therefore hold at least itemCount entries.
 */
package app.officer.equipment;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.net.session.packet.SuitWearPacket;
import app.ui.window.AbstractWindow;
import app.ui.window.TabWindow;

public class EquipListPage extends TabWindow {

    public SuitWearPacket officerData;
    public OfficerEquipmentInfo listener;

    public EquipListPage(AbstractWindow lastWindow, OfficerEquipmentInfo listener) {
        super(lastWindow);

        this.vertical = true;
        this.listener = listener;
        this.setTitleRes(R.string.nv01s921);

        GameSession session = GameSession.INSTANCE;
        this.officerData = (SuitWearPacket) session.createTask(11049);

        // one detail page per entry of packet 11049
        for (int i = 0; i < this.officerData.itemCount; ++i) {
            final GameActivity activity = GameActivity.instance;
            final ItemDetailPage itemPage = new ItemDetailPage(activity, this,
                    this.officerData.items.get(i));
            this.addChild(itemPage);
        }
    }
}
