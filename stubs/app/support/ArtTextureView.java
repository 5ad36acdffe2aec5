// Stand-in for the ART surface's texture view (named app.support.ArtTextureView in the tree): the
// TextureView that ART shapes are drawn into. No vector renderer runs here.
package app.support;

import android.content.Context;
import android.view.TextureView;

public class ArtTextureView extends TextureView {
    public ArtTextureView(Context context) {
        super(context);
    }
}
