/*
 * Blocking HTTP helpers built on HttpURLConnection: plain and gzip GET, form-encoded POST, and
 * three multipart POST variants for file or byte-array uploads. Every request method opens its own
 * connection and writes any body before asking for the response code. It then reads the normal
 * stream for status 200 or the error stream for any other status, and disconnects in finally.
 * Response bytes are decoded with the platform default charset, either through getResponse or an
 * inline loop. httpGetGZIP, httpPost and httpPostByUpload let exceptions propagate, while httpGet
 * and both requestPost overloads print the stack trace and return null.
 */
package service.jujutec.jucanbao.net;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

public class HttpClient {

    /**
     * Only exactly 200 selects the normal input stream; any other status, including other 2xx
     * codes, reads the error stream instead.
     */
    private static final int HTTP_OK = 200;
    private static final String METHOD_GET = "GET";
    private static final String METHOD_POST = "POST";
    /**
     * Used only as a request header value; request bodies are encoded with getBytes() in the
     * default charset.
     */
    private final String CHARTSET = "UTF-8";
    /**
     * 8 * 1024 = 8192 bytes per read, in both the gzip loop and getResponse.
     */
    private final int BUFFER = 8*1024;       // 8k
    // 连接超时设置(20秒)
    private static final int TIME_OUT = 1000 * 20;

    /**
     * get方式压缩数据传输
     *
     */
    public String httpGetGZIP(String url, String params) throws Exception {
        StringBuilder buffer = new StringBuilder();
        buffer.append(url);
        if (!isEmpty(params)) {
            buffer.append("?").append(params);
        }

        String result = null;
        HttpURLConnection httpConn = null;
        try {
            // The URI round trip checks the syntax first; a URISyntaxException reaches the caller
            // through the rethrow below.
            URI uri = new URI(buffer.toString());
            URL postUrl = new URL(uri.toString());
            httpConn = (HttpURLConnection) postUrl.openConnection();

            httpConn.setDoInput(true);
            // Only a connect timeout of 20 s is set; no read timeout is set for either GET method.
            httpConn.setConnectTimeout(TIME_OUT);
            httpConn.setRequestMethod(METHOD_GET);
            httpConn.setRequestProperty("accept", "*/*");
            httpConn.connect();

            InputStream inputStream = null;
            // Only a 200 body is gunzipped; error bodies are read raw through getResponse.
            if (httpConn.getResponseCode() == HTTP_OK) {
                inputStream = httpConn.getInputStream();

                byte[] buff = new byte[BUFFER];
                ByteArrayOutputStream recvBuffer = new ByteArrayOutputStream();
                // 解压Gzip流
                GZIPInputStream gzipStream = new GZIPInputStream(inputStream);
                int len = -1;
                // Reads until the gzip stream reports -1. A body that is not gzip makes
                // GZIPInputStream throw, and that exception propagates.
                while ((len = gzipStream.read(buff)) != -1) {
                    recvBuffer.write(buff, 0, len);
                }
                // toString() decodes the collected bytes with the platform default charset.
                result = recvBuffer.toString();

            } else {
                inputStream = httpConn.getErrorStream();
                result = (getResponse(inputStream));
            }
        } catch (Exception e) {
            // Rethrowing still lets finally disconnect before the exception leaves the method.
            throw e;
        } finally{
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
        return result;
    }

    /**
     * get 方式
     */
    public String httpGet(String url, String params) throws Exception {
        StringBuilder buffer = new StringBuilder();
        buffer.append(url);
        if (!isEmpty(params)) {
            buffer.append("?").append(params);
        }

        String result = null;
        HttpURLConnection httpConn = null;
        try {
            URI uri = new URI(buffer.toString());
            URL postUrl = new URL(uri.toString());
            httpConn = (HttpURLConnection) postUrl.openConnection();

            httpConn.setDoInput(true);
            httpConn.setConnectTimeout(TIME_OUT);
            httpConn.setRequestMethod(METHOD_GET);
            httpConn.setRequestProperty("accept", "*/*");
            httpConn.connect();

            InputStream inputStream = null;
            // Same request as httpGetGZIP, but the body is read without decompression whatever the
            // status.
            if (httpConn.getResponseCode() == HTTP_OK) {
                inputStream = httpConn.getInputStream();
            } else {
                inputStream = httpConn.getErrorStream();
            }
            // result is assigned only when reading succeeds. On any exception the catch prints it
            // and the method returns null, even though the signature declares throws.
            result = (getResponse(inputStream));
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
        return result;
    }

    /**
     * post方式请求，直接请求参数字符串
     *
     */
    public String httpPost(String url, String params) throws Exception {
        // A null params fails here, before any connection is opened.
        Log.e("http", "http post");
        Log.e("url str", url);
        Log.e("params str", params);
        // The byte count becomes the Content-Length header; for example, "a=1&b=2" gives 7.
        byte[] data = params.getBytes();
        String result = null;
        HttpURLConnection httpConn = null;
        try {
            // 创建url资源
            URI uri = new URI(url);
            URL postUrl = new URL(uri.toString());
            // 建立http连接
            httpConn = (HttpURLConnection) postUrl.openConnection();
            // 设置连接超时
            httpConn.setConnectTimeout(TIME_OUT);
            // 设置允许输出
            httpConn.setDoOutput(true);
            httpConn.setDoInput(true);
            // 设置不用缓存
            httpConn.setUseCaches(false);
            // 设置传递方式
            httpConn.setRequestMethod(METHOD_POST);
            // 设置维持长连接
            httpConn.setRequestProperty("Connection", "Keep-Alive");
            // 设置文件字符集
            httpConn.setRequestProperty("Charset", CHARTSET);
            // 设置文件长度
            httpConn.setRequestProperty("Content-Length", String.valueOf(data.length));
            // 设置文件类型
            httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // 开始连接请求
            httpConn.connect();
            // 输入参数
            DataOutputStream out = new DataOutputStream(httpConn.getOutputStream());
            // The body must be written and the stream closed before getResponseCode, which
            // completes the request and reads the status line.
            out.write(data);
            out.flush();
            out.close();

            InputStream inputStream = null;
            // An error status still yields a body, read from the error stream.
            if (httpConn.getResponseCode() == HTTP_OK) {
                inputStream = httpConn.getInputStream();
            } else {
                inputStream = httpConn.getErrorStream();
            }

            result = getResponse(inputStream);
        } catch (Exception e) {
            throw e;
        } finally{
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
        return result;
    }

    /**
     * 　HttpURLConnection模拟post表单进行文件
     * 　　　　上传
     *
     * 　　　　@param url
     * 　　　　　　　上传路径(服务器端)
     * 　　　　@param params
     * 　　　　　　　请求参数 key为参数名 value为参数值
     * 　　　　@param filename
     * 　　　　　　　上传文件路径
     * 　　　　@return 返回值
     */
    public String httpPostByUpload(String url, Map<String, String> params, String filename)
            throws Exception {
        String result = null;
        HttpURLConnection httpConn = null;
        try {
            // Fixed boundary: each part starts with "--" plus this value, and the body ends with
            // "--" plus this value plus "--".
            String BOUNDARY = "--------------et567z";
            String MULTIPART_FORM_DATA = "multipart/form-data";
            URI uri = new URI(url);
            URL postUrl = new URL(uri.toString());
            httpConn = (HttpURLConnection) postUrl.openConnection();
            httpConn.setDoInput(true);
            httpConn.setDoOutput(true);
            httpConn.setUseCaches(false);
            httpConn.setRequestMethod(METHOD_POST);
            httpConn.setRequestProperty("Connection", "Keep-Alive");
            httpConn.setRequestProperty("Charset", CHARTSET);
            httpConn.setRequestProperty("Content-Type", MULTIPART_FORM_DATA + ";boundary=" + BOUNDARY);


            StringBuilder sb = new StringBuilder();
            // Each map entry becomes one part: boundary line, Content-Disposition with the key, a
            // blank line, the value and CRLF. For example, id=5 gives name="id" followed by 5.
            for (Map.Entry<String, String> entry : params.entrySet()) {// 构建表单字段内容
                sb.append("--");
                sb.append(BOUNDARY);
                sb.append("\r\n");
                sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
                sb.append(entry.getValue());
                sb.append("\r\n");
            }

            // The whole file is loaded into memory before connecting, so a missing file throws
            // before any request is sent.
            byte[] content = readFileImage(filename);
            sb.append("--");
            sb.append(BOUNDARY);
            sb.append("\r\n");
            // The file part is always named "pic" with filename "test.jpg", whatever path filename
            // holds.
            sb.append("Content-Disposition: form-data; name=\"pic\"; filename=\"test.jpg\"\r\n");
            sb.append("Content-Type: image/jpg\r\n\r\n");

            byte[] end_data = ("--" + BOUNDARY + "--\r\n").getBytes();// 定义最后数据分隔线


            // This method sets no connect timeout, unlike the other request methods.
            httpConn.connect();
            DataOutputStream ot = new DataOutputStream(httpConn.getOutputStream());
            // Write order: field parts plus the file part header, raw file bytes, the CRLF that
            // closes the file part, then the end boundary.
            ot.write(sb.toString().getBytes());
            ot.write(content, 0, content.length);
            ot.write("\r\n".getBytes());
            ot.write(end_data);


            ot.flush();
            ot.close();

            InputStream inputStream = null;
            if (httpConn.getResponseCode() == HTTP_OK) {
                inputStream = httpConn.getInputStream();
            } else {
                inputStream = httpConn.getErrorStream();
            }

            result = getResponse(inputStream);
        } catch (Exception e) {
            throw e;
        } finally{
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
        return result;
    }

    /**
     * 读取文件内容
     *
     * @param fileName
     *            文件名
     * @return 文件字节
     */
    public static byte[] readFileImage(String fileName)
            throws java.io.IOException {
        // A missing or unreadable file throws from FileInputStream and propagates to the caller.
        File file = new File(fileName);
        BufferedInputStream bufferedInputStream = new BufferedInputStream(
                new FileInputStream(file));
        // The array is sized from file.length() cast to int, and the stream is read once into it.
        byte[] bytes = new byte[(int) file.length()];
        bufferedInputStream.read(bytes);
        bufferedInputStream.close();
        return bytes;
    }

    /**
     * Drains the stream to its end in 8 KB chunks and decodes it with the default charset. It does
     * not close the stream; callers disconnect the connection instead.
     */
    private String getResponse(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        byte[] buff = new byte[BUFFER];
        int len;
        while((len=inputStream.read(buff))!=-1){
            byteArrayOutputStream.write(buff,0,len);
        }

        byte[] data = byteArrayOutputStream.toByteArray();
        String ret = new String(data);
        return ret;
    }

    /**
     * Only null and "" count as empty; a whitespace string is sent as a query.
     */
    private static boolean isEmpty(String value) {
        return (value == null || value.equals(""));
    }

    public String requestPost(String url, Map<String, String> params,
                              byte[] imgbytes) {
        // A null byte array returns null at once, without opening a connection.
        if (imgbytes == null) {
            return null;
        }
        // A random UUID boundary per request, so the same upload never reuses a delimiter.
        String BOUNDARY = UUID.randomUUID().toString(); // 边界标识
        String PREFIX = "--";
        String LINE = "\r\n";
        HttpURLConnection httpConn = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            URL postUrl = new URL(url);
            httpConn = (HttpURLConnection) postUrl.openConnection();
            // 设置连接超时
            httpConn.setConnectTimeout(TIME_OUT);
            // A 5 s read timeout applies to both requestPost overloads, on top of the 20 s connect
            // timeout.
            httpConn.setReadTimeout(5 * 1000);// 读取超时
            httpConn.setDoInput(true);// 允许输入
            httpConn.setDoOutput(true);// 允许输出
            httpConn.setUseCaches(false); // 不允许使用缓存
            httpConn.setRequestMethod(METHOD_POST);
            // 设置HTTP请求消息头
            httpConn.setRequestProperty("Charsert", CHARTSET);
            httpConn.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + BOUNDARY);
            // Connecting before getOutputStream; the fields are then streamed directly rather than
            // built into one byte array.
            httpConn.connect();

            StringBuilder sb = new StringBuilder();
            // Field parts use the same layout as httpPostByUpload: boundary, Content-Disposition
            // with the key, a blank line, the value, then CRLF.
            for (Map.Entry<String, String> entry : params.entrySet()) {// 构建表单字段内容
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINE);
                sb.append("Content-Disposition: form-data; name=\""
                        + entry.getKey() + "\"" + LINE);
                sb.append(LINE);
                sb.append(entry.getValue());
                sb.append(LINE);
            }

            DataOutputStream outStream = new DataOutputStream(
                    httpConn.getOutputStream());
            // Fields are written first, so they precede the single file part in the body.
            outStream.write(sb.toString().getBytes());
            // 发送文件数据

            sb.setLength(0);
            sb.append(PREFIX);
            sb.append(BOUNDARY);
            sb.append(LINE);
            // The byte array is sent as a part named "music" with filename "records.wav" and type
            // application/octet-stream.
            sb.append("Content-Disposition: form-data; name=\"music\"; filename=\"records.wav\""
                    + LINE);
            sb.append("Content-Type: application/octet-stream" + LINE);
            sb.append(LINE);
            outStream.write(sb.toString().getBytes());

            ByteArrayInputStream bais;
            bais = new ByteArrayInputStream(imgbytes);
            // Copies in 10 KB chunks; for example, 25,000 bytes go out as 10240, 10240 and 4520.
            byte[] buf = new byte[10*1024];
            int len = 0;

            while ((len = bais.read(buf)) != -1) {
                outStream.write(buf, 0, len);
            }
            bais.close();
            // 请求结束标志
            outStream.write(LINE.getBytes());
            // Closing delimiter "--" + boundary + "--" + CRLF, which follows the CRLF that ends
            // the file data.
            byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE).getBytes();
            outStream.write(end_data);
            outStream.flush();
            outStream.close();

            // 读取的输入流
            InputStream inStream ;
            // The body is read from whichever stream matches the status, so error pages are
            // returned as text too.
            if( httpConn.getResponseCode()==HTTP_OK)
            {
                inStream = httpConn.getInputStream();
            }
            else
            {
                inStream = httpConn.getErrorStream();
            }

            // The whole response accumulates in baos, which is declared outside try so the finally
            // block can reach it.
            byte[] buffer = new byte[10*1024];
            // baos 存储读取到的全部数据
            while ((len = inStream.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            inStream.close();
            baos.flush();
        } catch (Exception e) {
            // Any failure (URL, connect, write or read) returns null; finally still closes baos
            // and disconnects.
            e.printStackTrace();
            return null;
        } finally {
            // Closing a ByteArrayOutputStream has no effect, so toByteArray below still returns
            // the collected bytes.
            try {
                baos.close();
                if (httpConn != null) {
                    httpConn.disconnect();
                }
            } catch (IOException e) {
            }
        }

        // Reached only on success; decodes the response with the platform default charset.
        return new String(baos.toByteArray());
    }
    /**
     * Variant that writes exactly one part: the byte array under the field name given by param,
     * with filename "img.jpg". Timeouts, stream choice and null-on-failure behaviour match the
     * first overload.
     */
    public String requestPost(String url, Map<String, String> params,
                              byte[] imgbytes,String param) {
        if (imgbytes == null) {
            return null;
        }
        String BOUNDARY = UUID.randomUUID().toString(); // 边界标识
        String PREFIX = "--";
        String LINE = "\r\n";
        HttpURLConnection httpConn = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            URL postUrl = new URL(url);
            httpConn = (HttpURLConnection) postUrl.openConnection();
            // 设置连接超时
            httpConn.setConnectTimeout(TIME_OUT);
            httpConn.setReadTimeout(5 * 1000);// 读取超时
            httpConn.setDoInput(true);// 允许输入
            httpConn.setDoOutput(true);// 允许输出
            httpConn.setUseCaches(false); // 不允许使用缓存
            httpConn.setRequestMethod(METHOD_POST);
            // 设置HTTP请求消息头
            httpConn.setRequestProperty("Charsert", CHARTSET);
            httpConn.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + BOUNDARY);
            httpConn.connect();

            StringBuilder sb = new StringBuilder();

            DataOutputStream outStream = new DataOutputStream(
                    httpConn.getOutputStream());
            // 发送文件数据

            sb.setLength(0);
            sb.append(PREFIX);
            sb.append(BOUNDARY);
            sb.append(LINE);
            // param is inserted verbatim into the header; for example, "avatar" gives
            // name="avatar".
            sb.append("Content-Disposition: form-data; name=\""+param+"\"; filename=\"img.jpg\""
                    + LINE);
            sb.append("Content-Type: application/octet-stream" + LINE);
            sb.append(LINE);
            outStream.write(sb.toString().getBytes());

            ByteArrayInputStream bais;
            bais = new ByteArrayInputStream(imgbytes);
            byte[] buf = new byte[10*1024];
            int len = 0;

            // Same 10 KB chunked copy as the other overload.
            while ((len = bais.read(buf)) != -1) {
                outStream.write(buf, 0, len);
            }
            bais.close();
            // 请求结束标志
            outStream.write(LINE.getBytes());
            // Ends the body with the closing delimiter right after the image part.
            byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE).getBytes();
            outStream.write(end_data);
            outStream.flush();
            outStream.close();

            // 读取的输入流
            InputStream inStream ;
            // Status 200 reads the input stream; any other status reads the error stream.
            if( httpConn.getResponseCode()==HTTP_OK)
            {
                inStream = httpConn.getInputStream();
            }
            else
            {
                inStream = httpConn.getErrorStream();
            }

            byte[] buffer = new byte[10*1024];
            // baos 存储读取到的全部数据
            while ((len = inStream.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            inStream.close();
            baos.flush();
        } catch (Exception e) {
            // Exceptions are printed and turned into a null result; finally still runs.
            e.printStackTrace();
            return null;
        } finally {
            try {
                baos.close();
                if (httpConn != null) {
                    httpConn.disconnect();
                }
            } catch (IOException e) {
            }
        }

        // Returns the whole response decoded with the platform default charset.
        return new String(baos.toByteArray());
    }
}
