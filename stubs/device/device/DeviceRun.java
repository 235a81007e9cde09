/*
 * The start: runs the game in the device stand-in for -Dseconds, taps what -Dtaps names, then prints
 * what is on the screen and the app's log.  Taps are separated by ';', each a screen point "x,y", a
 * drag "x,y>x,y", or the text or region name of something on the screen; the game runs 1.5 s after each.
 */
package device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DeviceRun {
    @Test
    public void start() {
        long end = System.nanoTime() + (long) (Float.parseFloat(System.getProperty("seconds", "10")) * 1e9);
        Device device = new Device();
        device.run(2);
        for (String tap : System.getProperty("taps", "").split(";")) {
            tap = tap.trim();
            if (tap.isEmpty()) {
                continue;
            }
            System.out.println("tap " + tap);
            String[] points = tap.split(">");
            if (points.length == 2) {
                String[] from = points[0].split(",");
                String[] to = points[1].split(",");
                device.drag(Float.parseFloat(from[0]), Float.parseFloat(from[1]), Float.parseFloat(to[0]), Float.parseFloat(to[1]));
            } else if (tap.matches("[0-9.]+,[0-9.]+")) {
                device.tap(Float.parseFloat(tap.split(",")[0]), Float.parseFloat(tap.split(",")[1]));
            } else {
                device.tap(tap);
            }
            device.run(1.5f);
        }
        device.run(Math.max(0, (end - System.nanoTime()) / 1e9f));
        System.out.println("== log ==");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.type + " " + item.tag + ": " + item.msg + (item.throwable != null ? " " + item.throwable : ""));
        }
        System.out.println("== screen ==");
        device.screen().forEach(System.out::println);
    }
}
