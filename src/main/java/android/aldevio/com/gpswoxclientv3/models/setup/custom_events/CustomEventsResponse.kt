package android.aldevio.com.gpswoxclientv3.models.setup.custom_events

/** The answer of get_custom_events; no screen reads it yet. */
class CustomEventsResponse
