/*
 * Keeps one signed-in platform account per process and turns SDK calls into JSON requests sent to
 * endpoint strings that can be rewritten at runtime. Class loading and initDomain reset SERVER,
 * SERVER_PAY, FEEDBACK and the native policy servers to host names, then background lookups may
 * swap in resolved addresses under the Session class lock. login, reLogin and getSession publish
 * the static session and start the background service; logout and catchSessionErrorState stop it
 * and tear down the connections held in deviceMap. Most request methods check their arguments,
 * post through an HttpAsyncExecutor and map the reply code to onSuccess, onCommandExecFailure or
 * onOtherFailure. A few synchronous variants block instead and return a result object.
 */
package com.velravik.video.sdk.platform.entity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import com.velravik.video.jni.DanaDevSession.DevicePretreatInfo;
import com.velravik.video.jni.DanaDevSession;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.async.AsyncTask;
import com.velravik.video.sdk.async.SimpleTask;
import com.velravik.video.sdk.async.TaskExecutor;
import com.velravik.video.sdk.device.constant.ProductType;
import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.http.VelravikHttpClient;
import com.velravik.video.sdk.http.async.HttpAsyncExecutor;
import com.velravik.video.sdk.http.exception.HttpClientException.ClientException;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.request.content.JsonBody;
import com.velravik.video.sdk.http.request.param.HttpMethod;
import com.velravik.video.sdk.http.response.Response;
import com.velravik.video.sdk.http.response.handler.HttpModelHandler;
import com.velravik.video.sdk.platform.base.BaseResponse;
import com.velravik.video.sdk.platform.constant.AddType;
import com.velravik.video.sdk.platform.constant.AlarmLevel;
import com.velravik.video.sdk.platform.constant.AppType;
import com.velravik.video.sdk.platform.constant.ClientOsByte;
import com.velravik.video.sdk.platform.constant.ClientOsType;
import com.velravik.video.sdk.platform.constant.ClientType;
import com.velravik.video.sdk.platform.constant.CloudRecordType;
import com.velravik.video.sdk.platform.constant.CollectionType;
import com.velravik.video.sdk.platform.constant.ConfirmAction;
import com.velravik.video.sdk.platform.constant.Country;
import com.velravik.video.sdk.platform.constant.Currency;
import com.velravik.video.sdk.platform.constant.DeviceServiceState;
import com.velravik.video.sdk.platform.constant.DeviceServiceType;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.constant.DoorbellAction;
import com.velravik.video.sdk.platform.constant.FamilyConfirmType;
import com.velravik.video.sdk.platform.constant.FamilyMemberSource;
import com.velravik.video.sdk.platform.constant.FamilyMemberStatus;
import com.velravik.video.sdk.platform.constant.Feature;
import com.velravik.video.sdk.platform.constant.FeedbackAppType;
import com.velravik.video.sdk.platform.constant.FeedbackQueryService;
import com.velravik.video.sdk.platform.constant.GetType;
import com.velravik.video.sdk.platform.constant.NetworkConfigureMethod;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.constant.PaymentMethod;
import com.velravik.video.sdk.platform.constant.PaymentState;
import com.velravik.video.sdk.platform.constant.PowerSupply;
import com.velravik.video.sdk.platform.constant.PushMsgType;
import com.velravik.video.sdk.platform.constant.RecordStoreSite;
import com.velravik.video.sdk.platform.constant.RecordTotalDays;
import com.velravik.video.sdk.platform.constant.RecordType;
import com.velravik.video.sdk.platform.constant.SceneType;
import com.velravik.video.sdk.platform.constant.SecurityType;
import com.velravik.video.sdk.platform.constant.SensorIdLegitimacy;
import com.velravik.video.sdk.platform.constant.SessionState;
import com.velravik.video.sdk.platform.constant.ShareActionType;
import com.velravik.video.sdk.platform.constant.ShareType;
import com.velravik.video.sdk.platform.constant.SwitchState;
import com.velravik.video.sdk.platform.constant.SystemMsgType;
import com.velravik.video.sdk.platform.constant.UserType;
import com.velravik.video.sdk.platform.constant.VelravikDnsServer;
import com.velravik.video.sdk.platform.constant.WorkState;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.request.AppVerCheckRequest;
import com.velravik.video.sdk.platform.request.DeleteFamilyRequest;
import com.velravik.video.sdk.platform.request.DeviceCheckIsAddedRequest;
import com.velravik.video.sdk.platform.request.DeviceGetUpdateCloudInfoRequest;
import com.velravik.video.sdk.platform.request.DeviceInfoRequest;
import com.velravik.video.sdk.platform.request.DeviceOrderCloudAddRequest;
import com.velravik.video.sdk.platform.request.DeviceOrderCloudListRequest;
import com.velravik.video.sdk.platform.request.DeviceRenewCloudServicesRequest;
import com.velravik.video.sdk.platform.request.DeviceRomCheckRequest;
import com.velravik.video.sdk.platform.request.FamilyAddMemberRequest;
import com.velravik.video.sdk.platform.request.FamilyAddRequest;
import com.velravik.video.sdk.platform.request.FamilyConfirmMemberRequest;
import com.velravik.video.sdk.platform.request.FamilyDelMemberRequest;
import com.velravik.video.sdk.platform.request.FamilyEditRequest;
import com.velravik.video.sdk.platform.request.FamilyListMemberRequest;
import com.velravik.video.sdk.platform.request.FamilyListRequest;
import com.velravik.video.sdk.platform.request.GetCloudServicesRequest;
import com.velravik.video.sdk.platform.request.GetCountryCodesRequest;
import com.velravik.video.sdk.platform.request.GetCurrentCountryCodesRequest;
import com.velravik.video.sdk.platform.request.GetDeviceFeatureRequest;
import com.velravik.video.sdk.platform.request.GetDoorBellStateListRequest;
import com.velravik.video.sdk.platform.request.GetPushListRequest;
import com.velravik.video.sdk.platform.request.GetSceneDeviceStateRequest;
import com.velravik.video.sdk.platform.request.GetSceneListRequest;
import com.velravik.video.sdk.platform.request.GetServicesPriceInfoRequest;
import com.velravik.video.sdk.platform.request.GetStatisticalInfoRequest;
import com.velravik.video.sdk.platform.request.GetSwapPriceRequest;
import com.velravik.video.sdk.platform.request.GetSysPushListRequest;
import com.velravik.video.sdk.platform.request.HomeLifeDeviceStatetRequest;
import com.velravik.video.sdk.platform.request.IssueAddAttRequest;
import com.velravik.video.sdk.platform.request.IssueAddRequest;
import com.velravik.video.sdk.platform.request.PushMsgAdvListRequest;
import com.velravik.video.sdk.platform.request.PushSetReadRequest;
import com.velravik.video.sdk.platform.request.QueryDeviceStateRequest;
import com.velravik.video.sdk.platform.request.QuiteFamilyRequest;
import com.velravik.video.sdk.platform.request.RecordGetRequest;
import com.velravik.video.sdk.platform.request.RecordListRequest;
import com.velravik.video.sdk.platform.request.RecordSetRequest;
import com.velravik.video.sdk.platform.request.ReportDoorBellStateRequest;
import com.velravik.video.sdk.platform.request.SearchFamilyRequest;
import com.velravik.video.sdk.platform.request.SecurityGetRequest;
import com.velravik.video.sdk.platform.request.SecuritySetRequest;
import com.velravik.video.sdk.platform.request.SensorCheckIsAddedRequest;
import com.velravik.video.sdk.platform.request.SensorDeviceListRequest;
import com.velravik.video.sdk.platform.request.ServicetypeListRequest;
import com.velravik.video.sdk.platform.request.SetMemRemarksRequest;
import com.velravik.video.sdk.platform.request.SetMemStatusRequest;
import com.velravik.video.sdk.platform.request.SetSceneDeviceStateRequest;
import com.velravik.video.sdk.platform.request.SetSceneRequest;
import com.velravik.video.sdk.platform.request.SysPushSetReadRequest;
import com.velravik.video.sdk.platform.request.UserAuthRequest;
import com.velravik.video.sdk.platform.request.UserDelCloudServiceRequest;
import com.velravik.video.sdk.platform.request.UserDeviceAddRequest;
import com.velravik.video.sdk.platform.request.UserDeviceDelRequest;
import com.velravik.video.sdk.platform.request.UserDeviceDetailInfoRequest;
import com.velravik.video.sdk.platform.request.UserDeviceEditRequest;
import com.velravik.video.sdk.platform.request.UserDeviceGetRecordInfoRequest;
import com.velravik.video.sdk.platform.request.UserDeviceListRequest;
import com.velravik.video.sdk.platform.request.UserDeviceServicesApplyRequest;
import com.velravik.video.sdk.platform.request.UserDeviceServicesGetRequest;
import com.velravik.video.sdk.platform.request.UserDeviceShareDelRequest;
import com.velravik.video.sdk.platform.request.UserDeviceShareRequest;
import com.velravik.video.sdk.platform.request.UserDevicesShareListRequest;
import com.velravik.video.sdk.platform.request.UserEditRequest;
import com.velravik.video.sdk.platform.request.UserForgetPwdCheckRequest;
import com.velravik.video.sdk.platform.request.UserForgetPwdRequest;
import com.velravik.video.sdk.platform.request.UserGetLikeRequest;
import com.velravik.video.sdk.platform.request.UserHbRequest;
import com.velravik.video.sdk.platform.request.UserInfoRequest;
import com.velravik.video.sdk.platform.request.UserInfosRequest;
import com.velravik.video.sdk.platform.request.UserLogoutRequest;
import com.velravik.video.sdk.platform.request.UserRecordListRequest;
import com.velravik.video.sdk.platform.request.UserRegCheckRequest;
import com.velravik.video.sdk.platform.request.UserRegRequest;
import com.velravik.video.sdk.platform.request.UserSetLikeNameRequest;
import com.velravik.video.sdk.platform.request.UserSetLikeRequest;
import com.velravik.video.sdk.platform.request.UserSetPhotoRequest;
import com.velravik.video.sdk.platform.request.UserSetSignRequest;
import com.velravik.video.sdk.platform.response.AppVerCheckResponse;
import com.velravik.video.sdk.platform.response.DeviceCheckIsAddedResponse;
import com.velravik.video.sdk.platform.response.DeviceGetUpdateCloudInfoResponse;
import com.velravik.video.sdk.platform.response.DeviceInfoResponse;
import com.velravik.video.sdk.platform.response.DeviceOrderCloudAddResponse;
import com.velravik.video.sdk.platform.response.DeviceOrderCloudListResponse;
import com.velravik.video.sdk.platform.response.DeviceRenewCloudServicesResponse;
import com.velravik.video.sdk.platform.response.DeviceRomCheckResponse;
import com.velravik.video.sdk.platform.response.FamilyListMemberResponse;
import com.velravik.video.sdk.platform.response.FamilyListResponse;
import com.velravik.video.sdk.platform.response.GetCloudServicesResponse;
import com.velravik.video.sdk.platform.response.GetCountryCodesResponse;
import com.velravik.video.sdk.platform.response.GetCurrentCountryCodesResponse;
import com.velravik.video.sdk.platform.response.GetDeviceFeatureResponse;
import com.velravik.video.sdk.platform.response.GetDoorBellStateListResponse;
import com.velravik.video.sdk.platform.response.GetPushListResponse;
import com.velravik.video.sdk.platform.response.GetSceneDeviceStateResponse;
import com.velravik.video.sdk.platform.response.GetSceneListResponse;
import com.velravik.video.sdk.platform.response.GetServicesPriceInfoResponse;
import com.velravik.video.sdk.platform.response.GetStatisticalInfoResponse;
import com.velravik.video.sdk.platform.response.GetSwapPriceResponse;
import com.velravik.video.sdk.platform.response.GetSysPushListResponse;
import com.velravik.video.sdk.platform.response.HomeLifeDeviceStateResponse;
import com.velravik.video.sdk.platform.response.IssueAddResponse;
import com.velravik.video.sdk.platform.response.PushMsgAdvListResponse;
import com.velravik.video.sdk.platform.response.QueryDeviceStateResponse;
import com.velravik.video.sdk.platform.response.RecordGetResponse;
import com.velravik.video.sdk.platform.response.RecordListResponse;
import com.velravik.video.sdk.platform.response.SearchFamilyResponse;
import com.velravik.video.sdk.platform.response.SecurityGetResponse;
import com.velravik.video.sdk.platform.response.SensorCheckIsAddedRespones;
import com.velravik.video.sdk.platform.response.SensorDeviceListResponse;
import com.velravik.video.sdk.platform.response.ServicetypeListResponse;
import com.velravik.video.sdk.platform.response.UserAuthResponse;
import com.velravik.video.sdk.platform.response.UserDeviceDetailInfoResponse;
import com.velravik.video.sdk.platform.response.UserDeviceGetRecordInfoResponse;
import com.velravik.video.sdk.platform.response.UserDeviceListResponse;
import com.velravik.video.sdk.platform.response.UserDeviceServicesGetResponse;
import com.velravik.video.sdk.platform.response.UserDevicesShareListResponse;
import com.velravik.video.sdk.platform.response.UserGetLikeResponse;
import com.velravik.video.sdk.platform.response.UserInfoResponse;
import com.velravik.video.sdk.platform.response.UserInfosResponse;
import com.velravik.video.sdk.platform.response.UserRecordListResponse;
import com.velravik.video.sdk.platform.result.AddDeviceResult;
import com.velravik.video.sdk.platform.result.AddFamilyMemberResult;
import com.velravik.video.sdk.platform.result.AddFeedbackIssueAttachmentResult;
import com.velravik.video.sdk.platform.result.AddFeedbackIssueResult;
import com.velravik.video.sdk.platform.result.CheckDeviceRomVersionResult;
import com.velravik.video.sdk.platform.result.CheckForgetPasswordResult;
import com.velravik.video.sdk.platform.result.CheckRegistResult;
import com.velravik.video.sdk.platform.result.ConfirmFamilyMemberResult;
import com.velravik.video.sdk.platform.result.CreateCloudServiceOrderResult;
import com.velravik.video.sdk.platform.result.CreateFamilyResult;
import com.velravik.video.sdk.platform.result.DeleteCloudServiceResult;
import com.velravik.video.sdk.platform.result.DeleteDeviceResult;
import com.velravik.video.sdk.platform.result.DeleteDeviceShareResult;
import com.velravik.video.sdk.platform.result.DeleteFamilyMemberResult;
import com.velravik.video.sdk.platform.result.DeleteFamilyResult;
import com.velravik.video.sdk.platform.result.EditFamilyNameResult;
import com.velravik.video.sdk.platform.result.ForgetPasswordResult;
import com.velravik.video.sdk.platform.result.GetCentralSubDeviceListResult;
import com.velravik.video.sdk.platform.result.GetClientVersionInfoResult;
import com.velravik.video.sdk.platform.result.GetCloudRecordListResult;
import com.velravik.video.sdk.platform.result.GetCloudRecordPlayInfoResult;
import com.velravik.video.sdk.platform.result.GetCloudServiceConversionPriceResult;
import com.velravik.video.sdk.platform.result.GetCloudServiceCurrentOrderResult;
import com.velravik.video.sdk.platform.result.GetCloudServiceOrderListResult;
import com.velravik.video.sdk.platform.result.GetCloudServicePriceResult;
import com.velravik.video.sdk.platform.result.GetCloudServiceRenewPriceResult;
import com.velravik.video.sdk.platform.result.GetCloudServiceUpdatePriceResult;
import com.velravik.video.sdk.platform.result.GetCloudServicesResult;
import com.velravik.video.sdk.platform.result.GetCloudStoragePlanResult;
import com.velravik.video.sdk.platform.result.GetCountryCodesResult;
import com.velravik.video.sdk.platform.result.GetCurrentCountryCodesResult;
import com.velravik.video.sdk.platform.result.GetDeviceAddStateResult;
import com.velravik.video.sdk.platform.result.GetDeviceCollectionListResult;
import com.velravik.video.sdk.platform.result.GetDeviceDetailInfoResult;
import com.velravik.video.sdk.platform.result.GetDeviceFeatureResult;
import com.velravik.video.sdk.platform.result.GetDeviceListResult;
import com.velravik.video.sdk.platform.result.GetDeviceOtherInfoResult;
import com.velravik.video.sdk.platform.result.GetDeviceServicesListResult;
import com.velravik.video.sdk.platform.result.GetDeviceShareListResult;
import com.velravik.video.sdk.platform.result.GetDeviceStatisticalInfoResult;
import com.velravik.video.sdk.platform.result.GetDoorBellStateListResult;
import com.velravik.video.sdk.platform.result.GetFamilyInfoResult;
import com.velravik.video.sdk.platform.result.GetFamilyMemberListResult;
import com.velravik.video.sdk.platform.result.GetFeedbackServiceResult;
import com.velravik.video.sdk.platform.result.GetHomeLifeDeviceInfoResult;
import com.velravik.video.sdk.platform.result.GetPublicDeviceListResult;
import com.velravik.video.sdk.platform.result.GetPushMsgListResult;
import com.velravik.video.sdk.platform.result.GetSceneDeviceWorkStateResult;
import com.velravik.video.sdk.platform.result.GetSceneListResult;
import com.velravik.video.sdk.platform.result.GetSecurityResult;
import com.velravik.video.sdk.platform.result.GetSensorAddStateResult;
import com.velravik.video.sdk.platform.result.GetSensorDevicePushListResult;
import com.velravik.video.sdk.platform.result.GetSystemMsgListResult;
import com.velravik.video.sdk.platform.result.GetUserInfoResult;
import com.velravik.video.sdk.platform.result.GetUserInfosResult;
import com.velravik.video.sdk.platform.result.GetVideoRecordListResult;
import com.velravik.video.sdk.platform.result.LoginResult;
import com.velravik.video.sdk.platform.result.LogoutResult;
import com.velravik.video.sdk.platform.result.ModifyPasswordResult;
import com.velravik.video.sdk.platform.result.QueryDeviceStateResult;
import com.velravik.video.sdk.platform.result.QuiteFamilyResult;
import com.velravik.video.sdk.platform.result.ReLoginResult;
import com.velravik.video.sdk.platform.result.RegistResult;
import com.velravik.video.sdk.platform.result.ReportDoorBellActionResult;
import com.velravik.video.sdk.platform.result.SearchFamilyResult;
import com.velravik.video.sdk.platform.result.SendHearbitResult;
import com.velravik.video.sdk.platform.result.SetAccountAliasResult;
import com.velravik.video.sdk.platform.result.SetAccountPortraitResult;
import com.velravik.video.sdk.platform.result.SetAccountSignResult;
import com.velravik.video.sdk.platform.result.SetCloudStoragePlanResult;
import com.velravik.video.sdk.platform.result.SetDeviceAliasResult;
import com.velravik.video.sdk.platform.result.SetDeviceCollectionResult;
import com.velravik.video.sdk.platform.result.SetDeviceServiceResult;
import com.velravik.video.sdk.platform.result.SetMemberRemarkResult;
import com.velravik.video.sdk.platform.result.SetMemberStatusResult;
import com.velravik.video.sdk.platform.result.SetPushMsgReadResult;
import com.velravik.video.sdk.platform.result.SetSceneDeviceWorkStateResult;
import com.velravik.video.sdk.platform.result.SetSecurityResult;
import com.velravik.video.sdk.platform.result.SetSystemMsgReadResult;
import com.velravik.video.sdk.platform.result.ShareDeviceResult;
import com.velravik.video.sdk.platform.result.SwitchSceneResult;
import com.velravik.video.sdk.service.VelravikService;
import com.velravik.video.sdk.utils.DanaLog;
import com.velravik.video.sdk.utils.DnsAnalysisUtil;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Account registration, password recovery and password change, account
 * profile updates, and user info lookup against the platform server.
 *
 * 平台SDK会话类
 * Platform SDK Session Class
 *
 * 本类封装了SDK服务的主要接口和命令.
 *
 * Wraps the platform's user API calls. Each call checks its arguments, sends one asynchronous JSON
 * request and reports to the handler later. Instance methods are tied to the session's account and
 * pass non-zero server codes to catchSessionErrorState. The static methods need no session, so
 * they skip that step.
 *
 * Request methods for device features, feedback services and issues, and
 * scenes. Each method sends an HTTP request and reports the result to a handler.
 *
 * Each public method posts one JSON body to SERVER. The async methods return false only when their
 * local parameter check fails, and by then the handler has already got onOtherFailure with a
 * ParameterException. A return of true means only that the request was handed to a new
 * HttpAsyncExecutor, not that the server accepted it.
 *
 * Each call validates its arguments, posts a JSON body to SERVER or SERVER_PAY, and reports
 * through the handler. On bad arguments the handler gets onOtherFailure with ParameterException
 * before the method returns false. A server code other than 0 gives onCommandExecFailure with that
 * code. A transport error gives onOtherFailure with the HttpException. Every callback carries a
 * result built from the same requestId, so callers can match answers to requests.
 *
 * Client for the platform's family and user endpoints. It also tracks the session state and the
 * open device connections. Every call posts a JSON body to SERVER asynchronously and reports back
 * only through the PlatformResultHandler.
 */
public class Session {

	public static final String ACTION_PUSH = "com.velravik.video.sdk.action.ACTION_PUSH";
	
	public static final String EXTRA_PUSH_MSG = "com.velravik.video.sdk.extra.EXTRA_PUSH_MSG";
	
	/**
	 * Action of the broadcast that catchSessionErrorState sends when the server reports one of the
	 * session error codes it handles. That method writes the same text as a literal rather than
	 * reading this constant, so a receiver filtering on this constant matches only while both
	 * spellings stay identical.
	 */
	public static final String ACTION_SESSION_ERROR = "com.velravik.video.sdk.action.ACTION_SESSION_ERROR";
	
	/**
	 * Extra key under which that broadcast carries the raw server code as an int.
	 * catchSessionErrorState also repeats this key as a literal string.
	 */
	public static final String EXTRA_SESSION_ERROR_CODE = "com.velravik.video.sdk.extra.EXTRA_SESSION_ERROR_CODE";

	/**
	 * Extra key for the SessionState that catchSessionErrorState derives from the error code. It
	 * stores that state in sessionState before broadcasting, so the extra and the field agree.
	 */
	public static final String EXTRA_SESSION_STATE = "com.velravik.video.sdk.extra.EXTRA_SESSION_STATE";

	/**
	 * Time of the last initDomain run that got past its throttle, in SystemClock.elapsedRealtime
	 * milliseconds. It starts at 0, so the very first call proceeds only if the device has been up
	 * for at least 30 seconds. It is read and written only inside the static synchronized
	 * initDomain.
	 */
	private static long lastQueryDns = 0;
	
	/**
	 * Starts one lookup of the five platform host names through the given resolver. For each host
	 * it answers, it rewrites the matching endpoint string so that requests built afterwards go to
	 * the returned address. Requests built before the rewrite keep the value they already read.
	 */
	private static void velravikDnsAnalysis(final VelravikDnsServer dnsServer) {
		DanaLog.d("velravikDnsAnalysis start");
		// The lookup runs inside a Runnable handed to AsyncTask.execute. initDomain calls this
		// method five times in a row, and each run writes its answers whenever it reaches the lock
		// below.
		AsyncTask.execute(new Runnable() {

			@Override
			public void run() {
				// The running thread is raised to the highest process priority value (-20) and to
				// the highest Java priority for the duration of the lookup. Both are set back to
				// their defaults at the end of run, so the raised priority does not carry over to
				// the next task that thread runs.
				android.os.Process.setThreadPriority(-20);
				Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
				DanaLog.d("velravikDnsAnalysis Thread:" + Thread.currentThread().getName());
				// The order of this list is a contract with the block below, which reads answers
				// by index. Index 0 is the user API host and 1 the payment host. Index 2 is the
				// feedback host shared by FEEDBACK and FEEDBACK_DOWNLOAD, 3 the connection policy
				// host and 4 the video policy host.
				List<String> domains = new ArrayList<String>();
				domains.add(DnsAnalysisUtil.getHost(SERVER_PATH));
				domains.add(DnsAnalysisUtil.getHost(SERVER_PAY_PATH));
				domains.add(DnsAnalysisUtil.getHost(FEEDBACK_PATH));
				domains.add(DnsAnalysisUtil.getHost("conn-policy.com.example"));
				domains.add(DnsAnalysisUtil.getHost("video-policy.com.example"));
				// Returns a map from host name to a resolved value, or null, in which case no
				// endpoint is touched. A host missing from the map, or mapped to an empty string,
				// also leaves its endpoint unchanged, because each branch below tests
				// TextUtils.isEmpty first.
				Map<String, String> mDnsAnalysis = DnsAnalysisUtil.dnsAnalysisByVelravik(dnsServer, domains);
				
				if (null != mDnsAnalysis) {
					// Session.class is also the monitor taken by the static synchronized
					// initDomain and getSession. These writes therefore cannot interleave with
					// initDomain resetting the same fields, or with getSession restoring a stored
					// session.
					synchronized (Session.class) {
						
						// Each rewrite starts from the constant path, not from the current value,
						// so when several resolvers answer, the last run to take this lock decides
						// the endpoint. For example, if the user host maps to address A, SERVER
						// keeps the scheme, port 8080 and path of SERVER_PATH with only the host
						// part replaced by A.
						if (!TextUtils.isEmpty(mDnsAnalysis.get(domains.get(0)))) { 
							SERVER = SERVER_PATH.replace(domains.get(0), mDnsAnalysis.get(domains.get(0)));
							DanaDevSession.setDebugInfo("VelravikDnsAnalysis:SERVER_PATH---" + SERVER);
						}
						
						if (!TextUtils.isEmpty(mDnsAnalysis.get(domains.get(1)))) { 
							// The payment endpoint is rewritten the same way. The cloud service
							// calls read SERVER_PAY when they build their Request, so only calls
							// made after this point use the new address.
							SERVER_PAY = SERVER_PAY_PATH.replace(domains.get(1), mDnsAnalysis.get(domains.get(1)));
							DanaDevSession.setDebugInfo("VelravikDnsAnalysis:SERVER_PAY_PATH---" + SERVER_PAY);
						}
						
						if (!TextUtils.isEmpty(mDnsAnalysis.get(domains.get(2)))) { 
							FEEDBACK = FEEDBACK_PATH.replace(domains.get(2), mDnsAnalysis.get(domains.get(2)));
							// Both feedback strings use one host, so the single answer at index 2
							// rewrites both of them. Unlike the other branches, no debug info is
							// recorded for this pair.
							FEEDBACK_DOWNLOAD = FEEDBACK_DOWNLOAD_PATH.replace(domains.get(2), mDnsAnalysis.get(domains.get(2)));
						}
						
						if (!TextUtils.isEmpty(mDnsAnalysis.get(domains.get(3)))) { 
							// The policy servers are kept in DanaDevSession. The static field
							// receives the whole rewritten string, while setConnPolicyServer
							// receives only the resolved address, so this branch updates both to
							// keep them in step.
							DanaDevSession.CONN_POLICY_SERVER = "conn-policy.com.example".replace(domains.get(3), mDnsAnalysis.get(domains.get(3)));
							DanaDevSession.setConnPolicyServer(mDnsAnalysis.get(domains.get(3)));
							DanaDevSession.setDebugInfo("VelravikDnsAnalysis:CONN_POLICY_SERVER---" + DanaDevSession.CONN_POLICY_SERVER);
						}
						
						if (!TextUtils.isEmpty(mDnsAnalysis.get(domains.get(4)))) { 
							// Same handling for the video policy host at index 4: the full string
							// goes to the static field and the bare address goes to
							// setVideoPolicyServer.
							DanaDevSession.VIDEO_POLICY_SERVER = "video-policy.com.example".replace(domains.get(4), mDnsAnalysis.get(domains.get(4)));
							DanaDevSession.setVideoPolicyServer(mDnsAnalysis.get(domains.get(4)));
							DanaDevSession.setDebugInfo("VelravikDnsAnalysis:VIDEO_POLICY_SERVER---" + DanaDevSession.VIDEO_POLICY_SERVER);
						}
					}
				}
				// Priority goes back to 0 and NORM_PRIORITY here. This only happens when run
				// reaches its end, after the endpoint writes are done.
				android.os.Process.setThreadPriority(0);
				Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
			}
		});
		// This is logged right after the Runnable has been handed over, so it says nothing about
		// whether any lookup has finished.
		DanaLog.d("velravikDnsAnalysis end");
	}
	
	/**
	 * Resets every endpoint to its host-name default and starts a fresh round of lookups, at most
	 * once per 30 seconds. It runs at class load, from getSession when no session exists, inside a
	 * Runnable at the start of login and reLogin, and in logout's closing task. Being static
	 * synchronized, it holds the Session.class lock while it resets, and the lookup runs take that
	 * same lock before they write.
	 */
	public static synchronized void initDomain(){
		
		DanaLog.d("initDomain diff:" + (SystemClock.elapsedRealtime() - lastQueryDns));
		// Throttle check. With lastQueryDns at 100000 ms and the clock at 120000 ms, the gap is
		// 20000 ms, below 30000, so the call returns without resetting anything. The endpoints
		// then keep whatever addresses earlier lookups wrote.
		if (SystemClock.elapsedRealtime() - lastQueryDns < 30 * 1000) {
			
			DanaLog.d("initDomain return");
			return;
		}
		// The stamp is taken before the lookups start. A second call within the next 30 seconds
		// therefore returns early even while this round's lookups are still pending.
		lastQueryDns = SystemClock.elapsedRealtime();
		
		// Addresses from an earlier round are dropped here. Requests built between this reset and
		// the next answer use the plain host names from the constants.
		SERVER = SERVER_PATH;
		SERVER_PAY = SERVER_PAY_PATH;
		FEEDBACK = FEEDBACK_PATH;
		FEEDBACK_DOWNLOAD = FEEDBACK_DOWNLOAD_PATH;
		// The native policy servers go back to their host-name defaults together with the class's
		// own endpoints, so all six strings start each round from the same state.
		DanaDevSession.CONN_POLICY_SERVER = "conn-policy.com.example";
		DanaDevSession.VIDEO_POLICY_SERVER = "video-policy.com.example";
		
		// Five resolvers are queried, one run each. Because every answer is applied from the
		// constant path, their results overwrite one another as described in velravikDnsAnalysis.
		velravikDnsAnalysis(VelravikDnsServer.QD);
		velravikDnsAnalysis(VelravikDnsServer.HK);
		velravikDnsAnalysis(VelravikDnsServer.HK_OLD);
		velravikDnsAnalysis(VelravikDnsServer.US);
		velravikDnsAnalysis(VelravikDnsServer.EU);
		
		//Maybe Velravik Ip DnsAnalysis has no response,so add local dns analysis to solve it
		AsyncTask.execute(new Runnable() {
			
			@Override
			public void run() {
				// Each fallback waits 4 seconds before asking the device's own resolver, which
				// gives the five resolver runs time to answer first.
				SystemClock.sleep(4 * 1000);
				// The host is taken from the current SERVER. If a resolver answered within the 4
				// seconds, this already holds an address rather than the host name.
				String host = DnsAnalysisUtil.getHost(SERVER);
				String address = DnsAnalysisUtil.dnsAnalysisByNative(host);
				synchronized(Session.class) {
					// The .com test is the only signal that SERVER still holds a host name. Once a
					// resolver rewrite has removed that text, the native answer is discarded. The
					// test and the write both happen under the same lock the resolver runs use.
					if (!TextUtils.isEmpty(address) && SERVER.contains(".com")) {
						SERVER = SERVER.replace(host, address);
						DanaDevSession.setDebugInfo("LocalDnsAnalysis(VelravikDnsAnalysis no response in 4s):SERVER---" + SERVER);
					}
				}
			}
		});
		
		AsyncTask.execute(new Runnable() {
			
			@Override
			public void run() {
				// The payment fallback repeats the user API steps for SERVER_PAY: wait, read the
				// current host, resolve it natively, and rewrite only while the string still
				// contains .com.
				SystemClock.sleep(4 * 1000);
				String host = DnsAnalysisUtil.getHost(SERVER_PAY);
				String address = DnsAnalysisUtil.dnsAnalysisByNative(host);
				synchronized(Session.class) {
					if (!TextUtils.isEmpty(address) && SERVER_PAY.contains(".com")) {
						SERVER_PAY = SERVER_PAY.replace(host, address);
						DanaDevSession.setDebugInfo("LocalDnsAnalysis(VelravikDnsAnalysis no response in 4s):SERVER_PAY---" + SERVER_PAY);
					}
				}
			}
		});
		
		AsyncTask.execute(new Runnable() {
			
			@Override
			public void run() {
				// The feedback fallback keys only on FEEDBACK. The download string is rewritten
				// with the same host below, because both strings name one host.
				SystemClock.sleep(4 * 1000);
				String host = DnsAnalysisUtil.getHost(FEEDBACK);
				String address = DnsAnalysisUtil.dnsAnalysisByNative(host);
				synchronized(Session.class) {
					if (!TextUtils.isEmpty(address) && FEEDBACK.contains(".com")) {
						FEEDBACK = FEEDBACK.replace(host, address);
						// FEEDBACK_DOWNLOAD is rewritten with the host taken from FEEDBACK. If the
						// two strings ever named different hosts, this replace would find nothing
						// and leave the download string unchanged.
						FEEDBACK_DOWNLOAD = FEEDBACK_DOWNLOAD.replace(host, address);
					}
				}
			}
		});
		
		AsyncTask.execute(new Runnable() {
			
			@Override
			public void run() {
				SystemClock.sleep(4 * 1000);
				// For the connection policy server, the host comes from DanaDevSession's current
				// static string, which initDomain reset to the host name before starting this
				// round.
				String host = DnsAnalysisUtil.getHost(DanaDevSession.CONN_POLICY_SERVER);
				String address = DnsAnalysisUtil.dnsAnalysisByNative(host);
				synchronized(Session.class) {
					if (!TextUtils.isEmpty(address) && DanaDevSession.CONN_POLICY_SERVER.contains(".com")) {
						DanaDevSession.CONN_POLICY_SERVER = DanaDevSession.CONN_POLICY_SERVER.replace(host, address);
						// As in the resolver branch, the full rewritten string stays in the static
						// field and only the address is passed to the setter.
						DanaDevSession.setConnPolicyServer(address);
						DanaDevSession.setDebugInfo("LocalDnsAnalysis(VelravikDnsAnalysis no response in 4s):CONN_POLICY_SERVER---" + DanaDevSession.CONN_POLICY_SERVER);
					}
				}
			}
		});
		
		AsyncTask.execute(new Runnable() {
			
			@Override
			public void run() {
				// The video policy fallback mirrors the connection policy one, keyed on
				// VIDEO_POLICY_SERVER and applied through setVideoPolicyServer.
				SystemClock.sleep(4 * 1000);
				String host = DnsAnalysisUtil.getHost(DanaDevSession.VIDEO_POLICY_SERVER);
				String address = DnsAnalysisUtil.dnsAnalysisByNative(host);
				synchronized(Session.class) {
					if (!TextUtils.isEmpty(address) && DanaDevSession.VIDEO_POLICY_SERVER.contains(".com")) {
						DanaDevSession.VIDEO_POLICY_SERVER = DanaDevSession.VIDEO_POLICY_SERVER.replace(host, address);
						DanaDevSession.setVideoPolicyServer(address);
						DanaDevSession.setDebugInfo("LocalDnsAnalysis(VelravikDnsAnalysis no response in 4s):VIDEO_POLICY_SERVER---" + DanaDevSession.VIDEO_POLICY_SERVER);
					}
				}
			}
		});
	}
	
	/**
	 * Account name given to login. reLogin sends it again, addFeedbackIssue reports it as the
	 * issue's author, and getDeviceAddState uses it as the owner of devices the server marks as
	 * added by this account.
	 */
	private String username;
	/**
	 * 密码
	 */
	private String password;
	
	/**
	 * User id returned by the server in UserAuthResponse. reLogin replaces it with the id from the
	 * new response. The device list and device info calls copy it into DevicePretreatInfo entries
	 * and into each Device's access settings.
	 */
	private String userId;
	/**
	 * Numeric form of the AppType used at login, from AppType.getNum. getSession restores it from
	 * the preferences, where -100 stands for "not stored".
	 */
	private int appType;
	
	/**
	 * Devices known to this session, keyed by device id. The getDeviceList variants add or refresh
	 * entries and reuse existing Device objects, and getDeviceOtherInfo only reads it. logout,
	 * releaseResource, reLogin and catchSessionErrorState empty it; logout, catchSessionErrorState
	 * and releaseResource(true) also destroy the connections first.
	 */
	private Map<String, Device> deviceMap;
	
	/**
	 * Default user API endpoint. SERVER starts from it, and initDomain resets SERVER to it before
	 * each lookup round. Most requests in this class are sent here.
	 */
	private static final String SERVER_PATH = "https://video-cms.com.example:8080/apiv3/user";
	private static final String DEVICE_INFO_PHOTO_PATH = "http://203.0.113.10:8089/down1";
	
	/**
	 * Default endpoint for the cloud service payment calls, from getCloudServices through
	 * getCloudServiceConversionPrice, including the order creation in between.
	 */
	private static final String SERVER_PAY_PATH = "https://cloud-service.com.example:8083/apiv3/video_cloud_service";
	/**
	 * Default feedback API endpoint, used by getFeedbackService, addFeedbackIssue and
	 * addFeedbackIssueAttachment. Its host is shared with the download path below, which is why
	 * one lookup answer rewrites both.
	 */
	private static final String FEEDBACK_PATH = "https://support.com.example:8088/dana";
	private static final String FEEDBACK_DOWNLOAD_PATH = "https://support.com.example:8088/down1";
	
	/**
	 * Live user API endpoint, read each time a Request is built. It is package-visible so that
	 * Session.SERVER can be read elsewhere in the package. Its only writers are initDomain and the
	 * lookup runs, and all of them hold the Session.class lock.
	 */
	static String SERVER = SERVER_PATH;
	
	/**
	 * Live payment endpoint. It is rewritten exactly like SERVER, from the resolver answer at
	 * index 1 or from the native fallback.
	 */
	private static String SERVER_PAY = SERVER_PAY_PATH;
	
	private static String FEEDBACK = FEEDBACK_PATH;
	
	private static String FEEDBACK_DOWNLOAD = FEEDBACK_DOWNLOAD_PATH;
	
	/**
	 * The current session. Every constructor call assigns it, and login and reLogin assign it
	 * again on success. getSession fills it from the preferences when it is empty, and logout sets
	 * it to null.
	 */
	static Session session;
	
	static {
		// Runs one initDomain when the class loads. Java runs static initializers in text order,
		// so this block must stay below the endpoint fields: placed above them, their initializers
		// would run afterwards and reset any address a fast lookup had already written. It also
		// stamps lastQueryDns, so a getSession or login within the next 30 seconds skips its own
		// reset.
		initDomain();
	}
	
	/**
	 * ONLINE or OFFLINE as set by the login paths and logout, or the state catchSessionErrorState
	 * derives from an error code. catchSessionErrorState acts only while this is ONLINE.
	 */
	private SessionState sessionState;
	
	/**
	 * Builds a session in OFFLINE state with an empty device map and registers the user id and
	 * password with the native layer. Its last step publishes the instance through the static
	 * session field, so constructing a Session anywhere replaces the current one.
	 */
	private Session(String username, String password, String userId, int appType) {
		DanaLog.d("new Session Instance:" + username + " " + userId + " " + appType);
		// The credentials are kept as given. reLogin later sends this same pair unchanged, and
		// modifyPassword is the only method that replaces the password afterwards.
		this.username = username;
		this.password = password;
		this.userId = userId;
		this.appType = appType;
		this.deviceMap = new HashMap<String, Device>();
		// OFFLINE is the default for a plain construction. The five-argument constructor overrides
		// it right after this constructor returns.
		sessionState = SessionState.OFFLINE;
		
		// The native device session receives the credentials here. reLogin repeats this call after
		// it learns a possibly different user id.
		DanaDevSession.setAccountInfo(userId, password);
		
		// Assigned last, after all fields are set, so code that reads the static reference never
		// sees a half-built instance from this constructor.
		session = this;
	}
	
	/**
	 * Used by getSession and login to create an already ONLINE session. The state is assigned
	 * after the delegated constructor, which first sets OFFLINE.
	 */
	Session(String username, String password, String userId, int appType, SessionState sessionState)
	{
		this(username, password, userId, appType);
		this.sessionState = sessionState;
	}
	
	/**
	 * 获取共享配置文件中保存的Session对象,如果没有则返回null.
	 */
	public synchronized static Session getSession() {
		
		// Only the first call after startup or logout does any work. It needs username, password
		// and user id all non-empty, and an app type other than the -100 default; otherwise
		// session stays null and null is returned. Being static synchronized, two threads cannot
		// both build a session here.
		if (session == null) {
			// Called before the preferences are read, so a restored session starts from default
			// endpoints and a new lookup round, unless the 30 second throttle skips the reset.
			initDomain();
			final Context context = Velravik.getContext();
			// These are the same preferences that login writes and logout clears with commit, so a
			// logout followed by getSession finds nothing to restore.
			SharedPreferences sharedPreferences = context.getSharedPreferences("Velravik_Session", Context.MODE_PRIVATE);
			String username = sharedPreferences.getString("username", "");
			String password = sharedPreferences.getString("password", "");
			String userid = sharedPreferences.getString("userid", "");
			String country = sharedPreferences.getString("country", "ZH");
			// -100 is the default that means no app type was stored. login writes the real value
			// with putInt.
			int apptype = sharedPreferences.getInt("apptype", -100);
			
			if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(userid) && -100 != apptype) {
				// A restored session is marked ONLINE without contacting the server. An expired
				// login is only noticed when a later reply carries one of the codes
				// catchSessionErrorState handles.
				session = new Session(username, password, userid, apptype, SessionState.ONLINE);
				
				// The service start is posted to the main looper with a 100 ms delay, so it runs
				// on the main thread after getSession has returned.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					
					@Override
					public void run() {
						Intent intent = new Intent(context, VelravikService.class);
						context.startService(intent);
					}
				}, 100);
			}
		}
		
		return session;
	}
	
	public String getUsername() {
		return this.username;
	}
	
	public String getPassword() {
		return this.password;
	}
	
	public int getAppType() {
		return this.appType;
	}
	
	public String getUserId() {
		return this.userId;
	}
	
	/**
	 * Reads the country code from the shared preferences on every call; getCountryCodes and
	 * getCurrentCountryCodes are the methods that write it. With nothing stored, it returns CN.
	 */
	public String getCountry(){
		SharedPreferences sharedPreferences = Velravik
				.getContext()
				.getSharedPreferences("Velravik_Session", Context.MODE_PRIVATE);
		String country = sharedPreferences.getString("country", "CN");
		return country;
	}
	
	public SessionState getSessionState() {
		return this.sessionState;
	}
	
	/**
	 * Convenience overload that logs in without a push id by passing null to the full version.
	 */
	public static boolean login(final int requestId, final String username, final String password, final AppType appType, final String location,
			PlatformResultHandler loginHandler) {
		return login(requestId, username, password, appType, null, location, loginHandler);
	}
	
	/**
	 * Static login. It checks that both credentials are non-empty and sends a UserAuthRequest. On
	 * a zero reply code it stores the credentials, builds the new ONLINE session and starts the
	 * background service. It returns false only for empty credentials, after onOtherFailure has
	 * been called; true means the request was handed to the executor.
	 */
	public static boolean login(final int requestId, final String username, final String password, final AppType appType, final String pushId, final String location,
			PlatformResultHandler loginHandler) {
		// The endpoint reset runs inside a separate Runnable, so login does not wait for it. The
		// request below may therefore still use an endpoint from before the reset.
		AsyncTask.execute(new Runnable() {
			
			@Override
			public void run() {
				initDomain();
			}
		});
		
		boolean result;
		// A null or empty username or password fails locally. The push id and location are not
		// checked, and null values for them are sent as they are.
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			result = false;
			if (loginHandler != null) {
				// The failure result carries only the request id, so the caller can tell which
				// login attempt was rejected.
				loginHandler.onOtherFailure(new LoginResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
			}
		} else {
			DanaLog.d("login:" + username + " " + pushId + " " + location);
			Locale locale = Locale.getDefault();
			// Language tag sent to the server: the locale's language and country joined by an
			// underscore. An English-language device set to the US sends en_US.
			String app_lang = locale.getLanguage() + "_" + locale.getCountry();
			// SERVER is read now. An address written by a lookup after this point does not affect
			// this request.
			Request request = new Request(SERVER);
			// The app type is passed as the enum here; in the preferences it is stored as its
			// getNum value.
			request.setHttpBody(new JsonBody(new UserAuthRequest(requestId, username, password, pushId, appType, app_lang, location)));
			
			// Static calls pass an HTTP client created from the app context, because there is no
			// session yet.
			VelravikHttpClient client = VelravikHttpClient.newApacheHttpClient(Velravik.getContext());
			HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
			asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {

				@Override
				protected void onSuccess(BaseResponse res, Response resp) {
					// Only code 0 counts as success. Any other code goes to onCommandExecFailure
					// and leaves the stored credentials and the current session unchanged.
					if (res.code == 0) {
						Context context = Velravik.getContext();
						SharedPreferences sharedPreferences = context.getSharedPreferences("Velravik_Session", Context.MODE_PRIVATE);
						// Username, password and app type are written in one apply, and the user
						// id follows in a second apply once the reply body is parsed. getSession
						// restores a session only when all four values are present.
						sharedPreferences.edit().putString("username", username).putString("password", password)
								.putInt("apptype", appType.getNum())
								.apply();
						
						DanaLog.w("user auth success:");
						// The body is parsed only after the credentials have been stored, so a
						// body that fails to parse still leaves them in the preferences.
						UserAuthResponse userAuthResponse = res.getBody(UserAuthResponse.class);
						String userid = userAuthResponse.user_id;
						sharedPreferences.edit().putString("userid", userid).apply();
						
						// The constructor also publishes this instance through the static session
						// field and passes the new user id to the native layer.
						session = new Session(username, password, userid, appType.getNum(), SessionState.ONLINE);
						
						// The handler receives the parsed UserAuthResponse as the result body, and
						// it is called before the background service is started.
						if (loginHandler != null) {
							LoginResult mLoginResult = new LoginResult(requestId);
							mLoginResult.setBody(userAuthResponse);
							loginHandler.onSuccess(mLoginResult);
						}
						Intent intent = new Intent(context, VelravikService.class);
						// The service is started only on the success path. A failed login leaves a
						// running service, if any, untouched.
						context.startService(intent);
					} else {
						DanaLog.d("user auth fail(parser):" + res.code);
						if (loginHandler != null) {
							loginHandler.onCommandExecFailure(new LoginResult(requestId), res.code);
						}
					}
				}

				@Override
				protected void onFailure(HttpException error, Response resp) {
					DanaLog.d("user auth fail(http):" + error);
					if (loginHandler != null) {
						// Transport failures arrive here with the HttpException. No state is
						// changed and nothing is stored.
						loginHandler.onOtherFailure(new LoginResult(requestId), error);
					}
				}
			});
			result = true;
		}
		return result;
	}
	
	/**
	 * Authenticates again with this session's stored username and password and, on success, resets
	 * its runtime state in place. No arguments are checked and it always returns true; a rejection
	 * or a transport error is reported only through reLoginHandler.
	 */
	public boolean reLogin(final int requestId, final String pushId, final String location, AppType appType, final PlatformResultHandler reLoginHandler) {
		// Same non-blocking endpoint reset as in login, started before the request is built.
		AsyncTask.execute(new Runnable() {
			
			@Override
			public void run() {
				initDomain();
			}
		});
		
		DanaLog.d("reLogin:" + username + " " + pushId + " " + location);
		Locale locale = Locale.getDefault();
		String app_lang = locale.getLanguage() + "_" + locale.getCountry();
		Request request = new Request(SERVER);
		// The credentials come from this instance, so a password changed earlier through
		// modifyPassword is the one sent.
		request.setHttpBody(new JsonBody(new UserAuthRequest(requestId, username, password, pushId, appType, app_lang, location)));
		
		VelravikHttpClient client = VelravikHttpClient.newApacheHttpClient(Velravik.getContext());
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		// Unlike login, this uses the executor's default client, as the other instance methods do.
		asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {

			@Override
			protected void onSuccess(final BaseResponse result, Response res) {
				// Work after a successful HTTP reply is moved into a SimpleTask, whose
				// doInBackground holds the wait and cleanup while onPostExecute reports to the
				// handler.
				new SimpleTask<Void>() {
					
					
					@Override
					protected Void doInBackground() {
						// Wait up to 4.5s for the server host to be resolved to an IP
						for(int i = 0; i < 45 && SERVER.contains(".com") ; i++) {
							// The polling loop also runs when the reply code is non-zero, so the
							// handler hears about a rejection only after the same wait.
							SystemClock.sleep(100);
						}
						
						// The state reset below happens only for code 0. A rejected reLogin leaves
						// the user id, device map and session state as they were.
						if (result.code == 0) {
							DanaLog.w("UserAuth success");
							// releaseResource(false) stops the service and drops deviceMap entries
							// without destroying their connections. It then sleeps 500 ms,
							// blocking this task for that time.
							releaseResource(false);
							Context context = Velravik.getContext();
							UserAuthResponse userAuthResponse = result.getBody(UserAuthResponse.class);
							// The server may return a different user id. It replaces the old one
							// before the native layer is told about it a few lines down.
							userId = userAuthResponse.user_id;
							deviceMap.clear();
							sessionState = SessionState.ONLINE;
							// Makes this instance current again. This matters when logout or
							// another login has replaced the static reference in the meantime.
							session = Session.this;
							// Native account info is refreshed with the possibly new user id and
							// the unchanged password.
							DanaDevSession.setAccountInfo(userId, password);
							Intent intent = new Intent(context, VelravikService.class);
							// The service is restarted only after the new user id and credentials
							// are in place.
							context.startService(intent);
						}
						
						return null;
					}
					

					@Override
					protected void onPostExecute(Void resultVoid) {
						// The reply code is checked again here because doInBackground does not
						// pass its outcome on. The handler result carries no user data, unlike
						// login's.
						if (result.code == 0) {
							DanaLog.w("UserAuth success");
							if (reLoginHandler != null) {
								reLoginHandler.onSuccess(new ReLoginResult(requestId));
							}
						} else {
							DanaLog.w("UserAuth fail:" + result.code);
							if (reLoginHandler != null) {
								reLoginHandler.onCommandExecFailure(new ReLoginResult(requestId), result.code);
							}
						}
					}
				}.execute();
			}

			@Override
			protected void onFailure(HttpException error, Response res) {
				DanaLog.e("UserAuth fail:" + error);
				if (reLoginHandler != null) {
					// A transport failure skips the wait and the cleanup entirely and goes
					// straight to the handler.
					reLoginHandler.onOtherFailure(new ReLoginResult(requestId), error);
				}
			}
		});
		
		return true;
	}

	/**
	 * Sends one heartbeat for the current session. There is nothing to validate, so it always
	 * returns true. A non-zero reply code goes to catchSessionErrorState first, which may take the
	 * session offline before the handler hears of the failure.
	 */
	public boolean sendHearbit(final int requestId, final PlatformResultHandler handler) {
		Request request = new Request(SERVER);
		request.setHttpBody(new JsonBody(new UserHbRequest(requestId)));
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
		asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {

			@Override
			protected void onSuccess(BaseResponse data, Response res) {
				if (data.code == 0) {
					if (handler != null) {
						handler.onSuccess(new SendHearbitResult(requestId));
					}
				} else {
					catchSessionErrorState(data.code);
					if(handler != null)
					{
						// The handler still receives the raw code after catchSessionErrorState has
						// run, so callers see the failure even when the session state has already
						// changed.
						handler.onCommandExecFailure(new SendHearbitResult(requestId), data.code);
					}
				}
			}

			@Override
			protected void onFailure(HttpException error, Response res) {
				if (handler != null) {
					handler.onOtherFailure(new SendHearbitResult(requestId), error);
				}
			}
		});
		return true;
	}
	
	/**
	 * Signs out locally whatever the server answers. It stops the service, sends a logout request
	 * whose reply is ignored, queues the destruction of every device connection, clears the stored
	 * credentials and the static session, and reports onSuccess from the closing task. It returns
	 * true without waiting for the server.
	 */
	public boolean logout(final int requestId, final PlatformResultHandler handler) {
		
		// Going OFFLINE first makes catchSessionErrorState return early for replies that arrive
		// during logout, so no session error broadcast is sent for this session.
		sessionState = SessionState.OFFLINE;
		
		DanaLog.d("logout", "session logout in method : " + System.currentTimeMillis());
		
		Context context = Velravik.getContext();
		Intent intent = new Intent(context, VelravikService.class);
		// The service is stopped before the logout request is even built, so no heartbeat from it
		// overlaps the sign-out.
		context.stopService(intent);
		
		DanaLog.d("logout", "stop heartbeat : " + System.currentTimeMillis());
		
		Request req = new Request(SERVER);
		// The logout request carries only the request id. The session is identified by whatever
		// the HTTP client sends along with it.
		req.setHttpBody(new JsonBody(new UserLogoutRequest(requestId)));
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
		// Both callbacks are empty. Local cleanup neither waits for nor depends on the server's
		// answer.
		asyncExcutor.execute(req, new HttpModelHandler<BaseResponse>() {

			@Override
			protected void onSuccess(BaseResponse data, Response res) {

			}

			@Override
			protected void onFailure(HttpException error, Response res) {

			}
		});
		
		DanaLog.d("logout", "send req : " + System.currentTimeMillis());
		
		Set<Map.Entry<String, Device>> set = deviceMap.entrySet();
		// Each device gets its own destroy task. start receives the closing task that empties the
		// map and reports success.
		TaskExecutor.CyclicBarrierExecutor executor = TaskExecutor.newCyclicBarrierExecutor();
		for (Map.Entry<String, Device> entry : set) {
			
			final Device device = entry.getValue();
			SimpleTask<Void> task = new SimpleTask<Void>() {

				@Override
				protected Void doInBackground() {
					DanaLog.d("logout", "thread id =  " + Thread.currentThread().getId());
					// getConnection is called without a null check, so every Device in the map
					// must hold a connection by the time logout runs.
					device.getConnection().destroy();
					return null;
				}
			};
			executor.put(task);
		}
		executor.start(new SimpleTask<Void>() {

			@Override
			protected Void doInBackground() {
				// From here on the map is emptied and endpoints are reset. These steps are grouped
				// after the destroy tasks so the map still holds every device while its connection
				// is being destroyed.
				DanaLog.d("logout", "cyclicbarrier arrive: " + System.currentTimeMillis());
				
				deviceMap.clear();
				// Resets endpoints for the next login, subject to the 30 second throttle.
				initDomain();
				
				DanaLog.d("logout", "cyclicbarrier over: " + System.currentTimeMillis());
				
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// With a null handler nothing is reported. Otherwise the handler always gets
				// onSuccess, because logout has no failure path.
				if (handler != null) {
					DanaLog.d("logout", "cyclicbarrier arrive thread id =  " + Thread.currentThread().getId());
					handler.onSuccess(new LogoutResult(requestId));
				}
				System.gc();
			}
		});
		SharedPreferences sharedPreferences = Velravik.getContext().getSharedPreferences("Velravik_Session", Context.MODE_PRIVATE);
		// commit writes synchronously, so the preferences are already empty when logout returns,
		// and a following getSession finds nothing to restore.
		sharedPreferences.edit().clear().commit();
		// The static reference is cleared while the destroy tasks may still be queued. They keep
		// working on this instance's own fields.
		session = null;
		DanaLog.d("logout", "session logout return: " + System.currentTimeMillis());
		return true;
	}

	/**
	 * Stops the background service, optionally destroys every connection, and empties deviceMap.
	 * It then blocks the calling thread for 500 ms and requests garbage collection. reLogin calls
	 * it with false from inside doInBackground.
	 */
	private void releaseResource(boolean isDestroyConn) {
		DanaLog.d("releaseResource");
		Context context = Velravik.getContext();
		Intent intent = new Intent(context, VelravikService.class);
		context.stopService(intent);
		// With false, connections are left as they are and only their map entries are removed.
		if (isDestroyConn) {
			Set<Map.Entry<String, Device>> set = deviceMap.entrySet();
			for (Map.Entry<String, Device> entry : set) {
				Device device = entry.getValue();
				// Connections are destroyed one after another on the calling thread here, unlike
				// logout, which gives each one its own task.
				device.getConnection().destroy();
			}
		}
		// The map is cleared in both modes, so after this call the session knows no devices until
		// the next device list request.
		deviceMap.clear();
		
		// The sleep blocks whoever calls this method, which is why reLogin calls it from
		// doInBackground rather than from the reply callback.
		SystemClock.sleep(500);
		
		System.gc();
	}
	




    /**
     * Static registration without a phone code; an empty phone code is sent. userName and password
     * must be non-empty, and userType non-null. manufacturerCode only has to be non-null, so an
     * empty code passes.
     */
    public static boolean regist(final int requestId,
                                 String userName, String password, UserType userType,
                                 String manufacturerCode, final PlatformResultHandler handler) {
        // Local checks cover only null and empty values. Format rules for the account name or the
        // password are left to the server.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password) ||
                userType == null || manufacturerCode == null) {
            if (handler != null) {
                handler.onOtherFailure(new RegistResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        Request req = new Request(SERVER);
        // The empty string in the last position is the phone code. The overload below fills that
        // slot from its phoneCode parameter.
        req.setHttpBody(new JsonBody(new UserRegRequest(requestId,
                userName, password, userType, manufacturerCode, "")));
        VelravikHttpClient client = VelravikHttpClient.newApacheHttpClient(Velravik.getContext());
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
        asyncExcutor.execute(req, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse data, Response res) {
                if (handler != null) {
                    if (data.code == 0) {
                        handler.onSuccess(new RegistResult(requestId));
                    } else {
                        handler.onCommandExecFailure(
                                new RegistResult(requestId), data.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response res) {
                if (handler != null) {
                    handler.onOtherFailure(new RegistResult(requestId), e);
                }
            }
        });
        return true;
    }

    /**
     * Same as the overload above but forwards phoneCode, which may be empty but not null.
     */
    static public boolean regist(final int requestId,
                                 String userName, String password, UserType userType,
                                 String manufacturerCode, String phoneCode, final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password) ||
                userType == null || manufacturerCode == null || phoneCode == null) {
            if (handler != null) {
                handler.onOtherFailure(new RegistResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        Request req = new Request(SERVER);
        req.setHttpBody(new JsonBody(new UserRegRequest(requestId,
                userName, password, userType, manufacturerCode, phoneCode)));
        VelravikHttpClient client = VelravikHttpClient.newApacheHttpClient(Velravik.getContext());
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
        asyncExcutor.execute(req, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse data, Response res) {
                if (handler != null) {
                    if (data.code == 0) {
                        handler.onSuccess(new RegistResult(requestId));
                    } else {
                        handler.onCommandExecFailure(
                                new RegistResult(requestId), data.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response res) {
                if (handler != null) {
                    handler.onOtherFailure(new RegistResult(requestId), e);
                }
            }
        });
        return true;
    }

    /**
     * Confirms a registration with the activation code; this overload sends an empty phone code.
     * Both the name and the code must be non-empty.
     */
    public static boolean checkRegist(final int requestId,
                                      String userName, String activeCode,
                                      final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(activeCode)) {
            if (handler != null) {
                handler.onOtherFailure(new CheckRegistResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        Request request = new Request(SERVER);
        // The phone code slot is again filled with an empty string, matching the registration
        // overload without a phone code.
        request.setHttpBody(new JsonBody(new UserRegCheckRequest(requestId,
                userName, activeCode, "")));
        VelravikHttpClient client = VelravikHttpClient.newApacheHttpClient(Velravik.getContext());
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
        asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse data, Response res) {
                if (handler != null) {
                    if (data.code == 0) {
                        handler.onSuccess(new CheckRegistResult(requestId));
                    } else {
                        handler.onCommandExecFailure(
                                new CheckRegistResult(requestId), data.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response res) {
                if (handler != null) {
                    handler.onOtherFailure(new CheckRegistResult(requestId), e);
                }
            }
        });
        return true;
    }

    /**
     * Phone-code variant of checkRegist. A null phoneCode is rejected, while an empty one is sent
     * as given.
     */
    public static boolean checkRegist(final int requestId,
                                      String userName, String activeCode, String phoneCode,
                                      final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(activeCode) || phoneCode == null) {
            if (handler != null) {
                handler.onOtherFailure(new CheckRegistResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new UserRegCheckRequest(requestId,
                userName, activeCode, phoneCode)));
        VelravikHttpClient client = VelravikHttpClient.newApacheHttpClient(Velravik.getContext());
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
        asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse data, Response res) {
                if (handler != null) {
                    if (data.code == 0) {
                        handler.onSuccess(new CheckRegistResult(requestId));
                    } else {
                        handler.onCommandExecFailure(
                                new CheckRegistResult(requestId), data.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response res) {
                if (handler != null) {
                    handler.onOtherFailure(new CheckRegistResult(requestId), e);
                }
            }
        });
        return true;
    }


    /**
     * Asks the server to start password recovery for userName, sending an empty phone code.
     */
    public static boolean forgetPassword(final int requestId,
                                         String userName, final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(userName)) {
            if (handler != null) {
                handler.onOtherFailure(new ForgetPasswordResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        Request request = new Request(SERVER);
        // Only the account name and an empty phone code are sent. Nothing from a session is
        // involved, which is why this method is static.
        request.setHttpBody(new JsonBody(new UserForgetPwdRequest(requestId, userName, "")));
        VelravikHttpClient client = VelravikHttpClient.newApacheHttpClient(Velravik.getContext());
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
        asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse data, Response res) {
                if (handler != null) {
                    if (data.code == 0) {
                        handler.onSuccess(new ForgetPasswordResult(requestId));
                    } else {
                        handler.onCommandExecFailure(
                                new ForgetPasswordResult(requestId), data.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response res) {
                if (handler != null) {
                    handler.onOtherFailure(new ForgetPasswordResult(requestId), e);
                }
            }
        });
        return true;
    }

    /**
     * Phone-code variant of forgetPassword. phoneCode may be empty but not null.
     */
    public static boolean forgetPassword(final int requestId,
                                         String userName, String phoneCode, final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(userName) || phoneCode == null) {
            if (handler != null) {
                handler.onOtherFailure(new ForgetPasswordResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new UserForgetPwdRequest(requestId, userName, phoneCode)));
        VelravikHttpClient client = VelravikHttpClient.newApacheHttpClient(Velravik.getContext());
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
        asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse data, Response res) {
                if (handler != null) {
                    if (data.code == 0) {
                        handler.onSuccess(new ForgetPasswordResult(requestId));
                    } else {
                        handler.onCommandExecFailure(
                                new ForgetPasswordResult(requestId), data.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response res) {
                if (handler != null) {
                    handler.onOtherFailure(new ForgetPasswordResult(requestId), e);
                }
            }
        });
        return true;
    }


    /**
     * Completes password recovery with the check code and the new password. All three strings must
     * be non-empty.
     */
    public static boolean checkForgetPassword(final int requestId,
                                              String userName, String newPass, String checkCode,
                                              final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(newPass) ||
                TextUtils.isEmpty(checkCode)) {
            if (handler != null) {
                handler.onOtherFailure(new CheckForgetPasswordResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        Request request = new Request(SERVER);
        // UserForgetPwdCheckRequest takes the check code before the new password, the reverse of
        // this method's parameter order. Keep that order when editing the call.
        request.setHttpBody(new JsonBody(new UserForgetPwdCheckRequest(requestId,
                userName, checkCode, newPass, "")));
        VelravikHttpClient client = VelravikHttpClient.newApacheHttpClient(Velravik.getContext());
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
        asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse data, Response res) {
                if (handler != null) {
                    if (data.code == 0) {
                        handler.onSuccess(new CheckForgetPasswordResult(requestId));
                    } else {
                        handler.onCommandExecFailure(
                                new CheckForgetPasswordResult(requestId), data.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response res) {
                if (handler != null) {
                    handler.onOtherFailure(new CheckForgetPasswordResult(requestId), e);
                }
            }
        });
        return true;
    }

    /**
     * Phone-code variant of checkForgetPassword, with the same swap between parameter order and
     * request order.
     */
    public static boolean checkForgetPassword(final int requestId,
                                              String userName, String newPass, String checkCode, String phoneCode,
                                              final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(newPass) ||
                TextUtils.isEmpty(checkCode) || phoneCode == null) {
            if (handler != null) {
                handler.onOtherFailure(new CheckForgetPasswordResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        Request request = new Request(SERVER);
        // Here the request order is name, check code, new password and then phone code, again
        // reversing newPass and checkCode from the parameter list.
        request.setHttpBody(new JsonBody(new UserForgetPwdCheckRequest(requestId,
                userName, checkCode, newPass, phoneCode)));
        VelravikHttpClient client = VelravikHttpClient.newApacheHttpClient(Velravik.getContext());
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
        asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse data, Response res) {
                if (handler != null) {
                    if (data.code == 0) {
                        handler.onSuccess(new CheckForgetPasswordResult(requestId));
                    } else {
                        handler.onCommandExecFailure(
                                new CheckForgetPasswordResult(requestId), data.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response res) {
                if (handler != null) {
                    handler.onOtherFailure(new CheckForgetPasswordResult(requestId), e);
                }
            }
        });
        return true;
    }

    /**
     * Changes the signed-in account's password on the server. On success, the new password
     * replaces the in-memory copy that reLogin and later device access settings use.
     */
    public boolean modifyPassword(final int requestId, final String newPass, final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(newPass)) {
            if (handler != null) {
                handler.onOtherFailure(new ModifyPasswordResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        Request request = new Request(SERVER);
        // UserEditRequest carries only the request id and the new password. The old password is
        // not sent.
        request.setHttpBody(new JsonBody(new UserEditRequest(requestId, newPass)));
        // Instance methods build the executor without an explicit client. The static methods pass
        // one made from Velravik.getContext() instead.
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
        asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse data, Response res) {
                if (data.code == 0) {
                    // The field changes only after a zero reply, so a rejected change leaves the
                    // old password in use.
                    Session.this.password = newPass;
                    if (handler != null) {
                        handler.onSuccess(new ModifyPasswordResult(requestId));
                    }
                } else {
                    // The session check comes before the failure callback, so the handler may see
                    // the failure after the session has already gone offline.
                    Session.this.catchSessionErrorState(data.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new ModifyPasswordResult(requestId), data.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response res) {
                if (handler != null) {
                    handler.onOtherFailure(new ModifyPasswordResult(requestId), e);
                }
            }
        });
        return true;
    }

    /**
     * Sets the account's display name. An empty name is rejected locally.
     */
    public boolean setAccountAlias(final int requestId, final String newName, final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(newName)) {
            if (handler != null) {
                handler.onOtherFailure(new SetAccountAliasResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        Request request = new Request(SERVER);
        // Only the new name is sent, and no local copy of it is kept in this class.
        request.setHttpBody(new JsonBody(new UserSetLikeNameRequest(requestId, newName)));
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
        asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse data, Response res) {
                if (data.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new SetAccountAliasResult(requestId));
                    }
                } else {
                    Session.this.catchSessionErrorState(data.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new SetAccountAliasResult(requestId), data.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response res) {
                if (handler != null) {
                    handler.onOtherFailure(new SetAccountAliasResult(requestId), e);
                }
            }
        });
        return true;
    }

    /**
     * Sets the account's signature text. An empty string is rejected locally, so this call cannot
     * clear the signature.
     */
    public boolean setAccountSign(final int requestId, final String newSign, final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(newSign)) {
            if (handler != null) {
                handler.onOtherFailure(new SetAccountSignResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new UserSetSignRequest(requestId, newSign)));
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
        asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse data, Response res) {
                if (data.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new SetAccountSignResult(requestId));
                    }
                } else {
                    Session.this.catchSessionErrorState(data.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new SetAccountSignResult(requestId), data.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response res) {
                if (handler != null) {
                    handler.onOtherFailure(new SetAccountSignResult(requestId), e);
                }
            }
        });
        return true;
    }

    /**
     * Uploads a new account photo that the caller has already encoded as Base64 text. Only
     * emptiness is checked, not the encoding.
     */
    public boolean setAccountPortrait(final int requestId, final String photoBase64, final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(photoBase64)) {
            if (handler != null) {
                handler.onOtherFailure(new SetAccountPortraitResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        Request request = new Request(SERVER);
        // The whole encoded image travels inside the JSON body, so its size is bounded only by
        // what the HTTP client and the server accept.
        request.setHttpBody(new JsonBody(new UserSetPhotoRequest(requestId, photoBase64)));
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
        asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse data, Response res) {
                if (data.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new SetAccountPortraitResult(requestId));
                    }
                } else {
                    Session.this.catchSessionErrorState(data.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new SetAccountPortraitResult(requestId), data.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response res) {
                if (handler != null) {
                    handler.onOtherFailure(new SetAccountPortraitResult(requestId), e);
                }
            }
        });
        return true;
    }


    /**
     * Looks up another user's public profile by account name and hands the handler a UserInfo
     * built from name, alias, signature and photo URL. Being static, it needs no session and never
     * calls catchSessionErrorState.
     */
    public static boolean getUserInfo(final int requestId, String userName,
                                      final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(userName)) {
            if (handler != null) {
                handler.onOtherFailure(new GetUserInfoResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new UserInfoRequest(requestId, userName)));
        VelravikHttpClient client = VelravikHttpClient.newApacheHttpClient(Velravik.getContext());
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
        asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse data, Response res) {
                if (data.code == 0) {
                    // Only the four profile fields are copied from UserInfoResponse into the
                    // UserInfo.
                    UserInfoResponse info = data.getBody(UserInfoResponse.class);
                    UserInfo userInfo = new UserInfo(info.user_name, info.like_name,
                            info.sign_text, info.photo_url);
                    if (handler != null) {
                        handler.onSuccess(new GetUserInfoResult(requestId, userInfo));
                    }
                } else {
                    if (handler != null) {
                        handler.onCommandExecFailure(new GetUserInfoResult(requestId), data.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response res) {
                if (handler != null) {
                    handler.onOtherFailure(new GetUserInfoResult(requestId), e);
                }
            }
        });
        return true;
    }

    /**
     * Blocking variant. It runs the request on the calling thread and encodes the outcome in the
     * returned result, using request id 0.
     */
    public static GetUserInfoResult getUserInfo(String userName) {
        if (TextUtils.isEmpty(userName)) {
            // An empty name returns a bare result with neither an error code nor an exception, and
            // the network is not touched.
            return new GetUserInfoResult(0);
        }
        Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new UserInfoRequest(0, userName)));
        VelravikHttpClient client = VelravikHttpClient.newApacheHttpClient(Velravik.getContext());
        // execute blocks until the reply or a failure, so this method must not be called on a
        // thread that has to stay responsive.
        Response res = client.execute(request);
        // isSuccess covers the HTTP exchange only. The platform code inside the body is checked
        // separately below.
        if (res.isSuccess()) {
            BaseResponse baseResponse = res.getObject(BaseResponse.class);
            if (baseResponse.code == 0) {
                UserInfoResponse info = baseResponse.getBody(UserInfoResponse.class);
                UserInfo userInfo = new UserInfo(info.user_name, info.like_name,
                        info.sign_text, info.photo_url);
                return new GetUserInfoResult(0, userInfo);
            } else {
                // A non-zero server code is returned in the result without an exception.
                return new GetUserInfoResult(0, baseResponse.code, null);
            }
        } else {
            // A transport failure is marked with code -1 and the client's exception.
            return new GetUserInfoResult(0, -1, res.getException());
        }
    }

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
        // isSuccess only ever holds false. Both early returns use it, while the queued path
        // returns true directly.
        boolean isSuccess = false;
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
            shareActionType = ShareActionType.ADD_PRIVATE_SHARE;
            userName = "xxxx";
        } else if (shareActionType == ShareActionType.CANCEL_PUBLIC_SHARE) {//取消公共分享，通过取消普通分享实现
            //Cancel the public share by cancelling a normal share
            shareActionType = ShareActionType.CANCEL_SHARE;
            userName = "xxxx";
        } else if (shareActionType == ShareActionType.CANCEL_ALL_SHARE) {//取消所有分享
            //Cancel all shares
            shareActionType = ShareActionType.CANCEL_SHARE;
            userName = "";
        }
        // userName is checked only after the remap above, so the two public-share modes and
        // CANCEL_ALL_SHARE accept a null name. For example, CANCEL_ALL_SHARE with a null name is
        // sent as CANCEL_SHARE with an empty name, while ADD_PRIVATE_SHARE with a null name is
        // rejected here.
        if (userName == null) {
            if (platformResultHandler != null) {
                platformResultHandler.onOtherFailure(new ShareDeviceResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return isSuccess;
        }

        Request request = new Request(SERVER);
        // The action is sent as its getNum value after the remap. For the three remapped modes,
        // the server therefore only sees the private-share add action or the cancel action.
        request.setHttpBody(new JsonBody(new UserDeviceShareRequest(requestId, deviceId, userName,
                shareActionType.getNum())));

        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
        asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse result, Response response) {
                if (result.code == 0) {
                    if (platformResultHandler != null) {
                        platformResultHandler
                                .onSuccess(new ShareDeviceResult(requestId));
                    }
                } else {
                    // The session check runs before the handler is told, as in the other instance
                    // calls.
                    catchSessionErrorState(result.code);
                    if (platformResultHandler != null) {
                        platformResultHandler.onCommandExecFailure(new ShareDeviceResult(
                                requestId), result.code);
                    }
                }
            }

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

        // The caller's list is used by reference. It goes into the request and into every result
        // object this call creates.
        List<String> devIdList = deviceIdList;
        // page and pageSize count from 1 and must both be at least 1. An empty list is rejected as
        // well as a null one.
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
                        // Maps each device id to the account names it is shared with. A device
                        // whose share_users is null gets an empty list, and if the server repeats
                        // a device id, the later entry replaces the earlier one.
                        Map<String, List<String>> shareNameMap = new HashMap<String, List<String>>();
                        if (response2 != null) {
                            List<String> nameList = null;
                            for (UserDevicesShareListResponse listResponse : response2) {
                                nameList = new ArrayList<String>();
                                if (listResponse.share_users != null) {
                                    for (String name : listResponse.share_users) {
                                        nameList.add(name);
                                    }
                                }
                                // Devices the server leaves out of the reply are simply missing
                                // from the map, so a lookup for such an id returns null rather
                                // than an empty list.
                                shareNameMap.put(listResponse.device_id, nameList);
                            }
                        }
                        // The server's total count travels with the map so that callers can page
                        // through further results.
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

        // The single id is wrapped in a list before validation, so even the ParameterException
        // result carries it. A null id leaves the list empty.
        List<String> devIdList = new ArrayList<String>();
        if (deviceId != null) {
            devIdList.add(deviceId);
        }
        // The check is on the string itself, so an empty id is rejected even though it was already
        // added to the list.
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
        // The request is identical to the list overload's, with a one-element list.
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
        if (TextUtils.isEmpty(deviceId)) {
            if (platformResultHandler != null) {
                platformResultHandler.onOtherFailure(new DeleteDeviceShareResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        Request request = new Request(SERVER);
        // Only the device id is sent. No account name is part of this request.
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
        // Lists the services attached to a device, converting each entry's numeric type and state
        // through DeviceServiceType and DeviceServiceState.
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
                        // The body is read as a list of entries, each naming its device id, so the
                        // result can in principle hold entries for more than one device.
                        List<UserDeviceServicesGetResponse> response2 =
                                result.getBodyAsList(UserDeviceServicesGetResponse.class);

                        List<DeviceService> deviceServiceList = new ArrayList<DeviceService>();
                        DeviceService deviceService = null;
                        // Each entry becomes a new DeviceService. expire_time and service_arg are
                        // copied as received, without unit conversion.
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
                        // result.count is passed along as the total reported by the server, not as
                        // the size of this list.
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
        // Applies a service type and a service state to a device. All three arguments are
        // required, and both enums are sent as their getNum values.
        if (TextUtils.isEmpty(deviceId) || deviceServiceType == null || deviceServiceState == null) {
            if (platformResultHandler != null) {
                platformResultHandler.onOtherFailure(new SetDeviceServiceResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        Request request = new Request(SERVER);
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
        // Reads the device's cloud recording plan. The server replies with a list, of which only
        // the first entry's total_days is used.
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
                        List<RecordGetResponse> response2 =
                                result.getBodyAsList(RecordGetResponse.class);
                        // The result holds just the RecordTotalDays value mapped from that day
                        // count. Any other field of the reply is ignored.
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
        // Sets the cloud recording plan. The chosen RecordTotalDays is sent as its getNum value.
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
        // Lists push messages for one device or, when deviceId is null, with an empty device id.
        // Only the paging values are validated.
        if (currentPage < 1 || pageSize < 1) {
            if (platformResultHandler != null) {
                platformResultHandler.onOtherFailure(new GetPushMsgListResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        if (deviceId == null) {
            deviceId = "";
        }
        Request request = new Request(SERVER);
        // page and pageSize are sent as given once they pass the check against 1.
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
                        // Each entry becomes a new PushMsg. Flags sent as 0 or 1 become booleans,
                        // enum fields go through their lookup helpers, and times given in seconds
                        // are multiplied by 1000.
                        for (GetPushListResponse tmp : response2) {
                            pushMsg = new PushMsg();
                            pushMsg.setDeviceId(tmp.device_id);
                            // msg_id is an integer on the wire but kept as a String.
                            // setPushMsgRead parses it back into an int.
                            pushMsg.setMsgId(String.valueOf(tmp.msg_id));
                            pushMsg.setMsgType(PushMsgType.getMsgType(tmp.msg_type));
                            pushMsg.setMsgTitle(tmp.msg_title);
                            pushMsg.setMsgBody(tmp.msg_body);
                            pushMsg.setHasAttachment(tmp.att_flag == 1);// int 0:false 1:true
                            pushMsg.setAttType(tmp.att_type);
                            pushMsg.setAttPath(tmp.att_path);
                            pushMsg.setHasRecord(tmp.record_flag == 1);// int 0:false 1:true
                            // Example: a start_time of 1500 becomes 1500000. The 1000L literal
                            // makes the multiplication run in long arithmetic, so large second
                            // counts do not wrap around.
                            pushMsg.setRecordStartTime(tmp.start_time * 1000L);// s->ms
                            pushMsg.setRecordTimeLen(tmp.time_len * 1000L);// s->ms
                            pushMsg.setRecordSite(RecordStoreSite
                                    .getRecordStoreSite(tmp.save_site));
                            pushMsg.setRecordPath(tmp.save_path);
                            // create_time is passed through without the seconds-to-milliseconds
                            // step that the record and alarm times get.
                            pushMsg.setCreateTime(tmp.create_time);
                            pushMsg.setAlarmTime(tmp.alarm_time * 1000L);// s->ms
                            pushMsg.setAlarmLevel(AlarmLevel.getAlarmLevel(tmp.alarm_level));
                            pushMsg.setAlarmDeviceId(tmp.alarm_raw_deviceid);
                            pushMsg.setRead(tmp.is_read == 1);// int 0:false 1:true
                            pushMsgList.add(pushMsg);
                        }
                        // result.count is the server's total across all pages, used for paging.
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
        // -1 marks an id that could not be parsed. A null, empty or non-numeric msgId makes
        // parseInt throw, the exception is printed and msgId2 stays -1, so the check below rejects
        // it. For example, "42" passes as 42 while "abc" is rejected.
        int msgId2 = -1;
        try {
            msgId2 = Integer.parseInt(msgId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A negative number fails here too, so only ids from 0 upward reach the server.
        if (msgId2 < 0) {
            if (platformResultHandler != null) {
                platformResultHandler.onOtherFailure(new SetPushMsgReadResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        Request request = new Request(SERVER);
        // The parsed int is sent, not the caller's string, so leading zeros or a plus sign in
        // msgId are normalised away.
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
        // Sends the device id together with collectionType's getNum value. Both are required.
        if (TextUtils.isEmpty(deviceId) || collectionType == null) {
            if (platformResultHandler != null) {
                platformResultHandler.onOtherFailure(new SetDeviceCollectionResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        Request request = new Request(SERVER);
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





	/**
	 * Lists the device ids in this account's collection, one page at a time. page and pageSize
	 * must both be at least 1, and only device_id is taken from each entry.
	 */
	@SuppressWarnings("unchecked")
	public boolean getDeviceCollectionList(final int requestId, int page,
			int pageSize,
			final PlatformResultHandler handler) {
		boolean result;
		if (page >= 1 && pageSize >= 1) {
			result = true;
			Request request = new Request(SERVER);
			request.setHttpBody(new JsonBody(new UserGetLikeRequest(requestId,
					page, pageSize)));
			HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
			asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {

				@SuppressWarnings("unchecked")
				@Override
				protected void onSuccess(BaseResponse data, Response res) {
					if (data.code == 0) {
						if (handler != null) {
							List<UserGetLikeResponse> response = data
									.getBodyAsList(UserGetLikeResponse.class);
							List<String> list = new ArrayList<String>();
							// Only the ids are returned. Callers needing device details look them
							// up through getDeviceList or the other device calls.
							for (UserGetLikeResponse dev : response) {
								list.add(dev.device_id);
							}

							handler.onSuccess(new GetDeviceCollectionListResult(
									requestId, list, data.count));
						}
					} else {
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
		// Asks which of the listed devices have newer firmware. Besides the paging check, the list
		// must be non-null and non-empty, and the same list reference goes into every result.
		boolean result;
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
								// rom_status equal to 1 sets hasUpdate; every other value clears
								// it.
								info.setHasUpdate(deviceRomCheck.rom_status == 1);
								info.setNewestRomVersion(deviceRomCheck.rom_ver);
								info.setCurrentRomVersion(deviceRomCheck.rom_cur_ver);
								info.setDownloadUrl(deviceRomCheck.down_url);
								info.setFileMd5(deviceRomCheck.rom_md5);
								// Every entry is kept, whether or not it has an update. The
								// download URL and MD5 come straight from the reply.
								list.add(info);
							}
							if (handler != null) {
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
		// Lists the recordings of one device channel. channel may be 0 but not negative, and page
		// and pageSize start at 1.
		boolean result;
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
							// One VideoRecordInfo per reply entry, in the order the server sent
							// them.
							List<VideoRecordInfo> list = new ArrayList<VideoRecordInfo>();
							for (RecordListResponse record : response) {
								VideoRecordInfo info = new VideoRecordInfo();
								info.setDeviceId(record.device_id);
								info.setChannel(record.chan_no);
								info.setSite(RecordStoreSite
										.getRecordStoreSite(record.save_site));
								info.setPath(record.save_path);
								info.setSize(record.record_size);
								info.setType(RecordType
										.getRecordType(record.record_type));
								// start_time and time_len are copied as received, without the
								// seconds-to-milliseconds step used for push messages.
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

	/**
	 * Fetches product and vendor details for a list of devices. As a side step, it asks the native
	 * layer to prepare connections to those devices that this session already holds as online and
	 * not public.
	 */
	@SuppressWarnings("unchecked")
	public boolean getDeviceOtherInfo(final int requestId,
			final List<String> deviceIdList,
			final PlatformResultHandler handler) {
		boolean result;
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
			// The whole id list goes in one request. The reply entries are matched back to devices
			// by their device_id, not by position.
			request.setHttpBody(new JsonBody(new DeviceInfoRequest(requestId,
					deviceIdList)));
			HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
			asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
				@SuppressWarnings({ "unchecked", "rawtypes" })
				@Override
				protected void onSuccess(BaseResponse data, Response res) {
					if (data.code == 0) {
						if (handler != null) {
							List<DeviceInfoResponse> response = data
									.getBodyAsList(DeviceInfoResponse.class);
							final List<DeviceOtherInfo> list = new ArrayList<DeviceOtherInfo>();
							List<DevicePretreatInfo> pretreatInfos = new ArrayList<DevicePretreatInfo>();
							// A null or empty body leaves the list empty and still ends in
							// onSuccess.
							if (response != null && !response.isEmpty()) {
								for (DeviceInfoResponse deviceInfo : response) {
									DeviceOtherInfo info = new DeviceOtherInfo();
									info.setDeviceId(deviceInfo.device_id);
									info.setProductCode(deviceInfo.product_code);
									// is_media equal to 1 marks media support, and this flag also
									// decides the pretreat type below.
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

									// Only devices already in deviceMap are considered, so this
									// step has no effect until a getDeviceList call has filled the
									// map.
									Device device = deviceMap.get(info.getDeviceId());
									if (device != null) {
										// Public devices and devices not reported as online are
										// skipped.
										if (device.getGetType() != GetType.PUBLIC
												&& device.getOnlineType() == OnlineType.ONLINE) {
											DevicePretreatInfo pretreatInfo = new DevicePretreatInfo();
											pretreatInfo.deviceId = device.getDeviceId();
											pretreatInfo.userId = userId;
											pretreatInfo.userPass = password;
											// type is 1 for devices that support media and 0
											// otherwise.
											pretreatInfo.type = info.isSupportMedia()?1:0;
											pretreatInfos.add(pretreatInfo);
										}
									}
								}
								
								if(!pretreatInfos.isEmpty()){
									// pretreatDeviceConnect runs in a separate AsyncTask, and the
									// list is passed in as the task's single parameter.
									new AsyncTask<List<DevicePretreatInfo>, Void, Void>() {
										@Override
										protected Void doInBackground(List<DevicePretreatInfo>... params) {
											DanaDevSession.pretreatDeviceConnect(params[0]);
											return null;
										}
									}.execute(pretreatInfos);
								}
								
							}
							
							// The handler is called right after the pretreat task has been
							// started, without waiting for it to finish.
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
		// Lists devices of the given kind one page at a time, refreshing deviceMap as it goes.
		// getType, page and pageSize are all required, with page and pageSize counting from 1.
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
								// An existing Device object is updated in place rather than
								// replaced, so anything attached to it, such as its connection,
								// survives a refresh. Devices missing from the reply are not
								// removed from the map.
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
								// Every field is overwritten from the reply on each refresh,
								// including the get type and online state that getDeviceOtherInfo
								// later reads.
								device.setGetType(GetType.getGetType(dev.get_type));
								device.setOnlineType(OnlineType
										.getOnlineType(dev.online));
								device.setCollectionType(CollectionType
										.getCollectionType(dev.is_like));
								device.setShareType(ShareType
										.getShareType(dev.share_type));
								device.setProductType(ProductType
										.getProductType(dev.class_code));
								// Each device gets this session's user id and password as its
								// access credentials.
								device.setAccessAuth(userId, password);

								List<NetworkConfigureMethod> methodList = new ArrayList<NetworkConfigureMethod>();
								if (dev.sup_netset != null) {
									// sup_netset holds numeric codes. Each is converted, in order,
									// to a NetworkConfigureMethod, and a null array gives an empty
									// list.
									for (int i = 0; i < dev.sup_netset.length; i++) {
										methodList
												.add(NetworkConfigureMethod.getNetworkConfigureMethod(dev.sup_netset[i]));
									}
								}
								device.setSupportNetworkConfigureMethods(methodList);

								// 设备特性以逗号分隔的数字编码给出
								Set<Feature> features = new HashSet<Feature>();
								if (!TextUtils.isEmpty(dev.device_feature)) {
									String[] fs = dev.device_feature.split(",");
									if (fs != null) {
										for (String s : fs) {
											// Each comma-separated part is converted on its own. A
											// part that is not an int is printed and skipped, and
											// codes Feature does not know are dropped. For
											// example, "1,x,3" yields the features for 1 and 3
											// only, and the HashSet removes duplicates.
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

								// Same selection rule as getDeviceOtherInfo: only devices that are
								// not public and are online are listed for pretreatment.
								if (device.getGetType() != GetType.PUBLIC
										&& device.getOnlineType() == OnlineType.ONLINE) {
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

							// baseResponse.count is the server's total, not the size of this page.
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
		// Blocking variant for a background thread. It performs the same mapping and deviceMap
		// refresh as the async version, but returns the outcome in a GetDeviceListResult with
		// request id 0.
		GetDeviceListResult listResult;
		if (getType == null || page < 1 || pageSize < 1) {
			// Invalid arguments come back as code -1 with a ParameterException instead of through
			// a callback.
			listResult = new GetDeviceListResult(0, getType, -1,
					new HttpClientException(HttpClientException.ClientException.ParameterException));
		} else {
			Request request = new Request(SERVER);
			request.setHttpBody(new JsonBody(new UserDeviceListRequest(0,
					getType, page, pageSize)));
			// The client is created from the app context and execute blocks until the exchange
			// ends.
			VelravikHttpClient client = VelravikHttpClient.newApacheHttpClient(Velravik.getContext());
			Response res = client.execute(request);
			if (res.isSuccess()) {
				BaseResponse baseResponse = res.getObject(BaseResponse.class);
				if (baseResponse.code == 0) {
					List<UserDeviceListResponse> data = baseResponse
							.getBodyAsList(UserDeviceListResponse.class);
					// A zero code with no parseable body is reported as -1, with whatever
					// exception the response holds.
					if (data != null) {
						List<Device> list = new ArrayList<Device>();
						List<DevicePretreatInfo> pretreatInfos = new ArrayList<DevicePretreatInfo>();
						for (UserDeviceListResponse dev : data) {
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
							
							// Here the requested getType decides the pretreatment, together with
							// each device's online state.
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
						
						// On success the returned result holds the refreshed Device objects, which
						// are the same instances now stored in deviceMap.
						listResult = new GetDeviceListResult(0, getType, list,
								baseResponse.count);
					} else {
						listResult = new GetDeviceListResult(0, getType, -1,
								res.getException());
					}
				} else {
					// Unlike the static calls, this synchronous path still passes server codes to
					// catchSessionErrorState before returning them.
					catchSessionErrorState(baseResponse.code);
					listResult = new GetDeviceListResult(0, getType,
							baseResponse.code, null);
				}
			} else {
				// Transport failure: code -1 plus the client's exception, and deviceMap is left as
				// it was.
				listResult = new GetDeviceListResult(0, getType, -1,
						res.getException());
			}
		}
		return listResult;
	}
	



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
		// Static listing of public devices. getType is fixed to PUBLIC and only paging is
		// validated. The Device objects it creates are new on each call, never enter any session's
		// deviceMap, and get no access credentials.
		boolean result = true;
		final GetType getType = GetType.PUBLIC;
		if (page < 1 || pageSize < 1) {
			if (handler != null) {
				handler.onOtherFailure(new GetPublicDeviceListResult(reqsn, getType), new HttpClientException(
						HttpClientException.ClientException.ParameterException));
			}
			result = false;
		} else {
			Request request = new Request(SERVER);
			// The same request type as getDeviceList, with PUBLIC fixed as the get type.
			JsonBody jsonBody = new JsonBody(new UserDeviceListRequest(reqsn, getType, page, pageSize));
			request.setHttpBody(jsonBody);
			HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
			asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
				@Override
				protected void onSuccess(BaseResponse baseResponse, Response response) {
					if (baseResponse.code == 0) {
						if (handler != null) {
							List<UserDeviceListResponse> body = baseResponse.getBodyAsList(UserDeviceListResponse.class);
							List<Device> deviceList = new ArrayList<Device>();
							for (UserDeviceListResponse response2 : body) {
								// A fresh Device for each entry, because a static call has no map
								// of known devices to reuse.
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

							handler.onSuccess(new GetPublicDeviceListResult(reqsn, getType, deviceList,
									baseResponse.count));
						}
					} else {
						// There is no session in a static call, so server codes go to the handler
						// only.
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
		// Fetches the details of one device. device_type and online are copied as raw values,
		// unlike getDeviceList, which maps them to enums. The product type and network methods are
		// mapped the same way as there.
		boolean result = true;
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
							// The raw numeric type is stored as is. Callers wanting the enum can
							// pass it through DeviceType.getDeviceType themselves.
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
						Session.this.catchSessionErrorState(baseResponse.code);
						if (handler != null) {
							handler.onCommandExecFailure(new GetDeviceDetailInfoResult(reqsn), baseResponse.code);
						}
					}
				}

				@Override
				protected void onFailure(HttpException e, Response response) {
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
		// Adds a device to the account. alias may be empty but not null. deviceMap is not touched,
		// so the device appears locally after the next getDeviceList.
		boolean result = true;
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
		// Renames a device on the server. The local Device alias changes only on the next
		// getDeviceList.
		boolean result = true;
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
		// Removes a device from the account on the server. Its deviceMap entry and connection are
		// left in place.
		boolean result = true;
		if (TextUtils.isEmpty(deviceId)) {
			if (handler != null) {
				handler.onOtherFailure(new DeleteDeviceResult(reqsn), new HttpClientException(
						HttpClientException.ClientException.ParameterException));
			}
			result = false;
		} else {
			Request request = new Request(SERVER);
			// This is the only request here that sets the HTTP method explicitly; the others keep
			// whatever the Request default is.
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
		// Checks whether each listed device is already added and by whom. deviceIds must be
		// non-empty, and paging starts at 1.
		boolean result = true;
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
							// A null body gives an empty state list and still ends in onSuccess.
							if (devices != null) {
								for (DeviceCheckIsAddedResponse r : devices) {
									DeviceAddState state = new DeviceAddState();
									state.setDeviceId(r.device_id);
									state.setAddType(AddType.getAddType(r.is_added));
									// For devices added by this account, the owner name comes from
									// this session's username instead of the reply. The owner
									// alias is taken from the reply in both branches.
									if (state.getAddType() == AddType.ADDED_BY_ME) {
										state.setOwnerName(username);
										state.setOwnerLikeName(r.owner_like_name);
									} else {
										state.setOwnerName(r.owner_name);
										state.setOwnerLikeName(r.owner_like_name);
									}
									// The online state is mapped through OnlineType here, as in
									// the device list calls.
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
		// Static check for a newer client build. Only type is required, and clientSn may be null.
		// The request describes this phone: OS release, manufacturer, model, Android as the OS
		// type, 32 or 64 bit, and the app's version name and code.
		boolean result = true;
		// 参数检验
		if (type == null) {
			if (handler != null) {
				handler.onOtherFailure(new GetClientVersionInfoResult(reqsn), new HttpClientException(
						HttpClientException.ClientException.ParameterException));
			}
			result = false;
		} else {
			// type's getNum value identifies the client kind to the server.
			int clientId = type.getNum();
			String clientOsVersion = Build.VERSION.RELEASE;
			String clientVender = Build.MANUFACTURER;
			String clientModel = Build.MODEL;
			int clientOsType = ClientOsType.ANDROID.getNum();
			int clientOsByte = ClientOsByte._32.getNum();
			// The byte width reports _64 only when the API level is above 20 and the device lists
			// a 64-bit ABI, otherwise _32.
			if (Build.VERSION.SDK_INT > 20 && Build.SUPPORTED_64_BIT_ABIS.length > 0) {
				clientOsByte = ClientOsByte._64.getNum();
			}
			// Fallback version name and code, kept only if the package lookup below throws.
			String clientFileExt = "1.0.1";
			int clientMinorVer = 1;
			try {
				Context context = Velravik.getContext();
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				// versionName is a String and versionCode an int, matching the two fallback values
				// above.
				clientFileExt = packageInfo.versionName;
				clientMinorVer = packageInfo.versionCode;
			} catch (Exception e) {
				e.printStackTrace();
			}

			Request request = new Request(SERVER);
			// All collected values go out together in one AppVerCheckRequest.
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
							// With an empty list the handler still gets onSuccess, carrying an
							// empty ClientUpdateInfo. Otherwise only the first entry is read.
							if (list != null && !list.isEmpty()) {
								info.setVersion(list.get(0).soft_ver);
								info.setUrl(list.get(0).downurl);
								info.setFileMD5(list.get(0).file_md5);
								info.setUpdateInfo(list.get(0).update_log);
								info.setUpdateTime(list.get(0).update_time);
							}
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
		// Lists system messages. deviceId is optional and sent as an empty string when null, while
		// paging must start at 1.
		boolean result = true;
		if ((page < 1) || (pageSize < 1)) {
			if (handler != null) {
				handler.onOtherFailure(new GetSystemMsgListResult(reqsn), new HttpClientException(
						HttpClientException.ClientException.ParameterException));
			}
			result = false;
		} else {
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
								// is_read equal to 1 means read; any other value means unread.
								msg.setHasRead(response2.is_read == 1 ? true : false);
								msg.setMsgBody(response2.msg_body);
								msgList.add(msg);
							}
							// baseResponse.count is the total across pages, as in the other list
							// calls.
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
		// Marks one system message as read. Ids below 0 are rejected locally, while 0 is allowed.
		boolean result = true;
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




	/**
	 * Fetches the feature sets of several devices without touching deviceMap. deviceIds must be
	 * non-empty.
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
							// Same comma-separated parsing as getDeviceList: unknown or unparsable
							// codes are skipped, and a device with an empty feature string gets an
							// empty set.
							if (!TextUtils.isEmpty(resFeature.device_feature)) {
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
	 * Lists feedback service categories from the feedback endpoint. query is sent as its getNum
	 * value and echoed back in every result.
	 */
	public boolean getFeedbackService(final int requestId, final FeedbackQueryService query, final PlatformResultHandler handler) {
		if (query == null) {
			if (handler != null) {
				handler.onOtherFailure(new GetFeedbackServiceResult(requestId, query), new HttpClientException(
						HttpClientException.ClientException.ParameterException));
			}

			return false;
		}

		// FEEDBACK rather than SERVER. It is reset and rewritten by the lookups like the other
		// endpoints.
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
						// Each category keeps only its numeric id and description. The id is what
						// addFeedbackIssue later sends.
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
	 * Files a feedback issue, attaching device and network details gathered on the calling thread.
	 * service, content and type are required, while email, phone, deviceIds and otherInfo are
	 * optional. On a zero reply the handler receives the new issue id.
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
		// The reporter is this session's account name; there is no parameter for it.
		String name = this.username;
		int app_type = type.getNum();

		String app_imei = null;
		Context context = Velravik.getContext();
		try {
			// getDeviceId can throw when the app lacks permission to read phone state. Any
			// exception leaves app_imei null, and it is later sent as an empty string.
			TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			app_imei = telManager.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Brand, model and OS release come from the android.os.Build constants.
		String brand = Build.BRAND;
		String model = Build.MODEL;
		String os_version = Build.VERSION.RELEASE;

		// The version name is read from the package manager. A failure is printed and leaves it
		// null, later sent as an empty string.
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
		// net_type ends up as none, wifi, mobile, ethernet or other. none is kept when there is no
		// active network or the lookup fails.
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
			// Only WiFi yields netmask, gateway and DNS; the other network types report just an
			// address.
			if (type_t == ConnectivityManager.TYPE_WIFI) {
				net_type = "wifi";

				try {
					WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					int ipAddress = wifiInfo.getIpAddress();
					// WifiInfo stores the IPv4 address with its first octet in the lowest byte, so
					// the bytes are read from the low end up: 0x04030201 becomes 1.2.3.4. The
					// netmask, gateway and DNS lines below use the same layout.
					ip = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >> 24 & 0xFF);

					int netMask = wifiManager.getDhcpInfo().netmask;
					netmask = ((netMask) & 0xff) + "." + ((netMask >> 8) & 0xff) + "." + ((netMask >> 16) & 0xff) + "." + (netMask >> 24 & 0xff);

					int getway = wifiManager.getDhcpInfo().gateway;
					gateway = ((getway) & 0xff) + "." + ((getway >> 8) & 0xff) + "." + ((getway >> 16) & 0xff) + "." + (getway >> 24 & 0xff);

					int dnsup = wifiManager.getDhcpInfo().dns1;
					dns = ((dnsup) & 0xff) + "." + ((dnsup >> 8) & 0xff) + "." + ((dnsup >> 16) & 0xff) + "." + (dnsup >> 24 & 0xff);

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				// Off WiFi, netmask, gateway and DNS stay null and are sent as empty strings.
				if (type_t == ConnectivityManager.TYPE_MOBILE) {
					net_type = "mobile";
				} else if (type_t == ConnectivityManager.TYPE_ETHERNET) {
					net_type = "ethernet";
				} else {
					net_type = "other";
				}

				// Take the first address that is neither loopback nor link-local
				try {
					// The labelled break leaves both loops at the first address that is neither
					// loopback nor link-local, IPv4 or IPv6, in interface enumeration order.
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

		// Every optional text field is replaced by an empty string so the JSON body never carries
		// null for them. deviceIds is the one value still passed as given.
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

		// The issue goes to the feedback endpoint with all nineteen fields in the order
		// IssueAddRequest expects.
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

						// A zero code with an empty list is reported through onCommandExecFailure
						// with code 0, because there is no issue id to return.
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

	/**
	 * Attaches a file to an existing feedback issue. The file must exist, be a regular file and be
	 * readable, and issueId must be 0 or more. The whole file is read into memory, Base64 encoded
	 * and sent with its MD5 hex digest.
	 */
	public boolean addFeedbackIssueAttachment(final int requestId, int issueId, File file, final PlatformResultHandler handler) {
		if (issueId < 0 || file == null || !file.exists() || !file.isFile() || !file.canRead()) {
			if (handler != null) {
				handler.onOtherFailure(new AddFeedbackIssueAttachmentResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
			}

			return false;
		}

		// Only the file name is sent, not its path.
		String name = file.getName();
		byte[] photo = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			FileInputStream fis = new FileInputStream(file);

			// The file is copied into memory in 1024-byte chunks until read returns -1.
			byte[] buffer = new byte[1024];
			int length;
			while ((length = fis.read(buffer)) != -1) {
				baos.write(buffer, 0, length);
			}
			fis.close();
			photo = baos.toByteArray();
		} catch (Exception e) {
			// A read failure is reported as a ParameterException, like the argument checks, and
			// the method returns false.
			e.printStackTrace();
			if (handler != null) {
				handler.onOtherFailure(new AddFeedbackIssueAttachmentResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
			}
			return false;
		}

		// Base64.DEFAULT inserts line breaks into the encoded text, and the server receives it in
		// that form.
		String file_content = Base64.encodeToString(photo, Base64.DEFAULT);

		byte[] file_md5 = null;
		try {
			// The digest is computed over the raw bytes, not over the Base64 text.
			MessageDigest md = MessageDigest.getInstance("MD5");
			file_md5 = md.digest(photo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuilder sb = new StringBuilder();
		// Builds a 32-character lowercase hex string. Bytes below 0x10 get a leading 0, so 0x0a
		// becomes 0a rather than a.
		for (byte b : file_md5) {
			if ((b & 0xFF) < 0x10){ 
                sb.append("0"); 
            } 
			sb.append(java.lang.Integer.toHexString(b&0xFF));
		}
		String file_md5_str = sb.toString();

		// The encoded content, its digest and the file name go to the feedback endpoint in one
		// request.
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

	/**
	 * Lists this account's scenes. There is nothing to validate, so it always returns true.
	 */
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
						// checked equal to 1 marks the scene as open, and type is mapped through
						// SceneType.
						for (GetSceneListResponse s : response) {
							Scene scene = new Scene();
							scene.setId(s.scene_id);
							scene.setName(s.scene_name);
							scene.setType(SceneType.getSceneType(s.type));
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
	 * Blocking scene list for a background thread, returning a result with request id 0. A
	 * successful HTTP response whose body cannot be read as BaseResponse is reported with the
	 * response's exception.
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
					// The mapping is the same as in the async getSceneList.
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
                    // Server codes still reach catchSessionErrorState on this synchronous path.
                    catchSessionErrorState(data.code);
					return new GetSceneListResult(0, data.code);
				}
			} else {
				return new GetSceneListResult(0, res.getException());
			}
		} else {
			return new GetSceneListResult(0, res.getException());
		}
	}

	/**
	 * Asks the server to switch to the given scene, identified only by its id.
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
						// The caller's Scene is marked open on success, but only when a handler
						// was passed. No other scene's flag is cleared.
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

	/**
	 * Lists the work states of the devices in a scene, paged from 1. Only the scene's id is sent.
	 */
	public boolean getSceneDeviceWorkState(final int requestId, Scene scene, int page, int pageSize, final PlatformResultHandler handler) {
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
							// device_state is mapped through WorkState, and no other field is read
							// from the reply.
							state.setWorkState(WorkState.getWorkState(response.device_state));

							list.add(state);
						}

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


    /**
     * 设置情景模式下设备的工作状态
     *
     * @param handler   回调
     */
    public boolean setSceneDeviceWorkState(int requestId, Scene scene, List<DeviceWorkState> list,
                                           final PlatformResultHandler handler) {
        // A null scene or a null or empty list fails here; the loop below then adds a check on
        // each entry.
        boolean includeError = scene == null || list == null || list.isEmpty();
        if (!includeError) {
            // 目标工作状态不能为离线
            Iterator<DeviceWorkState> iterator = list.iterator();
            while (iterator.hasNext()) {
                DeviceWorkState state = iterator.next();
                // One OFFLINE entry rejects the whole call, and nothing is sent for the other
                // entries.
                if (state.workState == WorkState.OFFLINE) {
                    includeError = true;
                    break;
                }
            }
        }
        if (includeError) {
            if (handler != null) {
                handler.onOtherFailure(new SetSceneDeviceWorkStateResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        Request request = new Request(SERVER);
        // The request is built from the Scene and the list themselves, so the list is sent as
        // given.
        SetSceneDeviceStateRequest platformRequest = new SetSceneDeviceStateRequest(requestId, scene, list);
        JsonBody jsonBody = new JsonBody(platformRequest);
        request.setHttpBody(jsonBody);

        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
        asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse data, Response response) {
                if (data.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new SetSceneDeviceWorkStateResult(requestId));
                    }
                } else {
                    catchSessionErrorState(data.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(
                                new SetSceneDeviceWorkStateResult(requestId), data.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                if (handler != null) {
                    handler.onOtherFailure(new SetSceneDeviceWorkStateResult(requestId), e);
                }
            }
        });
        return true;
    }

    /**
     * 获取设备统计信息
     */
    public boolean getDeviceStatisticalInfo(int requestId, List<String> deviceIds,
                                            final PlatformResultHandler handler) {
        // Fetches counters for several devices. deviceIds must be non-empty.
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
                        List<GetStatisticalInfoResponse> response1 = data.getBodyAsList(GetStatisticalInfoResponse.class);
                        List<StatisticalInfo> infos = new ArrayList<>();
                        for (GetStatisticalInfoResponse info : response1) {
                            StatisticalInfo statisticalInfo = new StatisticalInfo();
                            statisticalInfo.setDeviceId(info.device_id);
                            statisticalInfo.setCenterDeviceId(info.center_device_id);
                            statisticalInfo.setAbnormalMsg(info.abnormal_msg);
                            // locking_num is stored as the no-response count, while the other
                            // counters keep their own names.
                            statisticalInfo.setNoResponseNum(info.locking_num);
                            statisticalInfo.setUnlockingNum(info.unlocking_num);
                            statisticalInfo.setRefuseNum(info.refuse_num);
                            infos.add(statisticalInfo);
                        }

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
        // Blocking variant with request id 0. It does not validate deviceIds, so null or empty
        // lists reach the server.
        Request request = new Request(SERVER);
        GetStatisticalInfoRequest platformRequest = new GetStatisticalInfoRequest(0, deviceIds);

        JsonBody jsonBody = new JsonBody(platformRequest);
        request.setHttpBody(jsonBody);

        VelravikHttpClient velravikHttpClient = VelravikHttpClient.newApacheHttpClient(Velravik.getContext());
        Response response = velravikHttpClient.execute(request);
        // A null response and a transport failure both give code -1, with the exception when a
        // response exists.
        if (response == null || !response.isSuccess()) {
            return new GetDeviceStatisticalInfoResult(0, -1,
                    response == null ? null : response.getException());
        }
        BaseResponse baseResponse = response.getObject(BaseResponse.class);
        if (baseResponse.code == 0) {
            List<GetStatisticalInfoResponse> statisticalInfoResponseList =
                    baseResponse.getBodyAsList(GetStatisticalInfoResponse.class);

            // A zero code with no readable body is also reported as -1.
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

            // count is the server's total, passed on for paging.
            return new GetDeviceStatisticalInfoResult(0, statisticalInfoList, baseResponse.count);
        } else {
            catchSessionErrorState(baseResponse.code);
            return new GetDeviceStatisticalInfoResult(0, baseResponse.code, null);
        }
    }

    /**
     * Lists the sub devices of one or more center devices, paged from 1. The list must be
     * non-empty.
     */
    public boolean getCentralSubDeviceList(int requestId, List<String> centerDeviceIds,
                                           int page, int pageSize, final PlatformResultHandler handler) {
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
                            // state is mapped through WorkState, the same enum used for scene
                            // devices.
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
     * Single-id convenience. An empty or null id leaves the list null, so the list overload
     * rejects it with a ParameterException.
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
        // Blocking variant. Invalid arguments come back as code -1 with a ParameterException
        // instead of a callback.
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
        // A failed exchange returns -1 with the client's exception before any body is read.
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
            return new GetCentralSubDeviceListResult(0, centralSubDeviceInfoList, baseResponse.count);
        }
        // Reached only for a non-zero code, after the session check has run.
        catchSessionErrorState(baseResponse.code);
        return new GetCentralSubDeviceListResult(0, baseResponse.code, null);
    }

    /**
     * 获取家用电器设备信息列表
     */
    public boolean getHomeLifeDeviceInfo(int requestId, List<String> deviceIds,
                                         final PlatformResultHandler handler) {
        // Fetches home appliance readings for several devices. deviceIds must be non-empty.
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
                            // has_battery equal to 1 means the device has a battery.
                            deviceHomeLifeInfo.setHasBattery(info.has_battery == 1);
                            deviceHomeLifeInfo.setPowerSupply(PowerSupply.getPowerSupply(info.battery_flag));
                            deviceHomeLifeInfo.setBatteryElectricity(info.capacity);
                            // on_time is converted from seconds to milliseconds through the 1000L
                            // multiplication, so 90 becomes 90000. The other readings are copied
                            // without conversion.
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
                            // The switch state goes through SwitchState, and power and the light
                            // color channels are copied as received.
                            deviceHomeLifeInfo.setSwitchState(SwitchState.getSwitchState(info.switch_status));
                            deviceHomeLifeInfo.setSwitchCurrentPower(info.power);
                            deviceHomeLifeInfo.setLightBrightness(info.brightness);
                            deviceHomeLifeInfo.setLightColorRed(info.color_r);
                            deviceHomeLifeInfo.setLightColorGreen(info.color_g);
                            deviceHomeLifeInfo.setLightColorBlue(info.color_b);

                            infos.add(deviceHomeLifeInfo);
                        }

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
        // Checks whether sensors are paired and to which center device. deviceIds must be
        // non-empty.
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
                            // The reply's state field goes through SensorIdLegitimacy, while
                            // is_added uses the same AddType mapping as devices.
                            addState.seteSensorIdLegitimacy(SensorIdLegitimacy.getSensorIdLegitimacy(entity.state));
                            addStates.add(addState);
                        }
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
        // Reports a doorbell action for a push message. pushId must be non-empty and action
        // non-null; action is sent as its getNum value.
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
        // Lists push messages from sensors. Only paging is checked, and centerDeviceId and
        // deviceId are sent as given, null included.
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
                        // Same mapping as getPushMsgList plus the push id and the raw alarm
                        // device. Times in seconds become milliseconds, but here no alarm time is
                        // copied.
                        for (PushMsgAdvListResponse pushMsgListResponse : result) {
                            PushMsg pushMsg = new PushMsg();
                            pushMsg.setDeviceId(pushMsgListResponse.device_id);
                            pushMsg.setPushId(pushMsgListResponse.push_id);
                            pushMsg.setAlarmDeviceId(pushMsgListResponse.alarm_rawdevice);
                            pushMsg.setMsgId(String.valueOf(pushMsgListResponse.msg_id));
                            pushMsg.setMsgType(PushMsgType.getMsgType(pushMsgListResponse.msg_type));
                            pushMsg.setMsgTitle(pushMsgListResponse.msg_title);
                            pushMsg.setMsgBody(pushMsgListResponse.msg_body);
                            pushMsg.setHasAttachment(pushMsgListResponse.att_flag == 1);
                            pushMsg.setAttType(pushMsgListResponse.att_type);
                            pushMsg.setAttPath(pushMsgListResponse.att_path);
                            pushMsg.setHasRecord(pushMsgListResponse.record_flag == 1);
                            pushMsg.setRecordStartTime(pushMsgListResponse.start_time * 1000L);
                            pushMsg.setRecordTimeLen(pushMsgListResponse.time_len * 1000L);
                            pushMsg.setRecordSite(RecordStoreSite.getRecordStoreSite(pushMsgListResponse.save_site));
                            pushMsg.setRecordPath(pushMsgListResponse.save_path);
                            pushMsg.setCreateTime(pushMsgListResponse.create_time);
                            pushMsg.setAlarmLevel(AlarmLevel.getAlarmLevel(pushMsgListResponse.alarm_level));
                            pushMsg.setRead(pushMsgListResponse.is_read == 1);
                            pushMsgList.add(pushMsg);
                        }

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


    /**
     * <p>Description V3 获取门铃状态列表接口</p>
     */
    public boolean getDoorBellStateList(final int requestId, List<String> deviceIds, int page,
                                        int pageSize, final PlatformResultHandler handler) {
        // Lists doorbell states. Only paging is validated, and deviceIds is sent as given.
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
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
        asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse data, Response rawResponse) {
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
                            msg.setMsgId(String.valueOf(response.msg_id));
                            msg.setMsgType(PushMsgType.getMsgType(response.msg_type));
                            msg.setMsgTitle(response.msg_title);
                            msg.setMsgBody(response.msg_body);
                            msg.setHasAttachment(response.att_flag == 1);
                            msg.setAttType(response.att_type);
                            msg.setAttPath(response.att_path);
                            msg.setHasRecord(response.record_flag == 1);
                            msg.setRecordStartTime(response.start_time * 1000L);
                            msg.setRecordTimeLen(response.time_len * 1000L);
                            msg.setRecordSite(RecordStoreSite.getRecordStoreSite(response.save_site));
                            msg.setRecordPath(response.save_path);
                            msg.setCreateTime(response.create_time);
                            msg.setAlarmLevel(AlarmLevel.getAlarmLevel(response.alarm_level));
                            msg.setRead(response.is_read == 1);
                            // Beyond the push fields, each entry carries its report id and the
                            // reported action, mapped through DoorbellAction.
                            msg.setReportId(response.report_id);
                            msg.setDoorbellAction(DoorbellAction.getDoorbellAction(response.report_state));
                            list.add(msg);
                        }
                        handler.onSuccess(new GetDoorBellStateListResult(requestId, list, data.count));
                    }
                } else {
                    catchSessionErrorState(data.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new GetDoorBellStateListResult(requestId),
                                data.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response rawResponse) {
                if (handler != null) {
                    handler.onOtherFailure(new GetDoorBellStateListResult(requestId), exception);
                }
            }
        });
        return true;
    }

    /**
     * <p>Description V3 查询多设备工作状态接口</p>
     */
    public boolean queryDeviceState(final int requestId, List<String> deviceIds,
                                    final PlatformResultHandler handler) {
        // Queries the current work state of several devices. deviceIds must be non-empty.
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
                    // Here the list is built even when no handler was passed; only the callback is
                    // skipped.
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
        // Lists cloud recordings for a device channel. channel and time must be 0 or more, paging
        // starts at 1, and time is sent as given.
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
                            // start_time and time_len are copied without unit conversion, and each
                            // record is logged as it is mapped.
                            cloudRecord.setLength(record.time_len);
                            cloudRecord.setType(CloudRecordType
                                    .getCloudRecordType(record.record_type));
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
        // Fetches what a player needs to stream a cloud recording at playTime. channel and
        // playTime must not be negative.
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
                            // Each entry carries the storage site, path, offset, audio and video
                            // types, bucket, access id and key, and the host URL, all copied as
                            // received.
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
        // Deletes a channel's cloud service. channel must be 1 or more here, whereas the record
        // calls accept channel 0.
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
        // Lists the cloud service plans on offer. This and the following payment calls go to
        // SERVER_PAY.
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
                            // Only the service id and name are kept. The same pair is rebuilt for
                            // each order in the order list calls.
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
        // Prices a cloud service for a number of days in a country. days must be at least 1.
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
                        GetServicesPriceInfoResponse response = data
                                .getBody(GetServicesPriceInfoResponse.class);
                        // The reply's total fee and currency code become a Price, with
                        // Currency.getCurrency mapping the code.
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
        // Lists past cloud orders between startTime and endTime, both inclusive, with paging from
        // 1; endTime equal to startTime is allowed. The channel list is sent as given, null
        // included.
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
                        for (DeviceOrderCloudListResponse res : response) {
                            HistoryCloudOrder o = new HistoryCloudOrder();
                            o.orderId = res.order_id;
                            o.deviceId = res.device_id;
                            o.channel = res.chan_no;
                            o.cloudService = new CloudService(res.service_id, res.service_name);
                            o.serviceTime = res.time_len;
                            // Each order's price pairs its total fee with its currency, and
                            // payment method and state go through their own lookups.
                            o.price = new Price(res.total_fee, Currency.getCurrency(res.currency));
                            o.payment = PaymentMethod.getPaymentMethod(res.payment_methods);
                            o.paymentState = PaymentState.getPaymentType(res.state);
                            o.startTime = res.start_time;
                            o.expireTime = res.expire_time;
                            orderList.add(o);
                        }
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
        boolean result = true;
        if (deviceChannel == null) {
            if (handler != null) {
                handler.onOtherFailure(new GetCloudServiceCurrentOrderResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        // The current order is fetched through the order list request with a one-element channel
        // list, times 0 and 0, page 1 and size 1.
        List<DeviceChannel> list = new ArrayList<DeviceChannel>();
        list.add(deviceChannel);

        Request request = new Request(SERVER_PAY);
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
                        // No order gives onSuccess with a null order, not a failure. Otherwise the
                        // first entry is returned.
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



	/**
	 * 
	 * @param requestId
	 * @param currentOrder 当前的订单信息，不能为null
	 * @param newService 升级的服务 如果传空，使用以前的服务
	 * @param country 国家
	 * @param handler
	 * @return
	 */
	public boolean getCloudServiceUpdatePrice(final int requestId,  
			final HistoryCloudOrder currentOrder, CloudService newService,  final Country country,
			final PlatformResultHandler handler){

		// currentOrder and country are required, while newService may be null.
		if(currentOrder==null || country==null){
			if (handler != null) {
				handler.onOtherFailure(new GetCloudServiceUpdatePriceResult(requestId), new HttpClientException(ClientException.ParameterException));
			}
			return false;
		}
		

		//防空处理        
		CloudService cs = newService==null? currentOrder.getCloudService():newService;
		
		// With newService null, the upgrade is priced against the current order's own service.
		Request request = new Request(SERVER_PAY);
		request.setHttpBody(new JsonBody(new DeviceGetUpdateCloudInfoRequest(requestId, currentOrder, cs, country)));

		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
		asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>(){

			@Override
			protected void onSuccess(BaseResponse data, Response res) {
				if(data.code == 0){
					if (handler != null) {
						DeviceGetUpdateCloudInfoResponse response = data.getBody(DeviceGetUpdateCloudInfoResponse.class);
						Price price = new Price(response.total_fee, Currency.getCurrency(response.currency));
						handler.onSuccess(new GetCloudServiceUpdatePriceResult(requestId, price));;
					}				
				} else {
					catchSessionErrorState(data.code);
					if (handler != null) {
						handler.onCommandExecFailure(new GetCloudServiceUpdatePriceResult(requestId), data.code);
					}
				}
			}
			

			@Override
			protected void onFailure(HttpException error, Response response) {
				if (handler != null) {
					handler.onOtherFailure(new GetCloudServiceUpdatePriceResult(requestId), error);
				}
			}
		});
		
		return true;
	}
	
	/**
	 * Prices extending the current order by a number of days, which must be at least 1.
	 */
	public boolean getCloudServiceRenewPrice(final int requestId,
			HistoryCloudOrder currentOrder, int days, final Country c,
			final PlatformResultHandler handler) {
		
		if(currentOrder== null || days<=0 || c==null){
			if (handler != null) {
				handler.onOtherFailure(new GetCloudServiceRenewPriceResult(requestId), new HttpClientException(ClientException.ParameterException));
			}
			return false;
		}
		
		Request request = new Request(SERVER_PAY);
		request.setHttpBody(new JsonBody(new DeviceRenewCloudServicesRequest(requestId, currentOrder, days, c)));

		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
		asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>(){

			@Override
			protected void onSuccess(BaseResponse data, Response res) {
				if(data.code == 0){
					if (handler != null) {
						DeviceRenewCloudServicesResponse response = data.getBody(DeviceRenewCloudServicesResponse.class);
						// The renewal price is built like the upgrade price, from total_fee and
						// the currency code.
						Price price = new Price(response.total_fee, Currency.getCurrency(response.currency));
						handler.onSuccess(new GetCloudServiceRenewPriceResult(requestId, price));;
					}				
				} else {
					catchSessionErrorState(data.code);
					if (handler != null) {
						handler.onCommandExecFailure(new GetCloudServiceRenewPriceResult(requestId), data.code);
					}
				}
			}
			

			@Override
			protected void onFailure(HttpException error, Response response) {
				if (handler != null) {
					handler.onOtherFailure(new GetCloudServiceRenewPriceResult(requestId), error);
				}
			}
		});
		
		return true;
	}
		
	/**
	 * 
	 * @param requestId
	 * @param dc
	 * @param pOrder
	 * @param cloudService
	 * @param days
	 * @param c
	 * @param handler
	 * @return
	 */
	public boolean createCloudServiceOrder(final int requestId, DeviceChannel dc,
			HistoryCloudOrder pOrder,CloudService cloudService, 
			int days,  Country c,final PlatformResultHandler handler) {
		
		// Creates a payment order. dc, cloudService and country are required, pOrder may be null,
		// and days may be 0. On success the handler gets a PaymentInfo filled from the reply for
		// the payment step.
		if(dc==null || cloudService==null || days<0 || c==null){
			if (handler != null) {
				handler.onOtherFailure(new CreateCloudServiceOrderResult(requestId), new HttpClientException(ClientException.ParameterException));
			}
			return false;
		}
		
		
		Request request = new Request(SERVER_PAY);
		request.setHttpBody(new JsonBody(new DeviceOrderCloudAddRequest(requestId,  dc, pOrder, cloudService, days, c)));

		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
		asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>(){

			@Override
			protected void onSuccess(BaseResponse data, Response res) {
				if(data.code == 0){
					if (handler != null) {
						DeviceOrderCloudAddResponse response = data.getBody(DeviceOrderCloudAddResponse.class);
						// Every PaymentInfo field is copied from the reply as received, including
						// the timeout value it_b_pay.
						PaymentInfo paymenInfo = new PaymentInfo();
						paymenInfo.setPartner(response.partner);
						paymenInfo.setOrderId(response.order_id);
						paymenInfo.setSubject(response.subject);
						paymenInfo.setSellerId(response.seller_id);
						paymenInfo.setTotalFee(response.total_fee);
						paymenInfo.setDetails(response.details);
						paymenInfo.setPayTimeout(response.it_b_pay);
						paymenInfo.setShowUrl(response.show_url);
						paymenInfo.setNotifyUrl(response.notify_url);
						paymenInfo.setExterToken(response.exter_token);
						handler.onSuccess(new CreateCloudServiceOrderResult(requestId, paymenInfo));;
					}				
				} else {
					catchSessionErrorState(data.code);
					if (handler != null) {
						handler.onCommandExecFailure(new CreateCloudServiceOrderResult(requestId), data.code);
					}
				}
			}
			

			@Override
			protected void onFailure(HttpException error, Response response) {
				if (handler != null) {
					handler.onOtherFailure(new CreateCloudServiceOrderResult(requestId), error);
				}
			}
		});
		
		return true;
	}

	public boolean getCloudServiceConversionPrice(final int requestId,
			Price price, final Currency toCurrency, final PlatformResultHandler handler) {
		
		if(price==null||toCurrency==null){
			if (handler != null) {
				handler.onOtherFailure(new GetCloudServiceConversionPriceResult(requestId), new HttpClientException(ClientException.ParameterException));
			}
			return false;
		}
		// Same currency: the handler gets the original Price at once, on the calling thread, and
		// no request is sent. The method still returns true.
		if(price.getCurrency()== toCurrency){
			if(handler != null){
				handler.onSuccess(new GetCloudServiceConversionPriceResult(requestId, price));
			}
		} else {
			Request request = new Request(SERVER_PAY);
			// The amount is sent as a double from price.getMoney, with both currencies named by
			// getName.
			request.setHttpBody(new JsonBody(new GetSwapPriceRequest(requestId, price.getMoney().doubleValue(), price.getCurrency().getName(), toCurrency.getName())));

			HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
			asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>(){

				@Override
				protected void onSuccess(BaseResponse data, Response res) {
					if(data.code == 0){
						if (handler != null) {
							GetSwapPriceResponse response = data.getBody(GetSwapPriceResponse.class);
							Price price = new Price(response.total_fee, Currency.getCurrency(response.currency));
							handler.onSuccess(new GetCloudServiceConversionPriceResult(requestId, price));;
						}				
					} else {
						catchSessionErrorState(data.code);
						if (handler != null) {
							handler.onCommandExecFailure(new GetCloudServiceConversionPriceResult(requestId), data.code);
						}
					}
				}
				

				@Override
				protected void onFailure(HttpException error, Response response) {
					if (handler != null) {
						handler.onOtherFailure(new GetCloudServiceConversionPriceResult(requestId), error);
					}
				}
			});
		}
		return true;
	}



	/**
	 * Static list of country codes. start and count are sent as given; negative values are
	 * rejected and zero is allowed. Entries marked is_check also update the stored country that
	 * getCountry reads.
	 */
	public static boolean getCountryCodes(final int requestId, int start,int count, final PlatformResultHandler handler){
		if(start < 0 || count < 0){
			if(handler!= null){
				handler.onOtherFailure(new GetCountryCodesResult(requestId), new HttpClientException(ClientException.ParameterException));
			}
			return false;
		}
		
		

		Request request = new Request(SERVER);
		request.setHttpBody(new JsonBody(new GetCountryCodesRequest(requestId, start, count)));
		
		HttpAsyncExecutor asyncExecutor = HttpAsyncExecutor.newInstance();
		asyncExecutor.execute(request, new HttpModelHandler<BaseResponse>(){

			@Override
			protected void onSuccess(BaseResponse data, Response res) {
				if(data.code ==0){
					if(handler != null){
						List<GetCountryCodesResponse> response = data.getBodyAsList(GetCountryCodesResponse.class);
						List<CountryCode> countryCodeList = new ArrayList<CountryCode>();
						CountryCode code;
						for(GetCountryCodesResponse entity : response){
							code = new CountryCode(entity.country_code, entity.phone_code, entity.phone_code_lan,
									entity.is_check==1);
							countryCodeList.add(code);
							// Every entry with is_check == 1 overwrites "country" in the
							// Velravik_Session preferences, so when several entries are marked, the
							// last one in the list wins. commit() writes synchronously on the
							// callback thread.
							if(entity.is_check == 1){
								SharedPreferences sp = Velravik.getContext().getSharedPreferences("Velravik_Session", Activity.MODE_PRIVATE);
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("country", entity.country_code);
								editor.commit();
							}
						}
						handler.onSuccess(new GetCountryCodesResult(requestId, countryCodeList));
						// This return only ends the callback early and changes nothing.
						return;
					}

				}else{
					if (handler != null) {
						handler.onCommandExecFailure(new GetCountryCodesResult(requestId), data.code);
					}
				}
			}

			@Override
			protected void onFailure(HttpException error, Response response) {
				if (handler != null) {
					handler.onOtherFailure(new GetCountryCodesResult(requestId), error);
				}
			}
		});
	
		return true;
			
	}


	/**
	 * Static lookup of the country the server reports for this client. The first entry, if any, is
	 * stored as the preferred country and returned; otherwise the result carries null.
	 */
	public static boolean getCurrentCountryCodes(final int requestId, final PlatformResultHandler handler){
		Request request = new Request(SERVER);
		request.setHttpBody(new JsonBody(new GetCurrentCountryCodesRequest(requestId)));
		
		HttpAsyncExecutor asyncExecutor = HttpAsyncExecutor.newInstance();
		asyncExecutor.execute(request, new HttpModelHandler<BaseResponse>(){

			@Override
			protected void onSuccess(BaseResponse data, Response res) {
				if(data.code ==0){
					if(handler != null){
						List<GetCurrentCountryCodesResponse> response = data.getBodyAsList(GetCurrentCountryCodesResponse.class);
						CountryCode code = null;
						Iterator<GetCurrentCountryCodesResponse> iterator = response.iterator();
						while(iterator.hasNext()){
							GetCurrentCountryCodesResponse entity = iterator.next(); 
							code = new CountryCode(entity.country_code, entity.phone_code, entity.phone_code_lan,
									true);
							SharedPreferences sp = Velravik.getContext().getSharedPreferences("Velravik_Session", Activity.MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("country", entity.country_code);
							editor.commit();
							// The break makes sure only the first entry is used, even if the
							// server lists several.
							break;
						}
						handler.onSuccess(new GetCurrentCountryCodesResult(requestId, code));
					}

				}else{
					if (handler != null) {
						handler.onCommandExecFailure(new GetCurrentCountryCodesResult(requestId), data.code);
					}
				}
			}

			@Override
			protected void onFailure(HttpException error, Response response) {
				if (handler != null) {
					handler.onOtherFailure(new GetCurrentCountryCodesResult(requestId), error);
				}
			}
		});
	
		return true;
	}
	
	/**
	 * Reads the account's security setting. Only the first entry of the reply is used, and its
	 * type goes through SecurityType.
	 */
	public boolean getSecurity(final int requestId,  
			final PlatformResultHandler handler){
		
		Request request = new Request(SERVER);
		request.setHttpBody(new JsonBody(new SecurityGetRequest(requestId)));
		
		HttpAsyncExecutor exec = HttpAsyncExecutor.newInstance();
		exec.execute(request, new HttpModelHandler<BaseResponse>(){

			@Override
			protected void onSuccess(BaseResponse data, Response res) {
				if(data.code ==0){
					List<SecurityGetResponse> list = data.getBodyAsList(SecurityGetResponse.class);
					SecurityGetResponse resp = list.get(0);
					if(handler != null){
						handler.onSuccess(new GetSecurityResult(requestId, SecurityType.getSecurityType(resp.security_type), resp.security_body));
					}
					
					
				} else {
					catchSessionErrorState(data.code);
					if (handler != null) {
						handler.onCommandExecFailure(new GetSecurityResult(requestId),data.code);
					}
				}
			}

			@Override
			protected void onFailure(HttpException error, Response response) {
				if (handler != null) {
					handler.onOtherFailure(new GetSecurityResult(requestId), error);
				}
			}
		});
	
		return true;

	}
	
	public boolean setSecurity(final int requestId, SecurityType type, String body,
			final PlatformResultHandler handler){
		
		// type and body must be non-null, and an empty body passes.
		if(type==null || body==null){
			if (handler != null) {
				handler.onOtherFailure(new SetSecurityResult(requestId), new HttpClientException(ClientException.ParameterException));
			}
			return false;
		}
		
		Request request = new Request(SERVER);
		request.setHttpBody(new JsonBody(new SecuritySetRequest(requestId, type, body)));
		
		HttpAsyncExecutor exec = HttpAsyncExecutor.newInstance();
		exec.execute(request, new HttpModelHandler<BaseResponse>(){

			@Override
			protected void onSuccess(BaseResponse data, Response res) {
				if(data.code ==0){
					if(handler != null){
						handler.onSuccess(new SetSecurityResult(requestId));
					}
				} else {
					catchSessionErrorState(data.code);
					if (handler != null) {
						handler.onCommandExecFailure(new SetSecurityResult(requestId),data.code);
					}
				}
			}

			@Override
			protected void onFailure(HttpException error, Response response) {
				if (handler != null) {
					handler.onOtherFailure(new SetSecurityResult(requestId), error);
				}
			}
		});
		
		return true;
	}
	
	/**
	 * Creates a family with the given name, which must not be empty.
	 */
	public boolean createFamily(final int requestId,
			final String familyName,
			final PlatformResultHandler handler){
		if(TextUtils.isEmpty(familyName)){
			if (handler != null) {
				handler.onOtherFailure(new CreateFamilyResult(requestId), new HttpClientException(ClientException.ParameterException));
			}
			return false;
		}
		Request request = new Request(Session.SERVER);
		request.setHttpBody(new JsonBody(new FamilyAddRequest(requestId, familyName)));
		
		HttpAsyncExecutor executor = HttpAsyncExecutor.newInstance();
		executor.execute(request, new HttpModelHandler<BaseResponse>(){

			@Override
			protected void onSuccess(BaseResponse data,
					Response rawResponse) {
				if(data.code ==0){
					if(handler != null){
						handler.onSuccess(new CreateFamilyResult(requestId));
					}
				} else {
					catchSessionErrorState(data.code);
					if (handler != null) {
						handler.onCommandExecFailure(new CreateFamilyResult(requestId),data.code);
					}
				}
			}

			@Override
			protected void onFailure(HttpException error,
					Response response) {
				if (handler != null) {
					handler.onOtherFailure(new CreateFamilyResult(requestId), error);
				}
			}
		});
		
		return true;
	}
	
	/**
	 * Lists the families this account belongs to. create_time arrives in seconds and is multiplied
	 * by 1000, so 1600 becomes 1600000 ms.
	 */
	public boolean getFamilyInfoList(final int requestId,
			final PlatformResultHandler handler){
		Request request = new Request(Session.SERVER);
		request.setHttpBody(new JsonBody(new FamilyListRequest(requestId)));
		
		HttpAsyncExecutor executor = HttpAsyncExecutor.newInstance();
		executor.execute(request, new HttpModelHandler<BaseResponse>(){

			@Override
			protected void onSuccess(BaseResponse data,
					Response rawResponse) {
				if(data.code ==0){
					List<FamilyListResponse> responses = data.getBodyAsList(FamilyListResponse.class);
					ArrayList<FamilyInfo> familyInfoList = new ArrayList<FamilyInfo>();
					FamilyInfo info;
					for(FamilyListResponse entity : responses){
						info = new FamilyInfo(entity.family_id, entity.name);
						// is_confirm goes through FamilyConfirmType, and the creator's id,
						// account, phone code and alias are copied as received.
						info.setConfirmType(FamilyConfirmType.getFamilyConfirmType(entity.is_confirm));
						info.setCreateUserId(entity.creater_uid);
						info.setCreateUserAccount(entity.creater_user_name);
						info.setCreateUserPhoneCode(entity.creater_phone_code);
						info.setCreateUserLikeName(entity.creater_like_name);
						info.setCreateTime(1000L * entity.create_time);
						familyInfoList.add(info);
					}
					if(handler != null){
						handler.onSuccess(new GetFamilyInfoResult(requestId, familyInfoList));
					}
				} else {
					catchSessionErrorState(data.code);
					if (handler != null) {
						handler.onCommandExecFailure(new GetFamilyInfoResult(requestId),data.code);
					}
				}
			}

			@Override
			protected void onFailure(HttpException error,
					Response response) {
				if (handler != null) {
					handler.onOtherFailure(new GetFamilyInfoResult(requestId), error);
				}
			}
		});
		
		return true;
	}
	
	/**
	 * Renames a family. familyId is sent unchecked, and the new name must not be empty.
	 */
	public boolean editFamilyName(final int requestId, final int familyId,
			String familyNewName, final PlatformResultHandler handler){
		
		if(TextUtils.isEmpty(familyNewName)){
			if (handler != null) {
				handler.onOtherFailure(new EditFamilyNameResult(requestId), new HttpClientException(ClientException.ParameterException));
			}
			return false;
		}
		
		Request request = new Request(Session.SERVER);
		request.setHttpBody(new JsonBody(new FamilyEditRequest(requestId, familyId, familyNewName)));
		
		HttpAsyncExecutor executor = HttpAsyncExecutor.newInstance();
		executor.execute(request, new HttpModelHandler<BaseResponse>(){

			@Override
			protected void onSuccess(BaseResponse data,
					Response rawResponse) {
				if(data.code ==0){
					if(handler != null){
						handler.onSuccess(new EditFamilyNameResult(requestId));
					}
				} else {
					catchSessionErrorState(data.code);
					if (handler != null) {
						handler.onCommandExecFailure(new EditFamilyNameResult(requestId),data.code);
					}
				}
			}

			@Override
			protected void onFailure(HttpException error,
					Response response) {
				if (handler != null) {
					handler.onOtherFailure(new EditFamilyNameResult(requestId), error);
				}
			}
		});
		
		return true;
	}
	



	/**
	 * 删除家庭
	 * 
	 * @param requestId
	 *            请求id
	 * @param familyId
	 *            家庭id
	 */
	public boolean deleteFamily(final int requestId, int familyId, final PlatformResultHandler handler) {
		// Deletes a family by id. No local check is made, so the call always returns true.
		Request request = new Request(SERVER);
		request.setHttpBody(new JsonBody(new DeleteFamilyRequest(requestId, familyId)));
		HttpAsyncExecutor executor = HttpAsyncExecutor.newInstance();
		executor.execute(request, new HttpModelHandler<BaseResponse>() {

			@Override
			protected void onSuccess(BaseResponse model, Response response) {
				if (model.code == 0) {
					if (handler != null) {
						handler.onSuccess(new DeleteFamilyResult(requestId));
					}
				} else {
					catchSessionErrorState(model.code);
					if (handler != null) {
						handler.onCommandExecFailure(new DeleteFamilyResult(requestId), model.code);
					}
				}
			}

			@Override
			protected void onFailure(HttpException httpException, Response response) {
				if (handler != null) {
					handler.onOtherFailure(new DeleteFamilyResult(requestId), httpException);
				}
			}
		});
		return true;
	}

	/**
	 * 获取家庭成员列表 <br>
	 * 
	 * @param requestId
	 *            请求ID
	 * @param familyId
	 *            家庭ID
	 * @param page
	 *            页码，从1开始
	 * @param pageSize
	 *            每页条数，至少为1
	 * @param handler
	 *            {@linkplain PlatformResultHandler} 申请api操作的结果处理句柄
	 * @return 是否能开始执行
	 */

	public boolean getFamilyMemberList(final int requestId, int familyId, int page, int pageSize, final PlatformResultHandler handler) {
		// Lists family members, paged from 1. familyId is not checked.
		if (page < 1 || pageSize < 1) {
			if (handler != null) {
				handler.onOtherFailure(new GetFamilyMemberListResult(requestId), new HttpClientException(
						HttpClientException.ClientException.ParameterException));
			}
			return false;
		} else {
			Request request = new Request(SERVER);
			request.setHttpBody(new JsonBody(new FamilyListMemberRequest(requestId, familyId, page, pageSize)));
			HttpAsyncExecutor executor = HttpAsyncExecutor.newInstance();
			executor.execute(request, new HttpModelHandler<BaseResponse>() {

				@Override
				protected void onSuccess(BaseResponse model, Response response) {
					if (model.code == 0) {
						List<FamilyListMemberResponse> listResult = model.getBodyAsList(FamilyListMemberResponse.class);
						ArrayList<FamilyMemberInfo> result = new ArrayList<FamilyMemberInfo>();
						for (FamilyListMemberResponse item : listResult) {
							FamilyMemberInfo info = new FamilyMemberInfo();
							info.setUserId(item.uid);
							info.setRemark(item.remark);
							// is_confirm equal to 1 means confirmed, and create_time is converted
							// to milliseconds a few lines further on.
							info.setIsConfirmed(item.is_confirm == 1 ? true : false);
							info.setMemberSource(FamilyMemberSource.getFamilyMemberSource(item.src_req));
							info.setCreateTime(item.create_time * 1000L);
							info.setUserAccount(item.user_name);
							info.setUserLikeName(item.like_name);
							info.setUserPhoneCode(item.phone_code);
							info.setFamilyMemberStatus(FamilyMemberStatus.getFamilyMemberStatus(item.status));
							result.add(info);
						}
						if (handler != null) {
							handler.onSuccess(new GetFamilyMemberListResult(requestId, result));
						}
					} else {
						catchSessionErrorState(model.code);
						if (handler != null) {
							handler.onCommandExecFailure(new GetFamilyMemberListResult(requestId), model.code);
						}
					}
				}

				@Override
				protected void onFailure(HttpException httpException, Response response) {
					if (handler != null) {
						handler.onOtherFailure(new GetFamilyMemberListResult(requestId), httpException);
					}
				}
			});
			return true;
		}

	}

	/**
	 * 添加家庭成员
	 * 
	 * @param requestId
	 *            请求id
	 * @param familyId
	 *            家庭id
	 * @param mark
	 *            自定义标示
	 * @param userId
	 *            用户id
	 * @param userAccount
	 *            用户账号
	 * @param phoneCode
	 *            用户电话区号
	 */
	public boolean addFamilyMember(final int requestId, int familyId, final String mark, final String userId, final String userAccount, String phoneCode,
			final PlatformResultHandler handler) {
		// Either userId or userAccount is enough; the call fails only when both are empty. mark is
		// sent as given.
		if (TextUtils.isEmpty(userId) && TextUtils.isEmpty(userAccount)) {
			if (handler != null) {
				handler.onOtherFailure(new AddFamilyMemberResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
			}
			return false;
		}
		// A null phone code is sent as an empty string.
		phoneCode = phoneCode == null ? "" : phoneCode;
		Request request = new Request(SERVER);
		request.setHttpBody(new JsonBody(new FamilyAddMemberRequest(requestId, familyId, userId, userAccount, phoneCode, mark)));
		HttpAsyncExecutor executor = HttpAsyncExecutor.newInstance();
		executor.execute(request, new HttpModelHandler<BaseResponse>() {

			@Override
			protected void onSuccess(BaseResponse model, Response response) {
				if (model.code == 0) {
					if (handler != null) {
						handler.onSuccess(new AddFamilyMemberResult(requestId));
					}
				} else {
					catchSessionErrorState(model.code);
					if (handler != null) {
						handler.onCommandExecFailure(new AddFamilyMemberResult(requestId), model.code);
					}
				}
			}

			@Override
			protected void onFailure(HttpException httpException, Response response) {
				if (handler != null) {
					handler.onOtherFailure(new AddFamilyMemberResult(requestId), httpException);
				}
			}
		});
		return true;
	}

	/**
	 * 给家庭成员加标示
	 * 
	 * @param requestId
	 *            请求id
	 * @param familyId
	 *            家庭id
	 * @param remark
	 *            标示
	 * @param userId
	 *            用户id
	 */
	public boolean setMemberRemark(final int requestId, int familyId, final String remark, final String userId, final PlatformResultHandler handler) {
		// Unlike the other methods, bad input here only returns false and the handler is not
		// called. userId must be non-empty and remark non-null, so an empty remark passes.
		boolean result = false;
		if (!TextUtils.isEmpty(userId) && remark != null) {
			result = true;
			Request request = new Request(SERVER);
			request.setHttpBody(new JsonBody(new SetMemRemarksRequest(requestId, familyId, remark, userId)));
			HttpAsyncExecutor executor = HttpAsyncExecutor.newInstance();
			executor.execute(request, new HttpModelHandler<BaseResponse>() {
				@Override
				protected void onSuccess(BaseResponse model, Response response) {
					if (model.code == 0) {
						if (handler != null) {
							handler.onSuccess(new SetMemberRemarkResult(requestId));
						}

					} else {
						catchSessionErrorState(model.code);
						if (handler != null) {
							handler.onCommandExecFailure(new SetMemberRemarkResult(requestId), model.code);
						}
					}
				}

				@Override
				protected void onFailure(HttpException httpException, Response response) {
					if (handler != null) {
						handler.onOtherFailure(new SetMemberRemarkResult(requestId), httpException);
					}
				}
			});
		}
		return result;
	}

	/**
	 * 修改家庭成员状态
	 * 
	 * @param requestId
	 *            请求id
	 * @param familyId
	 *            家庭id
	 * @param status
	 *            家庭成员状态
	 * @param userId
	 *            家庭成员Uid
	 */
	public boolean setMemberStatus(final int requestId, int familyId, FamilyMemberStatus status, final String userId, final PlatformResultHandler handler) {
		// Changes a member's status. status and userId are required.
		if (status == null || TextUtils.isEmpty(userId)) {
			if (handler != null) {
				handler.onOtherFailure(new SetMemberStatusResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
			}
			return false;
		} else {
			Request request = new Request(SERVER);
			request.setHttpBody(new JsonBody(new SetMemStatusRequest(requestId, familyId, userId, status)));
			HttpAsyncExecutor executor = HttpAsyncExecutor.newInstance();
			executor.execute(request, new HttpModelHandler<BaseResponse>() {
				@Override
				protected void onSuccess(BaseResponse model, Response response) {
					if (model.code == 0) {
						if (handler != null) {
							handler.onSuccess(new SetMemberStatusResult(requestId));
						}
					} else {
						catchSessionErrorState(model.code);
						if (handler != null) {
							handler.onCommandExecFailure(new SetMemberStatusResult(requestId), model.code);
						}
					}
				}

				@Override
				protected void onFailure(HttpException httpException, Response response) {
					if (handler != null) {
						handler.onOtherFailure(new SetMemberStatusResult(requestId), httpException);
					}
				}
			});
			return true;
		}

	}

	/**
	 * 删除家庭成员
	 * 
	 * @param requestId
	 *            请求id
	 * @param familyId
	 *            家庭id
	 * @param userId
	 *            成员id
	 * */
	public boolean deleteFamilyMember(final int requestId, int familyId, final String userId, final PlatformResultHandler handler) {
		// Removes a member by user id, which must not be empty.
		if (TextUtils.isEmpty(userId)) {
			if (handler != null) {
				handler.onOtherFailure(new DeleteFamilyMemberResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
			}
			return false;
		} else {
			Request request = new Request(SERVER);
			request.setHttpBody(new JsonBody(new FamilyDelMemberRequest(requestId, familyId, userId)));
			HttpAsyncExecutor executor = HttpAsyncExecutor.newInstance();
			executor.execute(request, new HttpModelHandler<BaseResponse>() {

				@Override
				protected void onSuccess(BaseResponse model, Response response) {
					if (model.code == 0) {
						if (handler != null) {
							handler.onSuccess(new DeleteFamilyMemberResult(requestId));
						}
					} else {
						catchSessionErrorState(model.code);
						if (handler != null) {
							handler.onCommandExecFailure(new DeleteFamilyMemberResult(requestId), model.code);
						}
					}
				}

				@Override
				protected void onFailure(HttpException httpException, Response response) {
					if (handler != null) {
						handler.onOtherFailure(new DeleteFamilyMemberResult(requestId), httpException);
					}
				}
			});

			return true;
		}

	}

	/**
	 * 
	 * 确认或拒绝申请
	 * 
	 * @param requestId
	 *            请求id
	 * @param familyId
	 *            家庭id
	 * @param userId
	 *            用户UID
	 * @param action
	 *            同意：Confirm，其他：Decline
	 */
	public boolean confirmFamilyMember(final int requestId, int familyId, final String userId, final ConfirmAction action, final PlatformResultHandler handler) {
		// Accepts or declines a member's request. Only userId is checked; action goes to the
		// request unchecked, null included.
		if (TextUtils.isEmpty(userId)) {
			if (handler != null) {
				handler.onOtherFailure(new ConfirmFamilyMemberResult(requestId), new HttpClientException(
						HttpClientException.ClientException.ParameterException));
			}
			return false;
		} else {
			Request request = new Request(SERVER);
			request.setHttpBody(new JsonBody(new FamilyConfirmMemberRequest(requestId, familyId, userId, action)));
			HttpAsyncExecutor executor = HttpAsyncExecutor.newInstance();
			executor.execute(request, new HttpModelHandler<BaseResponse>() {

				@Override
				protected void onSuccess(BaseResponse model, Response response) {
					if (model.code == 0) {
						if (handler != null) {
							handler.onSuccess(new ConfirmFamilyMemberResult(requestId));
						}

					} else {
						catchSessionErrorState(model.code);
						if (handler != null) {
							handler.onCommandExecFailure(new ConfirmFamilyMemberResult(requestId), model.code);
						}
					}
				}

				@Override
				protected void onFailure(HttpException httpException, Response response) {
					if (handler != null) {
						handler.onOtherFailure(new ConfirmFamilyMemberResult(requestId), httpException);
					}
				}
			});
			return true;
		}

	}

	/**
	 * 自己退出家庭
	 * 
	 * @param requestId
	 *            请求id
	 * @param familyId
	 *            家庭id
	 */

	public boolean quiteFamily(final int requestId, int familyId, final PlatformResultHandler handler) {
		// Leaves a family. familyId is sent without a local check.
		Request request = new Request(SERVER);
		request.setHttpBody(new JsonBody(new QuiteFamilyRequest(requestId, familyId)));
		HttpAsyncExecutor executor = HttpAsyncExecutor.newInstance();
		executor.execute(request, new HttpModelHandler<BaseResponse>() {

			@Override
			protected void onSuccess(BaseResponse model, Response response) {
				if (model.code == 0) {
					if (handler != null) {
						handler.onSuccess(new QuiteFamilyResult(requestId));
					}
				} else {
					catchSessionErrorState(model.code);
					if (handler != null) {
						handler.onCommandExecFailure(new QuiteFamilyResult(requestId), model.code);
					}
				}
			}

			@Override
			protected void onFailure(HttpException httpException, Response response) {
				if (handler != null) {
					handler.onOtherFailure(new QuiteFamilyResult(requestId), httpException);
				}
			}
		});
		return true;
	}

	/**
	 * 搜索家庭
	 * 
	 * @param requestId
	 *            请求id
	 * @param familyId
	 *            家庭ID
	 */
	public boolean searchFamily(final int requestId, int familyId, final PlatformResultHandler handler) {
		// Looks up a family by id. The results include creator details and a creation time
		// converted from seconds to milliseconds.
		Request request = new Request(SERVER);
		request.setHttpBody(new JsonBody(new SearchFamilyRequest(requestId, familyId)));
		HttpAsyncExecutor executor = HttpAsyncExecutor.newInstance();
		executor.execute(request, new HttpModelHandler<BaseResponse>() {

			@Override
			protected void onSuccess(BaseResponse model, Response response) {
				if (model.code == 0) {
					List<SearchFamilyResponse> listResult = model.getBodyAsList(SearchFamilyResponse.class);

					ArrayList<FamilyInfo> result = new ArrayList<FamilyInfo>();
					for (SearchFamilyResponse item : listResult) {
						FamilyInfo info = new FamilyInfo(item.family_id, item.name);
						info.setCreateTime(1000L * item.create_time);
						info.setCreateUserAccount(item.creater_user_name);
						info.setCreateUserId(item.creater_uid);
						info.setCreateUserPhoneCode(item.creater_phone_code);
						info.setCreateUserLikeName(item.creater_like_name);
						result.add(info);
					}
					if (handler != null) {
						handler.onSuccess(new SearchFamilyResult(requestId, result, model.count));
					}
				} else {
					catchSessionErrorState(model.code);
					if (handler != null) {
						handler.onCommandExecFailure(new SearchFamilyResult(requestId), model.code);
					}
				}
			}

			@Override
			protected void onFailure(HttpException httpException, Response response) {
				if (handler != null) {
					handler.onOtherFailure(new SearchFamilyResult(requestId), httpException);
				}
			}
		});
		return true;
	}

	/**
	 * 获取用户信息
	 * 
	 * @param requestId
	 *            请求id
	 * @param userAccList
	 *            用户账号列表
	 * @param userIdList
	 *            用户id列表
	 * @param handler
	 *            结果处理句柄
	 */

	public static boolean getUserInfos(final int requestId, List<String> userAccList, List<String> userIdList, final PlatformResultHandler handler) {
		// Static lookup of several users by account names, user ids or both. It fails only when
		// both lists are null, so an empty list passes.
		if (userAccList == null && userIdList == null) {
			if (handler != null) {
				handler.onOtherFailure(new GetUserInfosResult(requestId),
						new HttpClientException(HttpClientException.ClientException.ParameterException));
			}
			return false;
		} else {
			Request request = new Request(SERVER);
			request.setHttpBody(new JsonBody(new UserInfosRequest(requestId, userAccList, userIdList)));
			HttpAsyncExecutor executor = HttpAsyncExecutor.newInstance();
			executor.execute(request, new HttpModelHandler<BaseResponse>() {
				@Override
				protected void onSuccess(BaseResponse model, Response response) {
					if (model.code == 0) {
						List<UserInfosResponse> listRs = model.getBodyAsList(UserInfosResponse.class);
						ArrayList<UserInfo> user_infos = new ArrayList<UserInfo>();
						for (UserInfosResponse rs : listRs) {
							UserInfo user = new UserInfo(rs.user_name, rs.like_name, rs.sign_text, rs.photo_url);
							user_infos.add(user);
						}
						if (handler != null) {
							handler.onSuccess(new GetUserInfosResult(requestId, user_infos));
						}
					} else {
						if (handler != null) {
							handler.onCommandExecFailure(new GetUserInfosResult(requestId), model.code);
						}
					}
				}

				@Override
				protected void onFailure(HttpException httpException, Response response) {
					if (handler != null) {
						handler.onOtherFailure(new GetUserInfosResult(requestId), httpException);
					}
				}

			});
			return true;
		}
	}

	/**
	 * get平台服务器的地址
	 * 
	 * @return 服务器的地址
	 */
	public String getServerPath() {
		// Returns the live user API endpoint, which may hold a resolved address instead of the
		// host name.
		return SERVER;
	}
	
	/**
	 * 此方法的主要用是捕捉session失效的错误码
	 * 
	 * @param errorCode
	 *            平台返回的错误码
	 */
	synchronized public void catchSessionErrorState(final int errorCode) {
		// Acts only on these five reply codes; every other non-zero code leaves the session
		// untouched. On the first matching code while ONLINE, it moves the session to the state
		// derived from the code, stops the service, broadcasts the change and destroys every
		// device connection. Being synchronized on the instance, two failing replies cannot both
		// run this path.
		if (errorCode == 1001 || errorCode == 1004 || errorCode == 1005 || errorCode == 1007 || errorCode == Integer.MAX_VALUE) {
			DanaLog.d("error", "error:" + errorCode);
			// Any state other than ONLINE returns here. Only the first error after login triggers
			// the broadcast and cleanup, and a logged-out session never does.
			if (sessionState != SessionState.ONLINE) {
				DanaLog.d("error", "error:" + errorCode + " line 6109");
				return;
			}
			// The new state comes from SessionState.getSessionState, so each code can map to its
			// own state. It is set before the broadcast so that receivers see it in the extra.
			sessionState = SessionState.getSessionState(errorCode);

			Context context = Velravik.getContext();

			Intent intent = new Intent(context, VelravikService.class);
			// The service is stopped before receivers are told, so none of them sees a running
			// heartbeat after the broadcast.
			context.stopService(intent);

			Intent intentSend = new Intent();
			intentSend.setAction("com.velravik.video.sdk.action.ACTION_SESSION_ERROR");
			intentSend.putExtra("com.velravik.video.sdk.extra.EXTRA_SESSION_STATE", sessionState);
			intentSend.putExtra("com.velravik.video.sdk.extra.EXTRA_SESSION_ERROR_CODE", errorCode);
			// Sent through the app context to any receiver registered for the action, with the
			// state and the code in the extras.
			Velravik.getContext().sendBroadcast(intentSend);
			DanaLog.d("error", "error:" + errorCode + " sendbroadcast");

			// 下线后销毁并清空所有设备连接
			Set<Map.Entry<String, Device>> entrySet = deviceMap.entrySet();
			Iterator<Map.Entry<String, Device>> iterator = entrySet.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Device> next = iterator.next();
				Device d = next.getValue();
				// Each Device must hold a connection. destroy runs in its own SimpleTask, so this
				// synchronized method does not wait for it.
				final Connection connection = d.getConnection();
				new SimpleTask<Void>() {
					@Override
					protected Void doInBackground() {
						connection.destroy();
						return null;
					}
				}.execute();
				// Entries are removed through the iterator, which avoids a
				// ConcurrentModificationException while walking the map.
				iterator.remove();
			}
		}

	}
}
