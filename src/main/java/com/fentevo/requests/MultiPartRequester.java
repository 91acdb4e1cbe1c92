/*
 * Replaces only the request body of HttpAsyncRequester. Each param becomes one part between
 * boundary lines. The two photo params are streamed from disk when their path names an existing
 * file.
 */
package com.fentevo.requests;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * As HttpAsyncRequester, but sent as multipart/form-data: the params "cust_photo" and
 * "photo_bank" hold file paths and go up as files.
 */
public class MultiPartRequester extends HttpAsyncRequester {
    /**
     * The boundary marks where parts start and end, so it must not occur in any field value or
     * file content.
     */
    private static final String BOUNDARY = "----fentevo-part-boundary";

    public MultiPartRequester(Context context, HashMap<String, String> params, int serviceCode,
                              OnTaskCompleteListener listener) {
        super(context, params, serviceCode, listener);
    }

    @Override
    protected void writeBody(HttpURLConnection connection, Map<String, String> map) throws IOException {
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        OutputStream out = connection.getOutputStream();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String value = entry.getValue() == null ? "" : entry.getValue();
            File file = new File(value);
            // A photo param whose path is not an existing file, such as a deleted picture, is sent
            // as a text part that holds the path.
            boolean isFile = (entry.getKey().equals("cust_photo") || entry.getKey().equals("photo_bank")) && file.isFile();
            String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\""
                    + (isFile ? "; filename=\"" + file.getName() + "\"\r\nContent-Type: image/jpeg" : "") + "\r\n\r\n";
            out.write(head.getBytes("UTF-8"));
            if (isFile) {
                InputStream in = new FileInputStream(file);
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
            } else {
                out.write(value.getBytes("UTF-8"));
            }
            // The line break ends the part's data before the next boundary line.
            out.write("\r\n".getBytes("UTF-8"));
        }
        // The boundary followed by "--" ends the body.
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        out.close();
    }
}
