/**
 * The running game: settings, stage, difficulty, the player's profile and stage progress.
 */
public final class SaveData
{
    // Index 0: sound on
    public static boolean[] settings = { true };
    public static Stage currentStage;
    public static byte difficulty;
    public static PlayerProfile profile;
    public static StageProgress stageProgress = new StageProgress();
    
    /**
     * A new game starts with full health and energy. loadGame reads both from the save instead.
     */
    public static void setDifficulty(final byte d) {
        difficulty = d;
        // Needs profile.init first, which sets baseHealth.
        profile.maxHealth = profile.health = profile.baseHealth;
        profile.maxEnergy = profile.energy = GameConstants.baseEnergy;
    }
}
