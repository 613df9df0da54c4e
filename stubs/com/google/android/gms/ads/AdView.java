// Stand-in for the Google Mobile Ads SDK, which the registry does not serve: serves no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

// An empty banner view: every load fails.
public class AdView extends FrameLayout {

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        adListener.onAdFailedToLoad(new LoadAdError());
    }
}
