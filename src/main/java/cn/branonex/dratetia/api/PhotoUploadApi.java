package cn.branonex.dratetia.api;

import cn.branonex.dratetia.model.ImageUploadResultModel;

import com.dratetia.support.cldata.HOST;

import okhttp3.RequestBody;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.Call;

/**
 * 上传图片调用的接口
 */
@HOST(dynamicHostKey = "photo_upload",
        releaseUrl = "https://images.example/",
        testUrl = "https://images.example/")
public interface PhotoUploadApi {

    /**
     * 上传图片
     */
    @Multipart
    @POST("upload3.php")
    Call<cn.branonex.dratetia.model.JsonGlobalResult<ImageUploadResultModel>> uploadImage(@Part("type") int type,
                                                                                      @Part("temp\"; filename=\"temp.jpg") RequestBody file);

    /**
     * 上传图片（upload_id 接口）
     */
    @Multipart
    @POST("upload_id.php")
    Call<cn.branonex.dratetia.model.JsonGlobalResult<ImageUploadResultModel>> uploadImageById(@Part("type") int type,
                                                                                          @Part("temp\"; filename=\"temp.jpg") RequestBody file);


}
