package com.meta.spatial.media

/** The media player's name for the controls manager it drives. */
typealias Controls = MediaControlsManager
