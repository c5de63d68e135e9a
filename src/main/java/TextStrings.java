/**
 * Every text the screens show, the soft-key labels, the tips, the streaks the intro sends across
 * the screen and the record store names.
 */
public final class TextStrings
{
    /**
     * This is the record store name for the sound setting. MenuTest puts a zero-length record
     * there to check that the values read before it are kept.
     */
    public static final String settingsStore = "settings";
    public static final String splashCaption = "Game";
    
    /**
     * The left soft key, -6, ends the intro at once and sends the menu to the main menu, state 2.
     */
    public static final String introLeftKey = "Skip";
    public static final String introRightKey = "";
    /**
     * Any other key hurries the intro by adding 50 to its animation timer, as these first two tips
     * say.
     */
    public static final String firstIntroTip = "Press any key to hurry";
    public static final String secondIntroTip = "Left soft key skips";
    public static final String thirdIntroTip = "The fleet is on its way";
    public static final String fourthIntroTip = "Hold the line";
    public static final String fifthIntroTip = "Get ready";
    
    // Streaks that fly across the bands opening in the intro
    public static final String firstLowerOpeningSpark = "-";
    /**
     * The upper flight streaks are the lower ones moved one place on: the upper first is the lower
     * fourth and the upper second is the lower first.
     */
    public static final String secondLowerOpeningSpark = "--";
    public static final String thirdLowerOpeningSpark = "=";
    public static final String fourthLowerOpeningSpark = "==";
    public static final String firstLowerFlightSpark = "---";
    public static final String secondLowerFlightSpark = "==";
    public static final String thirdLowerFlightSpark = "-";
    public static final String fourthLowerFlightSpark = "=-=";
    public static final String firstUpperOpeningSpark = "-";
    public static final String secondUpperOpeningSpark = "=";
    public static final String thirdUpperOpeningSpark = "--";
    public static final String fourthUpperOpeningSpark = "==";
    public static final String firstUpperFlightSpark = "=-=";
    public static final String secondUpperFlightSpark = "---";
    public static final String thirdUpperFlightSpark = "==";
    public static final String fourthUpperFlightSpark = "-";
    
    /**
     * The main menu shows these seven in order, at 45 frames each; each tip is shown once, and a
     * message on screen holds them back.
     */
    public static final String firstMainMenuTip = "Left and right choose";
    public static final String secondMainMenuTip = "5 or left soft key selects";
    public static final String thirdMainMenuTip = "Load goes on a saved game";
    public static final String fourthMainMenuTip = "Help tells the keys";
    public static final String fifthMainMenuTip = "Sound turns the music on or off";
    public static final String sixthMainMenuTip = "Save often from the menu";
    public static final String seventhMainMenuTip = "Good luck";
    
    /**
     * Help and about show Back on both soft keys; TextViewer closes on -6, 53 or -7.
     */
    public static final String helpTitle = "Help";
    public static final String helpLeftKey = "Back";
    public static final String helpRightKey = "Back";
    public static final String aboutTitle = "About";
    public static final String aboutLeftKey = "Back";
    public static final String aboutRightKey = "Back";
    
    /**
     * On both slot lists the left soft key, -6, acts on the slot under the cursor and -7 goes
     * back.
     */
    public static final String loadTitle = "Load game";
    public static final String loadLeftKey = "Load";
    public static final String loadRightKey = "Back";
    public static final String saveTitle = "Save game";
    public static final String saveLeftKey = "Save";
    public static final String saveRightKey = "Back";
    /**
     * Loading a slot that was never saved leaves the menu on the load list, state 5.
     */
    public static final String emptySlot = "- empty -";
    public static final String slotSeparator = ". ";
    /**
     * After a save the menu message is gameSaved, or saveFailed when the slot's record in the save
     * store is missing.
     */
    public static final String gameSaved = "Game saved";
    public static final String saveFailed = "Save failed";
    public static final String saveLogMessage = "Saving inventory";
    public static final String nullInventoryWarning = "Inventory category missing";
    
    /**
     * These seven tips are queued in the pause menu, where PauseMenuTest clears them before it
     * compares pixels.
     */
    public static final String firstPauseTip = "Left and right change tab";
    public static final String secondPauseTip = "Up and down move the cursor";
    public static final String thirdPauseTip = "Equip items in the inventory";
    public static final String fourthPauseTip = "Supplies heal health or energy";
    public static final String fifthPauseTip = "Pick a mission to follow";
    public static final String sixthPauseTip = "Save from the options";
    public static final String seventhPauseTip = "Right soft key resumes";
    
    public static final String statusLeftKey = "";
    public static final String statusRightKey = "Back";
    public static final String inventoryLeftKey = "Open";
    public static final String inventoryRightKey = "Back";
    /**
     * An equip costs credits; in PauseMenuTest the rail gun is refused at 50 credits and bought at
     * 60, leaving 0.
     */
    public static final String itemsLeftKey = "Equip";
    public static final String itemsRightKey = "Back";
    /**
     * An empty category opens with no list entries, and -6 then leaves the menu in state 7.
     */
    public static final String noItemsText = "No items";
    public static final String noItemsLeftKey = "";
    public static final String noItemsRightKey = "Back";
    public static final String itemEquipped = "Item equipped";
    public static final String notEnoughCredits = "Not enough credits";
    /**
     * This is put before the list text of the equipped item, as PauseMenuTest checks with
     * startsWith.
     */
    public static final String equippedMark = "* ";
    
    public static final String suppliesLeftKey = "Use";
    public static final String suppliesRightKey = "Back";
    /**
     * Used-up supplies leave the list, and once the count reaches 0, -6 returns to the tab view,
     * state 6.
     */
    public static final String noSuppliesText = "No supplies";
    public static final String noSuppliesLeftKey = "";
    public static final String noSuppliesRightKey = "Back";
    public static final String supplyCountSeparator = " x";
    public static final String usedSupplyCountSeparator = " x";
    
    /**
     * Following the entry under the cursor sets MissionTracker.activeIndex to its index, 1 for the
     * second mission.
     */
    public static final String missionsLeftKey = "Follow";
    public static final String missionsRightKey = "Back";
    public static final String noMissionsText = "No missions";
    public static final String noMissionsLeftKey = "";
    public static final String noMissionsRightKey = "Back";
    public static final String missionSeparator = ": ";
    public static final String missionSelected = "Mission selected";
    
    public static final String optionsLeftKey = "Select";
    public static final String optionsRightKey = "Back";
    public static final String optionDescription = "";
    /**
     * The options list these in the order save, quit, sound, resume. The sound entry starts as
     * optionSoundOn and changes to soundOffLabel once it is toggled.
     */
    public static final String optionSave = "Save game";
    public static final String optionQuit = "Quit to menu";
    public static final String optionSoundOn = "Sound: on";
    public static final String optionSoundOff = "Sound: off";
    public static final String optionResume = "Resume";
    public static final String soundOnLabel = "Sound: on";
    public static final String soundOffLabel = "Sound: off";
    
    /**
     * On the play screen 53 clears the current stage, marks its progress entry 1 and opens the
     * map. On the map 53 starts the stage of the area under the cursor.
     */
    public static final String playLeftKey = "Menu";
    public static final String playRightKey = "5: clear";
    public static final String mapLeftKey = "Menu";
    public static final String mapRightKey = "5: enter";
    public static final String clearedMark = " *";
}
