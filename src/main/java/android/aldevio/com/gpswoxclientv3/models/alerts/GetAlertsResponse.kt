package android.aldevio.com.gpswoxclientv3.models.alerts

/**
 * The get_alerts answer: {"items":{"alerts":[...]}}.
 */
data class GetAlertsResponse(val items: Items) {
    /**
     * Gson fills the alerts list by field name.
     */
    data class Items(val alerts: List<Alert>)
}
