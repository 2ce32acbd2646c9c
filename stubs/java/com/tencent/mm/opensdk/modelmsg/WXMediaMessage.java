// Stands for the WeChat open SDK's shared message (com.tencent.mm.opensdk.modelmsg.WXMediaMessage), which no registry serves.
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {

    /** What the message carries (a web page, an image...). */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
