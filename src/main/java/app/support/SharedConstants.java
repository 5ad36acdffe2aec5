/*
 * A static table: each Integer field re-exports one PointerEventFlags bit under a fixed name, and
 * one shared pool runs image fetches.
 */
package app.support;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Constants of the image manager: the pointer-event bits of its prop setter, and where fetches run. */
public final class SharedConstants {
    private SharedConstants() {}

    public static final Integer eventFlagMinus1898517556 = PointerEventFlags.ENTER_CAPTURE;
    public static final Integer eventFlagMinus1351902487 = PointerEventFlags.CLICK;
    public static final Integer eventFlagMinus1247970794 = PointerEventFlags.OUT_CAPTURE;
    public static final Integer eventFlagMinus1219666915 = PointerEventFlags.CLICK_CAPTURE;
    public static final Integer eventFlagMinus1036769289 = PointerEventFlags.MOVE_CAPTURE;
    public static final Integer eventFlagMinus112141555 = PointerEventFlags.LEAVE_CAPTURE;
    public static final Integer eventFlag17941018 = PointerEventFlags.ENTER;
    public static final Integer eventFlag24119801 = PointerEventFlags.LEAVE;
    public static final Integer eventFlag132353428 = PointerEventFlags.OVER_CAPTURE;
    public static final Integer eventFlag317346576 = PointerEventFlags.OUT;
    public static final Integer eventFlag1247744079 = PointerEventFlags.MOVE;
    public static final Integer eventFlag1247809874 = PointerEventFlags.OVER;

    /** The background threads that image fetches run on. */
    public static final ExecutorService controllerDefault = Executors.newCachedThreadPool(runnable -> {
        // The cached pool makes its threads on demand and reuses idle ones, and every thread it
        // makes gets this same name.
        Thread thread = new Thread(runnable, "image-fetch");
        // Daemon threads do not keep the JVM alive, so pending fetches never hold up exit.
        thread.setDaemon(true);
        return thread;
    });
}
