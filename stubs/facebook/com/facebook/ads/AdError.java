// Stand-in for the Facebook Audience Network SDK, which is an ad service and not rebuilt here.
package com.facebook.ads;

/**
 * Holds no code or message in this stub, unlike the SDK's AdError, which has getErrorCode and
 * getErrorMessage.
 */
public class AdError {
}
