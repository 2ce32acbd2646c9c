/*
 * Moves a play request through a Parcel. writeToParcel writes the video, the flag and the position
 * in that order. The private constructor reads them back in the same order, and CREATOR calls that
 * constructor.
 */
package com.pritenor.video.events

import android.os.Parcel
import android.os.Parcelable
import com.pritenor.video.data.models.params.VideoInfoParams

/**
 * Asks the detail page to play [video]. [autoPlay] is true when the player moved on by itself
 * (the next video of the list); [itemPositionInList] is then the video's place in the play list,
 * -1 otherwise. Parcelable: the detail page keeps it in its arguments and saved state.
 */
class NotifyVideoPlayEvent(var video: VideoInfoParams, val autoPlay: Boolean, val itemPositionInList: Int) : Parcelable {

    /**
     * A null video read from the parcel becomes an empty VideoInfoParams, so video is never null
     * after unparcelling.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readParcelable<VideoInfoParams>(VideoInfoParams::class.java.classLoader) ?: VideoInfoParams(),
            parcel.readByte() != 0.toByte(),
            parcel.readInt())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(video, flags)
        // The Boolean travels as one byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte(if (autoPlay) 1 else 0)
        dest.writeInt(itemPositionInList)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NotifyVideoPlayEvent> = object : Parcelable.Creator<NotifyVideoPlayEvent> {
            override fun createFromParcel(source: Parcel): NotifyVideoPlayEvent = NotifyVideoPlayEvent(source)

            override fun newArray(size: Int): Array<NotifyVideoPlayEvent?> = arrayOfNulls(size)
        }
    }
}
