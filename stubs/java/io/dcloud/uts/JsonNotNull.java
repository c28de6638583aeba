/*
 * Stand-in for the DCloud app runtime's io.dcloud.uts.JsonNotNull; not the vendor's code.
 * Marks a property of a UTSObject that is never null in the script.
 */
package io.dcloud.uts;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface JsonNotNull {
}
