package android.aldevio.com.gpswoxclientv3.models.setup.gprs_sms_template

/** The answer of get_user_gprs_templates; no screen reads it yet. */
class UserGprsTemplatesResponse
