// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdError (never produced: ads here do not fail).
package com.google.android.gms.ads;

public class AdError {
}
