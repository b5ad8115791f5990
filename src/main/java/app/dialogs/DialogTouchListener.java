package app.dialogs;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dismisses the dialog on a single-finger tap; a second finger going down cancels the dismissal.
 * Always returns {@code false} so the event is not consumed.
 */
public final class DialogTouchListener implements View.OnTouchListener {

    public final app.dialogs.ZoomImageDialog dialog;

    public DialogTouchListener(app.dialogs.ZoomImageDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {

        // The raw action is compared, so the second-pointer case matches only that exact action
        // value.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dialog.isZoomEnabled = true;
                break;
            case MotionEvent.ACTION_POINTER_2_DOWN:
                dialog.isZoomEnabled = false;
                break;
            case MotionEvent.ACTION_UP:
                // A tap that a second finger has interrupted does nothing. So does a tap after the
                // fragment's state has been saved.
                if (dialog.isZoomEnabled && !dialog.isStateSaved()) {
                    dialog.dismiss();
                }
                break;
        }
        // Returning false leaves the event to the view's other handlers.
        return false;
    }
}
