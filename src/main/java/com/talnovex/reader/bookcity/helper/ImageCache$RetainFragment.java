package com.talnovex.reader.bookcity.helper;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A simple non-UI Fragment that stores a single Object and is retained over
 * configuration changes. 配置变化
 */
public class ImageCache$RetainFragment extends Fragment {
    /**
     * It holds one reference. setObject replaces it, and it lives as long as the retained
     * fragment.
     */
    private Object object;

    public ImageCache$RetainFragment() {
    }

    /**
     * Store a single object in this Fragment.
     *
     * @param object
     *            The object to store
     */
    public void setObject(Object object) {
        this.object = object;
    }

    /**
     * Get the stored object.
     *
     * @return The stored object
     */
    public Object getObject() {
        return object;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setRetainInstance keeps this instance, and the stored object, through configuration
        // changes instead of recreating it.
        super.onCreate(savedInstanceState);

        // Make sure this Fragment is retained over a configuration change
        setRetainInstance(true);
    }
}
