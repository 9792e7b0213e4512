/*
 * A fragment with no members of its own, adding nothing to the platform Fragment.
 */
package com.weltetec.wobdc1;

import android.app.Fragment;

public class FirstFragment extends Fragment {

}
