package com.velravik.video.sdk.platform.entity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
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
import com.velravik.video.sdk.platform.constant.Feature;
import com.velravik.video.sdk.platform.constant.FeedbackAppType;
import com.velravik.video.sdk.platform.constant.FeedbackQueryService;
import com.velravik.video.sdk.platform.constant.SceneType;
import com.velravik.video.sdk.platform.constant.WorkState;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.request.GetDeviceFeatureRequest;
import com.velravik.video.sdk.platform.request.GetSceneDeviceStateRequest;
import com.velravik.video.sdk.platform.request.GetSceneListRequest;
import com.velravik.video.sdk.platform.request.IssueAddAttRequest;
import com.velravik.video.sdk.platform.request.IssueAddRequest;
import com.velravik.video.sdk.platform.request.ServicetypeListRequest;
import com.velravik.video.sdk.platform.request.SetSceneRequest;
import com.velravik.video.sdk.platform.response.GetDeviceFeatureResponse;
import com.velravik.video.sdk.platform.response.GetSceneDeviceStateResponse;
import com.velravik.video.sdk.platform.response.GetSceneListResponse;
import com.velravik.video.sdk.platform.response.IssueAddResponse;
import com.velravik.video.sdk.platform.response.ServicetypeListResponse;
import com.velravik.video.sdk.platform.result.AddFeedbackIssueAttachmentResult;
import com.velravik.video.sdk.platform.result.AddFeedbackIssueResult;
import com.velravik.video.sdk.platform.result.GetDeviceFeatureResult;
import com.velravik.video.sdk.platform.result.GetFeedbackServiceResult;
import com.velravik.video.sdk.platform.result.GetSceneDeviceWorkStateResult;
import com.velravik.video.sdk.platform.result.GetSceneListResult;
import com.velravik.video.sdk.platform.result.SwitchSceneResult;
import com.velravik.video.sdk.utils.DanaLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Request methods for device features, feedback services and issues, and
 * scenes. Each method sends an HTTP request and reports the result to a handler.
 */
public class Session {

	static String SERVER = "https://video-cms.vendor.example:8080/apiv3/user";
	private static String FEEDBACK = "https://support.vendor.example:8088/dana";

	private String username;

	/**
	 * Returns false only when the arguments are rejected, after the handler (if any) has already
	 * received onOtherFailure. True means the request was dispatched and the result arrives later
	 * through the handler. With a null handler the request is still sent and its result is
	 * dropped.
	 */
	public boolean getDeviceFeature(final int requestId, final List<String> deviceIds, final PlatformResultHandler handler) {
		if (deviceIds == null || deviceIds.isEmpty()) {
			if (handler != null) {
				handler.onOtherFailure(new GetDeviceFeatureResult(requestId), new HttpClientException(
						HttpClientException.ClientException.ParameterException));
			}

			return false;
		}

		Request request = new Request(SERVER);
		JsonBody lrb = new JsonBody(new GetDeviceFeatureRequest(requestId, deviceIds));
		request.setHttpBody(lrb);

		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
		asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onSuccess(BaseResponse data, Response res) {
				if (data.code == 0) {
					if (handler != null) {
						List<GetDeviceFeatureResponse> response = data.getBodyAsList(GetDeviceFeatureResponse.class);
						List<DeviceFeature> list = new ArrayList<DeviceFeature>();
						for (GetDeviceFeatureResponse resFeature : response) {
							DeviceFeature feature = new DeviceFeature();
							feature.setDeviceId(resFeature.device_id);
							Set<Feature> features = new HashSet<Feature>();
							if (!TextUtils.isEmpty(resFeature.device_feature)) {
								// Features come as comma-separated integer codes, for example
								// "1,3,x". The 1 and 3 are looked up, and "x" throws
								// NumberFormatException, which is caught and skipped. Padded
								// entries such as " 3" also fail to parse. Codes that getFeature
								// maps to null are left out, and repeats collapse because the set
								// is a HashSet.
								String[] fs = resFeature.device_feature.split(",");
								if (fs != null) {
									for (String f : fs) {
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
							// A device with an empty or unparseable feature string still gets an
							// entry, with an empty feature set.
							feature.setFeature(features);
							list.add(feature);
						}

						handler.onSuccess(new GetDeviceFeatureResult(requestId, list));
					}
				} else {
					catchSessionErrorState(data.code);
					if (handler != null) {
						handler.onCommandExecFailure(new GetDeviceFeatureResult(requestId), data.code);
					}
				}
			}

			@Override
			protected void onFailure(HttpException e, Response res) {
				if (handler != null) {
					handler.onOtherFailure(new GetDeviceFeatureResult(requestId), e);
				}
			}
		});

		return true;
	}

	/**
	 * The query is echoed into every result, including failures, so the caller can tell which
	 * query a reply belongs to.
	 */
	public boolean getFeedbackService(final int requestId, final FeedbackQueryService query, final PlatformResultHandler handler) {
		if (query == null) {
			if (handler != null) {
				handler.onOtherFailure(new GetFeedbackServiceResult(requestId, query), new HttpClientException(
						HttpClientException.ClientException.ParameterException));
			}

			return false;
		}

		Request request = new Request(FEEDBACK);
		JsonBody lrb = new JsonBody(new ServicetypeListRequest(requestId, query.getNum()));
		request.setHttpBody(lrb);

		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
		asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onSuccess(BaseResponse data, Response res) {
				if (data.code == 0) {
					if (handler != null) {
						List<ServicetypeListResponse> response = data.getBodyAsList(ServicetypeListResponse.class);
						List<FeedbackService> list = new ArrayList<FeedbackService>();
						for (ServicetypeListResponse s : response) {
							FeedbackService service = new FeedbackService();
							service.setId(s.type_id);
							service.setDescription(s.type_desc);
							list.add(service);
						}

						handler.onSuccess(new GetFeedbackServiceResult(requestId, query, list));
					}
				} else {
					catchSessionErrorState(data.code);
					if (handler != null) {
						handler.onCommandExecFailure(new GetFeedbackServiceResult(requestId, query), data.code);
					}
				}
			}

			@Override
			protected void onFailure(HttpException e, Response res) {
				if (handler != null) {
					handler.onOtherFailure(new GetFeedbackServiceResult(requestId, query), e);
				}
			}
		});

		return true;
	}

	/**
	 * Rejected up front only when service, content or type is missing. Every other argument may be
	 * null. deviceIds goes into the request as given, and the other strings are defaulted to ""
	 * further down.
	 */
	public boolean addFeedbackIssue(final int requestId, FeedbackService service, String email, String phone, String content, List<String> deviceIds, FeedbackAppType type, String otherInfo,
			final PlatformResultHandler handler) {
		if (service == null || TextUtils.isEmpty(content) || type == null) {
			if (handler != null) {
				handler.onOtherFailure(new AddFeedbackIssueResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
			}

			return false;
		}

		int servicetype_id = service.getId();
		String name = this.username;
		int app_type = type.getNum();

		String app_imei = null;
		Context context = Velravik.getContext();
		try {
			TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Any failure while reading the device id leaves app_imei null, which later becomes
			// "". The issue is still sent.
			app_imei = telManager.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String brand = Build.BRAND;
		String model = Build.MODEL;
		String os_version = Build.VERSION.RELEASE;

		String app_version = null;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			app_version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		String ip = null;
		String netmask = null;
		String gateway = null;
		String dns = null;
		String net_type = "none";

		NetworkInfo networkInfo = null;
		try {
			ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			networkInfo = connectMgr.getActiveNetworkInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (networkInfo == null) {
			net_type = "none";
		} else {
			int type_t = networkInfo.getType();
			if (type_t == ConnectivityManager.TYPE_WIFI) {
				net_type = "wifi";

				try {
					WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					int ipAddress = wifiInfo.getIpAddress();
					// WifiInfo holds the IPv4 address with the first octet in the low byte. For
					// example, 0x0101A8C0 gives 192.168.1.1. The & 0xFF after each shift discards
					// sign bits from the arithmetic >>, so high octets of 128 or more still print
					// correctly.
					ip = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >> 24 & 0xFF);

					int netMask = wifiManager.getDhcpInfo().netmask;
					// Same byte order as the address. For example, 0x00FFFFFF gives 255.255.255.0.
					netmask = ((netMask) & 0xff) + "." + ((netMask >> 8) & 0xff) + "." + ((netMask >> 16) & 0xff) + "." + (netMask >> 24 & 0xff);

					int getway = wifiManager.getDhcpInfo().gateway;
					gateway = ((getway) & 0xff) + "." + ((getway >> 8) & 0xff) + "." + ((getway >> 16) & 0xff) + "." + (getway >> 24 & 0xff);

					int dnsup = wifiManager.getDhcpInfo().dns1;
					dns = ((dnsup) & 0xff) + "." + ((dnsup >> 8) & 0xff) + "." + ((dnsup >> 16) & 0xff) + "." + (dnsup >> 24 & 0xff);

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				if (type_t == ConnectivityManager.TYPE_MOBILE) {
					net_type = "mobile";
				} else if (type_t == ConnectivityManager.TYPE_ETHERNET) {
					net_type = "ethernet";
				} else {
					net_type = "other";
				}

				// Take the first address that is neither loopback nor link-local
				try {
					search:
					for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
						NetworkInterface intf = en.nextElement();
						for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
							InetAddress inetAddress = enumIpAddr.nextElement();
							if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
								ip = inetAddress.getHostAddress().toString();
								break search;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		// The request never carries null for these fields, only "".
		if (email == null) {
			email = "";
		}
		if (phone == null) {
			phone = "";
		}
		if (content == null) {
			content = "";
		}
		if (app_imei == null) {
			app_imei = "";
		}
		if (brand == null) {
			brand = "";
		}
		if (model == null) {
			model = "";
		}
		if (os_version == null) {
			os_version = "";
		}
		if (app_version == null) {
			app_version = "";
		}
		if (ip == null) {
			ip = "";
		}
		if (netmask == null) {
			netmask = "";
		}
		if (gateway == null) {
			gateway = "";
		}
		if (dns == null) {
			dns = "";
		}
		if (net_type == null) {
			net_type = "";
		}
		if (otherInfo == null) {
			otherInfo = "";
		}

		Request request = new Request(FEEDBACK);
		JsonBody lrb = new JsonBody(new IssueAddRequest(requestId, servicetype_id, name, email, phone, content, deviceIds, app_type, app_imei, brand, model, os_version, app_version, ip,
				netmask, gateway, dns, net_type, otherInfo));
		request.setHttpBody(lrb);

		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
		asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onSuccess(BaseResponse data, Response res) {
				if (data.code == 0) {
					if (handler != null) {
						List<IssueAddResponse> response = data.getBodyAsList(IssueAddResponse.class);

						// A zero code with an empty body is still reported as a command failure,
						// with code 0.
						if (response.size() > 0) {
							handler.onSuccess(new AddFeedbackIssueResult(requestId, response.get(0).issue_id));
						} else {
							handler.onCommandExecFailure(new AddFeedbackIssueResult(requestId), data.code);
						}
					}
				} else {
					catchSessionErrorState(data.code);
					if (handler != null) {
						handler.onCommandExecFailure(new AddFeedbackIssueResult(requestId), data.code);
					}
				}
			}

			@Override
			protected void onFailure(HttpException e, Response res) {
				if (handler != null) {
					handler.onOtherFailure(new AddFeedbackIssueResult(requestId), e);
				}
			}
		});
		return true;
	}

	public boolean addFeedbackIssueAttachment(final int requestId, int issueId, File file, final PlatformResultHandler handler) {
		// An issueId of 0 is accepted. Only negative ids are rejected, along with a file that is
		// missing, is not a regular file, or cannot be read.
		if (issueId < 0 || file == null || !file.exists() || !file.isFile() || !file.canRead()) {
			if (handler != null) {
				handler.onOtherFailure(new AddFeedbackIssueAttachmentResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
			}

			return false;
		}

		String name = file.getName();
		byte[] photo = null;
		try {
			// The whole file is held in memory, and the Base64 text below is about 4/3 of its
			// size.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			FileInputStream fis = new FileInputStream(file);

			byte[] buffer = new byte[1024];
			int length;
			while ((length = fis.read(buffer)) != -1) {
				baos.write(buffer, 0, length);
			}
			fis.close();
			photo = baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			if (handler != null) {
				handler.onOtherFailure(new AddFeedbackIssueAttachmentResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
			}
			return false;
		}

		// Base64.DEFAULT breaks its output into lines, so file_content contains newline
		// characters.
		String file_content = Base64.encodeToString(photo, Base64.DEFAULT);

		byte[] file_md5 = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			file_md5 = md.digest(photo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Lower-case hex of the digest, two characters per byte, so 16 bytes give 32 characters.
		// The padding is needed because toHexString(0x0A) gives "a", which would otherwise shift
		// every later byte. With the padding it becomes "0a".
		StringBuilder sb = new StringBuilder();
		for (byte b : file_md5) {
			if ((b & 0xFF) < 0x10){ 
                sb.append("0"); 
            } 
			sb.append(java.lang.Integer.toHexString(b&0xFF));
		}
		String file_md5_str = sb.toString();

		Request request = new Request(FEEDBACK);
		JsonBody lrb = new JsonBody(new IssueAddAttRequest(requestId, issueId, name, file_content, file_md5_str));
		request.setHttpBody(lrb);

		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
		asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onSuccess(BaseResponse data, Response res) {
				if (data.code == 0) {
					if (handler != null) {
						handler.onSuccess(new AddFeedbackIssueAttachmentResult(requestId));
					}
				} else {
					catchSessionErrorState(data.code);
					if (handler != null) {
						handler.onCommandExecFailure(new AddFeedbackIssueAttachmentResult(requestId), data.code);
					}
				}
			}

			@Override
			protected void onFailure(HttpException e, Response res) {
				if (handler != null) {
					handler.onOtherFailure(new AddFeedbackIssueAttachmentResult(requestId), e);
				}
			}
		});
		return true;
	}

	public boolean getSceneList(final int requestId, final PlatformResultHandler handler) {
		Request request = new Request(SERVER);
		JsonBody lrb = new JsonBody(new GetSceneListRequest(requestId));
		request.setHttpBody(lrb);

		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
		asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onSuccess(BaseResponse data, Response res) {
				if (data.code == 0) {
					if (handler != null) {
						List<GetSceneListResponse> response = data.getBodyAsList(GetSceneListResponse.class);
						List<Scene> list = new ArrayList<Scene>();
						for (GetSceneListResponse s : response) {
							Scene scene = new Scene();
							scene.setId(s.scene_id);
							scene.setName(s.scene_name);
							scene.setType(SceneType.getSceneType(s.type));
							// Only a checked value of exactly 1 means open. Any other value is
							// treated as closed.
							scene.setOpen(s.checked == 1);
							list.add(scene);
						}

						handler.onSuccess(new GetSceneListResult(requestId, list));
					}
				} else {
					catchSessionErrorState(data.code);
					if (handler != null) {
						handler.onCommandExecFailure(new GetSceneListResult(requestId), data.code);
					}
				}
			}

			@Override
			protected void onFailure(HttpException e, Response res) {
				if (handler != null) {
					handler.onOtherFailure(new GetSceneListResult(requestId), e);
				}
			}
		});
		return true;
	}

	/**
	 * Synchronous form. It runs on the calling thread and returns only after client.execute
	 * returns. It uses request id 0 because no handler needs to match the reply. Failures come
	 * back inside the result rather than as exceptions.
	 */
	public GetSceneListResult getSceneList() {
		Request request = new Request(SERVER);
		JsonBody lrb = new JsonBody(new GetSceneListRequest(0));
		request.setHttpBody(lrb);

		VelravikHttpClient client = VelravikHttpClient.newApacheHttpClient(Velravik.getContext());
		Response res = client.execute(request);
        DanaLog.d("res:"+res.toString());

		if (res.isSuccess()) {
			BaseResponse data = res.getObject(BaseResponse.class);
			if (data != null) {
				if (data.code == 0) {
					List<GetSceneListResponse> response = data.getBodyAsList(GetSceneListResponse.class);
                    DanaLog.d("response:"+response);
					List<Scene> list = new ArrayList<Scene>();
					for (GetSceneListResponse s : response) {
						Scene scene = new Scene();
						scene.setId(s.scene_id);
						scene.setName(s.scene_name);
						scene.setType(SceneType.getSceneType(s.type));
						scene.setOpen(s.checked == 1);
						list.add(scene);
					}
					return new GetSceneListResult(0, list);
				} else {
                    catchSessionErrorState(data.code);
					// A nonzero server code goes into the result. The two branches below carry the
					// transport exception instead.
					return new GetSceneListResult(0, data.code);
				}
			} else {
				// The HTTP call succeeded but the body could not be read as a BaseResponse.
				return new GetSceneListResult(0, res.getException());
			}
		} else {
			return new GetSceneListResult(0, res.getException());
		}
	}

	/**
	 * Only the scene id is sent.
	 */
	public boolean switchScene(final int requestId, final Scene scene, final PlatformResultHandler handler) {
		if (scene == null) {
			if (handler != null) {
				handler.onOtherFailure(new SwitchSceneResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
			}

			return false;
		}

		Request request = new Request(SERVER);
		JsonBody lrb = new JsonBody(new SetSceneRequest(requestId, scene.getId()));
		request.setHttpBody(lrb);

		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
		asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onSuccess(BaseResponse data, Response res) {
				if (data.code == 0) {
					if (handler != null) {
						// On success the caller's own Scene object is marked open.
						scene.setOpen(true);

						handler.onSuccess(new SwitchSceneResult(requestId));
					}
				} else {
					catchSessionErrorState(data.code);
					if (handler != null) {
						handler.onCommandExecFailure(new SwitchSceneResult(requestId), data.code);
					}
				}
			}

			@Override
			protected void onFailure(HttpException e, Response res) {
				if (handler != null) {
					handler.onOtherFailure(new SwitchSceneResult(requestId), e);
				}
			}
		});

		return true;
	}

	public boolean getSceneDeviceWorkState(final int requestId, Scene scene, int page, int pageSize, final PlatformResultHandler handler) {
		// Pages count from 1, and pageSize must be at least 1.
		if (scene == null || page < 1 || pageSize < 1) {
			if (handler != null) {
				handler.onOtherFailure(new GetSceneDeviceWorkStateResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
			}

			return false;
		}

		Request request = new Request(SERVER);
		JsonBody lrb = new JsonBody(new GetSceneDeviceStateRequest(requestId, scene.getId(), page, pageSize));
		request.setHttpBody(lrb);

		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
		asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onSuccess(BaseResponse data, Response res) {
				if (data.code == 0) {
					if (handler != null) {
						List<GetSceneDeviceStateResponse> responseList = data.getBodyAsList(GetSceneDeviceStateResponse.class);
						List<DeviceWorkState> list = new ArrayList<DeviceWorkState>();
						for (GetSceneDeviceStateResponse response : responseList) {
							DeviceWorkState state = new DeviceWorkState();
							state.setDeviceId(response.device_id);
							state.setWorkState(WorkState.getWorkState(response.device_state));

							list.add(state);
						}

						// data.count from the response envelope is passed through alongside this
						// page of states.
						handler.onSuccess(new GetSceneDeviceWorkStateResult(requestId, list, data.count));
					}
				} else {
					catchSessionErrorState(data.code);
					if (handler != null) {
						handler.onCommandExecFailure(new GetSceneDeviceWorkStateResult(requestId), data.code);
					}
				}
			}

			@Override
			protected void onFailure(HttpException e, Response res) {
				if (handler != null) {
					handler.onOtherFailure(new GetSceneDeviceWorkStateResult(requestId), e);
				}
			}
		});

		return true;
	}

}
