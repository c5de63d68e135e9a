import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Base of every screen: the shared canvas and sound, the pending key, the tips and messages, and
 * the lists and tabs of the pause menu.
 */
public abstract class GameScreen
{
    /**
     * Shared by every screen. Setting one of these statics changes it for all subclasses.
     */
    public static MainCanvas canvas;
    public static Graphics graphics;
    public static TextViewer textViewer;
    public static int screenWidth;
    public static int screenHeight;
    public static boolean soundEnabled = true;
    private static Player music;
    
    public byte state;
    public byte returnState;
    // 0 means no key
    public int pressedKey;
    // Column 0 of each row is the tab kind
    public byte[][] tabs;
    public byte tabIndex;
    public String[][] listItems;
    public byte listCursor;
    public byte listTop;
    public boolean descriptionDirty;
    public int descriptionOffset;
    // The cursor's row scrolls from tickerStartX by tickerStep each frame when it is too wide
    public int tickerX = 8;
    public int tickerStartX = 8;
    public int tickerStep = -1;
    public int animTimer;
    public int animPhase;
    public Vector tips;
    public StringBuffer textBuffer;
    
    String message;
    private int messageFrames;
    private int messageColor;
    private int messageBackground;
    private int tipFrames;
    private Vector descriptionLines;
    private int describedRow = -1;
    private int descriptionFrames;
    
    public abstract void update();
    
    public abstract void keyPressed(final int keyCode);
    
    public abstract void keyReleased(final int keyCode);
    
    /**
     * Takes the pending key and clears it so each press acts once. A second press in the same
     * frame overwrites the first.
     */
    public final int readKey() {
        final int key = pressedKey;
        pressedKey = 0;
        return key;
    }
    
    public static boolean toggleSound() {
        soundEnabled = !soundEnabled;
        // The saved setting follows the toggle.
        SaveData.settings[0] = soundEnabled;
        if (soundEnabled) {
            startMusic();
        }
        else {
            stopSound();
        }
        return soundEnabled;
    }
    
    /**
     * Plays /music.mid looped while sound is on. The player is made once and kept until
     * releaseSounds.
     */
    public static void startMusic() {
        if (!soundEnabled) {
            return;
        }
        try {
            if (music == null) {
                // Made only once. If making it throws, music stays null and the next call tries
                // again.
                music = Manager.createPlayer(canvas.getClass().getResourceAsStream("/music.mid"), "audio/midi");
                // -1 loops until stopped.
                music.setLoopCount(-1);
            }
            music.start();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public static void stopSound() {
        try {
            if (music != null) {
                music.stop();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public static void releaseSounds() {
        if (music != null) {
            music.close();
            // Cleared so a later startMusic makes a new player.
            music = null;
        }
    }
    
    /**
     * Icons are square, as high as the strip, and cut side by side in the order of the items. The
     * cursor's icon is framed and its texts are written under the row.
     */
    public static void drawIconList(final Image icons, final int cursor, final String[][] items) {
        final int size = icons.getHeight();
        // Centres the strip, because minus binds tighter than the shift. With 176 wide and 4 icons
        // of 32: (176 - 128) >> 1 = 24.
        final int left = screenWidth - items.length * size >> 1;
        for (int i = 0; i < items.length; ++i) {
            canvas.drawImageRegion(left + i * size, 40, size, size, i * size, 0, icons);
        }
        graphics.setColor(16777215);
        // One less than size, since drawRect covers width + 1 by height + 1 pixels.
        graphics.drawRect(left + cursor * size, 40, size - 1, size - 1);
        graphics.setFont(GameConstants.font);
        // Anchor 17 is TOP | HCENTER.
        graphics.drawString(items[cursor][0], screenWidth >> 1, 50 + size, 17);
        graphics.drawString(items[cursor][1], screenWidth >> 1, 50 + size + GameConstants.lineHeight, 17);
    }
    
    /**
     * The message is shown at x, y while its frames last. Otherwise the first tip is shown for 45
     * frames and then removed, so the tips pass once in order.
     */
    public final void showMessage(final String text, final int frames, final int color, final int background) {
        message = text;
        messageFrames = frames;
        messageColor = color;
        messageBackground = background;
    }
    
    public final void drawTips(final int x, final int y) {
        String text;
        int color = 16777215;
        int background = 0;
        // A message takes priority and holds the tips back. Its frames count down once per draw.
        if (messageFrames > 0) {
            --messageFrames;
            text = message;
            color = messageColor;
            background = messageBackground;
        }
        else if (tips.size() > 0) {
            text = (String)tips.elementAt(0);
            // The tip counter only advances while no message shows.
            if (++tipFrames >= 45) {
                tipFrames = 0;
                tips.removeElementAt(0);
            }
        }
        else {
            return;
        }
        final Font font = GameConstants.font;
        final int width = font.stringWidth(text) + 8;
        // Resets the clip, because list rows leave it narrowed to a single row.
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(background);
        // The box is 8 pixels wider than the text and 4 taller than the font, so there are 2
        // pixels of padding above.
        graphics.fillRect(x - (width >> 1), y, width, font.getHeight() + 4);
        graphics.setColor(color);
        graphics.setFont(font);
        graphics.drawString(text, x, y + 2, 17);
    }
    
    public final void setCaption(final String text) {
        canvas.setTitle(text);
    }
    
    /**
     * A new tab starts with its description at the first line and the ticker at the left.
     */
    public final void selectTab(final int index) {
        tabIndex = (byte)index;
        descriptionDirty = true;
        descriptionOffset = 0;
        tickerX = tickerStartX;
        tickerStep = -1;
    }
    
    public final void drawBackground(final MainCanvas canvas, final Image tile, final Image header) {
        canvas.drawImageRegion(0, 0, screenWidth, 208, 0, 0, tile);
        canvas.drawImageRegion(0, 0, screenWidth, 20, 0, 0, header);
        graphics.setColor(16777215);
        graphics.setFont(GameConstants.font);
        // Column 0 of the tab row is the kind that indexes tabNames.
        graphics.drawString(GameConstants.tabNames[tabs[tabIndex][0]], screenWidth >> 1, 3, 17);
    }
    
    /**
     * Four rows from listTop, the cursor's row on rowImage, then the cursor's description in a box
     * under them. The description is wrapped again when descriptionDirty is set or the cursor has
     * moved, and it steps a line every 30 frames from descriptionOffset when it is too long.
     */
    public final void drawItemList(final int y, final Image rowImage, final String[][] items) {
        final Font font = GameConstants.font;
        // The text area between the margins: 176 - 2 * 8 = 160.
        final int width = screenWidth - 2 * tickerStartX;
        graphics.setFont(font);
        for (int i = listTop; i < items.length && i < listTop + 4; ++i) {
            final int rowY = y + (i - listTop) * GameConstants.lineHeight;
            int x = tickerStartX;
            graphics.setColor(16777215);
            if (i == listCursor) {
                canvas.drawImageRegion(0, rowY, screenWidth, GameConstants.lineHeight, 0, 0, rowImage);
                graphics.setColor(0);
                // Only the cursor's row moves the ticker, and only when its name is wider than the
                // area.
                final int overflow = font.stringWidth(items[i][0]) - width;
                if (overflow > 0) {
                    tickerX += tickerStep;
                    // Restarts once the right end of the text has passed the area's right edge.
                    // With an overflow of 20, x runs from 8 to -12 and then jumps back to 8.
                    if (tickerX < tickerStartX - overflow) {
                        tickerX = tickerStartX;
                    }
                    x = tickerX;
                }
            }
            // Clipped to the text area so a scrolled name does not draw into the margins.
            graphics.setClip(tickerStartX, rowY, width, GameConstants.lineHeight);
            graphics.drawString(items[i][0], x, rowY + 3, 20);
            graphics.setClip(0, 0, screenWidth, screenHeight);
        }
        // An empty list, or a cursor outside it, draws no description box.
        if (listCursor < 0 || listCursor >= items.length) {
            return;
        }
        // The wrapped lines are kept for one row until that row or the texts change.
        if (descriptionDirty || describedRow != listCursor) {
            // 8 less than the area, because the text is drawn 4 pixels in from the box edge.
            descriptionLines = TextViewer.wrap(items[listCursor][1], font, width - 8);
            descriptionDirty = false;
            describedRow = listCursor;
            descriptionOffset = 0;
            descriptionFrames = 0;
        }
        final int boxY = y + 4 * GameConstants.lineHeight + 4;
        final int rows = 3;
        canvas.drawBox(boxY, rows * font.getHeight() + 8);
        // Only descriptions longer than three lines scroll, one step every 30 frames.
        if (descriptionLines.size() > rows && ++descriptionFrames >= 30) {
            descriptionFrames = 0;
            // Goes back to the top once the last line shows. With 5 lines the offset runs 0, 1, 2,
            // 0.
            descriptionOffset = descriptionOffset + rows >= descriptionLines.size() ? 0 : descriptionOffset + 1;
        }
        graphics.setColor(16777215);
        for (int j = descriptionOffset; j < descriptionLines.size() && j < descriptionOffset + rows; ++j) {
            graphics.drawString((String)descriptionLines.elementAt(j), tickerStartX + 4, boxY + 4 + (j - descriptionOffset) * font.getHeight(), 20);
        }
    }
}
