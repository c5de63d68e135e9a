/*
 * Holds the fixed tables that the screens look up by number: stage names, tab kinds and their
 * labels, supply effects, equipment texts with bonus and cost, mission texts, profile labels, and
 * the help and about texts. Tables that share an index describe the same thing, so row i of
 * equipmentTexts and row i of equipmentData are one item, and the same holds for consumableTexts
 * and consumableEffects.
 */
import javax.microedition.lcdui.Font;

/**
 * Fixed tables of the game: stages, pause tabs, supplies, equipment, missions and the help and
 * about texts. Text rows are {name, description}.
 */
public final class GameConstants
{
    public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * The step between list rows in drawItemList, and the height of each row strip.
     */
    public static final int lineHeight = 20;
    
    public static final String saveStoreName = "saves";
    
    /**
     * Each row has one entry. The row index is the stage id and the map area, and the map wraps
     * its cursor over the length of this table.
     */
    public static final String[][] stageNames = { { "Harbour" }, { "Foundry" }, { "Canyon" }, { "Citadel" } };
    
    // Tab kinds: 0 status, 1 inventory, 2 supplies, 3 options, 4 missions. The game has no
    // inventory tab.
    public static final byte[] mapTabs = { 0, 1, 2, 3, 4 };
    /**
     * Each value indexes tabNames, so the game's tabs read Status, Supplies, Options, Missions.
     */
    public static final byte[] gameTabs = { 0, 2, 3, 4 };
    public static final String[] tabNames = { "Status", "Inventory", "Supplies", "Options", "Missions" };
    
    /**
     * setDifficulty gives a new game this value as both energy and maximum energy.
     */
    public static final short baseEnergy = 100;
    
    public static final String[][] consumableTexts = { { "Medkit", "Restores 50 health" }, { "Bandage", "Restores 20 health" }, { "Energy cell", "Restores 40 energy" } };
    // Effect kind (0 health, 1 energy) and amount, per supply kind
    public static final short[][] consumableEffects = { { 0, 50 }, { 0, 20 }, { 1, 40 } };
    
    // Inventory categories: 0 attack, 1 defense, 2 speed, 3 energy
    public static final String[][] categoryTexts = { { "Weapons", "Weapons held: " }, { "Armour", "Armour held: " }, { "Engines", "Engines held: " }, { "Cells", "Cells held: " } };
    /**
     * Ids come in pairs per category: 0–1 attack, 2–3 defense, 4–5 speed, 6–7 energy. For example,
     * equip with id 1 takes 60 credits and sets attackBonus to 6.
     */
    public static final String[][] equipmentTexts = { { "Blaster", "A light gun. Attack +2" }, { "Rail gun", "Slow but heavy shots that go through armour. Attack +6" }, { "Plating", "Steel plates. Defense +2" }, { "Shield", "An energy shield that takes the first hits. Defense +5" }, { "Booster", "Speed +1" }, { "Afterburner", "Speed +3" }, { "Battery", "Energy +10" }, { "Reactor", "Energy +30" } };
    // Bonus and cost, per equipment id
    public static final short[][] equipmentData = { { 2, 10 }, { 6, 60 }, { 2, 10 }, { 5, 50 }, { 1, 8 }, { 3, 40 }, { 10, 15 }, { 30, 90 } };
    
    /**
     * The Mission constructor takes its title and description from the row at the mission id.
     */
    public static final String[][] missionTexts = { { "Patrol", "Fly over the harbour and report what you see." }, { "Escort", "Keep the supply ship in one piece until it docks at the foundry." }, { "Strike", "Destroy the guns on the canyon walls." }, { "Siege", "Break through the citadel gates." } };
    
    /**
     * The order matches the values array in drawProfile. The first two are drawn with bars, and
     * the rest go in two columns.
     */
    public static final String[] profileLabels = { "Health", "Energy", "Lives", "Credits", "Experience", "Score", "Kills", "Time", "Attack", "Defense", "Speed", "Energy+" };
    
    public static final String helpText = "Left and right move through the main menu, and 5 or the left soft key chooses. In the game the left soft key opens the menu. There left and right change tab, up and down move the cursor, 5 or the left soft key selects and the right soft key goes back. Status shows your ship. Inventory equips items bought with credits. Supplies restore health or energy. Missions picks the mission to follow. Options saves the game, quits to the main menu or turns the sound on and off.";
    public static final String aboutText = "Version 1.0. A game for MIDP 2.0 phones. Art and music here are blank placeholders.";
}
