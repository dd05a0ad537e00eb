/*
 * Wraps a cloud-storage JSON service behind one lazily created shared instance. Each public method
 * checks its arguments and builds a Request whose JsonBody holds a request model. Most methods run
 * that request on an HttpAsyncExecutor and report through a PlatformResultHandler; three overloads
 * without requestId and handler instead run it on a fresh HTTP client in the calling thread and
 * return a result object. A reply is a BaseResponse whose code 0 (plus one extra code in two
 * methods) means success, and its body is copied field by field into entity objects; any other
 * code is first handed to the shared Session. The endpoint, login fields, country, a cached device
 * list and a device-to-server-path map are kept between calls, and getDeviceServers fills that map
 * for the two record queries to read.
 */
package com.velravik.video.sdk.cloud.storage;

import android.text.TextUtils;

import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.cloud.storage.constant.ActionState;
import com.velravik.video.sdk.cloud.storage.constant.CloudRecordType;
import com.velravik.video.sdk.cloud.storage.constant.CloudState;
import com.velravik.video.sdk.cloud.storage.constant.Country;
import com.velravik.video.sdk.cloud.storage.constant.Currency;
import com.velravik.video.sdk.cloud.storage.constant.FileObjectReqType;
import com.velravik.video.sdk.cloud.storage.constant.FileObjectSortMethod;
import com.velravik.video.sdk.cloud.storage.constant.FileObjectType;
import com.velravik.video.sdk.cloud.storage.constant.ModifyState;
import com.velravik.video.sdk.cloud.storage.constant.PayState;
import com.velravik.video.sdk.cloud.storage.constant.RecordStoreSite;
import com.velravik.video.sdk.cloud.storage.constant.ServiceRecordType;
import com.velravik.video.sdk.cloud.storage.constant.ServiceState;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.constant.TradeStatus;
import com.velravik.video.sdk.cloud.storage.constant.UseType;
import com.velravik.video.sdk.cloud.storage.entity.CloudDeviceInfo;
import com.velravik.video.sdk.cloud.storage.entity.CloudRecord;
import com.velravik.video.sdk.cloud.storage.entity.CloudRecordPlayInfo;
import com.velravik.video.sdk.cloud.storage.entity.CloudStateInfo;
import com.velravik.video.sdk.cloud.storage.entity.DanaService;
import com.velravik.video.sdk.cloud.storage.entity.DeviceChannel;
import com.velravik.video.sdk.cloud.storage.entity.DeviceServerInfo;
import com.velravik.video.sdk.cloud.storage.entity.DownLoadObjectInfo;
import com.velravik.video.sdk.cloud.storage.entity.FileObject;
import com.velravik.video.sdk.cloud.storage.entity.FileObjectInfo;
import com.velravik.video.sdk.cloud.storage.entity.FreeService;
import com.velravik.video.sdk.cloud.storage.entity.FreeServiceInfo;
import com.velravik.video.sdk.cloud.storage.entity.StatisticalCloudInfo;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;
import com.velravik.video.sdk.cloud.storage.entity.UserOrderCloudAdd;
import com.velravik.video.sdk.cloud.storage.entity.UserOrderCloudInfo;
import com.velravik.video.sdk.cloud.storage.entity.UserServicePriceInfo;
import com.velravik.video.sdk.cloud.storage.request.BindServiceToDeviceRequest;
import com.velravik.video.sdk.cloud.storage.request.DeviceGetCloudStateRequest;
import com.velravik.video.sdk.cloud.storage.request.GetDanaServicesListRequest;
import com.velravik.video.sdk.cloud.storage.request.GetDeviceServersRequest;
import com.velravik.video.sdk.cloud.storage.request.GetDownLoadObjectInfoRequest;
import com.velravik.video.sdk.cloud.storage.request.GetFreeServiceRequest;
import com.velravik.video.sdk.cloud.storage.request.GetObjectsListRequest;
import com.velravik.video.sdk.cloud.storage.request.GetStatisticalCloudInfoRequest;
import com.velravik.video.sdk.cloud.storage.request.GetUploadObjectInfoRequest;
import com.velravik.video.sdk.cloud.storage.request.GetUserCloudInfoRequest;
import com.velravik.video.sdk.cloud.storage.request.GetUserOrderCloudListRequest;
import com.velravik.video.sdk.cloud.storage.request.GetUserServicePricesInfoRequest;
import com.velravik.video.sdk.cloud.storage.request.ObjectAddRequest;
import com.velravik.video.sdk.cloud.storage.request.ObjectDelRequest;
import com.velravik.video.sdk.cloud.storage.request.ObjectModifyRequest;
import com.velravik.video.sdk.cloud.storage.request.SetFreeServiceRequest;
import com.velravik.video.sdk.cloud.storage.request.SwapUserServicesPriceRequest;
import com.velravik.video.sdk.cloud.storage.request.UserDeviceGetRecordInfoRequest;
import com.velravik.video.sdk.cloud.storage.request.UserDeviceRecordListRequest;
import com.velravik.video.sdk.cloud.storage.request.UserGetUpdateCloudInfoRequest;
import com.velravik.video.sdk.cloud.storage.request.UserOrderCloudAddRequest;
import com.velravik.video.sdk.cloud.storage.request.UserOrderCloudCheckRequest;
import com.velravik.video.sdk.cloud.storage.response.DeviceGetCloudStateResponse;
import com.velravik.video.sdk.cloud.storage.response.GetDanaServicesListResponse;
import com.velravik.video.sdk.cloud.storage.response.GetDeviceServersResponse;
import com.velravik.video.sdk.cloud.storage.response.GetDownLoadObjectInfoResponse;
import com.velravik.video.sdk.cloud.storage.response.GetFreeServiceChildResponse;
import com.velravik.video.sdk.cloud.storage.response.GetFreeServiceResponse;
import com.velravik.video.sdk.cloud.storage.response.GetObjectsListResponse;
import com.velravik.video.sdk.cloud.storage.response.GetStatisticalCloudInfoResponse;
import com.velravik.video.sdk.cloud.storage.response.GetUpLoadObjectInfoResponse;
import com.velravik.video.sdk.cloud.storage.response.GetUserCloudInfoResponse;
import com.velravik.video.sdk.cloud.storage.response.GetUserOrderCloudListResponse;
import com.velravik.video.sdk.cloud.storage.response.GetUserServicePricesInfoResponse;
import com.velravik.video.sdk.cloud.storage.response.ObjectAddResponse;
import com.velravik.video.sdk.cloud.storage.response.ObjectModifyResponse;
import com.velravik.video.sdk.cloud.storage.response.SwapUserServicesPriceResponse;
import com.velravik.video.sdk.cloud.storage.response.UserDeviceGetRecordInfoResponse;
import com.velravik.video.sdk.cloud.storage.response.UserDeviceRecordListResponse;
import com.velravik.video.sdk.cloud.storage.response.UserGetUpdateCloudInfoResponse;
import com.velravik.video.sdk.cloud.storage.response.UserOrderCloudAddResponse;
import com.velravik.video.sdk.cloud.storage.result.BindServiceToDeviceResult;
import com.velravik.video.sdk.cloud.storage.result.GetCloudRecordListResult;
import com.velravik.video.sdk.cloud.storage.result.GetCloudRecordPlayInfoResult;
import com.velravik.video.sdk.cloud.storage.result.GetCloudStateResult;
import com.velravik.video.sdk.cloud.storage.result.GetDanaServicesListResult;
import com.velravik.video.sdk.cloud.storage.result.GetDeviceServersResult;
import com.velravik.video.sdk.cloud.storage.result.GetDownLoadObjectInfoResult;
import com.velravik.video.sdk.cloud.storage.result.GetFreeServiceResult;
import com.velravik.video.sdk.cloud.storage.result.GetObjectsListResult;
import com.velravik.video.sdk.cloud.storage.result.GetStatisticalCloudInfoResult;
import com.velravik.video.sdk.cloud.storage.result.GetUploadObjectInfoResult;
import com.velravik.video.sdk.cloud.storage.result.GetUserCloudInfoResult;
import com.velravik.video.sdk.cloud.storage.result.GetUserOrderCloudListResult;
import com.velravik.video.sdk.cloud.storage.result.GetUserServicesPriceInfoResult;
import com.velravik.video.sdk.cloud.storage.result.ObjectAddResult;
import com.velravik.video.sdk.cloud.storage.result.ObjectDelResult;
import com.velravik.video.sdk.cloud.storage.result.ObjectModifyResult;
import com.velravik.video.sdk.cloud.storage.result.SetFreeServiceResult;
import com.velravik.video.sdk.cloud.storage.result.SwapUserServicesPriceResult;
import com.velravik.video.sdk.cloud.storage.result.UserGetUpdateCloudInfoResult;
import com.velravik.video.sdk.cloud.storage.result.UserOrderCloudAddResult;
import com.velravik.video.sdk.cloud.storage.result.UserOrderCloudCheckResult;
import com.velravik.video.sdk.http.VelravikHttpClient;
import com.velravik.video.sdk.http.async.HttpAsyncExecutor;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpClientException.ClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.request.content.JsonBody;
import com.velravik.video.sdk.http.response.Response;
import com.velravik.video.sdk.http.response.handler.HttpModelHandler;
import com.velravik.video.sdk.platform.base.BaseResponse;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.utils.DanaLog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网盘的所有接口.
 * 
 */

public class VelravikCloud {

    /**
     * Volatile so that the double-checked locking in getVelravikCloud hands other threads a fully
     * constructed instance rather than a half-initialised reference.
     */
    private static volatile VelravikCloud mVelravikCloud;

    private String mSessionKey;
    /**
     * User name and password are written both by setUserInfo and by setSession, so whichever of
     * the two runs last decides what getUserName and getPassWord return.
     */
    private String mUserName;
    private String mPassWord;
    /**
     * Default endpoint for every request. setVelravikCloudUrl replaces it, and the per-device record
     * queries use it when no cached path exists.
     */
    private String SERVER = "https://203.0.113.10:8081/apiv3/dana_cloud_service";
    /**
     * The device list is held only for callers. setDataToCloud stores the list reference it
     * receives and getDataFromCloud returns that same reference, so changes made through either
     * side are visible to the other.
     */
    private ArrayList<CloudDeviceInfo> mCloudDeviceInfos;
    /**
     * Stored and returned as given; none of the request methods here read it, since each takes a
     * Country argument of its own where one is needed.
     */
    private String country;
    /**
     * Maps a device id to the server path reported for it by getDeviceServers. getCloudRecordList
     * and getCloudRecordPlayInfo send to that path and fall back to SERVER when the entry is
     * missing or empty. Entries are only added or overwritten in this class, never removed.
     */
    private Map<String, String> mDeviceServerPaths = new HashMap<String, String>();

    /**
     * Static, so it is shared by every caller of the singleton; each failure path with a nonzero
     * service code passes that code to it through catchSessionErrorState whenever it is set.
     */
    private static Session mSession;

    /**
     * The unsynchronized first null check keeps later calls lock-free, and the second check inside
     * the lock stops two threads that both saw null from each building an instance.
     */
    public static VelravikCloud getVelravikCloud() {
        if (mVelravikCloud == null) {
            synchronized (VelravikCloud.class) {
                if (mVelravikCloud == null) {
                    mVelravikCloud = new VelravikCloud();
                }
            }
        }
        return mVelravikCloud;
    }

    public void setVelravikCloudUrl(String url) {
        String temp = url.replace("8080/apiv3/user", "8081/apiv3/dana_cloud_service");
        this.SERVER = temp;
    }

    public void setSessionKey(String sessionKey) {
        mSessionKey = sessionKey;
    }

    public void setUserInfo(String userName, String psw) {
        mPassWord = psw;
        mUserName = userName;
    }

    /**
     * Stores the session for every caller of the singleton. A non-null session also overwrites the
     * user name and password from its own fields; a null one clears the session but leaves the
     * previous user name and password in place.
     */
    public void setSession(Session session) {
        mSession = session;
        if (session != null) {
            mUserName = mSession.getUsername();
            mPassWord = mSession.getPassword();
        }
    }

    public void setCountry(String strCountry) {
        country = strCountry;
    }

    public String getCountry() {
        return country;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getPassWord() {
        return mPassWord;
    }

    public void setDataToCloud(ArrayList<CloudDeviceInfo> cloudDeviceInfos) {
        this.mCloudDeviceInfos = cloudDeviceInfos;
    }

    public ArrayList<CloudDeviceInfo> getDataFromCloud() {
        return mCloudDeviceInfos;
    }

    /**
     ** 获取云存储服务的统计信息.
     * 
     * @param requestId
     * @param seviceType: 服务类型
     * @param handler
     * @return
     */
    public boolean getStatisticalCloudInfo(int requestId, ServiceType seviceType,
            final PlatformResultHandler handler) {

        // The returned flag only says whether a request was dispatched; true does not mean the
        // service accepted it, since the real outcome reaches the handler later from the executor
        // callback.
        final boolean flag;
        // A null service type fails fast: the handler hears about it synchronously, on the calling
        // thread, through onOtherFailure with a ParameterException, and no request is sent.
        if (seviceType == null) {
            if (handler != null) {
                handler.onOtherFailure(new GetStatisticalCloudInfoResult(requestId),
                        new HttpClientException(ClientException.ParameterException));
            }
            flag = false;
        } else {

            // Most methods post to the same SERVER URL; what tells the operations apart is the
            // request model placed in the JsonBody, which also carries the requestId the caller
            // gets back in the result.
            Request request = new Request(SERVER);
            JsonBody body = new JsonBody(new GetStatisticalCloudInfoRequest(requestId, seviceType));
            request.setHttpBody(body);

            // A new executor is created per call. The callbacks below run when the exchange
            // completes, after this method has already returned true, so callers must not rely on
            // any state they set after calling.
            HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
            asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {

                @Override
                protected void onSuccess(BaseResponse data, Response res) {
                    // The service status code decides the branch: 0 means success and any other
                    // value is reported as a command failure carrying that number.
                    int result = data.code;

                    if (result == 0) {
                        // When the body parses to null the loop is skipped and the handler still
                        // receives success with an empty list together with data.count.
                        List<GetStatisticalCloudInfoResponse> responeses = data
                                .getBodyAsList(GetStatisticalCloudInfoResponse.class);
                        ArrayList<StatisticalCloudInfo> infoList = new ArrayList<StatisticalCloudInfo>();

                        if (responeses != null) {
                            for (GetStatisticalCloudInfoResponse response : responeses) {
                                StatisticalCloudInfo info = new StatisticalCloudInfo();
                                // Numeric codes in each reply row are turned into enums through
                                // the matching getType lookups before being stored on the entity.
                                info.setServiceType(ServiceType.getType(response.service_type));
                                info.setServiceState(ServiceState.getType(response.state));
                                info.setSpaceSize(response.space_size);
                                info.setUsedSpaceSize(response.used_space_size);
                                info.setNum(response.num);
                                info.setUsedNum(response.used_num);
                                info.setTimeLen(response.time_len);

                                infoList.add(info);
                            }
                        }

                        // With a null handler the reply is parsed and then dropped. The return
                        // statements in these callbacks end the method early, but nothing follows
                        // them, so removing them would change nothing.
                        if (handler != null) {
                            handler.onSuccess(new GetStatisticalCloudInfoResult(requestId, infoList,
                                    data.count));
                            return;
                        }
                    } else {

                        // The session sees a nonzero code before the caller does, so it can react
                        // to session-level errors first.
                        if (mSession != null) {
                            mSession.catchSessionErrorState(result);
                        }

                        if (handler != null) {
                            handler.onCommandExecFailure(new GetStatisticalCloudInfoResult(
                                    requestId), result);
                            return;
                        }
                    }
                }

                @Override
                protected void onFailure(HttpException e, Response res) {

                    // Transport-level errors, where no usable reply arrived, reach the caller
                    // through onOtherFailure with the HttpException, the same callback used for
                    // rejected arguments, so callers tell them apart by the exception type.
                    if (handler != null) {
                        handler.onOtherFailure(new GetStatisticalCloudInfoResult(requestId), e);
                        return;
                    }
                }
            });
            flag = true;
        }

        return flag;
    }

    /**
     ** 获取用户云存储订单列表.
     * 
     * @param requestId
     * @param startTime: 开始时间
     * @param endTime: 结束时间
     * @param pageIndex: 第几页
     * @param pageSize: 每页条目数
     * @param handler
     * @return
     */
    public boolean getUserOrderCloudList(int requestId, final long startTime, final long endTime,
            final int pageIndex, final int pageSize, final PlatformResultHandler handler) {

        final boolean flag;
        // Rejects negative times, a reversed range and a page number or size below 1; equal start
        // and end times pass. For example startTime 100 with endTime 50 fails here and no request
        // is made.
        if (startTime < 0 || endTime < 0 || startTime > endTime || pageSize < 1 || pageIndex < 1) {
            if (handler != null) {
                handler.onOtherFailure(new GetUserOrderCloudListResult(requestId),
                        new HttpClientException(ClientException.ParameterException));
            }
            flag = false;
        } else {

            Request request = new Request(SERVER);
            // The request constructor takes the paging values before the time range, the reverse
            // of this method's own parameter order, so the arguments must not be passed
            // positionally in method order.
            JsonBody body = new JsonBody(new GetUserOrderCloudListRequest(requestId, pageIndex,
                    pageSize, startTime, endTime));
            request.setHttpBody(body);

            HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
            asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {

                @Override
                protected void onSuccess(BaseResponse data, Response res) {
                    int result = data.code;

                    if (result == 0) {
                        List<GetUserOrderCloudListResponse> responeses = data
                                .getBodyAsList(GetUserOrderCloudListResponse.class);
                        List<UserOrderCloudInfo> infoList = new ArrayList<UserOrderCloudInfo>();

                        if (responeses != null) {
                            for (GetUserOrderCloudListResponse response : responeses) {
                                UserOrderCloudInfo info = new UserOrderCloudInfo();
                                info.setOrderId(response.order_id);
                                info.setServiceId(response.service_id);
                                // The service type and record type are read from the reply fields
                                // named sevice_type and sevice_state, each mapped through its
                                // enum.
                                info.setServiceType(ServiceType.getType(response.sevice_type));
                                info.setServiceRecordType(ServiceRecordType
                                        .getType(response.sevice_state));
                                info.setServiceName(response.service_name);
                                info.setSpaceSize(response.space_size);
                                info.setTiemLen(response.time_len);
                                info.setNum(response.num);
                                info.setCountry(Country.getCountry(response.country));
                                info.setCurrency(Currency.getCurrency(response.currency));
                                // create_time arrives in seconds. Widening to long before
                                // multiplying by 1000 avoids int overflow: 1,600,000,000 seconds
                                // becomes 1,600,000,000,000 milliseconds, far beyond the int
                                // range.
                                info.setCreateTime(((long) response.create_time) * 1000);
                                // The pay state is taken from the separate state field,
                                // independent of the service record type set above.
                                info.setPayState(PayState.getType(response.state));

                                infoList.add(info);
                            }
                        }

                        if (handler != null) {
                            handler.onSuccess(new GetUserOrderCloudListResult(requestId, infoList,
                                    data.count));
                            return;
                        }
                    } else {

                        if (mSession != null) {
                            mSession.catchSessionErrorState(result);
                        }

                        if (handler != null) {
                            handler.onCommandExecFailure(
                                    new GetUserOrderCloudListResult(requestId), result);
                            return;
                        }
                    }
                }

                @Override
                protected void onFailure(HttpException e, Response res) {

                    if (handler != null) {
                        handler.onOtherFailure(new GetUserOrderCloudListResult(requestId), e);
                        return;
                    }
                }
            });
            flag = true;
        }

        return flag;
    }

    /**
     ** 获取网盘信息.
     * 
     * @param requestId
     * @param serviceType: 服务类型
     * @param deviceIds: 设备Id列表，可以为空列表
     * @param channels: 通道号列表，可以为空列表
     * @param handler
     * @return
     */
    public boolean getUserCloudInfo(int requestId, ServiceType serviceType,
            List<String> deviceIds, List<Integer> channels, final PlatformResultHandler handler) {
        final boolean started;
        // Only serviceType is checked; deviceIds and channels go into the request as given, so
        // empty lists and nulls are both forwarded to the request model.
        if (serviceType == null) {
            if (handler != null) {
                handler.onOtherFailure(new GetUserCloudInfoResult(requestId),
                        new HttpClientException(ClientException.ParameterException));
            }
            started = false;
        } else {

            Request requet = new Request(SERVER);
            JsonBody body = new JsonBody(new GetUserCloudInfoRequest(requestId, serviceType,
                    deviceIds, channels));
            requet.setHttpBody(body);

            HttpAsyncExecutor executor = HttpAsyncExecutor.newInstance();
            executor.execute(requet, new HttpModelHandler<BaseResponse>() {

                @Override
                protected void onSuccess(BaseResponse data, Response res) {
                    int result = data.code;

                    // 7733 is also treated as a successful reply
                    if (result == 0 || result == 7733) {

                        // The extra code accepted alongside 0 is passed through to the result
                        // below, so the caller can still tell the two kinds of success apart.
                        List<GetUserCloudInfoResponse> responeses = data
                                .getBodyAsList(GetUserCloudInfoResponse.class);
                        List<UserCloudInfo> infos = new ArrayList<UserCloudInfo>();
                        if (responeses != null) {
                            for (GetUserCloudInfoResponse r : responeses) {
                                UserCloudInfo info = new UserCloudInfo();
                                info.setId(r.id);
                                info.setCloudId(r.cloud_id);
                                info.setOrderId(r.order_id);
                                info.setServiceId(r.service_id);
                                info.setServiceType(ServiceType.getType(r.service_type));
                                info.setServiceRecordType(ServiceRecordType
                                        .getType(r.service_state));
                                info.setServiceName(r.service_name);
                                info.setDesc(r.desc);
                                info.setSpaceSize(r.space_size);
                                info.setUsedSpaceSize(r.used_space_size);
                                info.setTimeLen(r.time_len);
                                info.setDeviceId(r.device_id);
                                info.setChannel(r.chan_no);
                                // b_used is mapped to a UseType, and chan_no just above becomes
                                // the channel number on the entity.
                                info.setUseType(UseType.getType(r.b_used));
                                info.setCountry(Country.getCountry(r.country));
                                // start_time and expire_time arrive in seconds and are widened to
                                // long before being scaled to milliseconds, the same conversion
                                // used for the order list's creation time.
                                info.setCreateTime(((long) r.start_time) * 1000);
                                info.setExpireTime(((long) r.expire_time) * 1000);
                                info.setSitePath(r.site_path);
                                info.setSiteUrl(r.site_url);
                                infos.add(info);
                            }
                        }

                        // The result carries the raw service code along with the list and total
                        // count, unlike the other list results that carry only the list and count.
                        if (handler != null) {
                            handler.onSuccess(new GetUserCloudInfoResult(requestId, infos,
                                    data.count, result));
                            return;
                        }
                    } else {

                        if (mSession != null) {
                            mSession.catchSessionErrorState(result);
                        }

                        if (handler != null) {
                            handler.onCommandExecFailure(new GetUserCloudInfoResult(requestId),
                                    result);
                            return;
                        }
                    }
                }

                @Override
                protected void onFailure(HttpException e, Response res) {

                    if (handler != null) {
                        handler.onOtherFailure(new GetUserCloudInfoResult(requestId), e);
                        return;
                    }
                }
            });
            started = true;
        }

        return started;
    }

    /**
     ** 获取网盘费用.
     * 
     * @param requestId
     * @param serviceId: 服务Id
     * @param timeLen: 服务有效时间时长
     * @param spaceSize:服务空间总大小，其他类型服务取值为0即可
     * @param num:服务个数
     * @param country
     * @param handler
     * @return
     */
    public boolean getUserServicesPriceInfo(final int requestId, int serviceId, int timeLen,
            int spaceSize, Country country, int num, final PlatformResultHandler handler) {
        // serviceId is not validated, and zero passes for timeLen, spaceSize and num. Only
        // negative values or a null country are refused, reported synchronously, with false
        // returned and nothing sent.
        if (timeLen < 0 || spaceSize < 0 || country == null || num < 0) {
            if (handler != null) {
                handler.onOtherFailure(new GetUserServicesPriceInfoResult(requestId),
                        new HttpClientException(ClientException.ParameterException));
            }
            return false;
        }

        Request request = new Request(SERVER);
        JsonBody body = new JsonBody(new GetUserServicePricesInfoRequest(requestId, serviceId,
                timeLen, spaceSize, country, num));
        request.setHttpBody(body);

        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
        asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse data, Response res) {
                int result = data.code;

                if (result == 0) {

                    // The reply is one object, not a list, so getBody is used. A null body still
                    // yields success with an empty UserServicePriceInfo rather than a failure.
                    GetUserServicePricesInfoResponse response = data
                            .getBody(GetUserServicePricesInfoResponse.class);
                    UserServicePriceInfo info = new UserServicePriceInfo();
                    if (response != null) {
                        info.setTotalFee(response.total_fee);
                        info.setCurrency(Currency.getCurrency(response.currency));
                    }

                    if (handler != null) {
                        handler.onSuccess(new GetUserServicesPriceInfoResult(requestId, info));
                        return;
                    }
                } else {

                    if (mSession != null) {
                        mSession.catchSessionErrorState(result);
                    }

                    if (handler != null) {
                        handler.onCommandExecFailure(new GetUserServicesPriceInfoResult(requestId),
                                result);
                        return;
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response res) {

                if (handler != null) {
                    handler.onOtherFailure(new GetUserServicesPriceInfoResult(requestId), e);
                    return;
                }
            }
        });

        return true;
    }

    /**
     ** 网盘费用货币兑换.
     * 
     * @param requestId
     * @param totalFee : 总价格
     * @param currency: 要转换的货币类型
     * @param targetCurrency: 转换后的货币类型
     * @param handler
     * @return
     */
    public boolean swapUserServicesPrice(final int requestId, float totalFee,
            final Currency currency, final Currency targetCurrency,
            final PlatformResultHandler handler) {
        final boolean flag;
        // A fee of 0 is accepted; only a negative fee or a missing currency on either side is
        // refused. Identical source and target currencies are not rejected here.
        if (totalFee < 0 || currency == null || targetCurrency == null) {
            if (handler != null) {
                handler.onOtherFailure(new SwapUserServicesPriceResult(requestId),
                        new HttpClientException(ClientException.ParameterException));
            }
            flag = false;
        } else {

            Request request = new Request(SERVER);
            JsonBody body = new JsonBody(new SwapUserServicesPriceRequest(requestId, totalFee,
                    currency, targetCurrency));
            request.setHttpBody(body);

            HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
            asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {

                @Override
                protected void onSuccess(BaseResponse data, Response res) {
                    int result = data.code;

                    if (result == 0) {

                        // The converted total and its currency come back as one object; when the
                        // body is null both fields stay unset and success is still reported.
                        SwapUserServicesPriceResponse response = data
                                .getBody(SwapUserServicesPriceResponse.class);
                        UserServicePriceInfo info = new UserServicePriceInfo();
                        if (response != null) {
                            info.setCurrency(Currency.getCurrency(response.currency));
                            info.setTotalFee(response.total_fee);
                        }

                        if (handler != null) {
                            handler.onSuccess(new SwapUserServicesPriceResult(requestId, info));
                            return;
                        }
                    } else {

                        if (mSession != null) {
                            mSession.catchSessionErrorState(result);
                        }

                        if (handler != null) {
                            handler.onCommandExecFailure(new SwapUserServicesPriceResult(requestId),
                                    result);
                            return;
                        }
                    }
                }

                @Override
                protected void onFailure(HttpException e, Response res) {

                    if (handler != null) {
                        handler.onOtherFailure(new SwapUserServicesPriceResult(requestId), e);
                        return;
                    }
                }
            });
            flag = true;
        }

        return flag;
    }

    /**
     ** 获取所有服务列表.
     * 
     * @param requestId
     * @param serviceType: 服务类型
     * @param handler
     * @return
     */
    public boolean getDanaServiceList(int requestId, ServiceType serviceType,
            final PlatformResultHandler handler) {
        final boolean started;
        if (serviceType == null) {
            if (handler != null) {
                handler.onOtherFailure(new GetDanaServicesListResult(requestId),
                        new HttpClientException(ClientException.ParameterException));
            }
            started = false;
        } else {

            Request requet = new Request(SERVER);
            JsonBody body = new JsonBody(new GetDanaServicesListRequest(requestId, serviceType));
            requet.setHttpBody(body);

            HttpAsyncExecutor executor = HttpAsyncExecutor.newInstance();
            executor.execute(requet, new HttpModelHandler<BaseResponse>() {

                @Override
                protected void onSuccess(BaseResponse data, Response res) {
                    int result = data.code;

                    if (result == 0) {
                        // Each entry keeps only the service id, type, record type, name and
                        // description; no size, time or price data is mapped from this reply.
                        List<GetDanaServicesListResponse> responeses = data
                                .getBodyAsList(GetDanaServicesListResponse.class);
                        List<DanaService> infos = new ArrayList<DanaService>();
                        if (responeses != null) {
                            for (GetDanaServicesListResponse r : responeses) {
                                DanaService ds = new DanaService();
                                ds.setServiceId(r.service_id);
                                ds.setServiceType(ServiceType.getType(r.service_type));
                                ds.setServiceRecordType(ServiceRecordType
                                        .getType(r.service_state));
                                ds.setServiceName(r.service_name);
                                ds.setDesc(r.desc);
                                infos.add(ds);
                            }
                        }

                        if (handler != null) {
                            handler.onSuccess(new GetDanaServicesListResult(requestId, infos,
                                    data.count));
                            return;
                        }
                    } else {

                        if (mSession != null) {
                            mSession.catchSessionErrorState(result);
                        }

                        if (handler != null) {
                            handler.onCommandExecFailure(new GetDanaServicesListResult(requestId),
                                    result);
                            return;
                        }
                    }
                }

                @Override
                protected void onFailure(HttpException e, Response res) {

                    if (handler != null) {
                        handler.onOtherFailure(new GetDanaServicesListResult(requestId), e);
                        return;
                    }
                }
            });
            started = true;
        }
        return started;
    }

    /**
     ** 将服务绑定到设备.
     * 
     * @param requestId
     * @param deviceId: 设备Id
     * @param actionState: 操作类型
     * @param channel: 通道号
     * @param serviceId: 服务Id
     * @param handler
     * @return
     */
    public boolean bindServiceToDevice(int requestId, String deviceId, ActionState actionState,
            int channel, String serviceId, final PlatformResultHandler handler) {
        final boolean started;
        // deviceId must be non-empty and actionState set. The channel and serviceId are sent
        // unchecked, so a null serviceId still dispatches the request.
        if (TextUtils.isEmpty(deviceId) || actionState == null) {
            if (handler != null) {
                handler.onOtherFailure(new BindServiceToDeviceResult(requestId),
                        new HttpClientException(ClientException.ParameterException));
            }
            started = false;
        } else {

            Request requet = new Request(SERVER);
            JsonBody body = new JsonBody(new BindServiceToDeviceRequest(requestId, actionState,
                    deviceId, channel, serviceId));
            requet.setHttpBody(body);

            HttpAsyncExecutor executor = HttpAsyncExecutor.newInstance();
            executor.execute(requet, new HttpModelHandler<BaseResponse>() {

                @Override
                protected void onSuccess(BaseResponse data, Response res) {
                    int result = data.code;

                    // Success carries no data beyond the request id; the binding's effect is known
                    // only from the code being 0.
                    if (result == 0) {
                        if (handler != null) {
                            handler.onSuccess(new BindServiceToDeviceResult(requestId));
                            return;
                        }
                    } else {

                        if (mSession != null) {
                            mSession.catchSessionErrorState(result);
                        }

                        if (handler != null) {
                            handler.onCommandExecFailure(new BindServiceToDeviceResult(requestId),
                                    result);
                            return;
                        }
                    }
                }

                @Override
                protected void onFailure(HttpException e, Response res) {

                    if (handler != null) {
                        handler.onOtherFailure(new BindServiceToDeviceResult(requestId), e);
                        return;
                    }
                }
            });
            started = true;
        }
        return started;
    }

    /**
     ** 添加订单信息.
     * 
     * @param requestId
     * @param cloudInfoId: CloudInfoId
     * @param serviceId: 添加服务ID
     * @param pOrderId: 父订单Id
     * @param spaceSize: 空间大小，有些服务需要选择，如存储，不需要的服务则空间大小为0即可。
     * @param timeLen: 存储时长，有些服务需要选择，如存储，不需要的服务则时长为0即可。
     * @param num: 服务个数。
     * @param country：国家
     * @param handler
     * @return
     */
    public boolean userOrderCloudAdd(int requestId, String cloudInfoId, int serviceId, String pOrderId,
            int spaceSize, int timeLen, int num, Country country,
            final PlatformResultHandler handler) {
        final boolean started;
        // num must be at least 1 here, whereas the price query accepts 0. cloudInfoId, serviceId
        // and pOrderId are passed through without checks.
        if (spaceSize < 0 || timeLen < 0 || num < 1 || country == null) {
            if (handler != null) {
                handler.onOtherFailure(new UserOrderCloudAddResult(requestId),
                        new HttpClientException(ClientException.ParameterException));
            }
            started = false;
        } else {

            Request request = new Request(SERVER);
            JsonBody body = new JsonBody(new UserOrderCloudAddRequest(requestId, cloudInfoId,
                    serviceId, pOrderId, spaceSize, timeLen, num, country));
            request.setHttpBody(body);

            HttpAsyncExecutor executor = HttpAsyncExecutor.newInstance();
            executor.execute(request, new HttpModelHandler<BaseResponse>() {

                @Override
                protected void onSuccess(BaseResponse data, Response res) {
                    int result = data.code;

                    if (result == 0) {

                        // The reply describes a payment to be made. Its fields are copied one to
                        // one onto UserOrderCloudAdd, with partner stored as the partner id and
                        // it_b_pay as the over-time value.
                        UserOrderCloudAddResponse response = data
                                .getBody(UserOrderCloudAddResponse.class);
                        UserOrderCloudAdd cloudAdd = new UserOrderCloudAdd();

                        // When the body is null the caller still gets success with an empty
                        // UserOrderCloudAdd, so its order id and fee fields may be null or unset.
                        if (response != null) {
                            cloudAdd.setPartnerId(response.partner);
                            cloudAdd.setNotifyUrl(response.notify_url);
                            cloudAdd.setOrderId(response.order_id);
                            cloudAdd.setSubject(response.subject);
                            cloudAdd.setSellerId(response.seller_id);
                            cloudAdd.setTotalFee(response.total_fee);
                            cloudAdd.setDetails(response.details);
                            cloudAdd.setOverTime(response.it_b_pay);
                            cloudAdd.setShowUrl(response.show_url);
                            cloudAdd.setExterToken(response.exter_token);
                        }

                        if (handler != null) {
                            handler.onSuccess(new UserOrderCloudAddResult(requestId, cloudAdd));
                            return;
                        }
                    } else {

                        if (mSession != null) {
                            mSession.catchSessionErrorState(result);
                        }

                        if (handler != null) {
                            handler.onCommandExecFailure(new UserOrderCloudAddResult(requestId),
                                    result);
                            return;
                        }
                    }
                }

                @Override
                protected void onFailure(HttpException e, Response res) {

                    if (handler != null) {
                        handler.onOtherFailure(new UserOrderCloudAddResult(requestId), e);
                        return;
                    }
                }
            });
            started = true;
        }
        return started;
    }

    /**
     ** 获取升级信息.
     * 
     * @param requestId
     * @param id: CloudInfoId
     * @param orderId: 订单Id
     * @param serviceId: 服务Id
     * @param spaceSize: 空间大小，有些服务需要选择，如存储，不需要的服务则空间大小为0即可。
     * @param timeLen: 存储时长，有些服务需要选择，如存储，不需要的服务则时长为0即可。
     * @param num: 服务个数
     * @param country：国家
     * @param handler
     * @return
     */
    public boolean userGetUpdateCloudInfo(int requestId, String id, String orderId,
            int serviceId, int spaceSize, int timeLen, int num, Country country,
            final PlatformResultHandler handler) {
        final boolean started;
        // orderId is required here while id may be empty; num may be 0, unlike userOrderCloudAdd
        // where it must be at least 1.
        if (spaceSize < 0 || timeLen < 0 || num < 0 || country == null
                || TextUtils.isEmpty(orderId)) {
            if (handler != null) {
                handler.onOtherFailure(new UserGetUpdateCloudInfoResult(requestId),
                        new HttpClientException(ClientException.ParameterException));
            }
            started = false;
        } else {

            Request request = new Request(SERVER);
            JsonBody body = new JsonBody(new UserGetUpdateCloudInfoRequest(requestId, id,
                    orderId, serviceId, spaceSize, timeLen, num, country));
            request.setHttpBody(body);

            HttpAsyncExecutor executor = HttpAsyncExecutor.newInstance();
            executor.execute(request, new HttpModelHandler<BaseResponse>() {

                @Override
                protected void onSuccess(BaseResponse data, Response res) {
                    int result = data.code;

                    if (result == 0) {

                        // The reply has the same shape as the price query: a total fee plus its
                        // currency, copied into a UserServicePriceInfo.
                        UserGetUpdateCloudInfoResponse response = data
                                .getBody(UserGetUpdateCloudInfoResponse.class);
                        UserServicePriceInfo info = new UserServicePriceInfo();
                        if (response != null) {
                            info.setCurrency(Currency.getCurrency(response.currency));
                            info.setTotalFee(response.total_fee);
                        }

                        if (handler != null) {
                            handler.onSuccess(new UserGetUpdateCloudInfoResult(requestId, info));
                            return;
                        }
                    } else {

                        if (mSession != null) {
                            mSession.catchSessionErrorState(result);
                        }

                        if (handler != null) {
                            handler.onCommandExecFailure(
                                    new UserGetUpdateCloudInfoResult(requestId), result);
                            return;
                        }
                    }
                }

                @Override
                protected void onFailure(HttpException e, Response res) {

                    if (handler != null) {
                        handler.onOtherFailure(new UserGetUpdateCloudInfoResult(requestId), e);
                        return;
                    }
                }
            });
            started = true;
        }
        return started;
    }

    /**
     ** 支付订单后，将支付信息上传给服务器校验。
     * 
     * @param requestId
     * @param orderId: 订单Id
     * @param tradeStatus: 交易状态
     * @param sellerId
     * @param sellerEmail
     * @param buyerId
     * @param buyerEmail
     * @param notifyTime
     * @param notifyType
     * @param totalFee: 总费用
     * @param paymentFee
     * @param handler
     * @return
     */
    public boolean userOrderCloudCheck(int requestId, String orderId, TradeStatus tradeStatus,
            String sellerId, String sellerEmail, String buyerId, String buyerEmail,
            String notifyTime, String notifyType, String totalFee, String paymentFee,
            final PlatformResultHandler handler) {
        final boolean started;
        // Every string argument must be non-empty and tradeStatus non-null; a single empty field
        // refuses the whole check without contacting the server.
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(sellerId)
                || TextUtils.isEmpty(sellerEmail) || TextUtils.isEmpty(buyerId)
                || TextUtils.isEmpty(buyerEmail) || TextUtils.isEmpty(notifyTime)
                || TextUtils.isEmpty(notifyType) || TextUtils.isEmpty(totalFee)
                || TextUtils.isEmpty(paymentFee) || tradeStatus == null) {
            if (handler != null) {
                handler.onOtherFailure(new UserOrderCloudCheckResult(requestId),
                        new HttpClientException(ClientException.ParameterException));
            }
            started = false;
        } else {

            Request request = new Request(SERVER);
            // All payment fields, the fees included, are forwarded as strings, so no numeric
            // parsing or rounding of the amounts happens here.
            JsonBody body = new JsonBody(new UserOrderCloudCheckRequest(requestId, orderId,
                    tradeStatus, sellerId, sellerEmail, buyerId, buyerEmail,
                    notifyTime, notifyType, totalFee, paymentFee));
            request.setHttpBody(body);

            HttpAsyncExecutor executor = HttpAsyncExecutor.newInstance();
            executor.execute(request, new HttpModelHandler<BaseResponse>() {

                @Override
                protected void onSuccess(BaseResponse data, Response res) {
                    int result = data.code;

                    if (result == 0) {

                        // The service's verdict is conveyed only by the code; success carries
                        // nothing but the request id.
                        if (handler != null) {
                            handler.onSuccess(new UserOrderCloudCheckResult(requestId));
                            return;
                        }
                    } else {

                        if (mSession != null) {
                            mSession.catchSessionErrorState(result);
                        }

                        if (handler != null) {
                            handler.onCommandExecFailure(
                                    new UserOrderCloudCheckResult(requestId), result);
                            return;
                        }
                    }
                }

                @Override
                protected void onFailure(HttpException e, Response res) {

                    if (handler != null) {
                        handler.onOtherFailure(new UserOrderCloudCheckResult(requestId), e);
                        return;
                    }
                }
            });
            started = true;
        }
        return started;
    }

    /**
     ** 获取赠送的服务信息.
     * 
     * @param requestId
     * @param handler
     * @return
     */
    public boolean getFreeService(int requestId, final PlatformResultHandler handler) {

        // With no arguments to check, this method dispatches on every call and returns true.
        Request request = new Request(SERVER);
        JsonBody body = new JsonBody(new GetFreeServiceRequest(requestId));
        request.setHttpBody(body);

        HttpAsyncExecutor executor = HttpAsyncExecutor.newInstance();
        executor.execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse data, Response res) {
                int result = data.code;

                // 2020 is also treated as a successful reply
                if (result == 0 || result == 2020) {

                    List<GetFreeServiceResponse> responeses = data
                            .getBodyAsList(GetFreeServiceResponse.class);
                    List<FreeServiceInfo> infos = new ArrayList<FreeServiceInfo>();

                    if (responeses != null) {
                        for (GetFreeServiceResponse r : responeses) {
                            FreeServiceInfo info = new FreeServiceInfo();
                            info.setPackageId(r.package_id);
                            // expire_time is stored as received, without the
                            // seconds-to-milliseconds conversion applied to times in the other
                            // methods.
                            info.setExpireTime(r.expire_time);

                            // package_param is JSON text holding an array of child services. It is
                            // parsed here and each element is converted by Gson into a child
                            // response; getAsJsonArray throws IllegalStateException if the text is
                            // not an array.
                            List<FreeService> fServices = new ArrayList<FreeService>();
                            Gson gson = new Gson();
                            JsonParser parser = new JsonParser();
                            JsonArray jarray = parser.parse(r.package_param).getAsJsonArray();
                            List<GetFreeServiceChildResponse> childs = new ArrayList<GetFreeServiceChildResponse>();
                            for (JsonElement obj : jarray) {
                                GetFreeServiceChildResponse fromJson = gson.fromJson(obj,
                                        GetFreeServiceChildResponse.class);
                                childs.add(fromJson);
                            }

                            // Each child becomes a FreeService, and the package's services are
                            // attached to its FreeServiceInfo in the array's order.
                            for (GetFreeServiceChildResponse body : childs) {
                                FreeService freeService = new FreeService();
                                freeService.setNum(body.num);
                                freeService.setServiceId(body.service_id);
                                freeService.setServiceName(body.service_name);
                                freeService.setServiceType(ServiceType.getType(body.service_type));
                                freeService.setSpaceSize(body.space_size);
                                freeService.setTimeLen(body.time_len);
                                freeService.setServiceRecordType(ServiceRecordType
                                        .getType(body.service_state));
                                fServices.add(freeService);
                            }
                            info.setFreeServices(fServices);

                            infos.add(info);
                        }
                    }

                    // The raw code is passed on, so the caller can tell the alternate success code
                    // from 0.
                    if (handler != null) {
                        handler.onSuccess(new GetFreeServiceResult(requestId, infos, data.count,
                                result));
                        return;
                    }
                } else {

                    if (mSession != null) {
                        mSession.catchSessionErrorState(result);
                    }

                    if (handler != null) {
                        handler.onCommandExecFailure(new GetFreeServiceResult(requestId), result);
                        return;
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response res) {

                if (handler != null) {
                    handler.onOtherFailure(new GetFreeServiceResult(requestId), e);
                    return;
                }
            }
        });

        return true;
    }

    /**
     ** 绑定赠送的服务.
     * 
     * @param requestId
     * @param packeId:  包id
     * @param handler
     * @return
     */
    public boolean setFreeService(int requestId, final int packeId,
            final PlatformResultHandler handler) {

        // packeId is sent without any check; like getFreeService, this method dispatches on every
        // call and returns true.
        Request request = new Request(SERVER);
        JsonBody body = new JsonBody(new SetFreeServiceRequest(requestId, packeId));
        request.setHttpBody(body);

        HttpAsyncExecutor executor = HttpAsyncExecutor.newInstance();
        executor.execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse data, Response res) {
                int result = data.code;

                if (result == 0) {

                    if (handler != null) {
                        handler.onSuccess(new SetFreeServiceResult(requestId));
                        return;
                    }
                } else {

                    if (mSession != null) {
                        mSession.catchSessionErrorState(result);
                    }

                    if (handler != null) {
                        handler.onCommandExecFailure(new SetFreeServiceResult(requestId), result);
                        return;
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response res) {

                if (handler != null) {
                    handler.onOtherFailure(new SetFreeServiceResult(requestId), e);
                    return;
                }
            }
        });

        return true;
    }

    /**
     ** 获取下载路径信息.
     * 
     * @param requestId
     * @param ids: 下载文件Id列表
     * @param handler
     * @return
     */
    public boolean getDownLoadObjectInfo(int requestId, List<String> ids,
            final PlatformResultHandler handler) {
        final boolean started;
        if (ids == null || ids.size() < 0) {
            if (handler != null) {
                handler.onOtherFailure(new GetDownLoadObjectInfoResult(requestId),
                        new HttpClientException(ClientException.ParameterException));
            }
            started = false;
        } else {

            // An empty id list is not refused; it is sent to the server as it is.
            Request requet = new Request(SERVER);
            JsonBody body = new JsonBody(new GetDownLoadObjectInfoRequest(requestId, ids));
            requet.setHttpBody(body);

            HttpAsyncExecutor executor = HttpAsyncExecutor.newInstance();
            executor.execute(requet, new HttpModelHandler<BaseResponse>() {

                @Override
                protected void onSuccess(BaseResponse data, Response res) {
                    int result = data.code;

                    if (result == 0) {
                        // Each entry pairs an object id with its cloud object name and the site
                        // path and URL recorded for it.
                        List<GetDownLoadObjectInfoResponse> responeses = data
                                .getBodyAsList(GetDownLoadObjectInfoResponse.class);
                        List<DownLoadObjectInfo> infos = new ArrayList<DownLoadObjectInfo>();
                        if (responeses != null) {
                            for (GetDownLoadObjectInfoResponse r : responeses) {
                                DownLoadObjectInfo info = new DownLoadObjectInfo();
                                info.setCloudObjectName(r.cloud_object_name);
                                info.setObjectId(r.object_id);
                                info.setSitePath(r.site_path);
                                info.setSiteUrl(r.site_url);
                                infos.add(info);
                            }
                        }

                        if (handler != null) {
                            handler.onSuccess(new GetDownLoadObjectInfoResult(requestId, infos,
                                    data.count));
                            return;
                        }
                    } else {

                        if (mSession != null) {
                            mSession.catchSessionErrorState(result);
                        }

                        if (handler != null) {
                            handler.onCommandExecFailure(
                                    new GetDownLoadObjectInfoResult(requestId), result);
                            return;
                        }
                    }
                }

                @Override
                protected void onFailure(HttpException e, Response res) {

                    if (handler != null) {
                        handler.onOtherFailure(new GetDownLoadObjectInfoResult(requestId), e);
                        return;
                    }
                }
            });
            started = true;
        }

        return started;
    }

    /**
     ** 获取下载路径信息(同步方法).
     * 
     * @param ids: 下载文件Id列表
     * @return
     */
    public GetDownLoadObjectInfoResult getDownLoadObjectInfo(List<String> ids) {
        GetDownLoadObjectInfoResult result = null;
        if (ids == null || ids.size() < 0) {
            // Argument errors are returned, not thrown: the result carries a ParameterException
            // and code -1.
            result = new GetDownLoadObjectInfoResult(new HttpClientException(
                    ClientException.ParameterException), -1);
        } else {

            Request requet = new Request(SERVER);
            // The requestId is fixed at 0 because there is no handler whose result needs matching
            // to this call.
            JsonBody body = new JsonBody(new GetDownLoadObjectInfoRequest(0, ids));
            requet.setHttpBody(body);

            // A new HTTP client is created per call, using the application context from
            // Velravik.getContext().
            VelravikHttpClient client = VelravikHttpClient.newApacheHttpClient(Velravik.getContext());
            // Runs in the calling thread and waits for the reply. Android refuses network access
            // on the main thread, so this overload has to be called from a worker thread.
            Response res = client.execute(requet);
            // isSuccess separates a usable HTTP reply from a transport failure; the latter becomes
            // a result holding the client's exception and code -1.
            if (res.isSuccess()) {
                BaseResponse baseResponse = res.getObject(BaseResponse.class);
                if (baseResponse.code == 0) {
                    List<GetDownLoadObjectInfoResponse> responses = baseResponse
                            .getBodyAsList(GetDownLoadObjectInfoResponse.class);
                    List<DownLoadObjectInfo> infos = new ArrayList<DownLoadObjectInfo>();
                    if (responses != null) {
                        for (GetDownLoadObjectInfoResponse r : responses) {
                            DownLoadObjectInfo info = new DownLoadObjectInfo();
                            info.setCloudObjectName(r.cloud_object_name);
                            info.setObjectId(r.object_id);
                            info.setSitePath(r.site_path);
                            info.setSiteUrl(r.site_url);
                            infos.add(info);
                        }
                    }
                    // Success is encoded as a null exception and code 0, together with the list
                    // and the total count.
                    result = new GetDownLoadObjectInfoResult(infos, baseResponse.count, null, 0);
                } else {
                    if (mSession != null) {
                        mSession.catchSessionErrorState(baseResponse.code);
                    }
                    // A service error gives a null exception with the service's own code, so
                    // callers must check the code and not just whether an exception is present.
                    result = new GetDownLoadObjectInfoResult(null, baseResponse.code);
                }
            } else {
                result = new GetDownLoadObjectInfoResult(res.getException(), -1);
            }
        }
        return result;
    }

    /**
     ** 获取网盘文件列表.
     * 
     * @param requestId
     * @param dirId:目录ID
     * @param reqType : 筛选方法
     * @param orderBy : 排序方法
     * @param searchKey:搜索关键字（可以为空）
     * @param pageIndex:第几页
     * @param pageSize：每页条目数
     * @param handler
     * @return
     */
    public boolean getObjectsList(int requestId, String dirId, final FileObjectReqType reqType,
            FileObjectSortMethod orderBy, String searchKey, int pageIndex, int pageSize,
            final PlatformResultHandler handler) {
        final boolean started;
        // Only the two enums are required; dirId, pageIndex and pageSize are forwarded without
        // checks.
        if (reqType == null || orderBy == null) {
            if (handler != null) {
                handler.onOtherFailure(new GetObjectsListResult(requestId),
                        new HttpClientException(ClientException.ParameterException));
            }
            started = false;
        } else {
            // A null search key is sent as an empty string, so the request always carries a key
            // value.
            String tempSearchKey = (searchKey == null) ? "" : searchKey;
            Request requet = new Request(SERVER);
            JsonBody body = new JsonBody(new GetObjectsListRequest(requestId, dirId, reqType,
                    orderBy, tempSearchKey, pageIndex, pageSize));
            requet.setHttpBody(body);

            HttpAsyncExecutor executor = HttpAsyncExecutor.newInstance();
            executor.execute(requet, new HttpModelHandler<BaseResponse>() {

                @Override
                protected void onSuccess(BaseResponse data, Response res) {
                    int result = data.code;

                    if (result == 0) {
                        List<GetObjectsListResponse> responeses = data
                                .getBodyAsList(GetObjectsListResponse.class);
                        List<FileObject> list = new ArrayList<FileObject>();
                        FileObject fileObj = null;

                        // Each reply row becomes a FileObject: flag is stored as the suffix,
                        // object_type is mapped to FileObjectType, and create_time is converted
                        // from seconds to milliseconds.
                        for (GetObjectsListResponse temp : responeses) {

                            fileObj = new FileObject();
                            fileObj.setId(temp.id);
                            fileObj.setFileName(temp.object_name);
                            fileObj.setDirId(temp.pre_dir_id);
                            fileObj.setFileSize(temp.object_size);
                            fileObj.setFileType(FileObjectType.getType(temp.object_type));
                            fileObj.setSuffix(temp.flag);
                            fileObj.setCreateTime(((long) temp.create_time) * 1000);
                            fileObj.setCloudObjectName(temp.cloud_object_name);

                            list.add(fileObj);
                        }

                        // Sorting runs after mapping, so the caller sees the local order rather
                        // than the server's whenever the system sort is chosen.
                        list = sortList(list, orderBy);
                        if (handler != null) {
                            handler.onSuccess(new GetObjectsListResult(requestId, list, data.count));
                            return;
                        }
                    } else {

                        if (mSession != null) {
                            mSession.catchSessionErrorState(result);
                        }

                        if (handler != null) {
                            handler.onCommandExecFailure(new GetObjectsListResult(requestId), result);
                            return;
                        }
                    }
                }

                /**
                 * 按不同规则排序
                 * @param list
                 * @param orderBy
                 * @return
                 */
                private List<FileObject> sortList(List<FileObject> list, FileObjectSortMethod orderBy) {

                    // Only the system sort is applied locally; for every other sort method the
                    // list keeps the order the server returned.
                    if (FileObjectSortMethod.SORT_BY_SYS == orderBy) {
                        // Collections.sort sorts in place and is stable, so the list returned is
                        // the same object that was passed in.
                        Collections.sort(list, new SortBySys());
                    }

                    return list;
                }

                @Override
                protected void onFailure(HttpException e, Response res) {

                    if (handler != null) {
                        handler.onOtherFailure(new GetObjectsListResult(requestId), e);
                        return;
                    }
                }

                // Orders files by type number, highest first, and within one type by creation
                // time, newest first. For types 2 and 1 the type-2 file comes first; for two files
                // of one type created at 1000 and 2000 ms, the one at 2000 comes first.
                class SortBySys implements Comparator<FileObject> {

                    @Override
                    public int compare(FileObject lhs, FileObject rhs) {

                        // Negating the difference puts the higher type number first, and a tie
                        // falls through to the time comparison, also negated so that the later
                        // time sorts first; both objects need a non-null file type.
                        int num = lhs.getFileType().getNum() - rhs.getFileType().getNum();
                        return num != 0 ? -num : -Long.compare(lhs.getCreateTime(), rhs.getCreateTime());
                    }

                }
            });
            started = true;
        }
        return started;
    }

    /**
     ** 添加文件资源信息.
     * 
     * @param requestId
     * @param fileObj: 文件信息
     * @param cloudObjName:云路径文件名 
     * @param siteUrl:文件Url 
     * @param sitePath:文件路径 
     * @param handler
     * @return
     */
    public boolean objectAdd(int requestId, FileObject fileObj, String cloudObjName, String siteUrl,
            String sitePath, final PlatformResultHandler handler) {
        final boolean started;
        // fileObj, cloudObjName and siteUrl are required; sitePath may be null and is forwarded as
        // given.
        if (fileObj == null || cloudObjName == null || siteUrl == null) {
            if (handler != null) {
                handler.onOtherFailure(new ObjectAddResult(requestId),
                        new HttpClientException(ClientException.ParameterException));
            }
            started = false;
        } else {

            Request request = new Request(SERVER);
            JsonBody body = new JsonBody(new ObjectAddRequest(requestId, fileObj, cloudObjName,
                    siteUrl, sitePath));
            request.setHttpBody(body);

            HttpAsyncExecutor executor = HttpAsyncExecutor.newInstance();
            executor.execute(request, new HttpModelHandler<BaseResponse>() {

                @Override
                protected void onSuccess(BaseResponse data, Response res) {
                    int result = data.code;

                    if (result == 0) {
                        List<ObjectAddResponse> responses = data
                                .getBodyAsList(ObjectAddResponse.class);
                        // Only the first entry of the reply list is read, for the new object's id;
                        // this needs the service to return at least one entry whenever the code is
                        // 0.
                        ObjectAddResponse response = responses.get(0);

                        if (handler != null) {
                            handler.onSuccess(new ObjectAddResult(requestId, response.object_id));
                            return;
                        }
                    } else {
                        if (mSession != null) {
                            mSession.catchSessionErrorState(result);
                        }
                        if (handler != null) {
                            handler.onCommandExecFailure(new ObjectAddResult(requestId), result);
                            return;
                        }
                    }
                }

                @Override
                protected void onFailure(HttpException e, Response res) {

                    if (handler != null) {
                        handler.onOtherFailure(new ObjectAddResult(requestId), e);
                        return;
                    }
                }
            });
            started = true;
        }
        return started;
    }

    /**
     ** 添加文件资源信息以及得到objectId.
     * 
     * @param fileObject: 文件信息
     * @param cloudObjName:云路径文件名 
     * @param siteUrl:文件Url 
     * @param sitePath:文件路径 
     * @return
     */
    public ObjectAddResult objectAdd(FileObject fileObject, String cloudObjName, String siteUrl,
            String sitePath) {
        ObjectAddResult result = null;
        if (fileObject == null || cloudObjName == null || siteUrl == null) {
            result = new ObjectAddResult(new HttpClientException(
                    ClientException.ParameterException), -1);
        } else {

            // The same request model as the asynchronous overload, with the requestId fixed at 0
            // because no handler is involved.
            Request requet = new Request(SERVER);
            JsonBody body = new JsonBody(new ObjectAddRequest(0, fileObject, cloudObjName, siteUrl,
                    sitePath));
            requet.setHttpBody(body);
            
            // A new client is built per call from the SDK's application context and executed in
            // the calling thread, so this overload blocks until the reply arrives.
            VelravikHttpClient client = VelravikHttpClient.newApacheHttpClient(Velravik.getContext());
            Response res = client.execute(requet);
            if (res.isSuccess()) {
                BaseResponse baseResponse = res.getObject(BaseResponse.class);
                if (baseResponse.code == 0) {
                    List<ObjectAddResponse> responses = baseResponse.getBodyAsList(ObjectAddResponse.class);
                    ObjectAddResponse response = responses.get(0);
                    // The success constructor takes the code first and the object id second,
                    // whereas the error constructors take an exception first and a code second.
                    result = new ObjectAddResult(0, response.object_id);
                } else {
                    if (mSession != null) {
                        mSession.catchSessionErrorState(baseResponse.code);
                    }
                    result = new ObjectAddResult(null, baseResponse.code);
                }
            } else {
                // A transport failure returns the client's exception with code -1, the same
                // convention as the other synchronous methods.
                result = new ObjectAddResult(res.getException(), -1);
            }
        }
        return result;
    }

    /**
     ** 修改文件资源信息.
     * 
     * @param requestId
     * @param fileObjList: 文件列表
     * @param pageIndex:第几页（从1开始）
     * @param pageSize：每页条目数
     * @param handler
     * @return
     */
    public boolean objectModify(int requestId, List<FileObject> fileObjList, int pageIndex,
            int pageSize, final PlatformResultHandler handler) {
        final boolean started;
        // Needs a non-empty list and paging that starts at 1; every failure result here is built
        // with a null state map.
        if (fileObjList == null || fileObjList.size() == 0 || pageIndex < 1 || pageSize < 1) {
            if (handler != null) {
                handler.onOtherFailure(new ObjectModifyResult(requestId, null),
                        new HttpClientException(ClientException.ParameterException));
            }
            started = false;
        } else {

            Request request = new Request(SERVER);
            JsonBody body = new JsonBody(new ObjectModifyRequest(requestId, fileObjList, pageIndex,
                    pageSize));
            request.setHttpBody(body);

            HttpAsyncExecutor executor = HttpAsyncExecutor.newInstance();
            executor.execute(request, new HttpModelHandler<BaseResponse>() {

                @Override
                protected void onSuccess(BaseResponse data, Response res) {
                    int result = data.code;

                    if (result == 0) {
                        List<ObjectModifyResponse> responses = data
                                .getBodyAsList(ObjectModifyResponse.class);

                        // Builds a map from object id to modify state; if the reply repeats an id,
                        // the later entry's state wins.
                        Map<String, ModifyState> map = new HashMap<String, ModifyState>();
                        for (ObjectModifyResponse resp : responses) {
                            map.put(resp.object_id, ModifyState.getModifyState(resp.state));
                        }

                        if (handler != null) {
                            handler.onSuccess(new ObjectModifyResult(requestId, map));
                            return;
                        }
                    } else {

                        if (mSession != null) {
                            mSession.catchSessionErrorState(result);
                        }

                        if (handler != null) {
                            handler.onCommandExecFailure(new ObjectModifyResult(requestId, null),
                                    result);
                            return;
                        }
                    }
                }

                @Override
                protected void onFailure(HttpException e, Response res) {

                    if (handler != null) {
                        handler.onOtherFailure(new ObjectModifyResult(requestId, null), e);
                        return;
                    }
                }
            });
            started = true;
        }
        return started;
    }

    /**
     ** 删除文件.
     * 
     * @param requestId
     * @param fileIdList: 文件Id列表
     * @param handler
     * @return
     */
    public boolean objectDel(int requestId, List<String> fileIdList,
            final PlatformResultHandler handler) {
        final boolean started;
        // An empty or null id list is refused locally, so no request is sent for it.
        if (fileIdList == null || fileIdList.size() == 0) {
            if (handler != null) {
                handler.onOtherFailure(new ObjectDelResult(requestId),
                        new HttpClientException(ClientException.ParameterException));
            }
            started = false;
        } else {

            Request request = new Request(SERVER);
            JsonBody body = new JsonBody(new ObjectDelRequest(requestId, fileIdList));
            request.setHttpBody(body);

            HttpAsyncExecutor executor = HttpAsyncExecutor.newInstance();
            executor.execute(request, new HttpModelHandler<BaseResponse>() {

                @Override
                protected void onSuccess(BaseResponse data, Response res) {
                    int result = data.code;

                    if (result == 0) {
                        if (handler != null) {
                            handler.onSuccess(new ObjectDelResult(requestId));
                            return;
                        }
                    } else {

                        if (mSession != null) {
                            mSession.catchSessionErrorState(result);
                        }

                        if (handler != null) {
                            handler.onCommandExecFailure(new ObjectDelResult(requestId), result);
                            return;
                        }
                    }
                }

                @Override
                protected void onFailure(HttpException e, Response res) {

                    if (handler != null) {
                        handler.onOtherFailure(new ObjectDelResult(requestId), e);
                        return;
                    }
                }
            });
            started = true;
        }
        return started;
    }

    /**
     ** 获取网盘文件上传数据.
     * 
     * @param requestId
     * @param uploadFileList: 上传文件列表
     * @param pageIndex:第几页（从1开始）
     * @param pageSize：每页条目数
     * @param handler
     * @return
     */
    public boolean getUploadObjectInfo(int requestId, List<FileObject> uploadFileList,
            int pageIndex, int pageSize, final PlatformResultHandler handler) {
        final boolean started;
        if (uploadFileList == null || uploadFileList.size() == 0 || pageIndex < 1 || pageSize < 1) {
            if (handler != null) {
                handler.onOtherFailure(new GetUploadObjectInfoResult(requestId),
                        new HttpClientException(ClientException.ParameterException));
            }
            started = false;
        } else {

            Request request = new Request(SERVER);
            JsonBody body = new JsonBody(new GetUploadObjectInfoRequest(requestId, uploadFileList,
                    pageIndex, pageSize));
            request.setHttpBody(body);

            HttpAsyncExecutor executor = HttpAsyncExecutor.newInstance();
            executor.execute(request, new HttpModelHandler<BaseResponse>() {

                @Override
                protected void onSuccess(BaseResponse data, Response res) {
                    int result = data.code;

                    if (result == 0) {
                        // Each reply entry's object name, cloud object name, site path and URL are
                        // copied into one FileObjectInfo, in reply order.
                        List<GetUpLoadObjectInfoResponse> responeses = data
                                .getBodyAsList(GetUpLoadObjectInfoResponse.class);
                        List<FileObjectInfo> infoList = new ArrayList<FileObjectInfo>();
                        for (GetUpLoadObjectInfoResponse entity : responeses) {

                            FileObjectInfo info = new FileObjectInfo();
                            info.setFileName(entity.object_name);
                            info.setCloudFileName(entity.cloud_object_name);
                            info.setSitePath(entity.site_path);
                            info.setSiteUrl(entity.site_url);

                            infoList.add(info);
                        }
                        if (handler != null) {
                            handler.onSuccess(new GetUploadObjectInfoResult(requestId, infoList,
                                    data.count));
                            return;
                        }
                    } else {

                        if (mSession != null) {
                            mSession.catchSessionErrorState(result);
                        }

                        if (handler != null) {
                            handler.onCommandExecFailure(new GetUploadObjectInfoResult(requestId),
                                    result);
                            return;
                        }
                    }
                }

                @Override
                protected void onFailure(HttpException e, Response res) {

                    if (handler != null) {
                        handler.onOtherFailure(new GetUploadObjectInfoResult(requestId), e);
                        return;
                    }
                }
            });
            started = true;
        }
        return started;
    }

    /**
     ** 获取网盘文件上传数据(同步方法).
     * 
     * @param uploadFileList: 上传文件列表
     * @param pageIndex:第几页（从1开始）
     * @param pageSize：每页条目数
     * @return
     */
    public GetUploadObjectInfoResult getUploadObjectInfo(List<FileObject> uploadFileList,
            int pageIndex, int pageSize) {
        GetUploadObjectInfoResult result = null;
        if (uploadFileList == null || uploadFileList.size() == 0 || pageIndex < 1 || pageSize < 1) {
            result = new GetUploadObjectInfoResult(new HttpClientException(
                    ClientException.ParameterException), -1);
        } else {

            Request requet = new Request(SERVER);
            // As in the other synchronous overloads, the requestId is fixed at 0 and the call
            // blocks the current thread.
            JsonBody body = new JsonBody(new GetUploadObjectInfoRequest(0, uploadFileList,
                    pageIndex, pageSize));
            requet.setHttpBody(body);
            VelravikHttpClient client = VelravikHttpClient.newApacheHttpClient(Velravik.getContext());
            Response res = client.execute(requet);
            if (res.isSuccess()) {
                BaseResponse baseResponse = res.getObject(BaseResponse.class);
                if (baseResponse.code == 0) {
                    List<GetUpLoadObjectInfoResponse> responeses = baseResponse
                            .getBodyAsList(GetUpLoadObjectInfoResponse.class);
                    List<FileObjectInfo> infoList = new ArrayList<FileObjectInfo>();
                    for (GetUpLoadObjectInfoResponse entity : responeses) {

                        FileObjectInfo info = new FileObjectInfo();
                        info.setFileName(entity.object_name);
                        info.setCloudFileName(entity.cloud_object_name);
                        info.setSitePath(entity.site_path);
                        info.setSiteUrl(entity.site_url);

                        infoList.add(info);
                    }
                    // The argument order here is list, exception, count, which differs from the
                    // download result's list, count, exception, code.
                    result = new GetUploadObjectInfoResult(infoList, null, baseResponse.count);
                } else {
                    if (mSession != null) {
                        mSession.catchSessionErrorState(baseResponse.code);
                    }
                    // A service error gives a null exception with the service code, while a
                    // transport failure below uses the client's exception with -1.
                    result = new GetUploadObjectInfoResult(null, baseResponse.code);
                }
            } else {
                result = new GetUploadObjectInfoResult(res.getException(), -1);
            }
        }
        return result;
    }

    /**
     * Fetches one page of a device channel's cloud recordings for a given time. It routes to the
     * server cached for the device by getDeviceServers, or to SERVER otherwise, and on success
     * maps each row to a CloudRecord and sorts them by start time, ascending, before calling the
     * handler.
     */
    public boolean getCloudRecordList(int requestId, String deviceId, int channel, long time,
            int pageIndex, int pageSize, final PlatformResultHandler handler) {
        final boolean started;
        // channel and time may be 0; an empty device id, negative values, or a page number or size
        // below 1 are refused.
        if (TextUtils.isEmpty(deviceId) || channel < 0 || time < 0 || pageIndex < 1 || pageSize < 1) {
            if (handler != null) {
                handler.onOtherFailure(new GetCloudRecordListResult(requestId),
                        new HttpClientException(ClientException.ParameterException));
            }
            started = false;
        } else {
            // A per-device path exists only after getDeviceServers has succeeded for this device
            // with a handler; until then the request goes to SERVER.
            String serverPath = mDeviceServerPaths.get(deviceId);
            if (TextUtils.isEmpty(serverPath)) {
                serverPath = SERVER;
            }
            Request request = new Request(serverPath);
            JsonBody body = new JsonBody(new UserDeviceRecordListRequest(requestId, deviceId,
                    channel, time, pageIndex, pageSize));
            request.setHttpBody(body);

            HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
            asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {

                @Override
                protected void onSuccess(BaseResponse data, Response res) {
                    int result = data.code;

                    if (result == 0) {
                        // The reply is mapped only when a handler exists, so without one a
                        // successful reply is ignored entirely.
                        if (handler != null) {
                            List<UserDeviceRecordListResponse> response = data
                                    .getBodyAsList(UserDeviceRecordListResponse.class);
                            List<CloudRecord> list = new ArrayList<CloudRecord>();
                            for (UserDeviceRecordListResponse record : response) {
                                CloudRecord CloudRecord = new CloudRecord();
                                CloudRecord.setDeviceId(record.device_id);
                                CloudRecord.setChannel(record.chan_no);
                                CloudRecord.setStartTime(record.start_time);
                                CloudRecord.setLength(record.time_len);
                                CloudRecord.setType(CloudRecordType
                                        .getCloudRecordType(record.record_type));
                                // Each mapped record is written to the debug log through its
                                // toString before being added.
                                DanaLog.d(CloudRecord.toString());
                                list.add(CloudRecord);
                            }

                            // Ascending by start time: records starting at 300 and 100 come out as
                            // 100, then 300. Long.compare avoids the overflow that subtracting two
                            // longs could cause.
                            Collections.sort(list, new Comparator<CloudRecord>() {

                                @Override
                                public int compare(CloudRecord lhs, CloudRecord rhs) {
                                    return Long.compare(lhs.getStartTime(), rhs.getStartTime());
                                }
                            });

                            handler.onSuccess(new GetCloudRecordListResult(requestId, list,
                                    data.count));
                            return;
                        }
                    } else {

                        if (mSession != null) {
                            mSession.catchSessionErrorState(result);
                        }

                        if (handler != null) {
                            handler.onCommandExecFailure(new GetCloudRecordListResult(requestId),
                                    result);
                            return;
                        }
                    }
                }

                @Override
                protected void onFailure(HttpException e, Response res) {
                    if (handler != null) {
                        handler.onOtherFailure(new GetCloudRecordListResult(requestId), e);
                    }
                }
            });
            started = true;

        }
        return started;
    }

    /**
     * Requests play details for recordings of a device channel at a given time. It is routed like
     * getCloudRecordList through the cached per-device server path, and hands the mapped
     * CloudRecordPlayInfo list to the handler in the server's order.
     */
    public boolean getCloudRecordPlayInfo(int requestId, String deviceId, int channel, long time,
            final PlatformResultHandler handler) {
        final boolean started;
        // With no paging, only the device id, channel and time are checked; zero is accepted for
        // both numbers.
        if (TextUtils.isEmpty(deviceId) || channel < 0 || time < 0) {
            if (handler != null) {
                handler.onOtherFailure(new GetCloudRecordPlayInfoResult(requestId),
                        new HttpClientException(ClientException.ParameterException));
            }
            started = false;
        } else {
            String serverPath = mDeviceServerPaths.get(deviceId);
            if (TextUtils.isEmpty(serverPath)) {
                serverPath = SERVER;
            }
            Request request = new Request(serverPath);
            JsonBody body = new JsonBody(new UserDeviceGetRecordInfoRequest(requestId, deviceId,
                    channel, time));
            request.setHttpBody(body);

            HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
            asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {

                @Override
                protected void onSuccess(BaseResponse data, Response res) {
                    int result = data.code;
                    if (result == 0) {
                        if (handler != null) {
                            List<UserDeviceGetRecordInfoResponse> response = data
                                    .getBodyAsList(UserDeviceGetRecordInfoResponse.class);
                            List<CloudRecordPlayInfo> list = new ArrayList<CloudRecordPlayInfo>();
                            for (UserDeviceGetRecordInfoResponse record : response) {
                                CloudRecordPlayInfo CloudRecord = new CloudRecordPlayInfo();
                                // Each entry's storage site is mapped to RecordStoreSite; the
                                // path, the playback offset, the version, the audio and video
                                // types, the bucket and access fields, the length and the start
                                // time are copied as received.
                                CloudRecord.setSite(RecordStoreSite
                                        .getRecordStoreSite(record.save_site));
                                CloudRecord.setPath(record.save_path);
                                CloudRecord.setPlayTime(record.pos_offset);
                                CloudRecord.setVersion(record.record_version);
                                CloudRecord.setAudioType(record.audio_type);
                                CloudRecord.setVideoType(record.video_type);
                                CloudRecord.setBucket(record.bucket);
                                CloudRecord.setSecretId(record.secret_id);
                                CloudRecord.setSecretKey(record.secret_key);
                                CloudRecord.setTimeLen(record.time_len);
                                CloudRecord.setStartTime(record.start_time);
                                list.add(CloudRecord);
                            }
                            handler.onSuccess(new GetCloudRecordPlayInfoResult(requestId, list,
                                    data.count));
                            return;
                        }
                    } else {

                        if (mSession != null) {
                            mSession.catchSessionErrorState(result);
                        }

                        if (handler != null) {
                            handler.onCommandExecFailure(new GetCloudRecordPlayInfoResult(requestId),
                                    result);
                            return;
                        }
                    }
                }

                @Override
                protected void onFailure(HttpException e, Response res) {
                    if (handler != null) {
                        handler.onOtherFailure(new GetCloudRecordPlayInfoResult(requestId), e);
                    }
                }
            });
            started = true;

        }
        return started;
    }

    /**
     * Queries the cloud state of several device channels in one request and reports one
     * CloudStateInfo per returned row, built from the row's device id, channel and mapped
     * CloudState.
     */
    public boolean getCloudState(int requestId, List<DeviceChannel> deviceChannelList,
            final PlatformResultHandler handler) {
        final boolean started;
        // A null or empty list is refused locally, and no request is sent.
        if (deviceChannelList == null || deviceChannelList.size() == 0) {
            if (handler != null) {
                handler.onOtherFailure(new GetCloudStateResult(requestId),
                        new HttpClientException(ClientException.ParameterException));
            }
            started = false;
        } else {
            Request request = new Request(SERVER);
            JsonBody body = new JsonBody(new DeviceGetCloudStateRequest(requestId, deviceChannelList));
            request.setHttpBody(body);

            HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
            asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {

                @Override
                protected void onSuccess(BaseResponse data, Response res) {
                    int result = data.code;
                    if (result == 0) {
                        if (handler != null) {
                            List<DeviceGetCloudStateResponse> response = data
                                    .getBodyAsList(DeviceGetCloudStateResponse.class);
                            List<CloudStateInfo> deviceStateInfos = new ArrayList<CloudStateInfo>();
                            for (DeviceGetCloudStateResponse state : response) {
                                deviceStateInfos.add(new CloudStateInfo(state.device_id,
                                        state.chan_no, CloudState.getCloudState(state.state)));
                            }
                            handler.onSuccess(new GetCloudStateResult(requestId, deviceStateInfos));
                            return;
                        }
                    } else {

                        if (mSession != null) {
                            mSession.catchSessionErrorState(result);
                        }

                        if (handler != null) {
                            handler.onCommandExecFailure(new GetCloudStateResult(requestId), result);
                            return;
                        }
                    }
                }

                @Override
                protected void onFailure(HttpException e, Response res) {
                    if (handler != null) {
                        handler.onOtherFailure(new GetCloudStateResult(requestId), e);
                    }
                }
            });
            started = true;

        }
        return started;
    }

    /**
     * Makes the device-to-server cache cover the given devices. If every id already has a path, it
     * reports success at once without a request; otherwise it asks the service about all listed
     * devices and stores each returned path before reporting success.
     */
    public boolean getDeviceServers(int requestId, List<String> deviceIds,
            final PlatformResultHandler handler) {
        if (deviceIds == null || deviceIds.size() == 0) {
            if (handler != null) {
                handler.onOtherFailure(new GetDeviceServersResult(requestId),
                        new HttpClientException(ClientException.ParameterException));
            }
            return false;
        } else {

            // Server paths already cached for every device: no request needed
            boolean isAllExist = true;
            // One missing or empty path is enough to fetch the whole list again, including devices
            // that are already cached.
            for (String deviceId : deviceIds) {
                String serverPath = mDeviceServerPaths.get(deviceId);
                if (TextUtils.isEmpty(serverPath)) {
                    isAllExist = false;
                    break;
                }
            }

            if (isAllExist) {
                if (handler != null) {
                    // This immediate success runs on the calling thread before the method returns,
                    // and uses the result constructor without a code.
                    handler.onSuccess(new GetDeviceServersResult(requestId));
                }
                return true;
            }

            Request request = new Request(SERVER);
            JsonBody body = new JsonBody(new GetDeviceServersRequest(requestId, deviceIds));
            request.setHttpBody(body);

            HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
            asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {

                @Override
                protected void onSuccess(BaseResponse data, Response res) {
                    int result = data.code;
                    if (result == 0) {
                        if (handler != null) {
                            List<GetDeviceServersResponse> response = data
                                    .getBodyAsList(GetDeviceServersResponse.class);
                            List<DeviceServerInfo> deviceStateInfos = new ArrayList<DeviceServerInfo>();
                            for (GetDeviceServersResponse state : response) {
                                DeviceServerInfo info = new DeviceServerInfo();
                                info.setDeviceId(state.device_id);
                                info.setPath(state.path);
                                info.setPort(state.port);
                                info.setServer(state.server);
                                // Cache entries are written only inside the handler check, so with
                                // a null handler nothing is cached. The key is the device id; the
                                // value comes from getServerPath after server, port and path are
                                // set.
                                mDeviceServerPaths.put(info.getDeviceId(), info.getServerPath());
                            }
                            // The code passed into the success result is 0 here, unlike the early
                            // cached path, which passes none.
                            handler.onSuccess(new GetDeviceServersResult(requestId, result));
                            return;
                        }
                    } else {

                        if (mSession != null) {
                            mSession.catchSessionErrorState(result);
                        }

                        if (handler != null) {
                            // The failure result also carries the service code, in addition to the
                            // separate code argument given to the handler.
                            handler.onCommandExecFailure(new GetDeviceServersResult(requestId,
                                    result), result);
                            return;
                        }
                    }
                }

                @Override
                protected void onFailure(HttpException e, Response res) {
                    if (handler != null) {
                        handler.onOtherFailure(new GetDeviceServersResult(requestId), e);
                    }
                }
            });
            return true;
        }
    }

}
