/*
 * Maps the app's five data-binding layouts to their binding classes and translates between layout
 * ids, view tags and binding variable ids. getDataBinder turns a resource layout id into a small
 * internal number through INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag and builds the
 * matching binding. getLayoutId and convertBrIdToString do reverse lookups in the two nested
 * tables. Layouts not listed here are left to the mapper returned by collectDependencies.
 */
package com.zallero.yangchedou;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.zallero.yangchedou.databinding.InsuranceItemBindingImpl;
import com.zallero.yangchedou.databinding.LookMoreActivityMainBindingImpl;
import com.zallero.yangchedou.databinding.LookMoreItemBindingImpl;
import com.zallero.yangchedou.databinding.LookMorePicItemBindingImpl;
import com.zallero.yangchedou.databinding.MultitypeAdapterItemFooterBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_INSURANCEITEM = 1;

  private static final int LAYOUT_LOOKMOREACTIVITYMAIN = 2;

  private static final int LAYOUT_LOOKMOREITEM = 3;

  private static final int LAYOUT_LOOKMOREPICITEM = 4;

  private static final int LAYOUT_MULTITYPEADAPTERITEMFOOTER = 5;

  /**
   * Keys are R.layout ids and values are the internal constants 1 to 5. Starting at 1 matters
   * because SparseIntArray.get returns 0 for a missing key, which getDataBinder reads as a layout
   * this mapper does not handle.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.insurance_item, LAYOUT_INSURANCEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.look_more_activity_main, LAYOUT_LOOKMOREACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.look_more_item, LAYOUT_LOOKMOREITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.look_more_pic_item, LAYOUT_LOOKMOREPICITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.multitype_adapter_item_footer, LAYOUT_MULTITYPEADAPTERITEMFOOTER);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Example: R.layout.look_more_item gives 3, so the view's tag must equal
    // "layout/look_more_item_0", or an IllegalArgumentException reports the tag it received; an
    // unknown layout id gives 0 and falls through to null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose root has no tag is an error, while an unknown layout only returns
        // null.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_INSURANCEITEM: {
          if ("layout/insurance_item_0".equals(tag)) {
            return new InsuranceItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for insurance_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LOOKMOREACTIVITYMAIN: {
          if ("layout/look_more_activity_main_0".equals(tag)) {
            return new LookMoreActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for look_more_activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_LOOKMOREITEM: {
          if ("layout/look_more_item_0".equals(tag)) {
            return new LookMoreItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for look_more_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LOOKMOREPICITEM: {
          if ("layout/look_more_pic_item_0".equals(tag)) {
            return new LookMorePicItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for look_more_pic_item is invalid. Received: " + tag);
        }
        case  LAYOUT_MULTITYPEADAPTERITEMFOOTER: {
          if ("layout/multitype_adapter_item_footer_0".equals(tag)) {
            return new MultitypeAdapterItemFooterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for multitype_adapter_item_footer is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Multi-root variant: a null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No case is listed, so for a known layout with a tagged first view this still returns null;
      // a first view without a tag throws.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both map to 0, the same value SparseIntArray uses for absent
    // layouts.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int id) {
    // Returns null for any id outside 0 to 4.
    String tmpVal = InnerBrLookup.sKeys.get(id);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The data binding framework also consults the mappers listed here, so bindings defined in the
    // base adapters library resolve through that mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Maps binding variable ids to names; as a nested class, its table is built only the first
     * time it is used.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(6);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewHolder");
      sKeys.put(2, "itemEventHandler");
      sKeys.put(3, "model");
      sKeys.put(4, "item");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Reverse of INTERNAL_LAYOUT_ID_LOOKUP, keyed by the same tag strings that getDataBinder
     * checks and returning the resource layout id.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/insurance_item_0", R.layout.insurance_item);
      sKeys.put("layout/look_more_activity_main_0", R.layout.look_more_activity_main);
      sKeys.put("layout/look_more_item_0", R.layout.look_more_item);
      sKeys.put("layout/look_more_pic_item_0", R.layout.look_more_pic_item);
      sKeys.put("layout/multitype_adapter_item_footer_0", R.layout.multitype_adapter_item_footer);
    }
  }
}
