/*
 * Resolves a request about a map tile into the right window. sendRequest puts cityId into the
 * 15002 task as tileX and slot as tileY, then sends it with this handler as callback.
 * onTaskComplete branches on the ordinal of the returned tile's type. It either opens a window at
 * once or first sends a follow-up request (15011, 15016, 15017 or 15018) whose callback opens it.
 * The listener classes keep this handler as owner and use its building as the parent of the window
 * they open.
 */
package app.city.action;

import app.battle.handler.BaseHandler;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.game.client.image.request.field.ArmyList;
import app.game.client.image.request.field.ArmyListData;
import app.game.client.image.request.field.CreepAttackRequest;
import app.game.client.image.request.field.CreepDropData;
import app.image.request.field.CreepTile;
import app.game.client.image.request.field.FieldInfo;
import app.map.zone.CreepPanel;
import app.map.zone.FieldTileInfo;
import app.map.zone.ZoneDetailView;
import app.map.zone.OccupiedZoneDialog;
import app.ui.window.AbstractWindow;
import com.belleria.war2victory.activity.GameActivity;

public class CityActionHandler extends BaseHandler {
   public final int cityId;
   public final int slot;
   /**
    * Parent window for every window opened from here, including those opened by the listeners;
    * null when the two-argument constructor is used.
    */
   public final AbstractWindow building;
   /**
    * No constructor sets stage or mode, so they stay 0 unless assigned before the 15002 reply.
    * Both are passed to OccupiedZoneDialog.
    */
   public int stage;
   public byte mode;

   public CityActionHandler(int cityId, int slot) {
      this.cityId = cityId;
      this.slot = slot;
      this.building = null;
   }

   public CityActionHandler(int cityId, int slot, AbstractWindow building) {
      this.cityId = cityId;
      this.slot = slot;
      this.building = building;
   }

   public void sendRequest() {
      this.activity.showLoading();
      // The task is fetched by protocol id and its fields are set before sendIdsWithFlag, which
      // takes only ids, so these assignments must come first.
      CreepAttackRequest packet = (CreepAttackRequest)this.dispatcher.createTask(15002);
      packet.tileX = this.cityId;
      packet.tileY = this.slot;
      this.activity.showLoading();
      this.dispatcher.sendIdsWithFlag(false, this, 15002);
   }

   @Override
   public void onTaskComplete(RequestTask task) {
      switch (task.protocolId) {
         case 15002:
            CreepAttackRequest packet = (CreepAttackRequest)task;
            // Only ordinals 0, 1, 5, 6 to 8 and 10 do anything; any other tile type goes straight
            // to hideLoading with no window.
            switch(packet.tile.type.ordinal()) {
               case 0: {
                  GameSession session = GameSession.INSTANCE;
                  CreepAttackRequest tilePacket = (CreepAttackRequest)session.createTask(15002);
                  // Bit 32 of the tile flags decides whether a server round trip comes first. For
                  // flags 37, 37 & 32 = 32, so 15011 is sent with the tile's x and y together with
                  // 1017, and OpenRankingListener opens ZoneDetailView on the reply. For flags 5
                  // the result is 0, so the view opens straight away.
                  if ((tilePacket.tile.flags & 32) == 32) {
                     ArmyList confirmPacket = (ArmyList)session.createTask(15011);
                     int x = tilePacket.tile.x;
                     int y = tilePacket.tile.y;
                     confirmPacket.tileX = x;
                     confirmPacket.tileY = y;
                     this.dispatcher.sendIdsWithFlag(false, new OpenRankingListener(this), 15011, 1017);
                  } else {
                     ZoneDetailView view = new ZoneDetailView(this.building);
                     GameActivity.instance.windowManager.openWindow(view);
                  }
                  break;
               }
               case 1: {
                  OccupiedZoneDialog page = new OccupiedZoneDialog(this.building, this.mode, this.stage);
                  GameActivity.instance.windowManager.openWindow(page);
                  break;
               }
               case 5: {
                  GameSession session = GameSession.INSTANCE;
                  CreepAttackRequest confirmPacket = (CreepAttackRequest)session.createTask(15002);
                  // Same bit-32 test as ordinal 0, but here 15016 is fetched before
                  // OpenTaskListener opens FieldTileInfo; with the bit clear, FieldTileInfo opens
                  // at once.
                  if ((confirmPacket.tile.flags & 32) == 32) {
                     FieldInfo infoPacket = (FieldInfo)session.createTask(15016);
                     int x = confirmPacket.tile.x;
                     int y = confirmPacket.tile.y;
                     infoPacket.tileX = x;
                     infoPacket.tileY = y;
                     this.dispatcher.sendIdsWithFlag(false, new OpenTaskListener(this), 15016, 1017);
                  } else {
                     FieldTileInfo tileInfo = new FieldTileInfo(this.building);
                     GameActivity.instance.windowManager.openWindow(tileInfo);
                  }
                  break;
               }
               case 6:
               case 7:
               case 8: {
                  CreepAttackRequest tilePacket = (CreepAttackRequest)this.dispatcher.createTask(15002);
                  CreepDropData dropPacket = (CreepDropData)this.dispatcher.createTask(15017);
                  // The cast requires tiles of types 6 to 8 to be CreepTile instances; the 15017
                  // reply comes back to this same handler, which then opens CreepPanel.
                  dropPacket.creepId = ((CreepTile)tilePacket.tile).creepId;
                  this.dispatcher.sendIdsWithFlag(false, this, 15017);
                  break;
               }
               case 10: {
                  GameSession session = GameSession.INSTANCE;
                  CreepAttackRequest merchantPacket = (CreepAttackRequest)session.createTask(15002);
                  ArmyListData merchantRequest = (ArmyListData)session.createTask(15018);
                  // Type 10 never checks the flag: 15018 always goes out with the tile
                  // coordinates, and OpenStoreListener opens OccupiedZoneDialog2.
                  int x = merchantPacket.tile.x;
                  int y = merchantPacket.tile.y;
                  merchantRequest.tileX = x;
                  merchantRequest.tileY = y;
                  this.dispatcher.sendIdsWithFlag(false, new OpenStoreListener(this), 15018, 1017);
                  break;
               }
            }

            // Runs at the end of every 15002 branch, including the ones that have just sent a
            // follow-up request.
            this.activity.hideLoading();
            break;
         case 15017:
            // CreepPanel gets the cityId and slot given to the constructor, not coordinates from
            // the reply.
            CreepPanel panel = new CreepPanel(this.building, this.cityId, this.slot);
            GameActivity.instance.windowManager.openWindow(panel);
      }

   }
}
