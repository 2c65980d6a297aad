package unnamed;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public final class AssetOpener extends AssetFetcher {
    /**
     * Kind 0 means AssetFileDescriptor and any other value means InputStream. open, close2 and
     * getType must all agree on this.
     */
    public final int kind;

    public AssetOpener(AssetManager assets, String assetPath, int kind) {
        super(0, assetPath, assets);
        this.kind = kind;
    }

    @Override
    public final void close2(Object data) throws IOException {
        switch (kind) {
            case 0: ((AssetFileDescriptor) data).close(); break;
            default: ((InputStream) data).close(); break;
        }
    }

    @Override
    public final Object open(AssetManager assets, String path) throws IOException {
        switch (kind) {
            // openFd throws for assets that are stored compressed in the package.
            case 0: return assets.openFd(path);
            default: return assets.open(path);
        }
    }

    @Override
    public final Class getType() {
        switch (kind) {
            case 0: return AssetFileDescriptor.class;
            default: return InputStream.class;
        }
    }
}
