/*
 * Abstract View base for previews, adding nothing beyond the Context constructor.
 */
package app.ui.view;

import android.content.Context;
import android.view.View;

public abstract class AbstractPreviewView extends View {

    public AbstractPreviewView(Context context) {
        super(context);
    }
}
