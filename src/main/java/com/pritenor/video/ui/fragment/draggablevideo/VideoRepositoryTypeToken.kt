/*
 * Captures the VideoRepository type as a Kodein TypeReference for dependency lookups.
 */
package com.pritenor.video.ui.fragment.draggablevideo

import com.github.salomonbrys.kodein.TypeReference
import com.pritenor.video.data.repositories.VideoRepository

class VideoRepositoryTypeToken:TypeReference<VideoRepository>()
