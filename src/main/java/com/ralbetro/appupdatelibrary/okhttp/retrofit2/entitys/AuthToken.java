package com.ralbetro.appupdatelibrary.okhttp.retrofit2.entitys;

/**
 * OAuth token reply.
 */
public class AuthToken {

    private String access_token;
    private String token_type;

    public String getAccess_token() {
        return access_token;
    }

    public String getToken_type() {
        return token_type;
    }
}
