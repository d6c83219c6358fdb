package com.teltario.cntermclient.zxing.android;

/**
 * The source from which this Intent originated.
 *
 */
public enum IntentSource {

  NATIVE_APP_INTENT,
  PRODUCT_SEARCH_LINK,
  ZXING_LINK,
  NONE
  
}
