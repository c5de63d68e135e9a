/*
 * Runs the game loop on its own thread. Each frame updates the current screen, which draws into
 * the off-screen buffer, then moves and draws the flying effects and blacks out everything below
 * row 208. paint then copies the buffer to the screen, offset at random while a shake lasts. Key
 * events go straight to whichever screen is current. The constructor loads /0.png to /6.png, so
 * one missing image makes construction fail with IOException.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The full-screen canvas. Every screen draws on the off-screen buffer through graphics, and each
 * frame the current screen is updated, the effects are moved and the buffer is put on screen.
 */
public final class MainCanvas extends Canvas implements Runnable
{
    /**
     * Shared by random(), which also drives the shake offsets.
     */
    private static final Random random = new Random();
    
    public Graphics graphics;
    /**
     * Entry i is loaded from "/i.png".
     */
    public Image[] images = new Image[7];
    public TextViewer textViewer = new TextViewer();
    public int screenWidth;
    public int screenHeight;
    /**
     * When this is set, run leaves its loop and destroys the MIDlet.
     */
    public boolean exitRequested;
    public boolean shakeEnabled = true;
    public Transitions transitions;
    public PlayScreen gameScreen;
    public MapScreen mapScreen;
    public MenuScreen startScreen;
    public GameScreen current;
    
    private final GameMidlet midlet;
    /**
     * Sized to the whole screen once, at construction.
     */
    final Image buffer;
    // Each effect is {int[] {x, y, speed}, text or image}
    private final Vector effects = new Vector();
    /**
     * The number of paints left that draw the buffer at a random offset.
     */
    private int shakeFrames;
    
    public MainCanvas(final GameMidlet midlet) throws java.io.IOException {
        this.midlet = midlet;
        // Set before the size is read, so the buffer matches the full-screen area.
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        buffer = Image.createImage(screenWidth, screenHeight);
        graphics = buffer.getGraphics();
        for (int i = 0; i < images.length; ++i) {
            images[i] = Image.createImage(new StringBuffer("/").append(i).append(".png").toString());
        }
        transitions = new Transitions(this);
        gameScreen = new PlayScreen();
        mapScreen = new MapScreen();
        startScreen = new MenuScreen();
        startScreen.attachCanvas(this);
        current = startScreen;
        startScreen.startIntro();
    }
    
    /**
     * About 15 frames a second until exit is asked, then the MIDlet is destroyed.
     */
    public final void run() {
        while (!exitRequested) {
            final long start = System.currentTimeMillis();
            frame();
            try {
                // Pads each frame to about 66 ms. A frame that takes 20 ms sleeps 46 ms, and one
                // that takes longer than 66 ms still sleeps 1 ms.
                Thread.sleep(Math.max(1, 66 - (System.currentTimeMillis() - start)));
            }
            catch (InterruptedException ex) {}
        }
        // destroyApp saves the settings before the MIDlet ends.
        midlet.destroyApp(true);
        midlet.notifyDestroyed();
    }
    
    /**
     * The screens are laid out on 176 x 208. A taller screen is black below that, where the soft
     * keys would be on the phone.
     */
    public final void frame() {
        // The screen draws first, so the effects are drawn over it.
        current.update();
        moveEffects();
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(0);
        // When the screen is no taller than 208, the height is zero or less and nothing is filled.
        graphics.fillRect(0, 208, screenWidth, screenHeight - 208);
        render();
    }
    
    public final void render() {
        repaint();
        // Waits for paint to finish, so the next frame does not draw into the buffer while it is
        // being copied.
        serviceRepaints();
    }
    
    protected final void paint(final Graphics g) {
        int dx = 0;
        int dy = 0;
        if (shakeFrames > 0) {
            --shakeFrames;
            // random(-2, 3) gives an offset from -2 to 2 on each axis.
            dx = random(-2, 3);
            dy = random(-2, 3);
        }
        g.drawImage(buffer, dx, dy, 20);
    }
    
    protected final void keyPressed(final int keyCode) {
        current.keyPressed(keyCode);
    }
    
    protected final void keyReleased(final int keyCode) {
        current.keyReleased(keyCode);
    }
    
    public final void shake() {
        // Lasts for the next two paints.
        shakeFrames = 2;
    }
    
    // min inclusive, max exclusive
    public static int random(final int min, final int max) {
        // max must be greater than min, or nextInt throws.
        return min + random.nextInt(max - min);
    }
    
    /**
     * Kind 1, the only kind: the text, or the image when given, flies right by speed each frame
     * and is dropped past the right edge.
     */
    public final void addEffect(final int kind, final int x, final int y, final int speed, final String text, final Image image) {
        // kind is not stored. The position array is kept and moved in place each frame.
        effects.addElement(new Object[] { new int[] { x, y, speed }, image != null ? image : text });
    }
    
    public final void clearEffects() {
        effects.removeAllElements();
    }
    
    private void moveEffects() {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(16777215);
        graphics.setFont(GameConstants.font);
        // Walks backwards so that removing an element does not skip the next one.
        for (int i = effects.size() - 1; i >= 0; --i) {
            final Object[] effect = (Object[])effects.elementAt(i);
            final int[] position = (int[])effect[0];
            // The effect moves before it is tested, so it is dropped on the first frame its x
            // passes screenWidth. An effect whose speed is zero or less stays until clearEffects.
            position[0] += position[2];
            if (position[0] > screenWidth) {
                effects.removeElementAt(i);
            }
            else if (effect[1] instanceof Image) {
                graphics.drawImage((Image)effect[1], position[0], position[1], 20);
            }
            else {
                graphics.drawString((String)effect[1], position[0], position[1], 20);
            }
        }
    }
    
    public final void drawImageRegion(final int x, final int y, final int w, final int h, final int srcX, final int srcY, final Image img) {
        // Copies a w by h region from srcX, srcY with its top left at x, y.
        graphics.drawRegion(img, srcX, srcY, w, h, Sprite.TRANS_NONE, x, y, 20);
    }
    
    // Frames are squares as high as the image, side by side
    public final void drawSprite(final int x, final int y, final int frame, final boolean mirror, final Image img) {
        final int size = img.getHeight();
        // Frame n starts at x = n * size in the image.
        graphics.drawRegion(img, frame * size, 0, size, size, mirror ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, x, y, 20);
    }
    
    public final void drawBox(final int y, final int h) {
        graphics.setColor(5795984);
        graphics.fillRect(8, y, screenWidth - 16, h);
        graphics.setColor(16777215);
        // The outline is one pixel narrower than the fill so that its right edge stays inside it.
        graphics.drawRect(8, y, screenWidth - 17, h - 1);
    }
    
    public final void drawSoftKeys(final String left, final String right) {
        drawSoftKeysInColor(left, right, 16777215);
    }
    
    // Anchors 36 and 40 are BOTTOM | LEFT and BOTTOM | RIGHT, on the bottom line of the layout
    public final void drawSoftKeysInColor(final String left, final String right, final int color) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setFont(GameConstants.font);
        graphics.setColor(color);
        // Row 207 is the last row of the 208-high layout, whatever the real screen height.
        graphics.drawString(left, 2, 207, 36);
        graphics.drawString(right, screenWidth - 2, 207, 40);
    }
    
    /**
     * The status page: health and energy as bars against their maxima, then the figures in two
     * columns.
     */
    public final void drawProfile(final PlayerProfile profile, final Image portrait, final Image bar, final Image barBack) {
        final Font font = GameConstants.font;
        drawSprite(8, 28, 0, false, portrait);
        graphics.setFont(font);
        // The order matches GameConstants.profileLabels.
        final int[] values = { profile.health, profile.energy, profile.lives, profile.credits, profile.experience, profile.score, profile.kills, profile.playTime, profile.attackBonus, profile.defenseBonus, profile.speedBonus, profile.energyBonus };
        for (int i = 0; i < 2; ++i) {
            final int maximum = i == 0 ? profile.maxHealth : profile.maxEnergy;
            final int y = 30 + i * 30;
            graphics.setColor(16777215);
            graphics.drawString(new StringBuffer(GameConstants.profileLabels[i]).append(' ').append(values[i]).append('/').append(maximum).toString(), 80, y, 20);
            drawImageRegion(80, y + font.getHeight(), 88, 6, 0, 0, barBack);
            // The fill is scaled to 88 pixels: 30 of 120 health gives 88 * 30 / 120 = 22. A
            // maximum of 0 gives an empty bar instead of dividing by zero.
            drawImageRegion(80, y + font.getHeight(), maximum > 0 ? 88 * values[i] / maximum : 0, 6, 0, 0, bar);
        }
        graphics.setColor(16777215);
        for (int j = 2; j < values.length; ++j) {
            // Even entries go in the left column at x 8 and odd ones at x 92, two to a row. Score
            // (j = 5) lands at x 92 on the second row.
            graphics.drawString(new StringBuffer(GameConstants.profileLabels[j]).append(' ').append(values[j]).toString(), j % 2 == 0 ? 8 : 92, 96 + (j - 2) / 2 * (font.getHeight() + 2), 20);
        }
    }
    
    public static String[][] inventoryCategories(final PlayerProfile profile) {
        final String[][] categories = new String[4][2];
        for (int i = 0; i < categories.length; ++i) {
            categories[i][0] = GameConstants.categoryTexts[i][0];
            // The description is the category's prefix followed by the number of rows in its
            // inventory Vector.
            categories[i][1] = new StringBuffer(GameConstants.categoryTexts[i][1]).append(profile.inventory[i].size()).toString();
        }
        return categories;
    }
}
