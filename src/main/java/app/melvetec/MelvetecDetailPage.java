/*
 * Builds a two-pane window for one StratagemData. The pane hooks inflate the left and right
 * layouts, and createContentView fills the views found in the content that the TwoPaneWindow base
 * returns. The picture comes from ImageLoader, with a default picture when it returns none. The
 * signal need goes through the same color-tag and HTML path as the list rows. The page has no
 * bottom bar, and its lifecycle hooks do nothing.
 */
package app.melvetec;

import android.graphics.Bitmap;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.belleria.framework.view.CallBackImageView;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.window.AbstractWindow;
import app.ui.window.TwoPaneWindow;
import app.image.ImageLoader;
import app.core.net.stratagem.StratagemData;
import app.ui.util2.UiUtils;

/**
 * Read-only page for one melvetec that shows its picture, name, signal need and a scrolling
 * description.
 */
public class MelvetecDetailPage extends TwoPaneWindow {
   public final StratagemData melvetec;

   public MelvetecDetailPage(AbstractWindow parent, StratagemData melvetec) {
      super(GameActivity.instance, parent);
      this.melvetec = melvetec;
      super.setTitleRes(R.string.S10611);
   }

   @Override
   public View createLeftPane() {
      return View.inflate(super.activity, R.layout.melvetec_view_left_layout, null);
   }

   @Override
   public View createRightPane() {
      return View.inflate(super.activity, R.layout.melvetec_view_layout_right, null);
   }

   @Override
   public View createContentView() {
      // The ids looked up below come from the two pane layouts and are searched on this base view.
      View view = super.createContentView();
      CallBackImageView imageView = (CallBackImageView)view.findViewById(R.id.melvetec_image);
      Bitmap bitmap = ImageLoader.loadBitmapAsync(this.melvetec.id, 24, imageView);
      if(bitmap != null) {
         imageView.setImageBitmap(bitmap);
      } else {
         imageView.setImageBitmap(ImageLoader.loadResourceBitmap(R.drawable.net_img_default));
      }

      ((TextView)view.findViewById(R.id.melvetec_name)).setText(this.melvetec.name);
      ((TextView)view.findViewById(R.id.signal_flare_need)).setText(Html.fromHtml(UiUtils.replaceColorTags(String.format(super.activity.getText(R.string.need_signal_color).toString(), new Object[]{Integer.valueOf(this.melvetec.signalNeed)}))));
      TextView descriptionView = (TextView)view.findViewById(R.id.melvetec_description);
      // The scrolling movement method lets a long description scroll inside its own TextView.
      descriptionView.setMovementMethod(ScrollingMovementMethod.getInstance());
      descriptionView.setText(this.melvetec.description);
      return view;
   }

   @Override
   public View createBottomView() {
      return null;
   }

   @Override
   public void onHide() {
   }

   @Override
   public void onShow() {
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
