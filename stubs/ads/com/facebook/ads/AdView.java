/*
 * Stand-in for the ad network SDK's banner view, which no registry here serves: only what Home
 * calls. It takes the banner's height and shows nothing, since there is no ad service to ask.
 * Not the SDK's code.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (adSize.height * context.getResources().getDisplayMetrics().density)));
    }

    /**
     * Does nothing in this stub, whereas the SDK's loadAd requests an ad.
     */
    public void loadAd() {
    }
}
