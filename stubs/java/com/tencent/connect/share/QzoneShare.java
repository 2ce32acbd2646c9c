// Stands for the QQ open SDK's share-to-QZone keys (com.tencent.connect.share.QzoneShare), which no registry serves.
package com.tencent.connect.share;

/** The keys of a share-to-QZone request's Bundle; the image URLs go as a String ArrayList. */
public class QzoneShare {
    public static final int SHARE_TO_QZONE_TYPE_IMAGE_TEXT = 1;
    public static final String SHARE_TO_QZONE_KEY_TYPE = "req_type";
    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
    public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
}
