/*
 * Gives passport pages small actions on an activity they pass in, with no state of their own. The
 * licence links come from the account server's base address, and the fragment and dialog helpers
 * do nothing for a missing or finishing activity. The forward intent keeps the caller's result
 * chain, and the avatar depends only on the user id and screen density. UiUtils calls the licence
 * and fragment helpers with the content area as container.
 */
package com.xiaomi.passport.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.CheckBox;

import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.passport.R;

/**
 * Screen helpers of the passport pages: the licence box, fragment replacement, confirm dialogs,
 * forwarding intents, the default avatar.
 */
public final class PassportUiUtils {
    private PassportUiUtils() {
    }

    /**
     * Gives the licence box its text with links to the user agreement and the privacy policy on the
     * account server's host.
     */
    public static void setupLicense(Activity activity, CheckBox checkBox) {
        Uri base = Uri.parse(XMPassport.Urls.BASE_URL);
        String host = base.getScheme() + "://" + base.getAuthority();
        String html = activity.getString(R.string.passport_license_html,
                host + "/about/protocol/agreement", host + "/about/protocol/privacy");
        checkBox.setText(Html.fromHtml(html));
        checkBox.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** Puts the fragment in the container in place of what is there; with addToBackStack, back brings that back. */
    public static void replaceFragment(Activity activity, Fragment fragment, boolean addToBackStack, int containerId) {
        if (activity == null || activity.isFinishing() || fragment == null) {
            return;
        }
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // Unlike commit, this does not throw once the activity has saved its state; the change may
        // then be lost when the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    /** Asks to confirm the message; OK runs the listener, cancel just closes. */
    public static void showConfirmDialog(Activity activity, String message, DialogInterface.OnClickListener onConfirm) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onConfirm)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * An intent for the action in this app that carries the source's extras and hands its result
     * to whoever started the current activity.
     */
    public static Intent buildForwardIntent(Activity activity, Intent source, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(activity.getPackageName());
        if (source != null && source.getExtras() != null) {
            intent.putExtras(source.getExtras());
        }
        if (activity.getCallingActivity() != null) {
            // Passes the pending result request on. The intent must then be started with
            // startActivity, since the system rejects this flag together with a new result
            // request.
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        }
        return intent;
    }

    /** A round avatar in a colour taken from the user id, with the id's last digit on it. */
    public static Bitmap createAvatarBitmap(Context context, String userId) {
        // 64 dp in pixels: at density 3.0 the bitmap is 192 by 192.
        int size = Math.round(64 * context.getResources().getDisplayMetrics().density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int hash = userId == null ? 0 : userId.hashCode();
        // Each channel is 64 plus 7 bits of the hash, so it lies between 64 and 191. For "1",
        // whose hash is 49, this gives rgb(113, 64, 64); a null id gives hash 0 and grey rgb(64,
        // 64, 64).
        paint.setColor(Color.rgb(64 + (hash & 0x7f), 64 + ((hash >> 8) & 0x7f), 64 + ((hash >> 16) & 0x7f)));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        if (!TextUtils.isEmpty(userId)) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(size / 2f);
            paint.setTextAlign(Paint.Align.CENTER);
            // Takes the last character, whatever it is.
            String mark = userId.substring(userId.length() - 1);
            // drawText's y is the baseline and ascent is negative, so shifting by half of descent
            // plus ascent centres the glyph vertically.
            canvas.drawText(mark, size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        }
        return bitmap;
    }
}
