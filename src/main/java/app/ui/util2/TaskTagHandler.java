/*
 * Html.TagHandler that turns text inside a taskclick tag into a clickable span. On the opening tag
 * it records the output offset and reads the id and args attributes from the XML reader's internal
 * fields by reflection. On the closing tag it spans the text between the two offsets with a
 * TaskClickSpan, whose click runs the action named by id. The state lives in instance fields, so
 * taskclick tags cannot nest: an inner opening overwrites the outer tag's state.
 */
package app.ui.util2;

import android.text.Editable;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.battle.handler.BaseHandler;
import app.battle.handler.BattleStartHandler2;
import app.item.handler.OpenWindowHandler;
import app.item.handler.ProgressHandler;
import app.game.MapScreen;
import app.game.MapView;
import app.game.WorldMapLayer;
import app.blacklist.ShowBlacklistRequest;
import app.battle.flow.BattleStartHandler;
import app.game.ui.expedition.request.ExpeditionStopRequest;
import d.e.c.g.u.h0.handlers.PageOpenHandler;
import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.ui.util.GameUiUtils;

import java.lang.reflect.Field;

import org.xml.sax.XMLReader;

public class TaskTagHandler implements Html.TagHandler { 
	public int first = 0;
	public int second=0;
	public String args= null;
	public String parent=null;
	@Override 
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) { 
		// Matching ignores case, so TaskClick also qualifies.
		if(tag.toLowerCase().equals("taskclick")){ 
			if(opening){ 
				first = output.length(); 
				try {
					// Cleared first so attributes from an earlier tag never carry over.
					parent=null;
					args=null;
					// 通过反射读取当前标签的属性
					Field f = xmlReader.getClass().getDeclaredField("theNewElement");
					f.setAccessible(true);
					Object element = f.get(xmlReader);
					Field fu = element.getClass().getDeclaredField("theAtts");
					fu.setAccessible(true);
					Object element1 = fu.get(element);
					Field fb = element1.getClass().getDeclaredField("data");
					fb.setAccessible(true);
					String[] data=(String[])fb.get(element1);
					Field atts = element1.getClass().getDeclaredField("length");
					atts.setAccessible(true);
					int len =(Integer) atts.get(element1);
					for(int i=0;i<len;i++){
						// Attributes sit five strings apart in data, with the name at offset 1 and
						// the value at offset 4: the second attribute's name is data[6] and its
						// value data[9].
						String idName = data[i*5+1];
						if("id".equals(idName)){
							parent=data[i*5+4];
						}
						if("args".equals(idName)){
							args=data[i*5+4];
						}
					}
				} catch (NoSuchFieldException e) {
					// Only missing or inaccessible fields are caught; parent and args then stay
					// null, so no span is added. Other exceptions propagate.
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}else{ 
				second = output.length(); 
				// Both attributes must be non-empty, otherwise the text stays plain.
				if(TextUtils.isEmpty(parent)||TextUtils.isEmpty(args)){
					return;
				}
				// For example, an opening at output length 10 followed by the 7 chars of Upgrade
				// gives a span from 10 to 17.
				output.setSpan(new TaskClickSpan(parent,args), first, second, 0); 
			} 	 
		} 
	}
	
	public class TaskClickSpan extends ClickableSpan { 
		public String action;
		public String actionArg;
		public TaskClickSpan(String parent,String args) { 
			this.action=parent;
			this.actionArg=args;
		} 
		@Override 
		public void onClick(View widget) {
			
			String parent=this.action;
			String args=this.actionArg;
			
			// Set to false by the final else branches, which then show a toast for an empty or
			// unknown id.
			boolean matched=true;
			if(!TextUtils.isEmpty(parent)){			
				
				// b1 and t1 parse args as a decimal int; a non-numeric value throws
				// NumberFormatException out of onClick.
				if(parent.equals("b1")){
					//升级建筑
					GameUiUtils.handleUpgradeAction(Integer.parseInt(args));
					
				}else if(parent.equals("t1")){
					GameUiUtils.startRecruitTask(Integer.parseInt(args));
					
				}else if(parent.equals("a1")){
					// a1 and a2 ignore args and pass fixed slot numbers.
					GameUiUtils.upgradeSlot(14);
					
				}else if(parent.equals("a2")){
					GameUiUtils.upgradeSlot(7);
				}else if(parent.equals("s1")){
					//跳回自己城池
					GameActivity.instance.windowManager.closeAll();
					MapView mapView = GameActivity.instance.getSceneManager().getMapView();
					// s1, s2 and s3 always close every window, then switch scene only if the
					// current type is not already 2, 0 or 1 respectively.
					if(GameActivity.instance.getCurrentScene().getType() != 2){
						GameActivity.instance.showCityView();
					}
				}else if(parent.equals("s2")){
					//跳回野外
					GameActivity.instance.windowManager.closeAll();
					MapScreen worldMap = GameActivity.instance.getSceneManager().getWorldMap();
					if(GameActivity.instance.getCurrentScene().getType() != 0){
						GameActivity.instance.showWildScene();	
					}
				}else if(parent.equals("s3")){
					//跳回联盟
					GameActivity.instance.windowManager.closeAll();
					MapScreen mapScreen = GameActivity.instance.getSceneManager().getMapScreen();
					if(GameActivity.instance.getCurrentScene().getType() != 1){
						GameActivity.instance.showAllianceScene();
					}
				}else if(parent.equals("w1")){
					//征西
					
					if(GameUiUtils.canEquipHero(GameActivity.instance.getSceneManager().getWorldMap(), 13)){
						// Reached only when canEquipHero accepts the world map with 13 here, 10
						// for w2 or 9 for w3; a refusal does nothing and shows no toast.
						GameActivity.instance.windowManager.closeAll();
						new BattleStartHandler(0).requestBattleData();
					}
					
				}else if(parent.equals("w2")){
					
					if(GameUiUtils.canEquipHero(GameActivity.instance.getSceneManager().getWorldMap(), 10)){
						GameActivity.instance.windowManager.closeAll();
						BaseHandler handler=new ProgressHandler(0);
						// The loading indicator is shown before the ids are sent through
						// GameSession together with the handler.
						handler.activity.showLoading();
						GameSession session = GameSession.INSTANCE;
						session.sendIdsWithFlag(false, handler, 11045, 11027);
					}
				}else if(parent.equals("w3")){
					
					if(GameUiUtils.canEquipHero(GameActivity.instance.getSceneManager().getWorldMap(), 9)){
						new OpenWindowHandler().sendOpen();
					}
				}else if(parent.equals("w4")){
					// w4 through w8 run without any canEquipHero check.
					BattleStartHandler2 handler= new BattleStartHandler2(0);
					handler.requestBattleData();
				}else if(parent.equals("w5")){
					//默认任务
					GameUiUtils.startDefaultTask();
				}else if(parent.equals("w6")){
					//黑名单
					ShowBlacklistRequest blackList= new ShowBlacklistRequest();
					blackList.send();
				}else if(parent.equals("w7")){
					GameSession session = GameSession.INSTANCE;
					BaseHandler handler = new PageOpenHandler();
					handler.activity.showLoading();
					session.sendIdsWithFlag(false, handler, 15006, 19005, 23002, 2027);
				}else if (parent.equals("w8")) {
					new ExpeditionStopRequest().send();
				}else{
					matched=false;
				}
			}else{
				matched=false;
			}
			if(!matched) {
				//未知操作弹出小tips
				BattleHud.getInstance().toast.show(R.string.S09682);
			}
		} 

		@Override 
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(0xFFFF0000);
			ds.setUnderlineText(true); 
		} 
	} 
}
