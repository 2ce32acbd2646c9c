/*
 * Carries a CommonAuthor like ClickToCommunityEvent, yet remains a separate, distinguishable type.
 */
package com.pritenor.video.events

import com.pritenor.video.data.models.jsondata.common.CommonAuthor

data class StartToCommunityEvent (val author: CommonAuthor)
