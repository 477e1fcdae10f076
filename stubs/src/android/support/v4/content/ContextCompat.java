// Stand-in for support-v4 19.1.0's class of this name, which lacks the permission calls; compiled ahead of the jar,
// so it keeps the member the jar's TaskStackBuilder calls.
package android.support.v4.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** 上下文兼容调用，交给系统。 */
public class ContextCompat {
    public static boolean startActivities(Context context, Intent[] intents, Bundle options) {
        context.startActivities(intents, options);
        return true;
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
