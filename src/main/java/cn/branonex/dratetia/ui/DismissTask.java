package cn.branonex.dratetia.ui;

/** The guide toast's timeout: it leaves as a touch would make it. */
class DismissTask implements Runnable {

    private final GuideToastActivity activity;

    DismissTask(GuideToastActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.dismiss();
    }
}
