/*
 * Maps the three data-bound activity layouts to their generated binding classes, so the data
 * binding runtime can build a binding for an inflated root view. A layout resource id is first
 * turned into a small internal code through a lookup table. The root view's tag is then checked
 * against the expected tag string before the matching binding is constructed. The reverse lookups
 * turn a tag back into a layout id and a binding-resource id into its name. The base-adapters
 * mapper is returned as a dependency so its bindings are consulted too.
 */
package com.dn.casual.galaxyshooter;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dn.casual.galaxyshooter.databinding.ActivityGameBindingImpl;
import com.dn.casual.galaxyshooter.databinding.ActivityHelpBindingImpl;
import com.dn.casual.galaxyshooter.databinding.ActivityMainBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Internal codes start at 1 because the sparse lookup returns 0 for an unknown layout, and 0 is
   * treated as "not handled".
   */
  private static final int LAYOUT_ACTIVITYGAME = 1;

  private static final int LAYOUT_ACTIVITYHELP = 2;

  private static final int LAYOUT_ACTIVITYMAIN = 3;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_game, LAYOUT_ACTIVITYGAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_help, LAYOUT_ACTIVITYHELP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get yields 0 for a layout id that is not registered here, so such ids fall
    // through to the null return at the end.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A root view without a tag cannot be matched to its generated variant, so this throws
      // instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYGAME: {
          // The tag must equal the generated tag exactly; a view from this layout carrying any
          // other tag throws rather than being bound with the wrong class.
          if ("layout/activity_game_0".equals(tag)) {
            return new ActivityGameBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_game is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHELP: {
          if ("layout/activity_help_0".equals(tag)) {
            return new ActivityHelpBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_help is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is always present.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No layout here has several roots, so after the tag check the empty switch always falls
      // through to null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same "no layout" value used by the forward lookup.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unknown tags also give 0, because a missing HashMap key returns null here.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is registered, so any other id returns null from the SparseArray.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Adding the library mapper lets the runtime also resolve bindings registered by the base
    // adapters module.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class whose table is built the first time the class is accessed, not when the outer
   * mapper loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/activity_game_0", com.dn.casual.galaxyshooter.R.layout.activity_game);
      sKeys.put("layout/activity_help_0", com.dn.casual.galaxyshooter.R.layout.activity_help);
      sKeys.put("layout/activity_main_0", com.dn.casual.galaxyshooter.R.layout.activity_main);
    }
  }
}
