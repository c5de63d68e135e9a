/*
 * Drives the start screen through the 60-frame splash, the intro, the main menu, the help and
 * about texts and the sound entry, and checks how the settings record and the tips behave.
 * GameTest.start clears every record store and turns sound on before each test, so each test
 * starts with no saved settings. The states checked here are 1 for the intro, 2 for the main menu,
 * 3 for help and 4 for about.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class MenuTest extends GameTest
{
    @Test
    public void startShowsSplashThenEveryIntroPhaseThenMainMenu() {
        // The splash takes exactly 60 frames, so the next frame the test sees is already the
        // intro, state 1.
        frames(60);
        assertEquals(1, menu.state);
        boolean[] seen = new boolean[7];
        // The loop is capped at 1000 frames so that an intro that never ends fails the test
        // instead of hanging it; every intro phase from 0 to 6 must be seen before state 2.
        for (int i = 0; i < 1000 && menu.state == 1; ++i) {
            seen[menu.animPhase] = true;
            canvas.frame();
        }
        for (int i = 0; i < seen.length; ++i) {
            assertTrue("intro phase " + i, seen[i]);
        }
        assertEquals(2, menu.state);
        assertSame(menu, canvas.current);
    }
    
    @Test
    public void introSkipsOnLeftSoftKeyAndHurriesOnAnotherKey() {
        // At frame 62 the intro is two frames in; press(49) adds one frame of its own plus the 50
        // that a key other than the left soft key adds.
        frames(62);
        final int timer = menu.animTimer;
        press(49);
        assertEquals(timer + 1 + 50, menu.animTimer);
        press(-6);
        assertEquals(2, menu.state);
    }
    
    @Test
    public void mainMenuEntriesWrapBothWays() {
        toMainMenu();
        // The entries run new game, load, help, about, sound, exit. -3 from new game wraps to
        // exit, and three -4 presses from exit go to new game, load and then help.
        press(-3, -6);
        assertTrue("left from the first entry is exit", canvas.exitRequested);
        canvas.exitRequested = false;
        press(-4, -4, -4, -6);
        assertEquals("three right from exit is help", 3, menu.state);
    }
    
    @Test
    public void newGameStartsStageZeroAtFullHealth() {
        newGame();
        assertSame(canvas.gameScreen, canvas.current);
        assertEquals(0, SaveData.currentStage.id);
        assertEquals(0, SaveData.difficulty);
        final PlayerProfile profile = SaveData.profile;
        // A new game starts at the base health of 230 and three lives, with health and energy both
        // at their maximums.
        assertEquals(230, profile.baseHealth);
        assertEquals(3, profile.lives);
        assertEquals(230, profile.health);
        assertEquals(230, profile.maxHealth);
        assertEquals(profile.maxEnergy, profile.energy);
        assertTrue(profile.energy > 0);
    }
    
    @Test
    public void helpAndAboutScrollAndReturnToTheirEntry() {
        toMainMenu();
        press(-4, -4, -6);
        assertEquals(3, menu.state);
        // Help scrolls down and back up, and -7 closes it; the cursor stays on help, so -6 opens
        // it again.
        press(-2, -1, -7);
        assertEquals(2, menu.state);
        press(-6);
        assertEquals("back on help", 3, menu.state);
        press(-7, -4, -6);
        assertEquals(4, menu.state);
        // 53 closes about just as -7 and -6 do.
        press(53);
        assertEquals(2, menu.state);
    }
    
    @Test
    public void soundSettingIsSavedAtExitAndReadByTheNextNewGame() throws Exception {
        toMainMenu();
        press(-3, -3, -6);
        assertFalse(GameScreen.soundEnabled);
        assertFalse(SaveData.settings[0]);
        press(-4, -6);
        assertTrue(canvas.exitRequested);
        // run with exitRequested set writes the sound setting, and the next MainCanvas reads it
        // back when a new game starts.
        canvas.run();
        // A new start has sound on until the settings are read
        GameScreen.soundEnabled = true;
        SaveData.settings[0] = true;
        canvas = new MainCanvas(new GameMidlet());
        menu = canvas.startScreen;
        newGame();
        assertFalse(SaveData.settings[0]);
        assertFalse(GameScreen.soundEnabled);
    }
    
    @Test
    public void shortSettingsRecordKeepsTheValuesReadBefore() throws Exception {
        final RecordStore store = RecordStore.openRecordStore(TextStrings.settingsStore, true);
        // A zero-length settings record has no byte to read, so the sound value set just before
        // must come through unchanged.
        store.addRecord(new byte[0], 0, 0);
        store.closeRecordStore();
        SaveData.settings[0] = false;
        GameScreen.soundEnabled = false;
        newGame();
        assertFalse(SaveData.settings[0]);
    }
    
    @Test
    public void tipsPassOnceInOrderAndWaitBehindAMessage() {
        toMainMenu();
        assertEquals(TextStrings.firstMainMenuTip, menu.tips.elementAt(0));
        // A 10-frame message holds the tips back: after those 10 frames all seven tips are still
        // queued.
        menu.showMessage(TextStrings.gameSaved, 10, 16777215, 0);
        frames(10);
        assertEquals(7, menu.tips.size());
        // Each tip stays for 45 frames, so 6 × 45 more frames take away the six that are left.
        frames(45);
        assertEquals(TextStrings.secondMainMenuTip, menu.tips.elementAt(0));
        frames(6 * 45);
        assertEquals(0, menu.tips.size());
    }
}
