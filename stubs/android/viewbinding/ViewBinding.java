// Stands in for android.viewbinding.ViewBinding from com.android.databinding:viewbinding 9.3.3,
// which no repository serves: the one interface data-binding library 9.3.3's ViewDataBinding implements.
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
