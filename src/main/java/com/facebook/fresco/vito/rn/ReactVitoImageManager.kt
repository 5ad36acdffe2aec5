/*
 * Registers the React Native image view under "RCTImageView", creates VitoImageView instances, and
 * forwards each JS prop to a setter on the view; string props such as resizeMode and resizeMethod
 * go through the companion parsers first. It also exports five load events and one visibility
 * command, and both receiveCommand overloads send that command to handleSetIsVisible. When the
 * prefetch feature flag is on at construction, A0r reads serialized image params and starts a
 * low-priority load for each entry. It stores that load's data source in the prefetcher's map
 * under a (surface id, view id) key, and onDropViewInstance closes and removes the entry under the
 * same key.
 */
package com.facebook.fresco.vito.rn

import android.content.res.Resources
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import app.support.AsyncUtils
import app.support.BinderUtils
import app.support.BooleanListener
import app.support.BooleanSupplier
import app.support.CacheChoice
import app.support.CommonUtils
import app.support.ControllerFactory2
import app.support.DataSourceHandle
import app.support.DebugLogger
import app.support.DefaultBoolean
import app.support.DefaultImageConfig
import app.support.DrawableFactories
import app.support.DrawableFactory
import app.support.DrawableWrapper2
import app.support.EntityMetadata
import app.support.FeatureFlags
import app.support.IllegalArgumentFactory
import app.support.ImageConfig
import app.support.ImageData
import app.support.ImageDrawableHolder
import app.support.ImageFactory
import app.support.ImageFactoryRegistry
import app.support.ImagePrefetcher
import app.support.ImageRequestBuilder
import app.support.ImageSourceFactory
import app.support.ImageSpec
import app.support.ImageSpecBuilder
import app.support.ImmutableMapBuilders
import app.support.LoadEventEmitter
import app.support.MapFactory
import app.support.MapUtils
import app.support.MessageUtils
import app.support.OpaqueMarker
import com.facebook.react.common.mapbuffer.MapBuffer
import com.facebook.react.uimanager.ThemedReactContext
import app.support.RepeatResizeMode
import app.support.RequestPriority
import app.support.ResizeMethod
import app.support.ResourceIdResolver
import app.support.ScaleType
import app.support.SharedConstants
import app.support.SharedHelpers
import app.support.StringUtils
import app.support.TextUtils2
import com.facebook.react.uimanager.events.EventDispatcher
import com.facebook.react.uimanager.UIManagerHelper
import app.support.ViewCallbackLookup
import app.support.ViewKey
import app.support.VitoImageView
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.annotations.ReactPropGroup

/**
 * The nullable config argument falls back to the companion's defaultConfig. That resolved config
 * builds the caller context for every created view and is also handed to the prefetcher.
 */
@ReactModule(name = "RCTImageView")
class ReactVitoImageManager(@JvmField val pipelineProvider: OpaqueMarker, config: ImageConfig?) :
  SimpleViewManager<VitoImageView>(null) {
  @JvmField
  val config: ImageConfig = config ?: defaultConfig
  /**
   * Checked on every setIsVisible_EXPERIMENTAL command; while it yields false, the command is
   * dropped without reading its arguments.
   */
  @JvmField
  var visibilityFlag: BooleanSupplier<Boolean> = DefaultBoolean.instance
  /**
   * Created only when the feature flag reads true at construction. When it is null, A0r does no
   * work and onDropViewInstance skips the prefetch cleanup. One instance is shared by all views
   * this manager creates.
   */
  @JvmField
  val prefetcher: ImagePrefetcher? = if (FeatureFlags.instance.enableImagePrefetchingAndroid()) {
    ImagePrefetcher(this.config)
  } else null

  override fun getName(): String {
    return "RCTImageView"
  }

  /**
   * Each view starts with a caller context that carries no analytic tag; the internal_analyticTag
   * prop later swaps in a tagged one.
   */
  override fun createViewInstance(context: ThemedReactContext): VitoImageView {
    val callerContext: Any? = config.createCallerContext(context.appContext, null)
    return VitoImageView(context, prefetcher, callerContext)
  }

  /**
   * The id 1 registered here is the value the Int overload of receiveCommand tests for.
   */
  override fun getCommandsMap(): Map<String, Int> {
    return commandsMap
  }

  /**
   * Starts from the base class's event types and adds the five load events. Because putAll runs
   * last, an entry here replaces a base entry with the same key.
   */
  override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any> {
    val mutableCopy = MapUtils.toMutableMap(super.getExportedCustomDirectEventTypeConstants())
    mutableCopy.putAll(exportedEvents)
    return mutableCopy
  }

  override fun onDropViewInstance(view: VitoImageView) {
    super.onDropViewInstance(view)
    if (prefetcher != null) {
      // Cancels any pending prefetch registered for this view.
      val surfaceId: Int = UIManagerHelper.getRootTag(view)
      val id: Int = view.id
      // Root tag and view id form the same key shape A0r uses when storing a prefetch, which is
      // how this view's entry is found.
      val key = ViewKey(surfaceId, id)
      val map = prefetcher.prefetchMap
      // Stored values are pairs with the data source as second element. A missing entry or a null
      // second element just skips the close.
      val pair = map[key] as Pair<*, *>?
      if (pair != null) {
        val dataSource = pair.second as DataSourceHandle?
        if (dataSource != null) {
          dataSource.close()
        }
      }
      // Removal runs whether or not an entry existed, so a dropped view leaves no key behind.
      map.remove(key)
    }
    // Runs for every dropped view, whether or not prefetching is enabled.
    AsyncUtils.unregisterViewTracker(view)
  }

  /**
   * Called after the props of an update batch have all been set, so the view can act on them
   * together.
   */
  override fun onAfterUpdateTransaction(view: VitoImageView) {
    super.onAfterUpdateTransaction(view)
    view.afterUpdate()
  }

  /**
   * Ids other than 1 are ignored without error.
   */
  override fun receiveCommand(view: VitoImageView, args: ReadableArray?, commandId: Int) {
    if (commandId == 1) {
      handleSetIsVisible(view, args)
    }
  }

  /**
   * Same handler, reached by command name; any other name is ignored.
   */
  override fun receiveCommand(view: VitoImageView, args: ReadableArray?, commandId: String) {
    if (commandId == "setIsVisible_EXPERIMENTAL") {
      handleSetIsVisible(view, args)
    }
  }

  /**
   * Does nothing without a prefetcher. Otherwise, each MapBuffer in the list under key 0 describes
   * one image, and numbered keys inside it hold the URI, resource name, resize settings, colors,
   * flags, analytic tag, view id and layout size.
   */
  override fun A0r(params: MapBuffer, context: ThemedReactContext, surfaceId: Int) {
    val layoutIndex: Int = EntityMetadata.getLayoutIndex(1, context, params)
    if (prefetcher != null) {
      val mapBufferList: List<MapBuffer> = params.getMapBufferList(0)
      val size = mapBufferList.size
      for (index in 0 until size) {
        val item: MapBuffer = mapBufferList[index]
        val uriString: String = item.getString(0)
        val resourceName: String = item.getString(1)
        val resizeModeIndex: Int = item.getInt(layoutIndex)
        // Maps the serialized resize mode index back to its prop value.
        val resizeMode: String = if (resizeModeIndex != 0) {
          if (resizeModeIndex != 1) {
            if (resizeModeIndex != layoutIndex) {
              if (resizeModeIndex != 3) {
                // The nested checks run in order, so 0 gives cover and 1 gives contain. An index
                // matching none of the checks falls through to none.
                if (resizeModeIndex != 4) "none" else "repeat"
              } else "center"
            } else "stretch"
          } else "contain"
        } else "cover"
        // Parsed the same way as the resizeMethod prop, so an unknown string logs a warning and
        // becomes AUTO.
        val resizeMethod: ResizeMethod = parseResizeMethod(item.getString(3))
        val blurRadius: Float = item.getDouble(4).toFloat()
        val sourceWidth: Int = item.getInt(5)
        val sourceHeight: Int = item.getInt(6)
        val resizeMultiplier: Float = item.getDouble(7).toFloat()
        val shouldNotifyLoadEvents: Boolean = item.getBoolean(8)
        // Absent color keys become null instead of being read as an int.
        val tintColor: Int? = if (item.contains(9)) item.getInt(9) else null
        val overlayColor: Int? = if (item.contains(10)) item.getInt(10) else null
        val fadeDuration: Int = item.getInt(11)
        val progressiveRenderingEnabled: Boolean = item.getBoolean(12)
        val loadingIndicatorSource: String? = item.getString(13)
        val analyticTag: String? = item.getString(14)
        val viewId: Int = item.getInt(15)
        val width: Int = item.getInt(16)
        val height: Int = item.getInt(17)
        val cacheChoice: CacheChoice = CacheChoice.DEFAULT
        // Built from the URI and the source dimensions with the default cache choice; its resolved
        // uri then feeds the image data below.
        val imageSource = ImageRequestBuilder(context, cacheChoice, uriString, sourceWidth, sourceHeight)
        val uri: Uri = imageSource.uri
        var loadEvents: LoadEventEmitter? = null
        val data: ImageData = ImageSourceFactory.forUri(uri)
        val resourceId: Int = ResourceIdResolver.resolveId(context, resourceName)
        val scaleType: ScaleType = parseResizeMode(resizeMode)
        var drawable: Drawable?
        if (loadingIndicatorSource != null && !TextUtils2.isEmptyText(loadingIndicatorSource)) {
          val drawableId: Int = ResourceIdResolver.resolveId(context, loadingIndicatorSource)
          drawable = null
          if (drawableId > 0) {
            drawable = context.resources.getDrawable(drawableId, null)
          }
          if (drawable != null) {
            // A found drawable is wrapped and configured, and the wrapper replaces the raw
            // drawable in the spec.
            val animatedDrawable = DrawableWrapper2(drawable)
            animatedDrawable.startValue = 0.0f
            animatedDrawable.enabled = false
            animatedDrawable.duration = 1000
            animatedDrawable.fadeEnabled = true
            drawable = animatedDrawable
          }
        } else {
          drawable = null
        }
        val tileMode: Shader.TileMode = parseTileMode(resizeMode)
        // Without load-event notification the emitter stays null, and null is passed into the
        // spec.
        if (shouldNotifyLoadEvents) {
          val dispatcher: EventDispatcher = UIManagerHelper.getUIManager(context)
          loadEvents = LoadEventEmitter(dispatcher, imageSource, surfaceId, viewId)
        }
        val imageFactory: ImageFactory = ImageFactory.instance
        val defaultSpec: ImageSpec = ImageSpec.DEFAULT
        val defaultBuilder = ImageSpecBuilder(defaultSpec)
        val baseSpec = ImageSpec(defaultBuilder)
        val progressive: Boolean? = progressiveRenderingEnabled
        // Per-item values are layered onto a copy of the default spec, always with LOW request
        // priority for these prefetches.
        val specBuilder: ImageSpecBuilder = imageFactory.copyImageSpec(tileMode, drawable, scaleType, baseSpec,
          loadEvents, RequestPriority.LOW, resizeMethod, imageSource, progressive, tintColor, overlayColor,
          resizeMultiplier, blurRadius, resourceId, width, height, fadeDuration)
        val activeImageSpec = ImageSpec(specBuilder)
        // Bounds use the item's layout width and height, not the source dimensions passed to the
        // request builder.
        val rect = Rect(0, 0, width, height)
        // Uses the prefetcher's config and the item's analytic tag, whereas createViewInstance
        // passes no tag.
        val callerContext: Any? = prefetcher.config.createCallerContext(context.appContext, analyticTag)
        val lock: Class<DrawableFactories> = DrawableFactories::class.java
        val imageFactoryRegistry: ImageFactoryRegistry
        val drawableFactory: DrawableFactory
        // Registry and factory lookups are guarded by a lock on the DrawableFactories class. The
        // drawable itself is created between the two locked blocks, outside the lock.
        synchronized(lock) {
          imageFactoryRegistry = ImageFactoryRegistry.instance
          drawableFactory = imageFactoryRegistry.getDrawableFactory()
        }
        val resources: Resources = context.resources
        val drawableHolder: ImageDrawableHolder = drawableFactory.createDrawable(resources, rect, activeImageSpec, data)
        val controllerFactory: ControllerFactory2
        synchronized(lock) {
          controllerFactory = imageFactoryRegistry.getControllerFactory()
        }
        // The controller is built from the drawable holder and caller context, and it yields the
        // data source handle that is stored and later closed.
        val dataSource: DataSourceHandle = controllerFactory.createController(drawableHolder, null,
          SharedConstants.controllerDefault, callerContext)
        val key = ViewKey(surfaceId, viewId)
        val map = prefetcher.prefetchMap
        // A prefetch already stored for this surface and view is closed first, so only the latest
        // one per key stays open.
        val pair = map[key] as Pair<*, *>?
        if (pair != null) {
          val previous = pair.second as DataSourceHandle?
          if (previous != null) {
            previous.close()
          }
        }
        // The holder and data source are stored under the key; both cleanup paths read the data
        // source back as the pair's second element.
        StringUtils.putPair(drawableHolder, dataSource, key, map)
      }
    }
  }

  /**
   * The src and source props both end in the same view setter.
   */
  @ReactProp(name = "src")
  fun setSrc(view: VitoImageView, sources: ReadableArray?) {
    view.setSource(sources)
  }

  @ReactProp(name = "borderColor", customType = "Color")
  fun setBorderColor(view: VitoImageView, borderColor: Int?) {
    view.setBorderColor(borderColor)
  }

  @ReactProp(name = "overlayColor", customType = "Color")
  fun setOverlayColor(view: VitoImageView, overlayColor: Int?) {
    view.setOverlayColor(overlayColor)
  }

  @ReactProp(name = "borderWidth")
  fun setBorderWidth(view: VitoImageView, borderWidth: Float) {
    view.setBorderWidth(borderWidth)
  }

  @ReactProp(name = "resizeMethod")
  fun setResizeMethod(view: VitoImageView, resizeMethod: String?) {
    view.setResizeMethod(parseResizeMethod(resizeMethod))
  }

  @ReactProp(name = "headers")
  fun setHeaders(view: VitoImageView, headers: ReadableMap?) {
    view.headers = headers
  }

  @ReactProp(name = "defaultSource")
  fun setDefaultSource(view: VitoImageView, source: String?) {
    view.setDefaultSource(source)
  }

  @ReactProp(name = "progressiveRenderingEnabled")
  fun setProgressiveRenderingEnabled(view: VitoImageView, enabled: Boolean?) {
    view.progressiveRenderingEnabled = enabled
  }

  /**
   * Index 0 is borderRadius, and 1 to 4 follow the corner order listed here. A removed prop
   * arrives as NaN.
   */
  @ReactPropGroup(
    names = ["borderRadius", "borderTopLeftRadius", "borderTopRightRadius", "borderBottomRightRadius",
      "borderBottomLeftRadius"],
    defaultFloat = Float.NaN)
  fun setBorderRadius(view: VitoImageView, index: Int, borderRadius: Float) {
    // The float is converted to a length value before BinderUtils applies it to the corner chosen
    // by index.
    BinderUtils.setBorderRadius(view, StringUtils.toLengthValue(borderRadius), index)
  }

  @ReactProp(name = "blurRadius")
  fun setBlurRadius(view: VitoImageView, blurRadius: Float) = view.setBlurRadius(blurRadius)

  @ReactProp(name = "internal_analyticTag")
  fun setInternalAnalyticsTag(view: VitoImageView, internalAnalyticsTag: String?) {
    // This replaces the caller context built in A0a with one carrying the tag. The view's context
    // must be a ThemedReactContext, or the cast throws.
    view.setCallerContext(config.createCallerContext(
        (CommonUtils.getContext(view) as ThemedReactContext).appContext,
        internalAnalyticsTag))
  }

  @ReactProp(name = "fadeDuration")
  fun setFadeDuration(view: VitoImageView, durationMs: Int) {
    view.fadeDuration = durationMs
  }

  @ReactProp(name = "shouldNotifyLoadEvents")
  fun setLoadHandlersRegistered(view: VitoImageView, loadHandlersRegistered: Boolean) =
    view.setShouldNotifyLoadEvents(loadHandlersRegistered)

  /**
   * Runs only when visibilityFlag yields true, and a null or empty argument array then throws. The
   * first argument is the visibility, which is passed to the listener looked up for the view;
   * nothing happens if no listener is found.
   */
  private fun handleSetIsVisible(view: VitoImageView, args: ReadableArray?) {
    if (BooleanSupplier.getBoolean(visibilityFlag)) {
      if (args == null || args.size() == 0) {
        throw IllegalArgumentFactory.createIllegalArgument("Illegal number of arguments for 'setIsVisible_EXPERIMENTAL' command")
      }
      val isVisible: Boolean = args.getBoolean(0)
      if (args.size() > 1) {
        args.getDouble(1)
      }
      val listener: BooleanListener? = ViewCallbackLookup.lookup(view)
      if (listener != null) {
        listener.onToggle(isVisible)
      }
    }
  }

  companion object {
    /**
     * Used when the constructor receives a null config.
     */
    @JvmField
    val defaultConfig: ImageConfig = DefaultImageConfig.instance
    @JvmField
    val commandsMap: Map<String, Int> = MapFactory.mapOfOne("setIsVisible_EXPERIMENTAL", 1)
    @JvmField
    val exportedEvents: Map<String, Map<String, String>> = ImmutableMapBuilders.linkedMapOfFive(
        MapFactory.pairWithMap("registrationName", "onLoadStart", "topLoadStart"),
        MapFactory.pairWithMap("registrationName", "onProgress", "topProgress"),
        MapFactory.pairWithMap("registrationName", "onLoad", "topLoad"),
        MapFactory.pairWithMap("registrationName", "onError", "topError"),
        MapFactory.pairWithMap("registrationName", "onLoadEnd", "topLoadEnd")) as Map<String, Map<String, String>>

    /**
     * Only repeat tiles. The five other known modes and null give CLAMP silently, while an unknown
     * string such as tile logs a warning and also gives CLAMP.
     */
    @JvmStatic
    fun parseTileMode(resizeMode: String?): Shader.TileMode {
      if ("contain" != resizeMode && "cover" != resizeMode && "stretch" != resizeMode && "center" != resizeMode &&
          "none" != resizeMode) {
        if ("repeat" == resizeMode) {
          return Shader.TileMode.REPEAT
        }
        if (resizeMode != null) {
          DebugLogger.warn("ReactNative", MessageUtils.concatQuoted("Invalid resize mode: '", resizeMode))
        }
      }
      return Shader.TileMode.CLAMP
    }

    /**
     * repeat and none share one scale type. Null gives COVER silently, and an unknown string logs
     * a warning and gives COVER.
     */
    @JvmStatic
    fun parseResizeMode(resizeMode: String?): ScaleType {
      if (resizeMode != null) {
        when (resizeMode) {
          "stretch" -> return ScaleType.STRETCH
          "center" -> return ScaleType.CENTER
          "repeat", "none" -> return RepeatResizeMode.instance
          "cover" -> return ScaleType.COVER
          "contain" -> return ScaleType.CONTAIN
        }
        DebugLogger.warn("ReactNative", MessageUtils.concatQuoted("Invalid resize mode: '", resizeMode))
      }
      return ScaleType.COVER
    }

    /**
     * Null, empty and auto all give AUTO silently; any other unknown string logs a warning and
     * also gives AUTO.
     */
    @JvmStatic
    fun parseResizeMethod(resizeMethod: String?): ResizeMethod {
      if (resizeMethod != null) {
        when (resizeMethod) {
          "resize" -> return ResizeMethod.RESIZE
          "scale" -> return ResizeMethod.SCALE
          "none" -> return ResizeMethod.NONE
          "", "auto" -> {}
          else -> {
            DebugLogger.warn("ReactNative", MessageUtils.concatQuoted("Invalid resize method: '", resizeMethod))
            return ResizeMethod.AUTO
          }
        }
      }
      return ResizeMethod.AUTO
    }
  }

  @ReactProp(name = "loadingIndicatorSrc")
  fun setLoadingIndicatorSource(view: VitoImageView, srcName: String?) {
    view.setLoadingIndicatorSource(srcName)
  }

  /**
   * The accessible prop is applied as the view's focusability.
   */
  @ReactProp(name = "accessible")
  fun setAccessible(view: VitoImageView, accessible: Boolean) =
    view.setFocusable(accessible)

  /**
   * One string drives both scale type and tile mode. For example, repeat gives the repeat scale
   * type plus REPEAT tiling, and an invalid value warns twice, once per parser.
   */
  @ReactProp(name = "resizeMode")
  fun setResizeMode(view: VitoImageView, resizeMode: String?) {
    view.setScaleType(parseResizeMode(resizeMode))
    view.setTileMode(parseTileMode(resizeMode))
  }

  /**
   * Values below 0.01, such as 0, log a warning but are still passed on to the view.
   */
  @ReactProp(name = "resizeMultiplier")
  fun setResizeMultiplier(view: VitoImageView, resizeMultiplier: Float) {
    if (resizeMultiplier < 0.01f) {
      DebugLogger.warn("ReactNative", EntityMetadata.appendAndBuild(
          SharedHelpers.newStringBuilder().append("Invalid resize multiplier: '").append(resizeMultiplier), '\''))
    }
    view.setResizeMultiplier(resizeMultiplier)
  }

  @ReactProp(name = "source")
  fun setSource(view: VitoImageView, sources: ReadableArray?) {
    view.setSource(sources)
  }

  @ReactProp(name = "tintColor", customType = "Color")
  fun setTintColor(view: VitoImageView, tintColor: Int?) {
    view.setTintColor(tintColor)
  }
}
