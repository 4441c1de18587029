/*
 * Event callback that keeps a reference to the ad activity filter passed to its constructor.
 */
package veldetec.icon.pop.quiz.common.ad.listener;

import com.mimetra.ad.adapter.AdActivityFilter;
import com.mimetra.ad.adapter.callback.AdEventCallback;

public class AdAdapterListener implements AdEventCallback {
    private AdActivityFilter adapter;

    public AdAdapterListener(AdActivityFilter adapter) {
        this.adapter = adapter;
    }
}
