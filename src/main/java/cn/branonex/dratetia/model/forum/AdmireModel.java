/*
 * Bundles one action response: an int code, a message, and optional captcha, gift and task_info
 * objects, each read and written through a plain getter and setter.
 */
package cn.branonex.dratetia.model.forum;

import cn.branonex.dratetia.model.common.CommonCaptchaModel;
import cn.branonex.dratetia.model.intercept.InterceptGiftModel;
import cn.branonex.dratetia.model.intercept.InterceptTaskModel;

public class AdmireModel {
    private CommonCaptchaModel captcha;
    /**
     * Because code is a primitive int, it reads 0 when it was never set, which looks the same as
     * an explicit 0.
     */
    private int code;
    private String msg;
    private InterceptGiftModel gift;
    private InterceptTaskModel task_info;

    public CommonCaptchaModel getCaptcha() {
        return captcha;
    }

    public int getCode() {
        return code;
    }

    public InterceptGiftModel getGift() {
        return gift;
    }

    public String getMsg() {
        return msg;
    }

    public InterceptTaskModel getTask_info() {
        return task_info;
    }

    public void setCaptcha(CommonCaptchaModel captcha) {
        this.captcha = captcha;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setGift(InterceptGiftModel gift) {
        this.gift = gift;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTask_info(InterceptTaskModel task_info) {
        this.task_info = task_info;
    }
}
