package com.pritenor.video.data.models.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.pritenor.video.data.models.jsondata.common.CommonVideo;
import com.pritenor.video.util.GsonHelper;

/**
 * What a play request carries: the video and where it was started from. Written in Java because
 * callers use both property syntax and the accessors (setCommonVideo, setList, isList,
 * setSenderFromPosition). Parcelable so play events can travel in a Bundle; the video goes into the
 * parcel as JSON.
 */
public class VideoInfoParams implements Parcelable {

    private CommonVideo commonVideo = new CommonVideo();

    /** Screen or list that started the play, e.g. "videoDetail", "push", "ad". */
    private String senderFrom = "";

    /** Position of the item in that list. */
    private int senderFromPosition = 0;

    /** Source reported with play statistics (the "from" of a link or an ad). */
    private String from = "";

    /** Screen y of the card the play started from. */
    private int positionY = 0;

    /** True to open the detail page at the related list, false to scroll to the comments. */
    private boolean list = true;

    /** True when only the video id is known and the detail must be fetched. */
    private boolean videoIdOpen = false;

    public VideoInfoParams() {
    }

    protected VideoInfoParams(Parcel in) {
        CommonVideo video = GsonHelper.getInstance().fromJson(in.readString(), CommonVideo.class);
        commonVideo = video != null ? video : new CommonVideo();
        senderFrom = in.readString();
        senderFromPosition = in.readInt();
        from = in.readString();
        positionY = in.readInt();
        list = in.readByte() != 0;
        videoIdOpen = in.readByte() != 0;
    }

    public CommonVideo getCommonVideo() {
        return commonVideo;
    }

    public void setCommonVideo(CommonVideo commonVideo) {
        this.commonVideo = commonVideo;
    }

    public String getSenderFrom() {
        return senderFrom;
    }

    public void setSenderFrom(String senderFrom) {
        this.senderFrom = senderFrom;
    }

    public int getSenderFromPosition() {
        return senderFromPosition;
    }

    public void setSenderFromPosition(int senderFromPosition) {
        this.senderFromPosition = senderFromPosition;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getPositionY() {
        return positionY;
    }

    public void setPositionY(int positionY) {
        this.positionY = positionY;
    }

    public boolean getList() {
        return list;
    }

    public boolean isList() {
        return list;
    }

    public void setList(boolean list) {
        this.list = list;
    }

    public boolean getVideoIdOpen() {
        return videoIdOpen;
    }

    public boolean isVideoIdOpen() {
        return videoIdOpen;
    }

    public void setVideoIdOpen(boolean videoIdOpen) {
        this.videoIdOpen = videoIdOpen;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GsonHelper.getInstance().toJson(commonVideo));
        dest.writeString(senderFrom);
        dest.writeInt(senderFromPosition);
        dest.writeString(from);
        dest.writeInt(positionY);
        dest.writeByte((byte) (list ? 1 : 0));
        dest.writeByte((byte) (videoIdOpen ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoInfoParams> CREATOR = new Creator<VideoInfoParams>() {
        @Override
        public VideoInfoParams createFromParcel(Parcel in) {
            return new VideoInfoParams(in);
        }

        @Override
        public VideoInfoParams[] newArray(int size) {
            return new VideoInfoParams[size];
        }
    };
}
