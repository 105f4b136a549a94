package com.sdk.lib.internal;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.util.Base64;

import com.s1.lib.utils.DesUtil;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.net.URLEncoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;

/** The asset config ids_config.txt in its three forms: plain JSON, DES chunks and RSA chunks. */
@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {

    private static final String CONFIG = "{\"channel_id\":\"2046\",\"game_id\":\"77\"}";

    @Test
    public void shippedPlainConfigIsRead() {
        SettingsStore store = SettingsStore.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("1000", store.getConfig("channel_id"));
        assertEquals("", store.getConfig("no_such_key"));
    }

    @Test
    public void desChunksAreDecryptedWithTheAssembledKey() throws Exception {
        String encoded = URLEncoder.encode(CONFIG, "utf-8");
        String key = "idreamsky2009110";
        JSONArray chunks = new JSONArray();
        chunks.put(DesUtil.encrypt(key, encoded.substring(0, 20)));
        chunks.put(DesUtil.encrypt(key, encoded.substring(20)));
        SettingsStore store = storeWith(chunks.toString(), null);
        assertEquals("2046", store.getConfig("channel_id"));
        assertEquals("77", store.getConfig("game_id"));
    }

    @Test
    public void rsaChunksAreDecryptedWithThePublicKeyOfRsaConfig() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pair.getPrivate());
        String encoded = URLEncoder.encode(CONFIG, "utf-8");
        JSONArray chunks = new JSONArray();
        chunks.put(Base64.encodeToString(cipher.doFinal(encoded.substring(0, 30).getBytes()), Base64.NO_WRAP));
        chunks.put(Base64.encodeToString(cipher.doFinal(encoded.substring(30).getBytes()), Base64.NO_WRAP));
        String rsaConfig = "{\"publicKey\":\"" + Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP) + "\"}";
        SettingsStore store = storeWith(chunks.toString(), rsaConfig);
        assertEquals("2046", store.getConfig("channel_id"));
    }

    /** A SettingsStore reading its assets from a package holding the given files. */
    private static SettingsStore storeWith(String idsConfig, String rsaConfig) throws Exception {
        File apk = File.createTempFile("assets", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/ids_config.txt"));
            zip.write(idsConfig.getBytes("UTF-8"));
            if (rsaConfig != null) {
                zip.putNextEntry(new ZipEntry("assets/dorribex/RSA_config.txt"));
                zip.write(rsaConfig.getBytes("UTF-8"));
            }
        }
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }

            @Override
            public Context getApplicationContext() {
                return this;
            }
        };
        Constructor<SettingsStore> ctor = SettingsStore.class.getDeclaredConstructor(Context.class);
        ctor.setAccessible(true);
        return ctor.newInstance(context);
    }
}
