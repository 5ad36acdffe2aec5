/*
 * Maps a numeric id to a React view manager for the app package. The id is fixed at construction
 * but checked only when create runs, so an unknown id passes the constructor and then throws
 * IllegalArgumentException at create. Most cases construct a new manager on each call. Three cases
 * hand the context to a factory singleton's invoke instead. Only a few managers use the context
 * directly; the rest take no arguments, or take fixed flags and nulls.
 */
package X;

import app.support.UnimplementedViewManagerFactory;
import app.support.VideoPlayerViewManagerFactory;
import app.support.ManifestDynamicSurfaceFactory;
import app.support.OpaqueMarker;
import app.support.StereoLayerParams;
import com.facebook.catalyst.views.art.ARTShapeViewManager;
import com.facebook.catalyst.views.art.ARTSurfaceViewManager;
import com.facebook.catalyst.views.gradient.ReactAxialGradientManager;
import com.facebook.fbreact.fcrt.FcrtTrackerViewManager;
import com.facebook.fresco.vito.rn.ReactVitoImageManager;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.panelapp.circularprogressbar.CircularProgressBarViewManager;
import com.facebook.react.panelapp.dragdrop.receiver.DragAndDropReceiverViewManager;
import com.facebook.react.panelapp.dragdrop.wrapper.DragAndDropWrapperViewManager;
import com.facebook.react.panelapp.edgefade.EdgeFadeViewManager;
import com.facebook.react.panelapp.embeddedreactview.EmbeddedReactViewManager;
import com.facebook.react.panelapp.framenumberoverlay.FrameNumberOverlayViewManager;
import com.facebook.react.panelapp.marker.PanelAppMarkerViewManager;
import com.facebook.react.panelapp.ocherovideoplayer.controls.OCHeroMediaControlsViewManager;
import com.facebook.react.panelapp.ocphoto360panelviewer.OCPhoto360PanelViewerViewManager;
import com.facebook.react.panelapp.panelbuttoninput.PanelButtonInputViewManager;
import com.facebook.react.panelapp.panelgradient.PanelGradientViewManager;
import com.facebook.react.panelapp.stereoheifimageview.StereoHeifImageViewManager;
import com.facebook.react.panelapp.stereoview.StereoViewManager;
import com.facebook.react.panelapp.textinput.ActivityAppTextInputManager;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.views.modal.ReactModalHostManager;
import com.facebook.react.views.progressbar.ReactProgressBarViewManager;
import com.facebook.react.views.safeareaview.ReactSafeAreaViewManager;
import com.facebook.react.views.scroll.ReactHorizontalScrollContainerViewManager;
import com.facebook.react.views.switchview.ReactSwitchManager;
import com.facebook.react.views.text.ReactTextViewManager;
import com.facebook.react.views.text.SelectableTextViewManager;
import com.facebook.react.views.view.ReactViewManager;
import com.lorletix.ocui.ocspinnernative.OCSpinnerNativeViewManager;
import com.lorletix.ocui.ocsteppedprogressbarnative.OCSteppedProgressBarNativeViewManager;
import com.lorletix.react.blur.BlurViewManager;
import com.lorletix.react.scrollview.HorizontalScrollViewManager;
import com.lorletix.react.scrollview.ScrollViewManager;
import com.lorletix.react.swiperefresh.SwipeAndScrollRefreshLayoutManager;
import com.meta.react.components.cometrouteroverlay.CometRouterOverlayViewManager;
import com.meta.react.components.cutout.CutoutViewManager;
import com.meta.gaze.react.GazeInteractionViewManager;

/** Makes the app package's view manager with one id (the ids CommonReactPackage gives its names). */
public final class IdViewManagerFactory implements ViewManagerProvider<ReactApplicationContext, ViewManager<?, ?>> {
    /**
     * Chooses exactly one case of the switch in create; any value other than 0 to 29 or 42 to 50
     * only ever throws.
     */
    public final int id;

    public IdViewManagerFactory(int id) {
        this.id = id;
    }

    @Override
    public ViewManager<?, ?> create(ReactApplicationContext context) {
        // Nothing is cached, so every call to create runs the switch again and, in the
        // constructing cases, builds a separate manager.
        switch (id) {
            case 0: return new OCSpinnerNativeViewManager();
            case 1: return new OCSteppedProgressBarNativeViewManager();
            // Ids 2 and 12 both pass null and true, so the horizontal and vertical scroll managers
            // get the same setup.
            case 2: return new HorizontalScrollViewManager(null, true);
            case 3: return new CircularProgressBarViewManager();
            case 4: return new CutoutViewManager();
            case 5: return new FrameNumberOverlayViewManager();
            case 6: return new CometRouterOverlayViewManager();
            case 7: return new EmbeddedReactViewManager();
            case 8: return new OCHeroMediaControlsViewManager();
            case 9: return new OCPhoto360PanelViewerViewManager(null);
            // Ids 10, 11 and 46 pass the context to a singleton's invoke and return whatever it
            // produces.
            case 10: return VideoPlayerViewManagerFactory.INSTANCE.invoke(context);
            case 11: return ManifestDynamicSurfaceFactory.INSTANCE.invoke(context);
            case 12: return new ScrollViewManager(null, true);
            case 13: return new DragAndDropReceiverViewManager();
            case 14: return new DragAndDropWrapperViewManager();
            case 15: return new PanelAppMarkerViewManager();
            case 16: return new ReactAxialGradientManager();
            case 17: return new BlurViewManager();
            // The stereo manager gets a function that builds new StereoLayerParams from the
            // activity each time it is called; the function ignores its second argument.
            case 18: return new StereoViewManager((activity, unused) -> new StereoLayerParams(activity));
            case 19: return new StereoHeifImageViewManager();
            case 20: return new PanelButtonInputViewManager();
            case 21: return new PanelGradientViewManager(null);
            case 22: return new EdgeFadeViewManager();
            // The text input manager is the only constructor in this switch that is given the
            // context directly.
            case 23: return new ActivityAppTextInputManager(context);
            case 24: return new ReactModalHostManager();
            case 25: return new ReactHorizontalScrollContainerViewManager();
            // A new empty anonymous OpaqueMarker is created on every call, so no two image
            // managers share a marker instance.
            case 26: return new ReactVitoImageManager(new OpaqueMarker() {}, null);
            case 27: return new ReactProgressBarViewManager();
            case 28: return new ReactTextViewManager();
            case 29: return new SelectableTextViewManager();
            // The numbering jumps from 29 to 42; ids 30 through 41 reach the default case and
            // throw.
            case 42: return new ReactViewManager();
            case 43: return new ReactSwitchManager();
            case 44: return new SwipeAndScrollRefreshLayoutManager(0);
            case 45: return new ReactSafeAreaViewManager();
            case 46: return UnimplementedViewManagerFactory.INSTANCE.invoke(context);
            case 47: return new ARTSurfaceViewManager(null);
            case 48: return new ARTShapeViewManager(0);
            case 49: return new FcrtTrackerViewManager();
            case 50: return new GazeInteractionViewManager();
            // The message includes the id; for example, id 35 gives "Unknown view manager id 35".
            default: throw new IllegalArgumentException("Unknown view manager id " + id);
        }
    }
}
