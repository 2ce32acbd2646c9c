package com.pritenor.video.data.models.jsondata.common

/**
 * The advert's "display_type" object; no caller reads its fields.
 */
class DisplayType
