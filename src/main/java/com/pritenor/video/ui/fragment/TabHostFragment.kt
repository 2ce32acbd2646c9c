package com.pritenor.video.ui.fragment

/**
 * Hosts the bottom tabs (home, subscriptions, messages, mine); the pages a tab starts go through it.
 */
class TabHostFragment : BaseFragment()

fun createTabHostFragment() = TabHostFragment()
