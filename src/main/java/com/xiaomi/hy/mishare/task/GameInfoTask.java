/*
 * Fetches game details for a package name through an HTTP GET, parses the JSON reply into a map of
 * game id, display name and icon URL, and hands the map to an optional GameInfoCallback.
 * BaseAsyncTask calls doLoad on the background thread, and doLoad delegates to fetchGameInfo. A
 * failure while connecting propagates and ends in onError, whereas a parse failure is swallowed
 * and leaves empty strings. GAME_INFO_URL is static, so setGameInfoUrl affects every instance and
 * must be called before a task executes.
 */
package com.xiaomi.hy.mishare.task;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

import com.xiaomi.hy.mishare.utils.ShareUtils;

public class GameInfoTask extends BaseAsyncTask<HashMap<String, String>> {

    public static final String KEY_GAME_ID = "gameId";

    public static final String KEY_DISPLAY_NAME = "displayName";
    /**
     * Used both as the JSON key of a nested icon object and as the map key for the icon URL taken
     * from it.
     */
    public static final String KEY_CORNER_ICON = "corner_icon";

    private static String GAME_INFO_URL = "http://api.example/contentapi/m/gameinfo";
    private String packageName;
    private GameInfoCallback callback;

    /** 游戏信息接口地址（HyShare.init 时由字符串资源 game_info_url 设置） */
    public static void setGameInfoUrl(String url) {
        GAME_INFO_URL = url;
    }

    public GameInfoTask(String packageName, GameInfoCallback callback) {
        this.packageName = packageName;
        this.callback = callback;
    }

    @Override
    protected HashMap<String, String> doLoad() throws Exception {
        return fetchGameInfo();
    }

    protected HashMap<String, String> fetchGameInfo() throws Exception {
        String gameId = "";
        String displayName = "";
        String iconUrl = "";
        HashMap<String, String> result = new HashMap<String, String>();
        // The query is appended after "?", so the configured URL must not already carry a query
        // string.
        URL url = new URL(GAME_INFO_URL + "?" + buildQuery());
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");

        // A response other than 200 returns an empty map with no keys to onResult, not to onError.
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            InputStream inStream = conn.getInputStream();
            try {
                byte[] data = readAll(inStream);
                //返回一个JSON对象，包含很多字段
                JSONObject object = new JSONObject(new String(data));
                gameId = object.optString(KEY_GAME_ID);
                displayName = object.optString(KEY_DISPLAY_NAME);
                JSONObject icons = object.optJSONObject(KEY_CORNER_ICON);
                // If corner_icon is absent, icons is null and this throws, and the catch below
                // handles it. gameId and displayName are already set by then and are kept, while
                // iconUrl stays "".
                iconUrl = icons.optString("200");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // This runs even when parsing fails, so a 200 response always yields all three
                // keys, possibly with empty strings.
                result.put(KEY_GAME_ID, gameId);
                result.put(KEY_DISPLAY_NAME, displayName);
                result.put(KEY_CORNER_ICON, iconUrl);
                inStream.close();
            }
        }
        return result;
    }

    private String buildQuery() {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("vn", "migamesharesdk");
        args.put("packageName", packageName);
        String query = ShareUtils.buildQueryString(args);
        return query;
    }

    private byte[] readAll(InputStream inStream) throws Exception {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        try {
            // A single 1024-byte buffer is reused, and only the bytesIn actually read are copied
            // each pass until read returns -1.
            byte[] buffer = new byte[ 1024 ];
            while (true) {
                int bytesIn = inStream.read(buffer);
                if (bytesIn == -1) {
                    break;
                }
                bout.write(buffer, 0, bytesIn);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            bout.close();
            inStream.close();
            // Whatever was read so far is returned, even if reading failed
            return bout.toByteArray();
        }
    }

    @Override
    public void onResult(HashMap<String, String> result) {
        // The base hook is empty, and the callback is optional: when it is null, the result is
        // simply dropped.
        super.onResult(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    public void onError(Exception e) {
        super.onError(e);
        if (callback != null) {
            callback.onError(e);
        }
    }

    @Override
    public void onComplete() {
        // Adds nothing to the base behaviour, and the callback has no completion method, so it is
        // never told about completion.
        super.onComplete();
    }

    /**
     * Both methods are called from onPostExecute on the main thread, and exactly one is called per
     * task.
     */
    public interface GameInfoCallback {
        public void onResult(HashMap<String, String> result);
        public void onError(Exception e);
    }
}
