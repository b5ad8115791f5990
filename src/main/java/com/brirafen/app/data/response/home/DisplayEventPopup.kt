/*
 * Describes an event popup with name, date, location, image, link and two button labels, all
 * defaulting to empty strings.
 */
package com.brirafen.app.data.response.home

data class DisplayEventPopup(
    val event_url: String = "",
    val event_subtext: String = "",
    val event_name: String = "",
    val image_url: String = "",
    val event_date: String = "",
    val event_location: String = "",
    val button_text_1: String = "",
    val button_text_2: String = ""
)
