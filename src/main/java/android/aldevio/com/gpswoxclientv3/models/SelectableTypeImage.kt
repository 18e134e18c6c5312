/*
 * Extends TypeImage with a mutable selection flag; not a data class, so equality is by reference.
 */
package android.aldevio.com.gpswoxclientv3.models

class SelectableTypeImage(
    name: String,
    imageId: Int,
    type: Int,
    var isSelected: Boolean
) : TypeImage(name, imageId, type)
