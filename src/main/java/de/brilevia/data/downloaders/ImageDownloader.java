/*
 * Downloads one image in a Runnable over HttpURLConnection, with optional request headers, and
 * reports through a MethodCallback. The caller reads getResponse and getResponseChecksum after
 * onResponse. When the server's ETag equals the checksum given, the body is not read, and
 * responseChecksum is set to the CHECKSUM_EQUAL marker. Failures report either the HTTP status or
 * one of two fixed negative codes.
 */
package de.brilevia.data.downloaders;

import android.util.Log;

import de.brilevia.data.task.MethodCallback;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public class ImageDownloader implements Runnable{

    /**
     * This value is stored in responseChecksum to mark an unchanged image; compare against the
     * constant itself.
     */
    public static final String CHECKSUM_EQUAL = "areEual";
    private String checkSum;
    private String url;
    /**
     * Filled only after a 200 response whose checksum did not match.
     */
    private byte[] response;
    private String responseChecksum;
    private MethodCallback callBack;
    Map<String, String> headers;

    public ImageDownloader(String url, String checksum, Map<String, String> headers,  MethodCallback callBack){
        this.url = url;
        this.callBack = callBack;
        this.checkSum = checksum;
        this.headers = headers;
    }

    @Override
    public void run() {
        // Runs synchronously on whichever thread executes this Runnable.
        getFileHttpUrlConn(url,checkSum);
    }

    /*
     Methode für den Bilder-Download
     */

    private void getFileHttpUrlConn(final String url,final String checkSum){
        InputStream stream = null;
        HttpURLConnection conn = null;

        try {
            conn = (HttpURLConnection) convertToUrl(url).openConnection();
            // Request headers must be set before the first getHeaderField call below, because that
            // call sends the request.
            if(headers != null) {
                for (String next : headers.keySet()) {
                    conn.setRequestProperty(next, headers.get(next));
                }
            }

            // When the checksum matches, the body is never read, so response stays null.
            if(checkSum != null && conn.getHeaderField("ETag") != null && !conn.getHeaderField("ETag").isEmpty() && checkSum.equals(conn.getHeaderField("ETag"))){
                responseChecksum = ImageDownloader.CHECKSUM_EQUAL;
                callBack.onResponse();
            }else{
                if(conn.getResponseCode() == 200) {
                    // The request was already sent by getResponseCode, so connect() has no further
                    // effect here.
                    conn.connect();
                    stream = conn.getInputStream();
                    response = IOUtils.toByteArray(stream);
                    // The new ETag is kept so the caller can pass it back as the checksum next
                    // time.
                    responseChecksum = conn.getHeaderField("ETag");
                    callBack.onResponse();
                }else if(conn.getResponseCode() == 404){
                    // A 404 maps to -998005; any other status other than 200 is passed on as the
                    // raw HTTP code.
                    callBack.onError(-998005);
                }else{
                    callBack.onError(conn.getResponseCode());
                }
            }

        } catch (MalformedURLException e) {
            Log.e("DEBUG: ", e.toString());
            // -999001 means the URL could not be built; -999002 below means an I/O failure.
            callBack.onError(-999001);
        } catch (IOException e) {
            Log.e("DEBUG: ", e.toString());
            callBack.onError(-999002);
        } finally {
            if (stream != null)
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            // Runs on every path, so the connection is released whether the download succeeded or
            // failed.
            if (conn != null)
                conn.disconnect();
        }

    }

    public interface ImageCallback{
        void onResponse();
        void onError(int errorCode);
    }

    public byte[] getResponse() {
        return response;
    }

    public String getResponseChecksum() {
        return responseChecksum;
    }

    /**
     * Convert a string based URL into a URL object.
     *
     * @param stringUrl
     *            The string URL to convert
     * @return A URL object
     * @throws java.net.MalformedURLException
     *             If the string cannot be parsed into a URL
     */
    public static URL convertToUrl(String stringUrl) throws MalformedURLException {
        try {
            stringUrl = URLDecoder.decode(stringUrl,"UTF-8");
            URL url = new URL(stringUrl);
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(),
                    url.getPath(), url.getQuery(), url.getRef());

            return uri.toURL();
        } catch (MalformedURLException e) {
            throw e;
        } catch (Exception e) {
            MalformedURLException malformedUrl = new MalformedURLException(e.getMessage());
            throw malformedUrl;
        }
    }

}
