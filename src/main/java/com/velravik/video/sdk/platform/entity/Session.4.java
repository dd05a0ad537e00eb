package com.velravik.video.sdk.platform.entity;

import android.text.TextUtils;

import com.velravik.video.jni.DanaDevSession;
import com.velravik.video.jni.DanaDevSession.DevicePretreatInfo;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.async.AsyncTask;
import com.velravik.video.sdk.device.constant.ProductType;
import com.velravik.video.sdk.http.VelravikHttpClient;
import com.velravik.video.sdk.http.async.HttpAsyncExecutor;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.request.content.JsonBody;
import com.velravik.video.sdk.http.response.Response;
import com.velravik.video.sdk.http.response.handler.HttpModelHandler;
import com.velravik.video.sdk.platform.base.BaseResponse;
import com.velravik.video.sdk.platform.constant.CollectionType;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.constant.Feature;
import com.velravik.video.sdk.platform.constant.GetType;
import com.velravik.video.sdk.platform.constant.NetworkConfigureMethod;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.constant.RecordStoreSite;
import com.velravik.video.sdk.platform.constant.RecordType;
import com.velravik.video.sdk.platform.constant.ShareType;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.request.DeviceInfoRequest;
import com.velravik.video.sdk.platform.request.DeviceRomCheckRequest;
import com.velravik.video.sdk.platform.request.RecordListRequest;
import com.velravik.video.sdk.platform.request.UserDeviceListRequest;
import com.velravik.video.sdk.platform.request.UserGetLikeRequest;
import com.velravik.video.sdk.platform.response.DeviceInfoResponse;
import com.velravik.video.sdk.platform.response.DeviceRomCheckResponse;
import com.velravik.video.sdk.platform.response.RecordListResponse;
import com.velravik.video.sdk.platform.response.UserDeviceListResponse;
import com.velravik.video.sdk.platform.response.UserGetLikeResponse;
import com.velravik.video.sdk.platform.result.CheckDeviceRomVersionResult;
import com.velravik.video.sdk.platform.result.GetDeviceCollectionListResult;
import com.velravik.video.sdk.platform.result.GetDeviceListResult;
import com.velravik.video.sdk.platform.result.GetDeviceOtherInfoResult;
import com.velravik.video.sdk.platform.result.GetVideoRecordListResult;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 本类封装了SDK服务的主要接口和命令.
 */
public class Session {

	// 平台接口地址
	static String SERVER = "https://platform-api.example:8080/apiv3/user";

	/**
	 * Copied into Device objects and pretreat entries as access credentials.
	 */
	private String userId;
	private String password;

	/**
	 * Cache keyed by device id. Entries are only ever added or refreshed by getDeviceList, never
	 * removed.
	 */
	private Map<String, Device> deviceMap;

	@SuppressWarnings("unchecked")
	public boolean getDeviceCollectionList(final int requestId, int page,
			int pageSize,
			final PlatformResultHandler handler) {
		boolean result;
		// Returning true only means the arguments passed the checks and the request was queued.
		// The outcome always arrives later through exactly one handler callback. On bad arguments
		// the handler is called synchronously, before false is returned.
		if (page >= 1 && pageSize >= 1) {
			result = true;
			Request request = new Request(SERVER);
			request.setHttpBody(new JsonBody(new UserGetLikeRequest(requestId,
					page, pageSize)));
			// A new executor is created for every call. No executor is shared between requests.
			HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
			asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {

				@SuppressWarnings("unchecked")
				@Override
				protected void onSuccess(BaseResponse data, Response res) {
					if (data.code == 0) {
						// The body is parsed only when a handler is present. With a null handler,
						// a successful reply is dropped unread.
						if (handler != null) {
							List<UserGetLikeResponse> response = data
									.getBodyAsList(UserGetLikeResponse.class);
							List<String> list = new ArrayList<String>();
							for (UserGetLikeResponse dev : response) {
								// Each entry is reduced to its device id. The count is passed
								// through separately, so it can exceed the size of this page's
								// list.
								list.add(dev.device_id);
							}

							handler.onSuccess(new GetDeviceCollectionListResult(
									requestId, list, data.count));
						}
					} else {
						// Runs before the handler is told, so session state reflects the error
						// code by the time the caller reacts. It is applied only to nonzero server
						// codes, never to transport failures in onFailure.
						catchSessionErrorState(data.code);
						if (handler != null) {
							handler.onCommandExecFailure(
									new GetDeviceCollectionListResult(requestId),
									data.code);
						}
					}
				}

				@Override
				protected void onFailure(HttpException e, Response res) {
					// Transport and HTTP errors reach onOtherFailure with the exception.
					// onCommandExecFailure is used only for nonzero server codes.
					if (handler != null) {
						handler.onOtherFailure(new GetDeviceCollectionListResult(
								requestId), e);
					}
				}
			});
		} else {
			result = false;
			if (handler != null) {
				handler.onOtherFailure(new GetDeviceCollectionListResult(
						requestId),
						new HttpClientException(
								HttpClientException.ClientException.ParameterException));
			}
		}
		return result;
	}

	/**
	 * 根据当前设备Rom版本，检查新固件包是否可用.
	 * 
	 * <br>
	 * 注意: 请求异步执行，结果通过handler回调.
	 * 
	 * @param requestId
	 *            请求Id
	 * @param deviceList
	 *            待检查的所有设备列表
	 * @param page
	 *            页码，从1开始
	 * @param pageSize
	 *            每页数量
	 * @param handler
	 *            {@link PlatformResultHandler PlatformResultHandler}
	 * @return：接口调用是否成功，true为调用成功，false为调用失败。
	 * 
	 */
	@SuppressWarnings("unchecked")
	public boolean checkDeviceRomVersion(final int requestId,
			final List<String> deviceList, int page, int pageSize,
			final PlatformResultHandler handler) {
		boolean result;
		// A null or empty device list is rejected before any request is sent. The unmodified list
		// is echoed back in every result.
		if (deviceList == null || deviceList.isEmpty() || page < 1
				|| pageSize < 1) {
			result = false;
			if (handler != null) {
				handler.onOtherFailure(new CheckDeviceRomVersionResult(
						requestId, deviceList), new HttpClientException(
						HttpClientException.ClientException.ParameterException));
			}
		} else {
			result = true;
			Request request = new Request(SERVER);
			request.setHttpBody(new JsonBody(new DeviceRomCheckRequest(
					requestId, deviceList, page, pageSize)));

			HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
			asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
				@SuppressWarnings("unchecked")
				@Override
				protected void onSuccess(BaseResponse data, Response res) {
					if (data.code == 0) {
						if (handler != null) {
							List<DeviceRomCheckResponse> response = data
									.getBodyAsList(DeviceRomCheckResponse.class);
							List<RomCheckInfo> list = new ArrayList<RomCheckInfo>();
							for (DeviceRomCheckResponse deviceRomCheck : response) {
								RomCheckInfo info = new RomCheckInfo();
								info.setChangeLog(deviceRomCheck.change_log);
								info.setCreateTime(deviceRomCheck.create_time);
								info.setDeviceId(deviceRomCheck.device_id);
								// Only rom_status 1 counts as an available update. Every other
								// value is treated as no update.
								info.setHasUpdate(deviceRomCheck.rom_status == 1);
								info.setNewestRomVersion(deviceRomCheck.rom_ver);
								info.setCurrentRomVersion(deviceRomCheck.rom_cur_ver);
								info.setDownloadUrl(deviceRomCheck.down_url);
								info.setFileMd5(deviceRomCheck.rom_md5);
								list.add(info);
							}
							if (handler != null) {
								// Results keep the caller's deviceList alongside the parsed
								// entries, so the caller can match replies to the ids it asked
								// for.
								handler.onSuccess(new CheckDeviceRomVersionResult(
										requestId, deviceList, list, data.count));
							}
						}
					} else {
						catchSessionErrorState(data.code);
						if (handler != null) {
							handler.onCommandExecFailure(
									new CheckDeviceRomVersionResult(requestId,
											deviceList), data.code);
						}
					}
				}

				@Override
				protected void onFailure(HttpException e, Response res) {
					if (handler != null) {
						handler.onOtherFailure(new CheckDeviceRomVersionResult(
								requestId, deviceList), e);
					}
				}
			});
		}
		return result;
	}

	/**
	 * 获取录像列表. <br>
	 * 
	 * <b>注意:</b> 请求异步执行，结果通过handler回调.<br>
	 * 
	 * @param requestId
	 *            请求Id
	 * @param deviceId
	 *            设备Id
	 * @param channel
	 *            通道号
	 * @param page
	 *            页码，从1开始
	 * @param pageSize
	 *            每页数量
	 * @param handler
	 *            录像列表结果回调, 详细参考 {@link PlatformResultHandler PlatformResultHandler}和
	 *            {@link GetVideoRecordListResult
	 *            GetVideoRecordListResult}
	 * 
	 * @return：接口调用是否成功，true为调用成功，false为调用失败。<br>
	 * 
	 */
	@SuppressWarnings("unchecked")
	public boolean getVideoRecordList(final int requestId, String deviceId,
			int channel, int page, int pageSize,
			final PlatformResultHandler handler) {
		boolean result;
		// Channel 0 is accepted. Only negative channels, an empty device id, or page or pageSize
		// below 1 are rejected.
		if (TextUtils.isEmpty(deviceId) || channel < 0 || page < 1
				|| pageSize < 1) {
			result = false;
			if (handler != null) {
				handler.onOtherFailure(new GetVideoRecordListResult(requestId),
						new HttpClientException(
								HttpClientException.ClientException.ParameterException));
			}
		} else {
			result = true;
			Request request = new Request(SERVER);
			request.setHttpBody(new JsonBody(new RecordListRequest(requestId,
					deviceId, channel, page, pageSize)));

			HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
			asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
				@SuppressWarnings("unchecked")
				@Override
				protected void onSuccess(BaseResponse data, Response res) {
					if (data.code == 0) {
						if (handler != null) {
							List<RecordListResponse> response = data
									.getBodyAsList(RecordListResponse.class);
							List<VideoRecordInfo> list = new ArrayList<VideoRecordInfo>();
							for (RecordListResponse record : response) {
								VideoRecordInfo info = new VideoRecordInfo();
								info.setDeviceId(record.device_id);
								info.setChannel(record.chan_no);
								// Storage site and record type arrive as server codes and are
								// mapped through their enums.
								info.setSite(RecordStoreSite
										.getRecordStoreSite(record.save_site));
								info.setPath(record.save_path);
								info.setSize(record.record_size);
								info.setType(RecordType
										.getRecordType(record.record_type));
								info.setStartTime(record.start_time);
								info.setLength(record.time_len);
								list.add(info);
							}
							if (handler != null) {
								handler.onSuccess(new GetVideoRecordListResult(
										requestId, list, data.count));
							}
						}
					} else {
						catchSessionErrorState(data.code);
						if (handler != null) {
							handler.onCommandExecFailure(
									new GetVideoRecordListResult(requestId),
									data.code);
						}
					}
				}

				@Override
				protected void onFailure(HttpException e, Response res) {
					if (handler != null) {
						handler.onOtherFailure(new GetVideoRecordListResult(
								requestId), e);
					}
				}
			});
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public boolean getDeviceOtherInfo(final int requestId,
			final List<String> deviceIdList,
			final PlatformResultHandler handler) {
		boolean result;
		// Null or empty id lists are rejected without a request.
		if (deviceIdList == null || deviceIdList.isEmpty()) {
			result = false;
			if (handler != null) {
				handler.onOtherFailure(
						new GetDeviceOtherInfoResult(requestId),
						new HttpClientException(
								HttpClientException.ClientException.ParameterException));
			}
		} else {
			result = true;
			Request request = new Request(SERVER);
			request.setHttpBody(new JsonBody(new DeviceInfoRequest(requestId,
					deviceIdList)));
			HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
			asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
				@SuppressWarnings({ "unchecked", "rawtypes" })
				@Override
				protected void onSuccess(BaseResponse data, Response res) {
					if (data.code == 0) {
						// As in the other calls, deviceMap lookups and pretreatment happen only
						// when a handler is present, because all parsing sits inside this check.
						if (handler != null) {
							List<DeviceInfoResponse> response = data
									.getBodyAsList(DeviceInfoResponse.class);
							final List<DeviceOtherInfo> list = new ArrayList<DeviceOtherInfo>();
							List<DevicePretreatInfo> pretreatInfos = new ArrayList<DevicePretreatInfo>();
							// An empty or absent body still ends in onSuccess with an empty list.
							if (response != null && !response.isEmpty()) {
								for (DeviceInfoResponse deviceInfo : response) {
									DeviceOtherInfo info = new DeviceOtherInfo();
									info.setDeviceId(deviceInfo.device_id);
									info.setProductCode(deviceInfo.product_code);
									info.setSupportMedia(deviceInfo.is_media == 1);
									// 图片路径为文件服务器上的相对路径
									info.setPhotoPath("http://203.0.113.10:8089/down1"
											+ deviceInfo.photo_path);
									info.setFacName(deviceInfo.fac_name);
									info.setFacPhoneNumber(deviceInfo.fac_phone);
									info.setFacWebSite(deviceInfo.fac_website);
									info.setFacMallSite(deviceInfo.fac_mallsite);
									info.setFacLogoPath("http://203.0.113.10:8089/down1"
											+ deviceInfo.fac_logopath);
									list.add(info);

									// Looks up only devices already placed in deviceMap by
									// getDeviceList. Ids the map has not seen still get a
									// DeviceOtherInfo but are never pretreated.
									Device device = deviceMap.get(info.getDeviceId());
									if (device != null) {
										// Pretreatment is queued only for devices not obtained as
										// PUBLIC that are currently ONLINE. Type is 1 for
										// media-capable devices and 0 otherwise.
										if (device.getGetType() != GetType.PUBLIC
												&& device.getOnlineType() == OnlineType.ONLINE) {
											DevicePretreatInfo pretreatInfo = new DevicePretreatInfo();
											pretreatInfo.deviceId = device.getDeviceId();
											pretreatInfo.userId = userId;
											pretreatInfo.userPass = password;
											pretreatInfo.type = info.isSupportMedia()?1:0;
											pretreatInfos.add(pretreatInfo);
										}
									}
								}
								
								// The background task is started only when at least one device
								// qualifies. The whole list goes over as params[0] in a single
								// pretreatDeviceConnect call, off the callback thread.
								if(!pretreatInfos.isEmpty()){
									new AsyncTask<List<DevicePretreatInfo>, Void, Void>() {
										@Override
										protected Void doInBackground(List<DevicePretreatInfo>... params) {
											DanaDevSession.pretreatDeviceConnect(params[0]);
											return null;
										}
									}.execute(pretreatInfos);
								}
								
							}
							
							handler.onSuccess(new GetDeviceOtherInfoResult(
									requestId, list));
						}
					} else {
						catchSessionErrorState(data.code);
						if (handler != null) {
							handler.onCommandExecFailure(
									new GetDeviceOtherInfoResult(requestId),
									data.code);
						}
					}
				}

				@Override
				protected void onFailure(HttpException e, Response res) {
					if (handler != null) {
						handler.onOtherFailure(new GetDeviceOtherInfoResult(
								requestId), e);
					}
				}
			});
		}
		return result;
	}

	/**
	 * 获取设备列表. 请求异步执行，结果通过handler回调.
	 * 
	 * @param requestId
	 *            请求Id
	 * @param getType
	 *            设备列表的获取方式
	 * @param page
	 *            页码，从1开始
	 * @param pageSize
	 *            每页数量
	 * @param handler
	 *            结果回调
	 * @return 接口调用是否成功，true为调用成功，false为调用失败。
	 */
	@SuppressWarnings("unchecked")
	public boolean getDeviceList(final int requestId, final GetType getType,
			int page, int pageSize, final PlatformResultHandler handler) {
		boolean result;
		if (getType == null || page < 1 || pageSize < 1) {
			result = false;
			if (handler != null) {
				handler.onOtherFailure(new GetDeviceListResult(requestId,
						getType), new HttpClientException(
						HttpClientException.ClientException.ParameterException));
			}
		} else {
			result = true;
			Request request = new Request(SERVER);
			request.setHttpBody(new JsonBody(new UserDeviceListRequest(
					requestId, getType, page, pageSize)));
			HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
			asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
				@SuppressWarnings({ "unchecked", "rawtypes" })
				@Override
				protected void onSuccess(BaseResponse baseResponse, Response res) {
					if (baseResponse.code == 0) {
						if (handler != null) {
							List<UserDeviceListResponse> data = baseResponse
									.getBodyAsList(UserDeviceListResponse.class);
							List<Device> list = new ArrayList<Device>();
							List<DevicePretreatInfo> pretreatInfos = new ArrayList<DevicePretreatInfo>();
							for (UserDeviceListResponse dev : data) {
								// Reuses the cached Device for a known id, so earlier references
								// held by callers see the refreshed fields. New ids are added to
								// the map and kept across calls.
								Device device = deviceMap.get(dev.device_id);
								if (device == null) {
									device = new Device();
									deviceMap.put(dev.device_id, device);
								}
								device.setDeviceId(dev.device_id);
								device.setAlias(dev.like_name);
								device.setSn(dev.sn);
								device.setDeviceType(DeviceType
										.getDeviceType(dev.device_type));
								device.setChannelNum(dev.channel_num);
								device.setLocation(dev.location);
								device.setIp(dev.ipaddr);
								device.setOwnerAccount(dev.owner_name);
								device.setOwnerAlias(dev.owner_like_name);
								device.setGetType(GetType.getGetType(dev.get_type));
								device.setOnlineType(OnlineType
										.getOnlineType(dev.online));
								device.setCollectionType(CollectionType
										.getCollectionType(dev.is_like));
								device.setShareType(ShareType
										.getShareType(dev.share_type));
								device.setProductType(ProductType
										.getProductType(dev.class_code));
								// Every device carries the session's own credentials. These are
								// the same userId and password later copied into the pretreat
								// entries.
								device.setAccessAuth(userId, password);

								List<NetworkConfigureMethod> methodList = new ArrayList<NetworkConfigureMethod>();
								// A missing sup_netset yields an empty list, so the device never
								// gets a null method list.
								if (dev.sup_netset != null) {
									for (int i = 0; i < dev.sup_netset.length; i++) {
										methodList
												.add(NetworkConfigureMethod.getNetworkConfigureMethod(dev.sup_netset[i]));
									}
								}
								device.setSupportNetworkConfigureMethods(methodList);

								// 设备特性以逗号分隔的数字编码给出
								Set<Feature> features = new HashSet<Feature>();
								// Codes are parsed one by one. For "2,abc,2" the entry "abc" fails
								// parseInt and is only logged. The repeated 2 is stored once
								// because the set drops duplicates. Codes for which getFeature
								// returns null are skipped. An entry with spaces such as " 3" also
								// fails parseInt and is skipped.
								if (!TextUtils.isEmpty(dev.device_feature)) {
									String[] fs = dev.device_feature.split(",");
									if (fs != null) {
										for (String s : fs) {
											try {
												Feature resultFeature = Feature
														.getFeature(Integer
																.parseInt(s));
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
								list.add(device);

								// Uses the get type the server reported for each device, not the
								// getType that was requested.
								if (device.getGetType() != GetType.PUBLIC
										&& device.getOnlineType() == OnlineType.ONLINE) {
									DevicePretreatInfo info = new DevicePretreatInfo();
									info.deviceId = device.getDeviceId();
									info.userId = userId;
									info.userPass = password;
									pretreatInfos.add(info);
								}
							}

							// Scheduled only when some device qualified, and it runs off the
							// callback thread.
							if(!pretreatInfos.isEmpty()){
								new AsyncTask<List<DevicePretreatInfo>, Void, Void>() {
									@Override
									protected Void doInBackground(List<DevicePretreatInfo>... params) {
										return null;
									}
								}.execute(pretreatInfos);
							}

							// The count comes from the server and is the total across all pages,
							// not the size of this list.
							handler.onSuccess(new GetDeviceListResult(requestId,
									getType, list, baseResponse.count));
						}
					} else {
						catchSessionErrorState(baseResponse.code);
						if (handler != null) {
							handler.onCommandExecFailure(
									new GetDeviceListResult(requestId, getType),
									baseResponse.code);
						}
					}
				}

				@Override
				protected void onFailure(HttpException e, Response res) {
					if (handler != null) {
						handler.onOtherFailure(new GetDeviceListResult(
								requestId, getType), e);
					}
				}
			});
		}
		return result;
	}

	/** 
	 * 获取设备列表.
	 * <p>SDK目前支持获取登录用户的用户设备列表，此外，也开放了多种获取设备列表的方式.
	 * <br><b>注意:</b><br>
	 * <table><tr>
	 * <td>1.  时间范围:</td>
	 * <td>在线程调用线程中执行</td>
	 * </tr><tr>
	 * <td>2.  线程类型:</td>
	 * <td>同步</td>
	 * </tr></table>
	 * @param getType 设备列表的获取方式
	 * @param page 页码，从1开始
	 * @param pageSize 每页数量
	 * @return 设备列表结果
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public GetDeviceListResult getDeviceList(GetType getType, int page,
			int pageSize) {
		// Blocks the calling thread on the HTTP request, so it must not run on the main thread.
		// The requestId inside the result is always 0.
		GetDeviceListResult listResult;
		if (getType == null || page < 1 || pageSize < 1) {
			// Argument errors are reported with code -1 plus a ParameterException instead of a
			// callback.
			listResult = new GetDeviceListResult(0, getType, -1,
					new HttpClientException(HttpClientException.ClientException.ParameterException));
		} else {
			Request request = new Request(SERVER);
			request.setHttpBody(new JsonBody(new UserDeviceListRequest(0,
					getType, page, pageSize)));
			VelravikHttpClient client = VelravikHttpClient.newApacheHttpClient(Velravik.getContext());
			Response res = client.execute(request);
			if (res.isSuccess()) {
				BaseResponse baseResponse = res.getObject(BaseResponse.class);
				if (baseResponse.code == 0) {
					List<UserDeviceListResponse> data = baseResponse
							.getBodyAsList(UserDeviceListResponse.class);
					if (data != null) {
						List<Device> list = new ArrayList<Device>();
						List<DevicePretreatInfo> pretreatInfos = new ArrayList<DevicePretreatInfo>();
						for (UserDeviceListResponse dev : data) {
							// Shares deviceMap with the asynchronous variant, so both update the
							// same Device instances.
							Device device = deviceMap.get(dev.device_id);
							if (device == null) {
								device = new Device();
								deviceMap.put(dev.device_id, device);
							}
							device.setDeviceId(dev.device_id);
							device.setAlias(dev.like_name);
							device.setSn(dev.sn);
							device.setDeviceType(DeviceType
									.getDeviceType(dev.device_type));
							device.setChannelNum(dev.channel_num);
							device.setLocation(dev.location);
							device.setIp(dev.ipaddr);
							device.setOwnerAccount(dev.owner_name);
							device.setOwnerAlias(dev.owner_like_name);
							device.setGetType(GetType.getGetType(dev.get_type));
							device.setOnlineType(OnlineType
									.getOnlineType(dev.online));
							device.setCollectionType(CollectionType
									.getCollectionType(dev.is_like));
							device.setShareType(ShareType
									.getShareType(dev.share_type));
							device.setProductType(ProductType
									.getProductType(dev.class_code));
							device.setProductType(ProductType
									.getProductType(dev.class_code));
							device.setAccessAuth(userId, password);

							List<NetworkConfigureMethod> methodList = new ArrayList<NetworkConfigureMethod>();
							if (dev.sup_netset != null) {
								for (int i = 0; i < dev.sup_netset.length; i++) {
									methodList
											.add(NetworkConfigureMethod.getNetworkConfigureMethod(dev.sup_netset[i]));
								}
							}
							device.setSupportNetworkConfigureMethods(methodList);

							Set<Feature> features = new HashSet<Feature>();
							if (!TextUtils.isEmpty(dev.device_feature)) {
								String[] fs = dev.device_feature.split(",");
								if (fs != null) {
									for (String s : fs) {
										try {
											Feature resultFeature = Feature
													.getFeature(Integer
															.parseInt(s));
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
							list.add(device);
							
							// Unlike the asynchronous variant, this checks the requested getType
							// rather than each device's reported get type.
							if (getType != GetType.PUBLIC && device.getOnlineType() == OnlineType.ONLINE) {
								DevicePretreatInfo info = new DevicePretreatInfo();
								info.deviceId = device.getDeviceId();
								info.userId = userId;
								info.userPass = password;
								pretreatInfos.add(info);
							}
						}
						
						if(!pretreatInfos.isEmpty()){
							new AsyncTask<List<DevicePretreatInfo>, Void, Void>() {
								@Override
								protected Void doInBackground(List<DevicePretreatInfo>... params) {
									return null;
								}
							}.execute(pretreatInfos);
						}
						
						listResult = new GetDeviceListResult(0, getType, list,
								baseResponse.count);
					} else {
						// A missing body is reported like a transport failure, with code -1 and
						// the response's exception.
						listResult = new GetDeviceListResult(0, getType, -1,
								res.getException());
					}
				} else {
					// Server errors carry the server code and no exception. catchSessionErrorState
					// runs before the result is built.
					catchSessionErrorState(baseResponse.code);
					listResult = new GetDeviceListResult(0, getType,
							baseResponse.code, null);
				}
			} else {
				// Transport failures carry -1 and the exception held by the response.
				listResult = new GetDeviceListResult(0, getType, -1,
						res.getException());
			}
		}
		return listResult;
	}
	

}
