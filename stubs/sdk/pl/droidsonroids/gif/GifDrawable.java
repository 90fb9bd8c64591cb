// Stand-in for android-gif-drawable's GifDrawable (its native decoder cannot load on the JVM): shows the image's first frame.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.DrawableWrapper;

public class GifDrawable extends DrawableWrapper implements Animatable {
    private boolean running = true;

    public GifDrawable(Resources res, int id) {
        super(res.getDrawable(id, null));
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
