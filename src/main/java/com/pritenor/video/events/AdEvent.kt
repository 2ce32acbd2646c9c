package com.pritenor.video.events

import com.pritenor.video.data.models.jsondata.common.CommonAdvert
import java.util.ArrayList

/**
 * Posted on the event bus when a video's detail banners hold the comment-mini ad (position 999):
 * its adverts, for the comment area to show.
 */
data class AdEvent(val ad: ArrayList<CommonAdvert>)
