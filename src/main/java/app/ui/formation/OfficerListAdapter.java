/*
 * Supplies the rows of the officer selection pager from the city list packet held in the session
 * under key 11027. refreshList builds the officers list from that packet plus the caller's
 * selected officers, filtered by mode and minus the excluded ones. getCount and getView read only
 * that list, while findOfficerById searches the full packet to show each row's lieutenants.
 * Tapping a row passes its officer to the listener and closes the top window. refreshList must run
 * before getCount or getView, and both the constructor and reload run it.
 */
package app.ui.formation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.framework.view.WSPullRefreshViewPager;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import app.image.request.GameSession;
import app.net.session.packet.CityInfo;
import app.net.session.packet.CityListPacket;
import app.resources.ResourceIds;
import app.util.TextHelper;
import app.ui.util.GameUiUtils;

import java.util.ArrayList;
import java.util.List;

public class OfficerListAdapter implements WSPullRefreshViewPager.PageDataSource {
    public Context context;
    /**
     * The packet from the last refreshList; findOfficerById searches its entries, not the filtered
     * officers list.
     */
    public CityListPacket data;

    public boolean selectMode;
    /**
     * Both lists are held by reference from the caller and read on every refreshList, so changes
     * the caller makes show up at the next reload.
     */
    public ArrayList<CityInfo> selectedOfficers, excludedOfficers;
    /**
     * The filtered rows shown by the pager; each refreshList rebuilds this list from scratch.
     */
    public List<CityInfo> officers;
    public OfficerSelectListener listener;

    public OfficerListAdapter(final Context context,final boolean selectMode,final OfficerSelectListener listener, final ArrayList<CityInfo> selectedOfficers, final ArrayList<CityInfo> excludedOfficers) {
        super();
        this.context = context;
        this.listener = listener;
        this.selectMode = selectMode;
        this.selectedOfficers = selectedOfficers;
        this.excludedOfficers = excludedOfficers;

        refreshList();
    }


    @Override
    public void reload() {
        refreshList();
    }


    /**
     * Scans the whole packet by id and returns the first match, or null when no entry has that id.
     */
    public final CityInfo findOfficerById(long id){
        for(int index = 0 ; index < data.entries.size(); index++){
            CityInfo cityInfo = data.entries.get(index);
            if(cityInfo.id == id)
                return cityInfo;
        }
        return null;
    }


    public void refreshList(){
        data  =(CityListPacket) GameSession.INSTANCE.getData(11027);

        if(selectMode){
            // These locals are aliases of the caller's lists; nothing is copied.
            ArrayList<CityInfo> selectedOfficersClone = this.selectedOfficers;
            ArrayList<CityInfo> excludedOfficersClone = this.excludedOfficers;
            List<CityInfo> tempOfficers = new ArrayList<CityInfo>();
            CityListPacket cityList = (CityListPacket) GameSession.INSTANCE.getData(11027);
            for(int index = 0 ; index < cityList.entries.size(); index++) {
                CityInfo city = cityList.entries.get(index);
                // In select mode the candidates are packet entries with state 1, cityLevel 0 and
                // locked other than 1, plus every entry of selectedOfficers. The second loop then
                // keeps only state 1 entries whose id is not in excludedOfficers. A selected
                // officer with a different state is dropped, and one that also passes this filter
                // appears twice.
                if(city.state == 1 && city.cityLevel == 0  && city.locked!=1)
                    tempOfficers.add(city);
            }
            tempOfficers.addAll(selectedOfficersClone);
            officers = new ArrayList<CityInfo>();
            boolean isContain;
            for (int i = 0; i < tempOfficers.size(); i++) {
                if(tempOfficers.get(i).state == 1){			// 关在牢狱中的武将
                    isContain = false;
                    // Matching is by id only, and the scan continues after a hit, so each
                    // candidate costs one full pass over excludedOfficers.
                    for (int j = 0; j < excludedOfficersClone.size(); j++) {
                        if(tempOfficers.get(i).id == excludedOfficersClone.get(j).id)
                            isContain = true;
                    }
                    if(!isContain)
                        officers.add(tempOfficers.get(i));
                }
            }

        }else{
            // This branch mirrors the select branch with the state test reversed. Candidates need
            // mapRegion 5, state other than 1, cityLevel 0 and locked other than 1. Selected
            // officers are appended, and only entries with state other than 1 that are not in
            // excludedOfficers are kept.
            ArrayList<CityInfo> selectedOfficersClone = this.selectedOfficers;
            ArrayList<CityInfo> excludedOfficersClone = this.excludedOfficers;
            List<CityInfo> tempOfficers = new ArrayList<CityInfo>();
            CityListPacket cityList = (CityListPacket) GameSession.INSTANCE.getData(11027);
            for(int index=0; index < cityList.entries.size(); index++) {
                CityInfo city = cityList.entries.get(index);
                if(city.mapRegion == 5 && city.state != 1 && city.cityLevel == 0 && city.locked!=1)
                    tempOfficers.add(city);
            }
            tempOfficers.addAll(selectedOfficersClone);
            officers = new ArrayList<CityInfo>();
            boolean isContain;
            for(int i = 0; i < tempOfficers.size(); i++){
                if(tempOfficers.get(i).state != 1){
                    isContain = false;
                    for(int j = 0;j< excludedOfficersClone.size();j++){
                        if(tempOfficers.get(i).id == excludedOfficersClone.get(j).id)
                            isContain = true;
                    }
                    if(!isContain)
                        officers.add(tempOfficers.get(i));
                }
            }

        }

    }

    @Override
    public int getCount() {
        // The size of the filtered list, not the packet's count.
        return officers.size();
    }

    @Override
    public View getView(int position, final View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view;
        // A new row is inflated and its views are cached in a ViewHolder stored as its tag. A
        // recycled row reuses that holder, so every field set below has to be set on every call.
        if (convertView == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.formation_select_item_layout, null);

            holder = new ViewHolder();

            view.findViewById(R.id.bg_content);
            holder.nameText  =(TextView) view.findViewById(R.id.tv_officer_name);
            holder.headImage  =(ImageView) view.findViewById(R.id.iv_image_head);
            holder.starImage  =(ImageView) view.findViewById(R.id.iv_officer_star);
            holder.stateText  =(TextView) view.findViewById(R.id.tv_officer_state);
            holder.levelText  =(TextView) view.findViewById(R.id.tv_officer_level);

            holder.logisticsText  =(TextView) view.findViewById(R.id.tv_officer_logistics);
            holder.militaryText  =(TextView) view.findViewById(R.id.tv_officer_military);
            holder.knowledgeText  =(TextView) view.findViewById(R.id.tv_officer_knowledge);

            // 副将:
            holder.lieutenantLayout = view.findViewById(R.id.lieutanent_layout_1);
            // The lieutenant area is made visible once, when the row is built; the code below only
            // toggles the individual slots inside it.
            holder.lieutenantLayout.setVisibility(View.VISIBLE);
            holder.image1 = (ImageView) view.findViewById(R.id.img_item1);
            holder.name1Text = (TextView) view.findViewById(R.id.txt_lieutanent_name);
            holder.image2 = (ImageView) view.findViewById(R.id.img_item2);
            holder.name2Text = (TextView) view.findViewById(R.id.txt_lieutanent_name2);



            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Every bind reads this officer's fields directly. Further down, cityLevel indexes
        // actionIds and mapRegion minus one indexes starIcons, so both must be in range. Filtered
        // candidates have cityLevel 0, and non-select mode's mapRegion 5 picks index 4, but
        // appended selected officers are not checked.
        final CityInfo officer = officers.get(position);

        //武将头像
        ImageLoader.displayImageById(officer.status, 20, holder.headImage);
        //武将名称
        if(officer.state==1)
            officer.title = GameActivity.instance.getString(R.string.nv01s988);				//囚
        else
            officer.title = "";
        // The title was just written onto the CityInfo itself, so it stays on that object after
        // the row is drawn. A positive serial is added after a plus sign: name A with serial 3
        // shows A+3.
        if(officer .serial > 0 ){
            TextHelper.appendToView(new StringBuilder().append(officer.name+"+"+officer.serial), officer.title, holder.nameText);
        }else{
            TextHelper.appendToView(new StringBuilder().append(officer.name), officer.title, holder.nameText);
        }
        //武将等级
        holder.levelText.setText(context.getString(R.string.nv01s052, officer.ownerId));
        //武将状态
        holder.stateText.setText(ResourceIds.actionIds[officer.cityLevel]);
        //武将星级
        holder.starImage.setImageResource(ResourceIds.starIcons[officer.mapRegion-1]);
        //物流，军事，知识
        holder.logisticsText.setText((officer.attack + officer.intellect)+"");
        // Each stat is the sum of two fields shown as text; for example, posX 30 and charm 12 show
        // 42.
        holder.militaryText.setText((officer.posX + officer.charm)+"");
        holder.knowledgeText.setText((officer.cityType + officer.speed)+"");
        // Both lieutenant slots are reset to the default image and made visible first, so a
        // recycled row never keeps the previous officer's lieutenants. The branches below hide
        // whichever slots are not used.
        holder.image1.setImageResource(R.drawable.net_img_default);
        holder.image2.setImageResource(R.drawable.net_img_default);
        holder.image1.setVisibility(View.VISIBLE);
        holder.name1Text.setVisibility(View.VISIBLE);
        holder.image2.setVisibility(View.VISIBLE);
        holder.name2Text.setVisibility(View.VISIBLE);
        // 副将
        if(officer.locked == 1){
            // Lieutenants are shown only for locked == 1. When building.flag is 1, the ids come
            // from building.values and count decides how many slots are filled. Otherwise there is
            // one lieutenant, whose id is building.value, and the second slot is hidden.
            if (officer.building.flag == 1) {
                if (officer.building.count >= 1) {// 有一个副将
                    // The id has to be present in the packet's entries, because the result is used
                    // without a null check.
                    CityInfo cityinfo =  findOfficerById(officer.building.values.get(0).longValue());
                    //武将头像
                    ImageLoader.displayImageById(cityinfo.status, 20, holder.image1);
                    //武将名称
                    if(cityinfo.state==1)
                        cityinfo.title = GameActivity.instance.getString(R.string.nv01s988);				//囚
                    else
                        cityinfo.title = "";
                    if(cityinfo.serial > 0 ){
                        TextHelper.appendToView(new StringBuilder().append(cityinfo.name+"+"+cityinfo.serial), cityinfo.title, holder.name1Text);
                    }else{
                        TextHelper.appendToView(new StringBuilder().append(cityinfo.name), cityinfo.title, holder.name1Text);
                    }
                } else {
                    holder.image1.setVisibility(View.INVISIBLE);
                    holder.name1Text.setVisibility(View.INVISIBLE);
                }
                if (officer.building.count >= 2) {// 有两个副将
                    // Only the first two ids in values are ever shown; any further ids are
                    // ignored.
                    CityInfo cityinfo =  findOfficerById(officer.building.values.get(1).longValue());
                    //武将头像
                    ImageLoader.displayImageById(cityinfo.status, 20, holder.image2);
                    //武将名称
                    if(cityinfo.state==1)
                        cityinfo.title = GameActivity.instance.getString(R.string.nv01s988);				//囚
                    else
                        cityinfo.title = "";
                    if(cityinfo.serial > 0 ){
                        TextHelper.appendToView(new StringBuilder().append(cityinfo.name+"+"+cityinfo.serial), cityinfo.title, holder.name2Text);
                    }else{
                        TextHelper.appendToView(new StringBuilder().append(cityinfo.name), cityinfo.title, holder.name2Text);
                    }
                } else {
                    holder.image2.setVisibility(View.INVISIBLE);
                    holder.name2Text.setVisibility(View.INVISIBLE);
                }
            } else {
                //有一个副将
                CityInfo cityinfo =  findOfficerById(officer.building.value);
                //武将头像
                ImageLoader.displayImageById(cityinfo.status, 20, holder.image1);
                //武将名称
                if(cityinfo.state==1)
                    cityinfo.title = GameActivity.instance.getString(R.string.nv01s988);				//囚
                else
                    cityinfo.title = "";
                if(cityinfo.serial > 0 ){
                    TextHelper.appendToView(new StringBuilder().append(cityinfo.name+"+"+cityinfo.serial), cityinfo.title, holder.name1Text);
                }else{
                    TextHelper.appendToView(new StringBuilder().append(cityinfo.name), cityinfo.title, holder.name1Text);
                }
                holder.image2.setVisibility(View.INVISIBLE);
                holder.name2Text.setVisibility(View.INVISIBLE);
            }
        }else{
            // 没有副将
            holder.image1.setVisibility(View.INVISIBLE);
            // Without lieutenants, both slots are hidden but keep their space, because INVISIBLE
            // is used rather than GONE.
            holder.name1Text.setVisibility(View.INVISIBLE);
            holder.image2.setVisibility(View.INVISIBLE);
            holder.name2Text.setVisibility(View.INVISIBLE);
        }






        //选中
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                // The listener receives the officer before popWindow closes the top window, so the
                // listener must not be null. The officer is captured on each bind, so a recycled
                // row reports the officer it shows now.
                OfficerListAdapter.this.listener.onOfficerSelected(officer);
                GameActivity.instance.windowManager.popWindow();
            }
        });

        return view;
    }

    public class ViewHolder {
        public TextView nameText;
        public ImageView headImage;
        public ImageView starImage;
        public TextView stateText;
        public TextView levelText;
        public TextView logisticsText;
        public TextView militaryText;
        public TextView knowledgeText;

        public View lieutenantLayout;		//副将布局
        public ImageView image1;
        public TextView name1Text;
        public ImageView image2;
        public TextView name2Text;

    }

    /**
     * Implemented by the caller to receive the officer tapped in the list.
     */
    public interface OfficerSelectListener {
        public void onOfficerSelected(CityInfo officer);
    }
}
