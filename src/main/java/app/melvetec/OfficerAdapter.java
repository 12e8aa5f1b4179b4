/*
 * Feeds a WSPullRefreshViewPager with officer rows sorted by political value, which is the sum of
 * cityType and speed. Each row shows a picture, the name with title and serial, the level, a star
 * and the political value. A click passes the officer to the MelvetecWindow that is parentPage's
 * parent, updates that window's MelvetecAdapter when one exists, and closes the top window.
 */
package app.melvetec;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.framework.view.WSPullRefreshViewPager;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.resources.ResourceIds;
import app.ui.window.AbstractWindow;
import app.image.ImageLoader;
import app.net.session.packet.CityInfo;
import app.util.TextHelper;
import app.ui.util.GameUiUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Page source that lists officers for selection in the melvetec window.
 */
public class OfficerAdapter implements WSPullRefreshViewPager.PageDataSource {
   public Context context;
   public List<CityInfo> officers;
   public AbstractWindow parentPage;

   public OfficerAdapter(Context context, List<CityInfo> officers, AbstractWindow parentPage) {
      this.context = context;
      this.officers = officers;
      this.parentPage = parentPage;
      // Sorts the caller's list in place, so the list passed in is reordered too.
      Collections.sort(officers, new OfficerStrengthComparator());
   }

   @Override
   public int getCount() {
      return this.officers.size();
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      OfficerAdapter.OfficerViewHolder holder;
      if(convertView == null) {
         convertView = View.inflate(this.context, R.layout.melvetec_officer_item, (ViewGroup)null);
         holder = new OfficerAdapter.OfficerViewHolder();
         holder.image = (ImageView)convertView.findViewById(R.id.officer_image);
         holder.nameView = (TextView)convertView.findViewById(R.id.officer_name);
         holder.levelView = (TextView)convertView.findViewById(R.id.officer_level);
         holder.starImage = (ImageView)convertView.findViewById(R.id.officer_star);
         holder.politicalView = (TextView)convertView.findViewById(R.id.political_num);
         convertView.setTag(holder);
      } else {
         holder = (OfficerAdapter.OfficerViewHolder)convertView.getTag();
      }

      final CityInfo officer = this.officers.get(position);
      ImageLoader.displayImageById(officer.status, 20, holder.image);
      // The title is written onto the officer object itself: state 1 gets a string resource and
      // any other state an empty title.
      if(officer.state == 1) {
         officer.title = GameActivity.instance.getString(R.string.nv01s988);
      } else {
         officer.title = "";
      }

      // A serial above zero is added after a plus sign, e.g. serial 3 gives the name followed by
      // +3; zero or less shows the bare name.
      if(officer.serial > 0) {
         TextView nameView = holder.nameView;
         TextHelper.appendToView(new StringBuilder().append(officer.name).append("+").append(officer.serial), officer.title, nameView);
      } else {
         TextView nameView = holder.nameView;
         TextHelper.appendToView(new StringBuilder().append(officer.name), officer.title, nameView);
      }

      holder.levelView.setText(String.format(this.context.getText(R.string.S10701).toString(), new Object[]{Integer.valueOf(officer.ownerId)}));
      // mapRegion counts from 1 here: region 1 uses starIcons[0], and 0 or a value past the
      // array's length throws.
      holder.starImage.setImageResource(ResourceIds.starIcons[officer.mapRegion - 1]);
      // This is the same sum used for sorting and for the melvetec effect.
      holder.politicalView.setText("" + (officer.cityType + officer.speed));
      convertView.setOnClickListener(new android.view.View.OnClickListener() {
         @Override
         public void onClick(View clicked) {
            GameUiUtils.playButtonSound((byte)0);
            // Select this officer in the melvetec window and close the list.
            MelvetecWindow window = (MelvetecWindow)OfficerAdapter.this.parentPage.parent;
            window.officer = officer;
            window.officerId = officer.id;
            // The melvetec list adapter may not exist yet; when it does, it gets the same officer
            // and id so its next bind uses them.
            MelvetecAdapter listAdapter = window.listAdapter;
            if(listAdapter != null) {
               listAdapter.officer = officer;
               listAdapter.selectedId = window.officerId;
            }

            // Closes whichever window is on top of the activity's window manager.
            GameActivity.instance.windowManager.closeTop();
         }
      });
      return convertView;
   }

   @Override
   public void reload() {
   }

   public class OfficerViewHolder {
      public ImageView image;
      public TextView nameView;
      public TextView levelView;
      public ImageView starImage;
      public TextView politicalView;
   }

   // Sorts officers by political value, highest first.
   public class OfficerStrengthComparator implements Comparator {
      @Override
      public int compare(Object first, Object second) {
         CityInfo firstOfficer = (CityInfo)first;
         CityInfo secondOfficer = (CityInfo)second;
         // Example: 90 against 70 returns -1, so the officer with 90 sorts first. Equal sums
         // return 0, and Collections.sort keeps their existing order.
         long firstValue = firstOfficer.cityType + firstOfficer.speed;
         long secondValue = secondOfficer.cityType + secondOfficer.speed;
         byte result;
         if(firstValue < secondValue) {
            result = 1;
         } else if(firstValue > secondValue) {
            result = -1;
         } else {
            result = 0;
         }

         return result;
      }
   }
}
