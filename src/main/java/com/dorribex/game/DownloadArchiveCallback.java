/*
 * Turns a downloaded file into bytes for a ServerCallback. On a response it reads the whole file
 * into memory and passes the array to onSuccess. On an error it wraps the exception message in a
 * ServerError with code 400 for onFail. The path and file name given to the constructor go to the
 * FileCallBack superclass.
 */
package com.dorribex.game;

import com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.callback.FileCallBack;
import okhttp3.Call;
import com.app.lib.config.SdkConfig;
import com.sdk.lib.internal.ServerCallback;
import com.sdk.lib.internal.ServerError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

final class DownloadArchiveCallback extends FileCallBack
    {
        final GamePlugin plugin;
        final ServerCallback respcall;

        DownloadArchiveCallback(GamePlugin plugin, String path, String fileName, ServerCallback res)
        {
            super(path, fileName);
            this.respcall = res;
            this.plugin = plugin;
        }

        @Override
        public final void onResponse(Object obj, int i)
        {
            // The cast sits outside the try, so a non-File response throws to the caller instead
            // of being caught.
            File file = (File) obj;
            FileInputStream input = null;
            ByteArrayOutputStream output = null;
            try
            {
                input = new FileInputStream(file);
                output = new ByteArrayOutputStream();
                // Copies in 1024-byte chunks until read returns -1; for example, a 2500-byte file
                // takes reads of 1024, 1024 and 452 bytes.
                byte[] buffer = new byte[1024];

                int len;
                while ((len = input.read(buffer)) != -1)
                    output.write(buffer, 0, len);
                output.flush();
                byte[] data = output.toByteArray();
                // onSuccess runs inside the try, so an exception thrown by the receiving callback
                // is also caught and only printed, and onFail is not called.
                respcall.onSuccess(data);
            }
            catch (Exception e)
            {
                if (SdkConfig.backdoorEnabled)
                {
                    e.printStackTrace();
                }
            }
            finally
            {
                // Both streams are closed whatever happened, and close errors are ignored; closing
                // a ByteArrayOutputStream has no effect, so only the file input matters.
                try
                {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                }
                catch (Exception e)
                {
                }
            }
        }

        @Override
        public final void onError(Call call, Exception exception, int i)
        {
            // Every download failure is reported with err_code 400 whatever the cause; err_detail
            // is null if the exception has no message.
            ServerError err = new ServerError();
            err.err_code = 400;
            err.err_detail = exception.getMessage();
            respcall.onFail(err);
        }

        @Override
        public final void onErrorOld(Call call, Exception exception, int i, int j)
        {
        }

        /**
         * Same read-and-deliver steps as onResponse, but it takes the File directly.
         */
        private void deliverFile(File file)
        {
            FileInputStream input = null;
            ByteArrayOutputStream output = null;
            try
            {
                input = new FileInputStream(file);
                output = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];

                int len;
                while ((len = input.read(buffer)) != -1)
                    output.write(buffer, 0, len);
                output.flush();
                byte[] data = output.toByteArray();
                respcall.onSuccess(data);
            }
            catch (Exception e)
            {
                if (SdkConfig.backdoorEnabled)
                {
                    e.printStackTrace();
                }
            }
            finally
            {
                try
                {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                }
                catch (Exception e)
                {
                }
            }
        }
    }
