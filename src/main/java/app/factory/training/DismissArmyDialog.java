/*
 * Lets the player pick how many units of one army type to dismiss and sends that choice to the
 * server. The caller sets armyInfo and paybackFactors before the window is shown. onShow then
 * sizes the seek bar to the owned unit count and labels the button by type id. Moving the seek bar
 * recomputes each resource's payback text, updates the count label, enables the button and stores
 * the pick in selectedCount. Pressing the button asks for confirmation, and only the confirm
 * listener fills and sends packet 3002 with the type id and count.
 */
package app.factory.training;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.game.ui.widget.GameSeekBar;
import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;
import app.util.TextHelper;
import app.image.ImageLoader;
import app.image.request.ServerConfig;
import app.wars.core.data.protocol.military.ArmyFactory;
import app.game.client.image.request.troop.Packet3002;
import app.game.GameHelper;
import app.resource.Coordinates;
import app.wars.core.game.ui.training.net.DismissArsenalRequest;
import app.ui.window.AbstractWindow;
import app.ui.window.TwoPaneWindow;

public class DismissArmyDialog extends TwoPaneWindow
{

  public DismissArmyDialog(AbstractWindow parentGuiWindow)
  {
    super(GameActivity.instance, parentGuiWindow);
    this.setTitleRes(R.string.S10144);
    this.getContentView();
    this.getBottomView();
  }

  public TextView armyName;
  public ImageView armyIcon;
  public ViewGroup rightView;
  public LinearLayout nucPaybackLayout;
  public TextView armyCount;
  public RelativeLayout dismissRoot;
  public GameSeekBar dismissSeekBar;
  public Button dismissButton;

  /**
   * Must be set before onShow, which reads its count, icon, name, type id and nuclear cost without
   * a null check.
   */
  public ArmyFactory armyInfo;
  public long selectedCount;
  public int maxDismissCount;

  /**
   * Per-unit build costs in the same order as idList in createRightPane; while this is null the
   * seek bar listener does nothing, so selectedCount keeps its old value.
   */
  public int[] paybackFactors;

  @Override
  public void onResume()
  {

  }

  @Override
  public void onSuspend()
  {

  }

  @Override
  public void onShow()
  {
    // The seek bar's upper bound is the number of units owned; the listener also clamps to this
    // value.
    maxDismissCount = armyInfo.armyCount;
    dismissSeekBar.setRange(0, maxDismissCount);
    ImageLoader.displayImage(GameHelper.getIconPath(armyInfo.typeId, ServerConfig.playerSide), 4,
        armyIcon);
    armyName.setText(armyInfo.armyName);
    // Every showing starts at zero with the button disabled, so an earlier count cannot be sent
    // until the bar is moved again.
    dismissSeekBar.setProgress(0);
    dismissButton.setEnabled(false);
    // Type ids up to 16 and from 30 to 33 get S09978 and every other id gets S10004; for example
    // 31 gets S09978 and 20 gets S10004.
    if (armyInfo.typeId <= 16)
    {
      dismissButton.setText(R.string.S09978);
    }
    else if (armyInfo.typeId >= 30
        && armyInfo.typeId <= 33)
    {
      dismissButton.setText(R.string.S09978);
    }
    else
    {
      dismissButton.setText(R.string.S10004);
    }

    if (armyInfo.nucCost > 0) // 拆解返还核能
    {
      nucPaybackLayout.setVisibility(View.VISIBLE);
    }
    else
    {
      nucPaybackLayout.setVisibility(View.GONE);
    }
  }

  @Override
  public void onHide()
  {

  }

  @Override
  public void onRefresh()
  {

  }

  @Override
  public View createLeftPane()
  {
    ViewGroup v = (ViewGroup) View.inflate(activity,
        R.layout.military_factory_army_dismiss_dialog_left_new, null);
    armyIcon = (ImageView) v.findViewById(R.id.img_army_icon);
    armyName = (TextView) v.findViewById(R.id.army_name);
    // 拼接字符串
    armyCount = (TextView) v.findViewById(R.id.army_count);
    StringBuilder stringBuilder = TextHelper.newBuilder("x");
    TextHelper.appendFormattedDuration(selectedCount, stringBuilder, armyCount);
    return v;
  }

  @Override
  public View createRightPane()
  {

    rightView = (ViewGroup) View.inflate(this.activity,
        R.layout.military_factory_army_dismiss_dialog_right_new, null);

    final int[] idList = { R.id.gain_payback, R.id.steel_payback,
        R.id.oil_payback, R.id.mineral_payback, R.id.nuc_payback };

    dismissSeekBar = (GameSeekBar) rightView
        .findViewById(R.id.army_dissmiss_seekbar_layout);
    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dismissSeekBar.inputButton.getLayoutParams();
    lp.rightMargin = 0; // 设置按钮离右边的距离为0
    // Setting the params again makes the view take up the zeroed right margin on the next layout
    // pass.
    dismissSeekBar.inputButton.setLayoutParams(lp);
    dismissSeekBar.setRange(0, maxDismissCount);
    dismissSeekBar.setSeekBarChangeListener(new GameSeekBar.SeekBarListener()
    {
      @Override
      public void onTrackingStopped(SeekBar bar)
      {
      }

      @Override
      public void onValueChanged(long value)
      {
        if (paybackFactors != null)
        {
          // Values above the owned count are cut to maxDismissCount before any text is computed.
          if (value >= maxDismissCount)
          {
            value = maxDismissCount;
          }
          for (int i = 0; i < paybackFactors.length; ++i)
          {
            TextView tview = (TextView) rightView.findViewById(idList[i]);
            // Payback is three tenths of the build cost times the count, rounded down by long
            // division: 5 units at a cost of 120 give 5*3*120/10 = 180.
            tview.setText(value * 3 * paybackFactors[i] / 10 + "");
            if (armyCount != null)
            {
              armyCount.setText("x" + value);
            }
            // The button is enabled only for a positive count; this happens inside the loop, so
            // with an empty paybackFactors array the button state is never changed.
            if (value > 0)
            {
              dismissButton.setEnabled(true);
            }
            else
            {
              dismissButton.setEnabled(false);
            }
          }
          // The clamped value is kept for the confirm handler, which sends it as the unit count.
          selectedCount = value;
        }
      }
    });

    nucPaybackLayout = (LinearLayout) rightView.findViewById(R.id.nuc_pay_back_layout);
    return rightView;
  }

  @Override
  public View createBottomView()
  {
    dismissRoot = (RelativeLayout) View.inflate(activity,
        R.layout.military_factory_dismiss_bottom, null);
    dismissButton = (Button) dismissRoot.findViewById(R.id.dismiss_sub_button);
    dismissButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // The dismiss request is built only inside the listener passed to the confirmation dialog.
        GameUiUtils.showConfirmDialogRes(R.string.nv01s154, new View.OnClickListener()
        {

          @Override
          public void onClick(View v)
          {
            GameUiUtils.playButtonSound((byte) 0);
            // Coordinates carries the count in x and the type id in y; selectedCount is narrowed
            // to int here.
            DismissArsenalRequest request = new DismissArsenalRequest(new Coordinates(
                (int) selectedCount, armyInfo.typeId), armyInfo);
            // The connection is ensured first; then the session's shared packet 3002 is fetched,
            // filled from the coordinates and sent together with the request.
            request.network.ensureConnected();
            Packet3002 message = (Packet3002) request.session.getMessage(3002);
            Coordinates coordinates = request.coordinates;
            message.typeId = coordinates.y;
            message.count = coordinates.x;
            request.session.send(false, request, 3002);

          }
        });
      }

    });
    return dismissRoot;
  }
}
