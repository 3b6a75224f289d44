package com.velrotor.reader.base.parsers

import android.widget.Toast
import kotlinx.coroutines.CoroutineScope

// Shows the given toast from within a coroutine
internal class DeepLinkParserCatalogNotFoundToast(
    private val toast: Toast
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        toast.show()
    }
}
