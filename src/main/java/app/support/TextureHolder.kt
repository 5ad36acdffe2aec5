package app.support

import android.graphics.SurfaceTexture

/** A source texture the caller draws frames on; CallbackDispatcher case 46 releases it. */
class TextureHolder(var surfaceTexture: SurfaceTexture?, var textureId: Int)
