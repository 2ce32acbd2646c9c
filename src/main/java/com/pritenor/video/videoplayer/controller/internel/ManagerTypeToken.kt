/*
 * Declares a Kodein type token that carries the OrientationManager type.
 */
package com.pritenor.video.videoplayer.controller.internel

import com.github.salomonbrys.kodein.TypeReference
import com.pritenor.video.manager.OrientationManager

class ManagerTypeToken : TypeReference<OrientationManager>()
