package com.talnovex.reader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.talnovex.stubs.StandInServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: brings the stand-in servers up, starts SplashActivity in Robolectric, follows it to
 * the main screen and saves a picture of it to target/main-screen.png.
 * Run with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws Exception {
		StandInServers.start();
		Device.mountStorage();
		MainActivity main = Device.start().get();
		// Settling first gives the decor view its laid-out size; createBitmap rejects a width or
		// height of zero.
		Device.settle();

		View screen = main.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			// PNG is lossless, so the quality value of 100 does not affect the output.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Main screen saved to target/main-screen.png");
	}
}
