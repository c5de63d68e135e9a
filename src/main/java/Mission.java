/**
 * A mission taken on, its texts from GameConstants.missionTexts.
 */
public final class Mission
{
    public byte id;
    public String title;
    public String description;
    public int progress;
    
    public Mission(final byte id) {
        this.id = id;
        // The id must index missionTexts, 0 to 3. The texts are taken once, here.
        this.title = GameConstants.missionTexts[id][0];
        this.description = GameConstants.missionTexts[id][1];
    }
}
