package cn.domob.android.ads;

final class AdController$1 implements Runnable {
    final AdController owner;

    AdController$1(AdController owner) {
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
                private AdController$1 outer;
                {
                    this.outer = AdController$1.this;
                }

                @Override
                public final void run() {
                    this.outer.owner.notifyLoaded();
                }
            });
        }

        // Reset both so the next run starts uncancelled from zero.
        AdController.setCancelled(this.owner, false);
        AdController.setProgress(this.owner, 0);
    }
}
