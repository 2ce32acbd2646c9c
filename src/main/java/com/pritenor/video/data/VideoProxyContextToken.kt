/*
 * Kodein type token that identifies a Context binding for VideoProxyRepository construction.
 */
package com.pritenor.video.data

import android.content.Context
import com.github.salomonbrys.kodein.TypeReference

class VideoProxyContextToken : TypeReference<Context>()
