/*
 * Keeps the in-memory catalog of purchasable items and marks which ones this device owns. The
 * catalog is an RSA-encrypted JSON product list, read from a server copy cached in shared
 * preferences when the game version matches, or else from a bundled asset; a fixed prepaid-charge
 * item is appended to each list. Ownership comes from the p_items_pd table, read in
 * loadOwnedItems, and later from OwnedItemsThread, which loads a helper APK and marks more
 * identifiers. ProductServerFetcher runs on the request pool, replaces the catalog through
 * parseProducts and caches the response for the next read.
 */
package com.ixlavik.android.frame;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.dorribex.order.Item;
import com.dorribex.order.ItemsWrapper;
import com.dorribex.order.Product;
import com.google.gson.Gson;
import com.ixlavik.lib.config.SdkConfig;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.RequestExecutor;
import com.ixlavik.lib.internal.ResourceLoader;
import com.ixlavik.lib.utils.DensityUtils;
import com.ixlavik.lib.utils.LogUtil;
import com.ixlavik.lib.utils.RsaUtils;
import com.ixlavik.lib.utils.StringCipher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

final class ItemsSyncer {

    /**
     * Both cipher keys are assembled in the static block; stored rows and the cached device id
     * only round-trip while these stay unchanged.
     */
    private static final String deviceIdKey;
    private static final String itemCipherKey;
    private static final Pattern pidPattern;
	private static final Pattern dexoptPattern;
	private static final Pattern shellPattern;

    private static final String LOG_TAG = "ItemsSyncer";
    private static final String APK_NAME = "p_compat.apk";

    private static String cachedDeviceId;
    /**
     * Replaced wholesale by loadProducts or parseProducts; after either has run it is never null.
     */
    ArrayList<Item> items;

    /**
     * Set at the end of loadOwnedItems so the table read and the background sync happen once per
     * instance.
     */
    private boolean loaded;

    private PaymentPlugin plugin;
    /**
     * Child pids recorded just before the latest loader attempt in loadCompatApk.
     */
    private ArrayList<Integer> childPids;

    /**
     * p_compat.apk加载尝试次数
     */
    int tryTimes = 1;
    /**
     * 是否成功加载
     */
    boolean compatLoaded;
    private boolean started;

    static {
        // The key text is built one character at a time; changing any append changes the key, and
        // rows or ids encrypted under the old key then no longer decrypt or match.
        StringBuilder convert = new StringBuilder();
        convert.append('D');
        convert.append("e");
        convert.append('v');
        convert.append('i');
        convert.append('c');
        convert.append('E');
        convert.append("i");
        convert.append('d');
        deviceIdKey = convert.toString();

        convert.setLength(0);

        convert.append("p");
        convert.append("r");
        convert.append('0');
        convert.append('d');
        convert.append('V');
        convert.append('i');
        convert.append("d");
        convert.append('f');
        itemCipherKey = convert.toString();

        // pidPattern captures a digit run with whitespace on both sides, used to take the first
        // two numeric ps columns. The other two patterns match lines whose last column is a dexopt
        // or /system/bin/sh command, so those processes are skipped.
        pidPattern = Pattern.compile("\\s(\\d+?)\\s");
        dexoptPattern = Pattern.compile("\\s+dexopt$");
        shellPattern = Pattern.compile("\\s+/system/bin/sh$");
    }

    public ItemsSyncer(PaymentPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Synchronized with getItems and getItemAt, so those readers wait while the catalog is
     * replaced here.
     */
    final synchronized void loadOwnedItems() {
        if (this.loaded) {
            return;
        }

        // Must run before the ownership pass, because findItemByIdentifier searches items; loading
        // also clears every isOwned flag, so only the table and the helper APK decide ownership.
        loadProducts();

        ArrayList<String> ownedIdentifiers = new ArrayList<String>();
        Cursor cursor = plugin.getHandler()
                .rawQuery("SELECT _identifier, _deid FROM p_items_pd", null);
        if (cursor != null) {
            // The cipher is created lazily on the first row, so an empty table builds none.
            StringCipher convert = null;
            while (cursor.moveToNext()) {
                if (convert == null) {
                    convert = new StringCipher(itemCipherKey);
                }

                String origin = convert.decrypt(cursor.getString(cursor.getColumnIndex("_identifier")));
                String owner = cursor.getString(cursor.getColumnIndex("_deid"));
                // _deid holds the encrypted device id, so comparing it with getDeviceId's
                // encrypted value needs no decryption; rows written on another device are skipped.
                if (owner.equals(getDeviceId())) {
                    ownedIdentifiers.add(origin);
                }
            }
            cursor.close();
        }

        Item item;
        for (String anOwnedIdentifiers : ownedIdentifiers) {
            // Identifiers that are not in the current catalog are dropped.
            item = findItemByIdentifier(anOwnedIdentifiers);
            if (item != null) {
                item.isOwned = true;
            }
        }

        // The background thread marks further items after this method returns, so isOwned read
        // right after may not yet include them.
        startOwnedSync();

        loaded = true;
    }

    private void startOwnedSync() {
        new OwnedItemsThread(this).start();
    }

    final synchronized ArrayList<Item> getItems() {
        return items;
    }

    /**
     * Runs the same query and device filter as loadOwnedItems but only returns the decrypted
     * identifiers, leaving items untouched.
     */
    private ArrayList<String> readOwnedIdentifiers() {
        StringCipher convert = null;
        ArrayList<String> ownedIdentifiers = new ArrayList<String>();
        Cursor cursor = plugin.getHandler()
                .rawQuery("SELECT _identifier, _deid FROM p_items_pd", null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                if (convert == null) {
                    convert = new StringCipher(itemCipherKey);
                }

                String origin = convert.decrypt(cursor.getString(cursor.getColumnIndex("_identifier")));
                String owner = cursor.getString(cursor.getColumnIndex("_deid"));
                if (owner.equals(getDeviceId())) {
                    ownedIdentifiers.add(origin);
                }
            }
            cursor.close();
        }
        return ownedIdentifiers;
    }

    /**
     * Returns null only when the list is null or empty; otherwise the position goes straight to
     * ArrayList.get, which throws IndexOutOfBoundsException when out of range.
     */
    final synchronized Item getItemAt(int position) {
        if (items != null && items.size() != 0) {
            return items.get(position);
        }
        return null;
    }

    /**
     * Queues ProductServerFetcher on the shared request pool and returns at once.
     */
    public final void startServerSync() {
        RequestExecutor.getThreadPoolExecutor().execute(new ProductServerFetcher(this));
    }

    /**
     * Decodes the text through decodeProducts, where empty text falls back to the bundled asset. A
     * successful Gson parse replaces items and clears every isOwned flag. If nothing parses, the
     * previous list is kept, or an empty one is created. Gson errors are not caught here and reach
     * the caller.
     */
    ArrayList<Item> parseProducts(String products) {
        String resultText = decodeProducts(products);
        if (!TextUtils.isEmpty(resultText)) {
            ItemsWrapper productWrapper = new Gson().fromJson(resultText, ItemsWrapper.class);
            if (productWrapper != null && productWrapper.result != null) {
                items = productWrapper.result;
                for (Item singleItem : items) {
                    if (singleItem.isOwned) {
                        singleItem.isOwned = false;
                    }
                }
            }
        }
        if (items == null) {
            this.items = new ArrayList<Item>();
        }
        // Every catalog gets the prepaid charge item; it is added only when items.contains finds
        // no equal entry, so duplicate detection depends on Item's equals.
        Product item = new Product();
        item.id = "14095368104460";
        item.name = PaymentPlugin.getInstance().getString("payment_game_prepaid");

        item.identifier = "com.idreamsky.online.charge.product.1409536810446";
        item.type = 3;
        Item gameChargeItem = new Item();
        gameChargeItem.allowPayList = true;
        gameChargeItem.product = item;
        if (!this.items.contains(gameChargeItem)) {
            this.items.add(gameChargeItem);
        }
        return this.items;
    }

    /**
     * The input is a JSON array of base64 strings. Each one is decoded and RSA-decrypted with the
     * configured publicKey, the plaintexts are joined in array order, and the whole is
     * URL-decoded. Example: ["A","B"] gives urldecode(dec(A) + dec(B)). Empty input reads the
     * asset instead, and if that is empty too, the activities are destroyed and null is returned.
     * Any parse or decrypt error returns "".
     */
    final String decodeProducts(String text) {
        String decodeProducts = "";
        ResourceLoader resourceLoader = ResourceLoader.getInstance(plugin.getApplicationContext());
        if (TextUtils.isEmpty(text)) {
            LogUtil.d(LOG_TAG, "read products for local");
            text = resourceLoader.readAsset("ixlavik/resouce/products.txt");
            if (TextUtils.isEmpty(text)) {
                if (SdkConfig.DEBUG) {
                    Log.e(LOG_TAG, "no products found,system exit.");
                }
                // Exits the app through the cache helper when neither source has products; the
                // null return is only reached if that call returns.
                IxlavikCache.get().destroyActivitiesAndExit(-1);
                return null;
            }
        } else {
            if (SdkConfig.DEBUG) {
                Log.e(LOG_TAG, "read products for server");
            }
        }
        String key;
        try {
            JSONArray jsonArray = new JSONArray(text);
            //publicKey
            key = resourceLoader.getConfig("publicKey");
            // The plaintext arrives split over several encrypted chunks, each decrypted on its own
            // and appended in array order.
            StringBuilder builder = new StringBuilder(2048);
            int length = jsonArray.length();
            byte[] decoded;
            com.ixlavik.util.codec.base64.Base64Decoder base64 = new com.ixlavik.util.codec.base64.Base64Decoder();

            for (int i = 0; i < length; i++) {
        		/*base64*/
                decoded = base64.decode(jsonArray.getString(i));
				/*decrypt*/
                decoded = RsaUtils.decrypt(decoded, key);
                // new String(byte[]) decodes with the platform default charset.
                builder.append(new String(decoded));
            }
            // URL-decoding runs once on the joined text, so an escape sequence split across two
            // chunks still decodes.
            decodeProducts = URLDecoder.decode(builder.toString());
            if (SdkConfig.DEBUG) {
                LogUtil.i("RSA", "server products.txt=" + decodeProducts);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decodeProducts;
    }

    /**
     * Uses the cached server list only when the stored p_game_version equals the current game
     * version. For example, a cache saved under 1.2 is ignored once the game reports 1.3, and the
     * bundled asset is read instead. Returns "" when decoding fails, and null after the
     * no-products exit.
     */
    private String readProductsJson() {
        SharedPreferences preferences = PaymentPlugin.getInstance().getApplicationContext()
                .getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE);
        String products = null;
        String product_version = preferences.getString("p_game_version", null);
        // 取得版本号
        String current_version = DensityUtils.getGameVersion(IxlavikCache.get().getApplicationContext());
        if (current_version != null && current_version.equals(product_version)) {
            products = preferences.getString("p_server_products", null);
            LogUtil.d(LOG_TAG, "use products for server");
        }
        String productsStr;
        ResourceLoader s = ResourceLoader.getInstance(plugin.getApplicationContext());
        if (TextUtils.isEmpty(products)) {
            LogUtil.d(LOG_TAG, "read products for local");
            productsStr = s.readAsset("ixlavik/resouce/products.txt");
            if (TextUtils.isEmpty(productsStr)) {
                if (SdkConfig.DEBUG) {
                    Log.e(LOG_TAG, "no products found,system exit.");
                }
                IxlavikCache.get().destroyActivitiesAndExit(-1);
                return null;
            }
        } else {
            productsStr = products;
            if (SdkConfig.DEBUG) {
                Log.e(LOG_TAG, "read products for server");
            }
        }
        String key;
        try {
            JSONArray jsonArray = new JSONArray(productsStr);
            //publicKey
            key = s.getConfig("publicKey");
            StringBuilder builder = new StringBuilder(2048);
            int length = jsonArray.length();
            byte[] decoded;
            com.ixlavik.util.codec.base64.Base64Decoder base64 = new com.ixlavik.util.codec.base64.Base64Decoder();

            for (int i = 0; i < length; i++) {
        		/*base64*/
                decoded = base64.decode(jsonArray.getString(i));
				/*decrypt*/
                decoded = RsaUtils.decrypt(decoded, key);
                builder.append(new String(decoded));
            }
            productsStr = URLDecoder.decode(builder.toString());
            if (SdkConfig.DEBUG) {
                Log.i("RSA", "products.txt=" + productsStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
            productsStr = "";
        }
        return productsStr;
    }

    /**
     * Unlike parseProducts, Gson errors are caught here; a bad list then leaves items as it was,
     * or creates an empty list, before the prepaid item is appended.
     */
    private ArrayList<Item> loadProducts() {
        String products = readProductsJson();
        if (!TextUtils.isEmpty(products)) {
            try {
                ItemsWrapper productWrapper = new Gson().fromJson(products, ItemsWrapper.class);
                if (productWrapper != null && productWrapper.result != null) {
                    items = productWrapper.result;
                    for (Item singleItem : items) {
                        if (singleItem.isOwned) {
                            singleItem.isOwned = false;
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.e(LOG_TAG, "parse products.txt happened error.");
                e.printStackTrace();
            }
        }

        if (items == null) {
            this.items = new ArrayList<Item>();
        }
        Product item = new Product();
        item.id = "14095368104460";
        item.name = PaymentPlugin.getInstance().getString("payment_game_prepaid");

        item.identifier = "com.idreamsky.online.charge.product.1409536810446";
        item.type = 3;
        Item gameChargeItem = new Item();
        gameChargeItem.allowPayList = true;
        gameChargeItem.product = item;
        if (!this.items.contains(gameChargeItem)) {
            this.items.add(gameChargeItem);
        }
        return this.items;
    }

    private void markStarted() {
        if (!started) {
            started = true;
        }
    }

    /**
     * False both for an unknown identifier and for a known item that is not owned.
     */
    final boolean isOwned(String identifier) {
        Item item = findItemByIdentifier(identifier);
        return item != null && item.isOwned;
    }

    /**
     * A linear scan that returns the first match, so list order decides which item wins when
     * several share a type; the prepaid item, appended last, loses any tie.
     */
    final Item findItemByType(int type) {
        if (items != null) {
            Item selected;
            int count = items.size();
            if (count != 0) {
                for (int i = 0; i < count; i++) {
                    selected = items.get(i);
                    if (selected.product.type == type) {
                        return selected;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Compares product.identifier for exact equality; an item whose product or identifier is null
     * would throw here.
     */
    final Item findItemByIdentifier(String identifier) {
        if (items != null) {
            Item selected;
            int count = items.size();
            if (count != 0) {
                for (int i = 0; i < count; i++) {
                    selected = items.get(i);
                    if (selected.product.identifier.equals(identifier)) {
                        return selected;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The argument is looked up as a product identifier. Only type-0 products are persisted; other
     * types and unknown identifiers are ignored. The inserted row has the shape loadOwnedItems
     * reads: an encrypted identifier plus the encrypted device id. Repeated calls insert duplicate
     * rows, which only set the same flag again on load.
     */
    final void markOwned(String orderId) {
        Item item = findItemByIdentifier(orderId);
        if (item == null || item.product.type != 0) {
            return;
        }

        StringCipher encrypter = new StringCipher(itemCipherKey);
        item.isOwned = true;

        ContentValues itemData = new ContentValues();
        itemData.put("_identifier", encrypter.encrypt(item.product.identifier));
        itemData.put("_deid", getDeviceId());

        plugin.getHandler().insert("p_items_pd", itemData);
    }

    /**
     * Takes ANDROID_ID, falling back to DensityUtils.getDeviceId when it is empty. The result is
     * encrypted with deviceIdKey and cached in a static field for the life of the process; the
     * encrypted form is what _deid stores.
     */
    private static String getDeviceId() {
        if (cachedDeviceId != null) {
            return cachedDeviceId;
        }

        Context context = PaymentPlugin.getInstance().getApplicationContext();
        String deviceId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DensityUtils.getDeviceId(context);
        }

        StringCipher localEncrypt = new StringCipher(deviceIdKey);
        deviceId = localEncrypt.encrypt(deviceId);
        cachedDeviceId = deviceId;

        return deviceId;
    }

    /**
     * Copies the bundled APK into a private file, then repeats these steps: record the current
     * child pids, start a loader thread, and wait 3 seconds. If the flag is still false, it lists
     * the children again and kills the lowest new pid. The loop ends only when compatLoaded
     * becomes true or an exception escapes, for example an interrupt during sleep. It blocks the
     * caller, which is why OwnedItemsThread runs it.
     */
    final ArrayList<String> loadCompatApk() {
        ArrayList<String> bookedIdentifierList = new ArrayList<String>();
        InputStream input = null;
        FileOutputStream streamWriter = null;
        try {
            Context context = plugin.getApplicationContext();
            input = context.getAssets().open("ixlavik/resouce/compat.apk");
            streamWriter = context.openFileOutput(APK_NAME, Context.MODE_PRIVATE);

            byte[] block = new byte[8092];
            int len = 0;
            // read returns -1 at end of stream; the loop also stops on a zero-length read.
            while ((len = input.read(block)) > 0) {
                streamWriter.write(block, 0, len);
            }

            // Directory handed to DexClassLoader for its optimized output.
            File outputDir = new File(context.getFilesDir(), "p_compat");
            if (!outputDir.exists()) {
                outputDir.mkdirs();
            }

            // 反复尝试加载，超时则结束新出现的子进程
            while (!compatLoaded) {
                if (SdkConfig.DEBUG) {
                    Log.i(LOG_TAG, "p_compat apk not loaded, try times = " + tryTimes);
                }

                // Snapshot taken before the thread starts, so processes spawned during this
                // attempt show up as new in the later comparison.
                ArrayList<Integer> p_compat_pids = findChildPids();
                this.childPids = p_compat_pids;

                CompatLoaderThread crackThread = new CompatLoaderThread(
                        this,
                        context,
                        outputDir,
                        bookedIdentifierList);
                crackThread.start();

                Thread.sleep(3000);

                if (!compatLoaded) {
                    if (SdkConfig.DEBUG) {
                        Log.i(LOG_TAG, "timeout to load p_compat apk, try times = " + tryTimes);
                    }

                    ArrayList<Integer> freshPids = findChildPids();
                    // Example: children [120] before, [120, 135, 140] after; the fresh list is
                    // [135, 140], and the loop below picks 135.
                    freshPids.removeAll(p_compat_pids);

                    int pidToKill = 0;
                    for (Integer freshPid : freshPids) {
                        // Keeps the smallest fresh pid; 0 means none has been seen yet.
                        if (pidToKill == 0 || pidToKill > freshPid) {
                            pidToKill = freshPid;
                        }
                    }

                    if (pidToKill != 0) {
                        if (SdkConfig.DEBUG) {
                            Log.i(LOG_TAG, "try to kill child process, id = " + pidToKill);
                        }
                        android.os.Process.killProcess(pidToKill);
                    } else {
                        if (SdkConfig.DEBUG) {
                            Log.w(LOG_TAG, "the child blocked process not found");
                        }
                    }
                }

                // Incremented after every pass, including the one in which loading succeeded.
                tryTimes++;
            }

        } catch (Exception e) {
            if (SdkConfig.DEBUG) {
                e.printStackTrace();
            }
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    // ignore
                }
            }
            if (streamWriter != null) {
                try {
                    streamWriter.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        return bookedIdentifierList;
    }

    /**
     * Runs ps through the shell and keeps only lines containing this process's pid. From each line
     * it parses the first two numeric columns as pid and parent pid. It keeps rows whose parent is
     * this process and whose own pid differs, skipping sh and dexopt commands. Example: own pid
     * 1000, line "u0_a5 1234 1000 ... name" gives [1234, 1000], so 1234 is added. Errors yield
     * whatever was collected so far.
     */
    private static ArrayList<Integer> findChildPids() {
        int pid = android.os.Process.myPid();
        if (SdkConfig.DEBUG) {
            Log.i(LOG_TAG, "current pid: " + pid);
        }

        String pidStr = String.valueOf(pid);
        ArrayList<Integer> pids = new ArrayList<Integer>();

        Process process = null;
        BufferedReader outputReader = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"/system/bin/sh", "-c", "ps"});
            InputStream in = process.getInputStream();
            outputReader = new BufferedReader(new InputStreamReader(in));

            Matcher matcher;
            Matcher shellMatcher;
            Matcher dexoptMatcher;
            String line = outputReader.readLine();
            int[] temp;
            int pos, matchedCount;
            while (line != null) {
                // A cheap prefilter that also passes lines whose numbers only contain these
                // digits, such as 10001 for pid 1000; the exact parent comparison below rejects
                // those.
                if (line.contains(pidStr)) {
                    if (SdkConfig.DEBUG) {
                        Log.i(LOG_TAG, "candidate process info: " + line);
                    }

                    matcher = pidPattern.matcher(line);
                    shellMatcher = shellPattern.matcher(line);
                    dexoptMatcher = dexoptPattern.matcher(line);

                    // ps 输出中的前两个数字: 进程号与父进程号
                    temp = new int[2];
                    pos = 0;
                    matchedCount = 0;
                    while (matcher.find(pos) && matchedCount < 2) {
                        // The next search starts one character after the previous match start, so
                        // the whitespace that ended one number can open the next match.
                        pos = matcher.start() + 1;
                        temp[matchedCount] = Integer.parseInt(matcher.group(1));
                        matchedCount++;
                    }

                    // With fewer than two numbers parsed, the unset slots stay 0 and cannot equal
                    // a real pid, so such lines are dropped.
                    if (temp[0] != pid
                            && temp[1] == pid
                            && !shellMatcher.find()
                            && !dexoptMatcher.find()) {
                        pids.add(temp[0]);
                    }
                }
                line = outputReader.readLine();
            }
        } catch (Exception e) {
            if (SdkConfig.DEBUG) {
                e.printStackTrace();
            }
        } finally {
            if (process != null) {
                try {
                    process.destroy();
                } catch (Exception e) {
                    // ignore
                }
            }
            if (outputReader != null) {
                try {
                    outputReader.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }

        if (SdkConfig.DEBUG) {
            Log.i(LOG_TAG, "get child pids:" + pids);
        }
        return pids;
    }
}
