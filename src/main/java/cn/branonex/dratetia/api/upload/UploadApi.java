package cn.branonex.dratetia.api.upload;

/** The video upload under the name the old composer calls it by (UploadApi.uploadVideo). */
public class UploadApi extends VideoUploadApi {
}
