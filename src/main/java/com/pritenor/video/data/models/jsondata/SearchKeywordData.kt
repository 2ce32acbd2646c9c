package com.pritenor.video.data.models.jsondata

class SearchKeywordData {
    var keyword: String = ""
}
