/*
 * Loads an image, animated or not, through Fresco from a resource id or a web address, and
 * remembers the last address so that changing autoplay reloads it. Each load builds a new
 * controller carrying the autoplay flag and the listener current at that moment, and stop halts
 * whatever animation that controller holds.
 */
package com.galmeto.base.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Shows a (possibly animated) webp from a resource or an address. Java, so that Kotlin may write
 * both isAutoPlay = x and setAutoPlay(x).
 */
public class SimpleWebpView extends SimpleDraweeView {

    private boolean autoPlay = true;
    @Nullable
    private AnimationListener animationListener;
    @Nullable
    private Uri uri;

    public SimpleWebpView(Context context) {
        super(context);
    }

    public SimpleWebpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        setAutoPlay(autoPlay, null);
    }

    /** The listener hears the animation of the image being shown. */
    public void setAutoPlay(boolean autoPlay, @Nullable AnimationListener listener) {
        this.autoPlay = autoPlay;
        this.animationListener = listener;
        // Before anything is loaded, uri is null and the new settings wait for the first load.
        if (uri != null) load(uri);
    }

    public void loadRes(@DrawableRes int res) {
        load(UriUtil.getUriForResourceId(res));
    }

    public void loadNet(@Nullable String url) {
        // A null address loads a null Uri, which sets no image source.
        load(url == null ? null : Uri.parse(url));
    }

    private void load(@Nullable Uri uri) {
        this.uri = uri;
        // Copied here so the callback uses the listener of this load; a later setAutoPlay reaches
        // the image only through the reload it triggers.
        final AnimationListener listener = animationListener;
        // setOldController lets Fresco reuse the controller already on the view instead of
        // building one from scratch.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(autoPlay)
                .setOldController(getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        // Only an AnimatedDrawable2 takes the listener; with a still image or no
                        // listener, the callback does nothing.
                        if (listener != null && animatable instanceof AnimatedDrawable2) {
                            ((AnimatedDrawable2) animatable).setAnimationListener(listener);
                        }
                    }
                })
                .build();
        setController(controller);
    }

    /** Stops the animation shown. */
    public void stop() {
        DraweeController controller = getController();
        Animatable animatable = controller == null ? null : controller.getAnimatable();
        if (animatable != null) animatable.stop();
    }
}
