/*
 * Implements e_2 with empty bodies, so onSuccess and a(Exception) do nothing.
 */
package com.dranorex.app.ui.home

import e.l.a.e_2

class ThirdEmptyFailureListener : e_2 {
    override fun onSuccess() {
    }

    override fun a(e: Exception) {
    }
}
