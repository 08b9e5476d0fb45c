package ixrelia.jaankari.rto.app;

import java.util.ArrayList;

public interface ResultListener {
    /**
     * Reports a finished load; featured is true for the promoted-app cards and false for the
     * pager banners.
     */
    void onResult(ArrayList<?> items, boolean featured);

    void onRetry();
}
