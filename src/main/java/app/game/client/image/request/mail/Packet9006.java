/*
 * Reads a title and a list of option strings from the reply.
 */
package app.game.client.image.request.mail;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class Packet9006 extends RequestTask {

    public String title;
    public int optionCount;
    public ArrayList<String> options = new ArrayList<String>();

    public Packet9006() {
        this.protocolId = 9006;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            title = data.readString();
            // optionCount comes from the reply and sets how many strings follow. options is
            // replaced each time, and nothing is read unless errorCode is 1.
            optionCount = data.readInt();
            options = new ArrayList<String>();
            for (int i = 0; i < optionCount; i++) {
                options.add(data.readString());
            }
        }
    }
}
