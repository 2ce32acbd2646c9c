/*
 * Gives each of the four VideoResolution constants a case number from 1 to 4, indexed by ordinal,
 * so a switch can look up its branch. The two arrays are filled identically. Any constant not
 * assigned here keeps 0.
 */
package com.pritenor.video.videoplayer.utils;

import com.pritenor.video.videoplayer.player.VideoResolution;

// Ordinal-to-case tables used by switches over VideoResolution
public final class ResolutionMap {
    /**
     * Sized from values().length, so a constant added to the enum gets the default slot 0 until it
     * is given a number here.
     */
    public static final int[] $SwitchMap$com$pritenor$video$videoplayer$player$VideoResolution = new int[VideoResolution.values().length];
    public static final int[] $SwitchMap$com$pritenor$video$videoplayer$player$VideoResolution$;

    static {
        $SwitchMap$com$pritenor$video$videoplayer$player$VideoResolution[VideoResolution.RESOLUTION_LOW.ordinal()] = 1;
        $SwitchMap$com$pritenor$video$videoplayer$player$VideoResolution[VideoResolution.RESOLUTION_NORMAL.ordinal()] = 2;
        $SwitchMap$com$pritenor$video$videoplayer$player$VideoResolution[VideoResolution.RESOLUTION_HIGH.ordinal()] = 3;
        $SwitchMap$com$pritenor$video$videoplayer$player$VideoResolution[VideoResolution.RESOLUTION_SUPPER.ordinal()] = 4;
        // The second array is declared final with no initialiser, so it must be created in this
        // static block before it is filled.
        $SwitchMap$com$pritenor$video$videoplayer$player$VideoResolution$ = new int[VideoResolution.values().length];
        $SwitchMap$com$pritenor$video$videoplayer$player$VideoResolution$[VideoResolution.RESOLUTION_LOW.ordinal()] = 1;
        $SwitchMap$com$pritenor$video$videoplayer$player$VideoResolution$[VideoResolution.RESOLUTION_NORMAL.ordinal()] = 2;
        $SwitchMap$com$pritenor$video$videoplayer$player$VideoResolution$[VideoResolution.RESOLUTION_HIGH.ordinal()] = 3;
        $SwitchMap$com$pritenor$video$videoplayer$player$VideoResolution$[VideoResolution.RESOLUTION_SUPPER.ordinal()] = 4;
    }
}
