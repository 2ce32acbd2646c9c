/*
 * Captures the OrientationManager type as a Kodein TypeReference for dependency lookups.
 */
package com.pritenor.video.ui.fragment.draggablevideo

import com.github.salomonbrys.kodein.TypeReference
import com.pritenor.video.manager.OrientationManager

class OrientationManagerTypeToken:TypeReference<OrientationManager>()
