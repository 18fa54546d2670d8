package com.vallerel.moviefinder.apis;

import com.vallerel.moviefinder.model.LinkFilm;
import com.vallerel.moviefinder.model.LoginModel;
import com.vallerel.moviefinder.rssfinder.RssFshare;

import java.util.ArrayList;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The file host's API. Each body is the JSON text the caller built, sent as it is.
 */
public interface HdOnlineAPI {

    // Login: {"user_email","password","app_key"} gives the session token
    @POST("user/login")
    Observable<LoginModel> getHome(@Body String json);

    // A folder's files: {"url","token","dirOnly","pageIndex"}
    @POST("fileops/getFolderList")
    Observable<ArrayList<RssFshare>> getFolder(@Body String json);

    // A file's stream location: {"url","token"}
    @POST("session/download")
    Observable<LinkFilm> getLink(@Body String json);
}
