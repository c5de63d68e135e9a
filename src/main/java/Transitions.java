/**
 * Hands the canvas from one screen to another. Without keep the screen is cleared to black first,
 * as on the way into a game.
 */
public final class Transitions
{
    private final MainCanvas canvas;
    
    public Transitions(final MainCanvas canvas) {
        this.canvas = canvas;
    }
    
    public final void openAt(final GameScreen from, final GameScreen to, final byte state) {
        openAtKeep(from, to, state, false);
    }
    
    public final void openAtKeep(final GameScreen from, final GameScreen to, final byte state, final boolean keep) {
        // Set before the switch so the target opens in the given state.
        to.state = state;
        open(from, to, keep);
    }
    
    public final void open(final GameScreen from, final GameScreen to, final boolean keep) {
        if (!keep) {
            canvas.graphics.setClip(0, 0, canvas.screenWidth, canvas.screenHeight);
            canvas.graphics.setColor(0);
            canvas.graphics.fillRect(0, 0, canvas.screenWidth, canvas.screenHeight);
        }
        // The hand-over is only this assignment. No method of either screen is called here.
        canvas.current = to;
    }
}
