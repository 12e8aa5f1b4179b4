/*
 * Shows a read-only description of one treasure: its icon, name, count and introduction text. The
 * constructor stores the data, and createContentView fills the view returned by the superclass
 * with it. The icon is loaded asynchronously with a default image shown until it arrives, and all
 * bottom action buttons are hidden, so the window has no actions.
 */
package app.map.zone;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import app.ui.window.AbstractWindow;
import app.ui.window.TwoPaneWindow;
import app.util.TextHelper;

/**
 * 珍宝介绍
 */
public class TreasurePanel extends TwoPaneWindow{
	/**
	 * The constructor fills these fields, and createContentView reads them; nothing here changes
	 * them afterwards.
	 */
	public String treasureName;
	public int count;
	public int iconId;
	public String introduction;
	public ImageView treasureIcon;
	public Bitmap iconBitmap;
	public TextView nameText;
	public TextView countText;
	public LinearLayout recyclePriceLayout;
	public TextView introText;

	/**
	 * introduction must not be null, because createContentView calls replace on it.
	 */
	public TreasurePanel(AbstractWindow prev, String treasureName, int count, int iconId, String introduction) {
		super(GameActivity.instance, prev);
		setTitleRes(R.string.nv01s140);
		this.treasureName = treasureName;
		this.count = count;
		this.iconId = iconId;
		this.introduction = introduction;
	}
	
	@Override
	public View createLeftPane() {
		View view = View.inflate(activity, R.layout.stockpile_use_left_layout, null);
		return view;
	}
	
	@Override
	public View createRightPane(){
		View view = View.inflate(activity, R.layout.stockpile_use_right_layout, null);
		return view;
	}
	
	@Override
	public View createContentView(){
		// The view returned by the superclass must contain every id looked up below.
		View view = super.createContentView();
    	treasureIcon = (ImageView) view.findViewById(R.id.treasure_icon);
    	// A non-null return is shown at once. On null, the default drawable is shown until the
    	// callback sets the loaded bitmap and invalidates the view.
    	iconBitmap = ImageLoader.loadBitmapAsync(iconId , 12, new ImageLoader.BitmapCallback() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, String resName) {
				treasureIcon.setImageBitmap(bitmap);
				treasureIcon.invalidate();
			}
		});
    	
    	if(null != iconBitmap){
    		treasureIcon.setImageBitmap(iconBitmap);
    	}else{
    		treasureIcon.setImageBitmap(ImageLoader.loadResourceBitmap(R.drawable.net_img_default));
    	}
    	nameText = (TextView) view.findViewById(R.id.treasure_name);
    	nameText.setText(treasureName);
    	countText = (TextView) view.findViewById(R.id.treasure_count);
    	// The count text is built from the prefix "x" followed by count.
    	TextHelper.appendIntToView(TextHelper.newBuilder("x"), count, countText);
    	recyclePriceLayout = (LinearLayout) view.findViewById(R.id.treasure_recycle_price_layout);
    	// The recycle price row stays hidden because this panel offers no recycling.
    	recyclePriceLayout.setVisibility(View.GONE);
    	introText = (TextView) view.findViewById(R.id.panel_introduction_text);
    	String intrText ;
    	// Turns each literal backslash-n pair into a real line break, so text stored as a\nb shows
    	// as two lines, "a" and "b".
    	intrText = introduction.replace("\\n", "\n");
    	introText.setText(intrText);
		return view;
	}
	
	@Override
	public View createBottomView() {
		View view = View.inflate(activity, R.layout.treasure_item_bottom, null);
		Button recycleButton = (Button) view.findViewById(R.id.recycle_button);
		Button batchUseButton = (Button) view.findViewById(R.id.batch_use_button);
		Button useButton = (Button) view.findViewById(R.id.use_button);
		// INVISIBLE rather than GONE keeps the buttons' space in the layout while giving the user
		// no action.
		recycleButton.setVisibility(View.INVISIBLE);
		batchUseButton.setVisibility(View.INVISIBLE);
		useButton.setVisibility(View.INVISIBLE);
		return view;
	}
	
	/**
	 * The lifecycle hooks do nothing, because all content is fixed when the view is built.
	 */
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
