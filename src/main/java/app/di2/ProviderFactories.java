package app.di2;

import app.dialogs.ActionSheet;
import app.dialogs.MessageBottomSheet;
import app.dialogs.MessageDialog;

public abstract class ProviderFactories implements s8.a_2 {
public static ActionSheet createBuilder() {
return new ActionSheet(0);
}
public static MessageBottomSheet createPresenter() {
return new MessageBottomSheet(0);
}
public static MessageDialog createTracker() {
return new MessageDialog(0);
}
}
