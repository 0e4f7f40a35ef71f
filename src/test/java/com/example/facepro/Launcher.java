package com.example.facepro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.example.facepro.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, host part only: grants the manifest's permissions, installs one camera, starts the
 * launcher activity, creates the preview surface, runs the main looper, writes
 * target/screens/start.png and prints what the screen says. Run: mvn test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void start() throws Exception {
        AppHost.prepareDevice();
        AppHost.installCamera();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.createSurface((SurfaceView) activity.findViewById(R.id.front_camera_view));
        TextView msg = activity.findViewById(R.id.msg);
        AppHost.runUntil(() -> msg.getText().length() > 0);

        View decor = activity.getWindow().getDecorView();
        Bitmap window = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(window));
        // The window lies over the camera's surface layer, which shows black without frames.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas composite = new Canvas(screen);
        composite.drawColor(Color.BLACK);
        composite.drawBitmap(window, 0, 0, null);
        File png = new File("target/screens/start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen says: " + msg.getText().toString().trim());
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
