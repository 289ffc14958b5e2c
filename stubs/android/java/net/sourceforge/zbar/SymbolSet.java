/*
 * Stand-in for ZBar's Android binding (net.sourceforge.zbar): the symbols of the last scan.
 */
package net.sourceforge.zbar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SymbolSet implements Iterable<Symbol> {
    private final List<Symbol> symbols;

    SymbolSet(List<Symbol> symbols) {
        this.symbols = new ArrayList<Symbol>(symbols);
    }

    @Override
    public Iterator<Symbol> iterator() {
        return symbols.iterator();
    }
}
