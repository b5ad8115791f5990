/*
 * Click handler for a LikedLockDialog whose behaviour depends on action: 0 sends a support email,
 * and any other value opens the app's store page and then dismisses the dialog.
 */
package app.dialogs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class MarketClickListener implements View.OnClickListener {

    public final int action;
    public final app.dialogs.LikedLockDialog fragment;

    public MarketClickListener(app.dialogs.LikedLockDialog fragment, int action) {
        super();
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {

        // For example, action 0 takes the email branch, while 1 or -1 takes the store branch.
        switch (action) {
            case 0: {
                final app.dialogs.LikedLockDialog fragment = this.fragment;
                // Unlike the store branch, this branch leaves the dialog open.
                new SendSupportEmail(fragment).send();
                break;
            }
            default: {
                final app.dialogs.LikedLockDialog fragment = this.fragment;
                // The store URI is built from the host activity's package name; requireActivity
                // throws if the fragment is not attached.
                Uri uri = Uri.parse("market://details?id=" + fragment.requireActivity().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    fragment.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app on this device handles store links.
                }
                // The dialog closes after the store intent has been started or found to have no handler.
                fragment.dismiss();
            }
        }
    }
}
