/*
 * Wraps an AMap LatLngBounds that is made only through the nested Builder, which unwraps each
 * JLatLng given to include and wraps the result of build.
 */
package com.selvavia.jiajiaapp.map;

import com.amap.api.maps.model.LatLngBounds;

public class JLatLngBounds {
    private LatLngBounds latLngBounds;

    public LatLngBounds getLatLngBounds() {
        return latLngBounds;
    }

    /**
     * Private, so the Builder is the only way to create one.
     */
    private JLatLngBounds(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }

    public static class Builder {
        private LatLngBounds.Builder builder;

        public Builder() {
            builder = new LatLngBounds.Builder();
        }

        public JLatLngBounds build() {
            return new JLatLngBounds(builder.build());
        }

        /**
         * Each call widens the bounds to cover the point and returns the builder for chaining.
         */
        public Builder include(JLatLng jLatLng) {
            builder.include(jLatLng.getLatLng());
            return this;
        }
    }
}
