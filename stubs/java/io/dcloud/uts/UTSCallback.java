/*
 * Stand-in for the DCloud app runtime's io.dcloud.uts.UTSCallback (a script function handed to
 * the plug-in); not the vendor's code. invoke calls the function the host gave it; fnJS is the
 * slot where the plug-in keeps its own wrapper of this callback.
 */
package io.dcloud.uts;

import java.util.function.Consumer;

public class UTSCallback {

    public Object fnJS;
    private final Consumer<Object[]> function;

    public UTSCallback(Consumer<Object[]> function) {
        this.function = function;
    }

    public void invoke(Object... args) {
        function.accept(args);
    }
}
