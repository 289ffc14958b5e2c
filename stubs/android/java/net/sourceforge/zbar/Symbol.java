/*
 * Stand-in for ZBar's Android binding (net.sourceforge.zbar): one decoded barcode. NONE stands for
 * every symbology in ImageScanner.setConfig.
 */
package net.sourceforge.zbar;

public class Symbol {
    public static final int NONE = 0;

    private final String data;

    Symbol(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
