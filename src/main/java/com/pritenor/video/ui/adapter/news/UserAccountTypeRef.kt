/*
 * Type token that lets Kodein resolve the UserAccountManager binding for the view holder.
 */
package com.pritenor.video.ui.adapter.news

import com.github.salomonbrys.kodein.TypeReference
import com.pritenor.video.account.UserAccountManager

internal class UserAccountTypeRef : TypeReference<UserAccountManager>()
