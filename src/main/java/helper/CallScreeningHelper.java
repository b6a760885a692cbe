package helper;

/**
 * Maps a role API tier to the branch index the permission switches use.
 */
public final class CallScreeningHelper {

    private CallScreeningHelper() {
    }

    /**
     * Tier 1, 2, 3 give 0, 1, 2.
     */
    public static int ordinal(int tier) {
        return tier - 1;
    }
}
