/*
 * Backs an officer's medal list. A header row sits at position 0, and worn medals follow at
 * positions 1 to n, all read from the shared 12012 request held by GameSession. The header shows
 * one progress strip of opened slots and one of worn slots, sized to the request's slot counts,
 * plus a button that fetches medals through MedalRequestClickListener. Each medal row shows the
 * icon, name colored by quality, requirement, and attribute lines, plus a button that sends a
 * 12004 request with operation 0 and lets MedalWearCallback refresh the pages afterwards. In
 * readOnly mode, both buttons are made invisible.
 */
package app.officer.medal;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import app.image.request.GameSession;
import app.game.client.image.request.medal.ActionRequest;
import app.image.request.medal.MedalAttribute;
import app.image.request.medal.MedalData;
import app.game.client.image.request.medal.MedalWearRequest;
import app.ui.util.GameUiUtils;
import app.util.TextHelper;

import java.util.List;

/**
 * Row 0 is always the header view, so every medal index is the position minus one.
 */
public class MedalListAdapter extends BaseAdapter {

    public Context context;
    public long officerId;
    public List<MedalData> medals;
    public MedalManagePage pageStack;
    public boolean readOnly;

    public View headerView;
    public int wornCount;
    public int openedCount;

    /**
     * The header view is inflated once and reused for every bind of position 0. refresh() loads
     * the counts and list straight away so getCount works before the first draw.
     */
    public MedalListAdapter(long officerId, MedalManagePage pageStack, boolean readOnly) {
        this.context = GameActivity.instance;

        this.officerId = officerId;
        this.pageStack = pageStack;
        this.readOnly = readOnly;

        headerView = View.inflate(GameActivity.instance, R.layout.empty_medal_layout, null);

        refresh();
    }

    /**
     * Copies the slot counts and the medal list from the cached 12012 request. It sends nothing,
     * so the caller must have fetched that request first.
     */
    public void refresh() {
        final ActionRequest request = (ActionRequest) GameSession.INSTANCE.getRequest(12012);
        wornCount = request.openedSlots;
        openedCount = request.wornSlots;
        medals = request.medals;
    }

    @Override
    public int getCount() {
        // Always at least 1, for the header, even when medals is null. For example, 3 medals give
        // 4 rows.
        return ((medals != null) ? medals.size() : 0) + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the header or a missing list; otherwise position 2 returns
        // medals.get(1).
        return ((position != 0) && (medals != null)) ? medals.get(position - 1) : null;
    }

    @Override
    public long getItemId(int position) {
        return ((position != 0) && (medals != null)) ? medals.get(position - 1).id : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The header's bar area is emptied and rebuilt on every bind, so repeated binds never
        // stack extra bars.
        if (position == 0) {
            LinearLayout barLayout = (LinearLayout) headerView.findViewById(R.id.medal_bar_layout);
            barLayout.removeAllViews();
            final ActionRequest request = (ActionRequest) GameSession.INSTANCE.getRequest(12012);

            View progressView = View.inflate(context, R.layout.medal_progressbar, null);
            ViewGroup openedLayout = (ViewGroup) progressView.findViewById(R.id.medal_opened_item_layout);
            ViewGroup wearedLayout = (ViewGroup) progressView.findViewById(R.id.medal_weared_item_layout);

            // Brings the opened strip's child count to exactly openedSlots. For example, with 3
            // children and 5 slots, 2 items are added; with 3 children and 1 slot, the 2 children
            // from index 1 onward are removed.
            int count = openedLayout.getChildCount();
            if (count <= request.openedSlots) { // 不足，需要添
                ImageView imageView;
                LinearLayout layout;
                int diff = request.openedSlots - count;
                for (int i = 0; i < diff; i++) {
                    layout = (LinearLayout) View.inflate(context, R.layout.medal_progressbar_item, null);
                    imageView = (ImageView) layout.findViewById(R.id.medal_item);
                    imageView.setBackgroundResource(R.drawable.medal_progress_bg);
                    openedLayout.addView(layout);
                }
            } else { // 盈余，需要删
                openedLayout.removeViewsInLayout(request.openedSlots, count - request.openedSlots);
            }

            count = wearedLayout.getChildCount();
            // Same resizing, but for worn slots. Their items also get the filled progress image on
            // top of the background.
            if (count <= request.wornSlots) { // 不足，需要添
                ImageView progressBar;
                LinearLayout progressLayout;
                int diff = request.wornSlots - count;
                for (int i = 0; i < diff; i++) {
                    progressLayout = (LinearLayout) View.inflate(context, R.layout.medal_progressbar_item, null);
                    progressBar = (ImageView) progressLayout.findViewById(R.id.medal_item);
                    progressBar.setBackgroundResource(R.drawable.medal_progress_bg);
                    progressBar.setImageResource(R.drawable.medal_progress);
                    wearedLayout.addView(progressLayout);
                }
            } else { // 盈余，需要删
                wearedLayout.removeViewsInLayout(request.wornSlots, count - request.wornSlots);
            }

            barLayout.addView(progressView);

            TextView infoText = (TextView) headerView.findViewById(R.id.medalitem_info);
            // The text is built from openedCount, a slash, and wornCount, which are handed to
            // TextHelper.appendIntToView.
            TextHelper.appendIntToView(new StringBuilder().append(openedCount).append("/"), wornCount, infoText);

            ImageView adornBtn = (ImageView) headerView.findViewById(R.id.adorn);
            adornBtn.setOnClickListener(new MedalRequestClickListener(this));
            if (readOnly) {
                // INVISIBLE rather than GONE, so the header keeps its layout whether or not the
                // button shows.
                adornBtn.setVisibility(View.INVISIBLE);
            } else {
                adornBtn.setVisibility(View.VISIBLE);
            }
            return headerView;
        } else {
            MedalViewHolder holder;

            // A recycled view is used only if its id differs from the header's. Otherwise a fresh
            // medal row and holder are inflated, so the header layout is never cast to a medal
            // holder.
            if (convertView == null || convertView.getId() == headerView.getId()) {
                convertView = View.inflate(context, R.layout.officer_medal_item, null);
                holder = new MedalViewHolder();
                holder.iconView = (ImageView) convertView.findViewById(R.id.medalicon);
                holder.nameView = (TextView) convertView.findViewById(R.id.medalname);
                holder.requiredView = (TextView) convertView.findViewById(R.id.medalitem_required);
                holder.effectNameView = (TextView) convertView.findViewById(R.id.medaldesc_name);
                holder.effectValueView = (TextView) convertView.findViewById(R.id.medaldesc_value);
                holder.wearButton = (ImageView) convertView.findViewById(R.id.wearbtn);

                convertView.setTag(holder);
            } else {
                holder = (MedalViewHolder) convertView.getTag();
            }
            final MedalData data = medals.get(position - 1);
            ImageLoader.displayImageById((int) data.iconId, 12, holder.iconView);

            holder.nameView.setText(data.name);
            MedalTextColors.setColorLevel(holder.nameView, data.quality); // 设置勋章名称颜色
            holder.requiredView.setText(context.getString(R.string.medalitemrequired) + data.requirement);

            StringBuilder effNameBuilder = new StringBuilder();
            StringBuilder effValBuilder = new StringBuilder();
            MedalAttribute attribute;

            // Builds two parallel strings, one for names and one for values, one line per
            // attribute, with no trailing newline. For example, attributes (A, 5) and (B, 3) give
            // "A\nB" and "+5\n+3". The loop is driven by attributeCount, not by the list size.
            for (int i = 0; i < data.attributeCount; i += 1) {
                attribute = data.attributes.get(i);
                effNameBuilder.append(attribute.name);
                effValBuilder.append("+");
                effValBuilder.append(attribute.value);
                if (i < data.attributeCount - 1) { // 不是最后一条
                    effNameBuilder.append("\n");
                    effValBuilder.append("\n");
                }
            }
            holder.effectNameView.setText(effNameBuilder.toString());
            holder.effectValueView.setText(effValBuilder.toString());

            holder.wearButton.setBackgroundResource(R.drawable.button_selector_cancel_equip);
            // Uses the shared 12004 request with the row's officer and medal id and operation 0.
            // The loading shown here is hidden by MedalWearCallback.
            holder.wearButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameUiUtils.playButtonSound((byte) 1);

                    GameActivity.instance.showLoading();

                    final GameSession session = GameSession.INSTANCE;
                    final MedalWearRequest request = (MedalWearRequest) session.getRequest(12004);
                    request.officerId = officerId;
                    request.medalId = data.id;
                    request.operation = 0;

                    session.sendRequest(false, new MedalWearCallback(MedalListAdapter.this), request.protocolId);
                }
            });

            // Matches the header button: there are no medal actions in readOnly mode.
            if (readOnly) {
                holder.wearButton.setVisibility(View.INVISIBLE);
            } else {
                holder.wearButton.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    public class MedalViewHolder {
        public TextView requiredView;
        public ImageView iconView;
        public TextView nameView;
        public TextView effectNameView;
        public TextView effectValueView;
        public ImageView wearButton;
    }
}
