/*
 * Sends blocking HTTP GET, form-encoded POST and JSON POST requests over HttpURLConnection and
 * packs the status code and, for a 200 response, the trimmed body into an HttpResult. Each public
 * method opens its own connection and passes it through setSSLConfig, so HTTPS connections get the
 * socket factory from SSLContextUtil and strict host-name checking. It then applies the caller's
 * headers, sends the request, reads the reply as UTF-8 and disconnects in finally. The class holds
 * only constants, so calls share no mutable state. get and post log and rethrow I/O failures,
 * while postJson logs them and returns its result from finally.
 */
package cn.org.bjca.sdk.core.utils.network;

import cn.org.bjca.sdk.core.utils.network.entity.HttpResult;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class NetUtilsBak {

    //get请求
    public static final int GET_TYPE = 0x00;
    //post键值对请求方式
    public static final int POST_TYPE = 0x02;
    //post传json数据请求方式
    public static final int POST_JSON_TYPE = 0x03;
    //TIME 请求超时
    public static final int CODE_TIME_OUT = 2002;
    //json请求的map的key值
    public static final String JSON_MAP = "jsonMap";


    /*
     * 设置连接超时时间30秒
     */
    private static final int TIME_OUT_CONN = 30 * 1000;
    /**
     * UTF-8 is used three ways: URL-encoding GET query values and POST form values, turning
     * request bodies into bytes, and decoding response characters.
     */
    public static final String CHARSET = "UTF-8";


    /**
     * HttpUrlConnection GET请求
     *
     * @param path      请求的path
     * @param paramsMap 请求拼接url的键值对集合
     * @param headMap   请求头
     * @return 请求的返回结果
     * @throws Exception 连接或数据缓存异常
     */
    public static HttpResult get(String path, Map<String, String> paramsMap, Map<String, String> headMap) throws Exception {
        // path is used as the base URL as given, and the query is appended after a new '?' without
        // checking whether path already has one.
        StringBuilder sb = new StringBuilder(path);
        StringBuffer response = new StringBuffer();
        HttpResult httpResult = new HttpResult();
        if (paramsMap != null && !paramsMap.isEmpty()) {
            sb.append("?");
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                // Entries with null values are skipped; keys are appended unencoded and only
                // values go through URLEncoder, so {q: "a b"} adds "q=a+b&".
                if (entry.getValue() != null) {
                    sb.append(entry.getKey())
                            .append("=")
                            .append(URLEncoder.encode(entry.getValue(), CHARSET))
                            .append("&");
                }
            }
            // Removes the trailing '&'. If every value was null there is no '&', so this removes
            // the '?' instead: {q: null} leaves the plain path.
            sb.deleteCharAt(sb.length() - 1);
        }
        HttpURLConnection connection = null;
        try {
            URL url = new URL(sb.toString());
            connection = (HttpURLConnection) url.openConnection();
            // SSL settings must be in place before getResponseCode opens the connection; a plain
            // http connection comes back unchanged.
            connection = setSSLConfig(connection);
            connection.setRequestMethod("GET");
            // Limits connection setup to 30 000 ms; running out surfaces as the
            // SocketTimeoutException caught below.
            connection.setConnectTimeout(TIME_OUT_CONN);
            if (headMap != null && !headMap.isEmpty()) {
                for (Map.Entry<String, String> entry : headMap.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // getResponseCode sends the request and blocks until the status line arrives, so
            // method, timeout and headers must be set before this call.
            int responseCode = connection.getResponseCode();
            httpResult.setStatus(responseCode);
            // Only an exact 200 fills the content; any other code, even 201 or 204, leaves just
            // the status set.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStreamReader isr = new InputStreamReader(connection.getInputStream(), CHARSET);
                // Reads one decoded char at a time until read returns -1 at end of stream; the
                // whole body is held in memory and then trimmed of surrounding whitespace.
                int result = isr.read();
                while (result != -1) {
                    response.append((char) result);
                    result = isr.read();
                }
                isr.close();
                httpResult.setContent(response.toString().trim());
            }
        } catch (java.net.MalformedURLException malformedURLException) {
            // The IOException subclasses are caught before the general IOException because Java
            // rejects a subclass catch placed after its superclass; each branch logs the path and
            // rethrows the same exception.
            NetLogUtls.e(path, malformedURLException);
            throw malformedURLException;
        } catch (java.io.UnsupportedEncodingException unsupportedEncodingException) {
            NetLogUtls.e(path, unsupportedEncodingException);
            throw unsupportedEncodingException;
        } catch (java.net.ProtocolException protocolException) {
            NetLogUtls.e(path, protocolException);
            throw protocolException;
        } catch (java.net.SocketTimeoutException socketTimeoutException) {
            // Stores 2002 in the result before rethrowing; because the exception propagates, get
            // never returns this result to its caller.
            httpResult.setStatus(CODE_TIME_OUT);
            NetLogUtls.e(path + "\nSocketTimeoutException", socketTimeoutException);
            throw socketTimeoutException;
        } catch (java.io.IOException ioException) {
            NetLogUtls.e(path, ioException);
            throw ioException;
        } finally {
            if (connection != null) {
                // Runs on every exit, including the rethrown exceptions, so the connection is
                // always released.
                connection.disconnect();
            }
        }
        return httpResult;
    }


    /**
     * HttpUrlConnection Post请求
     *
     * @param path      请求的url
     * @param paramsMap 请求的参数,拼接为post请求体
     * @param headMap   请求头
     * @return 返回请求的结果
     * @throws Exception 连接或数据缓存异常
     */
    public static HttpResult post(String path, Map<String, String> paramsMap, Map<String, String> headMap) throws Exception {
        // Unlike get, the form body starts empty with no '?', giving "k1=v1&k2=v2" once the
        // trailing '&' is removed.
        StringBuilder sb = new StringBuilder();
        StringBuffer response = new StringBuffer();
        HttpResult httpResult = new HttpResult();
        if (paramsMap != null && !paramsMap.isEmpty()) {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                if (entry.getValue() != null) {
                    sb.append(entry.getKey())
                            .append("=")
                            .append(URLEncoder.encode(entry.getValue(), CHARSET))
                            .append("&");
                }
            }
            // This strips the final "&" of the form body "k1=v1&k2=v2"; if every value is null,
            // the body stays empty.
            if (sb.length() > 0) sb.deleteCharAt(sb.length() - 1);
        }
        // The Map.toString form of the parameters, used only in the log calls, so failures are
        // logged with raw, unencoded values.
        String requestParams = paramsMap != null ? paramsMap.toString() : null;
        HttpURLConnection connection = null;
        OutputStream outputStream = null;
        try {
            URL url = new URL(path);
            connection = (HttpURLConnection) url.openConnection();
            connection = setSSLConfig(connection);
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIME_OUT_CONN);
            // setDoOutput(true) is what allows getOutputStream below to be called for a request
            // body.
            connection.setDoOutput(true);
            connection.setDoInput(true);
            if (headMap != null && !headMap.isEmpty()) {
                for (Map.Entry<String, String> entry : headMap.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // getOutputStream connects, so SSL, method, timeout and headers must all be set first;
            // with no usable parameters an empty body is still written.
            outputStream = connection.getOutputStream();
            outputStream.write(sb.toString().getBytes(CHARSET));
            outputStream.flush();
            outputStream.close();
            int responseCode = connection.getResponseCode();
            httpResult.setStatus(responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStreamReader isr = new InputStreamReader(connection.getInputStream(), CHARSET);
                int result = isr.read();
                while (result != -1) {
                    response.append((char) result);
                    result = isr.read();
                }
                isr.close();
                httpResult.setStatus(responseCode);
                httpResult.setContent(response.toString().trim());
            }
        } catch (java.net.MalformedURLException malformedURLException) {
            NetLogUtls.e(path, requestParams, malformedURLException);
            throw malformedURLException;
        } catch (java.io.UnsupportedEncodingException unsupportedEncodingException) {
            NetLogUtls.e(path, requestParams, unsupportedEncodingException);
            throw unsupportedEncodingException;
        } catch (java.net.ProtocolException protocolException) {
            NetLogUtls.e(path, requestParams, protocolException);
            throw protocolException;
        } catch (java.net.SocketTimeoutException socketTimeoutException) {
            httpResult.setStatus(CODE_TIME_OUT);
            NetLogUtls.e(path + "\nSocketTimeoutException", requestParams, socketTimeoutException);
            throw socketTimeoutException;
        } catch (java.io.IOException ioException) {
            NetLogUtls.e(path, requestParams, ioException);
            throw ioException;
        } finally {
            // The stream may already be closed on the success path, so this second close only
            // matters when an exception came before it was closed above.
            if (outputStream != null) {
                outputStream.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return httpResult;
    }

    /**
     * HttpUrlConnection Post请求
     *
     * @param urlStr     请求的地址
     * @param parms      请求数据的map,取key为JSON_MAP的值作为json请求体发送
     * @param headParams 请求的头参数
     * @return 请求返回结果
     * @throws IOException 关闭输出流异常
     */

    public static HttpResult postJson(String urlStr,
                                      Map<String, String> parms,
                                      Map<String, String> headParams) throws IOException {
        HttpURLConnection conn = null;
        DataOutputStream out = null;
        // Holds the JSON body for the log calls in the catch blocks; it stays null if the failure
        // happens before parms is read.
        String param = null;
        StringBuffer response = new StringBuffer();
        HttpResult httpResult = new HttpResult();
        try {
            // 创建一个URL对象
            URL url = new URL(urlStr);
            // 打开URL链接
            conn = (HttpURLConnection) url.openConnection();
            conn = setSSLConfig(conn);
            // 使用POST方法
            conn.setRequestMethod("POST");
            // 设置超时连接
            conn.setConnectTimeout(TIME_OUT_CONN);

            conn.setDoOutput(true);
            conn.setDoInput(true);
            // 不使用缓存
            conn.setUseCaches(false);
            if (headParams != null && !headParams.isEmpty()) {
                for (Map.Entry<String, String> entry : headParams.entrySet()) {
                    // Unlike get and post, headers with null values are skipped here.
                    if (entry.getValue() != null) {
                        conn.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
            }
            // Set after the caller's headers, so it replaces any Content-Type given in headParams.
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");

            if (parms != null) {
                // The body is the string stored under the key "jsonMap"; any other entries in
                // parms are ignored.
                param = parms.get(JSON_MAP);
            }
            // 获取写数据输出流
            OutputStream sos = conn.getOutputStream();
            out = new DataOutputStream(sos);
            // With no "jsonMap" entry the request still goes out, with an empty body.
            if (param != null) {
                out.write(param.getBytes(CHARSET));
            }
            out.flush();
            out.close();
            int responseCode = conn.getResponseCode();
            httpResult.setStatus(responseCode);
            if (responseCode != HttpURLConnection.HTTP_OK) {
                // A non-200 status returns early with no content, but the finally block still
                // closes the stream and disconnects before the return completes.
                return httpResult;
            } else {
                InputStreamReader isr = new InputStreamReader(conn.getInputStream(), CHARSET);
                int result = isr.read();
                while (result != -1) {
                    response.append((char) result);
                    result = isr.read();
                }
                isr.close();
                httpResult.setContent(response.toString().trim());
            }
        } catch (java.net.MalformedURLException malformedURLException) {
            NetLogUtls.e(urlStr, param, malformedURLException);
            throw malformedURLException;
        } catch (java.io.UnsupportedEncodingException unsupportedEncodingException) {
            NetLogUtls.e(urlStr, param, unsupportedEncodingException);
            throw unsupportedEncodingException;
        } catch (java.net.ProtocolException protocolException) {
            NetLogUtls.e(urlStr, param, protocolException);
            throw protocolException;
        } catch (java.net.SocketTimeoutException socketTimeoutException) {
            // Because finally returns httpResult, this rethrow is discarded and the caller
            // receives a result with status 2002 instead of an exception.
            httpResult.setStatus(CODE_TIME_OUT);
            NetLogUtls.e(urlStr, param, socketTimeoutException);
            throw socketTimeoutException;
        } catch (java.io.IOException ioException) {
            NetLogUtls.e(urlStr, param, ioException);
            throw ioException;
        } finally {
            // Closes out when a failure happened before the close above; on the success path it
            // was already closed.
            if (out != null)
                out.close();
            if (conn != null)
                conn.disconnect();
            // 在finally中返回结果,请求异常只记录日志不向上抛出
            return httpResult;
        }
    }

    /**
     * 使用SSLContextUtil的SSL上下文及严格主机名校验配置连接
     *
     * @param connection 请求连接
     * @return HttpURLConnection SSL配置的请求链接
     */
    private static HttpURLConnection setSSLConfig(HttpURLConnection connection) {
        // Plain http connections skip this block entirely and are returned as given.
        if (connection instanceof HttpsURLConnection) {
            // The socket factory comes from SSLContextUtil.getSLLContext, and the strict verifier
            // from the Apache HTTP client rejects certificates whose names do not match the
            // requested host.
            SSLSocketFactory socketFactory = SSLContextUtil.getSLLContext().getSocketFactory();
            ((HttpsURLConnection) connection).setSSLSocketFactory(socketFactory);
            ((HttpsURLConnection) connection).setHostnameVerifier(org.apache.http.conn.ssl.SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        }
        // Returns the same object it received, so the reassignment in each caller keeps the same
        // connection reference.
        return connection;
    }


}
