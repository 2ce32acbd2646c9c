/*
 * Captures the UserAccountManager type as a Kodein TypeReference for lookups.
 */
package com.pritenor.video.ui.fragment.draggablevideo

import com.github.salomonbrys.kodein.TypeReference
import com.pritenor.video.account.UserAccountManager

class AccountTypeToken:TypeReference<UserAccountManager>()
