package sah.photo.video.music.nasaselfies;

import android.app.Activity;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start command, not a test: mvn -q test -Dtest=Launch -Dphoto=FILE starts the launcher,
 * answers its photo pick with FILE and writes a PNG of both screens to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Activity launcher = Flow.launch();
        save(launcher, "1-launcher");
        // Without -Dphoto the property is null and Paths.get throws.
        byte[] photo = Files.readAllBytes(Paths.get(System.getProperty("photo")));
        save(Flow.open(Cropping.class, Flow.pick(launcher, photo)).get(), "2-cropping");
    }

    private static void save(Activity activity, String name) throws Exception {
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens on the first run; later runs overwrite the files.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The decor view draws the whole window, not just the content view.
            Flow.screen(activity.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(file.getAbsolutePath());
    }
}
