/*
 * Declares a courier service bound to the "clfeedback" module, whose single call opens that
 * module's feedback screen.
 */
package cn.branonex.dratetia.courier;

import android.content.Context;

import com.dratetia.support.courier.annotation.CourierInject;
import com.dratetia.support.courier.api.CourierService;

@CourierInject("clfeedback")
public interface FeedbackCourierClient extends CourierService {
	void enterFeedbackActivity(Context context);
}
