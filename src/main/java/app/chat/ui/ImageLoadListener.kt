package app.chat.ui

import android.graphics.drawable.Drawable

/**
 * Both overrides have empty bodies, so load results are ignored here.
 */
class ImageLoadListener : p2.e_2<Drawable> {
    override fun b(target: q2.c_2) {
    }

    override fun a(resource: Drawable, model: Any, dataSource: Y1.a_2) {
    }
}
