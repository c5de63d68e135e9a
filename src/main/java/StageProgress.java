/**
 * One entry per stage, 1 once it is cleared.
 */
public final class StageProgress
{
    /**
     * There is one entry for each stage name, so getEntry and setEntry take stage indexes below
     * that length.
     */
    public byte[] entries = new byte[GameConstants.stageNames.length];
    
    public final byte getEntry(final int i) {
        return entries[i];
    }
    
    public final void setEntry(final int i, final byte b) {
        entries[i] = b;
    }
    
    public final void reset() {
        for (int i = 0; i < entries.length; ++i) {
            entries[i] = 0;
        }
    }
}
