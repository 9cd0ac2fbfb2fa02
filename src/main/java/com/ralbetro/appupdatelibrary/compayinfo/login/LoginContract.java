/*
 * The login view and presenter agree on this contract: the presenter reads account, password,
 * mode, area code and verification code from the View. It pushes back login results, new
 * verification codes and server-time warnings. BaseLoginActivity and BaseLoginActivity2 implement
 * View.
 */
package com.ralbetro.appupdatelibrary.compayinfo.login;

import com.ralbetro.appupdatelibrary.mvp.base.basemvp.IBasePresenter;
import com.ralbetro.appupdatelibrary.mvp.base.basemvp.IBaseView;

public interface LoginContract {
    interface View<T> extends IBaseView {
        /*** 获取账号 ***/
        String getAccount();

        /*** 获取密码 ***/
        String getPassword();

        /*** 显示登录结果 ***/
        void showLoginResult(T data);

        /*** 刷新验证码,成功之后的验证码 ***/
        void showVerityCode(String code);

        /*** 刷新验证码出错，重试操作 ***/
        void retryRefreshVerityCode();

        /**
         * Both base login activities pass this server date and error range on to the server-time
         * screen.
         */
        void showSetTimeDialog(String serverDate, int errorRange);

        /*** 获取登录模式：邮箱或者手机 ***/
        int getLoginModel();

        /*** 获取区域 ***/
        int getAreaCode();

        /*** 获取验证码 ***/
        String getVerityCode();
    }

    interface Presenter extends IBasePresenter {
        /*** 执行登录 ***/
        void executeLogin();

        /*** 刷新验证码 ***/
        void refreshVerityCode();
    }
}
