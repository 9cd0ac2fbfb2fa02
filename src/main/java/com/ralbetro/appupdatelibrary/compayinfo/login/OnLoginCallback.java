/*
 * Receives the steps and outcome of a login, with the user type as a parameter.
 */
package com.ralbetro.appupdatelibrary.compayinfo.login;

public interface OnLoginCallback<User> {
    void loginSuccess(User user);

    void loginFailed(String message);

    void showServerTimeDialog(String serverDate, int errorRange);

    void start();

    void end();
}
