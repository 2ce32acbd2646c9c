/*
 * Kodein type token that identifies an Android Context binding by its generic type.
 */
package com.pritenor.video.data

import android.content.Context
import com.github.salomonbrys.kodein.TypeReference

class ApiClientContextToken : TypeReference<Context>()
