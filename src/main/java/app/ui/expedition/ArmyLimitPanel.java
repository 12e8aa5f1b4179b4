/*
 * Shows a scrolling window that breaks down how many troops can be sent. It adds a base built from
 * headquarters and command counts to tech, gathering-horn, combination and title bonuses, and
 * shows the total. The constructor only stores the figures and sets the title, and createContent
 * inflates the layout and computes every shown value from them. The lifecycle hooks are empty and
 * there is no bottom view.
 */
package app.ui.expedition;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.window.AbstractWindow;
import app.ui.window.ScrollWindow;

public class ArmyLimitPanel extends ScrollWindow {

	public TextView gatheringHornText;
	
	public final int hqArmyCount;
	public final int commandArmyCount;
	
	public final int techPercent;
	public final int gatheringPercent;
	
	public short combinationPercent;
	
	public int percentMode;
	public int titlePercent;
	
	public ArmyLimitPanel(AbstractWindow parent,int hqArmyCount, int commandArmyCount,
			int techPercent,int gatheringPercent,short combinationPercent,int percentMode,
			int titlePercent) {
		
		super(GameActivity.instance, parent);
		
		this.hqArmyCount = hqArmyCount;
		this.commandArmyCount = commandArmyCount;
		
		this.techPercent = techPercent;
		this.gatheringPercent = gatheringPercent;
		this.combinationPercent = combinationPercent;
		this.percentMode = percentMode;
		this.titlePercent = titlePercent;
		
		this.setTitleRes(R.string.S20120719002);
		
	}

	@Override
	public View createContent() {

		ViewGroup group = (ViewGroup) View.inflate(activity, R.layout.army_send_uppder_limit_layout, null);
		
		TextView hqArmyView = (TextView) group.findViewById(R.id.txt_hq_army_count);
		TextView commandArmyView = (TextView) group.findViewById(R.id.txt_command_extra_count);
		TextView techView = (TextView) group.findViewById(R.id.txt_tech_extra);
		TextView combView = (TextView) group.findViewById(R.id.txt_combination_extra);
		// gatheringHornText is the only view kept in a field, so it stays reachable after
		// createContent returns.
		gatheringHornText = (TextView) group.findViewById(R.id.txt_gatheringhorn_extra);
		TextView sumView = (TextView) group.findViewById(R.id.txt_amount_army_count);
		TextView titleView = (TextView) group.findViewById(R.id.txt_title_extra);

		// Headquarters counts are in units of 10000 troops and command counts in units of 100, so
		// hqArmyCount 3 and commandArmyCount 5 give a base of 30000 + 500 = 30500.
		int hqArmyCount = this.hqArmyCount * 10000;
		int commandArmyCount = this.commandArmyCount * 100;
		int baseNumber = hqArmyCount + commandArmyCount;
		
		// Percent bonuses are taken of the base with integer division, so fractions are dropped:
		// 7% of 30500 is 213500 / 100 = 2135.
		int techPercent = this.techPercent * baseNumber / 100;
		int gatheringPercent = this.gatheringPercent * baseNumber / 100;
		
		/* percentMode为1时称号加成按百分比计算，否则为固定值 */
		int titlePercent = this.titlePercent;;
        if(this.percentMode == 1){
        	titlePercent = this.titlePercent * baseNumber /100;
        }
		
		StringBuilder build = new StringBuilder();
        
		hqArmyView.setText(hqArmyCount+"");
		commandArmyView.setText(commandArmyCount+"");
		
		// The one builder is reused for each row, so it is emptied first to keep text from the row
		// before out.
		build.delete(0, build.length());
		build.append(techPercent).append(" (").append(this.techPercent).append("%)");
		techView.setText(build.toString());
		
		build.delete(0,build.length());
		build.append(gatheringPercent).append(" (").append(this.gatheringPercent).append("%)");
		gatheringHornText.setText(build.toString());
		
		build.delete(0, build.length());
		// Only percent mode gets a percent suffix, because in any other mode titlePercent is
		// already a troop count.
		build.append(titlePercent);
		if(this.percentMode == 1){
			build.append(" (").append(this.titlePercent).append("%)");
		}
		titleView.setText(build.toString());
		
		int combinationPercentValue = this.combinationPercent * baseNumber / 100;
        
		combView.setText(combinationPercentValue+" ("+this.combinationPercent+"%)");

		// The total adds the base to all four bonuses as computed above, so 30500 plus a 2135 tech
		// bonus, with the other bonuses zero, shows 32635.
		sumView.setText(""+(baseNumber + techPercent + gatheringPercent + combinationPercentValue + titlePercent));
		
		return group;
	}
	
	@Override
	public View createBottomView() {
		return null;
	}

	@Override
	public void onShow() {
		
	}

	@Override
	public void onHide() {
		
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onSuspend() {
		
	}
	
}
