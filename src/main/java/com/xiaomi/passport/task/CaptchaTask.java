/*
 * Loads a captcha off the main thread and hands it to an optional callback on the main thread.
 * doInBackground delegates to loadCaptcha and onPostExecute delegates to deliverResult, and the
 * builder is the only way to construct a task.
 */
package com.xiaomi.passport.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Pair;

import com.xiaomi.accountsdk.account.XMPassport;

public class CaptchaTask extends AsyncTask<Void, Void, Pair<Bitmap, String>> {
    private final String captchaUrl;
    private final CaptchaCallback callback;

    private CaptchaTask(String captchaUrl, CaptchaCallback callback) {
        this.captchaUrl = captchaUrl;
        this.callback = callback;
    }

    protected Pair<Bitmap, String> loadCaptcha(Void... params) {
        // An empty or null URL skips the request and yields null, which is still passed on to the
        // callback.
        return TextUtils.isEmpty(captchaUrl) ? null : XMPassport.getCaptchaImage(captchaUrl);
    }

    protected void deliverResult(Pair<Bitmap, String> result) {
        // Without a callback the loaded result is dropped.
        if (callback != null) {
            callback.onCaptchaLoaded(result);
        }
    }

    @Override
    protected Pair<Bitmap, String> doInBackground(Void... params) {
        return loadCaptcha(params);
    }

    @Override
    protected void onPostExecute(Pair<Bitmap, String> bitmapStringPair) {
        deliverResult(bitmapStringPair);
    }

    public static class CaptchaTaskBuilder {
        private String url;
        private CaptchaCallback callback;

        public CaptchaTaskBuilder setCallback(CaptchaCallback callback) {
            this.callback = callback;
            return this;
        }

        public CaptchaTaskBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public CaptchaTask build() {
            return new CaptchaTask(url, callback);
        }

        /**
         * Replaces any URL given through setUrl, so whichever of the two setters runs last decides
         * the URL.
         */
        public CaptchaTaskBuilder setRelativePath(String path) {
            url = XMPassport.Urls.BASE_URL + path;
            return this;
        }
    }

    public interface CaptchaCallback {
        void onCaptchaLoaded(Pair<Bitmap, String> captcha);
    }

}
