// Stand-in for the Xiaomi account SDK, which no registry serves: the calls to the account server (password sign-in, captcha image, phone verification code and check, registration, app config), sent with OkHttp to Urls.BASE_URL.
package com.xiaomi.accountsdk.account;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.PasswordLoginParams;
import com.xiaomi.accountsdk.account.data.VerifyResult;
import com.xiaomi.accountsdk.account.exception.IllegalDeviceException;
import com.xiaomi.accountsdk.account.exception.InvalidCredentialException;
import com.xiaomi.accountsdk.account.exception.InvalidPhoneOrTicketException;
import com.xiaomi.accountsdk.account.exception.NeedCaptchaException;
import com.xiaomi.accountsdk.account.exception.UserRestrictedException;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.accountsdk.request.RequestCallbacks;
import com.xiaomi.accountsdk.request.RequestHooks;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class XMPassport {

    public static final class Urls {
        /** The account server's base; the app points it at its own account server. */
        public static String BASE_URL = "https://account.xiaomi.com/pass";

        private Urls() {
        }
    }

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    private XMPassport() {
    }

    /**
     * Signs in with user name and password: POST BASE_URL/serviceLoginAuth2 (user, password, sid,
     * captCode, ick, deviceId, callback). The server answers {userId, serviceToken, passToken,
     * nickName} (with psecurity, ssecurity, rePassToken when it has them), or {captchaUrl} when it
     * wants a captcha first.
     */
    public static AccountInfo loginByPassword(PasswordLoginParams params)
            throws IOException, InvalidCredentialException, NeedCaptchaException, AccessDeniedException, InvalidResponseException {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("user", params.userId);
        form.put("password", params.password);
        form.put("sid", params.serviceId);
        form.put("captCode", params.captCode);
        form.put("ick", params.captIck);
        form.put("deviceId", params.deviceId);
        form.put("callback", params.returnStsUrl);
        Answer answer = post(Urls.BASE_URL + "/serviceLoginAuth2", form);
        if (answer.status == 401) {
            throw new InvalidCredentialException("wrong user name or password");
        }
        if (answer.status == 403) {
            throw new AccessDeniedException("sign-in denied");
        }
        JsonObject json = answer.json();
        String captchaUrl = string(json, "captchaUrl");
        if (captchaUrl != null) {
            throw new NeedCaptchaException(captchaUrl.startsWith("/") ? Urls.BASE_URL + captchaUrl : captchaUrl);
        }
        return accountInfo(json, params.serviceId);
    }

    /**
     * Has the server send a phone its verification code for registration (by SMS): POST
     * BASE_URL/sendPhoneCode (phone).
     */
    public static void sendPhoneCode(String phone) throws IOException, InvalidResponseException {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("phone", phone);
        post(Urls.BASE_URL + "/sendPhoneCode", form).json();
    }

    /**
     * Verifies a phone for registration, by its code or its ticket: POST BASE_URL/verifyPhone. The
     * server answers {status, userId, userName, ticketToken} (and the account's tokens when the
     * phone's owner is signed in by it), or {error} naming what it refuses.
     */
    public static VerifyResult verifyRegisterPhone(String phone, String verifyCode, String serviceId, String deviceId, String ticket)
            throws IOException, AccessDeniedException, AuthenticationFailureException, InvalidResponseException,
            InvalidPhoneOrTicketException, IllegalDeviceException, UserRestrictedException {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("phone", phone);
        form.put("verifyCode", verifyCode);
        form.put("sid", serviceId);
        form.put("deviceId", deviceId);
        form.put("ticket", ticket);
        Answer answer = post(Urls.BASE_URL + "/verifyPhone", form);
        if (answer.status == 401) {
            throw new AuthenticationFailureException("phone verification refused");
        }
        if (answer.status == 403) {
            throw new AccessDeniedException("phone verification denied");
        }
        JsonObject json = answer.json();
        String error = string(json, "error");
        if ("invalid_phone_or_ticket".equals(error)) {
            throw new InvalidPhoneOrTicketException("invalid phone or ticket");
        }
        if ("illegal_device".equals(error)) {
            throw new IllegalDeviceException("illegal device id");
        }
        if ("restricted".equals(error)) {
            throw new UserRestrictedException("phone restricted");
        }
        if (error != null || !json.has("status")) {
            throw new InvalidResponseException("unexpected answer: " + json);
        }
        AccountInfo accountInfo = json.has("passToken") ? accountInfo(json, serviceId) : null;
        return new VerifyResult(json.get("status").getAsInt(), string(json, "userId"), string(json, "userName"),
                string(json, "ticketToken"), accountInfo);
    }

    /**
     * Registers a new account: POST BASE_URL/register (user, password, ticket, sid); the server
     * answers like a sign-in.
     */
    public static AccountInfo register(String user, String password, String ticketToken, String serviceId)
            throws IOException, AccessDeniedException, InvalidResponseException {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("user", user);
        form.put("password", password);
        form.put("ticket", ticketToken);
        form.put("sid", serviceId);
        Answer answer = post(Urls.BASE_URL + "/register", form);
        if (answer.status == 403) {
            throw new AccessDeniedException("registration denied");
        }
        return accountInfo(answer.json(), serviceId);
    }

    /** The passport screens' texts and switches: GET BASE_URL/appConf, a JSON object. */
    public static String getAppConfig() throws IOException, InvalidResponseException {
        Answer answer = send(new Request.Builder().url(Urls.BASE_URL + "/appConf"));
        answer.json();
        return answer.body;
    }

    /**
     * Fetches a captcha image: the bitmap and the captcha's id (the "ick" cookie the server sets
     * with it, to send back with the code). Null when the image can't be had.
     */
    public static Pair<Bitmap, String> getCaptchaImage(String url) {
        Request.Builder request = new Request.Builder().url(url);
        addHeaders(url, request);
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            notifyResponse(url, response);
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            byte[] bytes = response.body().bytes();
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap == null) {
                return null;
            }
            return Pair.create(bitmap, cookie(response.headers(), "ick"));
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------------------------------

    private static final class Answer {
        final String url;
        final int status;
        final String body;

        Answer(String url, int status, String body) {
            this.url = url;
            this.status = status;
            this.body = body;
        }

        /** The body as a JSON object; anything else than a 200 with a JSON object is an invalid response. */
        JsonObject json() throws InvalidResponseException {
            if (status != 200) {
                throw new InvalidResponseException("HTTP " + status + " from " + url);
            }
            try {
                JsonElement element = JsonParser.parseString(body);
                if (!element.isJsonObject()) {
                    throw new InvalidResponseException("not a JSON object from " + url);
                }
                return element.getAsJsonObject();
            } catch (JsonParseException e) {
                throw new InvalidResponseException("unreadable answer from " + url);
            }
        }
    }

    private static Answer post(String url, Map<String, String> form) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> field : form.entrySet()) {
            if (field.getValue() != null) {
                body.add(field.getKey(), field.getValue());
            }
        }
        return send(new Request.Builder().url(url).post(body.build()));
    }

    private static Answer send(Request.Builder request) throws IOException {
        String url = request.build().url().toString();
        addHeaders(url, request);
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            notifyResponse(url, response);
            return new Answer(url, response.code(), response.body() != null ? response.body().string() : "");
        }
    }

    private static void addHeaders(String url, Request.Builder request) {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("User-Agent", AccountSdkDevice.getUserAgent());
        RequestHooks.Hook hook = RequestHooks.get();
        if (hook != null) {
            hook.onRequest(url, headers);
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getValue() != null) {
                request.header(header.getKey(), header.getValue());
            }
        }
    }

    private static void notifyResponse(String url, Response response) {
        RequestCallbacks.Callback callback = RequestCallbacks.get();
        if (callback != null) {
            callback.onResponse(url, response.code(), response.headers().getDate("Date"));
        }
    }

    private static String cookie(Headers headers, String name) {
        List<String> cookies = headers.values("Set-Cookie");
        for (String cookie : cookies) {
            String pair = cookie.split(";", 2)[0];
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).trim().equals(name)) {
                return pair.substring(eq + 1).trim();
            }
        }
        return null;
    }

    private static String string(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static AccountInfo accountInfo(JsonObject json, String serviceId) throws InvalidResponseException {
        String userId = string(json, "userId");
        if (userId == null) {
            throw new InvalidResponseException("no userId in " + json);
        }
        return new AccountInfo.Builder()
                .userId(userId)
                .serviceId(serviceId)
                .serviceToken(string(json, "serviceToken"))
                .security(string(json, "ssecurity"))
                .passToken(string(json, "passToken"))
                .psecurity(string(json, "psecurity"))
                .rePassToken(string(json, "rePassToken"))
                .nickName(string(json, "nickName"))
                .build();
    }
}
