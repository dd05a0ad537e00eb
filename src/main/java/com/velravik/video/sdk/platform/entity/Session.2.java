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
import com.velravik.video.sdk.platform.constant.UserType;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.request.UserEditRequest;
import com.velravik.video.sdk.platform.request.UserForgetPwdCheckRequest;
import com.velravik.video.sdk.platform.request.UserForgetPwdRequest;
import com.velravik.video.sdk.platform.request.UserInfoRequest;
import com.velravik.video.sdk.platform.request.UserRegCheckRequest;
import com.velravik.video.sdk.platform.request.UserRegRequest;
import com.velravik.video.sdk.platform.request.UserSetLikeNameRequest;
import com.velravik.video.sdk.platform.request.UserSetPhotoRequest;
import com.velravik.video.sdk.platform.request.UserSetSignRequest;
import com.velravik.video.sdk.platform.response.UserInfoResponse;
import com.velravik.video.sdk.platform.result.CheckForgetPasswordResult;
import com.velravik.video.sdk.platform.result.CheckRegistResult;
import com.velravik.video.sdk.platform.result.ForgetPasswordResult;
import com.velravik.video.sdk.platform.result.GetUserInfoResult;
import com.velravik.video.sdk.platform.result.ModifyPasswordResult;
import com.velravik.video.sdk.platform.result.RegistResult;
import com.velravik.video.sdk.platform.result.SetAccountAliasResult;
import com.velravik.video.sdk.platform.result.SetAccountPortraitResult;
import com.velravik.video.sdk.platform.result.SetAccountSignResult;

/**
 * Account registration, password recovery and password change, account
 * profile updates, and user info lookup against the platform server.
 */
public class Session {

    //平台服务地址
    static String SERVER = "https://platform.example:8080/apiv3/user";

    /**
     * Holds the password last confirmed by the server. In this class it is assigned only when
     * modifyPassword succeeds.
     */
    private String password;//用户密码


    /**
     * Validates the input, then queues an asynchronous registration. Returning false means nothing
     * was sent, and the handler, if given, has already received a ParameterException on the
     * calling thread. Returning true only means the request was queued; the outcome arrives later
     * through the handler.
     */
    public static boolean regist(final int requestId,
                                 String userName, String password, UserType userType,
                                 String manufacturerCode, final PlatformResultHandler handler) {
        // The password may not be empty, but manufacturerCode is only checked for null, so an
        // empty code is still sent.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password) ||
                userType == null || manufacturerCode == null) {
            if (handler != null) {
                handler.onOtherFailure(new RegistResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        Request req = new Request(SERVER);
        // This overload always sends an empty phoneCode.
        req.setHttpBody(new JsonBody(new UserRegRequest(requestId,
                userName, password, userType, manufacturerCode, "")));
        // A new client and executor are created for every call; nothing is shared between
        // requests.
        VelravikHttpClient client = VelravikHttpClient.newApacheHttpClient(Velravik.getContext());
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
        // The callbacks capture requestId and handler. Each result object is created fresh with
        // that same id, so callers can match replies to requests.
        asyncExcutor.execute(req, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse data, Response res) {
                if (handler != null) {
                    // A parsed reply with code 0 is success. Any other code is passed through
                    // unchanged to onCommandExecFailure, so callers must interpret the server's
                    // codes themselves.
                    if (data.code == 0) {
                        handler.onSuccess(new RegistResult(requestId));
                    } else {
                        handler.onCommandExecFailure(
                                new RegistResult(requestId), data.code);
                    }
                }
            }

            // Reached when the reply cannot be obtained or parsed. The handler gets the
            // HttpException rather than a server code.
            @Override
            protected void onFailure(HttpException e, Response res) {
                if (handler != null) {
                    handler.onOtherFailure(new RegistResult(requestId), e);
                }
            }
        });
        // true here does not mean registration succeeded. Success or failure is reported only
        // through the handler.
        return true;
    }

    /**
     * Same as the overload above, except phoneCode is forwarded. An empty phoneCode is accepted
     * and sent; only null is rejected.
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
     * Confirms a registration with the activation code. Return value and handler rules are the
     * same as for regist.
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
     * As above, but with phoneCode. Empty is allowed and null is rejected.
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
     * Starts password recovery for userName. Return value and handler rules are the same as for
     * regist.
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
     * phoneCode may be empty but not null. The shorter overload always sends "".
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
     * Completes password recovery. All three strings must be non-empty, or nothing is sent and
     * false is returned.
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
        // The request constructor takes checkCode before newPass, the reverse of this method's
        // parameter order. Keep that in mind if either signature is reordered, or the two strings
        // will be sent in swapped fields.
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
     * Same as above, plus phoneCode, which may be empty but not null.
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
        // Same swapped order as the shorter overload: checkCode goes in before newPass.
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
     * Changes the password of this session's account. Unlike the static calls, this is an instance
     * method: success updates this object's cached password, and failure codes are routed through
     * catchSessionErrorState. Return value semantics match regist.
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
        request.setHttpBody(new JsonBody(new UserEditRequest(requestId, newPass)));
        // Instance methods build the executor without an explicit client. The static methods pass
        // one made from Velravik.getContext() instead.
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance();
        asyncExcutor.execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse data, Response res) {
                // The cached password is replaced only after the server answers with code 0. A
                // transport failure or a non-zero code leaves the old value in place.
                if (data.code == 0) {
                    Session.this.password = newPass;
                    if (handler != null) {
                        handler.onSuccess(new ModifyPasswordResult(requestId));
                    }
                } else {
                    // Any non-zero code goes to catchSessionErrorState before the handler hears of
                    // the failure. Session-level state is therefore updated by the time the caller
                    // reacts.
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
     * Sets the account alias. An empty name is rejected locally. A non-zero server code is routed
     * through catchSessionErrorState before the handler is told.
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
     * Sets the account signature text. The validation and error routing are the same as in
     * setAccountAlias.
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
     * Uploads the portrait as a Base64 string inside the JSON body. Only emptiness is checked
     * here; the content and size are passed through as given.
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
     * Asynchronous lookup of the public profile for userName. Because this method is static, a
     * non-zero code is not passed to catchSessionErrorState.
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
                    // The body is parsed and the UserInfo is built even when handler is null, so
                    // the result is then discarded.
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
     * Blocking variant. It performs the request on the calling thread and returns once the
     * response is in. The request id is always 0, so results cannot be told apart by id.
     */
    public static GetUserInfoResult getUserInfo(String userName) {
        if (TextUtils.isEmpty(userName)) {
            // An empty name yields a result carrying neither user info nor an error code or
            // exception. Callers have to check the contents rather than rely on a failure code.
            return new GetUserInfoResult(0);
        }
        Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new UserInfoRequest(0, userName)));
        VelravikHttpClient client = VelravikHttpClient.newApacheHttpClient(Velravik.getContext());
        Response res = client.execute(request);
        if (res.isSuccess()) {
            BaseResponse baseResponse = res.getObject(BaseResponse.class);
            if (baseResponse.code == 0) {
                UserInfoResponse info = baseResponse.getBody(UserInfoResponse.class);
                UserInfo userInfo = new UserInfo(info.user_name, info.like_name,
                        info.sign_text, info.photo_url);
                return new GetUserInfoResult(0, userInfo);
            } else {
                // The server answered but refused the request. The result carries the server's
                // code and a null exception.
                return new GetUserInfoResult(0, baseResponse.code, null);
            }
        } else {
            // Transport or parse failure is reported as code -1 together with the exception. The
            // -1 never comes from the server here, so it marks a local failure.
            return new GetUserInfoResult(0, -1, res.getException());
        }
    }
}
