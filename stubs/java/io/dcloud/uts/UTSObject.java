/*
 * Stand-in for the DCloud app runtime's io.dcloud.uts.UTSObject (the base of the objects a
 * plug-in hands to the script); not the vendor's code. It prints as the JSON of its fields.
 */
package io.dcloud.uts;

import com.google.gson.Gson;

public class UTSObject {
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
