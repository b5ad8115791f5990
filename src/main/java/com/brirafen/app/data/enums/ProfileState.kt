/*
 * Thirteen profile states as lowercase enum constants; valueOf only matches a name with this exact
 * spelling and case.
 */
package com.brirafen.app.data.enums

enum class ProfileState{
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
