/**
 * The mission the play screen follows, an index into the profile's missions.
 */
public final class MissionTracker
{
    // -1 for none
    public static int activeIndex = -1;
}
