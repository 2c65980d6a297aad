/*
 * Glide asset fetcher whose kind decides how an asset path is opened: kind 0 uses
 * AssetManager.openFd and yields an AssetFileDescriptor, and any other kind uses AssetManager.open
 * and yields an InputStream. getDataClass reports the matching type, and close releases the object
 * that loadResource produced.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import com.bumptech.glide.load.data.AssetPathFetcher;

import java.io.IOException;
import java.io.InputStream;

public final class AssetOpener extends AssetPathFetcher {
    /**
     * Kind 0 means AssetFileDescriptor and any other value means InputStream. loadResource, close and
     * getDataClass must all agree on this.
     */
    public final int kind;

    public AssetOpener(AssetManager assets, String assetPath, int kind) {
        super(assets, assetPath);
        this.kind = kind;
    }

    @Override
    public final void close(Object data) throws IOException {
        // The cast depends on the same kind that loadResource used; handing in an object of the
        // other type throws ClassCastException.
        switch (kind) {
            case 0: ((AssetFileDescriptor) data).close(); break;
            default: ((InputStream) data).close(); break;
        }
    }

    @Override
    public final Object loadResource(AssetManager assets, String path) throws IOException {
        switch (kind) {
            // IOException from opening the asset propagates to the caller unchanged.
            case 0: return assets.openFd(path);
            default: return assets.open(path);
        }
    }

    @Override
    public final Class getDataClass() {
        switch (kind) {
            case 0: return AssetFileDescriptor.class;
            default: return InputStream.class;
        }
    }
}
