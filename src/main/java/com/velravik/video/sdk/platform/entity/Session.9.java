package com.velravik.video.sdk.platform.entity;
import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.http.async.HttpAsyncExecutor;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpClientException.ClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.request.content.JsonBody;
import com.velravik.video.sdk.http.response.Response;
import com.velravik.video.sdk.http.response.handler.HttpModelHandler;
import com.velravik.video.sdk.platform.base.BaseResponse;
import com.velravik.video.sdk.platform.constant.Country;
import com.velravik.video.sdk.platform.constant.Currency;
import com.velravik.video.sdk.platform.constant.FamilyConfirmType;
import com.velravik.video.sdk.platform.constant.SecurityType;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.request.DeviceGetUpdateCloudInfoRequest;
import com.velravik.video.sdk.platform.request.DeviceOrderCloudAddRequest;
import com.velravik.video.sdk.platform.request.DeviceRenewCloudServicesRequest;
import com.velravik.video.sdk.platform.request.FamilyAddRequest;
import com.velravik.video.sdk.platform.request.FamilyEditRequest;
import com.velravik.video.sdk.platform.request.FamilyListRequest;
import com.velravik.video.sdk.platform.request.GetCountryCodesRequest;
import com.velravik.video.sdk.platform.request.GetCurrentCountryCodesRequest;
import com.velravik.video.sdk.platform.request.GetSwapPriceRequest;
import com.velravik.video.sdk.platform.request.SecurityGetRequest;
import com.velravik.video.sdk.platform.request.SecuritySetRequest;
import com.velravik.video.sdk.platform.response.DeviceGetUpdateCloudInfoResponse;
import com.velravik.video.sdk.platform.response.DeviceOrderCloudAddResponse;
import com.velravik.video.sdk.platform.response.DeviceRenewCloudServicesResponse;
import com.velravik.video.sdk.platform.response.FamilyListResponse;
import com.velravik.video.sdk.platform.response.GetCountryCodesResponse;
import com.velravik.video.sdk.platform.response.GetCurrentCountryCodesResponse;
import com.velravik.video.sdk.platform.response.GetSwapPriceResponse;
import com.velravik.video.sdk.platform.response.SecurityGetResponse;
import com.velravik.video.sdk.platform.result.CreateCloudServiceOrderResult;
import com.velravik.video.sdk.platform.result.CreateFamilyResult;
import com.velravik.video.sdk.platform.result.EditFamilyNameResult;
import com.velravik.video.sdk.platform.result.GetCloudServiceConversionPriceResult;
import com.velravik.video.sdk.platform.result.GetCloudServiceRenewPriceResult;
import com.velravik.video.sdk.platform.result.GetCloudServiceUpdatePriceResult;
import com.velravik.video.sdk.platform.result.GetCountryCodesResult;
import com.velravik.video.sdk.platform.result.GetCurrentCountryCodesResult;
import com.velravik.video.sdk.platform.result.GetFamilyInfoResult;
import com.velravik.video.sdk.platform.result.GetSecurityResult;
import com.velravik.video.sdk.platform.result.SetSecurityResult;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Session{

	/**
	 * SERVER is package-visible and not final, so other classes in this package can read or
	 * reassign it. Each non-payment call reads it when its request is built.
	 */
	static String SERVER = "https://api-user.example:8080/apiv3/user";
	private static String SERVER_PAY = "https://api-pay.example:8083/apiv3/video_cloud_service";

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

		// Bad parameters are reported through onOtherFailure and the method returns false. A
		// return of true only means the request was queued. The outcome arrives later through the
		// handler.
		if(currentOrder==null || country==null){
			if (handler != null) {
				handler.onOtherFailure(new GetCloudServiceUpdatePriceResult(requestId), new HttpClientException(ClientException.ParameterException));
			}
			return false;
		}
		

		//防空处理        
		CloudService cs = newService==null? currentOrder.getCloudService():newService;
		
		// Cloud-service pricing and orders go to SERVER_PAY. Account, country, security and family
		// calls go to SERVER.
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
					// A nonzero code goes to catchSessionErrorState before the handler is told,
					// and even when no handler is given. Every instance method in this class keeps
					// this order.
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
	
	public boolean getCloudServiceRenewPrice(final int requestId,
			HistoryCloudOrder currentOrder, int days, final Country c,
			final PlatformResultHandler handler) {
		
		// days must be at least 1 here, while createCloudServiceOrder also accepts 0.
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
		
		// Only negative days are rejected, so 0 passes. pOrder is not checked and goes into the
		// request as given.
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
						// The order response is mapped field by field, and it_b_pay is stored as
						// the pay timeout.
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
		// When the currencies match, no conversion is needed. The handler gets the input price
		// back synchronously, before this method returns, and no request is sent. The check uses
		// ==, so it holds only when both are the same Currency instance.
		if(price.getCurrency()== toCurrency){
			if(handler != null){
				handler.onSuccess(new GetCloudServiceConversionPriceResult(requestId, price));
			}
		} else {
			Request request = new Request(SERVER_PAY);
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



	public static boolean getCountryCodes(final int requestId, int start,int count, final PlatformResultHandler handler){
		// Only negatives are rejected, so start or count of 0 is accepted.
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
					// The list is parsed and the preference stored only when a handler is given.
					// With a null handler, a successful response is dropped unread and "country"
					// is not written.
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
						return;
					}

				}else{
					// Unlike the instance methods, the static country-code calls do not pass a
					// failing code to catchSessionErrorState.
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
	 * There are no parameters to check, so this always returns true.
	 */
	public static boolean getCurrentCountryCodes(final int requestId, final PlatformResultHandler handler){
		Request request = new Request(SERVER);
		request.setHttpBody(new JsonBody(new GetCurrentCountryCodesRequest(requestId)));
		
		HttpAsyncExecutor asyncExecutor = HttpAsyncExecutor.newInstance();
		asyncExecutor.execute(request, new HttpModelHandler<BaseResponse>(){

			@Override
			protected void onSuccess(BaseResponse data, Response res) {
				if(data.code ==0){
					// With a null handler, the response is not read and the "country" preference
					// is not written.
					if(handler != null){
						List<GetCurrentCountryCodesResponse> response = data.getBodyAsList(GetCurrentCountryCodesResponse.class);
						CountryCode code = null;
						Iterator<GetCurrentCountryCodesResponse> iterator = response.iterator();
						// Only the first entry is used, because the loop breaks after it. On an
						// empty list nothing is stored and onSuccess receives a null CountryCode.
						while(iterator.hasNext()){
							GetCurrentCountryCodesResponse entity = iterator.next(); 
							code = new CountryCode(entity.country_code, entity.phone_code, entity.phone_code_lan,
									true);
							SharedPreferences sp = Velravik.getContext().getSharedPreferences("Velravik_Session", Activity.MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("country", entity.country_code);
							editor.commit();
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
	 * There are no parameters to check, so this always returns true.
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
					// Only the first entry is read, so the body is expected to hold at least one.
					// It is parsed before the handler null check, so this runs even when no
					// handler is given.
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
		
		// Only null is rejected. An empty body string is sent as is, unlike the family-name
		// checks, which also reject "".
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
						info.setConfirmType(FamilyConfirmType.getFamilyConfirmType(entity.is_confirm));
						info.setCreateUserId(entity.creater_uid);
						info.setCreateUserAccount(entity.creater_user_name);
						info.setCreateUserPhoneCode(entity.creater_phone_code);
						info.setCreateUserLikeName(entity.creater_like_name);
						// create_time is scaled by 1000, seconds to milliseconds, so 1,500,000,000
						// becomes 1,500,000,000,000. The 1000L makes the product a long. If
						// create_time is an int, an int product would overflow past 2,147,483
						// seconds.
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
	
	public boolean editFamilyName(final int requestId, final int familyId,
			String familyNewName, final PlatformResultHandler handler){
		
		// familyId is not checked, and any int is sent.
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
	
}
