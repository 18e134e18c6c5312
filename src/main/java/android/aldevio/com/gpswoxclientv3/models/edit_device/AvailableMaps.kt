package android.aldevio.com.gpswoxclientv3.models.edit_device

/** Read by no screen: kept only as the shape the server sends. */
class AvailableMaps
