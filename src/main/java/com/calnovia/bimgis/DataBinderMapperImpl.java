/*
 * Turns a layout resource id plus its inflated root view into the binding object for one of
 * fifteen layouts. A layout id is first converted through INTERNAL_LAYOUT_ID_LOOKUP into a local
 * index from 1 to 15. getDataBinder switches on that index, checks the view's tag against the
 * string expected for that layout, and constructs the matching binding class. getLayoutId goes the
 * other way, from tag string to layout id, through InnerLayoutIdLookup. convertBrIdToString turns
 * a BR id into its property name, and collectDependencies adds the base adapters mapper to this
 * one. All lookup tables are static and filled once when their class is initialised.
 */
package com.calnovia.bimgis;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.calnovia.bimgis.databinding.ActivityBindphoneBindingImpl;
import com.calnovia.bimgis.databinding.ActivityConfirmphoneBindingImpl;
import com.calnovia.bimgis.databinding.ActivityForgetpasswordBindingImpl;
import com.calnovia.bimgis.databinding.ActivityGridsysbuildBindingImpl;
import com.calnovia.bimgis.databinding.ActivityLoginBindingImpl;
import com.calnovia.bimgis.databinding.ActivityPrintgeosotidBindingImpl;
import com.calnovia.bimgis.databinding.ActivityResetpasswordBindingImpl;
import com.calnovia.bimgis.databinding.ActivityTabmarkerBindingImpl;
import com.calnovia.bimgis.databinding.ActivityTabmarkerEditBindingImpl;
import com.calnovia.bimgis.databinding.ActivityTabmarkerShowBindingImpl;
import com.calnovia.bimgis.databinding.ActivityUserinfoBindingImpl;
import com.calnovia.bimgis.databinding.FragmentHomeBindingImpl;
import com.calnovia.bimgis.databinding.FragmentMineBindingImpl;
import com.calnovia.bimgis.databinding.IncludeBottominfoBindingImpl;
import com.calnovia.bimgis.databinding.ItemPoilistBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indexes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 is left
   * to mean "not one of these layouts".
   */
  private static final int LAYOUT_ACTIVITYBINDPHONE = 1;

  private static final int LAYOUT_ACTIVITYCONFIRMPHONE = 2;

  private static final int LAYOUT_ACTIVITYFORGETPASSWORD = 3;

  private static final int LAYOUT_ACTIVITYGRIDSYSBUILD = 4;

  private static final int LAYOUT_ACTIVITYLOGIN = 5;

  private static final int LAYOUT_ACTIVITYPRINTGEOSOTID = 6;

  private static final int LAYOUT_ACTIVITYRESETPASSWORD = 7;

  private static final int LAYOUT_ACTIVITYTABMARKER = 8;

  private static final int LAYOUT_ACTIVITYTABMARKEREDIT = 9;

  private static final int LAYOUT_ACTIVITYTABMARKERSHOW = 10;

  private static final int LAYOUT_ACTIVITYUSERINFO = 11;

  private static final int LAYOUT_FRAGMENTHOME = 12;

  private static final int LAYOUT_FRAGMENTMINE = 13;

  private static final int LAYOUT_INCLUDEBOTTOMINFO = 14;

  private static final int LAYOUT_ITEMPOILIST = 15;

  /**
   * Keys are R.layout ids and values are the local LAYOUT_ constants; it is sized for the fifteen
   * entries put below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(15);

  static {
    // Each put pairs one layout resource with its index; for example R.layout.activity_login maps
    // to 5, which the switch in getDataBinder then sends to ActivityLoginBindingImpl.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_bindphone, LAYOUT_ACTIVITYBINDPHONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_confirmphone, LAYOUT_ACTIVITYCONFIRMPHONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_forgetpassword, LAYOUT_ACTIVITYFORGETPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_gridsysbuild, LAYOUT_ACTIVITYGRIDSYSBUILD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_printgeosotid, LAYOUT_ACTIVITYPRINTGEOSOTID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_resetpassword, LAYOUT_ACTIVITYRESETPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_tabmarker, LAYOUT_ACTIVITYTABMARKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_tabmarker_edit, LAYOUT_ACTIVITYTABMARKEREDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_tabmarker_show, LAYOUT_ACTIVITYTABMARKERSHOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_userinfo, LAYOUT_ACTIVITYUSERINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mine, LAYOUT_FRAGMENTMINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_bottominfo, LAYOUT_INCLUDEBOTTOMINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_poilist, LAYOUT_ITEMPOILIST);
  }

  /**
   * Returns null for a layout id not in the lookup table. For a known layout it throws a
   * RuntimeException if the root view has no tag, and an IllegalArgumentException if the tag is
   * not the expected one.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // An unknown layout id yields 0 here, which skips the whole block and reaches the final return
    // null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to be one of these fifteen, so views of
      // other layouts are never required to carry a tag.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one tag string of the form "layout/<layout name>_0". Any other
      // tag throws, and the received value is included in the message; for example, a view of
      // activity_login tagged "layout/fragment_home_0" fails under case 5.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYBINDPHONE: {
          if ("layout/activity_bindphone_0".equals(tag)) {
            return new ActivityBindphoneBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_bindphone is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCONFIRMPHONE: {
          if ("layout/activity_confirmphone_0".equals(tag)) {
            return new ActivityConfirmphoneBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_confirmphone is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFORGETPASSWORD: {
          if ("layout/activity_forgetpassword_0".equals(tag)) {
            return new ActivityForgetpasswordBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_forgetpassword is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGRIDSYSBUILD: {
          if ("layout/activity_gridsysbuild_0".equals(tag)) {
            return new ActivityGridsysbuildBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_gridsysbuild is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPRINTGEOSOTID: {
          if ("layout/activity_printgeosotid_0".equals(tag)) {
            return new ActivityPrintgeosotidBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_printgeosotid is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRESETPASSWORD: {
          if ("layout/activity_resetpassword_0".equals(tag)) {
            return new ActivityResetpasswordBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_resetpassword is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTABMARKER: {
          if ("layout/activity_tabmarker_0".equals(tag)) {
            return new ActivityTabmarkerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_tabmarker is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTABMARKEREDIT: {
          if ("layout/activity_tabmarker_edit_0".equals(tag)) {
            return new ActivityTabmarkerEditBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_tabmarker_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTABMARKERSHOW: {
          if ("layout/activity_tabmarker_show_0".equals(tag)) {
            return new ActivityTabmarkerShowBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_tabmarker_show is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUSERINFO: {
          if ("layout/activity_userinfo_0".equals(tag)) {
            return new ActivityUserinfoBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_userinfo is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOME: {
          if ("layout/fragment_home_0".equals(tag)) {
            return new FragmentHomeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMINE: {
          if ("layout/fragment_mine_0".equals(tag)) {
            return new FragmentMineBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_mine is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDEBOTTOMINFO: {
          if ("layout/include_bottominfo_0".equals(tag)) {
            return new IncludeBottominfoBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for include_bottominfo is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPOILIST: {
          if ("layout/item_poilist_0".equals(tag)) {
            return new ItemPoilistBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_poilist is invalid. Received: " + tag);
        }
      }
    }
    // Null tells the caller that this mapper has no binding for the given layout id.
    return null;
  }

  /**
   * Overload for a layout whose root is given as several views. It always returns null. For a null
   * or empty array it returns null at once, and for a known layout it throws only when the first
   * view has no tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; the other views in the array are never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Returns the R.layout id, not the local 1–15 index. A null or unknown tag gives 0; for example
   * "layout/fragment_home_0" gives R.layout.fragment_home.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The null check comes before unboxing, so an unknown tag returns 0 instead of throwing a
    // NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Ids 0 to 23 return the same names as the BR constants; for example 7 gives "poi". Any other id
   * returns null, because SparseArray.get returns null for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a one-element list holding the base adapters mapper, which adds its bindings to the
   * ones this class resolves.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * The holder class is initialised only on first access, so this table is built the first time
   * convertBrIdToString runs.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(25);

    static {
      // The numbers and names here must match BR field for field; if a BR id is renumbered without
      // this table, convertBrIdToString returns the wrong name.
      sKeys.put(0, "_all");
      sKeys.put(1, "phoneDeleteVisible");
      sKeys.put(2, "warnVisible");
      sKeys.put(3, "printInfo");
      sKeys.put(4, "bottomLayerVisible");
      sKeys.put(5, "pinDeleteVisible");
      sKeys.put(6, "deviceManager");
      sKeys.put(7, "poi");
      sKeys.put(8, "rootScene");
      sKeys.put(9, "repairContact");
      sKeys.put(10, "building");
      sKeys.put(11, "confirmPasswordDeleteVisible");
      sKeys.put(12, "photoCount");
      sKeys.put(13, "usernameDeleteButtonVisible");
      sKeys.put(14, "iwcode");
      sKeys.put(15, "passwordDeleteVisible");
      sKeys.put(16, "markType");
      sKeys.put(17, "activeDate");
      sKeys.put(18, "passwordDeleteButtonVisible");
      sKeys.put(19, "floor");
      sKeys.put(20, "markChild");
      sKeys.put(21, "user");
      sKeys.put(22, "mark");
      sKeys.put(23, "preciseDesc");
    }
  }

  /**
   * Inverse of the tag checks in getDataBinder. It uses the same fifteen tag strings as keys, and
   * the same lazy holder pattern, so it is filled on the first getLayoutId call.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(15);

    static {
      // If a tag string is changed in getDataBinder, its key here must change too, or getLayoutId
      // returns 0 for that tag.
      sKeys.put("layout/activity_bindphone_0", R.layout.activity_bindphone);
      sKeys.put("layout/activity_confirmphone_0", R.layout.activity_confirmphone);
      sKeys.put("layout/activity_forgetpassword_0", R.layout.activity_forgetpassword);
      sKeys.put("layout/activity_gridsysbuild_0", R.layout.activity_gridsysbuild);
      sKeys.put("layout/activity_login_0", R.layout.activity_login);
      sKeys.put("layout/activity_printgeosotid_0", R.layout.activity_printgeosotid);
      sKeys.put("layout/activity_resetpassword_0", R.layout.activity_resetpassword);
      sKeys.put("layout/activity_tabmarker_0", R.layout.activity_tabmarker);
      sKeys.put("layout/activity_tabmarker_edit_0", R.layout.activity_tabmarker_edit);
      sKeys.put("layout/activity_tabmarker_show_0", R.layout.activity_tabmarker_show);
      sKeys.put("layout/activity_userinfo_0", R.layout.activity_userinfo);
      sKeys.put("layout/fragment_home_0", R.layout.fragment_home);
      sKeys.put("layout/fragment_mine_0", R.layout.fragment_mine);
      sKeys.put("layout/include_bottominfo_0", R.layout.include_bottominfo);
      sKeys.put("layout/item_poilist_0", R.layout.item_poilist);
    }
  }
}
