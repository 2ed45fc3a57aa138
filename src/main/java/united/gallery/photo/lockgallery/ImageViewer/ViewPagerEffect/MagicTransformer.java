/*
 * Each call builds a new PageTransformer that closes over the chosen effect. Every transformPage
 * call first resets alpha, translation, scale and rotation to neutral and only then applies the
 * chosen effect. ViewPager reuses page views, so without the reset a value left over from another
 * position or effect would stay on the page.
 */
package united.gallery.photo.lockgallery.ImageViewer.ViewPagerEffect;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * A ViewPager.PageTransformer for each TransitionEffect. position is the page's offset from the
 * centre: 0 in view, -1 one page to the left, 1 one page to the right.
 */
public class MagicTransformer {

    public static ViewPager.PageTransformer getPageTransformer(final TransitionEffect effect) {
        return new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Distance from the centre, clamped to [0, 1]: position -2.5 gives 1 and position
                // 0.4 gives 0.4.
                float offset = Math.min(1f, Math.abs(position));
                page.setAlpha(1f);
                page.setTranslationX(0f);
                page.setScaleX(1f);
                page.setScaleY(1f);
                page.setRotation(0f);
                switch (effect) {
                    case Depth:
                        // Only pages to the right fade and shrink; the left page slides normally.
                        // Translating by -position * width cancels the pager's scroll, so the
                        // right page stays in place; at position 0.5 it has alpha 0.5 and scale
                        // 0.875.
                        if (position > 0) {
                            page.setAlpha(1f - offset);
                            page.setTranslationX(-position * page.getWidth());
                            page.setScaleX(1f - 0.25f * offset);
                            page.setScaleY(1f - 0.25f * offset);
                        }
                        break;
                    case ZoomOut:
                        // At offset 1 a side page is drawn at 85% size and half transparent.
                        page.setScaleX(1f - 0.15f * offset);
                        page.setScaleY(1f - 0.15f * offset);
                        page.setAlpha(1f - 0.5f * offset);
                        break;
                    case Fade:
                        // Cancelling the scroll makes the pages cross-fade in place instead of
                        // sliding.
                        page.setTranslationX(-position * page.getWidth());
                        page.setAlpha(1f - offset);
                        break;
                    case Rotate:
                        // The position is clamped to [-1, 1], so the tilt stays within 30 degrees
                        // either way; position -0.5 gives -15 degrees.
                        page.setRotation(30f * Math.max(-1f, Math.min(1f, position)));
                        break;
                    default:
                        break;
                }
            }
        };
    }
}
