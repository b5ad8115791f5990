package app.webview

/** The fragment component's entry for ImagePickerFragment; BaseHiltFragment sets its fields. */
interface ImagePickerFragmentInjector
