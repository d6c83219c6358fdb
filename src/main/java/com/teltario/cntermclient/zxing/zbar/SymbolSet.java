package com.teltario.cntermclient.zxing.zbar;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The symbols of the last ImageScanner.scanImage call, in the order they were found.
 */
public class SymbolSet implements Iterable<Symbol> {
    private final List<Symbol> symbols;

    SymbolSet(List<Symbol> symbols) {
        this.symbols = Collections.unmodifiableList(symbols);
    }

    @Override
    public Iterator<Symbol> iterator() {
        return symbols.iterator();
    }
}
