/*
 * Saves a game through the pause menu's options tab into a numbered slot, quits to the main menu
 * and loads that slot back through the load entry. The tests check that every profile field and
 * all stage progress survive the round trip, that each slot writes to its own record, and what
 * happens when the store refuses a save or the slot is empty. State 8 is the save slot list and
 * state 5 is the load list.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SaveLoadTest extends GameTest
{
    // From the play screen: options tab, save into the slot, back, quit to the main menu
    private void saveAndQuit(final int slot) {
        press(-6);
        openTab(3);
        press(-6);
        // The first option opens the save list, and each -2 moves one slot down.
        assertEquals(8, menu.state);
        for (int i = 0; i < slot; ++i) {
            press(-2);
        }
        press(-6);
        assertEquals(TextStrings.gameSaved, menu.message);
        // -7 returns to the options with the cursor on save, -2 moves to quit, and -6 quits to the
        // main menu.
        press(-7, -2, -6);
        assertEquals(2, menu.state);
    }
    
    private void load(final int slot) {
        // From new game, -4 reaches load.
        press(-4, -6);
        assertEquals(5, menu.state);
        for (int i = 0; i < slot; ++i) {
            press(-2);
        }
        press(-6);
    }
    
    @Test
    public void savedGameLoadsBackEveryField() {
        final PlayerProfile saved = equippedGame();
        SaveData.stageProgress.setEntry(2, (byte)1);
        saved.scores[2] = 70000;
        saved.positionX = -12;
        saved.positionY = 300;
        saved.experience = 1234;
        saved.kills = 56;
        saved.score = 7890;
        saved.playTime = 3600;
        saved.weaponLevels[1] = 3;
        saved.attackBonus = 2;
        saved.defenseBonus = 5;
        saved.speedBonus = 1;
        saved.energyBonus = 10;
        saved.equipped[0] = 1;
        saved.maxEnergy = 120;
        // This clears stage 0, moves to area 1 and enters stage 1, so the save records stage 1 and
        // progress entry 0.
        press(53, -4, 53);
        assertEquals(1, SaveData.currentStage.id);
        saveAndQuit(1);
        // Progress is cleared before loading, so the entries checked below can only come from the
        // saved record.
        SaveData.stageProgress.reset();
        load(1);
        assertSame(canvas.gameScreen, canvas.current);
        final PlayerProfile loaded = SaveData.profile;
        assertNotSame(saved, loaded);
        assertEquals(1, SaveData.currentStage.id);
        // Entry 0 was set by clearing stage 0 and entry 2 by hand, across the four stages.
        assertArrayEquals(new byte[] { 1, 0, 1, 0 }, SaveData.stageProgress.entries);
        assertEquals(230, loaded.baseHealth);
        assertEquals(3, loaded.lives);
        // Health and energy come back at the values equippedGame set, not at their maximums.
        assertEquals(115, loaded.health);
        assertEquals(50, loaded.energy);
        assertEquals(230, loaded.maxHealth);
        assertEquals(120, loaded.maxEnergy);
        assertArrayEquals(saved.scores, loaded.scores);
        assertEquals(-12, loaded.positionX);
        assertEquals(300, loaded.positionY);
        assertEquals(50, loaded.credits);
        assertEquals(1234, loaded.experience);
        assertEquals(56, loaded.kills);
        assertEquals(7890, loaded.score);
        assertEquals(3600, loaded.playTime);
        assertArrayEquals(saved.weaponLevels, loaded.weaponLevels);
        assertEquals(2, loaded.attackBonus);
        assertEquals(5, loaded.defenseBonus);
        assertEquals(1, loaded.speedBonus);
        assertEquals(10, loaded.energyBonus);
        assertArrayEquals(saved.equipped, loaded.equipped);
        assertEquals(2, loaded.missionCount);
        assertEquals(saved.getMission(1).title, loaded.getMission(1).title);
        assertEquals(2, loaded.consumableCount);
        for (int i = 0; i < 2; ++i) {
            assertArrayEquals(saved.consumables[i], loaded.consumables[i]);
        }
        for (int j = 0; j < 4; ++j) {
            assertEquals(saved.inventory[j].size(), loaded.inventory[j].size());
        }
        assertArrayEquals((short[])saved.inventory[0].elementAt(1), (short[])loaded.inventory[0].elementAt(1));
    }
    
    @Test
    public void slotsKeepTheirOwnIdsAndStages() throws Exception {
        newGame();
        saveAndQuit(0);
        // A new game starts from the main menu before the second save.
        press(-6);
        press(53, -4, 53);
        saveAndQuit(2);
        final RecordStore store = RecordStore.openRecordStore(GameConstants.saveStoreName, false);
        // Slot 0 writes to record 1 and slot 2 to record 3, and their first bytes differ, 0 and 1,
        // just as the stages they were saved at do.
        assertEquals(0, store.getRecord(1)[0]);
        assertEquals(1, store.getRecord(3)[0]);
        assertEquals(2, store.getRecord(1)[4]);
        assertEquals(3, store.getRecord(3)[4]);
        assertEquals(3, store.getRecord(4)[3]);
        store.closeRecordStore();
        load(2);
        assertEquals(1, SaveData.currentStage.id);
    }
    
    @Test
    public void saveTheStoreRefusesIsNotShownAsSaved() throws Exception {
        newGame();
        press(-6);
        openTab(3);
        press(-6);
        final RecordStore store = RecordStore.openRecordStore(GameConstants.saveStoreName, false);
        // Deleting record 1 while the slot list is open makes the save into slot 0 fail.
        store.deleteRecord(1);
        store.closeRecordStore();
        press(-6);
        assertEquals(TextStrings.saveFailed, menu.message);
        // The save and the slot list stop on the missing record with the store still open
        store.closeRecordStore();
    }
    
    @Test
    public void emptySlotIsNotLoadedAndBackReturnsToTheMenu() {
        toMainMenu();
        // The store was cleared in start, so slot 0 holds nothing and loading it leaves the load
        // list open.
        load(0);
        assertEquals(5, menu.state);
        assertSame(menu, canvas.current);
        press(-7);
        assertEquals(2, menu.state);
    }
}
