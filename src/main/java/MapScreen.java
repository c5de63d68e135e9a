/*
 * Keeps one pending key. keyPressed only stores it, and update draws the stage list and then takes
 * the key with readKey, so at most one key acts per frame and only after drawing. The highlighted
 * area wraps at both ends. Leaving by -6 or 5 hands over to the menu or play screen through the
 * canvas transitions.
 */
import javax.microedition.lcdui.Canvas;

/**
 * A plain stand-in for the game's world map, which this source does not hold. It lists the stages
 * with their progress; -3 and -4 move between areas, -6 opens the pause menu with the map tabs,
 * and 5 starts the area's stage.
 */
public final class MapScreen extends GameScreen
{
    public int currentArea;
    
    public final void enterArea(final int area) {
        currentArea = area;
        // Drops any key stored before entering, so it cannot act on the first frame here.
        readKey();
    }
    
    public final void keyPressed(final int keyCode) {
        pressedKey = keyCode;
    }
    
    public final void keyReleased(final int keyCode) {}
    
    public final void update() {
        final int areas = GameConstants.stageNames.length;
        GameScreen.graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.graphics.setColor(1783903);
        GameScreen.graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.graphics.setFont(GameConstants.font);
        GameScreen.graphics.setColor(16777215);
        for (int i = 0; i < areas; ++i) {
            GameScreen.graphics.setColor(i == currentArea ? 16776845 : 16777215);
            final StringBuffer name = new StringBuffer(GameConstants.stageNames[i][0]);
            // PlayScreen sets the entry to 1 when the stage is cleared, so any value above 0 adds
            // the mark.
            if (SaveData.stageProgress.getEntry(i) > 0) {
                name.append(TextStrings.clearedMark);
            }
            GameScreen.graphics.drawString(name.toString(), GameScreen.screenWidth >> 1, 40 + i * GameConstants.lineHeight, 17);
        }
        GameScreen.canvas.drawSoftKeys(TextStrings.mapLeftKey, TextStrings.mapRightKey);
        switch (readKey()) {
            case -3: {
                // Adding areas first keeps the value from going negative: area 0 becomes (0 + 4 -
                // 1) % 4 = 3.
                currentArea = (currentArea + areas - 1) % areas;
                break;
            }
            case -4: {
                currentArea = (currentArea + 1) % areas;
                break;
            }
            case -6: {
                // Passes this screen's state, menu kind 0 and the saved profile to the menu screen
                // before the transition shows it.
                GameScreen.canvas.startScreen.openMenu(state, (byte)0, SaveData.profile);
                GameScreen.canvas.transitions.open(this, GameScreen.canvas.startScreen, true);
                break;
            }
            case Canvas.KEY_NUM5: {
                // The highlighted area is used as the stage id.
                GameScreen.canvas.gameScreen.setStage(currentArea);
                GameScreen.canvas.transitions.openAt(this, GameScreen.canvas.gameScreen, (byte)0);
                break;
            }
        }
    }
}
