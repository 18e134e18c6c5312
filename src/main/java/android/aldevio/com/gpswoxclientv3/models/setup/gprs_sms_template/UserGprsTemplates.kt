package android.aldevio.com.gpswoxclientv3.models.setup.gprs_sms_template

/** A page of the user's GPRS templates; no screen reads it yet. */
class UserGprsTemplates
