/*
 * Interpolates the label's flip rotation. Once the animation reaches its halfway point, it shifts
 * the angle by 180 degrees and calls the label's halfway callback a single time for each run that
 * starts at fraction 0.
 */
package fr.pcsoft.wdjava.ui.champs.libelle;

import android.animation.FloatEvaluator;

class RotationEvaluator extends FloatEvaluator {
    private boolean hasFired = false;
    final /* synthetic */ WDLibelle wdLibelle;

    RotationEvaluator(WDLibelle wDLibelle) {
        this.wdLibelle = wDLibelle;
    }

    @Override
    public Float evaluate(float fraction, Number startValue, Number endValue) {
        // Resetting here lets a restarted or repeated animation fire the callback again.
        if (fraction == 0.0f) {
            this.hasFired = false;
        }
        float value = super.evaluate(fraction, startValue, endValue).floatValue();
        if (((double) fraction) >= 0.5d) {
            if (value > 0.0f) {
                // Example: 120 becomes -60 and -120 becomes 60, so the second half continues from
                // the opposite side.
                value = (180.0f - value) * -1.0f;
            } else {
                value += 180.0f;
            }
            if (!this.hasFired) {
                this.wdLibelle.onFlipHalfway();
                this.hasFired = true;
            }
        }
        return Float.valueOf(value);
    }
}
