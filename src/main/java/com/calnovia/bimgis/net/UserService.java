/*
 * Declares Retrofit calls for account endpoints: phone-code login, phone binding, code sending,
 * logout, user info, the user's own POI list, fetching an upload token and profile editing. Code
 * login and password login post to the same login path and differ only in their form fields. Each
 * call wraps its result in ServerObj except getMyPoiList, which maps straight to MyDataBean.
 */
package com.calnovia.bimgis.net;

import com.calnovia.bimgis.bean.ServerObj;
import com.calnovia.bimgis.bean.Token;
import com.calnovia.bimgis.bean.User;
import com.calnovia.bimgis.ui.main.mine.been.MyDataBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * 文件名：UserService
 * 描    述：User相关接口
 */
public interface UserService {

    /**
     * 快捷登录
     *
     * @param phone 手机号
     * @param pin   验证码
     */
    @FormUrlEncoded
    @POST("bimgis-api-coding/api/security/login")
    Call<ServerObj<Token>> loginByPin(@Field("phone") String phone,
                                       @Field("code") String pin);

    /**
     * Uses the same phone and code field names as loginByPin on a different path; the raw
     * ServerObj type leaves its payload untyped.
     */
    @FormUrlEncoded
    @POST("bimgis-api-coding/api/security/bindPhone")
    Call<ServerObj> bindPhone(@Field("phone") String phone,
                                    @Field("code") String pin);


    /**
     * 发送验证码
     *
     * @param phone 手机号
     */
    @FormUrlEncoded
    @POST("bimgis-api-coding/api/security/sendPhoneCode")
    Call<ServerObj> sendAuthCode(@Field("phone") String phone);

    /**
     * 退出登录
     */
    @GET("bimgis-api-coding/api/security/logout")
    Call<ServerObj> logout();

    /**
     * 登录
     *
     * @param username 用户名称
     * @param password 密码
     * @return token
     */
    @FormUrlEncoded
    @POST("bimgis-api-coding/api/security/login")
    Call<ServerObj<Token>> getToken(@Field("username") String username, @Field("password") String password);

    /**
     * 获取用户信息
     *
     */
    @GET("bimgis-api-coding/api/security/loginUserInfo")
    Call<ServerObj<User>> getUserInfo();


    /**
     * 描 述：获取我的（编辑，上传，删除）数据
     */
    @GET("bimgis-api-coding/api/coding/my/getMyPoiList")
    Call<MyDataBean> getMyPoiList();

    /**
     * 描    述：七牛获取上传Token
     */
    @GET("bimgis-api-coding/api/coding/utils/qiniu/getUploadToken")
    Call<ServerObj<Token>> getQiNiuToken();

    /**
     * 编辑用户信息
     *
     */
    @FormUrlEncoded
    @POST("bimgis-api-coding/api/security/editUserInfo")
    Call<ServerObj> editUserInfo(@FieldMap Map<String, Object> map);
}
