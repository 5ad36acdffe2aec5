package com.meta.spatial.toolkit

/** A glXF file whose content cannot be turned into nodes. */
class ModelParsingException(cause: Throwable) : Exception(cause.message, cause)
