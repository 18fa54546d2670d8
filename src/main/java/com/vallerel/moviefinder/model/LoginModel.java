/*
 * Carries a token string in a public field, also readable through getToken.
 */
package com.vallerel.moviefinder.model;

public class LoginModel {

    public String token;

    public String getToken() {
        return token;
    }
}
