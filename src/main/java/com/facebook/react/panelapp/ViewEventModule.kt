/*
 * Routes React Native UI events to actions declared from JavaScript: calling a native module
 * method, starting an animation on an animated node, or applying props to a view synchronously.
 * JavaScript sends flat op-code batches to executeBatchedOperations. These fill maps from listener
 * keys to target view tags and to accepted event names, and register actions under a target view
 * tag. As a Fabric event dispatcher listener, onEvent moves to the main thread, where
 * dispatchViewEvent matches each event against those shared maps. So which actions an event
 * triggers depends on the batches applied before it arrives.
 */
package com.facebook.react.panelapp

import android.util.ArraySet
import android.util.Log
import com.facebook.react.animated.NativeAnimatedModule
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableType
import com.facebook.react.fabric.FabricUIManager
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.turbomodule.core.interfaces.TurboModule
import java.lang.reflect.Method
import java.util.Collections
import java.util.concurrent.ConcurrentLinkedQueue
import support.AnimatedNodeRegistration
import app.support.AsyncUtils
import com.facebook.react.bridge.ReactContextBaseJavaModule
import support.BatchOps
import app.support.CollectionUtils
import app.support.CommonUtils
import app.support.ConfigDefaults
import support.DispatchEventTask
import support.EntryHelpers
import support.EventRegistration
import support.EventTypes
import app.support.ExceptionFactory
import app.support.MainHandlerHolder
import app.support.MapHelpers
import app.support.ModuleContexts
import support.NativeCallRegistration
import support.NativeMethodRef
import com.facebook.react.bridge.ReactContext
import com.facebook.react.runtime.BridgelessReactContext
import app.support.SessionHolder
import app.support.SharedHelpers
import app.support.StringUtils
import com.facebook.react.uimanager.UIManagerHelper
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.EventDispatcherListener
import support.ViewUpdateRegistration

@ReactModule(name = ViewEventModule.NAME)
class ViewEventModule constructor(g: ReactContext) : ReactContextBaseJavaModule(g), EventDispatcherListener, TurboModule {

  /**
   * Registrations indexed by their registration id; op 5 uses it to find and remove a single one.
   */
  private val registrationsById = SharedHelpers.newHashMap<Int, EventRegistration>()
  /**
   * Registrations grouped by the view tag they act on. Dispatch reads the queue for a key's target
   * tag, and op 5 deletes a queue once it becomes empty.
   */
  private val registrationsByViewTag = CollectionUtils.newMap<Int, MutableCollection<EventRegistration>>()
  /**
   * Maps each listener key set by op 0 to the view tag whose registrations fire; keys with no
   * entry here are skipped during dispatch.
   */
  private val eventTargetTags = CollectionUtils.newMap<Int, Int>()
  /**
   * Event names accepted per listener key; the literal "all" accepts every event name.
   */
  private val eventNamesByKey = CollectionUtils.newMap<Int, MutableSet<String>>()
  /**
   * Animated node tag to the id of the animation last started for it by this module, so a later
   * event can stop it first.
   */
  private val animatedValueIds = SharedHelpers.newHashMap<Int, Int>()
  /**
   * Reflective methods resolved per method reference, so the name search over declared methods
   * happens once per reference.
   */
  private val methodCache = SharedHelpers.newHashMap<NativeMethodRef, Method>()
  /**
   * Null when the context has no Fabric UI manager; then this module is not registered as an event
   * listener, and view update registrations do nothing.
   */
  private val fabricUIManager: FabricUIManager?

  init {
    // Registering here makes the Fabric dispatcher call onEvent for each event it reports to its
    // listeners.
    fabricUIManager = UIManagerHelper.getFabricUIManager(g)
    if (fabricUIManager != null) {
      fabricUIManager.mEventDispatcher.addListener(this)
    }
  }

  /**
   * Adds the registration to the queue for its view tag, creating the queue on first use, and also
   * indexes it by registration id.
   */
  private fun addRegistration(j: EventRegistration) {
    val i = j.viewTag
    if (!registrationsByViewTag.containsKey(i)) {
      registrationsByViewTag[i] = ConcurrentLinkedQueue()
    }
    registrationsByViewTag[i]!!.add(j)
    EntryHelpers.putEntry(j, registrationsById, j.registrationId)
  }

  override fun onEvent(event: Event<*>) {
    // Dispatch reads and changes this module's maps and updates views, so it runs on the main
    // thread; events from other threads are posted there as a DispatchEventTask.
    if (MainHandlerHolder.isMainThread()) {
      dispatchViewEvent(this, event)
    } else {
      MainHandlerHolder.post(DispatchEventTask(this, event))
    }
  }

  // Each operation is an op code followed by its operands, read in order from the array.
  @ReactMethod
  fun executeBatchedOperations(array: ReadableArray) {
    val size = array.size()
    var i = 0
    // i is the read cursor; each case advances it past the op code and exactly its own operands,
    // so every later op depends on earlier ops consuming the right count.
    while (i < size) {
      val i1 = i + 1
      val i2 = array.getInt(i)
      // The raw op code is translated through the BatchOps.opCodes table, created on first use,
      // and the translated value selects the case.
      var integers = BatchOps.opCodes
      if (integers == null) {
        integers = ConfigDefaults.boxedIntegers(6)
        BatchOps.opCodes = integers
      }
      when (integers[i2]) {
        // Op 0 takes a key, a target view tag and an optional list of event names. For example,
        // operands 7, 42, ["onScroll"] map key 7 to view 42 for onScroll only; a null or empty
        // list stores {"all"} instead.
        0 -> {
          val i3 = i1 + 1
          val d = array.getDouble(i1)
          val i4 = i3 + 1
          val d1 = array.getDouble(i3)
          i = i4 + 1
          val array1 = array.getArray(i4)
          MapHelpers.putValue(d.toInt(), eventTargetTags, d1.toInt())
          val set = ArraySet<String>()
          if (array1 != null && array1.size() != 0) {
            var i5 = 0
            while (i5 < array1.size()) {
              set.add(array1.getString(i5))
              i5++
            }
          } else {
            set.add("all")
          }
          eventNamesByKey[d.toInt()] = set
        }
        // Op 1 removes a key from both maps; registrations stored under its target view tag stay
        // in place.
        1 -> {
          i = i1 + 1
          val i3 = array.getDouble(i1).toInt()
          eventTargetTags.remove(i3)
          eventNamesByKey.remove(i3)
        }
        // Op 5 removes one registration by id; an unknown id is ignored, and an emptied view-tag
        // queue is deleted.
        5 -> {
          i = i1 + 1
          val i3 = array.getDouble(i1).toInt()
          val j0 = registrationsById[i3]
          if (j0 != null) {
            registrationsById.remove(i3)
            val i4 = j0.viewTag
            val collection = registrationsByViewTag[i4]
            if (collection != null) {
              collection.remove(j0)
              if (collection.isEmpty()) {
                registrationsByViewTag.remove(i4)
              }
            }
          }
        }
        // Op 2 reads two numbers, an event name, another number and a config map, and builds an
        // animated node registration from them.
        2 -> {
          val i3 = i1 + 1
          val d = array.getDouble(i1)
          val i4 = i3 + 1
          val d1 = array.getDouble(i3)
          val i5 = i4 + 1
          val string = array.getString(i4)
          val i6 = i5 + 1
          val d2 = array.getDouble(i5)
          i = i6 + 1
          val map = array.getMap(i6)
          addRegistration(
            AnimatedNodeRegistration(map, string, d.toInt(), d1.toInt(), d2.toInt())
          )
        }
        // Op 3 reads two numbers, an event name and a map with "module", "function" and optional
        // "args". A missing module or function name throws and ends the batch, but ops before it
        // in the batch remain applied.
        3 -> {
          val i3 = i1 + 1
          val d = array.getDouble(i1)
          val i4 = i3 + 1
          val d1 = array.getDouble(i3)
          val i5 = i4 + 1
          val string = array.getString(i4)
          i = i5 + 1
          val map = array.getMap(i5)
          val moduleName = map.getString("module")
          val functionName = map.getString("function")
          val args = map.getArray("args")
          if (moduleName == null || functionName == null) {
            throw SharedHelpers.illegalArgument("Native module name and function name cannot be null")
          }
          addRegistration(
            NativeCallRegistration(
              args,
              string,
              moduleName,
              functionName,
              d.toInt(),
              d1.toInt()
            )
          )
        }
        // Op 4 has the same operand layout as op 2 and builds a registration that applies its
        // props to a view.
        4 -> {
          val i3 = i1 + 1
          val d = array.getDouble(i1)
          val i4 = i3 + 1
          val d1 = array.getDouble(i3)
          val i5 = i4 + 1
          val string = array.getString(i4)
          val i6 = i5 + 1
          val d2 = array.getDouble(i5)
          i = i6 + 1
          val map = array.getMap(i6)
          addRegistration(
            ViewUpdateRegistration(map, string, d.toInt(), d1.toInt(), d2.toInt())
          )
        }
        else -> throw SharedHelpers.illegalArgument("Batch execution op: unknown op code")
      }
    }
  }

  override fun getName() = NAME

  companion object {
    const val NAME = "ViewEventModule"

    // Animation ids handed to the animated nodes manager, counting down from -1.
    @JvmField
    var nextAnimationId = -1

    /**
     * Collects the listener keys that accept this event. Then, on each key's target view, it runs
     * every registration whose event name equals the event's name.
     */
    @JvmStatic
    fun dispatchViewEvent(module0: ViewEventModule?, event: Event<*>) {
      var nativeModule: NativeModule?
      var method: Method?
      val s = event.eventName()
      var list0: List<Number>?
      if (event is SessionHolder && EventTypes.isViewEvent(s)) {
        val arrayList = SharedHelpers.newArrayList<Number>()
        list0 = arrayList
        val filter = event.eventFilter()
        val iterator = StringUtils.entryIterator(module0!!.eventNamesByKey)
        while (iterator.hasNext()) {
          val entry = CommonUtils.nextEntry(iterator)
          val value = entry!!.value
          if ("all" in value || s in value) {
            val key = entry.key
            if (filter.matches(s, key!!.toInt())) {
              arrayList.add(key)
            }
          }
        }
      } else {
        val set = MapHelpers.lookupValue(module0!!.eventNamesByKey, event.viewTag)
        // Returns early when the event's view tag has no key, or when that key accepts neither
        // "all" nor this event name.
        if (set == null || "all" !in set && s !in set) {
          return
        }
        list0 = Collections.singletonList(event.viewTag)
        if (list0 == null) return
      }
      for (o in list0) {
        val targetTag = module0.eventTargetTags[o] ?: continue
        val collection = module0.registrationsByViewTag[targetTag] ?: continue
        for (j in collection) {
          if (j.eventName != event.eventName()) continue
          if (j is ViewUpdateRegistration) {
            val g = j
            val manager = module0.fabricUIManager
            // Applies the stored props synchronously on the UI thread; this is skipped when there
            // is no Fabric UI manager.
            manager?.synchronouslyUpdateViewOnUIThread(g.reactTag, g.props)
            continue
          }
          if (j is AnimatedNodeRegistration) {
            val h = j
            // Skipped silently when the animated module or its nodes manager is absent; a missing
            // node logs a warning and moves on to the next registration.
            val module1 = ModuleContexts.contextOf(module0).getNativeModule(NativeAnimatedModule::class.java)
            if (module1 != null) {
              val nodesManager = module1.getNodesManager()
              if (nodesManager != null) {
                val i = h.nodeTag
                if (nodesManager.nodes[i] == null) {
                  Log.w(
                    "ViewEventModule",
                    ExceptionFactory.formatMessage("handleAnimationEvent: Animated node [", "] does not exist", i)
                  )
                  continue
                }
                val map = module0.animatedValueIds
                // Stops and forgets the animation last started here for this node before any new
                // one starts.
                val number = AsyncUtils.lookup(i, map)
                if (number != null) {
                  nodesManager.stopAnimation(number.toInt())
                  map.remove(i)
                }
                val map1 = h.config
                // A config without a numeric toValue only stops the earlier animation. Example:
                // with nextAnimationId at -1, the node is mapped to -1, the animation starts with
                // id -1, and the counter moves to -2 for the next start.
                if (map1.getType("toValue") == ReadableType.Number) {
                  MapHelpers.putValue(i, map, nextAnimationId)
                  nodesManager.startAnimation(null, map1, nextAnimationId--, i)
                }
              }
            }
            continue
          }
          if (j is NativeCallRegistration) {
            val e = j
            val b = e.methodRef
            val s1 = b.moduleName
            // Requires a bridgeless context. The module is looked up by name on its current React
            // instance, and a null instance or unknown name throws "Invalid module".
            val r = (ModuleContexts.contextOf(module0) as BridgelessReactContext).host.reactInstance
            nativeModule = if (r != null) r.getNativeModule(s1) else null
            if (nativeModule != null) {
              // Takes the first declared method whose name matches and caches it under the method
              // reference; no match throws "Invalid function".
              method = module0.methodCache[b]
              if (method == null) {
                val s2 = b.methodName
                val declaredMethods = nativeModule.javaClass.declaredMethods
                val length = declaredMethods.size
                var i = 0
                while (true) {
                  if (i >= length) {
                    throw ExceptionFactory.createException("Invalid function: ", s2)
                  }
                  method = declaredMethods[i]
                  if (method.name == s2) {
                    module0.methodCache[b] = method
                    break
                  }
                  i++
                }
              }
              try {
                val array = e.args
                // Converts each argument by its ReadableType ordinal: Null, Boolean, Number (as
                // Double), String, Map and Array, in enum order. Any other type throws. Null args
                // give an empty argument list.
                val arr = arrayOfNulls<Any>(array?.size() ?: 0)
                for (i2 in arr.indices) {
                  arr[i2] = when (array!!.getType(i2).ordinal) {
                    0 -> null
                    1 -> array.getBoolean(i2)
                    2 -> array.getDouble(i2)
                    3 -> array.getString(i2)
                    4 -> array.getMap(i2)
                    5 -> array.getArray(i2)
                    else -> throw SharedHelpers.illegalArgument(
                      ExceptionFactory.formatIndexedMessage(
                        "Could not convert object at index: ", ", as type ",
                        array.getType(i2).name, " is not supported.", i2
                      )
                    )
                  }
                }
                method!!.invoke(nativeModule, *arr)
              } catch (e1: Exception) {
                throw CollectionUtils.wrap(e1)
              }
            } else {
              throw ExceptionFactory.createException("Invalid module: ", s1)
            }
          }
        }
      }
    }
  }
}
