/*
 * Holds two base URL constants, both set to the same host.
 */
package com.galvenex.happylife.http;

public class HttpUrls {
       public static final String HTTP_URL = "https://web.sample-host.example/";
       public static final String HTTP_URL_CARD = "https://web.sample-host.example/";

}
