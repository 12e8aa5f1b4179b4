/*
 * Binds melvetec rows that show a picture, a name, the signal need, an effect line and ask, use
 * and view buttons. The effect line and the use button depend on officer and selectedId, which
 * OfficerAdapter sets when an officer is picked; a row reflects a new officer only once it is
 * bound again. The mode decides whether the ask button shows and which MelvetecActionDialog
 * constructor the use button calls. The six-argument constructor fixes mode 0 and keeps a session
 * id and enabled flag, while the five-argument one takes the mode. getView draws rows from
 * stratagems, while the count and item lookups go through listData.
 */
package app.melvetec;

import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belleria.framework.view.CallBackImageView;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import game.ui.timer.StateSnapshot;
import app.alert.GameAlertManager;
import app.ui.dialog.ShareChannelDialog;
import app.ui.window.AbstractWindow;
import app.image.ImageLoader;
import app.net.session.packet.CityInfo;
import app.core.net.stratagem.StratagemData;
import app.ui.util2.UiUtils;
import app.util.TextHelper;
import app.ui.util.GameUiUtils;

import java.util.List;

public class MelvetecAdapter extends BaseAdapter {
   /**
    * These are the rows getView draws. Neither constructor assigns the field, and it must hold an
    * entry for every position below getCount().
    */
   public List<StratagemData> stratagems;
   public GameActivity activity = GameActivity.instance;
   public final AbstractWindow page;
   public final StateSnapshot listData;
   public final int mode;
   public final int ownerId;
   public final int ownerIndex;
   /**
    * Id of the picked officer, -1 until one is picked; the use button needs a value above zero.
    */
   public long selectedId = -1L;
   /**
    * The officer picked in the officer list. While it is null, the effect line is hidden and use
    * is blocked.
    */
   public CityInfo officer;
   public long sessionId;
   public boolean enabled;

   public MelvetecAdapter(int ownerId, int ownerIndex, StateSnapshot listData, long sessionId, AbstractWindow page, boolean enabled) {
      this.mode = 0;
      this.ownerId = ownerId;
      this.ownerIndex = ownerIndex;
      this.sessionId = sessionId;
      this.page = page;
      this.enabled = enabled;
      this.listData = listData;

   }

   @Override
   public int getCount() {
      // The row count is listData's capacity, not the size of its items list.
      return this.listData.capacity;
   }

   @Override
   public Object getItem(int position) {
      return this.listData.items.get(position);
   }

   @Override
   public long getItemId(int position) {
      long itemId;
      // Positions outside items give -1, e.g. position 4 when there are three items.
      if(position >= 0 && position < this.listData.items.size()) {
         itemId = this.listData.items.get(position).id;
      } else {
         itemId = -1L;
      }

      return itemId;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      MelvetecAdapter.MelvetecViewHolder holder;
      // A new row inflates the layout and keeps its views in a holder on the tag; a recycled row
      // reuses that holder.
      if(convertView == null) {
         convertView = View.inflate(this.activity, R.layout.melvetec_item, (ViewGroup)null);
         holder = new MelvetecAdapter.MelvetecViewHolder();
         holder.image = (CallBackImageView)convertView.findViewById(R.id.melvetec_image);
         holder.nameView = (TextView)convertView.findViewById(R.id.melvetec_name);
         holder.needView = (TextView)convertView.findViewById(R.id.need_item);
         holder.descView = (TextView)convertView.findViewById(R.id.melvetec_description);
         holder.askButton = (ImageButton)convertView.findViewById(R.id.btn_ask_melvetec);
         holder.useButton = (ImageButton)convertView.findViewById(R.id.btn_use_melvetec);
         holder.viewButton = (ImageButton)convertView.findViewById(R.id.btn_view_melvetec);
         convertView.setTag(holder);
      } else {
         holder = (MelvetecAdapter.MelvetecViewHolder)convertView.getTag();
      }

      final StratagemData melvetec = this.stratagems.get(position);
      // When the loader returns null, the default picture is shown instead.
      Bitmap bitmap = ImageLoader.loadBitmapAsync(melvetec.id, 24, holder.image);
      if(bitmap != null) {
         holder.image.setImageBitmap(bitmap);
      } else {
         holder.image.setImageBitmap(ImageLoader.loadResourceBitmap(R.drawable.net_img_default));
      }

      holder.nameView.setText(melvetec.name);
      // The label and the formatted need are joined, then UiUtils turns their color tags into HTML
      // before Html.fromHtml renders them.
      String needLabel = this.activity.getText(R.string.S09562).toString();
      String needText = String.format(this.activity.getText(R.string.need_signal_color).toString(), new Object[]{Integer.valueOf(melvetec.signalNeed)});
      holder.needView.setText(Html.fromHtml(UiUtils.replaceColorTags(needLabel + needText)));

      final boolean usable;
      // Without a selected officer the description is hidden and the melvetec is not usable. 4 is
      // View.INVISIBLE, which keeps the view's space.
      if(this.officer != null) {
         // The effect grows with the officer's political value, capped by the melvetec.
         double political = this.officer.cityType + this.officer.speed;
         // capText and factorText must parse as numbers, or parseDouble throws and the row fails
         // to bind.
         double cap = Double.parseDouble(melvetec.capText);
         double factor = Double.parseDouble(melvetec.factorText);
         // Example: political value 80 and factor 0.5 give 40, and with a cap of 30 the effect is
         // 30. floor drops fractions, e.g. 40.9 becomes 40.
         int effect = (int)Math.floor(Math.min(political * factor, cap));
         System.out.println(melvetec.effectFormat + ", " + effect + ", " + position);
         // The effect is passed as a string, so effectFormat has to accept a string argument.
         String effectText = String.format(melvetec.effectFormat, new Object[]{Integer.toString(effect)});
         // A required level above the officer's ownerId puts the requirement in red before the
         // effect and marks the melvetec unusable.
         if(melvetec.requiredLevel > this.officer.ownerId) {
            String levelFormat = GameActivity.instance.getString(R.string.nv01s642);
            // The red requirement is built as raw HTML, and the effect text is joined after it
            // inside the same fromHtml call.
            holder.descView.setText(Html.fromHtml(TextHelper.newBuilder("<font color=#FF0000>").append(String.format(levelFormat, new Object[]{Integer.valueOf(melvetec.requiredLevel)})).append("</font>").toString() + effectText));
            usable = false;
         } else {
            holder.descView.setText(effectText);
            usable = true;
         }

         holder.descView.setVisibility(View.VISIBLE);
      } else {
         holder.descView.setVisibility(View.INVISIBLE);
         usable = false;
      }

      // The ask button is shown only outside mode 0.
      if(this.mode != 0) {
         holder.askButton.setVisibility(View.VISIBLE);
         // The share dialog gets the owner id, the owner index and this melvetec's id.
         holder.askButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
               GameAlertManager.show(MelvetecAdapter.this.activity, new ShareChannelDialog(MelvetecAdapter.this.ownerId, MelvetecAdapter.this.ownerIndex, melvetec.id));
            }
         });
      } else {
         holder.askButton.setVisibility(View.GONE);
      }

      // Use needs a selected officer id above zero, a melvetec of kind 1 and a met level
      // requirement.
      if(this.selectedId > 0L && melvetec.kind == 1 && usable) {
         holder.useButton.setEnabled(true);
      } else {
         holder.useButton.setEnabled(false);
      }

      // The listener is attached even when the button is disabled, because a disabled button does
      // not deliver clicks.
      holder.useButton.setOnClickListener(new android.view.View.OnClickListener() {
         @Override
         public void onClick(View clicked) {
            GameUiUtils.playButtonSound((byte)1);
            MelvetecActionDialog dialog = null;
         // Mode 0 passes the session id and enabled flag, and modes 1 and 4 pass the owner id and
         // owner index; both branches pass the selected officer id and the page.
         switch(MelvetecAdapter.this.mode) {
            case 0:
               dialog = new MelvetecActionDialog(MelvetecAdapter.this.activity, melvetec, MelvetecAdapter.this.mode, MelvetecAdapter.this.sessionId, MelvetecAdapter.this.selectedId, MelvetecAdapter.this.page, MelvetecAdapter.this.enabled);
               break;
            case 1:
            case 4:
               dialog = new MelvetecActionDialog(MelvetecAdapter.this.activity, melvetec, MelvetecAdapter.this.mode, MelvetecAdapter.this.ownerId, MelvetecAdapter.this.ownerIndex, MelvetecAdapter.this.selectedId, MelvetecAdapter.this.page);
         }

            GameAlertManager.show(MelvetecAdapter.this.activity, dialog);
         }
      });
      // Opens the read-only detail page for this melvetec through the activity's window manager.
      holder.viewButton.setOnClickListener(new android.view.View.OnClickListener() {
         @Override
         public void onClick(View clicked) {
            GameUiUtils.playButtonSound((byte)1);
            MelvetecDetailPage detailPage = new MelvetecDetailPage(MelvetecAdapter.this.page, melvetec);
            GameActivity.instance.windowManager.open(detailPage);
         }
      });
      return convertView;
   }

   /**
    * Leaves sessionId at 0 and enabled false; only the mode 0 branch of the use button reads them.
    */
   public MelvetecAdapter(int mode, int ownerId, int ownerIndex, StateSnapshot listData, AbstractWindow page) {
      this.ownerId = ownerId;
      this.ownerIndex = ownerIndex;
      this.page = page;
      this.mode = mode;
      this.listData = listData;
   }

   /**
    * Caches one row's views so a recycled row skips the findViewById lookups.
    */
   public class MelvetecViewHolder {
      public CallBackImageView image;
      public TextView nameView;
      public TextView needView;
      public TextView descView;
      public ImageButton askButton;
      public ImageButton useButton;
      public ImageButton viewButton;
   }
}
