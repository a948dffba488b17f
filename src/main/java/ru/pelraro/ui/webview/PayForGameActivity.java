package ru.pelraro.ui.webview;

/**
 * Opens the url of its intent (extra_url), such as an abandoned cart's buy page, in a WebView, as
 * AuthorizedWebViewActivity does.
 */
public class PayForGameActivity extends AuthorizedWebViewActivity {
}
