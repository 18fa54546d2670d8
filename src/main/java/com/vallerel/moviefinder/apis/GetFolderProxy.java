/*
 * Builds the folder-list request as JSON text and posts it through the shared Retrofit API on a
 * new thread. The result, or null on any error, is delivered to the handler on the main thread.
 * The session token must already be in Globals.TOKEN, which LoginProxy sets after a successful
 * login.
 */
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
 * Lists a folder's files with Globals.TOKEN and hands the ArrayList<RssFshare> to handlerMethod
 * as msg.obj, null on failure. handlerMethod is read when the reply arrives.
 */
public class GetFolderProxy {

    public Handler handlerMethod;

    public void getfolder(String link) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("url", link);
        obj.put("token", Globals.TOKEN);
        obj.put("dirOnly", 0);
        obj.put("pageIndex", 0);
        // Both the success and the error path end in send, so the handler is told either way.
        AnalyticsApplication.getInstance().hdOnlineAPI.getFolder(obj.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> send(result), e -> send(null));
    }

    /**
     * With no handler set, the result is dropped.
     */
    private void send(Object obj) {
        if (handlerMethod != null) {
            Message msg = handlerMethod.obtainMessage();
            msg.obj = obj;
            handlerMethod.sendMessage(msg);
        }
    }
}
