/*
 * Value object that pairs a permission string with an int result type. Both are set only by the
 * public constructor and never change afterwards.
 */
package spam.blocker.app.presentation.ui._base;

public final class PermissionRequestResult {
    private String mPermission;
    private int mPermissionRequestResultType;

    /**
     * Leaves the permission null and the type 0, which equals PermissionRequestResultType.DENIED.
     */
    private PermissionRequestResult() {
    }

    public PermissionRequestResult(String permission, int permissionRequestResultType) {
        mPermission = permission;
        mPermissionRequestResultType = permissionRequestResultType;
    }

    public String getPermission() {
        return mPermission;
    }

    public int getPermissionRequestResultType() {
        return mPermissionRequestResultType;
    }

    @Override
    public String toString() {
        return "PermissionRequestResult {" +
                "mPermission='" + mPermission + '\'' +
                ", mPermissionRequestResultType=" + mPermissionRequestResultType +
                '}';
    }
}
