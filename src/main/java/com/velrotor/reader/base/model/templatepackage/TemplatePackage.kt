package com.velrotor.reader.base.model.templatepackage

/**
 * A downloaded article template package of a customer's title folder, as the database keeps it:
 * [hash] is its version, [path] where it lies on the device.
 */
data class TemplatePackage(val customer: String, val folderID: String, val hash: String?, val path: String?) {

    fun getTemplateName(): String = folderID

    fun getTemplateVersion(): String? = hash

    fun getTemplateLocation(): String? = path
}
