package app.net.legacy;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

/**
 * Alliance war enrolment (5050): the request toggles it, the reply gives the new state, read by the
 * war page as enrolled and by the my-alliance panel as joined.
 */
public class UnionEnrollResponse extends RequestTask {

  public boolean joined;

  public UnionEnrollResponse() {
    this.protocolId = 5050;
  }

  @Override
  public void onResponse(PacketBuffer data) {
    if (errorCode == 1) {
      joined = data.readByte() == 1;
    }
  }
}
