/*
 * Draws each army from ArmyBaseAdapter's filtered list as a row with an image, a name and a
 * formatted count. Rows are reused through a view holder kept in each row's tag.
 */
package app.city.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.game.GameHelper;
import app.image.ImageLoader;
import app.image.request.ProtocolTables;
import app.image.request.ServerConfig;
import app.game.client.image.request.command.ArmyInfo;
import app.ui.util2.UiUtils;

import com.belleria.war2victorylib.R;

public class ArmySimpleAdapter extends ArmyBaseAdapter {

	public ArmySimpleAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ArmySimpleViewHolder viewHolder;

		
		// A row is inflated only when no recycled view is passed in. Its three child views are
		// looked up once and stored in the tag, so rebinding a recycled row skips findViewById.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.army_simple_list_item,
					null);
			viewHolder = new ArmySimpleViewHolder();
			viewHolder.armyImage = (ImageView) convertView
					.findViewById(R.id.army_image);
			viewHolder.armyName = (TextView) convertView
					.findViewById(R.id.army_name);
			viewHolder.armyNum = (TextView) convertView
					.findViewById(R.id.army_num);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ArmySimpleViewHolder) convertView.getTag();
		}
		// Unlike getItem, this indexes armies directly, so position must lie within getCount.
		ArmyInfo armyItem = armies.get(position);
	
		// armyId is narrowed to int and used as the type key for both the image pair and the name
		// lookup.
		int type = (int) armyItem.armyId;
		// The same ServerConfig.playerSide value keys both the image and the name, so the two stay
		// paired for a given type.
		ImageLoader.displayImage(GameHelper.formatPair(type, ServerConfig.playerSide),
				4, viewHolder.armyImage);
		viewHolder.armyName.setText(ProtocolTables.getName(ServerConfig.playerSide, type));
		viewHolder.armyNum.setText(UiUtils.formatNumber(armyItem.count));
		return convertView;
	}

	public class ArmySimpleViewHolder {
		public ImageView armyImage;
		public TextView armyName;
		public TextView armyNum;
	}

}
