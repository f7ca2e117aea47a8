package de.brilevia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see the README): starts the catalog stand-in, launches the app as Android would, runs it until
 * the first screen is up, prints that screen's name and texts and writes a screenshot under target/: as a phone
 * ({@code -Dtest=StartCommand#phone}) or as a tablet ({@code -Dtest=StartCommand#tablet}). Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartCommand extends AppTestBase
{
	@Test
	public void phone() throws Exception
	{
		run("start-phone.png");
	}

	@Test
	@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
	public void tablet() throws Exception
	{
		run("start-tablet.png");
	}

	void run(String screenshot) throws Exception
	{
		Activity screen = start();
		View root = screen.getWindow().getDecorView();
		waitUntil("the screen is laid out", () -> root.getWidth() > 0);

		System.out.println("Screen: " + screen.getClass().getName());
		for (String text : texts(root))
			System.out.println("  " + text);

		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", screenshot);
		try (FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}
}
