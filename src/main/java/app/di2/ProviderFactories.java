/*
 * Static helpers that each return a new dialog or sheet on every call, with no arguments and no
 * shared state.
 */
package app.di2;

import app.dialogs.ActionSheet;
import app.dialogs.MessageBottomSheet;
import app.dialogs.MessageDialog;

public abstract class ProviderFactories implements javax.inject.Provider<Object> {
public static ActionSheet createBuilder() {
return new ActionSheet();
}
public static MessageBottomSheet createPresenter() {
return new MessageBottomSheet();
}
public static MessageDialog createTracker() {
return new MessageDialog();
}
}
