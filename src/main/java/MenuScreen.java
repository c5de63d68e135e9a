/*
 * Runs the front-end screens and the pause menu as one state machine. update() picks a per-frame
 * step from state: splash, intro, main menu, help and about text, load slots, the tabbed pause
 * menu, the item list and the save slots, and it draws tips on top every frame. keyPressed stores
 * the last key code in pressedKey, and each state's handler takes its input from readKey; handlers
 * may change state or pass control to another screen through the canvas transitions. Saves live in
 * one record store with three slot records and a fourth record holding a running counter:
 * loadSlots caches each slot's stage and save number for drawSlots, and saveGame and loadGame
 * share one field-by-field binary layout. openMenu must run before states 6 to 8 are used, because
 * it sets the profile, the tab table and where closeMenu returns to.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Draws through GameScreen's static canvas, graphics and size fields, which attachCanvas fills, so
 * every draw and update path here depends on attachCanvas having run first.
 */
public final class MenuScreen extends GameScreen
{
    /**
     * Highlighted main-menu entry, 0 to 5. updateMainMenu wraps it at both ends and also uses it
     * as a 16-pixel row offset into the menu label strip image.
     */
    private byte menuIndex = 0;
    
    /**
     * Highlighted slot on the load screen, kept in 0 to 2 by updateLoadMenu and reset to 0
     * whenever that screen is entered from the main menu or left.
     */
    private byte loadCursor;
    
    /**
     * Running save number. loadSlots reads it from record 4, and saveGame increments it on each
     * save, so each save gets the next number. It starts at 1, the same value loadSlots writes
     * into a new store.
     */
    private int saveCounter = 1;
    /**
     * Number shown for each of the three slots by drawSlots. Slot records store the counter after
     * it is incremented, so readers subtract 1; saveGame sets the entry to the value before the
     * increment.
     */
    private int[] slotSaveIds = new int[3];
    /**
     * Inventory category chosen from the category list. handleItemKey uses it to fetch and equip
     * items and to put the category cursor back when the item list is left.
     */
    private byte categoryIndex = 0;
    /**
     * Highlighted slot on the save screen; handleSaveKey keeps it in 0 to 2.
     */
    private byte saveCursor = 0;
    // Stage id per save slot, -1 for an empty slot
    private byte[] slotStages = new byte[3];
    
    /**
     * Record store used by saveSettings and loadSettings; record 1 of that store holds the
     * settings.
     */
    public String settingsStoreName = TextStrings.settingsStore;
    
    /**
     * Set by openMenu: 0 when the menu serves the map screen and 1 when it serves the game screen.
     * It chooses the tab set in openMenu and the screen closeMenu goes back to.
     */
    private byte menuMode;
    /**
     * Profile the pause menu shows and edits, given to openMenu. saveGame reads missions,
     * consumables and inventory from this field and all the other stats from SaveData.profile.
     */
    private PlayerProfile profile;
    
    public final void keyPressed(final int keyCode) {
        // Only stores the code; no key is acted on here.
        this.pressedKey = keyCode;
    }
    
    /**
     * Release events carry no action in any state.
     */
    public final void keyReleased(final int keyCode) {}
    
    private static void exitGame() {
        // Sound is stopped and released before the canvas exit flag is set; the exit itself is
        // left to the code that reads that flag.
        GameScreen.stopSound();
        GameScreen.releaseSounds();
        GameScreen.canvas.exitRequested = true;
    }
    
    /**
     * State 7 frame: items of the chosen category as a list from y 24. A null or empty list gets a
     * centred box with a no-items notice and its own soft-key labels instead.
     */
    private void drawInventory() {
        drawBackground(GameScreen.canvas, GameScreen.canvas.images[2], GameScreen.canvas.images[1]);
        if (listItems != null && listItems.length > 0) {
            drawItemList(24, GameScreen.canvas.images[5], listItems);
            GameScreen.canvas.drawSoftKeys(TextStrings.itemsLeftKey, TextStrings.itemsRightKey);
        }
        else {
            GameScreen.canvas.drawBox(84, 40);
            GameScreen.canvas.graphics.setColor(16777215);
            GameScreen.canvas.graphics.setFont(GameConstants.font);
            GameScreen.canvas.graphics.drawString(TextStrings.noItemsText, 88, 94, 17);
            GameScreen.canvas.drawSoftKeys(TextStrings.noItemsLeftKey, TextStrings.noItemsRightKey);
        }
    }
    
    private void drawTabs() {
        // State 6 frame. Column 0 of the current tab row is the tab kind: 0 profile status, 1
        // inventory categories, 2 supplies, 3 options, 4 missions. Supplies and missions show a
        // notice box instead of a list when the profile has none.
        drawBackground(GameScreen.canvas, GameScreen.canvas.images[2], GameScreen.canvas.images[1]);
        switch (tabs[tabIndex][0]) {
            case 0: {
                GameScreen.canvas.drawProfile(profile, GameScreen.canvas.images[4], GameScreen.canvas.images[3], GameScreen.canvas.images[0]);
                GameScreen.canvas.drawSoftKeys(TextStrings.statusLeftKey, TextStrings.statusRightKey);
                break;
            }
            case 1: {
                GameScreen.drawIconList(GameScreen.canvas.images[6], listCursor, listItems);
                GameScreen.canvas.drawSoftKeys(TextStrings.inventoryLeftKey, TextStrings.inventoryRightKey);
                break;
            }
            case 2: {
                // Tested against the profile's count, not listItems, which handleTabKey builds
                // from the same count.
                if (profile.consumableCount > 0) {
                    drawItemList(24, GameScreen.canvas.images[5], listItems);
                    GameScreen.canvas.drawSoftKeys(TextStrings.suppliesLeftKey, TextStrings.suppliesRightKey);
                    break;
                }
                GameScreen.canvas.drawBox(84, 40);
                GameScreen.canvas.graphics.setColor(16777215);
                GameScreen.canvas.graphics.setFont(GameConstants.font);
                GameScreen.canvas.graphics.drawString(TextStrings.noSuppliesText, 88, 94, 17);
                GameScreen.canvas.drawSoftKeys(TextStrings.noSuppliesLeftKey, TextStrings.noSuppliesRightKey);
                break;
            }
            case 3: {
                drawOptions();
                GameScreen.canvas.drawSoftKeys(TextStrings.optionsLeftKey, TextStrings.optionsRightKey);
                break;
            }
            case 4: {
                if (profile.missionCount > 0) {
                    drawItemList(24, GameScreen.canvas.images[5], listItems);
                    GameScreen.canvas.drawSoftKeys(TextStrings.missionsLeftKey, TextStrings.missionsRightKey);
                    break;
                }
                GameScreen.canvas.drawBox(84, 40);
                GameScreen.canvas.graphics.setColor(16777215);
                GameScreen.canvas.graphics.setFont(GameConstants.font);
                GameScreen.canvas.graphics.drawString(TextStrings.noMissionsText, 88, 94, 17);
                GameScreen.canvas.drawSoftKeys(TextStrings.noMissionsLeftKey, TextStrings.noMissionsRightKey);
                break;
            }
        }
    }
    
    /**
     * Draws column 0 of each listItems row, one line per row from y 55, spaced by the font line
     * height. The row at listCursor gets a different colour to mark the selection; column 1 is not
     * drawn here.
     */
    private void drawOptions() {
        GameScreen.canvas.drawBox(50, 120);
        GameScreen.canvas.graphics.setFont(GameConstants.font);
        for (int i = 0; i < listItems.length; ++i) {
            if (i == listCursor) {
                GameScreen.canvas.graphics.setColor(0);
            }
            else {
                GameScreen.canvas.graphics.setColor(16777177);
            }
            GameScreen.canvas.graphics.drawString(listItems[i][0], 88, 55 + i * GameConstants.lineHeight, 17);
        }
    }
    
    /**
     * Input for state 6. -7 leaves the menu, -4 and -3 cycle the tabs with wrap-around, and -6, 5,
     * -1 and -2 go to the current tab's own handler. Afterwards, if the tab changed, the ticker is
     * reset and listItems is rebuilt for the new tab's kind.
     */
    private void handleTabKey(final int key) {
        // Kept so the end of the method can tell whether the tab changed, and rebuild the list
        // only then.
        final byte previousTab = tabIndex;
        switch (key) {
            case -7: {
                closeMenu();
                break;
            }
            // -1 and -2 move within the tab's list, -6 and 5 select; each tab handler decides what
            // these mean.
            case -6:
            case Canvas.KEY_NUM5:
            case -1:
            case -2: {
                switch (tabs[tabIndex][0]) {
                    case 0: {
                        // The status tab has no list; any of these keys restarts its description
                        // at offset 0.
                        descriptionDirty = true;
                        descriptionOffset = 0;
                        break;
                    }
                    case 1: {
                        handleCategoryKey(key);
                        break;
                    }
                    case 2: {
                        // Guarded because handleConsumableKey indexes the consumables at
                        // listCursor.
                        if (profile.consumableCount > 0) {
                            handleConsumableKey(key);
                            break;
                        }
                        break;
                    }
                    case 3: {
                        handleOptionsKey(key);
                        break;
                    }
                    case 4: {
                        // Same guard for missions; with none, the keys do nothing.
                        if (profile.missionCount > 0) {
                            handleMissionKey(key);
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            case -4: {
                // Next tab with wrap-around: with 5 tabs, index 4 goes to 0.
                tabIndex = (byte)((tabIndex + 1) % tabs.length);
                selectTab(tabIndex);
                break;
            }
            case -3: {
                // tabIndex is a byte, so going back from 0 gives -1, which the next check turns
                // into the last tab.
                --tabIndex;
                if (tabIndex < 0) {
                    tabIndex = (byte)(tabs.length - 1);
                }
                selectTab(tabIndex);
                break;
            }
        }
        if (tabIndex != previousTab) {
            // Restarts the scrolling description ticker so the new tab's text starts from the
            // beginning.
            tickerX = tickerStartX;
            tickerStep = -1;
            switch (tabs[tabIndex][0]) {
                case 0: {
                    descriptionDirty = true;
                    descriptionOffset = 0;
                    break;
                }
                case 1: {
                    descriptionDirty = true;
                    listCursor = 0;
                    // Category names are rebuilt from the profile on each visit, so they match its
                    // current inventory.
                    listItems = MainCanvas.inventoryCategories(profile);
                    break;
                }
                case 2: {
                    descriptionDirty = true;
                    listCursor = 0;
                    listTop = 0;
                    descriptionOffset = 0;
                    listItems = null;
                    // One row per held consumable: column 0 is name, separator and the count from
                    // column 3 of the consumable entry; column 1 is its description.
                    listItems = new String[profile.consumableCount][2];
                    for (int i = 0; i < profile.consumableCount; ++i) {
                        listItems[i][0] = new StringBuffer(GameConstants.consumableTexts[profile.consumables[i][0]][0]).append(TextStrings.supplyCountSeparator).append(profile.consumables[i][3]).toString();
                        listItems[i][1] = GameConstants.consumableTexts[profile.consumables[i][0]][1];
                    }
                    break;
                }
                case 3: {
                    listCursor = 0;
                    listItems = null;
                    // Four fixed rows. The positions 0 save, 1 quit, 2 sound and 3 resume must
                    // stay in step with the cases in handleOptionsKey.
                    listItems = new String[4][2];
                    for (int j = 0; j < listItems.length; ++j) {
                        listItems[j][1] = TextStrings.optionDescription;
                    }
                    listItems[0][0] = TextStrings.optionSave;
                    listItems[1][0] = TextStrings.optionQuit;
                    // The sound row's label follows the current sound flag.
                    if (GameScreen.soundEnabled) {
                        listItems[2][0] = TextStrings.optionSoundOn;
                    }
                    else {
                        listItems[2][0] = TextStrings.optionSoundOff;
                    }
                    listItems[3][0] = TextStrings.optionResume;
                    break;
                }
                case 4: {
                    listCursor = 0;
                    listTop = 0;
                    descriptionDirty = true;
                    descriptionOffset = 0;
                    listItems = null;
                    listItems = new String[profile.missionCount][2];
                    for (int k = 0; k < profile.missionCount; ++k) {
                        // Each row is title, separator and progress, with the description in
                        // column 1.
                        listItems[k][0] = new StringBuffer(profile.getMission(k).title).append(TextStrings.missionSeparator).append(profile.getMission(k).progress).toString();
                        listItems[k][1] = profile.getMission(k).description;
                    }
                    break;
                }
            }
        }
    }
    
    /**
     * Input for state 7, the items of categoryIndex. -7 goes back to the category list on the
     * inventory tab with that category highlighted. Select equips the highlighted item if credits
     * cover its price. -1 and -2 move the cursor with wrap-around and keep a four-row window
     * starting at listTop around it.
     */
    private void handleItemKey(final int key) {
        switch (key) {
            case -7:
                listCursor = categoryIndex;
                listItems = MainCanvas.inventoryCategories(profile);
                state = 6;
                break;
            case -6:
            case Canvas.KEY_NUM5: {
                // An empty category has nothing to equip.
                if (listItems.length == 0) {
                    return;
                }
                final short[] item = (short[])profile.inventory[categoryIndex].elementAt(listCursor);
                // item[0] indexes equipmentData, and column 1 of that row is the price checked
                // against credits; too little credit only shows a message.
                if (profile.credits < GameConstants.equipmentData[item[0]][1]) {
                    showMessage(TextStrings.notEnoughCredits, 10, 16777215, 0);
                    return;
                }
                // After equipping, the list is rebuilt from the profile and cursor and window go
                // back to the top, so the view matches what equip left in the category.
                profile.equip(categoryIndex, listCursor);
                listItems = profile.inventoryNames(categoryIndex);
                listTop = 0;
                listCursor = 0;
                showMessage(TextStrings.itemEquipped, 10, 16777215, 0);
                return;
            }
            case -2: {
                tickerX = tickerStartX;
                tickerStep = -1;
                // Down. Passing the last row wraps to row 0 and resets the window. Example with 6
                // items and listTop 0: the cursor moving from 3 to 4 gives 4 >= 0 + 4, so listTop
                // becomes 1 and rows 1 to 4 show.
                ++listCursor;
                if (listCursor > listItems.length - 1) {
                    listTop = 0;
                    listCursor = 0;
                }
                if (listCursor >= listTop + 4) {
                    listTop = (byte)(listCursor - 4 + 1);
                    break;
                }
                break;
            }
            case -1: {
                tickerX = tickerStartX;
                tickerStep = -1;
                // Up. The window follows when the cursor goes above its top. From row 0 the cursor
                // wraps to the last row, and with more than four rows listTop becomes length - 4;
                // with 6 items that is cursor 5 and listTop 2.
                --listCursor;
                if (listCursor < listTop) {
                    listTop = listCursor;
                }
                if (listCursor < 0) {
                    listTop = 0;
                    listCursor = (byte)(listItems.length - 1);
                    if (4 < listItems.length) {
                        listTop = (byte)(listItems.length - 4);
                        break;
                    }
                    break;
                }
                else {
                    break;
                }
            }
        }
    }
    
    /**
     * Input for the category list on the inventory tab. Select opens state 7 for the highlighted
     * category and keeps its index in categoryIndex for the way back. -1 and -2 step the cursor
     * with wrap-around; this list has no scrolling window.
     */
    private void handleCategoryKey(final int key) {
        switch (key) {
            case -6:
            case Canvas.KEY_NUM5: {
                categoryIndex = listCursor;
                // Item names are fetched before listCursor is reset, because the cursor still
                // holds the category index here.
                listItems = profile.inventoryNames(listCursor);
                listCursor = 0;
                state = 7;
                break;
            }
            case -2: {
                tickerX = tickerStartX;
                tickerStep = -1;
                // Wraps forward by modulo: with 4 categories, 3 goes to 0.
                listCursor = (byte)((listCursor + 1) % listItems.length);
                break;
            }
            case -1: {
                tickerX = tickerStartX;
                tickerStep = -1;
                --listCursor;
                if (listCursor < 0) {
                    listCursor = (byte)(listItems.length - 1);
                    break;
                }
                break;
            }
        }
    }
    
    /**
     * Input for the options tab. Select acts by row position: 0 opens the save slots (state 8), 1
     * quits to the main menu, 2 toggles sound and relabels its row, 3 resumes. -1 and -2 wrap over
     * the rows.
     */
    private void handleOptionsKey(final int key) {
        switch (key) {
            case -6:
            case Canvas.KEY_NUM5: {
                switch (listCursor) {
                    case 0: {
                        // Slots are re-read first, so the save screen shows each slot's current
                        // stage and number.
                        loadSlots();
                        saveCursor = 0;
                        state = 8;
                        break;
                    }
                    case 1: {
                        // The whole 176 by 208 screen is cleared before leaving. showMainMenu sets
                        // state 2, and a transition then runs from this screen to itself with
                        // value 2.
                        GameScreen.canvas.graphics.setColor(0);
                        GameScreen.canvas.graphics.fillRect(0, 0, 176, 208);
                        showMainMenu((byte)0);
                        GameScreen.canvas.transitions.openAtKeep(this, this, (byte)2, true);
                        break;
                    }
                    case 2: {
                        // The new label follows toggleSound's result. These labels are separate
                        // strings from the ones used when the tab is built.
                        if (GameScreen.toggleSound()) {
                            listItems[2][0] = TextStrings.soundOnLabel;
                            break;
                        }
                        listItems[2][0] = TextStrings.soundOffLabel;
                        break;
                    }
                    case 3: {
                        closeMenu();
                        break;
                    }
                }
                break;
            }
            case -2: {
                if (++listCursor >= listItems.length) {
                    listCursor = 0;
                    break;
                }
                break;
            }
            case -1: {
                if (--listCursor < 0) {
                    listCursor = (byte)(listItems.length - 1);
                    break;
                }
                break;
            }
        }
    }
    
    /**
     * Goes back to the screen that opened the menu. In map mode the current area is entered again
     * first, and in game mode the game screen is resumed first; the transition then passes
     * returnState. tabs is dropped afterwards, so openMenu must run again before the tab states
     * are used.
     */
    private void closeMenu() {
        switch (menuMode) {
            case 0: {
                GameScreen.canvas.mapScreen.enterArea(GameScreen.canvas.mapScreen.currentArea);
                GameScreen.canvas.transitions.openAtKeep(this, GameScreen.canvas.mapScreen, returnState, true);
                break;
            }
            case 1: {
                GameScreen.canvas.gameScreen.resume();
                GameScreen.canvas.transitions.openAtKeep(this, GameScreen.canvas.gameScreen, returnState, true);
                break;
            }
        }
        tabs = null;
        // Asks the VM to collect now that the tab table is no longer referenced.
        System.gc();
    }
    
    /**
     * Input for the supplies tab. Select uses the highlighted consumable only if it can take
     * effect: type 0 (column 1) needs health below maxHealth and type 1 needs energy below
     * maxEnergy. Any other type never gets past the check.
     */
    private void handleConsumableKey(final int key) {
        switch (key) {
            case -6:
            case Canvas.KEY_NUM5: {
                if (profile.consumableCount <= 0 || (profile.consumables[listCursor][1] != 0 || profile.health >= profile.maxHealth) && (profile.consumables[listCursor][1] != 1 || profile.energy >= profile.maxEnergy)) {
                    break;
                }
                // When useConsumable returns true and the cursor now lies past the end, it moves
                // back to the last entry; for example, the count going from 3 to 2 with the cursor
                // on 2 gives cursor 1.
                if (profile.useConsumable(listCursor) && listCursor >= profile.consumableCount) {
                    listCursor = (byte)(profile.consumableCount - 1);
                }
                // Rows are rebuilt after use so counts are current; this path uses
                // usedSupplyCountSeparator, not the separator used when the tab is built.
                listItems = new String[profile.consumableCount][2];
                for (int i = 0; i < profile.consumableCount; ++i) {
                    listItems[i][0] = new StringBuffer(GameConstants.consumableTexts[profile.consumables[i][0]][0]).append(TextStrings.usedSupplyCountSeparator).append(profile.consumables[i][3]).toString();
                    listItems[i][1] = GameConstants.consumableTexts[profile.consumables[i][0]][1];
                }
                break;
            }
            case -2: {
                tickerX = tickerStartX;
                tickerStep = -1;
                ++listCursor;
                if (listCursor > listItems.length - 1) {
                    listTop = 0;
                    listCursor = 0;
                }
                // Checking at listTop + 3 sets listTop to cursor - 3, which is listTop itself, so
                // the window only moves once the cursor reaches listTop + 4, as in the item and
                // mission lists.
                if (listCursor >= listTop + 4 - 1) {
                    listTop = (byte)(listCursor - 4 + 1);
                    break;
                }
                break;
            }
            case -1: {
                // Up, with the same wrap and window rule as the item list.
                --listCursor;
                tickerX = tickerStartX;
                tickerStep = -1;
                if (listCursor < listTop) {
                    listTop = listCursor;
                }
                if (listCursor < 0) {
                    listTop = 0;
                    listCursor = (byte)(listItems.length - 1);
                    if (4 < listItems.length) {
                        listTop = (byte)(listItems.length - 4);
                        break;
                    }
                    break;
                }
                else {
                    break;
                }
            }
        }
    }
    
    /**
     * Input for the missions tab. Select writes the highlighted index to
     * MissionTracker.activeIndex and shows a confirmation. Up and down use the same four-row
     * window as the item list.
     */
    private void handleMissionKey(final int key) {
        switch (key) {
            case -6:
            case Canvas.KEY_NUM5: {
                MissionTracker.activeIndex = listCursor;
                showMessage(TextStrings.missionSelected, 10, 16777215, 0);
                break;
            }
            case -2: {
                tickerX = tickerStartX;
                tickerStep = -1;
                ++listCursor;
                if (listCursor > listItems.length - 1) {
                    listTop = 0;
                    listCursor = 0;
                }
                if (listCursor >= listTop + 4) {
                    listTop = (byte)(listCursor - 4 + 1);
                    break;
                }
                break;
            }
            case -1: {
                tickerX = tickerStartX;
                tickerStep = -1;
                --listCursor;
                if (listCursor < listTop) {
                    listTop = listCursor;
                }
                if (listCursor < 0) {
                    listTop = 0;
                    listCursor = (byte)(listItems.length - 1);
                    if (4 < listItems.length) {
                        listTop = (byte)(listItems.length - 4);
                        break;
                    }
                    break;
                }
                else {
                    break;
                }
            }
        }
    }
    
    /**
     * State 5 frame: draws the slots, then handles one key. It returns true only on -7, which
     * tells update to reopen the main menu. Loading a filled slot starts the game screen through a
     * transition and returns false.
     */
    private boolean updateLoadMenu() {
        drawSlots(TextStrings.loadTitle, loadCursor, TextStrings.loadLeftKey, TextStrings.loadRightKey, GameScreen.graphics);
        GameScreen.graphics.setColor(16776845);
        switch (readKey()) {
            case -7: {
                loadCursor = 0;
                return true;
            }
            case -6:
            case Canvas.KEY_NUM5: {
                // A stage byte of -1 marks an empty slot, and select ignores it.
                if (slotStages[loadCursor] > -1) {
                    loadGame(loadCursor);
                    loadCursor = 0;
                    GameScreen.canvas.transitions.openAt(this, GameScreen.canvas.gameScreen, (byte)0);
                    break;
                }
                break;
            }
            case -2: {
                // Wraps over the three slots both ways.
                if (++loadCursor > 2) {
                    loadCursor = 0;
                    break;
                }
                break;
            }
            case -1: {
                if (--loadCursor < 0) {
                    loadCursor = 2;
                    break;
                }
                break;
            }
        }
        return false;
    }
    
    /**
     * State 0. The screen is cleared every frame. Image 0 is shown centred for 30 frames, then
     * image 1 for 30 frames, right-aligned and a third of the way down. Returns true once, after
     * the second phase, with phase and timer reset to 0.
     */
    private boolean updateSplash() {
        GameScreen.graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.graphics.setColor(16777215);
        GameScreen.graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        switch (animPhase) {
            case 0: {
                // Subtraction binds tighter than >>, so the whole difference between screen and
                // image size is halved, which centres the image.
                GameScreen.canvas.drawImageRegion(GameScreen.screenWidth - GameScreen.canvas.images[0].getWidth() >> 1, GameScreen.screenHeight - GameScreen.canvas.images[0].getHeight() >> 1, GameScreen.canvas.images[0].getWidth(), GameScreen.canvas.images[0].getHeight(), 0, 0, GameScreen.canvas.images[0]);
                if (++animTimer >= 30) {
                    animTimer = 0;
                    ++animPhase;
                    break;
                }
                break;
            }
            case 1: {
                // x is screen width minus image width, which puts the image's right edge on the
                // screen's right edge.
                GameScreen.canvas.drawImageRegion(GameScreen.screenWidth - GameScreen.canvas.images[1].getWidth(), (GameScreen.screenHeight - GameScreen.canvas.images[1].getHeight()) / 3, GameScreen.canvas.images[1].getWidth(), GameScreen.canvas.images[1].getHeight(), 0, 0, GameScreen.canvas.images[1]);
                if (++animTimer == 30) {
                    animTimer = 0;
                    animPhase = 0;
                    return true;
                }
                break;
            }
        }
        return false;
    }
    
    /**
     * State 1: a seven-phase animation over background image 2, driven by animPhase and animTimer.
     * Bands close in, image 3 scrolls across, the bands open, then a lower and an upper pass each
     * widen a band with spark effects, optional shake and a sliding sprite. Returns true at the
     * end, or when -6 skips; either way both counters are reset and effects are cleared.
     */
    private boolean updateIntro() {
        switch (animPhase) {
            case 0: {
                ++animTimer;
                GameScreen.canvas.drawImageRegion(0, 0, 176, 208, 0, 0, GameScreen.canvas.images[2]);
                GameScreen.canvas.graphics.setColor(0);
                // Top and bottom bands grow by one pixel a frame; at 18 each they frame rows 18 to
                // 190, where phase 1 keeps them.
                GameScreen.canvas.graphics.fillRect(0, 0, 176, animTimer);
                GameScreen.canvas.graphics.fillRect(0, 208 - animTimer, 176, animTimer);
                if (animTimer >= 18) {
                    animPhase = 1;
                    animTimer = 0;
                    break;
                }
                break;
            }
            case 1: {
                animTimer += 2;
                GameScreen.canvas.drawImageRegion(0, 0, 176, 208, 0, 0, GameScreen.canvas.images[2]);
                GameScreen.canvas.graphics.setColor(0);
                GameScreen.canvas.graphics.fillRect(0, 0, 176, 18);
                GameScreen.canvas.graphics.fillRect(0, 190, 176, 18);
                // Image 3 is 731 wide and starts fully left of the screen. At 2 pixels a frame its
                // left edge passes x 200, past the 176-wide screen, once animTimer exceeds 931,
                // about 466 frames.
                GameScreen.canvas.drawImageRegion(-731 + animTimer, 19, 731, 170, 0, 0, GameScreen.canvas.images[3]);
                if (-731 + animTimer > 200) {
                    animPhase = 2;
                    animTimer = 0;
                    break;
                }
                break;
            }
            case 2: {
                ++animTimer;
                GameScreen.canvas.drawImageRegion(0, 0, 176, 208, 0, 0, GameScreen.canvas.images[2]);
                GameScreen.canvas.graphics.setColor(0);
                // The bands shrink back by a pixel a frame, top by height and bottom by position,
                // over 18 frames.
                GameScreen.canvas.graphics.fillRect(0, 0, 176, 18 - animTimer);
                GameScreen.canvas.graphics.fillRect(0, 190 + animTimer, 176, 18);
                if (animTimer >= 18) {
                    animPhase = 3;
                    animTimer = 0;
                    break;
                }
                break;
            }
            case 3: {
                ++animTimer;
                GameScreen.canvas.drawImageRegion(0, 0, 176, 208, 0, 0, GameScreen.canvas.images[2]);
                GameScreen.canvas.graphics.setColor(0);
                // A band centred on row 135 grows two pixels taller each frame, and four effects
                // are spawned inside it with x from -176 to 0. After 34 frames it spans rows 101
                // to 169, the fixed band of phase 4.
                GameScreen.canvas.graphics.fillRect(0, 135 - animTimer, 176, animTimer * 2);
                GameScreen.canvas.addEffect(1, -176 + MainCanvas.random(0, 176), MainCanvas.random(135 - animTimer, 135 + animTimer), MainCanvas.random(20, 30), TextStrings.firstLowerOpeningSpark, null);
                GameScreen.canvas.addEffect(1, -176 + MainCanvas.random(0, 176), MainCanvas.random(135 - animTimer, 135 + animTimer), MainCanvas.random(20, 30), TextStrings.secondLowerOpeningSpark, null);
                GameScreen.canvas.addEffect(1, -176 + MainCanvas.random(0, 176), MainCanvas.random(135 - animTimer, 135 + animTimer), MainCanvas.random(20, 30), TextStrings.thirdLowerOpeningSpark, null);
                GameScreen.canvas.addEffect(1, -176 + MainCanvas.random(0, 176), MainCanvas.random(135 - animTimer, 135 + animTimer), MainCanvas.random(20, 30), TextStrings.fourthLowerOpeningSpark, null);
                if (GameScreen.canvas.shakeEnabled) {
                    GameScreen.canvas.shake();
                }
                if (animTimer * 2 >= 68) {
                    animPhase = 4;
                    animTimer = 0;
                    break;
                }
                break;
            }
            case 4: {
                // The timer steps by 3. The sprite slides left from x 183 while the timer is below
                // 64, then holds at 119, which is 183 - 64. At 150 effects are cleared and the
                // upper pass begins.
                animTimer += 3;
                GameScreen.canvas.drawImageRegion(0, 0, 176, 208, 0, 0, GameScreen.canvas.images[2]);
                GameScreen.canvas.graphics.setColor(0);
                GameScreen.canvas.graphics.fillRect(0, 101, 176, 68);
                GameScreen.canvas.addEffect(1, -176 + MainCanvas.random(0, 176), MainCanvas.random(101, 169), MainCanvas.random(20, 30), TextStrings.firstLowerFlightSpark, null);
                GameScreen.canvas.addEffect(1, -176 + MainCanvas.random(0, 176), MainCanvas.random(101, 169), MainCanvas.random(20, 30), TextStrings.secondLowerFlightSpark, null);
                GameScreen.canvas.addEffect(1, -176 + MainCanvas.random(0, 176), MainCanvas.random(101, 169), MainCanvas.random(20, 30), TextStrings.thirdLowerFlightSpark, null);
                GameScreen.canvas.addEffect(1, -176 + MainCanvas.random(0, 176), MainCanvas.random(101, 169), MainCanvas.random(20, 30), TextStrings.fourthLowerFlightSpark, null);
                if (GameScreen.canvas.shakeEnabled) {
                    GameScreen.canvas.shake();
                }
                if (animTimer < 150) {
                    if (animTimer < 64) {
                        GameScreen.canvas.drawSprite(183 - animTimer, 105, 2, false, GameScreen.canvas.images[4]);
                        break;
                    }
                    GameScreen.canvas.drawSprite(119, 105, 2, false, GameScreen.canvas.images[4]);
                    break;
                }
                animPhase = 5;
                animTimer = 0;
                GameScreen.canvas.clearEffects();
                break;
            }
            case 5: {
                ++animTimer;
                GameScreen.canvas.drawImageRegion(0, 0, 176, 208, 0, 0, GameScreen.canvas.images[2]);
                GameScreen.canvas.graphics.setColor(0);
                // Same as phase 3 but centred on row 71: after 34 frames the band spans rows 37 to
                // 105, the fixed band of phase 6.
                GameScreen.canvas.graphics.fillRect(0, 71 - animTimer, 176, animTimer * 2);
                GameScreen.canvas.addEffect(1, -176 + MainCanvas.random(0, 176), MainCanvas.random(71 - animTimer, 71 + animTimer), MainCanvas.random(20, 30), TextStrings.firstUpperOpeningSpark, null);
                GameScreen.canvas.addEffect(1, -176 + MainCanvas.random(0, 176), MainCanvas.random(71 - animTimer, 71 + animTimer), MainCanvas.random(20, 30), TextStrings.secondUpperOpeningSpark, null);
                GameScreen.canvas.addEffect(1, -176 + MainCanvas.random(0, 176), MainCanvas.random(71 - animTimer, 71 + animTimer), MainCanvas.random(20, 30), TextStrings.thirdUpperOpeningSpark, null);
                GameScreen.canvas.addEffect(1, -176 + MainCanvas.random(0, 176), MainCanvas.random(71 - animTimer, 71 + animTimer), MainCanvas.random(20, 30), TextStrings.fourthUpperOpeningSpark, null);
                if (GameScreen.canvas.shakeEnabled) {
                    GameScreen.canvas.shake();
                }
                if (animTimer * 2 >= 68) {
                    animPhase = 6;
                    animTimer = 0;
                    break;
                }
                break;
            }
            case 6: {
                animTimer += 3;
                GameScreen.canvas.drawImageRegion(0, 0, 176, 208, 0, 0, GameScreen.canvas.images[2]);
                GameScreen.canvas.graphics.setColor(0);
                GameScreen.canvas.graphics.fillRect(0, 37, 176, 68);
                GameScreen.canvas.addEffect(1, -176 + MainCanvas.random(0, 176), MainCanvas.random(37, 105), MainCanvas.random(20, 30), TextStrings.firstUpperFlightSpark, null);
                GameScreen.canvas.addEffect(1, -176 + MainCanvas.random(0, 176), MainCanvas.random(37, 105), MainCanvas.random(20, 30), TextStrings.secondUpperFlightSpark, null);
                GameScreen.canvas.addEffect(1, -176 + MainCanvas.random(0, 176), MainCanvas.random(37, 105), MainCanvas.random(20, 30), TextStrings.thirdUpperFlightSpark, null);
                GameScreen.canvas.addEffect(1, -176 + MainCanvas.random(0, 176), MainCanvas.random(37, 105), MainCanvas.random(20, 30), TextStrings.fourthUpperFlightSpark, null);
                if (GameScreen.canvas.shakeEnabled) {
                    GameScreen.canvas.shake();
                }
                // Sprite frame 0 slides in from x -64 to 0 while the timer is below 64 and holds
                // until 150. Until 200 it switches between frames 0 and 1 by animTimer % 4, then
                // shows frame 1 until 350, when the intro ends.
                if (animTimer < 150) {
                    if (animTimer < 64) {
                        GameScreen.canvas.drawSprite(-64 + animTimer, 41, 0, true, GameScreen.canvas.images[4]);
                        break;
                    }
                    GameScreen.canvas.drawSprite(0, 41, 0, true, GameScreen.canvas.images[4]);
                    break;
                }
                if (animTimer < 200) {
                    if (animTimer % 4 < 2) {
                        GameScreen.canvas.drawSprite(0, 41, 0, true, GameScreen.canvas.images[4]);
                        break;
                    }
                    GameScreen.canvas.drawSprite(0, 41, 1, true, GameScreen.canvas.images[4]);
                    break;
                }
                if (animTimer < 350) {
                    GameScreen.canvas.drawSprite(0, 41, 1, true, GameScreen.canvas.images[4]);
                    break;
                }
                animTimer = 0;
                animPhase = 0;
                GameScreen.canvas.clearEffects();
                return true;
            }
        }
        // The soft-key labels are drawn over every intro phase.
        GameScreen.canvas.drawSoftKeysInColor(TextStrings.introLeftKey, TextStrings.introRightKey, 16777215);
        if (animPhase >= 0 && animPhase <= 6) {
            switch (readKey()) {
                case 0: {
                    // A value of 0 does nothing.
                    break;
                }
                case -6: {
                    animTimer = 0;
                    animPhase = 0;
                    GameScreen.canvas.clearEffects();
                    return true;
                }
                default: {
                    // Any other key speeds the intro up
                    if (animTimer != 0) {
                        // Jumping 50 moves the timer-driven phases toward their thresholds; in
                        // phase 1, where the timer must pass 931 at 2 a frame, each press skips 25
                        // frames.
                        animTimer += 50;
                        break;
                    }
                    break;
                }
            }
        }
        return false;
    }
    
    /**
     * Copies the canvas and its graphics, text viewer and size into GameScreen's static fields.
     * The rest of this class reads those fields, so this must come before the first update or
     * draw.
     */
    public final void attachCanvas(final MainCanvas canvas) {
        GameScreen.canvas = canvas;
        GameScreen.graphics = canvas.graphics;
        GameScreen.textViewer = canvas.textViewer;
        GameScreen.screenWidth = canvas.screenWidth;
        GameScreen.screenHeight = canvas.screenHeight;
    }
    
    public final void refresh() {
        // Hands the frame to the canvas render.
        GameScreen.canvas.render();
    }
    
    /**
     * Enters state 2 with the given entry highlighted, the main-menu tips loaded and the timer at
     * 0. readKey's result is discarded here, so whatever it returns is not acted on by the menu.
     */
    public final void showMainMenu(final byte index) {
        tips.removeAllElements();
        tips.addElement(TextStrings.firstMainMenuTip);
        tips.addElement(TextStrings.secondMainMenuTip);
        tips.addElement(TextStrings.thirdMainMenuTip);
        tips.addElement(TextStrings.fourthMainMenuTip);
        tips.addElement(TextStrings.fifthMainMenuTip);
        tips.addElement(TextStrings.sixthMainMenuTip);
        tips.addElement(TextStrings.seventhMainMenuTip);
        readKey();
        animTimer = 0;
        this.menuIndex = index;
        state = 2;
    }
    
    /**
     * Goes to state 0, the splash, with phase and timer cleared and the intro tips loaded; update
     * moves on to the intro once the splash is done.
     */
    public final void startIntro() {
        tips.removeAllElements();
        tips.addElement(TextStrings.firstIntroTip);
        tips.addElement(TextStrings.secondIntroTip);
        tips.addElement(TextStrings.thirdIntroTip);
        tips.addElement(TextStrings.fourthIntroTip);
        tips.addElement(TextStrings.fifthIntroTip);
        animPhase = 0;
        animTimer = 0;
        state = 0;
    }
    
    // Records 1-3 hold the save slots, record 4 the running save counter
    private void loadSlots() {
        // All slots are marked empty first, so a new store or a failed read leaves every slot
        // shown as empty.
        for (int i = 0; i < slotStages.length; ++i) {
            slotStages[i] = -1;
        }
        RecordStore store;
        try {
            // Opened with create set to true; a store with no records is new, so it is initialised
            // instead of read.
            store = RecordStore.openRecordStore(GameConstants.saveStoreName, true);
            if (store.getNumRecords() == 0) {
                for (int j = 0; j < 3; ++j) {
                    final byte[] emptySlot = { -1 };
                    // Each empty slot is a one-byte record holding -1, the marker that drawSlots
                    // and updateLoadMenu check.
                    store.addRecord(emptySlot, 0, emptySlot.length);
                }
                final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                // The counter record starts at 1, the same as the field's initial value.
                dataOutputStream.writeInt(1);
                final byte[] byteArray = byteArrayOutputStream.toByteArray();
                byteArrayOutputStream.close();
                dataOutputStream.close();
                store.addRecord(byteArray, 0, byteArray.length);
                store.closeRecordStore();
                return;
            }
        }
        catch (Exception ex) {
            // On any error the slots stay marked empty and the counter keeps its value.
            return;
        }
        try {
            for (int k = 0; k < 3; ++k) {
                // Record ids start at 1, so slot k is record k + 1. A one-byte record is an empty
                // slot and keeps whatever number slotSaveIds already held.
                final byte[] record = store.getRecord(k + 1);
                slotStages[k] = record[0];
                if (record.length != 1) {
                    // Bytes 1 to 4 rebuild the big-endian int that writeInt stored after the stage
                    // byte; subtracting 1 gives the save's own number.
                    slotSaveIds[k] = (record[1] << 24 | record[2] << 16 | record[3] << 8 | record[4] & 0xff) - 1;
                }
            }
            final byte[] record = store.getRecord(4);
            // Record 4 is the four-byte counter, which the next save uses.
            saveCounter = record[0] << 24 | record[1] << 16 | record[2] << 8 | record[3] & 0xff;
            store.closeRecordStore();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Shared by the load and save screens. It draws a title with an 80-pixel rule under it, then
     * three rows from y 44 spaced by the line height, with the cursor row in a different colour.
     * Filled rows show save number, separator and stage name; empty rows show the empty label.
     */
    private void drawSlots(final String title, final int cursor, final String leftKey, final String rightKey, final Graphics graphics) {
        graphics.setFont(GameConstants.font);
        graphics.setColor(9718828);
        graphics.fillRect(0, 0, 176, 208);
        graphics.setColor(1783903);
        // Anchor 33 is Graphics.BOTTOM | Graphics.HCENTER, so the title sits on y 28, centred.
        graphics.drawString(title, GameScreen.screenWidth >> 1, 28, 33);
        graphics.drawLine((GameScreen.screenWidth >> 1) - 40, 32, (GameScreen.screenWidth >> 1) + 40, 32);
        for (int i = 0; i < 3; ++i) {
            graphics.setColor(0);
            if (i == cursor) {
                graphics.setColor(16777215);
            }
            if (slotStages[i] == -1) {
                graphics.drawString(TextStrings.emptySlot, GameScreen.screenWidth >> 1, 44 + i * GameConstants.lineHeight, 17);
            }
            else {
                // Anchor 24 is TOP | RIGHT, so filled rows end 20 pixels right of centre, while
                // empty rows use 17, TOP | HCENTER.
                graphics.drawString(new StringBuffer(String.valueOf(slotSaveIds[i])).append(TextStrings.slotSeparator).append(GameConstants.stageNames[slotStages[i]][0]).toString(), (GameScreen.screenWidth >> 1) + 20, 44 + i * GameConstants.lineHeight, 24);
            }
        }
        GameScreen.canvas.drawSoftKeysInColor(leftKey, rightKey, 1783903);
    }
    
    /**
     * Reads record slot + 1 and rebuilds SaveData.profile, the difficulty, stage progress and the
     * current stage in saveGame's field order. It returns false when the store has no records or
     * opening or reading it throws a RecordStoreException.
     */
    private boolean loadGame(final int slot) {
        byte[] record;
        try {
            final RecordStore store = RecordStore.openRecordStore(GameConstants.saveStoreName, false);
            if (store.getNumRecords() == 0) {
                return false;
            }
            record = store.getRecord(slot + 1);
            store.closeRecordStore();
        }
        catch (RecordStoreException ex) {
            return false;
        }
        final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(record));
        // A new profile is assigned before parsing starts, so the previous one is replaced even if
        // parsing stops part-way.
        SaveData.profile = new PlayerProfile();
        try {
            final byte stageId = dataInputStream.readByte();
            // The stored int is one above the save number; see saveGame.
            slotSaveIds[slot] = dataInputStream.readInt() - 1;
            SaveData.difficulty = dataInputStream.readByte();
            SaveData.profile.baseHealth = dataInputStream.readShort();
            SaveData.profile.lives = dataInputStream.readByte();
            SaveData.profile.health = dataInputStream.readShort();
            SaveData.profile.energy = dataInputStream.readShort();
            SaveData.profile.maxHealth = dataInputStream.readShort();
            SaveData.profile.maxEnergy = dataInputStream.readShort();
            for (int i = 0; i < SaveData.stageProgress.entries.length; ++i) {
                SaveData.stageProgress.setEntry(i, dataInputStream.readByte());
            }
            // setStage and init run partway through the stream, after stage progress and before
            // the scores, so every field read after this point is assigned after init returns.
            GameScreen.canvas.gameScreen.setStage(stageId);
            SaveData.profile.init(SaveData.profile.baseHealth, SaveData.profile.lives);
            for (int j = 0; j < 3; ++j) {
                SaveData.profile.scores[j] = dataInputStream.readInt();
            }
            SaveData.profile.positionX = dataInputStream.readShort();
            SaveData.profile.positionY = dataInputStream.readShort();
            SaveData.profile.credits = dataInputStream.readByte();
            SaveData.profile.experience = dataInputStream.readInt();
            SaveData.profile.kills = dataInputStream.readInt();
            SaveData.profile.score = dataInputStream.readInt();
            SaveData.profile.playTime = dataInputStream.readInt();
            SaveData.profile.weaponLevels[0] = dataInputStream.readShort();
            SaveData.profile.weaponLevels[1] = dataInputStream.readShort();
            SaveData.profile.attackBonus = dataInputStream.readShort();
            SaveData.profile.defenseBonus = dataInputStream.readShort();
            SaveData.profile.speedBonus = dataInputStream.readShort();
            SaveData.profile.energyBonus = dataInputStream.readShort();
            for (int k = 0; k < 4; ++k) {
                SaveData.profile.equipped[k] = dataInputStream.readShort();
            }
            SaveData.profile.missionCount = dataInputStream.readByte();
            for (int l = 0; l < SaveData.profile.missionCount; ++l) {
                SaveData.profile.addMission(dataInputStream.readByte());
            }
            SaveData.profile.consumableCount = dataInputStream.readByte();
            // Only type and count are stored for each consumable. Columns 1 and 2 are filled from
            // consumableEffects by type, so a change to that table changes what loaded saves get.
            SaveData.profile.consumables = new short[SaveData.profile.consumableCount][4];
            for (int m = 0; m < SaveData.profile.consumableCount; ++m) {
                SaveData.profile.consumables[m][0] = dataInputStream.readByte();
                SaveData.profile.consumables[m][3] = dataInputStream.readByte();
                SaveData.profile.consumables[m][1] = GameConstants.consumableEffects[SaveData.profile.consumables[m][0]][0];
                SaveData.profile.consumables[m][2] = GameConstants.consumableEffects[SaveData.profile.consumables[m][0]][1];
            }
            // Each of the four categories is a short item count followed by that many pairs of
            // shorts.
            for (int category = 0; category < 4; ++category) {
                final Vector items = new Vector();
                final short itemCount = dataInputStream.readShort();
                for (int i = 0; i < itemCount; ++i) {
                    final short[] item = new short[2];
                    item[0] = dataInputStream.readShort();
                    item[1] = dataInputStream.readShort();
                    items.addElement(item);
                }
                SaveData.profile.inventory[category] = items;
            }
            return true;
        }
        catch (Exception ex) {
            return true;
        }
    }
    
    /**
     * Input for state 8. -7 goes back to the tab menu. Select saves into the highlighted slot,
     * shows success or failure, then re-reads the slots so the list shows the new entry. -1 and -2
     * step through the three slots with wrap-around.
     */
    private void handleSaveKey(final int key) {
        switch (key) {
            case -7: {
                state = 6;
                return;
            }
            case -6:
            case Canvas.KEY_NUM5: {
                showMessage(saveGame(saveCursor) ? TextStrings.gameSaved : TextStrings.saveFailed, 10, 16777215, 0);
                loadSlots();
                return;
            }
            case -2: {
                if (++saveCursor > 2) {
                    saveCursor = 0;
                    return;
                }
                break;
            }
            case -1: {
                if (--saveCursor < 0) {
                    saveCursor = 2;
                    return;
                }
                break;
            }
        }
    }
    
    /**
     * Writes each SaveData.settings flag as one boolean byte into record 1 of the settings store.
     * The record is added the first time and overwritten after that; any error is printed and
     * nothing is stored.
     */
    public final void saveSettings() {
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            for (int i = 0; i < SaveData.settings.length; ++i) {
                dataOutputStream.writeBoolean(SaveData.settings[i]);
            }
            final byte[] byteArray = byteArrayOutputStream.toByteArray();
            dataOutputStream.close();
            byteArrayOutputStream.close();
            final RecordStore recordStore = RecordStore.openRecordStore(settingsStoreName, true);
            if (recordStore.getNumRecords() <= 0) {
                recordStore.addRecord(byteArray, 0, byteArray.length);
            }
            else {
                recordStore.setRecord(1, byteArray, 0, byteArray.length);
            }
            recordStore.closeRecordStore();
            System.gc();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Reads back as many booleans as SaveData.settings holds, in index order. With no record the
     * current values stay. If the record is shorter, the read throws, the error is printed, and
     * the flags read so far keep their new values.
     */
    private void loadSettings() {
        try {
            final RecordStore recordStore = RecordStore.openRecordStore(settingsStoreName, true);
            if (recordStore.getNumRecords() > 0) {
                final byte[] record = recordStore.getRecord(1);
                recordStore.closeRecordStore();
                final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(record);
                final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                for (int i = 0; i < SaveData.settings.length; ++i) {
                    SaveData.settings[i] = dataInputStream.readBoolean();
                }
                dataInputStream.close();
                byteArrayInputStream.close();
                System.gc();
                return;
            }
            recordStore.closeRecordStore();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Writes the current game into record slot+1 and the updated save counter into record 4. The
     * field order here is the save format, and loadGame reads the same fields in the same order; a
     * change to either method needs the same change in the other. Returns false when either record
     * could not be written.
     */
    private boolean saveGame(final int slot) {
        byte[] slotRecord = null;
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            dataOutputStream.writeByte(SaveData.currentStage.id);
            // The slot shows the counter's current value while the record stores that value plus
            // one, and saveCounter moves on. Example: counter 5 shows 5, stores 6, and the next
            // save shows 6 and stores 7.
            slotSaveIds[slot] = saveCounter;
            dataOutputStream.writeInt(++saveCounter);
            dataOutputStream.writeByte(SaveData.difficulty);
            dataOutputStream.writeShort(SaveData.profile.baseHealth);
            dataOutputStream.writeByte(SaveData.profile.lives);
            dataOutputStream.writeShort(SaveData.profile.health);
            dataOutputStream.writeShort(SaveData.profile.energy);
            dataOutputStream.writeShort(SaveData.profile.maxHealth);
            dataOutputStream.writeShort(SaveData.profile.maxEnergy);
            for (int i = 0; i < SaveData.stageProgress.entries.length; ++i) {
                dataOutputStream.writeByte(SaveData.stageProgress.getEntry(i));
            }
            for (int j = 0; j < 3; ++j) {
                dataOutputStream.writeInt(SaveData.profile.scores[j]);
            }
            dataOutputStream.writeShort(SaveData.profile.positionX);
            dataOutputStream.writeShort(SaveData.profile.positionY);
            dataOutputStream.writeByte(SaveData.profile.credits);
            dataOutputStream.writeInt(SaveData.profile.experience);
            dataOutputStream.writeInt(SaveData.profile.kills);
            dataOutputStream.writeInt(SaveData.profile.score);
            dataOutputStream.writeInt(SaveData.profile.playTime);
            dataOutputStream.writeShort(SaveData.profile.weaponLevels[0]);
            dataOutputStream.writeShort(SaveData.profile.weaponLevels[1]);
            dataOutputStream.writeShort(SaveData.profile.attackBonus);
            dataOutputStream.writeShort(SaveData.profile.defenseBonus);
            dataOutputStream.writeShort(SaveData.profile.speedBonus);
            dataOutputStream.writeShort(SaveData.profile.energyBonus);
            for (int k = 0; k < 4; ++k) {
                dataOutputStream.writeShort(SaveData.profile.equipped[k]);
            }
            dataOutputStream.writeByte(SaveData.profile.missionCount);
            for (int l = 0; l < SaveData.profile.missionCount; ++l) {
                // Only mission ids are written; loadGame rebuilds each mission from its id through
                // addMission.
                dataOutputStream.writeByte(profile.getMission(l).id);
            }
            dataOutputStream.writeByte(SaveData.profile.consumableCount);
            for (int m = 0; m < SaveData.profile.consumableCount; ++m) {
                dataOutputStream.writeByte(profile.consumables[m][0]);
                dataOutputStream.writeByte(profile.consumables[m][3]);
            }
            System.out.println(TextStrings.saveLogMessage);
            for (int category = 0; category < 4; ++category) {
                final Vector items = profile.inventory[category];
                if (items == null) {
                    System.out.println(TextStrings.nullInventoryWarning);
                }
                final short itemCount = (short)items.size();
                dataOutputStream.writeShort(itemCount);
                for (int i = 0; i < itemCount; ++i) {
                    final short[] item = (short[])items.elementAt(i);
                    dataOutputStream.writeShort(item[0]);
                    dataOutputStream.writeShort(item[1]);
                }
            }
            slotRecord = byteArrayOutputStream.toByteArray();
            dataOutputStream.close();
            byteArrayOutputStream.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        final ByteArrayOutputStream counterOutputStream = new ByteArrayOutputStream();
        final DataOutputStream counterDataStream = new DataOutputStream(counterOutputStream);
        try {
            // Record 4 gets the counter after the increment, which loadSlots will read back as the
            // next save number.
            counterDataStream.writeInt(saveCounter);
            final byte[] counterRecord = counterOutputStream.toByteArray();
            counterOutputStream.close();
            counterDataStream.close();
            final RecordStore store = RecordStore.openRecordStore(GameConstants.saveStoreName, true);
            // setRecord needs the record to already exist; loadSlots adds records 1 to 4 when the
            // store is new. If it throws, the method returns false.
            store.setRecord(slot + 1, slotRecord, 0, slotRecord.length);
            store.setRecord(4, counterRecord, 0, counterRecord.length);
            store.closeRecordStore();
            return true;
        }
        catch (Exception ex) {
            return false;
        }
    }
    
    /**
     * State 2 frame: background, title, an animated strip, the menu frame and the label for
     * menuIndex, then one key. -4 and -3 cycle six entries and select runs one: 0 new game at
     * stage 0, 1 load slots, 2 help, 3 about, 4 toggle sound, 5 exit.
     */
    private void updateMainMenu() {
        // The modulo wraps the timer to 0 at Integer.MAX_VALUE instead of letting it overflow to a
        // negative value.
        animTimer = (animTimer + 1) % Integer.MAX_VALUE;
        GameScreen.canvas.drawImageRegion(0, 0, 176, 208, 0, 0, GameScreen.canvas.images[0]);
        GameScreen.canvas.drawImageRegion(16, 18, 143, 51, 0, 0, GameScreen.canvas.images[1]);
        // Cycles images 4, 5 and 6, two frames each: timer remainders 0 and 1 give image 4, 2 and
        // 3 give 5, 4 and 5 give 6.
        GameScreen.canvas.drawImageRegion(0, 168, 176, 40, 0, 0, GameScreen.canvas.images[animTimer % 6 / 2 + 4]);
        GameScreen.canvas.drawImageRegion(39, 142, 96, 20, 0, 0, GameScreen.canvas.images[3]);
        // Source y is menuIndex * 16, which picks one 16-pixel row of the label strip in image 2.
        GameScreen.canvas.drawImageRegion(57, 144, 61, 16, 0, menuIndex * 16, GameScreen.canvas.images[2]);
        switch (readKey()) {
            case -6:
            case Canvas.KEY_NUM5: {
                switch (menuIndex) {
                    case 0: {
                        // Settings are loaded and stage progress reset before the new profile is
                        // set up; as in loadGame, setStage comes before init.
                        loadSettings();
                        SaveData.stageProgress.reset();
                        SaveData.profile = new PlayerProfile();
                        GameScreen.canvas.gameScreen.setStage(0);
                        SaveData.profile.init((short)230, (byte)3);
                        SaveData.setDifficulty((byte)0);
                        GameScreen.canvas.transitions.openAt(this, GameScreen.canvas.gameScreen, (byte)0);
                        break;
                    }
                    case 1: {
                        loadCursor = 0;
                        // Slots are re-read each time so the load screen matches the store.
                        loadSlots();
                        state = 5;
                        break;
                    }
                    case 2: {
                        state = 3;
                        break;
                    }
                    case 3: {
                        state = 4;
                        break;
                    }
                    case 4: {
                        GameScreen.toggleSound();
                        break;
                    }
                    case 5: {
                        exitGame();
                        break;
                    }
                }
                break;
            }
            case -4: {
                if (++menuIndex >= 6) {
                    menuIndex = 0;
                    break;
                }
                break;
            }
            case -3: {
                if (--menuIndex < 0) {
                    menuIndex = 5;
                    break;
                }
                break;
            }
        }
    }
    
    /**
     * Prepares the pause menu: records where to return, which mode and which profile, copies the
     * mode's tab kinds into column 0 of a new tab table, selects tab 0 and loads the pause tips.
     */
    public final void openMenu(final byte returnState, final byte mode, final PlayerProfile profile) {
        state = 6;
        this.returnState = returnState;
        this.menuMode = mode;
        this.profile = profile;
        switch (this.menuMode) {
            case 0: {
                // The table is n by 2; only column 0, the tab kind that drawTabs and handleTabKey
                // switch on, is written here.
                tabs = new byte[GameConstants.mapTabs.length][2];
                for (int i = 0; i < tabs.length; ++i) {
                    tabs[i][0] = GameConstants.mapTabs[i];
                }
                break;
            }
            case 1: {
                tabs = new byte[GameConstants.gameTabs.length][2];
                for (int j = 0; j < tabs.length; ++j) {
                    tabs[j][0] = GameConstants.gameTabs[j];
                }
                break;
            }
        }
        tabIndex = 0;
        selectTab(0);
        tips.removeAllElements();
        tips.addElement(TextStrings.firstPauseTip);
        tips.addElement(TextStrings.secondPauseTip);
        tips.addElement(TextStrings.thirdPauseTip);
        tips.addElement(TextStrings.fourthPauseTip);
        tips.addElement(TextStrings.fifthPauseTip);
        tips.addElement(TextStrings.sixthPauseTip);
        tips.addElement(TextStrings.seventhPauseTip);
    }
    
    /**
     * Starts in state -1, which update has no case for, so only tips are drawn until startIntro,
     * showMainMenu or openMenu sets a state. Slots are read at once so slotStages matches the
     * store.
     */
    public MenuScreen() {
        this.state = -1;
        this.tips = new Vector();
        this.textBuffer = new StringBuffer();
        this.loadSlots();
    }
    
    /**
     * Called once a frame: runs the current state's draw and input step, then draws tips with half
     * the screen width and a fifth of the height as arguments.
     */
    public final void update() {
        switch (this.state) {
            case 0: {
                if (this.updateSplash()) {
                    // Splash done: set the caption, start the music and move on to the intro.
                    this.setCaption(TextStrings.splashCaption);
                    GameScreen.startMusic();
                    this.state = 1;
                    break;
                }
                break;
            }
            case 1: {
                if (this.updateIntro()) {
                    // Intro done: state becomes 2, then a transition runs to the start screen.
                    this.showMainMenu((byte)0);
                    GameScreen.canvas.transitions.open(this, GameScreen.canvas.startScreen, true);
                    break;
                }
                break;
            }
            case 2: {
                this.updateMainMenu();
                break;
            }
            case 3: {
                // A positive result from show reopens the main menu with the entry that led here
                // still highlighted.
                if (GameScreen.textViewer.show(GameScreen.graphics, GameConstants.helpText, TextStrings.helpTitle, this.readKey(), TextStrings.helpLeftKey, TextStrings.helpRightKey) > 0) {
                    this.showMainMenu(this.menuIndex);
                    break;
                }
                break;
            }
            case 4: {
                if (GameScreen.textViewer.show(GameScreen.graphics, GameConstants.aboutText, TextStrings.aboutTitle, this.readKey(), TextStrings.aboutLeftKey, TextStrings.aboutRightKey) > 0) {
                    this.showMainMenu(this.menuIndex);
                    break;
                }
                break;
            }
            case 5: {
                // true means -7 was pressed; loading a slot instead leaves through a transition
                // inside updateLoadMenu.
                if (this.updateLoadMenu()) {
                    this.showMainMenu(this.menuIndex);
                    break;
                }
                break;
            }
            case 6: {
                this.drawTabs();
                this.handleTabKey(this.readKey());
                break;
            }
            case 7: {
                this.drawInventory();
                this.handleItemKey(this.readKey());
                break;
            }
            case 8: {
                this.drawSlots(TextStrings.saveTitle, this.saveCursor, TextStrings.saveLeftKey, TextStrings.saveRightKey, GameScreen.graphics);
                this.handleSaveKey(this.readKey());
                break;
            }
        }
        // Runs after every state's step, so tips are drawn over whatever that step drew.
        this.drawTips(GameScreen.screenWidth >> 1, GameScreen.screenHeight / 5);
    }
}
