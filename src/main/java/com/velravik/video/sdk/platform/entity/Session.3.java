package com.velravik.video.sdk.platform.entity;
import android.text.TextUtils;
import com.velravik.video.sdk.http.async.HttpAsyncExecutor;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.request.content.JsonBody;
import com.velravik.video.sdk.http.response.Response;
import com.velravik.video.sdk.http.response.handler.HttpModelHandler;
import com.velravik.video.sdk.platform.base.BaseResponse;
import com.velravik.video.sdk.platform.constant.AlarmLevel;
import com.velravik.video.sdk.platform.constant.CollectionType;
import com.velravik.video.sdk.platform.constant.DeviceServiceState;
import com.velravik.video.sdk.platform.constant.DeviceServiceType;
import com.velravik.video.sdk.platform.constant.PushMsgType;
import com.velravik.video.sdk.platform.constant.RecordStoreSite;
import com.velravik.video.sdk.platform.constant.RecordTotalDays;
import com.velravik.video.sdk.platform.constant.ShareActionType;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.request.GetPushListRequest;
import com.velravik.video.sdk.platform.request.PushSetReadRequest;
import com.velravik.video.sdk.platform.request.RecordGetRequest;
import com.velravik.video.sdk.platform.request.RecordSetRequest;
import com.velravik.video.sdk.platform.request.UserDeviceServicesApplyRequest;
import com.velravik.video.sdk.platform.request.UserDeviceServicesGetRequest;
import com.velravik.video.sdk.platform.request.UserDeviceShareDelRequest;
import com.velravik.video.sdk.platform.request.UserDeviceShareRequest;
import com.velravik.video.sdk.platform.request.UserDevicesShareListRequest;
import com.velravik.video.sdk.platform.request.UserSetLikeRequest;
import com.velravik.video.sdk.platform.response.GetPushListResponse;
import com.velravik.video.sdk.platform.response.RecordGetResponse;
import com.velravik.video.sdk.platform.response.UserDeviceServicesGetResponse;
import com.velravik.video.sdk.platform.response.UserDevicesShareListResponse;
import com.velravik.video.sdk.platform.result.DeleteDeviceShareResult;
import com.velravik.video.sdk.platform.result.GetCloudStoragePlanResult;
import com.velravik.video.sdk.platform.result.GetDeviceServicesListResult;
import com.velravik.video.sdk.platform.result.GetDeviceShareListResult;
import com.velravik.video.sdk.platform.result.GetPushMsgListResult;
import com.velravik.video.sdk.platform.result.SetCloudStoragePlanResult;
import com.velravik.video.sdk.platform.result.SetDeviceCollectionResult;
import com.velravik.video.sdk.platform.result.SetDeviceServiceResult;
import com.velravik.video.sdk.platform.result.SetPushMsgReadResult;
import com.velravik.video.sdk.platform.result.ShareDeviceResult;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 平台SDK会话类
 * Platform SDK Session Class
 *
 */
public class Session {
    /**
     * Every method below sends its request to this one address, and only the JSON body object
     * differs between operations. Being static and non-final, a change here affects all Session
     * instances at once.
     */
    static String SERVER = "https://video-cms.example:8080/apiv3/user";

    /**
     * 设置用户设备分享<br>
     * Set user device sharing<br>
     *
     * @param requestId            请求id<br>
     *                             Request id<br>
     * @param deviceId             设备id<br>
     *                             Device id<br>
     * @param shareActionType      分享操作类型<br>
     *                             Share action type<br>
     * @param userName             用户帐号名称<br>
     *                             User account name<br>
     * @param platformResultHandler 平台结果处理器<br>
     *                             Platform result handler<br>
     * @return 是否执行成功<br>
     * Whether or not the execution is successful<br>
     */
    public boolean shareDevice(int requestId, String deviceId, ShareActionType shareActionType,
                               String userName, PlatformResultHandler platformResultHandler) {
        // The method returns false only when parameters are rejected, and in that case the handler
        // has already received onOtherFailure before it returns. A true return means the request
        // was handed to the executor, not that the server accepted it; the outcome arrives later
        // through the handler.
        boolean isSuccess = false;
        // A null or empty deviceId, or a null action type, is rejected before any remapping
        // happens.
        if (TextUtils.isEmpty(deviceId) || shareActionType == null) {
            if (platformResultHandler != null) {
                platformResultHandler.onOtherFailure(new ShareDeviceResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return isSuccess;
        }

        //如果是公共分享，分享人用一个错误的帐号
        //If it is a public share, share it with a wrong account
        if (shareActionType == ShareActionType.SET_PUBLIC_SHARE) {
            // A public share is sent as ADD_PRIVATE_SHARE for the fixed account "xxxx". After this
            // chain, the server only ever sees ADD_PRIVATE_SHARE or CANCEL_SHARE for the three
            // public or all-share types; every other type passes through unchanged.
            shareActionType = ShareActionType.ADD_PRIVATE_SHARE;
            userName = "xxxx";
        } else if (shareActionType == ShareActionType.CANCEL_PUBLIC_SHARE) {//取消公共分享，通过取消普通分享实现
            //Cancel the public share by cancelling a normal share
            shareActionType = ShareActionType.CANCEL_SHARE;
            // This matches the account name used for SET_PUBLIC_SHARE. Changing one without the
            // other makes the add and cancel requests name different accounts.
            userName = "xxxx";
        } else if (shareActionType == ShareActionType.CANCEL_ALL_SHARE) {//取消所有分享
            //Cancel all shares
            shareActionType = ShareActionType.CANCEL_SHARE;
            // Cancel-all is sent as CANCEL_SHARE with an empty user name, replacing whatever name
            // the caller passed.
            userName = "";
        }
        // This check runs after the remapping, so the three remapped types can never fail here.
        // Only the other action types are rejected, and only when their userName is null; an empty
        // userName is passed through for them.
        if (userName == null) {
            if (platformResultHandler != null) {
                platformResultHandler.onOtherFailure(new ShareDeviceResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return isSuccess;
        }

        Request request = new Request(SERVER);
        // getNum is taken from the possibly remapped type, not the one the caller passed.
        request.setHttpBody(new JsonBody(new UserDeviceShareRequest(requestId, deviceId, userName,
                shareActionType.getNum())));

        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
        asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse result, Response response) {
                // Code 0 is the only value treated as success; any other value, including a
                // negative one, goes to onCommandExecFailure with that code.
                if (result.code == 0) {
                    if (platformResultHandler != null) {
                        platformResultHandler
                                .onSuccess(new ShareDeviceResult(requestId));
                    }
                } else {
                    // The error code is handed to catchSessionErrorState before the handler is
                    // told. This happens even when no handler was given.
                    catchSessionErrorState(result.code);
                    if (platformResultHandler != null) {
                        platformResultHandler.onCommandExecFailure(new ShareDeviceResult(
                                requestId), result.code);
                    }
                }
            }

            // Transport and parsing failures reach the same onOtherFailure callback as rejected
            // parameters. Callers can tell them apart only by the exception type.
            @Override
            protected void onFailure(HttpException e, Response response) {
                if (platformResultHandler != null) {
                    platformResultHandler.onOtherFailure(new ShareDeviceResult(requestId), e);
                }
            }
        });
        return true;
    }

    /**
     * 获取设备的分享列表<br>
     * Get the share list of the devices<br>
     *
     * @param requestId            请求id<br>
     *                             Request id<br>
     * @param deviceIdList         设备id列表<br>
     *                             Device id list<br>
     * @param currentPage          当前页<br>
     *                             Current page<br>
     * @param pageSize             页面大小<br>
     *                             Page size<br>
     * @param platformResultHandler 平台结果处理器<br>
     *                             Platform result handler<br>
     * @return 是否执行成功<br>
     * Whether or not the execution is successful<br>
     */
    public boolean getDeviceShareList(int requestId, List<String> deviceIdList, final int currentPage,
                                      int pageSize, final PlatformResultHandler platformResultHandler) {

        // The caller's list object itself, not a copy, goes into the request and into every
        // result. Changes the caller makes to it afterwards are visible there.
        List<String> devIdList = deviceIdList;
        // The list must be non-null and non-empty, and paging starts at 1, so currentPage 0 or
        // pageSize 0 is rejected. Null or empty ids inside the list are not checked.
        if (devIdList == null || devIdList.isEmpty() || currentPage < 1 || pageSize < 1) {
            if (platformResultHandler != null) {
                platformResultHandler.onOtherFailure(new GetDeviceShareListResult(requestId,
                        devIdList), new HttpClientException(
                        HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new UserDevicesShareListRequest(requestId, devIdList,
                currentPage, pageSize)));
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();

        asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse result, Response response) {
                if (result.code == 0) {
                    if (platformResultHandler != null) {
                        List<UserDevicesShareListResponse> response2 =
                                result.getBodyAsList(UserDevicesShareListResponse.class);
                        // This map is keyed by device_id from the response, not by the requested
                        // ids. Requested devices missing from the response have no key at all.
                        Map<String, List<String>> shareNameMap = new HashMap<String, List<String>>();
                        if (response2 != null) {
                            List<String> nameList = null;
                            for (UserDevicesShareListResponse listResponse : response2) {
                                // A fresh list is made per entry, so a null share_users becomes an
                                // empty list and no device in the map ever maps to null.
                                nameList = new ArrayList<String>();
                                if (listResponse.share_users != null) {
                                    for (String name : listResponse.share_users) {
                                        nameList.add(name);
                                    }
                                }
                                // If the response repeats a device_id, the later entry replaces
                                // the earlier one.
                                shareNameMap.put(listResponse.device_id, nameList);
                            }
                        }
                        // result.count is passed through unchanged as the total reported by the
                        // server, not the size of the map.
                        platformResultHandler.onSuccess(new GetDeviceShareListResult(requestId,
                                devIdList, shareNameMap, result.count));
                    }
                } else {
                    catchSessionErrorState(result.code);
                    if (platformResultHandler != null) {
                        platformResultHandler.onCommandExecFailure(new GetDeviceShareListResult(
                                requestId, devIdList), result.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                if (platformResultHandler != null) {
                    platformResultHandler.onOtherFailure(new GetDeviceShareListResult(requestId,
                            devIdList), e);
                }
            }
        });
        return true;
    }

    /**
     * 获取用户设备分享列表
     * Get user device sharing list
     *
     * @param requestId             请求id<br>
     *                              Request id<br>
     * @param deviceId              设备id<br>
     *                              Device id<br>
     * @param currentPage           当前页<br>
     *                              Current page<br>
     * @param pageSize              页面大小<br>
     *                              Page size<br>
     * @param platformResultHandler 平台结果处理器<br>
     *                              Platform result handler<br>
     * @return 是否执行成功<br>
     * Whether or not the execution is successful<br>
     */
    public boolean getDeviceShareList(int requestId, final String deviceId, final int currentPage,
                                      int pageSize, final PlatformResultHandler platformResultHandler) {

        // The list is built before validation so that even the failure result carries it. A null
        // id gives an empty list; an empty string gives a list holding that one string before
        // being rejected below.
        List<String> devIdList = new ArrayList<String>();
        if (deviceId != null) {
            devIdList.add(deviceId);
        }
        // The same paging rule as the list overload applies: both currentPage and pageSize must be
        // at least 1.
        if (TextUtils.isEmpty(deviceId) || currentPage < 1 || pageSize < 1) {
            if (platformResultHandler != null) {
                platformResultHandler.onOtherFailure(new GetDeviceShareListResult(requestId,
                                devIdList),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new UserDevicesShareListRequest(requestId, devIdList,
                currentPage, pageSize)));
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();

        asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse result, Response response) {
                if (result.code == 0) {
                    if (platformResultHandler != null) {
                        List<UserDevicesShareListResponse> response2 =
                                result.getBodyAsList(UserDevicesShareListResponse.class);
                        Map<String, List<String>> shareNameMap = new HashMap<String, List<String>>();
                        // Parsing and mapping match the list overload: null share_users gives an
                        // empty list, and a repeated device_id keeps the last entry.
                        if (response2 != null) {
                            List<String> nameList = null;
                            for (UserDevicesShareListResponse listResponse : response2) {
                                nameList = new ArrayList<String>();
                                if (listResponse.share_users != null) {
                                    for (String name : listResponse.share_users) {
                                        nameList.add(name);
                                    }
                                }
                                shareNameMap.put(listResponse.device_id, nameList);
                            }
                        }
                        platformResultHandler.onSuccess(new GetDeviceShareListResult(requestId,
                                devIdList, shareNameMap, result.count));
                    }
                } else {
                    catchSessionErrorState(result.code);
                    if (platformResultHandler != null) {
                        platformResultHandler.onCommandExecFailure(new GetDeviceShareListResult(
                                requestId, devIdList), result.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                if (platformResultHandler != null) {
                    platformResultHandler.onOtherFailure(new GetDeviceShareListResult(requestId,
                            devIdList), e);
                }
            }
        });
        return true;
    }

    /**
     * 删除用户设备分享<br>
     * delete user device sharing<br>
     *
     * @param requestId            请求id<br>
     *                             Request id<br>
     * @param deviceId             设备id<br>
     *                             Device id<br>
     * @param platformResultHandler 平台结果处理器<br>
     *                             Platform result handler<br>
     * @return 是否执行成功<br>
     * Whether or not the execution is successful<br>
     */
    public boolean deleteDeviceShare(int requestId, String deviceId,
                                     final PlatformResultHandler platformResultHandler) {
        // Only the device id is sent; unlike shareDevice, no user name or action type goes into
        // this request.
        if (TextUtils.isEmpty(deviceId)) {
            if (platformResultHandler != null) {
                platformResultHandler.onOtherFailure(new DeleteDeviceShareResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new UserDeviceShareDelRequest(requestId, deviceId)));
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
        asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse result, Response response) {
                if (result.code == 0) {
                    if (platformResultHandler != null) {
                        platformResultHandler.onSuccess(new DeleteDeviceShareResult(requestId));
                    }
                } else {
                    catchSessionErrorState(result.code);
                    if (platformResultHandler != null) {
                        platformResultHandler.onCommandExecFailure(
                                new DeleteDeviceShareResult(requestId), result.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                if (platformResultHandler != null) {
                    platformResultHandler.onOtherFailure(new DeleteDeviceShareResult(requestId), e);
                }
            }
        });
        return true;
    }

    /**
     * 获取用户服务列表<br>
     * Get user service list<br>
     *
     * @param requestId            请求id<br>
     *                             Request id<br>
     * @param deviceId             设备id<br>
     *                             Device id<br>
     * @param platformResultHandler 平台结果处理器<br>
     *                             Platform result handler<br>
     * @return 是否执行成功<br>
     * Whether or not the execution is successful<br>
     */
    public boolean getDeviceServicesList(int requestId, String deviceId,
                                         final PlatformResultHandler platformResultHandler) {
        if (TextUtils.isEmpty(deviceId)) {
            if (platformResultHandler != null) {
                platformResultHandler.onOtherFailure(new GetDeviceServicesListResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new UserDeviceServicesGetRequest(requestId, deviceId)));
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();

        asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse result, Response response) {
                if (result.code == 0) {
                    if (platformResultHandler != null) {
                        List<UserDeviceServicesGetResponse> response2 =
                                result.getBodyAsList(UserDeviceServicesGetResponse.class);

                        // Each response entry becomes one DeviceService, in response order. The
                        // state and type come from lookups on service_value and service_type.
                        List<DeviceService> deviceServiceList = new ArrayList<DeviceService>();
                        DeviceService deviceService = null;
                        for (UserDeviceServicesGetResponse tmp : response2) {
                            deviceService = new DeviceService();
                            deviceService.setDeviceId(tmp.device_id);
                            deviceService.setExpireTime(tmp.expire_time);
                            deviceService.setServiceArg(tmp.service_arg);
                            deviceService.setServiceState(DeviceServiceState
                                    .getDeviceServiceState(tmp.service_value));
                            deviceService.setServiceType(DeviceServiceType.getServiceType(
                                    tmp.service_type));
                            deviceServiceList.add(deviceService);
                        }
                        // result.count is reported as given by the server, independent of the list
                        // size.
                        platformResultHandler.onSuccess(new GetDeviceServicesListResult(requestId,
                                deviceServiceList, result.count));
                    }
                } else {
                    catchSessionErrorState(result.code);
                    if (platformResultHandler != null) {
                        platformResultHandler.onCommandExecFailure(
                                new GetDeviceServicesListResult(requestId), result.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                if (platformResultHandler != null) {
                    platformResultHandler.onOtherFailure(new GetDeviceServicesListResult
                            (requestId), e);
                }
            }
        });
        return true;
    }

    /**设置设备服务<br>
     setup device service<br>
	 * @param requestId 请求id<br>
     Request id<br>
     * @param deviceId 设备id<br>
     Device id<br>
     * @param deviceServiceType 设备服务类型<br>
     Device service type<br>
     * @param deviceServiceState 设备服务状态<br>
     Device service status<br>
     * @param platformResultHandler 平台结果处理器<br>
     Platform result handler<br>
     * @return 是否执行成功<br>
     Whether or not the execution is successful<br>
	 * */
    public boolean setDeviceService(int requestId, String deviceId,
            DeviceServiceType deviceServiceType, DeviceServiceState deviceServiceState,
            final PlatformResultHandler platformResultHandler) {
        // All three arguments are required; a null type or state is rejected because getNum is
        // called on both below.
        if (TextUtils.isEmpty(deviceId) || deviceServiceType == null || deviceServiceState == null) {
            if (platformResultHandler != null) {
                platformResultHandler.onOtherFailure(new SetDeviceServiceResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        Request request = new Request(SERVER);
        // Only the numeric codes of the type and state are sent, not the enum names.
        request.setHttpBody(new JsonBody(new UserDeviceServicesApplyRequest(requestId, deviceId,
                deviceServiceType.getNum(), deviceServiceState.getNum())));
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
        asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse result, Response response) {
                if (result.code == 0) {
                    if (platformResultHandler != null) {
                        platformResultHandler.onSuccess(new SetDeviceServiceResult(requestId));
                    }
                } else {
                    catchSessionErrorState(result.code);
                    if (platformResultHandler != null) {
                        platformResultHandler.onCommandExecFailure(new SetDeviceServiceResult(
                                requestId), result.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                if (platformResultHandler != null) {
                    platformResultHandler.onOtherFailure(new SetDeviceServiceResult(requestId), e);
                }
            }
        });
        return true;
    }

    /**获取云存储计划<br>
     Get cloud storage plan<br>
	 * @param requestId 请求id<br>
     Request id<br>
     * @param deviceId 设备id<br>
     Device id<br>
     * @param platformResultHandler 平台结果处理器<br>
     Platform result handler<br>
     * @return 是否执行成功<br>
     Whether or not the execution is successful<br>
	 * */
    public boolean getCloudStoragePlan(int requestId, String deviceId,
            final PlatformResultHandler platformResultHandler) {
        if (TextUtils.isEmpty(deviceId)) {
            if (platformResultHandler != null) {
                platformResultHandler.onOtherFailure(new GetCloudStoragePlanResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new RecordGetRequest(requestId, deviceId)));
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();

        asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse result, Response response) {
                if (result.code == 0) {
                    if (platformResultHandler != null) {
                        // The body is parsed as a list, but only the first entry's total_days is
                        // used; any further entries are ignored.
                        List<RecordGetResponse> response2 =
                                result.getBodyAsList(RecordGetResponse.class);
                        platformResultHandler
                                .onSuccess(new GetCloudStoragePlanResult(requestId,
                                        RecordTotalDays.getRecordTotalDays(response2.get(0).total_days)));
                    }
                } else {
                    catchSessionErrorState(result.code);
                    if (platformResultHandler != null) {
                        platformResultHandler.onCommandExecFailure(new GetCloudStoragePlanResult(
                                requestId), result.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                if (platformResultHandler != null) {
                    platformResultHandler.onOtherFailure(new GetCloudStoragePlanResult(requestId),
                            e);
                }
            }
        });
        return true;
    }
    /**
     * 设置云存储计划<br>
     Set cloud storage plan<br>
	 * @param requestId 请求id<br>
     Request id<br>
     * @param deviceId 设备id<br>
     Device id<br>
     * @param recordTotalDays 录像存储总天数<br>
     Total record days<br>
     * @param platformResultHandler 平台结果处理器<br>
     Platform result handler<br>
     * @return 是否执行成功<br>
     Whether or not the execution is successful<br>
     * */
    public boolean setCloudStoragePlan(int requestId, String deviceId,
            RecordTotalDays recordTotalDays, final PlatformResultHandler platformResultHandler) {
        // A null plan is rejected because getNum is called on it below.
        if (TextUtils.isEmpty(deviceId) || recordTotalDays == null) {
            if (platformResultHandler != null) {
                platformResultHandler.onOtherFailure(new SetCloudStoragePlanResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new RecordSetRequest(requestId, deviceId, recordTotalDays
                .getNum())));
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
        asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse result, Response response) {
                if (result.code == 0) {
                    if (platformResultHandler != null) {
                        platformResultHandler.onSuccess(new SetCloudStoragePlanResult(requestId));
                    }
                } else {
                    catchSessionErrorState(result.code);
                    if (platformResultHandler != null) {
                        platformResultHandler.onCommandExecFailure(new SetCloudStoragePlanResult(
                                requestId), result.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                if (platformResultHandler != null) {
                    platformResultHandler.onOtherFailure(new SetCloudStoragePlanResult(requestId), e);
                }
            }
        });
        return true;
    }
    /**
     * 获取推送消息列表<br>
     Get the push message list<br>
	 * @param requestId 请求id<br>
     Request id<br>
     * @param deviceId 设备id<br>
     Device id<br>
     * @param currentPage 当前页<br>
     Current page<br>
     * @param pageSize 页面大小<br>
     Page size<br>
     * @param platformResultHandler 平台结果处理器<br>
     Platform result handler<br>
     * @return 是否执行成功<br>
     Whether or not the execution is successful<br>
	 * */
    public boolean getPushMsgList(int requestId, String deviceId, final int currentPage,
                                  int pageSize, final PlatformResultHandler platformResultHandler) {
        // Unlike the other methods, deviceId is optional here; only the paging values are checked,
        // and both must be at least 1.
        if (currentPage < 1 || pageSize < 1) {
            if (platformResultHandler != null) {
                platformResultHandler.onOtherFailure(new GetPushMsgListResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        // A null deviceId is sent as an empty string rather than rejected, so the request always
        // carries a string value.
        if (deviceId == null) {
            deviceId = "";
        }
        Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new GetPushListRequest(requestId, deviceId, currentPage,
                pageSize)));
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();

        asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse result, Response response) {
                if (result.code == 0) {
                    if (platformResultHandler != null) {
                        List<GetPushListResponse> response2 =
                                result.getBodyAsList(GetPushListResponse.class);
                        List<PushMsg> pushMsgList = new ArrayList<PushMsg>();
                        PushMsg pushMsg = null;
                        for (GetPushListResponse tmp : response2) {
                            pushMsg = new PushMsg();
                            pushMsg.setDeviceId(tmp.device_id);
                            // The numeric msg_id is handed out as a string; setPushMsgRead parses
                            // it back to an int.
                            pushMsg.setMsgId(String.valueOf(tmp.msg_id));
                            pushMsg.setMsgType(PushMsgType.getMsgType(tmp.msg_type));
                            pushMsg.setMsgTitle(tmp.msg_title);
                            pushMsg.setMsgBody(tmp.msg_body);
                            // Only exactly 1 maps to true; 0, 2 or any other value gives false.
                            // The same rule applies to record_flag and is_read.
                            pushMsg.setHasAttachment(tmp.att_flag == 1);// int 0:false 1:true
                            pushMsg.setAttType(tmp.att_type);
                            pushMsg.setAttPath(tmp.att_path);
                            pushMsg.setHasRecord(tmp.record_flag == 1);// int 0:false 1:true
                            // Seconds are scaled to milliseconds, for example 1500 s gives
                            // 1,500,000 ms. The L suffix makes the product a long, so a large int
                            // seconds value does not wrap around during the multiplication.
                            pushMsg.setRecordStartTime(tmp.start_time * 1000L);// s->ms
                            pushMsg.setRecordTimeLen(tmp.time_len * 1000L);// s->ms
                            pushMsg.setRecordSite(RecordStoreSite
                                    .getRecordStoreSite(tmp.save_site));
                            pushMsg.setRecordPath(tmp.save_path);
                            // create_time is copied without scaling, unlike start_time, time_len
                            // and alarm_time, which are multiplied by 1000.
                            pushMsg.setCreateTime(tmp.create_time);
                            pushMsg.setAlarmTime(tmp.alarm_time * 1000L);// s->ms
                            pushMsg.setAlarmLevel(AlarmLevel.getAlarmLevel(tmp.alarm_level));
                            pushMsg.setAlarmDeviceId(tmp.alarm_raw_deviceid);
                            pushMsg.setRead(tmp.is_read == 1);// int 0:false 1:true
                            pushMsgList.add(pushMsg);
                        }
                        // result.count is passed through as the server's total, not the number of
                        // messages in this page.
                        platformResultHandler.onSuccess(new GetPushMsgListResult(requestId,
                                pushMsgList, result.count));
                    }
                } else {
                    catchSessionErrorState(result.code);
                    if (platformResultHandler != null) {
                        platformResultHandler.onCommandExecFailure(new GetPushMsgListResult(
                                requestId), result.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                if (platformResultHandler != null) {
                    platformResultHandler.onOtherFailure(new GetPushMsgListResult(requestId), e);
                }
            }
        });
        return true;
    }

    /**
     * 设置已读推送信息<br>
     Set to read push information<br>
     * @param requestId 请求id<br>
     Request id<br>
     * @param msgId 消息id<br>
     message id<br>
     * @param platformResultHandler 平台结果处理器<br>
     Platform result handler<br>
     * @return 是否执行成功<br>
     Whether or not the execution is successful<br>
     * */
    public boolean setPushMsgRead(int requestId, String msgId,
            final PlatformResultHandler platformResultHandler) {
        // The -1 start value stays in place when parsing fails, so any id that cannot be parsed is
        // rejected by the check below. For example, "12" gives 12, while "abc", null, or a value
        // too large for an int all leave -1.
        int msgId2 = -1;
        try {
            msgId2 = Integer.parseInt(msgId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Zero is accepted, but any negative value is rejected, whether it was parsed or left as
        // -1.
        if (msgId2 < 0) {
            if (platformResultHandler != null) {
                platformResultHandler.onOtherFailure(new SetPushMsgReadResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        Request request = new Request(SERVER);
        // The id is sent as the parsed int, not as the caller's string, so "007" goes out as 7.
        request.setHttpBody(new JsonBody(new PushSetReadRequest(requestId, msgId2)));
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
        asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse result, Response response) {
                if (result.code == 0) {
                    if (platformResultHandler != null) {
                        platformResultHandler.onSuccess(new SetPushMsgReadResult(requestId));
                    }
                } else {
                    catchSessionErrorState(result.code);
                    if (platformResultHandler != null) {
                        platformResultHandler.onCommandExecFailure(new SetPushMsgReadResult(requestId), result.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                if (platformResultHandler != null) {
                    platformResultHandler.onOtherFailure(new SetPushMsgReadResult(requestId), e);
                }
            }
        });
        return true;
    }
    /**
     * 设置设备集合
     Set device collection
	 * @param requestId 请求id<br>
     Request id<br>
     * @param deviceId 设备id
     Device ID
     * @param collectionType 集合类型
     Collection type
     * @param platformResultHandler 平台结果处理器<br>
     Platform result handler<br>
     * @return 是否执行成功<br>
     Whether or not the execution is successful<br>
     * */
    public boolean setDeviceCollection(int requestId, String deviceId, CollectionType collectionType,
            final PlatformResultHandler platformResultHandler) {
        // A null collection type is rejected because getNum is called on it below.
        if (TextUtils.isEmpty(deviceId) || collectionType == null) {
            if (platformResultHandler != null) {
                platformResultHandler.onOtherFailure(new SetDeviceCollectionResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        Request request = new Request(SERVER);
        // Only the numeric code of the collection type is sent.
        request.setHttpBody(new JsonBody(new UserSetLikeRequest(requestId, deviceId, collectionType.getNum())));
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
        asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse result, Response response) {
                if (result.code == 0) {
                    if (platformResultHandler != null) {
                        platformResultHandler.onSuccess(new SetDeviceCollectionResult(requestId));
                    }
                } else {
                    catchSessionErrorState(result.code);
                    if (platformResultHandler != null) {
                        platformResultHandler.onCommandExecFailure(new SetDeviceCollectionResult(
                                requestId), result.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                if (platformResultHandler != null) {
                    platformResultHandler.onOtherFailure(new SetDeviceCollectionResult(requestId), e);
                }
            }
        });
        return true;
    }

}
