/*
 * Passes the account deactivation flow from the repository to the UI, and most methods only
 * forward. sendCodeResult is built with switchMap over phoneInput. Each string given to setPhone
 * is passed to sendVerifyCode as the code, and sendCodeResult then follows the returned LiveData.
 * Every call returns the same deleteDone instance.
 */
package cn.branonex.dratetia.ui.setting.viewmodel;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import cn.branonex.dratetia.extra.result.LoadState;
import cn.branonex.dratetia.ui.setting.repository.DeleteAccountRepository;

public class DeleteAccountViewModel extends ViewModel {
    private DeleteAccountRepository repository;

    public LiveData<Void> sendCodeResult;
    private MutableLiveData<String> phoneInput;

    public DeleteAccountViewModel() {
        repository = new DeleteAccountRepository();
        phoneInput = new MutableLiveData<>();

        // switchMap watches phoneInput only while sendCodeResult has an active observer, so a
        // value set with no observer is submitted once observation starts.
        sendCodeResult = Transformations.switchMap(phoneInput, repository::sendVerifyCode);
    }

    public void requestDeactivate(boolean catchaFirst, String phone, String captcha) {
        repository.requestDeactivate(catchaFirst, phone, captcha);
    }

    public LiveData<LoadState> getDeactivateResult() {
        return repository.getDeactivateResult();
    }

    public LiveData<LoadState> getDeleteResult() {
        return repository.getDeleteResult();
    }

    public LiveData<String> getCaptchaUrl() {
        return repository.getCaptchaUrl();
    }

    /**
     * Each new value submits the string as a deletion code once it is observed. setValue requires
     * the main thread.
     */
    public void setPhone(String phone) {
        phoneInput.setValue(phone);
    }

    public void logoutUser(@Nullable String reason) {
        repository.logoutUser(reason);
    }

    public LiveData<Integer> getCaptchaInterval() {
        return repository.getCaptchaInterval();
    }
}
