/*
 * Downloads the server product list at most once per 24 hours and hands it to ItemsSyncer. The
 * download is skipped if the last check time in the ixlavik_p preferences is recent. The encrypted
 * response is checked by decrypting every chunk. It is then parsed into the syncer's catalog and
 * cached with the current game version and check time, for ItemsSyncer.readProductsJson to reuse
 * on a later load. A "101" reply clears all three cached entries, so the bundled asset is used
 * next time and the next run fetches again.
 */
package com.ixlavik.android.frame;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ixlavik.lib.config.SdkConfig;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.RequestExecutor;
import com.ixlavik.lib.internal.ResourceLoader;
import com.ixlavik.lib.internal.ResponseWrapper;
import com.ixlavik.lib.utils.DensityUtils;
import com.ixlavik.lib.utils.LogUtil;
import com.ixlavik.lib.utils.RsaUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

final class ProductServerFetcher implements Runnable {

    final ItemsSyncer manager;

    ProductServerFetcher(ItemsSyncer manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        // checkProductList
        Context xApplicationContext = PaymentPlugin.getInstance().getApplicationContext();
        SharedPreferences xPref = xApplicationContext.getSharedPreferences("ixlavik_p",
                Context.MODE_PRIVATE);
        // -1 marks "never checked" and forces a download.
        long last = xPref.getLong("last_p_product_check_time", -1);
        long elapsed = System.currentTimeMillis() - last;

        // 距上次检查不足24小时则不再下载
        boolean isUpdate = true;
        // 86400000 ms is 24 hours; for example, a check 3 hours ago skips the fetch.
        if (last != -1 && elapsed < 86400000) {
            isUpdate = false;
        }

        if (!isUpdate) {
            if (SdkConfig.DEBUG) {
                Log.i("ItemsSyncer", "p_server_products update checked in less than 24 hour");
            }
            return;
        }

        Map map = new HashMap();
        map.put("game_verseion", DensityUtils.getGameVersion(IxlavikCache.get().getApplicationContext()));
        map.put("version", IxlavikCache.get().getConfig("sdk_version"));
        map.put("channel", IxlavikCache.get().getChannelId());
        map.put("auth_game_type", IxlavikCache.get().getConfig("game_type"));
        // A synchronous request made on the executor thread; network errors come back as
        // ResponseWrapper sentinel objects compared by identity below.
        Object response = RequestExecutor.makeBlockRequest("GET",
                "paymentprofile/get_products",
                map,
                17826049,
                null);
        // Returning without saving a timestamp lets the next run try again; a non-String response
        // likewise stores nothing.
        if (response == ResponseWrapper.IO_ERROR || response == ResponseWrapper.TIMEOUT_ERROR) {
            return;
        }
        if (response instanceof String) {
            String responseStr = ((String) response).trim();
            // Removing the check time as well as the cached list means the next run downloads
            // again instead of waiting 24 hours.
            if ("101".equals(responseStr)) {

                Context context = PaymentPlugin.getInstance().getApplicationContext();
                SharedPreferences pref = context.getSharedPreferences("ixlavik_p",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.remove("p_server_products");
                editor.remove("last_p_product_check_time");
                editor.remove("p_game_version");
                editor.commit();
                LogUtil.d("ItemsSyncer", "not product download!");
                return;
            }

            // 解密
            String key;
            ResourceLoader resourceLoader;
            try {
                resourceLoader = ResourceLoader.getInstance(IxlavikCache.get().getApplicationContext());
                JSONArray jsonArray = new JSONArray(responseStr);
                //publicKey
                key = resourceLoader.getConfig("publicKey");
                StringBuilder builder = new StringBuilder(2048);
                int length = jsonArray.length();
                byte[] decoded;
                com.ixlavik.util.codec.base64.Base64Decoder base64 = new com.ixlavik.util.codec.base64.Base64Decoder();

                // Decrypting every chunk here makes a malformed or undecryptable response throw
                // before anything is stored; parseProducts then decodes the raw response again on
                // its own.
                for (int i = 0; i < length; i++) {
        		/*base64*/
                    decoded = base64.decode(jsonArray.getString(i));
				/*decrypt*/
                    decoded = RsaUtils.decrypt(decoded, key);
                    builder.append(new String(decoded));
                }
                LogUtil.d("ItemsSyncer", "download product is ok");
                // 2.json
                manager.parseProducts(responseStr);
                // 3. 保存
                long ts = System.currentTimeMillis();
                xPref.edit().putLong("last_p_product_check_time", ts).commit();

                SharedPreferences productPrefs = xApplicationContext.getSharedPreferences("ixlavik_p",
                        Context.MODE_PRIVATE);
                // The raw encrypted response is cached together with the game version, so
                // readProductsJson uses it only while that version stays current.
                productPrefs.edit().putString("p_server_products", responseStr)
                        .putString("p_game_version", DensityUtils.getGameVersion(IxlavikCache.get().getApplicationContext()))
                        .commit();
            } catch (Throwable e) {
                e.printStackTrace();
            }


        }

    }

}
