/*
 * Connects seven layout resources to their binding classes, in both directions. getDataBinder
 * turns a layout resource id into a local key from 1 to 7 through INTERNAL_LAYOUT_ID_LOOKUP, then
 * reads the root view's tag to choose the portrait or landscape binding class. getLayoutId goes
 * the other way, from a tag string back to the resource id, through InnerLayoutIdLookup, and
 * convertBrIdToString looks up variable names in InnerBrLookup. Static initializers fill all three
 * tables, and every method only reads them. The tag strings tested in the switch must match the
 * keys in InnerLayoutIdLookup.
 */
package com.example.facepro;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.example.facepro.databinding.ActivityFaceRegisteBindingImpl;
import com.example.facepro.databinding.ActivityFaceRegisteBindingLandImpl;
import com.example.facepro.databinding.ActivityLicenseActitivyBindingImpl;
import com.example.facepro.databinding.ActivityMainBindingImpl;
import com.example.facepro.databinding.ActivityMainBindingLandImpl;
import com.example.facepro.databinding.ActivityUserManageBindingImpl;
import com.example.facepro.databinding.DialogInputBindingImpl;
import com.example.facepro.databinding.ItemRecognizeRecordBindingImpl;
import com.example.facepro.databinding.ItemRecognizeRecordBindingLandImpl;
import com.example.facepro.databinding.ItemUserInfoBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local keys start at 1 because SparseIntArray.get returns 0 for a missing resource id, so 0 can
   * only mean "not ours".
   */
  private static final int LAYOUT_ACTIVITYFACEREGISTE = 1;

  private static final int LAYOUT_ACTIVITYLICENSEACTITIVY = 2;

  private static final int LAYOUT_ACTIVITYMAIN = 3;

  private static final int LAYOUT_ACTIVITYUSERMANAGE = 4;

  private static final int LAYOUT_DIALOGINPUT = 5;

  private static final int LAYOUT_ITEMRECOGNIZERECORD = 6;

  private static final int LAYOUT_ITEMUSERINFO = 7;

  /**
   * Keyed by R.layout id, valued by the local keys above; capacity 7 matches the seven entries.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    // Each layout gets one entry even when it has portrait and landscape variants; the variant is
    // chosen later from the view tag.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_face_registe, LAYOUT_ACTIVITYFACEREGISTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_license_actitivy, LAYOUT_ACTIVITYLICENSEACTITIVY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_user_manage, LAYOUT_ACTIVITYUSERMANAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_input, LAYOUT_DIALOGINPUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_recognize_record, LAYOUT_ITEMRECOGNIZERECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_user_info, LAYOUT_ITEMUSERINFO);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.activity_main (0x7f0c001e) gives 3, and an unknown id gives 0, which skips
    // the switch and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A view from a known layout that has no tag throws instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        // Tag "layout/activity_face_registe_0" selects the portrait class,
        // "layout-land/activity_face_registe_0" selects the landscape one, and any other tag
        // throws.
        case  LAYOUT_ACTIVITYFACEREGISTE: {
          if ("layout/activity_face_registe_0".equals(tag)) {
            return new ActivityFaceRegisteBindingImpl(component, view);
          }
          if ("layout-land/activity_face_registe_0".equals(tag)) {
            return new ActivityFaceRegisteBindingLandImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_face_registe is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLICENSEACTITIVY: {
          if ("layout/activity_license_actitivy_0".equals(tag)) {
            return new ActivityLicenseActitivyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_license_actitivy is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          if ("layout-land/activity_main_0".equals(tag)) {
            return new ActivityMainBindingLandImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUSERMANAGE: {
          if ("layout/activity_user_manage_0".equals(tag)) {
            return new ActivityUserManageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_user_manage is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGINPUT: {
          if ("layout/dialog_input_0".equals(tag)) {
            return new DialogInputBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_input is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMRECOGNIZERECORD: {
          // The tags are compared by exact equality, so checking landscape before portrait here
          // does not change the result.
          if ("layout-land/item_recognize_record_0".equals(tag)) {
            return new ItemRecognizeRecordBindingLandImpl(component, view);
          }
          if ("layout/item_recognize_record_0".equals(tag)) {
            return new ItemRecognizeRecordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_recognize_record is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMUSERINFO: {
          if ("layout/item_user_info_0".equals(tag)) {
            return new ItemUserInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_user_info is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not in INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is always present.
    if(views == null || views.length == 0) {
      return null;
    }
    // Only the first view's tag is checked; after that check this method returns null for known
    // and unknown layouts alike.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gets the same 0 result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // The portrait and landscape tags of a layout share one resource id; for example, both
    // activity_main tags give 0x7f0c001e.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an absent key, so only id 0 converts, to "_all".
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Returns a one-element list holding the base-adapters mapper from the data binding library.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Because this is a nested class, its table is built the first time convertBrIdToString reads
   * it, under Java class initialization.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Ten entries: one per layout, plus a second landscape tag for activity_face_registe,
     * activity_main and item_recognize_record.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(10);

    static {
      sKeys.put("layout/activity_face_registe_0", com.example.facepro.R.layout.activity_face_registe);
      sKeys.put("layout-land/activity_face_registe_0", com.example.facepro.R.layout.activity_face_registe);
      sKeys.put("layout/activity_license_actitivy_0", com.example.facepro.R.layout.activity_license_actitivy);
      sKeys.put("layout/activity_main_0", com.example.facepro.R.layout.activity_main);
      sKeys.put("layout-land/activity_main_0", com.example.facepro.R.layout.activity_main);
      sKeys.put("layout/activity_user_manage_0", com.example.facepro.R.layout.activity_user_manage);
      sKeys.put("layout/dialog_input_0", com.example.facepro.R.layout.dialog_input);
      sKeys.put("layout-land/item_recognize_record_0", com.example.facepro.R.layout.item_recognize_record);
      sKeys.put("layout/item_recognize_record_0", com.example.facepro.R.layout.item_recognize_record);
      sKeys.put("layout/item_user_info_0", com.example.facepro.R.layout.item_user_info);
    }
  }
}
