package cn.domob.android.ads;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    private AdController owner;

    CloseClickListener(AdController adcontroller) {
        this.owner = adcontroller;
    }

    @Override
    public final void onClick(View v) {
        // Setting cancelled and zeroing progress makes the polling loop stop short of 50, so
        // notifyLoaded is never posted.
        AdController.setCancelled(this.owner, true);
        AdController.setProgress(this.owner, 0);
        AdController.getAdView(this.owner).removeView(AdController.getAdView(this.owner).contentView);
        this.owner.setVisible(false);
        DomobAdView.setDismissed(AdController.getAdView(this.owner), true);
    }
}
