package app.intel.army;

import android.widget.ImageView;

import app.resources.ResourceIds;

/**
 * Intelligence icons: the report kind's file name and the departure and target icons, loaded as
 * IntelligenceItemViews loads them.
 */
public class IntelIcons {

	public static String getIconName(int kind) {
		return ResourceIds.fileNames[kind];
	}

	public static void setIcon(ImageView icon, int type, String imageName) {
		IntelligenceItemViews.loadIcon(icon, type, imageName);
	}
}
