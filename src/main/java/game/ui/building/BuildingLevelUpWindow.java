/*
 * Shows a two-pane window for upgrading a building by checking the player's assets and info from
 * GameSession against the requirements in a PlayerStatePacket, and listing each requirement with a
 * met or unmet mark. The constructor fills a ChannelState with one flag per unmet requirement and
 * then builds ConditionListAdapter, whose rows copy those flags and also set the shared hasError
 * field. createLeftPane, createRightPane and createBottomView then render from buildingInfo,
 * hasError and conditionState.active. The bottom buttons call startBuild, which snapshots
 * resources and then opens a confirmation dialog or a help dialog, or calls requestCancel on the
 * Building.
 */
package game.ui.building;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.layout.view.GradientTextView;
import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.ProtocolTables;
import app.image.request.ServerConfig;
import game.net.packet.BuffEntry;
import game.net.packet.PlayerStatePacket;
import game.net.packet.SkillEntry;
import game.net.packet.TraitEntry;
import app.game.client.image.request.base.PlayerAssets;
import app.game.client.image.request.game.PlayerInfo;
import app.game.Building;
import app.registry.ManagerHolder;
import app.resources.ResourceIds;
import app.resource.ChannelState;
import app.alert.GameAlertManager;
import app.ui.window.TwoPaneWindow;
import app.ui.util2.UiUtils;
import belleria.util.SdkUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

/**
 * ConditionListAdapter, ConditionItem and ErrorFirstComparator are inner (non-static) classes
 * because they read activity, buildingInfo, conditionState and hasError from the enclosing window.
 */
public class BuildingLevelUpWindow extends TwoPaneWindow {

   /**  建造任务 */
   public Building task;
   /**
    * Assigned only in createBottomView, where both are enabled exactly when conditionState.active
    * is true at that moment.
    */
   public Button buildButton;
   public Button fastBuildButton;
   /**
    * Set by the adapter's constructor: it turns true once any condition row is marked as an error,
    * and the guarded assignments never set it back to false. createRightPane shows the
    * building_error view when it is true.
    */
   public boolean hasError;
    /**
     * Built once in the constructor; active is cleared by any unmet requirement, and the other
     * flags record which requirement failed so that the matching row can be shown in red.
     */
    public ChannelState conditionState;
   /**
    * Created at the end of the constructor, after conditionState is stored, because its
    * constructor reads conditionState's flags.
    */
   public final ConditionListAdapter conditionAdapter;
   /**
    * The requirement packet read from GameSession; the adapter's constructor assigns it again from
    * the same session lookup.
    */
   public PlayerStatePacket buildingInfo ;

   /**
    * Each requirement is checked in turn, and every failure clears state.active, so a single
    * shortfall is enough to disable both build buttons.
    */
   public BuildingLevelUpWindow(Building task) {
      super(GameActivity.instance, null);
      this.task = task;

      buildingInfo = (PlayerStatePacket) GameSession.INSTANCE.getData(17007);
      PlayerStatePacket buildingPacket = (PlayerStatePacket) GameSession.INSTANCE.getData(17007);

      ChannelState state = new ChannelState();
      PlayerAssets resotre = (PlayerAssets) GameSession.INSTANCE.getData(2026);
      PlayerInfo playerInfo = (PlayerInfo) GameSession.INSTANCE.getData(1017);
      if (buildingPacket.mode == -1) { // 不能建造
          state.active = false;
      }
      if (resotre.carryWeight < buildingPacket.weight) { // 资源不足
          state.muted = true;
          state.active = false;
      }

      // A defense value of -1 skips this check; the adapter likewise adds the defense row only
      // when the value is not -1.
      if (buildingPacket.defense != -1) {
          if (playerInfo.defenseValue < buildingPacket.defense) {
              state.hidden = true;
              state.active = false;
          }
      }

      // Each of these amounts is compared with the PlayerAssets field in the matching role, and
      // each shortfall sets its own flag so the adapter can mark just that resource row.
      if (resotre.mana < buildingPacket.mana) {
          state.lacksMana = true;
          state.active = false;
      }
      if (resotre.ownerCount < buildingPacket.ownerId) {
          state.lacksOwner = true;
          state.active = false;
      }
      if (resotre.attackPower < buildingPacket.attack) {
          state.lacksAttack = true;
          state.active = false;
      }
      if (resotre.speedValue < buildingPacket.speed) {
          state.lacksSpeed = true;
          state.active = false;
      }

      // traitFlags gets one entry per trait, true when the player's highest level for traitId is
      // below minValue. For example, a highest level of 3 against a minValue of 5 gives true and
      // disables building.
      int traitCount = buildingPacket.size;
      state.traitFlags = new ArrayList(traitCount);

      boolean flag;
      for (int i = 0; i < traitCount; ++i) {
          TraitEntry trait = buildingPacket.items.get(i);
          if (GameUiUtils.getHighestLevel(trait.traitId) < trait.minValue) {
              state.active = false;
              flag = true;
          } else {
              flag = false;
          }
          state.traitFlags.add(flag);
      }

      // The buff count is the byte buffCount, not the size of the list.
      byte entryCount = buildingPacket.buffCount;
      // buffFlags holds true for each buff whose maxVal is below its minVal; for example, maxVal 2
      // against minVal 4 gives true.
      state.buffFlags = new ArrayList(entryCount);

      for (int i = 0; i < entryCount; ++i) {
          BuffEntry buff = buildingPacket.buffs.get(i);
          if (buff.maxVal < buff.minVal) {
              state.active = false;
              flag = true;
          } else {
              flag = false;
          }

          state.buffFlags.add(flag);
      }

      // entryCount is read once here. Removing an entry in the loop decrements skillCount and
      // entryCount, and steps i back so the next entry is not skipped.
      entryCount = buildingPacket.skillCount;
      state.skillFlags = new ArrayList(entryCount);

      for (int i = 0; i < entryCount; ++i) {
          SkillEntry item = buildingPacket.skills.get(i);
          // Kind 1 entries are taken out of the skills list and skillCount, so the adapter never lists
          // them. They set paused, which makes startBuild go through HelpResultDialog. skillFlags
          // only gets entries for the remaining skills.
          if (item.kind == 1) {
              state.owner = item;
              state.paused = true;
              // Worked trace with two skills of kinds 1 then 0 and skillCount 2: at i=0 the first
              // is removed, both counts drop to 1 and i becomes -1, so the loop rechecks index 0,
              // which now holds the kind 0 skill.
              buildingPacket.skills.remove(i);

              --buildingPacket.skillCount;
              --entryCount;
              --i;
          } else {
              if (item.high < item.low) {
                  state.active = false;
                  flag = true;
              } else {
                  flag = false;
              }

              state.skillFlags.add(flag);
          }
      }

      // This must be stored before the adapter below is created, because its rows copy hidden,
      // muted and the lacks flags from it.
      conditionState = state;

      // ManagerHolder is created lazily when no instance exists, so the requireNonNull call that
      // follows finds one.
      if (ManagerHolder.instance == null) {
          ManagerHolder.instance = new ManagerHolder();
      }
      Objects.requireNonNull(ManagerHolder.instance);

      this.task = task;
      conditionAdapter = new ConditionListAdapter();
      // The title joins the entry name for the building's typeId with the S09988 format string,
      // filled in with stateCode.
      setTitle(ProtocolTables.getEntryName(this.task.model.typeId)
              + String.format(activity.getString(R.string.S09988), task.model.stateCode));
   }

   /**
    * The lifecycle hooks do nothing. The window's content comes only from the pane and bottom-view
    * factories below.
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
   public void onSuspend() {
   }

   @Override
   public void onResume() {
   }

   @Override
   public View createLeftPane() {
      View leftpane_view = View.inflate(activity, R.layout.building_sub_left_layout, null);
      TextView titleview = leftpane_view.findViewById(R.id.left_title_text);
      // Both the title and the icon use buildingInfo.coins as an id: the name comes from
      // ProtocolTables, and the icon is taken by index from ResourceIds.cardIcons.
      titleview.setText(ProtocolTables.getEntryName(buildingInfo.coins));
      TextView finish_time = (TextView) leftpane_view.findViewById(R.id.building_finishtime);
      // The finish time is shown only when mode is 1, formatted from exp by UiUtils.formatHms. In
      // any other mode the view is set to GONE and takes no layout space.
      if (buildingInfo.mode == 0x1)
      {
          finish_time.setText(UiUtils.formatHms(buildingInfo.exp));
         finish_time.setVisibility(View.VISIBLE);
      }
      else
      {
         finish_time.setVisibility(View.GONE);
      }
      ((ImageView) leftpane_view.findViewById(R.id.left_layout_icon)).setImageResource(ResourceIds.cardIcons[buildingInfo.coins]);
      return leftpane_view;
   }


   @Override
   public View createRightPane() {
      View rightpane_view = View.inflate(activity, R.layout.building_levelup_right_layout, null);
      // Buildings of typeId 7 or 22 at stateCode 0 hide the current-level section. All others show
      // the guild text as the current-level description.
      if ((task.model.typeId == 7 || task.model.typeId == 22) && task.model.stateCode == 0) {
         rightpane_view.findViewById(R.id.curr_level_view).setVisibility(View.GONE);
      } else {
          TextView curlevel_des = (TextView) rightpane_view.findViewById(R.id.curr_level_des);
          curlevel_des.setText(buildingInfo.guild);
      }
      // Mode 1, the same value that shows the finish time on the left pane, is the only case that
      // shows the next-level text and the conditions list. In every other mode those three views
      // are hidden.
      if (buildingInfo.mode == 1)
      {
          TextView nextlevel_des = (TextView) rightpane_view.findViewById(R.id.next_level_des);
          ListView itemlistView = (ListView) rightpane_view.findViewById(R.id.panel_conditons_list);
          itemlistView.setDividerHeight(0);
          nextlevel_des.setText(buildingInfo.name);
          itemlistView.setAdapter(conditionAdapter);
          itemlistView.setEnabled(false);
      }
      else
      {
           rightpane_view.findViewById(R.id.conditons_view).setVisibility(View.GONE);
           rightpane_view.findViewById(R.id.next_level_txt).setVisibility(View.GONE);
           rightpane_view.findViewById(R.id.next_level_des).setVisibility(View.GONE);
      }

      // hasError has already been settled, because the adapter's constructor ran inside this
      // window's constructor.
      if(hasError)
      {
          rightpane_view.findViewById(R.id.building_error).setVisibility(View.VISIBLE);

      }

      return rightpane_view;
   }

   /**
    * instant is true from the fast-build button and false from the normal one; it is passed
    * unchanged to whichever dialog or request handles it.
    */
   public final void startBuild(boolean instant)
   {
       Building items = this.task;
       ChannelState state = this.conditionState;

       // 备份资源数据
        items.snapshotResources();


       // The check for typeId 1 at stateCode 4 while ServerConfig.reconnecting is set comes before
       // the paused check, so SpeedupConfirmDialog is chosen even when a kind 1 skill set paused.
       if (items.model.typeId == 1 && items.model.stateCode == 4 && ServerConfig.reconnecting) {
           GameActivity gameActivity = GameActivity.instance;
           GameAlertManager.show(gameActivity, new SpeedupConfirmDialog(gameActivity, items, instant));
       } else {
           // paused is set only when the constructor removed a kind 1 skill. items.instant is
           // stored before HelpResultDialog is shown, and the dialog also receives the whole
           // state.
           if (state.paused) {
               items.instant = instant;
               GameActivity gameActivity = GameActivity.instance;
               GameAlertManager.show(gameActivity, new HelpResultDialog(gameActivity, items, instant, state));
           } else {
               // With no special case and no pause, the Building is called directly with the
               // instant choice.
               items.requestCancel(instant);

           }
       }
   }

   @Override
   public View createBottomView() {


       LinearLayout bottomView = (LinearLayout) View.inflate(activity, R.layout.building_levelup_bottom_layout, null);
       buildButton = (Button) bottomView.findViewById(R.id.building_build_button);
       fastBuildButton = (Button) bottomView.findViewById(R.id.building_fastbulid_button);
        // Both buttons take the value of conditionState.active at the moment this view is built.
        buildButton.setEnabled(conditionState.active);
        fastBuildButton.setEnabled(conditionState.active);
      // Fast build shows the loading indicator and calls startBuild(true), but it leaves the
      // window open.
      fastBuildButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            GameUiUtils.playButtonSound((byte) 0);
            if (!conditionState.active) {
               // the button is disabled while conditions are unmet
               int needMana = buildingInfo.mana;
               throw null;
            } else {
               GameActivity.instance.showLoading();
               startBuild(true);
            }
         }
      });
      // Normal build closes the host before it calls startBuild(false), so the window is closed by
      // the time startBuild picks its branch.
      buildButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            GameUiUtils.playButtonSound((byte) 0);
            if (conditionState.active) {
               GameActivity.instance.showLoading();
               host.close();
               startBuild(false);
            } else {
               if (ManagerHolder.instance == null) {
                  ManagerHolder.instance = new ManagerHolder();
               }
               Objects.requireNonNull(ManagerHolder.instance);
               // the button is disabled while conditions are unmet
               int needMana = buildingInfo.mana;
               throw null;
            }
         }
      });
      return bottomView;
   }


   /**
    * The constructor builds every row once, in the order defense, traits, buffs, skills, then five
    * resource rows, and then sorts them so that unmet ones come first.
    */
   public class ConditionListAdapter extends BaseAdapter {
       /**
        * Filled only in the constructor; getCount and getView read it by position.
        */
       public final ArrayList<ConditionItem> items;

       /**
        * The counts come from the packet's size, buffCount and skillCount fields, not from list
        * sizes, so skillCount already excludes the kind 1 skills the outer constructor removed.
        */
       public int traitsNum;
       public int buffsnum;
       public int skillnum;

      /**
       * The colors are resolved once per adapter from the enclosing activity's resources.
       */
      public final int goldenColor = activity.getResources().getColor(R.color.golden);
      public final int redColor = activity.getResources().getColor(R.color.red);
      public final int whiteColor = activity.getResources().getColor(R.color.white);

      public ConditionListAdapter() {

          items = new ArrayList<>();
          PlayerStatePacket blueprintPacket = (PlayerStatePacket) GameSession.INSTANCE.getData(17007);
          buildingInfo = blueprintPacket;
          // The requirement amounts are copied into GameUiUtils static fields, and the checks
          // below test those statics rather than the packet, so the statics keep this window's
          // values afterwards.
          GameUiUtils.activeTabIndex = buildingInfo.mana;
          GameUiUtils.lastCityId = buildingInfo.attack;
          GameUiUtils.recruitTabIndex =  buildingInfo.speed;
          GameUiUtils.shopTabIndex = buildingInfo.ownerId;
          GameUiUtils.armyTabIndex = buildingInfo.defense;
          GameUiUtils.selectedItemId = buildingInfo.weight;

          this.traitsNum = blueprintPacket.size;
          this.buffsnum = blueprintPacket.buffCount;
          this.skillnum = blueprintPacket.skillCount;

          this.items.clear();
          ConditionItem item;

          // The defense row has type 4, so when it is in error its name becomes red without
          // underline, and its span's onClick does nothing.
          if (GameUiUtils.armyTabIndex != -1)
          {
             item = new ConditionItem(4, 0);
             item.description = GameActivity.instance.getString(ResourceIds.descriptionIds[buildingInfo.defense]);
             item.isError = conditionState.hidden;
             item.setText2(GameActivity.instance.getString(R.string.S50314));
             item.setIconScaled(buildingInfo.defense, 23);
             this.items.add(item);


             if (!BuildingLevelUpWindow.this.hasError) {
               BuildingLevelUpWindow.this.hasError = item.isError;
            }

          }

         // Trait rows have type 1; when in error, tapping the name calls
         // GameUiUtils.handleUpgradeAction with the traitId.
         if (this.traitsNum != 0)
         {
            for (int i = 0; i < this.traitsNum; ++i )
            {
                TraitEntry traitNode = BuildingLevelUpWindow.this.buildingInfo.items.get(i);

                item = new ConditionItem(1, traitNode.traitId);
                item.description = activity.getString(R.string.lv)
                        + traitNode.minValue;
               // A row's red state comes only from the entry's own minValue and maxValue; for
               // example, minValue 5 with maxValue 3 marks it, whatever traitFlags says.
               item.isError = traitNode.minValue > traitNode.maxValue;
               item.setText2(ProtocolTables.getEntryName(traitNode.traitId));
               item.setIcon(ResourceIds.cardIcons[traitNode.traitId]);
               this.items.add(item);


               if (!BuildingLevelUpWindow.this.hasError) {
                  BuildingLevelUpWindow.this.hasError = item.isError;
               }
            }
         }


          // Buff rows have type 2; when in error, tapping the name calls
          // GameUiUtils.startRecruitTask with the buffId.
          if (this.buffsnum != 0) {
              for (int i = 0; i < this.buffsnum; ++i )
               {
                   BuffEntry buffsNode = BuildingLevelUpWindow.this.buildingInfo.buffs.get(i);
                   ConditionItem buffItem = new ConditionItem(2, buffsNode.buffId);
                  buffItem.description = BuildingLevelUpWindow.this.activity.getString(R.string.lv)
                          + buffsNode.minVal;
                  buffItem.isError = buffsNode.minVal > buffsNode.maxVal;
                  buffItem.setText2(buffsNode.buffName);
                  buffItem.setIconScaled(buffsNode.buffId, 25);
                  items.add(buffItem);

                  if (!BuildingLevelUpWindow.this.hasError) {
                     BuildingLevelUpWindow.this.hasError = buffItem.isError;
                  }
               }
          }

          // Skill rows use the no-argument ConditionItem, so their type is 0 and setText2 adds no
          // clickable span. Their description is empty and their icon comes from the count field.
          if (this.skillnum != 0) {
              for (int i = 0; i < this.skillnum; ++i)
               {
                   SkillEntry skillsNode = BuildingLevelUpWindow.this.buildingInfo.skills.get(i);
                   ConditionItem skillItem = new ConditionItem();
                   skillItem.description = "";
                   skillItem.isError =  skillsNode.low > skillsNode.high;
                   skillItem.setText2(skillsNode.label);
                   skillItem.setIconScaled(skillsNode.count, 12);
                   items.add(skillItem);

                   if (!hasError)
                  {
                     hasError = skillItem.isError;
                  }
               }
          }

          ConditionItem resourceItem;
          // Each resource row is added only when its amount is nonzero. Its error state comes from
          // the matching conditionState flag, and when in error a tap on the name calls
          // GameUiUtils.startDefaultTask.
          if( GameUiUtils.selectedItemId != 0)
          {

            resourceItem = BuildingLevelUpWindow.this.new ConditionItem(3, 0);
            resourceItem.description = UiUtils.formatNumber(buildingInfo.weight);
            resourceItem.isError = conditionState.muted;
            resourceItem.setText2(GameActivity.instance.getString(R.string.S10497));
            resourceItem.setIcon(ResourceIds.nationIcons[0]);
            items.add(resourceItem);


            if (!BuildingLevelUpWindow.this.hasError) {
                 BuildingLevelUpWindow.this.hasError = resourceItem.isError;
              }
          }


          if (GameUiUtils.activeTabIndex != 0) {

             resourceItem = BuildingLevelUpWindow.this.new ConditionItem(3, 0);
             resourceItem.description = UiUtils.formatNumber(buildingInfo.mana);
             resourceItem.isError = conditionState.lacksMana;
             resourceItem.setText2(GameActivity.instance.getString(R.string.S10283));
             resourceItem.setIcon(ResourceIds.nationIcons[1]);
             items.add(resourceItem);


             if (!BuildingLevelUpWindow.this.hasError) {
                 BuildingLevelUpWindow.this.hasError = resourceItem.isError;
              }
          }


          if ( GameUiUtils.shopTabIndex != 0) {

             resourceItem = BuildingLevelUpWindow.this.new ConditionItem(3, 0);
             resourceItem.description = UiUtils.formatNumber( buildingInfo.ownerId);
             resourceItem.isError = conditionState.lacksOwner;
             resourceItem.setText2(GameActivity.instance.getString(R.string.S10284));
             resourceItem.setIcon(ResourceIds.nationIcons[4]);
             items.add(resourceItem);

             if (!BuildingLevelUpWindow.this.hasError) {
                 BuildingLevelUpWindow.this.hasError = resourceItem.isError;
             }
          }

          if ( GameUiUtils.lastCityId != 0)
          {
             resourceItem = BuildingLevelUpWindow.this.new ConditionItem(3, 0);
             resourceItem.description = UiUtils.formatNumber( buildingInfo.attack);
             resourceItem.isError = conditionState.lacksAttack;
             resourceItem.setText2(GameActivity.instance.getString(R.string.S10285));
             resourceItem.setIcon(ResourceIds.nationIcons[3]);
             items.add(resourceItem);

             if (!BuildingLevelUpWindow.this.hasError) {
               BuildingLevelUpWindow.this.hasError =  resourceItem.isError;
             }
          }

          if ( GameUiUtils.recruitTabIndex != 0) {
             resourceItem = BuildingLevelUpWindow.this.new ConditionItem(3, 0);

             resourceItem.description = UiUtils.formatNumber( buildingInfo.speed);
             resourceItem.isError = conditionState.lacksSpeed;
             resourceItem.setText2(GameActivity.instance.getString(R.string.S10286));
             resourceItem.setIcon(ResourceIds.nationIcons[2]);
             items.add(resourceItem);

             if (!hasError) {
                hasError = resourceItem.isError;
             }
          }

         // The sort must run after every row is added. Errors come first, and because
         // Collections.sort is stable, rows inside each group keep the order in which they were
         // added.
         Collections.sort(items,BuildingLevelUpWindow.this.new ErrorFirstComparator());

         SdkUtil.logInfo("BuildingLevelUpWindow" , "init isError == "+BuildingLevelUpWindow.this.hasError  );
      }

      @Override
      public int getCount() {
         return items.size();
      }

      /**
       * Returns the position itself rather than the row; getView reads items directly.
       */
      @Override
      public Object getItem(int index) {
         return index;
      }

      @Override
      public long getItemId(int index) {
         return index;
      }

      /**
       * Recycled views keep their ConditionViewHolder in the tag, so findViewById runs only when a
       * new row view is inflated.
       */
      @Override
      public View getView(int index, View convertView, ViewGroup parent) {
         BuildingLevelUpWindow.ConditionListAdapter.ConditionViewHolder holder = null;
         if (convertView == null) {
            convertView = LayoutInflater.from(BuildingLevelUpWindow.this.activity).inflate(R.layout.conditions_list_item, null);
            holder = new BuildingLevelUpWindow.ConditionListAdapter.ConditionViewHolder();
            holder.descriptionView = (GradientTextView) convertView.findViewById(R.id.item_conditions_info);
            holder.iconView = (ImageView) convertView.findViewById(R.id.item_conditions_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_conditions_name);
            holder.availableView = (ImageView) convertView.findViewById(R.id.item_conditions_available);
            // LinkMovementMethod lets the ClickableSpan that setText2 attached receive taps on the
            // name text.
            holder.nameView.setMovementMethod(LinkMovementMethod.getInstance());
            convertView.setTag(holder);
         } else {
            holder = (BuildingLevelUpWindow.ConditionListAdapter.ConditionViewHolder) convertView.getTag();
         }

         ConditionItem item = items.get(index);
         holder.iconView.setImageBitmap(item.icon);
         holder.iconView.setBackgroundResource(R.drawable.list_item_num_bg);
         SpannableStringBuilder text = item.text;
         String description = item.description;
         boolean isError = item.isError;
         holder.nameView.setText(text);
         holder.descriptionView.setText(description);
         // Every branch sets the name color, the available icon and the GradientTextView color, so
         // a recycled view never keeps the colors of its previous row.
         if (isError) {
            holder.nameView.setTextColor(this.redColor);
            holder.availableView.setImageResource(R.drawable.icon_unavailable);
            holder.descriptionView.setColor(1);
         } else {
            holder.descriptionView.setTextColor(goldenColor);
            holder.nameView.setTextColor(this.whiteColor);
            holder.availableView.setImageResource(R.drawable.icon_available);
            holder.descriptionView.setColor(0);
         }

         return convertView;
      }

      public class ConditionViewHolder {
         public GradientTextView descriptionView;
         public ImageView iconView;
         public TextView nameView;
         public ImageView availableView;
      }
   }


    /**
     * One row of the conditions list. type picks the clickable behaviour in setText2: 1 for
     * traits, 2 for buffs, 3 for resources, 4 for defense and 0 for skills.
     */
    public class ConditionItem {
       public int type = 0;
       public int buildingId;
       public String description;
       public boolean isError;
       public Bitmap icon;
       public SpannableStringBuilder text;

       /**
        * buildingId is the id passed to the click handlers for types 1 and 2; rows of types 3 and
        * 4 pass 0.
        */
       public ConditionItem(int conditiontype, int buildingId) {
          this.type = conditiontype;
          this.buildingId = buildingId;
       }

       public ConditionItem() {
          type = 0;
       }

       public void setIcon(int entryId) {
          icon = ImageLoader.loadResourceBitmap(entryId);
       }

       /**
        * Loads the icon through ImageLoader.loadBitmapAsync with the given entry id and type
        * number; icon holds whatever that call returns.
        */
       public void setIconScaled(int entryId, int iconTypeInt) {
          icon = ImageLoader.loadBitmapAsync(entryId, iconTypeInt, null);
       }

       /**
        * isError and type must be set before this call, because the span is chosen from them here;
        * the adapter always sets isError first. An empty or null message gives empty text with no
        * span.
        */
       public void setText2(String message) {
          if (TextUtils.isEmpty(message)) {
             text = new SpannableStringBuilder("");
          } else {
             text = new SpannableStringBuilder(message);
             if (isError) {
                // Types 1 to 3 draw the whole message red and underlined, each with its own click
                // action, while type 0 and any other value leave the text plain.
                switch (type) {
                   case 1: {
                      text.setSpan(new ClickableSpan() {
                         @Override
                         public void onClick(View view) {
                            GameUiUtils.handleUpgradeAction(buildingId);
                         }

                         @Override
                         public void updateDrawState(TextPaint textPaint) {
                            super.updateDrawState(textPaint);
                            textPaint.setColor(Color.RED);
                            textPaint.setUnderlineText(true);
                         }
                      }, 0, message.length(), 0);
                      break;
                   }
                   case 2: {
                      text.setSpan(new ClickableSpan() {
                         @Override
                         public void onClick(View view) {
                            GameUiUtils.startRecruitTask(buildingId);
                         }

                         @Override
                         public void updateDrawState(TextPaint textPaint) {
                            super.updateDrawState(textPaint);
                            textPaint.setColor(Color.RED);
                            textPaint.setUnderlineText(true);
                         }
                      }, 0, message.length(), 0);
                      break;
                   }
                   case 3: {
                      text.setSpan(new ClickableSpan() {
                         @Override
                         public void onClick(View view) {
                            GameUiUtils.startDefaultTask();
                         }

                         @Override
                         public void updateDrawState(TextPaint textPaint) {
                            super.updateDrawState(textPaint);
                            textPaint.setColor(Color.RED);
                            textPaint.setUnderlineText(true);
                         }
                      }, 0, message.length(), 0);
                      break;
                   }
                   // Type 4 is drawn red but not underlined, and its click does nothing.
                   case 4: {
                      text.setSpan(new ClickableSpan() {
                         @Override
                         public void onClick(View view) {
                         }

                         @Override
                         public void updateDrawState(TextPaint textPaint) {
                            super.updateDrawState(textPaint);
                            textPaint.setColor(Color.RED);
                            textPaint.setUnderlineText(false);
                         }
                      }, 0, message.length(), 0);
                      break;
                   }
                   default: {
                      break;
                   }
                }
             }
          }
       }
    }

    /**
     * Orders rows whose isError is true ahead of the others and treats rows with the same error
     * state as equal.
     */
    public class ErrorFirstComparator implements  Comparator
   {
      @Override
      public int compare(Object object1, Object object2) { // 错误信息排在最前面

         BuildingLevelUpWindow.ConditionItem item1 =  (BuildingLevelUpWindow.ConditionItem)  object1;
         BuildingLevelUpWindow.ConditionItem item2 =  (BuildingLevelUpWindow.ConditionItem)  object2;
         // Errors map to 0 and others to 1; for example, an error against a non-error gives 0 - 1
         // = -1, so the error row sorts first.
         int result = (item1.isError?0:1) -( item2.isError?0:1);
         return result == 0?0:result;
      }
   }
}
