/*
 * Abstract BaseContentDelegate subclass; constructing any subclass ends in the exception from
 * Errors.createAndThrow.
 */
package com.facebook.secure.content.base

import app.support.BaseContentDelegate
import app.support.DelegateConfig
import app.support.Errors

abstract class AbstractContentProviderDelegate(config: DelegateConfig) : BaseContentDelegate() {
    init {
        throw Errors.createAndThrow()
    }
}
