/*
 * Lists thirteen profile states; valueOf lookups must match these lowercase, underscore-separated
 * names exactly.
 */
package com.dranorex.app.data.enums

enum class ProfileState {
    banned_state,
    image_inappropriate,
    pending,
    approved,
    disapproved,
    deactivated,
    awaiting_approval,
    image_pending_approval,
    pending_deactivated,
    disapproved_deactivated,
    pending_not_verified,
    disapproved_not_verified,
    disabled
}
