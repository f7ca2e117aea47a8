/*
 * Downloads one PDF in a Runnable over HttpURLConnection and reports through a MethodCallback. It
 * uses the same ETag checksum check as the image download, but sends no custom headers. It follows
 * 301, 302 and 303 redirects by calling itself with the Location header, and it accepts a 200
 * response only when the content length is positive. convertToUrl returns null instead of
 * throwing, and the download turns that null into a MalformedURLException.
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

import org.apache.commons.io.IOUtils;

public class PdfDownloader implements Runnable{

    public static final String  CHECKSUM_EQUAL_CODE = "areEual";
    private String checkSum;
    private String url;
    private byte[] response;
    private String responseChecksum;
    private MethodCallback callBack;

    public PdfDownloader(String url, String checkSum,  MethodCallback callBack){
        this.url = url;
        this.checkSum = checkSum;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        getFileHttpUrlConn(url,checkSum);
    }

    /*
     Methode für den PDF - Download
     */

    private void getFileHttpUrlConn(final String url,final String checkSum){
        InputStream stream = null;
        HttpURLConnection conn = null;

        try {
            URL parsedUrl = convertToUrl(url);
            // Turning null into an exception sends unparsable URLs, including a missing or
            // relative Location from a redirect, to the -999001 error.
            if (parsedUrl == null)
                throw new MalformedURLException(String.valueOf(url));
            conn = (HttpURLConnection) parsedUrl.openConnection();
            if(checkSum != null && conn.getHeaderField("ETag") != null && !conn.getHeaderField("ETag").isEmpty() && checkSum.equals(conn.getHeaderField("ETag"))){
                this.responseChecksum = CHECKSUM_EQUAL_CODE;
                callBack.onResponse();
            }else{
                // getContentLength gives -1 when the header is missing, so such a 200 response is
                // reported as -998005, the same code as a 404.
                int contentLength = conn.getContentLength();

                if(conn.getResponseCode() == 200 /*HttpURLConnection.HTTP_OK*/){
                    if(contentLength > 0){
                        response = new byte[contentLength];
                        stream = conn.getInputStream();
                        response = IOUtils.toByteArray(stream);
                        responseChecksum = conn.getHeaderField("ETag");
                        callBack.onResponse();
                    }else{
                        callBack.onError(-998005);
                    }
                }else if(conn.getResponseCode() == 404 /*HttpURLConnection.HTTP_NOT_FOUND*/){
                    callBack.onError(-998005);
                }else if((conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP
                        ||  conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM
                        ||  conn.getResponseCode() == HttpURLConnection.HTTP_SEE_OTHER)){
                    // The nested call sends its own callback. This frame's finally block then
                    // closes this connection once the nested call returns.
                    getFileHttpUrlConn(conn.getHeaderField("Location"),checkSum);

                }else{
                    callBack.onError(conn.getResponseCode());
                }
            }

        } catch (MalformedURLException e) {
            Log.e("DEBUG: ", e.toString());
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

            if (conn != null)
                conn.disconnect();
        }

    }

    /**
     * Convert a string based URL into a URL object.
     *
     * @param stringUrl
     *            The string URL to convert
     * @return A URL object, or null if the string cannot be parsed into a URL
     */
    public static URL convertToUrl(String stringUrl) {
        // Any failure, including a null input to URLDecoder, is printed and turned into a null
        // return.
        try {
            stringUrl = URLDecoder.decode(stringUrl,"UTF-8");
            URL url = new URL(stringUrl);
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(),
                    url.getPath(), url.getQuery(), url.getRef());

            return uri.toURL();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Null until a 200 response with a positive content length has been read.
     */
    public byte[] getResponse() {
        return response;
    }

    /**
     * Holds either the server's ETag or CHECKSUM_EQUAL_CODE when the checksum matched.
     */
    public String getResponseChecksum() {
        return responseChecksum;
    }

    public interface PdfDownloadCallback{
        void onResponse();
        void onError(int errorCode);
    }
}
