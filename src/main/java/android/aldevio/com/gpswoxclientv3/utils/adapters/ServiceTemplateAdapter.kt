package android.aldevio.com.gpswoxclientv3.utils.adapters

import android.aldevio.com.gpswoxclientv3.models.services.checklist.TemplateData

/**
 * Checklist templates, in the same row layout as the services: name and type, edit and delete.
 */
class ServiceTemplateAdapter(
    editClick: (TemplateData) -> Unit,
    deleteClick: (TemplateData) -> Unit
) : ServiceRowsAdapter<TemplateData>({ it.id }, { it.name to (it.type.getCorrectItemType() ?: "Unknown type") }, editClick, deleteClick)
