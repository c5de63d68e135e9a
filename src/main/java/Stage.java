/**
 * The stage being played, an index into GameConstants.stageNames.
 */
public final class Stage
{
    public byte id;
    
    public Stage(final byte id) {
        // Indexes stageNames, so 0 to 3.
        this.id = id;
    }
}
