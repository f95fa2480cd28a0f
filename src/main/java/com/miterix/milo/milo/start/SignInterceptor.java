/*
 * Adds signing headers to each outgoing OkHttp request. It fills in a default module, takes the
 * current time in milliseconds, and builds an upper-case MD5 sign over the body, method header,
 * module, RPC type, timestamp and channel name. The same timestamp goes into a header so that it
 * matches the sign. After the call it reads the response body into memory and reads it through a
 * clone, so the caller can still read the body.
 */
package com.miterix.milo.milo.start;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.miterix.milo.common.user.AppConfig;
import com.miterix.service.app.IAppInfoService;
import com.miterix.service.router.ServiceRouter;
import com.dordeno.xiaoying.common.FileUtils;
import com.dordeno.xiaoying.common.MD5;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class SignInterceptor implements Interceptor {


    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String _module = request.headers().get("module");
        Request.Builder newBuilder = request.newBuilder();
        // A missing or empty module header becomes the default module, and that one value is both
        // sent and signed.
        _module = TextUtils.isEmpty(_module) ? "vivalive-voice-room" : _module;
        IAppInfoService service = ServiceRouter.getService(IAppInfoService.class);
        newBuilder.header("module", _module);
        String nCurrentTimeStamp = String.valueOf(System.currentTimeMillis());
        // The sign is built from the original request's body before the request proceeds; if the
        // method header is absent, StringBuffer appends the text "null" in its place.
        String sign = buildSign(request.headers().get("method"), _module, nCurrentTimeStamp, bodyToString(request.body()));

        // The packageName header carries the service's token value, and the appKey header carries
        // the service's app key.
        newBuilder.header("Content-Type", "application/json").header("appVersion", "1").header("rpcType", "dubbo")
                .header("sign", sign).header("appKey", service.getAppKey())
                .header("timestamp", nCurrentTimeStamp).header("packageName", service.getToken());
        Response response = chain.proceed(newBuilder.build());
        HashMap map = new HashMap();
        map.put("appId", request.headers().get("appId"));
        map.put("sign", sign);
        map.put("appKey", service.getAppKey());
        map.put("timestamp", nCurrentTimeStamp);
        map.put("module", _module);
        map.put("method", request.headers().get("method"));
        map.put("packageName", service.getToken());
        logResponse(map, request, response);
        return response;
    }

    private void logResponse(HashMap map, Request request, Response response) {
        responseBodyToString(response.body());
    }

    private String requestBodyToString(Request request) throws IOException {
        if ("POST".equals(request.method())) {
            RequestBody body = request.body();
            HashMap<String, String> map = new HashMap<String, String>();
            if (body instanceof FormBody) {
                FormBody form = (FormBody) body;
                for (int i = 0; i < form.size(); i++) {
                    map.put(form.name(i), form.value(i));
                }
                return new Gson().toJson(map);
            }
            Buffer sink = new Buffer();
            body.writeTo(sink);
            return sink.readUtf8();
        }
        return "not post";
    }

    private String responseBodyToString(ResponseBody body) {
        String result = "";

        BufferedSource source = body.source();
        // contentLength is -1 when the length is unknown, which is not 0, so such bodies are still
        // read; only an explicit zero length yields "".
        long chunkLenth = body.contentLength();
        try {
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = source.buffer();
            Charset charset = FileUtils.UTF8;
            MediaType contentType = body.contentType();
            if (contentType != null) {
                try {
                    // A charset named in the content type overrides UTF-8; an unsupported one
                    // makes the method return "".
                    charset = contentType.charset(FileUtils.UTF8);
                } catch (UnsupportedCharsetException e) {
                    return "";
                }
            }

            if (!isPlainText(buffer)) {
                return "";
            }

            if (chunkLenth != 0) {
                // Reading a clone leaves the buffered bytes in place, so the response returned up
                // the chain can still be consumed.
                result = buffer.clone().readString(charset);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Judges from at most the first 64 bytes and 16 code points: any ISO control character that is
     * not whitespace means the body is not plain text. A 10-byte buffer copies all 10 bytes; a
     * multi-byte UTF-8 character cut off at byte 64 throws EOFException and also counts as not
     * plain text.
     */
    static boolean isPlainText(Buffer buffer) throws EOFException {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false;
        }
    }

    /**
     * Example: body "{}", method "m", module "x" and timestamp "123" give
     * "content{}methodmmodulexrpcTypedubbotimestamp123" followed by the channel name, which is
     * then hashed with MD5 and upper-cased. Changing the field order changes every sign.
     */
    private String buildSign(String _method, String _module, String nCurrentTimeStamp, String body) {
        StringBuffer stringBuffer  = new StringBuffer("content")
                .append(body)
                .append("method")
                .append(_method)
                .append("module")
                .append(_module)
                .append("rpcType")
                .append("dubbo")
                .append("timestamp")
                .append(nCurrentTimeStamp)
                .append(AppConfig.getChannelName());
        return MD5.md5(stringBuffer.toString())
                .toUpperCase();
    }

    /**
     * A null body is signed as an empty string; if writing the body throws, the text "did not
     * work" is signed instead.
     */
    private String bodyToString(RequestBody body) {
        String result = "";
        try {
            Buffer buffer = new Buffer();
            if (body != null) {
                body.writeTo(buffer);
                return buffer.readUtf8();
            } else {
                return result;
            }

        } catch (IOException e) {
            result = "did not work";
        }
        return result;
    }
}
