import javax.microedition.lcdui.Canvas;

/**
 * A plain stand-in for the game's play screen, which this source does not hold. It shows the
 * stage name, health, lives and the active mission; -6 opens the pause menu with the game tabs,
 * and 5 clears the stage and goes to the map at that area.
 */
public final class PlayScreen extends GameScreen
{
    /**
     * The sound setting read for a new or loaded game is applied here.
     */
    public final void setStage(final int id) {
        SaveData.currentStage = new Stage((byte)id);
        // Toggles only on a mismatch. toggleSound writes the same value back into settings[0].
        if (GameScreen.soundEnabled != SaveData.settings[0]) {
            GameScreen.toggleSound();
        }
    }
    
    // Drops a key pressed while the menu was open
    public final void resume() {
        readKey();
    }
    
    public final void keyPressed(final int keyCode) {
        pressedKey = keyCode;
    }
    
    public final void keyReleased(final int keyCode) {}
    
    public final void update() {
        final PlayerProfile profile = SaveData.profile;
        // The id indexes stageNames.
        final int stage = SaveData.currentStage.id;
        GameScreen.graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.graphics.setColor(0);
        GameScreen.graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.graphics.setFont(GameConstants.font);
        GameScreen.graphics.setColor(16777215);
        GameScreen.graphics.drawString(GameConstants.stageNames[stage][0], GameScreen.screenWidth >> 1, 60, 17);
        GameScreen.graphics.drawString(new StringBuffer(GameConstants.profileLabels[0]).append(' ').append(profile.health).append('/').append(profile.maxHealth).toString(), 8, 4, 20);
        // Anchor 24 is TOP | RIGHT.
        GameScreen.graphics.drawString(new StringBuffer(GameConstants.profileLabels[2]).append(' ').append(profile.lives).toString(), GameScreen.screenWidth - 8, 4, 24);
        // -1, or an index past the missions held, shows no title.
        if (MissionTracker.activeIndex >= 0 && MissionTracker.activeIndex < profile.missionCount) {
            GameScreen.graphics.drawString(profile.getMission(MissionTracker.activeIndex).title, GameScreen.screenWidth >> 1, 100, 17);
        }
        GameScreen.canvas.drawSoftKeys(TextStrings.playLeftKey, TextStrings.playRightKey);
        switch (readKey()) {
            case -6: {
                GameScreen.canvas.startScreen.openMenu(state, (byte)1, profile);
                GameScreen.canvas.transitions.open(this, GameScreen.canvas.startScreen, true);
                break;
            }
            case Canvas.KEY_NUM5: {
                // Marks the stage as cleared for the map.
                SaveData.stageProgress.setEntry(stage, (byte)1);
                // The map opens at the area of the stage just cleared.
                GameScreen.canvas.mapScreen.enterArea(stage);
                GameScreen.canvas.transitions.open(this, GameScreen.canvas.mapScreen, true);
                break;
            }
        }
    }
}
