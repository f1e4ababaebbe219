// Stand-in for the ExoPlayer library's DefaultDataSource (not served by any registry here); called members only.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/** Reads local and content URIs itself and everything else through its base (network) data source. */
public final class DefaultDataSource implements DataSource {
    public final Context context;
    public final DataSource baseDataSource;

    DefaultDataSource(Context context, DataSource baseDataSource) {
        this.context = context;
        this.baseDataSource = baseDataSource;
    }

    public static final class Factory implements DataSource.Factory {
        private final Context context;
        private final DataSource.Factory baseDataSourceFactory;

        public Factory(Context context, DataSource.Factory baseDataSourceFactory) {
            this.context = context.getApplicationContext();
            this.baseDataSourceFactory = baseDataSourceFactory;
        }

        @Override
        public DefaultDataSource createDataSource() {
            return new DefaultDataSource(context, baseDataSourceFactory.createDataSource());
        }
    }
}
