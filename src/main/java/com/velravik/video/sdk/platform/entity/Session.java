package com.velravik.video.sdk.platform.entity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.velravik.video.jni.DanaDevSession;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.async.AsyncTask;
import com.velravik.video.sdk.async.SimpleTask;
import com.velravik.video.sdk.async.TaskExecutor;
import com.velravik.video.sdk.http.VelravikHttpClient;
import com.velravik.video.sdk.http.async.HttpAsyncExecutor;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.request.content.JsonBody;
import com.velravik.video.sdk.http.response.Response;
import com.velravik.video.sdk.http.response.handler.HttpModelHandler;
import com.velravik.video.sdk.platform.base.BaseResponse;
import com.velravik.video.sdk.platform.constant.AppType;
import com.velravik.video.sdk.platform.constant.VelravikDnsServer;
import com.velravik.video.sdk.platform.constant.SessionState;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.request.UserAuthRequest;
import com.velravik.video.sdk.platform.request.UserHbRequest;
import com.velravik.video.sdk.platform.request.UserLogoutRequest;
import com.velravik.video.sdk.platform.response.UserAuthResponse;
import com.velravik.video.sdk.platform.result.LoginResult;
import com.velravik.video.sdk.platform.result.LogoutResult;
import com.velravik.video.sdk.platform.result.ReLoginResult;
import com.velravik.video.sdk.platform.result.SendHearbitResult;
import com.velravik.video.sdk.service.VelravikService;
import com.velravik.video.sdk.utils.DanaLog;
import com.velravik.video.sdk.utils.DnsAnalysisUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class Session {

	public static final String ACTION_PUSH = "com.velravik.video.sdk.action.ACTION_PUSH";
	
	public static final String EXTRA_PUSH_MSG = "com.velravik.video.sdk.extra.EXTRA_PUSH_MSG";
	
	public static final String ACTION_SESSION_ERROR = "com.velravik.video.sdk.action.ACTION_SESSION_ERROR";
	
	public static final String EXTRA_SESSION_ERROR_CODE = "com.velravik.video.sdk.extra.EXTRA_SESSION_ERROR_CODE";

	public static final String EXTRA_SESSION_STATE = "com.velravik.video.sdk.extra.EXTRA_SESSION_STATE";

	private static long lastQueryDns = 0;
	
	private static void velravikDnsAnalysis(final VelravikDnsServer dnsServer) {
		DanaLog.d("velravikDnsAnalysis start");
		AsyncTask.execute(new Runnable() {

			@Override
			public void run() {
				android.os.Process.setThreadPriority(-20);
				Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
				DanaLog.d("velravikDnsAnalysis Thread:" + Thread.currentThread().getName());
				List<String> domains = new ArrayList<String>();
				domains.add(DnsAnalysisUtil.getHost(SERVER_PATH));
				domains.add(DnsAnalysisUtil.getHost(SERVER_PAY_PATH));
				domains.add(DnsAnalysisUtil.getHost(FEEDBACK_PATH));
				domains.add(DnsAnalysisUtil.getHost("conn-policy.com.example"));
				domains.add(DnsAnalysisUtil.getHost("video-policy.com.example"));
				Map<String, String> mDnsAnalysis = DnsAnalysisUtil.dnsAnalysisByVelravik(dnsServer, domains);
				
				if (null != mDnsAnalysis) {
					synchronized (Session.class) {
						
						if (!TextUtils.isEmpty(mDnsAnalysis.get(domains.get(0)))) { 
							SERVER = SERVER_PATH.replace(domains.get(0), mDnsAnalysis.get(domains.get(0)));
							DanaDevSession.setDebugInfo("VelravikDnsAnalysis:SERVER_PATH---" + SERVER);
						}
						
						if (!TextUtils.isEmpty(mDnsAnalysis.get(domains.get(1)))) { 
							SERVER_PAY = SERVER_PAY_PATH.replace(domains.get(1), mDnsAnalysis.get(domains.get(1)));
							DanaDevSession.setDebugInfo("VelravikDnsAnalysis:SERVER_PAY_PATH---" + SERVER_PAY);
						}
						
						if (!TextUtils.isEmpty(mDnsAnalysis.get(domains.get(2)))) { 
							FEEDBACK = FEEDBACK_PATH.replace(domains.get(2), mDnsAnalysis.get(domains.get(2)));
							FEEDBACK_DOWNLOAD = FEEDBACK_DOWNLOAD_PATH.replace(domains.get(2), mDnsAnalysis.get(domains.get(2)));
						}
						
						if (!TextUtils.isEmpty(mDnsAnalysis.get(domains.get(3)))) { 
							DanaDevSession.CONN_POLICY_SERVER = "conn-policy.com.example".replace(domains.get(3), mDnsAnalysis.get(domains.get(3)));
							DanaDevSession.setConnPolicyServer(mDnsAnalysis.get(domains.get(3)));
							DanaDevSession.setDebugInfo("VelravikDnsAnalysis:CONN_POLICY_SERVER---" + DanaDevSession.CONN_POLICY_SERVER);
						}
						
						if (!TextUtils.isEmpty(mDnsAnalysis.get(domains.get(4)))) { 
							DanaDevSession.VIDEO_POLICY_SERVER = "video-policy.com.example".replace(domains.get(4), mDnsAnalysis.get(domains.get(4)));
							DanaDevSession.setVideoPolicyServer(mDnsAnalysis.get(domains.get(4)));
							DanaDevSession.setDebugInfo("VelravikDnsAnalysis:VIDEO_POLICY_SERVER---" + DanaDevSession.VIDEO_POLICY_SERVER);
						}
					}
				}
				android.os.Process.setThreadPriority(0);
				Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
			}
		});
		DanaLog.d("velravikDnsAnalysis end");
	}
	
	public static synchronized void initDomain(){
		
		DanaLog.d("initDomain diff:" + (SystemClock.elapsedRealtime() - lastQueryDns));
		if (SystemClock.elapsedRealtime() - lastQueryDns < 30 * 1000) {
			
			DanaLog.d("initDomain return");
			return;
		}
		lastQueryDns = SystemClock.elapsedRealtime();
		
		SERVER = SERVER_PATH;
		SERVER_PAY = SERVER_PAY_PATH;
		FEEDBACK = FEEDBACK_PATH;
		FEEDBACK_DOWNLOAD = FEEDBACK_DOWNLOAD_PATH;
		DanaDevSession.CONN_POLICY_SERVER = "conn-policy.com.example";
		DanaDevSession.VIDEO_POLICY_SERVER = "video-policy.com.example";
		
		velravikDnsAnalysis(VelravikDnsServer.QD);
		velravikDnsAnalysis(VelravikDnsServer.HK);
		velravikDnsAnalysis(VelravikDnsServer.HK_OLD);
		velravikDnsAnalysis(VelravikDnsServer.US);
		velravikDnsAnalysis(VelravikDnsServer.EU);
		
		//Maybe Velravik Ip DnsAnalysis has no response,so add local dns analysis to solve it
		AsyncTask.execute(new Runnable() {
			
			@Override
			public void run() {
				SystemClock.sleep(4 * 1000);
				String host = DnsAnalysisUtil.getHost(SERVER);
				String address = DnsAnalysisUtil.dnsAnalysisByNative(host);
				synchronized(Session.class) {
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
				SystemClock.sleep(4 * 1000);
				String host = DnsAnalysisUtil.getHost(FEEDBACK);
				String address = DnsAnalysisUtil.dnsAnalysisByNative(host);
				synchronized(Session.class) {
					if (!TextUtils.isEmpty(address) && FEEDBACK.contains(".com")) {
						FEEDBACK = FEEDBACK.replace(host, address);
						FEEDBACK_DOWNLOAD = FEEDBACK_DOWNLOAD.replace(host, address);
					}
				}
			}
		});
		
		AsyncTask.execute(new Runnable() {
			
			@Override
			public void run() {
				SystemClock.sleep(4 * 1000);
				String host = DnsAnalysisUtil.getHost(DanaDevSession.CONN_POLICY_SERVER);
				String address = DnsAnalysisUtil.dnsAnalysisByNative(host);
				synchronized(Session.class) {
					if (!TextUtils.isEmpty(address) && DanaDevSession.CONN_POLICY_SERVER.contains(".com")) {
						DanaDevSession.CONN_POLICY_SERVER = DanaDevSession.CONN_POLICY_SERVER.replace(host, address);
						DanaDevSession.setConnPolicyServer(address);
						DanaDevSession.setDebugInfo("LocalDnsAnalysis(VelravikDnsAnalysis no response in 4s):CONN_POLICY_SERVER---" + DanaDevSession.CONN_POLICY_SERVER);
					}
				}
			}
		});
		
		AsyncTask.execute(new Runnable() {
			
			@Override
			public void run() {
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
	
	private String username;
	/**
	 * 密码
	 */
	private String password;
	
	private String userId;
	private int appType;
	
	private Map<String, Device> deviceMap;
	
	private static final String SERVER_PATH = "https://video-cms.com.example:8080/apiv3/user";
	private static final String DEVICE_INFO_PHOTO_PATH = "http://203.0.113.10:8089/down1";
	
	private static final String SERVER_PAY_PATH = "https://cloud-service.com.example:8083/apiv3/video_cloud_service";
	private static final String FEEDBACK_PATH = "https://support.com.example:8088/dana";
	private static final String FEEDBACK_DOWNLOAD_PATH = "https://support.com.example:8088/down1";
	
	static String SERVER = SERVER_PATH;
	
	private static String SERVER_PAY = SERVER_PAY_PATH;
	
	private static String FEEDBACK = FEEDBACK_PATH;
	
	private static String FEEDBACK_DOWNLOAD = FEEDBACK_DOWNLOAD_PATH;
	
	static Session session;
	
	static {
		initDomain();
	}
	
	private SessionState sessionState;
	
	private Session(String username, String password, String userId, int appType) {
		DanaLog.d("new Session Instance:" + username + " " + userId + " " + appType);
		this.username = username;
		this.password = password;
		this.userId = userId;
		this.appType = appType;
		this.deviceMap = new HashMap<String, Device>();
		sessionState = SessionState.OFFLINE;
		
		DanaDevSession.setAccountInfo(userId, password);
		
		session = this;
	}
	
	Session(String username, String password, String userId, int appType, SessionState sessionState)
	{
		this(username, password, userId, appType);
		this.sessionState = sessionState;
	}
	
	/**
	 * 获取共享配置文件中保存的Session对象,如果没有则返回null.
	 */
	public synchronized static Session getSession() {
		
		if (session == null) {
			initDomain();
			final Context context = Velravik.getContext();
			SharedPreferences sharedPreferences = context.getSharedPreferences("Velravik_Session", Context.MODE_PRIVATE);
			String username = sharedPreferences.getString("username", "");
			String password = sharedPreferences.getString("password", "");
			String userid = sharedPreferences.getString("userid", "");
			String country = sharedPreferences.getString("country", "ZH");
			int apptype = sharedPreferences.getInt("apptype", -100);
			
			if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(userid) && -100 != apptype) {
				session = new Session(username, password, userid, apptype, SessionState.ONLINE);
				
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
	
	public static boolean login(final int requestId, final String username, final String password, final AppType appType, final String location,
			PlatformResultHandler loginHandler) {
		return login(requestId, username, password, appType, null, location, loginHandler);
	}
	
	public static boolean login(final int requestId, final String username, final String password, final AppType appType, final String pushId, final String location,
			PlatformResultHandler loginHandler) {
		AsyncTask.execute(new Runnable() {
			
			@Override
			public void run() {
				initDomain();
			}
		});
		
		boolean result;
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			result = false;
			if (loginHandler != null) {
				loginHandler.onOtherFailure(new LoginResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
			}
		} else {
			DanaLog.d("login:" + username + " " + pushId + " " + location);
			Locale locale = Locale.getDefault();
			String app_lang = locale.getLanguage() + "_" + locale.getCountry();
			Request request = new Request(SERVER);
			request.setHttpBody(new JsonBody(new UserAuthRequest(requestId, username, password, pushId, appType, app_lang, location)));
			
			VelravikHttpClient client = VelravikHttpClient.newApacheHttpClient(Velravik.getContext());
			HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
			asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {

				@Override
				protected void onSuccess(BaseResponse res, Response resp) {
					if (res.code == 0) {
						Context context = Velravik.getContext();
						SharedPreferences sharedPreferences = context.getSharedPreferences("Velravik_Session", Context.MODE_PRIVATE);
						sharedPreferences.edit().putString("username", username).putString("password", password)
								.putInt("apptype", appType.getType())
								.apply();
						
						DanaLog.w("user auth success:");
						UserAuthResponse userAuthResponse = res.getBody(UserAuthResponse.class);
						String userid = userAuthResponse.user_id;
						sharedPreferences.edit().putString("userid", userid).apply();
						
						session = new Session(username, password, userid, appType.getType(), SessionState.ONLINE);
						
						if (loginHandler != null) {
							LoginResult mLoginResult = new LoginResult(requestId);
							mLoginResult.setBody(userAuthResponse);
							loginHandler.onSuccess(mLoginResult);
						}
						Intent intent = new Intent(context, VelravikService.class);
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
						loginHandler.onOtherFailure(new LoginResult(requestId), error);
					}
				}
			});
			result = true;
		}
		return result;
	}
	
	public boolean reLogin(final int requestId, final String pushId, final String location, AppType appType, final PlatformResultHandler reLoginHandler) {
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
		request.setHttpBody(new JsonBody(new UserAuthRequest(requestId, username, password, pushId, appType, app_lang, location)));
		
		VelravikHttpClient client = VelravikHttpClient.newApacheHttpClient(Velravik.getContext());
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {

			@Override
			protected void onSuccess(final BaseResponse result, Response res) {
				new SimpleTask<Void>() {
					
					
					@Override
					protected Void doInBackground() {
						// Wait up to 4.5s for the server host to be resolved to an IP
						for(int i = 0; i < 45 && SERVER.contains(".com") ; i++) {
							SystemClock.sleep(100);
						}
						
						if (result.code == 0) {
							DanaLog.w("UserAuth success");
							releaseResource(false);
							Context context = Velravik.getContext();
							UserAuthResponse userAuthResponse = result.getBody(UserAuthResponse.class);
							userId = userAuthResponse.user_id;
							deviceMap.clear();
							sessionState = SessionState.ONLINE;
							session = Session.this;
							DanaDevSession.setAccountInfo(userId, password);
							Intent intent = new Intent(context, VelravikService.class);
							context.startService(intent);
						}
						
						return null;
					}
					

					@Override
					protected void onPostExecute(Void resultVoid) {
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
					reLoginHandler.onOtherFailure(new ReLoginResult(requestId), error);
				}
			}
		});
		
		return true;
	}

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
	
	public boolean logout(final int requestId, final PlatformResultHandler handler) {
		
		sessionState = SessionState.OFFLINE;
		
		DanaLog.d("logout", "session logout in method : " + System.currentTimeMillis());
		
		Context context = Velravik.getContext();
		Intent intent = new Intent(context, VelravikService.class);
		context.stopService(intent);
		
		DanaLog.d("logout", "stop heartbeat : " + System.currentTimeMillis());
		
		Request req = new Request(SERVER);
		req.setHttpBody(new JsonBody(new UserLogoutRequest(requestId)));
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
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
		TaskExecutor.CyclicBarrierExecutor executor = TaskExecutor.newCyclicBarrierExecutor();
		for (Map.Entry<String, Device> entry : set) {
			
			final Device device = entry.getValue();
			SimpleTask<Void> task = new SimpleTask<Void>() {

				@Override
				protected Void doInBackground() {
					DanaLog.d("logout", "thread id =  " + Thread.currentThread().getId());
					device.getConnection().destroy();
					return null;
				}
			};
			executor.put(task);
		}
		executor.start(new SimpleTask<Void>() {

			@Override
			protected Void doInBackground() {
				DanaLog.d("logout", "cyclicbarrier arrive: " + System.currentTimeMillis());
				
				deviceMap.clear();
				initDomain();
				
				DanaLog.d("logout", "cyclicbarrier over: " + System.currentTimeMillis());
				
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (handler != null) {
					DanaLog.d("logout", "cyclicbarrier arrive thread id =  " + Thread.currentThread().getId());
					handler.onSuccess(new LogoutResult(requestId));
				}
				System.gc();
			}
		});
		SharedPreferences sharedPreferences = Velravik.getContext().getSharedPreferences("Velravik_Session", Context.MODE_PRIVATE);
		sharedPreferences.edit().clear().commit();
		session = null;
		DanaLog.d("logout", "session logout return: " + System.currentTimeMillis());
		return true;
	}

	private void releaseResource(boolean isDestroyConn) {
		DanaLog.d("releaseResource");
		Context context = Velravik.getContext();
		Intent intent = new Intent(context, VelravikService.class);
		context.stopService(intent);
		if (isDestroyConn) {
			Set<Map.Entry<String, Device>> set = deviceMap.entrySet();
			for (Map.Entry<String, Device> entry : set) {
				Device device = entry.getValue();
				device.getConnection().destroy();
			}
		}
		deviceMap.clear();
		
		SystemClock.sleep(500);
		
		System.gc();
	}
	
}
