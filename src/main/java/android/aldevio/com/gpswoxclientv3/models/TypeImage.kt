/*
 * Open, mutable holder of a name, image id and integer type.
 */
package android.aldevio.com.gpswoxclientv3.models

open class TypeImage(var name: String,
                      var imageId: Int,
                      var type: Int)
