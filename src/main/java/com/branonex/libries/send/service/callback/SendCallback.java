package com.branonex.libries.send.service.callback;

import com.branonex.libries.send.draft.model.ForumDraftModel;
import com.branonex.libries.send.model.callback.FailModel;

/** Told how sending one draft goes: started, then failed or succeeded, then finished. */
public interface SendCallback<T> {

    void onStart(ForumDraftModel draftModel);

    void onFail(FailModel model);

    void onSuccess(T model);

    void onFinish();
}
