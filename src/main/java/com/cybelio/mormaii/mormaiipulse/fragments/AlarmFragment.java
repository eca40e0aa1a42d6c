/*
 * Declares an empty fragment with no view or behaviour of its own.
 */
package com.cybelio.mormaii.mormaiipulse.fragments;

import android.support.v4.app.Fragment;

public class AlarmFragment extends Fragment {

}
