/*
 * Sets protocol id 8011 on construction; onResponse is empty, so no reply field is stored
 * anywhere.
 */
package app.game.client.image.request.buff;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet8011 extends RequestTask {


    public Packet8011() {
        this.protocolId = 8011;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
