package com.vallerel.moviefinder.apis;

import android.os.Handler;
import android.os.Message;

import com.vallerel.moviefinder.AnalyticsApplication;
import com.vallerel.moviefinder.utils.Globals;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in and hands the token to handlerMethod as msg.obj, null on failure. The token is also
 * kept in Globals.TOKEN for the folder call. handlerMethod is read when the reply arrives, so the
 * caller may set it after calling login_app.
 */
public class LoginProxy {

    public Handler handlerMethod;

    public void login_app() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("user_email", "user@mail.example");
        obj.put("password", "YOUR_PASSWORD");
        obj.put("app_key", Globals.APP_KEY);
        AnalyticsApplication.getInstance().hdOnlineAPI.getHome(obj.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    Globals.TOKEN = result.token;
                    send(result.token);
                }, e -> send(null));
    }

    private void send(Object obj) {
        if (handlerMethod != null) {
            Message msg = handlerMethod.obtainMessage();
            msg.obj = obj;
            handlerMethod.sendMessage(msg);
        }
    }
}
