package com.velravik.video.sdk.platform.entity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.async.SimpleTask;
import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.http.async.HttpAsyncExecutor;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.request.content.JsonBody;
import com.velravik.video.sdk.http.response.Response;
import com.velravik.video.sdk.http.response.handler.HttpModelHandler;
import com.velravik.video.sdk.platform.base.BaseResponse;
import com.velravik.video.sdk.platform.constant.ConfirmAction;
import com.velravik.video.sdk.platform.constant.FamilyMemberSource;
import com.velravik.video.sdk.platform.constant.FamilyMemberStatus;
import com.velravik.video.sdk.platform.constant.SessionState;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.request.DeleteFamilyRequest;
import com.velravik.video.sdk.platform.request.FamilyAddMemberRequest;
import com.velravik.video.sdk.platform.request.FamilyConfirmMemberRequest;
import com.velravik.video.sdk.platform.request.FamilyDelMemberRequest;
import com.velravik.video.sdk.platform.request.FamilyListMemberRequest;
import com.velravik.video.sdk.platform.request.QuiteFamilyRequest;
import com.velravik.video.sdk.platform.request.SearchFamilyRequest;
import com.velravik.video.sdk.platform.request.SetMemRemarksRequest;
import com.velravik.video.sdk.platform.request.SetMemStatusRequest;
import com.velravik.video.sdk.platform.request.UserInfosRequest;
import com.velravik.video.sdk.platform.response.FamilyListMemberResponse;
import com.velravik.video.sdk.platform.response.SearchFamilyResponse;
import com.velravik.video.sdk.platform.response.UserInfosResponse;
import com.velravik.video.sdk.platform.result.AddFamilyMemberResult;
import com.velravik.video.sdk.platform.result.ConfirmFamilyMemberResult;
import com.velravik.video.sdk.platform.result.DeleteFamilyMemberResult;
import com.velravik.video.sdk.platform.result.DeleteFamilyResult;
import com.velravik.video.sdk.platform.result.GetFamilyMemberListResult;
import com.velravik.video.sdk.platform.result.GetUserInfosResult;
import com.velravik.video.sdk.platform.result.QuiteFamilyResult;
import com.velravik.video.sdk.platform.result.SearchFamilyResult;
import com.velravik.video.sdk.platform.result.SetMemberRemarkResult;
import com.velravik.video.sdk.platform.result.SetMemberStatusResult;
import com.velravik.video.sdk.service.VelravikService;
import com.velravik.video.sdk.utils.DanaLog;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Client for the platform's family and user endpoints. It also tracks the session state and the
 * open device connections. Every call posts a JSON body to SERVER asynchronously and reports back
 * only through the PlatformResultHandler.
 */
public class Session {

	/**
	 * This is static, so every Session and the static getUserInfos post to the same URL. The
	 * request body alone tells the server which operation is meant.
	 */
	static String SERVER = "https://video-cms.example:8080/apiv3/user";
	private SessionState sessionState;

	/**
	 * Entries are destroyed and removed when a session error code arrives while ONLINE, so the map
	 * is empty after that transition.
	 */
	private Map<String, Device> deviceMap;

	/**
	 * 删除家庭
	 * 
	 * @param requestId
	 *            请求id
	 * @param familyId
	 *            家庭id
	 */
	public boolean deleteFamily(final int requestId, int familyId, final PlatformResultHandler handler) {
		Request request = new Request(SERVER);
		request.setHttpBody(new JsonBody(new DeleteFamilyRequest(requestId, familyId)));
		// A new executor is created for each call; nothing is shared between requests.
		HttpAsyncExecutor executor = HttpAsyncExecutor.newInstance();
		executor.execute(request, new HttpModelHandler<BaseResponse>() {

			@Override
			protected void onSuccess(BaseResponse model, Response response) {
				// Code 0 is the only success. Any other code passes through catchSessionErrorState
				// before the handler runs, so the session state is already updated when the caller
				// sees the failure.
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
				// Transport failures never touch the session state. Only codes returned by the
				// server can end the session.
				if (handler != null) {
					handler.onOtherFailure(new DeleteFamilyResult(requestId), httpException);
				}
			}
		});
		// true means only that the request was handed to the executor. Success or failure arrives
		// later through the handler.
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
		// Paging starts at 1. Bad values fail on the caller's thread: the handler gets
		// ParameterException before false is returned, and no request is made.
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
						// An empty body gives an empty list, which is still reported as success.
						List<FamilyListMemberResponse> listResult = model.getBodyAsList(FamilyListMemberResponse.class);
						ArrayList<FamilyMemberInfo> result = new ArrayList<FamilyMemberInfo>();
						for (FamilyListMemberResponse item : listResult) {
							FamilyMemberInfo info = new FamilyMemberInfo();
							info.setUserId(item.uid);
							info.setRemark(item.remark);
							// Only the value 1 counts as confirmed; any other value gives false.
							info.setIsConfirmed(item.is_confirm == 1 ? true : false);
							info.setMemberSource(FamilyMemberSource.getFamilyMemberSource(item.src_req));
							// The server sends seconds and FamilyMemberInfo takes milliseconds.
							// The 1000L forces long arithmetic, so 1,500,000,000 s becomes
							// 1,500,000,000,000 ms instead of wrapping past the int limit of
							// 2,147,483,647.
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
		// At least one of userId and userAccount must be non-empty. mark is passed through
		// unchecked.
		if (TextUtils.isEmpty(userId) && TextUtils.isEmpty(userAccount)) {
			if (handler != null) {
				handler.onOtherFailure(new AddFamilyMemberResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
			}
			return false;
		}
		// A null area code is sent as an empty string, so the request body always carries the
		// field.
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
		boolean result = false;
		// Unlike the other methods, bad input here returns false without calling the handler. An
		// empty remark is accepted; only null is refused.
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
		// A null status is rejected here because SetMemStatusRequest needs a value to send.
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
		// action is not checked, so a null action is sent as is.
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
						info.setCreateTime(item.create_time);
						info.setCreateUserAccount(item.creater_user_name);
						info.setCreateUserId(item.creater_uid);
						info.setCreateUserPhoneCode(item.creater_phone_code);
						info.setCreateUserLikeName(item.creater_like_name);
						result.add(info);
					}
					if (handler != null) {
						// The server's count is passed along with the converted list.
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
		// Only the case where both lists are null is rejected. An empty list, or one null list, is
		// still sent.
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
						// This method is static and has no Session to update. Session error codes
						// returned here never change sessionState or clear devices; they reach the
						// handler only as a command failure.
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
		// This returns the shared static URL, the same for every instance.
		return SERVER;
	}
	
	/**
	 * 此方法的主要用是捕捉session失效的错误码
	 * 
	 * @param errorCode
	 *            平台返回的错误码
	 */
	synchronized public void catchSessionErrorState(final int errorCode) {
		// Only these codes, including Integer.MAX_VALUE, end the session. Every other non-zero
		// code leaves the state and the connections untouched.
		if (errorCode == 1001 || errorCode == 1004 || errorCode == 1005 || errorCode == 1007 || errorCode == Integer.MAX_VALUE) {
			DanaLog.d("error", "error:" + errorCode);
			// Only the first error seen while ONLINE acts, and synchronized keeps two threads from
			// both passing this check. Later calls, or a state never set to ONLINE, return here,
			// so the service is stopped and the broadcast sent at most once per ONLINE period.
			if (sessionState != SessionState.ONLINE) {
				DanaLog.d("error", "error:" + errorCode + " line 6109");
				return;
			}
			// The new state comes from the error code, so listeners can tell which code ended the
			// session.
			sessionState = SessionState.getSessionState(errorCode);

			Context context = Velravik.getContext();

			Intent intent = new Intent(context, VelravikService.class);
			// The service is stopped before listeners are told, so receivers of the broadcast
			// already see it stopped.
			context.stopService(intent);

			Intent intentSend = new Intent();
			intentSend.setAction("com.velravik.video.sdk.action.ACTION_SESSION_ERROR");
			intentSend.putExtra("com.velravik.video.sdk.extra.EXTRA_SESSION_STATE", sessionState);
			intentSend.putExtra("com.velravik.video.sdk.extra.EXTRA_SESSION_ERROR_CODE", errorCode);
			Velravik.getContext().sendBroadcast(intentSend);
			DanaLog.d("error", "error:" + errorCode + " sendbroadcast");

			// 下线后销毁并清空所有设备连接
			Set<Map.Entry<String, Device>> entrySet = deviceMap.entrySet();
			Iterator<Map.Entry<String, Device>> iterator = entrySet.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Device> next = iterator.next();
				Device d = next.getValue();
				final Connection connection = d.getConnection();
				// destroy() runs on a background task, so this method returns before the
				// connections are actually closed. The Connection is captured first because the
				// entry is removed right after.
				new SimpleTask<Void>() {
					@Override
					protected Void doInBackground() {
						connection.destroy();
						return null;
					}
				}.execute();
				// Removing through the iterator is the only way to drop entries during this loop
				// without a ConcurrentModificationException.
				iterator.remove();
			}
		}

	}
}
