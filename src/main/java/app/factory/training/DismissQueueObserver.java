/*
 * Counts down queued training tasks once per slow-timer tick and asks the server for a fresh copy
 * when a task runs out. loadQueue copies the records of packet 3005 into pendingItems and
 * registers this object on timer channel 40. update then lowers the first task of each record by
 * 1000 ms. When such a task drops below zero, it is removed and a single delayed 3005 request is
 * posted. The reply comes back through onTaskComplete, which reloads the queue and clears
 * timerScheduled.
 */
package app.factory.training;

import android.os.Handler;

import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.troop.Packet3005;
import app.wars.core.data.protocol.military.ArmyTrainingQueue.BuildingRecord;
import app.wars.core.data.protocol.military.ArmyTrainingQueue.TrainingTask;
import timer.SlowTimer;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class DismissQueueObserver implements Observer, RequestCallback
{
  public static DismissQueueObserver instance;

  public ArrayList<BuildingRecord> pendingItems = new ArrayList<BuildingRecord>();
  public boolean timerScheduled = false;

  public void loadQueue()
  {
    synchronized (pendingItems)
    {
      timerScheduled = false;
      Packet3005 mQueue = (Packet3005) GameSession.instance.getMessage(3005);
      mQueue.observer = this;
      pendingItems.clear();
      // addAll copies references, so the countdown in update edits the TrainingTask objects held
      // by packet 3005 itself.
      pendingItems.addAll(mQueue.records);
      // Unregistering first keeps a reload from adding this observer to channel 40 a second time.
      SlowTimer.getInstance().unregisterObserver(40);
      SlowTimer.getInstance().registerObserver(40, this);
    }
  }

  @Override
  public void onTaskComplete(RequestTask task)
  {
    loadQueue();
  }

  @Override
  public void update(Observable observable, Object timerType)
  {
    synchronized (pendingItems)
    {
      for (int i = 0; i < pendingItems.size(); ++i)
      {
        ArrayList<TrainingTask> ti = pendingItems.get(i).tasks;
        if (ti.size() > 0)
        {
          ti.get(0).duration -= 1000;
          if (ti.get(0).duration < 0)
          {
            ti.remove(0);
            // Once a refresh is pending, a later expiry only drops its task and returns, until
            // loadQueue resets the flag.
            if (timerScheduled)
            {
              return;
            }
            timerScheduled = true;
            (new Handler()).postDelayed(new Runnable()
            {
              @Override
              public void run()
              {
                GameSession.instance.requestUpdate(DismissQueueObserver.this, 3005);
              }
            }, 1000);
            // Returning here means records after this one are not ticked during this second.
            return;
          }
        }
      }
    }
  }

}
