/*
 * Holds the current login result and social login id in one lazily created shared instance, and
 * answers questions about them, such as whether a phone is bound and what the player id is. The
 * update methods write profile fields straight into the stored login result, so any code reading
 * that same result object sees the changes.
 */
package com.ixlavik.zenvidex.unifylogin.tools.manger;

import android.text.TextUtils;

import com.ixlavik.zenvidex.unifylogin.bean.SocialLoginId;
import com.ixlavik.zenvidex.unifylogin.bean.UnifyLoginResult;

public class AccountManager {


    private static AccountManager instance;
    /**
     * Lock object used by getInstance together with the class-level lock.
     */
    private static byte[] sysn = new byte[0];
    private UnifyLoginResult unifyLoginResult;
    private SocialLoginId socialLoginId;

    private AccountManager() {
    }

    public static synchronized AccountManager getInstance() {
        synchronized (sysn) {
            if (instance == null) {
                instance = new AccountManager();
            }
            return instance;
        }
    }

    public UnifyLoginResult getUnifyLoginResult() {
        return unifyLoginResult;
    }

    public void setUnifyLoginResult(UnifyLoginResult unifyLoginResult) {
        this.unifyLoginResult = unifyLoginResult;
    }

    public SocialLoginId getSocialLoginId() {
        return socialLoginId;
    }

    public void setSocialLoginId(SocialLoginId socialLoginId) {
        this.socialLoginId = socialLoginId;
    }

    /**
     * True only when a login result is stored and either the account phone or the player phone is
     * non-empty. The account phone is checked first, and any exception from a missing account or
     * player part leaves the answer false.
     */
    public boolean isBindPhone(){
        boolean flag = false;
        if(unifyLoginResult != null){
            try {
                if(!TextUtils.isEmpty(unifyLoginResult.account.phone) || !TextUtils.isEmpty(unifyLoginResult.player.phone)){
                    flag = true;
                }
            }catch (Exception e){

            }

        }
        return flag;
    }

    public String  getplayerid(){
        if(unifyLoginResult != null) {
            if(unifyLoginResult.player != null){
                if(!TextUtils.isEmpty(unifyLoginResult.player.player_id)){
                    return unifyLoginResult.player.player_id;
                }
            }
        }
        return null;
    }

    /**
     * Expects a login result with both player and account present, and writes the same phone to
     * both so isBindPhone sees it either way.
     */
    public void updateLocalphone(String value){
        AccountManager.getInstance().getUnifyLoginResult().player.phone = value;
        AccountManager.getInstance().getUnifyLoginResult().account.phone = value;
    }


    public void updateLocalRealName(String name){
        AccountManager.getInstance().getUnifyLoginResult().player.real_name = name;
    }
    public void updateUid(String uid){
        AccountManager.getInstance().getUnifyLoginResult().account.uid = uid;
    }
}
