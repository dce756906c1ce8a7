package com.galvenex.happylife.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form fields of a HttpClient POST.
 */
public class RequestParameters {
    Map<String, String> params = new LinkedHashMap<>();

    /** A null value sends no field. */
    public void put(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
