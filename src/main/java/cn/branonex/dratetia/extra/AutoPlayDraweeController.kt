/*
 * Fresco pipeline controller that makes animated images start playing as soon as they load. Each
 * initialize call first runs the normal pipeline setup, then attaches one shared listener. When
 * the final image is set, that listener starts its Animatable; a static image supplies null and
 * nothing happens.
 */
package cn.branonex.dratetia.extra

import android.content.res.Resources
import android.graphics.drawable.Animatable
import com.facebook.cache.common.CacheKey
import com.facebook.common.internal.ImmutableList
import com.facebook.common.internal.Supplier
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.PipelineDraweeController
import com.facebook.drawee.backends.pipeline.info.ImageOriginListener
import com.facebook.drawee.components.DeferredReleaser
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.cache.MemoryCache
import com.facebook.imagepipeline.drawable.DrawableFactory
import com.facebook.imagepipeline.image.CloseableImage
import java.util.concurrent.Executor

/**
 * 自动播放动图的控制器
 */
class AutoPlayDraweeController(resources: Resources?,
                               deferredReleaser: DeferredReleaser?,
                               animatedDrawableFactory: DrawableFactory?,
                               uiThreadExecutor: Executor?,
                               memoryCache: MemoryCache<CacheKey, CloseableImage>?,
                               globalDrawableFactories: ImmutableList<DrawableFactory>?)
    : PipelineDraweeController(resources, deferredReleaser, animatedDrawableFactory, uiThreadExecutor, memoryCache, globalDrawableFactories) {

    companion object {
        /**
         * A single stateless listener object is shared by every instance of this controller, so no
         * listener is created per image.
         */
        private val AUTO_PLAY_LISTENER = object : BaseControllerListener<Any>() {
            override fun onFinalImageSet(id: String?, animatable: Any?, anim: Animatable?) {
                anim?.start()
            }
        }
    }

    override fun initialize(supplier: Supplier<DataSource<CloseableReference<CloseableImage>>>?, s: String?, key: CacheKey?, callerContext: Any?, list: ImmutableList<DrawableFactory>?, imageOriginListener: ImageOriginListener?) {
        super.initialize(supplier, s, key, callerContext, list, imageOriginListener)
        // Attached after super.initialize so the listener belongs to the controller as it stands
        // for the new image.
        addControllerListener(AUTO_PLAY_LISTENER)
    }
}
