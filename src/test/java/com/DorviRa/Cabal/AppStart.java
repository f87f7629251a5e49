/*
 * Starts StandInServer, signs in the way the launcher would with the id and pw system properties
 * (default tester / cabal123), and opens the main screen. It prints the title bar and the
 * character tab's texts to standard output, then draws the main window into target/app-start.png.
 * NATIVE graphics mode gives real pixels to draw, and the qualifiers set the screen size.
 */
package com.DorviRa.Cabal;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

// The start command (README): the stand-in server, then the app as the launcher starts it, signed in with -Did / -Dpw
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {
	@Test
	public void start() throws Exception {
		StandInServer.Start();
		Intent started = Host.SignIn(Host.StartLogin(Host.LauncherIntent()),
				System.getProperty("id", "tester"), System.getProperty("pw", "cabal123"));
		// A null intent means sign-in did not lead to the main screen; the latest toast is
		// attached to explain why.
		assertNotNull("Sign-in failed: " + ShadowToast.getTextOfLatestToast(), started);

		MainActivity main = Host.StartMain(started);
		Activity tab = Host.CharacterTab(main);
		System.out.println("Title bar : " + Host.Text(main, R.id.TitleBarLabel));
		int[] ids = { R.id.CharacterInfo_TextView_Lv, R.id.CharacterInfo_TextView_Alz, R.id.CharacterInfo_TextView_Hp,
				R.id.CharacterInfo_TextView_Mp, R.id.CharacterInfo_TextView_HonorRank, R.id.CharacterInfo_TextView_HonorPoint,
				R.id.CharacterInfo_TextView_Power, R.id.CharacterInfo_TextView_WEXP, R.id.CharacterInfo_TextView_WRank,
				R.id.CharacterInfo_TextView_STR, R.id.CharacterInfo_TextView_INT, R.id.CharacterInfo_TextView_DEX };
		for (int id : ids)
			System.out.println(main.getResources().getResourceEntryName(id).replace("CharacterInfo_TextView_", "") + " : " + Host.Text(tab, id));

		View screen = main.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, which follows the w360dp-h640dp
		// qualifiers.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// FileOutputStream throws if the target directory does not exist; try-with-resources
		// closes the file even when compress fails.
		try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot : target/app-start.png");
	}
}
