/*
 * Declares the Retrofit service for a workflow and business back end: task handling, messages,
 * login and token, user settings, order queries and statistics, and file upload. Retrofit builds
 * the implementation from this interface, and each method returns a Call that the caller runs
 * synchronously or asynchronously; a Call runs once and must be cloned to repeat it. Every method
 * except getValidateCode takes its address as @Url, which Retrofit resolves against the base URL,
 * while an absolute address replaces the base URL. Callers therefore build the paths and the ids
 * inside them. Responses decode into BaseNetModel through the instance's converter, except
 * getAuthToken and getValidateCode, which return the raw ResponseBody.
 */
package com.ralbetro.appupdatelibrary.okhttp.retrofit2.api;

import com.ralbetro.appupdatelibrary.okhttp.constant.BaseNetModel;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface RetrofitAPI {
    //****************************任务相关****************************************************************

    /** 待办任务 */
    @GET
    Call<BaseNetModel> todoTask(@Url String url);

    /** 任务完成 */
    @POST
    Call<BaseNetModel> doneTask(@Url String url,@Body Map<String, Object> bodyMap);

    /** 获取要跳转节点 */
    @GET
    Call<BaseNetModel> getNextNode(@Url String url, @Query("procDefId") String procDefId, @Query("currActId")String currActId, @Query("procInstId")String procInstId);

    /** 任务签收 */
    @FormUrlEncoded
    @POST
    Call<BaseNetModel> passTask(@Url String url,@Field("id")String id,@Field("procInstId")String procInstId,@Field("assignees")String assignees,@Field("comment")String comment,@Field("sendMessage")boolean sendMessage);

    /** 退回流程 */
    @POST
    Call<BaseNetModel> backTask(@Url String url,@Body Object object);

    /** 退回流程，直接从节点A到节点B */
    @FormUrlEncoded
    @POST
    Call<BaseNetModel> backToTask(@Url String url, @Field("id") String id, @Field("backTaskKey") String backTaskKey, @Field("procInstId") String procInstId, @Field("procDefId") String procDefId, @Field("assignees") String assignees, @Field("priority") int priority, @Field("comment") String comment, @Field("sendMessage") boolean sendMessage);

    /** 退回给申请人 */
    @FormUrlEncoded
    @POST
    Call<BaseNetModel> backToApplyer(@Url String url,@Field("id")String id,@Field("procInstId")String procInstId,@Field("comment")String comment,@Field("sendMessage")boolean sendMessage);

    /** 退回到上一个节点 */
    @POST
    Call<BaseNetModel> backToLastNode(@Url String url,@Body Object object);

    /** 流程转派 */
    @POST
    Call<BaseNetModel> delegateTask(@Url String url,@Body Object object);

    /** 获取流程历史 */
    @GET
    Call<BaseNetModel> historicFlow(@Url String url);

    /** 获取历史退回 */
    @GET
    Call<BaseNetModel> getBackListByTaskId(@Url String url);

    //****************************消息通知相关****************************************************************
    /** 未读消息的个数 */
    @GET
    Call<BaseNetModel> getNeverReadCount(@Url String url);

    /** 更新消息的是否读取状态 */
    @POST
    Call<BaseNetModel> updateReadFlag(@Url String url);

    //****************************通用相关****************************************************************
    /** 通用业务分页查询 */
    @POST
    Call<BaseNetModel> loadBasePageDetail(@Url String url, @Body Map<String, Object> bodyMap);

    /** 批量获取自定义画面列表 */
    @POST
    Call<BaseNetModel> loadBaseList(@Url String url, @Body Map<String, Object> bodyMap);

    /** 通过流程业务uid获取流程的业务信息 */
    @GET
    Call<BaseNetModel> getTaskDetailByBusinessId(@Url String url);

    /** 获取下一节点的所有人员 */
    @GET
    Call<BaseNetModel> getNode(@Url String url, @Query("nodeId") String nodeId, @Query("procDefId") String procDefId, @Query("procInstId") String procInstId, @Query("executionId") String executionId);

    /** 通用删除 */
    @DELETE
    Call<BaseNetModel> deleteBaseUrl(@Url String url);

    /** 获取Token */
    @FormUrlEncoded
    @POST
    Call<okhttp3.ResponseBody> getAuthToken(@Url String url, @Field("username") String username, @Field("password") String password, @Field("grant_type") String grant_type, @Field("client_id") String client_id, @Field("client_secret") String client_secret, @Field("scope") String scope);

    /** 更改密码 */
    @POST
    Call<BaseNetModel> changePwd(@Url String url, @Body Map<String, Object> bodyMap);

    /** 获取登录的用户信息 */
    @GET
    Call<BaseNetModel> getLoginUser(@Url String url);

    /** 更改国际化语言 */
    @POST
    Call<BaseNetModel> changeLanguage(@Url String url, @Body Map<String, Object> bodyMap);

    /** 获取验证码 */
    @GET("validateCodeServlet")
    Call<okhttp3.ResponseBody> getValidateCode();

    /** 更改用户头像 */
    @POST
    Call<BaseNetModel> changeUserAvatar(@Url String url, @Query("filePath") String filePath);

    /** 统计用户 */
    @POST
    Call<BaseNetModel> statUser(@Url String url, @Body Map<String, Object> bodyMap);

    /** 签收 */
    @POST
    Call<BaseNetModel> submitTask(@Url String url,@Body Object object);

    /** 通过业务id获取单据信息 */
    @GET
    Call<BaseNetModel> getLatestProcessTask(@Url String url);

    /** 通过任务id获取节点信息 */
    @GET
    Call<BaseNetModel> getNodeByTaskId(@Url String url);

    /** 获取下一节点的所有人员 */
    @POST
    Call<BaseNetModel> getNodeByCondition(@Url String url,@Body Map<String, Object> bodyMap);

    /** 完成流程 */
    @POST
    Call<BaseNetModel> completeBusiness(@Url String url, @Body Map<String, Object> bodyMap);

    /** 登录 */
    @FormUrlEncoded
    @POST
    Call<BaseNetModel> signIn(@Url String url,@Field("username") String username, @Field("password") String password, @Field("validate") String validate);

    /** 通用获取该业务的状态 */
    @GET
    Call<BaseNetModel> loadBaseEntity(@Url String url);

    /** 登出 */
    @DELETE
    Call<BaseNetModel> signOut(@Url String url);

    /** 根据安装渠道,app版本,型号 ,通知远端服务器,统计客户安装信息 */
    @POST
    Call<BaseNetModel> uploadOneInstallInfo(@Url String url,@Body Object object);

    /** 更新消息的通知状态 */
    @PUT
    Call<BaseNetModel> updateMessageStatus(@Url String url, @Body Object object);

    /** 根据供电所来查询 */
    @GET
    Call<BaseNetModel> recordBySearch(@Url String url);

    /** 找到抄表器的信息 */
    @GET
    Call<BaseNetModel> recordDetail(@Url String url);

    /** 根据抄表器序列号查找最新抄表记录 */
    @GET
    Call<BaseNetModel> findLastTradeRecordByMeterNumber(@Url String url);

    /** 根据RFID查找最新抄表记录 */
    @GET
    Call<BaseNetModel> findLastTradeRecordByCustomerId(@Url String url);


    /**
     * 检查业务类别的责任人
     **/
    @GET
    Call<BaseNetModel> findActBusiness(@Url String url);
    /**
     * 查询自己的业务所有列表
     **/
    @POST
    Call<BaseNetModel> findMyOrders(@Url String url, @Body Map<String, Object> bodyMap);
    /**
     * 查询自己的业务特定类型列表
     **/
    @POST
    Call<BaseNetModel> findMyClassifyOrders(@Url String url, @Body Map<String, Object> bodyMap);
    /**
     * 根据业务id查找所有信息
     **/
    @GET
    Call<BaseNetModel> findOrderDetail(@Url String url);
    /**
     * 根据订单查找所有流程图
     **/
    @GET
    Call<BaseNetModel> findOrderProgressDetail(@Url String url);
    /** 批量获取消息列表 */
    @POST
    Call<BaseNetModel> findOrderMessages(@Url String url, @Body Map<String, Object> bodyMap);
    /**
     * 查询业务来源分类查询
     **/
    @POST
    Call<BaseNetModel> statisticsOrderSourceUser(@Url String url,@Body Map<String, Object> bodyMap);
    /**
     * 查询业务类型查询
     **/
    @POST
    Call<BaseNetModel> statisticsOrderTypeUser(@Url String url,@Body Map<String, Object> bodyMap);

    /** 统计个人订单数量 */
    @POST
    Call<BaseNetModel> userOrderCount(@Url String url, @Body Map<String, Object> bodyMap);
    /**
     * 查询业务等级
     **/
    @GET
    Call<BaseNetModel> findOrderLevel(@Url String url);
    /**
     * 查询业务来源
     **/
    @GET
    Call<BaseNetModel> findOrderSource(@Url String url);
    /**
     * 查询业务类型
     **/
    @GET
    Call<BaseNetModel> findOrderType(@Url String url);
    /**
     * 查询业务等级分类查询
     **/
    @POST
    Call<BaseNetModel> statisticsOrderLevelUser(@Url String url,@Body Map<String, Object> bodyMap);

    /**
     * 上传图片
     **/
    @Multipart
    @POST
    Call<BaseNetModel> fileUpload(@Url String url, @Part MultipartBody.Part body);
}
