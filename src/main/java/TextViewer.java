import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Shows a long text under its title, wrapped to the screen width, scrolled a line at a time with
 * -1 and -2.
 */
public final class TextViewer
{
    private int scroll;
    
    /**
     * Returns a positive value once -6, 53 or -7 closes the text, else 0.
     */
    public final int show(final Graphics g, final String text, final String title, final int key, final String leftKey, final String rightKey) {
        final Font font = GameConstants.font;
        // Re-wrapped on every call. The 16 pixels leave an 8-pixel margin on each side, matching
        // the x of 8 used below.
        final Vector lines = wrap(text, font, GameScreen.screenWidth - 16);
        final int top = GameConstants.lineHeight + 8;
        // The height is fixed at 208, not screenHeight. With lineHeight 16 and a 14-pixel font,
        // top is 24 and (208-24-16)/14 gives 12 lines.
        final int visible = (208 - top - GameConstants.lineHeight) / font.getHeight();
        switch (key) {
            case -1: {
                if (scroll > 0) {
                    --scroll;
                }
                break;
            }
            case -2: {
                // Stops once the last line is on screen, so a short text never scrolls.
                if (scroll + visible < lines.size()) {
                    ++scroll;
                }
                break;
            }
            case -6:
            case Canvas.KEY_NUM5:
            case -7: {
                // Cleared so the next text opens at its first line.
                scroll = 0;
                return 1;
            }
        }
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        g.setFont(font);
        g.setColor(16776845);
        // Anchor 17 is HCENTER|TOP. The 20 used for lines below is TOP|LEFT.
        g.drawString(title, GameScreen.screenWidth >> 1, 4, 17);
        g.drawLine(8, top - 4, GameScreen.screenWidth - 8, top - 4);
        g.setColor(16777215);
        for (int i = scroll; i < lines.size() && i < scroll + visible; ++i) {
            g.drawString((String)lines.elementAt(i), 8, top + (i - scroll) * font.getHeight(), 20);
        }
        GameScreen.canvas.drawSoftKeys(leftKey, rightKey);
        return 0;
    }
    
    /**
     * Breaks the text at spaces into lines no wider than width. A word wider than a line stands
     * alone on its line.
     */
    public static Vector wrap(final String text, final Font font, final int width) {
        final Vector lines = new Vector();
        int start = 0;
        int end = 0;
        while (end < text.length()) {
            // Searching from end+1 skips the space at end itself.
            int next = text.indexOf(' ', end + 1);
            if (next < 0) {
                next = text.length();
            }
            // end > start keeps at least one word per line, however wide.
            if (end > start && font.stringWidth(text.substring(start, next)) > width) {
                lines.addElement(text.substring(start, end));
                start = end + 1;
            }
            end = next;
        }
        // Empty text yields no lines.
        if (start < text.length()) {
            lines.addElement(text.substring(start));
        }
        return lines;
    }
}
