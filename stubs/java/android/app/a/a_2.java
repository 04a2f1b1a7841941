package android.app.a;

import android.content.Context;

/*
 * Stand-in for the device vendor's restriction manager that PolicyController drives. It is part of
 * the tablet's own system image (not a library any registry serves) and the code knows it only by
 * its obfuscated name. A plain stand-in: it keeps each switch it is given so the app's code runs.
 * a = Wi-Fi, b = USB debugging, c = data roaming, d = Bluetooth, e = camera.
 */
public class a_2 {
    private final Context context;
    private boolean wifi;
    private boolean usbDebugging;
    private boolean dataRoaming;
    private boolean bluetooth;
    private boolean camera;

    public a_2(Context context) {
        this.context = context;
    }

    public void a(boolean allowed) {
        wifi = allowed;
    }

    public void b(boolean allowed) {
        usbDebugging = allowed;
    }

    public void c(boolean allowed) {
        dataRoaming = allowed;
    }

    public void d(boolean allowed) {
        bluetooth = allowed;
    }

    public void e(boolean allowed) {
        camera = allowed;
    }
}
