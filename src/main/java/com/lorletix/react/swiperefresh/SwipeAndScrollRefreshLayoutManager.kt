/*
 * Subclasses the stock swipe-refresh manager without overriding anything; the no-argument
 * constructor passes 0 to the primary one.
 */
package com.lorletix.react.swiperefresh

import com.facebook.react.views.swiperefresh.SwipeRefreshLayoutManager

/**
 * "AndroidSwipeRefreshLayout": the stock swipe-refresh manager, whose views
 * ([X.SwipeAndScrollRefreshView]) also refresh on a scroll up past the top of their content. The
 * int argument is not used.
 */
class SwipeAndScrollRefreshLayoutManager(@Suppress("UNUSED_PARAMETER") unused: Int) : SwipeRefreshLayoutManager() {
  constructor() : this(0)
}
