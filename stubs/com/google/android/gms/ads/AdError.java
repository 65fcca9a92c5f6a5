/* Stand-in for the Google Mobile Ads SDK (not served): an ad that failed to show. */
package com.google.android.gms.ads;

/**
 * This stub carries no code or message, unlike the SDK's AdError.
 */
public class AdError {
}
