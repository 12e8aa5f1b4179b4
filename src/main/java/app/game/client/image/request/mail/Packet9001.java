package app.game.client.image.request.mail;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;
import java.util.List;

public class Packet9001 extends RequestTask {

    public ArrayList<List> mailGroups = new ArrayList<List>();

    public Packet9001() {
        this.protocolId = 9001;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            int mailGroupsCount = data.readInt();
            mailGroups = new ArrayList<List>();
            for (int i = 0; i < mailGroupsCount; i++) {
                List item = new List();
                mailGroups.add(item);
            }
        }
    }
}
