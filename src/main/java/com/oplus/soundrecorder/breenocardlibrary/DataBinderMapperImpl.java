/*
 * Data binding mapper for this library with empty layout tables, so it never builds a binding
 * itself. collectDependencies points the framework to the base adapters mapper. Both getDataBinder
 * overloads look the layout id up in an empty SparseIntArray, get the default 0 and return null.
 * The BR table knows only id 0.
 */
package com.oplus.soundrecorder.breenocardlibrary;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The only dependency is the base adapters mapper, which the framework can also consult.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
      // A SparseIntArray returns 0 for missing keys; nothing is ever put here, so the tag check is
      // skipped and null results.
      int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
      if(localizedLayoutId > 0) {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
      }
      return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
        int layoutId) {
      // Returns null for a null or empty array before indexing views[0].
      if(views == null || views.length == 0) {
        return null;
      }
      int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
      if(localizedLayoutId > 0) {
        final Object tag = views[0].getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
      }
      return null;
    }

    /**
     * Created with capacity 0 and never filled.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);
    public static class InnerBrLookup {
      public static final SparseArray<String> sKeys = new SparseArray<String>(1);

      static {
        // BR id 0 is mapped to "_all"; convertBrIdToString returns null for any other id.
        sKeys.put(0, "_all");
      }

      private InnerBrLookup() {
      }
    }

    public static class InnerLayoutIdLookup {
        public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);

        private InnerLayoutIdLookup() {
        }
    }
    @Override
    public String convertBrIdToString(int id) {
      return InnerBrLookup.sKeys.get(id);
    }

    @Override
    public int getLayoutId(String tag) {
      // Returns 0 for a null tag or for any tag absent from InnerLayoutIdLookup, which starts out
      // empty.
      if (tag == null) {
        return 0;
      }
      Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
      return tmpVal == null ? 0 : tmpVal.intValue();
    }

}
