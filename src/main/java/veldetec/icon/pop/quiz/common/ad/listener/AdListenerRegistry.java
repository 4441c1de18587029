/*
 * Registers one shared ad callback with the app's ad activity filter, creating it on the first
 * call and reusing it afterward.
 */
package veldetec.icon.pop.quiz.common.ad.listener;

import android.content.Context;

import com.mimetra.ad.adapter.AdActivityFilter;
import com.mimetra.app.BaseAppMetaContext;

public class AdListenerRegistry {
    private static AdAdapterListener listener = null;

    public static void registerAdListener(Context ctx) {
        AdActivityFilter adapter = BaseAppMetaContext.getInstance(ctx).getAdActivityFilter();
        // The listener is bound to the filter from the first call, and that same instance is
        // registered again on each later call.
        if (listener==null) {
            listener = new AdAdapterListener(adapter);
        }
        adapter.registerCallback(listener);
    }
}
