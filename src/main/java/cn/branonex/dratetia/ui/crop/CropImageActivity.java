package cn.branonex.dratetia.ui.crop;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratetia.support.photomaster.CLPMPhotoActivity;
import com.dratetia.support.photomaster.CLPMPickPhotoOptions;

import java.io.File;
import java.util.List;

/**
 * The crop screen that the app's courier module starts for a result (startCropActivityForResult):
 * the user picks one photo and crops it; the cropped file comes back as the result's data URI.
 */
public class CropImageActivity extends CLPMPhotoActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            CLPMPickPhotoOptions.Builder builder = getPhotoMaster().newPickOptions();
            builder.setMaxCount(1);
            builder.build().crop().start();
        }
    }

    @Override
    public void onPhotosTaken(@NonNull List<String> filePathList) {
        if (filePathList.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new android.content.Intent().setData(Uri.fromFile(new File(filePathList.get(0)))));
        }
        finish();
    }

    @Override
    public void onPickCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onPickFailed(@Nullable Throwable error) {
        setResult(RESULT_CANCELED);
        finish();
    }
}
