package com.galvenex.happylife.utils.alipay;

import java.util.Map;

/**
 * The Map of an Alipay auth: resultStatus, memo and result, whose "&"-separated fields carry
 * result_code and auth_code (in quotes unless removeBrackets).
 */
public class AuthResult extends PayResult {
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        super(rawResult);
        if (getResult() == null) {
            return;
        }
        for (String field : getResult().split("&")) {
            String value = field.substring(field.indexOf('=') + 1);
            if (removeBrackets && value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
                value = value.substring(1, value.length() - 1);
            }
            if (field.startsWith("result_code=")) {
                resultCode = value;
            } else if (field.startsWith("auth_code=")) {
                authCode = value;
            }
        }
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
