package ixrelia.jaankari.rto.app;

import java.util.ArrayList;

public interface ResultListener {
    /**
     * Reports a finished load; failed is true when the load did not succeed, and items may then be
     * empty.
     */
    void onResult(ArrayList<?> items, boolean failed);

    void onRetry();
}
