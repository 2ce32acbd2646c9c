package com.pritenor.video.data.models.jsondata

import android.os.Parcel
import android.os.Parcelable
import com.pritenor.video.util.GsonHelper
import java.util.ArrayList

/**
 * One comment on a video, with its first sub-comments. Parcelable so it can travel in fragment
 * arguments; the parcel holds the object's JSON.
 */
class CommentPageData() : Parcelable {
    var id: String = ""
    var uid: String = ""
    var uname: String = ""
    var uicon: String = ""
    var content: String = ""
    /** Time of the comment (epoch seconds). */
    var at: Long = 0L
    var like_num: Int = 0
    var sub_num: Int = 0
    var is_hot: Boolean = false
    var subcomment: ArrayList<CommentSubInfo> = ArrayList()

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(GsonHelper.getInstance().toJson(this))
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CommentPageData> = object : Parcelable.Creator<CommentPageData> {
            override fun createFromParcel(source: Parcel): CommentPageData =
                    GsonHelper.getInstance().fromJson(source.readString(), CommentPageData::class.java) ?: CommentPageData()

            override fun newArray(size: Int): Array<CommentPageData?> = arrayOfNulls(size)
        }
    }
}
