/*
 * A Kodein TypeReference subclass that captures the full VideoListRepository type so it can be
 * resolved.
 */
package com.pritenor.video.ui.adapter.homelist

import com.github.salomonbrys.kodein.TypeReference
import com.pritenor.video.data.repositories.VideoListRepository

class VideoCacheRepositoryTypeToken : TypeReference<VideoListRepository>()
