/*
 * Parses the officer combinations of protocol 11045 into nested lists. The class defines no
 * createRequest of its own. onResponse reads nothing unless errorCode is 1. getCombination then
 * looks entries up by id in the list the last reply left.
 */
package app.net.session.packet;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

/**
 * 11045: the officer combinations. Each combination names the officers it needs (active 1 when
 * the player has the officer) and the skills it gives, one per number of officers placed.
 */
public class CombinationData extends RequestTask {

    public int count;
    public ArrayList<Combination> items = new ArrayList<Combination>();

    public CombinationData() {
        this.protocolId = 11045;
    }

    /**
     * The combination with this id, or null.
     */
    public Combination getCombination(int id) {
        // This is a linear scan that returns the first match. If ids repeat, later entries with
        // the same id are never found. Before any reply the list is empty, so the result is null.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == id)
                return items.get(i);
        }
        return null;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            count = data.readInt();
            // The new list replaces the old one wholesale. The combinations of an earlier reply
            // are dropped, not merged.
            items = new ArrayList<Combination>();
            for (int i = 0; i < count; i++) {
                Combination combination = new Combination();
                combination.id = data.readInt();
                combination.name = data.readString();
                combination.iconName = data.readString();
                // The count read here sets how many officer records follow. Each record is a long
                // id, a string name and an int active flag, in that order.
                combination.officerCount = data.readInt();
                for (int j = 0; j < combination.officerCount; j++) {
                    CombinationOfficer officer = new CombinationOfficer();
                    officer.id = data.readLong();
                    officer.name = data.readString();
                    officer.active = data.readInt();
                    combination.officers.add(officer);
                }
                // The skill count comes only after all officer records have been read. If the two
                // loops were swapped, every field after this point would be misread.
                combination.skillCount = data.readInt();
                for (int j = 0; j < combination.skillCount; j++) {
                    CombinationSkill skill = new CombinationSkill();
                    skill.name = data.readString();
                    skill.level = data.readInt();
                    skill.description = data.readString();
                    // The three bonuses arrive in the order military, logistics, knowledge.
                    skill.militaryBonus = data.readInt();
                    skill.logisticsBonus = data.readInt();
                    skill.knowledgeBonus = data.readInt();
                    combination.skills.add(skill);
                }
                items.add(combination);
            }
        }
    }

    /**
     * After a parse, officerCount and skillCount equal the sizes of officers and skills, because
     * each loop adds exactly one element per counted record.
     */
    public static class Combination {
        public int id;
        public String name;
        public String iconName;
        public int officerCount;
        public ArrayList<CombinationOfficer> officers = new ArrayList<CombinationOfficer>();
        public int skillCount;
        public ArrayList<CombinationSkill> skills = new ArrayList<CombinationSkill>();
    }

    public static class CombinationOfficer {
        public long id;
        public String name;
        public int active;
    }

    public static class CombinationSkill {
        public String name;
        public int level;
        public String description;
        public int militaryBonus;
        public int logisticsBonus;
        public int knowledgeBonus;
    }
}
