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
import com.velravik.video.sdk.platform.constant.CloudRecordType;
import com.velravik.video.sdk.platform.constant.Country;
import com.velravik.video.sdk.platform.constant.Currency;
import com.velravik.video.sdk.platform.constant.DoorbellAction;
import com.velravik.video.sdk.platform.constant.PaymentMethod;
import com.velravik.video.sdk.platform.constant.PaymentState;
import com.velravik.video.sdk.platform.constant.PushMsgType;
import com.velravik.video.sdk.platform.constant.RecordStoreSite;
import com.velravik.video.sdk.platform.constant.WorkState;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.request.DeviceOrderCloudListRequest;
import com.velravik.video.sdk.platform.request.GetCloudServicesRequest;
import com.velravik.video.sdk.platform.request.GetDoorBellStateListRequest;
import com.velravik.video.sdk.platform.request.GetServicesPriceInfoRequest;
import com.velravik.video.sdk.platform.request.QueryDeviceStateRequest;
import com.velravik.video.sdk.platform.request.UserDelCloudServiceRequest;
import com.velravik.video.sdk.platform.request.UserDeviceGetRecordInfoRequest;
import com.velravik.video.sdk.platform.request.UserRecordListRequest;
import com.velravik.video.sdk.platform.response.DeviceOrderCloudListResponse;
import com.velravik.video.sdk.platform.response.GetCloudServicesResponse;
import com.velravik.video.sdk.platform.response.GetDoorBellStateListResponse;
import com.velravik.video.sdk.platform.response.GetServicesPriceInfoResponse;
import com.velravik.video.sdk.platform.response.QueryDeviceStateResponse;
import com.velravik.video.sdk.platform.response.UserDeviceGetRecordInfoResponse;
import com.velravik.video.sdk.platform.response.UserRecordListResponse;
import com.velravik.video.sdk.platform.result.DeleteCloudServiceResult;
import com.velravik.video.sdk.platform.result.GetCloudRecordListResult;
import com.velravik.video.sdk.platform.result.GetCloudRecordPlayInfoResult;
import com.velravik.video.sdk.platform.result.GetCloudServiceCurrentOrderResult;
import com.velravik.video.sdk.platform.result.GetCloudServiceOrderListResult;
import com.velravik.video.sdk.platform.result.GetCloudServicePriceResult;
import com.velravik.video.sdk.platform.result.GetCloudServicesResult;
import com.velravik.video.sdk.platform.result.GetDoorBellStateListResult;
import com.velravik.video.sdk.platform.result.QueryDeviceStateResult;
import com.velravik.video.sdk.utils.DanaLog;
import java.util.ArrayList;
import java.util.List;

/**
 * Each call validates its arguments, posts a JSON body to SERVER or SERVER_PAY, and reports
 * through the handler. On bad arguments the handler gets onOtherFailure with ParameterException
 * before the method returns false. A server code other than 0 gives onCommandExecFailure with that
 * code. A transport error gives onOtherFailure with the HttpException. Every callback carries a
 * result built from the same requestId, so callers can match answers to requests.
 */
public class Session {

    /**
     * SERVER is static, package-private and not final, so code in this package can reassign it,
     * and that changes every user-side call at once. The cloud service and payment calls use
     * SERVER_PAY instead.
     */
    static String SERVER = "https://api.example:8080/apiv3/user";
    private static String SERVER_PAY = "https://pay.example:8083/apiv3/video_cloud_service";

    /**
     * <p>Description V3 获取门铃状态列表接口</p>
     */
    public boolean getDoorBellStateList(final int requestId, List<String> deviceIds, int page,
                                        int pageSize, final PlatformResultHandler handler) {
        // page and pageSize are 1-based, and values below 1 are rejected. deviceIds is not checked
        // here, so null or an empty list reaches the request body.
        if (page < 1 || pageSize < 1) {
            if (handler != null) {
                handler.onOtherFailure(new GetDoorBellStateListResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new GetDoorBellStateListRequest(requestId, deviceIds, page,
                pageSize)));
        // A new executor is created for every call. No executor is shared between requests made
        // through this class.
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
        asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse data, Response rawResponse) {
                // Code 0 is the only success value. When there is no handler, the body is not
                // parsed at all.
                if (data.code == 0) {
                    if (handler != null) {
                        List<GetDoorBellStateListResponse> result = data
                                .getBodyAsList(GetDoorBellStateListResponse.class);
                        List<DoolBellState> list = new ArrayList<DoolBellState>();
                        for (GetDoorBellStateListResponse response : result) {
                            DoolBellState msg = new DoolBellState();
                            msg.setDeviceId(response.device_id);
                            msg.setPushId(response.push_id);
                            msg.setAlarmDeviceId(response.alarm_rawdevice);
                            // msg_id is turned into a String, so the id keeps its digits whatever
                            // numeric type the response uses.
                            msg.setMsgId(String.valueOf(response.msg_id));
                            msg.setMsgType(PushMsgType.getMsgType(response.msg_type));
                            msg.setMsgTitle(response.msg_title);
                            msg.setMsgBody(response.msg_body);
                            // Only the exact value 1 counts as set. Any other value, including 2
                            // or a negative value, gives false. The same rule applies to the
                            // record and read flags below.
                            msg.setHasAttachment(response.att_flag == 1);
                            msg.setAttType(response.att_type);
                            msg.setAttPath(response.att_path);
                            msg.setHasRecord(response.record_flag == 1);
                            // Both fields are scaled by 1000 with a long literal, so the multiply
                            // is done in long and cannot overflow int. For example, 1,500,000,000
                            // becomes 1,500,000,000,000. createTime below is passed through
                            // unscaled, and getCloudRecordList stores its start time and length
                            // unscaled.
                            msg.setRecordStartTime(response.start_time * 1000L);
                            msg.setRecordTimeLen(response.time_len * 1000L);
                            msg.setRecordSite(RecordStoreSite.getRecordStoreSite(response.save_site));
                            msg.setRecordPath(response.save_path);
                            msg.setCreateTime(response.create_time);
                            msg.setAlarmLevel(AlarmLevel.getAlarmLevel(response.alarm_level));
                            msg.setRead(response.is_read == 1);
                            msg.setReportId(response.report_id);
                            // report_state is mapped to a DoorbellAction through that enum's own
                            // lookup. How unknown codes map depends on that lookup.
                            msg.setDoorbellAction(DoorbellAction.getDoorbellAction(response.report_state));
                            list.add(msg);
                        }
                        handler.onSuccess(new GetDoorBellStateListResult(requestId, list, data.count));
                    }
                } else {
                    // This runs before the handler is told and even when there is no handler, so
                    // every nonzero code reaches it. Transport failures in onFailure do not pass
                    // through it.
                    catchSessionErrorState(data.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new GetDoorBellStateListResult(requestId),
                                data.code);
                    }
                }
            }

            // Only transport-level failures land here. Server-side error codes arrive through
            // onSuccess with a nonzero code.
            @Override
            protected void onFailure(HttpException exception, Response rawResponse) {
                if (handler != null) {
                    handler.onOtherFailure(new GetDoorBellStateListResult(requestId), exception);
                }
            }
        });
        // true only means the request was handed to the executor. The outcome arrives later
        // through the handler.
        return true;
    }

    /**
     * <p>Description V3 查询多设备工作状态接口</p>
     */
    public boolean queryDeviceState(final int requestId, List<String> deviceIds,
                                    final PlatformResultHandler handler) {
        // Rejects null as well as an empty list, since there is nothing to query.
        if (deviceIds == null || deviceIds.isEmpty()) {
            if (handler != null) {
                handler.onOtherFailure(new QueryDeviceStateResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new QueryDeviceStateRequest(requestId, deviceIds)));
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
        asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse data, Response rawResponse) {
                if (data.code == 0) {
                    // Unlike the other calls, the body is parsed and the list is built before the
                    // handler null check. The work is done even when nobody receives the result.
                    List<QueryDeviceStateResponse> response = data
                            .getBodyAsList(QueryDeviceStateResponse.class);
                    List<DeviceWorkState> list = new ArrayList<DeviceWorkState>();
                    for (QueryDeviceStateResponse entity : response) {
                        DeviceWorkState state = new DeviceWorkState();
                        state.setDeviceId(entity.device_id);
                        state.setWorkState(WorkState.getWorkState(entity.state));
                        list.add(state);
                    }
                    if (handler != null) {
                        handler.onSuccess(new QueryDeviceStateResult(requestId, list, data.count));
                    }
                } else {
                    catchSessionErrorState(data.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new QueryDeviceStateResult(requestId), data.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response rawResponse) {
                if (handler != null) {
                    handler.onOtherFailure(new QueryDeviceStateResult(requestId), exception);
                }
            }
        });
        return true;
    }

    /**
     * <p>Description V3 用户获取设备某个通道的云录像列表接口</p>
     */
    public boolean getCloudRecordList(final int requestId, String deviceId, int channel, long time,
                                      int page, int pageSize,
                                      final PlatformResultHandler handler) {
        // channel and time may be 0. page and pageSize are 1-based, as in the other paged calls.
        if (TextUtils.isEmpty(deviceId) || channel < 0 || time < 0 || page < 1 || pageSize < 1) {
            if (handler != null) {
                handler.onOtherFailure(new GetCloudRecordListResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new UserRecordListRequest(requestId, deviceId, channel, time,
                page, pageSize)));
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
        asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse data, Response rawResponse) {
                if (data.code == 0) {
                    if (handler != null) {
                        List<UserRecordListResponse> response = data
                                .getBodyAsList(UserRecordListResponse.class);
                        List<CloudRecord> list = new ArrayList<CloudRecord>();
                        for (UserRecordListResponse record : response) {
                            CloudRecord cloudRecord = new CloudRecord();
                            cloudRecord.setDeviceId(record.device_id);
                            cloudRecord.setChannel(record.chan_no);
                            cloudRecord.setStartTime(record.start_time);
                            cloudRecord.setLength(record.time_len);
                            cloudRecord.setType(CloudRecordType
                                    .getCloudRecordType(record.record_type));
                            // Every record is logged on its way into the list, so a large page
                            // produces one log line per record.
                            DanaLog.d(cloudRecord.toString());
                            list.add(cloudRecord);
                        }
                        handler.onSuccess(new GetCloudRecordListResult(requestId, list, data.count));
                    }
                } else {
                    catchSessionErrorState(data.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new GetCloudRecordListResult(requestId),
                                data.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response rawResponse) {
                if (handler != null) {
                    handler.onOtherFailure(new GetCloudRecordListResult(requestId), exception);
                }
            }
        });
        return true;
    }

    /**
     * <p>Description V3 获取云录像播放信息</p>
     */
    public boolean getCloudRecordPlayInfo(final int requestId, String deviceId, int channel,
                                          long playTime, final PlatformResultHandler handler) {
        // channel and playTime may be 0. Only negative values and an empty device id are rejected.
        if (TextUtils.isEmpty(deviceId) || channel < 0 || playTime < 0) {
            if (handler != null) {
                handler.onOtherFailure(new GetCloudRecordPlayInfoResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new UserDeviceGetRecordInfoRequest(requestId, deviceId, channel,
                playTime)));
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
        asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse data, Response rawResponse) {
                if (data.code == 0) {
                    if (handler != null) {
                        List<UserDeviceGetRecordInfoResponse> response = data
                                .getBodyAsList(UserDeviceGetRecordInfoResponse.class);
                        List<CloudRecordPlayInfo> list = new ArrayList<CloudRecordPlayInfo>();
                        for (UserDeviceGetRecordInfoResponse record : response) {
                            CloudRecordPlayInfo cloudRecord = new CloudRecordPlayInfo();
                            // Each returned entry becomes one play info. The response url is
                            // stored as the host, and the pos_offset value is stored as the play
                            // time.
                            cloudRecord.setSite(RecordStoreSite
                                    .getRecordStoreSite(record.save_site));
                            cloudRecord.setPath(record.save_path);
                            cloudRecord.setPlayTime(record.pos_offset);
                            cloudRecord.setVersion(record.record_version);
                            cloudRecord.setAudioType(record.audio_type);
                            cloudRecord.setVideoType(record.video_type);
                            cloudRecord.setBucket(record.bucket);
                            cloudRecord.setSecretId(record.secret_id);
                            cloudRecord.setSecretKey(record.secret_key);
                            cloudRecord.setHost(record.url);
                            list.add(cloudRecord);
                        }
                        handler.onSuccess(new GetCloudRecordPlayInfoResult(requestId, list, data.count));
                    }
                } else {
                    catchSessionErrorState(data.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new GetCloudRecordPlayInfoResult(requestId),
                                data.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response rawResponse) {
                if (handler != null) {
                    handler.onOtherFailure(new GetCloudRecordPlayInfoResult(requestId), exception);
                }
            }
        });
        return true;
    }

    /**
     * <p>Description V3 用户删除云服务接口</p>
     */
    public boolean deleteCloudService(final int requestId, String deviceId, int channel,
                                      final PlatformResultHandler handler) {
        // Here the channel must be at least 1. The record list and play info calls also accept
        // channel 0.
        if (TextUtils.isEmpty(deviceId) || channel <= 0) {
            if (handler != null) {
                handler.onOtherFailure(new DeleteCloudServiceResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new UserDelCloudServiceRequest(requestId, deviceId, channel)));
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
        asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse data, Response rawResponse) {
                if (data.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new DeleteCloudServiceResult(requestId));
                    }
                } else {
                    catchSessionErrorState(data.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new DeleteCloudServiceResult(requestId), data.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response rawResponse) {
                if (handler != null) {
                    handler.onOtherFailure(new DeleteCloudServiceResult(requestId), exception);
                }
            }
        });
        return true;
    }

    /**
     * <p>Description V3 获取设备可用的云服务</p>
     */
    public boolean getCloudServices(final int requestId, final PlatformResultHandler handler) {
        // This call takes no arguments to check, so it never returns false.
        Request request = new Request(SERVER_PAY);
        request.setHttpBody(new JsonBody(new GetCloudServicesRequest(requestId)));
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
        asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse data, Response rawResponse) {
                if (data.code == 0) {
                    if (handler != null) {
                        List<GetCloudServicesResponse> response = data
                                .getBodyAsList(GetCloudServicesResponse.class);
                        List<CloudService> list = new ArrayList<CloudService>();
                        for (GetCloudServicesResponse service : response) {
                            // Only the id and name of each service are kept.
                            list.add(new CloudService(service.service_id, service.service_name));
                        }
                        handler.onSuccess(new GetCloudServicesResult(requestId, list));
                    }
                } else {
                    catchSessionErrorState(data.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new GetCloudServicesResult(requestId), data.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response rawResponse) {
                if (handler != null) {
                    handler.onOtherFailure(new GetCloudServicesResult(requestId), exception);
                }
            }
        });
        return true;
    }

    /**
     * <p>Description V3 获取云服务价格接口</p>
     *
     * @param service 云服务
     * @param days    在线服务的时长,单位天
     * @param country 国家代码
     */
    public boolean getCloudServicePrice(final int requestId, CloudService service, int days,
                                        Country country, final PlatformResultHandler handler) {
        // days is the service length in days and must be positive. A null service or a null
        // country is rejected before any request is built.
        if (service == null || days <= 0 || country == null) {
            if (handler != null) {
                handler.onOtherFailure(new GetCloudServicePriceResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        Request request = new Request(SERVER_PAY);
        request.setHttpBody(new JsonBody(new GetServicesPriceInfoRequest(requestId, service, days,
                country)));
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
        asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse data, Response rawResponse) {
                if (data.code == 0) {
                    if (handler != null) {
                        // The price answer is a single object, so getBody is used here rather than
                        // getBodyAsList.
                        GetServicesPriceInfoResponse response = data
                                .getBody(GetServicesPriceInfoResponse.class);
                        // The price pairs total_fee with the currency looked up from the response
                        // code. No scaling is done here.
                        Price price = new Price(response.total_fee, Currency
                                .getCurrency(response.currency));
                        handler.onSuccess(new GetCloudServicePriceResult(requestId, price));
                    }
                } else {
                    catchSessionErrorState(data.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new GetCloudServicePriceResult(requestId), data.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response rawResponse) {
                if (handler != null) {
                    handler.onOtherFailure(new GetCloudServicePriceResult(requestId), exception);
                }
            }
        });
        return true;
    }

    /**
     * <p>Description V3 获取历史云服务订单接口</p>
     */
    public boolean getCloudServiceOrderList(final int requestId, List<DeviceChannel> list,
                                            long startTime, long endTime, int page,
                                            int pageSize, final PlatformResultHandler handler) {
        // endTime may equal startTime, which allows a zero-length range. list is not checked, so
        // null or empty is sent as it is.
        if (startTime < 0 || endTime < startTime || page < 1 || pageSize < 1) {
            if (handler != null) {
                handler.onOtherFailure(new GetCloudServiceOrderListResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        Request request = new Request(SERVER_PAY);
        request.setHttpBody(new JsonBody(new DeviceOrderCloudListRequest(requestId, list,
                startTime, endTime, page, pageSize)));
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
        asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse data, Response rawResponse) {
                if (data.code == 0) {
                    if (handler != null) {
                        List<DeviceOrderCloudListResponse> response = data
                                .getBodyAsList(DeviceOrderCloudListResponse.class);
                        List<HistoryCloudOrder> orderList = new ArrayList<HistoryCloudOrder>();
                        // Each server order is copied field by field. The same mapping is repeated
                        // in getCloudServiceCurrentOrder, so the two must be changed together.
                        for (DeviceOrderCloudListResponse res : response) {
                            HistoryCloudOrder o = new HistoryCloudOrder();
                            o.orderId = res.order_id;
                            o.deviceId = res.device_id;
                            o.channel = res.chan_no;
                            // A new CloudService is built from the id and name of each order, so
                            // orders do not share instances with getCloudServices results.
                            o.cloudService = new CloudService(res.service_id, res.service_name);
                            o.serviceTime = res.time_len;
                            o.price = new Price(res.total_fee, Currency.getCurrency(res.currency));
                            o.payment = PaymentMethod.getPaymentMethod(res.payment_methods);
                            o.paymentState = PaymentState.getPaymentType(res.state);
                            o.startTime = res.start_time;
                            o.expireTime = res.expire_time;
                            orderList.add(o);
                        }
                        // data.count is handed on next to the page of orders, unchanged.
                        handler.onSuccess(new GetCloudServiceOrderListResult(requestId, orderList, data.count));
                    }
                } else {
                    catchSessionErrorState(data.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new GetCloudServiceOrderListResult(requestId),
                                data.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response rawResponse) {
                if (handler != null) {
                    handler.onOtherFailure(new GetCloudServiceOrderListResult(requestId), exception);
                }
            }
        });
        return true;
    }

    /**
     * <p>Description V3 获取设备目前最新的云服务接口</p>
     */
    public boolean getCloudServiceCurrentOrder(final int requestId, DeviceChannel deviceChannel,
                                               final PlatformResultHandler handler) {
        // result is never changed, so this method returns true whenever it gets past the null
        // check. The early exit returns false directly.
        boolean result = true;
        if (deviceChannel == null) {
            if (handler != null) {
                handler.onOtherFailure(new GetCloudServiceCurrentOrderResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        // The request type takes a list of channels, so the single channel is wrapped in a
        // one-element list.
        List<DeviceChannel> list = new ArrayList<DeviceChannel>();
        list.add(deviceChannel);

        Request request = new Request(SERVER_PAY);
        // Page 1 with page size 1 asks for a single order. The zero start and end times are sent
        // as they are. This request is built directly, so it does not go through the range checks
        // in getCloudServiceOrderList.
        request.setHttpBody(new JsonBody(
                new DeviceOrderCloudListRequest(requestId, list, 0L, 0L, 1, 1)));
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
        asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse data, Response rawResponse) {
                if (data.code == 0) {
                    if (handler != null) {
                        List<DeviceOrderCloudListResponse> response = data
                                .getBodyAsList(DeviceOrderCloudListResponse.class);
                        List<HistoryCloudOrder> orderList = new ArrayList<HistoryCloudOrder>();
                        for (DeviceOrderCloudListResponse res : response) {
                            HistoryCloudOrder o = new HistoryCloudOrder();
                            o.orderId = res.order_id;
                            o.deviceId = res.device_id;
                            o.channel = res.chan_no;
                            o.cloudService = new CloudService(res.service_id, res.service_name);
                            o.serviceTime = res.time_len;
                            o.price = new Price(res.total_fee, Currency.getCurrency(res.currency));
                            o.payment = PaymentMethod.getPaymentMethod(res.payment_methods);
                            o.paymentState = PaymentState.getPaymentType(res.state);
                            o.startTime = res.start_time;
                            o.expireTime = res.expire_time;
                            orderList.add(o);
                        }
                        // An empty answer is still reported through onSuccess, with a null order
                        // rather than a failure, so callers must handle null. When several orders
                        // come back, only the first is kept.
                        if (orderList.size() == 0) {
                            handler.onSuccess(new GetCloudServiceCurrentOrderResult(requestId, null));
                        } else {
                            handler.onSuccess(new GetCloudServiceCurrentOrderResult(requestId, orderList.get(0)));
                        }
                    }
                } else {
                    catchSessionErrorState(data.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new GetCloudServiceCurrentOrderResult(requestId),
                                data.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response rawResponse) {
                if (handler != null) {
                    handler.onOtherFailure(new GetCloudServiceCurrentOrderResult(requestId), exception);
                }
            }
        });
        return result;
    }

}
