package com.meta.spatial.toolkit.inflate

/** The generic root loader */
class RootLoader : BaseLoader()
