/*
 * Handles the reply to the officer list request: when a task with protocol 8007 completes, it
 * hides the loading indicator, sorts the returned records by grade and opens a
 * MilitarySchoolRefreshPage tied to the stored window; other protocol ids are ignored.
 */
package app.ui.officer.recruit;

import com.belleria.war2victorylib.R;

import app.image.request.RequestTask;
import app.game.client.image.request.buff.BuffList;
import app.image.request.buff.BuffRecord;
import app.battle.handler.BaseHandler;
import app.ui.window.AbstractWindow;

import java.util.Collections;
import java.util.Comparator;

/**
 * 将领招募列表服务器通讯
 */

public class OfficerListHandler extends BaseHandler {
    public AbstractWindow page;

    public OfficerListHandler(AbstractWindow page) {
        this.page = page;
    }
    @Override
    public void onTaskComplete(RequestTask task) {
        if (task.protocolId == 8007) {
            BuffList buffList = (BuffList) task;
            activity.hideLoading();
            // The records list is sorted in place, so it stays in ascending grade order after this
            // returns.
            Collections.sort(buffList.records, new GradeComparator());
            MilitarySchoolRefreshPage dialog = new MilitarySchoolRefreshPage(activity.getString(R.string.nv01s663), page);
            ui.showWindow(dialog);
        }
    }

    /**
     * 按品级排序
     *
     */
    public class GradeComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            // Objects other than BuffRecord throw ClassCastException here; for grades 3 and 1
            // compare returns 1, so the grade 1 record sorts first.
            BuffRecord seg0 = (BuffRecord) o1;
            BuffRecord seg1 = (BuffRecord) o2;
            int g0 = seg0.grade;
            int g1 = seg1.grade;
            if (g0 > g1) {
                return 1;
            } else if (g0 < g1) {
                return -1;
            } else {
                return 0;
            }
        }
    }
}
