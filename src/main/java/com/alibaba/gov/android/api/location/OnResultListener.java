/*
 * Receives a geocoding or reverse-geocoding result as a string-to-string map.
 */
package com.alibaba.gov.android.api.location;

import java.util.Map;

public interface OnResultListener {

    void onResult(Map<String, String> result);
}
