/*
 * Makes a WebView built in code the whole content view, then loads the policy address into it; no
 * layout file is involved.
 */
package topin.fire.text.frame;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the privacy policy page at TopIn_Const.PRIVACY_POLICY2.
 */
public class FireActivityPrivacyPolicy extends Activity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(TopIn_Const.PRIVACY_POLICY2);
    }
}
