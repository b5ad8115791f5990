package app.webview

/** The fragment component's entry for WebViewFragment, which has no injected fields. */
interface WebViewFragmentInjector
