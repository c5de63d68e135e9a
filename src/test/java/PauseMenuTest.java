/*
 * Opens the pause menu with the left soft key and checks each of its tabs: the status bar,
 * equipping from the inventory, using supplies, following missions and the options list. The tabs
 * come from gameTabs when the menu is opened from the play screen and from mapTabs when it is
 * opened from the map, and -7 goes back to whichever screen opened it. State 6 is the tab view and
 * state 7 is a category's item list.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseMenuTest extends GameTest
{
    @Test
    public void menuReturnsToThePlayScreenOrTheMapItWasOpenedFrom() {
        newGame();
        // On the play screen -6 opens the menu, 53 clears the stage and shows the map, and on the
        // map -4 moves to the next area.
        press(-6);
        assertSame(menu, canvas.current);
        assertEquals(GameConstants.gameTabs.length, menu.tabs.length);
        press(-7);
        assertSame(canvas.gameScreen, canvas.current);
        press(53);
        assertSame(canvas.mapScreen, canvas.current);
        assertEquals(1, SaveData.stageProgress.getEntry(0));
        press(-4, -6);
        assertEquals(GameConstants.mapTabs.length, menu.tabs.length);
        press(-7);
        assertSame(canvas.mapScreen, canvas.current);
        assertEquals(1, canvas.mapScreen.currentArea);
        // Entering from area 1 starts stage 1.
        press(53);
        assertSame(canvas.gameScreen, canvas.current);
        assertEquals(1, SaveData.currentStage.id);
    }
    
    @Test
    public void statusDrawsHealthAgainstItsMaximum() {
        equippedGame();
        press(-6);
        menu.tips.removeAllElements();
        frames(1);
        // The bar row is one font line below y=30, plus 2. At 115 of 230 health the fill reaches
        // x=120 but not x=128, measured from x=80.
        final int barY = 30 + GameConstants.font.getHeight() + 2;
        final int[] filled = new int[1];
        canvas.images[3].getRGB(filled, 0, 1, 0, 0, 1, 1);
        assertEquals(filled[0] & 0xffffff, pixel(80 + 40, barY));
        assertTrue(pixel(80 + 48, barY) != (filled[0] & 0xffffff));
    }
    
    @Test
    public void inventoryEquipsAtTheCostAndRefusesBelowIt() {
        final PlayerProfile profile = equippedGame();
        // 53 clears the stage so that the menu is opened from the map, with its own tab list.
        press(53, -6);
        openTab(1);
        assertEquals(GameConstants.categoryTexts[0][0], menu.listItems[0][0]);
        // -6 opens the first category, -2 moves to its second entry, the rail gun {1, 1}, and -6
        // tries to equip it while the player holds 50 credits.
        press(-6, -2, -6);
        assertEquals("50 credits do not buy the rail gun", -1, profile.equipped[0]);
        // 60 credits are enough and leave 0 after the purchase, and the attack bonus becomes 6.
        profile.credits = 60;
        press(-6);
        assertEquals(1, profile.equipped[0]);
        assertEquals(0, profile.credits);
        assertEquals(6, profile.attackBonus);
        assertTrue(menu.listItems[1][0].startsWith(TextStrings.equippedMark));
        press(-7);
        assertEquals(6, menu.state);
        assertEquals(0, menu.listCursor);
        press(-2, -6);
        assertEquals(0, menu.listItems.length);
        press(-6);
        assertEquals("an empty category has nothing to equip", 7, menu.state);
    }
    
    @Test
    public void suppliesHealUpToTheMaximumAndGoWhenUsedUp() {
        final PlayerProfile profile = equippedGame();
        press(-6);
        openTab(2);
        // The medkit adds 50 health, 115 → 165, and its count drops from 2 to 1.
        press(-6);
        assertEquals(165, profile.health);
        assertEquals(1, profile.consumables[0][3]);
        profile.health = 200;
        // At 200 health the last medkit stops at the 230 maximum rather than reaching 250, and its
        // used-up entry drops out of the list.
        press(-6);
        assertEquals(230, profile.health);
        assertEquals(1, profile.consumableCount);
        assertEquals(1, menu.listItems.length);
        profile.energy = profile.maxEnergy;
        press(-6);
        assertEquals("nothing is used at full energy", 1, profile.consumables[0][3]);
        profile.energy = 50;
        // The energy cell adds 40 energy, 50 → 90, and with no supplies left -6 falls back to the
        // tab view.
        press(-6);
        assertEquals(90, profile.energy);
        assertEquals(0, profile.consumableCount);
        press(-6);
        assertEquals(6, menu.state);
    }
    
    @Test
    public void missionSelectedBecomesTheActiveOne() {
        equippedGame();
        press(-6);
        openTab(4);
        // -2 moves to the second mission, so following it makes index 1 the active one.
        press(-2, -6);
        assertEquals(1, MissionTracker.activeIndex);
    }
    
    @Test
    public void tabsAndCursorsWrapBothWays() {
        equippedGame();
        // -3 from the first tab wraps to the last, and -4 from the last wraps back to 0.
        press(-6, -3);
        assertEquals(GameConstants.gameTabs.length - 1, menu.tabIndex);
        press(-4);
        assertEquals(0, menu.tabIndex);
        openTab(4);
        // With two missions, -1 from 0 wraps to 1 and -2 from 1 wraps back to 0.
        press(-1);
        assertEquals(1, menu.listCursor);
        press(-2);
        assertEquals(0, menu.listCursor);
    }
    
    @Test
    public void optionsToggleSoundAndResume() {
        newGame();
        press(-6);
        openTab(3);
        assertEquals(TextStrings.optionSoundOn, menu.listItems[2][0]);
        // The options run save, quit, sound, resume, so two -2 presses reach the sound entry and
        // one more reaches resume.
        press(-2, -2, -6);
        assertFalse(GameScreen.soundEnabled);
        assertEquals(TextStrings.soundOffLabel, menu.listItems[2][0]);
        press(-2, -6);
        assertSame(canvas.gameScreen, canvas.current);
    }
}
