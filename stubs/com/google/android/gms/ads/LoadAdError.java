// Stand-in for the Google Mobile Ads SDK, which the registry does not serve: serves no ads.
package com.google.android.gms.ads;

// The error every load ends with, as no ad is served.
public class LoadAdError {
}
