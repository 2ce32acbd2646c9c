/*
 * Builds a custom-view download dialog with an app icon, a title, a status line for each download
 * and install stage, and two buttons whose labels follow a button mode. The dialog is shown as
 * soon as it is constructed; callers then bind a target, switch modes and push status codes. Each
 * button click goes to one AdDownloadListener along with the mode current at click time. Only
 * status text updates are posted to the main thread.
 */
package com.pritenor.video.ad.download;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pritenor.video.R;
import com.pritenor.video.data.models.jsondata.common.CommonAdvert;

public class AdDownloadDialog extends AlertDialog{
    private static final String TAG = "AdDownloadDialog";
    private TextView titleText;
    private TextView contentText;
    private TextView leftButton;
    private TextView rightButton;
    private ImageView iconView;
    private Context context;
    /**
     * Main-thread handler used by showStatusText, so status updates may come from any thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Read by the click handlers when a button is clicked; starts as MODE_DOWNLOADING, which
     * matches the labels set in init.
     */
    private int mode = MODE_DOWNLOADING;

    public static final int MODE_CONFIRM = 1;
    public static final int MODE_DOWNLOADING = 2;
    public static final int MODE_NO_CANCEL = 3;

    public AdDownloadDialog(Context context){
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        View contentView = View.inflate(context, R.layout.alertdialog_custom_view, null);
        titleText = contentView.findViewById(R.id.dialog_title);
        contentText = contentView.findViewById(R.id.dialog_content);
        leftButton = contentView.findViewById(R.id.button_left);
        rightButton = contentView.findViewById(R.id.button_right);
        iconView = contentView.findViewById(R.id.app_icon);

        // The back key may cancel the dialog, but touches outside it do not dismiss it.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        // show() comes before setContentView because an AlertDialog installs its own layout when
        // first shown, which would replace a view set earlier; as a result the dialog is visible
        // straight from the constructor.
        show();
        setContentView(contentView);


        titleText.setText("应用下载");
        leftButton.setText(context.getResources().getString(R.string.cancel));
        rightButton.setText(context.getString(R.string.alert_dialog_download_btn_hide));

    }

    /**
     * A null or empty title falls back to the fixed default, unlike setTitleText, which keeps the
     * current title.
     */
    private void setTitleOrDefault(String title) {
        if (TextUtils.isEmpty(title)) {
            titleText.setText("应用下载");
            return;
        }
        titleText.setText(title);
    }


    /**
     * Passes -1, which is ignored because only status 2 uses progress.
     */
    public void showStatus(int status) {
        showStatusText(status, -1);
    }
    /**
     * 根据下载安装状态展示信息
     */
    public void showStatusText(int status, int progress) {
        // Codes 0 to 6 select confirm, start, downloading, download fail, installing, install
        // success and install fail; any other code leaves the text empty and clears the status
        // line. Example: showStatusText(2, 45) formats the downloading string with 45.
        String statusText = "";
        switch (status) {
            case 0: {
                statusText = context.getString(R.string.adsdk_download_confirm);
                break;
            }
            case 1: {
                statusText = context.getString(R.string.adsdk_download_start);
                break;
            }
            case 2: {
                statusText = String.format(context.getString(R.string.adsdk_download_downloading), progress);
                break;
            }
            case 3: {
                statusText = context.getString(R.string.adsdk_download_fail);
                break;
            }
            case 4: {
                statusText = context.getString(R.string.adsdk_installing);
                break;
            }
            case 5: {
                statusText = context.getString(R.string.adsdk_installl_success);
                break;
            }
            case 6: {
                statusText = context.getString(R.string.adsdk_install_fail);
                break;
            }
            default:
                break;
        }

        final String text = statusText;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                contentText.setText(text);
            }
        });


    }


    /**
     * The listener must be non-null, as it is dereferenced on every click; a later setButtonMode
     * changes the mode it receives.
     */
    public void setActionListener(final AdDownloadListener listener) {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLeftClick(mode);
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRightClick(mode);
            }
        });
    }

    /**
     * Takes the icon and name from the target's intenter; an empty icon URL hides the icon and an
     * empty name keeps the default title.
     */
    public void bindTarget(CommonAdvert.Target target) {
        setIconUrl(target.getIntenter().getApp_icon());
        setTitleOrDefault(target.getIntenter().getApp_name());
    }

    public void setTitleText(String text) {
        if (!TextUtils.isEmpty(text)) {
            titleText.setText(text);
        }
    }

    /**
     * An unknown mode is still stored but leaves the buttons unchanged. Confirm and downloading
     * modes make the left button visible again after MODE_NO_CANCEL removed it with GONE.
     */
    public void setButtonMode(int mode) {
        this.mode = mode;
        switch (mode) {
            case MODE_CONFIRM:{
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText(context.getResources().getString(android.R.string.cancel));
                rightButton.setText(context.getResources().getString(android.R.string.ok));
                break;
            }
            case MODE_DOWNLOADING: {
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText(context.getResources().getString(android.R.string.cancel));
                rightButton.setText(context.getResources().getString(R.string.alert_dialog_download_btn_hide));
                break;
            }
            case MODE_NO_CANCEL: {
                leftButton.setVisibility(View.GONE);
                rightButton.setText(context.getResources().getString(R.string.alert_dialog_download_btn_hide));
                break;
            }
            default:break;
        }

    }

    /**
     * INVISIBLE rather than GONE keeps the icon's space in the layout.
     */
    public void setIconUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            iconView.setVisibility(View.INVISIBLE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            Glide.with(context).load(url).into(iconView);
        }
    }




}
