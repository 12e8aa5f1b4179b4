/*
 * Shared singleton that mirrors production on the current field tile. refresh copies the session's
 * 15002 and 15016 tasks into fields whenever the field version changes. If a task is in state 2,
 * it works out the output cap, the time to fill it and the amount produced so far, then registers
 * with FastTicker under id 48. Each update advances the run by 100 ms and recomputes reservedCount
 * and totalTime, which freeCapacity and remainingTime read.
 */
package app.city.state;

import app.image.request.GameSession;
import app.game.client.image.request.field.CreepAttackRequest;
import app.game.client.image.request.field.FieldInfo;
import app.image.request.field.FieldQueueEntry;
import app.image.request.field.FieldTaskEntry;
import app.image.request.field.FieldTile;
import timer.FastTicker;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class ProductionState implements Observer {
   public static ProductionState instance;
   public ArrayList<FieldTaskEntry> taskList;
   public ArrayList<FieldQueueEntry> queueList;
   public CreepAttackRequest tileInfo;
   public FieldInfo cityInfo;
   public long lastVersion;
   public int taskCount;
   public int workerCount;
   public int speedLevel;
   public int baseOutput;
   public int bonus;
   public int extraOutput;
   public boolean isHomeCity;
   public String cityIcon;
   public String cityName;
   public int ownerId;
   public String ownerName;
   public int ownerLevel;
   public String ownerAlliance;
   public byte status;
   public int capacity;
   public int usedCount;
   public double productionRate;
   /**
    * Milliseconds the active task has already run; seeded from the tile in refresh and advanced by
    * update.
    */
   public long startTime;
   /**
    * Full time in ms needed to produce maxOutput, not time spent; set only when phase is 2.
    */
   public long elapsedTime;
   public byte phase;
   /**
    * Remaining ms, elapsedTime minus startTime; 0 outside phase 2.
    */
   public long totalTime;
   public int maxOutput;
   public int reservedCount;

   /**
    * Double-checked locking, so racing first calls still create only one instance.
    */
   public static ProductionState getInstance() {
      if(instance == null) {
         synchronized(ProductionState.class) {
            if(instance == null) {
               instance = new ProductionState();
            }
         }
      }
      return instance;
   }

   public int freeCapacity() {
      // Example: capacity 100, usedCount 30 and reservedCount 12 give 58. The result goes negative
      // when usedCount exceeds capacity and nothing is reserved.
      return this.capacity - this.usedCount - this.reservedCount;
   }

   public long remainingTime() {
      // Below 900000 this equals 900000 minus startTime during phase 2, because totalTime is
      // elapsedTime minus startTime: elapsedTime 50000 and startTime 10000 give 890000. From
      // 900000 upward it is just totalTime.
      return this.elapsedTime < 900000L?900000L + this.totalTime - this.elapsedTime:this.totalTime;
   }

   public void refresh() {
      GameSession session = GameSession.INSTANCE;
      this.tileInfo = (CreepAttackRequest)session.createTask(15002);
      this.cityInfo = (FieldInfo)session.createTask(15016);
      // An unchanged version skips the whole copy and leaves the ticker registration as it was;
      // since lastVersion starts at 0, a first reply with version 0 is skipped too.
      if(this.cityInfo.version == this.lastVersion) {
         return;
      } else {
         this.lastVersion = this.cityInfo.version;
         this.taskCount = this.cityInfo.taskCount;
         // clone copies the list itself but shares its entries with the 15016 task.
         this.taskList = (ArrayList)this.cityInfo.tasks.clone();
         this.baseOutput = this.cityInfo.tileX;
         this.bonus = this.cityInfo.tileY;
         this.extraOutput = this.cityInfo.extraOutput;
         this.isHomeCity = this.cityInfo.homeFlag == 1;
         this.cityIcon = this.cityInfo.iconName;
         this.cityName = this.cityInfo.name;
         this.status = this.cityInfo.status;
         // Owner fields change only for status 1; otherwise they keep whatever the last status-1
         // refresh stored.
         if(this.status == 1) {
            this.ownerId = this.cityInfo.ownerId;
            this.ownerName = this.cityInfo.ownerName;
            this.ownerLevel = this.cityInfo.ownerLevel;
            this.ownerAlliance = this.cityInfo.ownerAlliance;
         }

         // Reset before the scan, so a field with no task in state 2 ends with phase 0, no workers
         // and no start time.
         this.phase = 0;
         this.workerCount = 0;
         this.speedLevel = 0;
         this.startTime = 0L;

         // The loop is bounded by taskCount, not the list size, so taskCount must not exceed the
         // number of entries; the first entry in state 2 wins.
         for(int counter = 0; counter < this.taskCount; ++counter) {
            FieldTaskEntry entry = this.taskList.get(counter);
            if(entry.state == 2) {
               this.workerCount = entry.workerCount;
               this.speedLevel = entry.speedLevel;
               this.startTime = entry.startTime;
               // This overwrites the entry's start time: startTime ends up holding the tile's
               // elapsedTime, the time already run.
               this.startTime = ((FieldTile)this.tileInfo.tile).elapsedTime;
               this.phase = 2;
               break;
            }
         }

         this.capacity = this.cityInfo.capacity;
         this.usedCount = this.cityInfo.usedCount;
         this.productionRate = this.cityInfo.productionRate;
         this.queueList = (ArrayList)this.cityInfo.queue.clone();
         // A home city's output is capped only by free space; elsewhere workerCount caps it too,
         // so 8 workers with capacity 100 and 30 used give 8.
         if(this.isHomeCity) {
            this.maxOutput = this.capacity - this.usedCount;
         } else {
            this.maxOutput = Math.min(this.workerCount, this.capacity - this.usedCount);
         }

         if(this.phase == 2) {
            // production rate is per hour; convert to per millisecond
            double ratePerMs = this.productionRate / 3600.0D / 1000.0D;
            double output = (double)this.maxOutput;
            // Example: productionRate 3600 gives 0.001 per ms, and speedLevel 25 gives a factor of
            // 1.2. With maxOutput 60, elapsedTime is 60 / 0.0012 = 50000 ms. With startTime 10000,
            // reservedCount is min(12, 60) = 12 and totalTime is 40000. A productionRate of 0 with
            // maxOutput above 0 divides to infinity, and the cast yields Long.MAX_VALUE.
            double speedFactor = (double)((float)this.speedLevel / 125.0F + 1.0F);
            this.elapsedTime = (long)(output / (speedFactor * ratePerMs));
            this.reservedCount = (int)Math.min(ratePerMs * (double)this.startTime * speedFactor, output);
            this.totalTime = this.elapsedTime - this.startTime;
            FastTicker.getInstance().registerObserver(48, this);
         } else {
            // Unregistering stops the ticks once no task is in state 2, and reservedCount and
            // totalTime are cleared to match.
            FastTicker.getInstance().unregisterObserver(48);
            this.reservedCount = 0;
            this.totalTime = 0L;
         }
      }
   }

   /**
    * Each notification counts as 100 ms: startTime grows, reservedCount climbs toward maxOutput
    * and totalTime counts down. It uses the rate, speedLevel and elapsedTime fixed at the last
    * refresh.
    */
   @Override
   public void update(Observable observable, Object arg) {
      if(this.phase == 2) {
         this.startTime += 100L;
         double ratePerMs = this.productionRate / 3600.0D / 1000.0D;
         this.reservedCount = (int)Math.min(ratePerMs * (double)this.startTime * (double)((float)this.speedLevel / 125.0F + 1.0F), (double)this.maxOutput);
         this.totalTime = this.elapsedTime - this.startTime;
      }

   }
}
