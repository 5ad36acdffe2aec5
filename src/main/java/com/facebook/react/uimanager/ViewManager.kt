/*
 * Builds native views for a React Native surface and routes each manager subclass to its own
 * setup, props delegate, state handling and reported name, using chains of `is` checks on this.
 * A0W is the creation path. It reuses a pooled view for the surface or builds a new one, then sets
 * the id, attaches listeners through A0g, applies props through A0f, and passes state through A0Y,
 * handing any non-null result to A0h. The pool in A01 exists only after A0b runs with view
 * recycling enabled. A0W creates an empty stack for a surface on first use, A0d pushes dropped
 * views onto that stack, and A0c discards it. In every chain the first matching check wins, so a
 * subclass has to be tested before its superclass.
 */
package com.facebook.react.uimanager

import X.AccessibilityLinks
import X.AccessibilityRoleConstants
import X.AccessibilityUtils
import app.support.MaskedEditText as AppTextInputView
import app.support.ArtTextureView
import X.AxialGradientView
import X.ReactViewGroup as BasicViewGroup
import app.support.BlurView as BlurMaskView
import app.support.BackgroundRootBlurView as BlurRootView
import support.CircularProgressBarView
import X.CodegenException
import X.CodegenViewManager
import app.support.CometRouterOverlayView
import app.support.CommonUtils
import app.support.CutoutView
import X.DefaultViewManagerDelegate
import app.support.DragAndDropReceiverView
import app.support.DragAndDropWrapperView
import app.support.DragAndDropReceiverDragListener as DragListener
import app.support.DynamicSurfaceView
import app.support.EdgeFadeView
import app.support.EmbeddedReactView
import app.support.EmptyValues
import com.facebook.react.uimanager.UIManagerHelper
import app.support.ExceptionFactory
import app.support.TrackerView as FcrtTrackerView
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlags
import app.support.FeatureGate
import X.FloatingView
import X.FocusChangeWrapper
import app.support.FrameNumberOverlayView
import app.support.GazeInteractionView
import app.support.HeroVideoPlayerCommandsDelegate as HeroVideoPlayerDelegate
import X.IndexedCallback
import X.LinkAccessibilityDelegate
import app.support.LogUtils
import app.support.MapUtils
import X.MeshView
import X.ModalDismissListener
import app.support.ModalHostView
import app.support.DialogShowListener as ModalShowListener
import X.Model3DView
import com.facebook.react.bridge.ReactApplicationContext
import X.NativeTextView
import X.Photo360PanelView as OCPhoto360PanelView
import app.support.ObjectFactory
import X.OculusHorizontalScrollView
import app.support.ReactScrollViewImpl as OculusScrollView
import app.support.PanelAppMarkerView
import X.PanelButtonInputView
import app.support.PanelGradientViewManagerDelegate as PanelGradientDelegate
import app.support.PanelGradientView
import app.support.Photo360ViewManagerDelegate as Photo360Delegate
import X.PixelUtils
import X.ProgressBarView
import app.support.ReactShadowNodeRef as PropsDiff
import X.ReactHorizontalScrollViewImpl
import X.ReactLogger
import app.support.ReactScrollViewBase as ReactScrollViewImpl
import X.SafeAreaView
import X.ScrollViewHelper
import X.ScrollViewScrollState
import X.ScrollViewWithState
import X.StateDataReceiver
import app.support.StereoHeifImageView
import app.support.StereoAttachedView as StereoView
import app.support.StringBuilderUtils
import app.support.StringHelper
import X.SurfaceViewWrapper
import X.SwipeAndScrollRefreshView
import X.SwipeListener
import X.SwipeRefreshHost
import X.SwitchView
import X.TargetedCallback
import X.TextAttributeParser
import X.TextInputEditorActionListener
import X.TextInputFocusListener
import app.support.CustomEditText as TextInputView
import X.TextInputWatcher
import X.TextLayoutBuilder
import X.TextState
import com.facebook.react.uimanager.ThemedReactContext
import app.support.ThrowHelper
import X.TraceSection
import X.UnimplementedView
import app.support.VideoPlayerView
import com.facebook.react.bridge.BaseJavaModule
import com.facebook.react.uimanager.ViewManagerDelegate
import com.facebook.react.uimanager.StateWrapper
import app.support.ViewUtils
import X.ViewVisibility
import app.support.VitoImageView
import X.VolumetricWindowView

import android.content.Context
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextDirectionHeuristics
import android.text.method.KeyListener
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout

import com.facebook.catalyst.views.art.ARTSurfaceViewManager
import com.facebook.catalyst.views.gradient.ReactAxialGradientManager
import com.facebook.fbreact.fcrt.FcrtTrackerViewManager
import com.facebook.fresco.vito.rn.ReactVitoImageManager
import com.facebook.react.bridge.ReactSoftExceptionLogger
import com.facebook.react.fabric.StateWrapperImpl
import com.facebook.react.panelapp.DynamicSurfaceManager
import com.facebook.react.panelapp.circularprogressbar.CircularProgressBarViewManager
import com.facebook.react.panelapp.dragdrop.receiver.DragAndDropReceiverViewManager
import com.facebook.react.panelapp.dragdrop.wrapper.DragAndDropWrapperViewManager
import com.facebook.react.panelapp.edgefade.EdgeFadeViewManager
import com.facebook.react.panelapp.embeddedreactview.EmbeddedReactViewManager
import com.facebook.react.panelapp.framenumberoverlay.FrameNumberOverlayViewManager
import com.facebook.react.panelapp.marker.PanelAppMarkerViewManager
import com.facebook.react.panelapp.ocherovideoplayer.OCHeroVideoPlayerViewManager
import com.facebook.react.panelapp.ocherovideoplayer.controls.OCHeroMediaControlsContainerView
import com.facebook.react.panelapp.ocherovideoplayer.controls.OCHeroMediaControlsViewManager
import com.facebook.react.panelapp.ocphoto360panelviewer.OCPhoto360PanelViewerViewManager
import com.facebook.react.panelapp.panelbuttoninput.PanelButtonInputViewManager
import com.facebook.react.panelapp.panelgradient.PanelGradientViewManager
import com.facebook.react.panelapp.stereoheifimageview.StereoHeifImageViewManager
import com.facebook.react.panelapp.stereoview.StereoViewManager
import com.facebook.react.panelapp.textinput.ActivityAppTextInputManager
import com.facebook.react.panelapp.video.ReactVideoPlayerViewManager
import com.facebook.react.views.modal.ReactModalHostManager
import com.facebook.react.views.progressbar.ReactProgressBarViewManager
import com.facebook.react.views.safeareaview.ReactSafeAreaViewManager
import com.facebook.react.views.scroll.ReactHorizontalScrollContainerViewManager
import com.facebook.react.views.scroll.ReactHorizontalScrollViewManager
import com.facebook.react.views.scroll.ReactScrollViewManager
import com.facebook.react.views.swiperefresh.SwipeRefreshLayoutManager
import com.facebook.react.views.switchview.ReactSwitchManager
import com.facebook.react.views.text.PreparedLayout
import com.facebook.react.views.text.PreparedLayoutTextView
import com.facebook.react.views.text.PreparedLayoutTextViewManager
import com.facebook.react.views.text.ReactTextViewManager
import com.facebook.react.views.text.SelectableTextViewManager
import com.facebook.react.views.textinput.ReactTextInputManager
import com.facebook.react.views.unimplementedview.ReactUnimplementedViewManager
import com.facebook.react.views.view.ReactViewManager
import com.facebook.systrace.Systrace
import com.meta.gaze.react.GazeInteractionViewManager
import com.meta.react.components.cometrouteroverlay.CometRouterOverlayViewManager
import com.meta.react.components.cutout.CutoutViewManager
import com.lorletix.horizonmediaplayer.R
import com.lorletix.ocui.ocspinnernative.OCSpinnerNativeViewManager
import com.lorletix.ocui.ocsteppedprogressbarnative.OCSteppedProgressBarNativeViewManager
import com.lorletix.ocui.view.performance.OCProgressBar
import com.lorletix.ocui.view.performance.OCSpinner
import com.lorletix.react.blur.BlurViewManager
import com.lorletix.react.modules.components.FloatingViewManager
import com.lorletix.react.modules.components.MeshViewManager
import com.lorletix.react.modules.components.Model3DViewManager
import com.lorletix.react.modules.components.SurfaceViewManager
import com.lorletix.react.modules.components.VolumetricWindowViewManager
import com.lorletix.react.scrollview.HorizontalScrollViewManager
import com.lorletix.react.scrollview.ScrollViewManager
import com.lorletix.react.swiperefresh.SwipeAndScrollRefreshLayoutManager

import java.util.Stack

/**
 * A manager that matches no branch gets each chain's fallback: an exception in A0W,
 * DefaultViewManagerDelegate in A0X, null in A0Y, "ARTShape" in getName. In A0h it gets a no-op if
 * it is a ViewGroupManager, SimpleViewManager, switch, progress bar or video player manager, and
 * an exception otherwise. The type parameter C is not used by any member shown here.
 */
@Suppress("UNCHECKED_CAST")
public abstract class ViewManager<T : View, C : ReactShadowNode<*>> : BaseJavaModule {
   /**
    * Props delegate cache. A0f fills it from A0X on its first call and reuses it for every later
    * props update. A0X never reads it, so calling A0X directly can build a fresh delegate.
    */
   @JvmField
   public var A00: ViewManagerDelegate<T>? = null

   /**
    * Recycling pool keyed by surface id. It stays null unless A0b runs while the
    * enableViewRecycling flag is on, and while it is null A0W always builds new views and A0d
    * pools nothing.
    */
   @JvmField
   public var A01: MutableMap<Int, Stack<T>>? = null

   /**
    * Passes a null application context to BaseJavaModule.
    */
   public constructor() : super(null)

   public constructor(context: ReactApplicationContext?) : super(context)

   /**
    * A0d calls this with a dropped view and its ThemedReactContext and pushes the returned view
    * into that surface's pool. Returning null keeps the view out of the pool.
    */
   public abstract fun A0V(view: View, context: ThemedReactContext): View?

   public open fun A0W(props: PropsDiff?, stateWrapper: StateWrapper?, context: ThemedReactContext, id: Int): View {
      // The surface id of the creating context is the pool key, so views are only ever reused
      // within the surface they were created for.
      val surfaceId = context.surfaceId
      val view: View = run createView@{
         // Reuse a recycled view of this surface when one is available.
         val map = A01
         if (map != null) {
            val key = surfaceId
            // Creating the empty stack here is what later lets A0d pool drops for this surface. A
            // surface that never passed through A0W after A0b has no stack, and its dropped views
            // are discarded.
            if (!map.containsKey(key)) {
               map[key] = Stack()
            }
            val stack = map[key]
            if (stack != null && !stack.empty()) {
               val recycled: View = stack.pop()
               // The detach from the old parent runs only under the flag. The same flag also gates
               // pool creation in A0b.
               if (ReactNativeFeatureFlags.flags.enableViewRecycling()) {
                  ViewUtils.detachFromParent(recycled)
               }
               // A recycled view skips all manager-specific construction below but still goes
               // through setId, A0g, A0f and the state steps after this block, exactly like a new
               // view.
               return@createView recycled
            }
         }
         // Order matters in this chain. For example, ActivityAppTextInputManager is handled inside
         // the ReactTextInputManager branch, and scroll and horizontal-scroll managers are matched
         // before the generic fallbacks.
         if (this is ReactTextViewManager) {
            val textView = NativeTextView(context, null, android.R.attr.textViewStyle)
            textView.overflowMode = ViewVisibility.VISIBLE
            NativeTextView.initView(textView)
            return@createView textView
         }
         if (this is PreparedLayoutTextViewManager) {
            val textView = PreparedLayoutTextView(context)
            textView.A04 = EmptyValues.EMPTY
            textView.A00 = ViewVisibility.VISIBLE
            textView.setWillNotDraw(false)
            return@createView textView
         }
         if (this is ReactSwitchManager) {
            val switchView = SwitchView(context)
            switchView.allowStateChange = true
            switchView.setShowText(false)
            return@createView switchView
         }
         if (this is ReactProgressBarViewManager) {
            val progressBar = ProgressBarView(context)
            progressBar.indeterminate = true
            progressBar.animating = true
            return@createView progressBar
         }
         if (this is ReactVideoPlayerViewManager) {
            return@createView VideoPlayerView(context)
         }
         if (this is ReactTextInputManager) {
            // This subclass gets a plain view without the input-type, return-key and layout-params
            // setup that other text input managers get below.
            if (this is ActivityAppTextInputManager) {
               return@createView AppTextInputView(context)
            }
            val textInput = TextInputView(context)
            // Only the 0x20000 bit is cleared from the view's starting input type; every other bit
            // is kept.
            textInput.inputType = textInput.inputType and 0x20000.inv()
            textInput.setReturnKeyType("done")
            textInput.layoutParams = ViewGroup.LayoutParams(-2, -2)
            return@createView textInput
         }
         if (this is VolumetricWindowViewManager) {
            return@createView VolumetricWindowView(context)
         }
         if (this is SurfaceViewManager) {
            return@createView SurfaceViewWrapper(context)
         }
         if (this is Model3DViewManager) {
            val model = Model3DView(context)
            model.scale = 1.0f
            return@createView model
         }
         if (this is MeshViewManager) {
            val mesh = MeshView(context)
            mesh.items = EmptyValues.EMPTY
            return@createView mesh
         }
         if (this is FloatingViewManager) {
            // The gate is read on every creation, so views built by one FloatingViewManager can be
            // of either class if the gate changes at runtime.
            if (FeatureGate.isEnabled(FloatingViewManager.defaultEnabled)) {
               return@createView FloatingView(context)
            }
            return@createView BasicViewGroup(context)
         }
         if (this is BlurViewManager) {
            val manager = this as BlurViewManager
            // blurType must be set on the manager before any view is created. A null value throws.
            // "backgroundMask" gives the mask view and "backgroundRoot" gives the root view, both
            // built with manager.blurState. Any other string is logged and then throws.
            val type = manager.blurType ?: throw ExceptionFactory.illegalState("Missing type prop for BlurViewManager")
            if (type != "backgroundMask") {
               if (type != "backgroundRoot") {
                  ReactLogger.logFormatted("Blur", "Blur type \"%s\" is not supported.", type)
                  throw ExceptionFactory.illegalState("Unsupported type sent to BlurViewManager")
               }
               return@createView BlurRootView(context, manager.blurState)
            }
            return@createView BlurMaskView(context, manager.blurState)
         }
         if (this is CutoutViewManager) {
            return@createView CutoutView(context)
         }
         if (this is CometRouterOverlayViewManager) {
            return@createView CometRouterOverlayView(context)
         }
         if (this is GazeInteractionViewManager) {
            return@createView GazeInteractionView(context)
         }
         // Subclasses of ReactViewManager that have no branch above, such as
         // ReactHorizontalScrollContainerViewManager, which getName tests inside this type, also
         // end up here and get a BasicViewGroup.
         if (this is ReactViewManager) {
            return@createView BasicViewGroup(context)
         }
         if (this is ReactUnimplementedViewManager) {
            return@createView UnimplementedView(context)
         }
         if (this is SwipeRefreshLayoutManager) {
            // Only the SwipeAndScrollRefreshLayoutManager subclass can create a view. Any other
            // SwipeRefreshLayoutManager throws through ThrowHelper.
            if (this !is SwipeAndScrollRefreshLayoutManager) {
               throw ThrowHelper.createAndThrow()
            }
            return@createView SwipeAndScrollRefreshView(context)
         }
         if (this is ReactScrollViewManager) {
            val manager = this as ReactScrollViewManager
            // The ScrollViewManager subclass also passes its useDefaultFps setting, which the base
            // scroll view constructor does not take. The horizontal branch below follows the same
            // split.
            if (manager is ScrollViewManager) {
               return@createView OculusScrollView(context, (manager as ScrollViewManager).A00, manager.useDefaultFps)
            }
            return@createView ReactScrollViewImpl(context, manager.A00)
         }
         if (this is ReactHorizontalScrollViewManager) {
            val manager = this as ReactHorizontalScrollViewManager
            if (manager is HorizontalScrollViewManager) {
               return@createView OculusHorizontalScrollView(context, (manager as HorizontalScrollViewManager).A00, manager.useDefaultFps)
            }
            return@createView ReactHorizontalScrollViewImpl(context, manager.A00)
         }
         if (this is ReactSafeAreaViewManager) {
            return@createView SafeAreaView(context)
         }
         if (this is ReactModalHostManager) {
            return@createView ModalHostView(context)
         }
         if (this is RootViewManager) {
            return@createView FrameLayout(context)
         }
         if (this is StereoViewManager) {
            return@createView StereoView(context, (this as StereoViewManager).viewFactory)
         }
         if (this is PanelButtonInputViewManager) {
            return@createView PanelButtonInputView(context)
         }
         if (this is OCHeroMediaControlsViewManager) {
            return@createView OCHeroMediaControlsContainerView(context)
         }
         if (this is OCHeroVideoPlayerViewManager) {
            // A0W can never build this manager's view; every call throws.
            throw ExceptionFactory.unsupported("Use createViewInstance with initialProps instead")
         }
         if (this is EmbeddedReactViewManager) {
            return@createView EmbeddedReactView(context)
         }
         if (this is EdgeFadeViewManager) {
            return@createView EdgeFadeView(context)
         }
         if (this is DragAndDropWrapperViewManager) {
            return@createView DragAndDropWrapperView(context)
         }
         if (this is DragAndDropReceiverViewManager) {
            val receiver = DragAndDropReceiverView(context)
            // The drag listener is built around the receiver view itself, so drag events reach the
            // same view that carries the listener.
            receiver.setOnDragListener(DragListener(receiver))
            return@createView receiver
         }
         if (this is DynamicSurfaceManager) {
            return@createView DynamicSurfaceView(context, this as DynamicSurfaceManager)
         }
         if (this is OCSteppedProgressBarNativeViewManager) {
            val bar = OCProgressBar(context, null, R.attr.ocProgressBarStyle, 0)
            bar.setProgressMode(1)
            return@createView bar
         }
         if (this is OCSpinnerNativeViewManager) {
            return@createView OCSpinner(context)
         }
         if (this is StereoHeifImageViewManager) {
            val heifView = StereoHeifImageView(context)
            heifView.onLoadStart = TargetedCallback(context, 6, heifView)
            heifView.onLoadEnd = TargetedCallback(context, 7, heifView)
            heifView.onError = IndexedCallback(context, 1, heifView)
            return@createView heifView
         }
         if (this is PanelGradientViewManager) {
            return@createView PanelGradientView(context)
         }
         if (this is OCPhoto360PanelViewerViewManager) {
            return@createView OCPhoto360PanelView(context, null, 0)
         }
         if (this is PanelAppMarkerViewManager) {
            return@createView PanelAppMarkerView(context)
         }
         if (this is FrameNumberOverlayViewManager) {
            return@createView FrameNumberOverlayView(context)
         }
         if (this is CircularProgressBarViewManager) {
            return@createView CircularProgressBarView(context)
         }
         if (this is ReactVitoImageManager) {
            val manager = this as ReactVitoImageManager
            // The caller context is derived from the themed context's callerContext through
            // manager.config. The manager's prefetcher is passed along as the view's config
            // argument.
            val callerContext = manager.config.createCallerContext(context.callerContext, null)
            val config = manager.prefetcher
            return@createView VitoImageView(context, config, callerContext)
         }
         if (this is FcrtTrackerViewManager) {
            return@createView FcrtTrackerView(context)
         }
         if (this is ReactAxialGradientManager) {
            return@createView AxialGradientView(context)
         }
         // Last resort of the chain. ARTSurfaceViewManager gets a texture view, and every other
         // manager that reached this point throws.
         if (this !is ARTSurfaceViewManager) {
            throw ExceptionFactory.unsupported("createViewInstance() method is not supported on ARTRenderableViewManager.")
         }
         val surface = ArtTextureView(context)
         // Marking the TextureView non-opaque lets content behind it show through transparent
         // pixels.
         surface.setOpaque(false)
         surface
      }
      // The id is set after the block, so a recycled view takes the new id and drops its old one.
      view.setId(id)
      // Listeners are attached before any props or state are applied, on both new and recycled
      // views.
      A0g(view, context)
      // With null props, A0f is skipped and the delegate in A00 stays unresolved until the next
      // props update.
      if (props != null) {
         A0f(view as T, props)
      }
      // A0Y can run with null props. Its text and text input branches dereference props with !!,
      // so those managers need props whenever a state wrapper is passed.
      if (stateWrapper != null) {
         val extraData = A0Y(view as T, props, stateWrapper)
         // A null result, for example from an empty state map buffer or from a manager that only
         // stores the wrapper, skips A0h entirely.
         if (extraData != null) {
            A0h(view as T, extraData)
         }
      }
      return view
   }

   /**
    * Most branches return a delegate object already held by the subclass. The hero video player,
    * panel gradient and photo 360 branches build a new delegate on each call, which is one reason
    * A0f caches the result in A00.
    */
   public fun A0X(): ViewManagerDelegate<T> {
      if (this is ReactSwitchManager) {
         return (this as ReactSwitchManager).A00 as ViewManagerDelegate<T>
      }
      if (this is ReactProgressBarViewManager) {
         return (this as ReactProgressBarViewManager).A00 as ViewManagerDelegate<T>
      }
      if (this is ReactVideoPlayerViewManager) {
         return (this as ReactVideoPlayerViewManager).A00 as ViewManagerDelegate<T>
      }
      if (this is VolumetricWindowViewManager) {
         return (this as VolumetricWindowViewManager).delegate as ViewManagerDelegate<T>
      }
      if (this is SurfaceViewManager) {
         return (this as SurfaceViewManager).delegate as ViewManagerDelegate<T>
      }
      if (this is Model3DViewManager) {
         return (this as Model3DViewManager).delegate as ViewManagerDelegate<T>
      }
      if (this is MeshViewManager) {
         return (this as MeshViewManager).delegate as ViewManagerDelegate<T>
      }
      if (this is FloatingViewManager) {
         return (this as FloatingViewManager).delegate as ViewManagerDelegate<T>
      }
      if (this is BlurViewManager) {
         return (this as BlurViewManager).delegate as ViewManagerDelegate<T>
      }
      if (this is CutoutViewManager) {
         return (this as CutoutViewManager).delegate as ViewManagerDelegate<T>
      }
      if (this is CometRouterOverlayViewManager) {
         return (this as CometRouterOverlayViewManager).delegate as ViewManagerDelegate<T>
      }
      if (this is GazeInteractionViewManager) {
         return (this as GazeInteractionViewManager).delegate as ViewManagerDelegate<T>
      }
      if (this is ReactUnimplementedViewManager) {
         return (this as ReactUnimplementedViewManager).A00 as ViewManagerDelegate<T>
      }
      if (this is SwipeRefreshLayoutManager) {
         return (this as SwipeRefreshLayoutManager).A00 as ViewManagerDelegate<T>
      }
      if (this is ReactSafeAreaViewManager) {
         return (this as ReactSafeAreaViewManager).A00 as ViewManagerDelegate<T>
      }
      if (this is ReactModalHostManager) {
         return (this as ReactModalHostManager).A00 as ViewManagerDelegate<T>
      }
      if (this is StereoViewManager) {
         return (this as StereoViewManager).A00 as ViewManagerDelegate<T>
      }
      if (this is PanelButtonInputViewManager) {
         return (this as PanelButtonInputViewManager).A00 as ViewManagerDelegate<T>
      }
      if (this is OCHeroMediaControlsViewManager) {
         return (this as OCHeroMediaControlsViewManager).A00 as ViewManagerDelegate<T>
      }
      if (this is OCHeroVideoPlayerViewManager) {
         return HeroVideoPlayerDelegate(this as BaseViewManager<*, *>) as ViewManagerDelegate<T>
      }
      if (this is EmbeddedReactViewManager) {
         return (this as EmbeddedReactViewManager).A00 as ViewManagerDelegate<T>
      }
      if (this is EdgeFadeViewManager) {
         return (this as EdgeFadeViewManager).A00 as ViewManagerDelegate<T>
      }
      if (this is DragAndDropWrapperViewManager) {
         return (this as DragAndDropWrapperViewManager).A00 as ViewManagerDelegate<T>
      }
      if (this is DragAndDropReceiverViewManager) {
         return (this as DragAndDropReceiverViewManager).A00 as ViewManagerDelegate<T>
      }
      if (this is DynamicSurfaceManager) {
         return (this as DynamicSurfaceManager).A00 as ViewManagerDelegate<T>
      }
      if (this is OCSteppedProgressBarNativeViewManager) {
         return (this as OCSteppedProgressBarNativeViewManager).delegate as ViewManagerDelegate<T>
      }
      if (this is OCSpinnerNativeViewManager) {
         return (this as OCSpinnerNativeViewManager).delegate as ViewManagerDelegate<T>
      }
      if (this is StereoHeifImageViewManager) {
         return (this as StereoHeifImageViewManager).A00 as ViewManagerDelegate<T>
      }
      if (this is PanelGradientViewManager) {
         return PanelGradientDelegate(this as BaseViewManager<*, *>) as ViewManagerDelegate<T>
      }
      if (this is OCPhoto360PanelViewerViewManager) {
         return Photo360Delegate(this as BaseViewManager<*, *>) as ViewManagerDelegate<T>
      }
      if (this is PanelAppMarkerViewManager) {
         return (this as PanelAppMarkerViewManager).A00 as ViewManagerDelegate<T>
      }
      if (this is FrameNumberOverlayViewManager) {
         return (this as FrameNumberOverlayViewManager).A00 as ViewManagerDelegate<T>
      }
      if (this is CircularProgressBarViewManager) {
         return (this as CircularProgressBarViewManager).A00 as ViewManagerDelegate<T>
      }
      if (this is FcrtTrackerViewManager) {
         return (this as FcrtTrackerViewManager).A00 as ViewManagerDelegate<T>
      }
      if (this is ReactAxialGradientManager) {
         return (this as ReactAxialGradientManager).A00 as ViewManagerDelegate<T>
      }
      // A codegen manager that reaches this point is reported as a soft exception, not thrown. For
      // a manager named "Foo" the message ends with "(name: Foo).", and execution continues to the
      // default delegate below.
      if (this is CodegenViewManager) {
         val message = StringBuilderUtils.concat("ViewManager using codegen must override getDelegate method (name: ", getName(), ").")
            .toString()
         ReactSoftExceptionLogger.logSoftException("ViewManager", CodegenException(message))
      }
      // Managers without a branch above, such as text, text input, scroll, ReactViewManager and
      // root managers, use the reflective default delegate built around this manager.
      return DefaultViewManagerDelegate(this)
   }

   /**
    * Applies a new state wrapper to the view and returns the extra data that A0W hands to A0h.
    * Only the text input, text and prepared layout branches can return non-null. The other
    * branches store the wrapper on the view or apply it directly, then return null.
    */
   public fun A0Y(view: T, props: PropsDiff?, stateWrapper: StateWrapper?): Any? {
      if (this is ReactTextInputManager) {
         val manager = this as ReactTextInputManager
         val textInput = view as TextInputView
         val textProps = props!!
         val state = stateWrapper!!
         val keyListener: KeyListener = TextInputView.defaultKeyListener
         // Padding is zeroed only when the view receives its first state, while its wrapper is
         // still null. Later state updates keep whatever padding props set in between.
         if (textInput.stateWrapper == null) {
            textInput.setPadding(0, 0, 0, 0)
         }
         textInput.stateWrapper = state
         val stateDataMapBuffer = state.stateDataMapBuffer
         // With a null or empty map buffer the wrapper is stored but null is returned, so the
         // view's text is not replaced.
         if (stateDataMapBuffer != null && stateDataMapBuffer.count != 0) {
            val attributedString = stateDataMapBuffer.getMapBuffer(0)
            val paragraphAttributes = stateDataMapBuffer.getMapBuffer(1)
            val assets = textInput.context.assets
            val spannable = TextLayoutBuilder.shared.buildSpannable(assets, attributedString, manager.A00, null)
            val textBreakStrategy = TextAttributeParser.parseTextBreakStrategy(paragraphAttributes.getString(2))
            val justificationMode = textInput.justificationMode
            // Slot 3 of the map buffer becomes the TextState counter, which A0h compares with the
            // view's native event count before it restores the cursor.
            val mostRecentEventCount = stateDataMapBuffer.getInt(3)
            val rtl = TextLayoutBuilder.isRtl(attributedString)
            var gravity = textInput.gravityHorizontal
            val map = textProps.backingMap
            // Once the textAlign key exists, gravity restarts from 0. A null value, "auto" or an
            // unknown value (which is also reported) leaves it at 0. "left" gives 3 for
            // left-to-right text and 5 for right-to-left text, and "right" is the mirror image, so
            // "right" on right-to-left text gives 3. Without the key, the view's current
            // gravityHorizontal is kept.
            if (map.hasKey("textAlign")) {
               val textAlign = map.getString("textAlign")
               gravity = 0
               if (textAlign != null) {
                  when (textAlign) {
                     "center" -> gravity = 1
                     "justify" -> gravity = 3
                     "auto" -> {}
                     "left" -> gravity = if (rtl) 5 else 3
                     "right" -> gravity = if (rtl) 3 else 5
                     else -> LogUtils.reportInvalid("Invalid textAlign: ", textAlign)
                  }
               }
            }
            // Justification is 1 only when textAlign is exactly "justify", 0 for any other
            // textAlign value, and the view's existing justificationMode when the key is absent.
            val justification = if (map.hasKey("textAlign"))
               (if (CommonUtils.isNonZero(if ("justify" == map.getString("textAlign")) 1 else 0)) 1 else 0)
            else justificationMode
            return TextState(spannable, mostRecentEventCount, gravity, textBreakStrategy, justification)
         }
         return null
      }
      if (this is ReactTextViewManager) {
         val manager = this as ReactTextViewManager
         val textView = view as NativeTextView
         val textProps = props!!
         val state = stateWrapper!!
         val section = TraceSection()
         Systrace.A01(8192L, "ReactTextViewManager.updateState")
         return section.use {
            // Only a StateWrapperImpl can carry a state data reference. Any other wrapper always
            // takes the map buffer path below.
            val stateDataReference = if (state is StateWrapperImpl) state.stateDataReference else null
            // When the state carries a ready PreparedLayout, its text is used directly and wrapped
            // in a SpannableString if it is not already Spannable. Gravity follows the layout
            // alignment: center gives 1, opposite gives 8388613, and anything else gives 8388611.
            // The counter is fixed at -1.
            if (stateDataReference is PreparedLayout) {
               val layout = stateDataReference.layout
               val text = layout.text
               val spannable: Spannable = if (text !is Spannable) SpannableString(text) else text
               textView.setSpanned(spannable)
               textView.preparedLayout = stateDataReference
               val gravity = when (layout.alignment) {
                  Layout.Alignment.ALIGN_CENTER -> 1
                  Layout.Alignment.ALIGN_OPPOSITE -> 8388613
                  else -> 8388611
               }
               val textBreakStrategy = stateDataReference.textBreakStrategy
               val justificationMode = stateDataReference.justificationMode
               TextState(spannable, -1, gravity, textBreakStrategy, justificationMode)
            } else {
               // Without a map buffer the block yields null, so no extra data is produced and the
               // view keeps its previous text and layout.
               val stateDataMapBuffer = state.stateDataMapBuffer ?: return@use null
               val attributedString = stateDataMapBuffer.getMapBuffer(0)
               val paragraphAttributes = stateDataMapBuffer.getMapBuffer(1)
               val assets = textView.context.assets
               val spannable = TextLayoutBuilder.shared.buildSpannable(assets, attributedString, manager.A00, null)
               textView.setSpanned(spannable)
               textView.setMinimumFontSize(paragraphAttributes.getDouble(6).toFloat())
               // The prepared layout is cleared so the view does not keep one left over from an
               // earlier state that took the other path.
               textView.preparedLayout = null
               val textBreakStrategy = TextAttributeParser.parseTextBreakStrategy(paragraphAttributes.getString(2))
               var justificationMode = textView.justificationMode
               val alignment = TextLayoutBuilder.getAlignment(spannable, attributedString, TextLayoutBuilder.getAlignmentAttr(attributedString))
               // Direction comes from the first strong character and defaults to left-to-right.
               // For text whose first strong character is right-to-left, normal alignment gives 5
               // and opposite gives 3. Center always gives 1, and unknown alignments are treated
               // as normal.
               val rtl = TextDirectionHeuristics.FIRSTSTRONG_LTR.isRtl(spannable, 0, spannable.length)
               val gravity = when (alignment) {
                  Layout.Alignment.ALIGN_NORMAL -> if (rtl) 5 else 3
                  Layout.Alignment.ALIGN_OPPOSITE -> if (rtl) 3 else 5
                  Layout.Alignment.ALIGN_CENTER -> 1
                  else -> if (rtl) 5 else 3
               }
               val map = textProps.backingMap
               // Props override the justification only when they contain textAlign, using the same
               // "justify" to 1 rule as the text input branch. Otherwise the view's current mode
               // stays.
               if (map.hasKey("textAlign")) {
                  justificationMode = if (CommonUtils.isNonZero(if ("justify" == map.getString("textAlign")) 1 else 0)) 1 else 0
               }
               TextState(spannable, -1, gravity, textBreakStrategy, justificationMode)
            }
         }
      }
      // The state data reference itself becomes the extra data that A0h casts to PreparedLayout. A
      // wrapper that is not a StateWrapperImpl yields null, and the update is skipped.
      if (this is PreparedLayoutTextViewManager) {
         val state = stateWrapper!!
         return if (state is StateWrapperImpl) state.stateDataReference else null
      }
      if (this is CometRouterOverlayViewManager) {
         val overlay = view as CometRouterOverlayView
         overlay.setStateWrapper(stateWrapper!!)
         return null
      }
      // Only the two scroll branches assign layout and continue to the shared scroll-state code
      // below. Every other branch returns before reaching it.
      val layout: FrameLayout
      if (this is ReactScrollViewManager) {
         val scrollView = view as ReactScrollViewImpl
         layout = scrollView
         scrollView.stateWrapper = stateWrapper!!
      } else if (this is ReactHorizontalScrollViewManager) {
         val scrollView = view as ReactHorizontalScrollViewImpl
         layout = scrollView
         scrollView.stateWrapper = stateWrapper!!
      } else {
         if (this is ReactSafeAreaViewManager) {
            val safeArea = view as SafeAreaView
            safeArea.stateWrapper = stateWrapper!!
            return null
         }
         if (this is ReactModalHostManager) {
            val modal = view as ModalHostView
            modal.setStateWrapper(stateWrapper!!)
            return null
         }
         if (this is EmbeddedReactViewManager) {
            val embedded = view as EmbeddedReactView
            embedded.stateWrapper = stateWrapper!!
            return null
         }
         if (this is ARTSurfaceViewManager) {
            val surface = view as ArtTextureView
            // The state data is applied only when the texture view is a StateDataReceiver and both
            // the wrapper and its data are present. Otherwise the state is ignored.
            if (surface is StateDataReceiver && stateWrapper != null) {
               val stateData = stateWrapper.stateData
               if (stateData != null) {
                  surface.applyStateData(stateData)
               }
            }
            return null
         }
         // Managers with no branch here ignore the state.
         return null
      }
      val flags = ReactNativeFeatureFlags.flags
      // The scroll state is rebuilt only when view culling or the trait-hidden flag is enabled.
      // Without either flag, storing the wrapper above is the whole update.
      if (flags.enableViewCulling() || flags.useTraitHiddenOnAndroid()) {
         val helperEnabled = ScrollViewHelper.enabled
         val scrollable = layout as ScrollViewWithState
         // Offsets and paddings from the state are applied only while no scroll is in progress.
         if (!scrollable.reactScrollViewScrollState.inProgress) {
            val stateData = stateWrapper.stateData
            if (stateData != null) {
               // Each state value is converted with PixelUtils.toPixels and then truncated toward
               // zero by toInt.
               val left = PixelUtils.toPixels(stateData.getDouble("contentOffsetLeft").toFloat()).toInt()
               val top = PixelUtils.toPixels(stateData.getDouble("contentOffsetTop").toFloat()).toInt()
               val scrollAwayPaddingTop = PixelUtils.toPixels(stateData.getDouble("scrollAwayPaddingTop").toFloat()).toInt()
               val scrollAwayPaddingBottom = PixelUtils.toPixels(stateData.getDouble("scrollAwayPaddingBottom").toFloat()).toInt()
               val currentState = scrollable.reactScrollViewScrollState
               val finalScrollPosition = currentState.finalScrollPosition
               val contentOffset = currentState.contentOffset
               val canceled = currentState.canceled
               val finished = currentState.finished
               val deceleration = currentState.deceleration
               val inProgress = currentState.inProgress
               // The new scroll state copies every field of the current state except the two
               // scroll-away paddings, which come from the renderer state. Its content offset is
               // then set to the state's left and top, and the new state replaces the view's
               // current one. inProgress is always false at this point because of the guard above.
               val newState = ScrollViewScrollState(finalScrollPosition, contentOffset, deceleration, scrollAwayPaddingTop,
                  scrollAwayPaddingBottom, canceled, finished, inProgress)
               newState.contentOffset.set(left, top)
               scrollable.reactScrollViewScrollState = newState
            }
         }
      }
      return null
   }

   /**
    * Default hook that returns no map. Subclasses may override it.
    */
   public open fun A0Z(): Map<String, Any>? {
      return null
   }

   public open fun A0a(): Map<String, Any>? {
      return null
   }

   /**
    * Calling this again while the flag is on replaces the map, which discards every pooled view
    * and every per-surface stack.
    */
   public fun A0b() {
      if (ReactNativeFeatureFlags.flags.enableViewRecycling()) {
         A01 = ObjectFactory.newHashMap()
      }
   }

   /**
    * After removal, the next A0W for the same surface starts a fresh empty stack. Until that
    * happens, views dropped for the surface are not pooled.
    */
   public open fun A0c(surfaceId: Int) {
      val map = A01
      if (map != null) {
         map.remove(surfaceId)
      }
   }

   /**
    * A0d pools a dropped view when its surface has a stack. It logs only for a null context or a
    * context that is not a ThemedReactContext. With no pool or no stack it returns silently.
    */
   public open fun A0d(view: T) {
      val context: Context? = view.context
      val builder: StringBuilder
      if (context == null) {
         builder = CommonUtils.newBuilder("onDropViewInstance: view [")
         StringHelper.appendView(view, builder)
         builder.append("] has a null context")
      } else {
         if (context is ThemedReactContext) {
            val surfaceId = context.surfaceId
            val map = A01
            if (map != null) {
               // The stack is looked up by the int surface id. A missing stack means A0W has not
               // created a view for this surface since the pool was set up, or A0c removed it.
               val stack = MapUtils.getByInt(map, surfaceId) as Stack<View>?
               if (stack != null) {
                  // The pool receives whatever A0V returns, which need not be the dropped view
                  // itself.
                  val recycled = A0V(view, context)
                  if (recycled != null) {
                     stack.push(recycled)
                     return
                  }
                  return
               }
            }
            return
         }
         builder = CommonUtils.newBuilder("onDropViewInstance: view [")
         StringHelper.appendView(view, builder)
         builder.append("] has a context that is not a ThemedReactContext: ")
         builder.append(context)
      }
      ReactLogger.log("ViewManager", builder.toString())
   }

   /**
    * Runs once after each A0f pass, including a pass with no props entries. It is a no-op unless a
    * subclass overrides it.
    */
   public open fun A0e(view: T) {}

   /**
    * A0W calls this for initial props. The delegate is resolved once and cached in A00, and each
    * entry of the props map is passed to setProperty as view, value and key. After all entries,
    * A0e runs.
    */
   public fun A0f(view: T, props: PropsDiff) {
      var setter = A00
      if (setter == null) {
         setter = A0X()
         A00 = setter
      }
      val entryIterator = props.backingMap.entryIterator
      while (entryIterator.hasNext()) {
         val entry = ViewUtils.nextEntry(entryIterator)
         val key = ViewUtils.keyAsString(entry)
         setter.setProperty(view, entry.value, key)
      }
      A0e(view)
   }

   /**
    * Only BaseViewManager subclasses get listeners; for any other manager this does nothing. Text
    * input views receive the event dispatcher first, then text change, focus and editor action
    * listeners, each built around the same context and view.
    */
   public fun A0g(view: View, context: ThemedReactContext) {
      if (this is BaseViewManager<*, *>) {
         if (this !is ReactTextInputManager) {
            if (this is ReactSwitchManager) {
               val button = view as CompoundButton
               button.setOnCheckedChangeListener(ReactSwitchManager.A01)
               return
            }
            if (this is SwipeRefreshLayoutManager) {
               val refreshHost = view as SwipeRefreshHost
               refreshHost.refreshListener = SwipeListener(context, refreshHost)
               return
            }
            if (this is ReactModalHostManager) {
               val modal = view as ModalHostView
               // The show listener, dismiss listener and the modal itself all share the one
               // dispatcher looked up for this context.
               val dispatcher = UIManagerHelper.getDispatcher(context)
               modal.showListener = ModalShowListener(context, dispatcher, modal)
               modal.dismissListener = ModalDismissListener(context, dispatcher, modal)
               modal.setEventDispatcher(dispatcher)
               return
            }
            // This is the default for every other BaseViewManager. The view's current focus
            // listener becomes the wrapper's delegate, so it stays active. A recycled view passes
            // through here again on reuse, so the new wrapper wraps the previous one.
            val onFocusChangeListener = view.onFocusChangeListener
            val wrapper = FocusChangeWrapper()
            wrapper.delegate = onFocusChangeListener
            view.setOnFocusChangeListener(wrapper)
            return
         }
         val textInput = view as TextInputView
         textInput.eventDispatcher = UIManagerHelper.getDispatcher(context)
         textInput.addTextChangedListener(TextInputWatcher(context, textInput))
         textInput.setOnFocusChangeListener(TextInputFocusListener(context, textInput))
         textInput.setOnEditorActionListener(TextInputEditorActionListener(context, textInput))
      }
   }

   /**
    * Applies the extra data that A0Y produced. Text views take a TextState, prepared layout views
    * take a PreparedLayout, and text input views apply a TextState while keeping the cursor
    * position.
    */
   public fun A0h(view: T, extraData: Any?) {
      if (this !is ReactTextInputManager) {
         if (this is ReactTextViewManager) {
            val textView = view as NativeTextView
            val section = TraceSection()
            Systrace.A01(8192L, "ReactTextViewManager.updateExtraData")
            section.use {
               val textState = extraData as TextState
               val spanned = textState.text
               textView.setText(textState)
               val links = AccessibilityLinks(spanned)
               // The tag is null when the text has no link entries. The accessibility delegate
               // then reads the links back from that tag, so the delegate's links and the tag
               // always match.
               textView.setTag(R.id.accessibility_links, if (links.entries.size <= 0) null else links)
               val defaultRole = AccessibilityRoleConstants.defaultRole
               val focusable = textView.isFocusable
               val importantForAccessibility = textView.importantForAccessibility
               val accessibilityDelegate = LinkAccessibilityDelegate(textView, importantForAccessibility, focusable)
               accessibilityDelegate.links = accessibilityDelegate.hostView.getTag(R.id.accessibility_links) as AccessibilityLinks?
               AccessibilityUtils.setDelegate(textView, accessibilityDelegate)
            }
            return
         }
         if (this is PreparedLayoutTextViewManager) {
            val textView = view as PreparedLayoutTextView
            val section = TraceSection()
            Systrace.A01(8192L, "PreparedLayoutTextViewManager.updateExtraData")
            section.use {
               val layout = extraData as PreparedLayout
               textView.setPreparedLayout(layout)
               // Accessibility links are rebuilt only when the layout text is Spanned. For plain
               // text, the tag and the accessibility delegate are left untouched.
               if (layout.layout.text is Spanned) {
                  val spanned = layout.layout.text as Spanned
                  val links = AccessibilityLinks(spanned)
                  textView.setTag(R.id.accessibility_links, if (links.entries.size <= 0) null else links)
                  val defaultRole = AccessibilityRoleConstants.defaultRole
                  val focusable = textView.isFocusable
                  val importantForAccessibility = textView.importantForAccessibility
                  val accessibilityDelegate = LinkAccessibilityDelegate(textView, importantForAccessibility, focusable)
                  accessibilityDelegate.links = accessibilityDelegate.hostView.getTag(R.id.accessibility_links) as AccessibilityLinks?
                  AccessibilityUtils.setDelegate(textView, accessibilityDelegate)
               }
            }
            return
         }
         // Switch, progress bar, video player, ViewGroupManager and SimpleViewManager subclasses
         // ignore extra data.
         if (this !is ReactSwitchManager
            && this !is ReactProgressBarViewManager
            && this !is ViewGroupManager<*> && this !is SimpleViewManager<*>
            && this !is ReactVideoPlayerViewManager) {
            if (this !is ARTSurfaceViewManager) {
               throw ExceptionFactory.unsupported("updateExtraData() method is not supported on ARTRenderableViewManager.")
            }
            val textureView = view as TextureView
            val surfaceTexture = textureView.surfaceTexture
            textureView.setSurfaceTextureListener(null)
            if (surfaceTexture != null) {
               throw ObjectFactory.uninitializedProperty("mSurface")
            }
            return
         }
         return
      }
      val textInput = view as TextInputView
      // Extra data that is not a TextState is ignored, and the view keeps its text.
      if (extraData is TextState) {
         val selectionStart = textInput.selectionStart
         val selectionEnd = textInput.selectionEnd
         // Keeps the cursor at the same distance from the end of the text when there is no selection.
         val cursorFromStart: Int
         // With no selection, the cursor keeps its distance from the end of the text. For example,
         // "hello" with the cursor at 3 has 2 characters after it, so new text of length 7 puts
         // the cursor at 5. With a range selected, the value is -1 and the selection is not
         // restored here.
         if (selectionStart == selectionEnd) {
            val text = textInput.text
            val charsAfterCursor = (text?.length ?: 0) - textInput.selectionStart
            cursorFromStart = extraData.text.length - charsAfterCursor
         } else {
            cursorFromStart = -1
         }
         TextInputView.applyTextState(extraData, textInput)
         // The cursor is moved only when the state's counter is at least the view's native event
         // count. A state older than the latest native edit therefore never moves the cursor. Both
         // ends pass through TextInputView.clampIndex first.
         if (extraData.eventCounter >= textInput.nativeEventCount && cursorFromStart != -1) {
            textInput.setSelection(TextInputView.clampIndex(textInput, cursorFromStart), TextInputView.clampIndex(textInput, cursorFromStart))
         }
      }
   }

   /**
    * Reports the component name for each manager type. A ReactTextViewManager that is not a
    * SelectableTextViewManager skips the inner check and the else-if, so it reaches "RCTText" at
    * the end, as does every PreparedLayoutTextViewManager. A manager that matches nothing gets
    * "ARTShape".
    */
   open override fun getName(): String {
      if (this is ReactTextInputManager) {
         return "AndroidTextInput"
      }
      if (this is ReactTextViewManager) {
         if (this is SelectableTextViewManager) {
            return "RCTSelectableText"
         }
      } else if (this !is PreparedLayoutTextViewManager) {
         if (this is ReactSwitchManager) {
            return "AndroidSwitch"
         }
         if (this is ReactProgressBarViewManager) {
            return "AndroidProgressBar"
         }
         if (this is ReactVideoPlayerViewManager) {
            return "VideoPlayer"
         }
         if (this is VolumetricWindowViewManager) {
            return "VolumetricWindowView"
         }
         if (this is SurfaceViewManager) {
            return "SurfaceView"
         }
         if (this is Model3DViewManager) {
            return "Model3DView"
         }
         if (this is MeshViewManager) {
            return "MeshView"
         }
         if (this is FloatingViewManager) {
            return "FloatingView"
         }
         if (this is BlurViewManager) {
            return "Blur"
         }
         if (this is CutoutViewManager) {
            return "CutoutView"
         }
         if (this is CometRouterOverlayViewManager) {
            return "CometRouterOverlayView"
         }
         if (this is GazeInteractionViewManager) {
            return "GazeInteractionView"
         }
         if (this is ReactUnimplementedViewManager) {
            return "UnimplementedNativeView"
         }
         if (this is SwipeRefreshLayoutManager) {
            return "AndroidSwipeRefreshLayout"
         }
         if (this is ReactScrollViewManager) {
            return "RCTScrollView"
         }
         if (this is ReactHorizontalScrollViewManager) {
            return "AndroidHorizontalScrollView"
         }
         if (this is ReactViewManager) {
            // The container subclass has to be tested inside the ReactViewManager check, or it
            // would report "RCTView".
            if (this is ReactHorizontalScrollContainerViewManager) {
               return "AndroidHorizontalScrollContentView"
            }
            return "RCTView"
         }
         if (this is ReactSafeAreaViewManager) {
            return "RCTSafeAreaView"
         }
         if (this is ReactModalHostManager) {
            return "RCTModalHostView"
         }
         if (this is RootViewManager) {
            return "RootView"
         }
         if (this is StereoViewManager) {
            return "StereoView"
         }
         if (this is PanelButtonInputViewManager) {
            return "PanelButtonInputView"
         }
         if (this is OCHeroMediaControlsViewManager) {
            return "OCHeroMediaControls"
         }
         if (this is OCHeroVideoPlayerViewManager) {
            return "OCHeroVideoPlayer"
         }
         if (this is EmbeddedReactViewManager) {
            return "EmbeddedReactView"
         }
         if (this is EdgeFadeViewManager) {
            return "EdgeFade"
         }
         if (this is DragAndDropWrapperViewManager) {
            return "DragAndDropWrapperView"
         }
         if (this is DragAndDropReceiverViewManager) {
            return "DragAndDropReceiverView"
         }
         if (this is DynamicSurfaceManager) {
            return "DynamicSurface"
         }
         if (this is OCSteppedProgressBarNativeViewManager) {
            return "OCSteppedProgressBarNativeView"
         }
         if (this is OCSpinnerNativeViewManager) {
            return "OCSpinnerNativeView"
         }
         if (this is StereoHeifImageViewManager) {
            return "StereoHeifImageView"
         }
         if (this is PanelGradientViewManager) {
            return "PanelGradientView"
         }
         if (this is OCPhoto360PanelViewerViewManager) {
            return "OCPhoto360PanelViewer"
         }
         if (this is PanelAppMarkerViewManager) {
            return "PanelAppMarkerView"
         }
         if (this is FrameNumberOverlayViewManager) {
            return "FrameNumberOverlayView"
         }
         if (this is CircularProgressBarViewManager) {
            return "CircularProgressBarView"
         }
         if (this is ReactVitoImageManager) {
            return "RCTImageView"
         }
         if (this is FcrtTrackerViewManager) {
            return "FcrtTrackerView"
         }
         if (this is ReactAxialGradientManager) {
            return "RCTAxialGradientView"
         }
         if (this is ARTSurfaceViewManager) {
            return "ARTSurfaceView"
         }
         return "ARTShape"
      }
      return "RCTText"
   }
}
