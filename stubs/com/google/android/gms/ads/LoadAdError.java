// Stand-in for Google Mobile Ads' com.google.android.gms.ads.LoadAdError (never produced: loads here do not fail).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
