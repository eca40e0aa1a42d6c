// Stand-in for com.facebook.CallbackManager (Facebook login is a sign-in service that can't be reached
// here): what receives the results of the login activities.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
