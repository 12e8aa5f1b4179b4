/*
 * Keeps one VipEntry per item id, built from the first type-101 group of task 8020, and counts
 * their time down. The constructor fills the entries, subscribes to SlowTimer slot 39 for ticks,
 * and sets this object as the 8020 callback. Each 8020 completion rebuilds the entries and
 * refreshes the HUD task panel if one exists. getEntry never returns null.
 */
package app.resource;

import android.util.SparseArray;

import com.belleria.war2victorylib.R;

import timer.SlowTimer;
import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.buff.Packet8020;
import app.game.client.net.request.building.GroupData;
import app.game.client.image.request.items.ItemEntry;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class VipManager implements Observer, RequestCallback {

    public static volatile VipManager instance;
    /**
     * getTitleId indexes this with vipLevel - 1, so levels 1 to 9 are valid. Level 4 gives 0, and
     * any other level throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] titleIds={
            R.string.S11603
            ,R.string.S11604
            ,R.string.S11605
            ,0
            ,R.string.charge_vip
            ,R.string.medical_vip1
            ,R.string.medical_vip2
            ,R.string.medical_vip3
            ,R.string.nv01s680
    };
    public static final int[] vipLevels={1,2,3
            ,-1 
            ,4,5,6,7,8};
    public static Object lock=new Object();

    public SparseArray<VipEntry> entries=new SparseArray<>();
    public VipEntry defaultEntry=new VipEntry();

    public VipManager() {
        refresh();
        SlowTimer.getInstance().registerObserver(39, this);

        Packet8020 vipTask=((Packet8020) GameSession.INSTANCE.createTask(8020));
        vipTask.callback=this;
    }
    /**
     * Double-checked locking on the shared lock; the volatile field makes other threads see a
     * fully built instance.
     */
    public static VipManager getInstance() {
        if (null==instance) {
            synchronized (lock) {
                if (null==instance) instance=new VipManager();
            }
        }
        return instance;
    }

    public int getTitleId(int vipLevel) {
        return titleIds[vipLevel-1];
    }

    /**
     * Unknown ids all get the shared defaultEntry, which is inactive with empty text and zero time
     * unless changed, so callers need no null check.
     */
    public VipEntry getEntry(int typeId) {
        if (entries.indexOfKey(typeId)<0) return defaultEntry;
        return entries.get(typeId);
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        refresh();
        if (null!=BattleHud.getInstance().taskPanel) {
        	BattleHud.getInstance().taskPanel.refresh();
        }
    }

	/**
	 * Rebuilds entries from scratch. The loops use groupCount and group.count rather than the list
	 * sizes. An id seen twice keeps one entry holding the later item's text and time. An item is
	 * active only when its leftTime is above zero.
	 */
	public void refresh() {
        Packet8020 vipTask=((Packet8020) GameSession.INSTANCE.createTask(8020));
        ArrayList<GroupData> groups=vipTask.groups;
        int count=vipTask.groupCount;

        entries.clear();
        // the entries come from the first group of type 101 only
        for (int i=0;i<count;++i) {
            GroupData group=groups.get(i);
            if (group.type!=101) continue;

            ArrayList<ItemEntry> booklets=group.items;
            int bookLetCount=group.count;
            boolean decorLazyActive=false;
            for (int j=0;j<bookLetCount;++j) {
                ItemEntry booklet=booklets.get(j);
                VipEntry entry=null;
                if (entries.indexOfKey(booklet.id)<0) {
                    entry=new VipEntry();
                    entries.append(booklet.id, entry);
                } else {
                    entry=entries.get(booklet.id);
                }
                entry.text=booklet.text;
                entry.leftTime=booklet.leftTime;
                entry.active=booklet.leftTime>0;
                if (!decorLazyActive&&entry.active) decorLazyActive=true;
            }
            break;
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        int count=entries.size();
        for (int i=0;i<count;++i) {
            VipEntry entry=entries.valueAt(i);
            if (!entry.active) continue;
            entry.leftTime-=1000;
            if (entry.leftTime<=0) {
                entry.active=false;
                entry.leftTime=0;
            }
        }
    }
}
