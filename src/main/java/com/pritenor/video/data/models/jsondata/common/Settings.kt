package com.pritenor.video.data.models.jsondata.common

/**
 * The advert's "settings" object; no caller reads its fields.
 */
class Settings
