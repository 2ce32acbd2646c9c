package com.pritenor.video.events

/**
 * A page of the play screen asks to go back, as the back key does.
 */
class SingleFragmentBackEvent
