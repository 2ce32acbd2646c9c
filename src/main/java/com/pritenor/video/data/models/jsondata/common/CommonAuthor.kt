package com.pritenor.video.data.models.jsondata.common

import android.os.Parcel
import android.os.Parcelable
import com.pritenor.video.util.GsonHelper

/**
 * An author (content provider account). Parcelable so it can travel in fragment arguments; the
 * parcel holds the object's JSON.
 */
class CommonAuthor() : Parcelable {
    var id: String = ""
    var name: String = ""
    var cp: String = ""
    var cp_name: String = ""
    var poster_url: String = ""
    var video_count: Int = 0
    var sub_count: Int = 0
    /** 1 when the signed-in user subscribes to this author, 0 otherwise. */
    var subscribed: Int = 0
    /** Client side: the video the author was opened from, sent as "vid" with author requests. */
    var videoId: String = ""

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(GsonHelper.getInstance().toJson(this))
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CommonAuthor> = object : Parcelable.Creator<CommonAuthor> {
            override fun createFromParcel(source: Parcel): CommonAuthor =
                    GsonHelper.getInstance().fromJson(source.readString(), CommonAuthor::class.java) ?: CommonAuthor()

            override fun newArray(size: Int): Array<CommonAuthor?> = arrayOfNulls(size)
        }
    }
}
