package com.cybelio.mormaii.mormaiipulse.util;

/**
 * Receives which option, photo or gallery, the user tapped in ChoosePhotoOptionsDialog.
 */
public interface IChoosePhotoOptionsListener {
    void photoSelectedCallback();
    void gallerySelectedCallback();
}
