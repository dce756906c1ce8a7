package com.galvenex.happylife.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form fields of a HttpClient POST.
 */
public class RequestParameters {
    Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }
}
