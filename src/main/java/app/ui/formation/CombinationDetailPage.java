/*
 * Builds the detail screen for one combination: its name, a row of officer heads, and one text
 * block listing its skills. The combination is passed in at construction and read only in
 * createContent. That method inflates the layout, adds one head view per officer to the officer
 * row, and renders the skills as HTML. The lifecycle hooks are empty, so the content shows the
 * combination as it was when the content was built.
 */
package app.ui.formation;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import app.net.session.packet.CombinationData;
import app.ui.window.AbstractWindow;
import app.ui.window.ScrollWindow;

public class CombinationDetailPage extends ScrollWindow {
  public CombinationData.Combination combination;

  public CombinationDetailPage(final AbstractWindow parent, final CombinationData.Combination combination) {
    super(GameActivity.instance, parent);
    setTitleRes(R.string.G004030);
    this.combination = combination;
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
  public View createContent() {
    View contentView = LayoutInflater.from(GameActivity.instance).inflate(R.layout.combination_sub_content, null);
    TextView combinationName = (TextView) contentView.findViewById(R.id.combination_name);
    LinearLayout officerLayout = (LinearLayout) contentView.findViewById(R.id.officer_layout);
    TextView skillText = (TextView) contentView.findViewById(R.id.skill_level1);
    combinationName.setText(combination.name);
    // One greyscale filter is built before the loop and shared by every inactive officer head;
    // saturation 0 removes all colour.
    ColorMatrix greyscaleMatrix = new ColorMatrix();
    greyscaleMatrix.setSaturation(0);
    ColorMatrixColorFilter greyscaleFilter = new ColorMatrixColorFilter(greyscaleMatrix);

    // The loop runs to officerCount rather than officers.size(), so officerCount must not exceed
    // the size of the list.
    for (int i = 0; i < combination.officerCount; i++) {
      final CombinationData.CombinationOfficer officer = combination.officers.get(i);
      View view = View.inflate(GameActivity.instance, R.layout.combination_officer_head, null);
      TextView officerNameText = (TextView) view.findViewById(R.id.officer_name);
      ImageView officerHeadImage = (ImageView) view.findViewById(R.id.officer_icon);
      // Only active == 1 gives white text and an unfiltered head; any other value gives grey text
      // and the greyscale filter.
      if(officer.active == 1){
        officerNameText.setTextColor(activity.getResources().getColor(R.color.white));
        officerHeadImage.setColorFilter(null);
      } else {
        officerNameText.setTextColor(activity.getResources().getColor(R.color.content_gray));
        officerHeadImage.setColorFilter(greyscaleFilter);
      }
      officerNameText.setText(officer.name);
      ImageLoader.displayImage(Long.toString(officer.id), 20, officerHeadImage);
      officerLayout.addView(view);
    }

    StringBuilder content = new StringBuilder();
    // Skills are joined with a line break only between entries. Each entry is the name, a break,
    // the coloured level with its suffix string, then the description on the same line. Two skills
    // give name1<br><font …>level1…</font>desc1<br>name2<br>….
    for(int i = 0; i < combination.skillCount; i++) {
      if(i > 0) {
        content.append("<br>");
      }
      CombinationData.CombinationSkill skill = combination.skills.get(i);
      content.append(skill.name);
      content.append("<br>");
      content.append("<font color=0xffd500>");
      content.append(skill.level + activity.getString(R.string.G004029));
      content.append("</font>");
      content.append(skill.description);
    }
    skillText.setText(Html.fromHtml(content.toString()));
    return contentView;
  }

  @Override
  public View createBottomView() {
    return null;
  }

  @Override
  public void onSuspend() {
  }

  @Override
  public void onResume() {
  }
}
