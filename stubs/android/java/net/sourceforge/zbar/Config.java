/*
 * Stand-in for ZBar's Android binding (net.sourceforge.zbar, served only as native Android code):
 * the configuration keys that ScannerActivity passes to ImageScanner.setConfig.
 */
package net.sourceforge.zbar;

public class Config {
    public static final int ENABLE = 0;
    public static final int X_DENSITY = 0x100;
    public static final int Y_DENSITY = 0x101;
}
