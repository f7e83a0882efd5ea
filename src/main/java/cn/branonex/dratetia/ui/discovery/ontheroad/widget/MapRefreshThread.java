package cn.branonex.dratetia.ui.discovery.ontheroad.widget;

/**
 * Lets the route map collect fixes for a while after location starts before it picks the start
 * point: after WARM_UP milliseconds it marks the location ready and wakes the waiting callbacks.
 * A map released before then just wakes them.
 */
class MapRefreshThread extends Thread {

    static final long WARM_UP = 5000L;
    private static final long STEP = 100L;

    private final OnTheRoadMapView mapView;

    MapRefreshThread(OnTheRoadMapView mapView) {
        super("ontheroad-map-refresh");
        this.mapView = mapView;
        setDaemon(true);
    }

    @Override
    public void run() {
        long readyAt = mapView.startTime + WARM_UP;
        while (!mapView.destroyed && System.currentTimeMillis() < readyAt) {
            try {
                Thread.sleep(STEP);
            } catch (InterruptedException e) {
                break;
            }
        }
        synchronized (mapView.lock) {
            mapView.locationReady = true;
            mapView.lock.notifyAll();
        }
    }
}
