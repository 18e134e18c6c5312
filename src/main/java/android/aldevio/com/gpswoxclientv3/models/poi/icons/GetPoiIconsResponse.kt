package android.aldevio.com.gpswoxclientv3.models.poi.icons

/** The answer of get_map_icons; no screen reads it yet. */
class GetPoiIconsResponse
