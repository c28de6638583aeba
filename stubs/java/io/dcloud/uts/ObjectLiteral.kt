/*
 * Stand-in for the DCloud app runtime's io.dcloud.uts._uO (how compiled script code writes an
 * object literal); not the vendor's code.
 */
package io.dcloud.uts

fun _uO(vararg properties: Pair<String, Any?>): UTSJSONObject = UTSJSONObject(mapOf(*properties))
