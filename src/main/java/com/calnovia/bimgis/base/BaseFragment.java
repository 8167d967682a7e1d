/*
 * Base fragment for the app; adds nothing to AbsBaseFragment.
 */
package com.calnovia.bimgis.base;

import com.zalvibex.base.AbsBaseFragment;

public abstract class BaseFragment extends AbsBaseFragment {
}
