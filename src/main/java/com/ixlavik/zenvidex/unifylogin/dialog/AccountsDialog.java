/*
 * Shows the user's saved accounts and logs in with the chosen one. On construction it loads the
 * saved list from LocalAccounts and drops channel-token entries. It then fills a summary row for
 * the entry at index `select`; tapping that row or its more icon swaps it for a ListView backed by
 * the same list object, and picking an item updates `select` and collapses back to the row. The
 * login button sends QQ and WeChat accounts to third-party login, and other accounts reuse their
 * stored token and have the server verify it. The dialog and its adapter share the list, `select`
 * and an avatar cache that background download threads fill and the UI thread reads.
 */
package com.ixlavik.zenvidex.unifylogin.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.zenvidex.unifylogin.UnifyLoginApi;
import com.ixlavik.zenvidex.unifylogin.action.UnifyLoginRequest;
import com.ixlavik.zenvidex.unifylogin.action.callbackinterface.RequestCallback;
import com.ixlavik.zenvidex.unifylogin.bean.LoginType;
import com.ixlavik.zenvidex.unifylogin.bean.UnifyLoginResult;
import com.ixlavik.zenvidex.unifylogin.bean.UserInfo;
import com.ixlavik.zenvidex.unifylogin.callback.InternalUnifyLoginListener;
import com.ixlavik.zenvidex.unifylogin.tools.BitmapUtil;
import com.ixlavik.zenvidex.unifylogin.tools.ContextUtil;
import com.ixlavik.zenvidex.unifylogin.tools.DateFomatTools;
import com.ixlavik.zenvidex.unifylogin.tools.JoUtils;
import com.ixlavik.zenvidex.unifylogin.tools.LoadingDialogUtil;
import com.ixlavik.zenvidex.unifylogin.tools.LocalAccounts;
import com.ixlavik.zenvidex.unifylogin.tools.UnifyLoginCache;
import com.ixlavik.zenvidex.unifylogin.tools.manger.CallBackManager;
import com.ixlavik.zenvidex.unifylogin.tools.manger.UnifyLoginDialogManger;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 账户切换
 */
public class AccountsDialog extends BaseDialog implements View.OnClickListener
{
    
    private String TAG = "unifylogin.AccountsDialog";
    private ListView accountsListView;
    private AccountAdater accountAdater;
    private ImageView backButton;
    private RelativeLayout accountLastlayout;
    
    private RelativeLayout unifylogin_accounts_empty;
    private ImageView last_icon;
    private TextView last_playerid;
    private TextView last_loginstatus;
    private TextView last_Logintips;
    private ImageView moreicon;
    /**
     * The same list object is handed to the adapter, so removals made here or in the adapter show
     * in the ListView after notifyDataSetChanged.
     */
    private ArrayList<UnifyLoginResult> unifyLoginResultList;//加载出来的缓存
    /**
     * Index into unifyLoginResultList of the account shown in the summary row and used by
     * LoginBySelect; index 0 is the entry that gets the tips label.
     */
    private int select = 0;
    /**
     * Avatar bitmaps keyed by image URL; a concurrent map because download threads write to it
     * while the UI thread reads it.
     */
    private ConcurrentHashMap<String, Bitmap> tempImageMap = new ConcurrentHashMap<>();
    /**
     * Localized prefix for the display name of accounts that have neither a phone number nor a
     * nickname.
     */
    private String strWanjia;
    
    /**
     * Title: 多账号切换
     */
    public AccountsDialog(Context context)
    {
        super(context);
        // The layout must be set before any view lookups, and init must run before initView
        // because the adapter is built on the already filtered list; initSelectAccount runs last
        // to fill the summary row for index 0.
        setLayoutByName("unifylogin_accounts_dialog", "unifylogin_accounts_land_dialog");
        strWanjia = activity.getString(resourceTools.getString("unifylogin_player_id"));
        init();
        initView();
        initSelectAccount();
    }
    
    private void init(){
    	// The cast requires the returned list to be an ArrayList at runtime; any other List type
    	// would throw ClassCastException here.
    	unifyLoginResultList = (ArrayList<UnifyLoginResult>)LocalAccounts.getInstance().getUnifyLoginResultList();
    	filterUnifyLoginResultList();
    	// Deletions made in this dialog only change the in-memory list, so the in-memory data is
    	// flushed again whenever the dialog closes.
    	setOnDismissListener(new OnDismissListener() {
    		@Override
    		public void onDismiss(DialogInterface dialog) {
    			LocalAccounts.getInstance().saveRamData();
    		}
		});
    }
    
    private void initView(){
        findViewAndsetOnClickListener("unifylogin_accounts_createnew", this);
        findViewAndsetOnClickListener("unifylogin_accounts_login", this);
        findViewAndsetOnClickListener("unifylogin_phonelogin_close", this);
        accountsListView = (ListView)findViewAndsetOnClickListener("unifylogin_accounts_list", null);
        accountLastlayout = (RelativeLayout)findViewAndsetOnClickListener("unifylogin_accounts_last", this);
        unifylogin_accounts_empty = (RelativeLayout)findViewAndsetOnClickListener("unifylogin_accounts_empty", this);
        last_icon = (ImageView)findViewAndsetOnClickListener("unifylogin_accounts_item_icon_last", null);
        last_playerid = (TextView)findViewAndsetOnClickListener("unifylogin_accounts_item_playerid_last", null);
        last_loginstatus = (TextView)findViewAndsetOnClickListener("unifylogin_accounts_item_loginstatus_last", null);
        last_Logintips = (TextView)findViewAndsetOnClickListener("unifylogin_accounts_item_logintips_last", null);
        moreicon = (ImageView)findViewAndsetOnClickListener("unifylogin_accounts_item_more_last", this);
        backButton = (ImageView)findViewAndsetOnClickListener("unifylogin_phonelogin_back", this);
        backButton.setVisibility(View.GONE);
        // The adapter gets the dialog's own list reference, not a copy, so both sides always index
        // the same entries.
        accountAdater = new AccountAdater(activity, unifyLoginResultList);
        accountsListView.setAdapter(accountAdater);
        
        accountsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	
            	// Picking an item collapses the list back to the summary row; the position equals
            	// the list index because getItemId and getItem map positions straight onto the
            	// list.
            	accountsListView.setVisibility(View.GONE);
            	accountLastlayout.setVisibility(View.VISIBLE);
            	select = position;
            	initSelectAccount();
            }
        });
    }
    
    /***
     * 过滤异常数据，取消渠道账号列表的显示
     */
    private void filterUnifyLoginResultList(){
    	// Channel-token logins are removed so they never appear among the switchable accounts.
    	Log.i(TAG, "init 1 size: "+ unifyLoginResultList.size());
    	try{
	    	if (unifyLoginResultList.size() > 0) {
	        	int size = unifyLoginResultList.size();
	            // Walks from the end so that removing index i cannot shift entries not yet
	            // checked; with size 3, removing index 2 and then 1 still leaves index 0 valid.
	            for (int i = size - 1; i >= 0; i--) {
	                UnifyLoginResult loginResult = unifyLoginResultList.get(i);
	                if (loginResult.getLoginType() == LoginType.HChannelToken.getValue()) {
	                    Log.d(TAG, " delete channel login : "+loginResult.player.login_type+"  i:"+i);
	                    unifyLoginResultList.remove(i);
	                }
	            }
        	}
    	}catch (Exception e){
    		e.printStackTrace();
    	}
    	//刷写内存数据
    	LocalAccounts.getInstance().saveRamData();
    	
        Log.i(TAG, "init 2 size: "+ unifyLoginResultList.size());
        Log.d(TAG, "init 3 List: "+unifyLoginResultList.toString());
    }
    
    /**
     * Fills the summary row for the entry at `select`, or switches to the empty layout when no
     * accounts remain.
     */
    private void initSelectAccount(){
    	try {
    		// With exactly one account, the more icon becomes a close icon; onClick's
    		// single-account branch then treats tapping it as a request to delete that account.
    		if(unifyLoginResultList.size() == 1){
        		moreicon.setImageResource(resourceTools.getDrawable("unifylogin_login_ic_close"));
        	}else if(unifyLoginResultList.isEmpty()){
        		accountLastlayout.setVisibility(View.GONE);
        		unifylogin_accounts_empty.setVisibility(View.VISIBLE);
        		// Returning here keeps the code below from indexing an empty list.
        		return;
        	}
            UnifyLoginResult unifyLoginResult;
    		// A selection of -1 is treated as the first entry.
    		if (select == -1) {
				unifyLoginResult = unifyLoginResultList.get(0);
			}else {
				unifyLoginResult = unifyLoginResultList.get(select);
			}
        	last_playerid.setText(getUserShowName(unifyLoginResult));
        	String faceUrl = getFaceUrl(unifyLoginResult);
        	// Icon precedence: a face URL shows the guest image as a placeholder until the
        	// download finishes, otherwise a phone number gives the phone icon, otherwise the
        	// guest icon.
        	if(!TextUtils.isEmpty(faceUrl)){
        		last_icon.setImageResource(resourceTools.getDrawable("unifylogin_login_ic_guest"));
        		setLastLoginUserIcon(faceUrl);
        	}else if(!TextUtils.isEmpty(unifyLoginResult.player.phone)){
                last_icon.setImageResource(resourceTools.getDrawable("unifylogin_switch_accounts_ic_phone"));
            }else{
        		last_icon.setImageResource(resourceTools.getDrawable("unifylogin_login_ic_guest"));
        	}
        	// The tips label belongs only to index 0, the same rule the adapter applies to row 0.
        	if(select == 0){
        	    last_Logintips.setVisibility(View.VISIBLE);
        	}else{
        	    last_Logintips.setVisibility(View.GONE);
        	}
        	last_loginstatus.setText(getTime(unifyLoginResult.account.last_login_time));
		}catch (Exception e){
			e.printStackTrace();
		}
    }
    
    /**
     * On a cache hit, the bitmap is rounded and shown at once; on a miss, a new thread downloads
     * and caches it and posts the result to the UI thread.
     */
    public void setLastLoginUserIcon(final String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
        	last_icon.setImageResource(resourceTools.getDrawable("unifylogin_login_ic_guest"));
        } else {
            final Bitmap bitmap = tempImageMap.get(imageUrl);
            if (bitmap != null) {
            	last_icon.setImageBitmap(BitmapUtil.toRoundBitmap(bitmap));
            } else {
            	Log.i(TAG, " 1 下载头像 imageUrl: "+imageUrl);
                Runnable networkImg = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            URL url = new URL(imageUrl);
                            URLConnection con = url.openConnection();
                            InputStream in = con.getInputStream();
                            final Bitmap bitmap = BitmapFactory.decodeStream(in);
                            in.close();
                            // ConcurrentHashMap rejects null values, so if decodeStream returns
                            // null, put throws, the catch prints it, nothing is cached and the
                            // placeholder stays.
                            tempImageMap.put(imageUrl, bitmap);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                		last_icon.setImageBitmap(BitmapUtil.toRoundBitmap(bitmap));
                                }
                            });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                };
                new Thread(networkImg).start();
            }
        }
    }
    
    @Override
    public void onClick(View v){
    	int id = v.getId();
    	// Back and close both just dismiss; the back button is hidden in initView, so close is the
    	// visible way out.
    	if(id == resourceTools.getid("unifylogin_phonelogin_back")){
    		dismiss();
    	}else if(id == resourceTools.getid("unifylogin_phonelogin_close")){
    		dismiss();
    	}else if(id == resourceTools.getid("unifylogin_accounts_item_more_last")){
    	    Log.d(TAG, " onClick : more size:"+unifyLoginResultList.size());
    	    // With at most one account, the icon is the close icon. Confirming removes entry 0 and
    	    // goes to the login UI, because no account would be left to switch to.
    	    if(unifyLoginResultList.size() <= 1){
    	        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                final Dialog alertDialog = builder.create();
                String msg = activity.getString(resourceTools.getString("unifylogin_accounts_alert_content"));
                builder.setMessage(msg);
                builder.setTitle(resourceTools.getString("unifylogin_accounts_alert_title"));
                // The negative button carries the confirm label and performs the deletion; the
                // positive button carries the cancel label.
                builder.setNegativeButton(resourceTools.getString("unifylogin_accounts_alert_confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        unifyLoginResultList.remove(0);
                        toLoginUi();
                        alertDialog.dismiss();
                    }
                });
                builder.setPositiveButton(resourceTools.getString("unifylogin_accounts_alert_cancel"), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        alertDialog.dismiss();
                    }
                });
                builder.show();
    	    }else{
    	        // With several accounts, the more icon expands the full list in place of the
    	        // summary row.
    	        moreicon.setImageResource(resourceTools.getDrawable("unifylogin_switch_accounts_ic_more"));
    	        accountLastlayout.setVisibility(View.GONE);
    	        accountsListView.setVisibility(View.VISIBLE);
    	    }
    	}else if(id == resourceTools.getid("unifylogin_accounts_last")){
    		Log.d(TAG, " onClick : row size:"+unifyLoginResultList.size());
    		// Tapping the summary row only expands the list when there is more than one account to
    		// choose from.
    		if(unifyLoginResultList.size() > 1){
    		    moreicon.setImageResource(resourceTools.getDrawable("unifylogin_switch_accounts_ic_more"));
    		    accountLastlayout.setVisibility(View.GONE);
    		    accountsListView.setVisibility(View.VISIBLE);
    		}
    	}else if(id == resourceTools.getid("unifylogin_accounts_login")){
    	    LoginBySelect();
    	}else if(id == resourceTools.getid("unifylogin_accounts_createnew")){
    	    // Creating a new account opens the login dialog; on success, every open login dialog
    	    // is closed through the manager, not just this one.
    	    UnifyLoginDialog unifyLoginDialog = new UnifyLoginDialog(activity, true, new InternalUnifyLoginListener() {
                @Override
                public void loginSuccess(UserInfo userInfo) {
                    super.loginSuccess(userInfo);
                    //关闭所有弹框
                    UnifyLoginDialogManger.closeAlldialog();
                }
            });
            unifyLoginDialog.show();
    	}
    }

	/**
	 * Name precedence is the phone number as formatted by JoUtils, then the nickname, then the
	 * prefix plus player_id; with no phone or nickname and player_id "1024", the result is
	 * strWanjia followed by "1024".
	 */
	public String getUserShowName(UnifyLoginResult data) {
		if (!TextUtils.isEmpty(data.player.phone)) {
			return JoUtils.handlerPhoneNumber(data.player.phone);
		}
		if (!TextUtils.isEmpty(data.player.nickname)) {
			return data.player.nickname;
		}
        return strWanjia+data.player.player_id;
	}
	
	/**
	 * A null image gives "" so callers fall back to the phone or guest icon. QQ and WeChat image
	 * URLs get their size segment rewritten, and any other login type's URL is used as is.
	 */
	private  String getFaceUrl(UnifyLoginResult result){
		if(result.player.image == null) return "";
		if(result.player.login_type.equals(LoginType.Hqq.name())){
			return getQQImageUrl(result.player.image);
		}if(result.player.login_type.equals(LoginType.Hwx.name())){
			return getWXImageUrl(result.player.image);
		}
		return result.player.image;
	}
	
	/**
	 * Replaces a trailing "/100" with "/40"; lastIndexOf finds that same trailing segment, so
	 * "a/100/100" becomes "a/100/40". Any other ending is returned unchanged.
	 */
	private String getQQImageUrl(String imageUrl){
        String url = imageUrl;
        if (url.endsWith("/100")) {
            url = url.substring(0, url.lastIndexOf("/100")) + "/40";
        } else if (url.endsWith("/40")) {
        }
        return url;
    }
	
	/**
	 * Replaces a trailing "/132" with "/46", for example "x/132" becomes "x/46"; any other ending
	 * is returned unchanged.
	 */
	private String getWXImageUrl(String imageUrl){
        String url = imageUrl;
        if (url.endsWith("/132")) {
            url = url.substring(0, url.lastIndexOf("/132")) + "/46";
        } else if (url.endsWith("/46")) {
        }
        return url;
    }
    
    /**
     * Builds one row per saved account, reusing row views through ViewHolder; a row's delete icon
     * removes its entry from the shared list after a confirmation.
     */
    public class AccountAdater extends BaseAdapter{

    	private LayoutInflater mLayoutInflater;
    	private Context mContext;
    	private List<UnifyLoginResult> mData;

    	public AccountAdater(Context ctx, List<UnifyLoginResult> data){
    		mLayoutInflater = LayoutInflater.from(ctx);
    		mContext = ctx;
    		mData = data;
    	}

    	@Override
    	public int getCount() {
    		// A null list yields zero rows instead of throwing.
    		return mData == null ? 0 : mData.size();
    	}

    	@Override
    	public Object getItem(int position) {
    	    return mData.get(position);
    	}

    	@Override
    	public long getItemId(int position) {
    		return position;
    	}
    	@Override
    	public View getView(final int position, View convertView,
    			ViewGroup parent) {
    	    final ViewHolder holder;
    		if (convertView == null) {
    		    holder = new ViewHolder();
    		    // The orientation is checked only when a row is inflated; a reused view keeps the
    		    // layout variant it was first inflated with.
    		    if(isLandscape()){
    		    	convertView = mLayoutInflater.inflate(resourceTools.getLayout("unifylogin_accounts_list_item_land"), parent, false);
    		    }else{
    		    	convertView = mLayoutInflater.inflate(resourceTools.getLayout("unifylogin_accounts_list_item"), parent, false);
    		    }
    		    holder.icon = (ImageView) convertView.findViewById(resourceTools.getid("unifylogin_accounts_item_icon"));
    		    holder.playerid = (TextView) convertView.findViewById(resourceTools.getid("unifylogin_accounts_item_playerid"));
    			holder.loginstatus = (TextView) convertView.findViewById(resourceTools.getid("unifylogin_accounts_item_loginstatus"));
    			holder.Logintips = (TextView) convertView.findViewById(resourceTools.getid("unifylogin_accounts_item_logintips"));
    			holder.deleteIcon = (ImageView) convertView.findViewById(resourceTools.getid("unifylogin_accounts_item_delete"));
    			// The close drawable is decoded and scaled to 10dp square once per inflated row,
    			// not on each bind.
    			Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), resourceTools.getDrawable("unifylogin_login_ic_close"));
    			int deletebtn_size = ContextUtil.dip2px(activity, 10);
    			holder.deleteIcon.setImageBitmap(BitmapUtil.zoomImg(bmp, deletebtn_size, deletebtn_size));
                convertView.setTag(holder);
    		}else{
    		    holder = (ViewHolder)convertView.getTag();
    		}
    		UnifyLoginResult data = mData.get(position);
    		holder.playerid.setText(getUserShowName(data));
    		String faceUrl = getFaceUrl(data);
    		// Tagging the icon with player_id lets a late download check that a recycled row still
    		// shows the same player before the avatar is applied.
    		holder.icon.setTag(data.player.player_id);
    		if(!TextUtils.isEmpty(faceUrl)){
        		holder.icon.setImageResource(resourceTools.getDrawable("unifylogin_login_ic_guest"));
        		setNetworkBitmap(holder.icon, faceUrl, data.player.player_id);
        	}else if(!TextUtils.isEmpty(data.player.phone)){
        	    holder.icon.setImageResource(resourceTools.getDrawable("unifylogin_switch_accounts_ic_phone"));
        	}else{
        		holder.icon.setImageResource(resourceTools.getDrawable("unifylogin_login_ic_guest"));
        	}
    		holder.loginstatus.setText(getTime(data.account.last_login_time));
    		if(position == 0){
    		    holder.Logintips.setVisibility(View.VISIBLE);
    		}else{
    		    holder.Logintips.setVisibility(View.GONE);
    		}
            // The listener is reattached on every bind so it captures the position this view
            // currently shows.
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    final Dialog alertDialog = builder.create();
                    String msg = activity.getString(resourceTools.getString("unifylogin_accounts_alert_content"));
                    builder.setMessage(msg);
                    builder.setTitle(resourceTools.getString("unifylogin_accounts_alert_title"));
                    builder.setNegativeButton(resourceTools.getString("unifylogin_accounts_alert_confirm"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        	ContextUtil.showToast(activity, "删除'"+getUserShowName(mData.get(position))+"'成功");
                        	// After the removal, `select` is adjusted to keep pointing at the same
                        	// account: deleting an earlier entry shifts it down, so select 3 with
                        	// row 1 deleted becomes 2, and deleting the selected entry resets it
                        	// to 0.
                        	mData.remove(position);
                        	if(position < select){
                        	    select--;
                        	}else if(position == select){
                        	    select = 0;
                        	}
                        	// The summary row is refreshed from the shortened list before deciding
                        	// how the rest of the UI changes.
                        	initSelectAccount();
                        	// Deleting the first entry closes this dialog and opens the login UI.
                        	if(position == 0){
                        	    alertDialog.dismiss();
                        	    toLoginUi();
                        	}else if(mData.size() == 1){
                        	    moreicon.setImageResource(resourceTools.getDrawable("unifylogin_login_ic_close"));
                        	    accountLastlayout.setVisibility(View.VISIBLE);
                                accountsListView.setVisibility(View.GONE);
                        	    alertDialog.dismiss();
                        	}else{
                        	    notifyDataSetChanged();
                                alertDialog.dismiss();
                        	}
                        }
                    });
                    builder.setPositiveButton(resourceTools.getString("unifylogin_accounts_alert_cancel"), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            alertDialog.dismiss();
                        }
                    });
                    builder.show();
                }
            });
    		return convertView;
    	}

    	/**
    	 * Shares tempImageMap with the summary row, so a URL downloaded for either view is reused
    	 * by both.
    	 */
    	public void setNetworkBitmap(final ImageView icon, final String imageUrl, final String playerId) {
            if (!TextUtils.isEmpty(imageUrl)) {
                final Bitmap bitmap = tempImageMap.get(imageUrl);
                if (bitmap != null) {
                    icon.setImageBitmap(BitmapUtil.toRoundBitmap(bitmap));
                } else {
                	Log.i(TAG, "2 下载头像 imageUrl: "+imageUrl);
                    Runnable networkImg = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                URL url = new URL(imageUrl);
                                URLConnection con = url.openConnection();
                                InputStream in = con.getInputStream();
                                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                                in.close();
                                tempImageMap.put(imageUrl, bitmap);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                           // Applies the bitmap only if the icon's tag still
                                           // equals the player it was requested for; otherwise the
                                           // view has been rebound to another row.
                                           if (icon.getTag() != null && ((String) icon.getTag()).equals(playerId)) {
                                               if(bitmap != null)
                                            	   icon.setImageBitmap(BitmapUtil.toRoundBitmap(bitmap));
                                            }
                                    }
                                });
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    };
                    new Thread(networkImg).start();
                }
            }
        }
    	
    	/**
    	 * Holds a row's child views so a recycled row skips the findViewById lookups.
    	 */
    	class ViewHolder{
    		private ImageView icon;
    		private TextView playerid;
    		private TextView loginstatus;
    		private TextView Logintips;
    		private ImageView deleteIcon;
    	}
    }
    
    private void toLoginUi(){
    	// The dialog is dismissed before the login flow starts; the arguments 3 and null are
    	// passed to UnifyLoginApi.login as given.
    	dismiss();
    	UnifyLoginApi.login(activity, 3, null);
    }
    
    private void LoginBySelect()
    {
        // The bounds check keeps a stale `select` from indexing past the list; when it fails, the
        // list is only redrawn.
        if (unifyLoginResultList != null && unifyLoginResultList.size()>select ) {
            final UnifyLoginResult unifyLoginResult = unifyLoginResultList.get(select);
            final String login_type = unifyLoginResult.player.login_type;
            final int loginTypeInt = unifyLoginResult.getLoginType();
            Log.d(TAG, " LoginBySelect:  select:" + select + " login_type:" + login_type);
            if (loginTypeInt == LoginType.Hqq.getValue()) {//账号是qq登录
            	// QQ and WeChat accounts start third-party login with a one-entry map naming the
            	// platform, and the dialog closes at once without waiting for the result.
            	HashMap<String, Object> map = new HashMap<String, Object>(1);
                map.put("type", "qq");
            	UnifyLoginApi.loginWithThirdParty(activity, map);
                dismiss();
            } else if (loginTypeInt == LoginType.Hwx.getValue()) {//账号是微信登录
            	HashMap<String, Object> map = new HashMap<String, Object>(1);
				map.put("type", "wechat");
                UnifyLoginApi.loginWithThirdParty(activity, map);
                dismiss();
            } else {//账号不是qq登录和微信登录（普通直接登录即可）
                //后台验证token是否失效，若失效，依然把自己注销；如果成功则正常走登录流程
                UnifyLoginCache.get().setAccessToken(unifyLoginResult.token_key);
                UnifyLoginCache.get().setTokenSecret(unifyLoginResult.tokenSecret);
                UnifyLoginRequest.saveToken(unifyLoginResult.getLoginType(),
                        unifyLoginResult.token_key,
                        unifyLoginResult.tokenSecret);
                // The loading bar stays up until one of the callbacks below closes it.
                LoadingDialogUtil.getInstance().showLoadingBar(activity);
                UnifyLoginRequest.getInstance().verifyCredentials(null, new RequestCallback() {
                    
                    @Override
                    public void onSuccess(int code , Object object) {
                        LoadingDialogUtil.getInstance().closeLoadingBar();
                        // Success is reported to the registered login listener with user info
                        // built by UserInfo.createUserInfo, then the dialog closes.
                        CallBackManager.getInstance().getLoginListener().loginSuccess(UserInfo.createUserInfo());
                        dismiss();
                    }
                    
                    @Override
                    public void onFail(int code , Object  error) {
                    	// An error text ending in " 401" is treated as an expired token. The
                    	// matching account is removed, the token is cleared, the selection resets
                    	// to 0, and both the list and the summary row are refreshed. Any other
                    	// failure shows a generic toast, and the loading bar is closed in either
                    	// case.
                    	if(error.toString().endsWith(" 401")){
                    		LocalAccounts.getInstance().removeByToken(UnifyLoginCache.get().getAccessToken());
                    		UnifyLoginApi.clearToken(activity);
                    		select = 0;
                    		accountAdater.notifyDataSetChanged();
                    		initSelectAccount();
                    		Toast.makeText(activity, error.toString(), Toast.LENGTH_SHORT).show();
                		}else{
                		    Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
                		}
                        LoadingDialogUtil.getInstance().closeLoadingBar();
                    }
                });
            }
        }else{
            accountAdater.notifyDataSetChanged();
        }
    }
    
    
    /**
     * Formats an account's last_login_time for display in the summary row and the list rows.
     */
    public String getTime(long time){
    	return DateFomatTools.getStringByTime(time);
    }
}
