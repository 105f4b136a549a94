/*
 * Drives two prompts shown around login: a safety prompt that urges users without a bound phone to
 * bind one, gated by a cached flag and server switches, and a quick-user flow that fetches
 * generated credentials, draws them onto a card image and writes it to external storage. Dialogs
 * are queued through UnifyLoginDialogManger rather than shown directly. Choosing save in
 * showSaveQuickUserFirst leads either to reqesutQuickUser or to a permission request whose answer
 * the host must pass to onRequestPermissionsResult, and these save paths end in
 * showSaveQuickUserLast, which also dismisses the first dialog held in a static field. How often
 * the first prompt appears is capped by a JSON counter in shared preferences that resets an hour
 * after the last showing.
 */
package com.ixlavik.zenvidex.unifylogin.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.ixlavik.zenvidex.unifylogin.Utils.SharedPreferencesUtil;
import com.ixlavik.zenvidex.unifylogin.action.UnifyLoginRequest;
import com.ixlavik.zenvidex.unifylogin.action.callbackinterface.RequestCallback;
import com.ixlavik.zenvidex.unifylogin.bean.UserPwdInfo;
import com.ixlavik.zenvidex.unifylogin.dialog.CustomAlertDialog;
import com.ixlavik.zenvidex.unifylogin.dialog.SafeNotifyDialog;
import com.ixlavik.zenvidex.unifylogin.tools.manger.AccountManager;
import com.ixlavik.zenvidex.unifylogin.tools.manger.SwitchManager;
import com.ixlavik.zenvidex.unifylogin.tools.manger.UnifyLoginDialogManger;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WorthUserTools {

    /**
     * Preference key holding the player id of the account whose quick-user image was last saved
     * successfully.
     */
    public static final String KEY_QUICKUSE_SAVEED = "KEY_QUICKUSE_SAVE_PID";
    /**
     * Preference key holding the JSON form of ShowRecoder, which caps how often the first
     * quick-user prompt is shown.
     */
    public static final String KEY_QUICKUSE_SAVEED_TIME="KEY_QUICKUSE_SAVEED_TIME";
    /**
     * Passed to requestSDCardPermission; onRequestPermissionsResult does not compare request
     * codes, so the host should forward only results carrying this code.
     */
    public static final int REQUEST_STORAGE_CODE = 11668899;
    private static final String TAG = "UnifyLogin.Worth";

    /**
     * Shows the safety prompt when the cached flag allows it and checkUserAndShowSafeDialog
     * reports success, but only if AccountManager holds a login result. Game type 1 queues a
     * SafeNotifyDialog and any other type goes through FloatUtils. In both cases the switch
     * manager's record is then updated, so its display limit counts this showing.
     */
    public static void showSafeDilaogByWorth(final Activity activity){
        Log.i(TAG,"1 safeAlertEnabled: " + UnifyLoginCache.get().safeAlertEnabled());
        if(!UnifyLoginCache.get().safeAlertEnabled()){
            Log.i(TAG,"is safe：false 1 ");
            return;
        }
      checkUserAndShowSafeDialog(new RequestCallback() {
          @Override
          public void onSuccess(int code, Object object) {
              Log.i(TAG,"is safe：true");
              if (AccountManager.getInstance().getUnifyLoginResult() != null){
                  Log.i(TAG," gameType:" + UnifyLoginCache.get().getGametype());
                  if (UnifyLoginCache.get().getGametype() == 1) {
                      UnifyLoginDialogManger.addOrderDialogList(new SafeNotifyDialog(activity),false);
                  } else {
                      FloatUtils.showSafeDialog(activity);
                  }
                  //弹窗成功后更新弹窗记录
                  SwitchManager.getInstance().updateRecoder();
              }
          }

          @Override
          public void onFail(int code, Object error) {
              Log.i(TAG,"is safe：false 2");
          }
      });
    }

    /**
     * Decides whether the safety prompt should appear and reports through callback. induce_bind 0
     * fails at once. An unbound user succeeds when the all-users flag is set, unless the display
     * limit is reached. Otherwise an unbound user goes to the server worth check. A bound user, or
     * one stopped by the limit, gets no callback at all, so callers must not wait for one.
     */
    public static void checkUserAndShowSafeDialog(final RequestCallback callback){
        Log.i(TAG," checkSafeDialog 1 ");
        if(SwitchManager.getInstance().getSwitchInfo().getInduce_bind() == 0){ //1、服务器的开关
            Log.i(TAG," checkSafeDialog 2 ");
            callback.onFail(-1,"dgc未开启绑定手机的开关");
            return;
        } else if(!AccountManager.getInstance().isBindPhone() && SwitchManager.getInstance().getSwitchInfo().getInduce_content().getJudgeValueUsers()){ //2、所有用户都弹窗
            Log.i(TAG," checkSafeDialog 3 ");
            //弹窗限制
            if(!SwitchManager.getInstance().islimitShowSafeDialog()){
                callback.onSuccess(0,null); //3、绑定手机号不存在
            }
            return;
        } else if(!AccountManager.getInstance().isBindPhone()){ //4 老用户弹窗
            if(SwitchManager.getInstance().islimitShowSafeDialog()){ //弹窗限制
                return;
            }
            Log.i(TAG," checkSafeDialog 4 ");
            UnifyLoginRequest.getInstance().checkisWorthUser( new RequestCallback() {
                @Override
                public void onSuccess(int code, Object object) {
                    Log.i(TAG,"checkSafeDialog onSuccess  code:" + code);
                    // The switch is read again when the response arrives. Any value other than 1
                    // that passed the first check, e.g. 2, is reported as a failure.
                    if(SwitchManager.getInstance().getSwitchInfo().getInduce_bind() == 1){//5 服务器开关
                        callback.onSuccess(code,object);
                    } else {
                        callback.onFail(code,object);
                    }

                }

                @Override
                public void onFail(int code, Object error) {
                    Log.i(TAG,"checkSafeDialog onFail code:" + code);
                    callback.onFail(code,error);
                }
            });
        }
    }


    /**
     * Queues the first quick-user prompt unless islimitQuickShow reports the hourly quota as used.
     * Choosing save with permission already granted fetches credentials at once. Otherwise it
     * requests storage permission, and if the request could not be made it shows the result dialog
     * with code 2, whose confirm button opens the app settings. The save button does not dismiss
     * this dialog; it stays until showSaveQuickUserLast dismisses it through the static field.
     */
    public static void showSaveQuickUserFirst(final Activity activity){
        try {
            if(!islimitQuickShow(activity)){
                final ResourceTools resourceTools = ResourceTools.getInstances(activity);
                QUICK_FIRST_DIALOG = new CustomAlertDialog(activity).init()
                        .setCancelable(true)
                        .setTitle(resourceTools.getString("unifylogin_quickuser_title1"))
                        .setMsg(activity.getResources().getString(resourceTools.getString("unifylogin_quickuser_msg1")))
                        .setNegativeButton(resourceTools.getString("unifylogin_quickuser_btn2"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.d(TAG,"showSaveQuickUser first 不保存");
                            }
                        })
                        .setPositiveButtonNoDismiss(resourceTools.getString("unifylogin_quickuser_btn1"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.d(TAG,"showSaveQuickUser first 保存");
                                if(ContextUtil.checkSDCardPermission(activity)){
                                    reqesutQuickUser(activity);

                                } else {
                                    boolean isSuccess = ContextUtil.requestSDCardPermission(activity,REQUEST_STORAGE_CODE);
                                    if(!isSuccess){
                                        showSaveQuickUserLast(activity,2);
                                    }
                                }
                            }
                        }).setLayout();
                UnifyLoginDialogManger.addOrderDialogList(QUICK_FIRST_DIALOG.getDialog(),false);
                // The counter is increased only after the dialog is queued, so an exception while
                // building it, caught below, does not use up a showing.
                updateRecoder(activity);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Keeps the first prompt so showSaveQuickUserLast can dismiss it. It is static, so each call
     * replaces it whatever the activity.
     */
    private static CustomAlertDialog QUICK_FIRST_DIALOG = null;

    /**
     * The context is cast to Activity on both branches, so it must be one. If the first permission
     * was granted, the credentials are fetched. A denial, or an empty result array as with a
     * cancelled request, shows result 2.
     */
    public static void onRequestPermissionsResult(Context context,int requestCode, String[] permissions,int[] grantResults) {
        Log.d(TAG,"onRequestPermissionsResult  requestCode:" + requestCode);
        if(grantResults!= null && grantResults.length > 0 ){
            Log.d(TAG,"onRequestPermissionsResult: " + (grantResults[0] == PackageManager.PERMISSION_GRANTED));
        }
        if (grantResults!= null&& grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            reqesutQuickUser((Activity) context);
        } else {
            showSaveQuickUserLast((Activity) context,2);
        }
    }

    /**
     * Fetches generated credentials and maps the outcome to result codes. Code 1 means the image
     * was saved and code 3 means drawing or writing it failed. Code 4 means the request failed,
     * the object was not a UserPwdInfo, or either field was empty. The player id is stored only
     * after a successful save.
     */
    public static void reqesutQuickUser(final Activity activity){
        UnifyLoginRequest.getInstance().getQuickUser(new RequestCallback() {
            @Override
            public void onSuccess(int code, Object object) {
                Log.d(TAG,"reqesutQuickUser  code:" + code );
                try {
                    UserPwdInfo userPwdInfo = (UserPwdInfo) object;
                    if (userPwdInfo != null && !TextUtils.isEmpty(userPwdInfo.username) && !TextUtils.isEmpty(userPwdInfo.password)) {
                        final ResourceTools resourceTools = ResourceTools.getInstances(activity);
                        String account = activity.getResources().getString(resourceTools.getString("unifylogin_quickuser_msg6"));
                        String pwd = activity.getResources().getString(resourceTools.getString("unifylogin_quickuser_msg7"));
                        boolean saveIsOk = saveUserImage(activity,account+userPwdInfo.username,pwd + userPwdInfo.password);
                        showSaveQuickUserLast(activity,saveIsOk?1:3);
                        if(saveIsOk){
                            SharedPreferencesUtil.sharedPreferencesSet(activity, KEY_QUICKUSE_SAVEED, AccountManager.getInstance().getUnifyLoginResult().player.player_id);
                        }
                        // Returning here keeps the fallback result 4 below from showing as well.
                        return;
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                showSaveQuickUserLast(activity,4);
            }

            @Override
            public void onFail(int code, Object error) {
                Log.d(TAG,"reqesutQuickUser  fail code = " +code + ", error = " +error);
                showSaveQuickUserLast(activity,4);
            }
        });
    }

    /**
     * Draws a card and saves it through saveImageToGallery: the background, then the logo at the
     * top left, then the app icon and label centred, then the two credential lines. Any exception,
     * including a background that failed to decode, returns false. Both bitmaps are recycled in
     * finally, after the save has already compressed the copy.
     */
    public static boolean saveUserImage(Activity activity, String userName, String pwd){

        Bitmap bitmapBg =  null;
        Bitmap bitmapLogo = null;
        try {
            final ResourceTools resourceTools = ResourceTools.getInstances(activity);
            String appName = ContextUtil.getLabel(activity);
            Resources resources = activity.getResources();
            float density = resources.getDisplayMetrics().density; // 屏幕密度
            bitmapBg = decodeResource(resources,resourceTools.getDrawable("unifylogin_quickuser_bg2"));
            bitmapLogo = decodeResource(resources,resourceTools.getDrawable("unifylogin_img_login_logo_normal"));
            Log.d(TAG,"saveUserImage appName: " + appName + "  bitmap:" + bitmapBg);
            Bitmap.Config bitmapConfig =   bitmapBg.getConfig();
            // set default bitmap config if none
            if(bitmapConfig == null) {
                bitmapConfig = Bitmap.Config.ARGB_8888;
            }
            // Canvas needs a mutable bitmap, and decoded resources are normally immutable, so all
            // drawing goes onto this mutable copy.
            bitmapBg = bitmapBg.copy(bitmapConfig, true);
            // These positions are raw pixels in the background bitmap and are not scaled by
            // density, unlike the text sizes set below.
            int startx = 0;
            int startLX = 42;
            int bgWidth = bitmapBg.getWidth();
            int bgHeight = bitmapBg.getHeight();
            int startYLogo = 50;
            int startYIcon = 266;
            int startYAppName = 460;
            int startYAccount = 570;
            int startYPwd = startYAccount+60;
            Log.d(TAG,"saveUserImage bgWidth: " + bgWidth + "  bgHeight:" + bgHeight );
            Canvas canvas = new Canvas(bitmapBg);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.parseColor("#666666"));
            paint.setTextSize((int) (14 * density)); //字号
            if (bitmapLogo != null) {
                canvas.drawBitmap(bitmapLogo, (float)startLX, (float)startYLogo, paint); // 画logo
            }
            final  Bitmap bitmapIcon = ContextUtil.getAppIcon(activity);
             if (bitmapIcon != null) {
                canvas.drawBitmap(bitmapIcon, ((float)((bgWidth - bitmapIcon.getWidth())/2)), (float)startYIcon, paint); // 画icon
            }
            Rect rect = new Rect();
            paint.getTextBounds(appName, startx, appName.length(), rect);
            // Centring uses integer division: a background 720 wide and a label 201 wide give x =
            // (720 - 201) / 2 = 259.
            canvas.drawText(appName,(float) ((bgWidth - rect.width())/2), (float)startYAppName, paint); //画App_Name
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize((int) (12 * density));//字号
            paint.getTextBounds(userName, startx, userName.length(), rect);
            paint.setColor(Color.parseColor("#666666"));
            canvas.drawText(userName,  (float)((bgWidth - rect.width())/2), (float)startYAccount, paint); // 画账号
            // The password line reuses the account line's bounds, so it starts at the same x
            // instead of being centred on its own width.
            canvas.drawText(pwd,  (float)((bgWidth - rect.width())/2),  (float)startYPwd, paint);// 画密码
           return saveImageToGallery(activity,bitmapBg);
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            try {
                    Log.d(TAG,"bitmapBg: " + bitmapBg );
                if (bitmapBg != null && !bitmapBg.isRecycled()) {
                    bitmapBg.recycle();
                    bitmapBg = null;
                }
                if (bitmapLogo != null && !bitmapLogo.isRecycled()) {
                    bitmapLogo.recycle();
                    bitmapLogo = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }



    /**
     * Result 1 gets the success title and every other code the other title. Per the callers, code
     * 2 follows a permission failure, 3 a failed image save and 4 a failed credential fetch. Any
     * other code leaves the message empty. Only for code 2 does the confirm button open the app's
     * settings. After the result dialog is queued, the first prompt, if any, is dismissed and
     * cleared.
     */
    public static void showSaveQuickUserLast(final Activity activity, final int result){
        try {
            final ResourceTools resourceTools = ResourceTools.getInstances(activity);
            String title;
            if (result == 1) {
                title = activity.getResources().getString(resourceTools.getString("unifylogin_quickuser_title3"));
            }  else {
                title = activity.getResources().getString(resourceTools.getString("unifylogin_quickuser_title4"));
            }
            String msg = "";
            if (result == 1) {
                msg = activity.getResources().getString(resourceTools.getString("unifylogin_quickuser_msg3"));
            } else if (result == 2) {
                msg = activity.getResources().getString(resourceTools.getString("unifylogin_quickuser_msg4"));
            } else if (result == 3) {
                msg = activity.getResources().getString(resourceTools.getString("unifylogin_quickuser_msg5"));
            } else if (result == 4) {
                msg = activity.getResources().getString(resourceTools.getString("unifylogin_quickuser_msg2"));
            }
            Log.d(TAG,"showSaveQuickUser third title:" + title);
            CustomAlertDialog QUICK_LAST_DIALOG = new CustomAlertDialog(activity).init()
                    .setCancelable(true)
                    .setTitle(title)
                    .setMsg(msg)
                    .setPositiveButton(resourceTools.getString("unifylogin_quickuser_btn5"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d(TAG,"showSaveQuickUser third 确定");
                            if(result == 2){
                                ContextUtil.toAppSelfSetting(activity);
                            }
                        }
                    }).setLayout();
            UnifyLoginDialogManger.addOrderDialogList(QUICK_LAST_DIALOG.getDialog(),true);
            if (QUICK_FIRST_DIALOG != null) {
                QUICK_FIRST_DIALOG.getDialog().dismiss();
                QUICK_FIRST_DIALOG = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Sets inTargetDensity to the resource's own density, so the bitmap is not rescaled to the
     * screen and keeps the file's pixel size, which the fixed offsets in saveUserImage depend on.
     */
    private static Bitmap decodeResource(Resources resources, int id){
        TypedValue typedValue = new TypedValue();
        resources.openRawResource(id, typedValue);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTargetDensity = typedValue.density;
        return BitmapFactory.decodeResource(resources, id, opts);
    }

    /**
     * Writes a JPEG at quality 50 into a quick_user folder at the external storage root, named
     * with the current milliseconds. It then broadcasts a media scan so the gallery can list the
     * file. It returns true only when compress reports success, and an IOException returns false.
     */
    public static boolean saveImageToGallery(Context context, Bitmap bmp) {
        boolean result = false;

        // 首先保存图片
        String storePath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator + "quick_user";
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            // mkdir creates only this one level and its result is ignored; if it fails, the stream
            // below throws FileNotFoundException, which is an IOException.
            appDir.mkdir();
        }
        String fileName = "user" + "-"+ System.currentTimeMillis()+ ".jpg";
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            boolean isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            fos.flush();
            // 最后通知图库更新
            Uri uri = Uri.fromFile(file);
            // The scan broadcast is sent even when compress returned false.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            Log.d(TAG,"saveImage isSuccess :" + isSuccess);
            if(isSuccess){
                Log.d(TAG,"saveImage getAbsolutePath:" + file.getAbsolutePath());
                result = true;
            }
            return result;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG,"saveImage false");
        return result;
    }

    /**
     * True means the prompt must not show. A record older than an hour is reset first, so the
     * quota applies per hour since the last showing. With guest_login_times 2, two showings are
     * allowed, then none until an hour after the second. A quota of 0 blocks every time.
     */
    private static boolean islimitQuickShow(Context context){
        ShowRecoder showRecoder = getShowRecoder(context);
        if(isOutLimitTime(showRecoder.lastshowTime)){
            Log.i(TAG,"islimitQuickShow: outLimitTime");
            showRecoder.lastshowTime = 0 ;
            showRecoder.showTime = 0 ;
            saveRecoder(context,showRecoder);
        }
        if(showRecoder.showTime < SwitchManager.getInstance().getSwitchInfo().getGuest_login_times()){
            Log.i(TAG,"islimitQuickShow: false");
            return false;
        }
        Log.i(TAG,"islimitQuickShow: true");
        return true;
    }

    /**
     * Missing or unparsable JSON yields a fresh record with both fields 0; islimitQuickShow then
     * finds it expired and resets it.
     */
    private static ShowRecoder getShowRecoder(Context context){
        String recoder = SharedPreferencesUtil.get(context, KEY_QUICKUSE_SAVEED_TIME);
        Gson gson = new Gson();
        ShowRecoder showRecoder = null;
        try {
            if(!TextUtils.isEmpty(recoder)){
                showRecoder = gson.fromJson(recoder, ShowRecoder.class);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        if(showRecoder == null){
            showRecoder = new ShowRecoder();
        }
        Log.i(TAG,showRecoder.toString());
        return showRecoder;
    }

    /**
     * True only when more than 3 600 000 ms have passed since lastTime. Exactly one hour is not
     * yet out, and a lastTime in the future never expires.
     */
    private static boolean isOutLimitTime(long lastTime){
        long currTime = System.currentTimeMillis();
        if(currTime - lastTime > 3600*1000){
            return true;
        }
       return false;
    }

    /**
     * lastshowTime moves forward on every showing, so the one-hour window slides from the most
     * recent showing, not the first.
     */
    private static void updateRecoder(Context context){
        ShowRecoder showRecoder = getShowRecoder(context);
        showRecoder.lastshowTime = System.currentTimeMillis();
        showRecoder.showTime = showRecoder.showTime + 1;
        saveRecoder(context,showRecoder);
    }

    private static void saveRecoder(Context context,ShowRecoder recoder){
        Gson gson = new Gson();
        String result = gson.toJson(recoder);
        SharedPreferencesUtil.sharedPreferencesSet(context,KEY_QUICKUSE_SAVEED_TIME,result);
    }

    /**
     * Stored through Gson, which uses the field names as JSON keys, so renaming a field makes
     * stored values read back as 0.
     */
    private static class ShowRecoder{
        public long lastshowTime;
        public int showTime;

        @Override
        public String toString() {
            return "ShowRecoder{" +
                    " lastshowTime=" + lastshowTime +
                    ", showTime=" + showTime +
                    '}';
        }
    }
}
