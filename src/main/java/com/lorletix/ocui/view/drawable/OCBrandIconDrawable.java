/*
 * A wrapper whose drawable is chosen when inflated: two device names, matched by the String
 * hashCode of Build.DEVICE, get the Oculus filled icon, and every other device gets the Meta
 * filled icon. The parser and attributes are not read. Any device name with the same hash as a
 * listed one also matches.
 */
package com.lorletix.ocui.view.drawable;

import android.content.res.Resources;
import android.graphics.drawable.DrawableWrapper;
import android.os.Build;
import android.util.AttributeSet;

import com.lorletix.horizonmediaplayer.R;

import org.xmlpull.v1.XmlPullParser;

public class OCBrandIconDrawable extends DrawableWrapper {

  public OCBrandIconDrawable() {
    super(null);
  }

  @Override
  public void inflate(
      final Resources res,
      final XmlPullParser parser,
      final AttributeSet attrs,
      final Resources.Theme theme) {
    int drawableResId;
    // Devices matched by the hash of their name use the Oculus icon.
    switch (Build.DEVICE.hashCode()) {
      case 1455215167:
        drawableResId = R.drawable.oc_icon_oculus_filled_24;
        break;
      default:
        drawableResId = R.drawable.oc_icon_meta_filled_24;
        break;
      case 875062001:
        drawableResId = R.drawable.oc_icon_oculus_filled_24;
        break;
    }
    // Passing the theme lets theme attributes in the chosen icon resolve.
    setDrawable(res.getDrawable(drawableResId, theme));
  }
}
