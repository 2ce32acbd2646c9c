/*
 * Kodein module built from the DataModule initializer, for containers to import.
 */
package com.pritenor.video.data

import com.github.salomonbrys.kodein.Kodein

val dataModule = Kodein.Module(init = DataModule)
