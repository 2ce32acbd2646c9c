/*
 * Declares a Kodein type token that carries the SpManager type.
 */
package com.pritenor.video.videoplayer.controller.internel

import com.github.salomonbrys.kodein.TypeReference
import com.pritenor.video.manager.SpManager

class SpManagerTypeToken : TypeReference<SpManager>()
