/*
 * Stand-in for the DCloud app runtime's io.dcloud.uts.UTSArray (a script array); not the vendor's
 * code. A plain ArrayList.
 */
package io.dcloud.uts;

import java.util.ArrayList;
import java.util.Collection;

public class UTSArray<E> extends ArrayList<E> {
    public UTSArray() {
        super();
    }

    public UTSArray(Collection<? extends E> items) {
        super(items);
    }
}
