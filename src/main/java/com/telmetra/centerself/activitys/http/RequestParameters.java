package com.telmetra.centerself.activitys.http;

/**
 * The app's RequestParameters.
 */
public class RequestParameters extends com.galvenex.happylife.http.RequestParameters {
}
