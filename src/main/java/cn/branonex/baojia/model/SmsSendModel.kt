/*
 * Plain class, not a data class, so it gets no generated equals, toString or copy; it holds a
 * captcha url and an api ticket.
 */
package cn.branonex.baojia.model

class SmsSendModel(
    val captcha_url: String?,
    val api_ticket: String?,
)
