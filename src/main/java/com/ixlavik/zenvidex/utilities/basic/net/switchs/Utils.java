/*
 * Small file helpers: an empty-string test, reading a whole stream as text, and overwriting a file
 * with UTF-8 text; CacheUtils writes the configuration file through writeFile.
 */
package com.ixlavik.zenvidex.utilities.basic.net.switchs;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class Utils {

    public static boolean isEmpty(String s) {
        return null == s || "".equals(s);
    }

    public static String readFile(InputStream f) throws IOException {
        // Reads 1024-char chunks using the platform default charset and appends each one; an
        // IOException while reading is printed and the text read so far is returned, while an
        // error from close propagates.
        String result = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(f));
            char[] buff = new char[1024];
            int length = 0;
            while ((length = reader.read(buff)) != -1) {
                result = result + new String(buff, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        return result;
    }

    public static void writeFile(String data, String fileName)
            throws IOException {
        File myFile = new File(fileName);
        // false means truncate, so old content is replaced, not appended.
        OutputStream ouput = new BufferedOutputStream(new FileOutputStream(
                myFile, false));
        ouput.write(data.getBytes("UTF-8"));
        ouput.flush();
        ouput.close();
    }

}
