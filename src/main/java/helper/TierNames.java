package helper;

/**
 * Names of the role API tiers of CallScreeningPermissions.getRoleApiTier.
 */
public final class TierNames {

    private TierNames() {
    }

    public static String name(int tier) {
        switch (tier) {
            case 1:
                return "Q_AND_LATER";
            case 2:
                return "P";
            default:
                return "BEFORE_P";
        }
    }
}
