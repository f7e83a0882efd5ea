package com.branonex.libries.send.courier;

import com.branonex.libries.send.model.callback.FailModel;
import com.branonex.libries.send.model.callback.SuccessModel;

/** Told when a post or reply has been sent, or has failed; the app registers it with CourierHub. */
public interface UploadCallback {

    void onUploadSuccess(SuccessModel model);

    void onUploadFail(FailModel model);
}
