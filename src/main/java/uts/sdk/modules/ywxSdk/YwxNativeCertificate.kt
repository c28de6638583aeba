/*
 * Holds the result of a local certificate lookup: whether a certificate is stored and its openId.
 */
package uts.sdk.modules.ywxSdk

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class YwxNativeCertificate : UTSObject {
    @JsonNotNull
    open var exists: Boolean = false

    @JsonNotNull
    open var openId: String = ""

    constructor(exists: Boolean = false, openId: String) {
        this.exists = exists
        this.openId = openId
    }
}
