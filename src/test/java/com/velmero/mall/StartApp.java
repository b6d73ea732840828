package com.velmero.mall;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.velmero.mall.views.activities.main.MainActivity;
import com.velmero.mall.views.activities.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README): the backend replacement on 127.0.0.1, then the app from its launcher,
 * SplashActivity, on to MainActivity's home tab; prints what it shows and saves a picture of it.
 * Run with: mvn -B test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        System.out.println("backend: " + server.baseUrl());
        SplashActivity splash = launch(SplashActivity.class);
        // the seeded version is newer than the app's: answer the update dialog "later" (稍后)
        waitFor(() -> splash.getSupportFragmentManager().findFragmentByTag("update") != null);
        android.support.v4.app.Fragment update = splash.getSupportFragmentManager().findFragmentByTag("update");
        if (update != null) update.getView().findViewById(R.id.btn_negative).performClick();
        Intent next = nextStarted();
        System.out.println("launcher " + splash.getLocalClassName() + " started " + next.getComponent().getClassName());
        MainActivity main = launch(MainActivity.class, next);
        waitFor(() -> false, 4000);
        View root = main.getWindow().getDecorView();
        System.out.println("home tab shows: " + String.join(" | ", texts(root)));
        Bitmap picture = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/home.png");
    }
}
