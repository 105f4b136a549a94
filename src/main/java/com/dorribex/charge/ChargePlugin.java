package com.dorribex.charge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.android.Ixlavik;
import com.ixlavik.android.IxlavikAccount;
import com.ixlavik.lib.plugin.interfaces.DynamicPaymentPlugin;
import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.single.pack.notifier.PayResultListener;
import com.dorribex.jo.api.ChannelApi;
import com.dorribex.jo.api.PaymentInterface2;
import com.sdk.lib.internal.RemoteConfig;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginEntry;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.UserInterface;
import com.s1.lib.plugin.leisure.interfaces.OnLoginListener;
import com.s1.lib.utils.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class ChargePlugin extends Plugin implements PaymentInterface2,OnLoginListener
{
    public static ChargePlugin getInstance(){
    	if(instance ==null){
    		instance = new ChargePlugin();
    	}
		return instance;
    	
    }
    private static ChargePlugin instance;
    String TAG = "DefrayPlugin";
    private boolean chargeOnce = false;

    
    @Override
    protected void onInitialize(Context context) {
    }

    @Override
    public void onUserLoggedIn(Activity activity) {
        if(isEnable()){
            setPayAccountInfo();
        }
    }
    
    final void setPayAccountInfo(){
        String mCkey= RemoteConfig.getInstance().getPayConsumerKey();
        String csKey= RemoteConfig.getInstance().getPayConsumerSecret();
        String PServerID = (String)RemoteConfig.getInstance().getExtraValue("Userid");
        String PayGerID = (String)RemoteConfig.getInstance().getExtraValue("Gameid");
        LogUtil.e("DefrayPlugin", mCkey+","+PServerID+","+PayGerID);
        try {
            if (!TextUtils.isEmpty(PServerID)) {
                Ixlavik.setAccountInfo(RemoteConfig.getInstance().getCurrentActivity(), new IxlavikAccount(mCkey, csKey, PServerID, PayGerID));
            }
        } catch (Exception e) {
        	LogUtil.e("DefrayPlugin", "setAccountInfo"+e);
        }

    }

    @Override
    public void initDskyPay(Activity activity,String mCkey,String cSecret,PluginResultHandler pluginResultHandler) {
        if (!isEnable()) {
            if(pluginResultHandler != null)
                pluginResultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
            return;
        }
        iniPaySdk(activity, pluginResultHandler);
    }

    private void iniPaySdk(Activity activity,PluginResultHandler pluginResultHandler) {
        String consumerKey = RemoteConfig.getInstance((Context) activity).getConsumerKey();
        String consumerSecret = RemoteConfig.getInstance((Context) activity).getConsumerSecret();
        String channelId = RemoteConfig.getInstance((Context) activity).getChannelId();
        LogUtil.d(TAG, "initDskyPay,  consumerKey: "
                + consumerKey
                + " channelId: "+channelId);
        Ixlavik.initialize(activity, new com.ixlavik.android.IxlavikSettings(consumerKey,
                consumerSecret, channelId), new SdkInitCallback(this,
                pluginResultHandler));
    }
    @Override
    public void showChargeView(String orderInfo, String extraInfo, PluginResultHandler pluginResultHandler) {
        Ixlavik.setCurrentActivity(RemoteConfig.getInstance().getCurrentActivity());
        Ixlavik.showChargePage(-1, null, orderInfo, extraInfo, 1,
                 new ChargeOrderNotifier(this, pluginResultHandler));
    }
	@Override
	public boolean hasPaymentMethod(String identifier){
		return Ixlavik.hasPaymentMethod(identifier);
	}
    @Override
    public void showChargeView(float price, String currency, String extraInfo,String mServerOrderId,PluginResultHandler pluginResultHandler) {
    	LogUtil.e("DefrayPlugin", "调用支付接口");
        Ixlavik.setCurrentActivity( RemoteConfig.getInstance().getCurrentActivity());
        Ixlavik.showChargePage(price, currency, extraInfo,mServerOrderId, 1,
                 new ChargeResultCallback(this, pluginResultHandler));
    }
    @Override
    public void purchaseProduct(String extraInfo,float price,String currency,String sku,String developerPayload,PluginResultHandler pluginResultHandler) {
        Ixlavik.setCurrentActivity( RemoteConfig.getInstance().getCurrentActivity());
        Ixlavik.purchaseProduct(extraInfo, price, currency, sku, developerPayload, 1,
                 new ChargeResultHandler(this, pluginResultHandler));
    }
    @Override
    public void setCharegeOnce(boolean isChargeOnce) {
        chargeOnce = isChargeOnce;
        Ixlavik.setCharegeOnce(isChargeOnce);
    }
    
    @Override
    public boolean getCharegeOnce() {
        return chargeOnce;
    }

    @Override
    public void setCharegeSuccess(boolean isChargeSuccess) {
    }

    @Override
    public boolean getCharegeSuccess() {
        return false;
    }
	@Override
	public int getColor(String colorId){
		int color = 0;
		return color;
	}
	@Override
	public void showExit(Activity context,PluginResultHandler pluginResultHandler){
        Ixlavik.showExit(context,new ExitResultHandler(this,pluginResultHandler));
	}
	@Override
	public void onApplicationCreate(Context context) {
		if(isEnable()){
			Ixlavik.onApplicationCreate(context);
		}
	}
	private void jointOperatingPay(Context context){
	      String clazz = RemoteConfig.getInstance().getConfigValue("openJointOperatePay");
	      if(!TextUtils.isEmpty(clazz)){
			 PluginEntry m = PluginManager.getDefault(null).findEntry(clazz);
		         if(m != null) {
		        	 try{
		        		 Class<?> clz = Class.forName(m.className, false, getClass().getClassLoader());
						 Method mPaySmethod = clz.getDeclaredMethod("getPayMethod",Context.class);
						 mPaySmethod.setAccessible(true);
						 PaymentMethod paymentMethod = (PaymentMethod)mPaySmethod.invoke(null,context);
						 Ixlavik.registerPaymentPlugin(RemoteConfig.getInstance().getContext(),clz.asSubclass(DynamicPaymentPlugin.class),paymentMethod);
		        	 }catch(Exception cnfe){
		                LogUtil.e(TAG, "class"+" [" + m.className + "]" +" not found");
		                cnfe.printStackTrace();
		        	 }
		         } else {
		                LogUtil.e(TAG, "class" + " [" + clazz + "]" + " not found");
		         }
	    	}
	}

	public void setAccountInfo(){
        if(isEnable()){
            UserInterface userInterface = (UserInterface) PluginManager.getDefault(RemoteConfig.getInstance().getCurrentActivity()).findPlugin("user");
            String mConsumerKey = RemoteConfig.getInstance().getPayConsumerKey();
            String consumerSecret = RemoteConfig.getInstance().getPayConsumerSecret();
            String PServerID = (String) userInterface.getExtendValue(
                    "LAST_LOGIN_USER_ID");
            String PayGerID = (String) userInterface.getExtendValue(
                    "GID");
            Ixlavik.setAccountInfo(RemoteConfig.getInstance().getCurrentActivity(), new IxlavikAccount(mConsumerKey,
                            consumerSecret, PServerID,
                            PayGerID));
        }
	}

	@Override
	public void purchaseProduct(Activity activity,String identifier,PluginResultHandler pluginResultHandler) {
		if(!isEnable()){
            if(pluginResultHandler != null){
                pluginResultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,"pay sdk jar no found!"));
            }
            return;
		}
        Ixlavik.purchaseProduct(activity,identifier,2,
                new PurchaseResultHandler(this,pluginResultHandler,identifier));
	}
	
	@Override
	public String getGivensForProduct(String identifier){
        if(!isEnable()){
            return null;
        }
		return Ixlavik.getGivensForProduct(identifier);
	}
	
	@Override
	public void getGivensListForProduct(PluginResultHandler pluginResultHandler) {
		if(!isEnable()){
            if(pluginResultHandler != null){
                pluginResultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,"pay sdk jar no found!"));
            }
            return;
		}
		Ixlavik.getGivensListForProduct(new IxlavikCallbackHandler(this,pluginResultHandler));
		
	}
	
	
	@Override
	public boolean isProductPurchased(String identifier) {
        if(!isEnable()){
            return false;
        }
		return Ixlavik.isProductPurchased(identifier);
	}
	
	@Override
	public void setCurrentActivity(Activity mActivity) {
        if(isEnable()){
            Ixlavik.setCurrentActivity(mActivity);
        }
	}
	
	@Override
	public void showRedeemView(Activity activity,PluginResultHandler pluginResultHandler) {
		if(!isEnable()){
            if(pluginResultHandler != null){
                pluginResultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,"pay sdk jar no found!"));
            }
            return;
		}
		Ixlavik.showRedeemView(activity,new RedeemResultHandler(this,pluginResultHandler));
		
	}
	
	@Override
	public void getRedeemResult(Activity activity,String codeStr,PluginResultHandler pluginResultHandler) {
		if(!isEnable()){
            if(pluginResultHandler != null){
                pluginResultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,"pay sdk jar no found!"));
            }
     		return;
		}
		
		Ixlavik.getRedeemResult(activity,codeStr,new RedeemResultNotifier(this,pluginResultHandler));
		
	}
    
	@Override
	public boolean isSoundEnabled(){
        if(!isEnable()){
            return false;
        }
		return Ixlavik.isSoundEnabled();
	}
	
	@Override
	public int getSoundStatus(){
        if(!isEnable()){
            return -1;
        }
		return  Ixlavik.getSoundStatus();
	}
	
	@Override
	public boolean isOperaterVersion(){
        if(!isEnable()){
            return false;
        }
		return Ixlavik.isOperaterVersion();
	}
    
	@Override
	public void onResume(Activity activity) {
        if(isEnable()){
            Ixlavik.onResume(activity);
        }
	}
	
	@Override
	public void onPause(Activity activity) {
        if(isEnable()){
            Ixlavik.onPause(activity);
        }
	}
	
	private boolean isEnable(){
        boolean result = false;
        try {
            Class.forName("com.ixlavik.android.Ixlavik", false, getClass().getClassLoader());
            result = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
		return result;
	}
	
	@Override
	public void onChargePageFinished() {
	}
	

	@Override
	public void getPredictPayment(PluginResultHandler pluginResultHandler){
		if(!isEnable()){
            if(pluginResultHandler != null){
                pluginResultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,"pay sdk jar no found!"));
            }
			return;
		}
		Ixlavik.getPredictPayment(new PaymentSuccessHandler(this,pluginResultHandler));
	}
	
	@Override
	public void getPredictPayment(String identifier,PluginResultHandler pluginResultHandler){
		if(!isEnable()){
            if(pluginResultHandler != null){
                pluginResultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,"pay sdk jar no found!"));
            }
			return;
		}
		Ixlavik.getPredictPayment(identifier,new PaymentCallbackAdapter(this,pluginResultHandler));
	}

	@Override
	public void orderCreated(String ts) {
	}
	@Override
	public void purchaseProduct(Activity activity,String extraInfo,int type,float price,PluginResultHandler pluginResultHandler){
		if(!isEnable()){
            if(pluginResultHandler != null){
                pluginResultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,"pay sdk jar no found!"));
            }
			return;
		}
		Ixlavik.purchaseProduct(activity, extraInfo, type, price, new PurchaseFailureHandler(this,pluginResultHandler));
	}

	@Override
	public void isAvailablePayment(Activity activity,int paymentType,PluginResultHandler pluginResultHandler){
		if(!isEnable()){
            if(pluginResultHandler != null){
                pluginResultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,"pay sdk jar no found!"));
            }
			return;
		}
		Ixlavik.isAvailablePayment(activity, paymentType, new PaymentResultNotifier(this,pluginResultHandler));
	}
	@Override
	public void getPayInfo(Activity activity,PluginResultHandler pluginResultHandler) {
		if(!isEnable()){
            if(pluginResultHandler != null){
                pluginResultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,"pay sdk jar no found!"));
            }
			return;
		}
		Ixlavik.getPayPreInfo(activity, new PaymentStatusHandler(this,pluginResultHandler));
	}
	
	@Override
	public void thirdpayAgreementQuery(int paymentType,PluginResultHandler pluginResultHandler) {
		if(!isEnable()){
            if(pluginResultHandler != null){
                pluginResultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,"pay sdk jar no found!"));
            }
			return;
		}
		Ixlavik.thirdPayAgreementQuery(paymentType,new PaymentOutcomeHandler(this,pluginResultHandler));
	}
	
	@Override
	public void thirdpayAgreementSign(int paymentType,String extraInfo,String phoneNumber,PluginResultHandler pluginResultHandler) {
		if(!isEnable()){
            if(pluginResultHandler != null){
                pluginResultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,"pay sdk jar no found!"));
            }
			return;
		}
		Ixlavik.thirdPayAgreementSign(paymentType,extraInfo,phoneNumber,new PaymentEventHandler(this,pluginResultHandler));
	}
	
	@Override
	public void thirdpaySignAckVerify(int paymentType,String token,PluginResultHandler pluginResultHandler) {
		if(!isEnable()){
            if(pluginResultHandler != null){
                pluginResultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,"pay sdk jar no found!"));
            }
			return;
		}
		Ixlavik.thirdPaySignAckVerify(paymentType,token,new PaymentReplyHandler(this,pluginResultHandler));
	}
	@Override
	public void thirdpayAgreementunsign(int paymentType,PluginResultHandler pluginResultHandler) {
		if(!isEnable()){
            if(pluginResultHandler != null){
                pluginResultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,"pay sdk jar no found!"));
            }
			return;
		}
		Ixlavik.thirdPayAgreementunsign(paymentType,new PaymentCompletionHandler(this,pluginResultHandler));
	}
	
	@Override
    public void isSupportSms(String identifier, PluginResultHandler pluginResultHandler) {
        if(!isEnable()){
            if(pluginResultHandler != null){
                pluginResultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,"pay sdk jar no found!"));
            }
            return;
        }
    	Ixlavik.isSupportSms(identifier, new PaymentFinishHandler(this,pluginResultHandler));
	}
	
	@Override
    public void isOwnProudct(String identifier,String serverUserId,PluginResultHandler pluginResultHandler) {
        if(!isEnable()){
            if(pluginResultHandler != null){
                pluginResultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,"pay sdk jar no found!"));
            }
            return;
        }
    	Ixlavik.isOwnProudct(identifier,serverUserId, new PaymentOperationHandler(this,pluginResultHandler));
	}
	@Override
	public void createOrder(Activity activity, int payType,
			String serverZoneId, String identifier,
			Map<String, Object> extraAttr, String userId, float quantity,PluginResultHandler pluginResultHandler) {
		if(!isEnable()){
			if(pluginResultHandler != null){
				pluginResultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,"pay sdk jar no found!"));
			}
			return;
		}
		try{
			Ixlavik.createOrder(activity, payType, serverZoneId, identifier, extraAttr, userId, quantity, new OrderMapHandler(this,pluginResultHandler));
		}catch(Exception e){
			pluginResultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,"pay sdk jar no found!"));
		}
		
	}
	
	@Override
	public boolean isSmsUser(String identifier) {
		return Ixlavik.isSmsUser(identifier);
	}
	@Override
	public void purchaseProduct(Activity context,
			final String identifier, final PayResultListener listener) {
    	LogUtil.d(TAG, "purchaseProduct(final Activity context, final String identifier, final PayResultListener listener)");
    	Ixlavik.purchaseProduct(context, identifier, 2,new ChargeOrderCallback(this, context, identifier, listener));
	}

	@Override
	public void dskyPay(Activity activity, String id, int payType, float amount,
			PayResultListener listener) {
		Ixlavik.purchaseProduct(activity, id, payType, amount,
                new PurchaseCallbackForwarder(this, listener));
	}

	@Override
	public void subscription(Activity activity, String priceId, int payType,
			PluginResultHandler pluginResultHandler) {
        if(!isEnable()){
            if(pluginResultHandler != null){
                pluginResultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,"pay sdk jar no found!"));
            }
            return;
        }
	    Ixlavik.subscription(activity, priceId, payType,
                new PurchaseResultRelay(this, pluginResultHandler));
	}

	@Override
	public void subscriptionclose(Activity activity, String priceId,
			int paymode, PluginResultHandler pluginResultHandler) {
        if(!isEnable()){
            if(pluginResultHandler != null){
                pluginResultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,"pay sdk jar no found!"));
            }
            return;
        }
	    Ixlavik.subscriptionclose(activity, priceId, paymode,
                new PurchaseResultRelayAlt(this, pluginResultHandler));
	}

	@Override
	public void subscriptionquery(Activity activity, String priceId,
			int paymode, PluginResultHandler pluginResultHandler) {
        if(!isEnable()){
            if(pluginResultHandler != null){
                pluginResultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,"pay sdk jar no found!"));
            }
            return;
        }
	    Ixlavik.subscriptionquery(activity, priceId, paymode,
                new PurchaseResultRelayThird(this, pluginResultHandler));
	}

	@Override
	public void purchaseProductWithThirdPay(Activity activity, String idf,
			PayResultListener listener) {
    	LogUtil.d(TAG, "purchaseProductWithThirdPay(final Activity activity,final String idf, final PayResultListener listener)");
    	Ixlavik.purchaseProductWithThirdPay(activity, idf,
                new ListenerOrderCallback(this, listener, idf, activity));
	}
	@Override
	public void showCmExit(Activity context) {
		try {
            Class.forName("com.ixlavik.android.Ixlavik").getMethod("showCmExit", Activity.class).invoke(null, context);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
	}
	@Override
	public boolean isNeedCTPayConfirm() {
		return Ixlavik.isNeedCTPayConfirm();
	}
	final void submitSMS(Context ctx, String idf, int payType) {
        ChannelApi channelApi = (ChannelApi) PluginManager.getDefault(null)
                .findPlugin("jo");

        if (channelApi.isFunctionSupported(112)) {
            getPrice(idf, new SmsSubmitHandler(this, payType, channelApi, ctx));
        }
    }
	@Override
	public void purchaseProduct(Activity context,final String identifier,final String extraInfo,final PayResultListener listener) {
    	Log.d(TAG, "purchaseProduct(final Activity context, final String identifier,final String extraInfo, final PayResultListener listener)");
    	if(isSupportExtraInfoMethod()){
    		Ixlavik.purchaseProduct(context, identifier, extraInfo, 2, new ChargeOrderCallbackWithExtra(this, context, identifier, listener));
    	} else {
    		purchaseProduct(context, identifier, listener);
    	}
		
	}
	@Override
	public void purchaseProductWithThirdPay(Activity activity, String idf,
			String extraInfo, PayResultListener listener) {
    	LogUtil.d(TAG, "purchaseProductWithThirdPay(final Activity activity, final String idf,final String extraInfo, final PayResultListener listener)");
    	if(isSupportExtraInfoMethodThirdPay()){
    		Ixlavik.purchaseProductWithThirdPay(activity, idf, extraInfo, new OrderCallbackAdapter(this, idf, activity, listener));
    	}else{
    		purchaseProductWithThirdPay(activity, idf, listener);
    	}
		
	}
	@Override
	public void getPrice(String identifier, PluginResultHandler pluginResultHandler) {
		Ixlavik.getProductInfoByIdentifier(identifier, new ProductInfoHandler(this, pluginResultHandler));
		
	}
    
    private Method getDeclaredMethod(Class<?> cls, String method, Class<?>... paramsType) {
    	Method m = null;
    	try {
			m = cls.getDeclaredMethod(method, paramsType);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
    	return m;
    }
    private boolean isSupportExtraInfoMethod(){
    	final String method = "purchaseProduct";
    	Class<?> onwclass = Ixlavik.class;
    	boolean result = true;
    	
    	Method  m = getDeclaredMethod(onwclass, method, new Class<?>[]{Activity.class, String.class, String.class, int.class, Ixlavik.PurchaseCallback.class});
    	
    	if(m == null) result = false;
    	LogUtil.i(TAG, "isSupportExtraInfoMethod  = "+result);
    	return result;
    }
    
    private boolean isSupportExtraInfoMethodThirdPay() {
        final String method = "purchaseProductWithThirdPay";
        Class<?> onwclass = Ixlavik.class;
        boolean result = true;

        Method m = getDeclaredMethod(onwclass, method, new Class<?>[] {
                Activity.class, String.class,String.class, Ixlavik.PurchaseCallback.class });
        
        if (m == null) {
            result = false;
        }
        LogUtil.i(TAG, "isSupportExtraInfoMethodThirdPay  = " + result);
        return result;
    }

    private boolean isSupportPurchaseProduct(){
    	final String method = "purchaseProduct";
    	Class<?> onwclass = Ixlavik.class;
    	boolean result = true;
    	
    	Method  m = getDeclaredMethod(onwclass, method, new Class<?>[]{Activity.class, String.class, int.class, String.class,  Ixlavik.PurchaseCallback.class});
    	
    	if(m == null) result = false;
    	LogUtil.i(TAG, "isSupportPurchaseProduct  = "+result);
    	return result;
    }
    
    final boolean isResultHasOrderId(Class<?> cls, String params){
    	Field m = null;
    	try {
			m = cls.getField(params);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
    	return  m != null;
    }

	@Override
	public void dskyPay(Activity activity, String id, int payType,
			String extra, PayResultListener listener) {
    	if(isSupportPurchaseProduct()){
    		Ixlavik.purchaseProduct(activity, id, payType, extra,new PurchaseCallbackForwarder(this, listener));
    	} else {
    		dskyPay(activity, id, payType, 1f, listener);
    	}
		
	}

	@Override
	public void showCmExit(Activity activity,PluginResultHandler handler) {
    	Log.d(TAG, "showCmExit");
    	try {
			Class<?> c = Class.forName("com.ixlavik.android.Ixlavik");
			Method m = c.getMethod("showCmExit", Activity.class, Ixlavik.ExitCallback.class);
			m.invoke(null, activity,new ExitConfirmHandler(this,handler));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
	}
}
