/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package topin.fire.text.frame;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "topin.fire.text.frame.permission.C2D_MESSAGE";
    }
}
