/*
 * Static helpers that load images into views through two libraries: Fresco for SimpleDraweeView
 * and DraweeView targets, Glide for plain ImageViews. Several remote-URL loaders append an
 * image-processing query that resizes and converts to WebP, unless a processing query is already
 * present. Glide paths first call isViewContextInvalid so no request starts for a view whose
 * activity is gone. Fresco paths that need animation control build a controller whose listener
 * sets the drawable's loop count by reflection once the final image arrives. Most methods swallow
 * every exception, so bad input leaves the view unchanged.
 */
package com.miterix.milo.common.imageloader;

import android.app.Activity;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.animated.base.AbstractAnimatedDrawable;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.miterix.milo.common.R;
import com.miterix.milo.common.widget.CamdyImageView;
import com.dordeno.vivashow.library.commonutils.DensityUtils;

import java.io.File;
import java.lang.reflect.Field;

public class ImageLoadUtils {
  public static void loadFrescoUrl(SimpleDraweeView parent, String url) {
    try {
      parent.setImageURI(url);
    } catch (Exception e) {
    }
  }

  public static void loadCamdyWebpUrl(CamdyImageView parent, String url) {
    try {
      url = url.contains("?x-oss-process") ? url : url + "?x-oss-process=image/format,webp";
      parent.setImageURI(url);
    } catch (Exception e) {
    }
  }

  public static void loadFrescoWebpUrl(SimpleDraweeView parent, String url) {
    try {
      url = url.contains("?x-oss-process") ? url : url + "?x-oss-process=image/format,webp";
      parent.setImageURI(url);
    } catch (Exception e) {
    }
  }

  public static void loadCamdyThumbUrl(CamdyImageView parent, String url) {
    try {
      // Same rule as above, but the appended query also resizes to width 400.
      url = url.contains("?x-oss-process") ? url
          : url + "?x-oss-process=image/resize,w_400/format,webp";
      parent.setImageURI(url);
    } catch (Exception e) {
    }
  }

  public static void loadGlideUrl(ImageView parent, String url) {
    try {
      // Returns before touching Glide when the view has no context or its activity is finishing or
      // destroyed, since Glide refuses requests for a destroyed activity.
      if (isViewContextInvalid(parent)) {
        return;
      }
      // Appended query resizes to width 600 and converts to WebP.
      url = url.contains("?x-oss-process") ? url : url + "?x-oss-process=image/resize,w_600/format,webp";
      // One placeholder drawable covers loading, failure and a null model (fallback).
      Glide.with(parent.getContext()).load(url)
          .error(R.drawable.metu_pic_place_holder)
          .placeholder(R.drawable.metu_pic_place_holder)
          .fallback(R.drawable.metu_pic_place_holder)
          .into(parent);
    } catch (Exception e) {
    }
  }

  public static void clearImage(ImageView imageview) {
    try {
      // Clearing through the application context lets this run even after the view's activity is
      // destroyed.
      Glide.with(imageview.getContext().getApplicationContext()).clear(imageview);
    } catch (Exception e) {
    }
  }

  public static void loadGlideUri(ImageView parent, Uri uri) {
    try {
      if (isViewContextInvalid(parent)) {
        return;
      }
      Glide.with(parent.getContext()).load(uri)
          .error(R.drawable.metu_pic_place_holder)
          .placeholder(R.drawable.metu_pic_place_holder)
          .fallback(R.drawable.metu_pic_place_holder)
          .into(parent);
    } catch (Exception e) {
    }
  }

  public static void blurImageDefault(String imagePath, CamdyImageView imageView) {
    try {
      // Defaults: 3 blur iterations with radius 15.
      blurImage(imagePath, imageView, 3, 15);
    } catch (Exception e) {
    }
  }

  public static void blurImage(String imagePath, CamdyImageView imageView, int iterations, int radius) {
    try {
      // Resizing to width 400 first means the blur runs on a smaller bitmap.
      imagePath = imagePath.contains("?x-oss-process") ? imagePath : imagePath + "?x-oss-process=image/resize,w_400/format,webp";
      // The plain URI is set first; the controller built below then replaces it with the blurred
      // request.
      imageView.setImageURI(imagePath);
      ImageRequest request = ImageRequestBuilder
          .newBuilderWithSource(Uri.parse(imagePath))
          .setPostprocessor(new IterativeBoxBlurPostProcessor(iterations, radius))
          .build();
      // Passing the old controller lets Fresco reuse it rather than build a fresh one.
      PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
          .setImageRequest(request)
          .setOldController(imageView.getController())
          .build();
      imageView.setController(controller);
    } catch (Exception e) {
    }
  }

  public static void loadResourceImage(SimpleDraweeView draweeView, int resId) {
    try {
      draweeView.setImageURI(Uri.parse("res://" + draweeView.getContext().getPackageName() + "/" + resId));
    } catch (Exception e) {
    }
  }

  public static void loadFileImage(SimpleDraweeView draweeView, String filePath) {
    try {
      draweeView.setImageURI("file://" + filePath);
    } catch (Exception e) {
    }
  }

  public static void loadGlideThumb(ImageView imageView, String thumbUrl) {
    try {
      if (isViewContextInvalid(imageView)) {
        return;
      }
      thumbUrl = appendThumbSuffix(thumbUrl);
      Glide.with(imageView.getContext())
          .load(thumbUrl)
          .into(imageView);
    } catch (Exception e) {
    }
  }

  /**
   * Appends a width-200 WebP thumbnail query unless the URL is empty, already has a processing
   * query, or ends in ".gif"; those are returned as given.
   */
  private static String appendThumbSuffix(String thumbUrl) {
    // 增加oss自动缩略图
    if (!TextUtils.isEmpty(thumbUrl) && !thumbUrl.contains("?x-oss-process") && !thumbUrl.endsWith(".gif")) {
      thumbUrl = thumbUrl + "?x-oss-process=image/resize,w_200/format,webp";
    }
    return String.valueOf(thumbUrl);
  }

  public static void loadResourceIntoDraweeView(int resId, DraweeView simpleDraweeView) {
    try {
      Uri imageUri = Uri.parse("res://" + simpleDraweeView.getContext().getPackageName() + "/" + resId);
      // Auto-play starts animated resources as soon as the final image is set.
      DraweeController controller = Fresco.newDraweeControllerBuilder()
          .setUri(imageUri)
          .setOldController(simpleDraweeView.getController())
          .setAutoPlayAnimations(true)
          .build();
      simpleDraweeView.setController(controller);
    } catch (Exception e) {
    }
  }

  public static void loadResourceWithLoopCount(int resId, DraweeView simpleDraweeView, final int loopCount) {
    try {
      ImageRequest request = ImageRequestBuilder
          .newBuilderWithSource(Uri.parse("res://" + simpleDraweeView.getContext().getPackageName() + "/" + resId))
          .build();
      DraweeController controller = Fresco.newDraweeControllerBuilder()
          .setImageRequest(request)
          .setOldController(simpleDraweeView.getController())
          .setAutoPlayAnimations(true)
          .setControllerListener(new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
              // Runs once the final image is set; for a still image animatable is null and nothing
              // is changed.
              applyLoopCount(id, (ImageInfo) imageInfo, animatable);
            }
            public void applyLoopCount(String id, ImageInfo imageInfo, Animatable animatable) {
              if (animatable != null) {
                try {
                  // 1. 获取 AbstractAnimatedDrawable 类的 mLoopCount 字段
                  Field mLoopCountField = AbstractAnimatedDrawable.class.getDeclaredField("mLoopCount");
                  mLoopCountField.setAccessible(true);
                  // 2. 设置循环次数
                  mLoopCountField.set(animatable, loopCount);
                } catch (NoSuchFieldException e) {
                  // If the field cannot be found or written, the error is logged and the animation
                  // keeps its own looping.
                  Log.e("resImage","e "+e.getMessage());
                  e.printStackTrace();
                } catch (IllegalAccessException e) {
                  Log.e("resImage","e2 "+e.getMessage());
                  e.printStackTrace();
                }
              }
            }
          })
          .build();
      simpleDraweeView.setController(controller);
    } catch (Exception e) {
    }
  }

  public static void loadCamdyImageOnce(String url, CamdyImageView simpleDraweeView) {
    try {
      // Plays an animation once: no overlay (-1), no circle, loop count 1.
      loadRoundedImageWithLoopCount(url, -1, false, simpleDraweeView, 1);
    } catch (Exception e) {
    }
  }

  public static void loadFileIfExists(SimpleDraweeView draweeView, File path) {
    try {
      // A missing file leaves the view untouched.
      if (path.exists()) {
        Uri imageUri = Uri.fromFile(path);
        DraweeController controller = Fresco.newDraweeControllerBuilder()
            .setUri(imageUri)
            .setOldController(draweeView.getController())
            .setAutoPlayAnimations(true)
            .build();
        draweeView.setController(controller);
      }
    } catch (Exception e) {
    }
  }

  public static void loadRoundedImage(String url, @ColorInt int overlayColor, boolean toCircle, SimpleDraweeView simpleDraweeView) {
    // Integer.MAX_VALUE is passed as the loop count, the largest value the field can take.
    loadRoundedImageWithLoopCount(url, overlayColor, toCircle, simpleDraweeView, Integer.MAX_VALUE);
  }

  /**
   * 加载圆形或普通图片（Fresco）
   * @param url 图片地址
   * @param overlayColor 如果圆形，支持添加覆盖色
   * @param toCircle 是否圆形
   * @param simpleDraweeView 对应的 DraweeView
   * @param loopCount 最终循环次数
   */
  public static void loadRoundedImageWithLoopCount(String url, @ColorInt int overlayColor, boolean toCircle, SimpleDraweeView simpleDraweeView, final int loopCount) {
    try {
      // 圆形处理通过 RoundingParams
      if (toCircle) {
        GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
        RoundingParams roundingParams = hierarchy.getRoundingParams();
        // Existing rounding params are reused so their other settings stay; otherwise fresh circle
        // params are created.
        if (roundingParams == null) {
          roundingParams = RoundingParams.asCircle();
        } else {
          roundingParams.setRoundAsCircle(true);
        }
        // -1 means no overlay; because -1 equals 0xFFFFFFFF, opaque white cannot be requested as
        // an overlay colour.
        if (overlayColor != -1) {
          roundingParams.setOverlayColor(overlayColor);
        }
        // Setting the params back on the hierarchy is what makes the circle and overlay take
        // effect.
        hierarchy.setRoundingParams(roundingParams);
      }

      // ImageRequest
      ImageRequest request = ImageRequestBuilder
              .newBuilderWithSource(Uri.parse(url))
              .build();
      DraweeController controller = Fresco.newDraweeControllerBuilder()
              .setImageRequest(request)
              .setOldController(simpleDraweeView.getController())
              .setAutoPlayAnimations(true)
              .setControllerListener(new BaseControllerListener() {
                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                  // Same loop-count mechanism as loadResourceWithLoopCount, but failures are only
                  // printed, not logged.
                  applyLoopCount(id, (ImageInfo) imageInfo, animatable);
                }
                public void applyLoopCount(String id, ImageInfo imageInfo, Animatable animatable) {
                  if (animatable != null) {
                    try {
                      // 1. 获取 AbstractAnimatedDrawable 类的 mLoopCount 字段
                      Field mLoopCountField = AbstractAnimatedDrawable.class.getDeclaredField("mLoopCount");
                      mLoopCountField.setAccessible(true);
                      // 2. 设置循环次数
                      mLoopCountField.set(animatable, loopCount);
                    } catch (NoSuchFieldException e) {
                      e.printStackTrace();
                    } catch (IllegalAccessException e) {
                      e.printStackTrace();
                    }
                  }
                }
              })
              .build();
      simpleDraweeView.setController(controller);
    } catch (Exception e) {
    }
  }

  public static void loadGlideResId(ImageView imageView, @Nullable @RawRes @DrawableRes Integer resId) {
    try {
      if (isViewContextInvalid(imageView)) {
        return;
      }
      // Glide.with(view) ties the request to the lifecycle of the view's fragment or activity.
      Glide.with(imageView)
          .load(resId)
          .into(imageView);
    } catch (Exception e) {
    }
  }

  public static void loadRoundedResource(ImageView imageView, int resId, int radius) {
    try {
      // bitmapTransform applies only the rounded-corner transformation with radius in pixels;
      // DiskCacheStrategy.ALL caches both the source and the transformed result.
      RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(radius));
      Glide.with(imageView).load(Integer.valueOf(resId)).apply(requestOptions).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    } catch (Exception e) {
    }
  }

  public static void loadGlideCircleAvatar(ImageView imageView, String url) {
    try {
      if (isViewContextInvalid(imageView)) {
        return;
      }
      // CircleCrop clips the image to a circle; the default avatar shows while loading and on
      // error.
      Glide.with(imageView)
          .load(url)
          .error(R.drawable.live_room_avatar_boy)
          .placeholder(R.drawable.live_room_avatar_boy)
          .apply(RequestOptions.bitmapTransform(new CircleCrop()))
          .into(imageView);
    } catch (Exception e) {
    }
  }

  public static void loadGlideCircleAvatarUri(ImageView imageView, Uri uri) {
    try {
      if (isViewContextInvalid(imageView)) {
        return;
      }
      Glide.with(imageView)
          .load(uri)
          .error(R.drawable.live_room_avatar_boy)
          .placeholder(R.drawable.live_room_avatar_boy)
          .apply(RequestOptions.bitmapTransform(new CircleCrop()))
          .into(imageView);
    } catch (Exception e) {
    }
  }

  /**
   * True for a null view or context, or an activity that is destroyed or finishing; any
   * non-activity context counts as valid.
   */
  private static boolean isViewContextInvalid(ImageView imageView) {
    if (imageView != null && imageView.getContext() != null) {
      if (imageView.getContext() instanceof AppCompatActivity) {
        AppCompatActivity activity = (AppCompatActivity) imageView.getContext();
        return activity.isDestroyed() || activity.isFinishing();
      } else if (imageView.getContext() instanceof Activity) {
        Activity activity = (Activity) imageView.getContext();
        return activity.isDestroyed() || activity.isFinishing();
      } else {
        return false;
      }
    } else {
      return true;
    }
  }

  public static void loadGlideAvatar(ImageView imageView, String url, int gender) {
    try {
      if (isViewContextInvalid(imageView)) {
        return;
      }
      // Gender 0 picks the girl avatar for placeholder and error; any other value picks the boy
      // avatar.
      Glide.with(imageView.getContext())
          .load(url)
          .error(gender == 0 ? R.drawable.live_room_avatar_girl : R.drawable.live_room_avatar_boy)
          .placeholder(gender == 0 ? R.drawable.live_room_avatar_girl : R.drawable.live_room_avatar_boy)
          .apply(RequestOptions.bitmapTransform(new CircleCrop()))
          .into(imageView);
    } catch (Exception e) {
    }
  }

  public static void loadGlideTransformed(ImageView imageView, String url, int roundDpValue) {
    // Unlike most helpers here, there is no try block, so exceptions reach the caller.
    if (isViewContextInvalid(imageView)) {
      return;
    }
    // CenterCrop runs before RoundedCorners so the corners are cut on the cropped bitmap; the
    // radius arrives in dp and DensityUtils.dp2px converts it to pixels.
    RequestOptions requestOptions = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(imageView.getContext(), roundDpValue)));
    Glide.with(imageView).load(url).apply(requestOptions).into(imageView);
  }

}
