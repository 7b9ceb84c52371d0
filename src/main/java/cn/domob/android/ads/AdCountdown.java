package cn.domob.android.ads;

final class AdCountdown implements Runnable {
    final AdController owner;

    AdCountdown(AdController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Poll every 100 ms until cancelled or 50 ticks have passed
        while(!AdController.isCancelled(this.owner) && AdController.getProgress(this.owner) < 50) {
            try {
                Thread.sleep(100L);
                AdController.incrementProgress(this.owner);
            } catch(InterruptedException e) {
                AdLog.log(e);
            }
        }

        // Progress equals 50 only if the loop ran all its ticks; a click cancels and zeroes it, so
        // notifyLoaded is skipped.
        if(AdController.getProgress(this.owner) == 50) {
            AdController.getHandler(this.owner).post(new Runnable() {
                @Override
                public final void run() {
                    owner.notifyLoaded();
                }
            });
        }

        // Reset both so the next run starts uncancelled from zero.
        AdController.setCancelled(this.owner, false);
        AdController.setProgress(this.owner, 0);
    }
}
