import java.util.Vector;

/**
 * The player's figures, items, supplies and missions. saveGame writes every field in its type.
 */
public final class PlayerProfile
{
    public short baseHealth;
    public byte lives;
    public short health;
    public short energy;
    public short maxHealth;
    public short maxEnergy;
    public int[] scores;
    public short positionX;
    public short positionY;
    public byte credits;
    public int experience;
    public int kills;
    public int score;
    public int playTime;
    public short[] weaponLevels;
    public short attackBonus;
    public short defenseBonus;
    public short speedBonus;
    public short energyBonus;
    // Equipment id per inventory category, -1 for none
    public short[] equipped;
    public byte missionCount;
    private Vector missions;
    // Rows of kind, effect kind, amount and count
    public byte consumableCount;
    public short[][] consumables;
    // Four categories, each a Vector of {equipment id, count}
    public Vector[] inventory;
    
    public final void init(final short baseHealth, final byte lives) {
        this.baseHealth = baseHealth;
        this.lives = lives;
        scores = new int[3];
        weaponLevels = new short[2];
        // One slot per category, -1 for none.
        equipped = new short[] { -1, -1, -1, -1 };
        inventory = new Vector[4];
        for (int i = 0; i < inventory.length; ++i) {
            inventory[i] = new Vector();
        }
        missions = new Vector();
        missionCount = 0;
        // Starts empty. consumableCount must equal the array length, because removal copies by the
        // count.
        consumables = new short[0][4];
        consumableCount = 0;
    }
    
    /**
     * Pays for the item and sets its category's bonus: 0 attack, 1 defense, 2 speed, 3 energy.
     */
    public final void equip(final short category, final int index) {
        final short id = ((short[])inventory[category].elementAt(index))[0];
        // The cost is taken on every call, also when the item is already equipped.
        credits -= GameConstants.equipmentData[id][1];
        equipped[category] = id;
        // The bonus replaces the category's bonus rather than adding to it.
        final short bonus = GameConstants.equipmentData[id][0];
        switch (category) {
            case 0: {
                attackBonus = bonus;
                break;
            }
            case 1: {
                defenseBonus = bonus;
                break;
            }
            case 2: {
                speedBonus = bonus;
                break;
            }
            case 3: {
                energyBonus = bonus;
                break;
            }
        }
    }
    
    public final String[][] inventoryNames(final int category) {
        final String[][] names = new String[inventory[category].size()][2];
        for (int i = 0; i < names.length; ++i) {
            final short[] item = (short[])inventory[category].elementAt(i);
            final StringBuffer name = new StringBuffer();
            // Every row holding the equipped id gets the mark.
            if (equipped[category] == item[0]) {
                name.append(TextStrings.equippedMark);
            }
            names[i][0] = name.append(GameConstants.equipmentTexts[item[0]][0]).append(TextStrings.supplyCountSeparator).append(item[1]).toString();
            names[i][1] = GameConstants.equipmentTexts[item[0]][1];
        }
        return names;
    }
    
    /**
     * Heals health (effect kind 0) or energy (1) up to the maximum and takes one from the count.
     * Returns true when that was the last one and the row is gone.
     */
    public final boolean useConsumable(final int index) {
        final short[] supply = consumables[index];
        if (supply[1] == 0) {
            // Capped at the maximum. Health 70 of 100 with a medkit (50) gives 100.
            health = (short)Math.min(maxHealth, health + supply[2]);
        }
        else {
            energy = (short)Math.min(maxEnergy, energy + supply[2]);
        }
        // Takes one away first. A row reaching 0 is removed.
        if (--supply[3] > 0) {
            return false;
        }
        // Copies every other row in order, so the indexes after the used row shift down by one.
        final short[][] rest = new short[consumableCount - 1][];
        for (int i = 0, j = 0; i < consumableCount; ++i) {
            if (i != index) {
                rest[j++] = consumables[i];
            }
        }
        consumables = rest;
        --consumableCount;
        return true;
    }
    
    /**
     * loadGame reads missionCount before adding the missions, so the count is left alone.
     */
    public final void addMission(final byte id) {
        // missionCount is not changed here.
        missions.addElement(new Mission(id));
    }
    
    public final Mission getMission(final int index) {
        return (Mission)missions.elementAt(index);
    }
}
