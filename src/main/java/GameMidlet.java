/*
 * Makes the canvas on the first startApp and starts its game thread, and later calls only show
 * that same canvas again. If the canvas cannot be made, the error is printed and the MIDlet ends.
 * On destroy, the settings are saved through the menu screen.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: the canvas is made once, shown, and its thread runs the game.
 */
public final class GameMidlet extends MIDlet
{
    private MainCanvas canvas;
    
    protected final void startApp() {
        if (canvas == null) {
            try {
                canvas = new MainCanvas(this);
            }
            catch (java.io.IOException ex) {
                ex.printStackTrace();
                notifyDestroyed();
                return;
            }
            new Thread(canvas).start();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }
    
    protected final void pauseApp() {}
    
    protected final void destroyApp(final boolean unconditional) {
        GameScreen.canvas.startScreen.saveSettings();
    }
}
