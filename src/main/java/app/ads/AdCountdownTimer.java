/*
 * Runs the interstitial cooldown: onTick does nothing, and onFinish clears
 * InterstitialAdManager.cooldownActive, which lets shouldShowInterstitial pass again.
 */
package app.ads;

import android.os.CountDownTimer;

public class AdCountdownTimer extends CountDownTimer {

    public AdCountdownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        InterstitialAdManager.cooldownActive = false;
    }
}
