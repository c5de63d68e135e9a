import javax.microedition.rms.RecordStore;

import org.junit.Before;

/**
 * The game on MicroEmulator's headless device, with its record stores in memory. Each test starts
 * a new canvas, joined as MainCanvas joins the screens, and drives it a frame per key.
 */
public abstract class GameTest
{
    static {
        // Starts the headless device once, before any test builds a canvas.
        org.microemu.app.Headless.main(new String[0]);
    }
    
    protected MainCanvas canvas;
    protected MenuScreen menu;
    
    @Before
    public void start() throws Exception {
        // Every store is deleted so saves and settings never carry across tests. listRecordStores
        // returns null when there are none.
        final String[] stores = RecordStore.listRecordStores();
        for (int i = 0; stores != null && i < stores.length; ++i) {
            RecordStore.deleteRecordStore(stores[i]);
        }
        // These statics outlive each canvas, so they are reset by hand.
        GameScreen.soundEnabled = true;
        SaveData.settings[0] = true;
        MissionTracker.activeIndex = -1;
        canvas = new MainCanvas(new GameMidlet());
        menu = canvas.startScreen;
    }
    
    protected void frames(final int count) {
        for (int i = 0; i < count; ++i) {
            canvas.frame();
        }
    }
    
    protected void press(final int... keys) {
        for (int i = 0; i < keys.length; ++i) {
            canvas.keyPressed(keys[i]);
            // One frame per key, so each key is handled before the next arrives.
            canvas.frame();
        }
    }
    
    // The splash lasts 60 frames, and the left soft key skips the intro
    protected void toMainMenu() {
        frames(60);
        press(-6);
    }
    
    protected void newGame() {
        toMainMenu();
        press(-6);
    }
    
    /**
     * A new game whose player holds 50 credits, a blaster and a rail gun, a medkit pair, an energy
     * cell and two missions, at half health and energy.
     */
    protected PlayerProfile equippedGame() {
        newGame();
        final PlayerProfile profile = SaveData.profile;
        profile.credits = 50;
        profile.inventory[0].addElement(new short[] { 0, 1 });
        profile.inventory[0].addElement(new short[] { 1, 1 });
        // Third field is the amount restored, fourth the count. 115+50 gives 165 health and 50+40
        // gives 90 energy.
        profile.consumables = new short[][] { { 0, 0, 50, 2 }, { 2, 1, 40, 1 } };
        profile.consumableCount = 2;
        profile.addMission((byte)0);
        profile.addMission((byte)1);
        profile.missionCount = 2;
        profile.health = 115;
        profile.energy = 50;
        return profile;
    }
    
    // Tab kinds: 0 status, 1 inventory, 2 supplies, 3 options, 4 missions
    protected void openTab(final int kind) {
        // Never ends if no tab has this kind.
        while (menu.tabs[menu.tabIndex][0] != kind) {
            press(-4);
        }
    }
    
    protected int pixel(final int x, final int y) {
        final int[] rgb = new int[1];
        canvas.buffer.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Masks off the alpha byte so colours compare as plain RGB.
        return rgb[0] & 0xffffff;
    }
}
