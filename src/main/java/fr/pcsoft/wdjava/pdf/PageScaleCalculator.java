/*
 * Computes scaled sizes for a page layout's two reference sizes, maxWidthSize and maxHeightSize,
 * under a scale mode, and derives the width and height factors that getScaledSize later applies to
 * any page. The constructor stores the mode first because fitSize switches on it. Each case fits
 * one reference size into the available width and/or height, takes a ratio from the result, and
 * uses that ratio to fit the other reference size, so both stay proportional.
 */
package fr.pcsoft.wdjava.pdf;

import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects.Size;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects.SizeF;

final class PageScaleCalculator {
    final PageLayout pageLayout;   // Enclosing layout info
    private ScaleMode mode;
    private float widthScale;
    private float heightScale;
    SizeF scaledPageSize;
    SizeF scaledDisplaySize;

    PageScaleCalculator(PageLayout layout, ScaleMode sm, int width, int height) {
        pageLayout = layout;
        // Must be assigned before any fitSize call below, since fitSize reads mode to choose its
        // fitting rule.
        mode = sm;

        switch (sm) {
            case NONE:
                // In NONE mode fitSize returns sizes unchanged, so the width and height arguments
                // have no effect here.
                scaledPageSize = fitSize(pageLayout.maxWidthSize, width, height);   // The page size after scaling
                widthScale = 1f;
                scaledDisplaySize = fitSize(pageLayout.maxHeightSize, width, height);
                break;

            case HEIGHT:
                scaledDisplaySize = fitSize(pageLayout.maxHeightSize, 0, height);
                // Example: a maxHeightSize 600 tall fitted to height 900 gives heightScale 1.5,
                // and maxWidthSize is then fitted to its own height times 1.5.
                heightScale = scaledDisplaySize.getHeight() / (float) pageLayout.maxHeightSize.getHeight();
                scaledPageSize = fitSize(pageLayout.maxWidthSize, 0, pageLayout.maxWidthSize.getHeight() * heightScale);
                break;

            case BOTH:
                // First estimate of widthScale, used only to bound the height fit; it is
                // recomputed below once the height is known.
                widthScale = fitSize(pageLayout.maxWidthSize, width, height).getWidth() / (float) pageLayout.maxWidthSize.getWidth();

                scaledDisplaySize = fitSize(pageLayout.maxHeightSize, pageLayout.maxHeightSize.getWidth() * widthScale, height);
                heightScale = scaledDisplaySize.getHeight() / (float) pageLayout.maxHeightSize.getHeight();
                scaledPageSize = fitSize(pageLayout.maxWidthSize, width, pageLayout.maxWidthSize.getHeight() * heightScale);
                // Recomputed from the final fitted width so that it matches what was actually
                // applied after the flooring in fitSize.
                widthScale = scaledPageSize.getWidth() / (float) pageLayout.maxWidthSize.getWidth();
                break;

            case WIDTH:
            default:
                scaledPageSize = fitSize(pageLayout.maxWidthSize, width, 0);
                // Example: a maxWidthSize 400 wide fitted to width 1000 gives widthScale 2.5; the
                // other reference is fitted to its width times 2.5, and the 0 height bound is
                // unused in WIDTH mode.
                widthScale = scaledPageSize.getWidth() / (float) pageLayout.maxWidthSize.getWidth();
                scaledDisplaySize = fitSize(pageLayout.maxHeightSize, pageLayout.maxHeightSize.getWidth() * widthScale, 0);
                break;
        }
    }

    /**
     * A page with a zero or negative dimension yields 0x0, which keeps the aspect-ratio division
     * in fitSize away from zero; otherwise each side is multiplied by its stored factor and
     * refitted under the same mode.
     */
    public SizeF getScaledSize(Size pageSize) {
        if (pageSize.getWidth() > 0 && pageSize.getHeight() > 0) {
            return fitSize(pageSize, pageSize.getWidth() * widthScale, pageSize.getHeight() * heightScale);
        }
        return new SizeF(0, 0);
    }

    /**
     * The side computed from the aspect ratio is floored to a whole value, while the side taken
     * from the bound is kept exact.
     */
    private SizeF fitSize(Size size, float maxWidth, float maxHeight) {
        float w = size.getWidth();
        float h = size.getHeight();

        switch (mode) {
            case NONE:
                return new SizeF(w, h);

            case HEIGHT: {
                // Calculate width according to aspect ratio
                w = (float) Math.floor(maxHeight / (h / w));
                h = maxHeight;
            }
            break;

            case BOTH: {
                float ar = w / h;

                // Calculate height according to aspect ratio
                h = (float) Math.floor(maxWidth / ar);
                w = maxWidth;
                // The width fit is tried first; if its height exceeds maxHeight the size is
                // refitted by height instead. Example: 595x842 in 1000x1000 gives height 1415 from
                // the width, which is too tall, so w = floor(0.7067 * 1000) = 706 and h = 1000.
                if (h > maxHeight) {
                    w = (float) Math.floor(ar * maxHeight);
                    h = maxHeight;
                }
            }
            break;

            case WIDTH:
            default: {
                float ar = w / h;
                // Calculate height according to aspect ratio
                h = (float) Math.floor(maxWidth / ar);
                w = maxWidth;
            }
            break;
        }
        return new SizeF(w, h);
    }
}
