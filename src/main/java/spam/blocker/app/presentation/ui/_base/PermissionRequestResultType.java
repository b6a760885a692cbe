/*
 * Int codes for a permission request result, held in a class that cannot be instantiated.
 */
package spam.blocker.app.presentation.ui._base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class PermissionRequestResultType {

    public final static int DENIED = 0;
    public final static int GRANTED = 1;
    public final static int AUTO_CANCEL = 2;
    private PermissionRequestResultType() {

    }

    /**
     * SOURCE retention: the annotation is discarded at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface IPermissionRequestResult {}

}
