/*
 * Loads the product catalog once and looks items up by product identifier. load reads string
 * resources first, then RSA settings from an asset, then the product list. The list comes from
 * server-cached text in the "ixlavik_p" preferences when the saved game version matches the
 * installed one, otherwise from a bundled asset. Each array element is Base64-decoded and
 * decrypted with the configured public key. The pieces are joined, URL-decoded and mapped into
 * Items with isOwned cleared, and a prepaid item is appended if absent.
 */
package com.dorribex.order;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.s1.common.codec.binary.Base64Codec;
import com.s1.json.core.JsonMapper;
import com.s1.lib.utils.DeviceInfo;
import com.s1.lib.utils.LogUtil;
import com.s1.lib.utils.RsaSignUtil;
import com.app.lib.config.SdkConfig;
import com.sdk.lib.internal.RemoteConfig;
import com.sdk.lib.internal.ResourceHost;
import com.sdk.lib.internal.SettingsStore;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductManager {

    private static final String TAG = ProductManager.class.getSimpleName();
    // RSA 配置，读取自 ixlavik/RSA_config.txt
    private HashMap<String, String> rsaConfig = new HashMap();
    private ArrayList<Item> items;
    /**
     * Set only after a full load, so every later load call does nothing.
     */
    private boolean loaded;
    private ResourceHost resources;
    private OrderManager manager;

    public ProductManager(OrderManager ordermanager) {


        manager = ordermanager;
    }

    /**
     * synchronized together with the flag, so concurrent callers load once. Order matters:
     * loadProducts needs the resources for getString, and readProducts needs the RSA public key.
     */
    final synchronized void load() {

        if (!loaded) {
            initResources();

            loadRsaConfig(RemoteConfig.getInstance().getContext());

            loadProducts();
            loaded = true;
        }

    }

    private synchronized ArrayList<Item> getItems() {
        return items;
    }

    private String readProducts() {

        String products = null;
        String s1 = null;
        SharedPreferences sharedPreferences = RemoteConfig.getInstance().getContext().getSharedPreferences("ixlavik_p", 0);
        String pGameVersion = sharedPreferences.getString("p_game_version", null);
        String gameVersion = DeviceInfo.getGameVersion(RemoteConfig.getInstance().getContext());
        // Cached server products are used only when the saved version equals the current one. With
        // "1.2" saved and "1.2" installed the cache is used. After an upgrade to "1.3", or when
        // the version is null, the bundled asset is read instead.
        if (gameVersion != null && gameVersion.equals(pGameVersion)) {
            String serverProducts = sharedPreferences.getString("p_server_products", null);
            LogUtil.d(TAG, "use products for server");
            products = serverProducts;
        }
        SettingsStore settingsStore = SettingsStore.getInstance(RemoteConfig.getInstance().getContext());
        // An empty cached value falls back to the asset in the same way as a version mismatch.
        if (!TextUtils.isEmpty(products)) {
            if (SdkConfig.backdoorEnabled) {
                LogUtil.e(TAG, "read products for server");
            }
        } else {
            LogUtil.d(TAG, "read products for local");
            products = settingsStore.readAsset("ixlavik/resouce/products.txt");
            if (TextUtils.isEmpty(products)) {
                if (SdkConfig.backdoorEnabled) {
                    LogUtil.e(TAG, "no products found,system exit.");
                }
                // With no asset text either, this returns null, and loadProducts then ends with
                // only the prepaid item.
                products = s1;
                return products;
            }
        }
        try {
            // Expected input is a JSON array of Base64 strings, each an encrypted chunk. The
            // decrypted chunks are concatenated in array order and URL-decoded once as a whole.
            JSONArray productArray = new JSONArray(products);
            String publicKey = getRsaValue("publicKey");
            StringBuilder stringBuilder = new StringBuilder(2048);
            int length = productArray.length();
            Base64Codec base64Codec = new Base64Codec();
            for (int i = 0; i < length; i++) {
                products = productArray.getString(i);
                byte[] decrypted = RsaSignUtil.decryptWithPublicKey(base64Codec.decode(products), publicKey);
                stringBuilder.append(new String(decrypted));
            }
            products = URLDecoder.decode(stringBuilder.toString());
            if (SdkConfig.backdoorEnabled) {
                Log.i("RSA", "products.txt=" + products);
            }

        } catch (Exception e1) {
            e1.printStackTrace();
            // Any parse, decode or decrypt failure yields "", which loadProducts treats as having
            // no products.
            products = "";

        }

        return products;
    }

    private ArrayList<Item> loadProducts() {

        String products = readProducts();

        if (!TextUtils.isEmpty(products)) {
            try {
                JsonMapper jsonMapper = new JsonMapper();
                // The text must be a JSON object that JsonMapper can map onto ItemsWrapper. Its
                // result list becomes items.
                ItemsWrapper itemsWrapper = jsonMapper.fromJson(products, ItemsWrapper.class);
                if (itemsWrapper != null) {
                    ArrayList<Item> resultList = itemsWrapper.result;
                    if (resultList != null) {
                        items = resultList;
                        for (Item item : resultList) {
                            // Every loaded item starts as not owned, whatever the file says.
                            if (item.isOwned) {
                                item.isOwned = false;
                            }
                        }
                    }

                }
            } catch (Exception e) {
                LogUtil.e(TAG, "parse products.txt happened error.");
                e.printStackTrace();
            }
        }


        // Keeps items non-null even when reading or parsing failed, so findItem and the prepaid
        // append can rely on a list.
        if (items == null) {
            items = new ArrayList();
        }

        // The fixed prepaid product has type 3 and takes its name from the "payment_game_prepaid"
        // string resource, so initResources must run before this.
        Product product = new Product();
        product.id = "14095368104460";
        product.name = getString("payment_game_prepaid");
        product.identifier = "com.idreamsky.online.charge.product.1409536810446";
        product.type = 3;
        Item item = new Item();
        item.allowPayList = true;
        item.product = product;
        // The item is added only when the list does not already contain an equal Item, as decided
        // by Item.equals.
        if (!items.contains(item)) {
            items.add(item);

        }

        return items;
    }

    /**
     * Scans linearly, comparing each product.identifier with s through equals. Returns the first
     * match, or null when items is null, empty or has no match.
     */
    final Item findItem(String s) {


        ArrayList<Item> itemList = items;
        Item item = null;
        if (itemList != null) {

            int size = itemList.size();
            if (size != 0) {
                for (int i = 0; i < size; i++) {
                    item = itemList.get(i);
                    if (item.product.identifier.equals(s)) {

                        return item;
                    }
                }

                item = null;

                return item;
            }
        }

        return item;
    }

    /**
     * Registers values.xml under the resource folder as string resources and loads them. getString
     * reads from these.
     */
    private void initResources() {

        resources = new ResourceHost(RemoteConfig.getInstance().getContext());
        String path = "ixlavik/resouce";
        String type = "string";
        String[] fileNameList = {"values.xml"};
        resources.addResource(path, type, fileNameList);
        resources.load();

    }

    public final String getString(String key) {

        return resources.getString(key);
    }

    private String getRsaValue(String key) {

        String value = rsaConfig.get(key);

        if (value == null) {
            value = "";
        }

        return value;


    }

    private HashMap<String, String> loadRsaConfig(Context context) {

        SettingsStore settingsStore = SettingsStore.getInstance(context);
        // Asset text is compared with "" before parsing. Empty content leaves rsaConfig empty, so
        // getRsaValue returns "" for the public key.
        String configObject = settingsStore.readAsset("ixlavik/RSA_config.txt");
        if (!configObject.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(configObject);
                Iterator it = jsonObject.keys();

                while (it.hasNext()) {
                    String key = it.next().toString();
                    // Values are stored as the strings getString returns. A JSONException is
                    // printed and stops the loop, and keys stored before it are kept.
                    String value = jsonObject.getString(key);
                    rsaConfig.put(key, value);
                }

            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }

        return rsaConfig;
    }
}
