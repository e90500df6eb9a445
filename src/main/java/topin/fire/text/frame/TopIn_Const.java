/*
 * Shared app-wide settings: Facebook placement ids, store and privacy strings, and the flag that
 * controls loading the exit screen's interstitial.
 */
package topin.fire.text.frame;

public class TopIn_Const {
    public static final String PHOTO_ALBUM = "Fire Text Photo Frame";

    public static String FB_INTRESTITIAL_AD_PUB_ID = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    public static String FB_NATIVE_PUB_ID = "YOUR_FB_NATIVE_PLACEMENT_ID";
    public static String FB_BANNER_PUB_ID = "YOUR_FB_BANNER_PLACEMENT_ID";
    public static String MORE_APP="https://play.google.com/store/apps/developer?id=Sample Developer";
    /**
     * An HTML anchor that both ad screens render through Html.fromHtml.
     */
    public static String PRIVACY_POLICY="<a href='http://privacy.example/privacy-policy.html'>Ads by Sample Developer</a>";
    public static String PRIVACY_POLICY2="http://privacy.example/privacy-policy.html";
    public static boolean isActive_adMob =true;



}
