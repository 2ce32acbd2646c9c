package com.pritenor.video.ui.fragment

/** The list of my favourite videos, as the Mine page opens it. */
fun createCollectFragment() = CollectFragment()
