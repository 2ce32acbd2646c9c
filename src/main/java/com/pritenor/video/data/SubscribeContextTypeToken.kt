/*
 * Kodein TypeReference subclass that keeps Android's Context as its generic type at runtime.
 */
package com.pritenor.video.data

import android.content.Context
import com.github.salomonbrys.kodein.TypeReference

class SubscribeContextTypeToken : TypeReference<Context>()
