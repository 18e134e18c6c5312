package android.aldevio.com.gpswoxclientv3.models.setup.driver

/** The answer of get_user_drivers; no screen reads it yet. */
class DriversDataResponse
