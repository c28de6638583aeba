/*
 * Stand-in for the DCloud app runtime's io.dcloud.uts.UTSError (an error thrown to the script);
 * not the vendor's code.
 */
package io.dcloud.uts;

public class UTSError extends RuntimeException {
    public UTSError(String message) {
        super(message);
    }
}
