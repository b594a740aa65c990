// Stand-in for the Android support library's ContextCompat permission check.
package android.support.v4.a;

import android.content.Context;
import android.os.Process;

public class a_2 {

    /** PERMISSION_GRANTED or PERMISSION_DENIED, as the context holds the permission. */
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
