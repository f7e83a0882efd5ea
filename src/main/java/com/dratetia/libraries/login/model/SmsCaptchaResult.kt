package com.dratetia.libraries.login.model

/** The account host's answer to api_v2/get_sms_captcha (see CaptchaResponse). */
class SmsCaptchaResult : CaptchaResponse()
