/*
 * Saves the current formation's officer and troop amounts, both locally in SharedPreferences and
 * on the server through protocol 2029. A toast refuses the save when a horn is selected, when the
 * troop total exceeds maxArmyCount, when no formation is current, or when there is neither an
 * officer nor a troop type. The stored JSON sits under the session key and is split per city. A
 * successful save updates the window's formationJson and the formation's label.
 */
package app.ui.expedition;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.image.request.ServerConfig;
import app.game.client.image.request.base.Packet2029;
import app.battle.hud.BattleHud;

/**
 * 对于保存编组的监听类
 */
public class SaveFormationListener implements View.OnClickListener{

	public final ExpeditionWindow panel;
	
	public SaveFormationListener(ExpeditionWindow panel){
		this.panel = panel;
	}
	
	@Override
	public void onClick(View v) {
		
		/** 保存操作的合法性判断 */
		if(this.panel.selectedHorn != null){
			BattleHud.getInstance().toast.show(R.string.nv01s979); /* 带号角不能保存 */
			return;
		}
		int total = 0;
		// Only selected troop types are summed, so amounts of 300 and 200 give 500, which is
		// refused when maxArmyCount is 400.
		for(int i=0;i<this.panel.selectedArmyIds.size();i++){
			total += this.panel.armyItems.get(this.panel.selectedArmyIds.get(i)).seekBar.getProgress();
		}
		if(total > this.panel.maxArmyCount){
			BattleHud.getInstance().toast.show(R.string.nv01s980); /* 军队超过上限不能保存 */
			return;
		}
		/** 检测军团类型 */
		if(this.panel.formationIndex == 0){
			BattleHud.getInstance().toast.show(R.string.nv01s982); /* 请至少选择一个行军团再保存行军团编组*/
			return;
		}
		
		/** 检测出征武将及兵种 */
		if(this.panel.formationData.officerId == 0
				&& this.panel.selectedArmyIds.size() == 0){
			BattleHud.getInstance().toast.show(R.string.nv01s986);
			return;
		}
		
		SharedPreferences prefs = this.panel.activity.getSharedPreferences(
				"expedition_formation_data", Context.MODE_PRIVATE);
		String json = prefs.getString(ServerConfig.sessionKey, "");
		
		JSONObject expeditionJson = null;
		JSONObject cityJson = null;
		// The stored value is a JSON object with one "city_id_<cityId>" entry per city.
		// Missing parts start empty.
		if(json.length() > 0){
			expeditionJson = JSON.parseObject(json);
			if(expeditionJson.get("city_id_"+ServerConfig.cityId) != null){
				cityJson = expeditionJson.getJSONObject("city_id_"+ServerConfig.cityId);
			}else{
				cityJson = new JSONObject();
			}
		}else{
			expeditionJson = new JSONObject();
			cityJson = new JSONObject();
		}
		
		try {
			/* 存入武将ID */
			cityJson.put("f_"+this.panel.formationIndex+"_officer_id", this.panel.formationData.officerId);
			/* 系列化兵种及对应的数据 */
			for(int i=0;i<this.panel.armyItems.size();i++){
				ExpeditionWindow.ArmyItem item = this.panel.armyItems.valueAt(i);
				if(item.seekBar.getProgress() == 0){
					if(cityJson.get("f_"+this.panel.formationIndex+"army_"+item.armyId) != null){
						cityJson.remove("f_"+this.panel.formationIndex+"army_"+item.armyId);
					}
				}else{
					cityJson.put("f_"+this.panel.formationIndex+"army_"+item.armyId, item.seekBar.getProgress());
				}
			}
			
			cityJson.put("f_"+this.panel.formationIndex+"_saved", true);
			
			expeditionJson.put("city_id_"+ServerConfig.cityId, cityJson);
			SharedPreferences.Editor editor = prefs.edit();
			
			editor.putString(ServerConfig.sessionKey, expeditionJson.toString());
			// commit writes to storage before the success toast is shown and the server request is
			// sent.
			editor.commit();
			
			/** 显示保存成功 */
			BattleHud.getInstance().toast.show(R.string.nv01s983);
			
			this.panel.formationJson = cityJson;
			/** 显示编组编号 */
			this.panel.formationTexts[this.panel.formationIndex-1].setText(""+this.panel.formationIndex);
			/** 发送编组信息到服务器保存 */
			Packet2029 request = (Packet2029) GameSession.INSTANCE.obtainRequest(2029);
			// The server gets the whole stored object for every city under this session key, not
			// just this formation.
			request.json = expeditionJson.toString();
			GameSession.INSTANCE.send(null, request);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}

}
