package com.velravik.video.sdk.platform.entity;
import android.text.TextUtils;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.http.VelravikHttpClient;
import com.velravik.video.sdk.http.async.HttpAsyncExecutor;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.request.content.JsonBody;
import com.velravik.video.sdk.http.response.Response;
import com.velravik.video.sdk.http.response.handler.HttpModelHandler;
import com.velravik.video.sdk.platform.base.BaseResponse;
import com.velravik.video.sdk.platform.constant.AddType;
import com.velravik.video.sdk.platform.constant.AlarmLevel;
import com.velravik.video.sdk.platform.constant.DoorbellAction;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.constant.PowerSupply;
import com.velravik.video.sdk.platform.constant.PushMsgType;
import com.velravik.video.sdk.platform.constant.RecordStoreSite;
import com.velravik.video.sdk.platform.constant.SensorIdLegitimacy;
import com.velravik.video.sdk.platform.constant.SwitchState;
import com.velravik.video.sdk.platform.constant.WorkState;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.request.GetStatisticalInfoRequest;
import com.velravik.video.sdk.platform.request.HomeLifeDeviceStatetRequest;
import com.velravik.video.sdk.platform.request.PushMsgAdvListRequest;
import com.velravik.video.sdk.platform.request.ReportDoorBellStateRequest;
import com.velravik.video.sdk.platform.request.SensorCheckIsAddedRequest;
import com.velravik.video.sdk.platform.request.SensorDeviceListRequest;
import com.velravik.video.sdk.platform.request.SetSceneDeviceStateRequest;
import com.velravik.video.sdk.platform.response.GetStatisticalInfoResponse;
import com.velravik.video.sdk.platform.response.HomeLifeDeviceStateResponse;
import com.velravik.video.sdk.platform.response.PushMsgAdvListResponse;
import com.velravik.video.sdk.platform.response.SensorCheckIsAddedRespones;
import com.velravik.video.sdk.platform.response.SensorDeviceListResponse;
import com.velravik.video.sdk.platform.result.GetCentralSubDeviceListResult;
import com.velravik.video.sdk.platform.result.GetDeviceStatisticalInfoResult;
import com.velravik.video.sdk.platform.result.GetHomeLifeDeviceInfoResult;
import com.velravik.video.sdk.platform.result.GetSensorAddStateResult;
import com.velravik.video.sdk.platform.result.GetSensorDevicePushListResult;
import com.velravik.video.sdk.platform.result.ReportDoorBellActionResult;
import com.velravik.video.sdk.platform.result.SetSceneDeviceWorkStateResult;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Each public method posts one JSON body to SERVER. The async methods return false only when their
 * local parameter check fails, and by then the handler has already got onOtherFailure with a
 * ParameterException. A return of true means only that the request was handed to a new
 * HttpAsyncExecutor, not that the server accepted it.
 */
public class Session {
    /**
     * SERVER is static and package-visible, so all Session instances share one endpoint. Every
     * method posts to this URL and differs only in the request object serialized into the body.
     */
    static String SERVER = "https://api.example:8080/apiv3/user";

    /**
     * 设置情景模式下设备的工作状态
     *
     * @param handler   回调
     */
    public boolean setSceneDeviceWorkState(int requestId, Scene scene, List<DeviceWorkState> list,
                                           final PlatformResultHandler handler) {
        // A null scene, a null list or an empty list is rejected before the loop, so the iterator
        // below never sees a null list.
        boolean includeError = scene == null || list == null || list.isEmpty();
        if (!includeError) {
            // 目标工作状态不能为离线
            Iterator<DeviceWorkState> iterator = list.iterator();
            // A single OFFLINE target anywhere in the list rejects the whole call, so no request
            // is sent for the remaining states.
            while (iterator.hasNext()) {
                DeviceWorkState state = iterator.next();
                if (state.workState == WorkState.OFFLINE) {
                    includeError = true;
                    break;
                }
            }
        }
        // The failure is delivered synchronously on the calling thread, before false is returned,
        // and no network request exists for this requestId.
        if (includeError) {
            if (handler != null) {
                handler.onOtherFailure(new SetSceneDeviceWorkStateResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        Request request = new Request(SERVER);
        SetSceneDeviceStateRequest platformRequest = new SetSceneDeviceStateRequest(requestId, scene, list);
        JsonBody jsonBody = new JsonBody(platformRequest);
        request.setHttpBody(jsonBody);

        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
        asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse data, Response response) {
                // Code 0 is the only value treated as success. Any other code goes first to
                // catchSessionErrorState and then to onCommandExecFailure with that same code.
                if (data.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new SetSceneDeviceWorkStateResult(requestId));
                    }
                } else {
                    // catchSessionErrorState runs before the handler null check. Session-level
                    // handling of a nonzero code therefore happens even when no caller is
                    // listening.
                    catchSessionErrorState(data.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(
                                new SetSceneDeviceWorkStateResult(requestId), data.code);
                    }
                }
            }

            // Failures reported by the executor arrive here with their HttpException. A refusal
            // from the server does not come here, because it arrives through onSuccess with a
            // nonzero code.
            @Override
            protected void onFailure(HttpException e, Response response) {
                if (handler != null) {
                    handler.onOtherFailure(new SetSceneDeviceWorkStateResult(requestId), e);
                }
            }
        });
        // Reaching this point means the request was queued. The outcome arrives later through the
        // handler, if one was given.
        return true;
    }

    /**
     * 获取设备统计信息
     */
    public boolean getDeviceStatisticalInfo(int requestId, List<String> deviceIds,
                                            final PlatformResultHandler handler) {
        boolean includeError = deviceIds == null || deviceIds.isEmpty();
        if (includeError) {
            if (handler != null) {
                handler.onOtherFailure(new GetDeviceStatisticalInfoResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        Request request = new Request(SERVER);
        GetStatisticalInfoRequest statisticalInfoRequest = new GetStatisticalInfoRequest(requestId, deviceIds);
        JsonBody jsonBody = new JsonBody(statisticalInfoRequest);
        request.setHttpBody(jsonBody);
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
        asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(final BaseResponse data, Response response) {
                if (data.code == 0) {
                    if (handler != null) {
                        // The reply body is parsed only when a handler exists. With a null
                        // handler, a successful reply is never converted and only the code is
                        // inspected.
                        List<GetStatisticalInfoResponse> response1 = data.getBodyAsList(GetStatisticalInfoResponse.class);
                        List<StatisticalInfo> infos = new ArrayList<>();
                        for (GetStatisticalInfoResponse info : response1) {
                            StatisticalInfo statisticalInfo = new StatisticalInfo();
                            statisticalInfo.setDeviceId(info.device_id);
                            statisticalInfo.setCenterDeviceId(info.center_device_id);
                            statisticalInfo.setAbnormalMsg(info.abnormal_msg);
                            statisticalInfo.setNoResponseNum(info.locking_num);
                            statisticalInfo.setUnlockingNum(info.unlocking_num);
                            statisticalInfo.setRefuseNum(info.refuse_num);
                            infos.add(statisticalInfo);
                        }

                        // data.count is passed through unchanged from the reply and is not derived
                        // from infos.size().
                        handler.onSuccess(new GetDeviceStatisticalInfoResult(requestId,
                                infos, data.count));
                    }
                } else {
                    catchSessionErrorState(data.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(
                                new GetDeviceStatisticalInfoResult(requestId), data.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                if (handler != null) {
                    handler.onOtherFailure(
                            new GetDeviceStatisticalInfoResult(requestId), e);
                }
            }
        });
        return true;
    }

    /**
     * 获取设备统计信息（同步）
     */
    public GetDeviceStatisticalInfoResult getDeviceStatisticalInfo(List<String> deviceIds) {
        Request request = new Request(SERVER);
        // requestId is fixed at 0 because the result is returned directly and not matched to a
        // callback. Every result built in this method carries 0.
        GetStatisticalInfoRequest platformRequest = new GetStatisticalInfoRequest(0, deviceIds);

        JsonBody jsonBody = new JsonBody(platformRequest);
        request.setHttpBody(jsonBody);

        VelravikHttpClient velravikHttpClient = VelravikHttpClient.newApacheHttpClient(Velravik.getContext());
        Response response = velravikHttpClient.execute(request);
        // A null response and an unsuccessful response both give code -1. The exception is null
        // for a null response and comes from the response otherwise.
        if (response == null || !response.isSuccess()) {
            return new GetDeviceStatisticalInfoResult(0, -1,
                    response == null ? null : response.getException());
        }
        BaseResponse baseResponse = response.getObject(BaseResponse.class);
        if (baseResponse.code == 0) {
            List<GetStatisticalInfoResponse> statisticalInfoResponseList =
                    baseResponse.getBodyAsList(GetStatisticalInfoResponse.class);

            // Code 0 with no parsable list is also reported as -1, so callers cannot tell it from
            // a transport failure by the code alone.
            if (statisticalInfoResponseList == null) {
                return new GetDeviceStatisticalInfoResult(0, -1, response.getException());
            }

            List<StatisticalInfo> statisticalInfoList = new ArrayList<>();
            for (GetStatisticalInfoResponse statisticalInfoResponse : statisticalInfoResponseList) {
                StatisticalInfo statisticalInfo = new StatisticalInfo();
                statisticalInfo.setDeviceId(statisticalInfoResponse.device_id);
                statisticalInfo.setCenterDeviceId(statisticalInfoResponse.center_device_id);
                statisticalInfo.setAbnormalMsg(statisticalInfoResponse.abnormal_msg);
                statisticalInfo.setNoResponseNum(statisticalInfoResponse.locking_num);
                statisticalInfo.setUnlockingNum(statisticalInfoResponse.unlocking_num);
                statisticalInfo.setRefuseNum(statisticalInfoResponse.refuse_num);
                statisticalInfoList.add(statisticalInfo);
            }

            return new GetDeviceStatisticalInfoResult(0, statisticalInfoList, baseResponse.count);
        } else {
            // A nonzero server code is returned as the result code with a null exception. This
            // separates server refusals from the local -1 failures above, which carry an
            // exception.
            catchSessionErrorState(baseResponse.code);
            return new GetDeviceStatisticalInfoResult(0, baseResponse.code, null);
        }
    }

    public boolean getCentralSubDeviceList(int requestId, List<String> centerDeviceIds,
                                           int page, int pageSize, final PlatformResultHandler handler) {
        // Pages are counted from 1. A page or pageSize below 1 is rejected locally, and so is a
        // missing or empty id list.
        boolean includeError = centerDeviceIds == null || centerDeviceIds.isEmpty()
                || page < 1 || pageSize < 1;
        if (includeError) {
            if (handler != null) {
                handler.onOtherFailure(new GetCentralSubDeviceListResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        Request request = new Request(SERVER);
        SensorDeviceListRequest sensorRequest = new SensorDeviceListRequest(requestId,
                centerDeviceIds, page, pageSize);
        JsonBody jsonBody = new JsonBody(sensorRequest);
        request.setHttpBody(jsonBody);
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
        asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(final BaseResponse data, Response response) {
                if (data.code == 0) {
                    if (handler != null) {
                        List<SensorDeviceListResponse> response1 = data.getBodyAsList(SensorDeviceListResponse.class);
                        List<CentralSubDeviceInfo> infos = new ArrayList<>();
                        for (SensorDeviceListResponse info : response1) {
                            CentralSubDeviceInfo subDeviceInfo = new CentralSubDeviceInfo();
                            subDeviceInfo.setDeviceId(info.device_id);
                            subDeviceInfo.setCenterDeviceId(info.center_device_id);
                            subDeviceInfo.setDeviceName(info.device_name);
                            subDeviceInfo.setWorkState(WorkState.getWorkState(info.state));
                            infos.add(subDeviceInfo);
                        }

                        handler.onSuccess(new GetCentralSubDeviceListResult(requestId,
                                infos, data.count));
                    }
                } else {
                    catchSessionErrorState(data.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(
                                new GetCentralSubDeviceListResult(requestId), data.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                if (handler != null) {
                    handler.onOtherFailure(
                            new GetCentralSubDeviceListResult(requestId), e);
                }
            }
        });
        return true;
    }

    /**
     * A null or empty centerDeviceId leaves the list null. The list overload then rejects it with
     * a ParameterException instead of sending an empty list.
     */
    public boolean getCentralSubDeviceList(int requestId, String centerDeviceId,
                                           int page, int pageSize, final PlatformResultHandler handler) {
        List<String> centerDeviceIds = null;
        if (!TextUtils.isEmpty(centerDeviceId)) {
            centerDeviceIds = new ArrayList<>();
            centerDeviceIds.add(centerDeviceId);
        }

        return getCentralSubDeviceList(requestId, centerDeviceIds, page, pageSize, handler);
    }

    /**
     * 获取子设备列表
     */
    public GetCentralSubDeviceListResult getCentralSubDeviceList(List<String> centerDeviceIds,
                                                                 int page, int pageSize) {
        // The checks match the async overload, but a failure comes back as code -1 with the
        // ParameterException inside the result instead of through a handler.
        if (centerDeviceIds == null || centerDeviceIds.size() == 0 || page < 1 || pageSize < 1) {
            return new GetCentralSubDeviceListResult(0, -1,
                    new HttpClientException(HttpClientException.ClientException.ParameterException));
        }

        Request request = new Request(SERVER);
        SensorDeviceListRequest sensorDeviceListRequest = new SensorDeviceListRequest(0, centerDeviceIds, page, pageSize);

        JsonBody jsonBody = new JsonBody(sensorDeviceListRequest);
        request.setHttpBody(jsonBody);

        VelravikHttpClient velravikHttpClient = VelravikHttpClient.newApacheHttpClient(Velravik.getContext());
        Response response = velravikHttpClient.execute(request);
        if (!response.isSuccess()) {
            return new GetCentralSubDeviceListResult(0, -1, response.getException());
        }
        BaseResponse baseResponse = response.getObject(BaseResponse.class);
        if (baseResponse.code == 0) {
            List<SensorDeviceListResponse> sensorDeviceListInfoList =
                    baseResponse.getBodyAsList(SensorDeviceListResponse.class);

            List<CentralSubDeviceInfo> centralSubDeviceInfoList = new ArrayList<>();
            for (SensorDeviceListResponse sensorDeviceInfo : sensorDeviceListInfoList) {
                CentralSubDeviceInfo centralSubDeviceInfo = new CentralSubDeviceInfo();
                centralSubDeviceInfo.setDeviceId(sensorDeviceInfo.device_id);
                centralSubDeviceInfo.setCenterDeviceId(sensorDeviceInfo.center_device_id);
                centralSubDeviceInfo.setDeviceName(sensorDeviceInfo.device_name);
                centralSubDeviceInfo.setWorkState(WorkState.getWorkState(sensorDeviceInfo.state));
                centralSubDeviceInfoList.add(centralSubDeviceInfo);
            }
            // As in the async overload, the count comes from the reply and not from the size of
            // the mapped list.
            return new GetCentralSubDeviceListResult(0, centralSubDeviceInfoList, baseResponse.count);
        }
        catchSessionErrorState(baseResponse.code);
        return new GetCentralSubDeviceListResult(0, baseResponse.code, null);
    }

    /**
     * 获取家用电器设备信息列表
     */
    public boolean getHomeLifeDeviceInfo(int requestId, List<String> deviceIds,
                                         final PlatformResultHandler handler) {
        boolean includeError = deviceIds == null || deviceIds.isEmpty();
        if (includeError) {
            if (handler != null) {
                handler.onOtherFailure(new GetHomeLifeDeviceInfoResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }

            return false;
        }

        Request request = new Request(SERVER);
        HomeLifeDeviceStatetRequest platformRequest = new HomeLifeDeviceStatetRequest(requestId, deviceIds);
        JsonBody jsonBody = new JsonBody(platformRequest);
        request.setHttpBody(jsonBody);

        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
        asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(final BaseResponse data, Response response) {
                if (data.code == 0) {
                    if (handler != null) {
                        List<HomeLifeDeviceStateResponse> response1 = data.getBodyAsList(HomeLifeDeviceStateResponse.class);
                        List<DeviceHomeLifeInfo> infos = new ArrayList<>();
                        for (HomeLifeDeviceStateResponse info : response1) {
                            DeviceHomeLifeInfo deviceHomeLifeInfo = new DeviceHomeLifeInfo();
                            deviceHomeLifeInfo.setDeviceId(info.device_id);
                            deviceHomeLifeInfo.setCenterDeviceId(info.center_device_id);
                            deviceHomeLifeInfo.setOnlineType(OnlineType.getOnlineType(info.status));
                            // 离线设备的工作状态一律视为离线
                            if (deviceHomeLifeInfo.getOnlineType() == OnlineType.OFFLINE) {
                                deviceHomeLifeInfo.setWorkStatus(WorkState.OFFLINE);
                            } else {
                                deviceHomeLifeInfo.setWorkStatus(WorkState.getWorkState(info.work_status));
                            }
                            deviceHomeLifeInfo.setLinkQualit(info.link_status);
                            deviceHomeLifeInfo.setDeviceStatus(info.device_status);
                            // Only a value of exactly 1 counts as having a battery. Any other
                            // value, including 2 or a negative number, maps to false.
                            deviceHomeLifeInfo.setHasBattery(info.has_battery == 1);
                            deviceHomeLifeInfo.setPowerSupply(PowerSupply.getPowerSupply(info.battery_flag));
                            deviceHomeLifeInfo.setBatteryElectricity(info.capacity);
                            // on_time is scaled by 1000 and stored as a long, so 90 becomes 90000.
                            // Multiplying by the long literal 1000L makes the product long. If
                            // on_time is an int, multiplying by an int 1000 would overflow for any
                            // value above 2147483, as 2147484 times 1000 already exceeds
                            // 2147483647.
                            deviceHomeLifeInfo.setBatteryRestTime(info.on_time * 1000L);
                            deviceHomeLifeInfo.setBatteryCapacity(info.battery_capacity);
                            deviceHomeLifeInfo.setHumidityAbsolute(info.abs_humidity);
                            deviceHomeLifeInfo.setHumidityRelative(info.pha_humidity);
                            deviceHomeLifeInfo.setAirQuality(info.air_quality);
                            deviceHomeLifeInfo.setPm10(info.pm10);
                            deviceHomeLifeInfo.setPm2_5(info.pm25);
                            deviceHomeLifeInfo.setNo2(info.no2);
                            deviceHomeLifeInfo.setSo2(info.so2);
                            deviceHomeLifeInfo.setO3(info.o3);
                            deviceHomeLifeInfo.setCo(info.co);
                            deviceHomeLifeInfo.setSwitchState(SwitchState.getSwitchState(info.switch_status));
                            deviceHomeLifeInfo.setSwitchCurrentPower(info.power);
                            deviceHomeLifeInfo.setLightBrightness(info.brightness);
                            deviceHomeLifeInfo.setLightColorRed(info.color_r);
                            deviceHomeLifeInfo.setLightColorGreen(info.color_g);
                            deviceHomeLifeInfo.setLightColorBlue(info.color_b);

                            infos.add(deviceHomeLifeInfo);
                        }

                        // Unlike the other list results in this class, this one carries no count
                        // from the reply, only the mapped infos.
                        handler.onSuccess(new GetHomeLifeDeviceInfoResult(requestId, infos));
                    }
                } else {
                    catchSessionErrorState(data.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(
                                new GetHomeLifeDeviceInfoResult(requestId), data.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                if (handler != null) {
                    handler.onOtherFailure(
                            new GetHomeLifeDeviceInfoResult(requestId), e);
                }
            }
        });
        return true;
    }

    /**
     * 获取传感器的配对状态
     *
     * @param handler   回调
     */
    public boolean getSensorAddState(int requestId, List<String> deviceIds,
                                     final PlatformResultHandler handler) {
        boolean includeError = deviceIds == null || deviceIds.isEmpty();
        if (includeError) {
            if (handler != null) {
                handler.onOtherFailure(new GetSensorAddStateResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        Request request = new Request(SERVER);
        SensorCheckIsAddedRequest platformRequest = new SensorCheckIsAddedRequest(requestId,
                deviceIds);
        JsonBody jsonBody = new JsonBody(platformRequest);
        request.setHttpBody(jsonBody);

        HttpAsyncExecutor asyncExecutor = HttpAsyncExecutor.newInstance();
        asyncExecutor.execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse data, Response response) {
                if (data.code == 0) {
                    if (handler != null) {
                        List<SensorCheckIsAddedRespones> addedRespones = data.getBodyAsList(SensorCheckIsAddedRespones.class);
                        List<SensorAddState> addStates = new ArrayList<>();
                        for (SensorCheckIsAddedRespones entity : addedRespones) {
                            SensorAddState addState = new SensorAddState();
                            addState.setDeviceId(entity.device_id);
                            addState.setAddType(AddType.getAddType(entity.is_added));
                            addState.setCenterDeviceId(entity.center_device_id);
                            addState.setOwnerName(entity.owner_name);
                            addState.seteSensorIdLegitimacy(SensorIdLegitimacy.getSensorIdLegitimacy(entity.state));
                            addStates.add(addState);
                        }
                        // data.count is passed through from the reply as it is, independent of how
                        // many entries addStates holds.
                        handler.onSuccess(new GetSensorAddStateResult(requestId, addStates, data.count));
                    }
                } else {
                    catchSessionErrorState(data.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new GetSensorAddStateResult(requestId), data.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                if (handler != null) {
                    handler.onOtherFailure(new GetSensorAddStateResult(requestId), e);
                }

            }
        });
        return true;
    }

    /**
     * 上报可视门铃门锁的操作
     *
     * @param action    动作
     * @param handler   回调
     */
    public boolean reportDoorBellAction(int requestId, String pushId, DoorbellAction action,
                                        final PlatformResultHandler handler) {
        // A null or empty pushId, or a null action, is rejected before any request is built.
        boolean includeError = TextUtils.isEmpty(pushId) || action == null;
        if (includeError) {
            if (handler != null) {
                handler.onOtherFailure(new ReportDoorBellActionResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }

            return false;
        }

        Request request = new Request(SERVER);
        ReportDoorBellStateRequest platformRequest = new ReportDoorBellStateRequest(requestId,
                pushId, action.getNum());
        JsonBody jsonBody = new JsonBody(platformRequest);
        request.setHttpBody(jsonBody);

        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
        asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse data, Response response) {
                if (data.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new ReportDoorBellActionResult(requestId));
                    }
                } else {
                    catchSessionErrorState(data.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(
                                new ReportDoorBellActionResult(requestId), data.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                if (handler != null) {
                    handler.onOtherFailure(new ReportDoorBellActionResult(requestId), e);
                }
            }
        });
        return true;
    }

    /**
     * 获取传感器推送列表
     */
    public boolean getSensorDevicePushList(int requestId, String centerDeviceId,
                                           String deviceId, int page, int pageSize, final PlatformResultHandler handler) {
        // Only page and pageSize are checked here. centerDeviceId and deviceId may be null or
        // empty, and they are passed to PushMsgAdvListRequest exactly as given.
        boolean includeError = page < 1 || pageSize < 1;
        if (includeError) {
            if (handler != null) {
                handler.onOtherFailure(new GetSensorDevicePushListResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        Request request = new Request(SERVER);
        PushMsgAdvListRequest platformRequest = new PushMsgAdvListRequest(requestId,
                centerDeviceId, deviceId, page, pageSize);
        JsonBody jsonBody = new JsonBody(platformRequest);
        request.setHttpBody(jsonBody);
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
        asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(final BaseResponse data, Response response) {
                if (data.code == 0) {
                    if (handler != null) {
                        List<PushMsgAdvListResponse> result = data.getBodyAsList(PushMsgAdvListResponse.class);
                        List<PushMsg> pushMsgList = new ArrayList<>();
                        for (PushMsgAdvListResponse pushMsgListResponse : result) {
                            PushMsg pushMsg = new PushMsg();
                            pushMsg.setDeviceId(pushMsgListResponse.device_id);
                            pushMsg.setPushId(pushMsgListResponse.push_id);
                            pushMsg.setAlarmDeviceId(pushMsgListResponse.alarm_rawdevice);
                            // String.valueOf turns msg_id into text, so 42 becomes "42". A null
                            // object reference would become the four-letter string "null" rather
                            // than a null msgId.
                            pushMsg.setMsgId(String.valueOf(pushMsgListResponse.msg_id));
                            pushMsg.setMsgType(PushMsgType.getMsgType(pushMsgListResponse.msg_type));
                            pushMsg.setMsgTitle(pushMsgListResponse.msg_title);
                            pushMsg.setMsgBody(pushMsgListResponse.msg_body);
                            // Each flag in this mapping is true only for exactly 1, and every
                            // other value reads as false. The same rule applies to record_flag and
                            // is_read below.
                            pushMsg.setHasAttachment(pushMsgListResponse.att_flag == 1);
                            pushMsg.setAttType(pushMsgListResponse.att_type);
                            pushMsg.setAttPath(pushMsgListResponse.att_path);
                            pushMsg.setHasRecord(pushMsgListResponse.record_flag == 1);
                            // start_time and time_len are scaled by 1000L the same way, so a
                            // time_len of 15 becomes 15000. create_time below is stored unscaled,
                            // so it keeps the unit of the reply and differs from these two record
                            // times.
                            pushMsg.setRecordStartTime(pushMsgListResponse.start_time * 1000L);
                            pushMsg.setRecordTimeLen(pushMsgListResponse.time_len * 1000L);
                            pushMsg.setRecordSite(RecordStoreSite.getRecordStoreSite(pushMsgListResponse.save_site));
                            pushMsg.setRecordPath(pushMsgListResponse.save_path);
                            pushMsg.setCreateTime(pushMsgListResponse.create_time);
                            pushMsg.setAlarmLevel(AlarmLevel.getAlarmLevel(pushMsgListResponse.alarm_level));
                            pushMsg.setRead(pushMsgListResponse.is_read == 1);
                            pushMsgList.add(pushMsg);
                        }

                        // The total comes from data.count in the reply, not from
                        // pushMsgList.size(), so it can describe more entries than this page
                        // holds.
                        handler.onSuccess(new GetSensorDevicePushListResult(requestId,
                                pushMsgList, data.count));
                    }
                } else {
                    catchSessionErrorState(data.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(
                                new GetSensorDevicePushListResult(requestId), data.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                if (handler != null) {
                    handler.onOtherFailure(new GetSensorDevicePushListResult(requestId), e);
                }
            }
        });
        return true;
    }
}
