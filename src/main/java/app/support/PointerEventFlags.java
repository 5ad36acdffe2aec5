/*
 * Each event takes two adjacent numbers: the bubbling form is even and its capture form is the
 * next odd number, as with MOVE 4 and MOVE_CAPTURE 5. As boxed Integer fields they are not
 * compile-time constants and are read at run time.
 */
package app.support;

/**
 * The pointer events a view can listen for, as the bit numbers the generated prop setters hand to
 * BaseViewManager.A0R with the view's on&lt;Event&gt; prop.
 */
public final class PointerEventFlags {
    private PointerEventFlags() {}

    public static final Integer ENTER = 0;
    public static final Integer ENTER_CAPTURE = 1;
    public static final Integer LEAVE = 2;
    public static final Integer LEAVE_CAPTURE = 3;
    public static final Integer MOVE = 4;
    public static final Integer MOVE_CAPTURE = 5;
    public static final Integer OVER = 6;
    public static final Integer OVER_CAPTURE = 7;
    public static final Integer OUT = 8;
    public static final Integer OUT_CAPTURE = 9;
    public static final Integer CLICK = 10;
    public static final Integer CLICK_CAPTURE = 11;
}
