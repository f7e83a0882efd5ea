/*
 * An OkHttp interceptor that passes every request through and, unless the host matches a filter,
 * writes a text dump of the exchange into one of ten shared StringBuilders. A global counter picks
 * the slot in turn, so the buffers hold the most recent exchanges. All of this state lives in the
 * companion, so filters added through addFilters affect every instance. Exceptions raised while
 * logging are swallowed, and the response from proceed is returned as it is.
 */
package cn.branonex.dratetia.api.interceptor

import okhttp3.Interceptor
import okhttp3.Response
import java.nio.charset.Charset
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * 将最近的请求与响应循环记录到日志缓存中
 */
class LogInterceptor : Interceptor {
    companion object {
        /**
         * The counter is created on the first getCounter call and is shared by all instances.
         */
        private val requestCounter: Lazy<AtomicInteger> =
            lazy { AtomicInteger(0) }

        /**
         * logBuffers is sized from this value once, when the companion initializes.
         */
        @Volatile
        private var bufferCount = 10

        /**
         * 缓存的日志
         */
        @JvmStatic
        val logBuffers: Array<StringBuilder> = Array(bufferCount) { StringBuilder() }

        /**
         * 不该被打印的host从这里添加
         */
        private val hostFilters = CopyOnWriteArrayList<String>()

        private fun getCounter(): AtomicInteger = requestCounter.value

        @JvmStatic
        fun addFilters(filters: List<String>) {
            hostFilters.addAll(filters)
        }

    }

    override fun intercept(chain: Interceptor.Chain?): Response {
        // A host is skipped when it contains any filter as a substring; for example, the filter
        // "img" skips the host "img.example.com".
        var filter = false
        chain?.let {
            it.request().url().host().let { host ->
                for (f in hostFilters) {
                    if (host.contains(f)) {
                        filter = true
                        break
                    }
                }
            }
        } ?: return Response.Builder().build()

        //获取response
        val response = chain.proceed(chain.request())

        try {
            val responseBody = response.body()

            //如果该host不被过滤
            if (!filter) {
                // The slot is the count modulo bufferCount; the twelfth request (count 11) lands
                // in slot 1 and replaces what was logged there.
                val buffer = logBuffers[getCounter().getAndIncrement() % bufferCount]
                // The slot is cleared before reuse so that old text does not mix with the new
                // entry.
                buffer.setLength(0)

                //request
                response.request().let {
                    val body = it.body()
                    // A request section is written only when the request has a body under 200 KB,
                    // so bodiless requests such as GETs add no request lines.
                    if (body != null && body.contentLength() < 200 * 1024L) {
                        buffer.append(it.toString())
                                .append("\n")
                                .append("Headers:")
                                .append("\n")
                                .append(it.headers().toString())
                                .append("\n")
                    }
                }

                //response
                if (responseBody != null && responseBody.contentLength() >= 0 && responseBody.contentLength() < 200 * 1024L) {
                    // This pulls the whole body into the source's buffer; reading a clone of that
                    // buffer leaves the stream unconsumed for the caller. Bodies of unknown length
                    // (-1) or of 200 KB and over are not logged.
                    responseBody.source().request(Long.MAX_VALUE)
                    // 读取缓冲区的副本，不消耗原响应流
                    buffer.append(response.toString())
                            .append("\n")
                            .append("Headers:")
                            .append("\n")
                            .append(response.headers().toString())
                            .append("\n")
                            .append("Content:")
                            .append("\n")
                            .append(responseBody.source().buffer().clone().readString(Charset.forName("UTF-8")))
                            .append("\n")
                            .append("---------------------------------------------")
                            .append("\n")
                            .append("\n")
                }

            }
        } catch (e: Exception) {
        }
        return response
    }
}
