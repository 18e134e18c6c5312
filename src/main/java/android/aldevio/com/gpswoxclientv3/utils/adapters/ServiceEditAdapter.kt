package android.aldevio.com.gpswoxclientv3.utils.adapters

import android.aldevio.com.gpswoxclientv3.models.services.Data

/** A device's services: name and expiry, edit and delete. */
class ServiceEditAdapter(
    onItemEdit: (Data) -> Unit,
    onItemDelete: (Data) -> Unit
) : ServiceRowsAdapter<Data>({ it.id }, { it.name to it.expires }, onItemEdit, onItemDelete)
