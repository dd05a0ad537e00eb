package com.velravik.video.sdk.platform.entity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.device.constant.ProductType;
import com.velravik.video.sdk.http.async.HttpAsyncExecutor;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.request.content.JsonBody;
import com.velravik.video.sdk.http.request.param.HttpMethod;
import com.velravik.video.sdk.http.response.Response;
import com.velravik.video.sdk.http.response.handler.HttpModelHandler;
import com.velravik.video.sdk.platform.base.BaseResponse;
import com.velravik.video.sdk.platform.constant.AddType;
import com.velravik.video.sdk.platform.constant.ClientOsByte;
import com.velravik.video.sdk.platform.constant.ClientOsType;
import com.velravik.video.sdk.platform.constant.ClientType;
import com.velravik.video.sdk.platform.constant.CollectionType;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.constant.Feature;
import com.velravik.video.sdk.platform.constant.GetType;
import com.velravik.video.sdk.platform.constant.NetworkConfigureMethod;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.constant.ShareType;
import com.velravik.video.sdk.platform.constant.SystemMsgType;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.request.AppVerCheckRequest;
import com.velravik.video.sdk.platform.request.DeviceCheckIsAddedRequest;
import com.velravik.video.sdk.platform.request.GetSysPushListRequest;
import com.velravik.video.sdk.platform.request.SysPushSetReadRequest;
import com.velravik.video.sdk.platform.request.UserDeviceAddRequest;
import com.velravik.video.sdk.platform.request.UserDeviceDelRequest;
import com.velravik.video.sdk.platform.request.UserDeviceDetailInfoRequest;
import com.velravik.video.sdk.platform.request.UserDeviceEditRequest;
import com.velravik.video.sdk.platform.request.UserDeviceListRequest;
import com.velravik.video.sdk.platform.response.AppVerCheckResponse;
import com.velravik.video.sdk.platform.response.DeviceCheckIsAddedResponse;
import com.velravik.video.sdk.platform.response.GetSysPushListResponse;
import com.velravik.video.sdk.platform.response.UserDeviceDetailInfoResponse;
import com.velravik.video.sdk.platform.response.UserDeviceListResponse;
import com.velravik.video.sdk.platform.result.AddDeviceResult;
import com.velravik.video.sdk.platform.result.DeleteDeviceResult;
import com.velravik.video.sdk.platform.result.GetClientVersionInfoResult;
import com.velravik.video.sdk.platform.result.GetDeviceAddStateResult;
import com.velravik.video.sdk.platform.result.GetDeviceDetailInfoResult;
import com.velravik.video.sdk.platform.result.GetPublicDeviceListResult;
import com.velravik.video.sdk.platform.result.GetSystemMsgListResult;
import com.velravik.video.sdk.platform.result.SetDeviceAliasResult;
import com.velravik.video.sdk.platform.result.SetSystemMsgReadResult;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Wraps the platform's user API calls. Each call checks its arguments, sends one asynchronous JSON
 * request and reports to the handler later. Instance methods are tied to the session's account and
 * pass non-zero server codes to catchSessionErrorState. The static methods need no session, so
 * they skip that step.
 */
public class Session {

	/**
	 * Every request in this class goes to this one endpoint; the operation is chosen by the
	 * request object in the JSON body. The field is static and non-final, so changing it redirects
	 * all calls, static and instance alike.
	 */
	static String SERVER = "https://video-cms.example:8080/apiv3/user";
	/** 会话对应的用户账号 */
	private String username;

	/**
	 * 获取公开设备列表
	 * 
	 * @param reqsn
	 *            ：请求序列号
	 * @param page
	 *            ：页码，必须大于等于1
	 * @param pageSize
	 *            ：页大小（即页码对应的记录条数），必须大于等于1
	 * @param handler
	 *            ：平台返回码处理器
	 * @return 接口调用结果，true 代表请求被成功执行，否则为false
	 */
	public static boolean getPublicDeviceList(final int reqsn, final int page, final int pageSize,
			final PlatformResultHandler handler) {
		boolean result = true;
		final GetType getType = GetType.PUBLIC;
		// Both bounds are inclusive: page 1 with size 1 is the smallest accepted request.
		// Rejection reports through the handler synchronously, before this method returns false.
		if (page < 1 || pageSize < 1) {
			if (handler != null) {
				handler.onOtherFailure(new GetPublicDeviceListResult(reqsn, getType), new HttpClientException(
						HttpClientException.ClientException.ParameterException));
			}
			result = false;
		} else {
			Request request = new Request(SERVER);
			JsonBody jsonBody = new JsonBody(new UserDeviceListRequest(reqsn, getType, page, pageSize));
			request.setHttpBody(jsonBody);
			// A fresh executor is created for every call; nothing is shared between requests.
			HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
			asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
				@Override
				protected void onSuccess(BaseResponse baseResponse, Response response) {
					// Code 0 is the only success value. Any other code goes to
					// onCommandExecFailure unchanged.
					if (baseResponse.code == 0) {
						// With no handler the reply is not parsed at all, so nothing is built or
						// delivered.
						if (handler != null) {
							List<UserDeviceListResponse> body = baseResponse.getBodyAsList(UserDeviceListResponse.class);
							List<Device> deviceList = new ArrayList<Device>();
							for (UserDeviceListResponse response2 : body) {
								Device device = new Device();
								device.setDeviceId(response2.device_id);
								device.setAlias(response2.like_name);
								device.setSn(response2.sn);
								device.setDeviceType(DeviceType.getDeviceType(response2.device_type));
								device.setChannelNum(response2.channel_num);
								device.setLocation(response2.location);
								device.setIp(response2.ipaddr);
								device.setOwnerAccount(response2.owner_name);
								device.setOwnerAlias(response2.owner_like_name);
								device.setGetType(GetType.getGetType(response2.get_type));
								device.setOnlineType(OnlineType.getOnlineType(response2.online));
								device.setCollectionType(CollectionType.getCollectionType(response2.is_like));
								device.setShareType(ShareType.getShareType(response2.share_type));
								device.setProductType(ProductType.getProductType(response2.class_code));
								device.setProductType(ProductType.getProductType(response2.class_code));
								List<NetworkConfigureMethod> list = new ArrayList<NetworkConfigureMethod>();
								// A missing sup_netset gives an empty list, never null. The same
								// holds for the other network-method lists in this class.
								if (response2.sup_netset != null) {
									for (int i = 0; i < response2.sup_netset.length; i++)
										list.add(NetworkConfigureMethod.getNetworkConfigureMethod(response2.sup_netset[i]));
								}
								device.setSupportNetworkConfigureMethods(list);

								Set<Feature> features = new HashSet<Feature>();
								if (!TextUtils.isEmpty(response2.device_feature)) {
									String[] fs = response2.device_feature.split(",");
									if (fs != null) {
										for (String f : fs) {
											// Each comma-separated entry is parsed on its own. A
											// non-numeric entry is logged and skipped, and codes
											// that getFeature maps to null are dropped. The rest
											// are kept, and the set folds repeats. For example,
											// "3,x,3,5" yields at most two features, for 3 and 5.
											try {
												Feature resultFeature = Feature.getFeature(Integer.parseInt(f));
												if (resultFeature != null) {
													features.add(resultFeature);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
								}

								device.setFeatures(features);

								deviceList.add(device);
							}

							// count is passed on as the server sent it. It is separate from the
							// size of deviceList, which holds only this page.
							handler.onSuccess(new GetPublicDeviceListResult(reqsn, getType, deviceList,
									baseResponse.count));
						}
					} else {
						if (handler != null) {
							handler.onCommandExecFailure(new GetPublicDeviceListResult(reqsn, getType),
									baseResponse.code);
						}
					}
				}

				@Override
				protected void onFailure(HttpException e, Response response) {
					if (handler != null) {
						handler.onOtherFailure(new GetPublicDeviceListResult(reqsn, getType), e);
					}
				}
			});
		}
		// True only means the arguments passed and the request was handed to the executor. The
		// server's answer arrives later through the handler, so a true return can still end in
		// onCommandExecFailure or onOtherFailure.
		return result;
	}

	/**
	 * 获取设备详细信息
	 * 
	 * @param reqsn
	 *            ：请求序列号
	 * @param deviceId
	 *            ：设备id
	 * @param handler
	 *            ：平台返回码处理器
	 * @return 接口调用结果，true 代表请求被成功执行，否则为false
	 */
	public boolean getDeviceDetailInfo(final int reqsn, String deviceId, final PlatformResultHandler handler) {
		boolean result = true;
		// Null and empty ids are both rejected before any request is built.
		if (TextUtils.isEmpty(deviceId)) {
			if (handler != null) {
				handler.onOtherFailure(new GetDeviceDetailInfoResult(reqsn), new HttpClientException(
						HttpClientException.ClientException.ParameterException));
			}
			result = false;
		} else {
			Request request = new Request(SERVER);
			JsonBody jsonBody = new JsonBody(new UserDeviceDetailInfoRequest(reqsn, deviceId));
			request.setHttpBody(jsonBody);
			HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
			asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
				@Override
				protected void onSuccess(BaseResponse baseResponse, Response response) {
					if (baseResponse.code == 0) {
						if (handler != null) {
							UserDeviceDetailInfoResponse deviceDetailInfoResponse = baseResponse
									.getBody(UserDeviceDetailInfoResponse.class);
							DeviceDetailInfo deviceDetailInfo = new DeviceDetailInfo();
							deviceDetailInfo.setDeviceId(deviceDetailInfoResponse.device_id);
							deviceDetailInfo.setAlias(deviceDetailInfoResponse.like_name);
							deviceDetailInfo.setSn(deviceDetailInfoResponse.sn);
							deviceDetailInfo.setDeviceType(deviceDetailInfoResponse.device_type);
							deviceDetailInfo.setChannelNum(deviceDetailInfoResponse.channel_num);
							deviceDetailInfo.setLocation(deviceDetailInfoResponse.location);
							deviceDetailInfo.setIpAddress(deviceDetailInfoResponse.ipaddr);
							deviceDetailInfo.setOwnerAccount(deviceDetailInfoResponse.owner_name);
							deviceDetailInfo.setOwnerAlias(deviceDetailInfoResponse.owner_like_name);
							deviceDetailInfo.setOnline(deviceDetailInfoResponse.online);
							deviceDetailInfo.setProductType(ProductType.getProductType(deviceDetailInfoResponse.class_code));
							List<NetworkConfigureMethod> list = new ArrayList<NetworkConfigureMethod>();
							if (deviceDetailInfoResponse.sup_netset != null) {
								for (int i = 0; i < deviceDetailInfoResponse.sup_netset.length; i++)
									list.add(NetworkConfigureMethod
											.getNetworkConfigureMethod(deviceDetailInfoResponse.sup_netset[i]));
							}
							deviceDetailInfo.setSupportNetworkConfigureMethods(list);
							handler.onSuccess(new GetDeviceDetailInfoResult(reqsn, deviceDetailInfo));
						}
					} else {
						// Runs before the handler is told, so the session's own reaction to the
						// error code happens before the caller's failure callback.
						Session.this.catchSessionErrorState(baseResponse.code);
						if (handler != null) {
							handler.onCommandExecFailure(new GetDeviceDetailInfoResult(reqsn), baseResponse.code);
						}
					}
				}

				@Override
				protected void onFailure(HttpException e, Response response) {
					// Transport failures never reach catchSessionErrorState; only a server reply
					// with a non-zero code does.
					if (handler != null) {
						handler.onOtherFailure(new GetDeviceDetailInfoResult(reqsn), e);
					}
				}
			});
		}
		return result;
	}

	/**
	 * 添加设备
	 * 
	 * @param reqsn
	 *            ：请求序列号
	 * @param deviceId
	 *            ：设备id
	 * @param alias
	 *            ：设备别名，可以传空字符串“”
	 * @param handler
	 *            ：平台返回码处理器
	 * @return 接口调用结果，true 代表请求被成功执行，否则为false
	 */
	public boolean addDevice(final int reqsn, String deviceId, String alias, final PlatformResultHandler handler) {
		boolean result = true;
		// A null or empty deviceId is rejected. Alias only has to be non-null, so "" is sent as
		// is.
		if (TextUtils.isEmpty(deviceId) || alias == null) {
			if (handler != null) {
				handler.onOtherFailure(new AddDeviceResult(reqsn), new HttpClientException(
						HttpClientException.ClientException.ParameterException));
			}
			result = false;
		} else {
			Request request = new Request(SERVER);
			JsonBody jsonBody = new JsonBody(new UserDeviceAddRequest(reqsn, deviceId, alias));
			request.setHttpBody(jsonBody);
			HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
			asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
				@Override
				protected void onSuccess(BaseResponse baseResponse, Response response) {
					if (baseResponse.code == 0) {
						if (handler != null) {
							handler.onSuccess(new AddDeviceResult(reqsn));
						}
					} else {
						Session.this.catchSessionErrorState(baseResponse.code);
						if (handler != null) {
							handler.onCommandExecFailure(new AddDeviceResult(reqsn), baseResponse.code);
						}
					}
				}

				@Override
				protected void onFailure(HttpException e, Response response) {
					if (handler != null) {
						handler.onOtherFailure(new AddDeviceResult(reqsn), e);
					}
				}
			});
		}
		return result;
	}

	/**
	 * 编辑设备别名
	 * 
	 * @param reqsn
	 *            ：请求序列号
	 * @param deviceId
	 *            ：设备id
	 * @param alias
	 *            ：设备别名
	 * @param handler
	 *            ：平台返回码处理器
	 * @return 接口调用结果，true 代表请求被成功执行，否则为false
	 */
	public boolean setDeviceAlias(final int reqsn, String deviceId, String alias, final PlatformResultHandler handler) {
		boolean result = true;
		// Same rule as addDevice: the alias may be empty but not null.
		if (TextUtils.isEmpty(deviceId) || alias == null) {
			if (handler != null) {
				handler.onOtherFailure(new SetDeviceAliasResult(reqsn), new HttpClientException(
						HttpClientException.ClientException.ParameterException));
			}
			result = false;
		} else {
			Request request = new Request(SERVER);
			JsonBody jsonBody = new JsonBody(new UserDeviceEditRequest(reqsn, deviceId, alias));
			request.setHttpBody(jsonBody);
			HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
			asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
				@Override
				protected void onSuccess(BaseResponse baseResponse, Response response) {
					if (baseResponse.code == 0) {
						if (handler != null) {
							handler.onSuccess(new SetDeviceAliasResult(reqsn));
						}
					} else {
						Session.this.catchSessionErrorState(baseResponse.code);
						if (handler != null) {
							handler.onCommandExecFailure(new SetDeviceAliasResult(reqsn), baseResponse.code);
						}
					}
				}

				@Override
				protected void onFailure(HttpException e, Response response) {
					if (handler != null) {
						handler.onOtherFailure(new SetDeviceAliasResult(reqsn), e);
					}
				}
			});
		}
		return result;
	}

	/**
	 * 删除设备
	 * 
	 * @param reqsn
	 *            ：请求序列号
	 * @param deviceId
	 *            ：设备id
	 * @param handler
	 *            ：平台返回码处理器
	 * @return 接口调用结果，true 代表请求被成功执行，否则为false
	 */
	public boolean deleteDevice(final int reqsn, String deviceId, final PlatformResultHandler handler) {
		boolean result = true;
		if (TextUtils.isEmpty(deviceId)) {
			if (handler != null) {
				handler.onOtherFailure(new DeleteDeviceResult(reqsn), new HttpClientException(
						HttpClientException.ClientException.ParameterException));
			}
			result = false;
		} else {
			Request request = new Request(SERVER);
			// Only this request sets the method explicitly. The others use whatever Request
			// defaults to.
			request.setMethod(HttpMethod.Post);
			JsonBody jsonBody = new JsonBody(new UserDeviceDelRequest(reqsn, deviceId));
			request.setHttpBody(jsonBody);
			HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
			asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
				@Override
				protected void onSuccess(BaseResponse baseResponse, Response response) {
					if (baseResponse.code == 0) {
						if (handler != null) {
							handler.onSuccess(new DeleteDeviceResult(reqsn));
						}
					} else {
						Session.this.catchSessionErrorState(baseResponse.code);
						if (handler != null) {
							handler.onCommandExecFailure(new DeleteDeviceResult(reqsn), baseResponse.code);
						}
					}
				}

				@Override
				protected void onFailure(HttpException e, Response response) {
					if (handler != null) {
						handler.onOtherFailure(new DeleteDeviceResult(reqsn), e);
					}
				}
			});
		}
		return result;
	}

	/**
	 * 获取设备添加（分享）状态
	 * 
	 * @param reqsn
	 *            ：请求序列号
	 * @param deviceIds
	 *            ：设备id列表，不可为空
	 * @param page
	 *            ：页码，必须大于0
	 * @param pageSize
	 *            ：页大小（即页码对应的记录条数），必须大于等于1
	 * @param handler
	 *            ：平台返回码处理器
	 * @return 接口调用结果，true 代表请求被成功执行，否则为false
	 */
	public boolean getDeviceAddState(final int reqsn, List<String> deviceIds, int page, int pageSize,
			final PlatformResultHandler handler) {
		boolean result = true;
		// The null test must stay before isEmpty, or a null list would throw instead of reporting
		// a parameter error.
		if (deviceIds == null || deviceIds.isEmpty() || page < 1 || pageSize < 1) {
			if (handler != null) {
				handler.onOtherFailure(new GetDeviceAddStateResult(reqsn), new HttpClientException(
						HttpClientException.ClientException.ParameterException));
			}
			result = false;
		} else {
			Request request = new Request(SERVER);
			JsonBody jsonBody = new JsonBody(new DeviceCheckIsAddedRequest(reqsn, deviceIds, page, pageSize));
			request.setHttpBody(jsonBody);
			HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
			asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
				@Override
				protected void onSuccess(BaseResponse baseResponse, Response response) {
					if (baseResponse.code == 0) {
						if (handler != null) {
							List<DeviceCheckIsAddedResponse> devices = baseResponse
									.getBodyAsList(DeviceCheckIsAddedResponse.class);
							List<DeviceAddState> stateList = new ArrayList<>();
							// A null body list is tolerated here and yields an empty stateList
							// that is still delivered with the server's count.
							if (devices != null) {
								for (DeviceCheckIsAddedResponse r : devices) {
									DeviceAddState state = new DeviceAddState();
									state.setDeviceId(r.device_id);
									state.setAddType(AddType.getAddType(r.is_added));
									// AddType.getAddType decides the branch from the raw is_added
									// value.
									if (state.getAddType() == AddType.ADDED_BY_ME) {
										// When the server says the device was added by this user,
										// the owner name comes from this session's username rather
										// than the response's owner_name. The owner alias still
										// comes from the response in both branches.
										state.setOwnerName(username);
										state.setOwnerLikeName(r.owner_like_name);
									} else {
										state.setOwnerName(r.owner_name);
										state.setOwnerLikeName(r.owner_like_name);
									}
									state.setOnlineType(OnlineType.getOnlineType(r.online));
									List<NetworkConfigureMethod> list = new ArrayList<NetworkConfigureMethod>();
									if (r.sup_netset != null) {
										for (int i = 0; i < r.sup_netset.length; i++)
											list.add(NetworkConfigureMethod.getNetworkConfigureMethod(r.sup_netset[i]));
									}
									state.setSupportNetworkConfigureMethods(list);

									stateList.add(state);
								}
							}
							handler.onSuccess(new GetDeviceAddStateResult(reqsn, stateList, baseResponse.count));
						}
					} else {
						Session.this.catchSessionErrorState(baseResponse.code);
						if (handler != null) {
							handler.onCommandExecFailure(new GetDeviceAddStateResult(reqsn), baseResponse.code);
						}
					}
				}

				@Override
				protected void onFailure(HttpException e, Response response) {
					if (handler != null) {
						handler.onOtherFailure(new GetDeviceAddStateResult(reqsn), e);
					}
				}
			});
		}
		return result;
	}

	/**
	 * 获取客户端版本信息
	 * 
	 * @param reqsn
	 *            ：请求序列号
	 * @param clientSn
	 *            ：客户端sn
	 * @param type
	 *            : 客户端类型
	 * @param handler
	 *            ：平台返回码处理器
	 * @return 接口调用结果，true 代表请求被成功执行，否则为false
	 */
	public static boolean getClientVersionInfo(final int reqsn, String clientSn, ClientType type,
			final PlatformResultHandler handler) {
		boolean result = true;
		// 参数检验
		if (type == null) {
			if (handler != null) {
				handler.onOtherFailure(new GetClientVersionInfoResult(reqsn), new HttpClientException(
						HttpClientException.ClientException.ParameterException));
			}
			result = false;
		} else {
			// The client id sent is the ClientType's number; clientSn is forwarded without any
			// check and may be null.
			int clientId = type.getNum();
			String clientOsVersion = Build.VERSION.RELEASE;
			String clientVender = Build.MANUFACTURER;
			String clientModel = Build.MODEL;
			int clientOsType = ClientOsType.ANDROID.getNum();
			int clientOsByte = ClientOsByte._32.getNum();
			// The byte width is chosen only from the API level: above 20 reports _64, otherwise
			// _32.
			if (Build.VERSION.SDK_INT > 20) {
				clientOsByte = ClientOsByte._64.getNum();
			}
			// Fallbacks sent when the package lookup below throws for any reason, including a null
			// context.
			String clientFileExt = "1.0.1";
			int clientMinorVer = 1;
			try {
				// Any exception here, from a missing context to an unknown package, is logged and
				// the fallback version values are sent.
				Context context = Velravik.getContext();
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				clientFileExt = packageInfo.versionName;
				clientMinorVer = packageInfo.versionCode;
			} catch (Exception e) {
				e.printStackTrace();
			}

			Request request = new Request(SERVER);
			JsonBody jsonBody = new JsonBody(new AppVerCheckRequest(reqsn, clientSn, clientId, clientOsVersion,
					clientVender, clientModel, clientOsType, clientOsByte, clientFileExt, clientMinorVer));

			request.setHttpBody(jsonBody);
			HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
			asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
				@Override
				protected void onSuccess(BaseResponse baseResponse, Response response) {
					if (baseResponse.code == 0) {
						if (handler != null) {
							ClientUpdateInfo info = new ClientUpdateInfo();
							List<AppVerCheckResponse> list = baseResponse.getBodyAsList(AppVerCheckResponse.class);
							// Only the first entry is used. An empty or null list still calls
							// onSuccess, with a ClientUpdateInfo whose fields were never set.
							if (list != null && !list.isEmpty()) {
								info.setVersion(list.get(0).soft_ver);
								info.setUrl(list.get(0).downurl);
								info.setFileMD5(list.get(0).file_md5);
								info.setUpdateInfo(list.get(0).update_log);
								info.setUpdateTime(list.get(0).update_time);
							}
							// onSuccess fires even when no version entry came back, so callers
							// must check the info fields themselves.
							handler.onSuccess(new GetClientVersionInfoResult(reqsn, info));
						}
					} else {
						if (handler != null) {
							handler.onCommandExecFailure(new GetClientVersionInfoResult(reqsn), baseResponse.code);
						}
					}
				}

				@Override
				protected void onFailure(HttpException e, Response response) {
					if (handler != null) {
						handler.onOtherFailure(new GetClientVersionInfoResult(reqsn), e);
					}
				}
			});
		}
		return result;
	}

	/**
	 * 获取系统消息
	 * 
	 * @param reqsn
	 *            ：请求序列号
	 * @param deviceId
	 *            ：设备id，可为空，为空时按空字符串发送
	 * @param page
	 *            ：页码，必须大于等于1
	 * @param pageSize
	 *            ：页大小（即页码对应的记录条数），必须大于等于1
	 * @param handler
	 *            ：平台返回码处理器
	 * @return 接口调用结果，true 代表请求被成功执行，否则为false
	 */

	public boolean getSystemMsgList(final int reqsn, String deviceId, int page, int pageSize,
			final PlatformResultHandler handler) {
		boolean result = true;
		if ((page < 1) || (pageSize < 1)) {
			if (handler != null) {
				handler.onOtherFailure(new GetSystemMsgListResult(reqsn), new HttpClientException(
						HttpClientException.ClientException.ParameterException));
			}
			result = false;
		} else {
			// Only null is replaced; an empty deviceId is passed through unchanged, unlike the
			// other methods, which reject an empty id.
			String device_id = "";
			if (deviceId != null) {
				device_id = deviceId;
			}
			Request request = new Request(SERVER);
			JsonBody jsonBody = new JsonBody(new GetSysPushListRequest(reqsn, device_id, page, pageSize));
			request.setHttpBody(jsonBody);
			HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
			asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
				@Override
				protected void onSuccess(BaseResponse baseResponse, Response response) {
					if (baseResponse.code == 0) {
						if (handler != null) {
							List<GetSysPushListResponse> body = baseResponse
									.getBodyAsList(GetSysPushListResponse.class);
							List<SystemMsg> msgList = new ArrayList<SystemMsg>();
							for (GetSysPushListResponse response2 : body) {
								SystemMsg msg = new SystemMsg();
								msg.setId(response2.id);
								msg.setDeviceId(response2.device_id);
								msg.setSystemMsgType(SystemMsgType.getSystemMsgType(response2.msg_type));
								msg.setCreateTime(response2.create_time);
								// Only 1 counts as read; every other value, including 0 and 2, is
								// unread.
								msg.setHasRead(response2.is_read == 1 ? true : false);
								msg.setMsgBody(response2.msg_body);
								msgList.add(msg);
							}
							// count is the server's value, not msgList.size().
							handler.onSuccess(new GetSystemMsgListResult(reqsn, msgList, baseResponse.count));
						}
					} else {
						Session.this.catchSessionErrorState(baseResponse.code);
						if (handler != null) {
							handler.onCommandExecFailure(new GetSystemMsgListResult(reqsn), baseResponse.code);
						}
					}
				}

				@Override
				protected void onFailure(HttpException e, Response response) {
					if (handler != null) {
						handler.onOtherFailure(new GetSystemMsgListResult(reqsn), e);
					}
				}
			});
		}
		return result;
	}

	/**
	 * 将系统消息设置为已读
	 * 
	 * @param reqsn
	 *            ：请求序列号
	 * @param id
	 *            ：系统消息的id
	 * @param handler
	 *            ：平台返回码处理器
	 * @return 接口调用结果，true 代表请求被成功执行，否则为false
	 */
	public boolean setSystemMsgRead(final int reqsn, int id, final PlatformResultHandler handler) {
		boolean result = true;
		// Only negative ids are rejected, so 0 is sent to the server.
		if (id < 0) {
			if (handler != null) {
				handler.onOtherFailure(new SetSystemMsgReadResult(reqsn), new HttpClientException(
						HttpClientException.ClientException.ParameterException));
			}
			result = false;
		} else {
			Request request = new Request(SERVER);
			JsonBody jsonBody = new JsonBody(new SysPushSetReadRequest(reqsn, id));
			request.setHttpBody(jsonBody);
			HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
			asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
				@Override
				protected void onSuccess(BaseResponse baseResponse, Response response) {
					if (baseResponse.code == 0) {
						if (handler != null) {
							handler.onSuccess(new SetSystemMsgReadResult(reqsn));
						}
					} else {
						Session.this.catchSessionErrorState(baseResponse.code);
						if (handler != null) {
							handler.onCommandExecFailure(new SetSystemMsgReadResult(reqsn), baseResponse.code);
						}
					}
				}

				@Override
				protected void onFailure(HttpException e, Response response) {
					if (handler != null) {
						handler.onOtherFailure(new SetSystemMsgReadResult(reqsn), e);
					}
				}
			});
		}
		return result;
	}

}
